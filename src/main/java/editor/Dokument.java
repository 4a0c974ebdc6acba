/*
 * Styled document for the editor that forces plain black text on every insert and reports each
 * change to the Editor. It strips newlines in single-line mode. When zOderNzNewLineAmEnde is set,
 * pressing Enter inside the padding or position part of a declaration line adds the break at the
 * end of that line instead of splitting it.
 */
package editor;

import java.awt.Color;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class Dokument extends DefaultStyledDocument {

  private static final Pattern zOderNz = Pattern.compile("z:.*|nz:.*|z\\*:.*|rechts:.*|links:.*", Pattern.CASE_INSENSITIVE);
  private final Editor main;
  private boolean einzeilig;
  private boolean zOderNzNewLineAmEnde;

  public Dokument(final Editor main, final Color hintergrund) {

    this.main = main;
    putProperty(DefaultEditorKit.EndOfLineStringProperty, "\n");
    zOderNzNewLineAmEnde = false;
    einzeilig = false;
  }

  public void setEinzeilig(boolean b) { einzeilig = b; }

  public void setZOderNzNewLineAmEnde(boolean b) { zOderNzNewLineAmEnde = b; }

  /**
   * Calls super.remove and super.insertString directly, so programmatic rewrites skip the
   * overrides below and do not trigger dokumentGeändert.
   */
  public void ersetzeText(final int anf, final int länge, final String text) {
    try {
      super.remove(anf, länge);
      super.insertString(anf, text, Farben.schwarz);
    } catch (BadLocationException ex) {
      ex.printStackTrace();
    }
  }

  public void syntaxHighlighting(final int anf, final int länge, final MutableAttributeSet fIdx) {
    setCharacterAttributes(anf, länge, fIdx, false);
  }

  public void syntaxHighlighting(final MutableAttributeSet farbe) {
    // Passing true replaces all character attributes of the whole document instead of merging
    // them.
    setCharacterAttributes(0, getLength(), farbe, true);
  }

  public void setFont(final String family, final int size) {
    final MutableAttributeSet s = new SimpleAttributeSet();
    StyleConstants.setFontFamily(s, family);
    StyleConstants.setFontSize(s, size);
    setCharacterAttributes(0, getLength(), s, false);
  }

  @Override
  public void insertString(final int offset, final String eingabe, final AttributeSet attribute) throws BadLocationException {

    // Applies only to a single typed newline, and only when the caret is on a space, or on a '#'
    // that follows a space.
    if (eingabe.equals("\n") && zOderNzNewLineAmEnde) {
      String text = getText(0, getLength());
      if (offset < text.length() &&
            (text.charAt(offset) == ' ' ||
                  text.charAt(offset) == '#' && offset > 0 && text.charAt(offset - 1) == ' '))
      {
        // ende des Transitions Teils finden:
        int erstesLeerzeichen = -1;
        int anf = offset - 1;
        while (anf >= 0 && text.charAt(anf) != '\n') {
          // Scanning backwards, this ends as the index just after the leftmost non-space character
          // before the caret. It stays -1 if there is none.
          if (text.charAt(anf) != ' ') erstesLeerzeichen = anf + 1;
          anf--;
        }
        anf++;
        while (anf < text.length() && text.charAt(anf) == ' ') anf++;
        // Kommentarstart finden:
        int kommentar = -1;
        int ende = offset;
        while (ende < text.length() && text.charAt(ende) != '\n') {
          // Records the last '#' on the line, searching from the caret to the line end.
          if (text.charAt(ende) == '#') kommentar = ende;
          ende++;
        }
        if (erstesLeerzeichen > 0 && kommentar > 0 &&
              zOderNz.matcher(getText(anf, kommentar - anf)).matches()) {
          // The newline goes at the end of the line and the caret moves after it, so the
          // declaration line stays whole.
          super.insertString(ende, "\n", Farben.schwarz);
          main.setSelection(ende + 1);
          main.dokumentGeändert();
          return;
        }
      }
    }
    // Given attributes are ignored. In single-line mode every newline is removed before insertion.
    super.insertString(offset, einzeilig ? eingabe.replaceAll("\n", "") : eingabe, Farben.schwarz);
    main.dokumentGeändert();
  }

  @Override
  public void remove(int offset, int length) throws BadLocationException {
    super.remove(offset, length);
    main.dokumentGeändert();
  }
}
