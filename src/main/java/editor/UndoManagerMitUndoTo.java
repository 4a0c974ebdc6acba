/*
 * Widens UndoManager's protected undoTo to public, so Editor can undo back to a chosen edit.
 */
package editor;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

class UndoManagerMitUndoTo  extends UndoManager {
    @Override
    public void undoTo(UndoableEdit ue) {
        super.undoTo(ue);
    }
}
