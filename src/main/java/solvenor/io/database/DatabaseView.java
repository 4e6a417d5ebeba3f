/*
 * Provides a Swing control panel for a bibliographic record database in which every table row
 * carries a project name; menus, buttons and combo boxes each call one of the methods below. The
 * constructor wires the widgets and ends with layoutGUI, which disables most controls until open()
 * creates the db connection, enables them and fills project_set through listDistinctProjects. Most
 * actions write SQL into sqlarea and run it through validation(), which shows the tab-separated
 * text returned by db.validateToString in resultArea. The shared field project is refreshed from
 * projectField by getProjectName before most actions, so the text in that field decides which
 * project a query, export or extraction works on. Heavier jobs build phrase tables, log-likelihood
 * files, term and citation matrices, WoS export files and keyword hierarchies from the same
 * tables.
 */
package solvenor.io.database;

import solvenor.io.data.DataDirectoryChooser;
import solvenor.io.data.csv.CSVReader;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.database.mysql.ImportWOSFiles;
import solvenor.io.database.mysql.RefDiscrepanciesResolver;
import solvenor.io.database.mysql.burst.BurstDetectionOnMySQL;
import solvenor.io.filters.FileChooserFileTypeFilter;
import solvenor.log.analyzer.LogGenerator;
import solvenor.main.SolveNor;
import solvenor.matrix.decomposition.SVD;
import solvenor.statistics.ContingencyTable;
import solvenor.text.Summarization;
import solvenor.text.terms.TaggerFactory;
import solvenor.text.tree.HierTagsB;
import solvenor.util.Utility;
import solvenor.viz.DrawGraph;
import solvenor.viz.timeseries.DefaultPlot;
import solvenor.viz.tree.ConceptTree;

import edu.rendanor.solvenor.util.database.HSQLDB;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * User interface to the database. The graphical user interface uses quite a few
 * components, such as matrix-related classes.
 * 
 */
public class DatabaseView extends JPanel {
	final boolean debug = false;

	final boolean ASIST2008 = false;

	// views
	JMenuBar menubar;
	JMenu dbMenu;
	JMenu openDB;
	JMenuItem openDBItem, openMySQLItem, dbStatItem, listAllProjectsItem;
	JMenuItem showDBStructureItem;
	JMenuItem closeDBItem;

	JMenu projectMenu;
	JMenuItem distributionByYearItem, editRecordItem, importWOSItem;
	JMenuItem selectSubsetItem, countItem, countByTypeItem, removeProjectItem;

	JMenu editMenu;

	JMenu exportMenu;
	JMenuItem exportWOSItem;

	JMenu keywordsMenu;
	JMenuItem extractAndVisualizeHierarchy_Keywords_Item,
			extractAndVisualizeHierarchy_Phrases_Item,
			resolveDiscrepanciesItem;
	JMenuItem findCommonKeywordsItem, findUniqueKeywordsItem;

	JMenu articlesMenu;
	JMenuItem showFirstNItem;

	JMenu authorsMenu;
	JMenuItem productiveAuthorsItem, productiveFirstAuthorsItem,
			mostCitedAuthorsItem;

	JMenu referencesMenu;
	JMenuItem standardizeReferencesItem, mostCitedReferencesLocalItem,
			mostCitedPapersItem;

	JMenu institutionsMenu;
	JMenuItem productiveInstitutionsItem;

	JMenu queryHistoryMenu;
	JMenuItem showSavedQueriesItem, saveQueryItem;

	JMenu helpMenu;
	JMenuItem helpItem;

	/**
	 * Supplies the input directory for imports; importFiles reads its path at the moment of
	 * import, not at construction.
	 */
	DataDirectoryChooser dChooser;
	JFrame export_frame;
	JComboBox formatComboBox, pLevelComboBox, rowComboBox, colComboBox,
			sqlComboBox;
	JTextField dbnameField, dataPathField, projectField, tableField, minField,
			maxField, thresholdField;
	JLabel dbnameLabel, dataPathLabel, tableLabel, projectLabel;
	JButton projectCountButton, projectRecordDistributionButton,
			projectClearButton, importFilesButton, extractPhrasesButton,
			extractVerbsButton, runSQLButton, saveAsCSVButton,
			saveAsWOSButton, saveAsTextButton, plotTimeSeriesButton;
	JButton openDatabaseButton, dbStatsButton, closeDatabaseButton,
			listProjectsButton, freqDistributionButton,
			loglikelihoodButton, drawGraphButton, summarizeButton,
			exportMatrixButton, getMatrixSizeButton;
	JButton matrixSVDButton;
	/**
	 * Hold the labels chosen in rowComboBox and colComboBox; matrixHandler and getPrefix compare
	 * these strings by exact text, so renaming an option in rowOptions or colOptions changes which
	 * branch they take.
	 */
	String rowCategory, colCategory;
	JTextArea sqlarea;
	JTextArea resultArea;
	JTextArea projectList;
	/**
	 * min and max are the default phrase lengths in words, threshold is the phrase-frequency cut
	 * used by computeLogLikelihood() to pick years, and width is the column count given to the
	 * text fields.
	 */
	int min, max, width, threshold;
	/**
	 * Null until listDistinctProjects runs (open() calls it), so ProjectNameExist() needs a
	 * connection first; it is rebuilt from the articles table on each listing and trimmed by
	 * clearProject and failed CSV imports.
	 */
	Set<String> project_set;// projects currently stored in the database

	/**
	 * Null before open() and after close(); several methods call open() when it is null, while
	 * others use it directly and rely on their controls staying disabled until open() enables
	 * them.
	 */
	HSQLDB db;// only one database (wos) at a time is supported.
	/**
	 * project caches the current project name and is overwritten by getProjectName; inDirPath is
	 * the import directory, defaulting to the user's home.
	 */
	String project, inDirPath;
	/**
	 * Either "WOS" or "CSV"; set by formatComboBox and forced to "WOS" by the import and export
	 * menu items, and it picks the branch taken in importFiles.
	 */
	String input_format = "WOS";

	/**
	 * The sql commands considered useful for projects.
	 */
	String[] sql_list = {
			"Select a query here ...",
			"Most Productive Authors",
			"Most Productive First Authors",
			"Most Productive Institutions",
			"Most Cited Authors",
			"Most Cited References",
			"Most Cited Papers (by WOS TC)",
			"Most Frequent Keywords",
			"Most Frequent Keywords by Year",
			"Most Frequent Phrases",
			"Most Frequent Phrases by Country",
			"Record Distribution by Year",
			"Unique Authors by Country by Year",
			"References Cited in [Year1, Year2]",
			"Subtotal and Average Citations by Country by Year",
			"Remove Invalid References",
			"Remove All Records",
			"* Author x Author Collaboration Counts",
			"* Author x Author Co-Citation Counts",
			"* Document x Document Bibliographic Coupling",
			"* Document x Document Content Similarity",
			"* Keyword x Keyword Co-Occurrence Counts",
			"* Reference x Reference Co-Citation Counts",
			"* Term x Term Co-Occurrence Counts",
			"* Export All Records in CSV format" };

	/**
	 * Recognized format of input files.
	 */
	String[] formats = { "WOS", "CSV" };
	/**
	 * Row or Column options allowed to construct matrix.
	 */
	String[] rowOptions = { "Author (Citing)", "Author (Cited)",
			"Article (Citing)", "Article (Cited)", "Keyword", "Noun Phrase",
			"Source (Citing)", "Source (Cited)", "Institution (Citing)",
			"Country (Citing)" };

	/**
	 * Column options allowed to construct a set of related matrices..
	 */
	String[] colOptions = { "Author (Citing)", "Author (Cited)",
			"Article (Citing)", "Article (Cited)", "Keyword", "Noun Phrase",
			"Source (Citing)", "Source (Cited)", "Institution (Citing)",
			"Country (Citing)" };

	/**
	 * The strings shown in pLevelComboBox; its listener parses the selected one into pLevel, and
	 * index 3 ("0.01") is the preselected entry.
	 */
	String[] plevels = { "0.5", "0.1", "0.05", "0.01", "0.005", "0.001",
			"0.0001" };
	/**
	 * Starts at plevels[3] so the field agrees with the combo box, which the constructor sets to
	 * index 3; LLR keeps a pair's ratio when its p-level is at or below this value.
	 */
	float pLevel = Float.parseFloat(plevels[3]);
	/**
	 * Saved queries loaded from queryHistory.txt by the constructor; as a HashSet it drops
	 * duplicate queries and keeps no order, so the file is rewritten in set order.
	 */
	Set<String> queryHistorySet;

	/**
	 * Remembers the Search button colour before sql_call paints it green for a delayed query;
	 * validation() puts it back, and it is null until the first delayed query.
	 */
	Color buttonDefaultBackground;

	/**
	 * Static flag, so it is shared by every DatabaseView; it picks the MySQL connection in open(),
	 * the dialect variant of several SQLHelp queries, and backslash escaping in quoteLiteral.
	 */
	public static boolean UseMySQL;
	private final JMenuItem exportPaperByRefMatrixItem,
			checkPhrasesReadyItem, extractPhrasesItem,
			showPhraseFreqDistributionsItem, burstDetectionItem, exportWOSfromUTfileItem;

	/**
	 * Starting directory for the filter-file chooser in extractHierarchy; after a filter is picked
	 * it holds that file's path, so the next chooser opens there.
	 */
	private String filterPath = "D:\\Software\\Perl";

	/**
	 * Overwritten from SolveNor.perlHomePath at the start of each extractHierarchy call; names the
	 * directory that receives the exported keyword lists and intermediate hierarchy files.
	 */
	private String perlHomePath = "D:\\Software\\Perl";

	/**
	 * Builds the menus, then the fields, buttons and combo boxes, wires each to its handler, sets
	 * default values and finally calls layoutGUI. The order matters because layoutGUI creates the
	 * matrix buttons and row and column combo boxes and then calls enableOperators(false), which
	 * touches those and every widget built here, so it has to run last.
	 */
	public DatabaseView() {
		// Set here so that open(), reached lazily from many actions, takes the MySQL branch.
		UseMySQL = true;
		// create GUI components
		dbMenu = new JMenu("Database");

		// The only menu entry that creates the db connection, so it is the user's starting point.
		openMySQLItem = new JMenuItem("Connect to MySQL");
		openMySQLItem
				.setToolTipText("Make sure your MySQL server is running before using this function.");
		openMySQLItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The flag is set before open() so the MySQL branch is chosen even if the static
				// flag was changed by other code.
				DatabaseView.UseMySQL = true;
				open();

			}
		});
		dbMenu.add(openMySQLItem);

		closeDBItem = new JMenuItem("Close");
		closeDBItem.setToolTipText("Closes the built-in wos database.");
		closeDBItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				close();
			}
		});
		
		dbStatItem = new JMenuItem("Statistics");
		dbStatItem
				.setToolTipText("Shows various statistics of the built-in wos database.");
		dbStatItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				getStatistics();
			}
		});

		// Prints a fixed description of the tables without querying the database, so it works
		// before a connection exists.
		showDBStructureItem = new JMenuItem("Show Data Structure");
		showDBStructureItem
				.setToolTipText("Shows various statistics of the built-in wos database.");
		showDBStructureItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				showDataStructure();
			}
		});

		listAllProjectsItem = new JMenuItem("List Existing Projects");
		listAllProjectsItem
				.setToolTipText("List all existing projects in the built-in wos database.");
		listAllProjectsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				listDistinctProjects();
			}
		});

		dbMenu.add(dbStatItem);
		dbMenu.add(listAllProjectsItem);
		dbMenu.add(showDBStructureItem);
		dbMenu.add(closeDBItem);

		projectMenu = new JMenu("Project");

		// Forces the WOS format before importing, overriding whatever formatComboBox holds.
		importWOSItem = new JMenuItem("Import Data (WoS)");
		importWOSItem
				.setToolTipText("List all existing projects in the built-in wos database.");
		importWOSItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				input_format = "WOS";
				importFiles();
			}
		});

		resolveDiscrepanciesItem = new JMenuItem(
				"Resolve Discrepancies in References");
		resolveDiscrepanciesItem
				.setToolTipText("Find the most probable (most likely) form for export.");
		// Clears the result area, then hands the project name and resultArea to
		// RefDiscrepanciesResolver, which receives the text area for its output.
		resolveDiscrepanciesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				resultArea.setText("");
				project = getProjectName();

				// A null name means the input dialog in getProjectName was cancelled; an empty
				// name passes this check and is then ignored by the length test below.
				if (project == null) {
					JOptionPane
							.showMessageDialog(null,
									"Please specify the project name and try again.");
					return;
				}

				if (project.length() > 0) {
					// Standardize author and journal names.
					RefDiscrepanciesResolver r = new RefDiscrepanciesResolver();
					r.setProjectName(project);
					r.setJTextArea(resultArea);
					r.execute();
				}
			}
		});

		// export a subset of records listed in a file of UIDs
		exportWOSfromUTfileItem = new JMenuItem("Export based on a File of UIDs");
		exportWOSfromUTfileItem
				.setToolTipText("Extract records based on a file of UIDs");
		exportWOSfromUTfileItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				input_format = "WOS";
				
				// The export reads records back from the database, so only the first option (index
				// 0) proceeds; any other answer, including closing the dialog, shows a reminder
				// instead.
				Object[] options = {"Yes, I have done that.",
						"No, I haven't."};
				int n = JOptionPane.showOptionDialog(null,
						"Have you uploaded your dataset to the database?", "Warning", 
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[0]);
				if (0 == n){
					// getUIDsToExportFromFile returns null when the chooser is cancelled or the
					// file cannot be read, and exportWOS returns at once on null.
					String[] uids = getUIDsToExportFromFile();
					exportWOS(uids);
				}
				else{
					JOptionPane.showMessageDialog(null,
							"Please upload your data to the database first, then try again.");
				}
			}
		});

		// export the subset selected by the current query, identified by UIDs.
		exportWOSItem = new JMenuItem("Export the Selected Set");
		exportWOSItem
				.setToolTipText("Export the subset defined by the current SQL query to files in WOS.");
		exportWOSItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				input_format = "WOS";

				// Reruns whatever query is in sqlarea and treats each line of its CSV output as
				// one uid.
				String[] uids = getUIDsToExport();
				exportWOS(uids);
			}
		});

		// Only places a template query in sqlarea; the user edits it, tests it with Search and
		// then picks Export the Selected Set.
		selectSubsetItem = new JMenuItem("Select a Subset for Export");
		selectSubsetItem
				.setToolTipText("Formulate and test a select query, then choose Export(WOS).");
		selectSubsetItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// show an example SQL in the sqlarea for modification.
				selectSubset();
			}

		});

		JMenu exportToWOSMenu = new JMenu(
				"Export to Files in the WoS format");
		exportToWOSMenu.add(exportWOSfromUTfileItem);
		exportToWOSMenu.addSeparator();
		exportToWOSMenu.add(selectSubsetItem);
		exportToWOSMenu.add(exportWOSItem);

		// projectCount simply delegates to getStatistics, so this shows the per-table counts for
		// the project.
		countItem = new JMenuItem("Count Records");
		countItem.setToolTipText("Count the records of the current project");
		countItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				projectCount();
			}
		});

		countByTypeItem = new JMenuItem(
				"Count Records by Type");
		countByTypeItem.setToolTipText("Count the records of the current project by document type");
		// Groups the articles by document type (column dt), restricted to the cached project when
		// one is set.
		countByTypeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				projectCountByType();
			}
		});

		editRecordItem = new JMenuItem("Edit a Record");
		editRecordItem.setToolTipText("Show you a template SQL for editing a record");
		editRecordItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				showEditSQL();
			}
		});

		removeProjectItem = new JMenuItem("Remove the Current Project");
		removeProjectItem.setToolTipText("Remove all the records of the current project and remove the project from the list");
		// clearProject asks for confirmation before deleting the project's rows from every table
		// it clears.
		removeProjectItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearProject();
			}
		});

		distributionByYearItem = new JMenuItem(
				"Distribution of Records by Year");
		distributionByYearItem
				.setToolTipText("Show the number of records each year");
		distributionByYearItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				projectDistribution();
			}
		});

		projectMenu.add(countItem);
		projectMenu.add(countByTypeItem);
		projectMenu.add(distributionByYearItem);
		projectMenu.addSeparator();
		projectMenu.add(importWOSItem);
		projectMenu.addSeparator();
		projectMenu.add(removeProjectItem);

		extractAndVisualizeHierarchy_Keywords_Item = new JMenuItem(
				"Visualize a Hierarchy of Keywords");
		extractAndVisualizeHierarchy_Keywords_Item
				.setToolTipText("Extract a hierarchy from co-occurring keywords and visualize it as a ConceptTree");
		extractAndVisualizeHierarchy_Keywords_Item
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						extractHierarchy("keywords");
					}
				});

		extractAndVisualizeHierarchy_Phrases_Item = new JMenuItem(
				"Visualize a Hierarchy of Phrases");
		extractAndVisualizeHierarchy_Phrases_Item
				.setToolTipText("Extract a hierarchy from co-occurring noun phrases and visualize it as a ConceptTree");
		extractAndVisualizeHierarchy_Phrases_Item
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Checks that the project already has rows in phrases and offers to
						// extract them first; the hierarchy step then runs whichever answer is
						// given.
						listProjectsWithExtractedPhrases();
						extractHierarchy("phrases");
					}
				});

		exportPaperByRefMatrixItem = new JMenuItem("Export a Paper-by-Ref Matrix");
		exportPaperByRefMatrixItem.setToolTipText("Export a paper-by-ref matrix as a file in the project folder");
		exportPaperByRefMatrixItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				project = getProjectName();

				if (project == null) {
					JOptionPane.showMessageDialog(null,
							"Please specify the project name and try again.");
					return;
				}

				if (project.length() > 0) {
					// Default shown in the dialog; Cancel returns null, Integer.parseInt(null)
					// throws, and the catch below reports the bad input instead of exporting.
					int minimumCitations = 5;

					String k = JOptionPane.showInputDialog(null,
							"Criteria: minimum citations", String.valueOf(minimumCitations));

					try {
						minimumCitations = Integer.parseInt(k);
						exportPaperByRefMatrix(project, minimumCitations);
					} catch (Exception e2) {
						JOptionPane.showMessageDialog(null,
								"The minimum citation is not chosen properly. Please try again.");
						e2.printStackTrace();
					}
				}
			}
		});

		exportMenu = new JMenu("Export");
		exportMenu.add(exportToWOSMenu);
		exportMenu.addSeparator();
		exportMenu.add(exportPaperByRefMatrixItem);

		checkPhrasesReadyItem = new JMenuItem("List Projects with Extracted Phrases");
		checkPhrasesReadyItem.setToolTipText("Show projects that have extracted noun phrases.");
		checkPhrasesReadyItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				listProjectsWithExtractedPhrases();
			}
		});

		extractPhrasesItem = new JMenuItem("Extract Noun Phrases");
		extractPhrasesItem.setToolTipText("Extract noun phrases from the current project.");
		extractPhrasesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				extractPhrases();
			}
		});
		
		showPhraseFreqDistributionsItem = new JMenuItem("Show Phrase Frequency Distributions by Project");
		showPhraseFreqDistributionsItem.setToolTipText("Show phrase freq distributions by project.");
		showPhraseFreqDistributionsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Counts phrase rows per project and per frequency value, letting the user see how
				// many phrases each freq cut would keep.
				showPhraseFreqDistributions();
			}
		});

		keywordsMenu = new JMenu("Keywords/Phrases");
		keywordsMenu.add(checkPhrasesReadyItem);
		keywordsMenu.add(extractPhrasesItem);
		keywordsMenu.add(showPhraseFreqDistributionsItem);
		
		findCommonKeywordsItem = new JMenuItem("Find Common Keywords");
		findCommonKeywordsItem.setToolTipText("Find common keywords across N projects");
		findCommonKeywordsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With common set, findKeywords intersects the projects' keyword sets and offers
				// to list the result.
				boolean common = true;// find common keywords
				findKeywords(common);
			}
		});

		findUniqueKeywordsItem = new JMenuItem("Find Unique Keywords");
		findUniqueKeywordsItem.setToolTipText("Find unique keywords across N projects");
		findUniqueKeywordsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean common = false;// find unique keywords
				findKeywords(common);
			}
		});

		keywordsMenu.addSeparator();

		keywordsMenu.add(findCommonKeywordsItem);
		keywordsMenu.add(findUniqueKeywordsItem);

		burstDetectionItem = new JMenuItem("Burst Detection");
		burstDetectionItem.setToolTipText("Detect burstness of keywords or phrases or other entities");
		burstDetectionItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The burst detection window is created and left to manage itself; no reference to
				// it is kept.
				new BurstDetectionOnMySQL();
			}
		});
		
		keywordsMenu.addSeparator();
		
		keywordsMenu.add(burstDetectionItem);

		keywordsMenu.addSeparator();
		
		keywordsMenu.add(extractAndVisualizeHierarchy_Keywords_Item);
		keywordsMenu.add(extractAndVisualizeHierarchy_Phrases_Item);

		editMenu = new JMenu("Edit");
		editMenu.add(editRecordItem);
		editMenu.addSeparator();
		editMenu.add(resolveDiscrepanciesItem);

		articlesMenu = new JMenu("Articles");
		showFirstNItem = new JMenuItem("Show First Few Records");
		showFirstNItem.setToolTipText("Show you the first few records");
		showFirstNItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				showFirstFewSQL();
			}
		});
		mostCitedPapersItem = new JMenuItem("Most Cited Articles");
		mostCitedPapersItem.setToolTipText("Citations according to TC");
		mostCitedPapersItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The project name is read before sql_call; getProjectName writes any prompted
				// name into projectField, so the read inside sql_call normally returns the same
				// name without a second prompt.
				sql_call(SQLHelp.getMostCitedPapers(getProjectName(), UseMySQL), false);
			}
		});
		articlesMenu.add(showFirstNItem);
		articlesMenu.add(mostCitedPapersItem);

		authorsMenu = new JMenu("Authors");
		productiveAuthorsItem = new JMenuItem("Most Productive Authors");
		productiveAuthorsItem
				.setToolTipText("Authors who have published the most articles");

		productiveAuthorsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				sql_call(SQLHelp.getMostProductiveAuthors(getProjectName(), UseMySQL), false);
			}
		});
		mostCitedAuthorsItem = new JMenuItem("Most Cited Authors");
		mostCitedAuthorsItem.setToolTipText("Authors who are cited the most");
		mostCitedAuthorsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// getMostCitedFirstAuthors takes no UseMySQL flag, unlike the productive-author
				// queries, so it has one SQL text for both databases.
				sql_call(SQLHelp.getMostCitedFirstAuthors(getProjectName()), false);
			}
		});

		authorsMenu.add(productiveAuthorsItem);
		authorsMenu.add(mostCitedAuthorsItem);

		referencesMenu = new JMenu("References");
		standardizeReferencesItem = new JMenuItem(
				"Resolve Discrepancies in References");
		standardizeReferencesItem
				.setToolTipText("Resolve discrepancies and export consolidated records");
		standardizeReferencesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				resultArea.setText("");
				// Unlike the Edit menu entry, this reuses the cached project when it is non-empty
				// and reads projectField only when nothing is cached.
				if (project == null || project.isEmpty())
					project = getProjectName();

				if (project == null) {
					JOptionPane.showMessageDialog(null,
							"Please specify the project name and try again.");
					return;
				}

				if (project.length() > 0) {
					// Standardize author and journal names.
					RefDiscrepanciesResolver r = new RefDiscrepanciesResolver();
					r.setProjectName(project);
					r.setJTextArea(resultArea);
					r.execute();
				}
			}
		});

		mostCitedReferencesLocalItem = new JMenuItem("Most Cited References");
		mostCitedReferencesLocalItem
				.setToolTipText("Most cited references within the dataset");
		mostCitedReferencesLocalItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				sql_call(SQLHelp.getMostCitedReferences(getProjectName()), false);
			}
		});

		referencesMenu.add(standardizeReferencesItem);
		referencesMenu.addSeparator();
		referencesMenu.add(mostCitedReferencesLocalItem);

		institutionsMenu = new JMenu("Institutions");
		productiveInstitutionsItem = new JMenuItem("Most Productive Institutions");
		productiveInstitutionsItem.setToolTipText("institutions of citing articles");
		productiveInstitutionsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				sql_call(SQLHelp.getMostProductiveInstitutions(getProjectName()), false);
			}
		});
		
		institutionsMenu.add(productiveInstitutionsItem);
		
		queryHistoryMenu = new JMenu("Query History");
		saveQueryItem = new JMenuItem("Save Query");
		saveQueryItem
				.setToolTipText("Save the current query in the query window. Use Show Saved Queries to view.");
		saveQueryItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Adds the trimmed query text to queryHistorySet and rewrites the whole history
				// file.
				saveQuery();
			}
		});
		showSavedQueriesItem = new JMenuItem("Show Saved Queries");
		showSavedQueriesItem.setToolTipText("Show queries that you have saved.");
		showSavedQueriesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				showQueryHistoryButton();
			}
		});

		queryHistoryMenu.add(saveQueryItem);
		queryHistoryMenu.add(showSavedQueriesItem);

		helpMenu = new JMenu("Help");
		helpItem = new JMenuItem("A Brief How To");
		helpItem.setToolTipText("Give you some guidance on the functions here");
		helpItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				help();
			}
		});
		helpMenu.add(helpItem);

		// add all menus to the menubar
		menubar = new JMenuBar();
		// The menus appear left to right in this order.
		menubar.add(dbMenu);
		menubar.add(projectMenu);
		menubar.add(editMenu);
		menubar.add(exportMenu);
		menubar.add(articlesMenu);
		menubar.add(authorsMenu);
		menubar.add(keywordsMenu);// keywords, phrases, terms.
		menubar.add(referencesMenu);
		menubar.add(institutionsMenu);
		menubar.add(queryHistoryMenu);
		menubar.add(helpMenu);

		// initialization
		loadQueryHistory();
		// width must be set before the text fields below are created, since it is their column
		// count.
		width = 10;
		// Shown in dbnameField only; open() uses its own "wos" literal, so editing the field does
		// not change the database opened.
		String dbname = "wos";
		inDirPath = System.getProperty("user.home");
		project = "";

		dChooser = new DataDirectoryChooser(25);
		dChooser.setInDirField(inDirPath);
		dChooser.setOutDirField("");

		// Initial phrase lengths; extractPhrases rereads minField and maxField at run time, so
		// edits in those fields take effect without touching these values.
		min = 2;
		max = 4;
		minField = new JTextField(1);
		maxField = new JTextField(1);
		minField.setText(String.valueOf(min));
		maxField.setText(String.valueOf(max));

		// computeLogLikelihood() picks years with this value, while the per-year pass and LLR
		// reread thresholdField, so the two can differ once the field is edited.
		threshold = 1;
		thresholdField = new JTextField(1);
		thresholdField.setText(String.valueOf(threshold));
		thresholdField
				.setToolTipText("Set the minimum freq of phrases to be used in log likelihood ratios");

		pLevelComboBox = new JComboBox(plevels);
		// Index 3 matches the initial pLevel of 0.01.
		pLevelComboBox.setSelectedIndex(3);
		pLevelComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int i = pLevelComboBox.getSelectedIndex();
				pLevel = Float.parseFloat(plevels[i]);
			}
		});

		dbnameLabel = new JLabel("Database Name", JLabel.TRAILING);
		dbnameField = new JTextField(width);
		dbnameField.setText(dbname);
		dbnameField.setToolTipText("Database name");

		projectLabel = new JLabel("Project Name", JLabel.TRAILING);
		projectField = new JTextField(width);
		projectField.setText(project);
		projectField.setToolTipText("Project name");
		projectField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A JTextField's action command defaults to its text, so pressing Enter in the
				// field stores the typed name as the current project.
				project = e.getActionCommand();
			}
		});

		tableLabel = new JLabel("Table Name", JLabel.TRAILING);
		tableField = new JTextField(width);
		tableField.setText("articles");
		tableField
				.setToolTipText("Available tables: articles, authors, phrases, refs");

		projectCountButton = new JButton("Count Records");
		projectCountButton.setToolTipText("Count the records of the default project");
		projectCountButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				projectCount();
			}
		});

		projectRecordDistributionButton = new JButton("Distribution by Year");
		projectRecordDistributionButton
				.setToolTipText("Show the distribution of records of the default project");
		projectRecordDistributionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				projectDistribution();
			}
		});

		projectClearButton = new JButton("Remove All Records");
		projectClearButton.setToolTipText("Remove all records associated with the specified project");
		projectClearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearProject();
			}
		});

		// Feeds input_format; the order of entries must match the formats array since the listener
		// indexes it.
		formatComboBox = new JComboBox(formats);
		formatComboBox.setSelectedIndex(0);
		formatComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int i = formatComboBox.getSelectedIndex();
				input_format = formats[i];
			}
		});

		sqlComboBox = new JComboBox(sql_list);
		sqlComboBox.setSelectedIndex(0);
		sqlComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int i = sqlComboBox.getSelectedIndex();
				// Read before the switch so each SQLHelp call receives the current name; a
				// cancelled prompt passes null.
				project = getProjectName();
				// The case numbers are positions in sql_list, so inserting or reordering entries
				// there requires renumbering this switch. Index 0 is the prompt and falls to
				// default; cases 11 and 16 call methods instead of loading SQL.
				switch (i) {
				case 1:
					sql_call(SQLHelp.getMostProductiveAuthors(project, UseMySQL), false);
					break;
				case 2:
					sql_call(SQLHelp.getMostProductiveFirstAuthors(project, UseMySQL), false);
					break;
				case 3:
					sql_call(SQLHelp.getMostProductiveInstitutions(project), false);
					break;
				case 4:
					sql_call(SQLHelp.getMostCitedFirstAuthors(project), false);
					break;
				case 5:
					sql_call(SQLHelp.getMostCitedReferences(project), false);
					break;
				case 6:
					sql_call(SQLHelp.getMostCitedPapers(project, UseMySQL), false);
					break;
				case 7:
					sql_call(SQLHelp.getMostFrequentKeywords(project), false);
					break;
				case 8:
					sql_call(SQLHelp.getMostFrequentKeywordsByYear(project), false);
					break;
				case 9:
					sql_call(SQLHelp.getMostFrequentPhrases(project), false);
					break;
				case 10:
					sql_call(SQLHelp.getMostFrequentPhrasesByCountry(project), false);
					break;
				case 11:
					projectDistribution();
					break;
				case 12:
					sql_call(SQLHelp.getUniqueAuthorCountsPerCountry(project,
							UseMySQL), false);
					break;
				case 13:
					sql_call(SQLHelp.getUniqueReferenceCounts(project), false);
					break;
				case 14:
					sql_call(SQLHelp.getCitationSubtotalAndAveragebyCountry(project), false);
					break;
				case 15:
					sql_call(SQLHelp.removeInvalidRefs(project), false);
					break;
				case 16:
					clearProject();
					break;
				// following queries are delayed, computationally intensive
				case 17:
					// Delayed queries are only loaded into sqlarea and the Search button turns
					// green; the user starts them with Search.
					sql_call(SQLHelp.getAxACollaborationCounts(project,
							UseMySQL), true);
					break;
				case 18:
					sql_call(SQLHelp.getAxACoCitationCounts(project), true);
					break;
				case 19:
					sql_call(SQLHelp.getDxDBibCoupling(project), true);
					break;
				case 20:
					sql_call(SQLHelp.getDxDContentSimilarity(project), true);
					break;
				case 21:
					sql_call(SQLHelp.getKxKCoOccurrenceCounts(project), true);
					break;
				case 22:
					sql_call(SQLHelp.getRxRCoCitationCounts(project), true);
					break;
				case 23:
					sql_call(SQLHelp.getTxTCoOccurrenceCounts(project), true);
					break;
				case 24:
					sql_call(SQLHelp.exportRecordsInCSV(project, UseMySQL), true);
					break;
				default:
					break;
				}
			}
		});

		importFilesButton = new JButton("Import");
		importFilesButton
				.setToolTipText("Import records of a new project to the database");
		importFilesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				importFiles();
			}
		});

		extractPhrasesButton = new JButton("Extract Phrases");
		extractPhrasesButton.setToolTipText("Extract phrases and load into table phrases");
		extractPhrasesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				extractPhrases();
			}
		});

		extractVerbsButton = new JButton("Extract Verbs");
		extractVerbsButton.setEnabled(false);
		extractVerbsButton.setToolTipText("Extract verbs and load into table verbs");
		extractVerbsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				extractVerbs();
			}
		});

		// Starts with a simple count so that Search has something valid to run right after
		// connecting.
		sqlarea = new JTextArea(3, 50);
		sqlarea.setLineWrap(true);
		sqlarea.setText("SELECT count(*) FROM articles");
		sqlarea.setToolTipText("Type your SQL query here");
		sqlarea.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent event) {
				String text = ((JTextArea) (event.getSource())).getText();
				// Enter runs the query; validation() trims the text it sends, so a trailing
				// newline from the key press does not reach the database.
				switch (event.getKeyChar()) {
				case '\n':
					validation();
					break;
				default:
					text += event.getKeyChar();
					break;
				}
			}
		});

		resultArea = new JTextArea(8, 50);
		// Read-only so plot() and exportTextAreaContent see exactly the query output that was
		// placed here.
		resultArea.setEditable(false);
		resultArea.setText("Results of your SQL query will appear here.");

		runSQLButton = new JButton("Search");
		runSQLButton.setToolTipText("Execute your SQL query");
		runSQLButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				validation();
			}
		});

		saveAsTextButton = new JButton("Save Results");
		saveAsTextButton.setToolTipText("Save the content of the Result Area to a text file.");
		saveAsTextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportTextAreaContent();
			}
		});

		saveAsCSVButton = new JButton("Save As CSV");
		saveAsCSVButton.setToolTipText("Export the results of your SQL query to a CSV file.");
		saveAsCSVButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// exportCSV reruns the sqlarea query and writes its CSV form, rather than saving
				// the text already shown.
				exportCSV();
			}
		});

		saveAsWOSButton = new JButton("Save As WoS");
		saveAsWOSButton.setToolTipText("Export the results of your SQL query to a user-specified file in the WoS format.");
		saveAsWOSButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same path as the Export the Selected Set menu item: the current query's first
				// column supplies the uids.
				String[] uids = getUIDsToExport();
				exportWOS(uids);
			}
		});

		plotTimeSeriesButton = new JButton("Plot SQL Results of [Year, Value]");
		plotTimeSeriesButton.setToolTipText("Plot the SQL results in the format of Year tab Value.");
		plotTimeSeriesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// plot() expects the result area to hold rows of year and value separated by a
				// tab.
				plot();
			}
		});

		listProjectsButton = new JButton("List All Projects");
		listProjectsButton.setToolTipText("List all existing projects in the database");
		listProjectsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				listDistinctProjects();
			}
		});

		// Get the frequency distribution of phrases with freq above a user-specified
		// threshold
		freqDistributionButton = new JButton("Show Distributions");
		freqDistributionButton.setToolTipText("the number of phrases above the freq threshold by year");
		freqDistributionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getFreqDistribution();
			}
		});

		loglikelihoodButton = new JButton("Log-Likelihood");
		loglikelihoodButton.setToolTipText("Compute log likelihood ratios for phrases - it may take a while. Set p-level: 0.05, 0.01, 0.001, 0.0001");
		loglikelihoodButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs the year-by-year log-likelihood pass inside this listener, writing one file
				// per year.
				computeLogLikelihood();
			}
		});

		drawGraphButton = new JButton("Show Graph");
		drawGraphButton.setToolTipText("Draw the graph of phrases. Links are based on log-likelihood ratios.");
		drawGraphButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				drawGraph();
			}
		});

		dbStatsButton = new JButton("Statistics");
		// enableOperators switches this on and off together with the other database controls.
		dbStatsButton.setEnabled(false);
		dbStatsButton.setToolTipText("Show the statistics of the database");
		dbStatsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getStatistics();
			}
		});

		closeDatabaseButton = new JButton("Close");
		closeDatabaseButton.setToolTipText("Close the database");
		closeDatabaseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		// Must be the last step, since layoutGUI creates widgets that enableOperators reads and
		// then disables the database controls.
		layoutGUI();
	}

	/**
	 * Close the built-in wos database.
	 */
	public void close() {
		// Requires an open connection; the Close controls are enabled only while one exists.
		// Setting db to null afterwards makes the lazy-open paths reconnect on the next query.
		db.shutdown();
		db = null;
		enableOperators(false);
	}

	/**
	 * Remove all records and associated data.
	 */
	public void clearProject() {
		// Reads projectField so the removal works on the name the user currently sees.
		project = getProjectName();

		// Checks project_set from the last listing, not the database itself; on failure
		// ProjectNameExist() prints the known projects into the result area.
		if (!ProjectNameExist()) {
			NotValidProjectNameWarning();
			return;
		}

		int confirm = JOptionPane.showConfirmDialog(this,
				"Do you want to remove all records of the project " + project + "?");

		// showConfirmDialog returns 0 for Yes; No, Cancel and closing the dialog leave the data
		// untouched.
		if (0 == confirm) { // clear
			LogGenerator.save("Database", "Project", "Remove a Project");

			// The same project filter is applied table by table, so the project's articles and the
			// rows derived from them are removed together.
			db.update("delete from articles where project='" + project + "'");
			db.update("delete from authors where project='" + project + "'");
			db.update("delete from refs where project='" + project + "'");
			db.update("delete from keywords where project='" + project + "'");
			db.update("delete from phrases where project='" + project + "'");
			db.update("delete from institutions where project='" + project + "'");

			// Rebuilds project_set and the listing from the database after the deletes.
			listDistinctProjects();

			project_set.remove(project);

			// Clearing the field makes the next action prompt for a project name instead of
			// reusing the removed one.
			projectField.setText("");

			Toolkit.getDefaultToolkit().beep();
		}
	}

	public void setInDirPath(String s) {
		inDirPath = s;
	}

	/**
	 * Import records of the user-specified format to the wos database.
	 */
	public void importFiles() {
		LogGenerator.save("Database", "Import", input_format);

		// An empty path means no input directory was chosen, so nothing is imported.
		inDirPath = dChooser.getInDirPath();

		if (inDirPath.length() == 0) {
			JOptionPane.showMessageDialog(this, "Invalid input directory. Try again.");
			return;
		}

		// May be null if the prompt is cancelled; it is passed on to the importer, whose
		// setProjectName decides whether to run.
		project = getProjectName();

		// Counts CSV rows inserted; the WOS branch never reaches the zero check below since that
		// check sits in the else branch.
		int inserted = 0;

		if (input_format.equals("WOS")) {
			// The importer is created and started from a queued task on the event thread. Its
			// done() override refreshes the project listing once the import finishes, so
			// project_set then includes the new project.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ImportWOSFiles r = new ImportWOSFiles(inDirPath) {
						protected void done() {
							super.done();
							listDistinctProjects();
						}
					};
					// When setProjectName returns false the importer is neither shown nor started,
					// and no message is given here.
					if (r.setProjectName(project)) {
						r.initDisplay(" Importing WOS Files to " + project + "  ");
						r.execute();
					}
				}
			});

		} else {
			if (input_format.equals("CSV")) {
				// Reads the CSV content found under inDirPath, and insertCSVRecords reports how
				// many rows it added for the project.
				ArrayList<String> rs = CSVReader.getContent(inDirPath);
				inserted = db.insertCSVRecords(rs, project);
				resultArea.append(inserted + " records inserted to the database.");
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			// A project with zero inserted rows is dropped from project_set so later name checks
			// do not accept it.
			if (inserted == 0) { // remove the project if no records are imported.
				JOptionPane
						.showMessageDialog(null,
								"No records found. Select the Input Directory where your data files are and try again.");
				project_set.remove(project);
			}
		}
	}

	/**
	 * Use the Stanford Tagger to extract noun phrases from the title and
	 * abstract fields.
	 */
	public void extractPhrases() {
		// Null covers a cancelled prompt and zero length covers an empty answer; both stop before
		// any database work.
		project = getProjectName();
		if (project == null || project.length() == 0) {
			NotValidProjectNameWarning();
			return;
		}

		// PhrasesAvailable also opens the database when needed and overwrites sqlarea and
		// resultArea with the list of projects that have phrases.
		boolean PhrasesReady = PhrasesAvailable(project);
		if (PhrasesReady) {
			JOptionPane.showMessageDialog(this, "Project " + project
					+ " already has noun phrases ready. No extraction needed.");
			return;
		}

		// The extraction runs inside the calling listener, so the wait cursor is the only feedback
		// in the window until it returns.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		LogGenerator.save("Database", "Extraction", "Phrases");

		System.err.println("\n" + new Date() + "\tExtracting phrases for the project "
				+ project + " ...\n");
		resultArea.setText("\n" + new Date()
				+ "\tExtracting phrases for the project " + project + " ...\n");

		// Each WOSRec carries the text fields from which phrases are cut.
		ArrayList<WOSRec> rs = db.getTextFields(project);

		if (rs.size() == 0) {
			// TODO report an empty result to the user.
		}

		// A null tagger skips the whole extraction loop.
		MaxentTagger tagger = TaggerFactory.getMaxentTagger();

		if (tagger != null) {
			// These locals shadow the fields and are reread from the text fields; non-numeric text
			// throws NumberFormatException here.
			int min = Integer.parseInt(minField.getText());
			int max = Integer.parseInt(maxField.getText());
			int counter = 0;
			// The stopword list and alias dictionary are prepared before any record is processed,
			// since the extraction calls below use them.
			WOSRec.initStopwordsPlus();
			WOSRec.initAliasDictionary();

			System.err.println("# of records retrieved from the database: " + rs.size());
			System.err.println("# of records processed:");

			// Title phrases are stored with the title flag set and sentence id -1; summary phrases
			// follow, one insert per sentence id.
			for (WOSRec r : rs) {
				// -1 means not applicable since they are from Title fields.
				db.insertPhrases(r, true, r.extractTitlePhrases(tagger, min, max), -1);

				// Maps each sentence id of the summary to that sentence's phrase-to-count map, so
				// each sentence's phrases are stored under their own id.
				Map<Integer, Map<String, Integer>> sid2phrases = r.extractSummaryPhrasesForDB(tagger, min, max);
				Iterator sentences = sid2phrases.keySet().iterator();
				while (sentences.hasNext()) {
					int sid = (Integer) sentences.next();
					db.insertPhrases(r, false, sid2phrases.get(sid), sid);
				}
				counter++;

				// Progress goes to stderr: every tenth record prints its count followed by "..",
				// and every hundredth ends the line, e.g. "10..20..30..…90..100".
				if (counter % 10 == 0) {
					System.err.print(counter);
					if (counter % 100 == 0) {
						System.err.println();
					} else {
						System.err.print("..");
					}
				}

				// Commits every 1000 records, and the commit after the loop stores the remainder;
				// e.g. 2500 records commit at 1000, 2000 and then the last 500.
				if (counter % 1000 == 0) {
					db.commit();
				}
			}
			db.commit();
			System.err.println(counter);
		}

		resultArea.append("\n" + new Date() + "\tExtraction completed!");
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Extract verbs.
	 */
	public void extractVerbs() {
		try {
			// An exception from creating the verbs table is taken to mean the table already
			// exists, and extraction continues.
			db.createVerbsTable();
		} catch (Exception e) {
			System.err.println("Table verbs already exist.");
		}

		project = getProjectName();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		System.err.println("\n" + new Date() + "\tExtracting verbs for the project "
				+ project + " ...\n");

		resultArea.setText("\n" + new Date()
				+ "\tExtracting verbs for the project " + project + " ...\n");

		ArrayList<WOSRec> rs = db.getTextFields(project);

		MaxentTagger tagger = TaggerFactory.getMaxentTagger();

		if (tagger != null) {
			int counter = 0;
			System.err.println("# of records processed:");

			for (WOSRec r : rs) {
				// Verbs are taken from each record and inserted with the record; a single commit
				// follows the loop.
				db.insertVerbs(r, r.extractVerbs());

				counter++;
				if (counter % 10 == 0) {
					System.err.print(counter);
					if (counter % 100 == 0) {
						System.err.println();
					} else {
						System.err.print("..");
					}
				}
			}

			db.commit();
			System.err.println(counter);
		}

		resultArea.append("\nExtraction completed at " + new Date() + "!");
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Show you all projects currently in the database.
	 */
	public String[] getNamesOfExistingProjects() {
		// Opens the connection lazily so this can be called before the user connects.
		if (db == null) {
			open();
		}

		String sql = "select distinct(project) from articles";
		String list = db.validateToString(sql);
		// The split assumes each single-column row ends in a tab then a newline, e.g. "a\t\nb\t\n"
		// gives ["a", "b"].
		String[] projects = list.split("\t\n");
		return projects;
	}

	/**
	 * Check if project already exists in the database.
	 * 
	 * @param projectName
	 */
	public boolean ProjectNameExist(String projectName) {
		// [TODO] use Hash instead
		String[] existingProjectNames = getNamesOfExistingProjects();
		// Queries the database on each call and compares names one by one; an exact,
		// case-sensitive match is required.
		for (String n : existingProjectNames) {
			if (n.equals(projectName)) {
				return true;
			}
		}
		return false;
	}

	public void listDistinctProjects() {
		// show the current projects and number of records
		String sql = "select count(project), project from articles group by project order by count(project) desc";
		sqlarea.setText(sql);
		// Needs an open connection; open() calls this right after connecting, and the other
		// callers run only once controls are enabled.
		String list = db.validateToString(sql);
		String[] projects = list.split("\n");
		// Replaced rather than updated, so projects removed from the database disappear from the
		// set.
		project_set = new HashSet<String>();
		for (String p : projects) {
			if (p.trim().length() > 0) {
				// e.g. a row "120\tdemo\t" splits into ["120", "demo"] and "demo" is stored.
				project_set.add(p.trim().split("\\s+")[1]);
			}
		}

		resultArea.setText("The database currently contains " + project_set.size() + " projects:\n" + list);
		resultArea.setCaretPosition(0);
	}
	
	private void listProjectsWithExtractedPhrases() {
		project = getProjectName();
		// A cancelled prompt ends the check without asking anything else.
		if (project == null) return;
		
		boolean PhrasesReady = PhrasesAvailable(project);
		
		if(!PhrasesReady) {
			Object[] options = {"Yes, do it now!",
            "No, do it later!"};
			int n = JOptionPane.showOptionDialog(this,
					"Project " + project + " has not extracted noun phrases yet. Do you want to extract them now?", "Phrase Extraction Required", 
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options,
					options[0]);
			// Option 0 is "Yes, do it now!"; the other answer leaves the project without phrases.
			if (0 == n)
				extractPhrases();
		}
	}

	private boolean PhrasesAvailable(String _project) {
		String sql = "SELECT distinct(project) FROM phrases";
		// The query is shown in sqlarea so the user sees what produced the listing below.
		sqlarea.setText(sql);

		if (db == null) {
			open();
		}

		String list = db.validateToString(sql);
		// Same tab-newline row format as getNamesOfExistingProjects; the project matches only when
		// its name equals a whole row.
		String[] projects = list.split("\t\n");
		boolean PhrasesReady = false;
		for (String proj : projects) {
			if (proj.equals(_project)) {
				PhrasesReady = true;
				break;
			}
		}

		// The listing is shown whether or not the project was found, and replaces the earlier
		// contents of the result area.
		resultArea.setText("Projects with extracted phrases:\n" + list);
		resultArea.setCaretPosition(0);

    return PhrasesReady;
	}
	
	private void showPhraseFreqDistributions() {
		if (db == null) {
			open();
		}
		// Counts how many phrase rows share each frequency value within each project.
		String sql = "SELECT count(*) as counts, freq, project FROM phrases GROUP BY project, freq";
		sqlarea.setText(sql);
		String list = db.validateToString(sql);
		resultArea.setText(list);
		resultArea.setCaretPosition(0);
	}

	public void projectCountByType() {
		if (db == null) {
			open();
		}
		String sql = "select project, count(dt), dt from articles group by project, dt order by project, count(dt) desc";
		
		// Uses the cached project without prompting; when it is empty the query covers every
		// project.
		if (project.length() > 0) {
			sql = "select project, count(dt), dt from articles where project='" + project + "' group by project, dt order by project, count(dt) desc";
		}
		
		sqlarea.setText(sql);
		String list = db.validateToString(sql);
		resultArea.setText(list);
		resultArea.setCaretPosition(0);
	}
	
	/**
	 * Run the query in the SQL area and show its results.
	 */
	public void validation() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Restores the Search button's colour after a delayed query painted it green.
		runSQLButton.setBackground(buttonDefaultBackground);
		String sql = sqlarea.getText();

		if (db == null) {
			open();
		}

		// The trimmed text is written back and the caret is moved to its end, so the query shown
		// is exactly the query run.
		sqlarea.setText(sql.trim());
		sqlarea.setCaretPosition(sql.trim().length());

		// The result of the query replaces the result area, and the caret is moved to the top so
		// the first rows are visible.
		resultArea.setText(db.validateToString(sqlarea.getText()));
		resultArea.setCaretPosition(0);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void sql_call(String sql, boolean delayed) {
		project = getProjectName();
		sqlarea.setText(sql);

		// Delayed queries are costly, so they are only loaded and flagged in green, waiting for
		// the user to press Search; others run at once through validation().
		if (delayed) {
			buttonDefaultBackground = runSQLButton.getBackground();
			runSQLButton.setBackground(Color.green);
		} else {
			validation();
		}
	}

	public void projectCount() {
		getStatistics();
	}

	public void projectDistribution() {
		project = getProjectName();

		// Produces one row per year with that year's record count, a layout that plot() accepts.
		sqlarea.setText("select year, count(year) from articles where project='"
				+ project + "' group by year order by year");

		validation();
	}

	public void enableOperators(boolean enabled) {
		// Toggles the database controls together; the Connect menu item is not in this list, so it
		// stays usable while the others are disabled. It reads widgets created in layoutGUI, so it
		// cannot run before that method has built them.
		dbStatItem.setEnabled(enabled);
		closeDBItem.setEnabled(enabled);
		listAllProjectsItem.setEnabled(enabled);
		countItem.setEnabled(enabled);
		importWOSItem.setEnabled(enabled);
		exportWOSItem.setEnabled(enabled);
		removeProjectItem.setEnabled(enabled);
		projectCountButton.setEnabled(enabled);
		projectClearButton.setEnabled(enabled);
		closeDatabaseButton.setEnabled(enabled);
		dChooser.inDirBrowseButtonEnable(enabled);
		drawGraphButton.setEnabled(enabled);
		matrixSVDButton.setEnabled(enabled);
		exportMatrixButton.setEnabled(enabled);
		saveAsTextButton.setEnabled(enabled);
		saveAsCSVButton.setEnabled(enabled);
		saveAsWOSButton.setEnabled(enabled);
		plotTimeSeriesButton.setEnabled(enabled);
		extractPhrasesButton.setEnabled(enabled);
		extractVerbsButton.setEnabled(enabled);
		freqDistributionButton.setEnabled(enabled);
		getMatrixSizeButton.setEnabled(enabled);
		importFilesButton.setEnabled(enabled);
		listProjectsButton.setEnabled(enabled);
		loglikelihoodButton.setEnabled(enabled);
		runSQLButton.setEnabled(enabled);
		dbStatsButton.setEnabled(enabled);
		sqlComboBox.setEnabled(enabled);
		rowComboBox.setEnabled(enabled);
		colComboBox.setEnabled(enabled);
		formatComboBox.setEnabled(enabled);
		pLevelComboBox.setEnabled(enabled);
	}

	public void showDataStructure() {
		// The table descriptions are fixed text and must be edited by hand when the tables change.
		resultArea.setText("Structures of Tables:\n");
		resultArea
				.append("TABLE articles: id(int), uid, project, author, title, abstract, source, j9, volume, issue, bp, ep, page, dt, doi, year(int), month(int), date(int), citations(int), editor, tagged(boolean)\n");
		resultArea.append("TABLE authors: id(int), lastname, firstname, initials, project, uid, pos\n");
		resultArea.append("TABLE refs: id(int), bibcode, ref, doi, author, year, source, volume, page, citer_uid, project\n");
		resultArea.append("TABLE keywords: id(int), keyword, uid, year, project, type\n");
		resultArea.append("TABLE phrases: id(int), phrase, isTitlePhrase(booelan), project, uid, year(int), month(int), date(int), freq(int)\n");
		resultArea.append("TABLE verbs: id(int), project, uid, verb, freq\n");
		resultArea.append("TABLE bursts: id(int), project, term, weight(double), start(int), end(int)\n");
		resultArea.append("TABLE institutions: id(int), name, country, uid, year(int), project\n");
		resultArea.setCaretPosition(0);
	}

	/**
	 * Lay out the interface.
	 */
	public void layoutGUI() {
		// Nests the project, import and text-analysis panels inside projectPanel, and the query
		// and result areas inside sqlPanel.
		JPanel projectPanel = new JPanel();
		projectPanel.setPreferredSize(new Dimension(700, 390));
		projectPanel
				.setBorder(BorderFactory.createTitledBorder(BorderFactory
						.createEtchedBorder()));

		JPanel projectsP = new JPanel();
		projectsP.setPreferredSize(new Dimension(680, 100));// 680x100
		projectsP.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLoweredBevelBorder(), " Current Project "));

		JPanel projectsPa = new JPanel();
		projectsPa.add(projectLabel);
		projectsPa.add(projectField);
		projectsPa.add(projectCountButton);
		projectsPa.add(sqlComboBox);

		JPanel projectsPb = new JPanel();
		projectsPb.add(new JLabel("Matrix: Row"));
		rowComboBox = new JComboBox(rowOptions);
		rowComboBox.setToolTipText("The data type of the rows of the matrix");
		// The listener is attached after setSelectedIndex, so no event fires for the default and
		// rowCategory is set directly to match.
		rowComboBox.setSelectedIndex(5);// Noun Phrase
		rowCategory = rowOptions[5];
		rowComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int i = rowComboBox.getSelectedIndex();
				rowCategory = rowOptions[i];
			}
		});

		colComboBox = new JComboBox(colOptions);
		colComboBox.setToolTipText("The data type of the columns of the matrix.");
		// Index 2 is "Article (Citing)", set directly for the same reason as the row default.
		colComboBox.setSelectedIndex(2);// Article (Citing)
		colCategory = colOptions[2];
		colComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int i = colComboBox.getSelectedIndex();
				colCategory = colOptions[i];
			}
		});
		projectsPb.add(rowComboBox);
		projectsPb.add(new JLabel("Column"));
		projectsPb.add(colComboBox);
		getMatrixSizeButton = new JButton("Check Size");
		getMatrixSizeButton.setToolTipText("Check the size of the matrix.");
		getMatrixSizeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkMatrixSize();
			}
		});

		exportMatrixButton = new JButton("Export");
		exportMatrixButton.setToolTipText("Export the matrix to a data file or GraphML.");
		exportMatrixButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				matrixHandler();
			}
		});

		matrixSVDButton = new JButton("SVD");
		matrixSVDButton.setToolTipText("Visualize SVD results.");
		matrixSVDButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens the SVD view on the user's home directory.
				new SVD(System.getProperty("user.home"), 0);
			}
		});

		projectsPb.add(getMatrixSizeButton);
		projectsPb.add(exportMatrixButton);
		projectsPb.add(matrixSVDButton);
		// Two stacked rows: the project controls and the red warning about starred queries.
		projectsP.setLayout(new GridLayout(2, 1));
		projectsP.add(projectsPa);

		JPanel projectsPc = new JPanel();
		JLabel warning = new JLabel("Warning: Queries with * are time-consuming. Execute them with the Search button.");
		warning.setForeground(Color.red);
		projectsPc.add(warning);
		projectsP.add(projectsPc);

		JPanel projectsR = new JPanel();
		projectsR.setPreferredSize(new Dimension(680, 70));
		projectsR.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLoweredBevelBorder(), " Create a New Project "));

		// data repository
		projectsR.add(dChooser.getInputPanel());

		// input format of raw data
		projectsR.add(formatComboBox);

		projectsR.add(importFilesButton);

		JPanel projectQ = new JPanel();
		projectQ.setPreferredSize(new Dimension(680, 180));
		projectQ.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLoweredBevelBorder(), " Text Analysis "));

		projectPanel.setLayout(new FlowLayout());
		projectPanel.add(projectsP);
		projectPanel.add(projectsR);
		projectPanel.add(projectQ);

		JPanel phrasePanel = new JPanel();
		phrasePanel.setBackground(Color.lightGray);
		phrasePanel.setPreferredSize(new Dimension(630, 70));
		phrasePanel
				.setBorder(BorderFactory.createTitledBorder(BorderFactory
						.createLoweredBevelBorder(),
						"Term Extraction from Title and Abstract Fields"));
		phrasePanel.add(new JLabel("# words: min"));
		phrasePanel.add(minField);
		phrasePanel.add(new JLabel("max"));
		phrasePanel.add(maxField);
		phrasePanel.add(extractPhrasesButton);
		phrasePanel.add(extractVerbsButton);

		// Created here rather than in the constructor, and it is not among the controls that
		// enableOperators toggles.
		summarizeButton = new JButton("Summarize");
		summarizeButton.setToolTipText("Text summarization");
		summarizeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textSummarizer();
			}
		});
		phrasePanel.add(summarizeButton);

		projectQ.add(phrasePanel);

		JPanel statPanel = new JPanel();
		statPanel.setBackground(Color.lightGray);
		statPanel.setPreferredSize(new Dimension(630, 70));
		statPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLoweredBevelBorder(), "Statistical Association Test"));
		statPanel.add(new JLabel("Phrase freq > "));
		statPanel.add(thresholdField);
		statPanel.add(freqDistributionButton);
		statPanel.add(new JLabel("p-level"));
		statPanel.add(pLevelComboBox);
		statPanel.add(loglikelihoodButton);
		statPanel.add(drawGraphButton);
		projectQ.add(statPanel);

		JPanel sqlPanel = new JPanel();
		sqlPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), " SQL Query and Results "));
		sqlPanel.setLayout(new BorderLayout());

		JSplitPane sqlArea = new JSplitPane();
		sqlArea.setOrientation(JSplitPane.VERTICAL_SPLIT);
		sqlArea.setOneTouchExpandable(true);
		// The divider starts 100 pixels down, giving the query area the top and the results the
		// rest.
		sqlArea.setDividerLocation(100);
		sqlArea.add(new JScrollPane(sqlarea), JSplitPane.TOP);
		sqlArea.add(new JScrollPane(resultArea), JSplitPane.BOTTOM);
		sqlPanel.add(sqlArea, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(runSQLButton);
		buttonPanel.add(saveAsTextButton);
		buttonPanel.add(saveAsWOSButton);
		buttonPanel.add(saveAsCSVButton);
		buttonPanel.add(plotTimeSeriesButton);
		sqlPanel.add(buttonPanel, BorderLayout.SOUTH);

		// determine the running environment
		boolean test = false;
		// test is a local constant set to false, so the else branch builds the layout: menu bar
		// above the project panel at the top, query panel filling the centre.
		if (test) {
			JInternalFrame projectFrame = new JInternalFrame("Project", true,
					true, true, true);
			projectFrame.setContentPane(projectPanel);
			projectFrame.setSize(700, 505);
			projectFrame.setLocation(5, 5);
			projectFrame.setVisible(true);
			add(projectFrame);

			JInternalFrame sqlFrame = new JInternalFrame(
					"SQL Queries and Result", true, true, true, true);
			sqlFrame.setContentPane(sqlPanel);
			sqlFrame.setSize(700, 505);
			sqlFrame.setLocation(5, 5);
			sqlFrame.setVisible(true);
			add(sqlFrame);

		} else {
			setLayout(new BorderLayout());
			JPanel top = new JPanel(new BorderLayout());
			top.add(menubar, BorderLayout.NORTH);
			top.add(projectPanel, BorderLayout.CENTER);
			add(top, BorderLayout.NORTH);
			add(sqlPanel, BorderLayout.CENTER);
		}

		// Disabled until open() connects and enables them.
		enableOperators(false);
	}

	/**
	 * Connect to the wos database; the built-in database is created if it does
	 * not exist.
	 */
	public void open() {
		String dbname = "wos";
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// MySQL uses its own Database class; the other branch creates the built-in database and
		// its tables when it does not exist yet, and otherwise opens the existing one.
		if (UseMySQL) {
			db = new solvenor.io.database.mysql.Database(dbname);// wos by
			// default
		} else {
			if (!Database.Exists(dbname)) {
				resultArea.setText(new Date() + "\tCreating database ...\n");
				db = new Database(dbname);
				db.createTables();
			} else {
				resultArea.setText(new Date() + "\tInitializing database ...\n");
				db = new Database(dbname);
			}
		}

		// Enabling first lets listDistinctProjects use the new connection and fill project_set.
		enableOperators(true);
		listDistinctProjects();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Retrieve years when phrases with freq>=threshold exist.
	 * 
	 * @return int[] years
	 */
	public int[] getYearsInRange(int freqThreshold) {
		project = getProjectName();
		// Years are picked with freq >= freqThreshold within the current project.
		String tabResults = db.validateToString("select distinct year from phrases where freq >= " + freqThreshold + " and project='" + project + "'");
		// Tabs are stripped and rows split on newlines, e.g. "2001\t\n2002\t\n" gives ["2001",
		// "2002"]; empty strings leave 0 in the array, which the caller skips.
		String[] ys = tabResults.replaceAll("\\t", "").split("\\n");

		int[] years = new int[ys.length];
		for (int i = 0; i < ys.length; i++) {
			if (ys[i].length() != 0) {
				years[i] = Integer.parseInt(ys[i]);
			}
		}

		return years;
	}

	/**
	 * Plot SQL results.
	 */
	public void plot() {
		// Reads the text already shown, so the query must be run first and its rows must be year
		// and value.
		String text = resultArea.getText();

		if (text.trim().length() == 0) {
			resultArea.append("You need to execute a query and format the results in year and value columns.\n");
			return;
		}

		// currently the results must be in [year, value] format
		String[] rows = text.trim().split("\n");

		try {
			// Any exception while parsing or building the plot is reported as a formatting problem
			// in the result area.
			DefaultPlot p = new DefaultPlot(rows);
			JFrame w = new JFrame("SolveNor: TimeSeries Plot");
			Container c = w.getContentPane();
			c.add(p);
			w.setSize(700, 500);
			w.setVisible(true);
			w.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		}

		catch (Exception x) {
			resultArea.append("There are some problems with the way you format your results.\n");
		}
	}

	/**
	 * For each year, run log-likelihood tests on pairs of phrases.
	 */
	public void computeLogLikelihood() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		LogGenerator.save("Database", "Project", "Compute Log Likelihood");
		// Uses the threshold field set to 1 by the constructor, not thresholdField.
		int[] years = getYearsInRange(threshold);

		for (int y : years) {
			// Zero entries come from empty rows in getYearsInRange and are skipped.
			if (y != 0) {
				resultArea.append("Computing log-likelihood ratios (year=" + y + ")\n");

				try {
					// A failure in one year is logged and the loop continues with the next year.
					computeLogLikelihood(y);
				}

				catch (Exception e) {
					System.err.println("DatabaseView(1427): " + e.getMessage());
				}
			}
		}
		resultArea.append("Processing completed at " + new Date() + ".\n");
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	// [TODO] to be fixed.
	public void computeLogLikelihood(int chosenYear) throws Exception {
		// This local shadows the field and is reread from thresholdField; the project used is the
		// one cached by getYearsInRange.
		int threshold = Integer.parseInt(thresholdField.getText());
		// (1) get the set of unique phrases within Project and Year

		String getUniqueTermsSQL = "select distinct phrase from phrases "
				+ " where freq > " + threshold + " and year=" + chosenYear
				+ " and project='" + project + "'";
		// A null or empty result means no phrase passed the threshold in that year, and nothing is
		// written.
		String tabDelimitedResults = db.validateToString(getUniqueTermsSQL);

		String[] terms = null;
		if (tabDelimitedResults != null && tabDelimitedResults.length() > 0) {
			terms = tabDelimitedResults.replaceAll("\\t", "").split("\\n");
			int size = terms.length;

			// (2) create a file to store the loglikelihood results.
			try {
				// The output directory is relative to the working directory and named after the
				// project.
				File dir = new File("LLR" + project);

				if (!dir.exists()) {
					dir.mkdirs();
				}

				// Year, threshold and p-level are concatenated as strings, e.g. year 2001,
				// threshold 1 and pLevel 0.01 give "20011p0.01.txt" inside the project's LLR
				// directory.
				File out = new File("LLR" + project + File.separator + chosenYear
						+ threshold + "p" + pLevel + ".txt");
				FileWriter fw = new FileWriter(out);
				BufferedWriter bw = new BufferedWriter(fw);

				// Each phrase maps to the set of uids of documents containing it; the per-pair
				// tests below use these sets instead of querying per pair.
				Map<String, Set<String>> term_docIDs = new HashMap<String, Set<String>>();

				for (int i = 0; i < size; i++) {
					// (3) for each phrase, find corresponding ids
					String sqla = "select distinct uid from phrases"
							+ " where phrase='" + quoteLiteral(terms[i]) + "'" + " and freq > "
							+ threshold + " and project='" + project + "'"
							+ " and year=" + chosenYear + "";
					// One query per phrase; tabs are stripped and rows split into uids, which
					// arrayToSet turns into a set.
					String idi = db.validateToString(sqla).replaceAll("\\t", "");
					String[] A = idi.split("[\\n]");
					Set<String> Sa = arrayToSet(A);
					term_docIDs.put(terms[i], Sa);
				}

				// Number of unordered pairs, computed in int arithmetic before widening, e.g. 5
				// phrases give 5*4/2 = 10.
				float total = size * (size - 1) / 2;
				System.err.println("Processing " + total
						+ " term-term pairs in year " + chosenYear + " (%):");

				float cnt = 0.0f;
				// A full size-by-size matrix, so memory grows with the square of the phrase count;
				// only the upper triangle is computed.
				float[][] mat = new float[size][size];

				for (int i = 0; i < size; i++) {
					for (int j = i + 1; j < size; j++) {
						// (4) compute the log-likelihood for the set of
						// term-term pairs.
						mat[i][j] = LLR(terms[i], terms[j], pLevel, term_docIDs, chosenYear);
						// Mirrors the value so the matrix stays symmetric.
						mat[j][i] = mat[i][j];

						// LLR returns a positive ratio for a significant pair, 0 otherwise and -1
						// on error, so only significant pairs are written as phrase, phrase and
						// ratio.
						if (mat[i][j] > 0) {
							bw.append(terms[i] + "\t" + terms[j] + "\t" + mat[i][j] + "\n");
						}

						// Percent progress goes to stderr, with a line break every 100 pairs and a
						// tab-separated figure every 10.
						if (cnt % 100 == 0) {
							System.err.print((100.0f * cnt / total) + "\n");
						}

						if (cnt % 10 == 0) {
							System.err.print((cnt * 100.0f / total) + "\t");
						}

						cnt++;
					}
				}

				System.err.println("");
				// Closing the BufferedWriter is what flushes the buffered pairs to the file.
				fw.flush();
				bw.flush();
				fw.close();
				bw.close();
			}

			catch (IOException e) {
				System.err.println("DatabaseView(1505): " + e.getMessage());
			}
		}
	}

	/**
	 * Total frequency of a term.
	 * 
	 * @param term
	 */
	public int totalFreq(String term) {
		// Counts the project's phrase rows for the term and parses the first cell of the result.
		String count = db.validateToString("select count(*) from phrases where phrase='"
				+ quoteLiteral(term) + "' and project='" + project + "'");
		return Integer.parseInt(count.split("[\\t\\n]")[0]);
	}

	/**
	 * Escape a value for use inside a single-quoted SQL string literal.
	 */
	private static String quoteLiteral(String value) {
		// With MySQL, backslashes are doubled first, then single quotes are doubled for both
		// databases, e.g. O'Brien becomes O''Brien and a\b becomes a\\b under MySQL.
		String v = value;
		if (UseMySQL) {
			v = v.replace("\\", "\\\\");
		}
		return v.replace("'", "''");
	}

	/**
	 * Given two terms ti and tj, compute the loglikelihood ratio with a given
	 * p-level.
	 * 
	 * @param ti
	 *            phrase i
	 * @param tj
	 *            phrase j
	 * @param pLevel
	 *            p-level
	 * @param term_docs
	 *            term -> ids of the documents containing it
	 * @param year
	 *            int
	 * @return non-zero if p-level of the two terms is <= pLevel and negative
	 *         value if errors.
	 */
	public float LLR(String ti, String tj, float pLevel, Map<String, Set<String>> term_docs, int year) {
		// -1 marks a term missing from the map, which the caller's positive-value test leaves out
		// of the output.
		if (!term_docs.containsKey(ti) || !term_docs.containsKey(tj)) {
			return -1.0f;
		}

		Set<String> Sa = term_docs.get(ti);
		Set<String> Sb = term_docs.get(tj);
		int sizeA = Sa.size();
		int sizeB = Sb.size();

		// intersection of document ids containing ti and tj.
		Set<String> C = new HashSet<String>(Sa);
		C.retainAll(Sb);
		// n11 counts documents containing both terms, n12 those with only ti and n21 those with
		// only tj.
		int n11 = C.size();
		int n12 = sizeA - n11;
		int n21 = sizeB - n11;
		// documents containing neither ti nor tj
		String nAnB = db.validateToString("select count(distinct uid) from phrases where freq > "
				+ Integer.parseInt(thresholdField.getText())
				+ " and project='"
				+ project + "' and year=" + year + "");
		// n22 is the year's document total minus the other three cells, e.g. 100 documents, 10
		// with ti, 8 with tj and 3 with both give n11=3, n12=7, n21=5 and n22=85. The total is
		// queried again for each pair.
		try {
			// A result that does not parse as a number returns -1, after printing the raw result.
			int n22 = Integer.parseInt(nAnB.split("[\\t\\n]")[0]) - n11 - n12 - n21;
			ContingencyTable c = new ContingencyTable(n11, n12, n21, n22);
			float ll = c.getLogLikelihood();

			// Keeps the ratio when the table's p-level is at or below the chosen level.
			if (c.getPLevel() <= pLevel) {
				return ll;
			}
		} catch (NumberFormatException e) {
			System.err.println("DatabaseView(1537): " + nAnB);
			e.printStackTrace();
			return -1.0f;
		}

		return 0.0f;
	}

	public Set<String> arrayToSet(String[] ss) {
		// Duplicates collapse; splitting an empty result gives one empty string, which becomes a
		// member of the set.
		Set<String> set = new HashSet<String>();
		set.addAll(Arrays.asList(ss));
		return set;
	}

	/**
	 * Show the number of phrases with freq above the threshold by year for the
	 * current project.
	 */
	public void getFreqDistribution() {
		project = getProjectName();

		// Checks project_set, so the database must have been listed since the project was
		// imported.
		if (!ProjectNameExist()) {
			JOptionPane
					.showMessageDialog(this,
							"Invalid project name. Type a project name and try again.");
			return;
		}

		// thresholdField's text is placed in the query as it stands, and rows come newest year
		// first.
		String sql = "select year, count(phrase) from phrases where project='"
				+ project + "' and freq > " + thresholdField.getText()
				+ " group by year order by year desc";
		sqlarea.setText(sql);
		resultArea.setText("Year\tPhrases\t(Project=" + project + ")\n"
				+ db.validateToString(sql));
		resultArea.setCaretPosition(0);
	}

	public void drawGraph() {

		// Uses the cached project and prompts only when it is empty; the answer, null if
		// cancelled, goes straight to DrawGraph.
		if (project == null || project.length() == 0) {
			project = JOptionPane.showInputDialog("What is the project's name?");
		}

		new DrawGraph(project);
	}

	public String[] getUIDsToExport() {
		String sql = sqlarea.getText();
		// Runs the query in sqlarea again; each CSV line is taken as one record identifier.
		String results = db.validateToCSVString(sqlarea.getText());
		String[] uids = results.split("\n");

		return uids;
	}

	public String[] getUIDsToExportFromFile() {
		// The chooser starts in the .solvenor folder under the user's home.
		JFileChooser jfc = new JFileChooser(System.getProperty("user.home")
				+ File.separator + ".solvenor");
		jfc.setDialogTitle("Select a file containing a list of UTs, e.g. UIDs_0.txt");
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		int selection;
		File file = null;

		selection = jfc.showOpenDialog(this);

		if (selection == JFileChooser.APPROVE_OPTION) {
			file = jfc.getSelectedFile();

			// A choice that does not exist or is not a regular file is treated like a cancel.
			if ((!file.exists()) || (!file.isFile())) {
				file = null;
			}
		}

		if (file == null) {
			return null;
		}

		try {
			ArrayList<String> ids = new ArrayList<String>();
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String line;

			// Each line is trimmed and kept, so blank lines become empty identifiers.
			while ((line = br.readLine()) != null) {
				ids.add(line.trim());
			}

			fr.close();
			br.close();
			String[] uids = new String[ids.size()];
			ids.toArray(uids);

			return uids;
		}

		catch (IOException ex) {
			System.err.println("DatabaseView(2037): " + ex.getMessage());
			return null;
		}
	}

	private File selectDirectoryForExport() {
		File dir = null;
		JFileChooser jfc = new JFileChooser(System.getProperty("user.home")
				+ File.separator + ".solvenor");
		jfc.setDialogTitle("Select or Create a Directory for Exporting Records");
		// Only directories can be picked; a typed name that does not exist is created below.
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int selection;
		selection = jfc.showSaveDialog(this);

		if (selection == JFileChooser.APPROVE_OPTION) {
			dir = jfc.getSelectedFile();
			if (!dir.exists())
				dir.mkdirs();

			// If the path still is not a directory, for example when it names an existing file,
			// the user is told and null is returned.
			if (!dir.isDirectory()) {
				JOptionPane
						.showMessageDialog(null, "Please try again and select a directory.");
				dir = null;
			}
		}

		return dir;
	}

	/**
	 * Export the selected subset to the WoS format.
	 */
	public void exportWOS(String[] uids) {
		// Null comes from a cancelled or unreadable uid file and stops the export quietly.
		if (uids == null) {
			return;
		}

		LogGenerator.save("Database", "Export", "Save as Files in WoS Format");
		// The project is needed both to fetch records and to name the output files.
		project = getProjectName();
		if (project == null) {
			return;
		}

		File dir = selectDirectoryForExport();
		if (dir == null)
			return;

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try {
			String path = dir.getAbsolutePath();
			ArrayList<WOSRec> wos = new ArrayList<WOSRec>();

			// All records are fetched into memory before any file is written.
			for (String uid : uids) {
				// Double quotes from the CSV output of validateToCSVString are stripped before
				// lookup.
				uid = uid.replaceAll("\"", "");
				wos.add(db.getWOSRec(uid, project));
			}

			File f = null;
			FileWriter fw = null;
			BufferedWriter bw = null;
			int recCount = 0;
			int fileCount = 0; // file number
			StringBuffer buf = new StringBuffer();
			int size = wos.size();

			for (WOSRec w : wos) {

				// Records are buffered in export format and flushed to a new file every 300
				// records.
				buf.append(w.toISIExportFormat() + "\n");

				recCount++;

				// Full files are named after the running total, e.g. 700 records give
				// "download_p_300_of_700" and "download_p_600_of_700", and the remainder file
				// below is named "download_p_700_of_700".
				if (recCount % 300 == 0) {
					f = new File(path + File.separator + "download_" + project
							+ "_" + (fileCount + 1) * 300 + "_of_" + size + ".txt");
					fw = new FileWriter(f);
					bw = new BufferedWriter(fw);

					bw.write(buf.toString());
					bw.flush();
					fw.flush();
					bw.close();
					fw.close();

					buf = new StringBuffer();
					fileCount++;
				}
			}

			// Writes the records left after the last full file, named with the final record count.
			if (buf.length() > 0) {
				f = new File(path + File.separator + "download_" + project
						+ "_" + recCount + "_of_" + size + ".txt");
				fw = new FileWriter(f);
				bw = new BufferedWriter(fw);

				bw.write(buf.toString());
				bw.flush();
				fw.flush();
				bw.close();
				fw.close();
			}

			// The file count includes the remainder file when one was written, e.g. 3 files for
			// 700 records.
			JOptionPane.showMessageDialog(this, recCount
					+ " records exported to " + (buf.length() > 0 ? fileCount + 1 : fileCount) + " files under "
					+ path + ".");

		} catch (IOException ioe) {
			JOptionPane.showMessageDialog(this, ioe.getMessage());
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Export the content of the result area to a text file.
	 */
	public void exportTextAreaContent() {
		// The chooser starts in .solvenor/database under the user's home.
		JFileChooser jfc = new JFileChooser(System.getProperty("user.home")
				+ File.separator + ".solvenor" + File.separator + "database");

		int selection;

		// display file chooser dialog
		selection = jfc.showSaveDialog(this);

		if (selection == JFileChooser.APPROVE_OPTION) {
			// get file from filechooser
			File f = jfc.getSelectedFile();

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			try {
				FileWriter fw = new FileWriter(f);
				BufferedWriter bw = new BufferedWriter(fw);

				// The result area's text is written exactly as shown.
				String results = resultArea.getText();

				bw.write(results);
				bw.flush();
				fw.flush();
				bw.close();
				fw.close();
				JOptionPane.showMessageDialog(this, "Exported to file: "
						+ f.getAbsolutePath() + ".");

			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(this, ioe.getMessage());
			}

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public void exportPaperByRefMatrix(String project, int minimumCitations) {
		// Used to report the run time in seconds at the end.
		long startTime = System.currentTimeMillis();

		try {
			// The matrix and its label file are written to the .solvenor folder, named after the
			// project.
			File outputMatrixFile = new File(System.getProperty("user.home") + File.separator + ".solvenor"
					+ File.separator + "paper_by_ref_" + project + ".txt");
			FileWriter fwMatrix = new FileWriter(outputMatrixFile);
			BufferedWriter bwMatrix = new BufferedWriter(fwMatrix);

			File outputLabelsFile = new File(System.getProperty("user.home") + File.separator + ".solvenor"
					+ File.separator + "paper_by_ref_" + project + "_labels.txt");
			FileWriter fwLabels = new FileWriter(outputLabelsFile);
			BufferedWriter bwLabels = new BufferedWriter(fwLabels);

			String dbname = "wos";
			// A separate connection used only for this export and shut down at the end.
			Database wosDB = new Database(dbname, 2);

			// Dropping the table first makes each run rebuild temp_refs for the current project
			// and citation threshold.
			String clearTempRefTable = "USE wos; DROP TABLE IF EXISTS temp_refs";
			wosDB.executeUpdate(clearTempRefTable);

			// A fixed year window appended to both reference queries below.
			String range = " and year>=1996 and year<=2003 ";

			// cache top-cited refs by a given citation threshold
			String createTempRefTable = "CREATE TABLE IF NOT EXISTS temp_refs "
					+ "AS("
					+ "SELECT * " + "FROM "
					+ "(SELECT ref, count(*) as tc" + " FROM refs" + " WHERE project='" + project + "' " + range
					+ "GROUP BY ref" + " ORDER BY tc DESC) AS X " + "WHERE tc>=" + minimumCitations + ")";
			// temp_refs holds each reference of the project cited at least minimumCitations times
			// within the year window, most cited first.
			wosDB.executeUpdate(createTempRefTable);

			String addAutoID = "ALTER TABLE temp_refs ADD id int NOT NULL AUTO_INCREMENT primary key FIRST";
			// The auto-increment id numbers the cached references from 1, and these ids become
			// column positions in the matrix.
			wosDB.executeUpdate(addAutoID);

			// obtain matrix dimensions. column dimensions = unique refs by all citers
			// row dimensions = citer
			String uniqueRefs = "SELECT count(*) as total FROM temp_refs";
			// The number of cached references sets the number of matrix columns.
			ResultSet result = wosDB.executeQuery(uniqueRefs);

			int row_dimensions = 0;
			int column_dimensions = 0;
			try {
				if (result.next()) {
					String t = result.getString("total");
					column_dimensions = Integer.parseInt(t);
				}
				result.close();
			} catch (SQLException ex) {
				System.err.println("DatabaseView(2010): " + ex.getMessage());
			}

			// Fetches every citing paper and reference pair in the window, sorted by citer.
			String getCiters = "SELECT citer_uid, ref FROM refs WHERE project='" + project + "' " + range
					+ "ORDER BY citer_uid";
			ResultSet results = wosDB.executeQuery(getCiters);
			// A TreeMap keeps citers in sorted uid order, which is the row order of the matrix
			// file.
			TreeMap<String, ArrayList<String>> citer2refs = new TreeMap<String, ArrayList<String>>();

			try {
				while (results.next()) {
					String citer = results.getString("citer_uid");
					String ref = results.getString("ref");

					ArrayList<String> refs = new ArrayList<String>();

					if (citer2refs.containsKey(citer)) {
						refs = citer2refs.get(citer);
					}

					// add this ref
					refs.add(ref);
					citer2refs.put(citer, refs);
				}
				results.close();

				// One reusable row buffer, zeroed again after each row is written.
				int[] current_row = new int[column_dimensions];

				for (int i = 0; i < column_dimensions; i++) {
					current_row[i] = 0;
				}

				// Prepared statements are set up before getRefIDs is called for each citer.
				wosDB.setPreparedStatements();
				Iterator citers = citer2refs.keySet().iterator();
				TreeSet<Integer> uniqueRefIDs = new TreeSet<Integer>();

				while (citers.hasNext()) {
					String citer_key = (String) citers.next();
					ArrayList<String> refs = citer2refs.get(citer_key);
					// Maps the citer's references to their temp_refs ids; a citer with none of
					// them gets no row, so the row count can be below the number of citers.
					ArrayList<String> refIDs = wosDB.getRefIDs(refs);

					if (refIDs.isEmpty()) {
						continue;
					}

					StringBuilder s = new StringBuilder();

					for (String refID : refIDs) {
						// ids start at 1, so id 1 is column 0.
						int featureID = Integer.parseInt(refID) - 1;
						current_row[featureID] = 1;
						uniqueRefIDs.add(featureID);
					}

					// Each row is a space-separated 0/1 vector, e.g. 4 columns with ids 1 and 3
					// give "1 0 1 0".
					for (int i = 0; i < column_dimensions; i++) {
						s.append(current_row[i]).append(" ");
					}

					bwMatrix.write(s.toString().trim() + "\n");
					row_dimensions++;

					for (int i = 0; i < column_dimensions; i++) {
						current_row[i] = 0;
					}
				}

				// The label file lists the column indices that received at least one citation, in
				// ascending order, rather than reference text.
				for (Integer f : uniqueRefIDs) {
					bwLabels.write(f + "\n");
				}

				System.err.println("DatabaseView(2082): References=" + uniqueRefIDs.size() + "\tColumns=" + column_dimensions);
			} catch (SQLException ex) {
				System.err.println("DatabaseView(2085): " + ex.getMessage());
			}

			bwMatrix.flush();
			fwMatrix.flush();
			bwMatrix.close();
			fwMatrix.close();

			bwLabels.flush();
			fwLabels.flush();
			bwLabels.close();
			fwLabels.close();
			// The extra connection is closed after both files are closed.
			wosDB.shutdown();

			long stopTime = System.currentTimeMillis();
			long runTime = (stopTime - startTime) / 1000;

			System.err.println("DatabaseView(2070): Citers=" + citer2refs.keySet().size() + "\tRow Dimensions=" + row_dimensions);

			StringBuilder msg = new StringBuilder();
			// Reports rows by columns, where rows are citers with at least one cached reference.
			msg.append("Papers:\n      ").append(row_dimensions).append(" x ").append(column_dimensions).append("\n");
			msg.append("Exported the Matrix to file:\n      ").append(outputMatrixFile.getAbsolutePath()).append(".\n");
			msg.append("Exported labels to file:\n      ").append(outputLabelsFile.getAbsolutePath()).append(".\n");
			msg.append("Time to completion:\n      ").append(runTime).append(" seconds.");
			JOptionPane.showMessageDialog(this, msg.toString());

		} catch (IOException ioe) {
			JOptionPane.showMessageDialog(this, ioe.getMessage());
		}
	}

	public void exportCSV() {
		JFileChooser jfc = new JFileChooser(System.getProperty("user.home")
				+ File.separator + ".solvenor" + File.separator + "database");

		int selection;

		// display file chooser dialog
		selection = jfc.showSaveDialog(this);

		if (selection == JFileChooser.APPROVE_OPTION) {
			// get file from filechooser
			File f = jfc.getSelectedFile();

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			try {
				FileWriter fw = new FileWriter(f);
				BufferedWriter bw = new BufferedWriter(fw);

				// Reruns the query in sqlarea and saves its CSV form, not the text shown in the
				// result area.
				String results = db.validateToCSVString(sqlarea.getText());
				bw.write(results);
				bw.flush();
				fw.flush();
				bw.close();
				fw.close();
				JOptionPane.showMessageDialog(this, "Exported to file: "
						+ f.getAbsolutePath() + ".");

			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(this, ioe.getMessage());
			}

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public void writeToFile() {

	}

	public void getStatistics() {
		project = getProjectName();

		// Every count below is restricted to the current project, so the projects line reads 1 or
		// 0.
		String p = " where project ='" + project + "'";
		StringBuilder buf = new StringBuilder();
		buf.append("projects: \t" + db.validateToString("select count(distinct project) from articles" + p));
		buf.append("articles: \t" + db.validateToString("select count(*) from articles" + p));
		buf.append("authors:  \t" + db.validateToString("select count(*) from authors" + p));
		buf.append("refs:     \t" + db.validateToString("select count(*) from refs" + p));
		buf.append("keywords: \t" + db.validateToString("select count(*) from keywords" + p));
		buf.append("phrases:  \t" + db.validateToString("select count(*) from phrases" + p));
		buf.append("institutions:  \t" + db.validateToString("select count(*) from institutions" + p));

		// The verbs table may not exist; the exception is ignored so the other counts still
		// appear.
		try {
			buf.append("verbs:  \t" + db.validateToString("select count(*) from verbs" + p));
		} catch (Exception e) {
		}

		resultArea.setText(buf.toString());
		resultArea.setCaretPosition(0);
	}

	private void findKeywords(boolean common) {
		// Cancel returns null and stops; otherwise names are split on ';' without trimming, so
		// each must match a project name exactly.
		String project_names = JOptionPane.showInputDialog("Enter the names of at least two projects and use ';' to seperate them:");
		if (project_names == null) {
			JOptionPane.showMessageDialog(null, "Project names are not entered properly. Try again.");
			return;
		}

		String[] projects = project_names.split(";");
		int K = projects.length;
		ArrayList<HashSet<String>> sets = new ArrayList<HashSet<String>>();

		// Opens the connection lazily so this works before Connect has been used.
		if (db == null)
			open();

		StringBuilder summary = new StringBuilder();

		for (int k = 0; k < K; k++) {
			HashSet<String> set = new HashSet<String>();
			// Keywords of type 'sc' are left out of each project's set.
			String q = "SELECT keyword from keywords where project='" + projects[k] + "' and type !='sc'";
			ResultSet results = db.query(q);

			try {
				while (results.next()) {
					String w = results.getString("keyword");
					set.add(w);
				}

				System.err.println("DatabaseView(2325): " + projects[k] + ": " + set.size());
				summary.append(projects[k] + ": " + set.size() + "\n");
				// A set is added only when its query succeeds.
				sets.add(set);
			} catch (SQLException ex) {
				System.err.println("DatabaseView(2330): " + ex.getMessage());
			}
		}

		if (common) {
			// Intersects into the first set in place, e.g. {a,b,c}, {b,c,d} and {c,e} leave {c};
			// with one project its whole set counts as common.
			for (int i = 1; i < K; i++) {
				sets.get(0).retainAll(sets.get(i));
			}
			
			Object[] options = {"Yes",
            "No"};
			int n = JOptionPane.showOptionDialog(this,
					summary.toString() + "Keywords in common: " + sets.get(0).size() + "\nDo you want to list them in the result window?", 
					"Summary: Keywords by Projects", 
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, 
					null, options, options[0]);
			
			// Option 0 is "Yes"; the common keywords are then listed one per line.
			if(n == 0) {
				resultArea.setText("");
				for (String s : sets.get(0)) {
					resultArea.append(s + "\n");
				}
				resultArea.setCaretPosition(0);
			}
		}
	}

	public void help() {
		// The guide embeds the current user's home path to show where mysql.ini belongs.
		String content = "General Information about Database Functions:\n" + "\n" +
				"1. The fastest option is to use a MySQL server on localhost, i.e. on the same computer with SolveNor.\n" +
				"   An alternative option is to use a MySQL on a remote server.\n" +
				"   Once you have setup your MySQL account, enter the following information to a file named mysql.ini\n" +
				"   in " + System.getProperty("user.home") +
				File.separator + ".solvenor" + File.separator + "mysql.ini:\n" +
				"   host[tab]host_name_of_your_mysql_server\n" +
				"   user[tab]your_mysql_userid\n" +
				"   pass[tab]your_mysql_password\n" +
				"\n" +
				"2. Connect to MySQL\n" +
				"   Before you can use any database functions, click on this button\n" +
				"3. Close\n" +
				"   It is a good idea to close the connection to your MySQL when you are done.\n" +
				"\n" +
				"Note: the projects in this context are different from projects in the Main interface, at least for now.\n" +
				"\n" +
				"Show existing projects\n" +
				"   Data records are organized by project.\n" +
				"Import a new project\n" +
				"   Organize files in the WoS format you want to import in a directory\n" +
				"   and select the directory as the Input Directory.\n" +
				"   You also need to type in a project name for the new project. Make sure you don't use project\n" +
				"   names already in the database.\n" +
				"Noun phrase extraction and statistical association\n" +
				"   These functions will be applied to a specific project only. You need to give the name of the\n" +
				"   project in the Default Project panel before hand.\n" +
				"   It may take a while for log-likelihood ratio tests to complete. You can check the status from\n" +
				"   the command prompt. \n" +
				"SQL queries and results\n" +
				"   Type in standard SQL queries and click on the Execute SQL button. Use Database->Show Data\n" +
				"   structuresto see the structure of each table. You can export query results to files in CSV format, comma\n" +
				"   separated format. You will be asked to choose a filename for the new file. You may have the new\n" +
				"   file anywhere on your computer. Name your file with an extension csv.\n" +

				"Data Cleansing\n" +
				"   The data cleansing procedure consists of the following steps:\n" +
				"   a) Import your original dataset into the database\n" +
				"   b) User one of the many MySQL GUI applications, such as phpMyAdmin or MySQL Workbench, to\n" +
				"      make changes in your database\n" +
				"   c) Come back to SolveNor and identify the set of records you want to export to the WoS format.\n" +
				"      Type an SQL query to the query window as in the following example:\n" +
				"       SELECT uid FROM articles WHERE project='myproject'\n" +
				"       [Optional]: and year>=2000 and year<=2003\n" +
				"       [Optional]: and source='My Journal'\n" +
				"       [Optional]: and citations>=10\n" +
				"       [Optional]: and abstract like '%magic%'\n" +
				"   d) Choose the Export Data (WoS) menu and select the directory for the files to export records.\n" +
				"   e) Wait for SolveNor to complete the process. It may take a while to export a large number of records.\n" +
				"   f) Go back to the Main Window of SolveNor and create a project for the cleaned data.\n" +
				"   \n";

		// Rows and columns are given here, but the frame size below sets what is visible.
		JTextArea text = new JTextArea(810, 510);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setText(content);
		text.setCaretPosition(0);

		JFrame fm = new JFrame("Brief Guide to Using MySQL with SolveNor");
		fm.getContentPane().add(new JScrollPane(text));
		fm.setSize(new Dimension(800, 500));
		fm.setLocationRelativeTo(null);// center it
		fm.setVisible(true);
		fm.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	public String getInDirPath() {
		return inDirPath;
	}

	public void selectSubset() {
		// A template for the subset export; the user edits the filters before running it.
		project = getProjectName();
		sqlarea.setText("SELECT uid FROM articles WHERE project='" + project + "' and dt='Article' and year<=2000");
	}

	public void saveQuery() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// update the query history
		queryHistorySet.add(sqlarea.getText().trim());

		// write to file
		String path = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "database"
				+ File.separator + "queryHistory.txt";
		// The whole set is written over the file on each save; a missing .solvenor/database folder
		// makes FileWriter fail, and the error is only logged.
		File file = new File(path);

		try {
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);

			// iterate over the set of saved queries and write them to the file.
			String q = null;
			Iterator it = queryHistorySet.iterator();

			while (it.hasNext()) {
				bw.write((String) it.next() + "\n");
			}

			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException ioe) {
			System.err.println("DatabaseView(1781): " + ioe.getMessage());
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void showEditSQL() {
		// The dashes are placeholders the user must replace before running the update.
		sqlarea.setText("UPDATE articles SET article='------', source='------' WHERE project='------' and uid='------'");
	}

	public void showFirstFewSQL() {
		if (db == null) {
			open();
		}
		project = getProjectName();
		// Shows the first ten records of the current project as a quick look at the data.
		String sql = "SELECT uid, year, author, title FROM articles WHERE project='"
				+ project + "' LIMIT 10";
		sqlarea.setText(sql);
		resultArea.setText(db.validateToString(sql));
		resultArea.setCaretPosition(0);
	}

	public void showQueryHistoryButton() {
		JFrame frame = new JFrame("Query History");
		Container c = frame.getContentPane();
		JTextArea text = new JTextArea(20, 80);
		text.setLineWrap(true);

		// iterate over the set of saved queries and list them all
		Iterator it = queryHistorySet.iterator();
		while (it.hasNext()) {
			// Queries are separated by a blank line to keep multi-line queries readable.
			text.append((String) it.next() + "\n\n");
		}
		c.add(new JScrollPane(text));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setLocation(300, 200);
		frame.setVisible(true);
	}

	private void loadQueryHistory() {
		String path = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "database"
				+ File.separator + "queryHistory.txt";
		File file = new File(path);

		// Created here on the first call, so the constructor can call this before any other code
		// touches the set.
		if (queryHistorySet == null) {
			queryHistorySet = new HashSet<String>();
		}

		if (file.exists()) {
			try {
				FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);

				String q = null;
				// Each line is loaded as a separate query, so a saved query spanning several lines
				// comes back as several entries.
				while ((q = br.readLine()) != null) {
					queryHistorySet.add(q);
				}
				br.close();
				fr.close();
			} catch (IOException ioe) {
				System.err.println("DatabaseView(1322): " + ioe.getMessage());
			}
		}
	}

	/**
	 * Build a matrix from user selected categories of citing/cited data:
	 * articles, journals, keywords, and countries.
	 */
	public void matrixHandler() {
		// The project must appear in project_set from the last listing.
		if (ProjectNameExist()) {
			JOptionPane.showMessageDialog(this, rowCategory + " X " + colCategory + " matrix");

			project = getProjectName();

			String sql = null;
			String rowItem = null;
			String rowItemName = null;
			String rowTableName = null;
			String colItem = null;
			String colItemName = null;
			String colTableName = null;

			// match rowCategory with its corresponding table name and field
			// name.
			if (rowCategory.equals("Noun Phrase")) {
				// Rows can be noun phrases or keywords; other row types stop with a message.
				rowItemName = "phrase";
				rowTableName = "phrases";
			} else if (rowCategory.equals("Keyword")) {
				rowItemName = "keyword";
				rowTableName = "keywords";
			} else {
				JOptionPane.showMessageDialog(this, "Under construction ...");
				return;
			}

			// Article columns are read from the row table itself, so they are the uids that have
			// rows there rather than every article.
			String colFrom = rowTableName;
			if (colCategory.equals("Article (Citing)")) {
				colItemName = "uid";
				colTableName = "articles";
			} else if (colCategory.equals("Institution (Citing)")) {
				colItemName = "name";
				colTableName = "institutions";
				// Institution columns join the row table to institutions on uid, year and project.
				colFrom = rowTableName + " join institutions using (uid, year, project)";
			} else {
				JOptionPane.showMessageDialog(this, "Under construction ...");
				return;
			}

			// Defaults are used when the answer is blank; Cancel stops, and a non-numeric answer
			// throws NumberFormatException.
			int yearMin = 1998;
			int yearMax = 2007;
			// determine the range first
			String miny = JOptionPane.showInputDialog(this, "Enter the starting year (" + yearMin + "):");
			if (miny == null)
				return; // Cancel
			if (miny.trim().length() > 0)
				yearMin = Integer.parseInt(miny.trim());

			String maxy = JOptionPane.showInputDialog(this, "Enter the ending year (" + yearMax + "):");
			if (maxy == null)
				return; // Cancel
			if (maxy.trim().length() > 0)
				yearMax = Integer.parseInt(maxy.trim());

			String freq_term = "";
			int freq = 0;

			if (rowItemName.equals("phrase")) {
				String freq_threshold = JOptionPane.showInputDialog(this, "Enter the minimum freq (default=0):");
				if (freq_threshold == null)
					return; // Cancel
				if (freq_threshold.trim().length() > 0)
					freq = Integer.parseInt(freq_threshold.trim());
				// Phrases below the minimum frequency are excluded from the rows, the columns and
				// the cell query.
				freq_term = " and freq>=" + freq;
				System.err.println("DatabaseView(1375): matrix cast: [" + yearMin + "-" + yearMax + "] freq=" + freq);
			}

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			String results = null;
			// create a map for rows
			sql = "select count(distinct " + rowItemName + ") from " + rowTableName
					+ " where year >= " + yearMin + " and year <= " + yearMax + " and project='" + project + "' " + freq_term;
			// The row count comes from a separate query and sizes the matrix.
			int rowSize = Integer.parseInt(db.validateToString(sql).trim());
			sql = "select distinct " + rowItemName + " from " + rowTableName
					+ " where year >= " + yearMin + " and year <= " + yearMax + " and project='" + project + "' " + freq_term +
					" order by " + rowItemName;
			results = db.validateToString(sql);
			// Each row ends with a tab, which is trimmed off before the name is used as a key.
			String[] rowItems = results.split("\n");

			JOptionPane.showMessageDialog(this, "There are a total of " + rowSize + " " + rowTableName + ".");

			Map<String, Integer> RowItem2ID = new TreeMap<String, Integer>();
			// Row indices follow the sorted order of the distinct query, e.g. phrases "a", "b",
			// "c" get rows 0, 1 and 2.
			for (int i = 0; i < rowSize; i++) {
				RowItem2ID.put(rowItems[i].trim(), new Integer(i));
			}

			Iterator rs = RowItem2ID.keySet().iterator();

			sql = "select count(distinct " + colItemName + ") from " + colFrom
					+ " where year >= " + yearMin + " and year <= " + yearMax + " and project='" + project + "' " + freq_term;
			int colSize = 0;
			// The column count, computed with the same filters, sizes the matrix columns.
			colSize = Integer.parseInt(db.validateToString(sql).trim());

			String[] colItems = null;
			sql = "select distinct " + colItemName + " from " + colFrom + " where year >= " + yearMin
					+ " and year <= " + yearMax + " and project='" + project + "' " + freq_term +
					" order by " + colItemName;

			results = db.validateToString(sql);
			colItems = results.split("\n");

			JOptionPane.showMessageDialog(this, "There are a total of " + colSize + " " + colTableName + ".");

			// create a map for columns
			Map<String, Integer> ColItem2ID = new TreeMap<String, Integer>();
			for (int j = 0; j < colSize; j++) {
				// Column indices follow the sorted order of the distinct column query.
				ColItem2ID.put(colItems[j].trim(), new Integer(j));
			}

			// construct a matrix of [RowItem_Size x ColItem_Size]
			System.err.println("DatabaseView(1489): Checkpoint: Matrix dimension: " + RowItem2ID.size() + "x" + ColItem2ID.size());
			// Utility.initDouble builds the rowSize-by-colSize matrix of cell values.
			double[][] mat = Utility.initDouble(rowSize, colSize);

			// fill in the cell matrix[i, j]
			String placeholder = ", 1";
			// Keyword cells record presence as 1, while phrase cells take the stored freq.
			if (rowItemName.equals("phrase"))
				placeholder = ", freq";
			sql = "select " + colItemName + ", " + rowItemName + placeholder
					+ " from " + colFrom
					+ " where year >= " + yearMin + " and year <= " + yearMax + " and project='" + project + "' " + freq_term;
			results = db.validateToString(sql);
			// An empty result ends the method after logging the query, and no files are written.
			if (results.trim().length() == 0) {
				System.err.println("DatabaseView(1508): No results returned: " + sql);
				return;
			}

			String[] rows = results.split("\n");

			for (String r : rows) {
				// Each row holds the column item, the row item and the value, separated by tabs.
				String[] items = r.split("\\t");
				String colString = items[0];
				String rowString = items[1];
				double f = Integer.parseInt(items[2]);

				// Pairs whose row or column was not in the distinct lists are logged and skipped.
				if (!RowItem2ID.containsKey(rowString) || !ColItem2ID.containsKey(colString)) {
					System.err.println("DatabaseView(2237):Entries not found, " + rowString + ", " + colString);
					continue;
				}

				int i = RowItem2ID.get(rowString).intValue();
				int j = ColItem2ID.get(colString).intValue();

				// With institutions several articles can share a cell, so values are summed, e.g.
				// freqs 2 and 3 give 5; with article columns a repeated pair replaces the earlier
				// value.
				if (colTableName.equals("institutions"))
					f += mat[i][j]; // an institution's cell sums over its articles
				mat[i][j] = f;
			}

			// write the matrix to a file
			try {
				// prefix indicating the content of the matrix
				String prefix = project + "_" + rowTableName + "_x_" + colTableName;
				// The prefix names the files, e.g. "demo_phrases_x_articles_matrix.txt" in the
				// user's home directory.
				File out = new File(System.getProperty("user.home") + File.separator + prefix + "_matrix.txt");
				FileWriter fw = new FileWriter(out);
				BufferedWriter bw = new BufferedWriter(fw);

				Utility.export(mat, bw, " ");
				bw.flush();
				fw.flush();
				bw.close();
				fw.close();

				// write out the labels
				out = new File(System.getProperty("user.home") + File.separator + prefix + "_row_label.txt");
				fw = new FileWriter(out);
				bw = new BufferedWriter(fw);

				// The row labels are written in the same order as the matrix rows.
				Utility.export(rowItems, bw);
				bw.flush();
				fw.flush();
				bw.close();
				fw.close();
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(this, "Failed to export files. Try again.");
			}

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} else {
			NotValidProjectNameWarning();
		}
	}

	public void checkMatrixSize() {
		// Requires a known project before showing its message.
		if (ProjectNameExist()) {
			JOptionPane.showMessageDialog(this, "Under construction...");
		} else {
			NotValidProjectNameWarning();
		}
	}

	/**
	 * Check if the project name is valid.
	 */
	private boolean ProjectNameExist() {
		project = getProjectName();

		// project_set must have been built by listDistinctProjects, which open() calls.
		if (project_set.contains(project)) {
			return true;
		} else {
			// On failure the known project names are listed so the user can correct the name.
			resultArea.setText("Project [" + project + "] does not exist.\n");
			resultArea.append("The existing projects are:\n");

			Iterator it = project_set.iterator();
			while (it.hasNext()) {
				resultArea.append((String) it.next() + "\n");
			}

			return false;
		}
	}

	/**
	 * Get the name of the current project from the projectField. Prompt the user
	 * for the name of the project if the projectField is empty.
	 */
	private String getProjectName() {
		// An empty field prompts for a name, and the answer (null if cancelled) is written back to
		// the field, so later calls reuse it without prompting.
		project = projectField.getText().trim();

		if (project == null || project.length() == 0) {
			project = JOptionPane.showInputDialog(this, "Please enter the project name:");
			projectField.setText(project);
		}

		return project;
	}

	private void NotValidProjectNameWarning() {
		JOptionPane.showMessageDialog(this, "The project name is not valid. Try again.");
	}

	/**
	 * Text summarization.
	 */
	public void textSummarizer() {
		// The summarizer gets the project name, the connection and the result area for its output.
		new Summarization(getProjectName(), db, resultArea);
	}

	public String getPrefix() {
		StringBuilder buf = new StringBuilder();
		// Mirrors the file names built in matrixHandler, e.g. project demo with Keyword and
		// Institution gives "demo_keywords_x_institutions"; any other category falls back to
		// phrases and articles.
		buf.append(getProjectName() + "_");

		String rowType = "phrases";
		if (rowCategory.equals("Keyword"))
			rowType = "keywords";

		String colType = "articles";
		if (colCategory.equals("Institution (Citing)"))
			colType = "institutions";

		buf.append(rowType + "_x_" + colType);
		return buf.toString();
	}

	/**
	 * To invoke a Perl program to extract a hierarchy of keywords.
	 * 
	 * @param source
	 *            keywords, phrases.
	 */
	public void extractHierarchy(String source) {
		// check if all files are available
		perlHomePath = SolveNor.perlHomePath;

		// When SolveNor has no path set, the user is asked for one.
		if (perlHomePath == null)
			perlHomePath = JOptionPane.showInputDialog(null,
					"Enter the Perl Home Path");

		File dir = new File(perlHomePath);

		// A missing directory stops the extraction before any query runs.
		if (!dir.exists()) {
			JOptionPane.showMessageDialog(null,
					"Hierarchy extraction files are missing. Abort.");
			return;
		}

		boolean UseFilter = false;
		String[] options = {"Apply a filter",
                            "Do not use any filter"};
		String choice = (String)JOptionPane.showInputDialog(null,
							 "How would you like to select keywords?",
							 "Selecting Keywords",
							 JOptionPane.QUESTION_MESSAGE,
							 null,
							 options,
							 options[0]);
		
		// Closing the dialog returns null, which leaves the filter off.
		if (choice != null) {
			UseFilter = choice.equals("Apply a filter");
		}
		
		File filterFile = null;
		
		if (UseFilter) {
			// The chooser opens at the last filter location, and only text files are shown.
			JFileChooser jfc = new JFileChooser(filterPath);
			jfc.setDialogTitle("Select a whitelist of terms as a filter");
			jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			jfc.setFileFilter(new FileChooserFileTypeFilter(".txt", "Text Files", true));// filters
			
			// display file chooser dialog
			int selection = jfc.showOpenDialog(null);

			// Cancelling the chooser stops the whole operation.
			if (selection == JFileChooser.CANCEL_OPTION) {
				JOptionPane.showMessageDialog(null,
						"This operation is canceled!");
				repaint();
				return;
			}

			filterFile = jfc.getSelectedFile();
			// The chosen file is remembered for both the filter step and the next chooser.
			filterPath = filterFile.getAbsolutePath();
			
			JOptionPane.showMessageDialog(null,
					"It may take a while. New windows will appear when it is done."
							+ "\nClick OK to continue.");
		}


		project = getProjectName();

		// the file that receives the exported keyword lists of the project.
		File file = new File(perlHomePath + File.separator + project + ".txt");
		// The file path is placed inside a SQL string literal below.
		String keyword_list_by_uid_file_path = file.getAbsolutePath();
		// Backslashes in a Windows path are doubled so the SQL literal keeps them.
		keyword_list_by_uid_file_path = keyword_list_by_uid_file_path.replace("\\", "\\\\");

		// SELECT ... INTO OUTFILE in MySQL refuses to overwrite an existing file, so an older
		// export is deleted first.
		if (file.exists()) {
			file.delete();
		}

		// Writes one line per record: its uid and its keywords joined by spaces, with spaces
		// inside a keyword turned into underscores, e.g. "data mining" and "text" give
		// "data_mining text".
		String sql = "SELECT uid, group_concat(replace(keyword, ' ', '_') separator ' ') FROM keywords"
				+ " WHERE project='"
				+ project
				+ "' and type<>'sc'"
				+ " GROUP BY uid INTO OUTFILE '"
				+ keyword_list_by_uid_file_path + "'";

		// For phrases the lines are per sentence, keyed by uid and sentence id, and a minimum
		// phrase frequency is asked for.
		if (source.equals("phrases")) {
			int minimum = 1;
			int attempts = 3;
			
			// Up to three attempts; each invalid answer sets the minimum to 0, so after three
			// failures phrases of any frequency are kept.
			while(attempts-- > 0) {
			String option = JOptionPane.showInputDialog(null, "Minimum Occurrences Required", Integer.valueOf(minimum));
			try{
				minimum = Integer.parseInt(option);
				break;
				}
			catch(Exception e) {
				minimum = 0;
			}
			}
			sql = "SELECT concat(uid,':',sid), group_concat(replace(phrase, ' ', '_') "
					+ "separator ' ') FROM phrases"
					+ " WHERE project='"
					+ project
					+ "' AND freq>="
					+ minimum
					+ " GROUP BY uid, sid INTO OUTFILE '"
					+ keyword_list_by_uid_file_path + "'";
		}

		sqlarea.setText(sql);

		if (db == null) {
			open();
		}

		// Runs the export query; its returned text is not used, since the output goes to the file.
		db.validateToString(sql);

		// The hierarchy tool works on the files in perlHomePath for this project.
		HierTagsB p = new HierTagsB(perlHomePath, project);

		String topic = project;
		if (UseFilter) {
			if (filterPath == null) {
				JOptionPane.showMessageDialog(null, "Invalid filter file: "
						+ filterPath + ". Abort!");
				return;
			}

			p.filter(filterPath);
			resultArea.append("Filter applied: " + filterPath + "\n");
			// A filtered run is shown under a topic name with a "_filtered" suffix.
			topic = project + "_filtered";
		}

		// Clears, runs the extraction, then opens the ConceptTree for the topic, in that order.
		p.clear();
		p.exec();
		new ConceptTree(perlHomePath, topic);
		resultArea.append("Extract a hierarchy from keywords of the project " + topic + ".\n");
		resultArea.append("See " + perlHomePath + " for intermediate files.\n");
		resultArea.setCaretPosition(0);
	}

	// ---------------- Main Method ----------------- //
	public static void main(String[] args) {
		DatabaseView databaseview = new DatabaseView();

		JFrame frame = new JFrame("Database Control Panel");
		Container c = frame.getContentPane();
		c.add(databaseview);

		Rectangle full_screen = GraphicsEnvironment
				.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		int w = full_screen.width;
		int h = full_screen.height;
		// The window is a square 90% of the smaller screen side, e.g. a 1920 by 1040 area gives
		// 936 by 936.
		int m = (int) (Math.min(w, h) * 0.9);
		frame.setSize(m, m);
		frame.setLocationRelativeTo(null);// center it
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

}
