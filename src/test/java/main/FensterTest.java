package main;

import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

import automat.Turingmaschine;

import belrivio.Zustand;

import grafik.Diagramm;

import static org.junit.jupiter.api.Assertions.*;

/** Start der Fenster mit einer Datei, Schritte, Diagramm, Ziehen, Ctrl+Ziffer, Menü Automat, Schließen */
class FensterTest extends Fenster {
    /** drückt eine Kurztaste, wie sie das Fenster registriert hat */
    static void taste(Zentrale z, int code, int mod) throws Exception {
        edt(() -> z.editorEingabe.getActionForKeyStroke(KeyStroke.getKeyStroke(code, mod))
                .actionPerformed(new ActionEvent(z.editorEingabe, 0, "")));
    }

    @ParameterizedTest
    @ValueSource(classes = { Main1.class, Main2.class })
    void startMitDateiUndSchritteBisAkzeptiert(Class<? extends JFrame> klasse) throws Exception {
        f = starte(klasse, beispiel("endlicher-automat.automat"));
        Zentrale z = zentrale(f);
        assertTrue(z.diagramm && z.grafikDiagramm.isShowing());
        for (int n = 0; n < 5; n++)
            taste(z, KeyEvent.VK_TAB, 0);
        assertTrue(z.fertig);
        assertFalse(z.aktuellFehler);
        assertEquals(4, z.schritte);
        assertEquals("q1", z.aktuellZustand.name);

        taste(z, KeyEvent.VK_D, InputEvent.CTRL_MASK);
        assertFalse(z.diagramm);
        assertTrue(z.editorAutomat.isShowing());
        taste(z, KeyEvent.VK_D, InputEvent.CTRL_MASK);
        assertTrue(z.diagramm && z.grafikDiagramm.isShowing());
    }

    @Test
    void ziehenSchreibtPositionInDenText() throws Exception {
        f = starte(Main1.class, beispiel("endlicher-automat.automat"));
        Zentrale z = zentrale(f);
        Diagramm d = z.grafikDiagramm;
        warte(() -> d.xBild != null);
        Zustand start = z.automat.zustände.get(0);
        Insets i = d.getInsets();
        int x = (int)Math.round(d.xBild.berechneX(start.x)) + i.left;
        int y = (int)Math.round(d.xBild.berechneY(start.y)) + i.top;
        edt(() -> {
            d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
            d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_DRAGGED, 0, 0, x + 60, y - 60, 1, false, MouseEvent.BUTTON1));
            d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_RELEASED, 0, 0, x + 60, y - 60, 1, false, MouseEvent.BUTTON1));
        });
        edt(() -> {});
        String zeile = z.editorAutomat.getText().split("\n")[0];
        assertTrue(zeile.matches("z: start +# [-0-9.]+ [-0-9.]+"), zeile);
    }

    @Test
    void ctrlZifferHältBeimSchrittAn() throws Exception {
        f = starte(Main2.class, beispiel("endlicher-automat.automat"));
        Zentrale z = zentrale(f);
        taste(z, KeyEvent.VK_2, InputEvent.CTRL_MASK);
        assertEquals(2, z.extrabreakpoint);
        taste(z, KeyEvent.VK_SPACE, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
        warte(() -> !z.automatArbeitet);
        assertTrue(z.aktuellStopp);
        assertFalse(z.fertig);
        assertEquals(2, z.schritte);
    }

    @Test
    void kopierenLegtDasDiagrammAlsBildAb() throws Exception {
        f = starte(Main1.class, beispiel("endlicher-automat.automat"));
        Zentrale z = zentrale(f);
        warte(() -> z.grafikDiagramm.xBild != null);
        taste(z, KeyEvent.VK_C, InputEvent.ALT_MASK);
        BufferedImage bild = (BufferedImage)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
        assertEquals((int)Math.round(19 * 300 / 2.54), bild.getWidth());
        assertEquals((int)feld(z.grafikDiagramm, "höhe"), bild.getHeight());
        boolean gezeichnet = false;
        for (int x = 0; x < bild.getWidth() && !gezeichnet; x++)
            for (int y = 0; y < bild.getHeight() && !gezeichnet; y++)
                gezeichnet = (bild.getRGB(x, y) & 0xffffff) != 0xffffff;
        assertTrue(gezeichnet);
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
        JTextComponent editor = (JTextComponent)feld(z.editorAutomat, "editorPane");
        edt(() -> {
            editor.setCaretPosition(editor.getDocument().getLength());
            editor.replaceSelection("z: neu\n"); // wie getippt
        });
        String text = z.editorAutomat.getText();
        EventQueue.invokeLater(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
        JDialog frage = dialog(JDialog.class);
        edt(() -> ((JOptionPane)frage.getContentPane().getComponent(0)).setValue("abbrechen"));
        warte(() -> !frage.isShowing());
        assertTrue(f.isDisplayable());
        assertEquals(text, z.editorAutomat.getText());
    }
}
