/*
 * Builds and runs the main window of an automaton simulator. It creates the settings object and
 * the central Zentrale, builds the menu bar and registers shortcut keys on every editor and
 * graphics pane. It then lets the selected automat lay out the window through
 * formateAktualisieren. Opening, saving and closing documents go through dokumentÖffnen,
 * dokumentSpeichern, dokumentSpeichernUnter and dokumentSchließen, which share the changed flag
 * and the file name held in Einstellungen. The constructor also picks a per-user working folder
 * and, where it can, a gcc command line for building and running compiled output.
 */
package main;

import automat.Assembler;
import automat.Automat;
import automat.CompilerKellerautomat;
import automat.EndlicherAutomat;
import automat.EndlicherCompilerautomat;
import automat.JavaAutomat;
import automat.Kellerautomat;
import automat.Turingmaschine;

import editor.Farben;
import editor.Schriftart;
import editor.SetFontInterface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * Hauptfenster
 * 
 */
@SuppressWarnings("serial")
public class Main2 extends JFrame 
                   implements SetFontInterface, Main
{
    /** Konstante für WINDOWS */
    public final static int WIN = 1;
    /** Konstante für LINUX */
    public final static int LINUX = 2;

    /**
     * Matches a string made only of whitespace, including the empty string. A blank automat editor
     * counts as nothing worth saving, so every save question in this class is skipped for it.
     */
    private final static Pattern nurLeerzeichen = Pattern.compile("\\s*");
    
    /**
     * Central state shared with the automat classes: the four editors, the three graphics panes,
     * the current automat and the run flags this window reads and sets.
     */
    private final Zentrale z;
    /**
     * Settings kept across runs: window bounds, font, current file name, changed flag, remembered
     * documents and library host. They are written to disk only in beenden.
     */
    public final Einstellungen d;

    /**
     * Set once in the constructor from whether a library host is configured. enableMenu uses it to
     * restore the library open item after it has disabled every item.
     */
    private boolean menuBibliothekÖffenenEnabled;

    /** LINUX oder Windows */
    public final int os;
    /** Compiler-Befehl als Argumentliste oder null */
    public final String[] commandGcc;
    /** Programm-Aufruf als Argumentliste oder null */
    public final String[] commandExe;
    /** Logdatei oder null */
    public final File logFile;
    /** c-Datei oder null */
    public final File fileC;
    /** exe-Datei oder null */
    public final File fileExe;

    /** Splitter für Diagramm/Steuerung und Band/Kellerspeicher/Assemblerdrawspace */
    public final FixedSplitPane splitPaneX1;
    /** Splitter für Band und Kellerspeicher */
    public final FixedSplitPane splitPaneX2;
    /** Splitter für Diagramm/Steuerung und Tabelle */
    public final FixedSplitPane splitPaneY1;
    /** Splitter für Steuerung und Band/Kellerspeicher */
    public final FixedSplitPane splitPaneY2;

    /**
     * Protokollausgabe (ohne Wirkung)
     */
    private void log(String text, boolean append){
    }

    @Override
    public String[] getCommandGcc(){
        return commandGcc;
    }    
    @Override
    public String[] getCommandExe(){
        return commandExe;
    }    
    @Override
    public File getFileC(){
        return fileC;
    }
    @Override
    public File getFileExe(){
        return fileExe;
    }
    @Override
    public int getOs(){
        return os;
    }    
    @Override
    public FixedSplitPane getSplitPaneX1(){
        return splitPaneX1;
    }
    @Override
    public FixedSplitPane getSplitPaneX2(){
        return splitPaneX2;
    }   
    @Override
    public FixedSplitPane getSplitPaneY1(){
        return splitPaneY1;
    }
    @Override
    public FixedSplitPane getSplitPaneY2(){
        return splitPaneY2;
    }   
    /**
     * Always reports zero. formateAktualisieren subtracts the real menu bar height itself when it
     * computes the room left for the automat.
     */
    @Override
    public int getMenuHeight(){
        return 0;
    }
    /**
     * Erzeugt das Fenster und liest alles nötige.
     * 
     * @param args Kommandozeilenparameter: evtl. zu öffnende Datei
     */
    public Main2(String[] args) {
        // Look and Feel
        try {
            // Tries the classic Windows look and feel. Where it is not available, the exception is
            // swallowed below and Swing keeps its default look.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel");
            // Runs only when the look and feel was set, because an exception on the line above
            // skips it.
            UIManager.put("MenuBar.background", new ColorUIResource(212, 208, 201));
        }
        catch (Exception  ex) {
        }
        // öffentliche Objekte

        d = new Einstellungen();
        // Settings must exist first, because Zentrale is given the stored name of the automat type
        // to start with.
        z = new Zentrale(this, d.getNameAutomat());

        // Menu erzeugen
        initComponents();

        // Menuzustand setzen
        String host = d.getBibliothekHost();
        // Assigns and tests in one step, so the flag records whether a library host exists.
        // Without a host the open item is disabled. With a host, the register item's text names
        // that host.
        if(menuBibliothekÖffenenEnabled = (d.getBibliothekHost() != null)){
            mBibliothekRegistrieren.setText("Bibliothek registrieren: "+host);
        }
        else{
            mBibliothekÖffnen.setEnabled(false);
        }
        // The register item is disabled in both cases; enableMenu also keeps it disabled.
        mBibliothekRegistrieren.setEnabled(false);

        // SplitPanes erzeugen
        splitPaneX1 = new FixedSplitPane(0.7, JSplitPane.HORIZONTAL_SPLIT);
        // All four splitters must exist before formateAktualisieren runs further down, since it
        // resets each of them.
        splitPaneX2 = new FixedSplitPane(0.5, JSplitPane.HORIZONTAL_SPLIT);
        splitPaneY1 = new FixedSplitPane(0.33, JSplitPane.VERTICAL_SPLIT);
        splitPaneY2 = new FixedSplitPane(0.5, JSplitPane.VERTICAL_SPLIT);

        // Icon setzen
        ArrayList<Image> images = new ArrayList<>();
        // Each icon resource is optional. getSystemResource returns null for a missing one and it
        // is skipped, so the list may hold zero, one or two images.
        try {
            URL url;
            if((url = ClassLoader.getSystemResource("bin/cosim32.png")) != null){
                images.add(Toolkit.getDefaultToolkit().createImage(url));
            }
            if((url = ClassLoader.getSystemResource("bin/cosim6.png")) != null){
                images.add(Toolkit.getDefaultToolkit().createImage(url));
            }
            setIconImages(images);
        }
        catch (IllegalArgumentException ex) {
        }
        // Größe setzen
        setBounds(d.getFensterX(), 
                  d.getFensterY(), 
                  d.getFensterBreite(), 
                  d.getFensterHöhe());
        
        // Fenster maximieren?
        setExtendedState(d.getFensterMaximiert() ? MAXIMIZED_BOTH : NORMAL);

        // Titelzeile
        aktualisiereTitel();

        // Kurztasten registrieren
        registerKeys();

        // evtl. Datei laden
        if(args.length == 1){
            // Exactly one command-line argument is taken as a document path. With none or several
            // arguments nothing is opened or named.
            File f = new File(args[0]);
            if(f.exists() && f.canRead()){
                // Opening is queued on the event thread rather than run here. It therefore runs
                // only after the constructor and the setVisible call in main have finished.
                EventQueue.invokeLater(new Runnable(){
                    @Override
                    public void run(){
                        // merken is false, so merkeDokument is not called for this start-up open.
                        dokumentÖffnen(false, f.getAbsolutePath(), false);
                    }
                });
            }
            else{
                // A path that does not exist or cannot be read still becomes the current file
                // name. The first save then writes a new file there without a dialog.
                d.setDateiname(f.getAbsolutePath());
                aktualisiereTitel();
            }
        }
        // Aktuellen Menuitem markieren
        z.automat.selectMenuItem(this);
        // First layout pass: builds the automat's panes for the bounds and font just applied.
        formateAktualisieren();

        // Any os.name starting with "windows", in any case, selects WIN; every other system is
        // treated as LINUX.
        if(System.getProperty("os.name").toLowerCase().startsWith("windows")){
            os = WIN;
            String roaming = System.getenv("APPDATA");
            File file;
            // The .automat folder under APPDATA is reused or created. If the variable is missing
            // or mkdir fails, every file and command field is null, and the getters hand that null
            // to callers.
            if(roaming == null || !((file = new File(roaming, ".automat")).isDirectory() || file.mkdir())){
                fileExe = null;
                fileC = null;
                logFile = null;
                commandExe = null;
                commandGcc = null;
            }
            else{
                logFile = new File(file, "automat.log");
                fileC = new File(file, "tmp.c");
                fileExe = new File(file, "tmp.exe");
                try {
                    // Finds the jar or class folder that Main1 was loaded from. A malformed URI
                    // leaves no location and so no compiler command.
                    file = new File(Main1.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                }
                catch (URISyntaxException e1){
                    file = null;
                }
                // A bundled compiler is looked for only when running from a readable .jar. The
                // chain below walks mingw32, then bin, then gcc.exe beside that jar, reassigning
                // file at each step, and it stops at the first part that is missing.
                if(file != null && file.canRead() && file.getName().endsWith(".jar")){
                    if((file = new File(file.getParentFile(), "mingw32")).isDirectory() &&
                       (file = new File(file, "bin")).isDirectory() &&
                       (file = new File(file, "gcc.exe")).canExecute()){
                        // Compiles tmp.c into tmp.exe as 32-bit code with Intel assembler syntax.
                        // The program command simply runs tmp.exe.
                        commandGcc = new String[]{file.getAbsolutePath(), "-m32", "-masm=intel", "-o", fileExe.getAbsolutePath(), fileC.getAbsolutePath()};
                        commandExe = new String[]{fileExe.getAbsolutePath()};
                    }
                    else{
                        commandExe = null;
                        commandGcc = null;
                    }
                }
                else{
                    commandExe = null;
                    commandGcc = null;
                }
            }
        }
        else{
            os = LINUX;
            // The home folder comes from ShellFolder, and the same rule for the .automat folder
            // applies as on Windows.
            String home = ShellFolder.get();
            File file;
            if(home == null || !((file = new File(home, ".automat")).isDirectory() || file.mkdir())){
                fileExe = null;
                fileC = null;
                logFile = null;
                commandExe = null;
                commandGcc = null;
            }
            else{
                logFile = new File(file, "automat.log");
                fileC = new File(file, "tmp.c");
                fileExe = new File(file, "tmp");
                // Uses gcc from the search path. -no-pie asks for an executable that is not
                // position-independent, and the built file has no extension.
                commandGcc = new String[]{"gcc", "-no-pie", "-m32", "-masm=intel", "-o", fileExe.getAbsolutePath(), fileC.getAbsolutePath()};
                commandExe = new String[]{fileExe.getAbsolutePath()};
            }
        }
    }
    /**
     * Setzt eine Tastenkombination bei allen Komponenten
     * 
     * @param ac Action
     * @param ks Kurztaste
     */
    private void registerKeyboardAction(AbstractAction ac, KeyStroke ks){
        // keyPressed bei dem Editor und den Grafikfenstern
        z.editorAutomat.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // The same action is bound on all seven panes with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so
        // the shortcut fires whichever of them holds or contains the focus. A pane not listed here
        // would not react to it.
        z.editorEingabe.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        z.editorAusgabe.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        z.editorErgebnis.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        z.grafikDiagramm.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        z.grafikBand.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        z.grafikKeller.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    /**
     * Registriert die Kurztasten
     */
    private void registerKeys(){
        // Each shortcut below pairs a KeyStroke with an action and passes both to
        // registerKeyboardAction. Most actions call the same handler as the matching menu item, so
        // key and menu behave alike.
        KeyStroke ks;
        AbstractAction ac;

        // Kurztasten registrieren
        
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        // Tab runs a single step with step(false, true), the same call as the step menu item.
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                z.step(false, true);
            }
        };
        registerKeyboardAction(ac, ks);

        // Binds Ctrl+0 to Ctrl+9. VK_0 to VK_9 are consecutive key codes, so VK_0 + n is the key
        // for digit n; for example, n = 3 gives key 3. Each digit gets its own
        // AbstractZiffernAction carrying n.
        for(int n = 0; n <= 9; n++){
            ks = KeyStroke.getKeyStroke(KeyEvent.VK_0 + n, InputEvent.CTRL_MASK);
            ac = new AbstractZiffernAction(z, n);
            registerKeyboardAction(ac, ks);
        }

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK);
        // Ctrl+Space calls step with its first flag true, as the animation item does.
        // Ctrl+Shift+Space and Ctrl+Alt+Space below call ausführen(true) and ausführen(false),
        // like the run and translate items.
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                z.step(true, true);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                z.ausführen(true);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                z.ausführen(false);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                // Same call as the open menu item: a local open with merken true.
                dokumentÖffnen(false, null, true);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                // An error is shown only when a file name is set. With no name, dokumentSpeichern
                // went through the save-as dialog, and a cancel there leaves the name null and
                // shows nothing.
                if(!dokumentSpeichern() && d.getDateiname() != null){
                    JOptionPane.showMessageDialog(Main2.this, "Dokument kann nicht gespeichert werden:\n"+d.getDateiname(), "Automat", JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                dokumentSpeichernUnter(null);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                dokumentSchließen(true, true);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                mSteuerungDiagrammActionPerformed(null);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                mSchriftAndereActionPerformed(null);
            }
        };
        registerKeyboardAction(ac, ks);

        // Alt+P prints the diagram and Alt+C copies it. These keys call the handlers directly, not
        // through the menu items.
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.ALT_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                mGrafikDruckenActionPerformed(null);
            }
        };
        registerKeyboardAction(ac, ks);

        // Both the keypad plus (VK_ADD) and the main keyboard plus (VK_PLUS) enlarge the font. The
        // minus pair below shrinks it the same way.
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_ADD, InputEvent.CTRL_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                mSchriftGrößerActionPerformed(null);
            }
        };
        registerKeyboardAction(ac, ks);
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, InputEvent.CTRL_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                mSchriftGrößerActionPerformed(null);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, InputEvent.CTRL_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                mSchriftKleinerActionPerformed(null);
            }
        };
        registerKeyboardAction(ac, ks);
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                mSchriftKleinerActionPerformed(null);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                mGrafikKopierenActionPerformed(null);
            }
        };
        registerKeyboardAction(ac, ks);

        // ALT+D - Menu Dokument
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                // Focusing the menu and then clicking it opens its popup, as a mouse click on the
                // title would.
                menuDokument.requestFocus();
                menuDokument.doClick();
            }
        };
        registerKeyboardAction(ac, ks);
        // Also bound on the menu bar, so the key works while the focus is in the bar itself rather
        // than in one of the seven panes.
        menuBar.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // ALT+A - Menu Automat
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                menuAutomat.requestFocus();
                menuAutomat.doClick();
            }
        };
        registerKeyboardAction(ac, ks);
        menuBar.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // ALT+T - Menu Steuerung
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                menuSteuerung.requestFocus();
                menuSteuerung.doClick();
            }
        };
        registerKeyboardAction(ac, ks);
        menuBar.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // ALT+S - Menu Schrift
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                menuSchrift.requestFocus();
                menuSchrift.doClick();
            }
        };
        registerKeyboardAction(ac, ks);
        menuBar.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // ALT+G - Menu Grafik
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.ALT_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                menuGrafik.requestFocus();
                menuGrafik.doClick();
            }
        };
        registerKeyboardAction(ac, ks);
        menuBar.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // ALT+LEFT - vorheriges Dokument
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                // The arrow keys click the menu items, so they run the same handlers, including
                // the check on z.automatArbeitet.
                mDokumentVorher.doClick();
            }
        };
        registerKeyboardAction(ac, ks);
        menuBar.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // ALT+RIGHT - nachfolgendes Dokument
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK);
        ac = new AbstractAction(){
            public void actionPerformed(ActionEvent evt){
                mDokumentNachher.doClick();
            }
        };
        registerKeyboardAction(ac, ks);
        menuBar.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    /**
     * Aktiviert oder deaktiviert alle Menus, Menuitems und Buttons.<br>
     * Beim Aktivieren bestimmt der Automat die einzelnen Menuitems.
     */
    @Override
    public void enableMenu(boolean b){
        // The first pass switches every item and every top-level menu. Separators are skipped
        // because only JMenuItem children are touched.
        for(int n = 0; n < menuBar.getMenuCount(); n++){
            for(Component comp : menuBar.getMenu(n).getMenuComponents()){
                if(comp instanceof JMenuItem){
                    ((JMenuItem)comp).setEnabled(b);
                }
            }
            menuBar.getMenu(n).setEnabled(b);
        }
        // The automat's own buttons follow the same switch.
        for(JButton button : z.automat.buttons){
            button.setEnabled(b);
        }
        // When enabling, the blanket true from above is narrowed again. The automat enables its
        // own items, then the Java export, graphics and library items are set from the current
        // state, so enableMenu(true) alone restores the right mix.
        if(b){
            z.automat.aktiviereMenuitems(this, z);
            // The Java export is offered only when erzeugeJavaAutomat returns text. The method is
            // actually run for this check.
            mDokumentJavaAutomat.setEnabled(z.automat.erzeugeJavaAutomat() != null);
            mGrafikDrucken.setEnabled(z.diagramm);
            mGrafikKopieren.setEnabled(z.diagramm);
            mGrafikSpeichern.setEnabled(z.diagramm);
            mBibliothekÖffnen.setEnabled(menuBibliothekÖffenenEnabled);
            mBibliothekRegistrieren.setEnabled(false);
        }
    }
    /**
     * Passt das Menu an die Steuerung an.<br>
     */
    @Override
    public void enableSteuerung(boolean startzustand, boolean javaAutomat){
        // The diagram switch and all run commands follow startzustand. Reset is not changed here.
        mSteuerungDiagramm.setEnabled(startzustand);
        mSteuerungStep.setEnabled(startzustand);
        mSteuerungAnimation.setEnabled(startzustand);
        mSteuerungAusführen.setEnabled(startzustand);
        mSteuerungÜbersetzen.setEnabled(startzustand);
        mDokumentJavaAutomat.setEnabled(javaAutomat);    
    }
    /**
     * Passt das Menu an die Steuerung an.<br>
     */
    @Override
    public void enableComiler(boolean ausführen, boolean javaAutomat){
        // Only the translate item and the Java export change; the other run commands keep their
        // state.
        mSteuerungÜbersetzen.setEnabled(ausführen);
        mDokumentJavaAutomat.setEnabled(javaAutomat);    
    }   

    /**
     * wird nach einem Size oder Font-Change aufgerufen um alles nötige neu zu
     * formatieren.
     */
    @Override
    public void formateAktualisieren(){
        // bei Format-Änderung alle Splitter in den Grundzustand bringen
        splitPaneX1.setInaktiv();
        splitPaneX2.setInaktiv();
        splitPaneY1.setInaktiv();
        splitPaneY2.setInaktiv();
        // The font size is stored as a double and rounded here, e.g. 16.8 becomes 17. Editors and
        // graphics panes take family and size, while the output and result editors take a Font
        // object.
        String family = d.getFontFamily();
        int size = (int)Math.round(d.getFontSize());
        Font font = new Font(family, Font.PLAIN, size);

        z.editorAutomat.setFont(family, size);
        z.editorEingabe.setFont(family, size);
        z.editorAusgabe.setFont(font);
        z.editorErgebnis.setFont(font);
        z.grafikDiagramm.setFont(family, size);
        z.grafikKeller.setFont(family, size);
        // The diagram pane is emptied and the automat's button list cleared before
        // fensterEinstellen builds the window again.
        z.grafikDiagramm.removeAll();
        z.automat.buttons.clear();
        z.grafikBand.setFont(family, size);
        Farben.setFont(family, size);
        // Reset is enabled again on every layout pass.
        mSteuerungReset.setEnabled(true);
        FontMetrics fm = getFontMetrics(font);
        // Line height for the layout is ascent plus descent of the new font, without leading.
        int zeichenHöhe = fm.getAscent() + fm.getDescent();
        // The room for the automat is the frame size minus the borders and the menu bar. For
        // example, 800 by 600 with insets of 31 at the top and 8 on the other sides, plus a 22
        // pixel menu bar, leaves 784 by 539.
        Dimension dFenster = getSize();
        Insets iFenster = getInsets();
        dFenster.width -= iFenster.left + iFenster.right;
        dFenster.height -= iFenster.top + iFenster.bottom + menuBar.getHeight();

        // The component from the previous pass is removed first, so the content pane never holds
        // two layouts. added is null only before the first pass.
        if(added != null){
            remove(added);
        }
        added = z.automat.fensterEinstellen(this,
                                    z,
                                    dFenster,
                                    zeichenHöhe);
        // Items are recomputed for the new layout, and the three graphics items follow z.diagramm.
        z.automat.aktiviereMenuitems(this, z);
        // The switch item names the view it changes to, matching the method documentation of
        // mSteuerungDiagrammActionPerformed.
        mSteuerungDiagramm.setText(z.diagramm ? "Belrivio" : "Diagramm");
        mGrafikDrucken.setEnabled(z.diagramm);
        mGrafikKopieren.setEnabled(z.diagramm);
        mGrafikSpeichern.setEnabled(z.diagramm);
    }
        
    /**
     * Schriftfamilie und Größe setzen
     * formateAktualisieren() wird aufgerufen
     *
     * @param family Schriftfamilie
     * @param size Größe
     */
    @Override
    public void setFont(String family, double size){
        // Store first, then lay out again, because formateAktualisieren reads family and size back
        // from the settings.
        d.setFont(family, size);
        formateAktualisieren();
    }
    /**
     * Merkt, dass das Dokument geändert wurde
     */
    @Override
    public void dokumentGeändert(){
        // Only sets the flag; the save questions and dokumentSpeichernWennNötig read it later.
        d.setGeändert(true);
    }
    /**
     * aktualisiert Mainfenstertitel (Name des Automaten und evtl. Dateiname)
     */
    private void aktualisiereTitel(){
        // The title is the automat name, followed by ": " and the file name or URL when one is
        // set.
        String stringTyp = z.automat.name;

        if(d.getDateiname() != null){
            setTitle(stringTyp+": "+d.getDateiname());
        }
        else{
            setTitle(stringTyp);
        }
    }
    /**
     * Name des Automaten
     */
    @Override
    public void setNameAutomat(String nameAutomat){
        d.setNameAutomat(nameAutomat);
    }
    /**
     * aktiviert JRadioButtonMenuItem
     */
    @Override
    public void setAssembler(){
        // setSelected only marks the radio item. It fires no ActionEvent, so the automat-switch
        // handler does not run again.
        mAutomatAssembler.setSelected(true);
    } 
    /**
     * aktiviert JRadioButtonMenuItem
     */
    @Override
    public void setCompilerEndlich(){
        mAutomatEndlicherCompiler.setSelected(true);
    }
    /**
     * aktiviert JRadioButtonMenuItem
     */
    @Override
    public void setCompilerKeller(){
        mAutomatComilerKellermaschine.setSelected(true);
    }
    /**
     * aktiviert JRadioButtonMenuItem
     */
    @Override
    public void setEndlicherAutomat(){
        mAutomatEndlicherAutomat.setSelected(true);
    }
    /**
     * aktiviert JRadioButtonMenuItem
     */
    @Override
    public void setKellerautmat(){
        mAutomatKellermaschine.setSelected(true);
    }
    /**
     * aktiviert JRadioButtonMenuItem
     */
    @Override
    public void setTuringmaschine(){
        mAutomatTuringmaschine.setSelected(true);
    }
    /**
     * initComponents
     */
    private void initComponents() {

        // Creates all menus and items and wires each listener to its handler. The constructor
        // calls it before setting the menu state and before registerKeys, because both use these
        // fields.
        buttonGroupAutomat = new ButtonGroup();
        menuBar = new JMenuBar();
        menuDokument = new JMenu();
        mDokumentÖffnen = new JMenuItem();
        mDokumentSpeichern = new JMenuItem();
        mDokumentSpeichernUnter = new JMenuItem();
        mDokumentSchließen = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        mDokumentVorher = new JMenuItem();
        mDokumentNachher = new JMenuItem();
        mDokumentEntfernen = new JMenuItem();
        jSeparator7 = new JPopupMenu.Separator();
        mDokumentJavaAutomat = new JMenuItem();
        jSeparator2 = new JPopupMenu.Separator();
        mDokumentBeenden = new JMenuItem();
        menuBibliothek = new JMenu();
        mBibliothekÖffnen = new JMenuItem();
        jSeparator3 = new JPopupMenu.Separator();
        mBibliothekRegistrieren = new JMenuItem();
        menuAutomat = new JMenu();
        mAutomatEndlicherCompiler = new JRadioButtonMenuItem();
        mAutomatComilerKellermaschine = new JRadioButtonMenuItem();
        mAutomatAssembler = new JRadioButtonMenuItem();
        jSeparator4 = new JPopupMenu.Separator();
        mAutomatEndlicherAutomat = new JRadioButtonMenuItem();
        mAutomatKellermaschine = new JRadioButtonMenuItem();
        jSeparator5 = new JPopupMenu.Separator();
        mAutomatTuringmaschine = new JRadioButtonMenuItem();
        menuSteuerung = new JMenu();
        mSteuerungDiagramm = new JMenuItem();
        jSeparator6 = new JPopupMenu.Separator();
        mSteuerungReset = new JMenuItem();
        mSteuerungStep = new JMenuItem();
        mSteuerungAnimation = new JMenuItem();
        mSteuerungAusführen = new JMenuItem();
        mSteuerungÜbersetzen = new JMenuItem();
        menuSchrift = new JMenu();
        mSchriftGrößer = new JMenuItem();
        mSchriftKleiner = new JMenuItem();
        mSchriftStandard = new JMenuItem();
        mSchriftAndere = new JMenuItem();
        menuGrafik = new JMenu();
        mGrafikDrucken = new JMenuItem();
        mGrafikKopieren = new JMenuItem();
        mGrafikSpeichern = new JMenuItem();
        menuHelp = new JMenu();
        mHelpAbout = new JMenuItem();

        // Closing the window does nothing by itself. windowClosing calls beenden, which keeps the
        // window open when the user cancels the save question.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // Every move and resize is recorded in the settings, and a resize also lays the window out
        // again.
        addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent evt) {
                formComponentMoved(evt);
            }
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        menuDokument.setText("Dokument");

        // Most accelerators here repeat a shortcut that registerKeys also binds on the panes.
        mDokumentÖffnen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK));
        mDokumentÖffnen.setText("öffnen");
        mDokumentÖffnen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mDokumentÖffnenActionPerformed(evt);
            }
        });
        menuDokument.add(mDokumentÖffnen);

        mDokumentSpeichern.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
        mDokumentSpeichern.setText("speichern");
        mDokumentSpeichern.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mDokumentSpeichernActionPerformed(evt);
            }
        });
        menuDokument.add(mDokumentSpeichern);

        mDokumentSpeichernUnter.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_DOWN_MASK));
        mDokumentSpeichernUnter.setText("speichern unter");
        mDokumentSpeichernUnter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mDokumentSpeichernUnterActionPerformed(evt);
            }
        });
        menuDokument.add(mDokumentSpeichernUnter);

        mDokumentSchließen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_DOWN_MASK));
        mDokumentSchließen.setText("schließen");
        mDokumentSchließen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mDokumentSchließenActionPerformed(evt);
            }
        });
        menuDokument.add(mDokumentSchließen);
        menuDokument.add(jSeparator1);

        mDokumentVorher.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_DOWN_MASK));
        mDokumentVorher.setText("vorheriges Dokument");
        mDokumentVorher.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mDokumentVorherActionPerformed(evt);
            }
        });
        menuDokument.add(mDokumentVorher);

        mDokumentNachher.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_DOWN_MASK));
        mDokumentNachher.setText("nachfolgendes Dokument");
        mDokumentNachher.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mDokumentNachherActionPerformed(evt);
            }
        });
        menuDokument.add(mDokumentNachher);

        mDokumentEntfernen.setText("aus Liste entfernen");
        mDokumentEntfernen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mDokumentEntfernenActionPerformed(evt);
            }
        });
        menuDokument.add(mDokumentEntfernen);
        menuDokument.add(jSeparator7);

        mDokumentJavaAutomat.setText("erzeuge Java-Automat");
        mDokumentJavaAutomat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mDokumentJavaAutomatActionPerformed(evt);
            }
        });
        menuDokument.add(mDokumentJavaAutomat);
        menuDokument.add(jSeparator2);

        mDokumentBeenden.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_DOWN_MASK));
        mDokumentBeenden.setText("beenden");
        mDokumentBeenden.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mDokumentBeendenActionPerformed(evt);
            }
        });
        menuDokument.add(mDokumentBeenden);

        menuBar.add(menuDokument);

        menuBibliothek.setText("Bibliothek");

        mBibliothekÖffnen.setText("Dokument öffnen");
        mBibliothekÖffnen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mBibliothekÖffnenActionPerformed(evt);
            }
        });
        menuBibliothek.add(mBibliothekÖffnen);
        menuBibliothek.add(jSeparator3);

        mBibliothekRegistrieren.setText("Bibliothek registrieren");
        mBibliothekRegistrieren.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mBibliothekRegistrierenActionPerformed(evt);
            }
        });
        menuBibliothek.add(mBibliothekRegistrieren);

        menuBar.add(menuBibliothek);

        menuAutomat.setText("Automat");

        // All six automat items join one ButtonGroup, so selecting one deselects the rest. The
        // setSelected(true) calls below therefore leave only the last one, the Turing machine,
        // selected.
        buttonGroupAutomat.add(mAutomatEndlicherCompiler);
        mAutomatEndlicherCompiler.setSelected(true);
        mAutomatEndlicherCompiler.setText("endlicher Compiler-Automat");
        mAutomatEndlicherCompiler.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mAutomatEndlicherCompilerActionPerformed(evt);
            }
        });
        menuAutomat.add(mAutomatEndlicherCompiler);

        buttonGroupAutomat.add(mAutomatComilerKellermaschine);
        mAutomatComilerKellermaschine.setSelected(true);
        mAutomatComilerKellermaschine.setText("Compiler-Kellermaschine");
        mAutomatComilerKellermaschine.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mAutomatComilerKellermaschineActionPerformed(evt);
            }
        });
        menuAutomat.add(mAutomatComilerKellermaschine);

        buttonGroupAutomat.add(mAutomatAssembler);
        mAutomatAssembler.setSelected(true);
        mAutomatAssembler.setText("Assembler");
        mAutomatAssembler.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mAutomatAssemblerActionPerformed(evt);
            }
        });
        menuAutomat.add(mAutomatAssembler);
        menuAutomat.add(jSeparator4);

        buttonGroupAutomat.add(mAutomatEndlicherAutomat);
        mAutomatEndlicherAutomat.setSelected(true);
        mAutomatEndlicherAutomat.setText("endlicher Automat");
        mAutomatEndlicherAutomat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mAutomatEndlicherAutomatActionPerformed(evt);
            }
        });
        menuAutomat.add(mAutomatEndlicherAutomat);

        buttonGroupAutomat.add(mAutomatKellermaschine);
        mAutomatKellermaschine.setSelected(true);
        mAutomatKellermaschine.setText("Kellermaschine");
        mAutomatKellermaschine.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mAutomatKellermaschineActionPerformed(evt);
            }
        });
        menuAutomat.add(mAutomatKellermaschine);
        menuAutomat.add(jSeparator5);

        buttonGroupAutomat.add(mAutomatTuringmaschine);
        mAutomatTuringmaschine.setSelected(true);
        mAutomatTuringmaschine.setText("Turingmaschine");
        mAutomatTuringmaschine.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mAutomatTuringmaschineActionPerformed(evt);
            }
        });
        menuAutomat.add(mAutomatTuringmaschine);

        menuBar.add(menuAutomat);

        menuSteuerung.setText("Steuerung");

        mSteuerungDiagramm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK));
        mSteuerungDiagramm.setText("Diagramm");
        mSteuerungDiagramm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mSteuerungDiagrammActionPerformed(evt);
            }
        });
        menuSteuerung.add(mSteuerungDiagramm);
        menuSteuerung.add(jSeparator6);

        mSteuerungReset.setText("reset");
        mSteuerungReset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mSteuerungResetActionPerformed(evt);
            }
        });
        menuSteuerung.add(mSteuerungReset);

        mSteuerungStep.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
        mSteuerungStep.setText("einen Schritt");
        mSteuerungStep.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mSteuerungStepActionPerformed(evt);
            }
        });
        menuSteuerung.add(mSteuerungStep);

        mSteuerungAnimation.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_DOWN_MASK));
        mSteuerungAnimation.setText("Animation (Geschwindigkeit: F1 - F8)");
        mSteuerungAnimation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mSteuerungAnimationActionPerformed(evt);
            }
        });
        menuSteuerung.add(mSteuerungAnimation);

        mSteuerungAusführen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
        mSteuerungAusführen.setText("ausführen");
        mSteuerungAusführen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mSteuerungAusführenActionPerformed(evt);
            }
        });
        menuSteuerung.add(mSteuerungAusführen);

        mSteuerungÜbersetzen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK));
        mSteuerungÜbersetzen.setText("übersetzen");
        mSteuerungÜbersetzen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mSteuerungÜbersetzenActionPerformed(evt);
            }
        });
        menuSteuerung.add(mSteuerungÜbersetzen);

        menuBar.add(menuSteuerung);

        menuSchrift.setText("Schrift");

        mSchriftGrößer.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, KeyEvent.CTRL_DOWN_MASK));
        mSchriftGrößer.setText("größer");
        mSchriftGrößer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mSchriftGrößerActionPerformed(evt);
            }
        });
        menuSchrift.add(mSchriftGrößer);

        mSchriftKleiner.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.CTRL_DOWN_MASK));
        mSchriftKleiner.setText("kleiner");
        mSchriftKleiner.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mSchriftKleinerActionPerformed(evt);
            }
        });
        menuSchrift.add(mSchriftKleiner);

        mSchriftStandard.setText("Standardschrift");
        mSchriftStandard.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mSchriftStandardActionPerformed(evt);
            }
        });
        menuSchrift.add(mSchriftStandard);

        mSchriftAndere.setText("andere Schrift");
        mSchriftAndere.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mSchriftAndereActionPerformed(evt);
            }
        });
        menuSchrift.add(mSchriftAndere);

        menuBar.add(menuSchrift);

        menuGrafik.setText("Grafik");

        mGrafikDrucken.setText("drucken");
        mGrafikDrucken.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mGrafikDruckenActionPerformed(evt);
            }
        });
        menuGrafik.add(mGrafikDrucken);

        mGrafikKopieren.setText("kopieren");
        mGrafikKopieren.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mGrafikKopierenActionPerformed(evt);
            }
        });
        menuGrafik.add(mGrafikKopieren);

        mGrafikSpeichern.setText("speichern");
        mGrafikSpeichern.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mGrafikSpeichernActionPerformed(evt);
            }
        });
        menuGrafik.add(mGrafikSpeichern);

        menuBar.add(menuGrafik);

        menuHelp.setText("Help");

        mHelpAbout.setText("About");
        mHelpAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mHelpAboutActionPerformed(evt);
            }
        });
        menuHelp.add(mHelpAbout);

        menuBar.add(menuHelp);

        setJMenuBar(menuBar);

        // A placeholder layout with gaps of 660 by 276 gives pack a starting size. The
        // constructor's setBounds replaces that size right afterwards.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 660, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 276, Short.MAX_VALUE)
        );

        pack();
    }

    /**
     * Lädt eine Datei
     * 
     * @param dateiname Name der Datei
     * @return UTF-8 String des Inhaltes oder null
     */
    public static String dateiLaden(String dateiname){
        // Reads the whole file into a growing buffer. The buffer starts at 100000 bytes and grows
        // by 100000 whenever a read fills all remaining space. For example, a 250000-byte file
        // read in full chunks ends with off at 250000 in a 300000-byte buffer, and only the first
        // off bytes are decoded as UTF-8.
        InputStream is = null;
        try{
            is = new FileInputStream(dateiname);
            byte[] buffer = new byte[100000];
            int off = 0, n, max;
            while((n = is.read(buffer, off, (max = buffer.length - off))) != -1){
                if(n == 0){
                    try{
                        is.wait(10);
                    }
                    catch (Exception e){
                    }
                }
                else if(n < max){
                    // A short read advances the offset and keeps the buffer, which still has room
                    // for the next read.
                    off += n;
                }
                else{
                    // A full read means the buffer may be too small, so it grows before the next
                    // read.
                    buffer = Arrays.copyOf(buffer, buffer.length + 100000);
                    off += n;
                }
            }
            is.close();
            return new String(Arrays.copyOf(buffer, off), "UTF-8");
        }
        catch (IOException | NullPointerException ex){
            // A missing or unreadable file, or a null name, ends here. The stream is closed if it
            // was opened, and null is returned, which dokumentÖffnen turns into an error dialog.
            try{
                if(is != null){
                    is.close();
                }
            }
            catch (IOException e){
            }
            return null;
        }
    }

    /**
     * Öffnet ein Dokument.
     * 
     * @param online true - online
     * @param dateiname evtl. Dateiname
     * @param merken true - Pfad in die Liste aufnehmen
     * @return true, wenn das Dokument geöffnet wurde.
     */
    private boolean dokumentÖffnen(boolean online, String dateiname, boolean merken){
        // s receives the document text from one of three sources: a chooser or the library dialog,
        // a URL, or the given local path.
        String s;
        
        try{
            // Without a name the user picks the document, so unsaved changes are handled first. A
            // given name, as at start-up or when stepping through remembered documents, opens
            // without any question.
            if(dateiname == null){
                // nachfragen, wenn Datei geändert wurde
                if(d.getGeändert() &&
                        !nurLeerzeichen.matcher(z.editorAutomat.getText()).matches()){
                    // Dokument speichern
                    int antw = ConfirmDialog.show(this, "Dokument speichern?");
                    // ConfirmDialog answers: 0 saves first and aborts if saving fails, 1 continues
                    // without saving, and any other value cancels the open.
                    if(antw == 0){
                        if(!dokumentSpeichern()){
                            return false;
                        }
                    }
                    else if(antw != 1){
                        return false;
                    }
                }

                // The library dialog starts at the folder used last time. Its folder is stored
                // only once a document has been picked.
                if(online){
                    // Auswahl einer Datei in der Online-Bibliothek
                    OpenOnline dialog = new OpenOnline(this, d.getBibliothekHost(), d.getOnlineDokumentPfad());
                    Rectangle r = getBounds();
                    dialog.setLocation(r.x + 15, r.y + 15);
                    dialog.setVisible(true);
                    String pfad = dialog.getPfad();
                    if(pfad == null){
                        return false;
                    }
                    d.setOnlineDokumentPfad(dialog.getDir());
                    URL url = new URL(pfad);
                    dateiname = url.toExternalForm();
                    s = OpenOnline.urlStreamToString(url);
                }
                else{
                    // Auswahl einer Datei auf dem lokalen Rechner
                    File file = new File(d.getPfadDokument()).getAbsoluteFile();
                    JFileChooser chooser = new JFileChooser(file);
                    chooser.setFileFilter(new AutomatenFileFilter());
                    int antw = chooser.showOpenDialog(this);
                    if(antw != JFileChooser.APPROVE_OPTION){
                        return false;
                    }
                    file = chooser.getSelectedFile();
                    dateiname = file.getAbsolutePath();
                    s = dateiLaden(dateiname);
                }
            }
            else if(dateiname.toUpperCase().startsWith("HTTP://")){
                s = OpenOnline.urlStreamToString(new URL(dateiname));
            }
            else{
                s = dateiLaden(dateiname);
            }
            // A failed read is turned into an exception, so it reaches the shared error dialog
            // below.
            if(s == null){
                throw new FileNotFoundException(dateiname);
            }
            // Automat.erzeugen builds the automat from the text into z. On false a message is
            // shown and the method returns before the file name and title change.
            if(!Automat.erzeugen(z, s)){
                JOptionPane.showMessageDialog(this, "Die Datei enthält keinen Automaten:\n"+dateiname, "Automat", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // merken is checked before the new name is set, so merkeDokument runs while the
            // previous file name is still current.
            if(merken){
                d.merkeDokument(false);
            }
                  
            // Only after a successful build do the file name, title, radio item and scan follow
            // the new document.
            d.setDateiname(dateiname);
            aktualisiereTitel();
            z.automat.selectMenuItem(this);
            z.scan(true);
        }
        catch (Exception ex){
            // Any other failure, such as a malformed URL or a network error, prints its stack
            // trace and shows a single message naming the file.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Die Datei kann nicht geöffnet werden:\n"+dateiname, "Automat", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Speichert das Dokument, wenn es geändert wurde.
     */
    @Override
    public void dokumentSpeichernWennNötig(){
        // Saves without asking when a named, changed, non-blank document exists. Unnamed documents
        // are left alone, since dokumentSpeichern would open the save-as dialog for them.
        if(d.getDateiname() != null &&  d.getGeändert() &&
                !nurLeerzeichen.matcher(z.editorAutomat.getText()).matches()){
            // Dokument speichern
            if(!dokumentSpeichern()){
                JOptionPane.showMessageDialog(this, "Dokument kann nicht gespeichert werden:\n"+d.getDateiname(), "Automat", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Speichert das Dokument.
     * Ist der Name der Datei nicht festgelegt oder eine URL,
     * wird der Dateiauswahldialog angezeigt.
     * 
     * @return  true, wenn das Dokument gespeichert wurde.
     */
    private boolean dokumentSpeichern(){
        String dateiname;
        if((dateiname = d.getDateiname()) == null ||
            dateiname.toUpperCase().startsWith("HTTP://")){
            return dokumentSpeichernUnter(null);
        }
        try{
            File file = new File(dateiname);
            try(FileOutputStream os = new FileOutputStream(file)){
                // The automat supplies the bytes written, and try-with-resources closes the stream
                // even when the write throws.
                os.write(z.automat.getSpeichernBytes(z));
            }
            // The changed flag is cleared only after the write has completed.
            d.setGeändert(false);
            return true;
        }
        catch (FileNotFoundException e){
            // Failures go to stderr only; callers decide whether to show a dialog.
            System.err.println("FileNotFoundException: " + e.getMessage());
        } 
        catch (IOException e){
            System.err.println("IOException: " + e.getMessage());
        }
        return false;
    }

    /**
     * Speichert das Dokument.
     * Wird kein Name übergeben, wird der Dateiauswahldialog angezeigt.
     * 
     * @return  true, wenn das Dokument gespeichert wurde.
     */
    private boolean dokumentSpeichernUnter(String dateiname){
        try{
            File file;
            // With no name given, the user chooses a file. A given name is used as is, with no
            // extension check and no overwrite question.
            if(dateiname == null){
                file = new File(d.getPfadDokument());
                JFileChooser chooser = new JFileChooser(file);
                chooser.setFileFilter(new AutomatenFileFilter());
                int antw;
                // Loops until a usable file is chosen. Cancel returns false and a new file ends
                // the loop. For an existing file, answer 0 overwrites, 1 shows the chooser again,
                // and any other answer cancels.
                for(;;){
                    antw = chooser.showSaveDialog(this);
                    if(antw != JFileChooser.APPROVE_OPTION){
                        return false;
                    }
                    // endungErgänzen may append the document extension, so the existence check
                    // sees the name that will actually be written.
                    file = AutomatenFileFilter.endungErgänzen(chooser.getSelectedFile());
                    if(file.exists()){
                        antw = ConfirmDialog.show(this, file.getName()+" überschreiben?");
                        if(antw == 0){
                            break;
                        }
                        if(antw != 1){
                            return false;
                        }
                    }
                    else{
                        break;
                    }
                }
            }
            else{
                file = new File(dateiname);
            }
            // Only a save through the dialog calls merkeDokument, and it does so while the old
            // name is still set.
            if(dateiname == null){
                d.merkeDokument(false);
            }
            // The absolute path becomes the current name and title before the bytes are written.
            d.setDateiname(file.getAbsolutePath());
            aktualisiereTitel();
            try(FileOutputStream os = new FileOutputStream(file)){
                os.write(z.automat.getSpeichernBytes(z));
            }
            d.setGeändert(false);
            return true;
        }
        catch (FileNotFoundException e){
            System.err.println("FileNotFoundException: " + e.getMessage());
        } 
        catch (IOException e){
            System.err.println("IOException: " + e.getMessage());
        }
        return false;
    }

    /**
     * Schließt das Dokument ohne es zu speichern bzw. setzt die Einstellungen zurück
     * 
     * @param frage true - evtl. erst nachfragen
     * @param merken true - neues Dokument merken
     * @return true, wenn das Dokument geschlossen wurde.
     */
    private boolean dokumentSchließen(boolean frage, boolean merken){
        // With frage set, a changed non-blank document gets the same save question as in
        // dokumentÖffnen. Cancelling, or a failed save, keeps the document open and returns false.
        if(frage){
            if(d.getGeändert() &&
                    !nurLeerzeichen.matcher(z.editorAutomat.getText()).matches()){
                // Dokument speichern
                int antw = ConfirmDialog.show(this, "Dokument speichern?");
                if(antw == 0){
                    if(!dokumentSpeichern()){
                        return false;
                    }
                }
                else if(antw != 1){
                    return false;
                }
            }
        }
        // merkeDokument runs while the closing document's name is still set.
        if(merken){
            d.merkeDokument(false);
        }
        // Clearing the four editors, the band position and the changed flag leaves an empty
        // unnamed document. scan(false) is then called on that empty text.
        d.setDateiname(null);
        z.editorAutomat.setText("");
        z.editorEingabe.setText("");
        z.editorAusgabe.setText("");
        z.editorErgebnis.setText("");
        z.bandposition = 0;
        d.setGeändert(false);
        z.scan(false);
        aktualisiereTitel();
        return true;
    }

    /**
     * Beendet das Programm nach evtl. Dokumentspeicherung.
     */
    private void beenden(){
        // Asks only when there are changes and, in addition, the automat is working, a program is
        // running or the editor holds non-blank text.
        if(d.getGeändert() && 
                (z.automatArbeitet || z.programmAusführen || !nurLeerzeichen.matcher(z.editorAutomat.getText()).matches())){
            // Dokument speichern
            int antw = ConfirmDialog.show(this, "Dokument speichern?");
            if(antw == 0){
                if(!dokumentSpeichern()){
                    return;
                }
            }
            else if(antw != 1){
                return;
            }
        }
        // Dokumentliste merken, Einstellungen in Datei schreiben und Programm beenden
        d.merkeDokument(false);
        // Settings are written only here, so window bounds, font and the document list persist
        // only through an exit via beenden.
        d.schreiben();
        z.abbruch = true;
        System.exit(0);
    }

    /**
     * zuletzt geöffnete Dokumente
     *
     * @param rückwärts true - gehe ein Dokument zurück
     */
    public void gemerkt(boolean rückwärts){
        // Unsaved non-blank work is handled first. A named document is saved without asking and an
        // unnamed one gets the usual question. A failed save or a cancel keeps the current
        // document.
        if(d.getGeändert() && !nurLeerzeichen.matcher(z.editorAutomat.getText()).matches()){
            if(d.getDateiname() == null){
                // Dokument speichern
                int antw = ConfirmDialog.show(this, "Dokument speichern?");
                if(antw == 0){
                    if(!dokumentSpeichern()){
                        return;
                    }
                }
                else if(antw != 1){
                    return;
                }
            }
            else{
                if(!dokumentSpeichern()){
                    return;
                }
            }
        }

        // When the settings report a remembered document in that direction, its name is fetched
        // before merkeDokument(rückwärts) is called. The current document is then closed and the
        // remembered one opened, both with merken false.
        if(d.gemerkt(rückwärts)){
            try{
                String dateiname = d.gemerktDokument();
                d.merkeDokument(rückwärts);
                d.setDateiname(null); // das darf nicht gespeichert werden
                dokumentSchließen(false, false);
                dokumentÖffnen(false, dateiname, false);
                log("x", true);
            }
            catch (Exception e){
            }
        }
        else{
            // auf das erste oder letzte Dokument zurück
            d.merkeDokument(rückwärts);
            // Without a remembered document the editor is left empty and unnamed, with no further
            // question, since changes were handled above.
            dokumentSchließen(false, false);
        }
    }

    /**
     * Dokument, bei dem man vorher war
     * 
     * @param evt
     */
    private void mDokumentVorherActionPerformed(ActionEvent evt) {
        // Does nothing while z.automatArbeitet is set; otherwise the focus returns to the central
        // pane afterwards.
        if(!z.automatArbeitet){
            gemerkt(true);
            z.requestFocus();
        }
    }

    /**
     * Erzeugt einen Java-Automaten
     * 
     * @param evt
     */
    private void mDokumentJavaAutomatActionPerformed(ActionEvent evt) {
        // Null means the current automat gives no Java text, and nothing happens.
        String text = z.automat.erzeugeJavaAutomat();
        if(text != null){
            String dateiname;
            // The export needs a saved .automat file, because both Java file names are derived
            // from its path.
            if((dateiname = d.getDateiname()) != null && dateiname.endsWith(".automat")){
                try{
                    // Replaces the 8-character ".automat" ending with ".java" and strips the
                    // 5-character ".java" to get the class name. For example, /x/Ampel.automat
                    // gives /x/Ampel.java and class name Ampel, which replaces every
                    // JavaAutomat.Name in the text.
                    File file = new File(dateiname.substring(0, dateiname.length()-8)+".java");
                    String name = file.getName();
                    name = name.substring(0, name.length()-5);
                    try(FileOutputStream os = new FileOutputStream(file)){
                        os.write(text.replace(JavaAutomat.Name, name).getBytes("UTF-8"));
                    }
                    // The shared helper class is written beside it as JavaAutomat.java,
                    // overwriting any file of that name.
                    file = new File(file.getParentFile(), "JavaAutomat.java");
                    try(FileOutputStream os = new FileOutputStream(file)){
                        os.write(JavaAutomat.klasseJavaAutomat.getBytes("UTF-8"));
                    }
                }
                catch (IOException ex){
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(this, "Der Java-Automat kann nicht geschrieben werden:\n"+ex.getMessage(), "Automat", JOptionPane.ERROR_MESSAGE);
                }
            }
            else{
                JOptionPane.showMessageDialog(this, "Der Automat muss zuerst gespeichert werden.", "Automat", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * aktuelles Dokument in die Bibliothek registrieren (ohne Funktion)
     * 
     * @param evt
     */
    private void mBibliothekRegistrierenActionPerformed(ActionEvent evt) {
    }

    /**
     * Bildanimation
     * 
     * @param evt
     */
    private void mSteuerungAnimationActionPerformed(ActionEvent evt) {
        // Same call as Ctrl+Space: step with its first flag true.
        z.step(true, true);
    }

    /**
     * Dokument öffnen
     * 
     * @param evt
     */
    private void mDokumentÖffnenActionPerformed(ActionEvent evt) {
        // merken is true, so dokumentÖffnen calls merkeDokument before it sets the new name.
        dokumentÖffnen(false, null, true);
        log("y", true);
        z.requestFocus();
    }

    /**
     * Dokument speichern
     * 
     * @param evt
     */
    private void mDokumentSpeichernActionPerformed(ActionEvent evt) {
        if(!dokumentSpeichern() && d.getDateiname() != null){
            JOptionPane.showMessageDialog(this, "Dokument kann nicht gespeichert werden:\n"+d.getDateiname(), "Automat", JOptionPane.ERROR_MESSAGE);
        }
        z.requestFocus();
    }

    /**
     * Dokument unter anderem Namen speichern
     * 
     * @param evt
     */
    private void mDokumentSpeichernUnterActionPerformed(ActionEvent evt) {
        dokumentSpeichernUnter(null);
        z.requestFocus();
    }

    /**
     * Dokument schließen
     * 
     * @param evt
     */
    private void mDokumentSchließenActionPerformed(ActionEvent evt) {
        dokumentSchließen(true, true);
        z.requestFocus();
    }

    /**
     * Dokument, bei dem man nachher war
     * 
     * @param evt
     */
    private void mDokumentNachherActionPerformed(ActionEvent evt) {
        if(!z.automatArbeitet){
            gemerkt(false);
            z.requestFocus();
        }
    }

    /**
     * Dokument schließen, ohne es in der Merkliste zu behalten
     * 
     * @param evt
     */
    private void mDokumentEntfernenActionPerformed(ActionEvent evt) {
        // Like closing, but with merken false, so merkeDokument is not called for the closed
        // document.
        dokumentSchließen(true, false);
        z.requestFocus();
    }

    /**
     * beendet das Programm
     * 
     * @param evt
     */
    private void mDokumentBeendenActionPerformed(ActionEvent evt) {
        beenden();
    }

    /**
     * öffnet Dokument aus der Online-Bibliothek
     * 
     * @param evt
     */
    private void mBibliothekÖffnenActionPerformed(ActionEvent evt) {
        // Same flow as the local open, but through the online library dialog.
        dokumentÖffnen(true, null, true);
        log("y", true);
        z.requestFocus();
    }

    /**
     * Wechselt zwischen Belrivio und Diagramm.<br>
     * Das Diagramm wird nur angezeigt, wenn ein Startzustand existiert.
     * 
     * @param evt
     */
    private void mSteuerungDiagrammActionPerformed(ActionEvent evt) {
        // Switching to the diagram needs a start state, and without one the click is ignored;
        // switching back always works. Each switch lays out the whole window again.
        if(z.diagramm){
            z.diagramm = false;
            formateAktualisieren();
        }
        else if(z.startZustand != null){
            z.diagramm = true;
            formateAktualisieren();
        }
    }

    /**
     * Steuerung in den Grundzustand bringen
     * 
     * @param evt
     */
    private void mSteuerungResetActionPerformed(ActionEvent evt) {
        z.esc();
    }

    /**
     * einen Schritt ausführen
     * 
     * @param evt
     */
    private void mSteuerungStepActionPerformed(ActionEvent evt) {
        z.step(false, true);
    }

    /**
     * Ausführen
     * 
     * @param evt
     */
    private void mSteuerungAusführenActionPerformed(ActionEvent evt) {
        z.ausführen(true);
    }

    /**
     * Übersetzen
     * 
     * @param evt
     */
    private void mSteuerungÜbersetzenActionPerformed(ActionEvent evt) {
        z.ausführen(false);
    }

    /**
     * Schrift größer.
     * 
     * @param evt
     */
    private void mSchriftGrößerActionPerformed(ActionEvent evt) {
        // Each step multiplies the size by 1.4, e.g. 12 becomes 16.8, which formateAktualisieren
        // rounds to 17.
        setFont(d.getFontFamily(), d.getFontSize()*1.4);
        z.requestFocus();
    }

    /**
     * Schrift kleiner.
     * 
     * @param evt
     */
    private void mSchriftKleinerActionPerformed(ActionEvent evt) {
        // Shrinking is allowed only above 6, so the size can drop below 6 once and then stops. For
        // example, 8 becomes about 5.71, after which no further shrinking happens.
        if (d.getFontSize() > 6.0) {
            setFont(d.getFontFamily(), d.getFontSize()/1.4);
        }
        z.requestFocus();
    }

    /**
     * Standardschrift aktiviert.
     * 
     * @param evt
     */
    private void mSchriftStandardActionPerformed(ActionEvent evt) {
        // Resets the font to 12-point Monospaced.
        setFont("Monospaced", 12.0);
        z.requestFocus();
    }

    /**
     * alle Schriftarten anzeigen und diese aktivieren.
     * 
     * @param evt
     */
    private void mSchriftAndereActionPerformed(ActionEvent evt) {
        // this is passed both as the dialog owner and as its SetFontInterface target. The dialog
        // opens near the window's top-left corner.
        Schriftart dialog = new Schriftart(this, d.getFontFamily(), (int)Math.round(d.getFontSize()), this);
        Rectangle r = getBounds();
        dialog.setLocation(r.x - 1, r.y + 55);
        dialog.setVisible(true);
        z.requestFocus();
    }

    /**
     * Druckt das aktuelle Diagramm.
     * 
     * @param evt
     */
    private void mGrafikDruckenActionPerformed(ActionEvent evt) {
        Rectangle r = getBounds();
        // The automat's format is passed along, and the dialog opens at the same offset from the
        // window corner as the font dialog.
        z.grafikDiagramm.drucken(this, r.x-1, r.y+55, z.automat.format);
        z.requestFocus();
    }

    /**
     * kopiert das Diagramm in die Zwischenablage
     * 
     * @param evt
     */
    private void mGrafikKopierenActionPerformed(ActionEvent evt) {
        Rectangle r = getBounds();
        z.grafikDiagramm.kopieren(this, r.x-1, r.y+55, z.automat.format);
        z.requestFocus();
    }

    /**
     * speichert die Grafik ab
     * 
     * @param evt
     */
    private void mGrafikSpeichernActionPerformed(ActionEvent evt) {
        // Acts only while the diagram is shown. The save dialog starts in the document's folder
        // or, for unnamed documents, in the user's home folder.
        if(z.diagramm){
            Rectangle r = getBounds();
            z.grafikDiagramm.speichern(this, r.x-1, r.y+55, z.automat.format, d.getDateiname() != null ? new File(d.getDateiname()).getParentFile() : new File(System.getProperties().getProperty("user.home")));
            z.requestFocus();
        }
    }

    /**
     * Info
     * 
     * @param evt
     */
    private void mHelpAboutActionPerformed(ActionEvent evt) {
        // Shows the fixed program and licence text.
        JOptionPane.showMessageDialog(this, "    automat - Ein endlicher Automat und eine Kellermaschine,\n              die als Compiler arbeiten können und\n              eine Turingmaschine\n    Copyright (C) 2023  Erika Beispiel\n\n    This program is free software: you can redistribute it and/or modify\n    it under the terms of the GNU General Public License as published by\n    the Free Software Foundation, either version 3 of the License, or\n    (at your option) any later version.\n\n    This program is distributed in the hope that it will be useful,\n    but WITHOUT ANY WARRANTY; without even the implied warranty of\n    MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE.  See the\n    GNU General Public License for more details.\n\n    You should have received a copy of the GNU General Public License\n    along with this program.  If not, see <https://www.gnu.org/licenses/>.\n", "automat", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Neuskalierung
     * 
     * @param evt
     */
    private void formComponentResized(ComponentEvent evt) {
        // Bounds are stored only in the normal state, so a maximized size never replaces the
        // remembered normal bounds; when maximized, only the flag is set.
        if(getExtendedState() == NORMAL){
            d.setFensterMaximiert(false);
            Rectangle r = getBounds();
            d.setFensterX(r.x);
            d.setFensterY(r.y);
            d.setFensterBreite(r.width);
            d.setFensterHöhe(r.height);
        }
        else{
            d.setFensterMaximiert(true);
        }
        // Every resize lays the window out again for the new size.
        formateAktualisieren();
    }

    /**
     * Fensterposition merken
     * 
     * @param evt
     */
    private void formComponentMoved(ComponentEvent evt) {
        // getLocationOnScreen throws while the window is not showing, hence the visibility check.
        // Moves while maximized are not stored.
        if(isVisible() && getExtendedState() == NORMAL){
            Point p = getLocationOnScreen();
            d.setFensterX(p.x);
            d.setFensterY(p.y);
        }
    }

    /**
     * Programm beenden
     * 
     * @param evt
     */
    private void formWindowClosing(WindowEvent evt) {
        beenden();
    }

    /**
     * Turingmaschine
     * 
     * @param evt
     */
    private void mAutomatTuringmaschineActionPerformed(ActionEvent evt) {
        // Switching to the Turing machine always closes the current document first. If the user
        // cancels, selectMenuItem puts the radio mark back on the current automat.
        if(!dokumentSchließen(true, true)){
            z.automat.selectMenuItem(this);
            return;
        }
        z.setAutomat(Turingmaschine.automat);
        aktualisiereTitel();
        z.scan(true);
    }

    /**
     * endlicher Compiler-Automat
     * 
     * @param evt
     */
    private void mAutomatEndlicherCompilerActionPerformed(ActionEvent evt) {
        // Switching between the two compiler automats keeps the document. From any other automat
        // the document is closed first, and a cancel restores the radio mark.
        if(z.automat != CompilerKellerautomat.automat){
            if(!dokumentSchließen(true, true)){
                z.automat.selectMenuItem(this);
                return;
            }
        }
        z.setAutomat(EndlicherCompilerautomat.automat);
        aktualisiereTitel();
        z.scan(true);
    }

    /**
     * Compiler-Kellermaschine
     * 
     * @param evt
     */
    private void mAutomatComilerKellermaschineActionPerformed(ActionEvent evt) {
        // Mirrors the case above: coming from the finite compiler automat keeps the document.
        if(z.automat !=  EndlicherCompilerautomat.automat){
            if(!dokumentSchließen(true, true)){
                z.automat.selectMenuItem(this);
                return;
            }
        }
        z.setAutomat(CompilerKellerautomat.automat);
        aktualisiereTitel();
        z.scan(true);
    }

    /**
     * Assembler
     * 
     * @param evt
     */
    private void mAutomatAssemblerActionPerformed(ActionEvent evt) {
        if(!dokumentSchließen(true, true)){
            z.automat.selectMenuItem(this);
            return;
        }
        z.setAutomat(Assembler.automat);
        aktualisiereTitel();
        // The assembler switch calls scan with false, unlike the other automat switches.
        z.scan(false);
    }

    /**
     * Endlicher Automat
     * 
     * @param evt
     */
    private void mAutomatEndlicherAutomatActionPerformed(ActionEvent evt) {
        // The finite automaton and the pushdown machine share a document the same way: switching
        // between these two keeps the text.
        if(z.automat != Kellerautomat.automat){
            if(!dokumentSchließen(true, true)){
                z.automat.selectMenuItem(this);
                return;
            }
        }
        z.setAutomat(EndlicherAutomat.automat);
        aktualisiereTitel();
        z.scan(true);
    }

    /**
     * Kellermaschine
     * 
     * @param evt
     */
    private void mAutomatKellermaschineActionPerformed(ActionEvent evt) {
        if(z.automat != EndlicherAutomat.automat){
            if(!dokumentSchließen(true, true)){
                z.automat.selectMenuItem(this);
                return;
            }
        }
        z.setAutomat(Kellerautomat.automat);
        aktualisiereTitel();
        z.scan(true);
    }

    /**
     * Start the application
     * 
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The window is created on the event thread, and setVisible runs only after the
        // constructor, including the first layout, has finished.
        EventQueue.invokeLater(new Runnable() {
            public void run(){
                new Main2(args).setVisible(true);
            }
        });
    }

    /**
     * Component the automat placed in the content pane during the last formateAktualisieren; it is
     * null until the first pass.
     */
    private JComponent added;
    private ButtonGroup buttonGroupAutomat;
    private JPopupMenu.Separator jSeparator1;
    private JPopupMenu.Separator jSeparator2;
    private JPopupMenu.Separator jSeparator3;
    private JPopupMenu.Separator jSeparator4;
    private JPopupMenu.Separator jSeparator5;
    private JPopupMenu.Separator jSeparator6;
    private JPopupMenu.Separator jSeparator7;
    private JRadioButtonMenuItem mAutomatAssembler;
    private JRadioButtonMenuItem mAutomatComilerKellermaschine;
    private JRadioButtonMenuItem mAutomatEndlicherAutomat;
    private JRadioButtonMenuItem mAutomatEndlicherCompiler;
    private JRadioButtonMenuItem mAutomatKellermaschine;
    private JRadioButtonMenuItem mAutomatTuringmaschine;
    private JMenuItem mBibliothekRegistrieren;
    private JMenuItem mBibliothekÖffnen;
    private JMenuItem mDokumentBeenden;
    private JMenuItem mDokumentEntfernen;
    private JMenuItem mDokumentJavaAutomat;
    private JMenuItem mDokumentNachher;
    private JMenuItem mDokumentSchließen;
    private JMenuItem mDokumentSpeichern;
    private JMenuItem mDokumentSpeichernUnter;
    private JMenuItem mDokumentVorher;
    private JMenuItem mDokumentÖffnen;
    private JMenuItem mGrafikDrucken;
    private JMenuItem mGrafikKopieren;
    private JMenuItem mGrafikSpeichern;
    private JMenuItem mHelpAbout;
    private JMenuItem mSchriftAndere;
    private JMenuItem mSchriftGrößer;
    private JMenuItem mSchriftKleiner;
    private JMenuItem mSchriftStandard;
    private JMenuItem mSteuerungAnimation;
    private JMenuItem mSteuerungAusführen;
    private JMenuItem mSteuerungDiagramm;
    private JMenuItem mSteuerungReset;
    private JMenuItem mSteuerungStep;
    private JMenuItem mSteuerungÜbersetzen;
    private JMenu menuAutomat;
    private JMenuBar menuBar;
    private JMenu menuBibliothek;
    private JMenu menuDokument;
    private JMenu menuGrafik;
    private JMenu menuHelp;
    private JMenu menuSchrift;
    private JMenu menuSteuerung;
}
