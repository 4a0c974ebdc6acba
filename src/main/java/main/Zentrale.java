/*
 * Ties the editors, the result areas and the diagram, tape and stack views to one automaton and
 * drives its simulation. Scanning the automaton text picks the start state. Single steps are shown
 * by an animation timer, and a background thread runs whole simulations. For the Assembler
 * automaton, the generated code is compiled and run through external processes. Much of the state
 * lives in public flags: automatArbeitet, programmAusführen, animation, fertig, aktuellFehler and
 * aktuellStopp. The key listener, the worker threads and the timer thread (run) all read and write
 * these flags, and they decide which action a key or button triggers.
 */
package main;

import automat.Assembler;
import automat.Automat;

import belrivio.NeuerZustand;
import belrivio.Quelltext;
import belrivio.Zustand;

import editor.Area;
import editor.Editor;

import grafik.Band;
import grafik.Diagramm;
import grafik.Keller;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Date;

public class Zentrale implements Runnable {
    private static Toolkit tk = Toolkit.getDefaultToolkit();
    /**
     * Animation time steps chosen by F1 to F8: F1 picks index 0 (1) and F3 picks index 2 (5), so a
     * higher key makes the state change finish in fewer ticks.
     */
    private static int dts[] = { 1, 2, 5, 12, 20, 25, 34, 50 };

    // Swing-Elemente für Ein / Ausgabe und Simulation
    private final Main main;
    public final Editor editorAutomat;
    public final Editor editorEingabe;
    public final Area editorAusgabe;
    public final Area editorErgebnis;
    public final Diagramm grafikDiagramm;
    public final Keller grafikKeller;
    public final Band grafikBand;
    public int bandposition;
    public Automat automat;
    // aktuelle Simulation
    public boolean diagramm; // diagramm soll angezeigt werden
    public boolean automatArbeitet;
    public boolean abbruch; // abbruch wenn Benutzereingabe
    public Zustand startZustand; // null wenn kein Startzustand vorhanden
    public Zustand aktuellZustand;
    public int extrabreakpoint; // breakpoint für aktuellen Lauf wenn >= 0
    public NeuerZustand aktuellNeuerZustand; // null wenn keine Animation
    public int aktuellT;
    public int schritte;
    public Quelltext quelltextEingabe;
    public boolean aktuellFehler;
    public boolean aktuellStopp;
    public boolean fertig;
    public boolean animation;
    public boolean automatLäuft;
    public boolean programmAusführen;
    /**
     * Only one process is held at a time: first the compiler, then the compiled program. esc() can
     * destroy whichever one is current.
     */
    private volatile Process prozess; // gcc oder das übersetzte Programm, esc() beendet es
    // Metronom für Animation
    private volatile int takt; // Zeit pro Takt in ms, 0 wenn angehalten, -1 beendet
    /**
     * Amount subtracted from aktuellT on each metronom tick. With the default 2, a transition
     * starting at aktuellT 100 needs 50 ticks before the state switches on the next tick.
     */
    private volatile int dt; // Zeitschritt für animation

    public Zentrale(Main main, String nameAutomat) {
        this.main = main;
        editorErgebnis = new Area(this);
        editorAusgabe = new Area(this);
        editorEingabe = new Editor(this);
        editorAutomat = new Editor(this);
        grafikDiagramm = new Diagramm(this);
        grafikBand = new Band(this);
        grafikKeller = new Keller(this);
        bandposition = 0;
        diagramm = false;
        automat = Automat.getAutomat(nameAutomat);
        takt = -1; // beendet
        extrabreakpoint = -1;
        dt = 2;

        // AWT-Listener für Tasten, um Ctrl-W, ESC und F1 .. F8 abzufangen
        tk.addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                switch (e.getID()) {
                case KeyEvent.KEY_TYPED:
                    int c = ((KeyEvent) e).getKeyChar();
                    if (c == 23)
                        // Ctrl-W
                        automat.ctrlW(Zentrale.this);
                    else if (c == KeyEvent.VK_ESCAPE)
                        esc();
                    break;
                case KeyEvent.KEY_PRESSED:
                    int code = ((KeyEvent) e).getKeyCode();
                    // An F-key always changes the step size. It also triggers a user-driven step,
                    // but only while no run, program execution or animation is in progress.
                    if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F8) {
                        dt = dts[code - KeyEvent.VK_F1];
                        if (!automatArbeitet && !programmAusführen && !animation) {
                            step(true, true, dt);
                        }
                    }
                }
            }
        }, AWTEvent.KEY_EVENT_MASK);
    }

    public void requestFocus() {
        (diagramm ? editorEingabe : editorAutomat).requestFocus();
    }

    public void ersetzeText(int anf, int end, String s) {
        // The editor takes a start and a length, so the end offset is converted here: anf 3 and
        // end 7 become length 4.
        editorAutomat.ersetzeText(anf, end - anf, s);
        // reset comes before dokumentGeändert because that call rescans, and the rescan resets
        // again against the new start state.
        reset();
        dokumentGeändert();
    }

    public void dokumentGeändert() {
        scan(diagramm);
        main.dokumentGeändert();
        extrabreakpoint = -1;
    }
    /**
     * Marks the document as changed without rescanning, unlike dokumentGeändert.
     */
    public void setDokumentGeändert() {
        main.dokumentGeändert();
        extrabreakpoint = -1;
    }

    public void setAutomat(Automat automat) {
        this.automat = automat;
        main.setNameAutomat(automat.name);
        extrabreakpoint = -1;
    }

    public void scan(boolean diagrammAnzeigen) {
        extrabreakpoint = -1;
        Quelltext qo = new Quelltext(editorAutomat);
        // Focus is read before scanning so it can be restored to the input editor after formats
        // and controls are rebuilt.
        boolean focusEingabe = editorEingabe.hasFocus();
        automat.scan(qo);
        // The Assembler automaton never gets a start state, so the step and diagram paths stay
        // disabled for it. For any other automaton, the first scanned state is the start.
        startZustand = (automat  == Assembler.automat) || (automat.zustände.size() <= 0) ? null : automat.zustände.get(0);
        main.enableSteuerung(
                startZustand != null,
                automat.erzeugeJavaAutomat() != null);
        // The diagram is only shown if a start state exists, even when the caller asks for it.
        diagramm = diagrammAnzeigen && startZustand != null;
        main.formateAktualisieren();
        if (focusEingabe)
            editorEingabe.requestFocus();
        reset();
    }

    public void ctrlZahl(int n) {
        // Digits typed with Ctrl accumulate into a decimal step number: pressing 1 and then 2
        // gives breakpoint 12. The first digit replaces the inactive value -1.
        extrabreakpoint = extrabreakpoint < 0 ? n : extrabreakpoint * 10 + n;
        if (diagramm)
            grafikDiagramm.repaint();
    }

    public void step(boolean animation,boolean ignoriereBreakpoint) {
        step(animation, ignoriereBreakpoint, 2);
    }

    /**
     * ignoriereBreakpoint marks a step the user triggered directly. Only then is dt taken over and
     * the document saved if needed. When metronom continues an animation, this is false so
     * breakpoints apply.
     */
    public void step(boolean animation,boolean ignoriereBreakpoint, int dt) {
        if(ignoriereBreakpoint) {
            this.dt = dt;
            main.dokumentSpeichernWennNötig();
        }
        if (automatArbeitet)
            return;
        if (!abbruch && !aktuellFehler && !fertig) {
            if (!diagramm) {
                // Without a start state, a rescan is tried first. If it still finds none, the step
                // is dropped silently.
                if (startZustand == null) {
                    scan(true);
                    if (startZustand == null)
                        return;
                }
                diagramm = true;
                main.formateAktualisieren();
            }
            this.animation = animation;
            aktuellStopp = false;
            // Breakpoints are matched against the step counter schritte, both the format's set and
            // the one-off extrabreakpoint. A match stops the animation before the automaton steps,
            // and clears the one-off breakpoint.
            if (!ignoriereBreakpoint &&
                    ((automat.format != null && automat.format.breakpoints.contains(schritte)) || schritte == extrabreakpoint)) {
                // aktueller Breakpoint
                aktuellStopp = true;
                this.animation = false;
                aktuellNeuerZustand = null;
                extrabreakpoint = -1;
            } else if (automat.step(this, ignoriereBreakpoint)) {
                aktuellT = 100;
                setzeTakt(1);
            } else {
                // Fehler
                this.animation = false;
                extrabreakpoint = -1;
            }
            grafikDiagramm.repaint();
        } else {
            // Fehler
            this.animation = false;
            extrabreakpoint = -1;
        }
    }

    /**
     * ausführen selects whether the compiled program should also run once the simulation finishes
     * without error. The Assembler automaton skips simulation and goes straight to compiling.
     */
    public void ausführen(boolean ausführen) {
        if(automat == Assembler.automat) {
            programmAusführen();
            return;
        }
        if (automatArbeitet)
            return;
        if (!aktuellFehler) {
            if (!fertig) {
                if (!diagramm) {
                    if (startZustand == null) {
                        scan(true);
                        if (startZustand == null)
                            return;
                    }
                    diagramm = true;
                    main.formateAktualisieren();
                }
                animation = false;
                aktuellStopp = false;
                // automatArbeitet is set before the thread starts, so repeated calls and step()
                // return at once while the run is active.
                automatArbeitet = true;
                new Thread() {
                    public void run() {
                        long t0 = System.currentTimeMillis();
                        // The first step ignores breakpoints so a run can leave the step it
                        // stopped on. If that step fails, the UI is not dimmed and the run ends.
                        if (automat.step(Zentrale.this, true)) {
                            editorAusgabe.blau(true);
                            editorEingabe.blau(true);
                            editorErgebnis.blau(true);

                            main.enableMenu(false);
                            grafikDiagramm.repaint();
                            grafikKeller.repaint();

                            grafikBand.blau(true);
                            abbruch = false;
                            // Each loop pass checks abbruch, which esc() sets from the event
                            // thread, and the breakpoints after the step. The step counter has
                            // then already moved past the step that was just done.
                            while (!aktuellFehler && !aktuellStopp && !fertig && automat.step(Zentrale.this, false)) {
                                if (abbruch ||
                                        (automat.format != null && automat.format.breakpoints.contains(schritte)) ||
                                        schritte == extrabreakpoint) {
                                    aktuellNeuerZustand = null;
                                    aktuellStopp = true;
                                    abbruch = false;
                                    break;
                                }
                                long t1 = System.currentTimeMillis();
                                // Repaints are throttled to at most one every 100 ms, so long runs
                                // are not slowed down by drawing.
                                if (t1 - t0 > 100) {
                                    t0 = t1;
                                    grafikDiagramm.repaint();
                                    grafikBand.akualisiereButton();
                                }
                            }
                            grafikBand.blau(false);
                            automatArbeitet = false;

                            editorAusgabe.blau(false);
                            editorEingabe.blau(false);
                            editorErgebnis.blau(false);

                            automat.syntaxHighlightingEingabe(Zentrale.this);

                            main.enableMenu(true);
                            grafikDiagramm.repaint();
                            grafikKeller.repaint();

                            // The program only runs after the simulation reached its end without
                            // error, not after a stop at a breakpoint or abort.
                            if(ausführen) {
                                if (fertig && !aktuellFehler)
                                    programmAusführen();
                            }
                        } else {
                            grafikDiagramm.repaint();
                            automatArbeitet = false;
                        }
                        extrabreakpoint = -1;
                    }
                }.start();
            } else if(ausführen && !aktuellFehler) {
                if (!diagramm) {
                    diagramm = true;
                    main.formateAktualisieren();
                }
                programmAusführen();
                extrabreakpoint = -1;
            }
        } else {
            // Fehler
            extrabreakpoint = -1;
        }
    }

    /**
     * Returns true as soon as the stream produced any line. For the compiler, any output (warnings
     * as well as errors) therefore counts as failure. Where a line contains "Error: ", a line
     * break is inserted after it. For example, "a.c:3: Error: x" becomes "a.c:3: Error: " and "x"
     * on two lines. Without a match, indexOf gives -1, idx becomes 6, and the line stays as it is.
     */
    private boolean appendErgebnis(InputStream is) throws IOException {
        boolean abbruch = false;
        BufferedReader stdInput = new BufferedReader(new InputStreamReader(is));
        String s;
        while((s = stdInput.readLine()) != null) {
            int idx;
            editorErgebnis.append((((idx = s.indexOf("Error: ") + 7) >= 7 ? s.substring(0,idx) +"\n"+ s.substring(idx) : s) + "\n"));
            abbruch = true;
        }
        return abbruch;
    }

    private void programmAusführen() {
        // A null result means there is no code to build, and the method does nothing.
        String text = automat.getAssemblerCode(this);
        if (text != null) {
            String[] commandGcc = main.getCommandGcc();
            String[] commandExe = main.getCommandExe();
            File fileExe = main.getFileExe();
            File fileC = main.getFileC();
            int os = main.getOs();
            if (commandGcc == null) {
                editorErgebnis.setText("GCC nicht gefunden");
            } else {
                try {
                    // Lösche, wenn Datei exe vorhanden
                    if (fileExe.exists())
                        Files.delete(fileExe.toPath());

                    // Writing goes ahead only if the C file is writable or could be created.
                    // Otherwise the reason is shown in the result area.
                    if (!(fileC.canWrite() || fileC.createNewFile())) {
                        editorErgebnis.setText(fileC.getAbsolutePath() + "\nkann nicht geschrieben werden.");
                    } else {
                        try (PrintWriter pw = new PrintWriter(fileC);) {
                            pw.print(C.get(text,os));
                        } catch (FileNotFoundException e) {
                            // Sollte nicht passieren, wurde verifiziert
                        }
                        // Keeps a reference to this object for syntaxHighlightingEingabe inside
                        // the anonymous thread, where this would mean the thread.
                        Zentrale z = this;
                        new Thread() {
                            public void run() {
                                programmAusführen = true;
                                editorAusgabe.blau(true);
                                editorEingabe.blau(true);
                                if (!diagramm)
                                    editorAutomat.blau(true);
                                editorErgebnis.blau(true);

                                main.enableMenu(false);
                                grafikDiagramm.repaint();
                                grafikKeller.repaint();

                                grafikBand.blau(true);
                                abbruch = false;
                                int t = 0;
                                int n = 0;
                                editorErgebnis.setText("");
                                try {
                                    // Fehlerausgabe in dieselbe Leitung, damit keine der beiden voll läuft
                                    prozess = new ProcessBuilder(commandGcc).redirectErrorStream(true).start();
                                    // The executable is started only if the compiler printed
                                    // nothing. Its output is read to the end, so the thread waits
                                    // until the program finishes or esc() destroys it.
                                    abbruch |= appendErgebnis(prozess.getInputStream());
                                    if (!abbruch) {
                                        prozess = new ProcessBuilder(commandExe).redirectErrorStream(true).start();
                                        appendErgebnis(prozess.getInputStream());
                                    }
                                } catch (IOException ex) {
                                    editorErgebnis.append(ex.getMessage() + "\n");
                                }
                                // abbruch is cleared at the end so a leftover abort from esc()
                                // does not stop the next simulation run.
                                abbruch = false;
                                grafikBand.blau(false);
                                programmAusführen = false;

                                editorAusgabe.blau(false);
                                if (!diagramm)
                                    editorAutomat.blau(false);
                                editorEingabe.blau(false);
                                editorErgebnis.blau(false);

                                automat.syntaxHighlightingEingabe(z);

                                main.enableMenu(true);
                                grafikDiagramm.repaint();
                                grafikKeller.repaint();
                            }
                        }.start();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    editorErgebnis.setText("Fehler beim schreiben\nder Daten.");
                }
            }
        }
    }

    /**
     * ESC works by priority. It aborts a running simulation or program. Otherwise it clears
     * selections and then, in this order, stops an animation, drops a pending Ctrl breakpoint, or
     * resets the simulation.
     */
    public void esc() {
        if (automatArbeitet || programmAusführen) {
            abbruch = true;
            if (programmAusführen && prozess != null)
                prozess.destroy();
        } else {
            editorEingabe.resetSelection();
            editorAutomat.resetSelection();
            if (animation && !fertig) {
                animation = false;
            } else if (extrabreakpoint >= 0) {
                extrabreakpoint = -1;
                grafikDiagramm.repaint();
            } else {
                reset();
            }
        }
    }

    /**
     * Returns the simulation to the start state, clears the step counter, flags, outputs and
     * graphics, and keeps the scanned automaton and its start state.
     */
    public void reset() {
        extrabreakpoint = -1;
        aktuellZustand = startZustand;
        automat.reset();
        aktuellT = 0;
        schritte = 0;
        programmAusführen = false;
        fertig = false;
        aktuellStopp = false;
        aktuellFehler = false;
        quelltextEingabe = null;
        aktuellNeuerZustand = null;
        editorAusgabe.setText("");
        editorErgebnis.setText("");
        automat.syntaxHighlightingEingabe(this);
        grafikDiagramm.repaint();
        grafikBand.reset();
        grafikKeller.clear();
    }

    /**
     * Runs once per tick on the timer thread while holding this object's lock. Without a pending
     * transition, it halts the timer. While aktuellT is positive, it counts down by dt. When
     * aktuellT reaches zero, it moves to the new state and, during animation, starts the next
     * step.
     */
    private void metronom() {
        if (aktuellNeuerZustand == null) {
            setzeTakt(0);
            requestFocus();
        } else if (aktuellT > 0)
            aktuellT-=dt;
        else {
            aktuellZustand = aktuellNeuerZustand.zustand;
            setzeTakt(0);
            requestFocus();
            if (animation)
                step(true,false);
            else
                extrabreakpoint = -1;
        }
        grafikDiagramm.repaint();
        grafikBand.repaint();
    }

    /**
     * takt is stored in ms as ten times the argument, and the old value is returned in the same
     * units, with 0 for halted or ended. From -1 (ended), a positive argument starts a new timer
     * thread. From 0, the value is set and waiters are notified. A value of 0 or less halts the
     * timer.
     */
    public int setzeTakt(int takt) {
        int alt;
        synchronized (this) {
            alt = this.takt <= 0 ? 0 : this.takt / 10;
            if (this.takt > 0) {
                // Takt getaktet
                if (takt <= 0)
                    // anhalten
                    this.takt = 0;
                else
                    // neuer Takt
                    this.takt = takt * 10;
            } else if (this.takt == 0) {
                // Takt angehalten
                if (takt > 0) {
                    // wieder starten
                    this.takt = takt * 10;
                    notifyAll();
                }
            } else {
                // Takt beendet, mit neuem Takt starten
                if (takt > 0) {
                    this.takt = takt * 10;
                    new Thread(this).start();
                }
            }
        }
        return alt;
    }

    public final void run() {
        long t0;
        // Local elapsed time of the last tick, not the animation step field of the same name.
        long dt = 0;
        long sleeptime = 0;
        while (takt >= 0) {
            if (takt > 0) {
                t0 = new Date().getTime();
                try {
                    synchronized (this) {
                        metronom();
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                dt = new Date().getTime() - t0;
            }
            if (takt > 0) {
                // Sleeps for the rest of the period, so tick duration includes metronom's own
                // running time. If a tick takes longer than takt, the next one follows at once.
                if ((sleeptime = takt - dt) > 0)
                    try {
                        Thread.sleep(sleeptime);
                    } catch (InterruptedException e) {
                    }
            } else
                synchronized (this) {
                    // The thread ends only by setting takt to -1 under the lock. A later setzeTakt
                    // therefore sees -1 and starts a fresh thread instead of relying on this
                    // ending one.
                    if (takt == 0) // setzeTakt kann inzwischen neu gestartet haben
                        takt = -1;
                }
        }
    }
}
