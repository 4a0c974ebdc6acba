/*
 * Holds the program's settings and a back/forward document history. The constructor loads them
 * once from a UTF-8 properties file in the user's home folder, and schreiben() writes all of them
 * back. Window geometry and font fall back to defaults, some derived from the screen size. The
 * history works like a browser: merkeDokument pushes the current file name onto one list, gemerkt
 * pops from a list, and gemerktDokument() hands over the popped name.
 */
package main;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Einstellungen und die Liste der Dokumente (vorher / nachher),
 * gespeichert in ~/.automat/einstellungen.properties
 */
public class Einstellungen {
    private final File datei;
    private final Properties p;

    private String nameAutomat;
    private final String bibliothekHost;
    private int fensterX, fensterY, fensterBreite, fensterHöhe;
    private boolean fensterMaximiert;
    private String fontFamily;
    private double fontSize;
    private String pfadDokument;
    private String onlineDokumentPfad;
    // Dokumente wie beim Browser: das zuletzt gemerkte am Ende
    private final ArrayList<String> vorher = new ArrayList<>();
    /**
     * Forward history, filled by merkeDokument(true); like vorher, its newest entry is at the end.
     */
    private final ArrayList<String> nachher = new ArrayList<>();

    // nur während des Programmlaufs
    private String dateiname;
    private boolean geändert;
    /**
     * Set only when gemerkt() succeeds; it keeps that popped name until the next successful call.
     */
    private String gemerktDokument;

    /** liest die Einstellungen, fehlende Werte: Standardwerte */
    public Einstellungen() {
        datei = new File(new File(ShellFolder.get(), ".automat"), "einstellungen.properties");
        p = new Properties();
        // A missing or unreadable file leaves p empty, so every lookup below returns its default.
        try (Reader r = new InputStreamReader(new FileInputStream(datei), StandardCharsets.UTF_8)) {
            p.load(r);
        } catch (IOException ex) {
            // keine Datei: Standardwerte
        }
        // The default window is at most 1000×700 and centred in the usable screen area: for a
        // 1920×1040 area at 0,0 this gives x = (1920-1000)/2 = 460 and y = (1040-700)/2 = 170.
        Rectangle bildschirm = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int breite = Math.min(1000, bildschirm.width);
        int höhe = Math.min(700, bildschirm.height);

        nameAutomat = p.getProperty("automat", "endlicher Automat");
        bibliothekHost = p.getProperty("bibliothek");
        fensterX = (int)zahl("fensterX", bildschirm.x + (bildschirm.width - breite) / 2);
        fensterY = (int)zahl("fensterY", bildschirm.y + (bildschirm.height - höhe) / 2);
        // The int casts truncate stored values, so "812.9" becomes 812.
        fensterBreite = (int)zahl("fensterBreite", breite);
        fensterHöhe = (int)zahl("fensterHöhe", höhe);
        // A missing key gives null, and parseBoolean(null) is false.
        fensterMaximiert = Boolean.parseBoolean(p.getProperty("fensterMaximiert"));
        fontFamily = p.getProperty("fontFamily", "Monospaced");
        fontSize = zahl("fontSize", 12);
        pfadDokument = p.getProperty("pfadDokument", ShellFolder.get());
        onlineDokumentPfad = p.getProperty("onlineDokumentPfad", "/");
        // Indices are read in order from 0, and reading stops at the first gap: with vorher.0 and
        // vorher.2 but no vorher.1, only vorher.0 is loaded.
        for (int n = 0; p.getProperty("vorher." + n) != null; n++)
            vorher.add(p.getProperty("vorher." + n));
        for (int n = 0; p.getProperty("nachher." + n) != null; n++)
            nachher.add(p.getProperty("nachher." + n));
    }

    private double zahl(String key, double standard) {
        try {
            // The placeholder "x" makes a missing key fail to parse, so missing and non-numeric
            // values both fall back to standard.
            return Double.parseDouble(p.getProperty(key, "x"));
        } catch (NumberFormatException ex) {
            return standard;
        }
    }

    /** schreibt die Einstellungen in die Datei (beim Beenden) */
    public void schreiben() {
        // Clearing first removes keys that are no longer set, such as history indices beyond the
        // current list lengths, before everything is written again.
        p.clear();
        p.setProperty("automat", nameAutomat);
        if (bibliothekHost != null)
            p.setProperty("bibliothek", bibliothekHost);
        p.setProperty("fensterX", Integer.toString(fensterX));
        p.setProperty("fensterY", Integer.toString(fensterY));
        p.setProperty("fensterBreite", Integer.toString(fensterBreite));
        p.setProperty("fensterHöhe", Integer.toString(fensterHöhe));
        p.setProperty("fensterMaximiert", Boolean.toString(fensterMaximiert));
        p.setProperty("fontFamily", fontFamily);
        p.setProperty("fontSize", Double.toString(fontSize));
        p.setProperty("pfadDokument", pfadDokument);
        p.setProperty("onlineDokumentPfad", onlineDokumentPfad);
        for (int n = 0; n < vorher.size(); n++)
            p.setProperty("vorher." + n, vorher.get(n));
        for (int n = 0; n < nachher.size(); n++)
            p.setProperty("nachher." + n, nachher.get(n));
        // Creates the .automat folder on the first save; a write failure is only printed, and the
        // settings are then not stored.
        datei.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(datei), StandardCharsets.UTF_8)) {
            p.store(w, "automat");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /** merkt das aktuelle Dokument
     * @param rückwärts false: in der Liste vorher, true: in der Liste nachher */
    public void merkeDokument(boolean rückwärts) {
        ArrayList<String> liste = rückwärts ? nachher : vorher;
        // Skips a null file name and a repeat of the list's last entry, so remembering the same
        // document twice in a row stores it once.
        if (dateiname != null && (liste.isEmpty() || !liste.get(liste.size() - 1).equals(dateiname)))
            liste.add(dateiname);
    }

    /** Gibt es ein gemerktes Dokument in dieser Richtung? Es wird aus der Liste genommen
     *  und von gemerktDokument() geliefert.
     * @param rückwärts true: zurück, false: vor */
    public boolean gemerkt(boolean rückwärts) {
        // Going back pops from vorher and going forward from nachher. Example: with vorher [a, b],
        // gemerkt(true) returns true, gemerktDokument() is b, and vorher becomes [a].
        ArrayList<String> liste = rückwärts ? vorher : nachher;
        if (liste.isEmpty())
            return false;
        gemerktDokument = liste.remove(liste.size() - 1);
        return true;
    }

    public String gemerktDokument() {
        return gemerktDokument;
    }

    public String getNameAutomat() {
        return nameAutomat;
    }

    public void setNameAutomat(String nameAutomat) {
        this.nameAutomat = nameAutomat;
    }

    /** Adresse der Online-Bibliothek oder null */
    public String getBibliothekHost() {
        return bibliothekHost;
    }

    public int getFensterX() {
        return fensterX;
    }

    public void setFensterX(int x) {
        fensterX = x;
    }

    public int getFensterY() {
        return fensterY;
    }

    public void setFensterY(int y) {
        fensterY = y;
    }

    public int getFensterBreite() {
        return fensterBreite;
    }

    public void setFensterBreite(int breite) {
        fensterBreite = breite;
    }

    public int getFensterHöhe() {
        return fensterHöhe;
    }

    public void setFensterHöhe(int höhe) {
        fensterHöhe = höhe;
    }

    public boolean getFensterMaximiert() {
        return fensterMaximiert;
    }

    public void setFensterMaximiert(boolean b) {
        fensterMaximiert = b;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public double getFontSize() {
        return fontSize;
    }

    public void setFont(String family, double size) {
        fontFamily = family;
        fontSize = size;
    }

    /** aktuelles Dokument (Datei oder http://-Adresse) oder null */
    public String getDateiname() {
        return dateiname;
    }

    public void setDateiname(String dateiname) {
        this.dateiname = dateiname;
        if (dateiname != null && !dateiname.toUpperCase().startsWith("HTTP://"))
            pfadDokument = new File(dateiname).getAbsoluteFile().getParent();
    }

    public boolean getGeändert() {
        return geändert;
    }

    public void setGeändert(boolean b) {
        geändert = b;
    }

    /** Ordner für den Dateiauswahldialog */
    public String getPfadDokument() {
        return pfadDokument;
    }

    /** Ordner in der Online-Bibliothek */
    public String getOnlineDokumentPfad() {
        return onlineDokumentPfad;
    }

    public void setOnlineDokumentPfad(String pfad) {
        onlineDokumentPfad = pfad;
    }
}
