package solvenor.io.data.wos;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JTextArea;

/**
 * Data > Filter: prepares records downloaded from the Web of Science (field-tagged form, such as
 * savedrecs.txt) for a project. Each text file of the chosen folder whose name does not start with
 * "download" is copied to download_&lt;name&gt; with only its articles, the records whose document
 * type (DT) includes Article; the original file stays. Files already named download* are left
 * alone.
 */
public class Selector {

	public static void start(JTextArea reportArea){
		JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle("Select the folder of the downloaded WoS records");
		if(fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION){
			reportArea.append("Filter: no folder selected.\n");
			return;
		}
		select(fc.getSelectedFile(), reportArea);
	}

	static void select(File dir, JTextArea reportArea){
		File[] files = dir.listFiles();
		if(files == null) files = new File[0];
		Arrays.sort(files);
		reportArea.append("Filter: DT=Article records in " + dir.getAbsolutePath() + "\n");
		int kept = 0, total = 0, done = 0;
		for(File f : files){
			String name = f.getName();
			if(!f.isFile() || !name.toLowerCase().endsWith(".txt") || name.startsWith("download")) continue;
			try{
				ArrayList<String> articles = new ArrayList<String>();
				int n = 0;
				for(String record : records(f)){
					n++;
					if(isArticle(record)) articles.add(record);
				}
				File out = new File(dir, "download_" + name);
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.UTF_8));
				bw.write("FN ISI Export Format\nVR 1.0\n");
				for(String r : articles) bw.write(r + "\n");
				bw.write("EF\n");
				bw.close();
				reportArea.append(name + ": " + articles.size() + " of " + n + " records kept -> " + out.getName() + "\n");
				kept += articles.size();
				total += n;
				done++;
			}
			catch(IOException e){
				reportArea.append(name + ": " + e.getMessage() + "\n");
			}
		}
		if(done == 0) reportArea.append("No files to filter: the names of text files to filter must not start with 'download'.\n");
		else reportArea.append("Total: " + kept + " of " + total + " records kept in " + done + " files.\n");
	}

	/**
	 * A record is an article when one of the types of its DT field, separated by ";", is Article
	 * ("Article" or "Article; Proceedings Paper").
	 */
	static boolean isArticle(String record){
		for(String line : record.split("\n")){
			if(line.startsWith("DT ")){
				for(String type : line.substring(3).split(";")){
					if(type.trim().equalsIgnoreCase("Article")) return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * The records of a field-tagged file, each the text from PT up to and including ER.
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
}
