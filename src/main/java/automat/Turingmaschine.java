/*
 * Defines the Turing machine. It saves and restores the head position along with the editor
 * contents, builds a window with the tape graphic on top and, in diagram mode, five tape buttons,
 * parses the machine text, and runs one transition per call to step. scan fills zustände and
 * texte, which step then walks through z.aktuellZustand.eingaben. step reads and writes the cell
 * under the head through z.grafikBand and keeps the run state in the Zentrale object. The first
 * saved line holds the name, a space and the head position, and erzeugeAutomat reads it back
 * through the pattern given to the constructor.
 */
package automat;

import belrivio.Ausgabe;
import belrivio.Eingabe;
import belrivio.EingabeOderPop;
import belrivio.Format;
import belrivio.NeuerZustand;
import belrivio.Quelltext;
import belrivio.SyntaxFehler;
import belrivio.Text;
import belrivio.Zustand;

import editor.Farben;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;

import main.FixedSplitPane;
import main.Main;
import main.Zentrale;

public class Turingmaschine extends Automat {
    /**
     * Single shared instance; the constructor is private, so callers reach the machine through
     * this field.
     */
    public static final Automat automat = new Turingmaschine();

    @Override
    public String getSpeichernString(Zentrale z) {
        // For example, head position 3 and input "abc" give "Turingmaschine 3\nabc\n" followed by
        // the machine text.
        return name+" "+z.bandposition+'\n'+z.editorEingabe.getText().replace("\n","")+'\n'+z.editorAutomat.getText();
    }

    @Override
    public boolean erzeugeAutomat(Zentrale z, String s) {
        int idx = s.indexOf('\n');
        if (idx>=0) {
            // The first line must match the inherited pattern as a whole; its named group position
            // supplies the head position.
            Matcher m = pattern.matcher(s.substring(0,idx));
            if (m.matches()) {
                String text = s.substring(idx+1);
                idx = text.indexOf('\n');
                // A second newline separates the input line from the machine text; without it
                // nothing is changed.
                if (idx>=0) {
                    z.editorEingabe.setEinzeilig(true);
                    z.bandposition = Integer.decode(m.group("position"));
                    z.editorEingabe.setText(text.substring(0,idx));
                    z.editorAutomat.setText(text.substring(idx+1));
                    z.setAutomat(this);
                    return true;
                }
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
        FixedSplitPane splitPaneY1 = main.getSplitPaneY1();
        FixedSplitPane splitPaneY2 = main.getSplitPaneY2();
        main.add(splitPaneY1);
        splitPaneY1.setPreferredSize(dFenster);
        // höhe is the larger of the menu height and the character height plus 6, and every button
        // is placed at a multiple of it counted from the right edge. With width 800 and höhe 20
        // the buttons start at 640, 670, 700, 740 and 770; the middle one is 40 wide and the
        // others 30, so they fill the edge without gaps.
        int höhe = Math.max(main.getMenuHeight(),zeichenHöhe+6);
        splitPaneY1.setBounds(0,main.getMenuHeight(),dFenster.width,dFenster.height);
        splitPaneY1.setTopComponent(z.grafikBand);
        splitPaneY1.setBottomComponent(splitPaneY2);
        // Only in diagram mode are the five tape buttons placed on the diagram and collected in
        // buttons.
        if (z.diagramm) {
            JButton bLinks0 = new JButton("|<");
            bLinks0.setBounds(dFenster.width-8*höhe,0,3*höhe/2,höhe);
            bLinks0.setMargin(new Insets(0,0,0,0));
            bLinks0.setBorder(BorderFactory.createEtchedBorder());
            bLinks0.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    // Ctrl held during the click is passed on as a flag, and after each button the
                    // focus returns to the input line.
                    z.grafikBand.links0((evt.getModifiers()&ActionEvent.CTRL_MASK)!=0);
                    z.editorEingabe.requestFocus();
                }
            });
            z.grafikDiagramm.add(bLinks0);
            buttons.add(bLinks0);
            JButton bLinks = new JButton("<<");
            bLinks.setBounds(dFenster.width-13*höhe/2,0,3*höhe/2,höhe);
            bLinks.setMargin(new Insets(0,0,0,0));
            bLinks.setBorder(BorderFactory.createEtchedBorder());
            // The << and >> buttons react to press and release instead of an action, so grafikBand
            // learns both when a press starts and when it ends; on release both flags are false.
            bLinks.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent evt) {
                    z.grafikBand.buttonLinks(true, (evt.getModifiers()&MouseEvent.CTRL_MASK)!=0);
                }
                @Override
                public void mouseReleased(MouseEvent evt) {
                    z.grafikBand.buttonLinks(false,false);
                    z.editorEingabe.requestFocus();
                }
            });
            z.grafikDiagramm.add(bLinks);
            buttons.add(bLinks);
            JButton bMitte = new JButton("");
            bMitte.setBounds(dFenster.width-5*höhe,0,2*höhe,höhe);
            bMitte.setMargin(new Insets(0,0,0,0));
            bMitte.setBorder(BorderFactory.createEtchedBorder());
            bMitte.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    z.grafikBand.mitte();
                    z.editorEingabe.requestFocus();
                }
            });
            z.grafikDiagramm.add(bMitte);
            buttons.add(bMitte);
            // Only the middle button is handed to grafikBand.
            z.grafikBand.registriereButton(bMitte);
            JButton bRechts = new JButton(">>");
            bRechts.setBounds(dFenster.width-3*höhe,0,3*höhe/2,höhe);
            bRechts.setMargin(new Insets(0,0,0,0));
            bRechts.setBorder(BorderFactory.createEtchedBorder());
            bRechts.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent evt) {
                    z.grafikBand.buttonRechts(true,(evt.getModifiers()&MouseEvent.CTRL_MASK)!=0);
                }
                @Override
                public void mouseReleased(MouseEvent evt) {
                    z.grafikBand.buttonRechts(false,false);
                    z.editorEingabe.requestFocus();
                }
            });
            z.grafikDiagramm.add(bRechts);
            buttons.add(bRechts);
            JButton bRechts0 = new JButton(">|");
            bRechts0.setBounds(dFenster.width-3*höhe/2,0,3*höhe/2,höhe);
            bRechts0.setMargin(new Insets(0,0,0,0));
            bRechts0.setBorder(BorderFactory.createEtchedBorder());
            bRechts0.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    z.grafikBand.rechts0((evt.getModifiers()&ActionEvent.CTRL_MASK)!=0);
                    z.editorEingabe.requestFocus();
                }
            });
            z.grafikDiagramm.add(bRechts0);
            buttons.add(bRechts0);
            splitPaneY2.setTopComponent(z.grafikDiagramm);
        } else {
            splitPaneY2.setTopComponent(z.editorAutomat);
            z.editorAutomat.setZOderNzNewLineAmEnde(true);
        }
        splitPaneY2.setBottomComponent(z.editorEingabe);
        z.editorEingabe.setEinzeilig(true);
        main.validate();
        // The top divider is fitted to the tape's character height. The second validate gives
        // splitPaneY2 its laid-out height, and the lower divider then leaves room for one input
        // line: a pane height of 400 and character height of 16 put it at 400-16-10-3 = 371.
        splitPaneY1.fixDividerLocation(z.grafikBand.getZeichenhöhe());
        main.validate();
        splitPaneY2.fixDividerLocation(splitPaneY2.getHeight()-zeichenHöhe-10-3);
        if (z.diagramm) {
            z.grafikDiagramm.bestimmeBereich();
            z.editorEingabe.requestFocus();
        } else z.editorAutomat.requestFocus();
        return splitPaneY1;
    }

    // dieser Konstruktor darf nicht public sein,
    // weil die Automaten einelementig sind

    private Turingmaschine() {
        super("Turingmaschine"," (?<position>\\d+)");
    }

    /**
     * Parses the machine text. Each non-blank line is either a Text entry or a state followed by
     * its inputs, and each input takes at most one output and a required new state. A syntax error
     * empties zustände but leaves the texte already read. The method always returns false.
     */
    @Override
    public boolean scan(Quelltext qo) {
        zustände.clear();
        texte.clear();
        qo.startSyntaxHighlighting();
        try {
            format = Format.get(qo);
            while (!qo.dokumentende()) {
                if (qo.leereZeile()) qo.getNeueZeile();
                else {
                    Text t;
                    if ((t = Text.get(qo)) != null) texte.add(t);
                    else {
                        Zustand z;
                        if ((z = Zustand.get(qo,zustände)) == null) throw new SyntaxFehler();
                        zustände.add(z);
                        Eingabe e;
                        while ((e = Eingabe.get(qo,false,false,true)) != null) {
                            z.eingaben.add(e);
                            Ausgabe a;
                            if ((a = Ausgabe.get(qo,false)) != null) e.ausgaben.add(a);
                            if ((e.neuerZustand = NeuerZustand.get(qo,true)) == null) throw new SyntaxFehler();
                        }
                    }
                }
            }
        } catch (SyntaxFehler e) {
            zustände.clear();
        }
        kontrolliereZustände(qo);
        qo.endSyntaxHighlighting();
        return false;
    }

    /**
     * Runs one transition. The symbol under the head is looked up in the current state's inputs in
     * stored order. The first input whose character set contains it writes its first output, if
     * there is one, moves the head and changes state. If no input matches, the run is finished in
     * an end state and an error otherwise.
     */
    @Override
    public boolean step(Zentrale z, boolean ignoriereBreakpoint) {

        if (z.aktuellZustand == null || z.aktuellFehler) {			// kein Zustand oder Fehler
            z.animation = false;
            return false;
        }

        z.aktuellNeuerZustand = null;

        if (z.fertig) return false;					// bereits im Endzustand

        char c = z.grafikBand.get();

        for (EingabeOderPop e : z.aktuellZustand.eingaben) {
            // The cast relies on scan storing only Eingabe objects in a Turing state.
            Eingabe eingabe = (Eingabe)e;
            if (eingabe.eingabeZeichen.contains(c)) { // Eingabe
                z.aktuellNeuerZustand = eingabe.neuerZustand;
                // A breakpoint stops before anything is written or moved, so the tape stays
                // unchanged.
                if (z.aktuellNeuerZustand.breakpoint && !ignoriereBreakpoint) {
                    z.animation = false;
                    z.aktuellStopp = true;
                    z.aktuellNeuerZustand = null;
                    return false;
                }
                if (eingabe.ausgaben.size()>0) z.grafikBand.set(eingabe.ausgaben.get(0).c);
                // rechts takes precedence over links; when neither is set the head stays where it
                // is.
                if (z.aktuellNeuerZustand.rechts) z.grafikBand.rechts();
                else if (z.aktuellNeuerZustand.links) z.grafikBand.links();
                z.aktuellZustand = z.aktuellNeuerZustand.zustand;
                z.schritte += 1;
                return true;
            }
        }
        if (z.aktuellZustand.endzustand) z.fertig = true;
        else z.aktuellFehler = true;
        return false;
    }

    @Override
    public void syntaxHighlightingEingabe(Zentrale z) {
        // Pads the input with spaces so that the head position lies inside the text, then colours
        // the head cell. For example, length 3 and bandposition 5 give deltaL 3, which pads the
        // text to length 6 so that index 5 exists.
        int länge = z.editorEingabe.getText().length();
        int deltaL = z.bandposition-länge+1;
        if (deltaL>0) {
            char[] cc = new char[deltaL];
            int n = 0;
            while (n<deltaL) cc[n++] = ' ';
            z.editorEingabe.ersetzeText(länge,0,new String(cc));
        }
        z.editorEingabe.syntaxHighlighting(0, z.bandposition,Farben.schwarz);
        z.editorEingabe.syntaxHighlighting(z.bandposition,1,Farben.bandPosition);
        z.editorEingabe.syntaxHighlighting(z.bandposition+1,länge-z.bandposition-1,Farben.schwarz);
    }

    @Override
    public void selectMenuItem(Main main) {
        main.setTuringmaschine();
    }

    @Override
    public void ctrlW(Zentrale z) {
        // Toggles the focus between the input and the automaton editor; in diagram mode it always
        // goes to the input.
        if (z.diagramm || z.editorAutomat.hasFocus()) z.editorEingabe.requestFocus();
        else z.editorAutomat.requestFocus();
    }
}
