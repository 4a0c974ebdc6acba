/*
 * Tests the main windows through their Zentrale: starting with a file and stepping to acceptance,
 * switching between diagram and text, Ctrl+click and dragging in the diagram writing into the
 * text, Ctrl+digit breakpoints and Esc, copying the diagram as an image, a file that cannot be
 * read, repeated band steps on the EDT, the type marks in the automaton menu, and cancelling the
 * close question. Keys are sent as the actions registered for them, and mouse events are
 * dispatched directly to the components; both go through the EDT.
 */
package main;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.IntPredicate;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

import automat.Turingmaschine;

import belrivio.NeuerZustand;
import belrivio.Zustand;

import grafik.Diagramm;

import xPanel.XBild;

import static org.junit.jupiter.api.Assertions.*;

/** Start der Fenster mit einer Datei, Öffnen, Schritte, Diagramm, Ziehen, Ctrl+Klick, Ctrl+Ziffer, Kopieren, Band, Menü Automat, Schließen */
class FensterTest extends Fenster {
    /** drückt eine Kurztaste, wie sie das Fenster registriert hat */
    static void taste(Zentrale z, int code, int mod) throws Exception {
        // Looks up the action bound to the key stroke in editorEingabe's input map and calls it
        // directly, so neither focus nor a real key event is needed. A key without a binding gives
        // a NullPointerException.
        edt(() -> z.editorEingabe.getActionForKeyStroke(KeyStroke.getKeyStroke(code, mod))
                .actionPerformed(new ActionEvent(z.editorEingabe, 0, "")));
    }

    @ParameterizedTest
    @ValueSource(classes = { Main1.class, Main2.class })
    void startMitDateiUndSchritteBisAkzeptiert(Class<? extends JFrame> klasse) throws Exception {
        f = starte(klasse, beispiel("endlicher-automat.automat"));
        Zentrale z = zentrale(f);
        assertTrue(z.diagramm && z.grafikDiagramm.isShowing());
        // Five Tab presses but only four steps are expected, so a step after the end must not be
        // counted.
        for (int n = 0; n < 5; n++)
            taste(z, KeyEvent.VK_TAB, 0);
        assertTrue(z.fertig);
        assertFalse(z.aktuellFehler);
        assertEquals(4, z.schritte);
        assertEquals("q1", z.aktuellZustand.name);

        // Ctrl+D switches to the text view, and pressed again switches back to the diagram.
        taste(z, KeyEvent.VK_D, InputEvent.CTRL_MASK);
        assertFalse(z.diagramm);
        assertTrue(z.editorAutomat.isShowing());
        taste(z, KeyEvent.VK_D, InputEvent.CTRL_MASK);
        assertTrue(z.diagramm && z.grafikDiagramm.isShowing());
    }

    @Test
    void ziehenUndCtrlKlickSchreibenInDenText() throws Exception {
        f = starte(Main1.class, beispiel("endlicher-automat.automat"));
        Zentrale z = zentrale(f);
        Diagramm d = z.grafikDiagramm;
        // Waits until the diagram's xBild exists, because screen coordinates can be computed only
        // through it.
        warte(() -> d.xBild != null);
        Insets i = d.getInsets();

        // Ctrl+Klick auf den Pfeil start → q1, Einrückung der Datei noch nicht vereinheitlicht: "*" trotzdem hinter "nz"
        NeuerZustand nz = z.automat.zustände.get(0).eingaben.get(0).neuerZustand;
        // World coordinates become pixels through berechneX and berechneY; the insets are added
        // because XPanel subtracts them before it maps a mouse position back.
        int px = (int)Math.round(d.xBild.berechneX(nz.pfeil.xmitte)) + i.left;
        int py = (int)Math.round(d.xBild.berechneY(nz.pfeil.ymitte)) + i.top;
        edt(() -> {
            d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_PRESSED, 0, InputEvent.CTRL_MASK, px, py, 1, false, MouseEvent.BUTTON1));
            d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_RELEASED, 0, InputEvent.CTRL_MASK, px, py, 1, false, MouseEvent.BUTTON1));
        });
        edt(() -> {});
        // The third line of the text is the "nz" line of start's first input; the regex allows any
        // indentation before "nz*: q1".
        String zeile = z.editorAutomat.getText().split("\n")[2];
        assertTrue(zeile.matches(" +nz\\*: q1"), zeile);

        // Ziehen des Zustands start
        Zustand start = z.automat.zustände.get(0);
        int x = (int)Math.round(d.xBild.berechneX(start.x)) + i.left;
        int y = (int)Math.round(d.xBild.berechneY(start.y)) + i.top;
        edt(() -> {
            // Press on the state, drag 60 pixels right and up, and release; afterwards the first
            // line must carry the new position as "# x y".
            d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
            d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_DRAGGED, 0, 0, x + 60, y - 60, 1, false, MouseEvent.BUTTON1));
            d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_RELEASED, 0, 0, x + 60, y - 60, 1, false, MouseEvent.BUTTON1));
        });
        edt(() -> {});
        zeile = z.editorAutomat.getText().split("\n")[0];
        assertTrue(zeile.matches("z: start +# [-0-9.]+ [-0-9.]+"), zeile);
    }

    @Test
    void ctrlZifferHältBeimSchrittAn() throws Exception {
        f = starte(Main2.class, beispiel("endlicher-automat.automat"));
        Zentrale z = zentrale(f);
        // Ctrl+2 sets the extra breakpoint to 2, and Ctrl+Alt+Space runs until the automaton stops
        // there after two steps.
        taste(z, KeyEvent.VK_2, InputEvent.CTRL_MASK);
        assertEquals(2, z.extrabreakpoint);
        taste(z, KeyEvent.VK_SPACE, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
        warte(() -> !z.automatArbeitet);
        assertTrue(z.aktuellStopp);
        assertFalse(z.fertig);
        assertEquals(2, z.schritte);

        // ein Esc (gedrückt und getippt) hebt nur den Stopp bei Schritt 4 auf, erst das nächste setzt zurück
        taste(z, KeyEvent.VK_4, InputEvent.CTRL_MASK);
        assertEquals(4, z.extrabreakpoint);
        edt(() -> {
            // Esc is sent as both key pressed and key typed. Together they may only clear the
            // breakpoint to -1, so the step count stays at 2.
            z.editorEingabe.dispatchEvent(new KeyEvent(z.editorEingabe, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            z.editorEingabe.dispatchEvent(new KeyEvent(z.editorEingabe, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, (char)KeyEvent.VK_ESCAPE));
        });
        assertEquals(-1, z.extrabreakpoint);
        assertEquals(2, z.schritte);
    }

    @Test
    void kopierenLegtDasDiagrammAlsBildAb() throws Exception {
        f = starte(Main1.class, beispiel("endlicher-automat.automat"));
        Zentrale z = zentrale(f);
        warte(() -> z.grafikDiagramm.xBild != null);
        taste(z, KeyEvent.VK_C, InputEvent.ALT_MASK);
        BufferedImage bild = (BufferedImage)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
        // 19 * 300 / 2.54 = 2244.09..., rounded to 2244 pixels; the height must equal the
        // diagram's private field höhe.
        assertEquals((int)Math.round(19 * 300 / 2.54), bild.getWidth());
        assertEquals((int)feld(z.grafikDiagramm, "höhe"), bild.getHeight());
        boolean gezeichnet = false;
        // Searches for any pixel that is not white; masking with 0xffffff drops the alpha byte.
        for (int x = 0; x < bild.getWidth() && !gezeichnet; x++)
            for (int y = 0; y < bild.getHeight() && !gezeichnet; y++)
                gezeichnet = (bild.getRGB(x, y) & 0xffffff) != 0xffffff;
        assertTrue(gezeichnet);

        // XBild auf einem fremden Graphics2D: Text ohne transparent auf weißem Grund in der Zeichenfarbe
        BufferedImage text = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = text.createGraphics();
        g.setColor(Color.blue);
        g.fillRect(0, 0, 200, 100);
        g.setColor(Color.black);
        new XBild(g, 200, 100).text("Text", -100, -100, 100, 100);
        // Index i walks every pixel row by row: column i % 200, row i / 200.
        IntPredicate hat = farbe -> IntStream.range(0, 200 * 100).anyMatch(i -> (text.getRGB(i % 200, i / 200) & 0xffffff) == farbe);
        assertTrue(hat.test(0xffffff) && hat.test(0));
    }

    @Test
    void nichtLesbareDateiLässtDasDokument() throws Exception {
        String a = beispiel("endlicher-automat.automat");
        f = starte(Main2.class, a);
        String text = zentrale(f).editorAutomat.getText();
        // A folder named ordner.automat has the right extension but cannot be read as a file.
        String ordner = Files.createDirectory(Files.createTempDirectory("x").resolve("ordner.automat")).toString();
        Method öffnen = Main2.class.getDeclaredMethod("dokumentÖffnen", boolean.class, String.class, boolean.class);
        öffnen.setAccessible(true);
        // invokeLater, because the error message dialog would block an invokeAndWait until it is
        // closed.
        EventQueue.invokeLater(() -> {
            try {
                öffnen.invoke(f, false, ordner, true);
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException(ex);
            }
        });
        JDialog meldung = dialog(JDialog.class);
        JOptionPane pane = (JOptionPane)meldung.getContentPane().getComponent(0);
        edt(meldung::dispose);
        // After the dialog is gone, an empty EDT task lets the rest of dokumentÖffnen finish
        // before the checks.
        edt(() -> {});
        assertTrue(pane.getMessage().toString().contains("kann nicht geöffnet werden"), pane.getMessage().toString());
        // The failed open must keep both the current file name and the text of the old document.
        assertEquals(a, ((Einstellungen)feld(f, "d")).getDateiname());
        assertEquals(text, zentrale(f).editorAutomat.getText());
    }

    @Test
    void bandKnopfWiederholtDenSchrittAufDemSwingThread() throws Exception {
        f = starte(Main2.class, beispiel("turingmaschine.automat"));
        Zentrale z = zentrale(f);
        JButton links = null;
        // Takes the "<<" button from the diagram's children; knopf is an effectively final copy
        // for the lambdas.
        for (Component c : z.grafikDiagramm.getComponents())
            if (c instanceof JButton && ((JButton)c).getText().equals("<<"))
                links = (JButton)c;
        JButton knopf = links;
        boolean[] fremderThread = { false };
        // This RepaintManager records whether any repaint of grafikBand was requested from a
        // thread other than the EDT.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                fremderThread[0] |= c == z.grafikBand && !EventQueue.isDispatchThread();
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        try {
            edt(() -> knopf.dispatchEvent(new MouseEvent(knopf, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
            Thread.sleep(1500); // gedrückt halten: der Thread wiederholt den Schritt
            edt(() -> knopf.dispatchEvent(new MouseEvent(knopf, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        } finally {
            // Null restores the default RepaintManager for later tests, even after a failure.
            RepaintManager.setCurrentManager(null);
        }
        // The band must have moved below -1 while the button was held, and no repaint of the band
        // may have come from another thread.
        assertTrue((int)feld(z.grafikBand, "viewPosition") < -1);
        assertFalse(fremderThread[0]);
    }

    /** die angehakten Typen im Menü Automat */
    static String haken(JMenu menu) {
        String s = "";
        for (int n = 0; n < menu.getItemCount(); n++)
            if (menu.getItem(n) instanceof JRadioButtonMenuItem && menu.getItem(n).isSelected())
                s += menu.getItem(n).getText() + ";";
        return s;
    }

    @ParameterizedTest
    @CsvSource({ "main.Main1, menuAufgabe, Kellerautomat", "main.Main2, menuAutomat, Kellermaschine" })
    void automatMenüHaktGenauDenTypAn(Class<? extends JFrame> klasse, String feld, String keller) throws Exception {
        f = starte(klasse, beispiel("kellermaschine.automat"));
        JMenu menu = (JMenu)feld(f, feld);
        assertEquals(keller + ";", haken(menu));
        // The last menu item is taken as the Turing machine; clicking it twice checks that a
        // second click on the selected item keeps it, and only it, checked.
        JMenuItem turing = menu.getItem(menu.getItemCount() - 1);
        edt(turing::doClick);
        edt(turing::doClick);
        assertSame(Turingmaschine.automat, zentrale(f).automat);
        assertEquals("Turingmaschine;", haken(menu));
    }

    @Test
    void schließenMitAbbrechenLässtMain2Offen() throws Exception {
        f = starte(Main2.class, beispiel("endlicher-automat.automat"));
        Zentrale z = zentrale(f);
        // Inserting into the inner editorPane goes through the document as typing would, so the
        // frame treats the document as changed and asks before closing.
        JTextComponent editor = (JTextComponent)feld(z.editorAutomat, "editorPane");
        edt(() -> {
            editor.setCaretPosition(editor.getDocument().getLength());
            editor.replaceSelection("z: neu\n"); // wie getippt
        });
        String text = z.editorAutomat.getText();
        // The close event is queued with invokeLater, because the question dialog would block an
        // invokeAndWait.
        EventQueue.invokeLater(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
        JDialog frage = dialog(JDialog.class);
        // Setting the value "abbrechen" on the option pane answers the question as cancel and
        // closes the dialog.
        edt(() -> ((JOptionPane)frage.getContentPane().getComponent(0)).setValue("abbrechen"));
        warte(() -> !frage.isShowing());
        // After cancelling, the frame must still be displayable and the typed text unchanged.
        assertTrue(f.isDisplayable());
        assertEquals(text, z.editorAutomat.getText());
    }
}
