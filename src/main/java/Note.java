/**
 * One note of the Notebook: its heading, its meaning and when it was written.
 * NotebookScreen keeps each note as one record of the "customData" store.
 */
public final class Note {

    /**
     * The fields are public and have no defaults, so each stays null until it is set.
     */
    public String heading;
    public String meaning;
    public String written;
}
