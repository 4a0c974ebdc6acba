package main;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Ordner und Dateien mit der Endung .automat */
public class AutomatenFileFilter extends FileFilter {
    private static final String ENDUNG = ".automat";

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(ENDUNG);
    }

    @Override
    public String getDescription() {
        return "Automaten (*" + ENDUNG + ")";
    }

    /** ergänzt die Endung, wenn sie fehlt */
    public static File endungErgänzen(File f) {
        return f.getName().toLowerCase().endsWith(ENDUNG) ? f : new File(f.getPath() + ENDUNG);
    }
}
