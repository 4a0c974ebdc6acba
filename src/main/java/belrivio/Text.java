/*
 * Parses a "text" line from the source and draws its string at a chosen position. Text.get reads
 * the keyword, an optional number, a colon, the string and an optional "#x y" position, then
 * rewrites the line to a fixed layout through Quelltext. Drawing stores the drawn rectangle, which
 * mausAufZustand then uses for hit testing.
 */
package belrivio;

import editor.Farben;

import java.awt.Font;

import xPanel.XBild;

public class Text {

  public String text;
  public int idxPosition0, idxPosition1;
  public double x0, y0, x, y, x1, y1, x2, y2;
  private int scale;

  /**
   * Backslashes in the source become line breaks. The number picks a size step: a missing number
   * (NaN) or 1 gives step 0, and 3 gives step 2.
   */
  private Text(final String restzeile, final double nummer) {
    text = restzeile.trim().replaceAll("\\\\", "\n");
    scale = Double.isNaN(nummer) ? 0 : ((int) nummer) - 1;
  }

  public void zeichnen(final XBild bild, final int size) {
    bild.farbe(8388736);
    // The font grows by about 1.41 per step. With size 12 and step 2 this is round(12 * 1.9881) =
    // 24.
    bild.font("Arial", Font.PLAIN, (int) Math.round(size * Math.pow(1.41, scale)));
    bild.text(text, x, y, x, y, XBild.LINKS);
    // The rectangle bild holds after drawing is kept so that mouse hits can be tested later.
    x1 = bild.rechteck.x1;
    y1 = bild.rechteck.y1;
    x2 = bild.rechteck.x2;
    y2 = bild.rechteck.y2;
  }

  public boolean mausAufZustand(final double mausx, final double mausy) {
    // Each product is at most zero only when the mouse lies between the two edges, whichever edge
    // is larger, with the edges themselves included.
    return (x1 - mausx) * (x2 - mausx) <= 0 && (y1 - mausy) * (y2 - mausy) <= 0;
  }

  public static Text get(final Quelltext quelltext) throws SyntaxFehler {
    int idx0 = quelltext.getIndex();
    quelltext.skipspace();
    int idx1 = quelltext.getIndex();
    if (quelltext.getAnfang0IF("text", Farben.kommentar)) {
      double f = quelltext.getUInt0F(Farben.kommentar);
      if (!quelltext.get0F(":", Farben.kommentar)) throw new SyntaxFehler();
      String s;
      if ((s = quelltext.getRestzeilePosition0F(false, Farben.kommentar)) == null) throw new SyntaxFehler();
      final Text text = new Text(s, f);
      // Leading whitespace before the keyword is deleted, so the line now starts at idx0.
      quelltext.ersetzeText(idx0, idx1, "");
      int idx2 = quelltext.getIndex();
      quelltext.skipspace();
      int idx3 = quelltext.getIndex();
      text.idxPosition0 = quelltext.getIndexKorrigiert();
      if (quelltext.get0F('#', Farben.position)) {
        // The whitespace before '#' is padded so that '#' lands 65 characters after the line
        // start. For example, 20 characters of content and 3 spaces give länge 45 and deltaL 42.
        // The index taken before the padding is moved by that amount.
        final int länge = 65 - (idx2 - idx0);
        int deltaL = 0;
        if (länge > 0) {
          quelltext.ersetzeText(idx2, idx3, Zustand.SPACE65.substring(0, länge));
          deltaL = länge - (idx3 - idx2);
        }
        text.idxPosition0 += deltaL;
        if (
              Double.isNaN(text.x0 = quelltext.getZahl(true)) ||
              Double.isNaN(text.y0 = quelltext.getZahl(true))
        ) throw new SyntaxFehler();
        if (!quelltext.zeilenende()) throw new SyntaxFehler();
        text.idxPosition1 = quelltext.getIndexKorrigiert();
        quelltext.syntaxHighlighting(idx3, quelltext.getIndex(), Farben.position);
        quelltext.getNeueZeile();
      } else {
        quelltext.skipspace();
        if (!quelltext.zeilenende()) throw new SyntaxFehler();
        // Without a "#" part the position stays NaN, and the position range is empty.
        text.y0 = Double.NaN;
        text.x0 = Double.NaN;
        text.idxPosition1 = text.idxPosition0;
        quelltext.getNeueZeile();
      }
      return text;
    }
    // On no match the index is reset, so the next parser reads the same input again.
    quelltext.setIndex(idx0);
    return null;
  }
}
