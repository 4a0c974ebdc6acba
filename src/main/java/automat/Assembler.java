/*
 * Keeps the automaton editor's text as plain assembler source, with no states. It saves the text
 * under a name line, restores it from that format, and shows it beside the result editor. Its scan
 * only colours the text black, so there is never anything to step.
 */
package automat;

import belrivio.Quelltext;

import editor.Farben;

import java.awt.Dimension;

import javax.swing.JComponent;

import main.FixedSplitPane;
import main.Main;
import main.Zentrale;

public class Assembler extends Automat
{
	public static final Automat automat = new Assembler();

	// Nur ein einziges Objekt

	private Assembler()
	{
		super("Assembler",null);
	}

	// Abspeichern
	@Override
	public String getSpeichernString(Zentrale z)
	{
		return name+"\n"+z.editorAutomat.getText();
	}

	@Override
	public boolean erzeugeAutomat(Zentrale z,String s)
	{
		// Saved text must start with the name and a newline. For example, "Assembler\nmov eax,1"
		// restores "mov eax,1" into the automaton editor.
		if (s.startsWith(name+"\n"))
		{
			String text = s.substring(name.length()+1);
			z.editorEingabe.setEinzeilig(false);
			z.editorEingabe.setText("");
			z.editorAutomat.setText(text);
			z.setAutomat(this);
			// No terminal-symbol format exists for plain source, so any format left from the
			// previous automaton is dropped.
			format = null;
			return true;
		}
		else return false;
	}

	@Override
	public void aktiviereMenuitems(Main main,Zentrale z)
	{
		main.enableSteuerung(false,false);
	}

	@Override
	public JComponent fensterEinstellen(Main main,Zentrale z,Dimension dFenster,int zeichenHöhe)
	{
		FixedSplitPane splitPaneX1 = main.getSplitPaneX1();
				
		main.add(splitPaneX1);
		splitPaneX1.setPreferredSize(dFenster);
		splitPaneX1.setBounds(0,main.getMenuHeight(),dFenster.width,dFenster.height);
		main.validate();
		splitPaneX1.setLeftComponent(z.editorAutomat);
		splitPaneX1.setRightComponent(z.editorErgebnis);
		main.validate();
		splitPaneX1.releaseDividerLocation();			
		z.editorAutomat.requestFocus();
		z.editorAutomat.setZOderNzNewLineAmEnde(false);
		return splitPaneX1;
	}

	// Belrivio scannen (Assembler gibt nur den Quelltext zur Kontrolle)
	@Override
	public boolean scan(Quelltext qo)
	{
	    qo.syntaxHighlighting(0,qo.src.length,Farben.schwarz);
		// An empty state list leaves step nothing to run; false means no syntax error.
		zustände.clear();						
		return false; // kein Fehler
	}	
	
	@Override
	public String getAssemblerCode(Zentrale z)
	{
		return z.editorAutomat.getText();
	}

	@Override
	public void selectMenuItem(Main main)
	{
		main.setAssembler();
	}

	@Override
	public void ctrlW(Zentrale z)
	{
		z.editorAutomat.requestFocus();
	}
}
