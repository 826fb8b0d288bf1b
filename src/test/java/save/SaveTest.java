/*
 * Runs Save.main end to end on a background thread, feeding its console through System.in and
 * answering the Swing dialogs it opens. Each test starts a run with start, answers each expected
 * dialog with answer in the order the run shows them, then joins the thread and checks what is on
 * disk. System.in is replaced for the whole JVM, so each run is joined before the next one starts.
 */
package save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SaveTest {

    /**
     * TemporaryFolder gives each test a fresh directory that is deleted afterwards, so a listing
     * of folder.getRoot() sees only that test's files.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 20000)
    public void writesParametersSeparatorAndConsoleLines() throws Exception {
        final File file = new File(folder.getRoot(), "out.txt");
        final Thread save = start("C1\nC2\n", "P1", "P2");
        answer(JFileChooser.class, choose(file));
        save.join();
        // Expected layout: each argument on its own line, a blank line, the separator line, then
        // the console lines.
        assertEquals(Arrays.asList("P1", "P2", "", "########################################", "C1", "C2"),
                Files.readAllLines(file.toPath()));
    }

    @Test(timeout = 20000)
    public void asksAgainAfterNoAndAfterAnUnwritableFile() throws Exception {
        // old.txt already exists, so choosing it brings up an overwrite question, and NO sends the
        // run back to the chooser.
        final File file = folder.newFile("old.txt");
        final Thread save = start("C1\nC2\n");
        answer(JFileChooser.class, choose(file));
        answer(JOptionPane.class, pane -> pane.setValue(JOptionPane.NO_OPTION));
        // The folder missing does not exist, so the write fails and an error message appears
        // before the chooser opens again.
        answer(JFileChooser.class, choose(new File(folder.getRoot(), "missing/new.txt")));
        final JOptionPane error = answer(JOptionPane.class, pane -> pane.setValue(JOptionPane.OK_OPTION));
        assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
        answer(JFileChooser.class, choose(file));
        answer(JOptionPane.class, pane -> pane.setValue(JOptionPane.YES_OPTION));
        save.join();
        // Only the final, confirmed write reaches old.txt.
        assertEquals(Arrays.asList("C1", "C2"), Files.readAllLines(file.toPath()));
    }

    @Test(timeout = 20000)
    public void cancelReturnsWithoutWriting() throws Exception {
        final File file = folder.newFile("old.txt");
        // closing the question (window button or Escape) answers CLOSED_OPTION
        for (final Integer value : new Integer[] {JOptionPane.CANCEL_OPTION, JOptionPane.CLOSED_OPTION}) {
            final Thread question = start("C1\n");
            answer(JFileChooser.class, choose(file));
            answer(JOptionPane.class, pane -> pane.setValue(value));
            question.join();
            // A length of zero shows old.txt was left unwritten for both CANCEL and CLOSED.
            assertEquals(0, file.length());
        }
        final Thread chooser = start("C1\n");
        answer(JFileChooser.class, fc -> {
            fc.setSelectedFile(new File(folder.getRoot(), "new.txt"));
            fc.cancelSelection();
        });
        chooser.join();
        // Listing only old.txt shows that cancelling the chooser created no new.txt, even though a
        // file was selected.
        assertArrayEquals(new String[] {"old.txt"}, folder.getRoot().list());
    }

    private static Thread start(final String console, final String... args) {
        // Set before the thread starts so the new run sees this text as its console input.
        System.setIn(new ByteArrayInputStream(console.getBytes()));
        final Thread save = new Thread(() -> Save.main(args));
        save.start();
        return save;
    }

    private static Consumer<JFileChooser> choose(final File file) {
        return fc -> {
            fc.setSelectedFile(file);
            fc.approveSelection();
        };
    }

    /** Waits for a showing dialog that holds a {@code type}, then acts on it on the EDT. */
    private static <T extends JComponent> T answer(final Class<T> type, final Consumer<T> action) throws Exception {
        while (true) {
            for (final Window window : Window.getWindows()) {
                if (true == window.isShowing() && window instanceof JDialog) {
                    // Component 0 of the content pane is the chooser or option pane the dialog was
                    // built around, which is how the two dialog kinds are told apart.
                    final Component content = ((JDialog) window).getContentPane().getComponent(0);
                    if (true == type.isInstance(content)) {
                        // let the modal dialog start blocking before it is closed
                        Thread.sleep(200);
                        final T dialog = type.cast(content);
                        // invokeAndWait runs the action on the EDT, as Swing requires, and returns
                        // only after it has finished.
                        SwingUtilities.invokeAndWait(() -> action.accept(dialog));
                        return dialog;
                    }
                }
            }
            // Polling has no limit of its own; the 20000 ms test timeouts end a run whose dialog
            // never appears.
            Thread.sleep(50);
        }
    }
}
