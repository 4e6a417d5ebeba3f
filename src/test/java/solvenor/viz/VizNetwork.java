/*
 * Builds a small merged co-citation network from the test resource /viz/records.txt, in the shapes
 * the visualisation window's constructor takes. The constructor splits 2001-2006 into two-year
 * slices and has read fill, for each slice, a map of cited references and a map of citing records.
 * cocitation then turns each slice's references into a cosine matrix and a link set.
 * CitationNetworks merges the slices into the network, its articles and their citation counts, and
 * the citing records are serialised to solvenor.space, so the home folder must exist first.
 */
package solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import solvenor.io.data.wos.CitedRef;
import solvenor.network.CitationNetwork;
import solvenor.network.CitationNetworks;
import solvenor.network.TimedLink;
import solvenor.util.project.Project;
import solvenor.util.project.Signature;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The merged network of the hand-made WoS records in viz/records.txt (15 papers of 2001-2006 on
 * science mapping, protein folding and climate models), built as the main window builds it for
 * the visualisation window: two-year slices, cited references as nodes with their citers by
 * year, cosine co-citation links, the slices merged by CitationNetworks, and the citing records
 * written to the project's solvenor.space (as SolveNor.export does) for labelling.
 */
public class VizNetwork {

	public final ArrayList<Interval> intervals = new ArrayList<Interval>();
	public final int tz;
	public final CitationNetwork mNet;
	public final Article[] tops;
	public final float[] citations;
	public final SparseDoubleMatrix2D timed;
	public final int msize;
	public final Project project = new Project();
	public final Signature signature;

	/**
	 * @param home the project home: solvenor.space is written there
	 */
	@SuppressWarnings("unchecked")
	public VizNetwork(File home) throws Exception {
		// Three slices, 2001-2002, 2003-2004 and 2005-2006, so tz is 3; read maps a year to a
		// slice by (py - 2001) / 2, e.g. 2004 to 1.
		for (int y = 2001; y <= 2006; y += 2) {
			intervals.add(new Interval(y, y + 1));
		}
		tz = intervals.size();
		TreeMap<String, Article>[] space = new TreeMap[tz];
		TreeMap<String, Article>[] citerSpace = new TreeMap[tz];
		for (int i = 0; i < tz; i++) {
			space[i] = new TreeMap<String, Article>();
			citerSpace[i] = new TreeMap<String, Article>();
		}
		read(space, citerSpace);

		CitationNetwork[] nets = new CitationNetwork[tz];
		HashSet<TimedLink>[] links = new HashSet[tz];
		for (int i = 0; i < tz; i++) {
			links[i] = new HashSet<TimedLink>();
			// The TreeMap yields references in key order, so matrix row i, label i and
			// sliceTops[i] are the same reference.
			Article[] sliceTops = space[i].values().toArray(new Article[0]);
			ArrayList<String> labels = new ArrayList<String>();
			for (Article a : sliceTops) {
				labels.add(a.getKey());
			}
			nets[i] = new CitationNetwork(cocitation(i, sliceTops, links[i]), labels, sliceTops);
		}

		CitationNetworks networks = new CitationNetworks(nets, intervals, links);
		networks.mergeNetworks(true);
		tops = networks.getMergedArticles(space);
		citations = Article.getTCs(tops);
		mNet = networks.getMergedCitationNetwork(0.00001f, tops);
		msize = networks.getMergedNodes().size();
		timed = networks.getTimed();

		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(home, "solvenor.space")));
		out.writeObject(citerSpace);
		out.close();

		project.setTitle("Viz");
		project.setProjectHome(home);
		project.setDataHome(home);
		signature = project.getSignature();
		signature.setProjectHomePath(home.getAbsolutePath());
		signature.setDataHomePath(home.getAbsolutePath());
	}

	/** Each record goes to the slice of its year: the citer keyed as SolveNor keys it, its references as citees. */
	void read(TreeMap<String, Article>[] space, TreeMap<String, Article>[] citerSpace) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(
				VizNetwork.class.getResourceAsStream("/viz/records.txt"), StandardCharsets.UTF_8));
		Map<String, String> f = new TreeMap<String, String>();
		ArrayList<String> crs = new ArrayList<String>();
		String line, tag = "";
		int id = 0;
		while ((line = br.readLine()) != null) {
			// "ER" closes a record: the citer and each of its references go to the slice of its
			// PY, then the fields are cleared for the next record.
			if (line.startsWith("ER")) {
				int py = Integer.parseInt(f.get("PY"));
				int slice = (py - 2001) / 2;
				String au = f.get("AU").replace(",", "");
				// Commas are dropped from the author, so AU "Small, H" with PY 2004 gives a key
				// beginning "SMALL H, 2004, ".
				String citerKey = (au + ", " + py + ", " + f.get("J9") + ", V" + f.get("VL") + ", P" + f.get("BP")).toUpperCase();
				Article citer = new Article(id++, py, 0, citerKey, f.get("AU"), f.get("TI"), f.get("SO"), "V" + f.get("VL"), "P" + f.get("BP"));
				citer.setUT(f.get("UT"));
				citerSpace[slice].put(citerKey, citer);
				for (String cr : crs) {
					CitedRef r = new CitedRef(cr);
					String key = r.toCR().toUpperCase();
					// A reference cited by several records of one slice is one Article gathering
					// all their citers, while the same reference in another slice is a separate
					// Article; citers and citees share one id counter.
					Article citee = space[slice].get(key);
					if (citee == null) {
						citee = new Article(id++, Integer.parseInt(r.getYear()), 0, key, r.getAuthorName(), "...",
								r.getSource(), r.getVolume(), r.getPage());
					}
					citee.addYearCited(py, citerKey);
					space[slice].put(key, citee);
				}
				f.clear();
				crs.clear();
				continue;
			}
			// Shorter lines carry no value, and substring(3) would throw on them.
			if (line.length() < 3) {
				continue;
			}
			// Lines indented by three spaces continue the previous field, so each further
			// reference of a CR block is still added to crs.
			if (!line.startsWith("   ")) {
				tag = line.substring(0, 2);
			}
			String value = line.substring(3).trim();
			if (tag.equals("CR")) {
				crs.add(value);
			} else {
				f.put(tag, value);
			}
		}
		br.close();
	}

	/** Cosine co-citation strengths of all pairs, as SolveNor.constructMatrix computes them. */
	static SparseDoubleMatrix2D cocitation(int slice, Article[] a, HashSet<TimedLink> links) {
		SparseDoubleMatrix2D m = new SparseDoubleMatrix2D(a.length, a.length);
		for (int i = 0; i < a.length; i++) {
			Set<String> si = citers(a[i]);
			// Only pairs with j > i are visited, and each weight goes to both cells, so the matrix
			// is symmetric and each link is added once, with from and to as indices into the slice
			// array.
			for (int j = i + 1; j < a.length; j++) {
				Set<String> sj = citers(a[j]);
				Set<String> both = new HashSet<String>(si);
				both.retainAll(sj);
				// Cosine of the citer sets: two shared citers with sets of 2 and 8 give 2 /
				// sqrt(16) = 0.5; pairs with no shared citer get 0 and no link.
				float w = (float) (both.size() / Math.sqrt(si.size() * sj.size()));
				if (w > 0) {
					m.setQuick(i, j, w);
					m.setQuick(j, i, w);
					TimedLink t = new TimedLink(slice, a[i].getKey(), a[j].getKey(), w);
					t.setFromID(i);
					t.setToID(j);
					links.add(t);
				}
			}
		}
		return m;
	}

	static Set<String> citers(Article a) {
		Set<String> s = new HashSet<String>();
		// A union over all citing years, so a record counts once per reference.
		for (Set<String> c : a.getYearCited().values()) {
			s.addAll(c);
		}
		return s;
	}
}
