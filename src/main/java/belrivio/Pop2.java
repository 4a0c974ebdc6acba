package belrivio;

import editor.Farben;

import java.util.Locale;

/**
 * Funktionsweise von get: Siehe Push1.get.
 */
public class Pop2 extends Pop {
	/** 0 == keine Abfrage, -1 == Keller:leer, 1 == Keller1:leer, 2 == Keller2:leer, 3 == Keller12:leer */
	public int kellerLeer;
	/** -1 == Element im Keller lesen, 0 == kein Element lesen, 1 == Elemente in Keller1 lesen, 2 == Elemente in Keller2 lesen, 3 == Elemente in Keller1 und Keller2 lesen */
	public int nummer;
	/** Enthält Platzhalter zum Finden des Elements 1. */
	public String text1;
	/** Enthält Platzhalter zum Finden des Elements 2. */
	public String text2;
	
	/**
	 * Falls ein Pop gefunden wird, wird die Einrückung ersetzt und ein Pop2 erzeugt.
	 * Falls kein Pop gefunden wird, bleibt quelltext unverändert.
	 */
	public static Pop2 get(Quelltext quelltext, boolean alsEingabeEinrücken) throws SyntaxFehler {
		int idx0 = quelltext.getIndex();
		quelltext.skipspace();
		int idx1 = quelltext.getIndex();
		int kellerLeer = 0;
		// "Keller" cannot swallow "Keller1" or "Keller12", because get0I rejects a match that is
		// followed by a name character. So the order of these tests does not matter.
		if( quelltext.get0IF("Keller", Farben.pushpop) )
			kellerLeer = -1;
		else if( quelltext.get0IF("Keller1", Farben.pushpop) )
			kellerLeer = 1;
		else if( quelltext.get0IF("Keller2", Farben.pushpop) )
			kellerLeer = 2;
		else if( quelltext.get0IF("Keller12", Farben.pushpop) )
			kellerLeer = 3;
		if( kellerLeer != 0 ) {
			// Every "Keller…" form must be followed by "leer". Spaces before it are allowed, a
			// colon is not.
			if( !quelltext.getIF("leer", Farben.pushpop) )
				throw new SyntaxFehler();
		}
		int idx2 = quelltext.getIndex();
		int nummer = 0;
		
		boolean klammer = false;
		// The parenthesised form is tried first, and klammer keeps its result. After "Keller1
		// leer" only pop2 may follow, after "Keller2 leer" only pop1, and after "Keller leer" or
		// "Keller12 leer" no pop at all.
		if( (kellerLeer == 0 || kellerLeer == 2) && ((klammer = quelltext.getIF("(pop1)", Farben.pushpop)) || quelltext.getIF("pop1", Farben.pushpop)) )
			nummer = 1;
		else if( (kellerLeer == 0 || kellerLeer == 1) && ((klammer = quelltext.getIF("(pop2)", Farben.pushpop)) || quelltext.getIF("pop2", Farben.pushpop)) )
			nummer = 2;
		else if( kellerLeer == 0 && ((klammer = quelltext.getIF("(pop12)", Farben.pushpop)) || quelltext.getIF("pop12", Farben.pushpop)) )
			nummer = 3;
		else if( kellerLeer == 0 && ((klammer = quelltext.getIF("(pop)", Farben.pushpop)) || quelltext.getIF("pop", Farben.pushpop)) )
			nummer = -1;
		else if( kellerLeer != 0 )
			quelltext.setIndex(idx2);
		else {
			// Not a pop line: the index goes back to idx0, and nothing has been highlighted or
			// replaced.
			quelltext.setIndex(idx0);
			return null;
		}
		
		// The colon must follow directly, with no space before it.
		if( !quelltext.get0(":") )
			throw new SyntaxFehler();
		
		Pop2 pop = new Pop2();
		pop.elementNichtLöschen = klammer;
		pop.kellerLeer = kellerLeer;
		pop.nummer = nummer;
		
		if( kellerLeer == 1 )
			pop.text0 = (nummer != 0) ? "1:leer / " : "1:leer";
		else if( kellerLeer == 2 )
			pop.text0 = (nummer != 0) ? "2:leer / " : "2:leer";
		else if( kellerLeer == -1 )
			pop.text0 = "- leer -";
		else if( kellerLeer == 3 )
			pop.text0 = "1 und 2: leer";
		else
			pop.text0 = "";
		pop.text2 = null;
		pop.text1 = null;
		
		// text0 keeps the original spelling for display, and text1/text2 are lowercased for
		// case-insensitive matching. Example: "pop12: A b" gives text0 "1:A / 2:b", text1 "a",
		// text2 "b".
		if( nummer == -1 || nummer == 1 || nummer == 3 ) {
			if( (pop.text1 = quelltext.getStringF(Farben.pushpop)) == null )
				throw new SyntaxFehler();
			if( nummer == -1 )
				pop.text0 += pop.text1;
			else if( nummer == 1 )
				pop.text0 += "1:" + pop.text1;
			else
				pop.text0 += ("1:" + pop.text1 + " / ");
			pop.text1 = pop.text1.toLowerCase(Locale.GERMAN);
		}
		if( nummer == 2 || nummer == 3 ) {
			if( (pop.text2 = quelltext.getStringF(Farben.pushpop)) == null )
				throw new SyntaxFehler();
			pop.text0 += ("2:" + pop.text2);
			pop.text2 = pop.text2.toLowerCase(Locale.GERMAN);
		}
		String space = alsEingabeEinrücken ? "    " : "        ";
		// The indentation before the keyword is replaced with 4 or 8 spaces.
		quelltext.ersetzeText(idx0, idx1, space);
		
		if( quelltext.zeilenende() )
			quelltext.getNeueZeile();
		else
			throw new SyntaxFehler();
		return pop;
	}
}
