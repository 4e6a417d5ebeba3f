package solvenor.network;

import solvenor.util.color.ColorPair;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A link of a drawn network between the nodes at positions from and to of the panel's node list.
 * len is the dissimilarity (1 - sim) that the layout aims at, sim the link strength.
 */
public class Edge implements Serializable {

	private static final long serialVersionUID = 1L;

	public int from;
	public int to;
	public String label;
	public double len;
	public double sim;
	public boolean Directed;
	/** Colours of the slice in which the link appears. */
	public ColorPair colorpair;
	/** The slice in which the link appears. */
	public int intervalID;
	/** Number of citing items behind the link (items that cite both end points). */
	public int rawCount;

	public Edge() {
	}

	public boolean isDirected() {
		return Directed;
	}

	public ColorPair getColorPair() {
		return colorpair;
	}

	/**
	 * Sets rawCount to the number of citing items published in the given interval that cite both
	 * end points; with no interval, in any year. End points without articles give 0.
	 */
	public void getCocitationCount(Interval range, ArrayList<Node> nodes) {
		Article a = nodes.get(from).getArticle();
		Article b = nodes.get(to).getArticle();
		if (a == null || b == null) {
			rawCount = 0;
		} else if (range != null) {
			rawCount = a.getCocitationCount(range, b);
		} else {
			Set<String> citersOfB = new HashSet<String>();
			for (Set<String> citers : b.getYearCited().values()) {
				citersOfB.addAll(citers);
			}
			Set<String> shared = new HashSet<String>();
			for (Set<String> citers : a.getYearCited().values()) {
				shared.addAll(citers);
			}
			shared.retainAll(citersOfB);
			rawCount = shared.size();
		}
	}

	/**
	 * Sets rawCount to the number of citing items, over all the intervals, that cite both end
	 * points.
	 */
	public void setRawCount(ArrayList<Interval> intervals, ArrayList<Node> nodes) {
		Article a = nodes.get(from).getArticle();
		Article b = nodes.get(to).getArticle();
		rawCount = 0;
		if (a == null || b == null || intervals == null) {
			return;
		}
		for (Interval t : intervals) {
			rawCount += a.getCocitationCount(t, b);
		}
	}
}
