package main;

/** Ordner des Benutzers */
public class ShellFolder {
    public static String get() {
        return System.getProperty("user.home");
    }
}
