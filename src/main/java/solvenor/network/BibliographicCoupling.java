package solvenor.network;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.data.bib.Author;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;
import solvenor.network.algorithm.Kruskal_TEST;
import solvenor.network.algorithm.Pathfinder;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Bibliographic coupling of the Web of Science records in a data folder: papers (or, with so
 * set, the sources that publish them) are linked by the references they share, with strength
 * shared / sqrt(refs_a * refs_b). With splitByYear each year is a slice of its own: its topN most
 * cited units are coupled, the slice is pruned, and the slices are merged, each link keeping the
 * year it first appears in. The network is then shown.
 */
public class BibliographicCoupling {

	/** What is known of a coupled unit: a paper, or a source with all its papers. */
	static class Unit {
		String key;
		int year;
		int tc;
		String ti = "";
		String de = "";
		String id = "";
		/** References per year of the citing papers. */
		Map<Integer, Set<String>> refs = new HashMap<Integer, Set<String>>();
		/** Citations per year of the citing papers. */
		Map<Integer, Integer> cites = new HashMap<Integer, Integer>();

		String label() {
			return key + "\t" + tc + "\t" + ti + "\t" + de + "\t" + id;
		}
	}

	/**
	 * @param pruningType 0 none, 1 minimum spanning tree, 2 Pathfinder
	 * @param so if true, sources are coupled instead of papers
	 */
	public BibliographicCoupling(String projectHome, String dataPath, int minYear, int maxYear, int topN,
			int pruningType, boolean splitByYear, boolean so) {
		ArrayList<WOSRec> records = new WOSReader(dataPath).getRecords();
		ArrayList<Interval> intervals = new ArrayList<Interval>();
		CitationNetwork merged = couple(records, minYear, maxYear, topN, pruningType, splitByYear, so, intervals);
		if (merged.getMat().rows() == 0) {
			System.err.println("BibliographicCoupling: no records with references in " + minYear + "-" + maxYear);
			return;
		}

		Network net = new Network(merged.getMat(), merged.getLabelVec());
		net.setProjectPath(projectHome);
		net.setDataPath(dataPath);
		net.setIntervals(intervals);
		net.setTimeSpanBegin(minYear);
		net.setTimeSpanEnd(maxYear);
		net.setPruningType(pruningType == 1 ? "MST" : pruningType == 2 ? "Pathfinder" : "None");
		net.setTopN(topN);
		net.setMergedLinks(merged.getMergedLinks());
		net.setTitle("Bibliographic Coupling" + (so ? " of Sources" : ""));
		net.draw();
	}

	/**
	 * Adds the slices of the years to intervals, couples and prunes each slice and merges them.
	 * The merged network is labelled "key\tTC\tTI\tDE\tID" per node, as Network shows them.
	 */
	static CitationNetwork couple(ArrayList<WOSRec> records, int minYear, int maxYear, int topN, int pruningType,
			boolean splitByYear, boolean so, ArrayList<Interval> intervals) {
		Map<String, Unit> units = units(records, minYear, maxYear, so);

		if (splitByYear) {
			for (int y = minYear; y <= maxYear; y++) {
				intervals.add(new Interval(y, y));
			}
		} else {
			intervals.add(new Interval(minYear, maxYear));
		}

		CitationNetwork[] nets = new CitationNetwork[intervals.size()];
		for (int s = 0; s < nets.length; s++) {
			Interval slice = intervals.get(s);
			ArrayList<Article> tops = new ArrayList<Article>();
			for (Unit u : units.values()) {
				Set<String> refs = new HashSet<String>();
				int cites = 0;
				for (int y = slice.getBegin(); y <= slice.getEnd(); y++) {
					if (u.refs.containsKey(y)) {
						refs.addAll(u.refs.get(y));
						cites += u.cites.get(y);
					}
				}
				if (refs.isEmpty()) {
					continue;
				}
				Article a = new Article(tops.size(), u.year, cites, u.key, "", u.ti, "", "", "");
				a.setCRSet(refs);
				tops.add(a);
			}
			// the most cited first, then by key
			Collections.sort(tops, (a, b) -> a.getLocalCitationCounts() != b.getLocalCitationCounts()
					? Float.compare(b.getLocalCitationCounts(), a.getLocalCitationCounts())
					: a.getKey().compareTo(b.getKey()));
			if (topN > 0 && tops.size() > topN) {
				tops = new ArrayList<Article>(tops.subList(0, topN));
			}

			int n = tops.size();
			SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(n, n);
			ArrayList<String> keys = new ArrayList<String>();
			for (int i = 0; i < n; i++) {
				keys.add(tops.get(i).getKey());
				for (int j = i + 1; j < n; j++) {
					float w = tops.get(i).computBibCoupling(tops.get(j));
					if (w > 0) {
						mat.setQuick(i, j, w);
						mat.setQuick(j, i, w);
					}
				}
			}
			if (n > 1 && pruningType == 1) {
				mat = new Kruskal_TEST(mat).getMST();
			} else if (n > 1 && pruningType == 2) {
				Pathfinder pf = new Pathfinder(mat, false);
				pf.run();
				mat = pf.getOutput();
			}
			nets[s] = new CitationNetwork(mat, keys, tops.toArray(new Article[n]));
		}

		CitationNetworks networks = new CitationNetworks(nets, intervals);
		networks.mergeNetworks(false);
		CitationNetwork merged = networks.getMergedCitationNetwork(0, null);
		ArrayList<String> labels = merged.getLabelVec();
		for (int i = 0; i < labels.size(); i++) {
			labels.set(i, units.get(labels.get(i)).label());
		}
		return merged;
	}

	/**
	 * The papers, or the sources, of the records published from minYear to maxYear, by key: a
	 * paper "AU,PY,SO,Vvol,Ppage", a source "SO,PY" with the year of its first paper.
	 */
	static Map<String, Unit> units(ArrayList<WOSRec> records, int minYear, int maxYear, boolean so) {
		Map<String, Unit> units = new LinkedHashMap<String, Unit>();
		for (WOSRec r : records) {
			int year = r.getYear();
			if (year < minYear || year > maxYear || r.getCitedRefs() == null) {
				continue;
			}
			Set<String> refs = new HashSet<String>();
			for (CitedRef ref : r.getCitedRefs()) {
				String cr = ref.toCR().toUpperCase();
				if (cr.length() > 0) {
					refs.add(cr);
				}
			}
			if (refs.isEmpty()) {
				continue;
			}
			String source = r.getSource() == null ? "" : keyPart(r.getSource().toUpperCase());
			Unit u;
			if (so) {
				u = units.get(source);
				if (u == null) {
					u = new Unit();
					u.key = source;
					u.year = year;
					u.ti = source;
					units.put(source, u);
				}
				u.year = Math.min(u.year, year);
			} else {
				Author first = r.getFirstAuthor();
				String au = first == null ? "ANONYMOUS"
						: keyPart((first.getLastname() + (first.getInitials() == null ? "" : " " + first.getInitials())).toUpperCase());
				String key = au + "," + year + "," + source
						+ (r.getVL() == null || r.getVL().isEmpty() ? "" : ",V" + keyPart(r.getVL()))
						+ (r.getBP() == null || r.getBP().isEmpty() ? "" : ",P" + keyPart(r.getBP()));
				// a paper read twice is one unit
				u = units.get(key);
				if (u == null) {
					u = new Unit();
					u.key = key;
					u.year = year;
					u.ti = r.getTitle() == null ? "" : clean(r.getTitle());
					u.de = r.getKeywordDE() == null ? "" : clean(String.join("; ", r.getKeywordDE()));
					u.id = r.getKeywordID() == null ? "" : clean(String.join("; ", r.getKeywordID()));
					units.put(key, u);
				}
			}
			Set<String> yearRefs = u.refs.get(year);
			if (yearRefs == null) {
				yearRefs = new HashSet<String>();
				u.refs.put(year, yearRefs);
				u.cites.put(year, 0);
			}
			yearRefs.addAll(refs);
			// a source adds up its papers' citations; a paper read twice counts once
			int tc = so ? u.cites.get(year) + r.getTC() : Math.max(u.cites.get(year), r.getTC());
			u.tc += tc - u.cites.get(year);
			u.cites.put(year, tc);
		}
		if (so) {
			// a source is named by its first year in the range
			Map<String, Unit> named = new LinkedHashMap<String, Unit>();
			for (Unit u : units.values()) {
				u.key = u.key + "," + u.year;
				named.put(u.key, u);
			}
			return named;
		}
		return units;
	}

	/**
	 * Tabs and line breaks would break the label fields.
	 */
	private static String clean(String s) {
		return s.replaceAll("[\\t\\r\\n]+", " ").trim();
	}

	/**
	 * A part of a key, without commas: the year must be the key's second comma-separated field.
	 */
	private static String keyPart(String s) {
		return clean(s.replace(",", " ")).replaceAll(" +", " ");
	}
}
