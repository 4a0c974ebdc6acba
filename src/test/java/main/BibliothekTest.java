/*
 * Tests opening a document from the online library. A python3 http.server serves the folder
 * stubs/bibliothek on a free local port for the whole class. A settings file in a fresh home
 * folder points the library at that port, and a click on the menu item opens the OpenOnline
 * dialog, in which entries are chosen. One test opens a file in a subfolder and checks the title,
 * the input and the remembered path; the other uses a port without a server and expects an error
 * message.
 */
package main;

import java.awt.EventQueue;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Bibliothek → Dokument öffnen gegen den Stand-in stubs/bibliothek */
class BibliothekTest extends Fenster {
    private static Process server;
    private static int port;

    /**
     * Port 0 lets the operating system choose a free port; the socket is closed again on return,
     * so the server can bind that port.
     */
    static int freierPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @BeforeAll
    static void serverStarten() throws Exception {
        port = freierPort();
        // Needs python3 on the PATH; the server's output is discarded, so its log never fills an
        // unread pipe.
        server = new ProcessBuilder("python3", "-m", "http.server", "--bind", "127.0.0.1", Integer.toString(port),
                "--directory", "stubs/bibliothek").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Waits until a connection succeeds, i.e. until the server is listening.
        warte(() -> {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception ex) {
                return false;
            }
        });
    }

    @AfterAll
    static void serverBeenden() {
        server.destroy();
    }

    /** Fenster mit der Bibliothek in den Einstellungen, Klick auf Bibliothek → Dokument öffnen */
    private void öffnen(int port) throws Exception {
        Path home = neuesHome();
        Files.createDirectories(home.resolve(".automat"));
        // The properties file is written before the frame starts, so the frame reads this library
        // address at startup; the menu item is expected to be enabled only with such an entry.
        Files.writeString(home.resolve(".automat/einstellungen.properties"), "bibliothek=http://127.0.0.1:" + port + "\n");
        f = starte(Main1.class);
        JMenuItem item = (JMenuItem)feld(f, "menuBibliothekÖffnen");
        assertTrue(item.isEnabled());
        // The click is only queued with invokeLater, so the test thread does not wait on a click
        // whose dialog stays open, and can go on to find and operate that dialog.
        EventQueue.invokeLater(item::doClick);
    }

    @SuppressWarnings("unchecked")
    private static void wähle(OpenOnline dialog, String name) throws Exception {
        // Selecting the value and pressing the default button happen in one EDT task. Choosing
        // "compiler/" must open that folder in the same dialog, because the next call chooses a
        // file inside it.
        JList<String> liste = (JList<String>)feld(dialog, "liste");
        edt(() -> {
            liste.setSelectedValue(name, false);
            dialog.getRootPane().getDefaultButton().doClick();
        });
    }

    @Test
    void dokumentImUnterordnerÖffnen() throws Exception {
        öffnen(port);
        OpenOnline dialog = dialog(OpenOnline.class);
        wähle(dialog, "compiler/");
        wähle(dialog, "compiler-kellermaschine.automat");
        warte(() -> f.getTitle().contains("http://"));
        String adresse = "http://127.0.0.1:" + port + "/compiler/compiler-kellermaschine.automat";
        assertEquals("Compiler-Kellermaschine: " + adresse, f.getTitle());
        assertEquals("1.5 + 2.25 + 4\n", zentrale(f).editorEingabe.getText());
        // The folder of the opened document is expected to be remembered in the settings.
        assertEquals("/compiler/", ((Einstellungen)feld(f, "d")).getOnlineDokumentPfad());
    }

    @Test
    void ohneServerMeldetDasProgrammDenFehler() throws Exception {
        // A freshly freed port has no listener, so loading the library fails.
        öffnen(freierPort());
        JDialog meldung = dialog(JDialog.class);
        // The message pane is the first child of the dialog's content pane; its message can still
        // be read after the dialog is disposed.
        JOptionPane pane = (JOptionPane)meldung.getContentPane().getComponent(0);
        edt(meldung::dispose);
        assertTrue(pane.getMessage().toString().contains("kann nicht geöffnet werden"), pane.getMessage().toString());
    }
}
