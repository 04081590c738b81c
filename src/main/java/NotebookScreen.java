import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Klasa NotebookScreen se koristi za prikaz notes-a ili zabilješki. U njoj se
 * prvo prikazuje ChoiceGroup u kojem su smestene zabiljeske a zatim se njih
 * moze editovati ili brisati. Takodjer postoji opcija za dodavanje a i
 * zapisivanje, izmjenu i ciscenje podataka u/iz RecordStore-a
 */
public final class NotebookScreen {

    /**
     * Deklaracije objekata, varijabli i konstanti koji se ucesnicima u klavaturi
     * pri prikazu ove forme.
     */
    private Dictionary dictionary;
    private Command addCommand;
    private Command okCommand;
    private Command editCommand;
    private Command deleteCommand;
    private Command updateCommand;
    private Command backCommand;
    private Form addForm;
    private Form listForm;
    private TextField headingField;
    private TextField meaningField;
    private String selectedHeading;
    private String selectedMeaning;
    private RecordStore recordStore;
    private RecordEnumeration recordEnum;
    private ChoiceGroup noteList;

    /**
     * Konstruktor koji preuzima objekat klase Dictionary za komunikaciju,
     * te mu se predaju objekti tipa Command pomocu kojih prikazuje zabiljeske.
     *
     * @param d Referenca na Dictionary klasu.
     */

    public NotebookScreen(Dictionary d) {
        // referenca na Dictionary klasu
        dictionary = d;
        // Definise se i komanda pomocu koje dodaje zabiljeske
        addCommand = new Command("Add", Command.SCREEN, 4);
        // Definise se i komanda pomocu koje se uredjuju zablijeske
        editCommand = new Command("Edit", Command.SCREEN, 3);
        // Definise se i komanda pomocu koje se izbrisuju zabiljeske
        deleteCommand = new Command("Delete", Command.SCREEN, 3);
        // Definise se i komanda pomocu koje se redefinise sadrzaj zabiljeske
        updateCommand = new Command("Update", Command.SCREEN, 3);
        // Definise se i komanda pomocu koje se pregledaju zabiljeske
        okCommand = new Command("OK", Command.OK, 2);
        // Definise se i komanda pomocu koje se vracamo nazad na glavni meni
        backCommand = new Command("Back", Command.BACK, 4);
        // Prikazuje se lista zabiljezaka
        showNotebook();

    }

    /**
     * Metodom iscrtavaju i popunjavaju zabiljeske u ChoiceGroup-u koji se pojavljuje
     * na ekranu
     */
    public final void showNotebook() {
        // The list form and ChoiceGroup are rebuilt on every call, so the list always reflects the
        // store as it is now and the selection starts over.
        listForm = new Form("SCED::Notebook");
        noteList = new ChoiceGroup("List of notes:", Choice.EXCLUSIVE);
        listForm.addCommand(backCommand);
        listForm.addCommand(okCommand);
        listForm.addCommand(editCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(deleteCommand);
        // definise se CommandListener koji slusa na komande za odredjene radnje
        // pri gledanju notes-a
        listForm.setCommandListener
                (new CommandListener() {
                    // Commands are matched by identity against the fields created in the
                    // constructor.
                    public final void commandAction(Command c, Displayable s) {
                        // komanda za izlaz iz notes-a
                        if (c == backCommand) {
                            // Releases the enumeration and the store before leaving the notebook.
                            closeStores();
                            dictionary.menuScreen();
                        }
                        // komanda za pregledanje sadrzaja zabiljezaka
                        else if (c == okCommand) {
                            showMeaning(listForm);
                        } else if (c == addCommand) {
                            // poziva se metoda koja dodaje nove zabiljeske
                            // koje se prikazuju u ChoiceGroupu
                            showAddForm(false);

                        }
                        // komanda za uredjivanje izabrane zabiljeske
                        else if (c == editCommand) {
                            // With an empty list no item is selected and the index is -1, so
                            // nothing is edited.
                            int index = noteList.getSelectedIndex();
                            if (index < 0) {
                                return;
                            }
                            selectedHeading = noteList.getString(index);
                            if (selectedHeading != null) {
                                // Loads selectedMeaning, which showAddForm(true) puts into the
                                // meaning field.
                                loadMeaning();
                            }
                            showAddForm(true);
                        }
                        // komanda za brisanje izabrane zabiljeske
                        else if (c == deleteCommand) {
                            deleteSelectedNote();
                            // Rebuilds the list so the removed heading no longer appears.
                            showNotebook();
                        }
                    }
                });

        try {
            // close previously opened resources and reopen the store
            closeStores();
            // Every method uses this one store name. The true flag creates the store if it does
            // not exist yet.
            recordStore = RecordStore.openRecordStore("customData", true);
            // No filter, no comparator and no live updates. The enumeration is a snapshot in the
            // store's own order, which is why each method reopens it before a scan.
            recordEnum = recordStore.enumerateRecords(null, null, false);
        } catch (Exception e) {
            // error encountered, lets display an Alert
            Alert diskError = new Alert("ERROR", "DISK ERROR", null, AlertType.ERROR);
            diskError.setTimeout(Alert.FOREVER);
            dictionary.display.setCurrent(diskError);
        }
        // nakon postavljanja komandi potrebno je od rms-a povuci zabilješke
        byte[] record = null;
        int recordId = 0;
        try {
            // The outer catch covers failures of the enumeration itself. The list form is then
            // still shown, with whatever headings were read.
            while (recordEnum.hasNextElement()) {
                // A record that cannot be read is skipped on its own, and the loop goes on to the
                // next one.
                try {

                    recordId = recordEnum.nextRecordId();
                    record = recordStore.getRecord(recordId);

                    // getting bytes from the record using recordId
                    ByteArrayInputStream bin = new ByteArrayInputStream(record);
                    DataInputStream din = new DataInputStream(bin);
                    // converting bytes to a Note object
                    Note rn = new Note();
                    // Each record holds three UTF strings in the order heading, meaning, written.
                    // Only the heading is needed for the list.
                    rn.heading = din.readUTF();
                    // appending the heading to the list
                    noteList.append(rn.heading, null);
                } catch (Exception e) {
                    // error
                    System.out.println("Error: " + e.toString());
                }

            }
        } // closing the outer most try catch block
        catch (Exception e) {
            e.printStackTrace();
        }
        // An empty ChoiceGroup is not appended, so an empty notebook shows a form that has only
        // commands.
        if (noteList.size() != 0) {
            listForm.append(noteList);
        }
        dictionary.display.setCurrent(listForm);
    }

    /**
     * Metoda pomocu koje prikazuje razlicite vrijednosti u zabiljesekama.
     *
     * @param f forma na koju se vraca komandom Back.
     */
    public final void showMeaning(final Form f) {
        addForm = new Form("SCED::Your notes");
        // get the selected index from the Choice group
        int index = noteList.getSelectedIndex();
        // Without a selection the current screen stays as it is.
        if (index < 0) {
            return;
        }
        selectedHeading = noteList.getString(index);

        /*
         * Add the backCommand
         */
        addForm.addCommand(backCommand);
        addForm.setCommandListener(new CommandListener() {
            public final void commandAction(Command c, Displayable s) {
                // Back returns to the form passed in, not to a new list.
                dictionary.display.setCurrent(f);
            }
        });

        Note readNote;
        byte[] record = null;
        int recordId = 0;
        try {
            // close previously opened resources and reopen the store
            closeStores();
            recordStore = RecordStore.openRecordStore("customData", true);
            recordEnum = recordStore.enumerateRecords(null, null, false);
        } catch (Exception e) {
            // error encountered, lets display an Alert
            Alert diskError = new Alert("ERROR", "DISK ERROR", null, AlertType.ERROR);
            diskError.setTimeout(Alert.FOREVER);
            dictionary.display.setCurrent(diskError);
        }
        // This is a linear scan. When several notes share a heading, only the first one in
        // enumeration order is shown.
        while (recordEnum.hasNextElement()) {
            try {
                recordId = recordEnum.nextRecordId();
                record = recordStore.getRecord(recordId);
                // getting bytes from the record using recordId
                ByteArrayInputStream bin = new ByteArrayInputStream(record);
                DataInputStream din = new DataInputStream(bin);
                // converting bytes to a Note object
                readNote = new Note();
                readNote.heading = din.readUTF();
                readNote.meaning = din.readUTF();
                readNote.written = din.readUTF();
                // Checking whether the current record is matching with the
                // selectedHeading
                // the user selected
                if (selectedHeading.equals(readNote.heading)) {
                    // append the meaning to the Notebook screen
                    addForm.append(new StringItem( selectedHeading.toUpperCase()+" = ",
                            readNote.meaning + readNote.written	));
                    break;
                }
            } catch (Exception ex) {
                // Any read failure stops the search and shows this alert instead of the notes
                // form.
                Alert exception = new Alert("Meaning not found.",
                        "Runtime Error.", null, AlertType.ERROR);
                exception.setTimeout(Alert.FOREVER);
                dictionary.display.setCurrent(exception);
                return;
            }

        }
        // If no heading matched, the form is shown with only the Back command.
        dictionary.display.setCurrent(addForm);
    }

    /**
     * Metoda pomocu koje dodajemo nove zabiljeske
     *
     * @param flag true ako se uredjuje postojeca zabiljeska, false za novu
     */
    public final void showAddForm(boolean flag) {
        addForm = new Form("SCED::Add");
        // Headings are limited to 50 characters and meanings to 500.
        headingField = new TextField("Heading", "", 50, TextField.ANY);
        meaningField = new TextField("Meaning", "", 500, TextField.ANY);
        // In edit mode selectedHeading and selectedMeaning must already be filled by the edit
        // command. Update replaces Add in this case.
        if (flag == true) {
            headingField.setString(selectedHeading);
            meaningField.setString(selectedMeaning);
            addForm.addCommand(updateCommand);
        } else {
            addForm.addCommand(addCommand);
        }
        addForm.addCommand(backCommand);
        addForm.setCommandListener(new CommandListener() {
            public final void commandAction(Command c, Displayable s) {
                if (c == backCommand) {
                    closeStores();
                    // The list is rebuilt so that notes added from this form show up.
                    showNotebook();
                } else if (c == addCommand) {
                    saveEntry();
                } else if (c == updateCommand) {
                    // The values are not trimmed here. writeRecord trims them before storing.
                    selectedHeading = headingField.getString();
                    selectedMeaning = meaningField.getString();
                    replaceNote();
                }
            }
        });
        // appending textFields to the Notebook Screen
        addForm.append(headingField);
        addForm.append(meaningField);
        // then the notebook screen is set as the current one on the display
        dictionary.display.setCurrent(addForm);
    }

    private void saveEntry() {
        // A value made only of spaces counts as empty after trimming.
        selectedHeading = headingField.getString().trim();
        selectedMeaning = meaningField.getString().trim();
        // fields are required to be supplied
        if (selectedHeading.length() == 0 || selectedMeaning.length() == 0) {
            Alert er = new Alert("Enter Heading & Meaning.",
                    "Enter Heading and Meaning correctly.", null, AlertType.INFO);
            er.setTimeout(Alert.FOREVER);
            // The fields keep their text, so the user can correct the input.
            dictionary.display.setCurrent(er);
            return;
        }
        // The fields are cleared only after the input passes the check, so another note can be
        // entered on the same form.
        headingField.setString("");
        meaningField.setString("");
        try {
            // close previously opened resources and reopen the store
            closeStores();
            recordStore = RecordStore.openRecordStore("customData", true);
            recordEnum = recordStore.enumerateRecords(null, null, false);
        } catch (Exception e) {
            System.out.println("Error" + e.toString());
        }
        // writeRecord closes and reopens the store itself before writing.
        writeRecord(selectedHeading, selectedMeaning);
    }

    /**
     * Callers must make sure an item is selected. The index is used without a check.
     */
    private void loadMeaning() {
        // getting the selected record value
        byte[] record = null;
        int recordId = 0;
        Note readNote;
        // getting the index of the heading the user wanted to see
        int index = noteList.getSelectedIndex();
        // get string from the string array
        selectedHeading = noteList.getString(index);
        try {
            // close previously opened resources and reopen the store
            closeStores();
            recordStore = RecordStore.openRecordStore("customData", true);
            recordEnum = recordStore.enumerateRecords(null, null, false);
        } catch (Exception e) {
            // error encountered, lets display an Alert
            Alert diskError = new Alert("ERROR", "DISK ERROR", null, AlertType.ERROR);
            diskError.setTimeout(Alert.FOREVER);
            dictionary.display.setCurrent(diskError);
        }
        while (recordEnum.hasNextElement()) {
            try {
                recordId = recordEnum.nextRecordId();
                record = recordStore.getRecord(recordId);
                // getting bytes from the record using recordId
                ByteArrayInputStream bin = new ByteArrayInputStream(record);
                DataInputStream din = new DataInputStream(bin);
                // converting bytes to a Note object
                readNote = new Note();
                readNote.heading = din.readUTF();
                readNote.meaning = din.readUTF();
                readNote.written = din.readUTF();
                // Checking whether the current record is matching with the
                // selectedHeading
                // the user selected
                if (selectedHeading.equals(readNote.heading)) {
                    // remember the meaning for editing
                    selectedMeaning = readNote.meaning;
                    break;
                }
            } catch (Exception ex) {
                Alert exception = new Alert("Meaning not found.",
                        "Runtime Error.", null, AlertType.ERROR);
                exception.setTimeout(Alert.FOREVER);
                dictionary.display.setCurrent(exception);
                break;
            }

        }
    }

    /**
     * The old record is found by the heading still selected in the list, not by the edited
     * heading. This way a changed heading replaces the old note.
     */
    private void replaceNote() {
        // get the selected index from the Choice group
        int index = noteList.getSelectedIndex();


        Note readNote;
        byte[] record = null;
        int recordId = 0;
        try {
            // close previously opened resources and reopen the store
            closeStores();
            recordStore = RecordStore.openRecordStore("customData", true);
            recordEnum = recordStore.enumerateRecords(null, null, false);
        } catch (Exception e) {
            System.out.println("Error" + e.toString());
        }
        while (recordEnum.hasNextElement()) {
            try {
                recordId = recordEnum.nextRecordId();
                record = recordStore.getRecord(recordId);
                // getting bytes from the record using recordId
                ByteArrayInputStream bin = new ByteArrayInputStream(record);
                DataInputStream din = new DataInputStream(bin);
                // converting bytes to a Note object
                readNote = new Note();
                readNote.heading = din.readUTF();
                readNote.meaning = din.readUTF();
                readNote.written = din.readUTF();
                // Checking whether the current record is matching with the
                // selectedHeading
                // the user selected
                if (noteList.getString(index).equals(readNote.heading)) {
                    // delete the record coming with the recordId
                    recordStore.deleteRecord(recordId);
                    break;
                }
            } catch (Exception ex) {
                Alert exception = new Alert("Meaning not found.",
                        "Runtime Error.", null, AlertType.ERROR);
                exception.setTimeout(Alert.FOREVER);
                dictionary.display.setCurrent(exception);
                // On a read failure nothing is written, so the old note stays as it was.
                return;
            }

        }
        // The note is rewritten as a new record, which gets a new id and today's date. If nothing
        // matched, this simply adds a note.
        writeRecord(selectedHeading, selectedMeaning);
        // After one update the form switches to Add, so a second press stores a new note instead
        // of replacing one again.
        addForm.removeCommand(updateCommand);
        addForm.addCommand(addCommand);
    }

    /**
     * Stores one record as three UTF strings: the trimmed heading, the trimmed meaning, and a
     * "Written" line. Readers depend on this order.
     */
    private void writeRecord(String heading, String meaning) {
        // open a output stream
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // data output stream
        DataOutputStream dout = new DataOutputStream(bout);

        Calendar todaysDate = Calendar.getInstance();
        int todaysDay = todaysDate.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based
        int todaysMonth = todaysDate.get(Calendar.MONTH) + 1;
        int todaysYear = todaysDate.get(Calendar.YEAR);

        try {
            // This also destroys the open enumeration. It is not recreated here, so readers must
            // reopen it before a scan.
            closeStores();
            recordStore = RecordStore.openRecordStore("customData", true);
            Note writeNote = new Note();

            writeNote.heading = heading.trim();
            writeNote.meaning = meaning.trim();
            // Gives day:month:year with no zero padding, e.g. day 5 of month 3 becomes "5:3:"
            // followed by the year.
            writeNote.written = "\nWritten: " + todaysDay + ":" + todaysMonth
                    + ":" + todaysYear;

            // write to the stream
            dout.writeUTF(writeNote.heading);
            dout.writeUTF(writeNote.meaning);
            dout.writeUTF(writeNote.written);
            // flush the stream
            dout.flush();
            // creating a byte array
            byte[] record = bout.toByteArray();
            // adding the record
            recordStore.addRecord(record, 0, record.length);
            // reset the stream
            bout.reset();
            bout.close();
            // close the record
            recordStore.closeRecordStore();
            // alert the user that record is successfully added
            Alert sd = new Alert("Successfull",
                    "Heading & Meaning added successfully.", null, AlertType.INFO);
            sd.setTimeout(Alert.FOREVER);
            dictionary.display.setCurrent(sd);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including opening the store or writing the record, ends up here, and no
            // success alert is shown.
            Alert diskError = new Alert("ERROR", "DISK ERROR", null, AlertType.ERROR);
            diskError.setTimeout(Alert.FOREVER);
            dictionary.display.setCurrent(diskError);
        }
    }

    private void deleteSelectedNote() {
        // getting the selected record value
        byte[] record = null;
        int recordId = 0;
        Note readNote;
        // getting the index of the heading the user wanted to see
        int index = noteList.getSelectedIndex();
        // Without a selection nothing is deleted.
        if (index < 0) {
            return;
        }

        // get string from the string array
        selectedHeading = noteList.getString(index);
        try {
            // close previously opened resources and reopen the store
            closeStores();
            recordStore = RecordStore.openRecordStore("customData", true);
            recordEnum = recordStore.enumerateRecords(null, null, false);
        } catch (Exception e) {
            // error encountered, lets display an Alert
            Alert diskError = new Alert("ERROR", "DISK ERROR", null, AlertType.ERROR);
            diskError.setTimeout(Alert.FOREVER);
            dictionary.display.setCurrent(diskError);
        }
        while (recordEnum.hasNextElement()) {
            try {
                recordId = recordEnum.nextRecordId();
                record = recordStore.getRecord(recordId);
                // getting bytes from the record using recordId
                ByteArrayInputStream bin = new ByteArrayInputStream(record);
                DataInputStream din = new DataInputStream(bin);
                // converting bytes to a Note object
                readNote = new Note();
                readNote.heading = din.readUTF();
                readNote.meaning = din.readUTF();
                readNote.written = din.readUTF();
                // Checking whether the current record is matching with the
                // selectedHeading
                // the user selected
                if (selectedHeading.equals(readNote.heading)) {
                    // delete the record coming with the recordId
                    recordStore.deleteRecord(recordId);
                    Alert at = new Alert("Word Deleted.",
                            "Word deleted successfully.", null, AlertType.ERROR);
                    at.setTimeout(Alert.FOREVER);
                    dictionary.display.setCurrent(at);
                    break;
                }
            } catch (Exception ex) {
                Alert exception = new Alert("Error",
                        "Memory Access Error.", null, AlertType.ERROR);
                exception.setTimeout(Alert.FOREVER);
                dictionary.display.setCurrent(exception);
                // The loop stops at the first unreadable record, so later records are not
                // searched.
                break;
            }

        }

    }

    /**
     * The enumeration is reset and destroyed before the store is closed. Any exception is
     * swallowed, for example on the first call when neither field is set yet, or when the store is
     * already closed.
     */
    private void closeStores() {
        try {
            recordEnum.reset();
            recordEnum.destroy();
            recordStore.closeRecordStore();
        } catch (Exception e) {
            // likely that the RS is closed
        }
    }
}
