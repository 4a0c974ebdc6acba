/*
 * Holds and draws a character tape that runs in both directions from cell 0. Cells 0 and up live
 * in bandPositiv, and negative cells live in bandNegativ at index -1-position. reset() loads the
 * tape from the editor text and the start position in Zentrale. get/set/rechts/links then read,
 * write and move the head. paintComponent draws the cells around viewVerschiebung and recomputes
 * the margins randLinks/randRechts, which the movement methods use to scroll. A separate view cell
 * lets the user browse without moving the head, and held buttons repeat their step from a
 * background thread through EventQueue.invokeAndWait.
 */
package grafik;

import editor.Farben;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import main.Zentrale;

@SuppressWarnings("serial")
public class Band extends JPanel {

	private Font font, fontKlein;
	private FontMetrics fm, fmKlein;
	private int ascent;
	/**
	 * Fixed pitch of one tape cell in pixels, taken from the width of 'm' in the bold tape font.
	 */
	private int zeichenBreite;
	private int zeichenHöhe;

	/**
	 * Cells 0, 1, 2, ...; null until reset(), which paintComponent checks before drawing anything.
	 */
	private char[] bandPositiv; 
	/**
	 * Cells -1, -2, ... stored at index -1-position, so cell -1 is index 0 and cell -3 is index 2.
	 */
	private char[] bandNegativ; 
	private int position; 
	/**
	 * Tape cell drawn at the horizontal centre of the panel.
	 */
	private int verschiebung; 
	/**
	 * Largest and smallest head offsets from verschiebung allowed before scrolling; both are
	 * recomputed on every paint and stay 0 until the first paint.
	 */
	private int randRechts;
	private int randLinks;

	/**
	 * Browsing cell and its scroll offset; rechts()/links() set them back to the head, while
	 * links0/rechts0/mitte and the buttons without ctrl change only these.
	 */
	private int viewPosition;
	private int viewVerschiebung;
	
	private int anzahl;			// Anzahl der nicht "leeren" Zeichen in den beiden Arrays

	/**
	 * When true, paintComponent just fills the panel with mittelblau and draws no cells.
	 */
	private boolean blau;
	
	/**
	 * Time in ms of the next repeat step of the held left button; 0 means released and makes the
	 * repeat thread leave its loop.
	 */
	private long buttonLinksTime;
    private long buttonRechtsTime;

	private JButton button;

	private final Zentrale z;

	public Band(Zentrale z) {
		
		initComponents();
		
		this.z = z;
		
		setFocusTraversalKeysEnabled(false);
		anzahl = 0;
	}

	public void blau(boolean blau) {
		this.blau = blau;
		repaint();
	}
	
	/**
	 * Tape font size is at least 36, so a requested size of 20 gives 36; the small Arial font is
	 * used for the position number.
	 */
	public void setFont(String fontfamily, int fontsize) {
		font = new Font(fontfamily, Font.BOLD, Math.max(36, fontsize));
		fm = getFontMetrics(font);

		fontKlein = new Font("Arial", Font.PLAIN, 10);
		fmKlein = getFontMetrics(fontKlein);
		
		ascent = fm.getAscent();
		zeichenHöhe = ascent + fm.getDescent();
		zeichenBreite = fm.charWidth('m');
	}

	public int getZeichenhöhe() {
		return zeichenHöhe;
	}
	
	/**
	 * Both arrays are rebuilt with 10000 blanks, and editor text beyond 10000 characters is not
	 * loaded. Head, scroll and view all start at z.bandposition, so the head is drawn at the
	 * centre.
	 */
	public void reset() {
		bandPositiv = new char[10000];
		bandNegativ = new char[10000];
		for (int n = 0; n < 10000; n++) {
			bandNegativ[n] = bandPositiv[n] = ' ';
		}
		String eingabe = z.editorEingabe.getText();
		anzahl = 0;
		for (int n = 0; n < eingabe.length() && n < 10000; n++) {
			if ((bandPositiv[n] = eingabe.charAt(n)) != ' ') anzahl++;
		}
		position = z.bandposition;
		verschiebung = position;
		viewPosition = position;
		viewVerschiebung = position;
		repaint();
	}
	
	/**
	 * Reading beyond either array returns a blank without growing it; for example get(-4) reads
	 * bandNegativ[3].
	 */
	private char get(int position) {
		if (position >= 0) return (position < bandPositiv.length) ? bandPositiv[position] : ' ';
		else {
			position = -1 - position;
			return (position < bandNegativ.length) ? bandNegativ[position] : ' ';
		}
	}

	/**
	 * Grows the array in steps of 10000 blank cells, so writing cell 25000 into a 10000-long array
	 * loops twice to a length of 30000. anzahl drops for a non-blank old value and rises for a
	 * non-blank new one, so replacing 'a' with 'b' leaves it unchanged.
	 */
	private void set(int position, char zeichen) {
		if (position >= 0) {
			while (position >= bandPositiv.length) {
				int alteLänge = bandPositiv.length;
				bandPositiv = Arrays.copyOf(bandPositiv, alteLänge + 10000);
				for (int k = alteLänge; k < bandPositiv.length; k++) {
					bandPositiv[k] = ' ';
				}
			}
			if (bandPositiv[position] != ' ') anzahl--;
			bandPositiv[position] = zeichen;
			if (zeichen != ' ') anzahl++;
		}
		else {
			position = -1 - position;
			while (position >= bandNegativ.length) {
				int alteLänge = bandNegativ.length;
				bandNegativ = Arrays.copyOf(bandNegativ, alteLänge + 10000);
				for (int k = alteLänge; k < bandNegativ.length; k++) {
					bandNegativ[k] = ' ';
				}
			}
			if (bandNegativ[position] != ' ') anzahl--;
			bandNegativ[position] = zeichen;
			if (zeichen != ' ') anzahl++;
		}
	}

	public char get() {
		return get(position);
	}

	public void set(char zeichen) {
		set(position, zeichen);
	}
	
	public void rechts() {
		// Scrolls one cell once the head passes randRechts; with randRechts 6 and verschiebung 0,
		// moving to 7 makes verschiebung 1. There is no repaint here.
		if (++position - verschiebung > randRechts) verschiebung++;
		viewPosition = position;
		viewVerschiebung = verschiebung;
	}

	public void links() {
		// Mirror of rechts(): scrolls left once the head offset falls below randLinks, and any
		// browsing view is dropped.
		if (--position - verschiebung < randLinks) verschiebung--;
		viewPosition = position;
		viewVerschiebung = verschiebung;
	}

	// Button "Position - 1"
	// Beim Drücken wird die viewPosition um 1 verringert (mit ctrl: die Bandposition), und es wird eine Zeit
	// buttonLinksTime gesetzt, zu der ein eigener Thread den Schritt wiederholt.
	// Der Thread prüft laufend, ob buttonLinksTime noch gesetzt und erreicht ist; dann lässt er den Schritt
	// auf dem Swing-Thread ausführen und setzt buttonLinksTime neu, mit immer kürzeren Abständen.
	// buttonLinks(false), d.h. Loslassen der Maustaste, löscht buttonLinksTime und beendet damit den Thread.
	// buttonRechts() enthält die analoge Funktion für den "Position + 1" - Button. 

	public void buttonLinks(boolean b, boolean ctrl) {
		if (b) {
			if (ctrl) {
				// With ctrl, the start position in Zentrale moves instead, never below 0, and
				// z.reset() reloads the whole tape.
				if (z.bandposition > 0) {
					z.bandposition--;
					z.setDokumentGeändert();
					z.reset();
				}
			}
			else {
				// Without ctrl only the view moves, scrolling one cell when it leaves the left
				// margin.
				viewPosition--;
				if (viewPosition - viewVerschiebung < randLinks) viewVerschiebung--;
				repaint();
			}
			buttonLinksTime = System.currentTimeMillis() + 800;		// relativ lange Wartezeit für erstes repaint
			// Polls every 1 ms. Each repeat interval is 0.98 times the previous one, starting from
			// 49 ms after the first 800 ms wait. After about 194 steps it reaches the floor of 1
			// ms.
			new Thread() {
				@Override
				public void run() {
					double sleep = 50;
					while (buttonLinksTime > 0) {
						synchronized (this) {
							try {
								Thread.sleep(1);
							}
							catch (InterruptedException ex) {
							}
						}
						// The time is checked again because releasing the button may have set it
						// to 0 after the loop test.
						if (buttonLinksTime > 0 && System.currentTimeMillis() >= buttonLinksTime) {
							sleep = Math.max(sleep * 0.98, 1);
							buttonLinksTime = System.currentTimeMillis() + (int) sleep;		// Zeitpunkt der nächsten Wiederholung
							try {		// den Schritt auf dem Swing-Thread ausführen
								// invokeAndWait blocks this thread until the step has run on the
								// Swing thread, so steps cannot pile up in the event queue.
								EventQueue.invokeAndWait(new Runnable() {
									@Override
									public void run() {
										if (ctrl) {
											if (z.bandposition > 0) {
												z.bandposition--;
												z.setDokumentGeändert();
												z.reset();
											}
										}
										else {
											viewPosition--;
											if (viewPosition - viewVerschiebung < randLinks) viewVerschiebung--;
											repaint();
										}
									}
								});
							}
							catch (InterruptedException | InvocationTargetException ex) {
							}
						}
					}
				}
			}.start();
		}
		else buttonLinksTime = 0;
	}

	/**
	 * Mirror of buttonLinks, except that the ctrl branch has no upper limit on the start position.
	 */
	public void buttonRechts(boolean b, boolean ctrl) {
		if (b) {
			if (ctrl) {
				z.bandposition++;
				z.setDokumentGeändert();
				z.reset();
			}
			else {
				viewPosition++;
				if (viewPosition - viewVerschiebung > randRechts) viewVerschiebung++;
				repaint();
			}
			buttonRechtsTime = System.currentTimeMillis() + 800;		// relativ lange Wartezeit für erstes repaint
			new Thread() {
				@Override
				public void run() {
					double sleep = 50;
					while (buttonRechtsTime > 0) {
						synchronized (this) {
							try {
								Thread.sleep(1);
							}
							catch (InterruptedException ex) {
							}
						}
						if (buttonRechtsTime > 0 && System.currentTimeMillis() >= buttonRechtsTime) {
							sleep = Math.max(sleep * 0.98, 1);
							buttonRechtsTime = System.currentTimeMillis() + (int) sleep;		// Zeitpunkt der nächsten Wiederholung
							try {		// den Schritt auf dem Swing-Thread ausführen
								EventQueue.invokeAndWait(new Runnable() {
									@Override
									public void run() {
										if (ctrl) {
											z.bandposition++;
											z.setDokumentGeändert();
											z.reset();
										}
										else {
											viewPosition++;
											if (viewPosition - viewVerschiebung > randRechts) viewVerschiebung++;
											repaint();
										}
									}
								});
							}
							catch (InterruptedException | InvocationTargetException ex) {
							}
						}
					}
				}
			}.start();
		}
		else buttonRechtsTime = 0;
	}

	/**
	 * With ctrl, the start position goes to cell 0. Without ctrl, the view jumps to the leftmost
	 * non-blank cell. bandNegativ is searched from its end first, so bandNegativ[2]='x' gives
	 * viewPosition -3. If no such cell exists, the first non-blank positive cell is used, and on a
	 * blank tape the head is used.
	 */
	public void links0(boolean ctrl) {
		if (ctrl) {
			z.bandposition = 0;
			z.setDokumentGeändert();
			z.reset();
		}
		else {
			int n = bandNegativ.length - 1; 
			while (n >= 0 && bandNegativ[n] == ' ') n--; 
			if (n >= 0) {
				viewPosition = - 1 - n;
			}
			else {
				n = 0; 
				while (n < bandPositiv.length && bandPositiv[n] == ' ') n++;
				if (n == bandPositiv.length) viewPosition = position;
				else viewPosition = n;
			}
			// Scrolls only as far as needed: with viewPosition -3, randLinks -4 and
			// viewVerschiebung 5, the offset -8 is too small, so viewVerschiebung becomes 1.
			if (viewPosition - viewVerschiebung < randLinks) viewVerschiebung = viewPosition - randLinks;
			if (viewPosition - viewVerschiebung > randRechts) viewVerschiebung = viewPosition - randRechts;
			repaint();
		}
	}
	
	/**
	 * With ctrl, the start position goes to the last editor character, or 0 for empty text;
	 * otherwise the view jumps to the rightmost non-blank cell, searching the positive cells
	 * first.
	 */
	public void rechts0(boolean ctrl) {
		if (ctrl) {
			int länge = z.editorEingabe.getText().length();
			z.bandposition = (länge > 0) ? länge - 1 : 0;
			z.setDokumentGeändert();
			z.reset();
		}
		else {
			int n = bandPositiv.length - 1; 
			while (n >= 0 && bandPositiv[n] == ' ') n--; 
			if (n >= 0) {
				viewPosition = n;
			}
			else {
				n = 0; 
				while (n < bandNegativ.length && bandNegativ[n] == ' ') n++;
				if (n == bandNegativ.length) viewPosition = position;
				else viewPosition = - 1 - n;
			}
			if (viewPosition - viewVerschiebung < randLinks) viewVerschiebung = viewPosition - randLinks;
			if (viewPosition - viewVerschiebung > randRechts) viewVerschiebung = viewPosition - randRechts;
			repaint();
		}
	}
	
	/**
	 * Brings the view back to the head, scrolling only if the head lies outside the margins.
	 */
	public void mitte() {
		viewPosition = position;
		if (viewPosition - viewVerschiebung < randLinks) viewVerschiebung = viewPosition - randLinks;
		if (viewPosition - viewVerschiebung > randRechts) viewVerschiebung = viewPosition - randRechts;
		repaint();
	}

	public void registriereButton(JButton button) {
		this.button = button;
	}

	public void akualisiereButton() {
		if (button != null) {
			// The button shows the count of non-blank cells, formatted by xBild when one exists.
			button.setText((z.grafikDiagramm.xBild != null) ? z.grafikDiagramm.xBild.toString(anzahl) : Integer.toString(anzahl));
		}
	}	

	@Override
	public void paintComponent(Graphics g) {
		if (bandPositiv != null) {		// erst nach reset() zeichnen
			akualisiereButton();
			Graphics2D g2 = (Graphics2D)g;
			if (blau) {
				g2.setColor(Farben.mittelblau);
				g2.fillRect(0, 0, getWidth(), getHeight());
			}
			else {
				g2.setColor(Farben.hintergrundDisabled);
				g2.fillRect(0, 0, getWidth(), getHeight());
				g2.setColor(Color.black);
				g2.setFont(font);
				// Left edge of the centre cell, which shows cell viewVerschiebung.
				int x0 = getWidth() / 2 - zeichenBreite / 2;
				int n = viewVerschiebung;
				// Counting from -5 over every cell drawn right of centre makes the view scroll so
				// that four drawn cells stay right of the head. For example, a width of 400 and a
				// pitch of 20 draw 11 cells, giving randRechts 6.
				randRechts = -5;
				for (int x = x0; x < getWidth(); x += zeichenBreite) {
					g2.drawString(Character.toString(get(n++)), x, ascent); randRechts++;
				}
				// Starting at 4 and counting down over the cells drawn left of centre keeps four
				// cells left of the head; 9 cells drawn there give randLinks -5.
				randLinks = 4;
				n = viewVerschiebung - 1;
				for (int x = x0 - zeichenBreite; x > - zeichenBreite; x -= zeichenBreite) {
					g2.drawString(Character.toString(get(n--)), x, ascent); randLinks--;
				}
				x0 += (position - viewVerschiebung) * zeichenBreite; 
				if (x0 < getWidth() && x0 > - zeichenBreite) {
					g2.setColor(Farben.mittelblau);
					g2.drawRect(x0 + 1, 3, zeichenBreite - 2, zeichenHöhe - 7);	 // "Lesekopf"
				}
				// Moves from the head cell to the view cell, which is outlined in red.
				x0 += (viewPosition - position) * zeichenBreite; 			
				if (x0 < getWidth() && x0 > - zeichenBreite) {
					g2.setColor(Color.red);											 
					int y;
					if (viewPosition == position) {											
						g2.drawRect(x0 - 1, 1, zeichenBreite + 2, zeichenHöhe - 3);	 // "Cursor"
						y = 8;																		// für Anzeige der Bandposition 
					}
					else {
						g2.drawRect(x0 + 1, 3, zeichenBreite - 2, zeichenHöhe - 7);	 // "Lesekopf"
						y = 10;
					}
					// Shows the view relative to the head, plus 1: the head shows 1, and the cell
					// two to its left shows -1.
					String s = Integer.toString(viewPosition - position + 1);
					String sMinus = (s.startsWith("-")) ? s + "-" : s;						// Zahl soll nicht übermäßig hin und her springen
					int breite = fmKlein.stringWidth(s);
					int breiteMinus = fmKlein.stringWidth(sMinus);
					g2.setColor(Farben.hintergrundDisabled);
					// Clears a box 4 px wider than the number and 12 px high, so the number stays
					// readable over the tape characters.
					g2.fillRect(x0 + (zeichenBreite - breiteMinus) / 2 - 2, 0, breite + 4, 12);
					g2.setColor(Color.red);
					g2.setFont(fontKlein);
					g2.drawString(s, x0 + (zeichenBreite - breiteMinus) / 2, y);				// Bandposition relativ zu Lesekopf
				}				
			}
		}
	}

	private void initComponents() {
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 400, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 300, Short.MAX_VALUE)
		);
	}                        

}
