/*
 * Modal dialog for choosing the editor font, which applies each pick at once through
 * SetFontInterface.setFont. The constructor keeps only font families that pass a fixed-width test
 * and can render a sample string, and it preselects the starting family (or Monospaced) and the
 * nearest listed size. initComponents then builds the two lists with the same listeners on each.
 * Any selection change made while both lists are set calls main.setFont. Enter, Escape or a
 * double-click only dispose the dialog, which keeps whatever was last applied.
 */
package editor;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Schriftart extends JDialog {
    /**
     * Filtered family names in platform order; they back listName, so list indices index this
     * vector.
     */
    private final Vector<String> fontNamenVector;
    /**
     * Ascending sizes as text; the size lookup loop depends on this order.
     */
    private final String[] fontGrößenArray;
    private final String startFamily;
    private final int startSize;
    private final SetFontInterface main;

    public Schriftart(Window parent, String startFamily, int startSize, SetFontInterface main) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        fontNamenVector = new Vector<>();
        fontGrößenArray = new String[] {"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36","48","72","96"};
        this.startFamily = startFamily;
        this.startSize = startSize;
        this.main = main;

        int index = -1;
        int indexmonospaced = -1;
        String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        // nur Schriften mit fester Zeichenbreite, die alle benötigten Zeichen darstellen können
        for (int n = 0; n < fontNames.length; n++) {
            // Measured at 12 pt; equal widths of i and m are taken as fixed width.
            Font font = new Font(fontNames[n], Font.PLAIN, 12);
            FontMetrics fm = getFontMetrics(font);
            // canDisplayUpTo returns -1 only when every character of the sample can be shown.
            if (fm.stringWidth("i")==fm.stringWidth("m") && font.canDisplayUpTo("Aaäαß{#\\") == -1) {
                // The size is read before add, so it is the index the name is about to get.
                if (fontNames[n].equals(startFamily))
                    index = fontNamenVector.size();
                if (fontNames[n].equals("Monospaced"))
                    indexmonospaced = fontNamenVector.size();
                fontNamenVector.add(fontNames[n]);
            }
        }
        // Must follow the filter loop, because the lists are built from the filled vector and
        // array.
        initComponents();

        getRootPane().setBackground(Color.blue);

        // Falls back to Monospaced when the start family was filtered out or absent; if both are
        // missing, no name is selected and nothing is applied until the user picks one.
        if (index < 0)
            index = indexmonospaced;
        if (index >= 0) {
            listName.setSelectedIndex(index);
            // Asks the list to show up to three rows on either side, clamped to the ends of the
            // list.
            listName.scrollRectToVisible(listName.getCellBounds(Math.max(0, index-3),
                Math.min(index+3, fontNamenVector.size()-1)));
        }

        // Stops at the first size not below startSize, or at the last entry: 13 passes 8 to 12 and
        // stops at 14 (index 5), 12 stops at index 4, and 100 ends at 96.
        for (index = 0; index < fontGrößenArray.length-1 && startSize > Integer.decode(fontGrößenArray[index]); index++);

        // This selection already fires listValueChanged, so when a name is selected a start size
        // of 13 applies 14 before the user acts.
        listGröße.setSelectedIndex(index);
        listGröße.scrollRectToVisible(listGröße.getCellBounds(Math.max(0, index-3),
            Math.min(index+3, fontGrößenArray.length-1)));

        listGröße.requestFocus();



    }
 
    /**
     * Creates both lists over the shared data, wires the same three listeners to each, and lays
     * them out side by side.
     */
    private void initComponents() {

        jScrollPane2 = new JScrollPane();
        listGröße = new JList<>(fontGrößenArray);
        jScrollPane1 = new JScrollPane();
        listName = new JList<>(fontNamenVector);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Schrift auswählen");
        setResizable(false);

        listGröße.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                Schriftart.this.mouseClicked(evt);
            }
        });
        listGröße.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                listValueChanged(evt);
            }
        });
        listGröße.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                Schriftart.this.keyTyped(evt);
            }
        });
        jScrollPane2.setViewportView(listGröße);

        listName.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                Schriftart.this.mouseClicked(evt);
            }
        });
        listName.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                listValueChanged(evt);
            }
        });
        listName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                Schriftart.this.keyTyped(evt);
            }
        });
        jScrollPane1.setViewportView(listName);

        // Name list preferred 160 wide and size list 103, both fixed at 119 high.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pack();
    }

    /**
     * Reads both selections rather than the event, so a change in either list applies the pair;
     * getValueIsAdjusting is not checked, so every intermediate selection while dragging is
     * applied too.
     */
    private void listValueChanged(ListSelectionEvent evt) {
        int indexName = listName.getSelectedIndex();
        int indexGröße = listGröße.getSelectedIndex();

        // Either index is -1 while its list has no selection, and then nothing is applied.
        if (indexName >= 0 && indexGröße >= 0)
            main.setFont(fontNamenVector.elementAt(indexName), Integer.decode(fontGrößenArray[indexGröße]));
    }

    /**
     * Enter arrives as '\n' and Escape as character 27, the same value as VK_ESCAPE; both only
     * close the dialog.
     */
    private void keyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == '\n')
            dispose();
        else if (evt.getKeyChar() == KeyEvent.VK_ESCAPE)
            dispose();
    }

    /**
     * A single click only changes the selection, which has already applied the font; two or more
     * clicks also close the dialog.
     */
    private void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() >= 2)
            dispose();
    }
 

    // Variables declaration - do not modify
    private JList listGröße;
    private JList listName;

    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    // End of variables declaration
}
