package solvenor.io.data.wos;

import solvenor.io.data.bib.Author;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The network of direct citations among a set of records, for main path analysis in Pajek. A
 * record cites another record of the set when one of its cited references has the other's DOI,
 * or its first author (last name and first initial), year, volume and first page.
 * <p>
 * An arc is kept when the citing record is cited at least the minimum GCS times in WoS (TC) and
 * the cited record at least the minimum LCS times within the set. With top-down flow the arcs run
 * from the cited record to the citing one, the direction in which knowledge flows; otherwise from
 * the citing record to the cited one.
 */
public class MainPath {

	static final String NET_FILE = "direct_citation_network.net";
	static final String LIST_FILE = "direct_citation_network.txt";

	ArrayList<WOSRec> records;
	boolean debug = false;
	int minimumGCS = 1;
	int minimumLCS = 1;
	boolean topDownFlow = true;

	int[] lcs;
	ArrayList<int[]> arcs = new ArrayList<int[]>(); // {citing, cited} record indexes
	ArrayList<Integer> vertices = new ArrayList<Integer>();

	public MainPath(ArrayList<WOSRec> records){
		this.records = records;
	}

	public void setDebug(boolean debug){
		this.debug = debug;
	}

	public void setMinimumGCS(int gcs){
		this.minimumGCS = gcs;
	}

	public void setMinimumLCS(int lcs){
		this.minimumLCS = lcs;
	}

	public void setTopDownFlow(boolean topDown){
		this.topDownFlow = topDown;
	}

	static String key(String lastname, String initials, String year, String volume, String page){
		String initial = (initials != null && initials.length() > 0) ? initials.substring(0, 1) : "";
		return (lastname + " " + initial + "|" + year + "|" + volume + "|" + page).toUpperCase();
	}

	static String key(WOSRec r){
		ArrayList<Author> authors = r.getAuthors();
		if(authors == null || authors.isEmpty() || authors.get(0) == null) return null;
		Author a = authors.get(0);
		return key(a.getLastname(), a.getInitials(), r.getPY(), r.getVL(), r.getBP());
	}

	static String key(CitedRef c){
		String name = c.getAuthorName().trim();
		String last = c.getAuthorLastname();
		String initials = name.length() > last.length() ? name.substring(last.length()).trim() : "";
		return key(last, initials, c.getYear(), c.getVolume(), c.getPage());
	}

	public void constructNetwork(){
		int n = records.size();
		Map<String, Integer> byKey = new HashMap<String, Integer>();
		Map<String, Integer> byDOI = new HashMap<String, Integer>();
		for(int i = 0; i < n; i++){
			WOSRec r = records.get(i);
			String k = key(r);
			if(k != null && !byKey.containsKey(k)) byKey.put(k, i);
			String doi = r.getDI();
			if(doi != null && doi.length() > 0 && !byDOI.containsKey(doi.toLowerCase())) byDOI.put(doi.toLowerCase(), i);
		}

		lcs = new int[n];
		ArrayList<int[]> citations = new ArrayList<int[]>();
		Set<String> seen = new HashSet<String>();
		for(int i = 0; i < n; i++){
			ArrayList<CitedRef> refs = records.get(i).getCitedRefs();
			if(refs == null) continue;
			for(CitedRef c : refs){
				Integer j = null;
				if(c.getDOI().length() > 0) j = byDOI.get(c.getDOI().toLowerCase());
				if(j == null && c.IsValid()) j = byKey.get(key(c));
				if(j == null || j == i || !seen.add(i + " " + j)) continue;
				citations.add(new int[] { i, j });
				lcs[j]++;
			}
		}

		arcs.clear();
		Set<Integer> ends = new LinkedHashSet<Integer>();
		for(int[] c : citations){
			if(records.get(c[0]).getTC() >= minimumGCS && lcs[c[1]] >= minimumLCS){
				arcs.add(c);
				ends.add(c[0]);
				ends.add(c[1]);
			}
		}
		vertices = new ArrayList<Integer>(ends);
		Collections.sort(vertices, (a, b) -> {
			int ya = records.get(a).getYear(), yb = records.get(b).getYear();
			return (ya != yb) ? Integer.compare(ya, yb) : Integer.compare(a, b);
		});
		if(debug){
			System.err.println("MainPath: " + citations.size() + " citations among " + n + " records; "
					+ arcs.size() + " arcs and " + vertices.size() + " vertices selected");
			for(int[] c : arcs) System.err.println(label(c[0]) + "\t->\t" + label(c[1]));
		}
	}

	/**
	 * A record in the form of a cited reference: "DOE J, 1997, J SAMPLES, V3, P77".
	 */
	String label(int i){
		WOSRec r = records.get(i);
		CitedRef c = new CitedRef();
		ArrayList<Author> authors = r.getAuthors();
		if(authors != null && !authors.isEmpty() && authors.get(0) != null){
			Author a = authors.get(0);
			c.setAuthor((a.getLastname() + " " + a.getInitials()).trim().toUpperCase());
		}
		c.setYear(r.getPY() == null ? "" : r.getPY());
		String j9 = r.getJ9();
		c.setSource((j9 != null && j9.length() > 0) ? j9 : r.getSource().toUpperCase());
		c.setVolume(r.getVL());
		c.setPage(r.getBP() == null ? "" : r.getBP());
		return c.toCR();
	}

	/**
	 * Writes the network in Pajek's .net form (direct_citation_network.net) and the list of its
	 * vertices, tab-delimited (direct_citation_network.txt), into the folder dir.
	 */
	public void export(String dir){
		File folder = new File(dir);
		if(!folder.isDirectory()) folder = folder.getAbsoluteFile().getParentFile();
		File net = new File(folder, NET_FILE);
		File list = new File(folder, LIST_FILE);
		Map<Integer, Integer> id = new HashMap<Integer, Integer>();
		try{
			try(BufferedWriter bw = new BufferedWriter(new FileWriter(net))){
			bw.write("*Vertices " + vertices.size() + "\n");
			for(int v = 0; v < vertices.size(); v++){
				id.put(vertices.get(v), v + 1);
				bw.write((v + 1) + " \"" + label(vertices.get(v)).replace('"', '\'') + "\"\n");
			}
			bw.write("*Arcs\n");
			for(int[] c : arcs){
				int from = topDownFlow ? c[1] : c[0];
				int to = topDownFlow ? c[0] : c[1];
				bw.write(id.get(from) + " " + id.get(to) + "\n");
			}
			}

			try(BufferedWriter bw = new BufferedWriter(new FileWriter(list))){
			bw.write("id\treference\tyear\tGCS\tLCS\tUT\ttitle\n");
			for(int v = 0; v < vertices.size(); v++){
				int i = vertices.get(v);
				WOSRec r = records.get(i);
				bw.write((v + 1) + "\t" + label(i) + "\t" + r.getPY() + "\t" + r.getTC() + "\t" + lcs[i]
						+ "\t" + r.getUT() + "\t" + r.getTitle() + "\n");
			}
			}
			System.err.println("MainPath: " + vertices.size() + " vertices and " + arcs.size() + " arcs written to " + net.getAbsolutePath());
		}
		catch(IOException e){
			System.err.println("MainPath: " + e.getMessage());
		}
	}
}
