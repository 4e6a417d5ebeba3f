/*
 * Runs a two-page Swing wizard that collects a MySQL database, a source table, an SQL entity
 * expression and a row filter, then a year range and model settings, and detects bursts in how
 * often each entity appears per year. Either detection button calls run(), which drops and
 * rebuilds two helper tables, writes a burst input file from them, runs the Kleinberg (Burst) or
 * Gossen (Main) detector, converts its output to a TSV history and opens a viewer. The methods
 * share the connection, the current statement, the config strings and the entity map and list.
 * createBurstIn must fill entityList before burstOut2BurstHistory reads it, because output ids are
 * positions in that list.
 */
package solvenor.io.database.mysql.burst;

import solvenor.io.database.mysql.MySQLini;
import solvenor.main.SolveNor;
import solvenor.text.terms.Burst;
import solvenor.text.terms.BurstWord;
import solvenor.view.gui.SpringUtilities;
import solvenor.viz.timeseries.HistoryPlot;
import solvenor.viz.timeseries.ViewBurstHistory;

import de.l3s.gossen.burstdetection.Main;

import edu.rendanor.solvenor.time.Interval;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

public class BurstDetectionOnMySQL {
	
	/**
	 * Shared by connect, update and query; update and query close and replace statement on every
	 * call, which under JDBC also closes any ResultSet the previous query returned.
	 */
	public Connection connection;
	public Statement statement;
	public PreparedStatement insertRecord;
	
	// the following define the view
	String config_dbName;
	String config_tableName;
	/**
	 * An SQL expression rather than a plain column: it is spliced into both SELECT and GROUP BY,
	 * as with the concat_ws expression in SemMed mode.
	 */
	String config_entityName;
	/**
	 * An SQL condition spliced into WHERE clauses; an empty string means no filter.
	 */
	String config_relation;
	
	/**
	 * Kept as text because it is spliced into SQL and parsed with Integer.parseInt in
	 * createBurstIn; getMinMaxYears overwrites it from the table.
	 */
	String config_first_year;
	
	String config_final_year;
	
	/**
	 * Column name used as the year in createTableEntityCountPerYear; getMinMaxYears and the later
	 * queries use the literal column year instead.
	 */
	String config_year;

	/**
	 * Used as a plain prefix for file names, so it must end with a path separator.
	 */
	String config_dir;
	
	JTextField firstYearTextField;
	JTextField finalYearTextField;
	
	/**
	 * Keyed by entity text; createBurstIn uses it to turn an entity in a count row into its
	 * numeric id.
	 */
	HashMap <String, BurstWord> entityMap = new HashMap<String, BurstWord>();
	/**
	 * Position i holds the BurstWord whose id is "i", so a detector output id can be used directly
	 * as an index.
	 */
	ArrayList <BurstWord> entityList;
	
	// the following parameterize the model
	private JFrame page1win;
	private JFrame page2win;
	/**
	 * Defaults shown in the page 2 fields; the detection buttons overwrite them from those fields.
	 */
	private int states = 2;
	private float gamma = 1;
	private String duration = "3";
	private float density_scaling = 2;
	private JTextField statesField, gammaField, durationField, densityField;
	
	// specific parameters for the model
	private boolean AlgorithmKL=true; // true = Kleinberg, false = Gossen
	
	/**
	 * SemMed mode sets config_dir itself, so this constructor needs no default directory.
	 */
	public BurstDetectionOnMySQL() {
		initConfig("SemMed");
		initGUI();
	}
	
	public BurstDetectionOnMySQL(String mode) {
		// Set before initConfig so that modes which do not set a directory, such as
		// SolveNor_Phrases, keep this default; SemMed replaces it.
		config_dir = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator;
		initConfig(mode);
		initGUI();
	}
	
	/**
	 * Any mode other than the two named leaves every config field unchanged.
	 */
	public void initConfig(String mode){
		// it initializes parameters for datasets
		
		if (mode.equals("SemMed")) {
			config_dbName = "semmedver24";
			config_tableName = "_virus_year_text";
			config_entityName = "concat_ws(' ', s_name, predicate, o_name)";
			config_relation = "predicate regexp 'CAUSES|TREATS|AFFECTS|INHIBITS|DISRUPTS|PRODUCES|PREVENTS'";
			config_year = "year";
			config_first_year = "1980";
			config_final_year = "2015";
			config_dir = "D:\\CiteSpaceIII\\";
		} else if (mode.equals("SolveNor_Phrases")) {
			config_dbName = "wos";
			config_tableName = "phrases";
			config_entityName = "phrase";
			config_relation = "project='VIZ661'";
			config_year = "year";
			config_first_year = "1996";
			config_final_year = "2016";
		}
	}
	
	/**
	 * Builds page 1; Refresh only drops the helper tables, while Next connects to the typed
	 * database, drops the helper tables, copies the other fields and opens page 2.
	 */
	private void page1() {
		JLabel instruction = new JLabel("Enter the following information for MySQL:");
		
		JPanel page1Panel = new JPanel (new SpringLayout());
		
		JLabel dbLabel = new JLabel("Database:", SwingConstants.TRAILING);
		final JTextField dbTextField = new JTextField (config_dbName);
		dbLabel.setLabelFor(dbTextField);
		page1Panel.add(dbLabel);
		page1Panel.add(dbTextField);
		
		JLabel tableLabel = new JLabel("Table:", SwingConstants.TRAILING);
		final JTextField tableTextField = new JTextField (config_tableName);
		tableLabel.setLabelFor(tableTextField);
		page1Panel.add(tableLabel);
		page1Panel.add(tableTextField);
		
		JLabel entityLabel = new JLabel("Entity:", SwingConstants.TRAILING);
		final JTextField entityTextField = new JTextField (config_entityName);
		entityLabel.setLabelFor(entityTextField);
		page1Panel.add(entityLabel);
		page1Panel.add(entityTextField);
		
		JLabel relationLabel = new JLabel("Relation:", SwingConstants.TRAILING);
		final JTextField relationTextField = new JTextField (config_relation);
		relationLabel.setLabelFor(relationTextField);
		page1Panel.add(relationLabel);
		page1Panel.add(relationTextField);
		
		// The row count must match the four label/field pairs added above.
		SpringUtilities.makeCompactGrid(page1Panel,
	                                        4, 2, //rows, cols
	                                        6, 6,        //initX, initY
	                                        6, 6);       //xPad, yPad
		
		JButton refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				refreshTables();
			}
		});
		JButton nextButton = new JButton("Next");
		nextButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				config_dbName = dbTextField.getText();
				// Connecting before refreshTables makes the drops run against the newly typed
				// database.
				connect(config_dbName); // the database named, created if it is not there yet
				refreshTables();
				config_tableName = tableTextField.getText();
				config_entityName = entityTextField.getText();
				config_relation = relationTextField.getText();
				page1win.setLocation(10, 100);
				echoParameters();
				page2();
			}
		});
		
		// create the frame to hold the above panels
		page1win = new JFrame("Burst Detection: 1 of 2");
		Container contentPane = page1win.getContentPane();
		contentPane.setLayout(new BorderLayout());  
		contentPane.add(instruction, BorderLayout.NORTH);
		contentPane.add(page1Panel, BorderLayout.CENTER);  
		
		JPanel buttons = new JPanel();
		buttons.add(refreshButton);
		buttons.add(nextButton);
		contentPane.add(buttons, BorderLayout.SOUTH);  
		  	
		// display a window
        page1win.pack();
        // Keeps the packed height but fixes the width at 400 pixels.
        page1win.setSize(new Dimension(400, page1win.getHeight()));
        page1win.setVisible(true);
        page1win.setLocationRelativeTo(null);
        page1win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
	
	private void page2() {	
		// Runs first so the year fields below show the range found in the table rather than the
		// mode's defaults.
		getMinMaxYears();
		
		JLabel instruction2 = new JLabel("Modify the following information if needed:");
		
		JPanel page2Panel = new JPanel (new SpringLayout());
		
		JLabel yearLabel = new JLabel("Year:", SwingConstants.TRAILING);
		final JTextField yearTextField = new JTextField (config_year, 20);
		yearLabel.setLabelFor(yearTextField);
		page2Panel.add(yearLabel);
		page2Panel.add(yearTextField);
		
		JLabel firstYearLabel = new JLabel("First Year:", SwingConstants.TRAILING);
		firstYearTextField = new JTextField (config_first_year, 20);
		firstYearLabel.setLabelFor(firstYearTextField);
		page2Panel.add(firstYearLabel);
		page2Panel.add(firstYearTextField);
		
		JLabel finalYearLabel = new JLabel("Final Year:", SwingConstants.TRAILING);
		finalYearTextField = new JTextField (config_final_year, 20);
		finalYearLabel.setLabelFor(finalYearTextField);
		page2Panel.add(finalYearLabel);
		page2Panel.add(finalYearTextField);
		
		JLabel statesLabel = new JLabel("States:", SwingConstants.TRAILING);
		statesField = new JTextField (String.valueOf(states), 20);
		statesLabel.setLabelFor(statesField);
		page2Panel.add(statesLabel);
		page2Panel.add(statesField);
		
		JLabel gammaLabel = new JLabel("gamma:", SwingConstants.TRAILING);
		gammaField = new JTextField (String.valueOf(gamma), 20);
		gammaLabel.setLabelFor(gammaField);
		page2Panel.add(gammaLabel);
		page2Panel.add(gammaField);
		
		JLabel durationLabel = new JLabel("Duration:", SwingConstants.TRAILING);
		durationField = new JTextField (String.valueOf(duration), 20);
		durationLabel.setLabelFor(durationField);
		page2Panel.add(durationLabel);
		page2Panel.add(durationField);
		
		JLabel densityLabel = new JLabel("Density Scaling:", SwingConstants.TRAILING);
		densityField = new JTextField (String.valueOf(density_scaling), 20);
		densityLabel.setLabelFor(densityField);
		page2Panel.add(densityLabel);
		page2Panel.add(densityField);
						
		// a directory to save results
		JLabel dirLabel = new JLabel("Working Directory:", SwingConstants.TRAILING);
		final JTextField dirTextField = new JTextField (config_dir, 20);
		dirLabel.setLabelFor(dirTextField);
		page2Panel.add(dirLabel);
		page2Panel.add(dirTextField);
		
		// The row count must match the eight label/field pairs added above.
		SpringUtilities.makeCompactGrid(page2Panel,
	                                        8, 2, //rows, cols
	                                        6, 6,        //initX, initY
	                                        6, 6);       //xPad, yPad
		
		// create buttons
		JButton burstDetectionButton = new JButton("Burst Detection (Kleinberg)");
		burstDetectionButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				config_year = yearTextField.getText();
					
				config_first_year = firstYearTextField.getText();
				
				config_final_year = finalYearTextField.getText();
				
				// A non-numeric entry throws NumberFormatException here, so run is never reached
				// and nothing is detected.
				states = Integer.parseInt(statesField.getText());
				gamma = Float.parseFloat(gammaField.getText());
				duration = durationField.getText();
				density_scaling = Float.parseFloat(densityField.getText());
				
				config_dir = dirTextField.getText();
				
				// Places page 2 just below page 1, whose top was set to y=100.
				page2win.setLocation(10, 100+page1win.getHeight()); // fixed location for dialogs
				AlgorithmKL = true;
				echoParameters();
				run();
			}
		});
		
		JButton burstDetectionButton2 = new JButton("Burst Detection (Gossen)");
		burstDetectionButton2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				config_year = yearTextField.getText();
				
				config_first_year = firstYearTextField.getText();
				
				config_final_year = finalYearTextField.getText();
				
				states = Integer.parseInt(statesField.getText());
				gamma = Float.parseFloat(gammaField.getText());
				duration = durationField.getText();
				density_scaling = Float.parseFloat(densityField.getText());
				
				config_dir = dirTextField.getText();
				
				page2win.setLocation(10, 100+page1win.getHeight()); // fixed location for dialogs
				AlgorithmKL = false;
				echoParameters();
				run();
			}
		});
					
		// create the frame to hold the above panels
		page2win = new JFrame("Burst Detection: 2 of 2");
		Container contentPane = page2win.getContentPane();
		contentPane.setLayout(new BorderLayout());  
		contentPane.add(instruction2, BorderLayout.NORTH);
		contentPane.add(page2Panel, BorderLayout.CENTER);  
		
		JPanel buttons = new JPanel();
		buttons.add(burstDetectionButton);
		buttons.add(burstDetectionButton2);
		contentPane.add(buttons, BorderLayout.SOUTH);  
		  	
		// display a window
        page2win.pack();
        page2win.setSize(new Dimension(400, page2win.getHeight()));
        page2win.setVisible(true);
        page2win.setLocationRelativeTo(null);
        page2win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
	
	// echo the parameters, kept for checking and debugging
	private void echoParameters(){
		StringBuilder buf=new StringBuilder();
		buf.append("Database: "+config_dbName+"\n");
		buf.append("Table: "+config_tableName+"\n");
		buf.append("Entity: "+config_entityName+"\n");
		buf.append("Range: "+config_first_year+"-"+config_final_year+"\n");
		buf.append("States: "+states+"\n");
		buf.append("gamma: "+gamma+"\n");
		buf.append("Duration: "+duration+"\n");
		buf.append("Density: "+density_scaling+"\n");
		buf.append("Working Directory: "+config_dir+"\n");
		System.err.println(buf.toString());
	}
	
	/**
	 * Connects, drops leftover helper tables from an earlier session and shows page 1.
	 */
	public void initGUI() {
		connect(config_dbName); // initialization. create database if it is not there yet
		refreshTables();
		page1();
	}
	
	// assemble what has been done so far
	public void run() {
		refreshTables();
		createTableEntityCountPerYear(config_tableName, config_entityName, config_year);
		createTableDistinctEntities();
		createBurstIn(config_dir);
	}
	
	public static void main(String[] args) {
		String mode = "SolveNor_Phrases";
        // it could be replaced by other datasets
		new BurstDetectionOnMySQL(mode);
	}
	
	public String getConfig_dbName() {
		return config_dbName;
	}

	public void setConfig_dbName(String config_dbName) {
		this.config_dbName = config_dbName;
	}

	public String getConfig_tableName() {
		return config_tableName;
	}

	public void setConfig_tableName(String config_tableName) {
		this.config_tableName = config_tableName;
	}

	public String getConfig_entityName() {
		return config_entityName;
	}

	public void setConfig_entityName(String config_entityName) {
		this.config_entityName = config_entityName;
	}

	public String getConfig_year() {
		return config_year;
	}

	public void setConfig_year(String config_year) {
		this.config_year = config_year;
	}
	
	public String getConfig_dir() {
		return config_dir;
	}

	public void setConfig_dir(String config_dir) {
		this.config_dir = config_dir;
	}
	
	/**
	 * Reads host, user and password through MySQLini and returns without changes if the file is
	 * not found or fails verification. The URL names no schema, so the database is created if
	 * absent and then selected with "use". Any earlier connection is closed first, and failures
	 * are only printed.
	 */
	public void connect(String dbname) {
		MySQLini ini = new MySQLini();
		if (ini.fileLookUp()) {
			if (ini.verification()) {
				String host = ini.getHost();
				String user = ini.getUser();
				String pass = ini.getPass();
				String database = "jdbc:mysql://" + host + "/?allowMultiQueries=true";
				try {
					Class.forName("com.mysql.jdbc.Driver");
					if (connection != null)
						connection.close();
					connection = DriverManager.getConnection(database, user, pass);
					statement = connection.createStatement();
					update("create database if not exists " + dbname);
					statement.executeUpdate("use " + dbname);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			else {
				return;
			}
		}
		else {
			return;
		}
	}
	
	/**
	 * Reads the span of four-character years in the table, e.g. with relation project='VIZ661' the
	 * WHERE becomes "project='VIZ661' AND length(year)=4". When no rows match, MIN and MAX return
	 * NULL, and those nulls replace both years.
	 */
	public void getMinMaxYears()
	{
		try 
		{
			String condition = config_relation.length()>0 ? config_relation + " AND " : "";
			String query = "select min(year) as min, max(year) as max from " + config_tableName + 
					" where " + condition + "length(year)=4";
			ResultSet results = query(query);
			if (results != null && results.next()) {
				config_first_year = results.getString("min");
				config_final_year = results.getString("max");
			}
		} catch (SQLException ex) {
			System.err.println("BurstDetectionOnMySQL(452): " + ex.getMessage());
		}
	}
	
	/**
	 * Counts rows per entity and year inside the inclusive range and filter, e.g. entity phrase
	 * and year year over 1996-2016 give "SELECT phrase as entity, year as year, count(*) as count
	 * FROM phrases WHERE year >= 1996 AND year <= 2016 AND project='VIZ661' GROUP BY phrase,
	 * year".
	 */
	public void createTableEntityCountPerYear(String tableName, String entity, String year) 
	{
		String condition = "";
		if (config_relation.length()>0)
			condition = " AND " + config_relation;
		
		String createTable = "CREATE TABLE IF NOT EXISTS burst_entity_count_per_year " 
				+ "SELECT " + entity + " as entity, " + year + " as year, count(*) as count " 
						+ "FROM " + tableName + " "
								+ "WHERE " + year + " >= " + config_first_year + " AND " 
						+ year + " <= " + config_final_year + " " + condition 
						+ " GROUP BY " + entity + ", " + year + " "
								+ "ORDER BY year";
		update(createTable);
	}
	
	/**
	 * Reduces the per-year counts to one row per entity with its earliest year and total count,
	 * which become each BurstWord's year and weight.
	 */
	public void createTableDistinctEntities() {
		String createTable = "CREATE TABLE IF NOT EXISTS burst_distinct_entity "
				+ "SELECT entity, min(year) as first_year, sum(count) as total " 
						+ "FROM burst_entity_count_per_year "
								+ "GROUP BY entity "
								+ "ORDER BY entity";
		update(createTable);	
	}
	
	// the entry point for the model
	public void createBurstIn(String dir) 
	{
		BufferedWriter bw = null;
		try {
			String burstInFilePath = dir + "burst.in." + config_dbName + ".txt";
			
			File burstIn = new File(burstInFilePath);
			FileWriter fw = new FileWriter(burstIn);
			bw = new BufferedWriter(fw);
			
			String createHeader = "SELECT concat_ws(' ', '#', year, sum(count), year-"
					+ config_first_year 
					+ ") as header "
							+ "FROM burst_entity_count_per_year "
							+ "WHERE year <= " + config_final_year + " AND year >= " 
							+ config_first_year 
							+ " GROUP BY year order by year";
			ResultSet results = query(createHeader);
			// query returns null on failure; throwing sends control to the catch block, so the
			// detectors never run on a partial file.
			if (results == null) throw new SQLException("Query failed: " + createHeader);
			String header = null;
			while(results.next()){
				header = results.getString("header");
				bw.write(header + "\r\n");
			}
			
			String getDistinctEntity = "SELECT entity, first_year, total " + "FROM burst_distinct_entity";
			results = query(getDistinctEntity);
			if (results == null) throw new SQLException("Query failed: " + getDistinctEntity);
			// Ids are assigned in result order starting at 0, matching each entity's index in
			// entityList.
			int i = 0;
			String entityName = null;
			entityList = new ArrayList<>();
			while (results.next()){
				BurstWord entity = new BurstWord();
				entityName = results.getString("entity");
				entity.setWord(entityName);
				entity.setYear(results.getInt("first_year"));
				entity.setWeight(results.getInt("total"));
				entity.setId(String.valueOf(i));
				// kept this entity for mapping later in visualization
				entityMap.put(entityName, entity);
				entityList.add(entity);
				i++;
			}
			
			String createBody = "SELECT year, entity, count "
					+ "FROM burst_entity_count_per_year where year <= " + config_final_year + " ORDER BY entity";
			results = query(createBody);
			if (results == null) throw new SQLException("Query failed: " + createBody);
			String body = null;
			while(results.next()){
				int yearID = results.getInt("year") - Integer.parseInt(config_first_year);
				BurstWord entity = new BurstWord();
				entityName = results.getString("entity");
				// Only entities present in burst_distinct_entity receive a line; others are
				// skipped.
				if (entityMap.containsKey(entityName)) {
					entity = entityMap.get(entityName);
					body = yearID + " " + entity.getId() + " " + results.getString("count");
					bw.write(body + "\r\n");
				}
			}
							
			// The file must be closed and complete on disk before the detector reads it; closing
			// again in finally has no further effect on a closed BufferedWriter.
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			
			// start burst detection
			int first_year = Integer.parseInt(config_first_year);
			int last_year = Integer.parseInt(config_final_year);
			String burstOutFilePath = dir + "burst.out." + config_dbName + ".tsv.txt";
			
			if (AlgorithmKL) {
				// Kleinberg model
				String trans = "0.7";
				// gamma replaces the initial value, so "0.7" is never used.
				trans = String.valueOf(gamma);
				
				String relA = "2.0";
				String relB = "2.0";
		
				// With the default of 2 states this passes "1".
				String relC = String.valueOf(states-1);
				
				String[] parameters = {"-in", burstInFilePath, "-out", burstOutFilePath, 
						"-bin", "-eps", "-rel", relA, relB, relC, "-trans", trans, "-slength", duration};
				
				Burst burst = new Burst(first_year, last_year, parameters);
				
				burst.exportTabDelimited(burstOutFilePath);
				System.err.println(burst.export());
			}
			else {
				// Gossen model
				Main detector = new Main(burstInFilePath, burstOutFilePath, states, gamma, density_scaling);
				// A fixed seed lets the same input and parameters be rerun with the same seed.
				int seed = 2;
				detector.runBurstDetection(seed);
			}
			
			// visualize using SolveNor
			// convert burst.out file to BurstHistory file
			String tsvFilePath = burstOut2BurstHistory(burstOutFilePath);
			// null means the conversion failed; the viewer is skipped.
			if (tsvFilePath == null)
				return;
			
			// set the interval 1 year for each layer
			ArrayList<Interval> intervals = new ArrayList<Interval>();
			Interval interval;
			for (int y=first_year; y<=last_year; y++) {
				interval = new Interval(y, y);
				intervals.add(interval);
			}
			
			// preload citation burst from the *.tsv file
			Map <String, BurstWord> historyMap = HistoryPlot.preloadCitationBurst(intervals, tsvFilePath);
			// Resets the shared static network type and sets its assertion flag before the viewer
			// opens.
			SolveNor.networkType.reset(false);
			SolveNor.networkType.setAssertion(true);	
			new ViewBurstHistory(historyMap, dir, first_year, last_year);
		} catch (IOException | SQLException ex) {
			System.err.println("BurstDetectionOnMySQL(606): " + ex.getMessage());
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					System.err.println("BurstDetectionOnMySQL(606): " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Converts the burst detection result into a burst history file,
	 * inclusive the burst begin year and end year.
	 * 
	 * @param burstOutFilePath the path of the burst detection output file
	 * @return the absolute path to the tsv file
	 */
	public String burstOut2BurstHistory(String burstOutFilePath) {
		try {
			File burstOut = new File(burstOutFilePath);
			FileReader fr = new FileReader(burstOut);
			BufferedReader br = new BufferedReader(fr);
			
			File tsvFile = new File(burstOut.getParent() + File.separator + "CitationBurstHistory.tsv");
			FileWriter fw = new FileWriter(tsvFile);
			BufferedWriter bw = new BufferedWriter(fw);
			
			bw.write("keyword\tTC\tBurst\tPY\tBurstBegin\tBurstEnd\tSpan\tHalfLife2\tStatus\tWaitingTime\n");
			String line;
			String entityName;
			int span;
			float weight;	
			int begin;
			int end;
			int status;
			int py;
			int waiting_time;
			int tc;
			int halflife;
			
			int uid = 0;
			while ((line = br.readLine()) != null) {
				String[] fields = line.split("\\t");
				
				uid = Integer.parseInt(fields[0]);
				// Relies on entityList from the same run; an id outside the list throws
				// IndexOutOfBoundsException, which the IOException handler does not catch.
				BurstWord entity = entityList.get(uid);
				entityName = entity.getWord();
				
				// replace , by -
				entityName = entityName.replaceAll(",", " - ");
				
				span = Integer.parseInt(fields[1]);
				weight = Float.parseFloat(fields[2]);
							
				begin = Integer.parseInt(fields[5]);
				end = begin + span - 1;
				status = 1;
				py = entity.getYear();
				waiting_time = begin - py;
				tc = (int) entity.getWeight();
				halflife = 0;
				entityName += ", " + py;
				// Besides weight, the row holds total count, an empty value, first year, begin,
				// end, span, a half-life fixed at 0, status fixed at 1 and waiting time.
				bw.write(entityName + "\t" + tc + "\t" + "" + "\t" + weight + "\t" + py + "\t" + 
						begin + "\t" + end + "\t" + (end-begin+1) + "\t" + halflife + "\t" + status + 
						"\t" + waiting_time + "\n");
			}
			
			br.close();
			fr.close();		
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			return tsvFile.getAbsolutePath();
		} catch (IOException e) {
			System.err.println("BurstDetectionOnMySQL(600): " + e.getMessage());
		}
		
		return null;		
	}
	
	// refresh tables in MySQL
	public void refreshTables(){
		String sql = "drop table IF EXISTS burst_entity_count_per_year";
		update(sql);
		
		sql = "drop table IF EXISTS burst_distinct_entity";
		update(sql);
	}
	
	/**
	 * Executes an SQL update script, connecting first if needed
	 * 
	 * @param expression
	 *            the SQL script
	 */
	public synchronized void update(String expression) {
		try {
			if (connection == null)
				connect(config_dbName);
			if (statement != null)
				statement.close();
			statement = connection.createStatement();
			statement.executeUpdate(expression);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Executes an SQL query, connecting first if needed
	 * 
	 * @param sql
	 *            the SQL query
	 */
	public ResultSet query(String sql) {
		try {
			if (connection == null)
				connect(config_dbName);
			if (statement != null)
				statement.close();
			statement = connection.createStatement();
			ResultSet results = statement.executeQuery(sql);
			return results;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
