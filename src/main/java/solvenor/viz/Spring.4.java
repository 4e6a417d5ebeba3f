package solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.log.analyzer.LogGenerator;
import solvenor.main.VersionControl;
import solvenor.network.GraphPanel;
import solvenor.network.algorithm.sva.Broker;
import solvenor.text.terms.BurstGUI;
import solvenor.util.color.ColorPair;
import solvenor.util.project.Project;
import solvenor.util.project.Projects;
import solvenor.util.project.Signature;
import solvenor.view.gui.Browser;
import solvenor.view.gui.HypertextPanel;
import solvenor.view.gui.LegendBar;
import solvenor.view.gui.MultiSlider;
import solvenor.view.table.GraphTable;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * The visualization frame. setGUI builds the label, layout, view and burst
 * panels, the summary tables and the bottom graph tabs, and wires each
 * control to the graph panel.
 */
public class Spring extends JFrame implements ActionListener, ItemListener {

    // getting access to the current project
    public static Project currentProject;
    Signature signature;
    Color backgroundColor;
    JSplitPane splitPane;
    JSplitPane topPane;
    GraphPanel panel;
    JTable nodeSummaryTable;
    JTable citersSummaryTable;
    JTabbedPane mainControlPanel;
    JPanel labels_TAB;
    JPanel viewSliderPane;
    JPanel clusters_TAB;
    JEditorPane clusterLSAArea;
    BurstGUI burstness_TAB;
    Browser search_TAB;
    LegendBar bar;
    JButton scramble;
    JButton export;
    JButton stop;
    JButton save;
    JSlider improvementThresholdSlider;
    JSlider sliderScale;
    JSlider sliderScaleFactor;
    MultiSlider clusterLabelSizeSlider;
    JCheckBox termTcBox;
    JCheckBox docTcBox;
    JCheckBox spotlightOnBox;
    JCheckBox monochromeOnBox;
    JCheckBox snapshotBox;
    JComboBox<String> termLabelBox;
    JComboBox<String> docLabelBox;
    public JFormattedTextField termThresholdField;
    public JFormattedTextField termFontSizeField;
    public JFormattedTextField termNodeSizeField;
    public JFormattedTextField docThresholdField;
    public JFormattedTextField docLabelFontSizeField;
    public JFormattedTextField docNodeSizeField;
    public JFormattedTextField linkLabelFontSizeField;
    public JFormattedTextField clusterLabelFontSizeMinField;
    public JFormattedTextField linkFilterThresholdField;
    public JFormattedTextField linkAlphaField;
    public JFormattedTextField guidingLineTransparencyField;
    public JFormattedTextField relaxerField;
    public JFormattedTextField fisheyeDistortionField;
    public JFormattedTextField layoutScaleField;
    public JFormattedTextField improvementField;
    public JFormattedTextField improvementThresholdField;
    public JFormattedTextField iterationField;
    JToolBar toolbar;
    String selectedRepository;
    boolean labelKeyTermsOnly;
    /**
     * This is passed to the GraphPanel constructor and kept in step by the snapshot box.
     */
    boolean Snapshot;
    int periodID;
    int size;
    int tz;
    float[] citations;
    float layoutscale;
    ArrayList<Interval> intervals;
    SparseDoubleMatrix2D timed;
    SparseDoubleMatrix2D mat;
    float threshold_ccv;
    Article[] tops;
    int linkFilterThreshold;
    ColorPair[] colormaps;
    /**
     * This starts true, and setGUI sets it to true again before the colour map box is built.
     */
    boolean Monochrome = true;
    Map<String, ColorPair> year2color;
    /**
     * When null, only the node summary table is built and filled.
     */
    private Map<String, Broker> brokers;
    private JScrollPane nodeSummaryPane;
    private JSplitPane topLeftSplitPane;
    private JPanel topLeftPaneRight;
    /**
     * This holds the maximum window width, used to place the split pane dividers.
     */
    private int w;
    private JFormattedTextField clusterLabelFontSizeMaxField;
    private JComboBox visualizationOptionsComboBox;
    private JScrollBar docLabelThresholdScrollBar;
    private JScrollBar termLabelThresholdScrollBar;
    private JCheckBox nodeLabelPlacementCheckBox;
    private JFormattedTextField lowerBoundNodeLabelAlphaField;
    private JScrollBar lowerBoundNodeLabelAlphaScrollBar;
    private JFormattedTextField fisheyeFocalField;
    private JFormattedTextField y2yLabelAlphaField;
    private JFormattedTextField clusterLabelAlphaField;
    private JFormattedTextField nodeLabelAlphaField;
    private JFormattedTextField rowspanField;
    private JFormattedTextField clusterLabelPaddingField;
    private JFormattedTextField subClusterLabelHeightField;
    private JFormattedTextField nodeAlphaField;
    private JScrollBar rowspanScrollBar;
    private JScrollBar subClusterLabelBaseScrollBar;

    /**
     * Builds every control, shows the frame, then loads the graph into the panel. intervals, tz,
     * mat, citations, tops, timed, size, threshold_ccv and the other constructor arguments must be
     * set before the call. The panel is created first because most controls take their starting
     * values from it.
     */
    public void setGUI() {
        try {
            // A menu bar failure is logged and the build continues. The stack trace is printed
            // only when the build is not a public release.
            this.setLocalMenuBar();
        } catch (Exception e) {
            System.err.println("Spring(2774): " + e.getMessage());
            if (!VersionControl.PublicRelease) {
                System.err.println("Spring(2968): " + e.getMessage());
                e.printStackTrace();
            }
        }
        this.Monochrome = true;
        // The project is reloaded from file only when none is loaded yet. The static field is
        // shared by every frame.
        if (Spring.currentProject == null) {
            Spring.currentProject = Projects.reloadInfoFromFile();
        }
        // colormaps and year2color must exist before GraphPanel is built, since both are passed to
        // its constructor.
        this.colormaps = ColorPair.makeColorPairArray(tz);
        year2color = getYear2Color(intervals, colormaps);
        bar = new LegendBar(colormaps, Interval.getLabels(this.intervals));
        // Nearly every control below reads its starting value from this panel, so it must be
        // constructed first.
        panel = new GraphPanel(signature, selectedRepository, labelKeyTermsOnly, 0, intervals, layoutscale, periodID,
                this, mat, citations, tops, timed, colormaps, threshold_ccv, size, year2color, Snapshot);
        this.setBackground(backgroundColor);
        Container c = this.getContentPane();
        c.setLayout(new BorderLayout());
        labels_TAB = new JPanel();
        labels_TAB.setBorder(BorderFactory.createLoweredBevelBorder());
        boolean UseMenu = true;
        if (!UseMenu) {
            scramble = new JButton("Layout");
            export = new JButton("Export");
            stop = new JButton("Stop");
            save = new JButton("Print");
            labels_TAB.add(scramble);
            scramble.addActionListener(this);
            labels_TAB.add(export);
            export.addActionListener(this);
            labels_TAB.add(stop);
            stop.addActionListener(this);
            labels_TAB.add(save);
            save.addActionListener(this);
        }

        Dimension shortSliderDim = new Dimension(50, 25);
        Dimension longSliderDim = new Dimension(100, 25);
        Dimension scrollBarDim = new Dimension(100, 15);
        // Layout Scale
        this.sliderScale = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 15);
        this.sliderScale.setMajorTickSpacing(25);
        this.sliderScale.setPaintTicks(true);
        this.sliderScale.setSize(shortSliderDim);
        this.sliderScale.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                panel.setScale(sliderScale.getValue());
            }
        });
        int labelfontsize = 11;
        Font font = new Font("Times", Font.BOLD, labelfontsize);
        // JScrollBar can only reach its maximum minus the visible amount, so this bar runs 0..200
        // (210 - 10). The starting value read from the panel must lie in that range, or the model
        // constructor throws IllegalArgumentException and setGUI stops before the frame exists.
        JScrollBar termNodeSizeScrollBar = new JScrollBar(SwingConstants.HORIZONTAL, panel.getTermNodeSizeScale(), 10, 0, 210);
        // The bar's value is fed back so the panel and the bar agree before any listener is
        // attached.
        panel.setTermNodeSizeScale(termNodeSizeScrollBar.getValue());
        termNodeSizeScrollBar.setUnitIncrement(1);
        termNodeSizeScrollBar.setBlockIncrement(10);
        termNodeSizeScrollBar.setPreferredSize(scrollBarDim);
        // This listener writes termNodeSizeField, which is assigned further down in setGUI. The
        // bar must not change value before that assignment, or the listener hits a null field. The
        // same holds for every bar and field pair below.
        termNodeSizeScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                panel.setTermNodeSizeScale(e.getValue());
                termNodeSizeField.setValue(panel.getTermNodeSizeScale());
            }
        });

        // labels
        int defaultDocNodeSize = 30;
        // This bar starts at defaultDocNodeSize rather than the panel's value. With a visible
        // amount of 30, its reachable range is 0..170 (200 - 30).
        JScrollBar docLabelNodeSizeScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                defaultDocNodeSize, 30, 0, 200);
        // The fixed default of 30 is pushed into the panel, replacing whatever doc node size it
        // held.
        panel.setDocNodeSizeScale(docLabelNodeSizeScrollBar.getValue());
        docLabelNodeSizeScrollBar.setUnitIncrement(1);
        docLabelNodeSizeScrollBar.setBlockIncrement(10);
        docLabelNodeSizeScrollBar.setPreferredSize(scrollBarDim);
        docLabelNodeSizeScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                panel.setDocNodeSizeScale(e.getValue());
                docNodeSizeField.setValue(panel.getDocNodeSizeScale());
            }
        });

        // A visible amount of 30 on a maximum of 1000 gives a reachable range of 0..970. The bar
        // always starts at 30, whatever the panel held.
        termLabelThresholdScrollBar = new JScrollBar(SwingConstants.HORIZONTAL, 30, 30,
                0, 1000);
        // The panel's term labeling threshold is overwritten with the bar's starting 30 so the two
        // match.
        panel.setTermLabelingThreshold(termLabelThresholdScrollBar.getValue());
        termLabelThresholdScrollBar.setUnitIncrement(1);
        termLabelThresholdScrollBar.setBlockIncrement(10);
        termLabelThresholdScrollBar.setPreferredSize(scrollBarDim);
        termLabelThresholdScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                panel.setTermLabelingThreshold(e.getValue());
                termThresholdField.setValue(panel.getTermLabelThreshold());
            }
        });

        // A visible amount of 15 on a maximum of 2000 gives a reachable range of 0..1985. The bar
        // starts at 15.
        docLabelThresholdScrollBar = new JScrollBar(SwingConstants.HORIZONTAL, 15, 15,
                0, 2000);
        // The panel's doc labeling threshold becomes 15 here.
        panel.setDocLabelingThreshold(docLabelThresholdScrollBar.getValue());
        docLabelThresholdScrollBar.setUnitIncrement(1);
        docLabelThresholdScrollBar.setBlockIncrement(10);
        docLabelThresholdScrollBar.setPreferredSize(scrollBarDim);
        docLabelThresholdScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                panel.setDocLabelingThreshold(e.getValue());
                docThresholdField.setValue(panel.getDocLabelThreshold());
            }
        });

        // 1010 minus the visible 10 gives a reachable range of 0..1000. The panel's current term
        // font scale must already be inside it.
        JScrollBar termFontSizeScrollBar = new JScrollBar(SwingConstants.HORIZONTAL, panel.getTermFontSizeScale(),
                10, 0, 1010);
        panel.setTermFontSizeScale(termFontSizeScrollBar.getValue());
        termFontSizeScrollBar.setUnitIncrement(1);
        termFontSizeScrollBar.setBlockIncrement(10);
        termFontSizeScrollBar.setPreferredSize(scrollBarDim);
        termFontSizeScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                panel.setTermFontSizeScale(e.getValue());
                termFontSizeField.setValue(panel.getTermFontSizeScale());
            }
        });

        // This has the same 0..1000 range as the term font bar. The panel's doc font scale must
        // already lie in it.
        JScrollBar docLabelFontSizeScrollBar = new JScrollBar(SwingConstants.HORIZONTAL, panel.getDocFontSizeScale(),
                10, 0, 1010);
        panel.setDocFontSizeScale(docLabelFontSizeScrollBar.getValue());
        docLabelFontSizeScrollBar.setUnitIncrement(1);
        docLabelFontSizeScrollBar.setBlockIncrement(10);
        docLabelFontSizeScrollBar.setPreferredSize(scrollBarDim);
        docLabelFontSizeScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                panel.setDocFontSizeScale(e.getValue());
                docLabelFontSizeField.setValue(panel.getDocFontSizeScale());
                // Argument 1 is the value the node-label Reset button passes, and 0 is the value
                // the cluster-label controls pass. Every doc font change resets node-label
                // placement before repainting.
                panel.resetLabelPlacement(1);
                panel.repaint();
                panel.revalidate();
            }
        });

        // Link Labels
        linkLabelFontSizeField = new JFormattedTextField();
        linkLabelFontSizeField.setEditable(false);
        linkLabelFontSizeField.setColumns(4);
        linkLabelFontSizeField.setHorizontalAlignment(JTextField.RIGHT);
        linkLabelFontSizeField.setValue(panel.getLinkLabelFontSize());
        // The reachable range is 0..50 (60 - 10). The panel's link label font size must lie in it.
        JScrollBar linkLabelFontSizeScrollBar = new JScrollBar(SwingConstants.HORIZONTAL, panel.getLinkLabelFontSize(),
                10, 0, 60);
        panel.setLinkLabelFontSize(linkLabelFontSizeScrollBar.getValue());
        linkLabelFontSizeScrollBar.setUnitIncrement(1);
        linkLabelFontSizeScrollBar.setBlockIncrement(10);
        linkLabelFontSizeScrollBar.setPreferredSize(scrollBarDim);
        linkLabelFontSizeScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                panel.setLinkLabelFontSize(e.getValue());
                linkLabelFontSizeField.setValue(panel.getLinkLabelFontSize());
                repaint();
            }
        });
        // The slider model needs its start value inside 1..100, so the panel's stress level must
        // be between 0.001 and 0.1 (for example 0.025 x 1000 = 25). Any value outside that range
        // makes the constructor throw IllegalArgumentException.
        improvementThresholdSlider = new JSlider(SwingConstants.HORIZONTAL, 1, 100,
                (int) (1000 * panel.getStressLevel()));
        improvementThresholdSlider.setMajorTickSpacing(25);
        improvementThresholdSlider.setPaintTicks(false);
        improvementThresholdSlider.setPaintLabels(false);
        improvementThresholdSlider
                .setToolTipText("Lower threshold may lead to a better layout with a longer time.");
        improvementThresholdSlider.setPreferredSize(longSliderDim);
        improvementThresholdSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                panel.setStressLevel(improvementThresholdSlider.getValue());
                improvementThresholdField
                        .setValue(new Double(improvementThresholdSlider.getValue() / 1000d));
            }
        });

        // The termLabelBox listener maps indices 0..4 by position. Index 4 is the hide option,
        // which clears all four term flags.
        String[] termLabelOptions = { "By Freq", "By Centrality",
                "By Eigen. Centrality", "By Burstness", "Hide Labels" };
        String[] docLabelOptions = { "By Citation", "By Usage180", "By Usage2013",
                "By Centrality",
                "By Eigen. Centrality", "By Burstness", "By " + "\u03c2".toUpperCase(),
                "Hide Labels" };

        termLabelBox = new JComboBox<String>(termLabelOptions);
        termLabelBox.setToolTipText("Terms excluded if Burst Terms not enabled");
        // Selecting before the listener is attached fires no event, so the panel's frequency flag
        // is set explicitly on the next line.
        termLabelBox.setSelectedIndex(0);
        this.panel.setTermLabelByFreq(true);
        termLabelBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                JComboBox src = (JComboBox) e.getSource();
                int i = src.getSelectedIndex();
                // Each case sets exactly one flag to true, so only one ranking is active at a
                // time. A new option needs its own case and must be cleared in every other case.
                switch (i) {
                case 0:
                    panel.setTermLabelByFreq(true);
                    panel.setTermLabelByCentrality(false);
                    panel.setTermLabelByEigenvectorCentrality(false);
                    panel.setTermLabelByBurstness(false);
                    break;
                case 1:
                    panel.setTermLabelByFreq(false);
                    panel.setTermLabelByCentrality(true);
                    panel.setTermLabelByEigenvectorCentrality(false);
                    panel.setTermLabelByBurstness(false);
                    break;
                case 2:
                    panel.setTermLabelByFreq(false);
                    panel.setTermLabelByCentrality(false);
                    panel.setTermLabelByEigenvectorCentrality(true);
                    panel.setTermLabelByBurstness(false);
                    break;
                case 3:
                    panel.setTermLabelByFreq(false);
                    panel.setTermLabelByCentrality(false);
                    panel.setTermLabelByEigenvectorCentrality(false);
                    panel.setTermLabelByBurstness(true);
                    break;
                case 4:
                    // Hide term labels
                    panel.setTermLabelByFreq(false);
                    panel.setTermLabelByCentrality(false);
                    panel.setTermLabelByEigenvectorCentrality(false);
                    panel.setTermLabelByBurstness(false);
                    break;
                default:
                    break;
                }
                panel.repaint();
            }
        });

        docLabelBox = new JComboBox<String>(docLabelOptions);
        // The index is selected before the listener exists, so no action event fires for this
        // initial selection.
        docLabelBox.setSelectedIndex(0);
        docLabelBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                JComboBox src = (JComboBox) e.getSource();
                int i = src.getSelectedIndex();
                // Each case sets one of the seven doc flags to true and the rest to false. Index 7
                // sets none, which hides doc labels.
                switch (i) {
                case 0:
                    panel.setLabelDocByFreq(true);
                    panel.setLabelDocByUsage180(false);
                    panel.setLabelDocByUsage2013(false);
                    panel.setLabelDocByCentrality(false);
                    panel.setLabelDocByEigenvectorCentrality(false);
                    panel.setLabelDocByBurstness(false);
                    panel.setLabelDocBySigma(false);
                    break;
                case 1:
                    panel.setLabelDocByFreq(false);
                    panel.setLabelDocByUsage180(true);
                    panel.setLabelDocByUsage2013(false);
                    panel.setLabelDocByCentrality(false);
                    panel.setLabelDocByEigenvectorCentrality(false);
                    panel.setLabelDocByBurstness(false);
                    panel.setLabelDocBySigma(false);
                    break;
                case 2:
                    panel.setLabelDocByFreq(false);
                    panel.setLabelDocByUsage180(false);
                    panel.setLabelDocByUsage2013(true);
                    panel.setLabelDocByCentrality(false);
                    panel.setLabelDocByEigenvectorCentrality(false);
                    panel.setLabelDocByBurstness(false);
                    panel.setLabelDocBySigma(false);
                    break;
                case 3:
                    panel.setLabelDocByFreq(false);
                    panel.setLabelDocByUsage180(false);
                    panel.setLabelDocByUsage2013(false);
                    panel.setLabelDocByCentrality(true);
                    panel.setLabelDocByEigenvectorCentrality(false);
                    panel.setLabelDocByBurstness(false);
                    panel.setLabelDocBySigma(false);
                    break;
                case 4:
                    panel.setLabelDocByFreq(false);
                    panel.setLabelDocByUsage180(false);
                    panel.setLabelDocByUsage2013(false);
                    panel.setLabelDocByCentrality(false);
                    panel.setLabelDocByEigenvectorCentrality(true);
                    panel.setLabelDocByBurstness(false);
                    panel.setLabelDocBySigma(false);
                    break;
                case 5:
                    panel.setLabelDocByFreq(false);
                    panel.setLabelDocByUsage180(false);
                    panel.setLabelDocByUsage2013(false);
                    panel.setLabelDocByCentrality(false);
                    panel.setLabelDocByEigenvectorCentrality(false);
                    panel.setLabelDocByBurstness(true);
                    panel.setLabelDocBySigma(false);
                    break;
                case 6:
                    panel.setLabelDocByFreq(false);
                    panel.setLabelDocByUsage180(false);
                    panel.setLabelDocByUsage2013(false);
                    panel.setLabelDocByCentrality(false);
                    panel.setLabelDocByEigenvectorCentrality(false);
                    panel.setLabelDocByBurstness(false);
                    panel.setLabelDocBySigma(true);
                    break;
                case 7:
                    // hide doc labels
                    panel.setLabelDocByFreq(false);
                    panel.setLabelDocByUsage180(false);
                    panel.setLabelDocByUsage2013(false);
                    panel.setLabelDocByCentrality(false);
                    panel.setLabelDocByEigenvectorCentrality(false);
                    panel.setLabelDocByBurstness(false);
                    panel.setLabelDocBySigma(false);
                    break;
                default:
                    break;
                }
                panel.repaint();
            }
        });

        termTcBox = new JCheckBox("Show Frequency");
        // The box takes its initial state from the panel. Because setSelected runs before
        // addItemListener, no event or log entry results.
        termTcBox.setSelected(panel.getTermTcOn());
        termTcBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean showFreq = false;
                // ItemEvent only reports SELECTED or DESELECTED, so showFreq always matches the
                // box.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    showFreq = true;
                }

                panel.setTermTcOn(showFreq);
                LogGenerator.save("Visualization", "Control Panel", "Show Term Frequency: " + showFreq);
            }
        });
        docTcBox = new JCheckBox("Show Frequency");
        docTcBox.setSelected(panel.getDocTcOn());
        docTcBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean showFreq = false;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    showFreq = true;
                }

                panel.setDocTcOn(showFreq);

                LogGenerator.save("Visualization", "Control Panel", "Show Doc Frequency: " + showFreq);
            }
        });

        JPanel termPanel = new JPanel();
        termPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Term Labeling  "));
        JPanel docPanel = new JPanel();
        docPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Article Labeling  "));
        JPanel linkPanel = new JPanel();
        linkPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Link Labeling  "));
        JPanel clusterPanel = new JPanel();
        clusterPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Cluster Labeling   "));
        JPanel layout_TAB = new JPanel();
        layout_TAB.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Visualizations  "));

        termPanel.setLayout(new BorderLayout());

        JPanel termTop = new JPanel();
        termTop.add(termLabelBox);
        termTop.add(termTcBox);
        JPanel termL = new JPanel();

        termL.setLayout(new GridLayout(3, 1));
        JLabel a1 = new JLabel("Threshold", SwingConstants.RIGHT);
        a1.setFont(font);
        JLabel a2 = new JLabel("Font Size", SwingConstants.RIGHT);
        a2.setFont(font);
        JLabel a3 = new JLabel("Node Size", SwingConstants.RIGHT);
        a3.setFont(font);

        termL.add(a1);
        termL.add(a2);
        termL.add(a3);
        JPanel termRightPanel = new JPanel();
        termRightPanel.setLayout(new GridLayout(3, 1));

        termThresholdField = new JFormattedTextField();
        termThresholdField.setEditable(false);
        termThresholdField.setHorizontalAlignment(JTextField.RIGHT);
        termThresholdField.setColumns(4);
        termThresholdField.setValue(panel.getTermLabelThreshold());

        termFontSizeField = new JFormattedTextField();
        termFontSizeField.setEditable(false);
        termFontSizeField.setHorizontalAlignment(JTextField.RIGHT);
        termFontSizeField.setColumns(4);
        termFontSizeField.setValue(new Integer(panel.getTermFontSizeScale()));

        termNodeSizeField = new JFormattedTextField();
        termNodeSizeField.setEditable(false);
        termNodeSizeField.setHorizontalAlignment(JTextField.RIGHT);
        termNodeSizeField.setColumns(4);
        termNodeSizeField.setValue(new Integer(panel.getTermNodeSizeScale()));

        JPanel row1 = new JPanel();
        JPanel row2 = new JPanel();
        JPanel row3 = new JPanel();
        row1.add(termThresholdField);
        row1.add(termLabelThresholdScrollBar);
        row2.add(termFontSizeField);
        row2.add(termFontSizeScrollBar);
        row3.add(termNodeSizeField);
        row3.add(termNodeSizeScrollBar);

        termRightPanel.add(row1);
        termRightPanel.add(row2);
        termRightPanel.add(row3);

        termPanel.add(termTop, BorderLayout.NORTH);
        termPanel.add(termL, BorderLayout.WEST);
        termPanel.add(termRightPanel, BorderLayout.CENTER);

        docPanel.setLayout(new BorderLayout());

        JPanel docTop = new JPanel();
        docTop.add(docLabelBox);
        docTop.add(docTcBox);
        JPanel docL = new JPanel();
        docL.setLayout(new GridLayout(3, 1));
        JLabel b1 = new JLabel("Threshold", SwingConstants.RIGHT);
        b1.setFont(font);
        JLabel b2 = new JLabel("Font Size", SwingConstants.RIGHT);
        b2.setFont(font);
        JLabel b3 = new JLabel("Node Size", SwingConstants.RIGHT);
        b3.setFont(font);
        docL.add(b1);
        docL.add(b2);
        docL.add(b3);

        JPanel docRight = new JPanel();
        docRight.setLayout(new GridLayout(3, 1));
        docThresholdField = new JFormattedTextField();
        docThresholdField.setEditable(false);
        docThresholdField.setColumns(4);
        docThresholdField.setHorizontalAlignment(JTextField.RIGHT);
        docThresholdField.setValue(panel.getDocLabelThreshold());
        docLabelFontSizeField = new JFormattedTextField();
        docLabelFontSizeField.setEditable(false);
        docLabelFontSizeField.setColumns(4);
        docLabelFontSizeField.setHorizontalAlignment(JTextField.RIGHT);
        docLabelFontSizeField.setValue(new Integer(panel.getDocFontSizeScale()));
        docNodeSizeField = new JFormattedTextField();
        docNodeSizeField.setEditable(false);
        docNodeSizeField.setColumns(4);
        docNodeSizeField.setHorizontalAlignment(JTextField.RIGHT);
        docNodeSizeField.setValue(panel.getDocNodeSizeScale());
        JPanel r1 = new JPanel();
        JPanel r2 = new JPanel();
        JPanel r3 = new JPanel();
        r1.add(docThresholdField);
        r1.add(docLabelThresholdScrollBar);
        r2.add(docLabelFontSizeField);
        r2.add(docLabelFontSizeScrollBar);
        r3.add(docNodeSizeField);
        r3.add(docLabelNodeSizeScrollBar);

        docRight.add(r1);
        docRight.add(r2);
        docRight.add(r3);
        docPanel.add(docTop, BorderLayout.NORTH);
        docPanel.add(docL, BorderLayout.WEST);
        docPanel.add(docRight, BorderLayout.CENTER);

        // Link label font size
        linkPanel.setLayout(new BorderLayout());
        JPanel linkLeft = new JPanel();
        JLabel L1 = new JLabel(" Font Size", SwingConstants.RIGHT);
        L1.setFont(font);
        linkLeft.add(L1);
        JPanel linkRight = new JPanel();
        linkRight.add(linkLabelFontSizeField);
        linkRight.add(linkLabelFontSizeScrollBar);

        linkPanel.add(linkLeft, BorderLayout.WEST);
        linkPanel.add(linkRight, BorderLayout.CENTER);

        // Cluster label size
        clusterLabelFontSizeMinField = new JFormattedTextField();
        clusterLabelFontSizeMinField.setEditable(true);
        clusterLabelFontSizeMinField.setColumns(3);
        clusterLabelFontSizeMinField.setHorizontalAlignment(JTextField.CENTER);
        clusterLabelFontSizeMinField.setValue(new Integer(panel.getClusterLabelSizeMin()));
        // Enter commits the typed text to the field's value before this action fires, so getValue
        // holds the new number.
        clusterLabelFontSizeMinField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Object source = e.getSource();

                if (source == clusterLabelFontSizeMinField) {
                    // clusterLabelSizeSlider is assigned further down in setGUI. This listener
                    // only runs after a user edit, by the time the slider exists.
                    int v = ((Integer) clusterLabelFontSizeMinField.getValue()).intValue();
                    panel.setClusterLabelSizeMin(v);
                    clusterLabelSizeSlider.setValue(v);
                    panel.repaint();
                    panel.revalidate();
                }
            }
        });

        clusterLabelFontSizeMaxField = new JFormattedTextField();
        clusterLabelFontSizeMaxField.setEditable(true);
        clusterLabelFontSizeMaxField.setColumns(3);
        clusterLabelFontSizeMaxField.setHorizontalAlignment(JTextField.CENTER);
        clusterLabelFontSizeMaxField.setValue(new Integer(panel.getClusterLabelSizeMax()));
        clusterLabelFontSizeMaxField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object source = e.getSource();

                if (source == clusterLabelFontSizeMaxField) {
                    int v = ((Integer) clusterLabelFontSizeMaxField.getValue()).intValue();
                    panel.setClusterLabelSizeMax(v);
                    clusterLabelSizeSlider.setValue(v);
                    panel.repaint();
                    panel.revalidate();
                }
            }
        });

        clusterLabelSizeSlider = new MultiSlider(SwingConstants.HORIZONTAL, 0, 100,
                0, 12);
        clusterLabelSizeSlider.setMajorTickSpacing(10);
        clusterLabelSizeSlider.setPreferredSize(new Dimension(70, 30));
        clusterLabelSizeSlider.setPaintTicks(true);
        clusterLabelSizeSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Value 0 is taken as the minimum and value 1 as the maximum cluster label size.
                // Both are written to the panel and mirrored into the two text fields.
                int min = clusterLabelSizeSlider.getValueAt(0);
                int max = clusterLabelSizeSlider.getValueAt(1);

                panel.setClusterLabelSizeMin(min);
                panel.setClusterLabelSizeMax(max);
                // Argument 0 is the same value the cluster-label Reset button passes. Placed
                // cluster labels are reset whenever either size changes.
                panel.resetLabelPlacement(0);

                clusterLabelFontSizeMinField.setValue(min);
                clusterLabelFontSizeMaxField.setValue(max);

            }
        });

        Box clusterLabelsBox = Box.createVerticalBox();

        JPanel boxR1 = new JPanel();
        boxR1.add(clusterLabelFontSizeMinField);
        boxR1.add(clusterLabelSizeSlider);
        boxR1.add(clusterLabelFontSizeMaxField);
        clusterLabelsBox.add(boxR1);

        final JCheckBox showSubClusterLabelsCheckBox = new JCheckBox("Show Cluster Labels Over Time");
        showSubClusterLabelsCheckBox.setToolTipText("Enable/disable the display of subcluster labels");
        showSubClusterLabelsCheckBox.setSelected(panel.isShowSubClusterLabels());
        showSubClusterLabelsCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // The initial true is always overwritten, because the event is either SELECTED or
                // DESELECTED.
                boolean status = true;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    status = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    status = false;
                }

                panel.setShowSubClusterLabels(status);
                panel.repaint();
                LogGenerator.save("Visualization", "Link Labeling: Show/Hide Link Labels", String.valueOf(status));
            }
        });
        clusterLabelsBox.add(showSubClusterLabelsCheckBox);

        JPanel maxClusterLabelLengthBox = new JPanel(new FlowLayout());
        maxClusterLabelLengthBox.add(new JLabel("Max Length"));
        final JFormattedTextField maxClusterLabelLengthField = new JFormattedTextField();
        maxClusterLabelLengthField.setEditable(false);
        maxClusterLabelLengthField.setColumns(3);
        maxClusterLabelLengthField.setPreferredSize(new Dimension(20, 15));
        maxClusterLabelLengthField.setHorizontalAlignment(JTextField.RIGHT);
        maxClusterLabelLengthField.setValue(panel.getMaxClusterLabelLength());
        maxClusterLabelLengthBox.add(maxClusterLabelLengthField);

        // The reachable range is 0..200 (210 - 10). The panel's current maximum cluster label
        // length must lie in it.
        JScrollBar maxClusterLabelLengthScrollBar = new JScrollBar(SwingConstants.HORIZONTAL,
                panel.getMaxClusterLabelLength(), 10, 0, 210);
        maxClusterLabelLengthScrollBar.setUnitIncrement(1);
        maxClusterLabelLengthScrollBar.setBlockIncrement(10);
        maxClusterLabelLengthScrollBar.setPreferredSize(new Dimension(70, 15));
        maxClusterLabelLengthScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();

                try {
                    panel.setMaxClusterLabelLength(v);
                    maxClusterLabelLengthField.setValue(v);
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
            }
        });
        maxClusterLabelLengthBox.add(maxClusterLabelLengthScrollBar);
        clusterLabelsBox.add(maxClusterLabelLengthBox);

        clusterPanel.add(clusterLabelsBox);

        viewSliderPane = new JPanel();
        viewSliderPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Timeline View Controls  "));
        viewSliderPane.setLayout(new GridLayout(5, 2));
        JPanel stressR = new JPanel();
        stressR.setLayout(new GridLayout(5, 1));
        spotlightOnBox = new JCheckBox("Spotlight");
        spotlightOnBox.setToolTipText("Highlight pivotal points");
        spotlightOnBox.setSelected(panel.SpotLight);
        spotlightOnBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean selection = false;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    selection = true;
                }
                panel.SpotLight = selection;
                spotlightOnBox.setSelected(panel.SpotLight);
                panel.repaint();

                LogGenerator.save("Visualization", "Control Panel", "Spotlight: " + selection);
            }
        });

        monochromeOnBox = new JCheckBox("Color Map");
        monochromeOnBox.setToolTipText("Toggle color maps");
        // We use the monochrome on as default so synchronize the value
        monochromeOnBox.setSelected(Monochrome);
        // This runs once before the listener is attached, so the panel starts in the colour mode
        // the box shows. setSelected on the line above fires no event at that point.
        colormapChanged();
        monochromeOnBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    Monochrome = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    Monochrome = false;
                }
                // Setting the box to the state it already has fires no further ItemEvent, so this
                // cannot recurse.
                monochromeOnBox.setSelected(Monochrome);
                colormapChanged();

                LogGenerator.save("Visualization", "Control Panel", "ColorMap: Monochrome: " + Monochrome);
            }
        });

        snapshotBox = new JCheckBox("Snapshot");
        snapshotBox.setToolTipText("Snapshot or animated layout");
        // Snapshot is the same field passed to the GraphPanel constructor. The box and the panel
        // start in agreement.
        snapshotBox.setSelected(Snapshot);
        snapshotBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    Snapshot = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    Snapshot = false;
                }
                panel.setSnapshot(Snapshot);

                LogGenerator.save("Visualization", "Control Panel", "Snapshot: " + Snapshot);
            }
        });

        // linkFilterThreshold must lie in 0..100 (110 - 10), or the constructor throws
        // IllegalArgumentException.
        JScrollBar linkFilterScrollBar = new JScrollBar(SwingConstants.HORIZONTAL,
                linkFilterThreshold, 10, 0, 110);
        linkFilterScrollBar
                .setToolTipText("Move the slider to filter out links with strengths below the threshold");
        linkFilterScrollBar.setUnitIncrement(1);
        linkFilterScrollBar.setBlockIncrement(10);
        linkFilterScrollBar.setPreferredSize(scrollBarDim);
        linkFilterScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                float value = e.getValue();
                linkFilterThresholdField.setValue(new Float(value));
                // Bar units are percent: 35 becomes 0.35, so the panel threshold spans 0.0..1.0.
                // The field shows the undivided 35.0.
                panel.setLinkFilterThreshold(value / 100);
                panel.repaint();
            }
        });

        // The start value is the alpha as a percent, truncated by the int cast (0.299 becomes 29).
        // The reachable range is 0..100 (120 - 20), so the panel's alpha must lie in 0.0..1.0.
        JScrollBar nodeAlphaScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                (int) (panel.getNodeAlpha() * 100), 20, 0, 120);
        nodeAlphaScrollBar.setUnitIncrement(1);
        nodeAlphaScrollBar.setBlockIncrement(10);
        nodeAlphaScrollBar.setPreferredSize(scrollBarDim);
        nodeAlphaScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    // Bar percent becomes a fraction: 60 becomes 0.6f. The field shows the integer
                    // 60.
                    panel.setNodeAlpha(v / 100f);
                    nodeAlphaField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
            }
        });

        // This uses the same percent scheme and 0..100 reachable range as the node alpha bar.
        JScrollBar nodeLabelAlphaScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                (int) (panel.getNodeLabelAlpha() * 100), 20, 0, 120);
        nodeLabelAlphaScrollBar.setUnitIncrement(1);
        nodeLabelAlphaScrollBar.setBlockIncrement(10);
        nodeLabelAlphaScrollBar.setPreferredSize(scrollBarDim);
        nodeLabelAlphaScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    panel.setNodeLabelAlpha(v / 100f);
                    nodeLabelAlphaField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
            }
        });

        // The reachable range is 0..100 (110 - 10). The panel's link alpha must be in 0.0..1.0 for
        // construction to succeed.
        JScrollBar linkAlphaScrollBar = new JScrollBar(SwingConstants.HORIZONTAL,
                (int) (panel.getLinkAlpha() * 100), 10, 0, 110);
        linkAlphaScrollBar.setUnitIncrement(1);
        linkAlphaScrollBar.setBlockIncrement(10);
        linkAlphaScrollBar.setPreferredSize(scrollBarDim);
        linkAlphaScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    panel.setLinkAlpha(v / 100f);
                    linkAlphaField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
            }
        });

        // This uses the same 0..100 percent range. Cluster label alpha must start within 0.0..1.0.
        JScrollBar clusterLabelAlphaScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                (int) (panel.getClusterLabelAlpha() * 100), 10, 0, 110);
        clusterLabelAlphaScrollBar.setUnitIncrement(1);
        clusterLabelAlphaScrollBar.setBlockIncrement(10);
        clusterLabelAlphaScrollBar.setPreferredSize(scrollBarDim);
        clusterLabelAlphaScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    panel.setClusterLabelAlpha(v / 100f);
                    clusterLabelAlphaField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
            }
        });

        // This uses the same 0..100 percent range, read from the year-by-year label alpha.
        JScrollBar ybyLabelAlphaScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                (int) (panel.getYearByYearLabelAlpha() * 100), 10, 0, 110);
        ybyLabelAlphaScrollBar.setUnitIncrement(1);
        ybyLabelAlphaScrollBar.setBlockIncrement(10);
        ybyLabelAlphaScrollBar.setPreferredSize(scrollBarDim);
        ybyLabelAlphaScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    panel.setYearByYearLabelAlpha(v / 100f);
                    y2yLabelAlphaField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
            }
        });

        // The minimum is 15, so the reachable range is 15..300 (310 - 10). The panel's row span
        // must start inside it.
        rowspanScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                (int) (panel.getRowspan()), 10, 15, 310);
        rowspanScrollBar.setUnitIncrement(1);
        rowspanScrollBar.setBlockIncrement(10);
        rowspanScrollBar.setPreferredSize(scrollBarDim);
        rowspanScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    panel.setRowspan(v);
                    rowspanField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                // A row span change moves the timeline rows, so the timeline layout is rerun
                // before repainting.
                panel.layoutTimelineView();
                panel.repaint();
                panel.revalidate();
            }
        });

        // The reachable range is -100..200 (210 - 10), so negative values reach the panel.
        subClusterLabelBaseScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                (int) (panel.getColumnSpan()), 10, -100, 210);
        subClusterLabelBaseScrollBar.setUnitIncrement(1);
        subClusterLabelBaseScrollBar.setBlockIncrement(10);
        subClusterLabelBaseScrollBar.setPreferredSize(scrollBarDim);
        subClusterLabelBaseScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    panel.setSubclusterLabelHeight(v);
                    subClusterLabelHeightField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
                panel.revalidate();
            }
        });

        // The range is 0..500 (510 - 10), stepped by 10 per unit and 100 per block.
        JScrollBar clusterLabelPaddingScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                (int) (panel.getClusterLabelPadding()), 10, 0, 510);
        clusterLabelPaddingScrollBar.setUnitIncrement(10);
        clusterLabelPaddingScrollBar.setBlockIncrement(100);
        clusterLabelPaddingScrollBar.setPreferredSize(scrollBarDim);
        clusterLabelPaddingScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    panel.setClusterLabelPadding(v);
                    clusterLabelPaddingField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
                panel.revalidate();
            }
        });

        // This bar always starts at 0, whatever the panel's guiding line alpha. Its reachable
        // range is 0..100, divided by 100 before use.
        JScrollBar guidingLineTransparencyScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL, (int) (0), 10, 0, 110);
        guidingLineTransparencyScrollBar.setUnitIncrement(1);
        guidingLineTransparencyScrollBar.setBlockIncrement(10);
        guidingLineTransparencyScrollBar.setPreferredSize(scrollBarDim);
        guidingLineTransparencyScrollBar
                .addAdjustmentListener(new AdjustmentListener() {
                    public void adjustmentValueChanged(AdjustmentEvent e) {
                        int v = e.getValue();
                        try {
                            panel.setGuidingLineAlpha(v / 100f);
                            guidingLineTransparencyField.setValue(new Integer(v));
                        } catch (NumberFormatException nfe) {
                        }
                        panel.repaint();
                    }
                });

        // 50 + 215 minus the visible 10 gives a reachable range of 50..255, matching the tooltip.
        // The value reaches the panel unscaled, and the bar starts at 80.
        lowerBoundNodeLabelAlphaScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL, 80, 10, 50, 50 + 215);
        lowerBoundNodeLabelAlphaScrollBar.setUnitIncrement(1);
        lowerBoundNodeLabelAlphaScrollBar.setBlockIncrement(10);
        lowerBoundNodeLabelAlphaScrollBar.setPreferredSize(scrollBarDim);
        lowerBoundNodeLabelAlphaScrollBar
                .addAdjustmentListener(new AdjustmentListener() {
                    public void adjustmentValueChanged(AdjustmentEvent e) {
                        int v = e.getValue();
                        try {
                            panel.setLowerBoundNodeLabelAlpha((int) v);
                            lowerBoundNodeLabelAlphaField.setValue(new Integer(v));
                        } catch (NumberFormatException nfe) {
                        }
                        panel.repaint();
                    }
                });

        // The reachable range is 0..100. Unlike the alpha bars, the value is passed to the panel
        // as is, not divided by 100.
        JScrollBar fisheyeViewScrollBar = new JScrollBar(SwingConstants.HORIZONTAL,
                (int) (panel.getFisheyeDistortion()), 10, 0, 110);
        fisheyeViewScrollBar.setUnitIncrement(1);
        fisheyeViewScrollBar.setBlockIncrement(10);
        fisheyeViewScrollBar.setPreferredSize(scrollBarDim);
        fisheyeViewScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                double v = e.getValue();
                try {
                    panel.setFisheyeDistortion(v);
                    fisheyeDistortionField.setValue(new Double(v));
                    panel.repaint();
                } catch (NumberFormatException nfe) {
                }
            }
        });

        // Layout based controls
        JPanel stressPane = new JPanel();
        improvementField = new JFormattedTextField();
        improvementField.setColumns(3);
        improvementField.setEditable(false);
        improvementField.setHorizontalAlignment(JTextField.RIGHT);
        improvementThresholdField = new JFormattedTextField();
        improvementThresholdField.setColumns(3);
        improvementThresholdField
                .setToolTipText("The ratio of layout improvements between iterations");

        improvementThresholdField.setEditable(false);
        improvementThresholdField.setHorizontalAlignment(JTextField.RIGHT);

        // One field shows the current stress and the other the target threshold, both read from
        // the panel at build time.
        improvementField.setValue(new Double(panel.getCurrentStressLevel()));
        improvementThresholdField.setValue(new Double(panel.getStressLevel()));
        stressPane.setLayout(new FlowLayout(FlowLayout.LEFT));
        stressPane.add(new JLabel("Improvement"));
        stressPane.add(improvementField);
        stressPane.add(improvementThresholdField);
        stressPane.add(improvementThresholdSlider);

        // Labels for the panels above,
        JLabel linkFilterJLabel = new JLabel("Link Filter  ", SwingConstants.RIGHT);
        linkFilterJLabel.setFont(font);

        JLabel nodeAlphaJLabel = new JLabel("Node Alpha  ", SwingConstants.RIGHT);
        nodeAlphaJLabel.setToolTipText("Control the transparency of node fill color");
        nodeAlphaJLabel.setFont(font);
        JLabel nodeLabelAlphaJLabel = new JLabel("Node Label Alpha  ",
                SwingConstants.RIGHT);
        nodeLabelAlphaJLabel.setToolTipText("Control the transparency of node labels");
        nodeLabelAlphaJLabel.setFont(font);
        JLabel linkAlphaJLabel = new JLabel("Link Alpha  ", SwingConstants.RIGHT);
        linkAlphaJLabel.setToolTipText("Control the transparency of links");
        linkAlphaJLabel.setFont(font);
        JLabel clusterLabelPaddingJLabel = new JLabel("Cluster Label Padding ",
                SwingConstants.RIGHT);
        clusterLabelPaddingJLabel
                .setToolTipText("Set the gap between cluster labels and timelines");
        clusterLabelPaddingJLabel.setFont(font);
        JLabel clusterLabelAlphaJLabel = new JLabel("Cluster Lable Alpha ",
                SwingConstants.RIGHT);
        clusterLabelAlphaJLabel
                .setToolTipText("Control the transparency of cluster labels");
        clusterLabelAlphaJLabel.setFont(font);
        JLabel yearByYearTransparencyJLabel = new JLabel(
                "Sub-Cluster Label Alpha  ", SwingConstants.RIGHT);
        yearByYearTransparencyJLabel
                .setToolTipText("Control the transparency of year by year labels of a cluster");
        yearByYearTransparencyJLabel.setFont(font);
        JLabel rowspanJLabel = new JLabel("Row Span ", SwingConstants.RIGHT);
        rowspanJLabel
                .setToolTipText("Control the rowspan between clusters in timeline view");
        rowspanJLabel.setFont(font);
        JLabel subClusterLabelBaseJLabel = new JLabel("SubCluster Label Height ",
                SwingConstants.RIGHT);
        subClusterLabelBaseJLabel
                .setToolTipText("Control the verticle position of a label in timeline view");
        subClusterLabelBaseJLabel.setFont(font);
        JLabel guidingLineTransparencyJLabel = new JLabel("Guiding Line Alpha ",
                SwingConstants.RIGHT);
        guidingLineTransparencyJLabel
                .setToolTipText("Control the transparency of guiding lines");
        guidingLineTransparencyJLabel.setFont(font);
        JLabel lowerBoundNodeLabelAlphaJLabel = new JLabel(
                "Lower Bound Label Alpha ",
                SwingConstants.RIGHT);
        lowerBoundNodeLabelAlphaJLabel
                .setToolTipText("Alpha of node label color [50, 255]");
        lowerBoundNodeLabelAlphaJLabel.setFont(font);

        JLabel fisheyeJLabel = new JLabel("Distortion",
                SwingConstants.RIGHT);
        fisheyeJLabel.setToolTipText("Control fisheye distortion (Timeline View only).");
        fisheyeJLabel.setFont(font);
        JLabel fisheyeFocalJLabel = new JLabel("Focal Point",
                SwingConstants.RIGHT);
        fisheyeFocalJLabel
                .setToolTipText("Set the focal point of fisheye (Timeline View only).");
        fisheyeFocalJLabel.setFont(font);

        JPanel checkBoxesPanel = new JPanel();
        checkBoxesPanel.add(snapshotBox);
        checkBoxesPanel.add(monochromeOnBox);
        checkBoxesPanel.add(spotlightOnBox);

        linkFilterThresholdField = new JFormattedTextField();
        linkFilterThresholdField.setEditable(false);
        linkFilterThresholdField.setColumns(2);
        linkFilterThresholdField.setHorizontalAlignment(JTextField.RIGHT);
        // The field starts as an Integer. The link filter listener later replaces it with a Float.
        linkFilterThresholdField.setValue(new Integer(linkFilterThreshold));

        rowspanField = new JFormattedTextField();
        rowspanField.setEditable(false);
        rowspanField.setColumns(2);
        rowspanField.setHorizontalAlignment(JTextField.RIGHT);
        rowspanField.setValue(new Integer(panel.getRowspan()));

        subClusterLabelHeightField = new JFormattedTextField();
        subClusterLabelHeightField.setEditable(false);
        subClusterLabelHeightField.setColumns(2);
        subClusterLabelHeightField.setHorizontalAlignment(JTextField.RIGHT);
        subClusterLabelHeightField.setValue(new Integer(panel.getColumnSpan()));

        nodeAlphaField = new JFormattedTextField();
        nodeAlphaField.setEditable(false);
        nodeAlphaField.setColumns(2);
        nodeAlphaField.setHorizontalAlignment(JTextField.RIGHT);
        // The field shows a Float percent (0.6 becomes 60.0) until the bar moves, after which the
        // listener stores an Integer.
        nodeAlphaField.setValue(new Float(panel.getNodeAlpha() * 100));

        nodeLabelAlphaField = new JFormattedTextField();
        nodeLabelAlphaField.setEditable(false);
        nodeLabelAlphaField.setColumns(2);
        nodeLabelAlphaField.setHorizontalAlignment(JTextField.RIGHT);
        nodeLabelAlphaField.setValue(new Float(panel.getNodeLabelAlpha() * 100));

        clusterLabelPaddingField = new JFormattedTextField();
        clusterLabelPaddingField.setEditable(false);
        clusterLabelPaddingField.setColumns(2);
        clusterLabelPaddingField.setHorizontalAlignment(JTextField.RIGHT);
        clusterLabelPaddingField.setValue(new Integer(panel.getClusterLabelPadding()));

        linkAlphaField = new JFormattedTextField();
        linkAlphaField.setEditable(false);
        linkAlphaField.setColumns(2);
        linkAlphaField.setHorizontalAlignment(JTextField.RIGHT);
        linkAlphaField.setValue(new Float(panel.getLinkAlpha() * 100));

        clusterLabelAlphaField = new JFormattedTextField();
        clusterLabelAlphaField.setEditable(false);
        clusterLabelAlphaField.setColumns(2);
        clusterLabelAlphaField.setHorizontalAlignment(JTextField.RIGHT);
        clusterLabelAlphaField.setValue(new Float(panel.getClusterLabelAlpha() * 100));

        y2yLabelAlphaField = new JFormattedTextField();
        y2yLabelAlphaField.setEditable(false);
        y2yLabelAlphaField.setColumns(2);
        y2yLabelAlphaField.setHorizontalAlignment(JTextField.RIGHT);
        y2yLabelAlphaField.setValue(new Float(panel.getYearByYearLabelAlpha() * 100));

        relaxerField = new JFormattedTextField();
        relaxerField.setEditable(false);
        relaxerField.setColumns(2);
        relaxerField.setHorizontalAlignment(JTextField.RIGHT);
        relaxerField.setValue(panel.getRelaxerLevel());

        fisheyeDistortionField = new JFormattedTextField();
        fisheyeDistortionField.setEditable(false);
        fisheyeDistortionField.setColumns(2);
        fisheyeDistortionField.setHorizontalAlignment(JTextField.RIGHT);
        fisheyeDistortionField.setValue(panel.getFisheyeDistortion());

        // Link filter
        JPanel linkFilterControlPanel = new JPanel();
        JPanel transparencyControlPanel = new JPanel();
        JPanel rr5 = new JPanel();

        viewSliderPane.add(clusterLabelPaddingJLabel);
        JPanel clusterLabelPaddingPanel = new JPanel();
        clusterLabelPaddingPanel.add(clusterLabelPaddingField);
        clusterLabelPaddingPanel.add(clusterLabelPaddingScrollBar);
        viewSliderPane.add(clusterLabelPaddingPanel);

        viewSliderPane.add(subClusterLabelBaseJLabel);
        JPanel subClusterLabelBasePanel = new JPanel();
        subClusterLabelBasePanel.add(subClusterLabelHeightField);
        subClusterLabelBasePanel.add(subClusterLabelBaseScrollBar);
        viewSliderPane.add(subClusterLabelBasePanel);

        viewSliderPane.add(rowspanJLabel);
        JPanel rowspanPanel = new JPanel();
        rowspanPanel.add(rowspanField);
        rowspanPanel.add(rowspanScrollBar);
        viewSliderPane.add(rowspanPanel);

        // lowerBoundNodeLabelAlphaScrollBar
        JPanel lowerBoundNodeLabelAlphaPanel = new JPanel();
        lowerBoundNodeLabelAlphaField = new JFormattedTextField();
        lowerBoundNodeLabelAlphaField.setEditable(false);
        lowerBoundNodeLabelAlphaField.setColumns(2);
        lowerBoundNodeLabelAlphaField.setHorizontalAlignment(JTextField.RIGHT);
        lowerBoundNodeLabelAlphaField.setValue(panel.getLowerBoundNodeLabelAlpha());
        lowerBoundNodeLabelAlphaPanel.add(lowerBoundNodeLabelAlphaField);
        lowerBoundNodeLabelAlphaPanel.add(lowerBoundNodeLabelAlphaScrollBar);

        viewSliderPane.add(linkFilterJLabel);
        linkFilterControlPanel.add(linkFilterThresholdField);
        linkFilterControlPanel.add(linkFilterScrollBar);
        viewSliderPane.add(linkFilterControlPanel);

        final JCheckBox snapNodePositionBox = new JCheckBox(
                "Snap Node Positions");
        snapNodePositionBox
                .setToolTipText("Nodes in the same year have the same position");
        snapNodePositionBox.setSelected(panel.getSnapNodePosition());
        snapNodePositionBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // The initial true is always overwritten, because the event is either SELECTED or
                // DESELECTED.
                boolean value = true;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    value = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    value = false;
                }
                panel.setSnapNodePosition(value);

                // The timeline layout is rerun, then node and link, cluster, and layout properties
                // are reinitialised in this order, before repaint.
                panel.layoutTimelineView();
                panel.initTimelineNodeAndLinkProperties();
                panel.initTimelineClusterProperties();
                panel.initTimelineLayoutProperties();
                panel.repaint();
                panel.revalidate();

                LogGenerator.save("Visualization", "Control Panel", "Snap Node Position: " + value);

            }
        });
        viewSliderPane.add(snapNodePositionBox);

        // Fisheye
        JPanel fisheyePanel = new JPanel();
        fisheyePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Fisheye View  "));
        fisheyePanel.setLayout(new GridLayout(2, 2));

        fisheyePanel.add(fisheyeJLabel);
        rr5.add(fisheyeDistortionField);
        rr5.add(fisheyeViewScrollBar);
        fisheyePanel.add(rr5);

        fisheyePanel.add(fisheyeFocalJLabel);
        fisheyeFocalField = new JFormattedTextField();
        fisheyeFocalField.setEditable(false);
        fisheyeFocalField.setColumns(3);
        fisheyeFocalField.setHorizontalAlignment(JTextField.RIGHT);
        fisheyeFocalField.setValue(panel.getFisheyeFocal());

        // The bar starts at 100, the top of its reachable 1..100 range. The field beside it shows
        // the panel's own focal value.
        JScrollBar fisheyeFocalScrollBar = new JScrollBar(SwingConstants.HORIZONTAL,
                (int) (100), 10, 1, 110);
        fisheyeFocalScrollBar.setUnitIncrement(1);
        fisheyeFocalScrollBar.setBlockIncrement(10);
        fisheyeFocalScrollBar.setPreferredSize(scrollBarDim);
        fisheyeFocalScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                double v = e.getValue();
                try {
                    panel.setFisheyeFocal(v);
                    fisheyeFocalField.setValue(new Double(v));
                    panel.repaint();
                } catch (NumberFormatException nfe) {
                }
            }
        });

        JPanel rr6 = new JPanel();
        rr6.add(fisheyeFocalField);
        rr6.add(fisheyeFocalScrollBar);
        fisheyePanel.add(rr6);

        // Transparency
        JPanel alphaPanel = new JPanel();
        alphaPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Transparency  "));
        alphaPanel.setLayout(new GridLayout(7, 2));

        alphaPanel.add(nodeAlphaJLabel);
        JPanel nodeAlphaPanel = new JPanel();
        nodeAlphaPanel.add(nodeAlphaField);
        nodeAlphaPanel.add(nodeAlphaScrollBar);
        alphaPanel.add(nodeAlphaPanel);

        alphaPanel.add(nodeLabelAlphaJLabel);
        JPanel nodeLabelAlphaPanel = new JPanel();
        nodeLabelAlphaPanel.add(nodeLabelAlphaField);
        nodeLabelAlphaPanel.add(nodeLabelAlphaScrollBar);
        alphaPanel.add(nodeLabelAlphaPanel);

        alphaPanel.add(lowerBoundNodeLabelAlphaJLabel);
        alphaPanel.add(lowerBoundNodeLabelAlphaPanel);

        alphaPanel.add(linkAlphaJLabel);
        transparencyControlPanel.add(linkAlphaField);
        transparencyControlPanel.add(linkAlphaScrollBar);
        alphaPanel.add(transparencyControlPanel);

        alphaPanel.add(clusterLabelAlphaJLabel);
        JPanel clusterLabelAlphaPanel = new JPanel();
        clusterLabelAlphaPanel.add(clusterLabelAlphaField);
        clusterLabelAlphaPanel.add(clusterLabelAlphaScrollBar);
        alphaPanel.add(clusterLabelAlphaPanel);

        alphaPanel.add(yearByYearTransparencyJLabel);
        JPanel ybyAlphaPanel = new JPanel();
        ybyAlphaPanel.add(y2yLabelAlphaField);
        ybyAlphaPanel.add(ybyLabelAlphaScrollBar);
        alphaPanel.add(ybyAlphaPanel);

        alphaPanel.add(guidingLineTransparencyJLabel);
        guidingLineTransparencyField = new JFormattedTextField();
        guidingLineTransparencyField.setEditable(false);
        guidingLineTransparencyField.setColumns(2);
        guidingLineTransparencyField.setHorizontalAlignment(JTextField.RIGHT);
        guidingLineTransparencyField.setValue(new Float(panel.getGuidingLineAlpha() * 100));

        JPanel guidingLineTransparencyControlPanel = new JPanel();
        guidingLineTransparencyControlPanel.add(guidingLineTransparencyField);
        guidingLineTransparencyControlPanel.add(guidingLineTransparencyScrollBar);
        alphaPanel.add(guidingLineTransparencyControlPanel);

        JPanel merge = new JPanel(new BorderLayout());
        merge.add(alphaPanel, BorderLayout.CENTER);
        merge.add(checkBoxesPanel, BorderLayout.SOUTH);

        // Views TAB
        JPanel views_TAB = new JPanel();
        views_TAB.setBorder(BorderFactory.createLoweredBevelBorder());

        Box box = Box.createVerticalBox();

        try {
            box.add(fisheyePanel);
            box.add(Box.createVerticalStrut(10));
            box.add(viewSliderPane);
            box.add(Box.createVerticalStrut(10));

            box.add(merge);
            views_TAB.add(box);

        } catch (Exception e) {

            System.err.println("Spring(4131): " + e.getMessage());

        }

        // end of views_TAB
        JPanel scalePane = new JPanel();
        scalePane.setLayout(new FlowLayout(FlowLayout.LEFT));
        scalePane.add(new JLabel("Movements"));
        layoutScaleField = new JFormattedTextField();
        layoutScaleField.setColumns(3);
        layoutScaleField
                .setToolTipText("The shift between adjacent layouts: += dist(n, n')");

        layoutScaleField.setEditable(false);
        layoutScaleField.setHorizontalAlignment(JTextField.RIGHT);
        // This field is filled with setText, not setValue, here and in the slider listener.
        layoutScaleField.setText(String.valueOf(panel.getLayoutScale()));
        scalePane.add(layoutScaleField);
        int currentScale = (int) panel.getLayoutScale();
        // The start value is the layout scale truncated by the int cast (37.8 becomes 37). It must
        // fall within 0..200 or the slider constructor throws IllegalArgumentException.
        this.sliderScaleFactor = new JSlider(SwingConstants.HORIZONTAL, 0, 200, currentScale);
        sliderScaleFactor.setPaintTicks(false);
        sliderScaleFactor.setPreferredSize(longSliderDim);
        this.sliderScaleFactor.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                panel.setLayoutScale(sliderScaleFactor.getValue());
                layoutScaleField.setText(String.valueOf(panel.getLayoutScale()));
                repaint();
            }
        });

        scalePane.add(sliderScaleFactor);

        JPanel iterationPane = new JPanel();
        iterationPane.setLayout(new FlowLayout(FlowLayout.LEFT));
        iterationPane.add(new JLabel("Iteration"));
        iterationField = new JFormattedTextField();
        iterationField.setColumns(5);
        iterationField.setEditable(false);
        iterationField.setHorizontalAlignment(JTextField.RIGHT);
        iterationField.setValue(panel.getCurrentIterationCount());
        iterationPane.add(iterationField);
        JButton loosenClusters = new JButton("Stretch");
        loosenClusters.setToolTipText("Separate different clusters further");
        loosenClusters.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.toggleLoosenClusters();
            }
        });
        iterationPane.add(loosenClusters);

        Box layout_tab_pane = Box.createVerticalBox();

        JPanel visualizationsPanel = new JPanel();
        // The listener matches these indices by position (0 Cluster, 1..4 the other views).
        // Reordering or inserting an entry changes which branch each item runs.
        String[] visualizationOptions = { "Cluster View",
                "t-SNE View", "Barnes-Hut View", "Timeline View", "Timezone View" };
        visualizationOptionsComboBox = new JComboBox<String>(visualizationOptions);

        visualizationOptionsComboBox.setToolTipText("Switch between different layout options");
        // The index is selected before the listener is attached, so no action event fires and the
        // panel stays in the view it started in.
        visualizationOptionsComboBox.setSelectedIndex(0);
        visualizationOptionsComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // The running layout is stopped before any mode switch. Every branch except the
                // saved-layout restore in index 0 starts it again.
                panel.stop();
                JComboBox src = (JComboBox) e.getSource();
                int i = src.getSelectedIndex();

                if (i == 0) // Cluster View
                {
                    LogGenerator.save("Visualization", "Control Panel", "Visualization: Cluster View");
                    panel.setCurrentView(0);
                    panel.IsClusterView = true;

                    // In default mode, Cluster View just restarts the layout. In any other mode it
                    // reopens the layout saved when default mode was left, resets the rendering
                    // settings, and returns to "default" so the next switch away saves again.
                    // getMode must not return null here.
                    if (panel.getMode().equals("default")) {
                        panel.start();
                    } else {
                        panel.openSavedLayout(false);
                        panel.setRenderByVector(0);
                        panel.setRenderCluster(false);
                        // show straight lines instead of curves
                        panel.setUseStraightLine(true);
                        // enable the display of cluster labels
                        panel.setShowClusterLabels(true);
                        // reset the min and max cluster label sizes
                        panel.setClusterLabelSizeMin(10);
                        panel.setClusterLabelSizeMax(50);

                        panel.setMode("default");
                    }

                } else if (i == 1) // tsne view
                {
                    LogGenerator.save("Visualization", "Control Panel", "Visualization: tSNE View");
                    panel.setCurrentView(1);
                    panel.IsClusterView = false;

                    // The layout is saved only when leaving default mode. The first switch away
                    // keeps the cluster layout for a later restore, and moves between non-default
                    // views do not overwrite it.
                    if (panel.getMode().equals("default")) {
                        // save the current layout
                        panel.saveLayout(true);
                    }
                    panel.setMode("tsneView");
                    panel.setCurrentView(1);
                    panel.IsClusterView = false;
                    panel.start();
                } else if (i == 2) // LinLog view
                {
                    // Index 2 switches mode without saving. A later return to index 0 therefore
                    // reopens whatever layout was saved last.
                    LogGenerator.save("Visualization", "Control Panel", "Visualization: LinLog View");
                    panel.setCurrentView(2);
                    panel.IsClusterView = false;

                    panel.setMode("linlogView");
                    panel.setCurrentView(2);
                    panel.start();
                } else if (i == 3) // Timeline view
                {
                    LogGenerator.save("Visualization", "Control Panel", "Visualization: Timeline View");
                    panel.setCurrentView(3);

                    if (panel.getMode().equals("default")) {
                        // save the current layout
                        panel.saveLayout(true);
                    }
                    // set a flag
                    panel.setMode("timeline");
                    panel.IsClusterView = false;
                    panel.start();
                } else if (i == 4) // Timezone View
                {
                    LogGenerator.save("Visualization", "Control Panel", "Visualization: Timezone View");
                    panel.setCurrentView(4);
                    panel.IsClusterView = false;

                    if (panel.getMode().equals("default")) {
                        // save the current layout

                        panel.saveLayout(true);
                    }
                    // set a flag
                    panel.setMode("timezone");

                    panel.setCurrentView(4);
                    panel.IsClusterView = false;
                    panel.start();
                }
            }
        });
        visualizationsPanel.add(visualizationOptionsComboBox);
        layout_tab_pane.add(visualizationsPanel);
        layout_tab_pane.add(Box.createVerticalStrut(10));
        layout_tab_pane.add(iterationPane);
        layout_tab_pane.add(Box.createVerticalStrut(10));
        layout_tab_pane.add(stressPane);
        layout_tab_pane.add(Box.createVerticalStrut(10));
        layout_tab_pane.add(scalePane);
        final JCheckBox clusterLabelPlacementCheckBox = new JCheckBox(
                "Avoid Overlapping Cluster Labels");
        clusterLabelPlacementCheckBox
                .setToolTipText("Enable/disable cluster label overlap-free placement");

        clusterLabelPlacementCheckBox.setSelected(panel.isClusterLabelPlacement());
        clusterLabelPlacementCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean status = true;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    status = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    status = false;
                    // Cluster label positions are reset before placement is switched off, so
                    // labels return to their original spots.
                    panel.resetLabelPlacement(0);
                }

                panel.setClusterLabelPlacement(status);
                panel.repaint();

                LogGenerator.save("Visualization", "Adjust Cluster Label Positions", String.valueOf(status));
            }
        });

        JButton resetClusterLabelPlacementButton = new JButton("Reset");
        resetClusterLabelPlacementButton
                .setToolTipText("Reset cluster labels to their original positions");
        resetClusterLabelPlacementButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.resetLabelPlacement(0);
                panel.repaint();
            }
        });

        JPanel placementPanel = new JPanel();
        placementPanel.add(clusterLabelPlacementCheckBox);

        // Node label placement is forced off before the box reads its state, so the box always
        // starts unchecked.
        panel.setNodeLabelPlacement(false);
        nodeLabelPlacementCheckBox = new JCheckBox(
                "Avoid Overlapping Node Labels");
        nodeLabelPlacementCheckBox
                .setToolTipText("Enable/disable node label placement");
        nodeLabelPlacementCheckBox.setSelected(panel.isNodeLabelPlacement());
        nodeLabelPlacementCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean status = false;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    status = true;

                    panel.setNodeLabelPlacement(status);
                    // Enabling node label placement stops the running layout.
                    panel.stop();
                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    status = false;
                    // reset node label positions
                    panel.setNodeLabelPlacement(status);
                    // Turning placement off also resets node labels (argument 1) to their original
                    // positions.
                    panel.resetLabelPlacement(1);
                    panel.repaint();
                }
                LogGenerator.save("Visualization", "Adjust Node Label Positions", String.valueOf(status));
            }
        });

        JButton resetNodeLabelPlacementButton = new JButton("Reset");
        resetNodeLabelPlacementButton
                .setToolTipText("Reset node labels to their original positions");
        resetNodeLabelPlacementButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.resetLabelPlacement(1);
                panel.repaint();
            }
        });

        JPanel nodePlacementPanel = new JPanel();
        nodePlacementPanel.add(nodeLabelPlacementCheckBox);

        layout_TAB.add(layout_tab_pane);
        Box centerPane = Box.createVerticalBox();
        centerPane.add(termPanel);
        centerPane.add(Box.createVerticalStrut(10));
        centerPane.add(docPanel);
        centerPane.add(Box.createVerticalStrut(10));

        // Add the information on showing the link labels and link weights
        final JCheckBox showLinkLabelCheckBox = new JCheckBox(
                "Show Link Labels");
        showLinkLabelCheckBox
                .setToolTipText("Enable/disable the display of link labels");
        showLinkLabelCheckBox.setSelected(panel.isClusterLabelPlacement());
        showLinkLabelCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean status = true;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    status = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    status = false;
                }

                panel.setShowLinkLabel(status);
                panel.repaint();

                LogGenerator.save("Visualization", "Link Labeling: Show/Hide Link Labels", String.valueOf(status));
            }
        });

        final JCheckBox showLinkStrengthCheckBox = new JCheckBox(
                "Show Link Strengths");
        showLinkStrengthCheckBox
                .setToolTipText("Enable/disable the display of link strengths");
        showLinkStrengthCheckBox.setSelected(panel.isClusterLabelPlacement());
        showLinkStrengthCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean status = true;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    status = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    status = false;
                }

                panel.setShowLinkWeight(status);
                panel.repaint();

                LogGenerator.save("Visualization", "Link Labeling: Show/Hide Link Strengths", String.valueOf(status));
            }
        });

        JPanel showLinkInfoPanel = new JPanel();
        showLinkInfoPanel.add(showLinkLabelCheckBox);
        showLinkInfoPanel.add(showLinkStrengthCheckBox);
        linkPanel.add(showLinkInfoPanel, BorderLayout.NORTH);

        JPanel linkAndclusterPanel = new JPanel();
        linkAndclusterPanel.setLayout(new BorderLayout());
        linkAndclusterPanel.add(linkPanel, BorderLayout.CENTER);
        linkAndclusterPanel.add(clusterPanel, BorderLayout.SOUTH);

        centerPane.add(linkAndclusterPanel);

        centerPane.add(Box.createVerticalStrut(10));
        centerPane.add(placementPanel);
        centerPane.add(nodePlacementPanel);

        labels_TAB.setLayout(new BorderLayout());
        labels_TAB.add(centerPane, BorderLayout.NORTH);
        Rectangle full_screen = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getMaximumWindowBounds();
        w = full_screen.width;
        int h = full_screen.height;
        // DISPOSE_ON_CLOSE closes only this frame. windowClosing first drops the panel's relaxer
        // and the broker map and logs the exit.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                panel.relaxer = null;
                brokers = null;
                LogGenerator.save("Visualization", "Exit", "0");
                dispose();
            }

        });
        splitPane = new JSplitPane();
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setOneTouchExpandable(true);
        // The divider sits at 80% of the usable height, for example 800 on a 1000-pixel screen.
        splitPane.setDividerLocation((int) (h * 0.80));
        search_TAB = new Browser(selectedRepository);
        topPane = new JSplitPane();
        topPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        // The graph area takes 82% of the width, for example 1574 of 1920 pixels.
        topPane.setDividerLocation((int) (w * 0.82));
        topPane.setOneTouchExpandable(true);

        topLeftPaneRight = new JPanel();
        topLeftPaneRight.setLayout(new BorderLayout());

        topLeftPaneRight.add(panel.makeLayout(bar), BorderLayout.CENTER);

        // This must run before the scroll pane wraps nodeSummaryTable, or the pane would wrap
        // null.
        nodeSummaryTableInit();

        nodeSummaryPane = new JScrollPane(nodeSummaryTable);

        nodeSummaryTable.setFillsViewportHeight(true);

        topLeftSplitPane = new JSplitPane();
        topLeftSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        // The summary table side gets 17% of the width, for example 326 of 1920 pixels.
        topLeftSplitPane.setDividerLocation((int) (w * 0.17));
        topLeftSplitPane.setOneTouchExpandable(true);

        // The citers table exists only when brokers is non-null at this point. The same check
        // guards fillCitersSummaryTable at the end of setGUI.
        if (brokers != null) {
            citersSummaryTableInit();
            JScrollPane citersSummaryPane = new JScrollPane(citersSummaryTable);
            citersSummaryTable.setFillsViewportHeight(true);

            JSplitPane summaryTablesPane = new JSplitPane();
            summaryTablesPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            // The node and citers tables split at 9% of the width, for example 172 of 1920 pixels.
            summaryTablesPane.setDividerLocation((int) (w * 0.09));
            summaryTablesPane.setOneTouchExpandable(true);
            summaryTablesPane.add(nodeSummaryPane, JSplitPane.LEFT);
            summaryTablesPane.add(citersSummaryPane, JSplitPane.RIGHT);

            topLeftSplitPane.add(summaryTablesPane, JSplitPane.LEFT);
        } else
            topLeftSplitPane.add(nodeSummaryPane, JSplitPane.LEFT);

        topLeftSplitPane.add(topLeftPaneRight, JSplitPane.RIGHT);

        burstness_TAB = new BurstGUI();
        JButton refreshButton = burstness_TAB.getRefreshButton();
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.setShowCitationGrowthRate(true);
            }
        });

        JButton viewButton = burstness_TAB.getViewButton();
        viewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.setShowCitationGrowthRate(true);

                // This relies on currentProject being loaded near the start of setGUI.
                String project_home = Spring.currentProject.getProjectHomePath();
                ArrayList<Interval> intervals = panel.getIntervals();
                Spring.launchCitationBurstHistoryView(intervals, project_home);

            }
        });

        clusters_TAB = new JPanel();
        clusters_TAB.setLayout(new BorderLayout());

        clusterLSAArea = new JEditorPane();
        clusterLSAArea.setContentType("text/html");
        clusterLSAArea.setEditable(false);
        clusters_TAB.add(new JScrollPane(clusterLSAArea), BorderLayout.CENTER);

        mainControlPanel = new JTabbedPane();
        mainControlPanel.add("Labels", labels_TAB);
        mainControlPanel.add("Layout", layout_TAB);
        mainControlPanel.add("Views", views_TAB);
        mainControlPanel.add("Burstness", burstness_TAB);
        mainControlPanel.add("Search", search_TAB);
        mainControlPanel.add("Clusters", clusters_TAB);

        boolean IBM = false;
        if (IBM) {
            HypertextPanel ibmPanel = new HypertextPanel(
                    "http://docs.example/help/help.html");
            mainControlPanel.add("Quick Guide", new JScrollPane(ibmPanel));
        }

        topPane.add(topLeftSplitPane, JSplitPane.LEFT);
        topPane.add(mainControlPanel, JSplitPane.RIGHT);
        splitPane.add(topPane, JSplitPane.LEFT);

        JTabbedPane bottomPane = panel.getTabbedPane();
        splitPane.add(bottomPane, JSplitPane.RIGHT);
        // toolbar must be assigned before this line. Container.add throws NullPointerException for
        // a null component.
        c.add(toolbar, BorderLayout.NORTH);
        c.add(splitPane, BorderLayout.CENTER);
        // Screens whose usable height is 768 or less get a fixed 1024x768 window. Larger screens
        // take the full maximum window bounds.
        if (h <= 768)
            setSize(1024, 768);
        else
            setSize(w, h);
        setLocationRelativeTo(null);
        // The frame is shown before the graph data below is loaded into the panel.
        this.setVisible(true);
        // This is a fallback in case colormaps was cleared after it was built at the start of
        // setGUI.
        if (colormaps == null)
            colormaps = ColorPair.makeColorPairArray(tz);
        panel.setColormaps(colormaps);
        panel.loadBookmarks();
        panel.loadAnnotationsFromDisk();
        // Nodes and edges are added before raw counts are put on the edges. Both happen before the
        // summary tables are reset and filled.
        panel.addEdgesAndNodes();
        panel.addRawCountsToEdges();
        GraphPanel.PubMedRunning = false;

        panel.resetNodeSummaryTable();

        panel.repaint();

        // The table is built from panel.nodesVec after nodes are added, and its window is not
        // shown.
        GraphTable gt = new GraphTable(panel.nodesVec,
                Spring.currentProject.getProjectHomePath());
        gt.showWindow(false);
        fillNodeSummaryTable();
        if (brokers != null)
            fillCitersSummaryTable();

    }
}
