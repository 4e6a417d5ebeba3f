/*
 * Swing panel that keeps a map of projects keyed by title, stores it as a serialized object under
 * the user's ".solvenor" directory, and shows the titles in a combo box above read-only project
 * and data directory fields. The no-argument constructor loads the map, picks a project and builds
 * the separate ProjectGUI editing frame; initGUI then wires every button and builds the widgets,
 * and it needs both to be set first. Edits flow from the New button or the action box into edit(),
 * which shows the frame, and on to actionPerformed, whose Save puts the project into the map,
 * writes the file and rebuilds the combo model through insertInfo. The map, the title list and the
 * action list are static, so all instances share them; the boolean constructor only seeds demo
 * projects and builds no widgets.
 */
package solvenor.util.project;

import solvenor.log.analyzer.LogGenerator;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * Panel that lists, creates, edits and stores SolveNor projects.
 *
 */
public class Projects extends JPanel implements ItemListener, ActionListener,
		Serializable {
	private static final long serialVersionUID = 1L;	

	/**
	 * Starting directory for every JFileChooser opened by selectPath, which moves it to the parent
	 * of each chosen directory so the next dialog opens beside the last choice.
	 */
	public static String previouslySelectedPath = System
			.getProperty("user.home")
			+ File.separator
			+ ".solvenor";

	/**
	 * Shared map from title to project. When it is created here it is a TreeMap, so keys iterate
	 * in sorted title order, which decides the list order and which project comes first.
	 */
	static Map<String, Project> projectsMap;
	/**
	 * Titles shown in projectBox, rebuilt from the map by getProjectTitles, which leaves out
	 * "Untitled"; the combo model holds a copy, so it must be rebuilt after this list changes.
	 */
	static ArrayList<String> projectTitles;
	/**
	 * Entry 0 is a placeholder that handlers reset actionBox to, so the same action fires again: a
	 * SELECTED event comes only when the selection changes.
	 */
	static ArrayList<String> projectActions;
	
	static boolean IsEdit;

	public JComboBox<String> projectBox, actionBox;
	public JTextField projectHomeField, dataHomeField;
	
	JButton addProjectBTN, editProjectBTN; 

	
	JPanel buttonPanel;
	ProjectGUI projectGUI;
	/**
	 * Project that edit, clean, save and the path setters act on; delete sets it to null once no
	 * titles remain.
	 */
	Project currentProject;
	/**
	 * Model behind projectBox; insertInfo empties and refills it in place, while projectBoxRefresh
	 * swaps in a new one.
	 */
	DefaultComboBoxModel<String> model;

	/**
	 * Loads the saved projects, or starts from an empty TreeMap when loadMap returns null.
	 */
	public Projects() {
		super();
		
		projectsMap = loadMap();
		if (projectsMap == null) {
			projectsMap = new TreeMap();
		}

		if (projectsMap.size() > 0) {
			// Walks the sorted keys and stops at the first demo title; if that title is absent the
			// loop ends on the last key's project. Example: keys "A", "Demo 1: Terrorism
			// (1996-2003)", "Z" leave the demo current, while keys "A", "Z" leave "Z". This choice
			// feeds only the ProjectGUI constructor, because initGUI later makes the first title
			// current.
			Iterator it = projectsMap.keySet().iterator();
			String projectTitle;
			while (it.hasNext()) {
				projectTitle = (String) it.next();
				this.currentProject = (Project) projectsMap.get(projectTitle);
				if( projectTitle.equals("Demo 1: Terrorism (1996-2003)") )
					break;
			}
			this.projectGUI = new ProjectGUI(this.currentProject);
		} else {
			// With no saved projects, the frame's own default project becomes current.
			this.projectGUI = new ProjectGUI();
			this.currentProject = this.projectGUI.getInfo();
		}
		initGUI();
	}

	/**
	 * Builds no widgets: projectGUI and projectBox stay null, so save skips the config view in
	 * this instance.
	 */
	public Projects(boolean ColdStart) {
		if (ColdStart) {
			initProjects();
		}
	}

	private void initProjects() {
		try {
			// The saved projects are kept; the demos are added to them.
			this.projectsMap = loadMap();
			if (this.projectsMap == null)
				this.projectsMap = new TreeMap();

			// The first demo is filled in by setDemoProjectInfo and is added whether or not its
			// directories exist; it replaces any saved entry with the same title.
			Project defaultProject = new Project();
			this.currentProject = defaultProject;
			this.currentProject.setDemoProjectInfo();
			this.projectsMap.put(defaultProject.getTitle(), defaultProject);

			// Root of the example data. Each further demo is added only when both its project and
			// data directories exist under it; a demo whose title is already saved is overwritten.
			String base = System.getProperty("user.home") + File.separator + ".solvenor"
					+ File.separator + "Examples" + File.separator;

			Project scientometrics = new Project();
			scientometrics.setTitle("Demo 2: Scientometrics (1980-2016)");
			scientometrics.setProjectHome(new File(base + "WoS" + File.separator
					+ "Scientometrics1980-2016" + File.separator + "project"));
			scientometrics.setDataHome(new File(base + "WoS" + File.separator
					+ "Scientometrics1980-2016" + File.separator + "data"));
			scientometrics
					.setDescription("Articals published in Scientometrics (1980-2016).");
			scientometrics.setDataSource("A");
			scientometrics.setBegin(1980);
			scientometrics.setEnd(2015);

			if( scientometrics.getProjectHome().exists() && scientometrics.getDataHome().exists() )
				this.projectsMap.put(scientometrics.getTitle(), scientometrics);
			
			Project solvenor_landmarks = new Project();
			solvenor_landmarks.setTitle("Demo 3: SolveNor (2004-2016)");
			solvenor_landmarks
					.setProjectHome(new File(base + "WoS" + File.separator
							+ "SolvenorLandmarks" + File.separator + "project"));
			solvenor_landmarks.setDataHome(new File(base + "WoS" + File.separator
					+ "SolvenorLandmarks" + File.separator + "data_unique_289"));
			solvenor_landmarks
					.setDescription("289 papers citing any of the three landmarks of SolveNor: 2004 PNAS, 2006 JASIST, and 2010 JASIST.");
			solvenor_landmarks.setDataSource("A");
			solvenor_landmarks.setBegin(2004);
			solvenor_landmarks.setEnd(2016);

			if( solvenor_landmarks.getProjectHome().exists() && solvenor_landmarks.getDataHome().exists() )
				this.projectsMap.put(solvenor_landmarks.getTitle(), solvenor_landmarks);

			Project scopus = new Project();
			scopus.setTitle("Demo 4: Scopus (2006-2014)");
			scopus.setProjectHome(new File(base + "Scopus" + File.separator
					+ "solvenor2006-2014" + File.separator + "project"));
			scopus.setDataHome(new File(base + "Scopus" + File.separator
					+ "solvenor2006-2014" + File.separator + "data_converted"));
			scopus.setDescription("Papers on SolveNor in Scopus (2006-2014).");
			scopus.setDataSource("A");
			scopus.setBegin(2006);
			scopus.setEnd(2014);
			
			if( scopus.getProjectHome().exists() && scopus.getDataHome().exists() )
				this.projectsMap.put(scopus.getTitle(), scopus);

			Project cssci = new Project();
			cssci.setTitle("Demo 5: CSSCI (2010-2014)");
			cssci.setProjectHome(new File(base + "CSSCI" + File.separator
					+ "J_China_So_Sci_Tech_Info2010-2014" + File.separator
					+ "project"));
			cssci.setDataHome(new File(base + "CSSCI" + File.separator
					+ "J_China_So_Sci_Tech_Info2010-2014" + File.separator
					+ "data_converted_2.0"));
			cssci.setDescription("Papers published in the J. of China Society Sci Tech Info (2010-2014)");
			cssci.setDataSource("A");
			cssci.setBegin(2010);
			cssci.setEnd(2014);
			
			if( cssci.getProjectHome().exists() && cssci.getDataHome().exists() )
				this.projectsMap.put(cssci.getTitle(), cssci);

			Project cnki = new Project();
			cnki.setTitle("Demo 6: CNKI (2008-2014)");
			cnki.setProjectHome(new File(base + "CNKI" + File.separator
					+ "ChinaSafetyScienceJournal2008-2014" + File.separator
					+ "project"));
			cnki.setDataHome(new File(base + "CNKI" + File.separator
					+ "ChinaSafetyScienceJournal2008-2014" + File.separator
					+ "data_converted"));
			cnki.setDescription("CNKI does not include citation data.");
			cnki.setDataSource("B");
			cnki.setBegin(2008);
			cnki.setEnd(2014);

			if( cnki.getProjectHome().exists() && cnki.getDataHome().exists() )
				this.projectsMap.put(cnki.getTitle(), cnki);
			
			Project cscd = new Project();
			cscd.setTitle("Demo 7: CSCD (2006-2016)");
			cscd.setProjectHome(new File(base + "CSCD" + File.separator
					+ "SolveNor2006-2016" + File.separator
					+ "project"));
			cscd.setDataHome(new File(base + "CSCD" + File.separator
					+ "SolveNor2006-2016" + File.separator
					+ "data"));
			cscd.setDescription("SolveNor (2006-2016)");
			cscd.setDataSource("A");
			cscd.setBegin(2006);
			cscd.setEnd(2016);

			if( cscd.getProjectHome().exists() && cscd.getDataHome().exists() )
				this.projectsMap.put(cscd.getTitle(), cscd);

			
			Project science_mapping = new Project();
			science_mapping.setTitle("Demo 8: Science Mapping (1980-2016)");
			science_mapping.setProjectHome(new File(base + "WoS" + File.separator
					+ "ScienceMapping" + File.separator + "project"));
			science_mapping.setDataHome(new File(base + "WoS" + File.separator
					+ "ScienceMapping" + File.separator + "data"));
			science_mapping.setDescription("science mapping, domain visualization, information visualization");
			science_mapping.setDataSource("A");
			science_mapping.setBegin(2006);
			science_mapping.setEnd(2016);
			
			if( science_mapping.getProjectHome().exists() && science_mapping.getDataHome().exists() )
				this.projectsMap.put(science_mapping.getTitle(), science_mapping);

			// This saves the project file with the demo set added.
			save();
			// Writes the launcher script into the current working directory, not into the user's
			// ".solvenor" directory.
			createCMD();
			
		} catch (Exception e) {
			// Any exception ends the seeding; demos added before it stay in the in-memory map, but
			// the file is unchanged if the failure came before save.
			System.err.println("Projects(191): " + e.getMessage());
		}
	}

	/**
	 * Writes one launch command, which fixes locale, file encoding, a 1 GB heap and a 5 MB thread
	 * stack, to StartSolveNor.cmd and replaces any earlier content. I/O failures are printed and
	 * otherwise ignored.
	 */
	private void createCMD() {

		try {
			// on windows,
			File cmd = new File("StartSolveNor.cmd");
			FileWriter fw = new FileWriter(cmd);
			BufferedWriter bw = new BufferedWriter(fw);

			bw.write("java -Duser.country=US -Duser.language=en -Dfile.encoding=UTF-8 -Xms1g -Xmx1g -Xss5m -jar solvenorV.jar");

			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			System.err.println("Projects(192): " + e.getMessage());
		}
	}

	/**
	 * initialize a configView
	 */
	private void setConfig() {
		// Called each time currentProject changes, so the config view follows the project. A
		// config without a home gets the project home, then a new ConfigView is handed to the
		// frame. Requires currentProject and projectGUI to be non-null.
		Config config = this.currentProject.getConfig();
		if( config.getHome() == null)
			config.setHome(this.currentProject.getProjectHomePath());
		ConfigView cfv = new ConfigView(config);
		this.projectGUI.setConfigView(cfv);
	}
	private void initGUI() {		
		setConfig();
		this.projectGUI.projectButton.addActionListener(this);
		this.projectGUI.dataButton.addActionListener(this);
		// Each filter button pair is refreshed from the project's filter state after the toggle,
		// so only the button that changes the state stays enabled; the SC pair below works the
		// same way.
		this.projectGUI.SO_Filtering_Enable_Button
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Projects.this.currentProject.enable_SO_Filtering();
						
						Projects.this.projectGUI.SO_Filtering_Enable_Button
								.setEnabled(!Projects.this.currentProject
										.IsSOFilterOn());
						Projects.this.projectGUI.SO_Filtering_Disable_Button
								.setEnabled(Projects.this.currentProject.IsSOFilterOn());
					}
				});
		this.projectGUI.SO_Filtering_Disable_Button
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Projects.this.currentProject.disable_SO_Filtering();
						
						Projects.this.projectGUI.SO_Filtering_Enable_Button
								.setEnabled(!Projects.this.currentProject
										.IsSOFilterOn());
						Projects.this.projectGUI.SO_Filtering_Disable_Button
								.setEnabled(Projects.this.currentProject.IsSOFilterOn());
					}
				});
		this.projectGUI.SC_Filtering_Enable_Button
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Projects.this.currentProject.enable_SC_Filtering();
						
						Projects.this.projectGUI.SC_Filtering_Enable_Button
								.setEnabled(!Projects.this.currentProject
										.IsSCFilterOn());
						Projects.this.projectGUI.SC_Filtering_Disable_Button
								.setEnabled(Projects.this.currentProject.IsSCFilterOn());
					}
				});
		this.projectGUI.SC_Filtering_Disable_Button
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Projects.this.currentProject.disable_SC_Filtering();
						
						Projects.this.projectGUI.SC_Filtering_Enable_Button
								.setEnabled(!Projects.this.currentProject
										.IsSCFilterOn());
						Projects.this.projectGUI.SC_Filtering_Disable_Button
								.setEnabled(Projects.this.currentProject.IsSCFilterOn());
					}
				});

		this.projectGUI.NormalizeCitationsCHKBX
				.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						// 1 is ItemEvent.SELECTED; any other change turns normalization off.
						if (e.getStateChange() == 1)
							Projects.this.currentProject.setNormalizeCitations(true);
						else {
							Projects.this.currentProject.setNormalizeCitations(false);
						}
					}
				});

		this.projectGUI.saveButton.addActionListener(this);
		this.projectGUI.cancelButton.addActionListener(this);

		Projects.projectTitles = getProjectTitles(projectsMap);
		// The first title becomes current here, replacing the constructor's choice, and setConfig
		// rebuilds the config view for it.
		if (projectTitles != null && projectTitles.size() > 0) {
			String temp = projectTitles.get(0);
			this.currentProject = ((Project) projectsMap.get(temp));
			setConfig();
		}
		// The Vector copies projectTitles, so later additions reach the box only through addItem
		// or a rebuilt model.
		this.model = new DefaultComboBoxModel(new Vector(projectTitles));
		this.projectBox = new JComboBox(this.model);
		this.projectBox.setPreferredSize(new Dimension(230, 22));
		// The same itemStateChanged handles both this box and actionBox and tells them apart by
		// event source.
		this.projectBox.addItemListener(this);
		this.projectBox.setToolTipText("Existing projects. Use EDIT to ensure the paths are valid.");

		this.projectHomeField = new JTextField(30);
		this.projectHomeField.setEditable(false);
		this.dataHomeField = new JTextField(30);
		this.dataHomeField.setEditable(false);

		this.projectHomeField.setPreferredSize(new Dimension(250, 20));
		this.dataHomeField.setPreferredSize(new Dimension(250, 20));

		Projects.IsEdit = false;
		
		projectActions = new ArrayList<String>();
		projectActions.add("More Actions ...");
		projectActions.add("Edit Properties");
		projectActions.add("Clean");
		projectActions.add("Remove");

		
		this.actionBox = new JComboBox(new DefaultComboBoxModel(new Vector(projectActions)));
		this.actionBox.setPreferredSize(new Dimension(120, 22));
		this.actionBox.addItemListener(this);
				
		Dimension buttonSize = new Dimension(60,22);
		
		this.addProjectBTN = new JButton("New");
		this.addProjectBTN.setToolTipText("Create a new project, assign a project home and the data directory");
		this.addProjectBTN.setPreferredSize(buttonSize);

		this.addProjectBTN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Projects.this.create();
			}
		});
		
		// This button is not placed in this panel's layout; main puts it in its own frame.
		this.editProjectBTN = new JButton("Edit");
		this.editProjectBTN.setToolTipText("Edit properties of the selected project");
		this.editProjectBTN.setPreferredSize(buttonSize);
		this.editProjectBTN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Projects.this.edit(Projects.this.currentProject, "Edit Project Properties", true);
			}
		});

		// Syncs the box selection and the two path fields with the project chosen above.
		if( this.currentProject!=null){
			this.projectBox.setSelectedItem(this.currentProject.getTitle());
			fillInfo(this.currentProject);
		}
		
		JPanel row2 = new JPanel();
		JPanel row3 = new JPanel();
		
		setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLoweredBevelBorder(),"Projects"));

		this.buttonPanel = new JPanel(new FlowLayout());
		this.buttonPanel.add(this.addProjectBTN);
		
		this.buttonPanel.add(this.projectBox);
		this.buttonPanel.add(this.actionBox);
			
		row2.add(new JLabel("  Project Home: "));
		row2.add(this.projectHomeField);
		row3.add(new JLabel("Data Directory: "));
		row3.add(this.dataHomeField);
				
		// Three equal rows: buttons with both combo boxes, the project home, the data directory.
		setLayout(new GridLayout(3, 1, 1, 0));
		this.setPreferredSize(new Dimension(270, 120));
		
		add(this.buttonPanel);
		add(row2);
		add(row3);
	}

	/**
	 * Shows the frame for a fresh Project; nothing is stored until Save in actionPerformed puts it
	 * into the map. currentProject is assigned directly from edit's return, because setCurrentInfo
	 * ignores a title that is not yet a map key. The log entry records the new Project's initial
	 * title, not the one typed later.
	 */
	public void create() {
		IsEdit = false;
		Project newInfo = new Project();
		this.currentProject = edit(newInfo, "New Project", IsEdit);
		setCurrentInfo(this.currentProject);
		
		LogGenerator.save("Main", "Projects", "Create a Project: " + this.currentProject.getTitle());
	}

	/**
	 * create a new project based on the supplied parameters.
	 * @param title String
	 * @param homedir File
	 * @param datadir File
	 */
	public void create(String title, File homedir, File datadir) {
		
		// A duplicate title returns without any message.
		if( this.projectsMap.containsKey(title) ){
			// if the title already exists, do not make a new one
			return;
		}
		
		Project info = new Project();
		info.setTitle(title);
		
		// Missing directories are made with one mkdir each, so the parent must already exist. If
		// the data directory fails after the home was created, the home directory is left in place
		// and nothing is added.
		if( !homedir.exists() ){
			// make homedir if it has not been a directory
			if( ! makeDir(homedir) ){
				JOptionPane.showMessageDialog(null, "Failed to make a project directory at " + homedir.getAbsolutePath() + ".");
				return;
			}
		}
		info.setProjectHome(homedir);

		if( !datadir.exists() ){
		    // if the datadir has not been made, make it
			if( ! makeDir(datadir) ){
				JOptionPane.showMessageDialog(null, "Failed to make a data directory at " + datadir.getAbsolutePath() + ".");
				return;
			}
		}
		info.setDataHome(datadir);
		
		addProjectInfo(info);
		setCurrentInfo(info);
	}
	
	/**
	 * Reloads the project's config from file, makes the project current if its title is known,
	 * then fills and shows the frame. The title field is locked in edit mode because the title is
	 * the map key; Save would file a changed title as a new entry. Returns the object it was
	 * given.
	 */
	public Project edit(Project info, String title, boolean IsEditMode) {
		LogGenerator.save("Main", "Projects", "Edit a Project: " + IsEditMode + ": " + info.getTitle());
		
		Config cf = info.getConfig();
		cf.loadFromFile();
		info.setConfig(cf);
		
		setCurrentInfo(info);
		this.projectGUI.showFrame();
				
		this.projectGUI.titleField.setText(info.getTitle());
		if (IsEditMode)
			this.projectGUI.titleField.setEditable(false);
		else {
			this.projectGUI.titleField.setEditable(true);
		}

		this.projectGUI.projectHomeField.setText(info.getProjectHomePath());
		this.projectGUI.dataHomeField.setText(info.getDataHomePath());

		// A missing data source is defaulted to "A" on the project itself, not just in the frame.
		String language = info.getDataSource();
		if (language == null) {
			info.setDataSource("A");
			language = "A";
		}
		// Any value other than "A" selects the B button.
		if (language.equals("A")) {
			this.projectGUI.DataSourceA_RBTN.setSelected(true);
			this.projectGUI.DataSourceB_RBTN.setSelected(false);
		} else {
			this.projectGUI.DataSourceA_RBTN.setSelected(false);
			this.projectGUI.DataSourceB_RBTN.setSelected(true);
		}

		this.projectGUI.frame.setTitle(title);
		this.projectGUI.frame.setVisible(true);

		return info;
	}

	/**
	 * Works on currentProject's home; projectName is used only in the log entry.
	 */
	public void clean(String projectName) {
		String projHome = this.currentProject.getProjectHomePath();
		int choice = JOptionPane.showConfirmDialog(null, "Delete intermediate files in\n\n"
				+ projHome + "\n\n");
		// 0 is YES_OPTION; No, Cancel or closing the dialog leaves every file in place.
		if (choice != 0) {
			return;
		}
		File dir = this.currentProject.getProjectHome();
		if (!dir.exists()) {
			return;
		}
		// The first two rules delete without asking; .graphml and "solvenor" names are confirmed
		// one file at a time.
		File[] files = dir.listFiles();
		String filename = null;
		int total = 0;
		int deleted = 0;

		for (File f : files) {
			filename = f.getName();
			// total counts every entry in the project home, not only the candidates. A name
			// matching two rules, such as "solvenor...graphml", is prompted twice but can be
			// deleted only once.
			total++;
			if ((filename.startsWith("download") || filename
					.startsWith("keywords_")) && filename.endsWith("_pos.txt")) {
				if( f.delete() )
					deleted++;
			}

			if( filename.startsWith("CitationBurst") ){
				if( f.delete() )
					deleted++;
			}
			
			if( filename.endsWith(".graphml") ){
				int option = JOptionPane.showConfirmDialog(null,
						"Do you want to delete file " + filename + "?");

				if (option == 0) {
					if( f.delete() )
						deleted++;
				}
			}
					
			if (filename.startsWith("solvenor")) {
				int option = JOptionPane.showConfirmDialog(null,
						"Do you want to delete file "
								+ filename + "?");

				if (option == 0) {
					if( f.delete() )
						deleted++;
				}
			}

		}
		
		// Text files in the clusters subdirectory are deleted without asking; they add to deleted
		// but not to total. Example: 3 entries in the home and 5 cluster files deleted gives "5
		// out of 3".
		String clusterPath = dir.getAbsolutePath() + File.separator + "clusters";
		File cluster_dir = new File(clusterPath);
		if( cluster_dir.exists() ){
			File[] existing_files = cluster_dir.listFiles();
			for (File f : existing_files) {
				if (f.getName().endsWith(".txt")) {
					if (f.delete())
						deleted++;
				}
			}
		}

		
		JOptionPane.showMessageDialog(null, deleted + " out of " + total
				+ " intermediate files have been deleted.");
		LogGenerator.save("Main", "Projects", "Clean: " + projectName);
	}

	/**
	 * Takes the box's selected index as the entry to remove, so projectName is expected to be the
	 * selected title, as itemStateChanged passes it. The map and title list drop the name and the
	 * file is rewritten before a new current project is picked.
	 */
	public void delete(String projectName) {
		IsEdit = false;
		if (Projects.projectTitles.size() <= 0)
			return;
		int index = this.projectBox.getSelectedIndex();
		this.projectBox.removeItemAt(index);
		removeInfoFromMap(projectName);
		this.projectTitles.remove(projectName);
		saveMap(this.projectsMap);
		// The first remaining title becomes current; otherwise the box is emptied and
		// fillInfo(null) clears both path fields.
		if( Projects.projectTitles.size()>0 && this.currentProject!=null){
			this.currentProject = (Project) Projects.projectsMap.get(Projects.projectTitles.get(0));
			setConfig();
		}
		else{
			// there is no project yet
			this.currentProject = null;
			this.projectBox.removeAllItems();
			this.projectBox.setSelectedItem(null);
		}
		fillInfo(this.currentProject);
		this.projectBox.updateUI();
	}

	/**
	 * Shared by the frame's directory, Save and Cancel buttons. Every event, Cancel included,
	 * first copies the frame's title and both path fields into currentProject, which is created
	 * when null.
	 */
	public void actionPerformed(ActionEvent e) {
		if (this.currentProject == null) {
			this.currentProject = new Project();
		}
		this.currentProject.setTitle(this.projectGUI.titleField.getText());
		this.currentProject.setProjectHome(new File(this.projectGUI.projectHomeField
				.getText()));
		this.currentProject.setDataHome(new File(this.projectGUI.dataHomeField.getText()));
		if (e.getSource().equals(this.projectGUI.projectButton)) {
			File projectHome = selectPath();
			// && binds tighter than ||, so a chosen but missing directory is created with makeDir.
			// On cancel projectHome is null, makeDir(null) returns false, and the failure dialog
			// follows the cancel message.
			if (projectHome != null && projectHome.exists()
					|| makeDir(projectHome)) {
				this.currentProject.setProjectHome(projectHome);
				
				this.projectGUI.projectHomeField.setText(this.currentProject
						.getProjectHomePath());
				return;
			}
			JOptionPane.showMessageDialog(this.projectGUI.frame,
					"Unable to create the new directory.");
		} else if (e.getSource().equals(this.projectGUI.dataButton)) {
			File dataHome = selectPath();
			// selection was canceled
			if (dataHome == null) {
				return;
			}
			if (!dataHome.exists() && !makeDir(dataHome)) {
				JOptionPane.showMessageDialog(this.projectGUI.frame,
						"Unable to create the data directory.");
				return;
			} else if (this.projectGUI.projectHomeField.getText().equals(
					dataHome.getAbsolutePath())) {
				JOptionPane
						.showMessageDialog(
								this.projectGUI.frame,
								"The Project and Data directories must be two distinct directories. Try again.");
				return;
			} else if (this.currentProject != null) {
				this.currentProject.setDataHome(dataHome);
				this.projectGUI.dataHomeField.setText(this.currentProject.getDataHomePath());
			}
		} else if (e.getSource().equals(this.projectGUI.cancelButton)) {
			this.projectGUI.frame.setVisible(false);
		}
		// A separate if, not an else-if, so it is checked after the branches above and acts only
		// for the Save button.
		if (e.getSource().equals(this.projectGUI.saveButton)) {
			if (this.projectGUI.projectHomeField.getText().equals(
					this.projectGUI.dataHomeField.getText())) {
				JOptionPane
						.showMessageDialog(
								this.projectGUI.frame,
								"The Project and Data directories must be two distinct directories. Try again.");
				return;
			} else if (this.currentProject != null) {
				if (this.projectGUI.DataSourceA_RBTN.isSelected()) {
					this.currentProject.setDataSource("A");
				} else {
					this.currentProject.setDataSource("B");
				}

				String title = this.currentProject.getTitle();
				
				// Keyed by the current title, so a changed title adds a new entry beside the old
				// one. insertInfo saves the map again and rebuilds the box model, so the new title
				// is listed and selected.
				Projects.projectsMap.put(title, this.currentProject);
				this.save();

				insertInfo(this.currentProject);
			} else {
				System.err.println("Project(580): currentInfo==null");
			}
			this.projectGUI.frame.setVisible(false);
			
			// Returning to the placeholder lets "Edit Properties" be chosen again next time.
			this.actionBox.setSelectedIndex(0);
		}
	}

	/**
	 * Replaces the box model with a fresh copy of projectTitles and reselects temp's title.
	 */
	private void projectBoxRefresh(Project temp) {
		this.projectBox.removeAllItems();
		this.model = new DefaultComboBoxModel(new Vector(Projects.projectTitles));
		this.projectBox.setModel(this.model);
		this.projectBox.setSelectedItem(temp.getTitle());
		this.projectBox.updateUI();
	}

	/**
	 * Copies only title, both paths, description, signature and data source; every other setting
	 * keeps the new Project's defaults.
	 */
	private Project copyInfo(Project info) {
		Project temp = new Project();
		temp.setTitle(info.getTitle());
		temp.setProjectHome(info.getProjectHome());
		temp.setDataHome(info.getDataHome());

		temp.setDescription(info.getDescription());

		temp.setSignature(info.getSignature());

		temp.setDataSource(info.getDataSource());
		
		return temp;
	}

	public File selectPath() {
		File f = null;

		JFileChooser jfc = new JFileChooser(previouslySelectedPath);
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int selection = jfc.showOpenDialog(this.projectGUI.frame);
		// Cancel shows a message and returns null; other results return the chosen directory and
		// remember its parent for the next dialog.
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this.projectGUI.frame,
					"Directory selection is canceled!");
		} else {
			f = jfc.getSelectedFile();
			previouslySelectedPath = f.getParent();
		}

		return f;
	}

	/**
	 * File.mkdir makes only the last path element, so it returns false for null, for a directory
	 * that already exists, or when a parent is missing; for example, "~/a/b" with no "~/a" fails.
	 */
	private boolean makeDir(File dir) {
		if (dir == null) {
			return false;
		}

		return dir.mkdir();
	}

	/**
	 * Load a Map of the saved projects
	 * @return a <Map> object
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Project> loadMap() {
		// Returns the deserialized map, or null when the file is missing or cannot be read, for
		// instance after the Project class changes; callers treat null as an empty set.
		File source = new File(System.getProperty("user.home")
				+ File.separator + ".solvenor" + File.separator
				+ "solvenor.projects");

		if (source.exists()) {
			try {
				FileInputStream fs = new FileInputStream(source);
				ObjectInputStream os = new ObjectInputStream(fs);

				Map<String, Project> map = (Map) os.readObject();
				os.close();
				fs.close();
				return map;
			} catch (Exception e) {
				System.err.println("Projects(629): " + e.getMessage());
			}
		}

		return (Map<String, Project>) null;
	}

	/**
	 * save a <Map> object into a file <solvenor.projects>
	 * @param map
	 */
	public void saveMap(Map<String, Project> map) {
		
		// Overwrites the whole file. If the ".solvenor" directory does not exist, opening the
		// stream throws an IOException that is only printed.
		File target = new File(System.getProperty("user.home")
				+ File.separator + ".solvenor" + File.separator
				+ "solvenor.projects");

		try {
			FileOutputStream fout = new FileOutputStream(target);
			ObjectOutputStream out = new ObjectOutputStream(fout);
			out.writeObject(map);
			out.flush();
			fout.flush();

			out.close();
			fout.close();
			
		} catch (IOException ioe) {
			System.err.println("Projects(647): " + ioe.getMessage());
		}
	}

	/**
	 * save the map of projects into a file
	 */
	public void save() {
		
		saveMap(Projects.projectsMap);
		
		// Config values are saved only when the frame exists, which is never in the cold-start
		// instance.
		if( this.projectGUI!=null ){
			// save configuration changes
			ConfigView cfv = this.projectGUI.configView;
			cfv.saveGUIValues();
		}
	}

	/**
	 * Make the given project current if it is a known project.
	 * @param info
	 */
	public void setCurrentInfo(Project info) {
		// Null or unknown titles are ignored, so only projects already in the map can become
		// current.
		if (info == null) {
			return;
		}
		String title = info.getTitle();
		if (!projectsMap.containsKey(title)) {
			return;
		}
		this.currentProject = info;
		
		setConfig();

		try {
			this.projectBox.setSelectedItem(title);
			this.projectBox.updateUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Project getCurrentInfo() {
		return this.currentProject;
	}

	public void addProjectInfo(Project newInfo) {
		String title = newInfo.getTitle();
		// A known title is ignored. The title goes into both the list and the box because the box
		// model is a copy, and it is added before setCurrentInfo so the selection has an item to
		// land on.
		if (!projectsMap.containsKey(title)) {
			projectsMap.put(title, newInfo);
			projectTitles.add(title);
			this.projectBox.addItem(title);
			setCurrentInfo(newInfo);
			save();
		}
	}

	public Project getProjectInfo(String title) {
		Project info = null;
		if (projectsMap.containsKey(title)) {
			info = (Project) projectsMap.get(title);
		}
		return info;
	}

	/**
	 * Order follows key iteration. Titles come from each Project's getTitle rather than the key,
	 * and map entries with a null value are dropped.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<String> getProjectTitles(Map map) {
		
		ArrayList<String> list = new ArrayList<String>();
		
		Iterator imap = map.keySet().iterator();

		while (imap.hasNext()) {
			String key = (String) imap.next();
			if( key.equals("Untitled") )
				continue;
			Project info = (Project) map.get(key);
			if( info == null ){
				map.remove(key);
				continue;
			}
			list.add(info.getTitle());
		}
		return list;
	}

	/**
	 * Puts the project, overwriting any entry with its title, writes the file, then empties and
	 * refills the model from a fresh title list; setCurrentInfo reselects it, since clearing the
	 * model removes the selection.
	 */
	public void insertInfo(Project info) {
		String title = info.getTitle();
			
		projectsMap.put(title, info);
		saveMap(projectsMap);
		this.model.removeAllElements();
		Projects.projectTitles = getProjectTitles(projectsMap);
		for(String p: projectTitles)
			this.model.addElement(p);
		setCurrentInfo(info);
	}

	/**
	 * Updates the box model and the map only; projectTitles and the saved file are left as they
	 * are.
	 */
	public void removeInfo(Project info) {
		this.model.removeElement(info.getTitle());
		projectsMap.remove(info.getTitle());
	}

	public void fillInfo(Project info) {
		if (info != null) {
			this.projectHomeField.setText(info.getProjectHomePath());
			this.dataHomeField.setText(info.getDataHomePath());
		} else {
			this.projectHomeField.setText("");
			this.dataHomeField.setText("");
		}
	}

	public void itemStateChanged(ItemEvent event) {		
		// A new selection in projectBox makes the matching project current and shows its paths.
		if( event.getSource() == this.projectBox ) {
			if( event.getStateChange() == ItemEvent.SELECTED ){
				String title = (String) this.projectBox.getSelectedItem();
				this.currentProject = retrieveInfo(title);
				if( this.currentProject!=null )
					Projects.this.fillInfo(this.currentProject);
				LogGenerator.save("Main", "Projects", "Project Selected: " + this.currentProject.getTitle());
			}
		}
		
		// The action applies to the project selected in projectBox; if no project has that title,
		// nothing happens.
		if (event.getSource() == this.actionBox) {
			if (event.getStateChange() == ItemEvent.SELECTED) {
				String selected = (String) this.actionBox.getSelectedItem();
				
				String proj = (String) this.projectBox.getSelectedItem();
				
				this.currentProject = retrieveInfo( proj );
				if( this.currentProject == null)
					return;
				Projects.this.fillInfo(this.currentProject);
				
				// Edit leaves the action box on "Edit Properties"; Save in actionPerformed resets
				// it. Clean and Remove reset it at once, and the SELECTED event that reset fires
				// matches no branch.
				if( selected.equals("Edit Properties") ){
					edit(this.currentProject, "Edit Project Properties", true);
					return;
				}
				
				if( selected.equals("Clean") ){
					clean(proj);
					this.actionBox.setSelectedIndex(0);
					return;
				}
				
				if( selected.equals("Remove") ){
					delete(proj);
					this.actionBox.setSelectedIndex(0);
					return;
				}
				
			}
		}
	}

	/**
	 * Linear scan comparing each Project's own title with key, not the map key; returns null when
	 * none match, including when key is null.
	 */
	private Project retrieveInfo(String key) {
		Project info = new Project();
		Iterator it = projectsMap.keySet().iterator();
		while (it.hasNext()) {
			info = (Project) projectsMap.get(it.next());
			if (info.getTitle().equals(key)) {
				return info;
			}
		}
		return null;
	}

	private void removeInfoFromMap(String key) {
		try {
			projectsMap.remove(key);
		} catch (UnsupportedOperationException ex) {
			System.err.println("Project(690): " + ex.getMessage());
		}
	}

	/**
	 * Shows the panel in its own frame with New and Edit above it; 3 is JFrame.EXIT_ON_CLOSE.
	 */
	public static void main(String[] args) {
		Projects p = new Projects();
		JFrame frame = new JFrame();

		Container c = frame.getContentPane();

		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(p.addProjectBTN);
		buttons.add(p.editProjectBTN);

		c.setLayout(new BorderLayout());
		c.add(buttons, "North");
		c.add(p, "Center");

		frame.setDefaultCloseOperation(3);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Returns the field text, which shows the last project passed to fillInfo.
	 */
	public String getDataDirectoryPath() {
		return this.dataHomeField.getText();
	}

	/**
	 * Encodes the text with the platform default charset and decodes the bytes as UTF-8; when the
	 * default is UTF-8 the path comes back unchanged, and any exception keeps the original text.
	 */
	public String getProjectDirectoryPath() {
		String path = this.projectHomeField.getText();
			
		try {
			path = new String(path.getBytes(), "UTF-8");
		} catch (Exception e) {
		}

		return path;
	}

	/**
	 * Changes the field and the in-memory project only; the map file is written on the next save.
	 * Requires a current project.
	 */
	public void setProjectDirectoryPath(String homedir) {
		this.projectHomeField.setText(homedir);
		this.currentProject.setProjectHome(new File(homedir));
	}

	public void setDataDirectoryPath(String datadir) {
		this.dataHomeField.setText(datadir);
		this.currentProject.setDataHome(new File(datadir));
	}

	public Signature getSignature() {
		return this.currentProject.getSignature();
	}

	/**
	 * Puts the project back under its title and writes the file at once; with no current project
	 * it does nothing.
	 */
	public void setSignature(Signature sig) {
		if (this.currentProject != null) {
			this.currentProject.setSignature(sig);
			projectsMap.put(this.currentProject.getTitle(), this.currentProject);
			saveMap(projectsMap);
		}
	}

	public boolean ContainsInfo(String title) {
		return projectsMap.containsKey(title);
	}

	/**
	 * Reload the saved projects and return the first one.
	 * @return	a Project instance
	 */
	public static Project reloadInfoFromFile() {
		Project info = new Project();
		
		Map<String, Project> newmap = loadMap();
		// Returns the project under the first key in map order, or a fresh Project when the map is
		// empty or the file is missing or cannot be read.
		if (newmap == null)
			return info;
		// Reads a separate copy of the file and leaves the shared projectsMap untouched.
		Iterator it = newmap.keySet().iterator();
		if (it.hasNext()) {
			info = (Project) newmap.get(it.next());
		}

		return info;
	}

	/**
	 * Requires a current project; after the last project is deleted, currentProject is null.
	 */
	public String getCurrentProjectTitle() {
		return this.currentProject.getTitle();
	}
}
