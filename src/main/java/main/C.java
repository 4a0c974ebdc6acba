package main;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * C-Programm für gcc -m32 -masm=intel aus dem Assembler-Text (Intel-Syntax):
 * section .data: Zeilen "NAME qword WERT" sind 8-Byte-double, andere Zeilen GNU-Assembler;
 * section .text (oder der ganze Text): Funktion, die ihr Ergebnis in st(0) liefert.
 * main gibt das Ergebnis aus.
 */
public class C {
    /** Assembler-Text mit Data- und Code-Bereich; data endet mit "\n", davor steht eine Leerzeile */
    public static final Pattern patternDataCode = Pattern.compile("section \\.data\\n(?<data>.*?)\\nsection \\.text\\n(?<code>.*)", Pattern.DOTALL);
    private static final Pattern patternSection = Pattern.compile("\\s*section\\s+\\.(?<name>data|text)\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern patternQword = Pattern.compile("\\s*(?<name>[\\w.$]+):?\\s+qword\\s+(?<wert>\\S+)\\s*", Pattern.CASE_INSENSITIVE);

    /**
     * @param text Assembler-Text
     * @param os 1: Windows (C-Namen mit _), 2: Andere
     * @return C-Quelltext
     */
    public static String get(String text, int os) {
        String name = os == 1 ? "_berechnen" : "berechnen";
        StringBuilder data = new StringBuilder();
        StringBuilder code = new StringBuilder();
        StringBuilder bereich = code;
        for (String zeile : text.split("\\r?\\n")) {
            Matcher m;
            if ((m = patternSection.matcher(zeile)).matches())
                bereich = m.group("name").equalsIgnoreCase("data") ? data : code;
            else if (bereich == data && (m = patternQword.matcher(zeile)).matches())
                data.append(asm(m.group("name") + ": .double " + m.group("wert")));
            else
                bereich.append(asm(zeile));
        }
        return "#include <stdio.h>\n\n"
                + "double berechnen(void);\n\n"
                + "__asm__(\n"
                + asm(".data") + data
                + asm(".text") + asm(".globl " + name) + asm(name + ":") + code + asm("ret")
                + ");\n\n"
                + "int main(void) {\n"
                + "    printf(\"%.15g\\n\", berechnen());\n"
                + "    return 0;\n"
                + "}\n";
    }

    // eine Zeile als C-String
    private static String asm(String zeile) {
        return "    \"" + zeile.replace("\\", "\\\\").replace("\"", "\\\"") + "\\n\"\n";
    }
}
