/*
 * Tests the Notebook screen, menu entry 2, through Phone. Setup checks that the list starts empty,
 * then adds two notes: Add on the list opens the form, Add on the form saves, OK closes the
 * confirmation alert and Back returns to the list. The tests then read, view, edit and delete
 * those notes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class NotebookTest {

    @Before
    public void openNotebookWithTwoNotes() throws Exception {
        Phone.start();
        Phone.press("Next");
        Phone.choose(2);
        // Each start must bring an empty note store, so every test sees exactly the two notes
        // added below.
        assertEquals("[]", notes());
        add("Speed", "km per hour");
        add("Mass", "kilogram");
    }

    private static void add(String heading, String meaning) throws Exception {
        Phone.press("Add");
        fill(heading, meaning);
        assertEquals("Heading & Meaning added successfully.", ((Alert) Phone.press("Add")).getString());
        Phone.press("OK");
        Phone.press("Back");
    }

    /**
     * Text field 0 holds the heading and field 1 the meaning; the casts fail if the current screen
     * is not that form.
     */
    private static void fill(String heading, String meaning) {
        ((TextField) ((Form) Phone.current()).get(0)).setString(heading);
        ((TextField) ((Form) Phone.current()).get(1)).setString(meaning);
    }

    /** The headings the list shows, sorted: the record store keeps no order. */
    private static String notes() {
        Form list = (Form) Phone.current();
        assertEquals("SCED::Notebook", list.getTitle());
        // An empty notebook shows a form with no items, giving zero headings; otherwise item 0 is
        // the choice group of headings.
        String[] headings = new String[list.size() == 0 ? 0 : ((ChoiceGroup) list.get(0)).size()];
        for (int i = 0; i < headings.length; i++) {
            headings[i] = ((ChoiceGroup) list.get(0)).getString(i);
        }
        Arrays.sort(headings);
        return Arrays.toString(headings);
    }

    /**
     * If no entry carries the heading, the selection is left as it was.
     */
    private static void select(String heading) {
        ChoiceGroup list = (ChoiceGroup) ((Form) Phone.current()).get(0);
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(heading)) {
                list.setSelectedIndex(i, true);
            }
        }
    }

    @Test
    public void addListsEveryNoteAndRefusesAnEmptyField() throws Exception {
        assertEquals("[Mass, Speed]", notes());
        Phone.press("Add");
        // A heading of only a space and an empty meaning are both refused; the refusal is the
        // alert's title, whereas the success message is its text.
        for (String[] note : new String[][] {{" ", "kilometre"}, {"Length", ""}}) {
            fill(note[0], note[1]);
            assertEquals("Enter Heading & Meaning.", Phone.press("Add").getTitle());
            Phone.press("OK");
        }
        Phone.press("Back");
        assertEquals("[Mass, Speed]", notes());
    }

    @Test
    public void okShowsTheMeaningAndWhenItWasWritten() throws Exception {
        select("Speed");
        Calendar today = Calendar.getInstance();
        // The heading shows in capitals and the date as day:month:year without padding; Calendar
        // months count from 0, hence the +1, so 5 March 2024 reads 5:3:2024.
        assertEquals("SCED::Your notes\nSPEED = km per hour\nWritten: " + today.get(Calendar.DAY_OF_MONTH) + ":"
                + (today.get(Calendar.MONTH) + 1) + ":" + today.get(Calendar.YEAR) + "\n",
                Phone.text(Phone.press("OK")));
    }

    @Test
    public void updateReplacesTheSelectedNote() throws Exception {
        select("Mass");
        assertEquals("SCED::Add\nHeading[Mass]\nMeaning[kilogram]\n", Phone.text(Phone.press("Edit")));
        fill("Weight", "newton");
        Phone.press("Update");
        Phone.press("OK");
        // Once saved, the edit form no longer carries an Update command.
        assertNull("Update is offered again", Phone.command("Update"));
        Phone.press("Back");
        // Weight takes Mass's place instead of becoming a third note.
        assertEquals("[Speed, Weight]", notes());
        select("Weight");
        assertTrue(Phone.text(Phone.press("OK")).startsWith("SCED::Your notes\nWEIGHT = newton\nWritten: "));
    }

    @Test
    public void deleteRemovesOnlyTheSelectedNote() throws Exception {
        select("Speed");
        Phone.press("Delete");
        assertEquals("[Mass]", notes());
        Phone.press("Delete");
        // with no note left, OK, Edit and Delete keep the empty list
        for (String command : new String[] {"OK", "Edit", "Delete"}) {
            // notes() also checks the title, so each press must leave the Notebook list on screen.
            Phone.press(command);
            assertEquals("[]", notes());
        }
    }

    @Test
    public void backReturnsToTheMenu() throws Exception {
        assertTrue(Phone.text(Phone.press("Back")).startsWith("Select\n"));
    }
}
