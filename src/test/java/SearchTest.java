/*
 * Tests Quick Search, menu entry 0, and Dynamic Search, entry 1, while unregistered. quickSearch
 * types into the search field and presses Search/Next, returning the screen text. A timer refills
 * the Dynamic Search list, so those tests wait with Phone.await instead of reading at once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** Quick and Dynamic Search, unregistered: only words of a and b open. */
public class SearchTest {

    @Before
    public void startAtMenu() throws Exception {
        Phone.start();
        Phone.press("Next");
    }

    private static String quickSearch(String word) throws Exception {
        Phone.type(word);
        return Phone.text(Phone.press("Search/Next"));
    }

    @Test
    public void quickSearchShowsAWordThenTheNextOnesWhole() throws Exception {
        Phone.choose(0);
        // The typed "Butt " comes back as "butt" in the field and the word shows in capitals with
        // its meaning; each further Search/Next moves to the next word of that letter, byte, then
        // to the end message.
        assertEquals("SEUM::Quick Search\nSearch[butt]\n"
                + "BUTT = old unit of volume for wine and ale.\n1 butt = 126 US gallons = 477 litres.\n",
                quickSearch("Butt "));
        assertEquals("SEUM::Quick Search\nSearch[byte]\nBYTE = unit of information: eight bits.\n",
                Phone.text(Phone.press("Search/Next")));
        assertTrue(Phone.text(Phone.press("Search/Next")).startsWith(
                "SEUM::Quick Search\nSearch[b]\nNo more words beginning this letter\n"));
    }

    @Test
    public void quickSearchOffersPreferredWordsForAPrefix() throws Exception {
        Phone.choose(0);
        // With no exact match, the words beginning with the input are counted and listed, and the
        // first, ampere, goes into the field; one match reads Word, not Words.
        assertEquals("SEUM::Quick Search\nSearch[ampere]\nAM not found. 2 Preferred Words:\n"
                + "AMPERESI base unit of electric current, symbol A.\n"
                + "AMPERE-HOURunit of electric charge: one ampere for one hour.\n1 Ah = 3600 coulombs.\n",
                quickSearch("am"));
        assertTrue(quickSearch("bx").indexOf("BX not found. 1 Preferred Word:\nBYTEunit of information") > 0);
    }

    @Test
    public void quickSearchKeepsTheLockAndRefusesOtherInput() throws Exception {
        Phone.choose(0);
        // Words of c stay locked; a leading digit is refused, and a lone space shows only the
        // field.
        assertTrue(quickSearch("cm").indexOf("Activation code:Please register our application.") > 0);
        assertEquals("SEUM::Quick Search\nSearch[9kg]\nInvalid beginning\n", quickSearch("9kg"));
        assertEquals("SEUM::Quick Search\nSearch[ ]\n", quickSearch(" "));
    }

    @Test
    public void dynamicSearchListsFiveWordsAndMovesOn() throws Exception {
        Form dynamic = (Form) Phone.choose(1);
        // before any list, and with a list that no word begins, OK and Next Five stay on the form
        assertEquals(dynamic, Phone.press("OK"));
        assertEquals(dynamic, Phone.press("Next Five"));
        Phone.type("bz");
        assertTrue(Phone.await("List of words:").endsWith("Search[bz]\nList of words:\n"));
        assertEquals(dynamic, Phone.press("OK"));
        assertEquals(dynamic, Phone.press("Next Five"));
        Phone.type("b");
        // The first five words beginning with b, in this order; the choice group is the form's
        // item 1, so index 2 below selects barrel.
        Phone.await("List of words:\nbar\nbarn\nbarrel\nbecquerel\nbit\n");
        ((ChoiceGroup) dynamic.get(1)).setSelectedIndex(2, true);
        assertEquals("SEUM::Word's Meaning\nBARREL: unit of volume for crude oil.\n1 barrel = 42 US gallons = 158.987 litres.\n",
                Phone.text(Phone.press("OK")));
        Phone.press("Back");
        ((ChoiceGroup) dynamic.get(1)).setSelectedIndex(4, true);
        Phone.press("Next Five");
        Phone.await("Search[bit]\nList of words:\nbit\nbritish thermal unit\nbushel\nbutt\nbyte\n");
        assertTrue(Phone.text(Phone.press("Back")).startsWith("Select\n"));
        // the timer has stopped: the old form no longer follows its field
        ((TextField) dynamic.get(0)).setString("a");
        // 600 ms gives a running timer time to refill the list from a; the unchanged list shows
        // that none did.
        Thread.sleep(600);
        assertTrue(Phone.text(dynamic).endsWith("List of words:\nbit\nbritish thermal unit\nbushel\nbutt\nbyte\n"));
    }

    @Test
    public void dynamicSearchKeepsTheLock() throws Exception {
        Phone.choose(1);
        // k lies outside a and b, so the lock is shown.
        Phone.type("k");
        Phone.await("Activation code:Please register our application.");
    }
}
