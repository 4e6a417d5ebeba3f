/*
 * Opens a fixed-size window showing the page at the given URL in a read-only JEditorPane. The
 * title joins the caller's text and the URL.
 */
package edu.rendanor.solvenor.util;

import java.awt.Container;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class SimpleWebpageViewer extends JFrame {
	
	public SimpleWebpageViewer(String text, String url) {
		
		setTitle("SolveNor - " + text + " " + url);
		
		JEditorPane p = new JEditorPane();
		p.setEditable(false);
		try {
			// On a load failure the message goes to a dialog, and the window still opens with an
			// empty pane.
			p.setPage(url);
		} catch (IOException ioe) {
			JOptionPane.showMessageDialog(null, ioe.getMessage());
		}
		
		Container c = this.getContentPane();
		c.add(new JScrollPane(p));
		
		setLocation(50, 30);
		setSize(850, 600);
		setVisible(true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
	}

}
