/*
 * Parses a compiler pushdown machine from the automaton editor into states with input, pop, push
 * and output transitions, and feeds every parsed part to a JavaAutomat builder as it goes. step
 * then runs the machine over the input editor one token at a time. Each step takes the first
 * matching transition of the current state, writes its outputs as assembler text with numbers
 * substituted, pushes stack entries and moves to the target state. The stack is kept in keller
 * with index 0 as its top. The first step is recognised by a null z.quelltextEingabe, which resets
 * the stack and the output.
 */
package automat;

import belrivio.Ausgabe;
import belrivio.Eingabe;
import belrivio.EingabeOderPop;
import belrivio.Format;
import belrivio.JavaAusgabe;
import belrivio.NeuerZustand;
import belrivio.Pop;
import belrivio.Pop1;
import belrivio.Push;
import belrivio.Push1;
import belrivio.Quelltext;
import belrivio.SyntaxFehler;
import belrivio.Zustand;

import editor.Farben;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;

import main.C;
import main.FixedSplitPane;
import main.Main;
import main.Zentrale;

/**
 * Einzige Objekt: Compilerautomat
 */
public class CompilerKellerautomat extends Automat
{
	/**
	 * Header suffix after the name: a space and the decimal length of the saved input text, e.g.
	 * "Compiler-Kellermaschine 2".
	 */
	private static final String patternrestnachname = " (?<laengeeingabe>\\d+)";
	// RegEx für Ganzzahl
	public static final Pattern patternZahl =  Pattern.compile("(?<anfang>.*[^a-zA-Z])ZAHL(?<ende>([^a-zA-Z].*)?)",Pattern.CASE_INSENSITIVE);
	// RegEx für Float-Variable
	public static final Pattern patternFloat =  Pattern.compile("(?<anfang>.*?[^a-zA-Z])(?<minus>-?)FLOAT(?<ende>([^a-zA-Z].*)?)",Pattern.CASE_INSENSITIVE);
	public static final Automat automat = new CompilerKellerautomat();

	// Variable

	// Ausgabe
	private String ausgabeText;
	// Java-Automat
	protected JavaAutomat javaAutomat;
	// Zahl der Float-Variablen
	private int x;
	// Keller
	private ArrayList<String> keller;
	
	// Only one Object
	private CompilerKellerautomat()
	{
		super("Compiler-Kellermaschine",patternrestnachname);
	}

	/**
	 * Lets subclasses reuse the same save format and header pattern under their own name.
	 */
	protected CompilerKellerautomat(String name)
	{
		super(name,patternrestnachname);
	}
	
	// Abspeichern
	// Format: Name der Zustandsmaschine <Leerzeichen> Zahl der Zeichen der Eingabe <Zeilenumbruch> Eingabe Belrivio
	@Override
	public String getSpeichernString(Zentrale z)
	{
		// The input length lets erzeugeAutomat split the joined texts again. Input "ab" with
		// description "q0..." is saved as "Compiler-Kellermaschine 2\nabq0...".
		return name+" "+Integer.toString(z.editorEingabe.getText().length())+"\n"+z.editorEingabe.getText()+z.editorAutomat.getText();
	}

	// Erzeugen
	@Override
	public boolean erzeugeAutomat(Zentrale z,String s)
	{
	    int idx = s.indexOf('\n');
	    if (idx>=0)
		{
		    // Only the first line is matched against the header pattern. If the rest is shorter
		    // than the declared length, the method returns false, so Automat.erzeugen tries the
		    // next type.
		    Matcher m = pattern.matcher(s.substring(0,idx));
		    if (m.matches())
			{
			    int laengeeingabe = Integer.decode(m.group("laengeeingabe"));
			    String text = s.substring(idx+1);
		    	if (text.length()>=laengeeingabe)
		    	{
					z.editorEingabe.setEinzeilig(false);
					z.editorEingabe.setText(text.substring(0,laengeeingabe));
					z.editorAutomat.setText(text.substring(laengeeingabe));
					z.setAutomat(this);
					return true;
				}
			}
		}
	    return false;
	}

	// Einstellen der Fenster
	@Override
	public JComponent fensterEinstellen(Main main,Zentrale z,Dimension dFenster,int zeichenHöhe)
	{
		FixedSplitPane splitPaneX1 = main.getSplitPaneX1();
		FixedSplitPane splitPaneY1 = main.getSplitPaneY1();
		FixedSplitPane splitPaneY2 = main.getSplitPaneY2();
		
		main.add(splitPaneX1);
		splitPaneX1.setPreferredSize(dFenster);
		splitPaneX1.setBounds(0,main.getMenuHeight(),dFenster.width,dFenster.height);
		main.validate();
		// Layout: the description or diagram on the left; on the right, the input above the
		// output, which sits above the result.
		splitPaneX1.setLeftComponent(z.diagramm ? z.grafikDiagramm : z.editorAutomat);
		splitPaneX1.setRightComponent(splitPaneY1);
		splitPaneY1.setTopComponent(z.editorEingabe);
		z.editorEingabe.setEinzeilig(false);
		splitPaneY1.setBottomComponent(splitPaneY2);
		splitPaneY2.setTopComponent(z.editorAusgabe);
		splitPaneY2.setBottomComponent(z.editorErgebnis);
		main.validate();
		splitPaneX1.releaseDividerLocation();	
		main.validate();
		splitPaneY1.releaseDividerLocation();
		main.validate();
		splitPaneY2.releaseDividerLocation();
		
		// In diagram mode the description editor is not shown, so focus goes to the input instead.
		if (z.diagramm)
		{
			z.grafikDiagramm.bestimmeBereich(); 
			z.editorEingabe.requestFocus();
		}
		else
		{
			z.editorAutomat.requestFocus();
			z.editorAutomat.setZOderNzNewLineAmEnde(true);
		}
		return splitPaneX1;
}
	
	// das Scannen
	@Override
	public boolean scan(Quelltext qo)
	{
		// Each scan starts from an empty state list and a fresh JavaAutomat, so nothing from an
		// earlier parse remains.
		zustände.clear();
		qo.startSyntaxHighlighting();

		// Java-Automat vorbereiten
		javaAutomat = new JavaAutomat();

		try
		{
			format = Format.get(qo);
			while (!qo.dokumentende())
			{
				if (qo.leereZeile())
				{
					qo.getNeueZeile();
					continue;
				}

				JavaAusgabe javaAusgabe;
				if ((javaAusgabe=JavaAusgabe.get(qo))!=null)
				{
					// Java lines before the first state and those after it are told apart by the
					// isEmpty flag.
					javaAutomat.addVariableOderRückgabezeile(zustände.isEmpty(),javaAusgabe.text); // Java
					continue;
				}
				
				// Once a return line has been read, no further state may follow, so the return
				// line ends the description.
				if (javaAutomat.enthältRückgabewert()) throw new SyntaxFehler();

				Zustand zustand;
				if ((zustand=Zustand.get(qo,zustände))==null) throw new SyntaxFehler();
				zustände.add(zustand);
				javaAutomat.neuerZustand(zustand);
				
				Eingabe eingabe;
				// Reads one state's transitions until neither an input nor a pop parses.
				for (;;)
				{
					// Ein- oder Ausgabe ?
					if ((eingabe=Eingabe.get(qo,true,true,false))!=null)
					{
						zustand.eingaben.add(eingabe);
						javaAutomat.neueEingabe(eingabe);
						Pop1 pop;
						// An input may be followed by several pops, each with its own outputs,
						// pushes and target state.
						while  ((pop=Pop1.get(qo,false))!=null)
						{
							eingabe.pop.add(pop);
							javaAutomat.neuerPop(pop);
							Ausgabe ausgabe;
							for (;;)
							{
								if ((ausgabe=Ausgabe.get(qo,true))!=null)
								{
									pop.ausgaben.add(ausgabe);
									javaAutomat.neueAusgabe(eingabe,ausgabe);
								}
								else
								{
									Push1 push;
									if ((push=Push1.get(qo))==null) break;
									pop.push.add(push);
									javaAutomat.neuerPush(push);
								}
							}
							if ((pop.neuerZustand=NeuerZustand.get(qo,false))==null) throw new SyntaxFehler();
							javaAutomat.nächsterZustand(pop.neuerZustand);
						}
						// Only an input without pops carries outputs, pushes and a target itself.
						if (eingabe.pop.isEmpty())
						{
							Ausgabe ausgabe;
							for (;;)
							{
								if ((ausgabe=Ausgabe.get(qo,true))!=null)
								{
									eingabe.ausgaben.add(ausgabe);
									javaAutomat.neueAusgabe(eingabe,ausgabe);
								}
								else
								{
									Push1 push;
									if ((push=Push1.get(qo))==null) break;
									eingabe.push.add(push);
									javaAutomat.neuerPush(push);
								}
							}
							if ((eingabe.neuerZustand=NeuerZustand.get(qo,false))==null) throw new SyntaxFehler();
							javaAutomat.nächsterZustand(eingabe.neuerZustand);
						}
					}
					else
					{
						// Pop
						Pop1 pop;
						if ((pop=Pop1.get(qo,true))==null) break;
						zustand.eingaben.add(pop);
						javaAutomat.neuerPop(pop);
						Ausgabe ausgabe;
						for (;;)
						{
							if ((ausgabe=Ausgabe.get(qo,true))!=null)
							{
								javaAutomat.neueAusgabe(ausgabe);
								pop.ausgaben.add(ausgabe);
							}
							else
							{
								Push1 push;
								if ((push=Push1.get(qo))==null) break;
								javaAutomat.neuerPush(push);
								pop.push.add(push);
							}
						}
						if ((pop.neuerZustand=NeuerZustand.get(qo,false))==null) throw new SyntaxFehler();
						javaAutomat.nächsterZustand(pop.neuerZustand);
					}
				}
			}
		}
		catch (SyntaxFehler ignore)
		{
			// Any syntax error leaves no states. The method still returns false, so an error shows
			// only as an empty list.
			zustände.clear();
		}
		
	    // Resolves target names to states and empties the list if any name is unknown.
	    kontrolliereZustände(qo);

		qo.endSyntaxHighlighting();
		return false;
	}

	// Keller in "editorErgebnis" ausgeben
	private void kellerAusgeben(Zentrale z)
	{
		z.editorErgebnis.setText("");
		// Shows at most the 100 top entries, the top first.
		for (int n=0;n<100&&n<keller.size();n++)
			z.editorErgebnis.append(keller.get(n)+"\n");
	}

	@Override
	public void reset()
	{
		// Numbering of float variables restarts at _x1.
		x=0;
	}
	
	// step
	@Override
	public boolean step(Zentrale z,boolean ignoriereBreakpoint)
	{
		// bei Start, Schritt und fehlerfreiem Stopp
		if (z.aktuellZustand==null||z.aktuellFehler) {  z.animation=false; return false; }
			
		// neuer Zustand löschen
		z.aktuellNeuerZustand = null;
			
		// After acceptance, further steps do nothing.
		if (z.fertig) return false;
		
		if (z.quelltextEingabe==null)
		{
			z.quelltextEingabe = new Quelltext(z.editorEingabe);
			keller = new ArrayList<String>();
			z.editorAusgabe.setText("");
			kellerAusgeben(z);
			ausgabeText = "";
		}

		// Pfad nach einer passenden Eingabetransition oder einer passenden Kellertransition, gegebenenfalls mit Ausgabe
		int idx = z.quelltextEingabe.getIndex();
		
		boolean ende = false;
		// NaN marks "no number read"; both values stay NaN at the end of input.
		double eingabeZahl = Double.NaN;
		double eingabeFloat = Double.NaN;
		String eingabeString = null;
		
		// 0. Dokumentende
		while (z.quelltextEingabe.zeilenende())
		{
			// Skips line ends; ende is set only when no further line exists.
			if (!z.quelltextEingabe.getNeueZeile())
			{
				ende = true;
				break;
			}
		}
		if (!ende)
		{
			z.quelltextEingabe.skipspace();
			// 1. float
			if (z.quelltextEingabe.isDigit())
			{
				// A whole number up to Integer.MAX_VALUE also counts as an integer: "7" sets both
				// values, while "2.5" sets only eingabeFloat.
				if (!Double.isNaN(eingabeFloat=z.quelltextEingabe.getZahl(false))&&eingabeFloat==Math.floor(eingabeFloat)&&eingabeFloat<=Integer.MAX_VALUE)
				{
					eingabeZahl = eingabeFloat;
				}
			}
			// 2. String
			if (Double.isNaN(eingabeFloat))
			{
				// Names are lowercased, so matching ignores case; any other character is taken
				// singly.
				if (z.quelltextEingabe.isNameStart())
				{
					eingabeString = z.quelltextEingabe.getName0().toLowerCase(Locale.GERMAN);
				}
				else
				{
					eingabeString = Character.toString(z.quelltextEingabe.getChar0());
				}
			}
		}
		
		// Keeps the original end flag for matching, because a matching pop resets ende.
		final boolean endeDerEingabe = ende;
		EingabeOderPop eingabeOderPop = null;
		boolean eingabeNichtLöschen = false;
		// Default pushed text when a pop without input pushes the input.
		String eingabeText = "EINGABE";
		// The stack is copied before any matching changes it.
		ArrayList<String> kellerVorher = new ArrayList<String>(keller);	// für den Breakpoint
		
		// Transitions are tried in their declared order, and the first match wins.
		eingabenSchleife: for (EingabeOderPop eOp : z.aktuellZustand.eingaben)
		{
	        if (eOp instanceof Pop1)
			{
					// A pop without input consumes nothing: the index is restored and the numbers
					// are cleared so no substitution happens.
					if (((Pop1)eOp).matches(keller,null))
					{
						kellerAusgeben(z);
						eingabeOderPop = eOp;
						eingabeFloat = Double.NaN;
						eingabeZahl = Double.NaN;
						z.quelltextEingabe.setIndex(idx);
						ende = false;
						break;
					}
			}
	        else
			if (eOp instanceof Eingabe)
			{
	            Eingabe eingabe = (Eingabe)eOp;
	            if (eingabe.matches(eingabeString,!Double.isNaN(eingabeZahl),!Double.isNaN(eingabeFloat),endeDerEingabe))
	            {
		            if (eingabe.pop.size()>0)
		            {
		            	for (Pop pop : eingabe.pop)
		            	{
		    		        // The first pop matching both stack and token wins; if none matches,
		    		        // the search moves to the state's next transition.
		    		        if (((Pop1)pop).matches(keller,eingabeString))
		    		        {
		    		        	kellerAusgeben(z);
		    		        	eingabeOderPop = pop;
		    					eingabeNichtLöschen = eingabe.elementNichtLöschen;
		    					eingabeText = eingabeString;
		    		        	break eingabenSchleife;
		            			}
		            	}
		            }
		            else
		            {
		            	eingabeOderPop = eingabe;
						eingabeNichtLöschen = eingabe.elementNichtLöschen;
						eingabeText = eingabeString;
						break;
		            }
		        }
	        }
		}

		if (eingabeOderPop!=null)
		{
			// Breakpoint mit Anhalten auf dem Automaten ?
			if (eingabeOderPop.neuerZustand.breakpoint&&!ignoriereBreakpoint)
			{
				keller = kellerVorher;	// gelöschtes Kellerelement zurücklegen
				kellerAusgeben(z);
				z.quelltextEingabe.setIndex(idx);
				z.animation=false;
				z.aktuellStopp=true;
				z.aktuellNeuerZustand=null;
				return false;
			}
			
			// Neuer Zustand
			z.aktuellNeuerZustand = eingabeOderPop.neuerZustand;
			
			// Ausgabe
			for (Ausgabe ausgabe : eingabeOderPop.ausgaben)
			{
				// Further outputs are skipped once the text exceeds 32767 characters.
				if (ausgabeText.length()>32767) break; // Maximallänge für die Ausgabe wird überschritten
				if (!ausgabe.java)
				{
					String text = ausgabe.text;
					Matcher m;
					// Replaces every ZAHL preceded by a non-letter, ignoring case; "mov eax, ZAHL"
					// with input 7 gives "mov eax, 7".
					if (!Double.isNaN(eingabeZahl))
					{
						// Zahl
						while ((m=patternZahl.matcher(text)).matches())
							text = m.group("anfang")+Integer.toString((int)eingabeZahl)+m.group("ende");
					}
					boolean floatstern = false;
					if (!Double.isNaN(eingabeFloat))
					{
						// Starred outputs take the float literally. Otherwise the first FLOAT
						// becomes a new variable: "fld -FLOAT" with 2.5 yields the code "fld qword
						// ptr [_x1]" and the data line "_x1  qword  -2.5".
						if (ausgabe.stern)
						{
							// Float
							while ((m=patternFloat.matcher(text)).matches())
								text = m.group("anfang")+m.group("minus")+Double.toString(eingabeFloat)+m.group("ende");

						}
						else
						if ((m=patternFloat.matcher(text)).matches())
						{
							// Variable anlegen
							x++;
							String text2 = m.group("anfang")+"qword ptr [_x"+x+"]"+m.group("ende");
							// Ersetzung
							Matcher m2;
							while ((m2=patternFloat.matcher(text2)).matches())
								text2 = m2.group("anfang")+m2.group("minus")+Double.toString(eingabeFloat)+m2.group("ende");
							if (!ausgabe.java) ausgabeText += text2+"\n";
							text = "_x"+(x<10 ? x+" " : x)+" qword  "+m.group("minus")+Double.toString(eingabeFloat);
							floatstern = true;
						}
					}
					// Beginne oder erweitere Data-Bereich
					if (ausgabe.stern||floatstern)
					{
						// Splits the existing output into data and code so the new data line joins
						// the data section. Without a match, new sections are wrapped around the
						// whole text.
						m = C.patternDataCode.matcher(ausgabeText);
						if (m.matches())
							ausgabeText = "section .data\n"+m.group("data")+text+"\n\nsection .text\n"+m.group("code");
						else
							ausgabeText = "section .data\n"+text+"\n\nsection .text\n"+ausgabeText;
					}
					else ausgabeText += text+"\n";
				}
				z.editorAusgabe.setText(ausgabeText);
				z.editorAusgabe.cursorAnsEnde();
			}

			// Push-Kellerelemente
			for (Push push : eingabeOderPop.push)
			{
				// Pushes go to index 0, the top; at 1001 entries the bottom one is dropped.
				keller.add(0,((Push1)push).pushEingabe ? eingabeText : push.text1);
				if (keller.size()>1000) keller.remove(1000); // Maximum 1000 Elemente
				kellerAusgeben(z);
			}
			// Eingabe
			if (eingabeNichtLöschen)
			{
				// Resets the index so the same token is read again on the next step.
				z.quelltextEingabe.setIndex(idx);
			}
			else
			{
				z.quelltextEingabe.skipspace();
				// Marks the consumed token and the following spaces as accepted.
				z.quelltextEingabe.syntaxHighlighting(idx,z.quelltextEingabe.getIndex(),Farben.eingabeOk);
			}
			// The target was resolved to a state by kontrolliereZustände during scan.
			z.aktuellZustand = z.aktuellNeuerZustand.zustand;
			z.schritte++;
			return true;
		}

		// With no transition at the end, the input is accepted only in a final state with an empty
		// stack.
		if (ende)
		{
			// akzeptiert ?
			if (z.aktuellZustand.endzustand&&keller.size()<=0)
			{
				z.fertig=true;
			}
			else z.aktuellFehler = true;
			return false;
		}
		
		// Marks the rest of the input from the failed token as an error and keeps the index there.
		z.quelltextEingabe.syntaxHighlighting(idx,z.quelltextEingabe.src.length,Farben.eingabeFehler);
        z.quelltextEingabe.setIndex(idx);
		z.aktuellFehler=true;
		return false;
	}

	// Syntax Highlighting der Eingabe
	@Override
	public void syntaxHighlightingEingabe(Zentrale z)
	{
		// Before the first step there is no Quelltext yet, so the editor highlights itself.
		if (z.quelltextEingabe!=null)
		{
			z.quelltextEingabe.syntaxHighlighting(0,z.quelltextEingabe.getIndex(),Farben.eingabeOk);
			z.quelltextEingabe.syntaxHighlighting(z.quelltextEingabe.getIndex(),z.quelltextEingabe.src.length,z.aktuellFehler ? Farben.eingabeFehler : Farben.schwarz);			
		}
		// beim Start
		else z.editorEingabe.syntaxHighlighting();	
	}

	// für Speichern als Assembler-Quelltext
	@Override
	public String getAssemblerCode(Zentrale z)
	{
		// Saves the generated output, not the description.
		return z.editorAusgabe.getText();
	}
	
	@Override
	public void selectMenuItem(Main main)
	{
		main.setCompilerKeller();		
	}

	@Override
	public String erzeugeJavaAutomat()
	{
		// Without states after scan there is nothing to convert.
		return zustände.isEmpty() ? null : javaAutomat.erzeugeJavaAutomat();
	}

	@Override
	public void ctrlW(Zentrale z)
	{
		// Switches focus between the description and the input; in diagram mode it always goes to
		// the input.
		if (!z.diagramm&&!z.editorAutomat.hasFocus()) z.editorAutomat.requestFocus();
		else z.editorEingabe.requestFocus();
	}
}
