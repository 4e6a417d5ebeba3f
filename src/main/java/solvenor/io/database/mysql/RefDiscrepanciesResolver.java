package solvenor.io.database.mysql;

import solvenor.io.data.wos.CitedRef;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextArea;
import javax.swing.SwingWorker;

/**
 * Resolves discrepancies among the cited references of a project in the MySQL database wos:
 * the different forms of one reference (same first author's last name, year, volume and page)
 * are all replaced by the form cited most often.
 */
public class RefDiscrepanciesResolver extends SwingWorker<Integer, String> {

	String project;
	JTextArea textArea;

	public void setProjectName(String project) {
		this.project = project;
	}

	public void setJTextArea(JTextArea textArea) {
		this.textArea = textArea;
	}

	@Override
	protected Integer doInBackground() throws SQLException {
		publish("Resolving discrepancies in the references of " + project + " ...");
		Database db = new Database("wos");
		try {
		// reference key -> (form -> citations), the forms in the order of their citations
		Map<String, Map<String, Integer>> groups = new LinkedHashMap<String, Map<String, Integer>>();
		PreparedStatement ps = db.connection.prepareStatement(
				"SELECT ref, COUNT(*) AS n FROM refs WHERE project=? GROUP BY ref ORDER BY n DESC, ref");
		ps.setString(1, project);
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			String ref = rs.getString("ref");
			CitedRef r = new CitedRef(ref);
			String key = key(r);
			if (key == null)
				continue;
			Map<String, Integer> forms = groups.get(key);
			if (forms == null) {
				forms = new LinkedHashMap<String, Integer>();
				groups.put(key, forms);
			}
			forms.put(ref, rs.getInt("n"));
		}
		ps.close();

		int resolved = 0;
		for (Map<String, Integer> forms : groups.values()) {
			if (forms.size() < 2)
				continue;
			ArrayList<String> variants = new ArrayList<String>(forms.keySet());
			String master = variants.remove(0);
			db.updateCitedRef(project, new CitedRef(master), variants);
			publish(master + "\t<- " + variants);
			resolved += variants.size();
		}
		return resolved;
		} finally {
			db.shutdown();
		}
	}

	/**
	 * @return LASTNAME|year|volume|page, or null when the volume or page is missing.
	 */
	static String key(CitedRef r) {
		String name = r.getAuthorLastname();
		String volume = r.getVolume();
		String page = r.getPage();
		if (name == null || volume == null || page == null || volume.length() == 0 || page.length() == 0)
			return null;
		return name.toUpperCase() + "|" + r.getYear() + "|" + volume + "|" + page;
	}

	@Override
	protected void process(List<String> chunks) {
		if (textArea != null)
			for (String s : chunks)
				textArea.append(s + "\n");
	}

	@Override
	protected void done() {
		String msg;
		try {
			msg = get() + " forms of references replaced by their most cited form.";
		} catch (Exception ex) {
			msg = "Failed: " + ex.getMessage();
		}
		if (textArea != null)
			textArea.append(msg + "\n");
	}
}
