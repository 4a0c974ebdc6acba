package main;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import automat.Assembler;

import static org.junit.jupiter.api.Assertions.*;

/** Kellermaschine, Turingmaschine und "ausführen" mit gcc, durch die Zentrale wie im Fenster */
class AutomatenTest extends Fenster {
    /** Schritte wie mit Tab, bis zum Ende */
    static void schritte(Zentrale z) throws Exception {
        for (int n = 0; n < 50 && !z.fertig && !z.aktuellFehler; n++)
            edt(() -> z.step(false, true));
    }

    @Test
    void kellermaschineMitKellerLeerAkzeptiertUndLehntAb() throws Exception {
        f = starte(Main1.class, beispiel("kellermaschine.automat"));
        Zentrale z = zentrale(f);
        assertEquals(3, z.automat.zustände.size());
        schritte(z);
        assertTrue(z.fertig);
        assertEquals("f", z.aktuellZustand.name);
        assertEquals(5, z.schritte);

        edt(() -> {
            z.editorEingabe.setText("aab");
            z.reset();
        });
        schritte(z);
        assertTrue(z.aktuellFehler);
        assertFalse(z.fertig);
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
        assertEquals("section .data\n_x1  qword  1.5\n_x2  qword  2.25\n_x3  qword  4.0\n\n"
                + "section .text\nfld qword ptr [_x1]\nfadd qword ptr [_x2]\nfadd qword ptr [_x3]\n",
                z.editorAusgabe.getText());
        assertEquals("", z.editorErgebnis.getText());

        edt(() -> z.ausführen(true));
        warte(() -> !z.programmAusführen && !z.editorErgebnis.getText().isEmpty());
        assertEquals("7.75", z.editorErgebnis.getText().trim());
    }

    @Test
    void assemblerMitFehlerZeigtDieMeldungVonGcc() throws Exception {
        f = starte(Main1.class);
        Zentrale z = zentrale(f);
        edt(() -> {
            z.setAutomat(Assembler.automat);
            z.editorAutomat.setText("section .data\nx qword 2.0\n\nsection .text\nfld qword ptr [x]\nfmulx st(0), st(0)\n");
            z.scan(false);
            z.ausführen(true);
        });
        warte(() -> !z.programmAusführen && !z.editorErgebnis.getText().isEmpty());
        assertTrue(z.editorErgebnis.getText().contains("fmulx"), z.editorErgebnis.getText());
    }
}
