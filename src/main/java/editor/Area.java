/*
 * Read-only scrolling text area with thin scroll bars, used for output that Zentrale appends.
 * Pressing Tab in it calls z.step(false, true). blau switches between a look where the text cannot
 * be seen and the normal look.
 */
package editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

import main.Zentrale;

public class Area extends JScrollPane {

  private final Zentrale z;
  private final JTextArea textArea;

  public Area(final Zentrale z) {

    this.z = z;

    JScrollBar sb;
    (sb = this.getHorizontalScrollBar()).setOrientation(JScrollBar.HORIZONTAL);
    sb.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    sb.setPreferredSize(new Dimension(48, 6));

    (sb = this.getVerticalScrollBar()).setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    sb.setPreferredSize(new Dimension(6, 48));

    textArea = new JTextArea();
    // Turning off focus traversal keys lets Tab reach the keymap instead of moving focus.
    textArea.setFocusTraversalKeysEnabled(false);
    textArea.setEditable(false);
    this.setViewportView(textArea);

    textArea.setBackground(Farben.hintergrundDisabled);

    final Keymap km = textArea.getKeymap();
    // Binds Tab with no modifiers to one step of z.
    km.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        z.step(false, true);
      }
    });
  }

  public synchronized void append(String append) {
    textArea.append(append);
  }

  public void setText(String s) {
    textArea.setText(s);
  }

  public String getText() {
    return textArea.getText();
  }

  @Override
  public void requestFocus() {
    textArea.requestFocus();
  }

  @Override
  public void setFont(Font font) {
    // JScrollPane's constructor can call setFont before textArea is assigned, so null must be
    // tolerated here.
    if (textArea != null) textArea.setFont(font);
  }

  public void blau(final boolean b) {
    if (b) {
      // Making foreground and background the same colour hides the text.
      textArea.setBackground(Farben.mittelblau);
      textArea.setForeground(Farben.mittelblau);
    } else {
      textArea.setBackground(Farben.hintergrundDisabled);
      textArea.setForeground(Color.black);
    }
  }

  public void cursorAnsEnde() {
    int länge = this.getText().length();
    // Collapsing the selection at the text length puts the caret after the last character.
    textArea.setSelectionStart(länge);
    textArea.setSelectionEnd(länge);
  }
}
