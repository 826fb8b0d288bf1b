package save;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Scanner;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * A simple implementation of a little command line utility class that saves its
 * inputs to a file. All parameters passed to the class, are written to the
 * file, according to the following layout:<br>
 * <br>
 * {@code P1}<br>
 * {@code P2}*<br>
 * {@code P3}<br>
 * <br>
 * {@code ########################################}<br>
 * {@code C1}<br>
 * {@code C2}*<br>
 * {@code C3}<br>
 * <br>
 * where Pn are the parameters passed to the class, Cn are the lines that
 * were typed in the console, and * represents the character for line wrapping.
 * The parameter block and the separator are only written when parameters are
 * given.
 * <br>
 * <br>
 * Note that this class takes a single line from the console at a time.
 */
public class Save {

    public static void main(String[] args) {
        final JFileChooser fc = new JFileChooser();
        do {
            if (JFileChooser.APPROVE_OPTION == fc.showSaveDialog(null)) {
                if (true == fc.getSelectedFile().exists()) {
                    final int response = JOptionPane.showConfirmDialog(null,
                            "The file already exists,\ndo you want to override it?",
                            "Confirm save",
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE);
                    switch (response) {
                        // Break leaves only the switch and falls through to writing the file.
                        case JOptionPane.YES_OPTION:
                            break;
                        // Inside the switch, continue applies to the do-while, whose condition is
                        // always true, so the chooser opens again.
                        case JOptionPane.NO_OPTION:
                            // startover
                            continue;
                        case JOptionPane.CANCEL_OPTION:
                        case JOptionPane.CLOSED_OPTION:
                            return;
                    }
                }
                // Opening the FileWriter truncates an existing file, so this runs only after the
                // overwrite check. Any failure here, including while reading the console, shows
                // the error dialog and reopens the chooser.
                try (BufferedWriter fw = new BufferedWriter(new FileWriter(fc.getSelectedFile()))) {
                    if (0 < args.length) {
                        for (int i = 0; i < args.length; i++) {
                            fw.write(args[i]);
                            fw.newLine();
                        }
                        // This is the blank line between the parameters and the separator, as in
                        // the class layout.
                        fw.newLine();
                        fw.write("########################################");
                        fw.newLine();
                    }
                    final Scanner sc = new Scanner(System.in);
                    // This blocks until standard input ends, so the program finishes only at end
                    // of input.
                    while (true == sc.hasNextLine()) {
                        fw.write(sc.nextLine());
                        fw.newLine();
                    }
                    fw.flush();
                    // Exit
                    break;
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(null,
                            "It is not possible to write to the file.\nPlease try another file name.",
                            "Unexpected exception",
                            JOptionPane.ERROR_MESSAGE);
                    // startover
                }
            } else {
                // cancel
                return;
            }
        } while (true);
    }
}
