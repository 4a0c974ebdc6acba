/*
 * Defines the pushdown automaton. It saves and restores the editor contents, arranges the window
 * panes, parses the automaton text into states, and runs one transition per call to step. scan
 * must fill zustände before step can walk z.aktuellZustand.eingaben, which scan builds from
 * Eingabe, Pop2, Push2 and NeuerZustand parts. step keeps the run state in the Zentrale object
 * (current state, error, stop and finished flags, step count) and moves symbols on and off the
 * stack graphic z.grafikKeller. The saved text has three parts, the name line, the single-line
 * input and the automaton text, and erzeugeAutomat splits it back into these.
 */
package automat;

import belrivio.Eingabe;
import belrivio.EingabeOderPop;
import belrivio.Format;
import belrivio.NeuerZustand;
import belrivio.Pop;
import belrivio.Pop1;
import belrivio.Pop2;
import belrivio.Push;
import belrivio.Push2;
import belrivio.Quelltext;
import belrivio.SyntaxFehler;
import belrivio.Zustand;

import editor.Farben;

import java.awt.Dimension;

import javax.swing.JComponent;

import main.FixedSplitPane;
import main.Main;
import main.Zentrale;

public class Kellerautomat extends Automat {
    /**
     * Single shared instance; the constructors are not public, so callers reach the automaton
     * through this field.
     */
    public static final Automat automat = new Kellerautomat();

    @Override
    public String getSpeichernString(Zentrale z) {
        // Newlines are stripped from the input so that it stays on the second line, because
        // erzeugeAutomat splits at the first newline after the name. For example, input "ab" gives
        // "Kellermaschine\nab\n" followed by the automaton text.
        return name+'\n'+z.editorEingabe.getText().replace("\n","")+'\n'+z.editorAutomat.getText();
    }

    @Override
    public boolean erzeugeAutomat(Zentrale z, String inhalt) {
        // Only text whose first line is exactly this automaton's name is accepted; otherwise false
        // is returned and the editors are left untouched.
        if (inhalt.startsWith(name+'\n')) {
            String text = inhalt.substring(name.length()+1);
            int idx = text.indexOf('\n');
            // Without a second newline there is no automaton part, so nothing is loaded.
            if (idx>=0) {
                z.editorEingabe.setEinzeilig(true);
                z.editorEingabe.setText(text.substring(0,idx));
                z.editorAutomat.setText(text.substring(idx+1));
                z.setAutomat(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public void aktiviereMenuitems(Main main, Zentrale z) {
        main.enableComiler(false,false);
    }

    @Override
    public JComponent fensterEinstellen(Main main, Zentrale z, Dimension dFenster, int zeichenHöhe) {
        // splitPaneX1 gets the input and automaton column on the left and the stack graphic on the
        // right; splitPaneY1 stacks the input line above the automaton editor or diagram.
        FixedSplitPane splitPaneX1 = main.getSplitPaneX1();
        main.getSplitPaneX2();
        FixedSplitPane splitPaneY1 = main.getSplitPaneY1();
        main.getSplitPaneY2();
        main.add(splitPaneX1);
        splitPaneX1.setPreferredSize(dFenster);
        // The pane is placed below the menu bar and fills the given window size.
        splitPaneX1.setBounds(0,main.getMenuHeight(),dFenster.width,dFenster.height);
        main.validate();
        splitPaneX1.setLeftComponent(splitPaneY1);
        splitPaneX1.setRightComponent(z.grafikKeller);
        splitPaneY1.setTopComponent(z.editorEingabe);
        z.editorEingabe.setEinzeilig(true);
        splitPaneY1.setBottomComponent(z.diagramm ? z.grafikDiagramm : z.editorAutomat);
        main.validate();
        // The horizontal divider is released only after both sides are set. The vertical divider
        // is then fixed just below the input line: with a character height of 16 it sits at
        // 16+10+3 = 29.
        splitPaneX1.releaseDividerLocation();
        main.validate();
        splitPaneY1.fixDividerLocation(zeichenHöhe + 10 + 3);
        // In diagram mode the focus goes to the input line; otherwise it goes to the automaton
        // editor, which also gets its newline-at-end setting switched on.
        if (z.diagramm) {
            z.grafikDiagramm.bestimmeBereich();
            z.editorEingabe.requestFocus();
        } else {
            z.editorAutomat.requestFocus();
            z.editorAutomat.setZOderNzNewLineAmEnde(true);
        }
        return splitPaneX1;
    }

    // diese Konstruktoren dürfen nicht public sein,
    // weil die Automaten einelementig sind

    private Kellerautomat() {
        super("Kellermaschine",null);
    }

    protected Kellerautomat(String name) {
        super(name,null);
    }

    /**
     * Parses the automaton text state by state. A syntax error empties zustände, so a faulty text
     * leaves no states instead of a partial set. kontrolliereZustände and the end of highlighting
     * run in both cases, and the method returns false either way.
     */
    @Override
    public boolean scan(Quelltext qo) {
        zustände.clear();
        qo.startSyntaxHighlighting();
        try {
            // The format header is read before the first state.
            format = Format.get(qo);
            while (!qo.dokumentende()) {
                // Blank lines are skipped; every other line must start with a state.
                if (qo.leereZeile()) qo.getNeueZeile();
                else {
                    Zustand z;
                    if ((z = Zustand.get(qo,zustände)) == null) throw new SyntaxFehler();
                    zustände.add(z);
                    // Eingaben und Pops dürfen sich abwechseln
                    while (true) {
                        Eingabe e;
                        // An input may be followed by any number of pops, each with its own pushes
                        // and a required new state. Only an input without pops takes its pushes
                        // and new state directly. A missing new state is a syntax error.
                        while ((e = Eingabe.get(qo,false,true,true)) != null) {
                            z.eingaben.add(e);
                            Pop2 p;
                            while ((p = Pop2.get(qo,false)) != null) {
                                e.pop.add(p);
                                Push2 s;
                                while ((s = Push2.get(qo)) != null) p.push.add(s);
                                if ((p.neuerZustand = NeuerZustand.get(qo,false)) == null) throw new SyntaxFehler();
                            }
                            if (e.pop.isEmpty()) {
                                Push2 s;
                                while ((s = Push2.get(qo)) != null) e.push.add(s);
                                if ((e.neuerZustand = NeuerZustand.get(qo,false)) == null) throw new SyntaxFehler();
                            }
                        }
                        Pop2 p;
                        // Pop2.get with true reads a pop that stands in the state without a
                        // preceding input. When none follows, the state is complete and the outer
                        // loop continues with the next line.
                        if ((p = Pop2.get(qo,true)) == null) break;
                        z.eingaben.add(p);
                        Push2 s;
                        while ((s = Push2.get(qo)) != null) p.push.add(s);
                        if ((p.neuerZustand = NeuerZustand.get(qo,false)) == null) throw new SyntaxFehler();
                    }
                }
            }
        } catch (SyntaxFehler e) {
            // Clearing here keeps a half-parsed state list from reaching step.
            zustände.clear();
        }
        kontrolliereZustände(qo);
        qo.endSyntaxHighlighting();
        return false;
    }

    /**
     * Performs one transition and returns true only if one was taken. It returns false when there
     * is no state, an error, a finished run or a breakpoint, and when nothing matches, in which
     * case fertig or aktuellFehler is set.
     */
    @Override
    public boolean step(Zentrale z, boolean ignoriereBreakpoint) {

        if (z.aktuellZustand == null || z.aktuellFehler) {			// kein Zustand oder Fehler
            z.animation = false;
            return false;
        }

        // Cleared first so that a stop or failure leaves no pending target state.
        z.aktuellNeuerZustand = null;

        if (z.fertig) return false;					// bereits im Endzustand

        // On the first step the input editor is wrapped in a Quelltext, and the output and stack
        // are reset. Later steps reuse that Quelltext, so the read position carries over between
        // steps.
        if (z.quelltextEingabe == null) {				// Ersteingabe
            z.quelltextEingabe = new Quelltext(z.editorEingabe);
            z.editorAusgabe.setText("");
            z.grafikKeller.clear();
        }

        // idx is the read position before this step; it is restored whenever the character must
        // not count as consumed.
        int idx = z.quelltextEingabe.getIndex();

        char c = z.quelltextEingabe.getChar0();		// wobei Zeilenvorschub als Null gelesen wird

        if (c=='\n') c=0;

        // endeDerEingabe keeps the original end-of-input flag for matching, while ende can still
        // be cleared below.
        boolean ende = c==0,
                endeDerEingabe = ende,
                eingabeNichtLöschen = false;

        EingabeOderPop einPop = null;

        // Entries are tried in the order scan stored them, and the first match wins. A Pop2
        // directly in the state tests only the stack. An Eingabe matches either end of input, when
        // it is marked for that, or a non-zero character in its set. For an input with pops, the
        // first pop whose stack test succeeds is taken and the labelled break leaves both loops;
        // if none succeeds, the search goes on with the next entry.
        eingabeSuche:
        for (EingabeOderPop eOp : z.aktuellZustand.eingaben) {
            if (eOp instanceof Pop2) {
                Pop2 pop = (Pop2)eOp;
                // When elementNichtLöschen is not set, the matched elements count as removed,
                // which is why the breakpoint branch below pushes them back.
                if (z.grafikKeller.get(pop.kellerLeer,pop.text1,pop.text2,pop.elementNichtLöschen)) {
                    // Resets the read position so that a stack-only transition consumes no input.
                    z.quelltextEingabe.setIndex(idx);
                    ende = false;
                    einPop = pop;
                    break;
                }
            } else if (eOp instanceof Eingabe) {
                Eingabe eingabe = (Eingabe)eOp;
                if (eingabe.endeDerEingabe ? endeDerEingabe : c!=0 && eingabe.eingabeZeichen.contains(c)) {
                    if (eingabe.pop.size()>0) {
                        for (Pop p : eingabe.pop) {
                            Pop2 pop = (Pop2) p;
                            if (z.grafikKeller.get(pop.kellerLeer, pop.text1, pop.text2, pop.elementNichtLöschen)) {
                                einPop = p;
                                eingabeNichtLöschen = eingabe.elementNichtLöschen;
                                break eingabeSuche;
                            }
                        }
                    } else {
                        einPop = eingabe;
                        eingabeNichtLöschen = eingabe.elementNichtLöschen;
                        break;
                    }
                }
            }
        }

        if (einPop!=null) {
            // At a breakpoint that is not ignored, the step is undone: popped elements go back on
            // the stack, the read position is reset, and aktuellStopp halts the run without taking
            // the transition.
            if (einPop.neuerZustand.breakpoint && !ignoriereBreakpoint) {
                if (einPop instanceof Pop2 && !((Pop2)einPop).elementNichtLöschen) {	// gelöschte Kellerelemente zurücklegen
                    Pop2 pop = (Pop2)einPop;
                    if (pop.text1!=null) z.grafikKeller.add1(pop.text1);
                    if (pop.text2!=null) z.grafikKeller.add2(pop.text2);
                }
                z.quelltextEingabe.setIndex(idx);
                z.animation = false;
                z.aktuellStopp = true;
                z.aktuellNeuerZustand = null;
                return false;
            }
            z.aktuellNeuerZustand = einPop.neuerZustand;
            // Pushes are applied in list order, and for each push text1 is added before text2.
            for (Push p : einPop.push) {
                Push2 s = (Push2)p;
                if (s.text1!=null) z.grafikKeller.add1(s.text1);
                if (s.text2!=null) z.grafikKeller.add2(s.text2);
            }
            // An input marked elementNichtLöschen is only looked at, not consumed; otherwise the
            // consumed range is coloured as accepted.
            if (eingabeNichtLöschen) z.quelltextEingabe.setIndex(idx);
            else z.quelltextEingabe.syntaxHighlighting(idx,z.quelltextEingabe.getIndex(),Farben.eingabeOk);
            z.aktuellZustand = z.aktuellNeuerZustand.zustand;
            z.schritte += 1;
            return true;
        } else if (ende) {	// Endeingabe und kein Übergang gefunden ?
            // When no transition exists at end of input, the run succeeds only in an end state
            // whose stack passes get(3,null,null,false); in every other case it is an error.
            if (z.aktuellZustand.endzustand && z.grafikKeller.get(3,null,null,false)) z.fertig = true;
            else z.aktuellFehler = true; // Fehler, weil kein Endzustand oder Keller nicht leer ist
            return false;
        } else {
            // Any other character without a transition colours everything from idx to the end as
            // an error, and the read position is put back there.
            z.quelltextEingabe.syntaxHighlighting(idx,z.quelltextEingabe.src.length,Farben.eingabeFehler);
            z.quelltextEingabe.setIndex(idx);
            z.aktuellFehler = true;
            return false;
        }
    }

    @Override
    public void syntaxHighlightingEingabe(Zentrale z) {
        // During a run the consumed part is coloured as accepted and the rest is coloured as error
        // or black, depending on aktuellFehler. Before the first step the editor's own
        // highlighting is used.
        if (z.quelltextEingabe!=null) {
            z.quelltextEingabe.syntaxHighlighting(0,z.quelltextEingabe.getIndex(),Farben.eingabeOk);
            z.quelltextEingabe.syntaxHighlighting(z.quelltextEingabe.getIndex(),z.quelltextEingabe.src.length,z.aktuellFehler ? Farben.eingabeFehler : Farben.schwarz);
        } else z.editorEingabe.syntaxHighlighting();
    }

    @Override
    public void selectMenuItem(Main main) {
        main.setKellerautmat();
    }

    @Override
    public void ctrlW(Zentrale z) {
        // Toggles the focus between the input and the automaton editor; in diagram mode it always
        // goes to the input.
        if (z.diagramm || z.editorAutomat.hasFocus()) z.editorEingabe.requestFocus();
        else z.editorAutomat.requestFocus();
    }
}
