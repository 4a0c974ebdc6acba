/*
 * Mutable rectangle: x1, y1 are left and bottom, x2, y2 right and top, with no ordering check.
 */
package xPanel;

/** Rechteck in Weltkoordinaten */
public class Rechteck
{
    public double x1, y1, x2, y2;

    public Rechteck() {}

    public Rechteck(double links, double unten, double rechts, double oben) {
        x1 = links;
        y1 = unten;
        x2 = rechts;
        y2 = oben;
    }
}
