package belrivio;

import editor.Farben;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Klasse für eine Pop-Operation ("pop:", "(pop):", "Keller leer:" oder "(Keller leer oder):").
 */
public class Pop1 extends Pop {

  public String[] texte;  // mögliche Symbole als Array
  public boolean kellerLeer;  // passt auch, wenn der Keller leer ist
  public boolean popEingabe;  // true = das oberste Kellerelement muss mit der gelesenen Eingabe übereinstimmen


  /** Liest eine Pop-Operation. In runden Klammern wird das Kellerelement nur gelesen, aber nicht gelöscht.
   *  @param qo  Zeilen- und Spaltennummer, Darstellung (später) des Programmcodes
   *  @param alsEingabeEinrücken  true = wie eine Eingabe einrücken
   *  @return  das erkannte Pop1-Objekt oder {@code null} */
  public static Pop1 get(Quelltext qo, boolean alsEingabeEinrücken) throws SyntaxFehler {
    int start = qo.getIndex();
    qo.skipspace();
    int nachStart = qo.getIndex();

    boolean kellerLeer = false, klammer = false, oder = false;

    if (qo.get0IF("(Keller", Farben.pushpop)) {  // (Keller leer oder)
      klammer = true;
      kellerLeer = true;
    }
    else if (qo.get0IF("Keller", Farben.pushpop)) kellerLeer = true;  // Keller leer
    // "Keller" must be followed by "leer". "(Keller" additionally needs "oder" and ")". So a plain
    // "Keller leer oder:" fails at the colon check.
    if (kellerLeer && (!qo.getIF("leer", Farben.pushpop) || (klammer && (!(oder = qo.getIF("oder", Farben.pushpop)) || !qo.get0F(")", Farben.pushpop))))) throw new SyntaxFehler();
    // The condition only runs for its side effects. "(pop)" is tried before "pop" and sets
    // klammer.
    if (oder || kellerLeer || (klammer = qo.getIF("(pop)", Farben.pushpop)) || qo.getIF("pop", Farben.pushpop));  // Pop-Operation erkannt
    else {
      qo.setIndex(start);
      return null;
    }    
    if (!qo.get0(":")) throw new SyntaxFehler();

    Pop1 pop = new Pop1();
    pop.elementNichtLöschen = klammer;
    pop.kellerLeer = kellerLeer;
    // For "(Keller leer oder)", the symbols are appended after "leer /". With only "Keller leer",
    // the text is "- leer -".
    pop.text0 = kellerLeer ? (oder ? "leer /" : "- leer -") : "";
    pop.popEingabe = false;

    // "Keller leer:" without "oder" reads no symbols after the colon.
    if (!oder && kellerLeer) pop.texte = new String[0];
    else {
      String text = qo.getRestzeileF(Farben.pushpop).toLowerCase(Locale.GERMAN);  // Groß- und Kleinschreibung wird nicht berücksichtigt
      if (text.length() == 0) throw new SyntaxFehler();

      // When "eingabe" stands alone, the top element has to equal the current input.
      if (text.equals("eingabe")) {
        pop.popEingabe = true;
        pop.text0 = "EINGABE";
        pop.texte = new String[0];
      }
      else {
        pop.texte = text.split(" ");  // Symbole durch Leerzeichen getrennt
        for (String teil : pop.texte) {
          // The symbols are joined with single spaces, e.g. "(Keller leer oder): A b" gives {"a",
          // "b"} and "leer / a b".
          if (pop.text0.length() > 0) pop.text0 += " ";
          pop.text0 += teil;
        }
      }
    }

    // Pop lines get 4 spaces when indented like an input, otherwise 8.
    String space = alsEingabeEinrücken ? "    " : "        ";  // Einrückung vereinheitlichen
    qo.ersetzeText(start, nachStart, space);

    if (!qo.zeilenende()) throw new SyntaxFehler();
    qo.getNeueZeile();

    return pop;
  }  /* Ende von public static Pop1 get(...) */


  /** Es wird geprüft, ob das oberste Kellerelement zu dieser Pop-Operation passt; wenn ja, wird es
   *  (außer bei {@code elementNichtLöschen}) aus dem Keller entfernt.
   *  @param keller  der aktuelle Kellerinhalt, oberstes Element an Index 0
   *  @param eingabeString  die gelesene Eingabe oder {@code null}
   *  @return  true = die Pop-Operation passt */
  public boolean matches(ArrayList<String> keller, String eingabeString) {
    // An empty stack only matches with kellerLeer, and then nothing is removed.
    if (kellerLeer && keller.isEmpty()) return true;
    if (!keller.isEmpty()) {
      if (popEingabe) {
        // With popEingabe, a null input never matches.
        if (eingabeString != null && keller.get(0).equals(eingabeString)) {  // Eingabe nicht null und stimmt mit oberstem Kellerelement überein
          if (!elementNichtLöschen) keller.remove(0);
          return true;
        }
      }
      else {
        for (String teil : texte) {
          if (keller.get(0).equals(teil)) {
            if (!elementNichtLöschen) keller.remove(0);
            return true;
          }
        }
      }
    }
    return false;
  }  /* Ende von public boolean matches(...) */

} /* Ende von public class Pop1 */
