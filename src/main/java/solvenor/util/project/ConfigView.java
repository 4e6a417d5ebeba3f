package solvenor.util.project;

import java.awt.GridLayout;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The settings of a project's solvenor.config, one editable field per key, in the project
 * dialog. NormalizeCitations has its own check box in the dialog and is not listed here.
 */
public class ConfigView extends JPanel {
	private static final long serialVersionUID = 1L;

	Config config;
	Map<String, JTextField> fields = new TreeMap<String, JTextField>();

	public ConfigView(Config config) {
		this.config = config;
		Map<String, String> values = new TreeMap<String, String>(config.getValueMap());
		values.remove("NormalizeCitations");
		setLayout(new GridLayout(values.size(), 2, 4, 2));
		setBorder(BorderFactory.createTitledBorder("Project Configuration (solvenor.config)"));
		for (Map.Entry<String, String> e : values.entrySet()) {
			JTextField field = new JTextField(e.getValue(), 20);
			fields.put(e.getKey(), field);
			add(new JLabel(e.getKey()));
			add(field);
		}
	}

	/**
	 * Puts the edited values into the config and writes its file.
	 */
	public void saveGUIValues() {
		Map<String, String> values = config.getValueMap();
		for (Map.Entry<String, JTextField> e : fields.entrySet()) {
			values.put(e.getKey(), e.getValue().getText());
		}
		config.saveToFile();
	}
}
