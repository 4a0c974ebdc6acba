/*
 * Action fixed to one digit n when it is built; when fired it only passes n to ctrlZahl of the
 * shared Zentrale, so each digit key needs its own instance.
 */
package main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Ctrl+Ziffer: Breakpoint beim Schritt n (mehrere Ziffern nacheinander) */
@SuppressWarnings("serial")
public class AbstractZiffernAction extends AbstractAction {
    private final Zentrale z;
    private final int n;

    public AbstractZiffernAction(Zentrale z, int n) {
        this.z = z;
        this.n = n;
    }

    public void actionPerformed(ActionEvent evt) {
        z.ctrlZahl(n);
    }
}
