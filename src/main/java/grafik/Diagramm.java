/*
 * Draws an automaton's states, transition arrows and text labels into an XBild, lets the user drag
 * them with the mouse, and writes each new position back into the source text through Zentrale.
 * start stores the XBild and calls bestimmeBereich, which places every object, builds a Pfeil for
 * each transition and sets the visible range; zeichnen then paints from that data. maus hit-tests
 * on every event, marks one object on press, moves it on drag and on release queues a text
 * replacement plus a rescan. Saving, copying and printing set the shared fields breite and höhe
 * first, then render through speichernKopierenDrucken, so the setting call must come before the
 * rendering call.
 */
package grafik;

import automat.Turingmaschine;

import belrivio.Eingabe;
import belrivio.EingabeOderPop;
import belrivio.Format;
import belrivio.NeuerZustand;
import belrivio.Pop;
import belrivio.Pop1;
import belrivio.Text;
import belrivio.Zustand;

import editor.Farben;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import main.ConfirmDialog;
import main.PngFileFilter;
import main.Zentrale;

import xPanel.XBild;
import xPanel.XPanel;

public class Diagramm extends XPanel implements Transferable, ClipboardOwner, Printable
	{

	/**
	 * Registered in the static block below under the native name ENHMETAFILE; getTransferData only
	 * ever delivers imageFlavor.
	 */
	private static final DataFlavor EMF_FLAVOR = new DataFlavor("image/emf", "Enhanced Meta File");
	private static final DataFlavor[] emfFlavor;
	private static final DataFlavor[] imgFlavor;

	/**
	 * A failed registration is only logged, and both flavor arrays are set either way.
	 */
	static
		{
		/*  Get the default flavor map  */
		try
			{
			SystemFlavorMap sfm = (SystemFlavorMap)SystemFlavorMap.getDefaultFlavorMap();
			/*  Map our EMF flavor to the native ENHMETAFILE format.  */
			sfm.addUnencodedNativeForFlavor(EMF_FLAVOR, "ENHMETAFILE");
			}
		// in case of any error use the default representation
		catch (Exception e)
			{
			System.err.println("[EMFChartSelection,static initializer] Error " + e.getClass().getName() + ", " + e.getMessage());
			}

		emfFlavor = new DataFlavor[]
			{ EMF_FLAVOR };
		imgFlavor = new DataFlavor[]
			{ DataFlavor.imageFlavor };
		}

	private static final Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	private static final Cursor pfeilCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

	private final Zentrale z;

	/**
	 * A press clears all six marks and then sets at most one of them; a release clears them all
	 * again.
	 */
	private Zustand markiertZustand = null;
	private Text markiertText = null;
	private NeuerZustand markiertNeuerZustandRechts = null;
	private NeuerZustand markiertNeuerZustandMitte = null;
	private NeuerZustand markiertNeuerZustandLinks = null;
	private NeuerZustand markiertNeuerZustandBreakpoint = null;

	/**
	 * Offset between the mouse and the grabbed point, so a dragged object keeps its grip instead
	 * of jumping to the cursor.
	 */
	private double deltax, deltay; // Unterschied zwischen Mausposition
	// und aktueller Position des Objektes

	private String fontfamily;
	private int fontsize;

	public XBild xBild;

	/**
	 * The unit depends on the caller: speichern and kopieren store pixels at 300 dpi, drucken
	 * first stores whole centimetres and then multiplies by pixelProCm, and print recomputes both
	 * fields from the page's imageable area.
	 */
	private int breite; // in Pixel für Speichern, Kopieren, Drucken
	private int höhe; // in Pixel für Speichern, Kopieren, Drucken
	/**
	 * Set by drucken before the print job starts and read by print to convert points into printer
	 * pixels.
	 */
	private double pixelProCm;
	private boolean querformat;

	public Diagramm (Zentrale z)
		{
		this.z = z;
		initComponents();
		setBorder(BorderFactory.createEtchedBorder());
		setFocusTraversalKeysEnabled(false); // TAB-Taste nicht für Fokuswechsel verwenden
		}

	public void setFont (String family, int size)
		{
		fontfamily = family;
		fontsize = size;
		}


	@Override public void start (XBild b)
		{
		xBild = b;
		xBild.doubleFormat("###,###,###,###,###");

		bestimmeBereich();
		}

	/**
	 * States with a NaN x0 are laid out in a row at y = 0, three units apart; the others take
	 * x0/y0. The bounds grow by 2 around each state and by 1 around each arrow's middle, while
	 * texts only share the automatic x counter. Example: two unplaced states end up at (0,0) and
	 * (3,0), giving x from -2 to 5 and y from -2 to 2. With no states and no arrows the bounds
	 * stay NaN when handed to minimalBereich.
	 */
	public void bestimmeBereich ()
		{
		double xmin = Double.NaN, xmax = Double.NaN, ymin = Double.NaN, ymax = Double.NaN;
		double xauto = 0, yauto = 0;
		for (Zustand zustand : z.automat.zustände)
			{
			if (Double.isNaN(zustand.x0))
				{
				zustand.x = xauto;
				zustand.y = yauto;
				xauto = xauto + 3;
				}
			else
				{
				zustand.x = zustand.x0;
				zustand.y = zustand.y0;
				}
			// The first state seeds the bounds explicitly, because Math.min and Math.max return
			// NaN as soon as one argument is NaN.
			if (Double.isNaN(xmin))
				{
				xmin = zustand.x - 2;
				ymax = zustand.y + 2;
				xmax = zustand.x + 2;
				ymin = zustand.y - 2;
				}
			else
				{
				xmin = Math.min (xmin, zustand.x - 2);
				ymin = Math.min (ymin, zustand.y - 2);
				xmax = Math.max (xmax, zustand.x + 2);
				ymax = Math.max (ymax, zustand.y + 2);
				}
			}

		for (Text text : z.automat.texte)
			{
			if (Double.isNaN(text.x0))
				{
				text.x = xauto;
				text.y = yauto;
				xauto = xauto + 3;
				}
			else
				{
				text.x = text.x0;
				text.y = text.y0;
				}
			}

		for (Zustand zustand : z.automat.zustände)
			for (EingabeOderPop eingabe : zustand.eingaben)
				{
				for (Pop pop : eingabe.pop)
					{
					// Each Pop is nested in an input, so the input is passed as the Eingabe; the
					// final flag tells Pfeil whether the active automaton is the Turing machine.
					pop.neuerZustand.pfeil = new Pfeil(zustand, (Eingabe)eingabe, pop, pop.ausgaben, pop.push, pop.neuerZustand, z.automat == Turingmaschine.automat);
					xmin = Math.min (xmin, pop.neuerZustand.pfeil.xmitte - 1);
					ymin = Math.min (ymin, pop.neuerZustand.pfeil.ymitte - 1);
					xmax = Math.max (xmax, pop.neuerZustand.pfeil.xmitte + 1);
					ymax = Math.max (ymax, pop.neuerZustand.pfeil.ymitte + 1);
					}
				if (eingabe.neuerZustand != null)
					{
					// An entry is either an Eingabe or a Pop, and it is passed in the matching
					// slot with null in the other.
					eingabe.neuerZustand.pfeil = eingabe instanceof Eingabe ? new Pfeil(zustand, (Eingabe)eingabe, null, eingabe.ausgaben, eingabe.push, eingabe.neuerZustand, z.automat == Turingmaschine.automat) :
							new Pfeil(zustand, null, (Pop)eingabe, eingabe.ausgaben, eingabe.push, eingabe.neuerZustand, z.automat == Turingmaschine.automat);
					xmin = Math.min (xmin, eingabe.neuerZustand.pfeil.xmitte - 1);
					ymin = Math.min (ymin, eingabe.neuerZustand.pfeil.ymitte - 1);
					xmax = Math.max (xmax, eingabe.neuerZustand.pfeil.xmitte + 1);
					ymax = Math.max (ymax, eingabe.neuerZustand.pfeil.ymitte + 1);
					}
				}

		// Before start, xBild is null; positions and arrows are still computed, but no range is
		// set.
		if (xBild != null)
			{
			xBild.minimalBereich(xmin, ymin, xmax, ymax);
			xBild.bereichAusMinimalBereich();
			}
		}

	/**
	 * Only recomputes existing arrows, so it relies on bestimmeBereich having created a pfeil for
	 * every transition.
	 */
	private void berechnePfeileNeu()
		{
		for (Zustand zustand : z.automat.zustände)
			for (EingabeOderPop eingabe : zustand.eingaben)
				{
				for (Pop pop : eingabe.pop)
					pop.neuerZustand.pfeil.berechnePfeilNeu();
				if (eingabe.neuerZustand != null)
					eingabe.neuerZustand.pfeil.berechnePfeilNeu();
				}
		}


	@Override public void zeichnen (XBild b)
		{
		// While the automaton works or a program runs, only a blue background is filled and white
		// transparent text is prepared; the step and breakpoint notes below are still drawn.
		if (z.automatArbeitet || z.programmAusführen)
			{
			b.farbe(Farben.mittelblau);
			b.rechteckVoll(b.raender());
			b.transparent(true);
			b.farbe(Color.white);
			}
		else
			{
			// 0.36 drawing units converted to pixels; the same value sizes arrow labels, texts and
			// the state font.
			int size = (int)Math.round(0.36 / b.pixelBreite());

			for (Zustand zustand : z.automat.zustände)
				for (EingabeOderPop eingabe : zustand.eingaben)
					{
					// The highlight index z.aktuellT is passed only for the current transition and
					// only while no state or arrow is marked; otherwise -1 turns highlighting off.
					for (Pop pop : eingabe.pop)
						if (pop.neuerZustand != null && pop.neuerZustand.pfeil != null)
							pop.neuerZustand.pfeil.zeichnen(b, size,
								z.aktuellNeuerZustand == pop.neuerZustand && markiertNeuerZustandRechts == null && markiertNeuerZustandMitte == null && markiertNeuerZustandLinks == null && markiertZustand == null ? z.aktuellT : -1);
					if (eingabe.neuerZustand != null && eingabe.neuerZustand.pfeil != null)
						eingabe.neuerZustand.pfeil.zeichnen(b, size,
							z.aktuellNeuerZustand == eingabe.neuerZustand && markiertNeuerZustandRechts == null && markiertNeuerZustandMitte == null && markiertNeuerZustandLinks == null && markiertZustand == null ? z.aktuellT : -1);
					}
			// The arrow into the start state has no transition entry, so a new one is built on
			// every repaint.
			new Pfeil(z.startZustand, z.automat == Turingmaschine.automat).zeichnen(b, size, -1);

			for (Text text : z.automat.texte)
				text.zeichnen(b, size);

			// States are drawn after arrows and texts, so they paint over the arrow ends.
			b.font("Arial", Font.PLAIN, size);
			b.transparent(true);
			for (Zustand zustand : z.automat.zustände)
				zustand.zeichnen(b, z.aktuellNeuerZustand == null && z.aktuellZustand == zustand && markiertNeuerZustandRechts == null && markiertNeuerZustandMitte == null &&
						markiertNeuerZustandLinks == null && markiertZustand == null, z.aktuellFehler, z.aktuellStopp);

			// The marked state is painted over with a filled dark green circle of radius 1; a
			// marked arrow is redrawn on top with size 0.
			if (markiertZustand != null)
				{
				b.farbe(Farben.dunkelgrün);
				b.kreisVoll(markiertZustand.x, markiertZustand.y, 1);
				}
			else
				{
				NeuerZustand nz;
				// The chain of assignments leaves nz pointing to the first non-null of the three
				// arrow marks.
				if ((nz = markiertNeuerZustandRechts) != null || (nz = markiertNeuerZustandMitte) != null || (nz = markiertNeuerZustandLinks) != null)
					nz.pfeil.zeichnen(b, 0, -1);
				}
			}

		double y;
		// The step note is anchored 10 pixels above the lower edge at the right; afterwards y
		// takes the y2 of b.rechteck, so the breakpoint note is placed relative to it.
		if (z.schritte > 0)
			{
			b.font(fontfamily, Font.PLAIN, fontsize);
			if (z.programmAusführen)
				b.text("- Programm ausführen -", b.randLinks(), b.randUnten() + 10 * b.pixelHoehe(), b.randRechts(), b.randOben(), XBild.UNTEN + XBild.RECHTS);
			else
				b.text("(" + b.toString(z.schritte) + " Schritte)", b.randLinks(), b.randUnten() + 10 * b.pixelHoehe(), b.randRechts(), b.randOben(), XBild.UNTEN + XBild.RECHTS);
			y = b.rechteck.y2;
			}
		else
			y = b.randUnten() + 10 * b.pixelHoehe();
		if (z.extrabreakpoint >= 0)
			{
			b.font(fontfamily, Font.PLAIN, fontsize);
			b.farbe(Farben.mittelblau);
			b.text("Stopp bei Schritt " + z.extrabreakpoint, b.randLinks(), y, b.randRechts() - 5 * b.pixelBreite(), b.randOben(), XBild.UNTEN + XBild.RECHTS);
			}
		}



	/**
	 * Arrows are tested first, and the labelled break keeps only the first hit, checking the
	 * right, middle and left parts in that order; states and texts are tested separately
	 * afterwards. On a press, a state wins over a text, a text over an arrow end, and the right
	 * part of an arrow over its middle and left part.
	 */
	@Override public void maus (int taste, double x, double y, final int mod, XBild b)
		{
		// Only z.automatArbeitet blocks mouse input; during z.programmAusführen objects can still
		// be dragged.
		if (z.automatArbeitet)
			return;

		Zustand mausZustand = null;
		Text mausText = null;
		NeuerZustand mausNeuerZustandRechts = null;
		NeuerZustand mausNeuerZustandMitte = null;
		NeuerZustand mausNeuerZustandLinks = null;

		l1: for (Zustand zustand : z.automat.zustände)
			{
			for (EingabeOderPop eingabe : zustand.eingaben)
				{
				for (Pop pop : eingabe.pop)
					{
					if (pop.neuerZustand.pfeil.mausAufPfeilRechts(x, y))
						{
						mausNeuerZustandRechts = pop.neuerZustand;
						break l1;
						}
					if (pop.neuerZustand.pfeil.mausAufPfeilMitte(x, y))
						{
						mausNeuerZustandMitte = pop.neuerZustand;
						break l1;
						}
					if (pop.neuerZustand.pfeil.mausAufPfeilLinks(x, y))
						{
						mausNeuerZustandLinks = pop.neuerZustand;
						break l1;
						}
					}
				if (eingabe.neuerZustand != null)
					{
					if (eingabe.neuerZustand.pfeil.mausAufPfeilRechts(x, y))
						{
						mausNeuerZustandRechts = eingabe.neuerZustand;
						break l1;
						}
					if (eingabe.neuerZustand.pfeil.mausAufPfeilMitte(x, y))
						{
						mausNeuerZustandMitte = eingabe.neuerZustand;
						break l1;
						}
					if (eingabe.neuerZustand.pfeil.mausAufPfeilLinks(x, y))
						{
						mausNeuerZustandLinks = eingabe.neuerZustand;
						break l1;
						}
					}
				}
			}

		for (Zustand zustand : z.automat.zustände)
			if (zustand.mausAufZustand(x, y))
				{
				mausZustand = zustand;
				break;
				}

		for (Text text : z.automat.texte)
			if (text.mausAufZustand(x, y))
				{
				mausText = text;
				break;
				}

		setCursor(mausText != null || mausZustand != null || mausNeuerZustandRechts != null || mausNeuerZustandMitte != null || mausNeuerZustandLinks != null ? handCursor : pfeilCursor);

		if (taste == GEDRÜCKT)
			{ // Maustaste gedrückt: Objekt unter der Maus markieren
			markiertZustand = null;
			markiertText = null;
			markiertNeuerZustandRechts = null;
			markiertNeuerZustandMitte = null;
			markiertNeuerZustandLinks = null;
			markiertNeuerZustandBreakpoint = null;

			// With CTRL held, only the middle of an arrow arms a breakpoint toggle. Any drag
			// clears it again, so the toggle only happens on a press and release without movement.
			if ((mod & InputEvent.CTRL_MASK) != 0)
				{ // Breakpoint-Update
				if (mausNeuerZustandMitte != null)
					{
					markiertNeuerZustandBreakpoint = mausNeuerZustandMitte;
					repaint();
					}
				return;
				}

			if (mausZustand != null)
				{
				markiertZustand = mausZustand;
				// The offset is measured to the grabbed point itself: the state centre here, and
				// the arrow's right, middle or left point in the branches below.
				deltax = x - mausZustand.x;
				deltay = y - mausZustand.y;
				repaint();
				return;
				}

			if (mausText != null)
				{
				markiertText = mausText;
				deltax = x - mausText.x;
				deltay = y - mausText.y;
				repaint();
				return;
				}

			if (mausNeuerZustandRechts != null)
				{
				markiertNeuerZustandRechts = mausNeuerZustandRechts;
				deltax = x - mausNeuerZustandRechts.pfeil.xrechts;
				deltay = y - mausNeuerZustandRechts.pfeil.yrechts;
				repaint();
				return;
				}

			if (mausNeuerZustandMitte != null)
				{
				markiertNeuerZustandMitte = mausNeuerZustandMitte;
				deltax = x - mausNeuerZustandMitte.pfeil.xmitte;
				deltay = y - mausNeuerZustandMitte.pfeil.ymitte;
				repaint();
				return;
				}

			if (mausNeuerZustandLinks != null)
				{
				markiertNeuerZustandLinks = mausNeuerZustandLinks;
				deltax = x - mausNeuerZustandLinks.pfeil.xlinks;
				deltay = y - mausNeuerZustandLinks.pfeil.ylinks;
				repaint();
				}
			}
		else if (taste == LOSGELASSEN)
			{ // Anfügen an Bezeichnung, bzw. Breakpoint-Update
			// anf and end bound the section of the source text that is replaced with text.
			final int anf, end;
			final String text;
			if (markiertNeuerZustandBreakpoint != null)
				{
				anf = markiertNeuerZustandBreakpoint.idxBreakpoint0;
				end = markiertNeuerZustandBreakpoint.idxBreakpoint1;
				// Flips the breakpoint flag and writes "*" when it becomes set, or an empty string
				// when it is cleared.
				text = (markiertNeuerZustandBreakpoint.breakpoint = !markiertNeuerZustandBreakpoint.breakpoint) ? "*" : "";
				}
			else if (markiertZustand != null)
				{
				anf = markiertZustand.idxPosition0;
				end = markiertZustand.idxPosition1;
				// Writes the position as " # x y"; a state dragged to (1.2, -0.4) gives " # 1.2
				// -0.4".
				text = " # " + Double.toString(markiertZustand.x) + " " + Double.toString(markiertZustand.y);
				}
			else if (markiertText != null)
				{
				anf = markiertText.idxPosition0;
				end = markiertText.idxPosition1;
				text = " # " + Double.toString(markiertText.x) + " " + Double.toString(markiertText.y);
				}
			else
				{
				NeuerZustand nz;
				if ((nz = markiertNeuerZustandRechts) != null || (nz = markiertNeuerZustandMitte) != null || (nz = markiertNeuerZustandLinks) != null)
					{
					anf = nz.idxPosition0;
					end = nz.idxPosition1;
					// A self-loop writes two angles in whole degrees and a length rounded to 0.05.
					// Example: aa = π/2, bb = 1.23, cc = π/3 gives " # 90° 1.25 60°". Any other
					// arrow writes aa rounded to 0.1.
					text = nz.pfeil.zumSelbenZustand ? " # " + Integer.toString((int)Math.round(nz.pfeil.aa / Math.PI * 180)) + "° " + Double.toString(Math.round(nz.pfeil.bb * 20) / 20.) + " " + Integer.toString((int)Math.round(nz.pfeil.cc / Math.PI * 180))
							+ "°" : " # " + Double.toString(Math.round(nz.pfeil.aa * 10) / 10.);
					}
				else
					return;
				}

			// Replacing the text and rescanning are queued on the event thread, so they run only
			// after this mouse event has been handled.
			EventQueue.invokeLater(new Runnable()
				{
				@Override public void run ()
					{
					z.ersetzeText(anf, end, text);
					z.scan(true);
					}
				});

			markiertNeuerZustandLinks = null;
			markiertNeuerZustandMitte = null;
			markiertNeuerZustandRechts = null;
			markiertNeuerZustandBreakpoint = null;
			markiertZustand = null;
			markiertText = null;
			repaint();
			}
		else if (taste == GEZOGEN) // Maus gezogen: markiertes Objekt verschieben
			if (markiertNeuerZustandBreakpoint != null)
				{
				markiertNeuerZustandBreakpoint = null;
				repaint();
				}
			else if (markiertZustand != null)
				{
				// Snaps to multiples of 0.4: 1.3 gives round(3.25) = 3 and 3 / 2.5 = 1.2.
				markiertZustand.x = Math.round((x - deltax) * 2.5) / 2.5; // Vielfache von 0,4
				markiertZustand.y = Math.round((y - deltay) * 2.5) / 2.5;
				berechnePfeileNeu();
				repaint();
				}
			else if (markiertText != null)
				{
				// Texts snap to a finer grid of 0.01.
				markiertText.x = Math.round((x - deltax) * 100) / 100.;
				markiertText.y = Math.round((y - deltay) * 100) / 100.;
				repaint();
				}
			else if (markiertNeuerZustandLinks != null)
				{
				// The angle between the direction from the arrow start (x1, y1) to the mouse and
				// the arrow direction aa is folded into 0..π. It is accepted only below 0.45π and
				// stored doubled as c; a mouse 30° off the arrow gives c = π/3. The right end
				// below uses the same rule.
				double winkel = Math.abs(Math.IEEEremainder(Math.atan2(y - deltay - markiertNeuerZustandLinks.pfeil.y1, x - deltax - markiertNeuerZustandLinks.pfeil.x1) - markiertNeuerZustandLinks.pfeil.aa + 2 * Math.PI, 2 * Math.PI));
				if (winkel < 0.45 * Math.PI)
					markiertNeuerZustandLinks.c = winkel * 2;
				berechnePfeileNeu();
				repaint();
				}
			else if (markiertNeuerZustandRechts != null)
				{
				double winkel = Math.abs(Math.IEEEremainder(Math.atan2(y - deltay - markiertNeuerZustandRechts.pfeil.y1, x - deltax - markiertNeuerZustandRechts.pfeil.x1) - markiertNeuerZustandRechts.pfeil.aa + 2 * Math.PI, 2 * Math.PI));
				if (winkel < 0.45 * Math.PI)
					markiertNeuerZustandRechts.c = winkel * 2;
				berechnePfeileNeu();
				repaint();
				}
			else if (markiertNeuerZustandMitte != null)
				{
				if (markiertNeuerZustandMitte.pfeil.zumSelbenZustand)
					{
					// For a self-loop, a becomes the direction from (x1, y1) to the mouse, and b
					// becomes the distance scaled by a factor that depends on c. With c = 0 the
					// divisor is cos 0 = 1, so b equals the distance.
					double winkel = Math.IEEEremainder(Math.atan2(y - deltay - markiertNeuerZustandMitte.pfeil.y1, x - deltax - markiertNeuerZustandMitte.pfeil.x1) + 2 * Math.PI, 2 * Math.PI);
					double länge = Math.sqrt((y - deltay - markiertNeuerZustandMitte.pfeil.y1) * (y - deltay - markiertNeuerZustandMitte.pfeil.y1) + (x - deltax - markiertNeuerZustandMitte.pfeil.x1) * (x - deltax - markiertNeuerZustandMitte.pfeil.x1));
					markiertNeuerZustandMitte.a = winkel;
					markiertNeuerZustandMitte.b = länge / (Math.cos(markiertNeuerZustandMitte.c / 2) + Math.sin(markiertNeuerZustandMitte.c / 2) * Math.tan(markiertNeuerZustandMitte.c / 2) + Math.tan(markiertNeuerZustandMitte.c / 2));
					berechnePfeileNeu();
					repaint();
					}
				else
					{
					// a becomes the mouse's signed distance from the chord along its normal,
					// relative to half the chord length and doubled. Example: for a chord from
					// (0,0) to (4,0) and the mouse at (2,1), längel = 2, the normal is (0,1),
					// längen = 1, so a = 1.
					double mx = (markiertNeuerZustandMitte.pfeil.x1 + markiertNeuerZustandMitte.pfeil.x2) / 2;
					double my = (markiertNeuerZustandMitte.pfeil.y1 + markiertNeuerZustandMitte.pfeil.y2) / 2;
					double lx = markiertNeuerZustandMitte.pfeil.x1 - mx; // Abstand Sehnenmitte und Linkspunkt
					double ly = markiertNeuerZustandMitte.pfeil.y1 - my;
					double px = x - deltax - mx; // Zeiger Sehnenmitte zur Maus
					double py = y - deltay - my;
					double längel = Math.sqrt(lx * lx + ly * ly);
					double nx = ly / längel; // Einheits-Normalenvektor
					double ny = -lx / längel;
					double längen = nx * px + ny * py; // Zeigerlänge in Normalenrichtung
					markiertNeuerZustandMitte.a = längen / längel * 2;
					berechnePfeileNeu();
					repaint();
					}
				}
		}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents ()
		{
		// Both gaps have a preferred size of 400 by 300 and can grow up to Short.MAX_VALUE.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 400, Short.MAX_VALUE));
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 300, Short.MAX_VALUE));
		}

	/**
	 * Renders through a new XBild of breite by höhe on a white background, using the screen's
	 * minimal range. The current state and transition are cleared during drawing so the export
	 * shows no run highlight, then restored.
	 */
	private void speichernKopierenDrucken (Graphics2D g)
		{
		XBild b = new XBild(g, breite, höhe);
		b.minimalBereich = xBild.minimalBereich;
		b.bereichAusMinimalBereich();
		g.setColor(Color.white); // weißer Hintergrund
		g.fillRect(0, 0, breite, höhe);
		b.farbe = Color.white;
		g.setColor(b.farbeAktuell = Color.black);
		g.setStroke(b.bsAktuell = new BasicStroke());

		Zustand tmpZustand = z.aktuellZustand;
		NeuerZustand tmpNeuerZustand = z.aktuellNeuerZustand;
		z.aktuellZustand = null;
		z.aktuellNeuerZustand = null;
		zeichnen(b);
		z.aktuellZustand = tmpZustand;
		z.aktuellNeuerZustand = tmpNeuerZustand;
		}

	public void speichern (Window parent, int x, int y, Format format, File verzeichnis)
		{
		if (xBild != null)
			{
			// The width is format.breite in cm, or 27 cm in landscape and 19 cm otherwise,
			// converted at 300 dpi: 19 × 300 / 2.54 = 2244 pixels. Without format.höhe, the height
			// follows the diagram's aspect ratio, so a ratio of 2 gives 1122.
			breite = (int)Math.round((format != null && !Double.isNaN(format.breite) ? format.breite : format != null && format.querformat ? 27. : 19.) * 300. / 2.54);
			double seitenverhältnis = (xBild.minimalBereich.x2 - xBild.minimalBereich.x1) / (xBild.minimalBereich.y2 - xBild.minimalBereich.y1);
			höhe = (int)Math.round(format != null && !Double.isNaN(format.höhe) ? format.höhe * 300. / 2.54 : breite / seitenverhältnis);
			BufferedImage bitmap = new BufferedImage(breite, höhe, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = bitmap.createGraphics();
			speichernKopierenDrucken(g);

			File file = null;
			// A relative pngname is resolved against verzeichnis. The file is written without a
			// dialog when it is writable or can be created; otherwise, and on any exception, the
			// file chooser is used instead.
			if (format != null && format.pngname != null)
				try
					{
					file = new File(format.pngname);
					if (!file.isAbsolute())
						file = new File(verzeichnis, format.pngname);
					if (file.canWrite() || file.createNewFile())
						{
						ImageIO.write(bitmap, "png", file);
						return;
						}
					}
				catch (Exception e)
					{}

			final JFileChooser chooser = new JFileChooser(verzeichnis);
			chooser.setFileFilter(new PngFileFilter());
			int antw;
			// The loop ends on cancel. For an existing file, ConfirmDialog answer 0 overwrites, 1
			// reopens the chooser and anything else cancels. A failed write is reported and ends
			// the loop.
			l: do
				{
				if ((antw = chooser.showSaveDialog(this)) != JFileChooser.APPROVE_OPTION)
					break l; // Abbruch

				file = PngFileFilter.endungErgänzen(chooser.getSelectedFile());
				if (file.exists())
					{
					antw = ConfirmDialog.show(x, y, file.getName() + " überschreiben?");
					switch (antw)
						{
						case 0:
							{
							break;
							}
						case 1:
							{
							continue l;
							}
						default:
							{
							break l;
							}
						}
					}
				try
					{
					ImageIO.write(bitmap, "png", file);
					}
				catch (IOException e)
					{
					JOptionPane.showMessageDialog(null, file.getName() + " kann nicht geschrieben werden.");
					}
				break l;
				}
			while (true);
			}
		}

	public void kopieren (Window parent, int x, int y, Format format)
		{
		if (xBild != null)
			{
			breite = (int)Math.round((format != null && !Double.isNaN(format.breite) ? format.breite : format != null && format.querformat ? 27. : 19.) * 300. / 2.54);
			double seitenverhältnis = (xBild.minimalBereich.x2 - xBild.minimalBereich.x1) / (xBild.minimalBereich.y2 - xBild.minimalBereich.y1);
			höhe = (int)Math.round(format != null && !Double.isNaN(format.höhe) ? format.höhe * 300. / 2.54 : breite / seitenverhältnis);

			// The panel itself goes on the clipboard. The image is rendered only when a consumer
			// asks for it, using whatever breite and höhe hold at that moment.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(this, this);
			}
		}

	@Override public DataFlavor[] getTransferDataFlavors ()
		{
		return imgFlavor;
		}

	@Override public boolean isDataFlavorSupported (DataFlavor flavor)
		{
		// Accepts EMF_FLAVOR as well, although getTransferData rejects every flavor except
		// imageFlavor.
		return flavor.equals(EMF_FLAVOR) || flavor.equals(DataFlavor.imageFlavor);
		}

	@Override public Object getTransferData (DataFlavor flavor) throws UnsupportedFlavorException
		{
		if (!flavor.equals(DataFlavor.imageFlavor))
			throw new UnsupportedFlavorException(flavor);
		BufferedImage bitmap = new BufferedImage(breite, höhe, BufferedImage.TYPE_INT_RGB);
		speichernKopierenDrucken(bitmap.createGraphics());
		return bitmap;
		}

	/**
	 * Nothing is held that would need releasing.
	 */
	@Override public void lostOwnership (Clipboard clip, Transferable transfer)
		{}

	public void drucken (Window parent, int x, int y, Format format)
		{
		if (xBild != null)
			{
			// Sizes here are in cm, with a 1 cm margin, 19 cm width and a height taken from the
			// aspect ratio but capped at 27 cm. Example: a ratio of 2 in portrait gives 9.5 cm; in
			// landscape it gives min(38, 27) = 27.
			querformat = format != null && format.querformat;
			double seitenverhältnis = (xBild.minimalBereich.x2 - xBild.minimalBereich.x1) / (xBild.minimalBereich.y2 - xBild.minimalBereich.y1);
			double links0 = format != null && !Double.isNaN(format.randLinks) ? format.randLinks : 1;
			double oben0 = format != null && !Double.isNaN(format.randOben) ? format.randOben : 1;
			double breite0 = format != null && !Double.isNaN(format.breite) ? format.breite : 19;
			double höhe0 = format != null && !Double.isNaN(format.höhe) ? format.höhe : Math.min(querformat ? breite0 * seitenverhältnis : breite0 / seitenverhältnis, 27);

			try
				{
				PrinterJob pj = PrinterJob.getPrinterJob();
				PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
				aset.add(new JobName("automat", null));

				// In landscape, width, height and the two margins are swapped, so the drawing is
				// laid out across the portrait page.
				double links, oben;
				if (querformat)
					{
					links = oben0;
					oben = links0;
					// The sizes are rounded to whole centimetres, so 9.5 becomes 10.
					breite = (int)Math.round(höhe0);
					höhe = (int)Math.round(breite0);
					}
				else
					{
					links = links0;
					oben = oben0;
					breite = (int)Math.round(breite0);
					höhe = (int)Math.round(höhe0);
					}

				PageFormat pf = pj.defaultPage();
				Paper pa = pf.getPaper();
				// Centimetres are converted to points at 72 per inch, which sets the page's
				// imageable area.
				pa.setImageableArea(links * 72 / 2.54, oben * 72 / 2.54, breite * 72 / 2.54, höhe * 72 / 2.54);
				pf.setPaper(pa);

				if (pj.printDialog(aset))
					{
					// Bestimmung der maximalen DPI
					int dpi = 0;
					PrintService service = pj.getPrintService();
					PrinterResolution[] supportedResolutions = (PrinterResolution[])service.getSupportedAttributeValues(PrinterResolution.class, null, null);
					if (supportedResolutions != null)
						for (PrinterResolution supportedResolution : supportedResolutions)
							{
							int[] resolution = supportedResolution.getResolution(PrinterResolution.DPI);
							dpi = Math.max(dpi, Math.max(resolution[0], resolution[1]));
							}
					pixelProCm = (dpi > 0 ? dpi : 600) / 2.54;
					breite *= pixelProCm;
					höhe *= pixelProCm;

					pj.setPrintable(this, pf);
					pj.print(aset);
					}
				}
			catch (PrinterException ex)
				{
				ex.printStackTrace();
				JOptionPane.showMessageDialog(null, ex.getMessage(), "automat", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}

	/**
	 * Only page 0 exists. factor is printer pixels per point (600 / 72 ≈ 8.33 at 600 dpi). The
	 * graphics are scaled down by it and shifted by the margin, so drawing happens in printer
	 * pixels. breite and höhe are recomputed from the PageFormat that the print system hands in.
	 */
	@Override public int print (Graphics g, PageFormat pf, int pageIndex)
		{
		Graphics2D g2D = (Graphics2D)g;

		if (pageIndex != 0)
			return Printable.NO_SUCH_PAGE;

		double factor = pixelProCm / (72 / 2.54); // Druckerpixel je Punkt (1/72 Zoll)
		double randLinks = factor * pf.getImageableX();
		double randOben = factor * pf.getImageableY();
		breite = (int)(factor * pf.getImageableWidth());
		höhe = (int)(factor * pf.getImageableHeight());
		g2D.scale(1 / factor, 1 / factor);
		g2D.transform(new AffineTransform(1, 0, 0, 1, randLinks, randOben));
		speichernKopierenDrucken(g2D);

		return Printable.PAGE_EXISTS;
		}

	}
