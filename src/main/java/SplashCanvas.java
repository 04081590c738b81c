import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Klasa SplashCanvas odgovorna za prikazivanje teksta koji se pojavljuje na
 * splash-screenu prilikom pokretanja aplikacije.
 */
public final class SplashCanvas extends Canvas {

    public Image tileImage, titleImage, subtitleImage;
    public int screenHeight, screenWidth;

    public SplashCanvas() {
        // odredjuje se visina i sirina korisnicovog ekrana
        screenHeight = getHeight();
        screenWidth = getWidth();
        try {
            // ucitava se imageTile za prikaz pozadine
            tileImage = Image.createImage("/firstCanvas.png");
            // ucitava se sadrzaj teksta i slike za prikaz tog teksta
            // na splash screenu
            titleImage = Image.createImage("/title1.png");
            subtitleImage = Image.createImage("/title2.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        // postavlja se crna boja za pozadinu splash ekranu
        g.setColor(0);
        // iscrtava se pravougaonik za prikaz na ekranu
        g.fillRect(0, 0, screenWidth, screenHeight);
        // pozadina se popunjava plocicama visine 30 piksela,
        // jedna ispod druge, sve do dna splash-screena
        for(int row=0; row*30<=screenHeight;row++){
        g.drawImage(tileImage, 0, 30*row,  Graphics.TOP | Graphics.LEFT);
        }
        // calculacija polozaja slike teksta
        int titleX = screenWidth/2 ;
        int titleY = 0 ;
        // iscrtava se slova koja se nalaze iznad
        g.drawImage(titleImage, titleX, titleY,Graphics.TOP| Graphics.HCENTER);
        // polozaj se racuna tako da bude na dnu
        int subtitleX = screenWidth  / 2 ;
        // The subtitle's top edge sits 38 pixels above the bottom of the screen.
        int subtitleY = screenHeight - 38 ;
        // iscrtava se tekst na dnu ekrana
        g.drawImage(subtitleImage, subtitleX, subtitleY, Graphics.TOP| Graphics.HCENTER);
    }
}
