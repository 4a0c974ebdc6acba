/*
 * Scrollable text box around an EditorEditorPane and its Dokument that adds selective undo, key
 * bindings and a read-only "blue" mode. Every document edit goes into an UndoManager, but an edit
 * is also pushed onto undoStack only while the suspend counter is zero. Ctrl+Z pops the newest of
 * those stops and undoes back through it, which also rolls back suspended edits, such as
 * highlighting or font changes, made after it. Code that changes the document itself must pair
 * suspendUndo with resetUndo. While textBlau is non-null the pane is emptied and locked, and text
 * reads, writes and replacements act on that saved string until blau(false) puts it back.
 */
package editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Keymap;
import javax.swing.text.MutableAttributeSet;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import main.Zentrale;

/**
 * Klasse für eine Textbox, die das syntax-highlgihting beherrscht
 *
 */
public class Editor extends JScrollPane {

    /**
     * Inner pane holding the Dokument; focus, selection and all text go through it, and this
     * scroll pane only wraps it.
     */
    private final EditorEditorPane editorPane;
    private final Zentrale z;
    /**
     * Records every edit, suspended or not, and Ctrl+Z walks it back with undoTo.
     */
    private final UndoManagerMitUndoTo undo;
    /**
     * Newest edit sits at index 0; it holds only edits made while undoAufzeichnen was zero, which
     * are the stops Ctrl+Z undoes back to.
     */
    private final Vector<UndoableEdit> undoStack;   // stack für Undo in geänderten Textbereich;
    /**
     * Nesting counter: each suspendUndo needs exactly one matching resetUndo, or later user edits
     * never reach undoStack.
     */
    private int undoAufzeichnen;            // > 0, solange Änderungen nicht im undoStack vermerkt werden
    /**
     * Gate for forwarding change notices to z; it is cleared only around the text loads in setText
     * and blau.
     */
    private boolean dokumentGeändertMelden;
    /**
     * Non-null means blue mode: it holds the text while the pane is empty and read-only, and the
     * text methods act on this string instead.
     */
    private String textBlau = null;
    /**
     * Single-line mode: getText adds no trailing newline, and whole-document highlighting uses the
     * disabled-background set.
     */
    private boolean einzeilig;

    public Editor(Zentrale z) {
        this.z = z;

        // Editor-Panel

        editorPane = new EditorEditorPane(this, Farben.hintergrundEnabled);
        editorPane.setEditable(true);

        // schmale Rollbalken ohne Rahmen
        JScrollBar sb = getHorizontalScrollBar();
        // Bars six pixels thick with a one-pixel empty border; 48 is only the preferred length.
        sb.setOrientation(JScrollBar.HORIZONTAL);
        sb.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        sb.setPreferredSize(new Dimension(48, 6));

        sb = getVerticalScrollBar();
        sb.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        sb.setPreferredSize(new Dimension(6, 48));

        setViewportView(editorPane);

        undo = new UndoManagerMitUndoTo();
        // The 10000 limit counts suspended edits too, such as highlighting changes.
        undo.setLimit(10000);
        undoStack = new Vector<UndoableEdit>();
        editorPane.setEditable(true);
        editorPane.setBackground(Farben.hintergrundEnabled);
        editorPane.dokument.addUndoableEditListener(new UndoableEditListener() {
            @Override
            public void undoableEditHappened(UndoableEditEvent e) {
                // irgend eine Änderung wurde vorgenommen -> beim undo() auswählen

                undo.addEdit(e.getEdit());

                // Edits made during suspendUndo still reach the manager above, so undoing an older
                // stop also reverts them; only the stop list skips them.
                if (undoAufzeichnen == 0) {
                    undoStack.add(0, e.getEdit());  // merken, dass dieSe Änderung noch nicht rückgängig wurde
                }
            }
        });
        undo.discardAllEdits();
        undoAufzeichnen = 0;

        Keymap km = editorPane.getKeymap();
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK),
            new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Example: the user types e1, highlighting adds h1 under suspend, the user
                        // types e3, highlighting adds h2; undoStack is [e3, e1], so the first
                        // Ctrl+Z undoes h2 and e3, and the second undoes h1 and e1.
                        if (undoStack.size() > 0)
                            undo.undoTo(undoStack.remove(0));   // letzte Änderung ungschehen
                    } catch (CannotUndoException ex) {
                        // An undo that cannot run leaves the two histories out of step, so both
                        // are dropped, and Ctrl+Z does nothing until new edits arrive.
                        undoStack.clear();
                        undo.discardAllEdits(); // stack ist leer
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        undoStack.clear();
                        undo.discardAllEdits(); // stack ist leer
                    }

                    // This direct call bypasses dokumentGeändertMelden, so z is told even when
                    // nothing was undone.
                    z.dokumentGeändert();
                }
            }
        );


        // Plain Tab is routed through this binding to z.step with these two flags.
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
            new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    z.step(false, true);
                }
            }
        );

        // Ctrl+Shift+letter: each stroke gets its own BuchstabenEinfügenAction built with the
        // number beside it; Ctrl+Shift+Z is a different stroke from the Ctrl+Z undo above.
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03B1));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03B2));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03B3));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03B4));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03B5));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03B6));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03B7));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03D1));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03B9));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_J, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03B9));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03BA));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03BB));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03BC));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03BD));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03BF));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03C0));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03C8));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03C1));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03C3));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03C4));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03C5));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03C6));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03C9));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03BE));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03C8));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03C7));


        // Ctrl+Alt+Shift adds a second set for only some letters, again with one
        // BuchstabenEinfügenAction per stroke.
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_MASK + KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x0393));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.ALT_MASK + KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x0394));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.ALT_MASK + KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x0398));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.ALT_MASK + KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x039B));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.ALT_MASK + KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03A0));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_MASK + KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03A3));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.ALT_MASK + KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03A6));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.ALT_MASK + KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x039E));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.ALT_MASK + KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03A8));
        km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.ALT_MASK + KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK),
                new BuchstabenEinfügenAction(0x03A9));


        dokumentGeändertMelden = true;
        einzeilig = false;
    }

    /**
     * Increments on each call, so nested suspends need as many resetUndo calls before recording
     * resumes.
     */
    public void suspendUndo() {
        undoAufzeichnen++;
    }

    public void resetUndo() {
        undoAufzeichnen--;
    }

    /**
     * Forwards to z unless a text load in setText or blau is in progress.
     */
    public void dokumentGeändert() {
        if (dokumentGeändertMelden)
            z.dokumentGeändert();
    }

    /**
     * Forces a white background whatever the flag; the flag itself changes getText and
     * whole-document highlighting.
     */
    public void setEinzeilig(boolean b) {
        editorPane.setBackground(Color.white);
        editorPane.setEinzeilig(b);
        einzeilig = b;
    }

    public void setZOderNzNewLineAmEnde(boolean b) {
        editorPane.setZOderNzNewLineAmEnde(b);
    }


    /**
     * In blue mode only the saved string grows, with no length cap; otherwise the whole text is
     * rebuilt and cut, so 32760 chars plus 10 appended keep the first 32767. Synchronized so two
     * concurrent appends cannot interleave their read and write.
     */
    public synchronized void append(String append) {
        if (textBlau != null)
            textBlau += append;
        else {
            String s = editorPane.getText() + append;
            editorPane.setText(s.length() > 32767 ? s.substring(0, 32767) : s);
        }
    }


    public void setText(String s) {
        if (textBlau != null)
            textBlau = s;
        else {
            // Notices are off only around the load, so z is not told about text it supplied
            // itself.
            dokumentGeändertMelden = false;
            s = s.replaceAll("\r\n", "\n"); // manchmal windows Daten...
            // The cut comes after normalising, so each CRLF line end counts once toward the 32767
            // cap.
            editorPane.setText(s.length() > 32767 ? s.substring(0, 32767) : s);
            editorPane.setCaretPosition(0);
            dokumentGeändertMelden = true;
            if (undo != null)
                undo.discardAllEdits();// Undo beginnen mit ersterÄnderung ab diesem Satz
        }
    }


    public String getText() {
        String text = textBlau != null ? textBlau : editorPane.getText();
        // "abc" gives "abc\n", "" gives "\n", and "abc\n" is unchanged; single-line mode returns
        // the text as is.
        return (einzeilig || text.endsWith("\n")) ? text : text + "\n";
    }

    @Override
    public boolean hasFocus() {
        return editorPane.hasFocus();
    }

    @Override
    public void requestFocus() {
        editorPane.requestFocus();
    }

    /**
     * In blue mode the range is spliced into the saved string, so anf+länge must not exceed its
     * length. Otherwise the Dokument replaces the range with undo suspended.
     */
    public void ersetzeText(int anf, int länge, String text) {
        if (textBlau != null)
            textBlau = textBlau.substring(0, anf) + text + textBlau.substring(anf + länge);
        else {
            suspendUndo();
            int pos = editorPane.getSelectionStart();
            editorPane.dokument.ersetzeText(anf, länge, text);
            // If the selection started before the end of the range, it collapses there: with anf
            // 5, länge 3 and start 6 the caret goes to 6, while a start of 8 or more is left to
            // the document.
            if (pos < anf + länge) {
                editorPane.setSelectionStart(pos);
                editorPane.setSelectionEnd(pos);
            }
            resetUndo();
        }
    }

    /**
     * Ignored in blue mode, where the pane holds no text.
     */
    public void syntaxHighlighting(int anf, int länge, MutableAttributeSet fIdx) {
        if (textBlau == null)
            editorPane.dokument.syntaxHighlighting(anf, länge, fIdx);
    }

    /**
     * Recolours the whole document with the base set for the current mode; unlike the ranged form,
     * it does not check blue mode.
     */
    public void syntaxHighlighting() {
        editorPane.dokument.syntaxHighlighting(einzeilig ? Farben.schwarzDisabled : Farben.schwarz);
    }



    /**
     * Suspended so the attribute changes never become Ctrl+Z stops; they stay in the manager and
     * roll back only together with an earlier stop.
     */
    public void setFont(String family, int size) {
        suspendUndo();
        editorPane.dokument.setFont(family, size);
        resetUndo();
    }

    /**
     * With true, this saves getText, so the text may carry an added newline, then empties and
     * locks the pane and gives caret and background the same blue. With false it restores the
     * string and the normal look. Asking for the current state again does nothing.
     */
    public void blau(boolean b) {
        if (b) {
            if (textBlau == null) {
                editorPane.setEditable(false);
                editorPane.setBackground(Farben.mittelblau);
                textBlau = getText();
                editorPane.setCaretColor(Farben.mittelblau);
                // Notices are off so that emptying the pane is not reported as a user change.
                dokumentGeändertMelden = false;
                editorPane.setText("");
                dokumentGeändertMelden = true;
            }
        } else if (textBlau != null) {
            dokumentGeändertMelden = false;
            editorPane.setText(textBlau);
            dokumentGeändertMelden = true;
            textBlau = null;
            editorPane.setBackground(Farben.hintergrundEnabled);
            editorPane.setCaretColor(Color.black);
            editorPane.setEditable(true);
        }
    }


    /**
     * Collapses the selection onto its start.
     */
    public void resetSelection() {
        editorPane.setSelectionEnd(editorPane.getSelectionStart());
    }

    public void setSelection(int offset) {
        editorPane.setSelectionStart(offset);
        editorPane.setSelectionEnd(offset);
    }

}
