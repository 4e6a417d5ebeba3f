package solvenor.text.terms;

import de.l3s.gossen.burstdetection.KleinbergBurstDetector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Kleinberg's burst detection (batched arrivals) over a burst.in file, run at construction.
 *
 * burst.in holds header lines "# year total yearIndex" (the number of items counted in that year)
 * and data lines "yearIndex uid count"; year indices run from 0 for firstYear to lastYear.
 *
 * Options: -in file, -out file (where export(output_file_ptr) writes), -rel a b c (the rate of
 * the first burst state is a times the item's average rate, each further state b times the one
 * below, c burst states above the base state), -trans gamma (entering a state one level up costs
 * gamma * ln(number of years)), -slength m (bursts shorter than m years are left out). -bin (the
 * batched model, the one implemented) and -eps (rates kept inside (0,1)) are flags.
 *
 * burst.out has one line per burst:
 * "  uid : span weight level count (begin - end)", where count is the item's occurrences during
 * the burst and end is left empty when the burst lasts to the last year.
 */
public class Burst {

	/** The output file named by -out. */
	public String output_file_ptr;

	private final int firstYear;
	private final int lastYear;
	private String in;
	private double relA = 2.0, relB = 2.0;
	private int levels = 1;
	private double gamma = 1.0;
	private int slength = 1;

	/** uid -> counts by year index */
	private final Map<String, double[]> series = new LinkedHashMap<String, double[]>();
	private final List<de.l3s.gossen.burstdetection.Burst<String>> bursts = new ArrayList<de.l3s.gossen.burstdetection.Burst<String>>();

	public Burst(int firstYear, int lastYear, String[] params) {
		this.firstYear = firstYear;
		this.lastYear = lastYear;
		for (int i = 0; i < params.length; i++) {
			String p = params[i];
			if (p.equals("-in")) {
				in = params[++i];
			} else if (p.equals("-out")) {
				output_file_ptr = params[++i];
			} else if (p.equals("-rel")) {
				relA = Double.parseDouble(params[++i]);
				relB = Double.parseDouble(params[++i]);
				levels = (int) Double.parseDouble(params[++i]);
			} else if (p.equals("-trans")) {
				gamma = Double.parseDouble(params[++i]);
			} else if (p.equals("-slength")) {
				slength = Integer.parseInt(params[++i]);
			} else if (!p.equals("-bin") && !p.equals("-eps")) {
				throw new IllegalArgumentException("Burst: unknown option " + p);
			}
		}
		detect();
	}

	private void detect() {
		int n = lastYear - firstYear + 1;
		int[] totals = new int[n];
		try (BufferedReader br = new BufferedReader(new FileReader(in))) {
			String line;
			while ((line = br.readLine()) != null) {
				String[] f = line.trim().split("\\s+");
				if (f[0].isEmpty()) {
					continue;
				}
				if (f[0].equals("#")) {
					totals[Integer.parseInt(f[3])] = Integer.parseInt(f[2]);
					continue;
				}
				double[] counts = series.get(f[1]);
				if (counts == null) {
					counts = new double[n];
					series.put(f[1], counts);
				}
				counts[Integer.parseInt(f[0])] = Double.parseDouble(f[2]);
			}
			br.close();
		} catch (IOException e) {
			System.err.println("Burst: " + e.getMessage());
			return;
		}

		double[] scales = new double[levels + 1];
		scales[0] = 1;
		for (int i = 1; i <= levels; i++) {
			scales[i] = i == 1 ? relA : scales[i - 1] * relB;
		}
		KleinbergBurstDetector detector = new KleinbergBurstDetector(totals, scales, gamma);
		for (Map.Entry<String, double[]> e : series.entrySet()) {
			for (de.l3s.gossen.burstdetection.Burst<String> b : detector.detectBursts(e.getKey(), e.getValue())) {
				if (b.getEnd() - b.getStart() + 1 >= slength) {
					bursts.add(b);
				}
			}
		}
	}

	/** The number of items with at least one burst. */
	public int getCount() {
		Set<String> items = new HashSet<String>();
		for (de.l3s.gossen.burstdetection.Burst<String> b : bursts) {
			items.add(b.getObject());
		}
		return items.size();
	}

	public boolean IsListEmpty() {
		return bursts.isEmpty();
	}

	/** The bursts in the burst.out form, one line each. */
	public String export() {
		StringBuilder buf = new StringBuilder();
		for (de.l3s.gossen.burstdetection.Burst<String> b : bursts) {
			int end = firstYear + b.getEnd();
			buf.append(String.format(Locale.ROOT, "  %s : %d %.4f %s %d (%d - %s)\n", b.getObject(),
					b.getEnd() - b.getStart() + 1, b.getStrength(), b.getState(), count(b),
					firstYear + b.getStart(), end >= lastYear ? "" : String.valueOf(end)));
		}
		return buf.toString();
	}

	/** Writes the bursts in the burst.out form to the file. */
	public void export(String path) {
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(path))) {
			bw.write(export());
			bw.close();
		} catch (IOException e) {
			System.err.println("Burst: " + e.getMessage());
		}
	}

	/** uid, span, weight, level, count, begin year, end year; tab-separated. */
	public void exportTabDelimited(String path) throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(path));
		for (de.l3s.gossen.burstdetection.Burst<String> b : bursts) {
			bw.write(b.getObject() + "\t" + (b.getEnd() - b.getStart() + 1) + "\t" + b.getStrength() + "\t"
					+ b.getState() + "\t" + count(b) + "\t" + (firstYear + b.getStart()) + "\t"
					+ (firstYear + b.getEnd()) + "\n");
		}
		bw.close();
	}

	/**
	 * Writes the bursts as CSV with the words they stand for: the uid of a burst is the index of
	 * its word in the list.
	 */
	public void exportCSV(String path, List<WordCount> list) throws IOException {
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(path))) {
			bw.write("Term,Strength,Begin,End,Span\n");
			for (de.l3s.gossen.burstdetection.Burst<String> b : bursts) {
				bw.write(list.get(Integer.parseInt(b.getObject())).getWord() + ","
						+ String.format(Locale.ROOT, "%.4f", b.getStrength()) + "," + (firstYear + b.getStart()) + ","
						+ (firstYear + b.getEnd()) + "," + (b.getEnd() - b.getStart() + 1) + "\n");
			}
			bw.close();
		}
	}

	private long count(de.l3s.gossen.burstdetection.Burst<String> b) {
		double[] counts = series.get(b.getObject());
		double sum = 0;
		for (int t = b.getStart(); t <= b.getEnd(); t++) {
			sum += counts[t];
		}
		return Math.round(sum);
	}

	/**
	 * Reads the burst terms of a project: the words of word.list whose bursts in burst.out have
	 * at least the manager's weight and overlap its years burstMin..burstMax.
	 */
	@SuppressWarnings("unchecked")
	public static void burstTermsReader(String projectDir, BurstManager man) {
		man.burstWords = new TreeMap<String, WordCount>();
		man.periods.clear();
		try {
			ObjectInputStream s = new ObjectInputStream(new FileInputStream(projectDir + File.separator + "word.list"));
			List<WordCount> words = (List<WordCount>) s.readObject();
			s.close();

			try (BufferedReader br = new BufferedReader(new FileReader(projectDir + File.separator + "burst.out"))) {
				String line;
				while ((line = br.readLine()) != null) {
					StringTokenizer st = new StringTokenizer(line.substring(2), " :(-");
					int uid = Integer.parseInt(st.nextToken());
					st.nextToken(); // span
					float weight = Float.parseFloat(st.nextToken());
					st.nextToken(); // level
					st.nextToken(); // count
					int begin = Integer.parseInt(st.nextToken());
					String ending = st.nextToken();
					int end = ending.length() < 4 ? man.getBurstMax() : Integer.parseInt(ending.substring(0, 4));
					if (weight < man.getBurstWeight() || end < man.getBurstMin() || begin > man.getBurstMax()) {
						continue;
					}
					WordCount wc = words.get(uid);
					man.burstWords.put(wc.getWord(), wc);
					List<int[]> periods = man.periods.get(wc.getWord());
					if (periods == null) {
						periods = new ArrayList<int[]>();
						man.periods.put(wc.getWord(), periods);
					}
					periods.add(new int[] { begin, end });
				}
				br.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			System.err.println("Burst: " + e.getMessage());
		}
	}
}
