/*
 * Keeps two stacks of strings and shows them side by side, with each top on the first line.
 * add1/add2 push at index 0, so index 0 is always the top. get() checks emptiness and top-element
 * conditions and pops only when all of them hold. Drawing goes through the XPanel callbacks
 * start/zeichnen. While z.automatArbeitet or z.programmAusführen is set, zeichnen fills the area
 * with blue instead of showing the stacks.
 */
package grafik;

import editor.Farben;

import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;

import main.Zentrale;

import xPanel.XBild;
import xPanel.XPanel;

@SuppressWarnings("serial")
public class Keller extends XPanel {
	
	private final Zentrale z;
	/**
	 * Set by setFont and used to build a new font on each drawing.
	 */
	private String fontfamily;
	private int fontsize;
	/**
	 * Index 0 of each list is the top of its stack.
	 */
	private final ArrayList<String> keller1, keller2;

	public Keller(Zentrale z) {
		this.z = z;
		initComponents();
		setBorder(BorderFactory.createEtchedBorder());
		setFocusTraversalKeysEnabled(false);
		keller1 = new ArrayList<>();
		keller2 = new ArrayList<>();
	}
	
	public void setFont(String family, int size) {
		fontfamily = family;
		fontsize = size;
		repaint();
	}
	
	@Override
	public void start(XBild b) {
		b.farbe(Farben.hintergrundDisabled);
	}

	@Override
	public void zeichnen(XBild b) {		
		if (!z.automatArbeitet && !z.programmAusführen) {
			b.font(new Font(fontfamily, Font.PLAIN, fontsize));
			String text = "";
			// Joins the entries top-first with line breaks; keller1 is aligned top-left and
			// keller2 top-right.
			for (String s : keller1) text += s + "\n";
			b.text(text, b.ränder(), XBild.OBEN + XBild.LINKS);
			text = "";
			for(String s : keller2) text += s + "\n";
			b.text(text, b.ränder(), XBild.OBEN + XBild.RECHTS);
		}
		else {
			b.farbe(Farben.mittelblau);
			b.rechteckVoll(b.raender());
		}
	}
	
	private void initComponents() {
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 400, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 300, Short.MAX_VALUE)
		);
	}                        

	public void clear() {
		keller1.clear();
		keller2.clear();
		repaint();
	}
	
	/**
	 * Pushes s onto the top of stack 1.
	 */
	public void add1(String s) {
		keller1.add(0, s);
		repaint();
	}
	
	public void add2(String s) {
		keller2.add(0, s);
		repaint();
	}
	
	// kellerLeer bedeutet 1: Keller1 muss leer sein
	// kellerLeer bedeutet 2: Keller2 muss leer sein
	// kellerLeer bedeutet 3: sowohl Keller1 als auch Keller2 müssen leer sein
	
	public boolean get(int kellerLeer, String text1, String text2, boolean elementNichtLöschen) {
		// All checks run before anything is removed, so a false result leaves both stacks
		// unchanged.
		if ((kellerLeer & 1) != 0 && ! keller1.isEmpty()) return false;
		if ((kellerLeer & 2) != 0 && ! keller2.isEmpty()) return false;
		// A null text places no condition on that stack's top. For example, with kellerLeer 2,
		// text1 "A", "A" on top of keller1 and keller2 empty, the result is true and "A" is popped
		// unless elementNichtLöschen is set.
		if (text1 != null && (keller1.isEmpty() || ! keller1.get(0).equals(text1))) return false;
		if (text2 != null && (keller2.isEmpty() || ! keller2.get(0).equals(text2))) return false;
		if (text1 != null && ! elementNichtLöschen) keller1.remove(0);
		if (text2 != null && ! elementNichtLöschen) keller2.remove(0);
		repaint();
		return true;
	}
	
}
