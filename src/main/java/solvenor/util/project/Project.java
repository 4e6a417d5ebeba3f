package solvenor.util.project;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * A SolveNor project: a title, a project home for the results and settings (solvenor.config,
 * solvenor.parameters, ...), a data directory with the download*.txt records, the data source
 * (A, or B for CNKI records: Chinese encoding and no cited references), the run parameters and
 * the project's config. Projects are kept by title in ~/.solvenor/solvenor.projects.
 */
public class Project implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title = "Untitled";
	private File projectHome, dataHome;
	private String description = "";
	private String dataSource = "A";
	private Signature signature;
	private Config config;

	public Project() {
		setSignature(new Signature());
	}

	/**
	 * The first demo, installed from the WOS set into ~/.solvenor/Examples/WoS/Terrorism1996-2003.
	 */
	public void setDemoProjectInfo() {
		String base = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "Examples"
				+ File.separator + "WoS" + File.separator + "Terrorism1996-2003" + File.separator;
		setTitle("Demo 1: Terrorism (1996-2003)");
		setProjectHome(new File(base + "project"));
		setDataHome(new File(base + "data"));
		setDescription("Terrorism research (1996-2003), Web of Science records.");
		setDataSource("A");
		setBegin(1996);
		setEnd(2003);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		signature.project = title;
	}

	public File getProjectHome() {
		return projectHome;
	}

	public void setProjectHome(File projectHome) {
		this.projectHome = projectHome;
	}

	/**
	 * @return the absolute path, or null when no project home is set
	 */
	public String getProjectHomePath() {
		return projectHome == null ? null : projectHome.getAbsolutePath();
	}

	public File getDataHome() {
		return dataHome;
	}

	public void setDataHome(File dataHome) {
		this.dataHome = dataHome;
	}

	public String getDataHomePath() {
		return dataHome == null ? null : dataHome.getAbsolutePath();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public Signature getSignature() {
		return signature;
	}

	public void setSignature(Signature signature) {
		this.signature = signature;
		signature.project = title;
	}

	/**
	 * The first and last year of the time slicing.
	 */
	public void setBegin(int year) {
		signature.setBegin(year);
	}

	public void setEnd(int year) {
		signature.setEnd(year);
	}

	/**
	 * The project's solvenor.config, read from the project home when first asked for.
	 */
	public Config getConfig() {
		if (config == null) {
			config = new Config(getProjectHomePath());
		}
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public void setNormalizeCitations(boolean b) {
		getConfig().setNormalizeCitations(b);
	}

	/**
	 * Retains only records from the sources (SO) listed in a text file the user selects, one title
	 * a line; the match ignores case.
	 */
	public void enable_SO_Filtering() {
		Set<String> list = readList("Select a List of Sources (SO) to Retain", true);
		if (list != null) {
			getConfig().addSOFilter(list);
		}
	}

	public void disable_SO_Filtering() {
		getConfig().clearSOFilter();
	}

	public boolean IsSOFilterOn() {
		Set<String> s = getConfig().getSOFilter();
		return s != null && s.size() > 0;
	}

	/**
	 * Retains only records in the subject categories (WC/SC) listed in a text file the user
	 * selects, one category a line as the records spell it.
	 */
	public void enable_SC_Filtering() {
		Set<String> list = readList("Select a List of Subject Categories to Retain", false);
		if (list != null) {
			getConfig().addSCFilter(list);
		}
	}

	public void disable_SC_Filtering() {
		getConfig().clearSCFilter();
	}

	public boolean IsSCFilterOn() {
		Set<String> s = getConfig().getSCFilter();
		return s != null && s.size() > 0;
	}

	/**
	 * Reads the non-blank lines of a UTF-8 file chosen by the user; null when cancelled or
	 * unreadable.
	 */
	private Set<String> readList(String dialogTitle, boolean upperCase) {
		JFileChooser jfc = new JFileChooser(getProjectHomePath());
		jfc.setDialogTitle(dialogTitle);
		if (jfc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		Set<String> list = new HashSet<String>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(jfc.getSelectedFile()), "UTF-8"))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.trim().length() > 0) {
					list.add(upperCase ? line.trim().toUpperCase() : line.trim());
				}
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Unable to read " + jfc.getSelectedFile() + ": " + e.getMessage());
			return null;
		}
		return list;
	}
}
