package xPanel;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/** Panel, auf dem mit einem XBild gezeichnet wird.
 * start() wird einmal aufgerufen, sobald das Panel angezeigt wird (außerhalb des Zeichnens),
 * zeichnen() bei jedem Neuzeichnen, maus() bei Mausereignissen mit Weltkoordinaten. */
@SuppressWarnings("serial")
public abstract class XPanel extends JPanel
{
    /** Werte für den Parameter taste von maus() */
    public static final int GEDRÜCKT = 2147483642, LOSGELASSEN = 2147483644, GEZOGEN = 2147483640, BEWEGT = 2147483638;

    private XBild b;

    public XPanel() {
        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                if (b == null && isShowing()) {
                    b = new XBild(XPanel.this);
                    start(b);
                    repaint();
                }
            }
        });
        MouseAdapter mausAdapter = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) { maus(GEDRÜCKT, e); }
            @Override
            public void mouseReleased(MouseEvent e) { maus(LOSGELASSEN, e); }
            @Override
            public void mouseDragged(MouseEvent e) { maus(GEZOGEN, e); }
            @Override
            public void mouseMoved(MouseEvent e) { maus(BEWEGT, e); }
        };
        addMouseListener(mausAdapter);
        addMouseMotionListener(mausAdapter);
    }

    @SuppressWarnings("deprecation")
    private void maus(int taste, MouseEvent e) {
        if (b != null) {
            Insets insets = getInsets();
            maus(taste, b.xZurück(e.getX() - insets.left), b.yZurück(e.getY() - insets.top), e.getModifiers(), b);
        }
    }

    /** Zeichnet das Bild */
    public abstract void zeichnen(XBild b);

    /** Einmal, bevor zum ersten Mal gezeichnet wird */
    public void start(XBild b) {}

    /** Maus gedrückt, losgelassen, gezogen oder bewegt bei x, y (Weltkoordinaten), mod: Modifier des Ereignisses */
    public void maus(int taste, double x, double y, int mod, XBild b) {}

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (b != null && b.startPaintComponent(g)) {
            zeichnen(b);
            b.endPaintComponent();
        }
    }
}
