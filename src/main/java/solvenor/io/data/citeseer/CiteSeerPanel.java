package solvenor.io.data.citeseer;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import solvenor.util.project.Project;
import solvenor.util.project.Projects;

/**
 * The CiteSeer tab of the main window: the query to search CiteSeer with, and the project and
 * data folders of the search. GO hands them, as a project (getInfo), to SearchPanel, which saves
 * the records found in download.txt in the data folder.
 */
public class CiteSeerPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	String name;
	JTextField queryField;
	JTextField homeField;
	JTextField dataField;
	Projects projects;

	public CiteSeerPanel(String name) {
		this.name = name;
		String base = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "CiteSeer";
		queryField = new JTextField(24);
		homeField = new JTextField(base + File.separator + "project", 24);
		dataField = new JTextField(base + File.separator + "data", 24);

		setLayout(new GridLayout(3, 1));
		setBorder(BorderFactory.createTitledBorder(name));
		JPanel q = new JPanel();
		q.add(new JLabel("Query  "));
		q.add(queryField);
		JPanel h = new JPanel();
		h.add(new JLabel("Project"));
		h.add(homeField);
		JPanel d = new JPanel();
		d.add(new JLabel("Data   "));
		d.add(dataField);
		add(q);
		add(h);
		add(d);
	}

	/**
	 * Loads the saved projects when the tab is selected.
	 */
	public void init() {
		projects = new Projects();
	}

	public Projects getProjects() {
		return projects;
	}

	/**
	 * @return the search as a project: titled "CiteSeer: query", with the query as description
	 *         and the two folders (created if missing)
	 */
	public Project getInfo() {
		Project p = new Project();
		String query = queryField.getText().trim();
		p.setTitle(name + ": " + query);
		p.setDescription(query);
		File home = new File(homeField.getText().trim());
		File data = new File(dataField.getText().trim());
		home.mkdirs();
		data.mkdirs();
		p.setProjectHome(home);
		p.setDataHome(data);
		return p;
	}
}
