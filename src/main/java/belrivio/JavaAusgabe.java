package belrivio;

import editor.Farben;

/**
 * Klasse für eine Java-Ausgabe ("j:").
 */
public class JavaAusgabe {

  public String text;  // vollständiger Code als String (ohne Java-Kennzeichen)


  /** Liest eine mit "j:" beginnende Zeile.
   *  @param qo  Zeilen- und Spaltennummer, Darstellung (später) des Programmcodes
   *  @return  das erkannte Java-Objekt oder {@code null} */
  public static JavaAusgabe get(Quelltext qo) throws SyntaxFehler {
    int start = qo.getIndex();
    qo.skipspace();
    int nachStart = qo.getIndex();

    if (qo.get0IF("j", Farben.ausgabe)) {
      JavaAusgabe ausgabe = new JavaAusgabe();
      if (!qo.get0(":")) throw new SyntaxFehler();
      // The rest of the line may be empty, and the whole line becomes the code.
      ausgabe.text = qo.getRestzeile();

      // Unlike Ausgabe, the indentation is removed here rather than evened out.
      qo.ersetzeText(start, nachStart, "");  // Einrückung entfernen
      if (!qo.zeilenende()) throw new SyntaxFehler();
      qo.getNeueZeile();

      return ausgabe;
    }
    qo.setIndex(start);  // es ist keine Java-Ausgabe
    return null;
  }

} /* Ende von public class JavaAusgabe */
