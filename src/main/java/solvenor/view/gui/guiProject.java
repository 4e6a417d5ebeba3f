/*
 * Keeps a project's settings in a Properties table seeded from the GUI's maximum year and fixed
 * defaults. It writes or reads them as configuration.properties in the working directory, with the
 * project name as the file's header comment.
 */
package solvenor.view.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

public class guiProject {
	private Properties configuration;
	public String projectName;
	public guiProject(String pn, GUI gui){
		projectName = pn;
		configuration = new Properties();
		configuration.setProperty("maxYear", gui.getMaxYear() + "");
		configuration.setProperty("minYear", "*.$$$");
		configuration.setProperty("home", "C:\\");
		configuration.setProperty("fileName", "C:\\temp\\work.html");
	}
	
	public void store() throws Exception {
		try (OutputStream out = new FileOutputStream(new File("configuration.properties"))) {
			configuration.store(out, projectName);
		}
	}
	
	public guiProject load() throws Exception{
		// Keys read from the file overwrite matching keys already in the table.
		try (FileInputStream in = new FileInputStream(new File("configuration.properties"))) {
			configuration.load(in);
		}
		// Throws NumberFormatException if maxYear is absent or not an integer.
		int maxYear = Integer.parseInt(configuration.getProperty("maxYear"));
		
		return null;
	}
	
	public static void main(String args[]) {
		new guiProject("AMIA2005", null);
	}
}
