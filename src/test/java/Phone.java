import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts SEUM in MicroEmulator without a window (record stores in
 * memory), presses its commands as the phone's keys would, and reads its screens.
 */
public final class Phone {

    private Phone() {
    }

    /** Starts a fresh SEUM and waits for its first screen. */
    public static Displayable start() throws Exception {
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        // SEUM is loaded from target/classes, so the main classes must be built before the tests
        // run.
        Headless.main(new String[] {"--appclasspath", "target/classes", "Dictionary"});
        // This waits at most 100 × 50 ms = 5 s. The check m != before keeps a MIDlet left from an
        // earlier test from counting as the new one.
        for (int i = 0; i < 100; i++) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (m != null && m != before && Display.getDisplay(m).getCurrent() != null) {
                return current();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("SEUM did not show a screen");
    }

    public static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Presses the command of the current screen that carries this label. */
    public static Displayable press(String label) throws Exception {
        Command c = command(label);
        if (c == null) {
            // The current screen's text is shown to make a wrong label easy to spot.
            throw new AssertionError("no " + label + " command on " + text());
        }
        return fire(c);
    }

    /** The command of the current screen that carries this label, or null. */
    public static Command command(String label) throws Exception {
        for (Object c : (Vector<?>) call(current(), "getCommands")) {
            if (((Command) c).getLabel().equals(label)) {
                return (Command) c;
            }
        }
        return null;
    }

    /** Selects an item of the current List, as the phone's select key does. */
    public static Displayable choose(int index) throws Exception {
        ((List) current()).setSelectedIndex(index, true);
        // SELECT_COMMAND is what an implicit List delivers for its select key. The current screen
        // must be a List, or the cast throws.
        return fire(List.SELECT_COMMAND);
    }

    /** Types into the current Form's first text field. */
    public static void type(String s) {
        Form f = (Form) current();
        for (int i = 0; i < f.size(); i++) {
            if (f.get(i) instanceof TextField) {
                ((TextField) f.get(i)).setString(s);
                // Only the first text field is set; any later ones keep their text.
                return;
            }
        }
        throw new AssertionError("no text field on " + text(f));
    }

    /** The title and every text the screen shows, one line an item. */
    public static String text(Displayable d) {
        // An Alert gets no trailing newline. A null item label appends "null".
        StringBuffer sb = new StringBuffer(d.getTitle() + "\n");
        if (d instanceof Alert) {
            sb.append(((Alert) d).getString());
        } else if (d instanceof List) {
            for (int i = 0; i < ((List) d).size(); i++) {
                sb.append(((List) d).getString(i)).append("\n");
            }
        } else if (d instanceof Form) {
            Form f = (Form) d;
            for (int i = 0; i < f.size(); i++) {
                Item item = f.get(i);
                sb.append(item.getLabel());
                if (item instanceof StringItem) {
                    sb.append(((StringItem) item).getText());
                } else if (item instanceof TextField) {
                    sb.append("[").append(((TextField) item).getString()).append("]");
                } else if (item instanceof ChoiceGroup) {
                    for (int j = 0; j < ((ChoiceGroup) item).size(); j++) {
                        sb.append("\n").append(((ChoiceGroup) item).getString(j));
                    }
                }
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    public static String text() {
        return text(current());
    }

    /** Waits until the current screen shows this text, for screens a timer fills. */
    public static String await(String expected) throws Exception {
        String shown = "";
        for (int i = 0; i < 100; i++) {
            try {
                shown = text();
                if (shown.indexOf(expected) >= 0) {
                    return shown;
                }
            } catch (RuntimeException beingChanged) {
                // the timer is changing the form; read it again
            }
            Thread.sleep(50);
        }
        throw new AssertionError("never shown: " + expected + "\n--- shown:\n" + shown);
    }

    /** Delivers the command on the emulator's event thread, as a key press does, and waits for the screen it sets. */
    private static Displayable fire(final Command c) throws Exception {
        // The screen and its listener are captured here, so the command is delivered to the screen
        // that carries it.
        final Displayable d = current();
        final CommandListener listener = (CommandListener) call(d, "getCommandListener");
        final Throwable[] failure = new Throwable[1];
        onEventThread(new Runnable() {
            public void run() {
                try {
                    listener.commandAction(c, d);
                } catch (Throwable t) {
                    // A failure on the event thread is kept and rethrown on the test thread, so
                    // the test fails and the event thread does not lose it.
                    failure[0] = t;
                }
            }
        });
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        // Display.setCurrent is queued too: wait until it has run
        onEventThread(new Runnable() {
            public void run() {
            }
        });
        return current();
    }

    private static void onEventThread(final Runnable job) throws InterruptedException {
        final boolean[] done = new boolean[1];
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                try {
                    job.run();
                } finally {
                    // Setting the flag inside the lock makes it visible to the waiting thread and
                    // wakes it.
                    synchronized (done) {
                        done[0] = true;
                        done.notifyAll();
                    }
                }
            }
        });
        synchronized (done) {
            // This waits at most 50 × 100 ms = 5 s; the loop also absorbs wakeups that come before
            // done is set.
            for (int i = 0; i < 50 && !done[0]; i++) {
                done.wait(100);
            }
        }
        if (!done[0]) {
            throw new AssertionError("the emulator's event thread did not answer");
        }
    }

    // getCommands and getCommandListener are package-private in MicroEmulator's Displayable
    private static Object call(Displayable d, String name) throws Exception {
        Method m = Displayable.class.getDeclaredMethod(name);
        // The calls need setAccessible because these methods are package-private.
        m.setAccessible(true);
        return m.invoke(d);
    }
}
