/*
 * Reads a serialized ArrayList of WordCount from a word.list the user picks, shows one table row
 * per entry, and writes the list back to the same file when Save is pressed. The constructor does
 * the reading and builds the window. If the dialog is cancelled or the read fails, it returns
 * before anything is shown. Only the n-gram text can be edited, and save copies each row's text
 * back into the WordCount at the same index, so row i and list element i must stay paired.
 */
package solvenor.text.terms;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The editor of a project's word.list (the n-grams counted for burst detection): asks for the
 * file, shows each n-gram with its total and its counts by year, and saves the n-grams as edited.
 * Rows stay in their order, because a row's position is its id in burst.in and burst.out.
 */
public class WordList extends JFrame {

	private static final long serialVersionUID = 1L;

	private File file;
	private ArrayList<WordCount> list;
	private DefaultTableModel model;
	private JTable table;

	@SuppressWarnings("unchecked")
	public WordList() {
		super("Edit n-grams in word.list");
		JFileChooser jfc = new JFileChooser(System.getProperty("user.home"));
		jfc.setDialogTitle("Select a word.list");
		if (jfc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		file = jfc.getSelectedFile();
		// The whole list is read in one call; the cast to ArrayList<WordCount> cannot be checked
		// at run time, hence the suppressed warning.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			list = (ArrayList<WordCount>) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			JOptionPane.showMessageDialog(null, "Cannot read " + file.getAbsolutePath() + ": " + e.getMessage());
			return;
		}

		model = new DefaultTableModel(new Object[] { "#", "N-gram", "Total", "Counts by Year" }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Only column 1, the n-gram, is editable; #, total and year counts come from the
				// WordCount, and save never reads them back.
				return column == 1;
			}
		};
		for (int i = 0; i < list.size(); i++) {
			WordCount wc = list.get(i);
			StringBuilder years = new StringBuilder();
			for (Map.Entry<String, String> e : wc.getYearCntMap().entrySet()) {
				// Years arrive in TreeMap order, so counts of 2 in 1999 and 1 in 2001 show as
				// "1999:2 2001:1" once the trailing space is trimmed.
				years.append(e.getKey()).append(':').append(e.getValue()).append(' ');
			}
			model.addRow(new Object[] { i, wc.getWord(), wc.getCount(), years.toString().trim() });
		}

		JButton save = new JButton("Save");
		save.addActionListener(e -> save());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(save);

		table = new JTable(model);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(600, 500);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void save() {
		// Text in a cell still being edited has not reached the model yet; stopping the editor
		// commits it so the loop below sees it.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		for (int i = 0; i < list.size(); i++) {
			// Row i maps to list element i because rows are never added, removed or sorted; the
			// trimmed text replaces the word and the counts stay as they were.
			list.get(i).setWord(((String) model.getValueAt(i, 1)).trim());
		}
		// Overwrites the file chosen at start with the same list in the same order, so every id is
		// kept.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(list);
			JOptionPane.showMessageDialog(this, "Saved " + file.getAbsolutePath());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Cannot save " + file.getAbsolutePath() + ": " + e.getMessage());
		}
	}
}
