package main;

import java.awt.Component;
import java.io.File;

/**
 * Hauptfenster (Main1 oder Main2), wie es die Zentrale und die Automaten sehen
 */
public interface Main {
    /** Compiler-Befehl als Argumentliste oder null */
    String[] getCommandGcc();
    /** Programm-Aufruf als Argumentliste oder null */
    String[] getCommandExe();
    /** c-Datei oder null */
    File getFileC();
    /** exe-Datei oder null */
    File getFileExe();
    /** 1: Windows, 2: Andere */
    int getOs();

    FixedSplitPane getSplitPaneX1();
    FixedSplitPane getSplitPaneX2();
    FixedSplitPane getSplitPaneY1();
    FixedSplitPane getSplitPaneY2();
    int getMenuHeight();

    void enableMenu(boolean b);
    void enableSteuerung(boolean b1, boolean b2);
    void enableComiler(boolean b1, boolean b2);
    void formateAktualisieren();
    void dokumentGeändert();
    void dokumentSpeichernWennNötig();
    void setNameAutomat(String s);

    // aktiviert den JRadioButtonMenuItem des Automaten
    void setAssembler();
    void setCompilerEndlich();
    void setCompilerKeller();
    void setEndlicherAutomat();
    void setKellerautmat();
    void setTuringmaschine();

    // vom JFrame
    Component add(Component comp);
    /**
     * Inherited through JFrame; after add, validate lays out the new component, since AWT leaves
     * an added component without a layout until the container is validated.
     */
    void validate();
}
