package belrivio;

import editor.Farben;

import grafik.Pfeil;

import java.util.Locale;

/**
 * Klasse für einen neuen Zustand, also den Übergang von einem Zustand in einen anderen Zustand
 * ("nz:", bei Rechts-Links-Automaten auch "rechts:" bzw. "links:"), mit optionalen Positionsparametern nach '#'.
 */
public class NeuerZustand {

  /**
   * The name is lowercased in get(), so comparisons with state names have to use lowercase.
   */
  public String name;  // Zustandsbezeichnung des neuen Zustands (in Kleinbuchstaben), nicht null
  public double a;  // erster Positionsparameter (Winkel im Bogenmaß)
  public double b;  // zweiter Positionsparameter
  public double c;  // dritter Positionsparameter (Winkel im Bogenmaß, wenn mit '°' angegeben)
  public int pos0;  // Position im Text, Beginn der Zustandsbezeichnung
  public int pos1;  // Position im Text, Ende der Zustandsbezeichnung
  public Zustand zustand;
  public final boolean rechts;  // true bei "rechts:"
  public final boolean links;  // true bei "links:"
  public Pfeil pfeil;

  public int idxPosition0;  // Index des Beginns der Positionsangabe
  public int idxPosition1;  // Index des Endes der Positionsangabe (gleich idxPosition0, wenn keine vorhanden)
  public int idxBreakpoint0;  // Index des Beginns des Breakpointsymbols
  public int idxBreakpoint1;  // Index des Endes des Breakpointsymbols
  public boolean breakpoint;  // true bedeutet ein Breakpoint


  /** Erzeugt ein neues {@code NeuerZustand}-Objekt, nur in get() verwendet.
   *  @param rechts  {@code true} für rechts
   *  @param links  {@code true} für links */
  private NeuerZustand(boolean rechts, boolean links) {
    this.rechts = rechts;
    this.links = links;
  }  

  /** Liest einen neuen Zustand mit optionalem Breakpoint und optionaler Positionsangabe.
   *  @param qo  Zeilen- und Spaltennummer, Darstellung (später) des Programmcodes
   *  @param rechtsLinks  {@code true}, wenn auch "rechts" und "links" erlaubt sind
   *  @return  das erkannte NeuerZustand-Objekt oder {@code null} */
  public static NeuerZustand get(Quelltext qo, boolean rechtsLinks) throws SyntaxFehler {
    int start = qo.getIndex();
    qo.skipspace();
    int nachStart = qo.getIndex();

    NeuerZustand neuerZustand;
    int länge1;  // Länge der Einrückung vor dem Schlüsselwort
    // Each keyword ends in the same column (17 + 2 = 13 + 6 = 14 + 5 = 19).
    if (qo.get0IF("nz", Farben.ausgabe)) { neuerZustand = new NeuerZustand(false, false); länge1 = 17; }
    else if (rechtsLinks && qo.get0IF("rechts", Farben.ausgabe)) { neuerZustand = new NeuerZustand(true, false); länge1 = 13; }
    else if (rechtsLinks && qo.get0IF("links", Farben.ausgabe)) { neuerZustand = new NeuerZustand(false, true); länge1 = 14; }
    else {
      qo.setIndex(start);
      return null;
    }
    // The breakpoint indexes are read before the indentation is replaced, and deltaL1 shifts them
    // afterwards.
    neuerZustand.idxBreakpoint0 = qo.getIndexKorrigiert();
    // With a star, the indentation is one shorter, so the colon stays in the same column.
    if (neuerZustand.breakpoint = qo.get0F("*", Farben.ausgabe)) länge1--;
    neuerZustand.idxBreakpoint1 = qo.getIndexKorrigiert();
    if (!qo.get0(":")) throw new SyntaxFehler();
    qo.skipspace();
    // deltaL1 is the change in length from the new indentation, e.g. 4 old spaces replaced by 17
    // gives 13.
    int deltaL1 = länge1 - (nachStart - start);
    qo.ersetzeText(start, nachStart, Zustand.SPACE65.substring(0, länge1));  // Einrückung vereinheitlichen
    neuerZustand.idxBreakpoint0 += deltaL1;
    neuerZustand.idxBreakpoint1 += deltaL1;

    neuerZustand.pos0 = qo.getIndexKorrigiert();
    if ((neuerZustand.name = qo.getRestzeilePosition0F(false, Farben.zustandFehlt)) == null) throw new SyntaxFehler();
    neuerZustand.name = neuerZustand.name.toLowerCase(Locale.GERMAN);  // Groß- und Kleinschreibung wird nicht berücksichtigt
    neuerZustand.pos1 = qo.getIndexKorrigiert();

    // optionale Positionsangabe, sonst Standardwerte
    int leerStart = qo.getIndex();
    qo.skipspace();
    int leerEnde = qo.getIndex();
    // Without a position, the defaults are a = 90°, b = 2 and c = 40°, all in radians.
    neuerZustand.a = Math.PI / 2;
    neuerZustand.b = 2;
    neuerZustand.c = Math.PI * 40 / 180;  // 40°
    neuerZustand.idxPosition0 = qo.getIndexKorrigiert();
    if (qo.get0F('#', Farben.position)) {  // Positionsangabe vorhanden
      // length2 places the '#' at column 65 counted from start, taking the indentation shift into
      // account. If the text already reaches that column, the gap is left unchanged.
      int länge2 = 65 - (leerStart - start) - deltaL1;
      if (länge2 > 0) {
        qo.ersetzeText(leerStart, leerEnde, Zustand.SPACE65.substring(0, länge2));  // Positionsangabe in einer festen Spalte ausrichten
        int deltaL2 = länge2 - (leerEnde - leerStart);  // auch die Index-Werte müssen verschoben werden
        // Only idxPosition0 was read before this replacement, so only it has to be shifted.
        neuerZustand.idxPosition0 += deltaL2;
      }
      if (Double.isNaN(neuerZustand.a = qo.getZahl(true))) throw new SyntaxFehler();
      boolean gradAngegeben = qo.get0('\u00B0');
      if (gradAngegeben) neuerZustand.a *= Math.PI / 180;  // von Grad in Bogenmaß umrechnen
      if (!qo.zeilenende()) {
        // A second and third parameter are only allowed when the first one is given in degrees.
        if (!gradAngegeben) throw new SyntaxFehler();  // weitere Parameter nur, wenn der erste in Grad angegeben ist
        if (Double.isNaN(neuerZustand.b = qo.getZahl(true))) throw new SyntaxFehler();
        double x;
        // The third parameter is optional. With '°' it is converted, otherwise it counts as
        // radians.
        if (!Double.isNaN(x = qo.getZahl(true))) neuerZustand.c = qo.get0('\u00B0') ? (Math.PI * x / 180) : x;  // in Grad oder Bogenmaß
        if (!qo.zeilenende()) throw new SyntaxFehler();
      }
      qo.syntaxHighlighting(leerEnde, qo.getIndex(), Farben.position);  // Positionsangabe einfärben
      neuerZustand.idxPosition1 = qo.getIndexKorrigiert();
      qo.getNeueZeile();

      return neuerZustand;
    }

    if (!qo.zeilenende()) throw new SyntaxFehler();
    // Equal start and end indexes mean there is no position.
    neuerZustand.idxPosition1 = neuerZustand.idxPosition0;  // keine Positionsangabe
    qo.getNeueZeile();

    return neuerZustand;
  }  /* Ende von public static NeuerZustand get(...) */

} /* Ende von public class NeuerZustand */
