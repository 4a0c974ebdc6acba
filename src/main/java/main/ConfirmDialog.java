/*
 * Asks a yes/no/cancel question with three fixed labels, placed either over a parent component or
 * at a screen position, and returns 0 for yes, 1 for no, and anything else for cancel.
 */
package main;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Frage mit ja / nein / abbrechen
 *  Rückgabe: 0 = ja, 1 = nein, sonst abbrechen */
public class ConfirmDialog {
    private static final String[] antworten = { "ja", "nein", "abbrechen" };

    public static int show(Component parent, String frage) {
        // showOptionDialog returns the index of the chosen label, or -1 when the window is closed,
        // which callers treat as cancel.
        return JOptionPane.showOptionDialog(parent, frage, "automat", JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, antworten, antworten[0]);
    }

    /** Dialog bei x, y auf dem Bildschirm */
    public static int show(int x, int y, String frage) {
        JOptionPane pane = new JOptionPane(frage, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION,
                null, antworten, antworten[0]);
        JDialog dialog = pane.createDialog("automat");
        dialog.setLocation(x, y);
        dialog.setVisible(true);
        dialog.dispose();
        // If the window is closed without a button, getValue is none of the labels, so indexOf
        // gives -1.
        return Arrays.asList(antworten).indexOf(pane.getValue());
    }
}
