/*
 * Checks the document history buttons and that settings survive a restart. The first test opens
 * two examples, then goes back, forward, and closes without remembering. The second test changes
 * the font size, the automaton type and the window position, writes the settings, and starts a new
 * frame in the same home folder to read them back.
 */
package main;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

import automat.Turingmaschine;

import static org.junit.jupiter.api.Assertions.*;

/** Dokumentliste (◄ ► ×) und Einstellungen über einen Neustart */
class EinstellungenTest extends Fenster {
    private void klick(String button) throws Exception {
        JButton b = (JButton)feld(f, button);
        edt(b::doClick);
    }

    @Test
    void zurückVorUndSchließenOhneMerken() throws Exception {
        String a = beispiel("endlicher-automat.automat");
        String b = beispiel("kellermaschine.automat");
        f = starte(Main1.class, a);
        Einstellungen d = (Einstellungen)feld(f, "d");
        // Opens the second example through the private dokumentÖffnen on the EDT, as the menu
        // would.
        rufe(f, "dokumentÖffnen", false, b, true);
        assertEquals(b, d.getDateiname());

        klick("bZurück");
        assertEquals(a, d.getDateiname());
        assertEquals("endlicher Automat", zentrale(f).automat.name);
        klick("bVor");
        assertEquals(b, d.getDateiname());
        assertEquals("Kellermaschine", zentrale(f).automat.name);

        // After closing without remembering, no document is current. Going back reaches a, and
        // going back from a ends with no document.
        klick("bSchließenNichtMerken");
        assertNull(d.getDateiname());
        klick("bZurück");
        assertEquals(a, d.getDateiname());
        klick("bZurück");
        assertNull(d.getDateiname());
    }

    @Test
    void schriftOrtTypUndListeNachDemNeustart() throws Exception {
        String a = beispiel("endlicher-automat.automat");
        f = starte(Main1.class, a);
        Einstellungen d = (Einstellungen)feld(f, "d");
        assertEquals("Monospaced", d.getFontFamily());
        assertEquals(12, d.getFontSize());
        assertFalse(((JMenuItem)feld(f, "menuBibliothekÖffnen")).isEnabled());

        // Ctrl+Plus enlarges the font; after the restart the test expects 12 * 1.4 = 16.8.
        FensterTest.taste(zentrale(f), KeyEvent.VK_PLUS, InputEvent.CTRL_MASK);
        rufe(f, "menuTuringmaschineActionPerformed", (Object)null);
        edt(() -> f.setLocation(77, 55));
        // The new position reaches the settings only through a window event, so the test waits
        // until it is stored.
        warte(() -> d.getFensterX() == 77);
        edt(d::schreiben); // wie beenden, ohne System.exit
        edt(() -> f.dispose());

        // No @BeforeEach runs inside a test, so this frame reads the settings from the same
        // user.home; without a file argument it must restore the type, the position and the
        // document list.
        f = starte(Main1.class);
        assertEquals(12 * 1.4, ((Einstellungen)feld(f, "d")).getFontSize(), 1e-9);
        assertSame(Turingmaschine.automat, zentrale(f).automat);
        assertEquals(77, f.getX());
        klick("bZurück");
        assertEquals(a, ((Einstellungen)feld(f, "d")).getDateiname());
    }
}
