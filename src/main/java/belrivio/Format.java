package belrivio;

import editor.Farben;

import java.util.ArrayList;

/**
 * Klasse für Formatierungsinformationen.
 */
public class Format {

  public double randLinks = Double.NaN;
  public double randOben = Double.NaN;
  public double breite = Double.NaN;
  public double höhe = Double.NaN;
  public boolean querformat;
  public String pngname;  // Standard: null
  public ArrayList<Integer> breakpoints;


  /** Liest alle aufeinanderfolgenden mit '#' beginnenden Formatierungszeilen.
   *  @param qo  Zeilen- und Spaltennummer, Darstellung (später) des Programmcodes
   *  @return  das erkannte Format-Objekt, wenn kein Format gefunden wurde, {@code null}*/
  public static Format get(Quelltext qo) throws SyntaxFehler {
    while (!qo.dokumentende() && qo.leereZeile()) qo.getNeueZeile();
    int start = qo.getIndex();
    qo.skipspace();
    int nachStart = qo.getIndex();
    // Only a line starting with '#' opens a format. Blank lines before it have already been
    // skipped.
    if (qo.get0IF("#", Farben.position)) {
      Format format = new Format();
      ArrayList<Double> zahlen = new ArrayList<Double>();
      format.breakpoints = new ArrayList<Integer>();
      format.pngname = null;
      format.querformat = false;
      do {
        // On every format line, the indentation before '#' is removed.
        qo.ersetzeText(start, nachStart, "");
        while (!qo.zeilenende()) {  // alle Angaben der Zeile lesen
          String s;
          // Only the first quoted string is taken, and it has to end in ".png".
          if (format.pngname == null && (s = qo.getStringMitAnführungszeichenF(Farben.position)) != null) {
            if (s.endsWith(".png")) format.pngname = s;
            else throw new SyntaxFehler();
          }
          else if (!format.querformat && qo.get0F("quer", Farben.position)) format.querformat = true;
          else {
            double d;
            // At most four numbers are taken. Breakpoints are written as "*" followed by an
            // unsigned integer, and anything else throws.
            if (zahlen.size() < 4 && !Double.isNaN(d = qo.getZahlF(Farben.position))) zahlen.add(d);
            else if (qo.get0F("*", Farben.position) && !Double.isNaN(d = qo.getUInt0F(Farben.position))) format.breakpoints.add((int)d);
            else throw new SyntaxFehler();
          }
        }
        // Blank lines between '#' lines do not end the format.
        do qo.getNeueZeile(); while (!qo.dokumentende() && qo.leereZeile());
        start = qo.getIndex();
        qo.skipspace();
        nachStart = qo.getIndex();
      } while (qo.get0IF("#", Farben.position));
      qo.setIndex(start);  // wieder zurücksetzen, die Zeile gehört nicht mehr zum Format

      // The numbers are assigned by count: 1 = width, 2 = width height, 3 = left top width, 4 =
      // left top width height. With none, every value stays NaN.
      if (zahlen.size() == 1) format.breite = zahlen.get(0);
      else if (zahlen.size() == 2) { format.breite = zahlen.get(0); format.höhe = zahlen.get(1); }
      else if (zahlen.size() == 3) { format.randLinks = zahlen.get(0); format.randOben = zahlen.get(1); format.breite = zahlen.get(2); }
      else if (zahlen.size() == 4) { format.randLinks = zahlen.get(0); format.randOben = zahlen.get(1); format.breite = zahlen.get(2); format.höhe = zahlen.get(3); }
      return format;
    }
    qo.setIndex(start);
    return null;
  }  /* Ende von public static Format get(...) */

} /* Ende von public class Format */
