package belrivio;

import editor.Farben;

/**
 * Klasse für eine Ausgabe bei einem Zustandsübergang (direkte Ausgabe eines Zeichens, String-Ausgabe oder Java-Code).
 */
public class Ausgabe {

  public String text;  // bei Java und String: Rest der Zeile; sonst das Zeichen als String (Leerzeichen als '\u2591')
  public char c;  // auszugebendes Zeichen (evtl. Leerzeichen), '\0' bei Java und String
  public boolean stern;  // nicht bei Java: true = mit Sternsymbol angegeben ("a*:")
  public boolean java;  // true = Ausgabe in Java-Code ("j:")


  /** Als Ausgabe sind "a", "a*" oder "j", jeweils gefolgt von einem Doppelpunkt, erlaubt.
   *  @param qo  Zeilen- und Spaltennummer, Darstellung (später) des Programmcodes
   *  @param stringAusgabe  true = einzulesen ist der Rest der Zeile (kann auch leer sein), sonst genau ein Zeichen
   *  @return  das erkannte Ausgabe-Objekt oder {@code null}*/
  public static Ausgabe get(Quelltext qo, boolean stringAusgabe) throws SyntaxFehler {
    // start is taken before the leading whitespace, so a failed match can put the index back to
    // exactly where the caller left it.
    int start = qo.getIndex();
    qo.skipspace();
    int nachStart = qo.getIndex();

    boolean istJava;
    if (!(istJava = qo.get0IF("j", Farben.ausgabe)) && !qo.get0IF("a", Farben.ausgabe)) {
      qo.setIndex(start);  // es ist keine Ausgabe
      return null;
    }
    Ausgabe ausgabe = new Ausgabe();
    ausgabe.java = istJava;
    // The star is only read after "a". For "j", "j*:" leaves the star in place, and the colon
    // check then throws.
    ausgabe.stern = !istJava && qo.get0IF("*", Farben.ausgabe);
    if (!qo.get0(":")) throw new SyntaxFehler();

    int leerStart = -1, leerEnde = -1;
    if (stringAusgabe) {
      ausgabe.text = qo.getRestzeile();  // es darf auch leer sein
      ausgabe.c = '\0';
    }
    else {
      leerStart = qo.getIndex();
      qo.skipspace();
      leerEnde = qo.getIndex();
      ausgabe.c = qo.zeilenende() ? ' ' : qo.getChar0();  // am Zeilenende ist das Leerzeichen gemeint
      ausgabe.text = ausgabe.c == ' ' ? "\u2591" : Character.toString(ausgabe.c);  // Zeichen als String, bei Leerzeichen Schattierungszeichen statt Leerzeichen
    }
    // There are 17 spaces for "a*:" and 18 for "a:", so the character after the colon always lands
    // in the same column (17 + 3 = 18 + 2 = 20).
    qo.ersetzeText(start, nachStart, ausgabe.stern ? "                 " : "                  ");  // Einrückung vereinheitlichen

    if (leerEnde >= 0) {  // nicht bei Java und String
      if (ausgabe.c == ' ') {
        qo.ersetzeText(leerStart, leerEnde, "  ");  // zwei Leerzeichen, das zweite wird als Leerzeichen-Eingabe markiert
        // leerStart + 1 + deltaIdx equals leerEnde - 1, so the range covers the last character of
        // the old gap, which becomes the second space. For example, a gap of 5 gives deltaIdx 3.
        int deltaIdx = leerEnde - leerStart - 2;
        qo.syntaxHighlighting(leerStart + 1 + deltaIdx, leerStart + 2 + deltaIdx, Farben.leerzeichen);
      }
      else qo.ersetzeText(leerStart, leerEnde, " ");  // genau ein Leerzeichen vor dem Zeichen
    }
    // Only one character may follow the colon. Anything after it on the line is a syntax error.
    if (!qo.zeilenende()) throw new SyntaxFehler();
    qo.getNeueZeile();

    return ausgabe;
  }

} /* Ende von public class Ausgabe */
