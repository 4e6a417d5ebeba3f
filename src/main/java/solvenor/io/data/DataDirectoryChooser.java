package solvenor.io.data;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Two folder fields with Browse buttons: the input folder that holds the data files and the
 * output folder that receives the converted files.
 */
public class DataDirectoryChooser extends JPanel {

	private static final long serialVersionUID = 1L;

	JTextField inDirField;
	JTextField outDirField;
	JButton inDirBrowseButton;
	JButton outDirBrowseButton;
	JPanel inputPanel;
	JPanel outputPanel;

	public DataDirectoryChooser() {
		this(40);
	}

	/**
	 * @param columns the width of the two folder fields
	 */
	public DataDirectoryChooser(int columns) {
		inDirField = new JTextField(columns);
		outDirField = new JTextField(columns);
		inDirBrowseButton = new JButton("Browse");
		inDirBrowseButton.setToolTipText("Select the folder that holds your data files");
		outDirBrowseButton = new JButton("Browse");
		outDirBrowseButton.setToolTipText("Select the folder for the converted files");

		inDirBrowseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browse(inDirField, "Input Directory");
			}
		});
		outDirBrowseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browse(outDirField, "Output Directory");
			}
		});

		inputPanel = new JPanel();
		inputPanel.add(new JLabel("Input Directory "));
		inputPanel.add(inDirField);
		inputPanel.add(inDirBrowseButton);

		outputPanel = new JPanel();
		outputPanel.add(new JLabel("Output Directory"));
		outputPanel.add(outDirField);
		outputPanel.add(outDirBrowseButton);
	}

	private void browse(JTextField field, String title) {
		String current = field.getText().trim();
		JFileChooser fc = new JFileChooser(current.length() > 0 ? new File(current) : new File(System.getProperty("user.home")));
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle(title);
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			field.setText(fc.getSelectedFile().getAbsolutePath());
		}
	}

	/**
	 * Puts the input row above the output row inside a titled border.
	 */
	public void setDefaultLayout() {
		removeAll();
		setLayout(new GridLayout(2, 1));
		setBorder(BorderFactory.createTitledBorder("Data Directories"));
		add(inputPanel);
		add(outputPanel);
	}

	public void paintBackground(Color c) {
		setBackground(c);
		inputPanel.setBackground(c);
		outputPanel.setBackground(c);
	}

	/**
	 * @return true when both folders are given and exist as folders
	 */
	public boolean check() {
		File in = getInDir();
		File out = getOutDir();
		return in != null && out != null && in.isDirectory() && out.isDirectory();
	}

	public File getInDir() {
		String path = getInDirPath();
		return path.length() > 0 ? new File(path) : null;
	}

	public File getOutDir() {
		String path = outDirField.getText().trim();
		return path.length() > 0 ? new File(path) : null;
	}

	public String getInDirPath() {
		return inDirField.getText().trim();
	}

	public void setInDirField(String path) {
		inDirField.setText(path);
	}

	public void setOutDirField(String path) {
		outDirField.setText(path);
	}

	/**
	 * @return the input row alone (label, field, Browse), for windows that need no output folder
	 */
	public JPanel getInputPanel() {
		return inputPanel;
	}

	public void inDirBrowseButtonEnable(boolean enabled) {
		inDirBrowseButton.setEnabled(enabled);
	}
}
