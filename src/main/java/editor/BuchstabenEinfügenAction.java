/*
 * Text action that types one fixed character at the caret of the component that fired the event,
 * and does so only while that component is editable.
 */
package editor;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

class BuchstabenEinfügenAction extends TextAction {

  private final char c;

  BuchstabenEinfügenAction(final int code) {
    // The action is named by its character, built from the same key code.
    super(Character.toString((char)code));
    c = (char)code;
  }

  @Override
  public void actionPerformed(final ActionEvent evt) {
    final JTextComponent edit = getTextComponent(evt);
    try {
      if (edit.isEditable()) edit.getDocument().insertString(edit.getCaretPosition(), Character.toString(c), null);
    } catch (BadLocationException ex) {
      ex.printStackTrace();
    }
  }
}
