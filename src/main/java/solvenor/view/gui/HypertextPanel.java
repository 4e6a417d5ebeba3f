package solvenor.view.gui;

import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A read-only page viewer: shows the page at the given address and follows the links clicked in
 * it.
 */
public class HypertextPanel extends JEditorPane implements HyperlinkListener {

	private static final long serialVersionUID = 1L;

	public HypertextPanel(String url) {
		setEditable(false);
		addHyperlinkListener(this);
		show(url);
	}

	private void show(String url) {
		try {
			setPage(url);
		} catch (IOException e) {
			setContentType("text/html");
			setText("<html><body>Unable to open " + url + ": " + e.getMessage() + "</body></html>");
		}
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
			show(e.getURL().toString());
		}
	}
}
