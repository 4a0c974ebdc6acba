/*
 * Maps each document element to a Swing view by its element name, so that paragraphs wrap into
 * lines, sections stack their children vertically, and components and icons get their own views.
 */
package editor;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Views für die Elemente des Dokuments (Absätze in Zeilen umgebrochen)
 */
class WrapColumnFactory implements ViewFactory {

    @Override
    public View create(Element elem) {
        String kind = elem.getName();
        if (AbstractDocument.ParagraphElementName.equals(kind))
            return new ParagraphView(elem);
        if (AbstractDocument.SectionElementName.equals(kind))
            return new BoxView(elem, View.Y_AXIS);
        if (StyleConstants.ComponentElementName.equals(kind))
            return new ComponentView(elem);
        if (StyleConstants.IconElementName.equals(kind))
            return new IconView(elem);
        // Every name not matched above falls through to here, including the content runs inside a
        // paragraph, so they are drawn as text labels.
        return new LabelView(elem);
    }
}
