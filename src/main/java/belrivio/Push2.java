/*
 * Parses one line "push:", "push1:" or "push2:" followed by a string into a Push2,
 * case-insensitively. The element goes lowercased into text1 or text2, and text0 keeps it for
 * display. If no keyword matches, the index is restored and null is returned; otherwise the
 * indentation is replaced and the line must end.
 */
package belrivio;

import editor.Farben;

import java.util.Locale;

public class Push2 extends Push {
	/**
	 * Falls ein Push gefunden wird, wird die Einrückung ersetzt und ein Push2 erzeugt.
	 * Falls kein Push gefunden wird, bleibt quelltext unverändert.
	 */
	public static Push2 get(Quelltext quelltext) throws SyntaxFehler {
		int idx0 = quelltext.getIndex();
		quelltext.skipspace();
		int idx1 = quelltext.getIndex();
		int nummer;
		if( quelltext.get0IF("push:", Farben.pushpop) )
			nummer = 0;
		else if( quelltext.get0IF("push1:", Farben.pushpop) )
			nummer = 1;
		else if( quelltext.get0IF("push2:", Farben.pushpop) )
			nummer = 2;
		else {
			quelltext.setIndex(idx0);
			return null;
		}
		Push2 push = new Push2();
		// Plain "push:" (0) is treated the same as "push1:", so nummer is always 1 or 2.
		push.nummer = Math.max(nummer, 1);
		push.text2 = null;
		push.text1 = null;
		if( (push.text0 = quelltext.getStringF(Farben.pushpop)) == null )
			throw new SyntaxFehler();
		if( nummer <= 1 ) {
			push.text1 = push.text0.toLowerCase(Locale.GERMAN);
			if( nummer == 1 )
				push.text0 = "1:" + push.text0;
		}
		else {
			push.text2 = push.text0.toLowerCase(Locale.GERMAN);
			push.text0 = "2:" + push.text0;
		}
		String space = (nummer > 0) ? "              " : "               ";
		// Only the editor text and deltaIdx change here; cIdx stays, so later indices still refer
		// to src.
		quelltext.ersetzeText(idx0, idx1, space);
		
		if( quelltext.zeilenende() )
			quelltext.getNeueZeile();
		else
			throw new SyntaxFehler();
		return push;
	}
}
