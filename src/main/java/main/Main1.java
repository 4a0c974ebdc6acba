/*
 * Main window of a Swing application for editing, running and storing automaton documents. It
 * covers finite and pushdown automata, their compiler variants, an assembler and a Turing machine.
 * The constructor loads Einstellungen into d, creates the Zentrale in z with the stored automaton
 * name, builds the menus and restores the window. It then binds shortcuts on every editor and
 * graphic view and prepares gcc command arrays for the current operating system. Open, close,
 * back/forward and exit first ask ConfirmDialog when the document is modified and not blank: 0
 * saves first, 1 discards, and any other answer cancels the operation. formateAktualisieren places
 * the toolbar buttons and the embedded menu bar by hand, then lets the current automaton lay out
 * the rest of the window.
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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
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
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class Main1 extends javax.swing.JFrame implements SetFontInterface, Main {
    /**
     * Used only with matcher(...).matches(), so the whole editor text must be empty or whitespace;
     * such a document is treated as blank and never triggers a save prompt.
     */
    private static final Pattern nurLeerzeichen = Pattern.compile("\\s*");

    /**
     * Height of the internal frame's decoration above its menu bar, measured once in the
     * constructor after pack(); formateAktualisieren moves the internal frame up by this amount so
     * that only its menu bar shows in the window.
     */
    private final int internalFrameTitelHöhe;
    
    private final Zentrale z;
    public final Einstellungen d;
    /**
     * Remembers whether a library host was configured; enableMenu restores the library open item
     * from this after a global disable, instead of enabling it unconditionally.
     */
    private boolean menuBibliothekÖffenenEnabled;

    /** 1: Windows, 2: Andere */
    public final int os;
    /**
     * Full gcc command line for compiling fileC into fileExe; null when the .automat working
     * folder is unavailable or, on Windows, when no bundled gcc.exe is found beside the jar.
     */
    public final String[] commandGcc;
    /**
     * Command that runs the compiled program; null in the same cases as commandGcc.
     */
    public final String[] commandExe;
    /**
     * Log file inside the .automat working folder, or null when that folder could not be found or
     * created.
     */
    public final File logFile;
    /**
     * Temporary C source path that the gcc command compiles; null without a working folder.
     */
    public final File fileC;
    /**
     * Output of the gcc command: tmp.exe on Windows, tmp elsewhere; null without a working folder.
     */
    public final File fileExe;

    private void log(String s, boolean nielöschen) {
    }
    
    public String[] getCommandGcc() {
        return commandGcc;
    }
    
    public String[] getCommandExe() {
        return commandExe;
    }

    public File getFileC() {
        return fileC;
    }
    
    public File getFileExe() {
        return fileExe;
    }
    
    /** 1: Windows, 2: Andere */
    public int getOs() {
        return os;
    }
    
    /**
     * The four split panes are created in the constructor with fixed divider fractions and handed
     * out through these getters.
     */
    public FixedSplitPane getSplitPaneX1() {
        return splitPaneX1;
    }

    public FixedSplitPane getSplitPaneX2() {
        return splitPaneX2;
    }
    
    public FixedSplitPane getSplitPaneY1() {
        return splitPaneY1;
    }
    
    public FixedSplitPane getSplitPaneY2() {
        return splitPaneY2;
    }

    /**
     * Height of the menu bar embedded in the internal frame; formateAktualisieren also uses it as
     * the height of the toolbar strip.
     */
    public int getMenuHeight() {
        return menuBar.getHeight();
    }

    /**
     * The order matters: d must exist before z, because the Zentrale gets d.getNameAutomat();
     * initComponents must run before the menu items are used; and the split panes must be assigned
     * before formateAktualisieren, which calls setInaktiv on all four.
     */
    public Main1(String[] args) {
        try {
            // Windows classic look and feel with a grey menu bar; if the class cannot be loaded,
            // the exception is swallowed and Swing keeps its default look.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel");
            // Same grey (212, 208, 201) that initComponents gives the toolbar buttons, the
            // internal frame and the menu bar, so the strip looks uniform.
            UIManager.put("MenuBar.background", new javax.swing.plaf.ColorUIResource(212, 208, 201));
        } 
        catch(Exception ex){}
        
        d = new Einstellungen();
        // z receives this frame and the automaton name stored in the settings, so the last used
        // automaton type comes back on start.
        z = new Zentrale(this, d.getNameAutomat());
        initComponents();

        String host = d.getBibliothekHost();
        // The assignment inside the condition stores whether a host is set: with a host the
        // register item shows it in its label, without one the library open item is disabled.
        if((menuBibliothekÖffenenEnabled = d.getBibliothekHost()!=null)) {
            menuBibliothekRegistrieren.setText("Bibliothek registrieren: "+host);
        }
        else {
            menuBibliothekÖffnen.setEnabled(false);
        }
        // The register item is disabled in both branches, and enableMenu also sets it to false
        // when re-enabling.
        menuBibliothekRegistrieren.setEnabled(false);

        // Divider fractions 0.7, 0.5, 0.33 and 0.5; these panes are made here rather than in
        // initComponents and are read by the automaton's layout code through the getters.
        splitPaneX1 = new FixedSplitPane(0.7, JSplitPane.HORIZONTAL_SPLIT);
        splitPaneX2 = new FixedSplitPane(0.5, JSplitPane.HORIZONTAL_SPLIT);
        splitPaneY1 = new FixedSplitPane(0.33, JSplitPane.VERTICAL_SPLIT);
        splitPaneY2 = new FixedSplitPane(0.5, JSplitPane.VERTICAL_SPLIT);

        // Window icons come from classpath resources; a resource that is not found is simply left
        // out of the list.
        ArrayList<Image> images = new ArrayList<>();
        try {
            URL url;
            if((url = ClassLoader.getSystemResource("bin/cosim32.png"))!=null)
                images.add(Toolkit.getDefaultToolkit().createImage(url));
            if((url = ClassLoader.getSystemResource("bin/cosim6.png"))!=null)
                images.add(Toolkit.getDefaultToolkit().createImage(url));
            setIconImages(images);
        }
        catch(IllegalArgumentException ex) {}

        // The desktop pane takes the menu bar's colour so the space around the embedded menu bar
        // blends in.
        desktopPane.setBackground(menuBar.getBackground());
        // pack() gives the internal frame real bounds and insets before its decoration height is
        // measured below.
        internalFrame.pack();
        Insets iInsets = internalFrame.getInsets();
        // Frame height minus insets, menu bar and 2 pixels; e.g. a packed height of 50 with insets
        // 2/2 and a 21-pixel menu bar gives 50-2-2-21-2 = 23, so the frame is later placed at y =
        // -23 and its menu bar starts at y = 0.
        internalFrameTitelHöhe = internalFrame.getBounds().height-iInsets.top-iInsets.bottom-
                menuBar.getBounds().height-2;

        // Restores the last stored normal bounds; the maximized flag is applied on top, so the
        // stored bounds are kept for un-maximizing.
        setBounds(d.getFensterX(), d.getFensterY(), d.getFensterBreite(), d.getFensterHöhe());
        setExtendedState(d.getFensterMaximiert() ? MAXIMIZED_BOTH : NORMAL);

        aktualisiereTitel();
        registerKeys();

        // Exactly one argument is read as a document path. A readable file is opened later through
        // the event queue. main() builds this frame inside an invokeLater task, so the queued open
        // runs after setVisible. The open passes merken=false, so the startup file does not enter
        // the back/forward history.
        if(args.length==1) {
            File f = new File(args[0]);
            if(f.exists() && f.canRead()) {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        dokumentÖffnen(false, f.getAbsolutePath(), false);
                    }
                });
            }
            else {
                // A path that does not exist or cannot be read is kept as the document name, so
                // the first save writes to it; only the title changes.
                d.setDateiname(f.getAbsolutePath());
                aktualisiereTitel();
            }
        }
        // Selects the radio item of the automaton chosen by the Zentrale, overriding the default
        // selection made in initComponents.
        z.automat.selectMenuItem(this);
        // First full layout; it needs the split panes, the menu bar and the internal frame
        // decoration height, all set above.
        formateAktualisieren();


        // für das gcc compilieren vorbereiten

        if(System.getProperty("os.name").toLowerCase().startsWith("windows")) {
            // Windows
            os = 1;
            // The working folder is APPDATA/.automat, created when missing; if APPDATA is unset or
            // mkdir fails, all five path and command fields stay null.
            String roaming = System.getenv("APPDATA");
            File file;
            if(roaming==null || !((file=new File(roaming,".automat")).isDirectory() || file.mkdir())) {
                fileExe = null;
                fileC = null;
                logFile = null;
                commandExe = null;
                commandGcc = null;
            }
            else {
                logFile = new File(file,"automat.log");
                fileC = new File(file,"tmp.c");
                fileExe = new File(file,"tmp.exe");
                try {
                    // Location of the running code; the folder tests below only pass when it is a
                    // readable .jar file.
                    file = new File(Main1.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                }
                catch(URISyntaxException ex) {
                    file = null;
                }
                // Each assignment moves one level down, e.g. C:\tools\automat.jar leads to
                // C:\tools\mingw32, then C:\tools\mingw32\bin, then C:\tools\mingw32\bin\gcc.exe,
                // which must be executable; if any test fails, neither command is set.
                if(file==null || !file.canRead() || !file.getName().endsWith(".jar") ||
                   !(file=new File(file.getParentFile(),"mingw32")).isDirectory() ||
                   !(file=new File(file,"bin")).isDirectory() || 
                   !(file=new File(file,"gcc.exe")).canExecute())
                {
                    commandExe = null;
                    commandGcc = null;
                }
                else {
                    // -m32 builds 32-bit code, -masm=intel selects Intel assembler syntax, -o
                    // names fileExe as output and fileC is the input.
                    commandGcc = new String[] { file.getAbsolutePath(), "-m32", "-masm=intel", "-o",
                            fileExe.getAbsolutePath(), fileC.getAbsolutePath() };
                    commandExe = new String[] { fileExe.getAbsolutePath() };
                }
            }
        }
        else {
            // Linux, macOS, etc.
            os = 2;
            File file;
            // The result of ShellFolder.get() is the parent of the .automat folder; null, or a
            // failed mkdir, leaves all paths and commands null, as on Windows.
            String home = ShellFolder.get();
            if(home==null || !((file=new File(home,".automat")).isDirectory() || file.mkdir())) {
                fileExe = null;
                fileC = null;
                logFile = null;
                commandExe = null;
                commandGcc = null;
            }
            else {
                logFile = new File(file,"automat.log");
                fileC = new File(file,"tmp.c");
                fileExe = new File(file,"tmp");
                // Here gcc is called by its bare name, with -no-pie added, rather than by a path
                // checked for existence as on Windows.
                commandGcc = new String[] { "gcc", "-no-pie", "-m32", "-masm=intel", "-o", fileExe.getAbsolutePath(),
                        fileC.getAbsolutePath() };
                commandExe = new String[] { fileExe.getAbsolutePath() };
            }
        }        
        internalFrame.getMenuBar().getHeight();
    }
    
    
    /**
     * Registers one action for the same key on all seven views with
     * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the key works while focus is anywhere inside any of
     * them.
     */
    private void registerKeyboardAction(AbstractAction ac, KeyStroke ks) {
        z.editorAutomat.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        z.editorEingabe.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        z.editorAusgabe.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        z.editorErgebnis.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        z.grafikDiagramm.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        z.grafikBand.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        z.grafikKeller.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    
    /**
     * Builds the keyboard shortcuts. Several of them repeat menu accelerators from initComponents,
     * so the same handlers also run while focus is inside one of the views. Each shortcut gets its
     * own anonymous action that calls a Zentrale method or one of the menu handlers of this class.
     */
    private void registerKeys() {
        // Tab performs a single step, the same call as the step menu item.
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        AbstractAction ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                z.step(false,true);
            }
        };
        registerKeyboardAction(ac, ks);
        
        // Ctrl+0 to Ctrl+9; VK_0+n works because the key codes of the digits 0 to 9 are
        // consecutive, and each digit gets its own AbstractZiffernAction holding n.
        for(int n=0; n<=9; n++) {
            ks = KeyStroke.getKeyStroke(KeyEvent.VK_0+n, InputEvent.CTRL_MASK);
            ac = new AbstractZiffernAction(z, n);
            registerKeyboardAction(ac, ks);
        }

        // Ctrl+Space is step(true, true), the same call as the animation menu item.
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                z.step(true,true);
            }
        };
        registerKeyboardAction(ac, ks);
        
        // Ctrl+Shift+Space calls ausführen(true) like the execute item; Ctrl+Alt+Space below calls
        // ausführen(false) like the translate item.
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK|InputEvent.SHIFT_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                z.ausführen(true);
            }
        };
        registerKeyboardAction(ac, ks);
        
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK|InputEvent.ALT_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                z.ausführen(false);
            }
        };
        registerKeyboardAction(ac, ks);
 
        // Ctrl+O opens through the file dialog and records the current document in the history.
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                dokumentÖffnen(false,null,true);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                // Without a file name, dokumentSpeichern goes through the save-as dialog; if it
                // returns false and the name is still null, the dialog was cancelled, so no error
                // is shown.
                if(!dokumentSpeichern() && d.getDateiname()!=null) {
                    JOptionPane.showMessageDialog(Main1.this,"Dokument kann nicht gespeichert werden:\n"+
                        d.getDateiname(),"Automat",JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                dokumentSpeichernUnter(null);
            }
        };
        registerKeyboardAction(ac, ks);

        // Ctrl+W closes with a save prompt and records the document in the history.
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                dokumentSchließen(true,true);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                menuDiagrammActionPerformed(null);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                mSchriftAndereSchriftActionPerformed(null);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.ALT_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                mGrafikDruckenActionPerformed(null);
            }
        };
        registerKeyboardAction(ac, ks);

        // VK_PLUS and VK_ADD are both bound, covering the main keyboard and the numeric keypad;
        // the minus bindings below do the same.
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, InputEvent.CTRL_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                menuSchriftGrößerActionPerformed(null);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_ADD, InputEvent.CTRL_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                menuSchriftGrößerActionPerformed(null);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                menuSchriftKleinerActionPerformed(null);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, InputEvent.CTRL_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                menuSchriftKleinerActionPerformed(null);
            }
        };
        registerKeyboardAction(ac, ks);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                mGrafikKopierenActionPerformed(null);
            }
        };   
        registerKeyboardAction(ac, ks);

        // Alt+D opens the Dokument menu by focusing and clicking it; it is also bound on the menu
        // bar so it works while the menu bar has focus.
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                menuDokument.requestFocus();
                menuDokument.doClick();
            }
        };
        registerKeyboardAction(ac, ks);
        menuBar.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                menuAufgabe.requestFocus();
                menuAufgabe.doClick();
            }
        };
        registerKeyboardAction(ac, ks);
        menuBar.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                menuSteuerung.requestFocus();
                menuSteuerung.doClick();
            }
        };
        registerKeyboardAction(ac, ks);
        menuBar.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                menuSchrift.requestFocus();
                menuSchrift.doClick();
            }
        };
        registerKeyboardAction(ac, ks);
        menuBar.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.ALT_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                menuGrafik.requestFocus();
                menuGrafik.doClick();
            }
        };
        registerKeyboardAction(ac, ks);
        menuBar.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Alt+Left and Alt+Right click the toolbar buttons, so the buttons' own handlers run with
        // their z.automatArbeitet check.
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                bZurück.doClick();
            }
        };
        registerKeyboardAction(ac, ks);
        menuBar.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK);
        ac = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                bVor.doClick();
            }
        };
        registerKeyboardAction(ac, ks);
        menuBar.registerKeyboardAction(ac, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }  

    /**
     * Enables or disables every menu, every JMenuItem inside them (separators are skipped), the
     * back, forward and close buttons, and the automaton's own buttons. bSchließenNichtMerken is
     * not touched. On enabling, items are not simply switched on. The automaton decides which ones
     * apply, the Java item depends on erzeugeJavaAutomat() being non-null, and the graphic items
     * follow z.diagramm. The library open item follows the stored flag, and register stays
     * disabled.
     */
    public void enableMenu(boolean b) {
        for(int n=0; n<menuBar.getMenuCount(); n++) {
            for(Component comp : menuBar.getMenu(n).getMenuComponents()) {
                if(comp instanceof JMenuItem) {
                    ((JMenuItem)comp).setEnabled(b);
                }
            }
            menuBar.getMenu(n).setEnabled(b);
        }
        bSchließen.setEnabled(b);
        bVor.setEnabled(b);
        bZurück.setEnabled(b);
        
        for(JButton button : z.automat.buttons) {
            button.setEnabled(b);
        }
        if(b) {
            z.automat.aktiviereMenuitems(this, z);
            menuJavaAutomat.setEnabled(z.automat.erzeugeJavaAutomat()!=null);
            mGrafikDrucken.setEnabled(z.diagramm);
            mGrafikKopieren.setEnabled(z.diagramm);
            mGrafikSpeichern.setEnabled(z.diagramm);
            menuBibliothekÖffnen.setEnabled(menuBibliothekÖffenenEnabled);
            menuBibliothekRegistrieren.setEnabled(false);
        }
    }
    
    /**
     * b1 switches the diagram, step, animation, execute and translate items together; b2 switches
     * only the Java item.
     */
    public void enableSteuerung(boolean b1, boolean b2) {
        menuDiagramm.setEnabled(b1);
        
        menuStep.setEnabled(b1);
        menuAnimation.setEnabled(b1);
        menuAusführen.setEnabled(b1);
        menuÜbersetzen.setEnabled(b1);
        menuJavaAutomat.setEnabled(b2);
    }

    /**
     * Same as enableSteuerung limited to the translate and Java items.
     */
    public void enableComiler(boolean b1, boolean b2) {
        menuÜbersetzen.setEnabled(b1);
        menuJavaAutomat.setEnabled(b2);
    }

    /** Für Formatänderungen, die über setFont hinausgehen */
    public void formateAktualisieren() {
        
        // Split panes are set inactive before fonts and sizes change and before the automaton
        // rebuilds the layout below.
        splitPaneX1.setInaktiv();
        splitPaneX2.setInaktiv();

        splitPaneY1.setInaktiv();
        splitPaneY2.setInaktiv();
        
        String family = d.getFontFamily();
        // Stored size is fractional from repeated scaling and is rounded here, e.g. 16.8 becomes
        // 17.
        int size = (int)Math.round(d.getFontSize());
        Font font = new Font(family, Font.PLAIN, size);
        z.editorAutomat.setFont(family, size);
        z.editorEingabe.setFont(family, size);
        z.editorAusgabe.setFont(font);
        z.editorErgebnis.setFont(font);
        z.grafikDiagramm.setFont(family, size);
        z.grafikKeller.setFont(family, size);
        // The diagram's children and the automaton's button list are emptied here, before
        // fensterEinstellen is called below.
        z.grafikDiagramm.removeAll();      
        z.automat.buttons.clear();
        z.grafikBand.setFont(family, size);

        Farben.setFont(family, size); // Farbbuttons

        menuReset.setEnabled(true);    
        
        FontMetrics fm = getFontMetrics(font);
        // Line height from the plain font; passed to fensterEinstellen to size the automaton's
        // layout.
        int zeichenHöhe = fm.getAscent()+fm.getDescent();

        // Client area below the menu strip: e.g. a 1000x700 frame with side insets 8, top 31,
        // bottom 8 and a 21-pixel menu bar leaves 984x640.
        Dimension dFenster = getSize();
        Insets iFenster = getInsets();
        dFenster.width = dFenster.width-iFenster.left-iFenster.right;
        dFenster.height = dFenster.height-iFenster.top-iFenster.bottom-menuBar.getHeight();

        // Toolbar strip as high as the menu bar: back at x 0, close-without-remember at 23,
        // forward at 46, close at the right edge; with a width of 984 the close button sits at 961
        // and the desktop pane spans 69 to 961, width 892.
        bZurück.setBounds(0, 0, 23, menuBar.getHeight());
        bVor.setBounds(46, 0, 23, menuBar.getHeight());
        bSchließenNichtMerken.setBounds(23, 0, 23, menuBar.getHeight());
        bSchließen.setBounds(dFenster.width-23, 0, 23, menuBar.getHeight());
        desktopPane.setBounds(23+23+23, 0, dFenster.width-23-23-23-23, 
                                            menuBar.getHeight());
        // The internal frame is shifted up by its decoration height and made that much taller, so
        // only its menu bar shows in the desktop pane.
        internalFrame.setBounds(0, -internalFrameTitelHöhe, dFenster.width-23-23-23-23, 
                internalFrameTitelHöhe+menuBar.getHeight());
        // The component from the previous layout is removed first, otherwise each call would add
        // another copy to the content pane.
        if(added!=null) {
            remove(added);
        }
        // The automaton adds its own component and returns it; keeping it in added allows removal
        // on the next call.
        added = z.automat.fensterEinstellen(this, z, dFenster, zeichenHöhe);
        z.automat.aktiviereMenuitems(this, z);
        // The diagram item label switches with z.diagramm, and the graphic items are only usable
        // while the diagram is shown.
        menuDiagramm.setText(z.diagramm ? "Belrivio" : "Diagramm");
        mGrafikDrucken.setEnabled(z.diagramm);
        mGrafikKopieren.setEnabled(z.diagramm);
        mGrafikSpeichern.setEnabled(z.diagramm);
    }
    
    /**
     * Callback of SetFontInterface, also used by the font menu items: the settings are updated
     * first, then the whole layout is rebuilt with the new font.
     */
    public void setFont(String family, double size) {
        d.setFont(family, size);
        formateAktualisieren();
    }
    
    public void dokumentGeändert() {
        // The modified flag is what every save prompt and dokumentSpeichernWennNötig check before
        // asking or saving.
        d.setGeändert(true);
    }
    
    /**
     * Title is the automaton name, followed by ": " and the document name when one is set.
     */
    private void aktualisiereTitel() {
        String stringTyp = z.automat.name;
        if(d.getDateiname() != null) {
            setTitle(stringTyp + ": " + d.getDateiname());
        }
        else {
            setTitle(stringTyp);
        }
    }
    
    public void setNameAutomat(String s) {
        // Stored in the settings, whose getNameAutomat the constructor hands to the Zentrale.
        d.setNameAutomat(s);    
    }
    
    public void setAssembler() {
        // setSelected on a radio item fires no ActionEvent, so these setters only move the
        // selection and never run the switch handlers below.
        menuAssembler.setSelected(true);
    }
    
    public void setCompilerEndlich() {
        menuEndlicherCompilerAutomat.setSelected(true);
    }
    
    public void setCompilerKeller() {
        menuCompilerKellerautomat.setSelected(true);
    }
    
    public void setEndlicherAutomat() {
        radiomenuEndlicherAutomat.setSelected(true);
    }
    
    public void setKellerautmat() {
        radioMenuKellerautomat.setSelected(true);
    }
    
    public void setTuringmaschine() {
        menuTuringmaschine.setSelected(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Groups the six automaton radio items so that only one is selected at a time.
        buttonGroupAutomat = new javax.swing.ButtonGroup();
        bZurück = new javax.swing.JButton();
        bVor = new javax.swing.JButton();
        bSchließen = new javax.swing.JButton();
        bSchließenNichtMerken = new javax.swing.JButton();
        desktopPane = new javax.swing.JDesktopPane();
        internalFrame = new javax.swing.JInternalFrame();
        menuBar = new javax.swing.JMenuBar();
        menuDokument = new javax.swing.JMenu();
        mDokumentÖffnen = new javax.swing.JMenuItem();
        mDokumentSpeichern = new javax.swing.JMenuItem();
        mDokumentSpeichernUnter = new javax.swing.JMenuItem();
        mDokumentSchließen = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JPopupMenu.Separator();
        menuJavaAutomat = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        mDokumentBeenden = new javax.swing.JMenuItem();
        menuBibliothek = new javax.swing.JMenu();
        menuBibliothekÖffnen = new javax.swing.JMenuItem();
        jSeparator6 = new javax.swing.JPopupMenu.Separator();
        menuBibliothekRegistrieren = new javax.swing.JMenuItem();
        menuAufgabe = new javax.swing.JMenu();
        menuEndlicherCompilerAutomat = new javax.swing.JRadioButtonMenuItem();
        menuCompilerKellerautomat = new javax.swing.JRadioButtonMenuItem();
        menuAssembler = new javax.swing.JRadioButtonMenuItem();
        sep1 = new javax.swing.JPopupMenu.Separator();
        radiomenuEndlicherAutomat = new javax.swing.JRadioButtonMenuItem();
        radioMenuKellerautomat = new javax.swing.JRadioButtonMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        menuTuringmaschine = new javax.swing.JRadioButtonMenuItem();
        menuSteuerung = new javax.swing.JMenu();
        menuDiagramm = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        menuReset = new javax.swing.JMenuItem();
        menuStep = new javax.swing.JMenuItem();
        menuAnimation = new javax.swing.JMenuItem();
        menuAusführen = new javax.swing.JMenuItem();
        menuÜbersetzen = new javax.swing.JMenuItem();
        menuSchrift = new javax.swing.JMenu();
        menuSchriftGrößer = new javax.swing.JMenuItem();
        menuSchriftKleiner = new javax.swing.JMenuItem();
        mSchriftStandardschrift = new javax.swing.JMenuItem();
        mSchriftAndereSchrift = new javax.swing.JMenuItem();
        menuGrafik = new javax.swing.JMenu();
        mGrafikDrucken = new javax.swing.JMenuItem();
        mGrafikKopieren = new javax.swing.JMenuItem();
        mGrafikSpeichern = new javax.swing.JMenuItem();
        menuHelp = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();

        // Closing the window does nothing by itself; windowClosing calls beenden, which may cancel
        // and leave the window open.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("ZeFu");
        setFocusable(false);
        setIconImages(null);
        // Resizing stores bounds and relays out; moving only stores the position.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentMoved(java.awt.event.ComponentEvent evt) {
                formComponentMoved(evt);
            }
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // Null layout: every child is placed with setBounds, and the bounds given here are
        // replaced by formateAktualisieren.
        getContentPane().setLayout(null);

        bZurück.setBackground(new java.awt.Color(212, 208, 201));
        bZurück.setText("\u25c4");
        bZurück.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        bZurück.setFocusPainted(false);
        // The toolbar buttons never take focus, so the keyboard focus and the shortcuts bound on
        // the views stay where they are.
        bZurück.setFocusable(false);
        bZurück.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bZurück.setMaximumSize(new java.awt.Dimension(23, 21));
        bZurück.setMinimumSize(new java.awt.Dimension(23, 21));
        bZurück.setPreferredSize(new java.awt.Dimension(23, 21));
        bZurück.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bZurückActionPerformed(evt);
            }
        });
        getContentPane().add(bZurück);
        bZurück.setBounds(0, 0, 23, 21);

        bVor.setBackground(new java.awt.Color(212, 208, 201));
        bVor.setText("\u25ba");
        bVor.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        bVor.setFocusPainted(false);
        bVor.setFocusable(false);
        bVor.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bVor.setMaximumSize(new java.awt.Dimension(23, 21));
        bVor.setMinimumSize(new java.awt.Dimension(23, 21));
        bVor.setPreferredSize(new java.awt.Dimension(23, 21));
        bVor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bVorActionPerformed(evt);
            }
        });
        getContentPane().add(bVor);
        bVor.setBounds(20, 0, 30, 20);

        bSchließen.setBackground(new java.awt.Color(212, 208, 201));
        bSchließen.setText("\u00d7");
        bSchließen.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        bSchließen.setFocusPainted(false);
        bSchließen.setFocusable(false);
        bSchließen.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bSchließen.setMaximumSize(new java.awt.Dimension(23, 21));
        bSchließen.setMinimumSize(new java.awt.Dimension(23, 21));
        bSchließen.setPreferredSize(new java.awt.Dimension(23, 21));
        bSchließen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bSchließenActionPerformed(evt);
            }
        });
        getContentPane().add(bSchließen);
        bSchließen.setBounds(280, 160, 23, 21);

        bSchließenNichtMerken.setBackground(new java.awt.Color(212, 208, 201));
        bSchließenNichtMerken.setText("\u00d7");
        bSchließenNichtMerken.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        bSchließenNichtMerken.setFocusPainted(false);
        bSchließenNichtMerken.setFocusable(false);
        bSchließenNichtMerken.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bSchließenNichtMerken.setMaximumSize(new java.awt.Dimension(23, 21));
        bSchließenNichtMerken.setMinimumSize(new java.awt.Dimension(23, 21));
        bSchließenNichtMerken.setPreferredSize(new java.awt.Dimension(23, 21));
        bSchließenNichtMerken.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bSchließenNichtMerkenActionPerformed(evt);
            }
        });
        getContentPane().add(bSchließenNichtMerken);
        bSchließenNichtMerken.setBounds(140, 160, 23, 21);

        desktopPane.setFocusable(false);

        // The internal frame exists to carry the menu bar inside the desktop pane next to the
        // toolbar buttons; its title area is pushed out of view.
        internalFrame.setBackground(new java.awt.Color(212, 208, 201));
        internalFrame.setBorder(new javax.swing.border.MatteBorder(null));
        internalFrame.setFocusable(false);
        internalFrame.setVisible(true);
        internalFrame.getContentPane().setLayout(null);

        menuBar.setBackground(new java.awt.Color(212, 208, 201));
        menuBar.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        menuDokument.setText("Dokument");

        // Ctrl+O, Ctrl+S, Ctrl+U and Ctrl+W are set as accelerators here and repeated as view
        // bindings in registerKeys.
        mDokumentÖffnen.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        mDokumentÖffnen.setMnemonic('\u00f6');
        mDokumentÖffnen.setText("\u00f6ffnen");
        mDokumentÖffnen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mDokumentÖffnenActionPerformed(evt);
            }
        });
        menuDokument.add(mDokumentÖffnen);

        mDokumentSpeichern.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        mDokumentSpeichern.setMnemonic('s');
        mDokumentSpeichern.setText("speichern");
        mDokumentSpeichern.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mDokumentSpeichernActionPerformed(evt);
            }
        });
        menuDokument.add(mDokumentSpeichern);

        mDokumentSpeichernUnter.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_U, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        mDokumentSpeichernUnter.setMnemonic('u');
        mDokumentSpeichernUnter.setText("speichern unter");
        mDokumentSpeichernUnter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mDokumentSpeichernUnterActionPerformed(evt);
            }
        });
        menuDokument.add(mDokumentSpeichernUnter);

        mDokumentSchließen.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_W, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        mDokumentSchließen.setMnemonic('c');
        mDokumentSchließen.setText("schlie\u00dfen");
        mDokumentSchließen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mDokumentSchließenActionPerformed(evt);
            }
        });
        menuDokument.add(mDokumentSchließen);

        menuDokument.add(jSeparator5);

        menuJavaAutomat.setText("erzeuge Java-Automat");
        menuJavaAutomat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuJavaAutomatActionPerformed(evt);
            }
        });
        menuDokument.add(menuJavaAutomat);

        menuDokument.add(jSeparator2);

        // Alt+F4 leads to beenden, the same path as closing the window.
        mDokumentBeenden.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, java.awt.event.InputEvent.ALT_DOWN_MASK));
        mDokumentBeenden.setMnemonic('b');
        mDokumentBeenden.setText("beenden");
        mDokumentBeenden.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mDokumentBeendenActionPerformed(evt);
            }
        });
        menuDokument.add(mDokumentBeenden);

        menuBar.add(menuDokument);

        menuBibliothek.setText("Bibliothek");

        menuBibliothekÖffnen.setText("Dokument \u00f6ffnen");
        menuBibliothekÖffnen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuBibliothekÖffnenActionPerformed(evt);
            }
        });
        menuBibliothek.add(menuBibliothekÖffnen);

        menuBibliothek.add(jSeparator6);

        menuBibliothekRegistrieren.setText("Bibliothek registrieren");
        menuBibliothekRegistrieren.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuBibliothekRegistrierenActionPerformed(evt);
            }
        });
        menuBibliothek.add(menuBibliothekRegistrieren);

        menuBar.add(menuBibliothek);

        menuAufgabe.setText("Automat");
        menuAufgabe.setFocusable(false);

        buttonGroupAutomat.add(menuEndlicherCompilerAutomat);
        // Initial selection only; the constructor selects the current automaton's item afterwards.
        menuEndlicherCompilerAutomat.setSelected(true);
        menuEndlicherCompilerAutomat.setText("endlicher Compiler-Automat");
        menuEndlicherCompilerAutomat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuEndlicherCompilerAutomatActionPerformed(evt);
            }
        });
        menuAufgabe.add(menuEndlicherCompilerAutomat);

        buttonGroupAutomat.add(menuCompilerKellerautomat);
        menuCompilerKellerautomat.setText("Compiler-Kellerautomat");
        menuCompilerKellerautomat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCompilerKellerautomatActionPerformed(evt);
            }
        });
        menuAufgabe.add(menuCompilerKellerautomat);

        buttonGroupAutomat.add(menuAssembler);
        menuAssembler.setText("Assembler");
        menuAssembler.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAssemblerActionPerformed(evt);
            }
        });
        menuAufgabe.add(menuAssembler);

        menuAufgabe.add(sep1);

        buttonGroupAutomat.add(radiomenuEndlicherAutomat);
        radiomenuEndlicherAutomat.setText("endlicher Automat");
        radiomenuEndlicherAutomat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radiomenuEndlicherAutomatActionPerformed(evt);
            }
        });
        menuAufgabe.add(radiomenuEndlicherAutomat);

        buttonGroupAutomat.add(radioMenuKellerautomat);
        radioMenuKellerautomat.setText("Kellerautomat");
        radioMenuKellerautomat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioMenuKellerautomatActionPerformed(evt);
            }
        });
        menuAufgabe.add(radioMenuKellerautomat);

        menuAufgabe.add(jSeparator3);

        buttonGroupAutomat.add(menuTuringmaschine);
        menuTuringmaschine.setText("Turingmaschine");
        menuTuringmaschine.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuTuringmaschineActionPerformed(evt);
            }
        });
        menuAufgabe.add(menuTuringmaschine);

        menuBar.add(menuAufgabe);

        menuSteuerung.setText("Steuerung");

        menuDiagramm.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_D, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        // Placeholder label; formateAktualisieren sets the real text.
        menuDiagramm.setText("jMenuItem1");
        menuDiagramm.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuDiagrammActionPerformed(evt);
            }
        });
        menuSteuerung.add(menuDiagramm);

        menuSteuerung.add(jSeparator1);

        // Escape runs z.esc().
        menuReset.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0));
        menuReset.setText("reset");
        menuReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuResetActionPerformed(evt);
            }
        });
        menuSteuerung.add(menuReset);

        menuStep.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_TAB, 0));
        menuStep.setText("einen Schritt");
        menuStep.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuStepActionPerformed(evt);
            }
        });
        menuSteuerung.add(menuStep);

        menuAnimation.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_SPACE, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        menuAnimation.setText("Animation (Geschwindigkeit: F1 - F8)");
        menuAnimation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAnimationActionPerformed(evt);
            }
        });
        menuSteuerung.add(menuAnimation);

        menuAusführen.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_SPACE, java.awt.event.InputEvent.CTRL_DOWN_MASK | java.awt.event.InputEvent.SHIFT_DOWN_MASK));
        menuAusführen.setText("ausf\u00fchren");
        menuAusführen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAusführenActionPerformed(evt);
            }
        });
        menuSteuerung.add(menuAusführen);

        menuÜbersetzen.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_SPACE, java.awt.event.InputEvent.CTRL_DOWN_MASK | java.awt.event.InputEvent.ALT_DOWN_MASK));
        menuÜbersetzen.setText("\u00fcbersetzen");
        menuÜbersetzen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuÜbersetzenActionPerformed(evt);
            }
        });
        menuSteuerung.add(menuÜbersetzen);

        menuBar.add(menuSteuerung);

        menuSchrift.setText("Schrift");

        menuSchriftGrößer.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_PLUS, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        menuSchriftGrößer.setText("gr\u00f6\u00dfer");
        menuSchriftGrößer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSchriftGrößerActionPerformed(evt);
            }
        });
        menuSchrift.add(menuSchriftGrößer);

        menuSchriftKleiner.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_MINUS, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        menuSchriftKleiner.setText("kleiner");
        menuSchriftKleiner.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSchriftKleinerActionPerformed(evt);
            }
        });
        menuSchrift.add(menuSchriftKleiner);

        mSchriftStandardschrift.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_I, java.awt.event.InputEvent.ALT_DOWN_MASK));
        mSchriftStandardschrift.setMnemonic('s');
        mSchriftStandardschrift.setText("Standardschrift");
        mSchriftStandardschrift.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mSchriftStandardschriftActionPerformed(evt);
            }
        });
        menuSchrift.add(mSchriftStandardschrift);

        mSchriftAndereSchrift.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_I, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        mSchriftAndereSchrift.setMnemonic('a');
        mSchriftAndereSchrift.setText("andere Schrift");
        mSchriftAndereSchrift.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mSchriftAndereSchriftActionPerformed(evt);
            }
        });
        menuSchrift.add(mSchriftAndereSchrift);

        menuBar.add(menuSchrift);

        menuGrafik.setText("Grafik");

        mGrafikDrucken.setMnemonic('d');
        mGrafikDrucken.setText("drucken");
        mGrafikDrucken.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mGrafikDruckenActionPerformed(evt);
            }
        });
        menuGrafik.add(mGrafikDrucken);

        mGrafikKopieren.setMnemonic('k');
        mGrafikKopieren.setText("kopieren");
        mGrafikKopieren.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mGrafikKopierenActionPerformed(evt);
            }
        });
        menuGrafik.add(mGrafikKopieren);

        mGrafikSpeichern.setText("speichern");
        mGrafikSpeichern.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mGrafikSpeichernActionPerformed(evt);
            }
        });
        menuGrafik.add(mGrafikSpeichern);

        menuBar.add(menuGrafik);

        menuHelp.setText("Help");

        jMenuItem1.setText("About");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        menuHelp.add(jMenuItem1);

        menuBar.add(menuHelp);

        // The menu bar belongs to the internal frame, not to the JFrame, which lets it share a row
        // with the toolbar buttons.
        internalFrame.setJMenuBar(menuBar);

        desktopPane.add(internalFrame);
        // Starting bounds only; formateAktualisieren repositions both the internal frame and the
        // desktop pane.
        internalFrame.setBounds(10, 2, 360, 26);

        getContentPane().add(desktopPane);
        desktopPane.setBounds(50, 0, 440, 80);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /** Dateierweiterung ist .automat
     *  - online: Dokument aus der Bibliothek öffnen */
    private boolean dokumentÖffnen(boolean online, String dateiname, boolean merken) {
        try {
            int antw;
            String s;
            if(dateiname==null) {
                // Only a modified, non-blank document prompts: answer 0 saves and aborts the open
                // if saving fails, 1 discards, anything else cancels.
                if(d.getGeändert() &&
                    !nurLeerzeichen.matcher(z.editorAutomat.getText()).matches()) {
                    antw = ConfirmDialog.show(this, "Dokument speichern?");
                    if(antw==0) {
                        if(!dokumentSpeichern()) {
                            return false;
                        }
                    }
                    else if(antw!=1) {
                        return false;
                    }
                }
                if(online) {
                    // Library dialog starts at the configured host and the last library folder; a
                    // null path means nothing was chosen.
                    OpenOnline dialog = new OpenOnline(this, 
                        d.getBibliothekHost(), d.getOnlineDokumentPfad());
                    Rectangle r = getBounds();
                    dialog.setLocation(r.x+15,r.y+15);
                    dialog.setVisible(true);  
                    String pfad = dialog.getPfad();
                    if(pfad==null) {
                        return false;
                    }
                    // The library folder is remembered for the next dialog.
                    d.setOnlineDokumentPfad(dialog.getDir());
                    URL url = new URL(pfad);
                    dateiname = url.toExternalForm();
                    s = OpenOnline.urlStreamToString(url);
                }
                else {
                    File file;
                    // The chooser starts at the stored document folder and shows files through
                    // AutomatenFileFilter.
                    File f = new File(d.getPfadDokument()).getAbsoluteFile();
                    JFileChooser chooser = new JFileChooser(f);
                    chooser.setFileFilter(new AutomatenFileFilter());
                    antw = chooser.showOpenDialog(this);
                    if(antw!=JFileChooser.APPROVE_OPTION) {
                        return false;
                    }
                    file = chooser.getSelectedFile();
                    dateiname = file.getAbsolutePath();
                    s = dateiLaden(dateiname);
                }
            }
            else if(dateiname.toUpperCase().startsWith("HTTP://")) {
                s = OpenOnline.urlStreamToString(new URL(dateiname));
            }
            else {
                s = dateiLaden(dateiname);
            }
            // A failed read comes back as null; it is turned into an exception so the catch below
            // shows the cannot-open message.
            if(s==null) {
                throw new FileNotFoundException(dateiname);
            }
            // The text is handed to Automat.erzeugen with z; false means it is not an automaton,
            // and the current name and history stay unchanged.
            if(!Automat.erzeugen(z,s)) {
                JOptionPane.showMessageDialog(this,"Die Datei enthält keinen Automaten:\n"+dateiname,"Automat",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if(merken) {
                // Runs while d still holds the previous document name, before setDateiname
                // replaces it.
                d.merkeDokument(false);
            }
            d.setDateiname(dateiname);
            aktualisiereTitel();
            // The radio selection follows the type of the loaded automaton, then z.scan(true)
            // runs.
            z.automat.selectMenuItem(this);
            z.scan(true);
            return true;
        }
        catch(Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,"Die Datei kann nicht geöffnet werden:\n"+
                    dateiname,"Automat",
                    JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    public void dokumentSpeichernWennNötig() {
        if(d.getDateiname()!=null && d.getGeändert() && !nurLeerzeichen.matcher(
            z.editorAutomat.getText()).matches()) 
        {
            if(!dokumentSpeichern()) {
                JOptionPane.showMessageDialog(this,"Dokument kann nicht gespeichert werden:\n"+
                    d.getDateiname(),"Automat",
                    JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /** Internet-Dokumente eingeschlossen */
    private boolean dokumentSpeichern() {
        String dateiname = d.getDateiname();
        if(dateiname==null || dateiname.toUpperCase().startsWith("HTTP://")) {
            return dokumentSpeichernUnter(null);
        }
        try {
            File f = new File(dateiname);
            try(FileOutputStream os = new FileOutputStream(f)) {
                // Writes the bytes from z.automat.getSpeichernBytes(z) over the whole file; the
                // modified flag is cleared only after writing succeeds.
                os.write(z.automat.getSpeichernBytes(z));
            }
            d.setGeändert(false);
            return true;
        }
        catch(FileNotFoundException e) {
            System.err.println("FileNotFoundException: " + e.getMessage());
        }
        catch(IOException e) {
            System.err.println("IOException: " + e.getMessage());
        }
        return false;
    }
    
    /** Mit Dialog
     *  Dateierweiterung wird gegebenenfalls hinzugefügt */
    private boolean dokumentSpeichernUnter(String dateiname) {
        try {
            File file;
            if(dateiname==null) {
                File f = new File(d.getPfadDokument());
                JFileChooser chooser = new JFileChooser(f);
                chooser.setFileFilter(new AutomatenFileFilter());
                int antw;
                for(;;) {
                    antw = chooser.showSaveDialog(this);
                    if(antw!=JFileChooser.APPROVE_OPTION) {
                        return false;
                    }
                    // AutomatenFileFilter.endungErgänzen may add the file extension before the
                    // existence check, so the check and the overwrite prompt apply to the final
                    // name.
                    file = AutomatenFileFilter.endungErgänzen(chooser.getSelectedFile());
                    if(!file.exists()) {
                        break;
                    }
                    antw = ConfirmDialog.show(this, file.getName()+" überschreiben?");
                    if(antw==0) {
                        break;
                    }
                    if(antw!=1) {
                        return false;
                    }
                }
            }
            else {
                file = new File(dateiname);
            }
            if(dateiname==null) {
                // The previous document is recorded in the history only when the name came from
                // the dialog.
                d.merkeDokument(false);
            }
            // Name and title are set before the bytes are written; if writing fails, they keep the
            // new name while false is returned.
            d.setDateiname(file.getAbsolutePath());
            aktualisiereTitel();
            try(FileOutputStream os = new FileOutputStream(file)) {
                os.write(z.automat.getSpeichernBytes(z));
            }
            d.setGeändert(false);
            return true;
        }
        catch(FileNotFoundException e) {
            System.err.println("FileNotFoundException: " + e.getMessage());
        }
        catch(IOException e) {
            System.err.println("IOException: " + e.getMessage());
        }
        return false;
    }

    /** Mit Dialog bei veränderten Daten */
    private boolean dokumentSchließen(boolean frage, boolean merken) {
        // frage decides whether a modified, non-blank document prompts; returns false only when
        // the prompt is cancelled or its save fails, and then nothing is cleared.
        if(frage && d.getGeändert() &&
            !nurLeerzeichen.matcher(z.editorAutomat.getText()).matches()) 
        {
            int antw = ConfirmDialog.show(this,"Dokument speichern?");
            if(antw==0) {
                if(!dokumentSpeichern()) {
                    return false;
                }
            }
            else if(antw!=1) {
                return false;
            }
        }
        if(merken) {
            d.merkeDokument(false);
        }
        d.setDateiname(null);
        // Empties all four editors, resets z.bandposition to 0 and the modified flag, then calls
        // z.scan(false) and drops the file name from the title.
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
    
    /** Mit Dialog bei veränderten Daten */
    private void beenden() {
        // Besides a non-blank modified text, a running automaton or program also causes the prompt
        // even when the editor is blank.
        if(d.getGeändert() &&
           (z.automatArbeitet || z.programmAusführen ||
            !nurLeerzeichen.matcher(z.editorAutomat.getText()).matches())) 
        {
            int antw = ConfirmDialog.show(this,"Dokument speichern?");
            if(antw==0) {
                if(!dokumentSpeichern()) {
                    return;
                }
            }
            else if(antw!=1) {
                return;
            }
        }
        // Records the document and writes the settings before exiting; z.abbruch is set before
        // System.exit.
        d.merkeDokument(false);
        d.schreiben();
        z.abbruch = true;
        System.exit(0);
    }

    /** Wechselt zum gemerkten Dokument
     * @param rückwärts true: zurück, false: vor */
    public void gemerkt(boolean rückwärts) {
        // Modified, non-blank documents are handled first: without a name the user is asked (0
        // save, 1 discard, else stay); with a name they are saved silently and a failed save keeps
        // the current document.
        if(d.getGeändert() &&
            !nurLeerzeichen.matcher(z.editorAutomat.getText()).matches()) 
        {
            if(d.getDateiname()==null) {
                int antw = ConfirmDialog.show(this,"Dokument speichern?");
                if(antw==0 && !dokumentSpeichern()) {
                    return;
                }
                if(antw!=0 && antw!=1) {
                    return;
                }
            }
            else if(!dokumentSpeichern()) {
                return;
            }
        }
        // d.gemerkt(rückwärts) decides whether the history has a document in that direction. If
        // so, its name is read before merkeDokument moves the history. The current one is then
        // closed without prompt or recording, and the other opened without recording. Any
        // exception here is swallowed.
        if(d.gemerkt(rückwärts)) {
            try {
                String dateiname = d.gemerktDokument();
                d.merkeDokument(rückwärts);
                d.setDateiname(null);
                dokumentSchließen(false,false);
                dokumentÖffnen(false,dateiname,false);
                log("x",true);
            }
            catch(Exception ex) {
            }
        }
        else {
            // Nothing remembered in that direction: the history is still moved and the current
            // document is closed without a prompt.
            d.merkeDokument(rückwärts);
            dokumentSchließen(false,false);
        }
    }
    
    private void mDokumentÖffnenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mDokumentÖffnenActionPerformed
        // Opens through the file chooser and records the previous document; afterwards focus goes
        // back via z.requestFocus().
        dokumentÖffnen(false,null,true);
        log("y",true);
        z.requestFocus();
    }//GEN-LAST:event_mDokumentÖffnenActionPerformed

    private void mDokumentSpeichernActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mDokumentSpeichernActionPerformed
        // Same rule as the Ctrl+S binding: a cancelled save-as dialog leaves no name and shows no
        // error.
        if(!dokumentSpeichern() && d.getDateiname()!=null) {
            JOptionPane.showMessageDialog(this,"Dokument kann nicht gespeichert werden:\n"+
                d.getDateiname(),"Automat",JOptionPane.ERROR_MESSAGE);
        }
        z.requestFocus();
    }//GEN-LAST:event_mDokumentSpeichernActionPerformed

    private void mDokumentSpeichernUnterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mDokumentSpeichernUnterActionPerformed
        dokumentSpeichernUnter(null);
        z.requestFocus();
    }//GEN-LAST:event_mDokumentSpeichernUnterActionPerformed

    private void mDokumentSchließenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mDokumentSchließenActionPerformed
        dokumentSchließen(true,true);
        z.requestFocus();
    }//GEN-LAST:event_mDokumentSchließenActionPerformed

    private void mDokumentBeendenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mDokumentBeendenActionPerformed
        beenden();
    }//GEN-LAST:event_mDokumentBeendenActionPerformed

    private void mSchriftAndereSchriftActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mSchriftAndereSchriftActionPerformed
        // Font dialog starts with the current family and rounded size and gets this frame as its
        // SetFontInterface, so a choice ends in setFont; it is placed 1 pixel left and 55 below
        // the window's corner.
        Schriftart dialog = new Schriftart(this, d.getFontFamily(), 
                      (int)Math.round(d.getFontSize()), this);
        Rectangle r = getBounds();
        dialog.setLocation(r.x-1,r.y+55);
        dialog.setVisible(true);
        z.requestFocus();
    }//GEN-LAST:event_mSchriftAndereSchriftActionPerformed

    private void mSchriftStandardschriftActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mSchriftStandardschriftActionPerformed
        // Standard font is Monospaced 12, applied through setFont so it is stored and laid out.
        setFont("Monospaced", 12.0);
        z.requestFocus();
    }//GEN-LAST:event_mSchriftStandardschriftActionPerformed

    private void mGrafikDruckenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mGrafikDruckenActionPerformed
        Rectangle r = getBounds();
        // Prints the diagram with the automaton's format; the print dialog appears near the
        // window's top-left corner.
        z.grafikDiagramm.drucken(this, r.x-1, r.y+55, z.automat.format);
        z.requestFocus();
    }//GEN-LAST:event_mGrafikDruckenActionPerformed

    private void mGrafikKopierenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mGrafikKopierenActionPerformed
        Rectangle r = getBounds();
        z.grafikDiagramm.kopieren(this, r.x-1, r.y+55, z.automat.format);
        z.requestFocus();
    }//GEN-LAST:event_mGrafikKopierenActionPerformed

    private void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        // Only the normal state stores bounds; any other state just sets the maximized flag,
        // keeping the normal bounds for the next start.
        if(getExtendedState()==NORMAL) {
            d.setFensterMaximiert(false);
            Rectangle r = getBounds();
            d.setFensterX(r.x);
            d.setFensterY(r.y);
            d.setFensterBreite(r.width);
            d.setFensterHöhe(r.height);
        }
        else {
            d.setFensterMaximiert(true);
        }
        formateAktualisieren();
    }//GEN-LAST:event_formComponentResized

    private void formComponentMoved(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentMoved
        // getLocationOnScreen needs a visible component, hence the isVisible test; positions are
        // stored only in normal state.
        if(isVisible() && getExtendedState()==NORMAL) {
            Point p = getLocationOnScreen();
            d.setFensterX(p.x);
            d.setFensterY(p.y);
        }    
    }//GEN-LAST:event_formComponentMoved

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        beenden();
    }//GEN-LAST:event_formWindowClosing

    private void bZurückActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bZurückActionPerformed
        // Back and forward are ignored while the automaton is running.
        if(!z.automatArbeitet) {
            gemerkt(true);
            z.requestFocus();
        }
    }//GEN-LAST:event_bZurückActionPerformed

    private void bVorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bVorActionPerformed
        if(!z.automatArbeitet) {
            gemerkt(false);
            z.requestFocus();
        }
    }//GEN-LAST:event_bVorActionPerformed

    private void bSchließenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bSchließenActionPerformed
        // When idle, closes with a prompt and records the document; while an automaton or program
        // runs, the button calls z.esc() instead.
        if(!z.automatArbeitet && !z.programmAusführen)  {
            dokumentSchließen(true,true);
            z.requestFocus();
        }
        else {
            z.esc();
        }
    }//GEN-LAST:event_bSchließenActionPerformed

    private void bSchließenNichtMerkenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bSchließenNichtMerkenActionPerformed
        // Same as the close button, but the closed document is not recorded in the history.
        if(!z.automatArbeitet && !z.programmAusführen) {
            dokumentSchließen(true,false);
            z.requestFocus();
        }
        else {
            z.esc();
        }
    }//GEN-LAST:event_bSchließenNichtMerkenActionPerformed

    private void mGrafikSpeichernActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mGrafikSpeichernActionPerformed
        if(z.diagramm) {
            Rectangle r = getBounds();
            // Save dialog starts in the document's folder, or in user.home when the document has
            // no name.
            z.grafikDiagramm.speichern(this, r.x-1, r.y+55, z.automat.format,
                    d.getDateiname()!=null?new File(d.getDateiname()).getParentFile():
                    new File(System.getProperties().getProperty("user.home")));
            z.requestFocus();
        }
    }//GEN-LAST:event_mGrafikSpeichernActionPerformed

    private void menuSchriftKleinerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuSchriftKleinerActionPerformed
        // Divides by 1.4 only while the size is above 6: 12 becomes 8.57, then 6.12, then 4.37,
        // after which further presses do nothing; sizes are rounded when used.
        if(d.getFontSize()>6) {
            setFont(d.getFontFamily(),d.getFontSize()/1.4);
        }
        z.requestFocus();
    }//GEN-LAST:event_menuSchriftKleinerActionPerformed

    private void menuSchriftGrößerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuSchriftGrößerActionPerformed
        // Multiplies by 1.4 with no upper bound: 12 becomes 16.8, then 23.52.
        setFont(d.getFontFamily(),d.getFontSize()*1.4);
        z.requestFocus();
    }//GEN-LAST:event_menuSchriftGrößerActionPerformed

    private void menuAssemblerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuAssemblerActionPerformed
        // The button group has already moved the selection; if closing is cancelled,
        // selectMenuItem puts it back on the current automaton.
        if(!dokumentSchließen(true,true)) {
            z.automat.selectMenuItem(this);
            return;
        }
        // Unlike the other switches, the assembler runs z.scan(false) after the switch.
        z.setAutomat(Assembler.automat);
        aktualisiereTitel();
        z.scan(false);
    }//GEN-LAST:event_menuAssemblerActionPerformed

    private void menuTuringmaschineActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuTuringmaschineActionPerformed
        if(!dokumentSchließen(true,true)) {
            z.automat.selectMenuItem(this);
            return;
        }
        z.setAutomat(Turingmaschine.automat);
        aktualisiereTitel();
        z.scan(true);
    }//GEN-LAST:event_menuTuringmaschineActionPerformed

    private void radioMenuKellerautomatActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radioMenuKellerautomatActionPerformed
        // Switching from the finite automaton keeps the open document; from any other type it must
        // be closed first.
        if(z.automat!=EndlicherAutomat.automat) {
            if(!dokumentSchließen(true,true)) {
                z.automat.selectMenuItem(this);
                return;
            }
        }
        z.setAutomat(Kellerautomat.automat);
        aktualisiereTitel();
        z.scan(true);
    }//GEN-LAST:event_radioMenuKellerautomatActionPerformed

    private void radiomenuEndlicherAutomatActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radiomenuEndlicherAutomatActionPerformed
        // Switching from the pushdown automaton keeps the open document, mirroring the case above.
        if(z.automat!=Kellerautomat.automat) {
            if(!dokumentSchließen(true,true)) {
                z.automat.selectMenuItem(this);
                return;
            }
        }
        z.setAutomat(EndlicherAutomat.automat);
        aktualisiereTitel();
        z.scan(true);
    }//GEN-LAST:event_radiomenuEndlicherAutomatActionPerformed

    private void menuCompilerKellerautomatActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCompilerKellerautomatActionPerformed
        // The two compiler automata switch between each other without closing; other types close
        // first.
        if(z.automat!=EndlicherCompilerautomat.automat) {
            if(!dokumentSchließen(true,true)) {
                z.automat.selectMenuItem(this);
                return;
            }
        }
        z.setAutomat(CompilerKellerautomat.automat);
        aktualisiereTitel();
        z.scan(true);
    }//GEN-LAST:event_menuCompilerKellerautomatActionPerformed

    private void menuEndlicherCompilerAutomatActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuEndlicherCompilerAutomatActionPerformed
        // Counterpart of the compiler pushdown switch: coming from it the document stays open.
        if(z.automat!=CompilerKellerautomat.automat) {
            if(!dokumentSchließen(true,true)) {
                z.automat.selectMenuItem(this);
                return;
            }
        }
        z.setAutomat(EndlicherCompilerautomat.automat);
        aktualisiereTitel();
        z.scan(true);
    }//GEN-LAST:event_menuEndlicherCompilerAutomatActionPerformed

    private void menuÜbersetzenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuÜbersetzenActionPerformed
        // Translate is ausführen(false), execute below is ausführen(true), the same calls as the
        // Ctrl+Alt+Space and Ctrl+Shift+Space bindings.
        z.ausführen(false);
    }//GEN-LAST:event_menuÜbersetzenActionPerformed

    private void menuAusführenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuAusführenActionPerformed
        z.ausführen(true);
    }//GEN-LAST:event_menuAusführenActionPerformed

    private void menuAnimationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuAnimationActionPerformed
        z.step(true, true);
    }//GEN-LAST:event_menuAnimationActionPerformed

    private void menuStepActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuStepActionPerformed
        z.step(false, true);
    }//GEN-LAST:event_menuStepActionPerformed

    private void menuResetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuResetActionPerformed
        z.esc();
    }//GEN-LAST:event_menuResetActionPerformed

    private void menuDiagrammActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuDiagrammActionPerformed
        // The diagram can always be hidden, but only shown when z.startZustand is set; either
        // change rebuilds the layout.
        if(z.diagramm) {
            z.diagramm = false;
            formateAktualisieren();
        }
        else if(z.startZustand!=null) {
            z.diagramm = true;
            formateAktualisieren();
        }
    }//GEN-LAST:event_menuDiagrammActionPerformed

    /** erzeugt eine Java-Klasse
     *   Name.automat  (Endung automat)
     *   Name.java     (Endung java)
     *   JavaAutomat.java */
    private void menuJavaAutomatActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuJavaAutomatActionPerformed
        String dateiname;
        // A null text means this automaton offers no Java version, and nothing is written.
        String text = z.automat.erzeugeJavaAutomat();
        if(text==null) {
            return;
        }
        try {
            // Requires a saved name ending in .automat; e.g. /work/Ampel.automat gives
            // /work/Ampel.java, with 8 the length of ".automat" and 5 the length of ".java", so
            // name becomes Ampel.
            if((dateiname=d.getDateiname())!=null && dateiname.endsWith(".automat")) {
                // Name.automat
                File file = new File(dateiname.substring(0,dateiname.length()-8)+".java");
                String name = file.getName();
                name = name.substring(0,name.length()-5);
                try(FileOutputStream os = new FileOutputStream(file)) {
                    // The placeholder JavaAutomat.Name is replaced by the file's base name and the
                    // text is written as UTF-8.
                    os.write(text.replace(JavaAutomat.Name, name).getBytes("UTF-8"));
                }
                // JavaAutomat.java
                file = new File(file.getParentFile(),"JavaAutomat.java");
                try(FileOutputStream os = new FileOutputStream(file)) {
                    os.write(JavaAutomat.klasseJavaAutomat.getBytes("UTF-8"));
                }
            }
            else {
                JOptionPane.showMessageDialog(this, "Der Automat muss zuerst gespeichert werden.", "Automat",
                    JOptionPane.ERROR_MESSAGE);
            }
        }
        catch(IOException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Der Java-Automat kann nicht geschrieben werden:\n"+ex.getMessage(),
                "Automat", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_menuJavaAutomatActionPerformed

    private void menuBibliothekRegistrierenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuBibliothekRegistrierenActionPerformed

    }//GEN-LAST:event_menuBibliothekRegistrierenActionPerformed

    private void menuBibliothekÖffnenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuBibliothekÖffnenActionPerformed
        // Same as the file open item, but the library dialog supplies the document.
        dokumentÖffnen(true,null,true);
        log("y",true);
        z.requestFocus();
    }//GEN-LAST:event_menuBibliothekÖffnenActionPerformed

    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem1ActionPerformed
        // Shows a short program description and the license notice in an information dialog.
        JOptionPane.showMessageDialog(this,"    automat - Ein endlicher Automat und eine Kellermaschine,\n"+
                                           "              die als Compiler arbeiten können und\n"+
                                           "              eine Turingmaschine\n"+
                                           "    Copyright (C) 2023  Erika Musterfrau\n"+
                                           "\n"+
                                           "    This program is free software: you can redistribute it and/or modify\n"+
                                           "    it under the terms of the GNU General Public License as published by\n"+
                                           "    the Free Software Foundation, either version 3 of the License, or\n"+
                                           "    (at your option) any later version.\n"+
                                           "\n"+
                                           "    This program is distributed in the hope that it will be useful,\n"+
                                           "    but WITHOUT ANY WARRANTY; without even the implied warranty of\n"+
                                           "    MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE.  See the\n"+
                                           "    GNU General Public License for more details.\n"+
                                           "\n"+
                                           "    You should have received a copy of the GNU General Public License\n"+
                                           "    along with this program.  If not, see <https://www.gnu.org/licenses/>.\n",
                                           "automat", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_jMenuItem1ActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The frame is built and shown on the event dispatch thread; tasks the constructor queues
        // with invokeLater run after setVisible.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Main1(args).setVisible(true);
            }
        });
    }
    
    /**
     * Reads a whole file into a byte buffer that grows in steps of 100000 and decodes it as UTF-8.
     * It returns null on an IOException or a NullPointerException. For a null name the stream is
     * never opened, and the catch only closes a stream that was opened.
     */
    public static String dateiLaden(String dateiname) {
        InputStream is = null;
        try {
            is = new FileInputStream(dateiname);
            byte[] buffer = new byte[100000];
            // off counts the bytes read; each read asks for the free space left in the buffer.
            for(int n,off = 0;;) {
                // End of stream: only the first off bytes are decoded, so the unused tail of the
                // buffer is dropped.
                if((n=is.read(buffer,off,buffer.length-off))==-1) {
                    is.close();
                    return new String(Arrays.copyOf(buffer,off),"UTF-8");
                }
                // A read of zero bytes goes round the loop again.
                if(n==0) {
                    try {
                        is.wait(10);
                    }
                    catch(Exception ex) {}
                    continue;
                }
                // A short read only advances off; the buffer grows only when a read fills it
                // exactly.
                if(n<buffer.length-off) {
                    off += n;
                    continue;
                }
                // Full buffer: it grows by 100000 and off advances, e.g. a 250000-byte file read
                // in full chunks goes 100000, 200000, then a short read to 250000, then end of
                // stream.
                buffer = Arrays.copyOf(buffer, buffer.length+100000);
                off += n;
            }
        }
        catch(IOException | NullPointerException e) {
            try {
                if(is!=null) {
                    is.close();
                }
            }
            catch(IOException e1) {}
        }
        return null;
    }
    
    // Variablendeklaration - nicht modifizieren//GEN-BEGIN:variables
    private javax.swing.JButton bSchließen;
    private javax.swing.JButton bSchließenNichtMerken;
    private javax.swing.JButton bVor;
    private javax.swing.JButton bZurück;
    private javax.swing.ButtonGroup buttonGroupAutomat;
    private javax.swing.JDesktopPane desktopPane;
    private javax.swing.JInternalFrame internalFrame;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JPopupMenu.Separator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator5;
    private javax.swing.JPopupMenu.Separator jSeparator6;
    private javax.swing.JMenuItem mDokumentBeenden;
    private javax.swing.JMenuItem mDokumentSchließen;
    private javax.swing.JMenuItem mDokumentSpeichern;
    private javax.swing.JMenuItem mDokumentSpeichernUnter;
    private javax.swing.JMenuItem mDokumentÖffnen;
    private javax.swing.JMenuItem mGrafikDrucken;
    private javax.swing.JMenuItem mGrafikKopieren;
    private javax.swing.JMenuItem mGrafikSpeichern;
    private javax.swing.JMenuItem mSchriftAndereSchrift;
    private javax.swing.JMenuItem mSchriftStandardschrift;
    public javax.swing.JMenuItem menuAnimation;
    public javax.swing.JRadioButtonMenuItem menuAssembler;
    public javax.swing.JMenu menuAufgabe;
    public javax.swing.JMenuItem menuAusführen;
    public javax.swing.JMenuBar menuBar;
    private javax.swing.JMenu menuBibliothek;
    private javax.swing.JMenuItem menuBibliothekRegistrieren;
    private javax.swing.JMenuItem menuBibliothekÖffnen;
    public javax.swing.JRadioButtonMenuItem menuCompilerKellerautomat;
    public javax.swing.JMenuItem menuDiagramm;
    public javax.swing.JMenu menuDokument;
    public javax.swing.JRadioButtonMenuItem menuEndlicherCompilerAutomat;
    public javax.swing.JMenu menuGrafik;
    private javax.swing.JMenu menuHelp;
    public javax.swing.JMenuItem menuJavaAutomat;
    public javax.swing.JMenuItem menuReset;
    public javax.swing.JMenu menuSchrift;
    private javax.swing.JMenuItem menuSchriftGrößer;
    private javax.swing.JMenuItem menuSchriftKleiner;
    public javax.swing.JMenu menuSteuerung;
    public javax.swing.JMenuItem menuStep;
    public javax.swing.JRadioButtonMenuItem menuTuringmaschine;
    public javax.swing.JMenuItem menuÜbersetzen;
    public javax.swing.JRadioButtonMenuItem radioMenuKellerautomat;
    public javax.swing.JRadioButtonMenuItem radiomenuEndlicherAutomat;
    private javax.swing.JPopupMenu.Separator sep1;
    // Ende der Variablendeklaration//GEN-END:variables

    private JComponent added;
    /**
     * The four split panes are final and set in the constructor, before the first
     * formateAktualisieren call uses them.
     */
    public final FixedSplitPane splitPaneY2;
    public final FixedSplitPane splitPaneX1;
    public final FixedSplitPane splitPaneX2;
    public final FixedSplitPane splitPaneY1;
}
