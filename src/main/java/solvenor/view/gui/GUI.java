/*
 * Builds the application's main configuration panel. The left column holds the input data tabs,
 * the run buttons, a memory readout and the status and report areas. The right column holds time
 * slicing, text processing, node types, links, node selection, pruning and visualization controls.
 * Swing listeners copy each control's state into fields that other code reads through getters, and
 * several getters re-parse their text fields on each call. Preset methods write those fields, and
 * resetGUI then pushes the pruning flags and thresholds back into widgets. Choosing noun phrases
 * runs a part-of-speech tagging step through nounphraseRB_action and POS_Process, which share the
 * POS_Instructions field.
 */
package solvenor.view.gui;

import solvenor.io.data.citeseer.CiteSeerPanel;
import solvenor.io.data.pubmed.PubMedSearch;
import solvenor.io.filters.POSFilenameFilter;
import solvenor.io.util.FileSplit;
import solvenor.log.analyzer.LogGenerator;
import solvenor.main.VersionControl;
import solvenor.network.NetworkType;
import solvenor.network.algorithm.sva.Entropy;
import solvenor.util.listener.MyItemListener;
import solvenor.util.listener.TabbedPaneChangeListener;
import solvenor.util.project.Project;
import solvenor.util.project.Projects;
import solvenor.util.project.Signature;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The graphical user interface panel of SolveNor, which consists of a TabbedPane for input data and the configuration panels.
 */
public class GUI extends JPanel {

	/**
	 * Top-level data source tabs. Index 0 is always added; the other two are added only when
	 * VersionControl.PublicRelease is false. getSelectedTabIndex reports this pane's selection.
	 */
	JTabbedPane tabsMain;
	JPanel GUI_LEFT, GUI_LEFT_TopHalf, GUI_LEFT_SpaceStatus, GUI_LEFT_ProcessReport, timeSlicePanel, thresholdPanel, networkConfigurationPanel, pruningPanel, visualizationPanel;
	JComboBox formatBox;
	JSlider minYearSlider, maxYearSlider, slicingSlider;
	/**
	 * Three vertical sliders per threshold kind, one per column. fcSlider[i], fccSlider[i] and
	 * fccvSlider[i] mirror fc[i], fcc[i] and fccv[i], with a range of 0 to 100.
	 */
	JSlider[] fcSlider, fccSlider, fccvSlider;
	/**
	 * The node-type radio buttons are not put in a ButtonGroup here, so several can be selected at
	 * once. updateRBs sets each of them from a NetworkType, and the tab listener switches between
	 * dcaRB and coaRB.
	 */
	public JRadioButton cosineRB, diceRB, jaccardRB, sliceRB, rangeRB, acaRB, dcaRB, jcaRB, paperRB, coaRB, termRB, burstRB, nounphraseRB, descRB, soRB, wcRB, orgRB,
			countryRB, clusterViewRB, timezoneViewRB, grantRB;
	public JCheckBox pfCHKBX, mstCHKBX, sliceCHKBX, mergeCHKBX, showSlicesCHKBX, showMergedSlicesCHKBX, tcCHKBX, wordsTICHKBX, wordsDECHKBX, wordsIDCHKBX, wordsABCHKBX,
			ShowCntCHKBX, ShowSimCHKBX;
	public JTextField totalMemField, usedMemField, dirField, minYearField, maxYearField, burstWeightField, sliceField;
	/**
	 * Read-only text mirrors of the thresholds. They are created only when useSpinner is false;
	 * with the default of true they stay null, and every branch that touches them is skipped.
	 */
	public JTextField[] fcField, fccField, fccvField;
	public JTextField freqField;
	/**
	 * Editable counterparts of the sliders, created only when useSpinner is true. Each spinner is
	 * bound to the model at the same index in the arrays below.
	 */
	JSpinner[] fcSpinners, fccSpinners, fccvSpinners;
	SpinnerModel[] fcSpinnersModel, fccSpinnersModel, fccvSpinnersModel;
	public JButton searchButton, browseButton, goButton, stopButton, resetButton, infovisDemo, nextButton, burstButton, superstringDemo, entropyButton,
			getTCDistributionButton;
	public JTextArea statusArea;
	public JTextArea reportArea;
	public JTextArea pruningArea;
	public JTextArea tcDistributionArea;
	/**
	 * TimeSlicer shown in the time slicing panel. resetAllValues and resetValues create one when
	 * none exists yet, and the constructor replaces it with the instance it lays out.
	 */
	public TimeSlicer ts;
	/**
	 * getLinkSim and getTopKconnectionsToRetain read from whatever ModelPanel this field holds at
	 * call time. resetValues and resetAllValues each assign a fresh one.
	 */
	public ModelPanel linkPanel;
	public Color backgroundColor;
	public JTabbedPane node_selection_TabbedPane;
	public JTextField gScale_field, topN_field, topNpct_field, usage180_field, usage2013_field, topNpctCap_field;
	public JTextField tcLow_field, tcHigh_field;
	String version;
	/**
	 * The reset methods copy the year range and slice length back from ts. fc, fcc and fccv hold
	 * one threshold per column of the thresholding panel. Every loop and preset indexes them from
	 * 0 to 2, so any array put here must hold at least three entries.
	 */
	public int minYear, maxYear, sliceLength, scale, fc[], fcc[], fccv[];
	/**
	 * Cached node selection values. The matching getters re-parse the text fields, so after the
	 * user types, the field text is what gets returned.
	 */
	int gScale, topN, topNpctCap, tcLow, tcHigh, usage180, usage2013;
	float topNpct;
	public int linkRetainingFactor;
	/**
	 * Set to false by the constructor; within this class it is only read by isResetRequested.
	 */
	boolean resetRequested;
	/**
	 * Settings written by listeners and presets and read by other code through getters. Wherever
	 * tallyBySlice is assigned, tallyByRange is set to its negation.
	 */
	public boolean pruneWithPF, pruneWithMST, pruneSlice, pruneMerged, layoutTimeZone, labelKeyTermsOnly, showSlices, showMergedSlices, tallyBySlice, tallyByRange, burstDetection, useNounPhrases, wordsTI, wordsDE, wordsID, wordsAB, ShowSim, ShowCnt, selectTCInterval;
	private final CiteSeerPanel citeseerTab;
	private float percentageNodeToLabel;
	private final Box GUI_LEFT_BOX, GUI_RIGHT_BOX;
	private final CiteSeerPanel LocalDBTab;

	/**
	 * @return the citeseerTab
	 */
	public CiteSeerPanel getCiteseerTab() {
		return citeseerTab;
	}

	public CiteSeerPanel getLocalDBTab() {
		return LocalDBTab;
	}

	/**
	 * @return the minYear
	 */
	public int getMinYear() {
		return minYear;
	}

	/**
	 * @return the maxYear
	 */
	public int getMaxYear() {
		return maxYear;
	}

	/**
	 * Names of the online repositories. selectedRepository starts at the first entry and is
	 * public, so other code can change it.
	 */
	public static String[] onlineRepositories = { "PubMed", "ACM Digital Library", "NSF Awards", "NCPTSD - PILOT" };
	public String selectedRepository = onlineRepositories[0];
	PubMedSearch pubmed;
	public Projects projects;
	/**
	 * True for the static cluster view and false for the animated one. The two cluster view
	 * listeners keep it in step with whichever button is selected.
	 */
	public boolean Snapshot = true;
	/**
	 * Chooses spinners over read-only text fields for threshold entry. The constructor reads it
	 * while building the thresholding panel, so only the widget arrays of the chosen kind exist
	 * afterwards.
	 */
	boolean useSpinner = true;
	/**
	 * Pending tagging action: null, "SPLIT_FILES" or "REFRESH". nounphraseRB_action sets it and
	 * POS_Process acts on it. Nothing in this class clears it after use.
	 */
	public String POS_Instructions;

	/**
	 * Stores the upper citation bound in tcHigh and also writes it to tcHigh_field, so the next
	 * getTC_High() parse returns the same number.
	 */
	public void getTC_High(int tc_upper_bound) {
		tcHigh = tc_upper_bound;
		tcHigh_field.setText(String.valueOf(tc_upper_bound));
	}

	/**
	 * Preset values for the mass extinction demo.
	 */
	public void setInfoVisValues() {
		// Only fields change in the body. resetGUI then pushes the pruning flags and the nine
		// thresholds to the widgets. The year range, slice length and term-source flags set here
		// are not shown again, because resetGUI touches neither ts nor the term-source check
		// boxes.
		minYear = 1985;
		maxYear = 2003;
		sliceLength = 1;
		pruneWithPF = false;
		pruneWithMST = false;
		pruneSlice = false;
		pruneMerged = false;
		tallyBySlice = true;
		tallyByRange = !tallyBySlice;
		layoutTimeZone = false;
		showSlices = false;
		showMergedSlices = true;
		wordsTI = true;
		wordsDE = true;
		wordsID = true;
		wordsAB = false;
		ShowSim = false;
		ShowCnt = true;
		fc[0] = 3;
		fc[1] = 5;
		fc[2] = 4;

		fcc[0] = 2;
		fcc[1] = 4;
		fcc[2] = 3;

		fccv[0] = 15;
		fccv[1] = 15;
		fccv[2] = 15;

		resetGUI();
	}

	/**
	 * Use preset values for superstring demo.
	 */
	public void setSuperstringValues() {
		// Same flow as setInfoVisValues, but with three-year slices and wider thresholds. The
		// term-source flags are left as they were.
		minYear = 1985;
		maxYear = 2004;
		sliceLength = 3;
		pruneWithPF = false;
		pruneWithMST = false;
		pruneSlice = false;
		pruneMerged = false;
		tallyBySlice = true;
		tallyByRange = !tallyBySlice;
		layoutTimeZone = false;
		showSlices = false;
		showMergedSlices = true;
		fc[0] = 3;
		fc[1] = 10;
		fc[2] = 50;

		fcc[0] = 1;
		fcc[1] = 7;
		fcc[2] = 15;

		fccv[0] = 5;
		fccv[1] = 15;
		fccv[2] = 15;

		resetGUI();
	}

	/**
	 * Restores settings saved in a Signature. The saved range and slice length go into ts first,
	 * and minYear, maxYear and sliceLength are then read back from ts rather than from sig, so
	 * they hold what the slicer reports.
	 */
	public void resetValues(Signature sig) { // preset previously computed
		// values

		if (ts == null) {
			ts = new TimeSlicer();
		}
		ts.setSelectedMin(sig.getBegin());
		ts.setSelectedMax(sig.getEnd());
		ts.setSliceYear(sig.getSlicelength());

		// A fresh ModelPanel carries the saved top-K factor. tallyBySlice is then taken from that
		// panel's own getTallyBySlice, not from the signature.
		linkPanel = new ModelPanel();
		linkPanel.topKlinksToRetainScaleFactor = sig.getRetainTopKconnections();
		linkRetainingFactor = linkPanel.topKlinksToRetainScaleFactor;

		minYear = ts.getSelectedMinYear();
		maxYear = ts.getSelectedMaxYear();
		sliceLength = ts.getSliceYear();
		pruneWithPF = sig.isPruneWithPF();
		pruneWithMST = sig.isPruneWithMST();
		pruneSlice = sig.isPruneSlice();
		pruneMerged = sig.isPruneMerged();
		tallyBySlice = linkPanel.getTallyBySlice();
		tallyByRange = !tallyBySlice;
		layoutTimeZone = false;
		showSlices = false;
		showMergedSlices = true;
		scale = 1;
		wordsTI = sig.isWordsTI();
		wordsDE = sig.isWordsDE();
		wordsID = sig.isWordsID();
		wordsAB = sig.isWordsAB();
		burstDetection = sig.isBurstDetection();

		ShowSim = false;
		ShowCnt = true;

		// The threshold fields now refer to the arrays that sig returns. resetGUI indexes them
		// from 0 to 2, and the slider and spinner listeners write into them from then on.
		fc = sig.getFc();
		fcc = sig.getFcc();
		fccv = sig.getFccv();

		resetGUI();
	}

	/**
	 * Defaults are years 2000 to 2005 in one-year slices, no pruning, all four term sources, and
	 * thresholds c=2,3,3, cc=3,3,3 and ccv=15,20,20. The method touches only fields, ts and
	 * linkPanel, then repaints. Because no widget is set, the constructor can call it before any
	 * widget exists.
	 */
	public void resetAllValues() { // default settings

		if (ts == null) {
			ts = new TimeSlicer();
		}
		ts.setSelectedMin(2000);
		ts.setSelectedMax(2005);
		ts.setSliceYear(1); // Default slice size
		linkPanel = new ModelPanel();
		linkRetainingFactor = linkPanel.topKlinksToRetainScaleFactor;

		minYear = ts.getSelectedMinYear();
		maxYear = ts.getSelectedMaxYear();
		sliceLength = ts.getSliceYear();

		pruneWithPF = false;
		pruneWithMST = false;
		pruneSlice = false;
		pruneMerged = false;
		tallyBySlice = linkPanel.getTallyBySlice();
		tallyByRange = !tallyBySlice;
		layoutTimeZone = false;
		showSlices = false;
		showMergedSlices = true;
		scale = 1;

		burstDetection = false;
		wordsTI = true;
		wordsDE = true;
		wordsID = true;
		wordsAB = true;

		ShowSim = false;
		ShowCnt = true;

		fc[0] = 2;
		fc[1] = 3;
		fc[2] = 3;

		fcc[0] = 3;
		fcc[1] = 3;
		fcc[2] = 3;

		fccv[0] = 15;
		fccv[1] = 20;
		fccv[2] = 20;

		repaint();
	}

	/**
	 * Pushes the four pruning flags and the nine thresholds into their widgets, forces scale to 1
	 * and empties the status and report areas. Every widget built by the constructor must exist
	 * before this runs.
	 */
	public void resetGUI() {

		pfCHKBX.setSelected(pruneWithPF);
		mstCHKBX.setSelected(pruneWithMST);
		sliceCHKBX.setSelected(pruneSlice);
		mergeCHKBX.setSelected(pruneMerged);

		if (useSpinner) {
			// The values are copied first because each spinner update fires listeners that
			// overwrite the live arrays. Example: fc={3,5,4} while the sliders sit at {2,3,3}.
			// Setting spinner 0 to 3 sets slider 0 to 3, and the slider listener then rereads all
			// three sliders, giving fc={3,3,3}. Reading c[1]=5 from the copy still sends 5 to
			// spinner 1, and likewise for column 2.
			final int[] c = fc.clone(), cc = fcc.clone(), ccv = fccv.clone();
			for (int i = 0; i < 3; i++) {
				fcSpinnersModel[i].setValue(new Integer(c[i]));
				fccSpinnersModel[i].setValue(new Integer(cc[i]));
				fccvSpinnersModel[i].setValue(new Integer(ccv[i]));
			}
		} else {
			fcField[0].setText(String.valueOf(fc[0]));
			fcField[1].setText(String.valueOf(fc[1]));
			fcField[2].setText(String.valueOf(fc[2]));

			fccField[0].setText(String.valueOf(fcc[0]));
			fccField[1].setText(String.valueOf(fcc[1]));
			fccField[2].setText(String.valueOf(fcc[2]));

			fccvField[0].setText(String.valueOf(fccv[0]));
			fccvField[1].setText(String.valueOf(fccv[1]));
			fccvField[2].setText(String.valueOf(fccv[2]));
		}

		// Each slider already equals its value by way of the spinner listeners. setValue with an
		// unchanged value fires no change event, so these calls trigger no further updates.
		fcSlider[0].setValue(fc[0]);
		fcSlider[1].setValue(fc[1]);
		fcSlider[2].setValue(fc[2]);

		fccSlider[0].setValue(fcc[0]);
		fccSlider[1].setValue(fcc[1]);
		fccSlider[2].setValue(fcc[2]);

		fccvSlider[0].setValue(fccv[0]);
		fccvSlider[1].setValue(fccv[1]);
		fccvSlider[2].setValue(fccv[2]);

		scale = 1;

		// Status and report text from the previous run is dropped, and line wrapping is switched
		// on for both areas.
		statusArea.setText("");
		statusArea.setLineWrap(true);

		reportArea.setText("");
		reportArea.setLineWrap(true);

		repaint();

	}

	/**
	 * Main constructor which builds a GUI panel consisting of many sub-panels that make up the command and configuration MacroPanel.
	 */
	public GUI() {
		// The threshold arrays are allocated before resetAllValues, which writes three entries
		// into each. That first call also creates ts and linkPanel, so the year setup below has a
		// slicer to update.
		setPreferredSize(new Dimension(600, 700));
		POS_Instructions = null;
		ToolTipManager.sharedInstance().setInitialDelay(800);
		fc = new int[3];
		fcc = new int[3];
		fccv = new int[3];
		resetRequested = false;
		resetAllValues();

		// Separate GUI panel into left and right parts

		GUI_LEFT = new JPanel();
		GUI_LEFT.setPreferredSize(new Dimension(460, 700));

		// Divide left hand side vertically

		GUI_LEFT_TopHalf = new JPanel();
		GUI_LEFT_SpaceStatus = new JPanel(); // with a border labeled
		// "Space Status"
		GUI_LEFT_ProcessReport = new JPanel(); // with a border labeled
		// "Process Reports"

		// Create borders

		GUI_LEFT_TopHalf.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Input Data"));
		GUI_LEFT_SpaceStatus.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Space Status"));
		GUI_LEFT_ProcessReport.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Process Reports"));

		JPanel pubmedTab = new JPanel();
		JPanel wosTab = new JPanel();
		citeseerTab = new CiteSeerPanel("CiteSeer (1970-2007)");
		LocalDBTab = new CiteSeerPanel("Local DB");

		JPanel buttonPane = new JPanel();

		dirField = new JTextField(26);
		dirField.setEditable(false);

		// Created before PubMedSearch because that constructor receives this area. It is then
		// placed with an always-visible vertical scroll bar.
		reportArea = new JTextArea(10, 38);

		reportArea.setEditable(false);

		GUI_LEFT_ProcessReport.setLayout(new BorderLayout());
		GUI_LEFT_ProcessReport.add(new JScrollPane(reportArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED),
				BorderLayout.CENTER);

		// Create the PubMed Panel
		pubmedTab.setLayout(new FlowLayout());
		this.pubmed = new PubMedSearch(reportArea);
		// The initial begin and end years come from the search panel's fields. Integer.parseInt
		// throws NumberFormatException if either text is not a whole number.
		ts.setSelectedMin(Integer.parseInt(getPubMedBeginYear()));
		ts.setSelectedMax(Integer.parseInt(getPubMedEndYear()));
		// Pressing Enter in the begin year field copies the year into ts and logs it. Non-numeric
		// text throws inside the listener, and ts keeps its previous minimum. The end year
		// listener below behaves the same way.
		pubmed.PubMedBeginField.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				int begin = Integer.parseInt(getPubMedBeginYear());
				ts.setSelectedMin(begin);
				String start = String.valueOf(begin);
				LogGenerator.save("GUI", "Pubmed", "From: " + start);

			}

		});
		pubmed.PubMedEndField.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				int end = Integer.parseInt(getPubMedEndYear());
				ts.setSelectedMax(end);
				String terminal = String.valueOf(end);
				LogGenerator.save("GUI", "Pubmed", "To: " + terminal);

			}

		});
		pubmedTab.add(pubmed);

		// Actions and processes for buttons
		browseButton = new JButton("Browse");
		browseButton.setToolTipText("Select the directory where your data is located");
		goButton = new JButton("GO!");
		// Keeps the button's default background in a public field before any other code recolours
		// the button.
		backgroundColor = goButton.getBackground();
		// The GO button starts disabled; nothing in this class enables it, and getGoButton exposes
		// it to other code.
		goButton.setEnabled(false);
		goButton.setToolTipText("Start analysis. It may take several minutes to complete.");
		stopButton = new JButton("Stop");
		stopButton.setToolTipText("Terminate running processes.");
		stopButton.setEnabled(false);
		resetButton = new JButton("Reset");
		resetButton.setToolTipText("Reset the configuration parameters.");
		resetButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent resete) {
			}

		});

		wosTab.setLayout(new BorderLayout());

		projects = new Projects();
		// Project selection changes in the project combo box are passed to MyItemListener, which
		// is given this panel.
		projects.projectBox.addItemListener(new MyItemListener(this));
		// The colours group the node types: green for term, keyword, source and category, dark red
		// for the cited types, blue for author, institution and country, and dark gray for paper
		// and grant.
		final Color fgColor = new Color(50, 134, 54);
		final Color fgColor2 = new Color(109, 5, 5);

		// Network Type Choices

		dcaRB = new JRadioButton("Cited Reference", true);
		dcaRB.setForeground(fgColor2);
		Font defaultFont = dcaRB.getFont();
		Font nodeFont = new Font(defaultFont.getFontName(), Font.BOLD, (int) (0.8 * defaultFont.getSize()));
		nodeFont = defaultFont;
		dcaRB.setFont(nodeFont);
		dcaRB.setToolTipText("Document Co-citation Network (CR)");

		acaRB = new JRadioButton("Cited Author", false);
		acaRB.setForeground(fgColor2);
		acaRB.setFont(nodeFont);
		acaRB.setToolTipText("Author Co-citation Network (CR)");

		jcaRB = new JRadioButton("Cited Journal", false);
		jcaRB.setForeground(fgColor2);
		jcaRB.setFont(nodeFont);
		jcaRB.setToolTipText("Journal Co-citation Network (CR)");

		coaRB = new JRadioButton("Author", false);
		coaRB.setForeground(Color.blue);
		coaRB.setFont(nodeFont);
		coaRB.setToolTipText("Co-authorship Network (AU)");

		termRB = new JRadioButton("Term", false);
		termRB.setForeground(fgColor);
		termRB.setFont(nodeFont);
		termRB.setToolTipText("Network of co-occuring phrases");

		descRB = new JRadioButton("Keyword", false);
		descRB.setForeground(fgColor);
		descRB.setFont(nodeFont);
		descRB.setToolTipText("Co-occurring Author Keywords (DE) and KeyWords Plus (ID)");

		soRB = new JRadioButton("Source", false);
		soRB.setForeground(fgColor);
		soRB.setFont(nodeFont);
		soRB.setToolTipText("Similarities are based on overlapping sources in cited references.");

		wcRB = new JRadioButton("Category", false);
		wcRB.setForeground(fgColor);
		wcRB.setFont(nodeFont);
		wcRB.setToolTipText("Co-occurring subject categories (Web of Science Cateogry)");

		orgRB = new JRadioButton("Institution", false);
		orgRB.setForeground(Color.blue);
		orgRB.setFont(nodeFont);
		orgRB.setToolTipText("Network of co-authors' institutions (C1)");
		orgRB.setEnabled(true);

		countryRB = new JRadioButton("Country", false);
		countryRB.setForeground(Color.blue);
		countryRB.setFont(nodeFont);
		countryRB.setToolTipText("Network of co-authors' countries (C1). Multiple occurrences of a country in the same paper are counted once.");
		countryRB.setEnabled(true);

		paperRB = new JRadioButton("Paper", false);
		paperRB.setForeground(Color.darkGray);
		paperRB.setFont(nodeFont);
		paperRB.setToolTipText("Generate a network of citing papers based on bibliographic coupling: ab/(a+b-ab).\nRecommended: MST, no split");
		paperRB.setEnabled(true);

		grantRB = new JRadioButton("Grant", false);
		grantRB.setForeground(Color.darkGray);
		grantRB.setFont(nodeFont);
		grantRB.setToolTipText("Grants in Acknowledgement");
		grantRB.setEnabled(true);

		// A panel for the node types in a Web of Science

		JPanel citedEntities = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The citing-side types form the upper row of the node types panel, and the cited-side
		// types the lower row.
		JPanel citingEntities = new JPanel(new FlowLayout(FlowLayout.LEFT));
		citingEntities.add(coaRB);
		citingEntities.add(orgRB);
		citingEntities.add(countryRB);
		citingEntities.add(termRB);
		citingEntities.add(descRB);

		// soRB is still created in a public release, so updateRBs can set it, but it is only
		// placed in the panel otherwise.
		if (!VersionControl.PublicRelease) {
			citingEntities.add(soRB);
		}
		citingEntities.add(wcRB);

		citedEntities.add(dcaRB);
		citedEntities.add(acaRB);
		citedEntities.add(jcaRB);
		citedEntities.add(paperRB);
		citedEntities.add(grantRB);

		JPanel nodeTypesPanel = new JPanel(new BorderLayout());
		nodeTypesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Node Types"));
		nodeTypesPanel.add(citingEntities, BorderLayout.NORTH);
		nodeTypesPanel.add(citedEntities, BorderLayout.SOUTH);

		// The first tab holds only the project chooser. The node types panel is placed later in
		// the right column.
		wosTab.add(projects, BorderLayout.CENTER);

		infovisDemo = new JButton("WoS Demo: Mass Extinction");
		// Applies the preset through setInfoVisValues, which also refreshes the pruning boxes and
		// threshold widgets.
		infovisDemo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				setInfoVisValues();
			}

		});

		superstringDemo = new JButton("PubMed Demo");
		// Applies the preset through setSuperstringValues, with the same widget refresh.
		superstringDemo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				setSuperstringValues();
			}

		});

		buttonPane.setLayout(new FlowLayout());
		buttonPane.setBorder(BorderFactory.createRaisedBevelBorder());

		buttonPane.add(goButton);
		buttonPane.add(stopButton);
		buttonPane.add(resetButton);

		// Read-only fields with right-aligned numbers, laid out as total JVM memory in MB followed
		// by the percentage used. This class never writes to them.
		totalMemField = new JTextField(4);
		totalMemField.setHorizontalAlignment(JTextField.RIGHT);
		totalMemField.setEditable(false);
		usedMemField = new JTextField(2);
		usedMemField.setHorizontalAlignment(JTextField.RIGHT);
		usedMemField.setEditable(false);
		buttonPane.add(new JLabel("JVM Memory"));
		buttonPane.add(totalMemField);
		buttonPane.add(new JLabel("(MB) Used"));
		buttonPane.add(usedMemField);
		buttonPane.add(new JLabel("%"));

		tabsMain = new JTabbedPane();
		tabsMain.add("Web of Science", wosTab);
		if (!VersionControl.PublicRelease) {

			// The PubMed tab is index 1 and CiteSeer is index 2. These are the indices the
			// ChangeListener below tests.
			tabsMain.add("PubMed", pubmedTab);

			tabsMain.add("CiteSeer (1970-2007)", citeseerTab);
		}

		// Configuration for network node types based on data source

		tabsMain.addChangeListener(new ChangeListener() {

			// Index 0 is the Web of Science tab. Index 1 is PubMed and index 2 CiteSeer only when
			// VersionControl.PublicRelease is false; otherwise only one tab is added, and the
			// other branches cannot be reached. CiteSeer's cited references take the node types
			// of the Web of Science tab.
			public void stateChanged(ChangeEvent e) {
				// Selecting dcaRB and re-enabling the three cited types undoes the PubMed branch.
				// Example: switching to tab 1 selects coaRB and disables the cited types, and
				// switching back to tab 0 restores them.
				int selectedIndex = tabsMain.getSelectedIndex();
				if (selectedIndex == 0 || selectedIndex == 2) { // workspace1, CiteSeer
					coaRB.setSelected(false);
					dcaRB.setSelected(true);
					dcaRB.setEnabled(true);
					acaRB.setEnabled(true);
					jcaRB.setEnabled(true);

				} else if (selectedIndex == 1) { // workspace2 ( PubMed )
					coaRB.setSelected(true);
					dcaRB.setSelected(false);
					dcaRB.setEnabled(false);
					acaRB.setEnabled(false);
					jcaRB.setEnabled(false);

				}

			}

		});
		// Two more listeners run on every tab change, one bound to citeseerTab and one to
		// LocalDBTab. They run after the node-type listener above.
		tabsMain.addChangeListener(new TabbedPaneChangeListener(this, tabsMain, citeseerTab));
		tabsMain.addChangeListener(new TabbedPaneChangeListener(this, tabsMain, LocalDBTab));
		// Arrange the panels
		GUI_LEFT_TopHalf.setBorder(BorderFactory.createLoweredBevelBorder());
		GUI_LEFT_TopHalf.setLayout(new BorderLayout());
		GUI_LEFT_TopHalf.add(tabsMain, BorderLayout.CENTER);
		GUI_LEFT_TopHalf.add(buttonPane, BorderLayout.SOUTH);

		statusArea = new JTextArea(10, 38);
		statusArea.setEditable(false);

		GUI_LEFT_SpaceStatus.setLayout(new BorderLayout());
		GUI_LEFT_SpaceStatus.add(new JScrollPane(statusArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);

		GUI_LEFT.setLayout(new BorderLayout());
		GUI_LEFT.add(GUI_LEFT_TopHalf, BorderLayout.NORTH);

		GUI_LEFT_BOX = Box.createVerticalBox();
		// Adding GUI_LEFT_TopHalf here moves it out of GUI_LEFT, because a Swing component has
		// only one parent. The vertical box, with 5-pixel struts between the three parts, is what
		// the panel finally shows.
		GUI_LEFT_BOX.add(GUI_LEFT_TopHalf);
		GUI_LEFT_BOX.add(Box.createVerticalStrut(5));
		GUI_LEFT_BOX.add(GUI_LEFT_SpaceStatus);
		GUI_LEFT_BOX.add(Box.createVerticalStrut(5));
		GUI_LEFT_BOX.add(GUI_LEFT_ProcessReport);

		// Arrange the parts on the right hand side

		// Time Slicing
		timeSlicePanel = new JPanel();

		timeSlicePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "  Time Slicing  "));

		// Replaces the slicer made by resetAllValues. The resetAllValues call at the end of the
		// constructor then applies the default range to this instance.
		ts = new TimeSlicer();
		timeSlicePanel.add(ts);

		entropyButton = new JButton("Entropy");
		entropyButton.setToolTipText("Information entropy over time. Preprocessing is required.");
		// Logs the request and shows a wait cursor. It builds an Entropy for the current project
		// directory and calls start. If IsReady then reports true, the chart is shown; otherwise a
		// dialog explains that preprocessing is needed. The cursor is restored in both cases.
		entropyButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent w) {
				LogGenerator.save("GUI", "Project", "Entropy: Plot Information Entropy Over Time");
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				Entropy entropy = new Entropy(projects.getProjectDirectoryPath(), false);
				entropy.start();

				if (entropy.IsReady()) {
					entropy.showChart();
				} else {
					JOptionPane.showMessageDialog(null,
							"Preprocessing is required. Select the Noun Phrases option and press the GO button, then try again.");
				}

				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

		});

		// Node Selection
		gScale = 5;
		topN = 50;
		topNpct = 10;
		topNpctCap = 100;
		tcLow = 5;
		tcHigh = 10;
		usage180 = 50;
		usage2013 = 50;
		node_selection_TabbedPane = new JTabbedPane();

		// Node selection method based on the gScale method
		gScale_field = new JTextField(3);
		gScale_field.setText(String.valueOf(gScale));
		gScale_field.setHorizontalAlignment(JTextField.CENTER);
		// A JTextField's action command defaults to its text, so pressing Enter parses the typed
		// value. Non-numeric text throws and leaves gScale unchanged. The topN, topNpct,
		// topNpctCap and TC listeners work the same way.
		gScale_field.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				gScale = Integer.parseInt(e.getActionCommand());
				LogGenerator.save("GUI", "Node Selection", "g-index: " + gScale);

			}

		});
		JPanel gPanel = new JPanel();
		gPanel.setBorder(BorderFactory.createEtchedBorder());
		gPanel.add(new JLabel("The selection uses a modified g-index in each slice:"));
		// HTML label showing the selection rule, where k is the value typed in gScale_field.
		gPanel.add(new JLabel("<html>g<sup>2</sup>&le; k&sum;<sub>i&le;g</sub>c<sub>i</sub>,k&isin;Z<sup>+</sup></html>"));
		gPanel.add(new JLabel("To include more or fewer nodes, increase or decrease the scale factor k ="));

		gPanel.add(gScale_field);

		// Selection with top N most frequent nodes
		JPanel topNPanel = new JPanel();
		topNPanel.setBorder(BorderFactory.createEtchedBorder());
		topN_field = new JTextField(3);
		topN_field.setText(String.valueOf(topN));
		topN_field.setHorizontalAlignment(JTextField.CENTER);
		topN_field.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				topN = Integer.parseInt(e.getActionCommand());
				LogGenerator.save("GUI", "Node Selection", "TopN: " + topN);

			}

		});
		topNPanel.add(new JLabel("Select top "));
		topNPanel.add(topN_field);
		topNPanel.add(new JLabel("most cited or occurred items from each slice."));

		// Selection with top N%
		JPanel topNpctPanel = new JPanel();
		topNpctPanel.setBorder(BorderFactory.createEtchedBorder());
		topNpct_field = new JTextField(3);
		topNpct_field.setText(String.valueOf(topNpct));
		topNpct_field.setHorizontalAlignment(JTextField.CENTER);
		topNpct_field.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Parsed as a float, so fractional percentages such as 2.5 are accepted, unlike
				// the integer fields.
				topNpct = Float.parseFloat(e.getActionCommand());
				LogGenerator.save("GUI", "Node Selection", "TopN%: " + topNpct);

			}

		});

		topNpctCap_field = new JTextField(3);
		topNpctCap_field.setText(String.valueOf(topNpctCap));
		topNpctCap_field.setHorizontalAlignment(JTextField.CENTER);
		topNpctCap_field.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				topNpctCap = Integer.parseInt(e.getActionCommand());
				LogGenerator.save("GUI", "Node Selection", "TopN% Cap: " + topNpctCap);
			}
		});

		topNpctPanel.add(new JLabel("Select top "));
		topNpctPanel.add(topNpct_field);
		topNpctPanel.add(new JLabel("% of most cited or occurred items from each slice."));
		topNpctPanel.add(new JLabel(" The maximum number of selected items per slice "));
		topNpctPanel.add(topNpctCap_field);
		topNpctPanel.add(new JLabel("."));

		// Selection with usage(180)
		JPanel usage180Panel = new JPanel();
		usage180Panel.setBorder(BorderFactory.createEtchedBorder());
		usage180_field = new JTextField(3);
		usage180_field.setText(String.valueOf(usage180));
		usage180_field.setHorizontalAlignment(JTextField.CENTER);
		usage180_field.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Reads the field text directly, which for a JTextField is the same value as the
				// action command used by the other listeners.
				usage180 = Integer.parseInt(usage180_field.getText());
				LogGenerator.save("GUI", "Node Selection", "Usage(180): " + usage180);
			}
		});
		usage180Panel.add(new JLabel("Select top "));
		usage180Panel.add(usage180_field);
		usage180Panel.add(new JLabel("most downloaded items in the past 180 days (U1)."));

		// Selection with usage(2013)
		JPanel usage2013Panel = new JPanel();
		usage2013Panel.setBorder(BorderFactory.createEtchedBorder());
		usage2013_field = new JTextField(3);
		usage2013_field.setText(String.valueOf(usage2013));
		usage2013_field.setHorizontalAlignment(JTextField.CENTER);
		usage2013_field.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				usage2013 = Integer.parseInt(usage2013_field.getText());
				LogGenerator.save("GUI", "Node Selection", "Usage(2013): " + usage2013);
			}
		});
		usage2013Panel.add(new JLabel("Select top "));
		usage2013Panel.add(usage2013_field);
		usage2013Panel.add(new JLabel("most downloaded items since 2013."));

		// Citation Range Filter
		JPanel tcPanel = new JPanel();
		tcPanel.setBorder(BorderFactory.createEtchedBorder());
		tcLow_field = new JTextField(2);
		tcLow_field.setHorizontalAlignment(JTextField.RIGHT);
		tcLow_field.setText(String.valueOf(tcLow));
		// tcLow_field and tcHigh_field bound the citation interval. getTC_Low and getTC_High
		// re-parse them and fall back to 0 and 100.
		tcLow_field.setToolTipText("Enter the minimum TC for qualifying citers");
		tcLow_field.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				tcLow = Integer.parseInt(e.getActionCommand());
				LogGenerator.save("GUI", "Node Selection", "Minimum Qualifying TC: " + tcLow);
			}

		});
		tcHigh_field = new JTextField(3);
		tcHigh_field.setHorizontalAlignment(JTextField.RIGHT);
		tcHigh_field.setText(String.valueOf(tcHigh));
		tcHigh_field.setToolTipText("Enter the maximum TC for qualifying citers");
		tcHigh_field.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				tcHigh = Integer.parseInt(e.getActionCommand());
				LogGenerator.save("GUI", "Node Selection", "Maximum Qualifying TC: " + tcHigh);
			}

		});

		// The box starts from selectTCInterval, which is false unless setTCInterval ran earlier.
		// No listener is attached to it here.
		tcCHKBX = new JCheckBox("Use TC Filter", selectTCInterval);

		JPanel button_row = new JPanel();
		button_row.add(tcCHKBX);
		button_row.add(tcLow_field);
		button_row.add(new JLabel("-"));
		button_row.add(tcHigh_field);
		getTCDistributionButton = new JButton("Check TC Distribution");
		getTCDistributionButton.setToolTipText("Report the TC distribution of citing articles");
		button_row.add(getTCDistributionButton);

		nextButton = new JButton("Continue");
		// Continue returns to the first selection tab, "Top N".
		nextButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				node_selection_TabbedPane.setSelectedIndex(0);
			}

		});
		button_row.add(nextButton);

		// Multi-line area for the TC distribution report, filled through setTCDistributionArea and
		// scrollable inside the Citations tab.
		tcDistributionArea = new JTextArea(3, 43);
		tcPanel.setLayout(new BorderLayout());
		tcPanel.add(button_row, BorderLayout.NORTH);
		tcPanel.add(new JScrollPane(tcDistributionArea), BorderLayout.CENTER);

		// Thresholding Selection
		thresholdPanel = new JPanel();

		thresholdPanel.setLayout(new BorderLayout());
		thresholdPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "  Thresholding (c, cc, ccv)  "));

		JPanel[] miniPanel = new JPanel[3];
		fcSlider = new JSlider[3];
		fccSlider = new JSlider[3];
		fccvSlider = new JSlider[3];

		// One cell per column, each holding that column's c, cc and ccv spinners or text fields
		// below its slider group.
		JPanel spinnerPanel = new JPanel();
		spinnerPanel.setLayout(new GridLayout(1, 3, 15, 2));
		JPanel[] h = new JPanel[3];
		if (useSpinner) {
			fcSpinnersModel = new SpinnerModel[3];
			fccSpinnersModel = new SpinnerModel[3];
			fccvSpinnersModel = new SpinnerModel[3];

			fcSpinners = new JSpinner[3];
			fccSpinners = new JSpinner[3];
			fccvSpinners = new JSpinner[3];
		} else {

			fcField = new JTextField[3];
			fccField = new JTextField[3];
			fccvField = new JTextField[3];

		}

		for (int i = 0; i < 3; i++) {
			if (useSpinner) {
				final int width = 40;
				final int height = 20;
				// Each model starts at the current threshold for column i, with bounds 0 to 100
				// and step 1. The same setup is repeated for cc and ccv.
				fcSpinnersModel[i] = new SpinnerNumberModel(fc[i], 0, 100, 1);
				fcSpinners[i] = new JSpinner(fcSpinnersModel[i]);
				fcSpinners[i].setPreferredSize(new Dimension(width, height));
				// Finds which of the three spinners fired by comparing the event source with each
				// one. It stores that value in fc[i] and moves the matching slider. The slider
				// listener then pushes all three values back to the models, and since setValue
				// with an equal value fires nothing, the echo stops there.
				fcSpinners[i].addChangeListener(new ChangeListener() {

					public void stateChanged(final ChangeEvent e) {
						for (int i = 0; i < 3; i++) {
							final JSpinner sp = (JSpinner) e.getSource();
							if (sp.equals(fcSpinners[i])) {
								final int v = ((Integer) sp.getValue()).intValue();
								fc[i] = v;
								fcSlider[i].setValue(fc[i]);
							}

						}
					}
				});

				fccSpinnersModel[i] = new SpinnerNumberModel(fcc[i], 0, 100, 1);
				fccSpinners[i] = new JSpinner(fccSpinnersModel[i]);
				fccSpinners[i].setPreferredSize(new Dimension(width, height));
				fccSpinners[i].addChangeListener(new ChangeListener() {

					public void stateChanged(final ChangeEvent e) {
						for (int i = 0; i < 3; i++) {
							final JSpinner sp = (JSpinner) e.getSource();
							if (sp.equals(fccSpinners[i])) {
								final int v = ((Integer) sp.getValue()).intValue();
								fcc[i] = v;
								fccSlider[i].setValue(fcc[i]);
							}

						}
					}
				});

				fccvSpinnersModel[i] = new SpinnerNumberModel(fccv[i], 0, 100, 1);
				fccvSpinners[i] = new JSpinner(fccvSpinnersModel[i]);
				fccvSpinners[i].setPreferredSize(new Dimension(width, height));
				fccvSpinners[i].addChangeListener(new ChangeListener() {

					public void stateChanged(final ChangeEvent e) {
						for (int i = 0; i < 3; i++) {
							final JSpinner sp = (JSpinner) e.getSource();
							if (sp.equals(fccvSpinners[i])) {
								final int v = ((Integer) sp.getValue()).intValue();
								fccv[i] = v;
								fccvSlider[i].setValue(fccv[i]);
							}

						}
					}
				});

				// One raised-bevel cell per column, laid out as a 1x3 grid: c, cc, ccv.
				h[i] = new JPanel(new GridLayout(1, 3, 5, 2));
				h[i].setBorder(BorderFactory.createRaisedBevelBorder());
				h[i].add(fcSpinners[i]);
				h[i].add(fccSpinners[i]);
				h[i].add(fccvSpinners[i]);
				spinnerPanel.add(h[i]);
			} else {
				// Read-only text alternative, updated only by the slider listeners and resetGUI.
				fcField[i] = new JTextField(String.valueOf(fc[i]), 3);
				fccField[i] = new JTextField(String.valueOf(fcc[i]), 3);
				fccvField[i] = new JTextField(String.valueOf(fccv[i]), 3);

				fcField[i].setEditable(false);
				fccField[i].setEditable(false);
				fccvField[i].setEditable(false);

				h[i] = new JPanel();
				h[i].add(fcField[i]);
				h[i].add(fccField[i]);
				h[i].add(fccvField[i]);
				spinnerPanel.add(h[i]);
			}
		}

		JPanel parts = new JPanel();
		parts.setLayout(new GridLayout(1, 3, 15, 0)); // has one row and
		// three columns

		// Sliders for frequency numbers
		Hashtable<Integer, JLabel> ht = new Hashtable<Integer, JLabel>();
		JLabel L0 = new JLabel("0");
		L0.setFont(new Font("Times", Font.PLAIN, 9));

		JLabel L50 = new JLabel("50");
		L50.setFont(new Font("Times", Font.PLAIN, 9));

		JLabel L100 = new JLabel("100");
		L100.setFont(new Font("Times", Font.PLAIN, 9));

		ht.put(new Integer(0), L0);
		ht.put(new Integer(50), L50);
		ht.put(new Integer(100), L100);

		for (int i = 0; i < 3; i++) {
			miniPanel[i] = new JPanel(); // has three columns
			miniPanel[i].setBorder(BorderFactory.createRaisedBevelBorder());
			miniPanel[i].setLayout(new GridLayout(1, 3));
			// vertical slider from 0 to 100, initialized with the current
			// threshold
			fcSlider[i] = new JSlider(SwingConstants.VERTICAL, 0, 100, fc[i]);
			fcSlider[i].setToolTipText("Set Citation Threshold");
			fcSlider[i].setMajorTickSpacing(25);
			fcSlider[i].setMinorTickSpacing(10);
			fcSlider[i].setPaintTicks(true); // display the tick marks
			fcSlider[i].setLabelTable(ht);
			fcSlider[i].setPaintLabels(true); // display the labels on
			// the ticks

			fcSlider[i].addChangeListener(new ChangeListener() {

				// Rereads all three fc sliders rather than only the one that moved, so fc always
				// matches the whole row. Only the spinner whose value actually changed fires an
				// event.
				public void stateChanged(ChangeEvent ce) {
					fc[0] = (fcSlider[0].getValue());
					fc[1] = (fcSlider[1].getValue());
					fc[2] = (fcSlider[2].getValue());
					if (useSpinner) {
						fcSpinnersModel[0].setValue(new Integer(fc[0]));
						fcSpinnersModel[1].setValue(new Integer(fc[1]));
						fcSpinnersModel[2].setValue(new Integer(fc[2]));
					} else {
						fcField[0].setText(String.valueOf(fc[0]));
						fcField[1].setText(String.valueOf(fc[1]));
						fcField[2].setText(String.valueOf(fc[2]));
					}

				}
			});

			// The co-citation sliders follow the same pattern and keep fcc in step with their
			// spinners.
			fccSlider[i] = new JSlider(SwingConstants.VERTICAL, 0, 100, fcc[i]);
			fccSlider[i].setToolTipText("Set Co-citation Threshold");
			fccSlider[i].setMajorTickSpacing(25);
			fccSlider[i].setMinorTickSpacing(10);
			fccSlider[i].setPaintTicks(true);
			fccSlider[i].setLabelTable(ht);
			fccSlider[i].setPaintLabels(true);

			fccSlider[i].addChangeListener(new ChangeListener() {

				public void stateChanged(ChangeEvent ce) {
					fcc[0] = (fccSlider[0].getValue());
					fcc[1] = (fccSlider[1].getValue());
					fcc[2] = (fccSlider[2].getValue());
					if (useSpinner) {
						fccSpinnersModel[0].setValue(new Integer(fcc[0]));
						fccSpinnersModel[1].setValue(new Integer(fcc[1]));
						fccSpinnersModel[2].setValue(new Integer(fcc[2]));
					} else {
						fccField[0].setText(String.valueOf(fcc[0]));
						fccField[1].setText(String.valueOf(fcc[1]));
						fccField[2].setText(String.valueOf(fcc[2]));
					}
				}
			});

			// The coefficient sliders follow the same pattern and keep fccv in step with their
			// spinners.
			fccvSlider[i] = new JSlider(SwingConstants.VERTICAL, 0, 100, fccv[i]);
			fccvSlider[i].setToolTipText("Set Co-citation Coefficient Threshold");
			fccvSlider[i].setMajorTickSpacing(25);
			fccvSlider[i].setMinorTickSpacing(10);
			fccvSlider[i].setPaintTicks(true);
			fccvSlider[i].setLabelTable(ht);
			fccvSlider[i].setPaintLabels(true);

			fccvSlider[i].addChangeListener(new ChangeListener() {

				public void stateChanged(ChangeEvent ce) {
					fccv[0] = (fccvSlider[0].getValue());
					fccv[1] = (fccvSlider[1].getValue());
					fccv[2] = (fccvSlider[2].getValue());
					if (useSpinner) {
						fccvSpinnersModel[0].setValue(new Integer(fccv[0]));
						fccvSpinnersModel[1].setValue(new Integer(fccv[1]));
						fccvSpinnersModel[2].setValue(new Integer(fccv[2]));
					} else {
						fccvField[0].setText(String.valueOf(fccv[0]));
						fccvField[1].setText(String.valueOf(fccv[1]));
						fccvField[2].setText(String.valueOf(fccv[2]));
					}

				}
			});

			miniPanel[i].add(fcSlider[i]);
			miniPanel[i].add(fccSlider[i]);
			miniPanel[i].add(fccvSlider[i]);
			parts.add(miniPanel[i]);
		}

		JPanel lowerPanel = new JPanel(new BorderLayout()); // sliders with
		// the threshold spinners below
		lowerPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		lowerPanel.add(parts, BorderLayout.CENTER);
		lowerPanel.add(spinnerPanel, BorderLayout.SOUTH);

		thresholdPanel.add(lowerPanel);

		// Creating the configuration panel for network nodes,
		// algorithms, and links
		networkConfigurationPanel = new JPanel();
		networkConfigurationPanel.setBorder(BorderFactory.createLoweredBevelBorder());

		// Text processing
		final JPanel textProcessingPanel = new JPanel();
		textProcessingPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "  Text Processing  "));
		Box box2 = Box.createVerticalBox();

		// Set to true before the check boxes read them, so all four sources start checked whatever
		// values the earlier resetAllValues call left.
		wordsTI = true;
		wordsDE = true;
		wordsID = true;
		wordsAB = true;

		wordsTICHKBX = new JCheckBox("Title", this.wordsTI);
		wordsDECHKBX = new JCheckBox("Author Keywords (DE)", this.wordsDE);
		wordsIDCHKBX = new JCheckBox("Keywords Plus (ID)", this.wordsID);
		wordsIDCHKBX.setToolTipText("Keywords Plus are derived from the titles of the cited references");
		wordsABCHKBX = new JCheckBox("Abstract", this.wordsAB);

		wordsTICHKBX.setEnabled(true);
		wordsDECHKBX.setEnabled(true);
		wordsIDCHKBX.setEnabled(true);
		wordsABCHKBX.setEnabled(true);

		// Copies the box state into wordsTI and logs it. Setting the box to the state it already
		// has fires no further event. The DE, ID and AB boxes below follow the same pattern.
		wordsTICHKBX.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent ti) {
				if (ti.getStateChange() == ItemEvent.SELECTED) {
					wordsTI = true;
				} else {
					wordsTI = false;
				}
				wordsTICHKBX.setSelected(wordsTI);
				LogGenerator.save("GUI", "Term Source", "Title Words: " + wordsTI);
			}

		});
		wordsDECHKBX.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent de) {
				if (de.getStateChange() == ItemEvent.SELECTED) {
					wordsDE = true;
				} else {
					wordsDE = false;
				}
				wordsDECHKBX.setSelected(wordsDE);
				LogGenerator.save("GUI", "Term Source", "Descriptors: " + wordsDE);
			}

		});
		wordsIDCHKBX.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent id) {
				if (id.getStateChange() == ItemEvent.SELECTED) {
					wordsID = true;
				} else {
					wordsID = false;
				}
				wordsIDCHKBX.setSelected(wordsID);
				LogGenerator.save("GUI", "Term Source", "Identifiers: " + wordsID);
			}

		});
		wordsABCHKBX.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent ab) {
				if (ab.getStateChange() == ItemEvent.SELECTED) {
					wordsAB = true;
				} else {
					wordsAB = false;
				}
				wordsABCHKBX.setSelected(wordsAB);
				LogGenerator.save("GUI", "Term Source", "Abstracts: " + wordsAB);
			}

		});

		// Noun phrases start off. Later they are turned on by selecting burstRB, or by
		// nounphraseRB_action when tags exist or the user agrees to create them.
		useNounPhrases = false;
		burstButton = new JButton("Detect Bursts");
		burstButton.setToolTipText("Start the burst detection process");
		burstButton.setEnabled(false);

		// The initial state comes from burstDetection, which the earlier resetAllValues call left
		// false.
		burstRB = new JRadioButton("Burst Terms", this.burstDetection);
		burstRB.setToolTipText("Include burst terms in networks");

		burstRB.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// Ignores events whose item is not this button, so only burstRB's own changes run
				// the code below.
				if (!e.getItem().equals(GUI.this.burstRB))
					return;
				if (e.getStateChange() == ItemEvent.SELECTED) {
					useNounPhrases = true;
					burstDetection = true;
					burstButton.setEnabled(true);
					// Looks for burst.out in the directory typed in the project home field. Its
					// presence changes only the status message; the flags and the button are set
					// either way.
					File out = new File(projects.projectHomeField.getText() + File.separator + "burst.out");
					if (out.exists())
						statusArea
								.setText("SolveNor found existing burst terms. You may use them, or re-run the detection proccess, which may take several seconds to complete.\n");
					else
						statusArea.setText("Terms to be selected by burstness. Use 'Detect Bursts' to find bursty terms.\n");

				} else {
					// Deselecting turns off burst detection and the Detect Bursts button but
					// leaves useNounPhrases as it was.
					burstDetection = false;
					burstButton.setEnabled(false);
				}
				burstRB.setSelected(burstDetection);
				LogGenerator.save("GUI", "Term Selection", "Burst Detection: " + burstDetection);
			}

		});

		JPanel termSourcePanel = new JPanel();
		termSourcePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(), "Term Source"));
		termSourcePanel.add(wordsTICHKBX);
		termSourcePanel.add(wordsABCHKBX);
		termSourcePanel.add(wordsDECHKBX);
		termSourcePanel.add(wordsIDCHKBX);
		box2.add(termSourcePanel);

		JPanel termTypePanel = new JPanel();
		termTypePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(), "Term Type"));
		// Not grouped with burstRB, so both term types can be selected at once.
		nounphraseRB = new JRadioButton("Noun Phrases");
		nounphraseRB.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (!e.getItem().equals(nounphraseRB))
					return;

				// Only selection starts the tagging workflow; deselecting the button does nothing
				// here.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					LogGenerator.save("GUI", "Term Selection", "Term Type: Noun Phrases");
					nounphraseRB_action();
				}

			}

		});

		termTypePanel.setLayout(new FlowLayout());
		termTypePanel.add(nounphraseRB);
		termTypePanel.add(burstRB);
		// burst threshold option
		burstWeightField = new JTextField(String.valueOf(projects.getSignature().burstWeight));
		burstWeightField.setToolTipText("Threshold for selecting burst terms");
		termTypePanel.add(burstButton);
		termTypePanel.add(entropyButton);

		box2.add(termTypePanel);

		textProcessingPanel.add(box2);

		// This ModelPanel is the one placed in the node types, links and criteria box below.
		linkPanel = new ModelPanel();

		linkPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Links"));

		pruningPanel = new JPanel();

		pruningPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "  Pruning  "));
		JPanel left4 = new JPanel();
		left4.setPreferredSize(new Dimension(200, 45));
		left4.setLayout(new GridLayout(2, 1)); // has one column and 2 rows

		left4.setBorder(BorderFactory.createLoweredBevelBorder());
		JPanel right4 = new JPanel();
		right4.setPreferredSize(new Dimension(200, 45));
		right4.setLayout(new GridLayout(2, 1)); // has one column and 2
		// rows
		right4.setBorder(BorderFactory.createLoweredBevelBorder());

		pfCHKBX = new JCheckBox("   Pathfinder", this.pruneWithPF);
		mstCHKBX = new JCheckBox("   Minimum Spanning Tree", this.pruneWithMST);
		sliceCHKBX = new JCheckBox("   Pruning sliced networks", this.pruneSlice);
		mergeCHKBX = new JCheckBox("   Pruning the merged network", this.pruneMerged);
		// Pathfinder and MST exclude each other. Selecting Pathfinder clears the MST box, whose
		// listener then sets pruneWithMST to false. It also checks the slice box, whose listener
		// sets pruneSlice. Deselecting clears only pruneWithPF.
		pfCHKBX.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent ie01) {

				if (ie01.getStateChange() == ItemEvent.SELECTED) { // Pathfinder
					// Option
					pruneWithPF = true;
					pruneWithMST = false;
					mstCHKBX.setSelected(false);
					sliceCHKBX.setSelected(pruneWithPF);
					pruneSlice = true;
				} else {
					pruneWithPF = false;
				}

				LogGenerator.save("GUI", "Link Reduction", "Pathfinder: " + pruneWithPF);
			}

		});
		// The mirror of the Pathfinder listener: selecting MST clears pfCHKBX and checks
		// sliceCHKBX. Deselecting leaves pruneSlice checked.
		mstCHKBX.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent ie02) {

				if (ie02.getStateChange() == ItemEvent.SELECTED) { // MST
					// Option
					pruneWithPF = false;
					pfCHKBX.setSelected(false);
					pruneWithMST = true;
					sliceCHKBX.setSelected(pruneWithMST);
				}

				else {
					pruneWithMST = false;
				}

				LogGenerator.save("GUI", "Link Reduction", "MST: " + pruneWithMST);
			}

		});

		// Also reached indirectly when Pathfinder or MST is selected, since those listeners check
		// this box.
		sliceCHKBX.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent ie11) {

				if (ie11.getStateChange() == ItemEvent.SELECTED) {
					pruneSlice = true;
				} else {
					pruneSlice = false;
				}
				LogGenerator.save("GUI", "Link Reduction", "Prune All Slices: " + pruneSlice);
			}

		});
		mergeCHKBX.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent ie12) {

				if (ie12.getStateChange() == ItemEvent.SELECTED) {
					pruneMerged = true;
				} else {
					pruneMerged = false;
				}
				LogGenerator.save("GUI", "Link Reduction", "Prune Merged Network: " + pruneMerged);
			}

		});

		left4.add(pfCHKBX);
		left4.add(mstCHKBX);

		right4.add(sliceCHKBX);
		right4.add(mergeCHKBX);

		pruningPanel.setLayout(new GridLayout(1, 2));
		pruningPanel.add(left4);
		pruningPanel.add(right4);

		// Visualization

		visualizationPanel = new JPanel();
		visualizationPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "  Visualization  "));

		// RadioButtons for selecting the clustering views
		clusterViewRB = new JRadioButton("Cluster View - Static", !layoutTimeZone);
		clusterViewRB.setToolTipText("Static Node-and-Link Layout");
		clusterViewRB.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent ie) {
				if (ie.getStateChange() == ItemEvent.SELECTED) {
					timezoneViewRB.setSelected(false);
					Snapshot = true;
				} else {
					timezoneViewRB.setSelected(true);
					Snapshot = false;
				}
				// layoutTimeZone is set to false in every branch of both view listeners, so only
				// Snapshot distinguishes the two views.
				layoutTimeZone = false;
				LogGenerator.save("GUI", "Visualization", "Cluster View: Static");
			}

		});

		// The animated view button starts from layoutTimeZone and mirrors the static view button's
		// listener.
		timezoneViewRB = new JRadioButton("Cluster View - Animated", layoutTimeZone);
		timezoneViewRB.setToolTipText("Animated Node-and-Link Layout");
		timezoneViewRB.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent ie) {
				if (ie.getStateChange() == ItemEvent.SELECTED) {
					layoutTimeZone = false;
					clusterViewRB.setSelected(false);
					Snapshot = false;
				} else {
					layoutTimeZone = false;
					clusterViewRB.setSelected(true);
					Snapshot = true;
				}
				LogGenerator.save("GUI", "Visualization", "Cluster View: Animated");

			}

		});

		// showSlicesCHKBX and showMergedSlicesCHKBX each copy their state into their own flag and
		// log it; the log text does not include the new state.
		showSlicesCHKBX = new JCheckBox("Show Networks by Time Slices", showSlices);
		showSlicesCHKBX.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent ie) {

				if (ie.getStateChange() == ItemEvent.SELECTED) {
					showSlices = true;

				} else {
					showSlices = false;
				}
				LogGenerator.save("GUI", "Visualization", "Show Networks by Time Slices");
			}

		});

		showMergedSlicesCHKBX = new JCheckBox("Show Merged Network", showMergedSlices);
		showMergedSlicesCHKBX.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent ie) {

				if (ie.getStateChange() == ItemEvent.SELECTED) {
					showMergedSlices = true;

				} else {
					showMergedSlices = false;
				}
				LogGenerator.save("GUI", "Visualization", "Show Merged Network");
			}

		});

		JPanel left5 = new JPanel();
		left5.setLayout(new GridLayout(2, 1)); // has one column and 2 rows
		left5.setBorder(BorderFactory.createLoweredBevelBorder());

		JPanel right5 = new JPanel();
		right5.setLayout(new GridLayout(2, 1)); // has one column and 2
		// rows
		right5.setBorder(BorderFactory.createLoweredBevelBorder());

		left5.add(clusterViewRB);
		left5.add(timezoneViewRB);

		right5.add(showSlicesCHKBX);
		right5.add(showMergedSlicesCHKBX);

		visualizationPanel.setLayout(new GridLayout(1, 2));

		visualizationPanel.add(left5);
		visualizationPanel.add(right5);

		// Arrange the parts for the right hand side:
		node_selection_TabbedPane.add("Top N", topNPanel);
		node_selection_TabbedPane.add("Top N%", topNpctPanel);
		node_selection_TabbedPane.add("g-index", gPanel);
		node_selection_TabbedPane.add("Thresholds", thresholdPanel);
		node_selection_TabbedPane.add("Citations", tcPanel);
		node_selection_TabbedPane.add("Usage180", usage180Panel);
		node_selection_TabbedPane.add("Usage2013", usage2013Panel);

		JPanel selectionCriteriaPanel = new JPanel(new BorderLayout());
		selectionCriteriaPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Selection Criteria"));
		selectionCriteriaPanel.setPreferredSize(new Dimension(530, 160));

		selectionCriteriaPanel.setLayout(new BorderLayout());
		selectionCriteriaPanel.add(node_selection_TabbedPane, BorderLayout.CENTER);

		Box box3 = Box.createVerticalBox();
		box3.add(nodeTypesPanel);
		box3.add(linkPanel);
		box3.add(selectionCriteriaPanel);
		networkConfigurationPanel.add(box3);

		GUI_RIGHT_BOX = Box.createVerticalBox();
		GUI_RIGHT_BOX.add(timeSlicePanel);
		GUI_RIGHT_BOX.add(textProcessingPanel);
		GUI_RIGHT_BOX.add(networkConfigurationPanel);
		GUI_RIGHT_BOX.add(pruningPanel);
		GUI_RIGHT_BOX.add(visualizationPanel);

		// The left box is 465 pixels wide and the right box 529, both 768 pixels tall. The left
		// box sits at WEST and the right box takes the remaining CENTER space.
		GUI_LEFT_BOX.setPreferredSize(new Dimension(465, 768));
		GUI_RIGHT_BOX.setPreferredSize(new Dimension(529, 768));

		setLayout(new BorderLayout());
		add(GUI_LEFT_BOX, BorderLayout.WEST);
		add(GUI_RIGHT_BOX, BorderLayout.CENTER);
		// Reapplies the defaults, now to the slicer created above, and assigns linkPanel a fresh
		// ModelPanel.
		resetAllValues();
	}

	public Project getCurrentProjectInfo() {
		return projects.getCurrentInfo();
	}

	public int getLinkSim() {
		return linkPanel.getLinkSim();
	}

	public int getTopKconnectionsToRetain() {
		return linkPanel.getTopK();
	}

	// Outside methods
	public void setCurrentProjectInfo(Project i) {
		projects.setCurrentInfo(i);
	}

	/**
	 * Moving the caret to 0 scrolls the report back to its first line after the text is replaced.
	 */
	public void setTCDistributionArea(String text) {
		tcDistributionArea.setText(text);
		tcDistributionArea.setCaretPosition(0);
	}

	/**
	 * Clears the burst flag, re-enables the four term-source boxes and deselects burstRB. If
	 * burstRB was selected, its listener also disables the Detect Bursts button.
	 */
	public void resetBurstRadioButton() {
		burstDetection = false;
		wordsTICHKBX.setEnabled(true);
		wordsABCHKBX.setEnabled(true);
		wordsDECHKBX.setEnabled(true);
		wordsIDCHKBX.setEnabled(true);
		burstRB.setSelected(burstDetection);

	}

	public boolean isWordsAB() {
		return this.wordsAB;
	}

	public boolean isWordsDE() {
		return this.wordsDE;
	}

	/**
	 * @return the wordsID
	 */
	public boolean isWordsID() {
		return wordsID;
	}

	/**
	 * @return the wordsTI
	 */
	public boolean isWordsTI() {
		return wordsTI;
	}

	/**
	 * @return the projects
	 */
	public Projects getProjects() {
		return projects;
	}

	/**
	 * @param projects
	 *            the projects to set
	 */
	public void setProjects(Projects projects) {
		this.projects = projects;
		this.projects.updateUI();
	}

	public int getSliceLength() {
		return sliceLength;
	}

	public boolean isBurstDetection() {
		return burstDetection;
	}

	public boolean isPruneMerged() {
		return pruneMerged;
	}

	public boolean isPruneSlice() {
		return pruneSlice;
	}

	public boolean isPruneWithMST() {
		return pruneWithMST;
	}

	public boolean isPruneWithPF() {
		return pruneWithPF;
	}

	/**
	 * Returns the live array that the slider and spinner listeners write into, not a copy; getFcc
	 * and getFccv do the same.
	 */
	public int[] getFc() {
		return fc;
	}

	public int[] getFcc() {
		return fcc;
	}

	public int[] getFccv() {
		return fccv;
	}

	public int getTC_Low() {
		try {
			// Re-parses the field on every call. If the text is not an integer, the bound falls
			// back to 0; getTC_High below falls back to 100.
			tcLow = Integer.parseInt(tcLow_field.getText());
		} catch (Exception e) {
			tcLow = 0;

		}
		return tcLow;
	}

	public int getTC_High() {
		try {
			tcHigh = Integer.parseInt(tcHigh_field.getText());
		} catch (Exception e) {
			tcHigh = 100;
		}
		return tcHigh;
	}

	public String getVersion() {
		return version;
	}

	public void setTC_Low(int tc_lower_bound) {
		tcLow = tc_lower_bound;
		tcLow_field.setText(String.valueOf(tc_lower_bound));
	}

	/**
	 * Updates both the cached value and its field, so the next getTopN parse returns the same
	 * number. setTopNpct and setTopNpctCap follow the same pattern.
	 */
	public void setTopN(int topN) {
		this.topN = topN;
		topN_field.setText(String.valueOf(topN));
	}

	public void setTopNpct(float topNpct) {
		this.topNpct = topNpct;
		topNpct_field.setText(String.valueOf(topNpct));
	}

	public void setTopNpctCap(int topNpctCap) {
		this.topNpctCap = topNpctCap;
		topNpctCap_field.setText(String.valueOf(topNpctCap));
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setMaxYear(int maxYear) {
		this.maxYear = maxYear;
	}

	public void setMinYear(int minYear) {
		this.minYear = minYear;
	}

	public void setSliceLength(int sliceLength) {
		this.sliceLength = sliceLength;
	}

	public void setBurstDetection(boolean burstDetection) {
		this.burstDetection = burstDetection;
	}

	public void setPruneMerged(boolean pruneMerged) {
		this.pruneMerged = pruneMerged;
	}

	public void setPruneSlice(boolean pruneSlice) {
		this.pruneSlice = pruneSlice;
	}

	public void setPruneWithMST(boolean pruneWithMST) {
		this.pruneWithMST = pruneWithMST;
	}

	public void setPruneWithPF(boolean pruneWithPF) {
		this.pruneWithPF = pruneWithPF;
	}

	public void setTCInterval(boolean selected) {
		selectTCInterval = selected;
	}

	public void setWordsAB(boolean wordsAB) {
		this.wordsAB = wordsAB;
	}

	public void setWordsDE(boolean wordsDE) {
		this.wordsDE = wordsDE;
	}

	public void setWordsID(boolean wordsID) {
		this.wordsID = wordsID;
	}

	public void setWordsTI(boolean wordsTI) {
		this.wordsTI = wordsTI;
	}

	public JButton getGoButton() {
		return goButton;
	}

	/**
	 * @return the resetRequested
	 */
	public boolean isResetRequested() {
		return resetRequested;
	}

	/**
	 * Returns tallyBySlice, which the reset methods take from linkPanel.getTallyBySlice.
	 */
	public boolean countWithinSlice() {
		return tallyBySlice;
	}

	public int getSelectedTabIndex() {
		return tabsMain.getSelectedIndex();
	}

	public boolean POSFilesExist() {
		// True when at least one file in the project directory passes POSFilenameFilter.
		File homedir = new File(projects.getProjectDirectoryPath());
		File[] posfiles = homedir.listFiles(new POSFilenameFilter());
		return posfiles.length > 0;
	}

	/**
	 * Part-of-speech tagging.
	 */
	private void POS_Process() {
		// With no pending instruction, nothing is done.
		if (POS_Instructions == null)
			return;

		String homePath = projects.getProjectDirectoryPath();
		String dataPath = projects.getDataDirectoryPath();

		// REFRESH deletes every file in the project directory whose name ends with "_pos.txt".
		// Each file that cannot be deleted is reported in the status area for manual removal.
		if (POS_Instructions.equals("REFRESH")) {
			File homedir = new File(homePath);
			File[] files = homedir.listFiles();
			for (File f : files) {
				if (f.getName().endsWith("_pos.txt")) {
					if (!f.delete())
						statusArea.append("Please delete file " + f.getAbsolutePath() + " manually.\n");
				}
			}
		}
		// SPLIT_FILES runs only while noun phrases are on, and hands the data directory to
		// FileSplit with the value 5 and the status area.
		if (useNounPhrases && POS_Instructions.equals("SPLIT_FILES")) {
			new FileSplit(5, statusArea, dataPath);
		}
	}

	/**
	 * Selects the network type options that match the given network type.
	 * 
	 * @param nt
	 */
	public void updateRBs(NetworkType nt) {
		// Each of the twelve node-type buttons is set from its matching NetworkType flag. Because
		// the buttons are not grouped, several can end up selected.
		paperRB.setSelected(nt.paper);
		acaRB.setSelected(nt.aca);
		dcaRB.setSelected(nt.dca);
		jcaRB.setSelected(nt.jca);
		coaRB.setSelected(nt.coa);
		termRB.setSelected(nt.cot);
		soRB.setSelected(nt.so);
		wcRB.setSelected(nt.wc);
		descRB.setSelected(nt.desc);
		orgRB.setSelected(nt.org);
		countryRB.setSelected(nt.country);
		grantRB.setSelected(nt.grant);
	}

	/**
	 * Returns early, with setup instructions in the status area, when the tagger model is absent
	 * under the user's .solvenor/resources folder.
	 */
	private void nounphraseRB_action() {
		statusArea.setText("");
		// The tagger model is expected at a fixed path under the user's home directory; its
		// absence triggers the early return.
		String model = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "resources/wsj3t0-18-left3words/train-wsj-0-18.holder";
		File modelFile = new File(model);
		if (!modelFile.exists()) {
			String base = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "resources";
			statusArea
					.setText("WARNING: \nFollow the instructions below to complete this function:\n1. Make sure you have a folder "
							+ base
							+ ".\n    If not, create it manually.\n2. Download the rar file from http://cluster.cis.rendanor.edu/~cchen/solvenor/resources/wsj3t0-18-left3words.rar\n3. Use 'Extract Here' to unpack the rar file under the folder "
							+ base + ".\n");
			return;
		}
		// showOptionDialog returns the index of the chosen option, so the first option (0) equals
		// YES_OPTION. Closing the dialog returns CLOSED_OPTION (-1) and takes the else path.
		int yes_no = 1;
		String warning_tags_found = "SolveNor found existing POS tags for this project. You may use them, or refresh them. ";
		String warning = "POS tagging may take a few minutes or even longer to complete.";
		// No existing tags: a yes queues SPLIT_FILES and turns noun phrases on, while any other
		// answer turns them off.
		if (!POSFilesExist()) {
			Object[] options = { "Create POS Tags", "Do Not Create POS Tags" };
			yes_no = JOptionPane.showOptionDialog(null, warning, "Part-of-Speech Tagging Options", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, options[0]);
			if (yes_no == JOptionPane.YES_OPTION) {
				POS_Instructions = "SPLIT_FILES";
				useNounPhrases = true;
			} else {
				useNounPhrases = false;
			}

		} else {
			// With tags already present, noun phrases are turned on. Keeping the existing tags
			// ensures the button is selected and returns without running POS_Process.
			useNounPhrases = true;
			Object[] options = { "Use Existing POS Tags", "Refresh POS Tags" };
			yes_no = JOptionPane.showOptionDialog(null, warning_tags_found, "Part-of-Speech Tagging Options", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			if (yes_no == JOptionPane.YES_OPTION) {
				if (!nounphraseRB.isSelected()) {
					nounphraseRB.setSelected(useNounPhrases); // this is
					// true if
					// it
					// reached
					// here
					return;
				} else
					return;
			}
			// Any answer other than keeping the existing tags, including closing the dialog,
			// queues a refresh that deletes the old tag files.
			POS_Instructions = "REFRESH";

		}

		// Burst detection is switched off before tagging, and a wait cursor is shown while
		// POS_Process runs.
		burstDetection = false;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		POS_Process();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Brings the button in line with useNounPhrases when the method was reached without the
		// button being selected.
		if (!nounphraseRB.isSelected()) {
			nounphraseRB.setSelected(useNounPhrases);
		}

	}

	public String getHomePath() {
		return projects.getProjectDirectoryPath();
	}

	public String getDataPath() {
		return projects.getDataDirectoryPath();
	}

	public String getPubMedDataPath() {
		return pubmed.getDataPath();
	}

	public String getPubMedHomePath() {
		return pubmed.getHomePath();
	}

	public String getPubMedBeginYear() {
		return pubmed.getBegin();
	}

	public String getPubMedEndYear() {
		return pubmed.getEnd();
	}

	public String getNodeSectionMode() {
		// Returns the title of the selected selection tab, for example "g-index" for index 2.
		int i = node_selection_TabbedPane.getSelectedIndex();
		return node_selection_TabbedPane.getTitleAt(i);
	}

	/**
	 * Re-parses the field on every call. Non-numeric text throws NumberFormatException instead of
	 * falling back; the same holds for the topN, topNpct, topNpctCap and usage getters below.
	 */
	public int get_gScale() {
		gScale = Integer.parseInt(gScale_field.getText());
		return gScale;
	}

	/**
	 * @return the topN
	 */
	public int getTopN() {
		topN = Integer.parseInt(topN_field.getText());
		return topN;
	}

	/**
	 * @return the topNpct
	 */
	public float getTopNpct() {
		topNpct = Float.parseFloat(topNpct_field.getText());
		return topNpct;
	}

	/**
	 * @return the topNpctCap
	 */
	public int getTopNpctCap() {
		topNpctCap = Integer.parseInt(topNpctCap_field.getText());
		return topNpctCap;
	}

	public int getUsage180() {
		usage180 = Integer.parseInt(usage180_field.getText());
		return usage180;
	}

	public int getUsage2013() {
		usage2013 = Integer.parseInt(usage2013_field.getText());
		return usage2013;
	}

	/**
	 * @param usage180
	 *            the usage180 to set
	 */
	public void setUsage180(int usage180) {
		// Only the cached int changes. The next getUsage180 call reads the text field again and
		// replaces it; setUsage2013 behaves the same way.
		this.usage180 = usage180;
	}

	/**
	 * @param usage2013
	 *            the usage2013 to set
	 */
	public void setUsage2013(int usage2013) {
		this.usage2013 = usage2013;
	}

	/**
	 * Determine the portion of the nodes that will have labels.
	 */
	public float getPercentageNodeToLabel() {
		return percentageNodeToLabel;
	}

	/**
	 * Stores the labelling fraction; it stays 0 until this is called.
	 */
	public void setPercentageNodeToLabel(float v) {
		percentageNodeToLabel = v;
	}

	public static void main(String[] args) {
		// Stand-alone harness: it places the panel in a 1024x730 window centred on screen, and
		// closing the window exits the program.
		GUI gui = new GUI();
		JFrame win = new JFrame("TEST");
		Container c = win.getContentPane();
		c.add(gui);
		win.setSize(new Dimension(1024, 730));
		win.setLocationRelativeTo(null);
		win.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		win.setVisible(true);
	}

}
