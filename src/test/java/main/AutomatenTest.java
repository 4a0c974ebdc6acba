/*
 * Drives the automaton window end to end through its Zentrale, as a user would: single steps for a
 * pushdown machine and a Turing machine, repeated "ausführen" runs that halt at breakpoints,
 * translation and execution through gcc, and generated Java automata that are compiled in process
 * and run with redirected standard streams. Each test starts a Main1 or Main2 frame through
 * starte, in the fresh home folder set by Fenster's @BeforeEach, and the inherited @AfterEach
 * disposes whatever frame is left in f. Every change to the Zentrale is made through edt, and
 * results of background work are awaited with warte before they are checked.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

import automat.Assembler;

import static org.junit.jupiter.api.Assertions.*;

/** Kellermaschine, Turingmaschine, "ausführen" mit gcc und erzeuge Java-Automat, durch die Zentrale wie im Fenster */
class AutomatenTest extends Fenster {
    /** Schritte wie mit Tab, bis zum Ende */
    static void schritte(Zentrale z) throws Exception {
        // The 50-step cap ends the loop for a machine that neither finishes nor fails. Each step
        // runs through invokeAndWait, so the flags in the loop condition are read only after that
        // step has completed on the EDT.
        for (int n = 0; n < 50 && !z.fertig && !z.aktuellFehler; n++)
            edt(() -> z.step(false, true));
    }

    @Test
    void kellermaschineMitKellerLeerAkzeptiertUndLehntAb() throws Exception {
        // The test works on a temp copy made by beispiel, so nothing is written into the examples
        // folder.
        f = starte(Main1.class, beispiel("kellermaschine.automat"));
        Zentrale z = zentrale(f);
        assertEquals(3, z.automat.zustände.size());
        schritte(z);
        assertTrue(z.fertig);
        assertEquals("f", z.aktuellZustand.name);
        assertEquals(5, z.schritte);

        // Text change and reset go into one EDT task, so no step can run between them and the next
        // steps start on "aab".
        edt(() -> {
            z.editorEingabe.setText("aab");
            z.reset();
        });
        schritte(z);
        assertTrue(z.aktuellFehler);
        assertFalse(z.fertig);
    }

    /** ausführen (übersetzen) wie im Menü, nach jedem Halt an einem Breakpoint noch einmal */
    static void bisZumEnde(Zentrale z) throws Exception {
        // Each round starts a run and waits until the automaton stops working; a halt at a
        // breakpoint ends one round, and up to ten rounds are tried until the run finishes or
        // fails.
        for (int n = 0; n < 10 && !z.fertig && !z.aktuellFehler; n++) {
            edt(() -> z.ausführen(false));
            warte(() -> !z.automatArbeitet);
        }
    }

    @Test
    void breakpointNachPopLegtDasKellerelementZurück() throws Exception {
        // The star in "nz*: p" marks the transition after the first "pop: x" as a breakpoint; with
        // input "aabb" the two a push two x, so reaching f needs exactly two pops for the two b.
        f = starte(Main1.class, dokument("halt.automat", "Kellermaschine\naabb\n"
                + "z: s\n  e: a\n     push: x\n     nz: s\n  e: b\n     pop: x\n     nz*: p\n"
                + "z: p\n  Keller leer:\n     nz: f\n  e: b\n     pop: x\n     nz: p\nz*: f\n"));
        Zentrale z = zentrale(f);
        edt(() -> z.ausführen(false));
        warte(() -> !z.automatArbeitet);
        // The first run must halt at the breakpoint; the later rounds must still reach f, so the
        // pop taken before the halt may count only once.
        assertTrue(z.aktuellStopp);
        bisZumEnde(z);
        assertTrue(z.fertig);
        assertEquals("f", z.aktuellZustand.name);
        // The first frame is disposed here because the @AfterEach only disposes the frame that f
        // refers to at the end.
        edt(() -> f.dispose());

        // Compiler-Kellermaschine: hält zweimal vor "pop: plus", beide faddp bleiben
        f = starte(Main1.class, dokument("reduziere.automat", "Compiler-Kellermaschine 10\n1 + 2 + 3\n"
                + "z: s\n  e: float\n     a: fld FLOAT\n     nz: red\n"
                + "z: red\n  pop: plus\n     a: faddp\n     nz*: op\n  Keller leer:\n     nz: op\n"
                + "z: op\n  e: +\n     push: plus\n     nz: s\n  Ende der Eingabe:\n     nz: ende\nz*: ende\n"));
        Zentrale zk = zentrale(f);
        bisZumEnde(zk);
        assertTrue(zk.fertig);
        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
        // "faddp" even when the text ends with it; e.g. "x faddp y faddp" gives 3 pieces, so 2.
        // The text is the failure message.
        assertEquals(2, zk.editorAusgabe.getText().split("faddp", -1).length - 1, zk.editorAusgabe.getText());
    }

    @Test
    void turingmaschineSchreibtDasBand() throws Exception {
        f = starte(Main2.class, beispiel("turingmaschine.automat"));
        Zentrale z = zentrale(f);
        schritte(z);
        assertTrue(z.fertig);
        assertEquals("h", z.aktuellZustand.name);
        assertEquals(5, z.schritte);
    }

    @Test
    void ausführenZeigtDasErgebnisVonGcc() throws Exception {
        f = starte(Main2.class, beispiel("compiler/compiler-kellermaschine.automat"));
        Zentrale z = zentrale(f);
        edt(() -> z.ausführen(false));
        warte(() -> !z.automatArbeitet);
        assertTrue(z.fertig);
        // ausführen(false) only produces the assembler text: three qword constants for 1.5, 2.25
        // and 4.0 in the data section, then code loading and adding them. The result field stays
        // empty.
        assertEquals("section .data\n_x1  qword  1.5\n_x2  qword  2.25\n_x3  qword  4.0\n\n"
                + "section .text\nfld qword ptr [_x1]\nfadd qword ptr [_x2]\nfadd qword ptr [_x3]\n",
                z.editorAusgabe.getText());
        assertEquals("", z.editorErgebnis.getText());

        edt(() -> z.ausführen(true));
        // The check for a non-empty result keeps the wait from ending before the program has
        // started and written anything, when the flag is still false.
        warte(() -> !z.programmAusführen && !z.editorErgebnis.getText().isEmpty());
        // 1.5 + 2.25 + 4.0 = 7.75; trim removes the line break after the number.
        assertEquals("7.75", z.editorErgebnis.getText().trim());
    }

    @Test
    void assemblerMitFehlerZeigtDieMeldungVonGcc() throws Exception {
        f = starte(Main1.class);
        Zentrale z = zentrale(f);
        // Automaton type, text, scan and run go into one EDT task, so the run sees exactly this
        // text. The test expects gcc's message, shown in editorErgebnis, to contain the fmulx
        // line.
        edt(() -> {
            z.setAutomat(Assembler.automat);
            z.editorAutomat.setText("section .data\nx qword 2.0\n\nsection .text\nfld qword ptr [x]\nfmulx st(0), st(0)\n");
            z.scan(false);
            z.ausführen(true);
        });
        warte(() -> !z.programmAusführen && !z.editorErgebnis.getText().isEmpty());
        assertTrue(z.editorErgebnis.getText().contains("fmulx"), z.editorErgebnis.getText());
    }

    @Test
    void escBeendetDasProgrammInDerEndlosschleife() throws Exception {
        f = starte(Main1.class);
        Zentrale z = zentrale(f);
        edt(() -> {
            z.setAutomat(Assembler.automat);
            z.editorAutomat.setText("section .text\nschleife: jmp schleife\n");
            z.scan(false);
            z.ausführen(true);
        });
        try {
            // gcc ist fertig, das übersetzte Programm läuft
            warte(() -> ProcessHandle.current().children().anyMatch(p -> p.info().commandLine()
                    .map(c -> c.contains(".automat/tmp") && !c.contains("gcc")).orElse(false)));
            edt(z::esc);
            warte(() -> !z.programmAusführen);
        } finally {
            // Every descendant process is destroyed even after a failed assertion, so the endless
            // loop does not outlive the test.
            ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
        }
    }

    /** ein Dokument in einem neuen Ordner */
    static String dokument(String name, String text) throws Exception {
        // Each document gets its own temp folder, so files written next to it, such as the
        // generated .java files, cannot mix between tests.
        Path datei = Files.createTempDirectory("dokument").resolve(name);
        Files.writeString(datei, text);
        return datei.toString();
    }

    @Test
    void aSternZeileBehältDasMinusVorFloat() throws Exception {
        // The "a*:" line must come out with FLOAT replaced and the minus kept, giving "neg qword
        // -2.0". The code adds that constant to 5.0, so the printed result is 5 + (-2) = 3.
        f = starte(Main2.class, dokument("neg2.automat", "endlicher Compiler-Automat 6\n5 - 2\n"
                + "z: s\n  e: float\n     a: fld FLOAT\n     nz: op\n"
                + "z: op\n  e: -\n     nz: minus\n  Ende der Eingabe:\n     nz: ende\n"
                + "z: minus\n  e: float\n     a*: neg qword -FLOAT\n     a: fadd qword ptr [neg]\n     nz: op\n"
                + "z*: ende\n"));
        Zentrale z = zentrale(f);
        edt(() -> z.ausführen(true));
        warte(() -> !z.programmAusführen && !z.editorErgebnis.getText().isEmpty());
        assertTrue(z.editorAusgabe.getText().contains("neg qword -2.0\n"), z.editorAusgabe.getText());
        assertEquals("3", z.editorErgebnis.getText().trim());
    }

    /** erzeuge Java-Automat wie im Menü, übersetzt und mit der Eingabe gestartet: die Ausgabe von main() */
    String javaAutomat(String datei, String eingabe) throws Exception {
        f = starte(Main1.class, datei);
        // The private menu handler is called on the EDT with a null event; it must write name.java
        // and JavaAutomat.java into the document's folder, because the next step compiles exactly
        // those two files.
        rufe(f, "menuJavaAutomatActionPerformed", (Object)null);
        Path ordner = Path.of(datei).getParent();
        String name = Path.of(datei).getFileName().toString().replace(".automat", "");
        // ToolProvider.getSystemJavaCompiler() needs a JDK. Null streams mean System.in,
        // System.out and System.err, and a return value of 0 means both files compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                ordner.resolve(name + ".java").toString(), ordner.resolve("JavaAutomat.java").toString()));
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
        // The class loader reads the freshly compiled classes from the document's folder.
        // getMethod("main") with no parameter types and invoke(null) call a static main without
        // arguments.
        try (URLClassLoader lader = new URLClassLoader(new URL[] { ordner.toUri().toURL() })) {
            // The input line plus a newline becomes standard input, and standard output goes into
            // the byte buffer. The finally block restores both, so a failing main does not leave
            // later tests with redirected streams.
            System.setIn(new ByteArrayInputStream((eingabe + "\n").getBytes()));
            System.setOut(new PrintStream(ausgabe));
            lader.loadClass(name).getMethod("main").invoke(null);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return ausgabe.toString();
    }

    @Test
    void javaAutomatRechnetWieDasProgramm() throws Exception {
        // The j: lines are Java code. The Java automaton computes x = 3, then 3 + -1 = 2, then 2 +
        // -0.5 = 1.5, which main must print after the input and "=".
        String neg = dokument("neg.automat", "endlicher Compiler-Automat 12\n3 - 1 - 0.5\nj: double x = 0;\n"
                + "z: s\n  e: float\n     a: fld FLOAT\n     j: x = FLOAT;\n     nz: op\n"
                + "z: op\n  e: -\n     nz: minus\n  Ende der Eingabe:\n     nz: ende\n"
                + "z: minus\n  e: float\n     a: fadd -FLOAT\n     j: x = x + -FLOAT;\n     nz: op\n"
                + "z*: ende\nj: return x;\n");
        String ausgabe = javaAutomat(neg, "3 - 1 - 0.5");
        assertTrue(ausgabe.endsWith("3 - 1 - 0.5 = 1.5\n"), ausgabe);
        edt(() -> f.dispose());

        // Übergänge nur mit pop: und Keller leer: lesen keine Eingabe
        String reduziere = dokument("reduziere.automat", "Compiler-Kellermaschine 10\n1 + 2 + 3\n"
                + "z: s\n  e: float\n     a: fld FLOAT\n     j: push(FLOAT);\n     nz: red\n"
                + "z: red\n  pop: plus\n     a: faddp\n     j: push(pop() + pop());\n     nz: op\n"
                + "  Keller leer:\n     nz: op\n"
                + "z: op\n  e: +\n     push: plus\n     nz: s\n  Ende der Eingabe:\n     nz: ende\n"
                + "z*: ende\nj: return pop();\n");
        // The pushdown automaton pushes 1, 2 and 3 and adds them with pop() + pop(), giving 6; as
        // a Java double it prints as 6.0.
        ausgabe = javaAutomat(reduziere, "1 + 2 + 3");
        assertTrue(ausgabe.endsWith("1 + 2 + 3 = 6.0\n"), ausgabe);
    }
}
