package automat;

import belrivio.Eingabe;
import belrivio.EingabeOderPop;
import belrivio.Format;
import belrivio.Pop;
import belrivio.Pop1;
import belrivio.Quelltext;
import belrivio.Text;
import belrivio.Zustand;

import editor.Farben;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComponent;

import main.Main;
import main.Zentrale;

/**
 * Abstrakte Basisklasse für die verschiedenen Automaten-Typen und den Assembler
 */
public abstract class Automat
{
	private final static String keinAutomat = "kein Automat";

	// Einzige Objekte vom jeweiligen Automaten.Typ
	public final static Automat[] automaten =
	{
		Assembler.automat,
		EndlicherCompilerautomat.automat,
		CompilerKellerautomat.automat,
		EndlicherAutomat.automat,
		Kellerautomat.automat,
		Turingmaschine.automat
	};

    /**
     * @param name Name
     * @return Automat mit diesem Namen
     */
	public static Automat getAutomat(String name)
	{
		for (Automat automat : automaten) if (automat.name.equals(name)) return automat;
		// An unknown name falls back to the assembler instead of returning null.
		return Assembler.automat;
	}

	/**
	 * Erzeugt den Automaten aus dem Quelltext
	 * @param z Zentrale
	 * @param s Quelltext
	 * @return true=kein Fehler
	 */
	public static boolean erzeugen(Zentrale z,String s)
	{
		// The first type in automaten whose erzeugeAutomat accepts the text wins, so the order of
		// that array matters.
		for (Automat automat : automaten) if (automat.erzeugeAutomat(z,s)) return true;
		return false;
	}
	
	//---------
	// Variable
	//---------

	// Name
	public final String name;
	// Pattern für das erste RegEx-Element nach dem Namen
	protected final Pattern pattern;
	// Zustände
	public final ArrayList<Zustand> zustände;
	// Texte
	public final ArrayList<Text> texte;
	// Buttons
	public final ArrayList<JButton> buttons;
	// terminale Synbole
	public Format format;

	// Konstruktor
	protected Automat(String name,String patternrestnachname)
	{
		this.name = name;
		// The header pattern is the name followed by the given rest. For example,
		// "Compiler-Kellermaschine" plus " (?<laengeeingabe>\\d+)" matches
		// "Compiler-Kellermaschine 12". A null rest leaves pattern null, so only types that never
		// match a header may pass null.
		pattern = patternrestnachname!=null ? Pattern.compile(name+patternrestnachname) : null;
		zustände = new ArrayList<Zustand>();
		texte = new ArrayList<Text>();
		buttons = new ArrayList<JButton>();
	}
	
	/**
	 * Resolves every target state name through a name map and stores the found state in the
	 * transition. Found names are painted black. If any name is unknown, the whole state list is
	 * emptied. With duplicate state names the last one wins.
	 */
	protected void kontrolliereZustände(Quelltext qo)
	{
	    qo.resetDeltaIdx();
	    Map<String,Zustand> mapZustände = new HashMap<String, Zustand>();
	    for (Zustand zustand : zustände) mapZustände.put(zustand.name, zustand);
	    boolean fehler = false;
	    
	    for (Zustand zustand : zustände)
	    {
	    	for (EingabeOderPop eingabeOderPop : zustand.eingaben)
	    	{
		        if (eingabeOderPop instanceof Eingabe)
		        {
		            Eingabe eingabe = (Eingabe)eingabeOderPop;
		            if (eingabe.pop.size()>0)
		            {
		            	for (Pop pop : eingabe.pop)
		            	{
				            // The assignment stores the lookup result, possibly null, in the
				            // transition before it is tested.
				            if ((pop.neuerZustand.zustand=mapZustände.get(pop.neuerZustand.name))!=null)
				            {
					            qo.syntaxHighlighting(pop.neuerZustand.pos0,pop.neuerZustand.pos1,Farben.schwarz);
					        }
				            else fehler = true;
		            	}
		            }
		            else
		            {
			            if ((eingabe.neuerZustand.zustand=mapZustände.get(eingabe.neuerZustand.name))!=null)
			            {
				            qo.syntaxHighlighting(eingabe.neuerZustand.pos0,eingabe.neuerZustand.pos1,Farben.schwarz);
				        }
			            else fehler = true;
		            }
		        }
		        else
		        {
		            Pop pop = (Pop)eingabeOderPop;
		            if ((pop.neuerZustand.zustand=mapZustände.get(pop.neuerZustand.name))!=null)
		            {
			            qo.syntaxHighlighting(pop.neuerZustand.pos0,pop.neuerZustand.pos1,Farben.schwarz);
			        }
		            else fehler = true;
		        }
	    	}
	    }
	    // An empty state list is how the scan reports an unusable automaton.
	    if (fehler) zustände.clear();
	}

	/**
	 * Erzeugt den Automaten, falls der gespeicherte Text zu diesem Automaten-Typ gehört
	 * @param z Zentrale
	 * @param s gespeicherter Text
	 * @return true=Automat erzeugt
	 */
	protected abstract boolean erzeugeAutomat(Zentrale z,String s);

	/**
	 * bereinigte Belrivio, wird gespeichert
	 * @param z Zentrale
	 * @return Beschreibung
	 */
	public abstract String getSpeichernString(Zentrale z);

	/**
	 * Einstellen der Fenster im Fenster
	 * @param main  Hauptfenster
	 * @param z  Zentrale
	 * @param dFenster  Fenstergröße
	 * @param zeichenHöhe  Zeichenhöhe
	 * @return das SplitPane
	 */
	public abstract JComponent fensterEinstellen(Main main,Zentrale z,Dimension dFenster,int zeichenHöhe);

	public void aktiviereMenuitems(Main main,Zentrale z) {}

	/**
	 * Start des Syntax highlighting für den Automaten
	 * @param qo  Quelltext
	 * @return Fehler ?
	 */
	public abstract boolean scan(Quelltext qo);

	/**
	 * Schritt (Start,Schritt,Stopp geregelt in der Zentrale
	 * @param z  Zentrale
	 * @param ignoriereBreakpoint  ignoriere ob Breakpoint gesetzt oder nicht
	 * @return ok ?
	 */
	public boolean step(Zentrale z,boolean ignoriereBreakpoint)
	{
		return false;
	}

	/**
	 * 
	 * @param z  Zentrale 
	 * @return Speichern als Automat: "automatenname\nZeichenkette im UTF-8-Format"
	 */
	public byte[] getSpeichernBytes(Zentrale z)
	{
		try
		{
			// If encoding fails, the fixed "kein Automat" text is saved in the platform encoding
			// instead.
			return getSpeichernString(z).getBytes("UTF-8");
		}	
		catch (Exception e)
		{
			return keinAutomat.getBytes();
		}
	}

	// Syntax Highlighting der Eingabe
	public void syntaxHighlightingEingabe(Zentrale z){}

	// für Speichern als Assembler-Quelltext (oder null)
	public String getAssemblerCode(Zentrale z){ return null; }

	public abstract void selectMenuItem(Main main);

	public abstract void ctrlW(Zentrale z);
	
	public void reset() {}
	
	// Java-Automat
	public String erzeugeJavaAutomat()
	{
		return null;
	}
}
