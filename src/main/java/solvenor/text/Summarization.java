package solvenor.text;

import edu.rendanor.solvenor.util.database.HSQLDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextArea;

/**
 * An extractive summary of a project in the database: the sentences of its abstracts that are
 * most central (see SentenceRanking.rank) are written to the text area, each with the uid of its
 * record.
 */
public class Summarization {

	static final int SENTENCES = 10;

	public Summarization(String project, HSQLDB db, JTextArea out) {
		ArrayList<String> sentences = new ArrayList<String>();
		Map<String, String> origin = new HashMap<String, String>();
		int records = 0;
		PreparedStatement ps = null;
		try {
			ps = db.connection.prepareStatement("SELECT uid, abstract FROM articles WHERE project=?");
			ps.setString(1, project);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				String ab = rs.getString("abstract");
				if (ab == null || ab.trim().length() == 0)
					continue;
				records++;
				for (String s : SentenceRanking.getSentences(ab)) {
					sentences.add(s);
					if (!origin.containsKey(s))
						origin.put(s, rs.getString("uid"));
				}
			}
			rs.close();
			ps.close();
		} catch (SQLException e) {
			out.setText("Summarization failed: " + e.getMessage() + "\n");
			return;
		} finally {
			// closing the statement also closes its result set
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
			}
		}
		ArrayList<String> ranked = SentenceRanking.rank(sentences);
		StringBuilder buf = new StringBuilder();
		buf.append("Summary of project " + project + " (" + records + " abstracts, " + ranked.size() + " sentences)\n\n");
		for (int i = 0; i < ranked.size() && i < SENTENCES; i++)
			buf.append((i + 1) + ". " + ranked.get(i) + " [" + origin.get(ranked.get(i)) + "]\n");
		out.setText(buf.toString());
	}
}
