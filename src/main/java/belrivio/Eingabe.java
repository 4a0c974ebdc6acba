package belrivio;

import editor.Farben;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Klasse für eine Eingabe für einen Zustandsübergang.
 */
public class Eingabe extends EingabeOderPop {

  /**
   * After get(), eingabeString is never null. eingabeZeichen is null only for a pure "Ende der
   * Eingabe".
   */
  public boolean eingabeZahl;  // Pseudoeingabe für Zahl, false wenn nicht vorhanden
  public boolean eingabeFloat;  // Pseudoeingabe für float, false wenn nicht vorhanden
  public boolean endeDerEingabe;  // true = die Eingabe passt auch auf das Ende der Eingabe
  public boolean elementNichtLöschen;  // Standard: false = das Eingabezeichen wird gelöscht; true bedeutet, dass es nur gelesen, aber nicht gelöscht wird
  public String text;  // Darstellung aller erlaubten Eingaben, Leerzeichen als '\u2591'
  public Set<Character> eingabeZeichen;  // mögliche Eingabezeichen als Set
  public String[] eingabeString;  // (bei String-Eingaben) mögliche Eingaben als Array


  /** Eingabe kann sein:<ul>
   *  <li>"e:", bei erlaubten Klammern auch "(e):" bzw. (wenn auch Leerzeichen erlaubt sind) "(e*):", gefolgt von den Eingaben.</li>
   *  <li>"Ende der Eingabe:" oder "Ende der Eingabe oder:" gefolgt von weiteren Eingaben.</li>
   *  <li>"(Ende der Eingabe oder):" gefolgt von weiteren Eingaben.</li></ul>
   *  Bei String-Eingaben sind "zahl" und "float" als Pseudoeingaben erlaubt.
   *  @param qo  Zeilen- und Spaltennummer, Darstellung (später) des Programmcodes
   *  @param stringEingabe  true = die Eingaben sind durch Leerzeichen getrennte Strings
   *  @param klammererlaubt  runde Klammern um die Eingabe erlaubt
   *  @param leerzeichenerlaubt  Leerzeichen als Eingabezeichen erlaubt
   *  @return  das erkannte Eingabe-Objekt; {@code null} bedeutet, dass kein Eingabe-Objekt erkannt wurde, nicht dass ein Fehler vorliegt */
  public static Eingabe get(Quelltext qo, boolean stringEingabe, boolean klammererlaubt, boolean leerzeichenerlaubt) throws SyntaxFehler {
    int start = qo.getIndex();
    qo.skipspace();
    int nachStart = qo.getIndex();

    boolean elementNichtLöschen, endeDerEingabe;
    boolean elemente;

    // Each form sets elementNichtLöschen, endeDerEingabe and whether input symbols follow. The
    // bracketed forms are only tried when the caller allows them.
    if (qo.get0IF("e", Farben.eingabe)) { elementNichtLöschen = false; endeDerEingabe = false; elemente = true; if (!qo.get0(":")) throw new SyntaxFehler(); }  // e:
    else if (klammererlaubt && qo.get0IF("(e):", Farben.eingabe)) { endeDerEingabe = false; elemente = true; elementNichtLöschen = true; }  // (e): Eingabezeichen wird nicht gelöscht
    else if (leerzeichenerlaubt && klammererlaubt && qo.get0IF("(e*):", Farben.eingabe)) { endeDerEingabe = false; elemente = true; elementNichtLöschen = true; }  // (e*): Eingabezeichen wird nicht gelöscht
    else if (qo.get0IF("Ende", Farben.eingabe)) {  // Ende der Eingabe, optional mit "oder" und weiteren Eingaben
      if (!qo.getIF("der", Farben.eingabe) || !qo.getIF("Eingabe", Farben.eingabe)) throw new SyntaxFehler();
      // Without "oder", elemente stays false, so nothing follows the colon and only the end of
      // input matches.
      elemente = qo.getIF("oder", Farben.eingabe);  // mit "oder" folgen weitere Eingaben
      elementNichtLöschen = false; endeDerEingabe = true; if (!qo.get0(":")) throw new SyntaxFehler();
    }
    else if (qo.get0IF("(Ende", Farben.eingabe)) {  // (Ende der Eingabe oder): Eingabezeichen wird nicht gelöscht
      if (!qo.getIF("der", Farben.eingabe) || !qo.getIF("Eingabe", Farben.eingabe) || !qo.getIF("oder", Farben.eingabe)) throw new SyntaxFehler();
      // The closing bracket is read together with the colon.
      elemente = true; elementNichtLöschen = true; endeDerEingabe = true; if (!qo.get0("):")) throw new SyntaxFehler();
    }
    else {
      qo.setIndex(start);
      return null;
    }

    Eingabe eingabe = new Eingabe();
    eingabe.elementNichtLöschen = elementNichtLöschen;
    eingabe.endeDerEingabe = endeDerEingabe;
    qo.ersetzeText(start, nachStart, "    ");  // Einrückung vereinheitlichen

    if (!elemente) {  // nur Ende der Eingabe
      eingabe.eingabeFloat = false;
      eingabe.eingabeZahl = false;
      eingabe.text = "- Ende -";
      eingabe.eingabeZeichen = null;
      // The array is empty rather than null, because matches() iterates over eingabeString without
      // checking it.
      eingabe.eingabeString = new String[0];
    }
    else if (stringEingabe) {
      String zeile = qo.getRestzeileF(Farben.eingabe);
      if (zeile.length() == 0) throw new SyntaxFehler();
      // Text is lowercased with the German locale and trimmed before the comparison. So " Zahl "
      // also counts as the pseudo-input alone, and stored strings are always lowercase.
      String s = zeile.toLowerCase(Locale.GERMAN).trim();  // Groß- und Kleinschreibung wird nicht berücksichtigt
      // When "zahl" or "float" stands alone, eingabeString stays empty, so only a read number can
      // match.
      if (s.equals("zahl")) {
        eingabe.eingabeZahl = true;
        eingabe.eingabeFloat = false;
        eingabe.eingabeString = new String[0];
        eingabe.text = "ZAHL";
      }
      else if (s.equals("float")) {
        eingabe.eingabeZahl = false;
        eingabe.eingabeFloat = true;
        eingabe.eingabeString = new String[0];
        eingabe.text = "FLOAT";
      }
      else {
        eingabe.eingabeFloat = false;
        eingabe.eingabeZahl = false;
        eingabe.text = null;
        ArrayList<String> listEingaben = new ArrayList<String>();
        // Within a list, "zahl" and "float" only set flags and are not stored as strings. The text
        // keeps the original order, e.g. "a zahl b" gives {"a", "b"}, eingabeZahl true and text "a
        // ZAHL b".
        for (String teil : s.split(" +")) {
          if (teil.equals("zahl")) { eingabe.eingabeZahl = true; eingabe.text = eingabe.text != null ? (eingabe.text + " ZAHL") : "ZAHL"; }
          else if (teil.equals("float")) { eingabe.eingabeFloat = true; eingabe.text = eingabe.text != null ? (eingabe.text + " FLOAT") : "FLOAT"; }
          else { listEingaben.add(teil); eingabe.text = eingabe.text != null ? (eingabe.text + " " + teil) : teil; }
        }
        eingabe.eingabeString = listEingaben.toArray(new String[0]);
      }
      // String inputs use an empty set instead of null for the characters.
      eingabe.eingabeZeichen = new HashSet<Character>();
    }
    else if (leerzeichenerlaubt) {
      int leerStart = qo.getIndex();
      qo.skipspace();
      int leerEnde = qo.getIndex();
      String zeile = qo.getRestzeile0FMitLeerzeichen(Farben.eingabe);
      // A line of nothing but spaces means the space itself is the input.
      if (zeile.trim().length() == 0) {  // für Leerzeichen
        eingabe.eingabeFloat = false;
        eingabe.eingabeZahl = false;
        eingabe.text = "\u2591";  // Schattierungszeichen statt Leerzeichen
        eingabe.eingabeZeichen = new HashSet<Character>();
        eingabe.eingabeZeichen.add(' ');
        eingabe.eingabeString = new String[0];
        // This uses the same two-space layout as a space output in Ausgabe, so the second space
        // carries the space highlighting.
        qo.ersetzeText(leerStart, leerEnde, "  ");  // zwei Leerzeichen, das zweite wird als Leerzeichen-Eingabe markiert
        int deltaIdx = leerEnde - leerStart - 2;
        qo.syntaxHighlighting(leerStart + 1 + deltaIdx, leerStart + 2 + deltaIdx, Farben.leerzeichen);
      }
      else {
        qo.ersetzeText(leerStart, leerEnde, " ");  // genau ein Leerzeichen vor den Eingabezeichen
        eingabe.eingabeZeichen = new HashSet<Character>();
        // Case is not folded in this branch. Every character counts as an input character, spaces
        // included.
        for (char c : zeile.toCharArray()) eingabe.eingabeZeichen.add(c);
        int leerIdx = zeile.indexOf(' ');
        if (leerIdx >= 0) {  // das Leerzeichen ist eine der Eingaben (die Verschiebung durch die Ersetzung gleicht qo aus)
          // zeile begins at leerEnde in the old coordinates, so leerEnde + leerIdx is the position
          // of the space within the line.
          qo.syntaxHighlighting(leerEnde + leerIdx, leerEnde + leerIdx + 1, Farben.leerzeichen);
          eingabe.text = zeile.substring(0, leerIdx) + "\u2591" + zeile.substring(leerIdx + 1);
        }
        else eingabe.text = zeile;
        eingabe.eingabeFloat = false;
        eingabe.eingabeZahl = false;
        eingabe.eingabeString = new String[0];
      }
    }
    else {
      String zeile = qo.getRestzeileF(Farben.eingabe);
      if (zeile.trim().length() == 0) throw new SyntaxFehler();
      // Spaces only separate characters here, so "a b" and "ab" give the same set, while text
      // keeps the spacing.
      zeile = zeile.toLowerCase(Locale.GERMAN);
      eingabe.eingabeZeichen = new HashSet<Character>();
      eingabe.eingabeFloat = false;
      eingabe.eingabeZahl = false;
      eingabe.text = zeile;
      for (char c : zeile.toCharArray()) { if (c != ' ') eingabe.eingabeZeichen.add(c); }  // Leerzeichen trennen nur die Eingabezeichen
      eingabe.eingabeString = new String[0];
    }
    if (!qo.zeilenende()) throw new SyntaxFehler();
    qo.getNeueZeile();

    return eingabe;
  }  /* Ende von public static Eingabe get(...) */


  /** Es wird geprüft, ob die gelesene Eingabe mit dieser Eingabe übereinstimmt.
   *  @param eingabeString  gelesener String ({@code null} für keinen)
   *  @param eingabeZahl  true bei gelesener Zahl
   *  @param eingabeFloat  true bei gelesener Float-Zahl
   *  @param endeDerEingabe  true beim Ende der Eingabe
   *  @return  true = Eingabe stimmt mit der gelesenen Eingabe überein */
  public boolean matches(String eingabeString, boolean eingabeZahl, boolean eingabeFloat, boolean endeDerEingabe) {
    // One match is enough. The flags are checked before the strings, and comparison is exact, so
    // the caller has to pass lowercase strings.
    if (eingabeZahl && this.eingabeZahl) return true;
    if (eingabeFloat && this.eingabeFloat) return true;
    if (endeDerEingabe && this.endeDerEingabe) return true;
    if (eingabeString != null) {
      for (String teil : this.eingabeString) { if (eingabeString.equals(teil)) return true; }
    }
    return false;
  }  /* Ende von public boolean matches(...) */

} /* Ende von public class Eingabe */
