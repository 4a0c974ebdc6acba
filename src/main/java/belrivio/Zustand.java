/*
 * Holds one state of an automaton: it parses a state line from the source, draws the state as a
 * circle and tests mouse hits. Zustand.get reads "z", an optional "*" that marks an end state, a
 * colon, the name and an optional "#x y" position. It rejects a name that is already in the given
 * list, ignoring case, then aligns the position part in the source text. The eingaben list and the
 * x/y fields are filled outside this parser.
 */
package belrivio;

import editor.Farben;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Locale;

import xPanel.XBild;

public class Zustand {

  public static final double radius = 1;
  /**
   * Holds 65 spaces, the largest padding that get can insert before '#'.
   */
  public static final String SPACE65 = "                                                                 ";
  public String name0, name;
  public final ArrayList<EingabeOderPop> eingaben = new ArrayList<>();
  public boolean endzustand;
  public double x0, y0, x, y;
  public int idxPosition0, idxPosition1;

  public void zeichnen(
        final XBild bild, final boolean istAktuellerZustand, final boolean fehler, final boolean stopp) {
    // End states get an extra outer ring at 1.1 times the radius.
    if (endzustand) bild.ellipseLeer(x - radius * 1.1, y - radius * 1.1, x + radius * 1.1, y + radius * 1.1);
    if (istAktuellerZustand) {
      // A current state is filled red on error, blue when stopped and green otherwise. The colour
      // left set is the one used for the name. Names of other states are drawn in red.
      if (fehler) {
        bild.farbe(Color.red);
        bild.ellipseVoll(x - radius, y - radius, x + radius, y + radius);
        bild.farbe(Color.white);
      } else if (stopp) {
        bild.farbe(Farben.mittelblau);
        bild.ellipseVoll(x - radius, y - radius, x + radius, y + radius);
        bild.farbe(Color.white);
      } else {
        bild.farbe(Farben.mittelgrün);
        bild.ellipseVoll(x - radius, y - radius, x + radius, y + radius);
        bild.farbe(Color.black);
      }
    } else bild.farbe(Color.red);
    bild.text(name0, x, y, x, y);
    bild.farbe(Color.black);
    bild.ellipseLeer(x - radius, y - radius, x + radius, y + radius);
  }

  public boolean mausAufZustand(final double mausx, final double mausy) {
    // Compares the squared distance with radius. Because radius is 1, this equals a hit test
    // against a unit circle.
    return ((x - mausx) * (x - mausx) + (y - mausy) * (y - mausy)) < radius;
  }

  public static Zustand get(final Quelltext quelltext, final ArrayList<Zustand> zustände) throws SyntaxFehler {
    int idx0 = quelltext.getIndex();
    quelltext.skipspace();
    int idx1 = quelltext.getIndex();
    if (quelltext.get0IF("z", Farben.zustand)) {
      Zustand zustand = new Zustand();
      zustand.endzustand = quelltext.get0F("*", Farben.zustand);
      if (!quelltext.get0(":")) throw new SyntaxFehler();
      if ((zustand.name0 = quelltext.getRestzeilePositionF(false, Farben.zustand)) == null) throw new SyntaxFehler();
      // The name is lowercased with the German locale so that the duplicate check ignores case.
      // name0 keeps the spelling used for display.
      zustand.name = zustand.name0.toLowerCase(Locale.GERMAN);
      for (Zustand zz: zustände) {
        // A state name that is already defined is a syntax error.
        if (zustand.name.equals(zz.name)) throw new SyntaxFehler();
      }
      // Leading whitespace is stripped, so the line now starts at idx0.
      quelltext.ersetzeText(idx0, idx1, "");
      int idx2 = quelltext.getIndex();
      quelltext.skipspace();
      int idx3 = quelltext.getIndex();
      zustand.idxPosition0 = quelltext.getIndexKorrigiert();
      if (quelltext.get0F('#', Farben.position)) {
        // The gap before '#' is padded so that '#' starts 65 characters after the line start. The
        // start index of the position was taken before the replacement, so it is moved by the
        // change in length, deltaL.
        final int länge = 65 - (idx2 - idx0);
        int deltaL = 0;
        if (länge > 0) {
          quelltext.ersetzeText(idx2, idx3, SPACE65.substring(0, länge));
          deltaL = länge - (idx3 - idx2);
        }
        zustand.idxPosition0 += deltaL;
        if (
              Double.isNaN(zustand.x0 = quelltext.getZahl(true)) ||
              Double.isNaN(zustand.y0 = quelltext.getZahl(true))
        ) throw new SyntaxFehler();
        if (!quelltext.zeilenende()) throw new SyntaxFehler();
        zustand.idxPosition1 = quelltext.getIndexKorrigiert();
        quelltext.syntaxHighlighting(idx3, quelltext.getIndex(), Farben.position);
        quelltext.getNeueZeile();
      } else {
        quelltext.skipspace();
        if (!quelltext.zeilenende()) throw new SyntaxFehler();
        // A state with no "#" part gets a NaN position and an empty position range.
        zustand.y0 = Double.NaN;
        zustand.x0 = Double.NaN;
        zustand.idxPosition1 = zustand.idxPosition0;
        quelltext.getNeueZeile();
      }
      return zustand;
    }
    // Rewinds to where parsing began, so the next parser sees the line unchanged.
    quelltext.setIndex(idx0);
    return null;
  }
}
