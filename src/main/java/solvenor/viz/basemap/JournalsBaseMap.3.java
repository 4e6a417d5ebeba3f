package solvenor.viz.basemap;
import solvenor.view.gui.ZoomablePanel;

import com.centerkey.utils.BareBonesBrowserLaunch;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This base map panel opens its own frame of controls through display(). Most controls flip a flag
 * or change a value, then call repaint().
 */
public class JournalsBaseMap extends ZoomablePanel {

    JSlider journalLabelSlider;
    int topNjournalsToLabel;
    int fontsize;
    private JSlider lineAlphaSlider;
    private JSpinner citationSourceCircleScaleSpinner;
    private JSpinner citationTargetCircleScaleSpinner;

    private SpinnerModel sourceSpinnerModel;
    private SpinnerModel targetSpinnerModel;
    private JTextField sourceSpinnerField;
    private JTextField targetSpinnerField;

    private boolean ShowBlondel;
    private boolean ShowCircle;
    private boolean ShowJournalLabels;
    private boolean ShowCocitationLinks;

    private JButton showJournalLabelsButton;
    private JButton toggleTimeScaleButton;
    private JButton pathLevelButton;
    private JLabel termsOfUseButton;

    private JButton bundleButton;
    private JButton paperButton;
    private boolean Bundle;

    private int radiusToSnap;
    private JSpinner radiusToSnapSpinner;
    private SpinnerNumberModel radiusToSnapSpinnerModel;

    private JButton arcColorButton;
    private boolean ColorArcByCluster;
    private float citationSourceCircleScale;
    private float citationTargetCircleScale;
    HashMap<String, Integer> arcLabelFrequencyWeight;
    private boolean ArcsReady;


    /**
     * This stores the radius and repaints. The spinner supplies values from 0 to 500 in steps of
     * 5.
     */
    private void changeRadiusToSnapValue(int v) {
        radiusToSnap = v;
        repaint();
    }

    /**
     * This builds and shows a new window on each call. Bundle, ColorArcByCluster and radiusToSnap
     * are reset to their start values every time.
     */
    private void display() {
        JFrame win = new JFrame("SolveNor: Dual-Map Overlays (v. 1.6) - Base Maps Built on JCR 2011");

        Container c = win.getContentPane();
        c.setLayout(new BorderLayout());

        // make the controls
        journalLabelSlider = new JSlider(JSlider.HORIZONTAL, 0, 500, topNjournalsToLabel); // orientation, min, max, current
        journalLabelSlider.setPreferredSize(new Dimension(100, 30));
        journalLabelSlider.setToolTipText("Control the display of top journals' labels.");
        journalLabelSlider.setMajorTickSpacing(25);
        journalLabelSlider.setPaintTicks(true);
        journalLabelSlider.setPaintLabels(false);
        journalLabelSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // JSlider notifies on every value change, including during a drag, so this runs
                // once per step with a value in [0, 500].
                changeTopNJournalToLabelValue(journalLabelSlider.getValue());
            }
        });

        // make radius selector
        radiusToSnap = 500;
        // radiusToSnap is reset to 500, the top of the 0 to 500 range, every time display() runs,
        // so the spinner starts at its maximum. The z Scores button toggles between the two ends
        // of this range.
        radiusToSnapSpinnerModel = new SpinnerNumberModel(radiusToSnap, 0, 500, 5);
        radiusToSnapSpinner = new JSpinner(radiusToSnapSpinnerModel);
        radiusToSnapSpinner.setPreferredSize(new Dimension(50, 30));
        radiusToSnapSpinner.setToolTipText("Adjust the radius so that entities outside the scope will be snapped to the centroid.");
        //Listen for changes in the values of the spinner
        radiusToSnapSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JSpinner sp = (JSpinner) e.getSource();
                if (sp.equals(radiusToSnapSpinner)) {
                    //Get a new value
                    Integer v = (Integer) radiusToSnapSpinner.getValue();
                    // The model holds Integer values, so the cast holds, and the value is
                    // auto-unboxed for the call.
                    changeRadiusToSnapValue(v);
                }
            }
        });

        // The range 0 to 100 maps to alpha 0.0 to 1.0. The slider starts at 1, which is alpha
        // 0.01.
        lineAlphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 1); // orientation, min, max, current
        lineAlphaSlider.setPreferredSize(new Dimension(100, 30));
        lineAlphaSlider.setToolTipText("Adjust the level of transparency of citation links.");
        lineAlphaSlider.setMajorTickSpacing(25);
        lineAlphaSlider.setPaintTicks(true);
        lineAlphaSlider.setPaintLabels(false);
        //Listen for changes in the values of the slider
        lineAlphaSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Casting before the division keeps the fraction, so slider position 37 gives
                // 0.37. Integer division would give 0 for every position below 100.
                float value = (float) lineAlphaSlider.getValue() / 100;
                changeLineAlphaValue(value);
                repaint();
            }
        });

        sourceSpinnerField = new JTextField();
        // This shows the scale as a float percent, for example "100.0" for 1.0. The listener later
        // writes the integer form "100". The field is read-only, so only the listener changes it
        // after this.
        sourceSpinnerField.setText(String.valueOf(citationSourceCircleScale * 100));
        sourceSpinnerField.setEditable(false);

        // The initial value is the scale times 100, truncated to an int, so a scale of 0.5 starts
        // the spinner at 50. SpinnerNumberModel throws IllegalArgumentException when the initial
        // value lies outside [0, 200], so citationSourceCircleScale must be in [0, 2.0] before
        // display() runs.
        sourceSpinnerModel = new SpinnerNumberModel((int) (citationSourceCircleScale * 100), 0, 200, 10);
        citationSourceCircleScaleSpinner = new JSpinner(sourceSpinnerModel);
        citationSourceCircleScaleSpinner.setPreferredSize(new Dimension(50, 30));
        citationSourceCircleScaleSpinner.setToolTipText("Adjust the scale [0, 200] of citation source circles");
        //Listen for changes in the values of the spinner
        citationSourceCircleScaleSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JSpinner sp = (JSpinner) e.getSource();
                if (sp.equals(citationSourceCircleScaleSpinner)) {
                    //Get a new value
                    Integer v = (Integer) citationSourceCircleScaleSpinner.getValue();
                    // This converts the spinner percent to a scale factor, so 150 becomes 1.5.
                    float value = (float) v / 100;
                    updateCitationSourceCircleScale(value);
                    sourceSpinnerField.setText(String.valueOf(v));
                    repaint();
                }
            }
        });

        targetSpinnerField = new JTextField();
        targetSpinnerField.setText(String.valueOf(citationTargetCircleScale * 100));
        targetSpinnerField.setEditable(false);

        // Same rule as the source spinner: citationTargetCircleScale must be in [0, 2.0] here, and
        // a scale of 1.0 starts the spinner at 100.
        targetSpinnerModel = new SpinnerNumberModel((int) (citationTargetCircleScale * 100), 0, 200, 10);
        citationTargetCircleScaleSpinner = new JSpinner(targetSpinnerModel);
        citationTargetCircleScaleSpinner.setPreferredSize(new Dimension(50, 30));
        citationTargetCircleScaleSpinner.setToolTipText("Adjust the scale [0, 200] of citation target circles");
        //Listen for changes in the values of the spinner
        citationTargetCircleScaleSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JSpinner sp = (JSpinner) e.getSource();
                if (sp.equals(citationTargetCircleScaleSpinner)) {
                    //Get a new value
                    Integer v = (Integer) citationTargetCircleScaleSpinner.getValue();
                    float value = (float) v / 100;
                    updateCitationTargetCircleScale(value);
                    targetSpinnerField.setText(String.valueOf(v));
                    repaint();
                }
            }
        });


        // controls
        JButton showCocitationLinksButton = new JButton("Cocitation Links");
        showCocitationLinksButton.setToolTipText("Show or hide co-citation links");
        showCocitationLinksButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This only flips the flag; the repaint that follows picks up the new state.
                ShowCocitationLinks = !ShowCocitationLinks;
                repaint();
            }
        });

        showJournalLabelsButton = new JButton("Top N Journals");
        showJournalLabelsButton.setToolTipText("Show labels of top N most citing/cited journals. N < 500");
        showJournalLabelsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ShowJournalLabels = !ShowJournalLabels;
                if (ShowJournalLabels) {
                    showJournalLabelsButton.setBackground(Color.green);
                } else {
                    showJournalLabelsButton.setForeground(Color.gray);
                }

                repaint();
            }
        });

        JButton fontSizeUp = new JButton("+");
        fontSizeUp.setToolTipText("Increase the labels' fontsize");
        fontSizeUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // No limit is applied here in either direction, so repeated clicks keep changing
                // fontsize.
                fontsize++;
                repaint();
            }
        });

        JButton fontSizeDown = new JButton("-");
        fontSizeDown.setToolTipText("Decrease the labels' fontsize");
        fontSizeDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fontsize--;
                repaint();
            }
        });

        JButton fillClusterAreasButton = new JButton("Borders");
        fillClusterAreasButton.setToolTipText("Cycle: No border; Border only; Filled");
        fillClusterAreasButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setClusterBorderControlCode();
                repaint();
            }
        });

        JButton showSolidLinesButton = new JButton("Within-Cluster Links");
        showSolidLinesButton.setToolTipText("Show or hide within-cluster links between co-cited journals");
        showSolidLinesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowSolidLines(!isShowSolidLines());
                repaint();
            }
        });

        JButton showCitingPathButton = new JButton("Citing Paths");
        showCitingPathButton.setToolTipText("Show or hide trajectories of citing patterns");
        showCitingPathButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowCitingPath(!isShowCitingPath());
                repaint();
            }
        });

        JButton showCitedPathButton = new JButton("Cited Paths");
        showCitedPathButton.setToolTipText("Show or hide trajectories of cited patterns");
        showCitedPathButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowCitedPath(!isShowCitedPath());
                repaint();
            }
        });

        JLabel label = new JLabel("Journal Labels:");
        label.setToolTipText("The slider controls the size of labels.");

        JButton overlayButton = new JButton("Add Overlay");
        overlayButton.setToolTipText("Add up to 12 subgraphs as overlays, starting from smallest graphs");
        overlayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This is cleared before the format dialog opens, so it stays false even if the
                // user cancels or enters an invalid choice.
                ArcsReady = false;

                String fmt = JOptionPane.showInputDialog(
                        null,       // parent component
                        "What is the data format? w - wos; p - patents",     // Input statement
                        "w"         // default answer's value
                );

                // Null means the dialog was cancelled or closed. Nothing is added and no repaint
                // happens.
                if (fmt == null) {
                    return;
                }

                // The comparisons ignore case, so "W" works like "w". Surrounding spaces are not
                // trimmed, so " w" falls to the invalid-choice branch. "g" is accepted even though
                // the prompt lists only w and p.
                if (fmt.equalsIgnoreCase("g")) {
                    addOverlayGML();
                } else if (fmt.equalsIgnoreCase("w")) {
                    addOverlayWOS();
                } else if (fmt.equalsIgnoreCase("p")) {
                    addOverlayFromComets();
                } else {
                    JOptionPane.showMessageDialog(null, "Invalid choice. Try again.");
                    return;
                }
                repaint();
            }
        });


        JButton clearOverlayButton = new JButton("Clear All");
        clearOverlayButton.setToolTipText("Remove existing overlay graphs");
        clearOverlayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearOverlays();
                // arcLabelFrequencyWeight must be non-null when this button is clicked, or clear()
                // throws NullPointerException. refreshCache runs after both clears, so it sees the
                // emptied state.
                arcLabelFrequencyWeight.clear();
                refreshCache();
                repaint();
            }
        });

        JButton fillButton = new JButton("Filled/Open");
        fillButton.setToolTipText("Toggle the choice of filled or open circles");
        fillButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleFill();
                repaint();
            }
        });


        JButton backgroundColorButton = new JButton("Background");
        backgroundColorButton.setToolTipText("Choose the background color");
        backgroundColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setBackgroundColor();

            }
        });

        JButton clusterLabelColorButton = new JButton("Text Color");
        clusterLabelColorButton.setToolTipText("Choose the color for cluster labels");
        clusterLabelColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setClusterLabelColor();
            }
        });

        JButton clusterLabelOutlineColorButton = new JButton("Outline Color");
        clusterLabelOutlineColorButton.setToolTipText("Choose the outline color for cluster labels");
        clusterLabelOutlineColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setClusterLabelOutlineColor();
            }
        });

        JButton clusteringTypeButton = new JButton("Blondel/VOS");
        clusteringTypeButton.setToolTipText("Toggle between two clustering configurations");
        clusteringTypeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ShowBlondel = !ShowBlondel;
                repaint();
            }
        });


        JButton showCircleButton = new JButton("Circle/Number");
        showCircleButton.setToolTipText("Toggle the choice of circles or cluster IDs");
        showCircleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ShowCircle = !ShowCircle;
                repaint();
            }
        });

        JButton showClusterLabelsButton = new JButton("Cluster Labels");
        showClusterLabelsButton.setToolTipText("Show/hide cluster labels");
        showClusterLabelsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowClusterLabels(!isShowClusterLabels());
                repaint();
            }
        });

        JButton showOverlayInfoButton = new JButton("View/Edit");
        showOverlayInfoButton.setToolTipText("View or edit the list of overlays");
        showOverlayInfoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                summarizeOverlays();
                repaint();
            }
        });

        toggleTimeScaleButton = new JButton("YR \u21d2 MTH");
        toggleTimeScaleButton.setToolTipText("Reset the time scale for trajectories of citing journals. You need to remove and add the overlays to use the new time scale.");
        toggleTimeScaleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleTimeScale();
                repaint();
            }
        });

        pathLevelButton = new JButton("J \u21d2 C");
        pathLevelButton.setToolTipText("Trajectories computed at Journal or Cluster level.");
        pathLevelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changePathLevels();
                repaint();
            }
        });

        termsOfUseButton = new JLabel(" \u00A9 For Non-Commerical Use Only ");
        termsOfUseButton.setPreferredSize(new Dimension(200, 26));
        termsOfUseButton.setToolTipText("Email contact@basemap.example for details");
        termsOfUseButton.setOpaque(true);
        termsOfUseButton.setBackground(Color.yellow);
        termsOfUseButton.setForeground(Color.red);

        // This is reset to true each time display() runs, before the button is created.
        // ColorArcByCluster below is reset the same way.
        Bundle = true;
        bundleButton = new JButton("Curve");
        bundleButton.setToolTipText("Bundle links with respect to clusters");
        bundleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Bundle = !Bundle;
                // The label is updated after the flag flips, so it reflects the new state.
                toggleBundleButtonLabel();
                repaint();
            }
        });

        paperButton = new JButton("Technical Paper");
        paperButton.setToolTipText("Open up our 2014 publication in your browser");
        paperButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BareBonesBrowserLaunch.openURL("http://dx.doi.org/10.1002/asi.22968");
            }
        });

        ColorArcByCluster = true;
        arcColorButton = new JButton("Color by Cluster");
        arcColorButton.setToolTipText("Color by Cluster or by Source");
        arcColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ColorArcByCluster = !ColorArcByCluster;
                toggleArcColorButtonLabel();
                repaint();
            }
        });

        JButton legend = new JButton("Legend");
        legend.setToolTipText("Explain the legend");
        legend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String notes = "Citing Journals:\n   #authors x #papers\n      show journal title if #papers >= 50\n      show circle if #papers >= 5\n"
                + "Cited Journals:\n   times cited\n      show journal title if times cited >= 15 x #papers\n      show circle if times cited >= 10 x #papers\n";
                JOptionPane.showMessageDialog(null, notes, "Legend", JOptionPane.INFORMATION_MESSAGE);
            }
        });

        JButton saveAsPNG = new JButton("Save As PNG");
        saveAsPNG.setToolTipText("Save the image to a PNG file");
        saveAsPNG.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveAsPNG();
            }
        });

        JButton refreshButton = new JButton("Refresh");
        refreshButton.setToolTipText("Refresh display");
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshCache();
            }
        });

        JButton zButton = new JButton("z Scores");
        zButton.setToolTipText("Toggle: Highlight arcs based on three p-value levels of z scores: p<0.001, p<0.01, or p<0.5");
        zButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ArcsReady = false;
                if (radiusToSnap > 0) {
                    radiusToSnap = 0;
                } else {
                    radiusToSnap = 500;
                }
                // Setting the spinner fires its own change listener whenever the value differs.
                // That listener stores the same value through changeRadiusToSnapValue and
                // repaints, which keeps the spinner and radiusToSnap in step. Any radius above 0
                // goes to 0, and only 0 goes back to 500.
                radiusToSnapSpinner.setValue(new Integer(radiusToSnap));

                // This runs only after both radiusToSnap and the spinner hold the new radius.
                refreshCache();
                repaint();
            }
        });

        // The Panel to hold control buttons
        JPanel p0 = new JPanel();
        JPanel p1 = new JPanel();

        p0.add(backgroundColorButton);
        p0.add(fillButton);
        p0.add(showJournalLabelsButton);
        p0.add(journalLabelSlider);
        p0.add(fontSizeUp);
        p0.add(fontSizeDown);
        p0.add(new JLabel("Clusters:"));
        p0.add(clusteringTypeButton);
        p0.add(showCircleButton);
        p0.add(showClusterLabelsButton);
        p0.add(clusterLabelColorButton);
        p0.add(clusterLabelOutlineColorButton);
        p0.add(fillClusterAreasButton);
        p0.add(bundleButton);
        p0.add(paperButton);
        p0.add(legend);
        p0.add(saveAsPNG);
        p0.add(refreshButton);

        p1.add(overlayButton);
        p1.add(showOverlayInfoButton);
        p1.add(clearOverlayButton);
        p1.add (new JLabel("Citation Arcs:"));
        p1.add(arcColorButton);
        p1.add(new JLabel("\u03B1:"));
        p1.add(lineAlphaSlider);

        p1.add(citationSourceCircleScaleSpinner);
        p1.add(citationTargetCircleScaleSpinner);


        p1.add(new JLabel("Snap to Centroids (<Radius):"));
        p1.add(radiusToSnapSpinner);


        p1.add(zButton);
        p1.add(showCocitationLinksButton);


        p1.add(new JLabel("Trajectories:"));
        p1.add(showCitingPathButton);
        p1.add(showCitedPathButton);
        p1.add(toggleTimeScaleButton);
        p1.add(pathLevelButton);
        p1.add(termsOfUseButton);


        // GridLayout gives both control rows the same height.
        JPanel controlPanel = new JPanel(new GridLayout(2, 1));
        controlPanel.add(p0);
        controlPanel.add(p1);

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.add(controlPanel, BorderLayout.NORTH);
        topPanel.add(getZoomBar(), BorderLayout.SOUTH);

        // The window spans the full screen width and 96% of its height. A 1920x1080 screen gives
        // 1920x1036, since 1080 * 0.96 = 1036.8 is truncated.
        width = (int) getToolkit().getScreenSize().getWidth();
        height = (int) ((getToolkit().getScreenSize().getHeight()) * 0.96f);

        // The zoom drops to 85% of its current value, truncated, so 100 becomes 85.
        int zoom_level = zoomBar.getValue();
        zoomBar.setValue((int) (zoom_level * 0.85));

        // This moves the vertical bar 50 units below its current value.
        int vertical_level = verticalBar.getValue();
        verticalBar.setValue(vertical_level - 50);


        // CENTER takes whatever space the north, east and south components leave.
        c.add(this, BorderLayout.CENTER);
        c.add(topPanel, BorderLayout.NORTH);
        c.add(getVerticalBar(), BorderLayout.EAST);
        c.add(getHorizontalBar(), BorderLayout.SOUTH);


        // Closing disposes only this frame and does not end the JVM.
        win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        win.setSize(new Dimension(width, height));
        // A null reference centers the window on the screen.
        win.setLocationRelativeTo(null);
        win.setVisible(true);
    }
}
