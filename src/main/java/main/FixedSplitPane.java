package main;

import javax.swing.JSplitPane;

/**
 * SplitPane, dessen Teiler entweder fest in Pixeln steht (einzeilige Eingabe)
 * oder beim Anteil steht und vom Benutzer verschoben werden kann
 */
@SuppressWarnings("serial")
public class FixedSplitPane extends JSplitPane {
    private final double anteil;

    public FixedSplitPane(double anteil, int orientation) {
        super(orientation);
        this.anteil = anteil;
        setResizeWeight(anteil);
    }

    /** Teiler fest bei px Pixeln */
    public void fixDividerLocation(int px) {
        setEnabled(false);
        setResizeWeight(0);
        setDividerLocation(px);
    }

    /** Teiler beim Anteil, der Benutzer darf ihn verschieben */
    public void releaseDividerLocation() {
        setEnabled(true);
        setResizeWeight(anteil);
        setDividerLocation(anteil);
    }

    /** vor dem neuen Einstellen der Fenster: keine Komponenten mehr */
    public void setInaktiv() {
        setLeftComponent(null);
        setRightComponent(null);
        setEnabled(true);
    }
}
