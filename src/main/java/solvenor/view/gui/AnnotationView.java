package solvenor.view.gui;

import edu.rendanor.solvenor.entity.Article;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * The notes kept on the articles of a project, and the window in which the notes of one article
 * are edited. The notes are stored in the project home as solvenor.annotations (a properties
 * file: article key = notes).
 * <p>
 * Editing: setArticle, setVisible(true), then run() on a thread of its own; run() returns once
 * the user saves or closes the window. Save replaces the article's notes with the text and records
 * them in annotations; closing leaves both as they were.
 */
public class AnnotationView extends JFrame implements Runnable {

	private static final long serialVersionUID = 1L;

	public static final String FILENAME = "solvenor.annotations";

	/** Article key to its notes; null until loaded from disk or first added to. */
	public HashMap<String, String> annotations;

	private String projectHome;
	private Article article;
	private JLabel titleLabel;
	private JTextArea textArea;
	private boolean editing;
	private IOException saveError;

	public AnnotationView(String projectHome) {
		super("SolveNor: Annotation");
		this.projectHome = projectHome;

		titleLabel = new JLabel(" ");
		textArea = new JTextArea(12, 50);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);

		JButton saveButton = new JButton("Save");
		saveButton.setToolTipText("Save the notes of this article");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				finish();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(saveButton);
		buttons.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(titleLabel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				finish();
			}
		});
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * The article to annotate; the editor shows its recorded notes.
	 */
	public void setArticle(Article a) {
		article = a;
		String notes = null;
		if (a != null) {
			titleLabel.setText(a.getKey());
			if (annotations != null) {
				notes = annotations.get(a.getKey());
			}
		}
		textArea.setText(notes == null ? "" : notes);
		textArea.setCaretPosition(0);
		synchronized (this) {
			editing = true;
		}
	}

	public Article getArticle() {
		return article;
	}

	/**
	 * Waits until the user saves or closes the editor.
	 */
	public void run() {
		synchronized (this) {
			while (editing) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private void save() {
		if (article != null) {
			String text = textArea.getText();
			article.clearNotes();
			article.setNotes(text);
			addAnnotationEntry(article.getKey(), text);
			saveError = null;
			saveAnnotationsToDisk();
			if (saveError != null) {
				JOptionPane.showMessageDialog(this, "The notes could not be written: " + saveError.getMessage(),
						"SolveNor: Annotation", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		finish();
	}

	private void finish() {
		setVisible(false);
		synchronized (this) {
			editing = false;
			notifyAll();
		}
	}

	public void addAnnotationEntry(String key, String body) {
		if (annotations == null) {
			annotations = new HashMap<String, String>();
		}
		annotations.put(key, body);
	}

	public void removeAnnotationEntry(String key) {
		if (annotations != null) {
			annotations.remove(key);
		}
	}

	/**
	 * Reads the notes of the project; without a file, annotations stays as it is.
	 */
	public void loadAnnotationsFromDisk() {
		File file = new File(projectHome, FILENAME);
		if (!file.exists()) {
			return;
		}
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			p.load(r);
		} catch (IOException e) {
			System.err.println("AnnotationView: " + e.getMessage());
			return;
		}
		annotations = new HashMap<String, String>();
		for (String key : p.stringPropertyNames()) {
			annotations.put(key, p.getProperty(key));
		}
	}

	/**
	 * Writes all notes to the project home; empty notes are left out.
	 */
	public void saveAnnotationsToDisk() {
		if (annotations == null) {
			return;
		}
		Properties p = new Properties();
		for (String key : annotations.keySet()) {
			String body = annotations.get(key);
			if (key != null && body != null && body.length() > 0) {
				p.setProperty(key, body);
			}
		}
		File file = new File(projectHome, FILENAME);
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			p.store(w, "SolveNor annotations: article key = notes");
		} catch (IOException e) {
			saveError = e;
			System.err.println("AnnotationView: " + e.getMessage());
		}
	}
}
