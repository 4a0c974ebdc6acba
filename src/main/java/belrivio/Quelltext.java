package belrivio;

import editor.Editor;
import editor.Farben;

import javax.swing.text.MutableAttributeSet;

/**
 * src always ends with '\n' (see the constructors), so a '/' is never the last character. cIdx is
 * the read position in src. The editor is only changed through ersetzeText and syntaxHighlighting,
 * and src itself never is.
 */
public class Quelltext {
	/** null, falls der Quelltext aus einem String erzeugt wurde */
	protected Editor editor;
	public char[] src;
	public int cIdx;
	/** Inzwischen eingefügte oder gelöschte Zeichen, wird von resetDeltaIdx() auf 0
	 * gesetzt, und in ersetzeText verändert.
	 * deltaIDX ist der Wert, der vom cIdx abzuziehen ist, um direkt den korrekten Index im Editor zu bekommen.
	 */
	private int deltaIdx;

	public void resetDeltaIdx() {
		deltaIdx = 0;
	}
	
	public int getIndex() {
		return cIdx;
	}
	
	/**@return index korrigiert so, dass er direkt für einen 
	 * Zugriff auf den Editor verwendet werden kann.*/
	public int getIndexKorrigiert() {
		return cIdx - deltaIdx;
	}
	
	public void setIndex(int cIdx) {
		this.cIdx = cIdx;
	}
	
	public void skipAnfang() {
		// Unlike skipspace, this also skips line breaks.
		while( cIdx < src.length && (src[cIdx] == ' ' || src[cIdx] == '\t' || src[cIdx] == '\n') )
			cIdx++;
	}
	
	public void skipspace() {
		while( cIdx < src.length && (src[cIdx] == ' ' || src[cIdx] == '\t') )
			cIdx++;
	}
	
	public void skip1space() {
		if( cIdx < src.length && (src[cIdx] == ' ') )
			cIdx++;
	}
	
	/**
	 * The test cIdx == src.length comes first, so src[cIdx] is never read past the end. A "//"
	 * comment also counts as end of line.
	 */
	public boolean zeilenende0() {
		return cIdx == src.length
			|| src[cIdx] == '\n'
			|| cIdx < src.length-1 && src[cIdx] == '/' && src[cIdx+1] == '/';
	}
	
	/**
	 * Same test as zeilenende, but cIdx does not move.
	 */
	public boolean leereZeile() {
		int i = cIdx;
		while( i < src.length && (src[i] == ' ' || src[i] == '\t') )
			i++;
		return i == src.length
			|| src[i] == '\n'
			|| i < src.length-1 && src[i] == '/' && src[i+1] == '/';
	}
	
	public boolean dokumentende0() {
		return cIdx == src.length;
	}
	
	public boolean zeilenende() {
		skipspace();
		return zeilenende0();
	}
	
	public boolean dokumentende() {
		int i = cIdx;
		while( i < src.length && (src[i] == ' ' || src[i] == '\t') )
			i++;
		return i == src.length;
	}
	
	public boolean isName(int i) {
		return (i < src.length) && Character.isUnicodeIdentifierPart(src[i]);
	}
	
	public boolean isName() {
		return isName(cIdx);
	}
	
	public static boolean isName(char c) {
		return Character.isUnicodeIdentifierPart(c);
	}
	
	public boolean isNameStart(int i) {
		// '_' is allowed explicitly as a first character, in addition to isUnicodeIdentifierStart.
		return (i < src.length) && (Character.isUnicodeIdentifierStart(src[i]) || src[i] == '_');
	}
	
	public boolean isNameStart() {
		return isNameStart(cIdx);
	}
	
	public boolean isDigit(int i) {
		return (i < src.length) && Character.isDigit(src[i]);
	}
	
	public boolean isDigit() {
		return isDigit(cIdx);
	}
	
	public static boolean isNameStart(char c) {
		return Character.isUnicodeIdentifierStart(c) || c == '_';
	}

	/**
	 * Geht an den Anfang der nächsten Zeile, die nicht leer ist und nicht nur einen
	 * Kommentar enthält. Übersprungene Kommentare werden eingefärbt.
	 * @return TRUE == Kommt noch eine neue Anweisung, FALSE == Kommt keine Anweisung mehr.
	 */
	public boolean getNeueZeile() {
		// i0 marks where a "//" comment starts in the current line, or is -1 if there is none.
		// When a line is done, the comment is highlighted up to and including its '\n'.
		int i0 = -1; //Kommentar-Anfang
		while( cIdx < src.length ) {
			if( i0 < 0 && cIdx < src.length-1 && src[cIdx] == '/' && src[cIdx+1] == '/' ) {
				i0 = cIdx;
			}
			if( src[cIdx++] == '\n' ) {
				if( i0 >= 0 )
					syntaxHighlighting(i0, cIdx, Farben.kommentar);
				int i1 = cIdx;
				while( i1 < src.length && (src[i1] == ' ' || src[i1] == '\t' ) )
					i1++;
				// A following line that is blank or holds only a comment is skipped, and comment
				// detection starts again for it. Otherwise the method returns with cIdx at the
				// start of that line, before its indentation, which callers later replace.
				if( i1 == src.length || src[i1] == '\n' || src[i1] == '/' && cIdx != src.length-1 && src[i1+1] == '/' )
					i0 = -1;
				else {
					return true;
				}
			}
		}
		// Reached only when no further statement line exists.
		return false;
	}
	
	public char letztesZeichen() {
		return (cIdx > 0) ? src[cIdx-1] : 0;
	}

	//===========================================================
	// Lesen
	//===========================================================

	public boolean get0(char c) {
		if( cIdx < src.length && c == src[cIdx] ) {
			cIdx++;
			return true;
		}
		return false;
	}

	/**
	 * Direkt beim Aufruf muss der Index auf dem ersten Zeichen des gesuchten
	 * Ausdrucks stehen.
	 * 
	 * @return gibt TRUE zurück, wenn es klappt, dann wird der Index direkt hinter dem
	 *         gesuhten Ausdruck positioniert. Gibt FALSE zurück, wenn es nicht klappt,
	 *         dann ist der Index unverändert.
	 */
	public boolean get0(String s) {
		// s must not be empty, because charAt(0) would throw. If s starts with a name character, a
		// match followed by another name character is rejected. Example: "pop" does not match in
		// "pop12".
		int n = 0; //der gleich kommt
		int i = cIdx;
		while( i < src.length && s.charAt(n) == src[i] ) {
			n++;
			if( n == s.length() ) {
				i++;
				if( isNameStart(s.charAt(0)) && isName(i) )
					return false;
				cIdx = i;
				return true;
			}
			i++;
		}
		return false;
	}
	
	public boolean get0(String s, char cAusschluss) {
		int n = 0; //der gleich kommt
		int i = cIdx;
		while( i < src.length && s.charAt(n) == src[i] ) {
			n++;
			if( n == s.length() ) {
				i++;
				// Rejects the match if the next character is cAusschluss. Example: get0("=", '=')
				// does not match "==".
				if( src[i] == cAusschluss )
					return false;
				cIdx = i;
				return true;
			}
			i++;
		}
		return false;
	}
	
	/**
	 * Lässt skipspace()
	 * @return TRUE == gefunden, Index ist direkt hinter dem gelesenen String,
	 *         FALSE == nicht gefunden, der Index bleibt, wie er war.
	 */
	public boolean get(String s) {
		skipspace();
		return get0(s);
	}
	
	public boolean get(String s, char cAusschluss) {
		skipspace();
		return get0(s, cAusschluss);
	}
	
	/**get0 mit ignore Case*/
	public boolean get0I(String s) {
		int n = 0; //der gleich kommt
		int i = cIdx;
		// Case is compared character by character with Character.toLowerCase. The word boundary
		// rule is the same as in get0.
		while( i < src.length && Character.toLowerCase(s.charAt(n)) == Character.toLowerCase(src[i]) ) {
			n++;
			if( n == s.length() ) {
				i++;
				if( isNameStart(s.charAt(0)) && isName(i) )
					return false;
				cIdx = i;
				return true;
			}
			i++;
		}
		return false;
	}
	
	/**get mit ignore Case*/
	public boolean getI(String s) {
		skipspace();
		return get0I(s);
	}
	
	/**Wie get0I, falls ein Anfang von s gefunden wird, ohne dass der String zuende
	 * sein muss. Also bei s == "blabla" und src == "blablablub", wird "blabla"
	 * gefunden und cIdx weitergerückt, weil "blablablub" mit "blabla" anfängt.*/
	public boolean getAnfang0I(String s) {
		int n = 0; //der gleich kommt
		int i = cIdx;
		// There is no word boundary check here, unlike get0I.
		while( i < src.length && Character.toLowerCase(s.charAt(n)) == Character.toLowerCase(src[i]) ) {
			n++;
			if( n == s.length() ) {
				i++;
				cIdx = i;
				return true;
			}
			i++;
		}
		return false;
	}
	
	/**Wie getI, falls ein Anfang von s gefunden wird, ohne dass der String zuende
	 * sein muss. Also bei s == "blabla" und src == "blablablub", wird "blabla"
	 * gefunden und cIdx weitergerückt, weil "blablablub" mit "blabla" anfängt.*/
	public boolean getAnfangI(String s) {
		skipspace();
		return getAnfang0I(s);
	}
	
	/**Lässt nicht skipspace*/
	public char getChar0() {
		// At the end of the text, 0 is returned and cIdx does not move.
		return (cIdx < src.length) ? src[cIdx++] : 0;
	}

	/**
	 * Lässt nicht skipspace.
	 * @return gibt Index des Namens zurück, der Index ist dann direkt hinter dem
	 * Namen, gibt -1 zurück, wenn kein Name gefunden wird.
	 * Ein Name muss mit einem Zeichen der Art isNameStart(c) beginnen.
	 */
	public int get0() {
		if( isNameStart() ) {
			int i0 = cIdx;
			cIdx++;
			while( isName() )
				cIdx++;
			return i0;
		}
		else
			return -1; //Fehler
	}
	
	/**
	 * Dieses get() springt mit skipspace() zum nächsten Ausdruck.
	 * @return gibt Index des Namens zurück, der Index ist dann direkt hinter dem
	 * Namen, gibt -1 zurück, wenn kein Name gefunden wird.
	 * Ein Name muss mit einem Zeichen der Art isNameStart(c) beginnen.
	 */
	public int get() {
		skipspace();
		return get0();
	}
	
	public double getZahl0(boolean dezimalkomma) {
		int i = cIdx;
		double sgn;
		// A '-' counts only if a digit follows directly. With no number, NaN is returned and cIdx
		// stays.
		if( i < src.length-1 && src[i] == '-' && Character.isDigit(src[i+1]) ) {
			i++;
			sgn = -1;
		}
		else if( i < src.length && Character.isDigit(src[i]) )
			sgn = +1;
		else
			return Double.NaN;
		double x = src[i] - '0';
		i++;
		while( i < src.length && Character.isDigit(src[i]) )
			x = x*10 + (src[i++] - '0');
		// '.' (or ',' if dezimalkomma) counts only if a digit follows. Example: "3,25" gives 3.25.
		if( i+1 < src.length && (src[i] == '.' || (dezimalkomma && src[i] == ',')) && Character.isDigit(src[i+1]) ) {
			x += (src[++i] - '0') * 0.1;
			double stellenwert = 0.01;
			i++;
			while( i < src.length && Character.isDigit(src[i]) ) {
				x += (src[i++] - '0') * stellenwert;
				stellenwert /= 10;
			}
		}
		// "^^" marks a power of ten. "2^^3" gives 2000 and "1.5^^-2" gives 0.015. Without a digit
		// after it, cIdx stays before the "^^".
		if( i+2 < src.length && src[i] == '^' && src[i+1] == '^' ) {
			boolean minus = false;
			if( Character.isDigit(src[i+2])
				|| i+3 < src.length && (minus = src[i+2] == '-') && Character.isDigit(src[i+3]) )
			{
				i += (minus ? 3 : 2);
				int e = src[i] - '0';
				i++;
				while( i < src.length && Character.isDigit(src[i]) )
					e = e*10 + (src[i++] - '0');
				x *= Math.pow(10, minus ? -e : e);
			}
		}
		else if( i+1 < src.length && src[i] == '_' && Character.isDigit(src[i+1]) ) {
			double y1 = src[i+1] - '0';
			i += 2;
			while( i < src.length && Character.isDigit(src[i]) )
				y1 = y1*10 + (src[i++] - '0');
			if( i+1 < src.length && src[i] == '_' && Character.isDigit(src[i+1]) ) {
				double y2 = src[i+1] - '0';
				i += 2;
				while( i < src.length && Character.isDigit(src[i]) )
					y2 = y2*10 + (src[i++] - '0');
				x += y1/y2;
			}
			else
				x /= y1;
		}
		cIdx = i;
		// The sign applies to the whole value. "-1_1_2" gives -1.5.
		return sgn * x;
	}
	
	public double getZahl(boolean dezimalkomma) {
		skipspace();
		return getZahl0(dezimalkomma);
	}
	
	public double getUInt0() {
		// Digits are summed as a double, so long digit strings lose precision instead of
		// overflowing.
		if( cIdx < src.length && Character.isDigit(src[cIdx]) ) {
			double x = src[cIdx] - '0';
			cIdx++;
			while( cIdx < src.length && Character.isDigit(src[cIdx]) )
				x = x*10 + (src[cIdx++] - '0');
			return x;
		}
		else
			return Double.NaN;
	}
	
	public double getUInt() {
		skipspace();
		return getUInt0();
	}
	
	public boolean get0F(char c, MutableAttributeSet farbe) {
		int i0 = cIdx;
		boolean b = get0(c);
		if( b )
			syntaxHighlighting(i0, cIdx, farbe);
		return b;
	}
	
	public boolean get0F(String s, MutableAttributeSet farbe) {
		int i0 = cIdx;
		boolean b = get0(s);
		if( b )
			syntaxHighlighting(i0, cIdx, farbe);
		return b;
	}
	
	public boolean getF(String s, MutableAttributeSet farbe) {
		skipspace();
		return get0F(s, farbe);
	}
	
	public boolean get0IF(String s, MutableAttributeSet farbe) {
		int sIdx = cIdx;
		boolean b = get0I(s);
		if( b )
			syntaxHighlighting(sIdx, cIdx, farbe);
		return b;
	}
	
	public boolean getIF(String s, MutableAttributeSet farbe) {
		skipspace();
		return get0IF(s, farbe);
	}

	public boolean getAnfang0IF(String s, MutableAttributeSet farbe) {
		int sIdx = cIdx;
		boolean b = getAnfang0I(s);
		if( b )
			syntaxHighlighting(sIdx, cIdx, farbe);
		return b;
	}
	
	public boolean getAnfangIF(String s, MutableAttributeSet farbe) {
		skipspace();
		return getAnfang0IF(s, farbe);
	}
	
	/**Lässt nicht skipspace*/
	public int get0F(MutableAttributeSet farbe) {
		int i0;
		if( (i0 = get0()) >= 0 )
			syntaxHighlighting(i0, cIdx, farbe);
		return i0;
	}
	
	public int getF(MutableAttributeSet farbe) {
		skipspace();
		return get0F(farbe);
	}
	
	public double getZahlF(MutableAttributeSet farbe) {
		skipspace();
		return getZahl0F(farbe);
	}
	
	public double getZahl0F(MutableAttributeSet farbe) {
		int sIdx = cIdx;
		double zahl = getZahl0(true);
		if( !Double.isNaN(zahl) )
			syntaxHighlighting(sIdx, cIdx, farbe);
		return zahl;
	}
	
	public double getUIntF(MutableAttributeSet farbe) {
		skipspace();
		return getUInt0F(farbe);
	}
	
	public double getUInt0F(MutableAttributeSet farbe) {
		int sIdx = cIdx;
		double zahl = getUInt0();
		if( !Double.isNaN(zahl) )
			syntaxHighlighting(sIdx, cIdx, farbe);
		return zahl;
	}
	
	/** Wird z.B. verwendet, um '(' und ')' mit Farbe zu versehen.
	 * Lässt nicht skipspace
	 */
	public char getChar0F(MutableAttributeSet farbe) {
		int sIdx = cIdx;
		char c = getChar0();
		// Unlike the other F methods, this always highlights. At the end of the text the range is
		// empty.
		syntaxHighlighting(sIdx, cIdx, farbe);
		return c;
	}
	
	
	/**Index zeigt nachher auf das Zeichen hinter dem letzten Anführungszeichen*/
	public String getStringMitAnführungszeichen0() {
		if( cIdx < src.length && src[cIdx] == '\"' ) {
			// The string must close on the same line, otherwise null is returned and cIdx stays. A
			// backslash protects the next character from ending the string, but it stays in the
			// result.
			for( int i = cIdx+1; i < src.length && src[i] != '\n'; i++ ) {
				if( src[i] == '\\' && i+1 < src.length )
					i++; //ein Zeichen überspringen, das mit '\\' geschützt ist
				else if( src[i] == '\"' ) {
					String s = new String(src, cIdx+1, i-cIdx-1);
					cIdx = i+1;
					return s;
				}
			}
		}
		return null;
	}
	
	public String getStringMitAnführungszeichen0F(MutableAttributeSet farbe) {
		int sIdx = cIdx;
		String s = getStringMitAnführungszeichen0();
		if( s != null )
			syntaxHighlighting(sIdx, cIdx, farbe);
		return s;
	}
	
	public String getStringMitAnführungszeichenF(MutableAttributeSet farbe) {
		skipspace();
		return getStringMitAnführungszeichen0F(farbe);
	}
	
	public String getStringMitAnführungszeichen() {
		skipspace();
		return getStringMitAnführungszeichen0();
	}
	
	/**Liest den String bis zum nächsten Whitespace, wobei Leerzeichen mit '\\' geschützt
	 * werden können. Soll String null zurückgeben, wenn am Anfang ein Kommentar ("//..")
	 * steht.*/
	public String getString0() {
		// Null is returned at whitespace or at "//". "\ " protects a space and becomes " "
		// afterwards. Example: "a\ b c" gives "a b".
		if( cIdx < src.length && !Character.isWhitespace(src[cIdx])
				&& (src[cIdx] != '/' || cIdx == src.length-1 || src[cIdx+1] != '/') ) {
			int i0 = cIdx;
			cIdx++;
			while( cIdx < src.length && !Character.isWhitespace(src[cIdx]) ) {
				if( src[cIdx] == '\\' && cIdx+1 < src.length && src[cIdx+1] == ' ' )
					cIdx++; //eins überspringen
				cIdx++;
			}
			String s = new String(src, i0, cIdx-i0);
			s = s.replace("\\ ", " ");
			return s;
		}
		return null;
	}
	
	public String getName0() {
		if( cIdx < src.length && isNameStart(src[cIdx]) ) {
			int i0 = cIdx;
			cIdx++;
			while( cIdx < src.length && isName(src[cIdx]) )
				cIdx++;
			return new String(src, i0, cIdx-i0);
		}
		return null;
	}
	
	public String getString0F(MutableAttributeSet farbe) {
		int sIdx = cIdx;
		String s = getString0();
		if( s != null )
			syntaxHighlighting(sIdx, cIdx, farbe);
		return s;
	}
	
	/**Setzt Index auf das Zeichen hinter dem String, skipspace vorher*/
	public String getStringF(MutableAttributeSet farbe) {
		skipspace();
		return getString0F(farbe);
	}
	
	public String getString() {
		skipspace();
		return getString0();
	}
	
	/**liest von der aktuellen Index-Position bis zum Zeilenende oder Kommentar, trim*/
	public String getRestzeile0() {
		int i0 = cIdx;
		int i1 = cIdx;
		while( i1 < src.length && src[i1] != '\n'
			&& (src[i1] != '/' || i1 >= src.length-1 || src[i1+1] != '/') )
		{
			if( src[i1] == ' ' || src[i1] == '\t' )
				i1++;
			else
				cIdx = ++i1; //nur echtes Zeichen drin
		}
		return new String(src, i0, cIdx-i0).trim();
	}
	
	/**liest von der aktuellen Index-Position bis zum Zeilenende, trim*/
	public String getRestzeile0F(MutableAttributeSet farbe) {
		int sIdx = cIdx;
		String s = getRestzeile0();
		if( s != null )
			syntaxHighlighting(sIdx, cIdx, farbe);
		return s;
	}
	
	/**Wie getRestzeile0, aber mit Leerzeichen am Ende und nicht trim.*/
	public String getRestzeile0MitLeerzeichen() {
		int i0 = cIdx;
		int i1 = cIdx;
		while( i1 < src.length && src[i1] != '\n'
			&& (src[i1] != '/' || i1 >= src.length-1 || src[i1+1] != '/') )
			cIdx = ++i1;
		return new String(src, i0, cIdx-i0);
	}
	
	/**Wie getRestzeile0F, aber mit Leerzeichen am Ende und nicht trim.*/
	public String getRestzeile0FMitLeerzeichen(MutableAttributeSet farbe) {
		int sIdx = cIdx;
		String s = getRestzeile0MitLeerzeichen();
		if( s != null )
			syntaxHighlighting(sIdx, cIdx, farbe);
		return s;
	}
	
	/** skipspace, dann getRestzeile0F */
	public String getRestzeileF(MutableAttributeSet farbe) {
		skipspace();
		return getRestzeile0F(farbe);
	}
	
	/** skipspace, dann getRestzeile0 */
	public String getRestzeile() {
		skipspace();
		return getRestzeile0();
	}
	
	/**Dann Syntax: <Pfad> [#<Anker>]*/
	public String getRestzeilePosition0(boolean rauteErlaubt) {
		int i0 = cIdx;
		int i1 = cIdx;
		while( i1 < src.length && src[i1] != '\n'
			&& (rauteErlaubt || !Character.isWhitespace(src[i1]) || i1 >= src.length-1 || src[i1+1] != '#')
			&& (src[i1] != '/' || i1 >= src.length-1 || src[i1+1] != '/') )
		{
			if( src[i1] == ' ' || src[i1] == '\t' )
				i1++;
			else
				cIdx = ++i1; //nur echtes Zeichen drin
		}
		return new String(src, i0, cIdx-i0).trim();
	}
	
	public String getRestzeilePosition0F(boolean rauteErlaubt, MutableAttributeSet farbe) {
		int sIdx = cIdx;
		String s = getRestzeilePosition0(rauteErlaubt);
		if( s != null )
			syntaxHighlighting(sIdx, cIdx, farbe);
		return s;
	}
	
	/** skipspace, dann getRestzeilePosition0F */
	public String getRestzeilePositionF(boolean rauteErlaubt, MutableAttributeSet farbe) {
		skipspace();
		return getRestzeilePosition0F(rauteErlaubt, farbe);
	}
	
	/** skipspace, dann getRestzeilePosition0 */
	public String getRestzeilePosition(boolean rauteErlaubt) {
		skipspace();
		return getRestzeilePosition0(rauteErlaubt);
	}
	
	//==========================================================
	//Schreiben
	//==========================================================
	
	public void syntaxHighlighting(int anf, int ende, MutableAttributeSet farbe) {
		if( editor != null )
			editor.syntaxHighlighting(anf-deltaIdx, ende-anf, farbe);
	}
	
	public boolean ersetzeText(int anf, int ende, String text)	{
		if( editor != null ) {
			// deltaIdx is a single offset for all later positions. For that reason, replacements
			// must come in increasing position order. Example: replacing 2 characters with 8 makes
			// deltaIdx -6, and editor positions become cIdx + 6.
			editor.ersetzeText(anf-deltaIdx, ende-anf, text);
			// cIdx bleibt; der Versatz zum Editor wird über deltaIdx ausgeglichen
			deltaIdx -= (text.length() - (ende-anf));
			return true;
		}
		// Without an editor, nothing is replaced and src stays as it is.
		return false;
	}
	
	/**Unterbricht das Undo im Editor und startet dort das Syntax-Highlighting.*/
	public void startSyntaxHighlighting() {
		if( editor != null ) {
			editor.suspendUndo();
			editor.syntaxHighlighting();
		}
	}
	
	public void endSyntaxHighlighting() {
		if( editor != null )
			editor.resetUndo();
	}
	
	
	/**
	 * Erzeugt ein Quelltext-Objekt für Analyse und Manipulation der Syntax,
	 * durch ein String-Objekt.
	 * cIdx steht auf 0.
	 */
	public Quelltext(String s) {
		editor = null;
		// The appended '\n' ends the last line as well, which many index checks rely on. "\r\n"
		// becomes "\n".
		src = (s + '\n').replace("\r\n", "\n").toCharArray();
		cIdx = 0;
		deltaIdx = 0;
	}
	
	/**
	 * Erzeugt ein Quelltext-Objekt für Analyse und Manipulation der Syntax,
	 * durch ein Editor-Objekt.
	 * cIdx steht auf 0.
	 */
	public Quelltext(Editor editor) {
		this.editor = editor;
		src = (editor.getText() + '\n').replace("\r\n", "\n").toCharArray();
		cIdx = 0;
		deltaIdx = 0;
	}

}
