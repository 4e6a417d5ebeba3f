package solvenor.network;

import cern.colt.function.IntIntDoubleFunction;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Merges the networks of the time slices into one network. Items are matched by their keys (the
 * labels of the slice networks). A link of the merged network has the largest strength it has in
 * any slice, and remembers the slice in which it first appears; the timed matrix holds that slice
 * for every link and decides its colour.
 */
public class CitationNetworks {

	private CitationNetwork[] nets;
	private HashSet<TimedLink>[] links;

	/** Merged items in order of first appearance, by key. */
	private ArrayList<String> mergedNodes;
	/** Merged links by "from_to", from the row of the link's first end to that of its second. */
	private HashMap<String, TimedLink> mergedLinks;
	private SparseDoubleMatrix2D timed;

	public CitationNetworks(CitationNetwork[] nets, ArrayList<Interval> intervals) {
		this(nets, intervals, null);
	}

	/**
	 * @param intervals the slices, in the order of nets
	 * @param links the links kept in each slice, with their labels and directions; a merged link
	 *            takes its label and direction from the slice of its first appearance.
	 */
	public CitationNetworks(CitationNetwork[] nets, ArrayList<Interval> intervals, HashSet<TimedLink>[] links) {
		this.nets = nets;
		this.links = links;
	}

	/**
	 * Merges the slice networks. Slices are visited in order, so an item's row in the merged
	 * network follows its first appearance, and so does each link's slice.
	 *
	 * @param itemFilter if true, items that have no link in any slice are left out.
	 */
	public void mergeNetworks(boolean itemFilter) {
		// linked pairs of keys, in order of first appearance: the two keys as first seen, and
		// [first slice, largest strength]
		final LinkedHashMap<String, String[]> pairs = new LinkedHashMap<String, String[]>();
		final Map<String, float[]> pairValues = new HashMap<String, float[]>();
		LinkedHashMap<String, Boolean> items = new LinkedHashMap<String, Boolean>();

		for (int s = 0; s < nets.length; s++) {
			if (nets[s] == null || nets[s].getLabelVec() == null) {
				continue;
			}
			final ArrayList<String> labels = nets[s].getLabelVec();
			for (String k : labels) {
				if (!items.containsKey(k)) {
					items.put(k, Boolean.FALSE);
				}
			}
			final int slice = s;
			nets[s].getMat().forEachNonZero(new IntIntDoubleFunction() {
				@Override
				public double apply(int i, int j, double value) {
					if (i == j || value <= 0) {
						return value;
					}
					String k1 = labels.get(Math.min(i, j));
					String k2 = labels.get(Math.max(i, j));
					String pair = k1.compareTo(k2) < 0 ? k1 + "\t" + k2 : k2 + "\t" + k1;
					float[] v = pairValues.get(pair);
					if (v == null) {
						pairs.put(pair, new String[]{k1, k2});
						pairValues.put(pair, new float[]{slice, (float) value});
					} else if (value > v[1]) {
						v[1] = (float) value;
					}
					return value;
				}
			});
		}
		for (String[] k : pairs.values()) {
			items.put(k[0], Boolean.TRUE);
			items.put(k[1], Boolean.TRUE);
		}

		mergedNodes = new ArrayList<String>();
		Map<String, Integer> index = new HashMap<String, Integer>();
		for (Map.Entry<String, Boolean> e : items.entrySet()) {
			if (!itemFilter || e.getValue()) {
				index.put(e.getKey(), mergedNodes.size());
				mergedNodes.add(e.getKey());
			}
		}

		int n = mergedNodes.size();
		timed = new SparseDoubleMatrix2D(n, n);
		mergedLinks = new HashMap<String, TimedLink>();
		for (String pair : pairs.keySet()) {
			String[] k = pairs.get(pair);
			float[] v = pairValues.get(pair);
			int slice = (int) v[0];
			float w = v[1];
			TimedLink t = new TimedLink(slice, k[0], k[1], w);
			TimedLink given = findLink(slice, k[0], k[1]);
			if (given != null) {
				// keep the direction of the given link
				t.setK1(given.getK1());
				t.setK2(given.getK2());
				t.setLabel(given.getLabel());
				t.setDirected(given.isDirected());
			}
			int a = index.get(t.getK1());
			int b = index.get(t.getK2());
			t.setFromID(a);
			t.setToID(b);
			timed.setQuick(a, b, slice);
			timed.setQuick(b, a, slice);
			mergedLinks.put(a + "_" + b, t);
		}
	}

	/**
	 * The link between the two keys among those given for the slice, or null.
	 */
	private TimedLink findLink(int slice, String k1, String k2) {
		if (links == null || slice >= links.length || links[slice] == null) {
			return null;
		}
		for (TimedLink t : links[slice]) {
			if (t.ValidEndPoints(k1, k2)) {
				return t;
			}
		}
		return null;
	}

	/**
	 * The articles of the merged items, in row order, from the slices' key-to-article maps. An
	 * item found in several slices gets the article of its first slice, with the citing items of
	 * all its slices and their number as its local citation count. An item in no map gives null.
	 */
	public Article[] getMergedArticles(TreeMap<String, Article>[] space) {
		Article[] merged = new Article[mergedNodes.size()];
		for (int i = 0; i < merged.length; i++) {
			String key = mergedNodes.get(i);
			Article target = null;
			Map<String, Set<String>> yearCited = null;
			for (int s = 0; space != null && s < space.length; s++) {
				if (space[s] == null) {
					continue;
				}
				Article a = space[s].get(key);
				if (a == null) {
					continue;
				}
				if (target == null) {
					target = a;
					yearCited = new HashMap<String, Set<String>>();
				}
				if (a.getYearCited() != null) {
					for (Map.Entry<String, Set<String>> e : a.getYearCited().entrySet()) {
						Set<String> citers = yearCited.get(e.getKey());
						if (citers == null) {
							citers = new HashSet<String>();
							yearCited.put(e.getKey(), citers);
						}
						citers.addAll(e.getValue());
					}
				}
			}
			if (target != null) {
				target.setYearCited(yearCited);
				target.computeLocalCitationCounts();
			}
			merged[i] = target;
		}
		return merged;
	}

	/**
	 * The merged network without links weaker than threshold. Its rows are the merged items and
	 * tops their articles; its links keep their slice of first appearance.
	 */
	public CitationNetwork getMergedCitationNetwork(float threshold, Article[] tops) {
		int n = mergedNodes.size();
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(n, n);
		HashMap<String, TimedLink> kept = new HashMap<String, TimedLink>();
		for (Map.Entry<String, TimedLink> e : mergedLinks.entrySet()) {
			TimedLink t = e.getValue();
			if (t.getW() >= threshold) {
				mat.setQuick(t.getFromID(), t.getToID(), t.getW());
				mat.setQuick(t.getToID(), t.getFromID(), t.getW());
				kept.put(e.getKey(), t);
			}
		}
		CitationNetwork net = new CitationNetwork(mat, new ArrayList<String>(mergedNodes), tops);
		net.mergedLinks = kept;
		return net;
	}

	/**
	 * The keys of the merged items, in row order.
	 */
	public ArrayList<String> getMergedNodes() {
		return mergedNodes;
	}

	public HashMap<String, TimedLink> getMergedLinks() {
		return mergedLinks;
	}

	/**
	 * For each merged link (both triangles), the index of the slice in which it first appears.
	 */
	public SparseDoubleMatrix2D getTimed() {
		return timed;
	}
}
