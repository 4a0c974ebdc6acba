package editor;

/**
 * Interface, dass zum Setzen der Schrift verwendet wird
 *
 *
 */
public interface SetFontInterface {
    /**
     * Size is a double; Schriftart passes whole numbers from its list.
     */
    void setFont(String family, double size);
}
