/*
 * Runs background work on a SwingWorker while an undecorated frame shows its progress bar. The
 * constructor registers the worker as its own property listener, so each setProgress call in
 * doInBackground reaches propertyChange as a progress event and moves the bar. When the work ends,
 * done beeps and disposes the frame. initDisplay must run before the worker finishes, because done
 * uses the frame it creates. The built-in doInBackground is a timed demo of about five seconds.
 */
package solvenor.util;

import solvenor.log.analyzer.LogGenerator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class ProgressBarFactory extends SwingWorker<Void, Void> implements PropertyChangeListener {

    JFrame frame;

    JPanel panel;

    JLabel banner;

    /**
     * The range 0 to 100 matches the SwingWorker progress range, so progress values pass through
     * unscaled.
     */
    public JProgressBar progressBar = new JProgressBar(0, 100);

    public ProgressBarFactory() {

	progressBar.setValue(0);
	progressBar.setStringPainted(true);

	progressBar.setForeground(Color.blue);
	progressBar.setVisible(true);
	this.addPropertyChangeListener(this);
    }

    public void initDisplay(String title) {
	frame = new JFrame();
	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	panel = new JPanel();

	panel.setLayout(new GridLayout(2, 1));
	panel.setOpaque(true);

	banner = new JLabel(title, SwingConstants.CENTER);
	banner.setFont(new Font("Calibri", Font.BOLD, 18));
	banner.setOpaque(true);
	banner.setForeground(Color.white);
	banner.setBackground(new Color(204, 0, 255));

	panel.add(banner);
	panel.add(progressBar);

	frame.setContentPane(panel);
	frame.setLocationRelativeTo(null);
	// Must come before pack and setVisible, since Swing rejects setUndecorated on a frame that is
	// already displayable.
	frame.setUndecorated(true);

	frame.pack();
	frame.setVisible(true);
    }

    public void propertyChange(PropertyChangeEvent evt) {

	// SwingWorker also fires state events, so only the progress property is applied to the bar.
	if (evt.getPropertyName().equals("progress")) {
	    int progress = (Integer) evt.getNewValue();

	    progressBar.setValue(progress);
	}
    }

    @Override
    public void done() {

	Toolkit.getDefaultToolkit().beep();
	frame.setVisible(false);
	frame.dispose();
    }

    @Override
    public Void doInBackground() {
	LogGenerator.save("Utility", "ProgressBar", "ProgressBar Factory");
	// Initialize progress property.
	long startTime = System.currentTimeMillis();
	setProgress(0);
	int cnt = 0;

	int limit = 100;
	// The post-increment makes cnt run from 1 to 100 inside the loop, so progress climbs 1, 2 …
	// 100, one step after each 50 ms sleep.
	while (cnt++ < limit) {
	    try {
		Thread.sleep(50);
	    } catch (InterruptedException e) {
	    }

	    // Update display; set progress property.
	    setProgress(Math.min(cnt * 100 / limit, 100));

	}

	long stopTime = System.currentTimeMillis();
	long runTime = stopTime - startTime;
	// Integer division truncates; for example, 5023 ms shows as 5 seconds.
	JOptionPane.showMessageDialog(null, "Demo: Time taken: " + (runTime / 1000) + " seconds.\nPlease extend the class and overwrite the doInBackground() method.\n");

	return null;
    }

    /*
     * Main method to launch the GUI.
     */
    public static void main(String[] args) {
	ProgressBarFactory r = new ProgressBarFactory();
	r.initDisplay(" Progress Bar Demo! ");
	r.execute();
	// Polls every 100 ms until the worker reports completion.
	while (!r.isDone()) {
	    try {
		Thread.sleep(100);
	    } catch (InterruptedException e) {
	    }
	}
	JOptionPane.showMessageDialog(null, "Done! I have been waiting for this :-)");

    }
}
