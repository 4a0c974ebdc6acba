/*
 * Describes a finite automaton as a form of the pushdown automaton it extends. It saves its input
 * and description, and parses the description into the inherited state list. Any syntax error
 * empties that list. fensterEinstellen lays out the window with a one-line input editor above
 * either the diagram or the text editor.
 */
package automat;

import belrivio.Eingabe;
import belrivio.Format;
import belrivio.NeuerZustand;
import belrivio.Quelltext;
import belrivio.SyntaxFehler;
import belrivio.Zustand;

import java.awt.Dimension;

import javax.swing.JComponent;

import main.FixedSplitPane;
import main.Main;
import main.Zentrale;

/**
 * Endlicher Automat
 */
public class EndlicherAutomat extends Kellerautomat
{
    /**
     * Single shared instance; the constructor is private, so this field is the only way to obtain
     * one.
     */
    public static Automat automat = new EndlicherAutomat();

    private EndlicherAutomat()
    {
        super("endlicher Automat");
    }   // end of EndlicherAutomat()



    /**  Erzeugt einen String mit den Informationen zur Speicherung des Automaten. */
    @Override public String getSpeichernString(Zentrale z)
    {
        // Line breaks are stripped from the input so it fits on one saved line; for input "ab",
        // line break, "cd" the result is name, line break, "abcd", line break, then the automaton
        // text.
        return name + "\n" + z.editorEingabe.getText().replace("\n", "") + "\n" + z.editorAutomat.getText();
    }   // end of getSpeichernString



    /**  Erkennt Fehler. Schreibt Daten der syntaktisch korrekten Beschreibung in Listen. */
    @Override public boolean scan(Quelltext quelltext)
    {
        // Results of an earlier scan are discarded before parsing starts.
        zustände.clear();
        quelltext.startSyntaxHighlighting();
        Zustand zustand;
        Eingabe eingabe;
        try{
            format = Format.get(quelltext);

            while(!quelltext.dokumentende()) {
                if(quelltext.leereZeile()) {
                    quelltext.getNeueZeile();
                } else {
                    // Each non-empty line must start a state; its inputs follow until Eingabe.get
                    // returns null, and every input needs a target state, otherwise the scan
                    // aborts.
                    if((zustand = Zustand.get(quelltext, zustände)) != null) {
                        zustände.add(zustand);
                        while((eingabe = Eingabe.get(quelltext, false, true, true)) != null) {
                            zustand.eingaben.add(eingabe);
                            if((eingabe.neuerZustand = NeuerZustand.get(quelltext, false)) == null) {
                                throw new SyntaxFehler();
                            }
                        }
                    } else {
                        throw new SyntaxFehler();
                    }
                }
            }
        } catch(SyntaxFehler e) {
            // A syntax error anywhere leaves no partial automaton behind.
            zustände.clear();
        }
        // Reached after success and after a syntax error alike, so highlighting is ended in both
        // cases.
        kontrolliereZustände(quelltext);
        quelltext.endSyntaxHighlighting();
        return false;
    }   // end of scan()



    /**
     * Stellt Hauptfenster für Methode ein.
     * @return Als Hauptkomponente des Fensters angezeigte Komponente.
     */
    @Override public JComponent fensterEinstellen(Main hauptfenster, Zentrale z, Dimension dFenster, int zeichenHöhe)
    {
        FixedSplitPane splitPaneY1 = hauptfenster.getSplitPaneY1();
        hauptfenster.add(splitPaneY1);
        splitPaneY1.setPreferredSize(dFenster);
        splitPaneY1.setBounds(0, hauptfenster.getMenuHeight(), dFenster.width, dFenster.height);
        hauptfenster.validate();
        splitPaneY1.setTopComponent(z.editorEingabe);
        z.editorEingabe.setEinzeilig(true);
        splitPaneY1.setBottomComponent(z.diagramm ? z.grafikDiagramm : z.editorAutomat);
        hauptfenster.validate();
        // The divider sits one text line below the top: with a character height of 16 it is fixed
        // at 29 pixels.
        splitPaneY1.fixDividerLocation(zeichenHöhe + 13);
        // In diagram mode the drawing area is measured and typing goes to the input line;
        // otherwise the automaton editor gets focus.
        if(z.diagramm) {
            z.grafikDiagramm.bestimmeBereich();
            z.editorEingabe.requestFocus();
        } else {
            z.editorAutomat.requestFocus();
        }
        return splitPaneY1;
    }   // end of fensterEinstellen



    /**  Wählt diesen Automaten in der Menüleiste aus. */
    @Override public void selectMenuItem(Main hauptfenster)
    {
        hauptfenster.setEndlicherAutomat();
    }  // end of selectMenuItem()

}   // end of class EndlicherAutomat
