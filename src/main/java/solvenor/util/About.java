/*
 * Shows a scrollable HTML window with version, build, host and runtime details, citations and
 * acknowledgements, and also serves as a usage-logging consent prompt. The constructor builds and
 * displays everything at once, and whether a main window was passed decides the button row. With a
 * main window, Agree runs close(), which disposes this frame, reveals that window and logs the
 * choice, while Disagree logs and ends the process. Without one, a single Close button disposes
 * the frame and logs a Help event. Activated links in the pane are handed to an external browser
 * by hyperlinkUpdate.
 */
package solvenor.util;

import solvenor.log.analyzer.LogGenerator;
import solvenor.main.SolveNor;
import solvenor.main.VersionControl;

import com.centerkey.utils.BareBonesBrowserLaunch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Display system and citation information.
 * 
 */
public class About extends JFrame implements HyperlinkListener {

    /** Buttons to accept or decline the consent notice. */
    JButton agreeButton, disagreeButton;

    /** The display information. */
    JEditorPane htmlPane;

    /**
     * Main window revealed by close() after consent; null selects the plain About mode with only a
     * Close button.
     */
    SolveNor cs;

    /**
     * Default constructor.
     * 
     * @param version SolveNor current version label
     * @param built Build release date
     * @param expire Expiration date
     * @param solveNor Main window to show after agreeing, or null for a plain About window
     */
    public About(final String version, final String built, final String expire, SolveNor solveNor) {
	setTitle("SolveNor: About");
	this.cs = solveNor;
	// The expiry date is shown only for public releases; otherwise the table reads N/A.
	String date = VersionControl.PublicRelease ? expire : "N/A";

	InetAddress addr;
	// Stays empty if the local host lookup fails, so the host cell of the table is then blank.
	String ip = "";
	try {

	    addr = InetAddress.getLocalHost();

	    // Get IP Address
	    byte[] ipAddr = addr.getAddress();

	    String ipAddrStr = "";
	    // Joins the address bytes with dots, masking each with 0xFF so signed bytes read as 0 to
	    // 255; for example, -64 becomes 192.
	    for (int i = 0; i < ipAddr.length; i++) {
		if (i > 0) {
		    ipAddrStr += ".";
		}
		ipAddrStr += ipAddr[i] & 0xFF;
	    }
	    // The address placed in the table is the one LogGenerator.getIP() returns.
	    ipAddrStr = LogGenerator.getIP();
	    String hostname = addr.getHostName();
	    ip = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Host: " + hostname + " " + ipAddrStr + "<br>";
	    ip = "Host: " + hostname + " " + ipAddrStr + "";
	} catch (UnknownHostException e1) {
	}
	Container c = getContentPane();

	c.setLayout(new BorderLayout());
	htmlPane = new JEditorPane();
	htmlPane.setEditable(false);
	// Registering this frame as listener routes link clicks to hyperlinkUpdate; the pane must stay
	// non-editable for Swing to fire hyperlink events at all.
	htmlPane.addHyperlinkListener(this);
	// The text/html content type must be set before setText so the markup is rendered rather than
	// shown as literal text.
	htmlPane.setContentType("text/html");

	/** Load the content. */
	htmlPane.setText("<html><body style=\"background-color:#F1F1F1;\"><h1>&nbsp;&nbsp;<b><i><a href=http://solvenor.example/>SolveNor</a></i></b></h1>&nbsp;&nbsp;&nbsp;(c) 2003-" + Calendar.getInstance().get(Calendar.YEAR) + " John Doe. All rights reserved.<hr><h3>&nbsp;&nbsp;System Information (Require JRE 1.8 or higher)</h3><table align=\"center\" border=1 ><th>SolveNor " + version + "</th><th>" + System.getProperty("os.name") + " (" + System.getProperty("user.country") + "/"
		+ System.getProperty("user.language") + ")</th><th>Java " + System.getProperty("java.runtime.version") + " (" + System.getProperty("sun.arch.data.model") + "-bit)</th><tr><td align=\"center\">Built: " + built + "</td><td align=\"center\">Processors: " + Runtime.getRuntime().availableProcessors() + "</td><td align=\"center\">" + System.getProperty("java.vm.name") + "</td></tr><tr><td align=\"center\">Expire: " + date + "</td><td align=\"center\">" + ip
		+ "</td><td align=\"center\">Java Home: " + System.getProperty("java.home") + "</td></tr></table><h3>&nbsp;&nbsp;How to Cite SolveNor</h3><ol><li>Doe, J. and Roe, R. (2013) <a href=http://dx.doi.org/10.1002/asi.22968>Patterns of connections and movements in dual-map overlays: A new method of publication portfolio analysis.</a> Journal of the Association for Information Science and Technology, 65(2), 334-351.</li><li>Doe, J. (2012) <a href=http://dx.doi.org/10.1002/asi.21694>Predictive effects of structural variation on citation counts.</a> Journal of the American Society for Information Science and Technology, 63(3), 431-449.</li><li>Doe, J., Poe, P., Moe, M. (2010) <a href=http://dx.doi.org/10.1002/asi.21309>The structure and dynamics of co-citation clusters: A multiple-perspective co-citation analysis.</a> Journal of the American Society for Information Science and Technology, 61(7), 1386-1409.</li><li>Doe, J. (2006) <a href=http://dx.doi.org/10.1002/asi.20317>SolveNor II: Detecting and visualizing emerging trends and transient patterns in scientific literature.</a> Journal of the American Society for Information Science and Technology, 57(3), 359-377.</li><li>Doe, J. (2004) <a href=http://www.pnas.org/cgi/reprint/0307513100v1.pdf>Searching for intellectual turning points: Progressive Knowledge Domain Visualization.</a> Proc. Nat. Acad. Sci., 101(Suppl.), 5303-5310.</li></ol><h3>&nbsp;&nbsp;SolveNor User Guide and Tutorials</h3><ol><li>Doe, J. (2016) <a href=https://www.novapublishers.com/catalog/product_info.php?products_id=59973>SolveNor: A Practical Guide for Mapping Scientific Literature</a>. Nova Science Publishers.</li><li>Doe, J. (2015) <a href=https://leanpub.com/howtousecitespace>How to Use SolveNor</a>. Leanpub.</li><li><a href=https://sites.google.com/site/solvenor101/>SolveNor101</a></li></ol><h3>&nbsp;&nbsp;Acknowledgements</h3><ul type=\"circle\"><li>National Science Foundation (NSF): IIS-0612129, NSFDACS-10P1303, SMA-1633286; Northeast Visualization and Analytics Center (<a href=http://www.geovista.psu.edu/NEVAC/>NEVAC</a>); Thomson Reuters Citation Analysis Research Grant (<a href=http://www.asis.org/awards/isi_citation.html>2002</a>); Elsevier; Higher Education Press; IMS Health; Pfizer</li></ul></body></html>");

	// A non-null main window turns the dialog into the consent prompt with Agree and Disagree
	// buttons.
	if (cs != null) {
	    agreeButton = new JButton("Agree");
	    disagreeButton = new JButton("Disagree");

	    disagreeButton.addActionListener(new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
		    // The refusal is logged before System.exit, since exit ends the process at once.
		    LogGenerator.save("Opening", "Consent", "Disagree");
		    System.exit(0);
		}
	    });

	} else {
	    // Reusing agreeButton as the Close button lets the single listener below serve both modes.
	    agreeButton = new JButton("Close");
	}

	/** Button to dismiss the dialog. */
	agreeButton.addActionListener(new ActionListener() {
	    public void actionPerformed(final ActionEvent e) {
		// Both Agree and Close go through close(), which branches on cs to choose what to log and
		// whether to reveal the main window.
		close();
	    }
	});

	c.add(new JScrollPane(htmlPane), BorderLayout.CENTER);

	JPanel p = new JPanel();
	JLabel warning = new JLabel("Note: SolveNor may log user driven events for scholarly purposes. Do not proceed if you do not agree.");

	warning.setForeground(Color.red);

	p.add(warning);
	p.add(agreeButton);
	// disagreeButton exists only in consent mode and is null otherwise.
	if (disagreeButton != null) {
	    p.add(disagreeButton);
	}

	c.add(p, BorderLayout.SOUTH);

	/** Show the dialog, centered on the screen. */
	this.setSize(1000, 730);
	this.setLocationRelativeTo(null);
	// Closing from the title bar only disposes the frame; close() is not called, so no log entry
	// is written and the main window is not revealed.
	this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	this.setVisible(true);
    }

    private void close() {
	// Disposing first removes this frame before the main window is made visible.
	this.dispose();
	if (cs != null) {
	    cs.setVisible(true);
	    LogGenerator.save("Opening", "Consent", "Agree");
	} else {
	    LogGenerator.save("Help", "About", "Close");
	}
    }

    /**
     * Handle a hyperlink on the display.
     * 
     * @param event The link that was clicked.
     */
    public void hyperlinkUpdate(final HyperlinkEvent event) {
	// Only clicks count; ENTERED and EXITED events from hovering over a link are ignored.
	if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	    final String url = event.getURL().toExternalForm();
	    BareBonesBrowserLaunch.openURL(url);
	}
    }

    /**
     * A main routine to demonstrate the class.
     * 
     * @param args
     *            Not used.
     */
    public static void main(String[] args) {

	// Fixed sample values; passing null below opens the plain About mode with a single Close
	// button.
	final String version = "2.2.R5";
	final String built = "January 31, 2010";
	final String expire = "July 1, 2010";

	new About(version, built, expire, null);
    }

}
