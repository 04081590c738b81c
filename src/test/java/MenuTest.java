/*
 * Drives the main menu through Phone: each test starts a fresh application on its splash canvas,
 * presses Next to reach the menu list, picks entries by index, and checks the text of each screen
 * reached and that Back returns to the list titled Select.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    @Before
    public void startAtMenu() throws Exception {
        assertTrue(Phone.start() instanceof Canvas);
        Phone.press("Next");
    }

    @Test
    public void splashNextShowsTheMenuOfSevenItems() {
        // Phone.text puts the title first, so Select is the list's title and the seven entries
        // follow, Quick Search at index 0 through Exit at 6.
        assertEquals("Select\nQuick Search\nDynamic Search\nNotebook\nInstruction\nAbout\nRegister\nExit\n",
                Phone.text());
    }

    @Test
    public void instructionLeadsToLicense() throws Exception {
        assertTrue(Phone.text(Phone.choose(3)).startsWith("SEUM::Instructions\n"));
        // An index above 0 means the text is found after the title line, not in it.
        assertTrue(Phone.text(Phone.press("License")).indexOf("Examplesoft") > 0);
        assertTrue(Phone.text(Phone.press("Back")).startsWith("Select\n"));
    }

    @Test
    public void aboutNamesTheCompany() throws Exception {
        assertTrue(Phone.text(Phone.choose(4)).startsWith("SEUM::About Developer.\nCompany: Examplesoft."));
        assertTrue(Phone.text(Phone.press("Back")).startsWith("Select\n"));
    }

    @Test
    public void registerRefusesAnEmptyOrWrongKey() throws Exception {
        // Kept so that each refused key can be shown to lead back, after OK, to this same register
        // screen object.
        Displayable register = Phone.choose(5);
        for (String key : new String[] {"", "someoneE12345"}) {
            Phone.type(key);
            Displayable alert = Phone.press("Activated");
            assertTrue(alert instanceof Alert);
            assertEquals("Please enter correct code.", ((Alert) alert).getString());
            Phone.press("OK");
            assertEquals(register, Phone.current());
        }
        Phone.press("Back");
        assertTrue(Phone.text(Phone.choose(5)).indexOf("Enter code to activate this application.") > 0);
        assertTrue(Phone.text(Phone.press("Help")).startsWith("How to register\n"));
        assertTrue(Phone.text(Phone.press("Back")).startsWith("Register Page of SEUM\n"));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.choose(6);
        // After Exit the emulator's current MIDlet is its launcher, recognised by class name.
        assertTrue(MIDletBridge.getCurrentMIDlet().getClass().getName().indexOf("Launcher") > 0);
    }
}
