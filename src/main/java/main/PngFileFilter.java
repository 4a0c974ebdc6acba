package main;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Ordner und Dateien mit der Endung .png */
public class PngFileFilter extends FileFilter {
    private static final String ENDUNG = ".png";

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(ENDUNG);
    }

    @Override
    public String getDescription() {
        return "Bilder (*" + ENDUNG + ")";
    }

    /** ergänzt die Endung, wenn sie fehlt */
    public static File endungErgänzen(File f) {
        return f.getName().toLowerCase().endsWith(ENDUNG) ? f : new File(f.getPath() + ENDUNG);
    }
}
