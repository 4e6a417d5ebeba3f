package solvenor.network;

import edu.rendanor.solvenor.entity.Article;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders nodes by the publication year of their articles and, within a year, by ascending local
 * citation count. Nodes without an article come first.
 */
public class NodeComparatorByYearByCitation implements Comparator<Node>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Node u, Node v) {
		Article a = u.getArticle();
		Article b = v.getArticle();
		if (a == null || b == null) {
			return Boolean.compare(a != null, b != null);
		}
		int byYear = Integer.compare(a.getPY(), b.getPY());
		if (byYear != 0) {
			return byYear;
		}
		return Float.compare(a.getLocalCitationCounts(), b.getLocalCitationCounts());
	}
}
