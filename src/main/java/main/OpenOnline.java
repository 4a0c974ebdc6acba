/*
 * Modal dialog that browses an HTML folder listing on a web server. It downloads a folder's page
 * and keeps each relative href that names a subfolder or an .automat file, showing them
 * URL-decoded. A choice either opens a folder, climbs through "..", or stores host + dir + link as
 * the result and closes. links and namen are parallel, so index i in the list matches index i in
 * links. The caller reads getPfad() and getDir() once the dialog has closed.
 */
package main;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog: Dokument aus der Online-Bibliothek wählen.
 * Gezeigt werden die Ordner und .automat-Dokumente, auf die die Ordnerliste des Hosts verweist.
 */
@SuppressWarnings("serial")
public class OpenOnline extends JDialog {
    /**
     * Captures href values without ?, # or :, so links with a scheme, query or fragment are
     * skipped.
     */
    private static final Pattern patternLink = Pattern.compile("href=\"(?<link>[^\"?#:]+)\"", Pattern.CASE_INSENSITIVE);

    private final String host;
    private String dir;
    private String pfad;
    private final ArrayList<String> links = new ArrayList<>();
    private final DefaultListModel<String> namen = new DefaultListModel<>();
    private final JList<String> liste = new JList<>(namen);
    private final JLabel label = new JLabel();

    /**
     * @param parent Hauptfenster
     * @param host Adresse der Bibliothek, z.B. http://127.0.0.1:8000
     * @param dir Ordner in der Bibliothek, z.B. /
     * @throws IOException wenn der Ordner nicht gelesen werden kann
     */
    public OpenOnline(Frame parent, String host, String dir) throws IOException {
        super(parent, "Bibliothek", true);
        this.host = host.replaceAll("/+$", "");
        // The first folder is loaded before the widgets are built; if it fails, the IOException
        // leaves the constructor and no dialog is returned.
        zeigeOrdner(dir == null || !dir.startsWith("/") ? "/" : dir);

        JButton öffnen = new JButton("öffnen");
        öffnen.addActionListener(evt -> auswählen());
        JButton abbrechen = new JButton("abbrechen");
        abbrechen.addActionListener(evt -> dispose());
        liste.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2)
                    auswählen();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(öffnen);
        buttons.add(abbrechen);
        add(label, BorderLayout.NORTH);
        add(new JScrollPane(liste), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(öffnen);
        setSize(450, 350);
    }

    private void zeigeOrdner(String dir) throws IOException {
        // The fetch runs before the lists are cleared, so a failed load leaves the previous
        // folder, list and dir unchanged.
        String html = urlStreamToString(new URL(host + dir));
        links.clear();
        namen.clear();
        if (!dir.equals("/")) {
            links.add("..");
            namen.addElement("..");
        }
        Matcher m = patternLink.matcher(html);
        while (m.find()) {
            String link = m.group("link");
            // Drops absolute paths and names starting with ".", including the listing's own "../";
            // "..", added above, is offered only below the root.
            if (!link.startsWith("/") && !link.startsWith(".") && (link.endsWith("/") || link.endsWith(".automat"))) {
                links.add(link);
                namen.addElement(URLDecoder.decode(link, StandardCharsets.UTF_8));
            }
        }
        this.dir = dir;
        label.setText(host + URLDecoder.decode(dir, StandardCharsets.UTF_8));
        if (!links.isEmpty())
            liste.setSelectedIndex(0);
    }

    // Ordner öffnen oder Dokument wählen
    private void auswählen() {
        int idx = liste.getSelectedIndex();
        if (idx < 0)
            return;
        String link = links.get(idx);
        try {
            // ".." cuts dir after the slash that precedes its last segment: for "/a/b/",
            // lastIndexOf('/', 3) is 2, which gives "/a/".
            if (link.equals(".."))
                zeigeOrdner(dir.substring(0, dir.lastIndexOf('/', dir.length() - 2) + 1));
            else if (link.endsWith("/"))
                zeigeOrdner(dir + link);
            else {
                pfad = host + dir + link;
                dispose();
            }
        } catch (IOException ex) {
            // After a failed folder load, the dialog stays open on the previous folder.
            JOptionPane.showMessageDialog(this, "Der Ordner kann nicht gelesen werden:\n" + ex.getMessage(), "automat",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /** gewähltes Dokument (http://-Adresse) oder null */
    public String getPfad() {
        // Stays null when the dialog is cancelled or closed.
        return pfad;
    }

    /** zuletzt gezeigter Ordner */
    public String getDir() {
        return dir;
    }

    /** ganze Antwort als UTF-8-Text */
    public static String urlStreamToString(URL url) throws IOException {
        try (InputStream is = url.openStream()) {
            // Reads the whole body into memory and decodes it as UTF-8, whatever charset the
            // server declares.
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
