/*
 * Styled editor pane that owns a Dokument and gives a StyledEditorKit one shared
 * WrapColumnFactory, so every view of that document comes from that factory; the single-line and
 * trailing-newline settings pass straight to the Dokument.
 */
package editor;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

class EditorEditorPane extends JEditorPane {

    private final ViewFactory factory;
    final Dokument dokument;

    EditorEditorPane(Editor main, Color hintergrund) {
        super();
        factory = new WrapColumnFactory();

        dokument = new Dokument(main, hintergrund);
        setEditorKit(new StyledEditorKit() {
            @Override
            public ViewFactory getViewFactory() {
                return factory;
            }
        });
        setDocument(dokument);
    }

    @Override
    public String getText() {
        return super.getText();
    }

    public void setEinzeilig(boolean b) {
        dokument.setEinzeilig(b);
    }

    public void setZOderNzNewLineAmEnde(boolean b) {
        dokument.setZOderNzNewLineAmEnde(b);
    }




}
