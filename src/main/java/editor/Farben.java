/*
 * Central colour constants and text attribute sets for the editor. Each set built by
 * createAttributeSet gets the given foreground, background and italic and bold flags, starts in
 * Monospaced at 12, and is kept in attributeSets. setFont later rewrites family and size on all of
 * them in place, so every holder of these shared static sets sees the new font.
 */
package editor;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Für alle Farben eine zentrale Stelle, um konzepttreu alle Farben zu behalten
 *
 *
 */

public class Farben {
    public static final Color mittelgrün = new Color(0, 220, 0);
    public static final Color mittelblau = new Color(50,50,255);
    public static final Color dunkelgrün = new Color(0, 128, 0);
    public static final Color orange = new Color(192, 117, 0);
    public static final Color lila = new Color(192, 0, 255);
    /**
     * Plain white; Editor uses it for the pane, and the base schwarz set uses it too.
     */
    public static final Color hintergrundEnabled = Color.white;
    public static final Color hintergrundDisabled = new Color(240, 240, 240);
    public static final Color grau = new Color(128, 128, 128);
    public static final Color grauLeerzeichen = new Color(224, 224, 224);
    public static final Color hintergrundNichtLöschen = new Color(240, 240, 240);




    /**
     * Starting font for every set until setFont changes them.
     */
    private static final String stdFamily = "Monospaced";
    private static final int stdSize = 12;

    /**
     * Declared above the set fields on purpose: static fields initialise in source order and
     * createAttributeSet adds to this list, so moving it below them would leave it null during
     * those calls.
     */
    private static final ArrayList<MutableAttributeSet> attributeSets = new ArrayList<>();


    //////////////////////// letztlich alle Attributsets für den gesamten Editor


    public final static MutableAttributeSet schwarz = createAttributeSet(Color.black, Farben.hintergrundEnabled, false, false);
    /**
     * Same as schwarz but on the grey disabled background; Editor picks it for single-line mode.
     */
    public final static MutableAttributeSet schwarzDisabled = createAttributeSet(Color.black, Farben.hintergrundDisabled, false, false);
    public final static MutableAttributeSet zustand = createAttributeSet(Color.red, Color.white, false, false);
    public final static MutableAttributeSet eingabe = createAttributeSet(Color.blue, Color.white, false, false);
    public final static MutableAttributeSet ausgabe = createAttributeSet(Farben.dunkelgrün, Color.white, false, false);
    public final static MutableAttributeSet pushpop = createAttributeSet(Farben.lila, Color.white, false, false);
    /**
     * The only set with italic on; every set here passes false for bold.
     */
    public final static MutableAttributeSet position = createAttributeSet(Farben.orange, Color.white, true, false);
    public final static MutableAttributeSet kommentar = createAttributeSet(Color.black, new Color(255, 255, 128), false, false);
    public final static MutableAttributeSet leerzeichen = createAttributeSet(Color.black, Farben.grauLeerzeichen, false, false);
    /**
     * zustandFehlt and eingabeFehler both use white on red, so they look the same.
     */
    public final static MutableAttributeSet zustandFehlt = createAttributeSet(Color.white, Color.red, false, false);
    public final static MutableAttributeSet eingabeOk = createAttributeSet(Color.black, Farben.mittelgrün, false, false);
    public final static MutableAttributeSet eingabeFehler = createAttributeSet(Color.white, Color.red, false, false);
    public final static MutableAttributeSet bandPosition = createAttributeSet(Color.white, Farben.mittelblau, false, false);



    /**
     * Builds one set and registers it; the registration is what lets setFont reach it later.
     */
    private static MutableAttributeSet createAttributeSet(Color foreground, Color background, boolean italic, boolean bold) {
        MutableAttributeSet sttributeSet = new SimpleAttributeSet();
        StyleConstants.setForeground(sttributeSet,foreground);
        StyleConstants.setBackground(sttributeSet, background);
        StyleConstants.setItalic(sttributeSet, italic);
        StyleConstants.setBold(sttributeSet, bold);
        StyleConstants.setFontFamily(sttributeSet, stdFamily);
        StyleConstants.setFontSize(sttributeSet, stdSize);


        attributeSets.add(sttributeSet);
        return sttributeSet;
    }


    /**
     * Changes only family and size on every registered set; colours, italic and bold stay as they
     * were.
     */
    public static void setFont(String family, int size) {
        for (MutableAttributeSet attributeSet : attributeSets) {
            StyleConstants.setFontFamily(attributeSet, family);
            StyleConstants.setFontSize(attributeSet, size);
        }
    }

}
