/*
 * Builds the project properties window and exposes its controls as public fields so other code can
 * attach listeners and read them. The no-argument constructor lays out seven rows of fields, an
 * empty configuration panel and Save/Cancel buttons, and the Project constructor then fills in
 * title, homes and data source. setConfigView puts a ConfigView into the center panel and sets the
 * filter buttons and the normalization check box from that view's config. getInfo turns the typed
 * values back into a fresh Project, and showFrame packs, centers and shows the window.
 */
package solvenor.util.project;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * The New Project / Edit Project Properties window: title, project home, data directory, data
 * source, source and category filters, citation normalization and the project's configuration.
 * Projects listens to its buttons and reads its fields.
 */
public class ProjectGUI {

	public JFrame frame;
	public JTextField titleField, projectHomeField, dataHomeField;
	public JButton projectButton, dataButton, saveButton, cancelButton;
	public JRadioButton DataSourceA_RBTN, DataSourceB_RBTN;
	public JButton SO_Filtering_Enable_Button, SO_Filtering_Disable_Button;
	public JButton SC_Filtering_Enable_Button, SC_Filtering_Disable_Button;
	public JCheckBox NormalizeCitationsCHKBX;
	public ConfigView configView;
	JPanel configPanel;

	public ProjectGUI() {
		frame = new JFrame("Project");
		// Closing only hides the frame, so the same instance and its field values can be shown
		// again.
		frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		titleField = new JTextField(30);
		projectHomeField = new JTextField(30);
		// The home fields cannot be typed into; no handler for the Browse buttons is attached in
		// this class.
		projectHomeField.setEditable(false);
		dataHomeField = new JTextField(30);
		dataHomeField.setEditable(false);
		projectButton = new JButton("Browse");
		projectButton.setToolTipText("Select or create the folder for the project's settings and results");
		dataButton = new JButton("Browse");
		dataButton.setToolTipText("Select the folder of the data files (download*.txt)");

		DataSourceA_RBTN = new JRadioButton("WoS, Scopus, CSSCI, CSCD", true);
		DataSourceB_RBTN = new JRadioButton("CNKI (Chinese, no cited references)", false);
		// The group makes A and B exclusive, so getInfo can derive the source from A's state
		// alone.
		ButtonGroup sources = new ButtonGroup();
		sources.add(DataSourceA_RBTN);
		sources.add(DataSourceB_RBTN);

		SO_Filtering_Enable_Button = new JButton("Enable");
		SO_Filtering_Enable_Button.setToolTipText("Retain only records from the sources listed in a file");
		SO_Filtering_Disable_Button = new JButton("Disable");
		// Both Disable buttons start off; setConfigView later switches each pair so exactly one of
		// Enable and Disable is active.
		SO_Filtering_Disable_Button.setEnabled(false);
		SC_Filtering_Enable_Button = new JButton("Enable");
		SC_Filtering_Enable_Button.setToolTipText("Retain only records in the subject categories listed in a file");
		SC_Filtering_Disable_Button = new JButton("Disable");
		SC_Filtering_Disable_Button.setEnabled(false);
		NormalizeCitationsCHKBX = new JCheckBox("Normalize citations (needs citation_average_by_py.csv)");

		saveButton = new JButton("Save");
		cancelButton = new JButton("Cancel");

		// Seven rows, one for each fields.add call below; GridLayout gives every row the same
		// height.
		JPanel fields = new JPanel(new GridLayout(7, 1));
		fields.add(row(new JLabel("Title: "), titleField));
		fields.add(row(new JLabel("Project Home: "), projectHomeField, projectButton));
		fields.add(row(new JLabel("Data Directory: "), dataHomeField, dataButton));
		fields.add(row(new JLabel("Data Source: "), DataSourceA_RBTN, DataSourceB_RBTN));
		fields.add(row(new JLabel("Source (SO) Filter: "), SO_Filtering_Enable_Button, SO_Filtering_Disable_Button));
		fields.add(row(new JLabel("Category (WC/SC) Filter: "), SC_Filtering_Enable_Button, SC_Filtering_Disable_Button));
		fields.add(row(NormalizeCitationsCHKBX));
		fields.setBorder(BorderFactory.createTitledBorder("Project"));

		configPanel = new JPanel(new BorderLayout());
		// A fixed preferred size keeps pack from sizing the window to the ConfigView's contents;
		// the scroll pane added in setConfigView takes care of longer key lists.
		configPanel.setPreferredSize(new Dimension(560, 300));

		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(saveButton);
		buttons.add(cancelButton);

		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(fields, BorderLayout.NORTH);
		frame.getContentPane().add(configPanel, BorderLayout.CENTER);
		frame.getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * A window filled in with the given project.
	 */
	public ProjectGUI(Project project) {
		this();
		titleField.setText(project.getTitle());
		projectHomeField.setText(project.getProjectHomePath());
		dataHomeField.setText(project.getDataHomePath());
		// Selecting B deselects A through the button group; any other source value leaves A
		// selected, as the no-argument constructor set it.
		DataSourceB_RBTN.setSelected("B".equals(project.getDataSource()));
	}

	/**
	 * Lays the given components side by side, left aligned, as one row of the grid.
	 */
	private static JPanel row(JComponent... items) {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (JComponent c : items) {
			p.add(c);
		}
		return p;
	}

	/**
	 * A project made of what the window holds: title, homes and data source.
	 */
	public Project getInfo() {
		Project p = new Project();
		// An empty field keeps the Project default: title "Untitled", project and data homes null.
		if (titleField.getText().length() > 0) {
			p.setTitle(titleField.getText());
		}
		if (projectHomeField.getText().length() > 0) {
			p.setProjectHome(new File(projectHomeField.getText()));
		}
		if (dataHomeField.getText().length() > 0) {
			p.setDataHome(new File(dataHomeField.getText()));
		}
		// Any state other than A selected yields "B", the CNKI source.
		p.setDataSource(DataSourceA_RBTN.isSelected() ? "A" : "B");
		return p;
	}

	/**
	 * Shows the configuration of the current project, with its filter buttons and citation
	 * normalization set from that config.
	 */
	public void setConfigView(ConfigView view) {
		configView = view;
		// Clears any earlier view first, so calling this again for another project leaves just one
		// config shown; revalidate lays the panel out again.
		configPanel.removeAll();
		configPanel.add(new JScrollPane(view), BorderLayout.CENTER);
		configPanel.revalidate();

		Set<String> so = view.config.getSOFilter();
		// A filter counts as on only when its set exists and is non-empty; a null or empty set
		// leaves Enable active and Disable off.
		boolean on = so != null && so.size() > 0;
		SO_Filtering_Enable_Button.setEnabled(!on);
		SO_Filtering_Disable_Button.setEnabled(on);
		Set<String> sc = view.config.getSCFilter();
		on = sc != null && sc.size() > 0;
		SC_Filtering_Enable_Button.setEnabled(!on);
		SC_Filtering_Disable_Button.setEnabled(on);
		// Only the text "on", in any case, checks the box; a null or any other value unchecks it.
		NormalizeCitationsCHKBX.setSelected("on".equalsIgnoreCase(view.config.getValue("NormalizeCitations")));
	}

	public void showFrame() {
		frame.pack();
		// Centered only after pack has fixed the window size.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
