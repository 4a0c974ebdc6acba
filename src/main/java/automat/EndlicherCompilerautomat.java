/*
 * Finite automaton that checks its description and also turns it into Java source through a fresh
 * JavaAutomat on every scan. Java lines before the first state become variable declarations, and
 * those after it become return lines. Once a return line exists, no further state or transition
 * may follow. Each input may carry outputs, which reach the generator in reading order.
 */
package automat;

import belrivio.Ausgabe;
import belrivio.Eingabe;
import belrivio.Format;
import belrivio.JavaAusgabe;
import belrivio.NeuerZustand;
import belrivio.Quelltext;
import belrivio.SyntaxFehler;
import belrivio.Zustand;

import main.Main;
import main.Zentrale;

/**
 * Endlicher Compiler-Automat
 */
public class EndlicherCompilerautomat extends CompilerKellerautomat
{
    /**
     * Single shared instance behind a private constructor.
     */
    public static Automat automat = new EndlicherCompilerautomat();

    private EndlicherCompilerautomat()
    {
        super("endlicher Compiler-Automat");
    }   // end of EndlicherCompilerautomat()



    /**  Erzeugt einen String mit den Informationen zur Speicherung des Automaten. */
    @Override public String getSpeichernString(Zentrale z)
    {
        // The input keeps its line breaks, so its length is written first to mark where it ends
        // and the automaton text starts; for input "1+2" the result is name, a space, 3, a line
        // break, "1+2", then the automaton text.
        return name + " " + z.editorEingabe.getText().length() + "\n" + z.editorEingabe.getText() + z.editorAutomat.getText();
    }   // end of getSpeichernString



    /**  Erkennt Fehler. Schreibt Daten der syntaktisch korrekten Beschreibung in Listen. */
    @Override public boolean scan(Quelltext quelltext)
    {
        zustände.clear();
        quelltext.startSyntaxHighlighting();
        JavaAusgabe javaAusgabe;
        Zustand zustand;
        Eingabe eingabe;
        Ausgabe ausgabe;
        // Replaced on every scan, so generated code never carries parts of an earlier description.
        javaAutomat = new JavaAutomat();
        try{
            format = Format.get(quelltext);

            while(!quelltext.dokumentende()) {
                if(quelltext.leereZeile()) {
                    quelltext.getNeueZeile();
                } else if((javaAusgabe = JavaAusgabe.get(quelltext)) != null) {
                    // The flag is true only while no state has been read, which decides between a
                    // declaration and a return line.
                    javaAutomat.addVariableOderRückgabezeile(zustände.isEmpty(), javaAusgabe.text);
                } else if(!javaAutomat.enthältRückgabewert()) {
                    if((zustand = Zustand.get(quelltext, zustände)) != null) {
                        zustände.add(zustand);
                        javaAutomat.neuerZustand(zustand);
                        while((eingabe = Eingabe.get(quelltext, true, true, false)) != null) {
                            zustand.eingaben.add(eingabe);
                            javaAutomat.neueEingabe(eingabe);
                            while((ausgabe = Ausgabe.get(quelltext, true)) != null) {
                                eingabe.ausgaben.add(ausgabe);
                                javaAutomat.neueAusgabe(eingabe, ausgabe);
                            }
                            if((eingabe.neuerZustand = NeuerZustand.get(quelltext, false)) == null) {
                                throw new SyntaxFehler();
                            } else {
                                // The generator's state change is written only after the target
                                // state parsed successfully.
                                javaAutomat.nächsterZustand(eingabe.neuerZustand);
                            }
                        }
                    } else {
                        throw new SyntaxFehler();
                    }
                } else {
                    throw new SyntaxFehler();
                }
            }
        } catch(SyntaxFehler e) {
            zustände.clear();
        }

        kontrolliereZustände(quelltext);
        quelltext.endSyntaxHighlighting();
        return false;
    }   // end of scan()



    /**  Wählt diesen Automaten in der Menüleiste aus. */
    @Override public void selectMenuItem(Main hauptfenster)
    {
        hauptfenster.setCompilerEndlich();
    }  // end of selectMenuItem



}   // end of class EndlicherCompilerautomat
