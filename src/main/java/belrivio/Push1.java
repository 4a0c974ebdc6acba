package belrivio;

import editor.Farben;

import java.util.Locale;

/**
 * Funktionsweise von get:
 * Mit get0IF wird geschaut, ob es sich um eine Zeile "push:" handelt.
 * Dabei wird get0IF auf die Zeichen angewendet, die nach dem ersten skipspace in der Zeile folgen.
 * Wenn die Zeile "push: ..." gefunden wurde,
 * und danach ein String und danach ein Zeilenende in der Zeile folgt,
 * wird der Push zurückgegeben
 * (dabei werden die Quelltext-Indizes entsprechend gesetzt),
 * sonst null (und dabei wird quelltext nicht verändert).
 */
public class Push1 extends Push {
	public boolean pushEingabe;
	
	public static Push1 get(Quelltext quelltext) throws SyntaxFehler {
		int idx0 = quelltext.getIndex();
		quelltext.skipspace();
		int idx1 = quelltext.getIndex();
		// Because "push:" starts with a name character, text like "push:x" does not match. A space
		// or another non-name character must follow the colon.
		if( !quelltext.get0IF("push:", Farben.pushpop) ) {
			quelltext.setIndex(idx0);
			return null;
		}
		Push1 push = new Push1();
		push.nummer = 1;
		push.text2 = null;
		if( (push.text0 = quelltext.getStringF(Farben.pushpop)) == null )
			throw new SyntaxFehler();
		// pushEingabe is set for "eingabe" in any case, and the display text then becomes
		// "EINGABE".
		if( push.pushEingabe = (push.text1 = push.text0.toLowerCase(Locale.GERMAN)).equals("eingabe") )
			push.text0 = "EINGABE";
		
		quelltext.ersetzeText(idx0, idx1, "               ");
		
		if( quelltext.zeilenende() )
			quelltext.getNeueZeile();
		else
			throw new SyntaxFehler();
		return push;
	}
	
}
