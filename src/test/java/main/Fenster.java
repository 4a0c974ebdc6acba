/*
 * Base for the window tests: @BeforeEach sets user.home to a fresh temp folder, so settings and
 * gcc files cannot pass from one test to the next. Helpers start frames through their String[]
 * constructor as main() would, run code on the EDT and wait for it, poll conditions with a time
 * limit, find visible dialogs, and reach private fields and methods by reflection. Tests keep
 * their frame in f, which @AfterEach disposes.
 */
package main;

import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Basis der Tests: Fenster wie main() starten, auf den EDT warten, private Teile erreichen */
abstract class Fenster {
    /** das Fenster des Tests, wird danach geschlossen */
    protected JFrame f;

    @BeforeEach
    void home() throws Exception {
        neuesHome();
    }

    @AfterEach
    void schließen() throws Exception {
        // f stays null when a test never started a frame.
        if (f != null)
            edt(() -> f.dispose());
    }

    /** neuer Ordner als user.home (Einstellungen und gcc-Dateien) */
    static Path neuesHome() throws Exception {
        Path home = Files.createTempDirectory("automat");
        // Code that reads the property later, such as ShellFolder.get(), sees this folder.
        System.setProperty("user.home", home.toString());
        return home;
    }

    /** Kopie eines Beispiels aus stubs/bibliothek */
    static String beispiel(String name) throws Exception {
        // Only the last path segment names the copy, e.g.
        // "compiler/compiler-kellermaschine.automat" becomes compiler-kellermaschine.automat in a
        // new temp folder.
        Path ziel = Files.createTempDirectory("beispiel").resolve(Path.of(name).getFileName());
        Files.copy(Path.of("stubs/bibliothek", name), ziel);
        return ziel.toString();
    }

    /** startet das Fenster wie main() */
    static JFrame starte(Class<? extends JFrame> klasse, String... args) throws Exception {
        JFrame[] f = new JFrame[1];
        EventQueue.invokeAndWait(() -> {
            try {
                // The cast to Object passes args as the single String[] parameter instead of
                // spreading it as varargs.
                f[0] = klasse.getConstructor(String[].class).newInstance((Object)args);
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException(ex);
            }
            f[0].setVisible(true);
        });
        // An empty EDT task lets events queued while the frame was built and shown run before the
        // frame is returned.
        edt(() -> {});
        return f[0];
    }

    static Zentrale zentrale(JFrame f) throws Exception {
        return (Zentrale)feld(f, "z");
    }

    static void edt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    static void warte(BooleanSupplier b) throws Exception {
        // Polls every 50 ms and fails after 60 seconds. The empty EDT task afterwards lets events
        // already queued run before the caller checks its results.
        for (long ende = System.currentTimeMillis() + 60000; !b.getAsBoolean(); Thread.sleep(50))
            assertTrue(System.currentTimeMillis() < ende, "Zeit abgelaufen");
        edt(() -> {});
    }

    /** wartet auf einen sichtbaren Dialog */
    static <T extends JDialog> T dialog(Class<T> klasse) throws Exception {
        Object[] d = new Object[1];
        warte(() -> {
            // If several windows match, the last one found is returned.
            for (Window w : Window.getWindows())
                if (klasse.isInstance(w) && w.isShowing())
                    d[0] = w;
            return d[0] != null;
        });
        return klasse.cast(d[0]);
    }

    static Object feld(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so Main1
        // and Main2 must each declare the field.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** ruft eine private Methode auf dem EDT auf */
    static Object rufe(Object o, String name, Object... args) throws Exception {
        // The first method with a matching name and parameter count is taken, without checking the
        // types. Exceptions from inside are wrapped in a RuntimeException, which invokeAndWait
        // passes on inside an InvocationTargetException.
        for (Method m : o.getClass().getDeclaredMethods())
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Object[] ergebnis = new Object[1];
                edt(() -> {
                    try {
                        ergebnis[0] = m.invoke(o, args);
                    } catch (ReflectiveOperationException ex) {
                        throw new RuntimeException(ex);
                    }
                });
                return ergebnis[0];
            }
        throw new NoSuchMethodException(name);
    }
}
