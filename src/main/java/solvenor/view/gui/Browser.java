package solvenor.view.gui;

import com.centerkey.utils.BareBonesBrowserLaunch;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The Search tab: an HTML pane with a titled border that lists the links found for the selected
 * nodes. A clicked link opens in the desktop browser.
 */
public class Browser extends JPanel implements HyperlinkListener {

	private static final long serialVersionUID = 1L;

	private JEditorPane pane;

	/**
	 * @param title the first title of the border, e.g. the name of the repository searched
	 */
	public Browser(String title) {
		setLayout(new BorderLayout());
		pane = new JEditorPane();
		pane.setContentType("text/html");
		pane.setEditable(false);
		pane.addHyperlinkListener(this);
		add(new JScrollPane(pane), BorderLayout.CENTER);
		setBorder(title);
	}

	public void setBorder(String title) {
		setBorder(BorderFactory.createTitledBorder(title == null ? "" : title));
	}

	/**
	 * Shows the texts (HTML fragments) one after another, each on its own line.
	 */
	public void setText(String[] texts) {
		StringBuilder html = new StringBuilder("<html><body>");
		if (texts != null) {
			for (String t : texts) {
				if (t != null) {
					html.append(t).append("<br>");
				}
			}
		}
		html.append("</body></html>");
		pane.setText(html.toString());
		pane.setCaretPosition(0);
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			String url = e.getURL() != null ? e.getURL().toString() : e.getDescription();
			BareBonesBrowserLaunch.openURL(url);
		}
	}
}
