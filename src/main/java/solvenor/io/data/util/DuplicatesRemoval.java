package solvenor.io.data.util;

import solvenor.io.filters.InputFilenameFilter;

import java.awt.GraphicsEnvironment;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Removes duplicate records from the data files (download*.txt) of a folder of WoS records in the
 * field-tagged (ISI export) form. A record is a duplicate when an earlier record, in name order of
 * the files, has the same UT (the whole text counts for a record without UT). Each file is written
 * to the output folder under its own name with the records that are not duplicates, as they were.
 * The counts, with the number of records per year, are shown in a window.
 */
public class DuplicatesRemoval {

	int found = 0;
	int duplicates = 0;
	TreeMap<String, Integer> perYear = new TreeMap<String, Integer>();

	public DuplicatesRemoval(File inDir, File outDir){
		File[] files = inDir.listFiles(new InputFilenameFilter());
		if(files == null) files = new File[0];
		Arrays.sort(files);
		Set<String> seen = new HashSet<String>();
		StringBuilder report = new StringBuilder();
		for(File f : files){
			try{
				ArrayList<String> kept = new ArrayList<String>();
				for(String record : records(f)){
					found++;
					String ut = field(record, "UT");
					if(!seen.add(ut.length() > 0 ? ut : record)){
						duplicates++;
						continue;
					}
					kept.add(record);
					String py = field(record, "PY");
					perYear.merge(py.length() > 0 ? py : "unknown", 1, Integer::sum);
				}
				File out = new File(outDir, f.getName());
				try(BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.UTF_8))){
					bw.write("FN ISI Export Format\nVR 1.0\n");
					for(String r : kept) bw.write(r + "\n");
					bw.write("EF\n");
				}
				report.append(f.getName() + ": " + kept.size() + " records written to " + out.getAbsolutePath() + "\n");
			}
			catch(IOException e){
				report.append(f.getName() + ": " + e.getMessage() + "\n");
			}
		}
		report.append("\nRecords found: " + found + "\nDuplicates removed: " + duplicates
				+ "\nUnique records: " + (found - duplicates) + "\n\nYear\tRecords\n");
		for(Map.Entry<String, Integer> e : perYear.entrySet()){
			report.append(e.getKey() + "\t" + e.getValue() + "\n");
		}
		System.err.println(report);
		if(!GraphicsEnvironment.isHeadless()){
			JTextArea text = new JTextArea(report.toString());
			text.setEditable(false);
			JFrame frame = new JFrame("Duplicates Removal");
			frame.getContentPane().add(new JScrollPane(text));
			frame.setSize(600, 400);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setVisible(true);
		}
	}

	/**
	 * The records of a file, each the text from its first field (PT) up to and including ER.
	 */
	static ArrayList<String> records(File f) throws IOException{
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		if(text.startsWith("\uFEFF")) text = text.substring(1);
		ArrayList<String> records = new ArrayList<String>();
		StringBuilder record = null;
		for(String line : text.split("\r?\n|\r")){
			if(line.startsWith("FN ") || line.startsWith("VR ") || line.equals("EF") || line.trim().length() == 0) continue;
			if(line.startsWith("PT ") || record == null) record = new StringBuilder();
			record.append(line).append("\n");
			if(line.equals("ER") || line.startsWith("ER ")){
				records.add(record.toString());
				record = null;
			}
		}
		return records;
	}

	/**
	 * The value of a one-line field of a record, "" if it has none.
	 */
	static String field(String record, String tag){
		for(String line : record.split("\n")){
			if(line.startsWith(tag + " ")) return line.substring(3).trim();
		}
		return "";
	}
}
