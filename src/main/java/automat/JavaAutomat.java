/*
 * Builds the Java source of a class that evaluates a term with the described automaton. Callers
 * invoke neuerZustand, neueEingabe, neuerPop, the output and push methods and nächsterZustand in
 * reading order. Each of these appends to schleife, an if-chain inside an endless loop, and the
 * flags record which blocks are still open and whether input must advance. erzeugeJavaAutomat then
 * wraps the chain with state constants, declarations and the final acceptance test.
 * klasseJavaAutomat holds the base class source that generated classes extend.
 */
package automat;

import belrivio.Ausgabe;
import belrivio.Eingabe;
import belrivio.NeuerZustand;
import belrivio.Pop1;
import belrivio.Push1;
import belrivio.Zustand;

import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 *  Erzeugt Java-Code für die Berechnung eines Automaten
 */
public class JavaAutomat
{
    /**
     * Placeholder for the class name in the generated source, used in the class declaration and in
     * the constructor call of main.
     */
    public static final String Name = "__NAME__";

    /**
     * Indentation for state, input and pop conditions is 12, 16 and 20 spaces; sp4 adds one level
     * for statements inside a block.
     */
    private static final String spZustand = "            ";
    private static final String spEingabe = "                ";
    private static final String spPop = "                    ";
    private static final String sp4 = "    ";

    /**
     * Upper-cased state names; as a set, a repeated name yields only one constant.
     */
    private HashSet<String> zustände = new HashSet<String>();

    private String startzustand;
    private String variablen;
    private String schleife;
    private String rückgabezeilen;
    /**
     * Disjunction of comparisons for end states, built up in neuerZustand.
     */
    private String endzustände = "";

    /**
     * e means an input or pop if-block is open; epop means a pop block is open inside an input
     * block; nz means the open block already ends with a state change; next means the pending
     * state change must also advance the input.
     */
    private boolean e;
    private boolean epop;
    private boolean nz;
    private boolean next;

    /**
     * Base class source: Eingabe splits the term into number and symbol tokens, turning "1,5" into
     * 1.5 and "2x" into "2" and "x". Keller is a string stack whose pop removes the top only when
     * it matches and removal is requested, and a separate number stack returns NaN when empty. Its
     * constructor reads one line from standard input and prints the term with the result of
     * berechnen.
     */
    public static final String klasseJavaAutomat =
          "import java.util.ArrayList;\n"
        + "import java.util.Iterator;\n"
        + "import java.util.StringTokenizer;\n"
        + "import java.util.Scanner;\n\n"
        + "public abstract class JavaAutomat\n"
        + "{\n"
        + "    protected class Eingabe {\n"
        + "        private final ArrayList<String> eingaben = new ArrayList<>();\n"
        + "        private Iterator<String> iterator;\n"
        + "        private double zahl;\n"
        + "        private String eingabe;\n"
        + "        private boolean hasNext;\n"
        + "\n"
        + "        private Eingabe(String term) {\n"
        + "            for(String ss : term.replaceAll(\",\",\".\").replaceAll(\"(\\\\d)(\\\\p{Alpha})\", \"$1 $2\").split(\" \")){\n"
        + "                for(StringTokenizer tokenizer = new StringTokenizer(ss, \" +-*/^()°\\\"§$%&=?@€~#'<>|;:!{[]}\", true); tokenizer.hasMoreTokens();) {\n"
        + "                    eingaben.add(tokenizer.nextToken().trim());\n"
        + "                }\n"
        + "            }\n"
        + "            iterator = eingaben.iterator();\n"
        + "            next();\n"
        + "        }\n"
        + "\n"
        + "        protected void next() {\n"
        + "            if(hasNext = iterator.hasNext()) {\n"
        + "                eingabe = iterator.next();\n"
        + "                try {\n"
        + "                    zahl = Double.parseDouble(eingabe); \n"
        + "                    eingabe = null;\n"
        + "                } catch (NullPointerException | NumberFormatException ex) {\n"
        + "                    zahl = Double.NaN; \n"
        + "                }\n"
        + "            }\n"
        + "        }\n"
        + "\n"
        + "        protected boolean hasNext() {\n"
        + "            return hasNext;\n"
        + "        }\n"
        + "\n"
        + "        protected String get() {\n"
        + "            return hasNext ? eingabe : null;\n"
        + "        }\n"
        + "\n"
        + "        protected boolean isDouble() {\n"
        + "            return hasNext && !Double.isNaN(zahl);\n"
        + "        }\n"
        + "\n"
        + "        protected double getDouble() {\n"
        + "            return zahl;\n"
        + "        }\n"
        + "\n"
        + "        protected boolean equals(String s) {\n"
        + "            return hasNext && s.equalsIgnoreCase(eingabe);\n"
        + "        }\n"
        + "    }\n"
        + "    protected class Keller {\n"
        + "        private final ArrayList<String> keller = new ArrayList<>();\n"
        + "\n"
        + "        protected void push(String s) {\n"
        + "            keller.add(0, s);\n"
        + "        }\n"
        + "\n"
        + "        protected boolean pop(String s, boolean remove) {\n"
        + "            if(s != null && !keller.isEmpty()) {\n"
        + "                String sKeller = keller.get(0);\n"
        + "                if(sKeller.equalsIgnoreCase(s)) {\n"
        + "                    if(remove) {\n"
        + "                        keller.remove(0);\n"
        + "                    }\n"
        + "                    return true;\n"
        + "                }\n"
        + "            }\n"
        + "            return false;\n"
        + "        }\n"
        + "\n"
        + "        protected boolean leer() {\n"
        + "            return keller.isEmpty();\n"
        + "        }\n"
        + "    }\n"
        + "\n"
        + "    protected final Eingabe eingabe;\n"
        + "    protected final Keller keller;\n"
        + "    private ArrayList<Double> javastack = new ArrayList<>();\n"
        + "\n"
        + "    protected JavaAutomat() {\n"
        + "        Scanner sc = new Scanner(System.in);\n"
        + "        System.out.println(getClass().getName()+\"-Automat\");\n"
        + "        System.out.print(\"Gib einen Term ein: \");\n"
        + "        String term = sc.nextLine();\n"
        + "        eingabe = new Eingabe(term);\n"
        + "        keller = new Keller();\n"
        + "        System.out.println(term +\" = \"+berechnen());\n"
        + "    }\n"
        + "\n"
        + "    protected void push(double x) {\n"
        + "        javastack.add(0, x);\n"
        + "    }\n"
        + "\n"
        + "    protected double pop() {\n"
        + "        return javastack.isEmpty() ? Double.NaN : javastack.remove(0);\n"
        + "    }\n"
        + "\n"
        + "    public abstract double berechnen();    \n"
        + "}";



    /**  Konstruktor initialisiere Eigenschaften auf leer. */
    public JavaAutomat()
    {
        // All text parts start empty, so enthältRückgabewert is false and erzeugeJavaAutomat
        // returns null until a return line is added.
        rückgabezeilen = "";
        schleife = "";
        variablen = "";
        nz = false;
        epop = false;
        e = false;
    }   // end of JavaAutomat()



    /**
     * Declarations get method-body indentation; return lines get input-block depth because they
     * are later placed inside the acceptance test at state depth.
     */
    public void addVariableOderRückgabezeile(boolean variable, String s) {
        if (variable) {
            variablen = variablen + "        " + s + "\n";
        } else {
            rückgabezeilen = rückgabezeilen + spEingabe + s + "\n";
        }
    }   // end of addVariableOderRückgabezeile



    public boolean enthältRückgabewert() {
        return rückgabezeilen.length() > 0;
    }   // end of enthältRückgabewert()



    public void neuerZustand(Zustand zustand) {
        // Blocks still open from the previous state are closed innermost first, the pop block
        // before the input block.
        if (epop) {
            schleife = schleife + spPop + "}\n";
        }
        if (e) {
            schleife = schleife + spEingabe + "}\n";
        }
        String name = zustand.name.toUpperCase(Locale.GERMAN);
        schleife = schleife + spZustand;
        // The first state becomes the start state and opens the chain; each later one closes the
        // previous state's block with "} else ".
        if (zustände.isEmpty()) {
            startzustand = name;
        } else {
            schleife = schleife + "} else ";
        }
        schleife = schleife + "if(zustand == " + name + ") {\n";
        // For end states A and B this yields "zustand == A || zustand == B".
        if (zustand.endzustand) {
            endzustände = endzustände + (endzustände.length() > 0 ? " || " : "") + "zustand == " + name;
        }
        zustände.add(name);
        nz = false;
        epop = false;
        e = false;
    }   // end of neuerZustand()



    /**
     * Closes any nested pop block and the previous input block, then opens a condition that ORs
     * end of input, a number token and each listed word; for end of input and the word + it gives
     * if(!eingabe.hasNext() || eingabe.equals("+")) {.
     */
    public void neueEingabe(Eingabe eingabe) {
        if (epop) {
            schleife = schleife + spPop + "}\n";
        }
        schleife = schleife + spEingabe;
        if (e) {
            schleife = schleife + "}\n" + spEingabe;
        }
        schleife = schleife + "if(";
        boolean erster = true;
        if (eingabe.endeDerEingabe) {
            schleife = schleife + "!eingabe.hasNext()";
            erster = false;
        }
        if (eingabe.eingabeFloat || eingabe.eingabeZahl) {
            if (!erster) {
                schleife = schleife + " || ";
            }
            erster = false;
            schleife = schleife + "eingabe.isDouble()";
        }
        for (String s : eingabe.eingabeString) {
            if (!erster) {
                schleife = schleife + " || ";
            }
            erster = false;
            // Backslashes are escaped before quotes, or the backslash added before a quote would
            // be doubled again; a"b becomes "a\"b".
            schleife = schleife + "eingabe.equals(\""
                    + s.replace("\\", "\\\\").replace("\"", "\\\"")
                    + "\")";
        }
        schleife = schleife + ") {\n";
        e = true;
        nz = false;
        epop = false;
        // Only inputs that consume their token advance to the next one at the following state
        // change.
        next = !eingabe.elementNichtLöschen;
    }   // end of neueEingabe()



    public void neuerPop(Pop1 pop) {
        // While an input block is open without a state change, or a pop block is open, the pop
        // condition is nested inside the input block, replacing any earlier pop block. Otherwise
        // it becomes a sibling at input depth, and the state change after it does not advance the
        // input.
        if (e && (!nz || epop)) {
            schleife = schleife + spPop;
            if (epop) {
                schleife = schleife + "}\n" + spPop;
            }
            epop = true;
        } else {
            if (epop) {
                schleife = schleife + spPop + "}\n";
            }
            schleife = schleife + spEingabe;
            if (e) {
                schleife = schleife + "}\n" + spEingabe;
            }
            next = false;
        }
        schleife = schleife + "if(";
        boolean erster = true;
        if (pop.kellerLeer) {
            schleife = schleife + "keller.leer()";
            erster = false;
        }
        if (pop.popEingabe) {
            if (!erster) {
                schleife = schleife + " || ";
            }
            erster = false;
            schleife = schleife + "keller.pop(eingabe.get(), "
                    + (!pop.elementNichtLöschen)
                    + ")";
        }
        for (String ss : pop.texte) {
            if (!erster) {
                schleife = schleife + " || ";
            }
            erster = false;
            schleife = schleife + "keller.pop(\""
                + ss.replace("\\", "\\\\").replace("\"", "\\\"")
                + "\", "
                + (!pop.elementNichtLöschen)
                + ")";
        }
        schleife = schleife + ") {\n";
        e = true;
        nz = false;
    }   // end of neuerPop()



    public void neueAusgabe(Eingabe eingabe, Ausgabe ausgabe) {
        // Statements go one level deeper than the innermost open block.
        String sp = sp4 + (epop ? spPop : spEingabe);
        if (ausgabe.java) {
            String text = ausgabe.text;
            Matcher mZahl;
            Matcher mFloat;
            // Platzhalter für die eingelesene Zahl durch den Aufruf ersetzen
            if (eingabe.eingabeZahl) {
                // Each pass rebuilds the text around one match with a call to eingabe.getDouble(),
                // and repeats until the pattern no longer matches the whole text.
                while ((mZahl = CompilerKellerautomat.patternZahl.matcher(text)).matches()) {
                    text = mZahl.group("anfang") + "eingabe.getDouble()" + mZahl.group("ende");
                }
            } else if (eingabe.eingabeFloat) {
                while ((mFloat = CompilerKellerautomat.patternFloat.matcher(text)).matches()) {
                    // The float form keeps the captured sign in front of the call.
                    text = mFloat.group("anfang") + mFloat.group("minus") + "eingabe.getDouble()" + mFloat.group("ende");
                }
            }
            schleife = schleife + sp + text + "\n";
        } else {
            // Non-Java outputs are kept only as comments in the generated code.
            schleife = schleife + sp + "// " + ausgabe.text + "\n";
        }
        nz = false;
    }   // end of neueAusgabe()



    public void neueAusgabe(Ausgabe ausgabe) {
        String sp = sp4 + (epop ? spPop : spEingabe);
        if (ausgabe.java) {
            String text = ausgabe.text;
            schleife = schleife + sp + text + "\n";
        } else {
            schleife = schleife + sp + "// " + ausgabe.text + "\n";
        }
        nz = false;
    }   // end of neueAusgabe()



    public void neuerPush(Push1 push) {
        String sp = sp4 + (epop ? spPop : spEingabe);
        // Pushes either the current input token or a fixed string, escaped as in the conditions.
        schleife = schleife + sp
                + "keller.push("
                + (push.pushEingabe ?
                            "eingabe.get()"
                            : "\"" + (push.text1.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"")
                + ");\n";
        nz = false;
    }   // end of neuerPush()



    public void nächsterZustand(NeuerZustand neuerZustand) {
        String sp = sp4 + (epop ? spPop : spEingabe);
        // The continue restarts the loop with the new state, so no later condition of the chain is
        // tested in this pass.
        schleife = schleife + sp + "zustand = " + neuerZustand.name.toUpperCase(Locale.GERMAN) + ";\n";
        if (next) {
            schleife = schleife + sp + "eingabe.next();\n";
        }
        schleife = schleife + sp + "continue;\n";
        nz = true;
    }   // end of nächsterZustand()



    public String erzeugeJavaAutomat() {
        // Without any return line no class is generated and null is returned.
        if (rückgabezeilen.length() > 0) {
            String text;
            text  = "public class " + Name + " extends JavaAutomat {\n"
                    + "    \n";
            int n = 0;
            // Constants are numbered in the set's iteration order, which need not match reading
            // order; states are compared only by these constants, so distinct values suffice.
            for (String zustand : zustände) {
                text  += sp4 + "private static final int " + zustand + " = " + (n++) + ";\n";
            }
            text += "\n"
                    + sp4 + "@Override public double berechnen() {\n"
                    + sp4 + "    // Variablen\n"
                    + variablen
                    + "\n"
                    + sp4 + "    // Startzustand\n"
                    + sp4 + "    int zustand = " + startzustand + ";\n"
                    + "\n"
                    + sp4 + "    // Automatenschleife\n"
                    + sp4 + "    for(;;) {\n"
                    + schleife;
            // Closes whatever blocks the last state left open, then the last state's branch.
            if (epop) {
                text += spPop + "}\n";
            }
            if (e) {
                text += spEingabe + "}\n";
            }
            text += spZustand + "}\n";
            // The test runs when no transition fired in a pass. It accepts only in an end state
            // with an empty stack and all input read, then runs the return lines; otherwise the
            // result is NaN.
            if (!endzustände.isEmpty()) {
                text += spZustand + "// keine Bedingung erfüllt: Endzustand erreicht?\n"
                        + spZustand + "if((" + endzustände + ") && keller.leer() && !eingabe.hasNext()) {\n"
                        + spZustand + "    // Ergebnis\n"
                        + rückgabezeilen
                        + spZustand + "} else {\n"
                        + spZustand + "    // kein Endzustand\n"
                        + spZustand + "    return Double.NaN;\n"
                        + spZustand + "}\n";
            } else {
                // Without end states, every run that reaches this point yields NaN.
                text += spZustand + "return Double.NaN; // Kein Endzustand definiert\n";
            }
            // Closes the loop and berechnen, then adds a main that constructs the class, whose
            // inherited constructor reads and evaluates the term.
            text += sp4 + "    }\n"
                    + sp4 + "}\n"
                    + "\n"
                    + sp4 + "public static void main() {\n"
                    + sp4 + "    new " + Name + "();\n"
                    + sp4 + "}\n"
                    + "}\n";
            return text;
        } else {
            return null;
        }
    }   // end of erzeugeJavaAutomat()

}   // end of class JavaAutomat
