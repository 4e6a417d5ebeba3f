/*
 * A Swing panel that converts bibliographic record files in the WoS format, pairing a directory
 * chooser with buttons and a read-only text area for results. Each conversion button clears the
 * text area, logs the action through LogGenerator, then calls a routine that checks that both
 * directories are set and writes its output from the records in the input directory. Three
 * routines copy the chooser's directories into the shared inDir and outDir fields before reading
 * with WOSReader. The two information buttons only replace the text area's contents with fixed
 * help text.
 */
package solvenor.io.data;

import solvenor.io.data.util.DuplicatesRemoval;
import solvenor.io.data.wos.MainPath;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;
import solvenor.log.analyzer.LogGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class WOS_Tab extends JPanel{

	/**
	 * Set by setInDir/setOutDir, but wos2jigsaw, wos2carrot2 and convertTab2Field overwrite both
	 * from the chooser before use, so for those routines the chooser decides where they read and
	 * write.
	 */
	File inDir = null;
	File outDir = null;
	/**
	 * Every routine that touches files first calls its check() and returns with a dialog when
	 * either directory is missing.
	 */
	DataDirectoryChooser dChooser = new DataDirectoryChooser();
	/**
	 * Help buttons replace its text; conversion routines append counts or an error message after
	 * their button has cleared it.
	 */
	JTextArea textArea ;

	JButton duplicatesRemoval2wosButton;
	JButton tab2wosButton;

	JButton wos2pajekButton;
	JButton wos2jigsawButton;
	JButton wos2carrot2Button;

	JButton FieldTagsInfoButton;

	JButton MainPathAnalysisButton;

	public WOS_Tab(){

		dChooser.setDefaultLayout();
		dChooser.paintBackground(Color.white);
		
		textArea= new JTextArea(10,10);
		textArea.setEditable(false);
		textArea.setText("Note: input filenames must start with 'download'.");

		tab2wosButton = new JButton("WoS (tab) \u2192" + "WoS");
		tab2wosButton
				.setToolTipText("Convert tab delimited to field delimited records");
		// Each handler runs in the same order: clear the area, log the action, run the routine, so
		// whatever the routine appends is the only text shown.
		tab2wosButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textArea.setText("");
				LogGenerator.save("Data", "Import", "WoS (Tab) to WoS");
				conversion();
			}
		});

		wos2jigsawButton = new JButton("WoS \u2192" + "Jigsaw");
		wos2jigsawButton.setToolTipText("Convert to Jigsaw's format with file extension .jsg");
		wos2jigsawButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textArea.setText("");
				LogGenerator.save("Data", "Export", "WoS to Jigsaw (.jsg)");
				wos2jigsaw();
			}
		});
		
		wos2carrot2Button = new JButton("WoS \u2192" + "Carrot2 (XML)");
		wos2carrot2Button.setToolTipText("Convert to XML for Carrot2");
		wos2carrot2Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textArea.setText("");
				LogGenerator.save("Data", "Export", "WoS to Carrot2 (XML)");
				wos2carrot2();
			}
		});

		duplicatesRemoval2wosButton = new JButton("Remove duplicates (WoS)");
		duplicatesRemoval2wosButton.setToolTipText("Remove duplicated records from data files in ISI Export format");
		duplicatesRemoval2wosButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textArea.setText("");
				LogGenerator.save("Data", "Pre-Process", "Remove Duplicates");
				duplicatesremoval();
			}
		});

		wos2pajekButton = new JButton("WoS \u2192" + "Pajek (Network of Direct Citations)");
		wos2pajekButton.setToolTipText("Directed Citation Graph");
		wos2pajekButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textArea.setText("");
				LogGenerator.save("Data", "Direct Citation", "Net for Pajek");
				getDirectGraph();			
			}
		});
		
		MainPathAnalysisButton = new JButton("Main Path Analysis Procedure");
		MainPathAnalysisButton.setToolTipText("Info on Main Path Analysis with Pajek");
		MainPathAnalysisButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				StringBuilder info = new StringBuilder();
				
				info.append("In SolveNor:\n");
				info.append("1. Set the input directory to the folder where data files in the Web of Science\n"
						   +"   format are stored. Then use the WoS \u2192Pajek function to generate a network\n"
						   +"   of direct citations in the .net format for Pajek.\n\n");
				
				info.append("In Pajek:\n");
				info.append("2. Network > Open the generated .net file\n");
				info.append("3. Select the largest connected component of the network for main path analysis\n"
						   +"   Network > Create partition > Component > Weak (1)\n"
						   +"   Check the Network Info to id the largest component, usually Cluster 1\n"
						   +"   Operations > Network + Partition > Extract subnetwork (Cluster id)\n");
				info.append("4. Shrink strong components in the selected largest component\n"
						  +"   Network > Create partition > Component > Strong (1)\n"
						  +"   Operations > Network + Partition > Shrink network (accept default values)\n");
				info.append("5. Remove loops (if any)\n"
						  +"   Network > Create new network > Transform > Remove > Loops\n");
				info.append("6. Create main path (or critical path)\n"
						  +"   Network > Acyclic network > Create weighted > Traversal > SPC\n"
						  +"   Network > Acyclic network > Create (Sub)Network > Main Paths > Key Route (1-10)\n");
				info.append("7. Draw the resultant main path\n"
						  +"   Macro > Play (LAYERS.MCR)\n\n");
				
				info.append("Related information:\n"
						  +"   http://www.citation-tools.example/software/citnetw\n"
				          +"   Pajek Manual: http://vlado.fmf.uni-lj.si/pub/networks/pajek/doc/pajekman.pdf\n"
						  +"   Pajek Data Sets: http://vladowiki.fmf.uni-lj.si/doku.php?id=pajek:data:index\n"
						  );
				
				// setText rather than append, so any earlier conversion counts are discarded.
				textArea.setText(info.toString());
				LogGenerator.save("Data", "WoS", "Info: Main Path Analysis");
			}
		});

		FieldTagsInfoButton = new JButton("Field Tags Explained");
		FieldTagsInfoButton.setToolTipText("Definitions of Field Tags in the WoS format");
		FieldTagsInfoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String text = 
					"FN\tFile Name\n"+
        			"VR\tVersion Number\n"+
        			"PT\tPublication Type (conference, book, journal, book in series, or patent)\n"+
        			"AU\tAuthors\n"+
        			"AF\tAuthor Full Name\n"+
        			"CA\tGroup Authors\n"+
        			"TI\tDocument Title\n"+
        			"ED\tEditors\n"+
        			"SO\tPublication Name\n"+
        			"SE\tBook Series Title\n"+
        			"BS\tBook Series Subtitle\n"+
        			"LA\tLanguage\n"+
        			"DT\tDocument Type\n"+
        			"CT\tConference Title\n"+
        			"CY\tConference Date\n"+
        			"HO\tConference Host\n"+
        			"CL\tConference Location\n"+
        			"SP\tConference Sponsors\n"+
        			"DE\tAuthor Keywords\n"+
        			"ID\tKeywords Plus\u00ae\n"+
        			"AB\tAbstract\n"+
        			"C1\tAuthor Address\n"+
        			"RP\tReprint Address\n"+
        			"EM\tE-mail Address\n"+
        			"FU\tFunding Agency and Grant Number\n"+
        			"FX\tFunding Text\n"+
        			"CR\tCited References\n"+
        			"NR\tCited Reference Count\n"+
        			"TC\tTimes Cited\n"+
        			"PU\tPublisher\n"+
        			"PI\tPublisher City\n"+
        			"PA\tPublisher Address\n"+
        			"SC\tSubject Category\n"+
        			"SN\tISSN\n"+
        			"BN\tISBN\n"+
        			"J9\t29-Character Source Abbreviation\n"+
        			"JI\tISO Source Abbreviation\n"+
        			"PD\tPublication Date\n"+
        			"PY\tYear Published\n"+
        			"VL\tVolume\n"+
        			"IS\tIssue\n"+
        			"PN\tPart Number\n"+
        			"SU\tSupplement\n"+
        			"SI\tSpecial Issue\n"+
        			"BP\tBeginning Page\n"+
        			"EP\tEnding Page\n"+
        			"AR\tArticle Number\n"+
        			"PG\tPage Count\n"+
        			"DI\tDigital Object Identifier (DOI)\n"+
        			"SC\tSubject Category\n"+
        			"GA\tDocument Delivery Number\n"+
        			"UT\tUnique Article Identifier\n"+
        			"ER\tEnd of Record\n"+
        			"EF\tEnd of File";
				
				textArea.setText(text);
				LogGenerator.save("Data", "WoS", "Field Tags");
			}});

		JPanel otherToWosPanel = new JPanel();
		otherToWosPanel.add(new JLabel("From Other Formats to WoS"));
		otherToWosPanel.add(duplicatesRemoval2wosButton);
		otherToWosPanel.add(tab2wosButton);

		JPanel wosToOtherPanel = new JPanel();
		wosToOtherPanel.add(new JLabel("From WoS to Other Formats"));
		wosToOtherPanel.add(wos2pajekButton);
		wosToOtherPanel.add(wos2jigsawButton);
		wosToOtherPanel.add(wos2carrot2Button);
		
		JPanel infoPanel = new JPanel();
		infoPanel.add(new JLabel("Information"));
		infoPanel.add(FieldTagsInfoButton);
		infoPanel.add(MainPathAnalysisButton);
		
		// One row per group: import and pre-processing, export, then information.
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(3,1));
		buttonPanel.add(otherToWosPanel);
		buttonPanel.add(wosToOtherPanel);
		buttonPanel.add(infoPanel);
		
		// The chooser and buttons sit at the top; the scrolled text area added below takes the
		// remaining space.
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		topPanel.add(dChooser, BorderLayout.CENTER);
		topPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		setLayout(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
		
	}

	public void setInDir(File in) {
		inDir = in;
	}

	public void setOutDir(File out) {
		outDir = out;
	}

	private void wos2jigsaw(){
		
		// The wait cursor is set before the directory check, so the early return has to restore it
		// or the panel keeps the busy cursor.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (!dChooser.check()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
			return;
		} 
		
		inDir = dChooser.getInDir();		
		outDir = dChooser.getOutDir();
		
		// false makes WOSReader read field-delimited input, the opposite of the tab-delimited path
		// in convertTab2Field.
		boolean tab = false;
		WOSReader wr = new WOSReader(inDir.getAbsolutePath(), tab);
		ArrayList<WOSRec> rs = wr.getRecords();
		
		try{
			// A fixed file name, so each run replaces the previous output in the same directory.
			File out = new File(outDir + File.separator + "data_file_for_jigsaw.jig");
			// The writer's charset has to agree with the XML declaration written next, or readers
			// of the file would decode it differently.
			FileWriter fw = new FileWriter(out, StandardCharsets.ISO_8859_1);
			BufferedWriter bw = new BufferedWriter(fw);
			
			bw.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
			bw.write("<documents>\n");
			
			// Each record becomes one line of markup inside the single documents element opened
			// above.
			for(WOSRec r: rs){
				bw.write(r.toJigsawFormat() + "\n");
			}
			
			bw.write("</documents>\n");
			// The buffered writer is flushed and closed before the underlying writer so no
			// buffered text is lost.
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			
			// Reached only when every write succeeded; an IOException skips the count and appends
			// the error instead.
			textArea.append("# Records converted: " + rs.size() + "\n");
		}
		catch(IOException e){
			textArea.append("Conversion unsuccessful: " + e.getMessage() + "\n");
		}
		
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
	}
	
	private void wos2carrot2(){
		
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (!dChooser.check()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
			return;
		} 
		
		inDir = dChooser.getInDir();		
		outDir = dChooser.getOutDir();
		
		boolean tab = false;
		WOSReader wr = new WOSReader(inDir.getAbsolutePath(), tab);
		ArrayList<WOSRec> rs = wr.getRecords();
		// Reported next to rs.size(), so the area shows both how many records the reader found and
		// how many were written.
		int recordsIn = wr.getRecordsIn();
		
		try{
			File out = new File(outDir + File.separator + "data_file_for_carrot2.xml");
			// Encoded as UTF-8 explicitly, matching the declaration on the first line rather than
			// the platform default.
			Writer fw = new OutputStreamWriter(new FileOutputStream(out), "UTF-8");
			BufferedWriter bw = new BufferedWriter(fw);
			
			bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			bw.write("<searchresult>\n");
			bw.write("<query>Global</query>\n");
			final int records = rs.size();
			// Records are numbered from one: with three records, toCarrot2Format receives 1, 2 and
			// 3.
			for(int i = 0; i < records; i++){
				WOSRec r = rs.get(i);
				bw.write(r.toCarrot2Format(i + 1) + "\n");
			}
			
			bw.write("</searchresult>\n");
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		
			textArea.append("# Records found: " + recordsIn + "\n");
			textArea.append("# Records converted: " + rs.size() + "\n");
			
		}
		catch(IOException e){
			textArea.append("Conversion unsuccessful: " + e.getMessage() + "\n");
		}
		
		
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
	}	

	/**
	 * Wraps convertTab2Field so the cursor is restored whether that routine finishes, fails or
	 * returns early.
	 */
	private void conversion() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		convertTab2Field();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	private void convertTab2Field() {

		// No cursor reset here, because conversion() restores it after this returns.
		if (!dChooser.check()) {
			JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
			return;
		} 
		
		inDir = dChooser.getInDir();
		outDir = dChooser.getOutDir();

		// true tells WOSReader the input is tab-delimited.
		boolean tab = true;
		WOSReader wr = new WOSReader(inDir.getAbsolutePath(), tab);
		ArrayList<WOSRec> rs = wr.getRecords();
		
		try{
			// The name starts with 'download', the prefix the note in the text area asks input
			// filenames to have.
			File out = new File(outDir + File.separator + "downloadFieldDelimited.txt");
			// Unlike the other two writers, no charset is given, so the platform default encoding
			// is used.
			FileWriter fw = new FileWriter(out);
			BufferedWriter bw = new BufferedWriter(fw);
			
			// Two header lines precede the records; each record's text is followed by a newline.
			bw.write("FN ISI Export Format\n");
			bw.write("VR 1.0\n");
			for(WOSRec r: rs){
				bw.write(r.toISIExportFormat() + "\n");
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			textArea.append("# Records converted: " + rs.size() + "\n");
		}catch(IOException e){
			textArea.append("Conversion unsuccessful: " + e.getMessage() + "\n");
		}
	}
	
	/**
	 * Unlike the other routines, this changes no cursor and appends nothing to the text area.
	 */
	public void duplicatesremoval() {

		if (!dChooser.check()) {
			JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
			return;
		} 
		
		// the constructor performs the whole removal
		new DuplicatesRemoval(dChooser.getInDir(), dChooser.getOutDir());
	}	

	public void getDirectGraph(){
		
		// Shown before the directory check, so it appears even when the directories are not set.
		JOptionPane.showMessageDialog(null, 
				       "This function generates a network of direct citations.\n"
				      +"The generated .net file can be used with Pajek for main path analysis.");
		
		if (!dChooser.check()) {
			JOptionPane.showMessageDialog(null, "Please set both input and output directories.");
			return;
		} 
		
		boolean tab = true;

		// Reads the path straight from the chooser; inDir and outDir are left unchanged.
		String dir = dChooser.getInDirPath();
		
		// The final value is false, so the records are read as field-delimited.
		tab = false;
		WOSReader wr = new WOSReader(dir, tab);
		ArrayList<WOSRec> records = wr.getRecords();
		
		// The count goes to standard error, not to the text area.
		System.err.println(records.size() + " records imported!");
		
        MainPath m = new MainPath(records);
		m.setDebug(false);

		// Both thresholds default to 1, which is also the value pre-filled in each input dialog.
		int gcs = 1;
		int lcs = 1;
		String input;
		
		input = JOptionPane.showInputDialog(null, "The Minimum GCS for Selecting a Citing Article", String.valueOf(gcs));
		// Any unparsable reply falls back to 1 with a message: "abc", or a cancelled dialog that
		// returns null, makes parseInt throw. Zero or negative numbers are accepted as typed.
		try{
			gcs = Integer.parseInt(input);
		}catch(Exception e){
			gcs = 1;
			JOptionPane.showMessageDialog(null, "Your input is invalid. SolveNor will select citing articles cited at least once.");
		}
		m.setMinimumGCS(gcs);
				
		input = JOptionPane.showInputDialog(null, "The Minimum LCS for Selecting a Cited Reference", String.valueOf(lcs));
		try{
			lcs = Integer.parseInt(input);
		}catch(Exception e){
			lcs = 1;
			JOptionPane.showMessageDialog(null, "Your input is invalid. SolveNor will select references cited by at least once.");
		}
		
		m.setMinimumLCS(lcs);
		
		String direction = "Y";
		
		input = JOptionPane.showInputDialog(null, "Top-down Flow", direction);
		// Any reply starting with y in either case, such as "Y" or "yes", selects top-down flow;
		// "no", an empty reply or a cancelled dialog (null) selects false.
		if(input != null && input.toLowerCase().startsWith("y")){
			m.setTopDownFlow(true);
		}
		else{
			m.setTopDownFlow(false);
		}
		
		// Runs only after both thresholds and the flow direction are set; the network is exported
		// into the input directory, not the output directory.
		m.constructNetwork();
		m.export(dir);
		
	}	
	
}
