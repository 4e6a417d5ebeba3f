/*
 * Holds the run parameters as package fields and moves them between three places. getValues copies
 * them from the main GUI, save writes them as Java Properties to solvenor.parameters, and retrieve
 * builds a new Signature from such a file. export chains getValues and save and reports the
 * outcome through the saved flag, which only save sets. Threshold arrays are stored as
 * comma-joined text and the excluded items as a semicolon-joined list; a null project or path is
 * written as the text "null" and turned back into null when read. getSelectionCriteria renders the
 * chosen node selection, and several getters return numbers as strings.
 */
package solvenor.util.project;

import solvenor.view.gui.GUI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

/**
 * The parameters of a run: time slicing, node selection, thresholds, pruning, term sources and
 * the settings read from the project's solvenor.config at GO. It travels with the project and is
 * printed in the legend of the visualization. save writes it to solvenor.parameters in a project
 * folder and retrieve reads it back.
 */
public class Signature implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * save and retrieve both resolve this name against the folder they are given.
	 */
	static final String FILE = "solvenor.parameters";

	/**
	 * Whether the last save wrote its file.
	 */
	private transient boolean saved;

	/**
	 * Title of the project it belongs to; Project keeps it up to date.
	 */
	String project;
	/**
	 * Start as empty strings and pass straight into Properties.setProperty in save, unlike the
	 * paths, which go through String.valueOf.
	 */
	String version = "";
	String timeStamp = "";
	/**
	 * Either path may be null; save writes it as "null" and retrieve maps that back to null
	 * through value.
	 */
	String projectHomePath, dataHomePath;

	/**
	 * Defaults to 2000-2005 in one-year slices until getValues, setBegin or setEnd change it.
	 */
	int begin = 2000, end = 2005, slicelength = 1;

	/**
	 * 0 g-index, 1 Top N, 2 Top N%, 3 thresholds (c, cc, ccv), 4 Usage180, 5 Usage2013.
	 */
	int selectionMode = 3;
	/**
	 * retrieve falls back to this value when the file has no GScale key; it is the only numeric
	 * key with such a fallback.
	 */
	int gScale = 5;
	int topN = 50;
	/**
	 * topNpct is a percentage per slice and topNpctCap the largest count it may select, as
	 * getSelectionCriteria prints them.
	 */
	float topNpct = 10;
	int topNpctCap = 100;
	int usage180 = 50, usage2013 = 50;
	/**
	 * Three values each for c, cc and ccv; save joins them as "2,3,3" and retrieve splits them
	 * back, so arrays of any length round-trip.
	 */
	int[] fc = { 2, 3, 3 }, fcc = { 3, 3, 3 }, fccv = { 15, 20, 20 };
	boolean TC_Filter;
	int TC_lower_bound = 5, TC_upper_bound = 10;

	boolean pruneWithPF, pruneWithMST, pruneSlice, pruneMerged;
	/**
	 * Free text saved as PruningType; nothing here derives it from the four prune flags.
	 */
	String pruningType = "None";
	boolean wordsTI = true, wordsDE = true, wordsID = true, wordsAB = true;
	boolean burstDetection;

	/**
	 * Look back years (LookBackTime, -1 unlimited) and the link retaining factor (top K links per
	 * node, MaxLinksToRetain, -1 all).
	 */
	int LBY = -1, LRF = 2;
	float pctNodeToLabel = 5.0f;
	float minimumThresholdValue = 2.0f;
	boolean nodeDegreeWeighted = true;

	/**
	 * Size of the largest connected component(s) shown and how many of them (0 none).
	 */
	int LCC, kLCC;

	/**
	 * Saved and restored, but getValues does not set it.
	 */
	public double burstWeight = 0.0;
	/**
	 * Null until addExcluded or retrieve fills it; while null, save writes no Excluded key.
	 */
	public String[] excluded;
	public Map aliasMap;

	/**
	 * Takes the settings shown in the main window: years and slice length, pruning, term sources,
	 * burst terms, the node selection (its tab, as GO! reads it, and the values of every tab), the
	 * c/cc/ccv thresholds, the links to retain and the TC filter. Stamps the time.
	 */
	public void getValues(GUI gui) {
		// the Citations tab counts as thresholds, the mode GO! falls back to
		int mode = Arrays.asList("g-index", "Top N", "Top N%", "Thresholds", "Usage180", "Usage2013").indexOf(gui.getNodeSectionMode());
		// indexOf turns the tab label into the mode number, e.g. "Top N%" gives 2; a label not in
		// the list gives -1.
		selectionMode = mode < 0 ? 3 : mode;
		gScale = gui.get_gScale();
		topN = gui.getTopN();
		topNpct = gui.getTopNpct();
		topNpctCap = gui.getTopNpctCap();
		usage180 = gui.getUsage180();
		usage2013 = gui.getUsage2013();
		// Years and slice length come from the current selection in gui.ts.
		begin = gui.ts.getSelectedMinYear();
		end = gui.ts.getSelectedMaxYear();
		slicelength = gui.ts.getSliceYear();
		pruneWithPF = gui.isPruneWithPF();
		pruneWithMST = gui.isPruneWithMST();
		pruneSlice = gui.isPruneSlice();
		pruneMerged = gui.isPruneMerged();
		wordsTI = gui.isWordsTI();
		wordsDE = gui.isWordsDE();
		wordsID = gui.isWordsID();
		wordsAB = gui.isWordsAB();
		burstDetection = gui.isBurstDetection();
		// Cloned so this Signature does not share the arrays the GUI returns.
		fc = gui.getFc().clone();
		fcc = gui.getFcc().clone();
		fccv = gui.getFccv().clone();
		LRF = gui.linkRetainingFactor;
		TC_Filter = gui.selectTCInterval;
		TC_lower_bound = gui.getTC_Low();
		TC_upper_bound = gui.getTC_High();
		// Marks when the values were taken, in Date.toString form; save writes it unchanged.
		timeStamp = new Date().toString();
	}

	/**
	 * File | Save Current Parameters: takes the window's settings and saves them in the current
	 * project folder.
	 */
	public void export(GUI gui) {
		getValues(gui);
		// save sets saved, which is read right after to choose the status line.
		save(gui.getHomePath());
		if (saved) {
			gui.statusArea.append("Parameters saved to " + gui.getHomePath() + File.separator + FILE + "\n");
		} else {
			gui.statusArea.append("Parameters could not be saved to " + gui.getHomePath() + File.separator + FILE + "\n");
		}
	}

	/**
	 * Writes solvenor.parameters in the given folder. A failure is reported on System.err.
	 */
	public void save(String home) {
		Properties p = new Properties();
		// String.valueOf turns a null project into the text "null", which retrieve maps back to
		// null.
		p.setProperty("Project", String.valueOf(project));
		p.setProperty("Version", version);
		p.setProperty("TimeStamp", timeStamp);
		p.setProperty("ProjectHome", String.valueOf(projectHomePath));
		p.setProperty("DataHome", String.valueOf(dataHomePath));
		p.setProperty("Begin", String.valueOf(begin));
		p.setProperty("End", String.valueOf(end));
		p.setProperty("SliceLength", String.valueOf(slicelength));
		p.setProperty("SelectionMode", String.valueOf(selectionMode));
		p.setProperty("GScale", String.valueOf(gScale));
		p.setProperty("TopN", String.valueOf(topN));
		p.setProperty("TopNpct", String.valueOf(topNpct));
		p.setProperty("TopNpctCap", String.valueOf(topNpctCap));
		p.setProperty("Usage180", String.valueOf(usage180));
		p.setProperty("Usage2013", String.valueOf(usage2013));
		// With the defaults, fc {2, 3, 3} is stored as c=2,3,3.
		p.setProperty("c", join(fc));
		p.setProperty("cc", join(fcc));
		p.setProperty("ccv", join(fccv));
		p.setProperty("TCFilter", String.valueOf(TC_Filter));
		p.setProperty("TCLow", String.valueOf(TC_lower_bound));
		p.setProperty("TCHigh", String.valueOf(TC_upper_bound));
		p.setProperty("PruneWithPF", String.valueOf(pruneWithPF));
		p.setProperty("PruneWithMST", String.valueOf(pruneWithMST));
		p.setProperty("PruneSlice", String.valueOf(pruneSlice));
		p.setProperty("PruneMerged", String.valueOf(pruneMerged));
		p.setProperty("PruningType", pruningType);
		p.setProperty("WordsTI", String.valueOf(wordsTI));
		p.setProperty("WordsDE", String.valueOf(wordsDE));
		p.setProperty("WordsID", String.valueOf(wordsID));
		p.setProperty("WordsAB", String.valueOf(wordsAB));
		p.setProperty("BurstDetection", String.valueOf(burstDetection));
		p.setProperty("BurstWeight", String.valueOf(burstWeight));
		p.setProperty("LookBackYears", String.valueOf(LBY));
		p.setProperty("LinkRetainingFactor", String.valueOf(LRF));
		p.setProperty("PercentageNodesToLabel", String.valueOf(pctNodeToLabel));
		p.setProperty("MinimumThresholdValue", String.valueOf(minimumThresholdValue));
		p.setProperty("NodeDegreeWeighted", String.valueOf(nodeDegreeWeighted));
		p.setProperty("LCC", String.valueOf(LCC));
		p.setProperty("kLCC", String.valueOf(kLCC));
		if (excluded != null) {
			// For example, {"smith j", "doe r"} is stored as "smith j;doe r".
			p.setProperty("Excluded", String.join(";", excluded));
		}
		// The UTF-8 writer lets non-ASCII titles and paths be written as plain characters rather
		// than escapes; an existing file is overwritten, and Properties.store adds the comment and
		// a date line.
		try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(home, FILE)), "UTF-8")) {
			p.store(w, "SolveNor parameters");
			// saved turns true only after store returns, so a failed write leaves it false.
			saved = true;
		} catch (IOException e) {
			saved = false;
			System.err.println("Signature: " + e.getMessage());
		}
	}

	/**
	 * Reads solvenor.parameters from the given folder; null when it is absent or unreadable.
	 */
	public Signature retrieve(String home) {
		// A missing file is not treated as an error: it yields null with no message.
		File f = new File(home, FILE);
		if (!f.exists()) {
			return null;
		}
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8")) {
			p.load(r);
			// Values go into a new Signature and this instance is left unchanged, so callers must
			// use the return value.
			Signature s = new Signature();
			s.project = value(p.getProperty("Project"));
			// Version and TimeStamp are taken as they are and come back null if their keys are
			// absent.
			s.version = p.getProperty("Version");
			s.timeStamp = p.getProperty("TimeStamp");
			s.projectHomePath = value(p.getProperty("ProjectHome"));
			s.dataHomePath = value(p.getProperty("DataHome"));
			// Integer.parseInt throws on a missing key or bad text; the catch below turns that
			// into a null result, so one bad numeric value drops the whole file.
			s.begin = Integer.parseInt(p.getProperty("Begin"));
			s.end = Integer.parseInt(p.getProperty("End"));
			s.slicelength = Integer.parseInt(p.getProperty("SliceLength"));
			s.selectionMode = Integer.parseInt(p.getProperty("SelectionMode"));
			// The default text makes parseInt return the current gScale when the key is absent.
			s.gScale = Integer.parseInt(p.getProperty("GScale", String.valueOf(s.gScale)));
			s.topN = Integer.parseInt(p.getProperty("TopN"));
			s.topNpct = Float.parseFloat(p.getProperty("TopNpct"));
			s.topNpctCap = Integer.parseInt(p.getProperty("TopNpctCap"));
			s.usage180 = Integer.parseInt(p.getProperty("Usage180"));
			s.usage2013 = Integer.parseInt(p.getProperty("Usage2013"));
			// split undoes join: "15,20,20" gives {15, 20, 20}.
			s.fc = split(p.getProperty("c"));
			s.fcc = split(p.getProperty("cc"));
			s.fccv = split(p.getProperty("ccv"));
			// Boolean.parseBoolean never throws; a missing or unknown value reads as false.
			s.TC_Filter = Boolean.parseBoolean(p.getProperty("TCFilter"));
			s.TC_lower_bound = Integer.parseInt(p.getProperty("TCLow"));
			s.TC_upper_bound = Integer.parseInt(p.getProperty("TCHigh"));
			s.pruneWithPF = Boolean.parseBoolean(p.getProperty("PruneWithPF"));
			s.pruneWithMST = Boolean.parseBoolean(p.getProperty("PruneWithMST"));
			s.pruneSlice = Boolean.parseBoolean(p.getProperty("PruneSlice"));
			s.pruneMerged = Boolean.parseBoolean(p.getProperty("PruneMerged"));
			s.pruningType = p.getProperty("PruningType");
			s.wordsTI = Boolean.parseBoolean(p.getProperty("WordsTI"));
			s.wordsDE = Boolean.parseBoolean(p.getProperty("WordsDE"));
			s.wordsID = Boolean.parseBoolean(p.getProperty("WordsID"));
			s.wordsAB = Boolean.parseBoolean(p.getProperty("WordsAB"));
			s.burstDetection = Boolean.parseBoolean(p.getProperty("BurstDetection"));
			s.burstWeight = Double.parseDouble(p.getProperty("BurstWeight"));
			s.LBY = Integer.parseInt(p.getProperty("LookBackYears"));
			s.LRF = Integer.parseInt(p.getProperty("LinkRetainingFactor"));
			s.pctNodeToLabel = Float.parseFloat(p.getProperty("PercentageNodesToLabel"));
			s.minimumThresholdValue = Float.parseFloat(p.getProperty("MinimumThresholdValue"));
			s.nodeDegreeWeighted = Boolean.parseBoolean(p.getProperty("NodeDegreeWeighted"));
			s.LCC = Integer.parseInt(p.getProperty("LCC"));
			s.kLCC = Integer.parseInt(p.getProperty("kLCC"));
			if (p.getProperty("Excluded") != null) {
				// String.split drops trailing empty strings, so a trailing ";" adds no empty
				// entry.
				s.excluded = p.getProperty("Excluded").split(";");
			}
			return s;
		} catch (IOException | RuntimeException e) {
			System.err.println("Signature: " + f.getAbsolutePath() + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * {15, 20, 20} gives "15,20,20"; an empty array gives "".
	 */
	private static String join(int[] a) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < a.length; i++) {
			buf.append(i > 0 ? "," : "").append(a[i]);
		}
		return buf.toString();
	}

	/**
	 * Blanks around values are trimmed, so "2, 3,3" gives {2, 3, 3}; an empty string splits into
	 * one empty part, and parseInt rejects it.
	 */
	private static int[] split(String s) {
		String[] parts = s.split(",");
		int[] a = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			a[i] = Integer.parseInt(parts[i].trim());
		}
		return a;
	}

	/**
	 * Maps the text "null", which String.valueOf wrote for a null field, back to null; any other
	 * value, null included, passes through.
	 */
	private static String value(String s) {
		return "null".equals(s) ? null : s;
	}

	/**
	 * Adds the entries of a ";"-separated list, such as "smith j;doe r;", to the excluded items;
	 * entries already there are not repeated.
	 */
	public void addExcluded(String list) {
		// Starts from a copy of the current entries so the list can grow; excluded is then
		// replaced by a new array rather than edited in place.
		ArrayList<String> all = new ArrayList<String>();
		if (excluded != null) {
			all.addAll(Arrays.asList(excluded));
		}
		for (String s : list.split(";")) {
			// Entries are trimmed before the duplicate check, so "doe r" and " doe r " count as
			// one; blank pieces, such as the one between ";;", are skipped.
			if (s.trim().length() > 0 && !all.contains(s.trim())) {
				all.add(s.trim());
			}
		}
		excluded = all.toArray(new String[0]);
	}

	/**
	 * The node selection in words, as the legend of the visualization shows it.
	 */
	public String getSelectionCriteria() {
		// Mode 3 and any number outside 0-5 use the default, which with the default arrays prints
		// "Selection: c, cc, ccv = (2,3,3), (3,3,3), (15,20,20)".
		switch (selectionMode) {
		case 0:
			return "Selection: g-index";
		case 1:
			return "Selection: Top " + topN + " per slice";
		case 2:
			// topNpct is a float, so the default prints as "Top 10.0% per slice (max 100)".
			return "Selection: Top " + topNpct + "% per slice (max " + topNpctCap + ")";
		case 4:
			return "Selection: Usage180 " + usage180;
		case 5:
			return "Selection: Usage2013 " + usage2013;
		default:
			return "Selection: c, cc, ccv = (" + join(fc) + "), (" + join(fcc) + "), (" + join(fccv) + ")";
		}
	}

	public String getProject() {
		return project;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getProjectHomePath() {
		return projectHomePath;
	}

	public void setProjectHomePath(String projectHomePath) {
		this.projectHomePath = projectHomePath;
	}

	public String getDataHomePath() {
		return dataHomePath;
	}

	public void setDataHomePath(String dataHomePath) {
		this.dataHomePath = dataHomePath;
	}

	/**
	 * Returned as text through String.valueOf, like the end year, slice length, LBY, LRF and
	 * minimum threshold.
	 */
	public String getBegin() {
		return String.valueOf(begin);
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public String getEnd() {
		return String.valueOf(end);
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getSlicelength() {
		return String.valueOf(slicelength);
	}

	public void setSlicelength(int slicelength) {
		this.slicelength = slicelength;
	}

	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}

	public void setTopN(int topN) {
		this.topN = topN;
	}

	public void setTopNpct(float topNpct) {
		this.topNpct = topNpct;
	}

	public void setTopNpctCap(int topNpctCap) {
		this.topNpctCap = topNpctCap;
	}

	public void setUsage180(int usage180) {
		this.usage180 = usage180;
	}

	public void setUsage2013(int usage2013) {
		this.usage2013 = usage2013;
	}

	/**
	 * Returns the array itself, so changes made through it change what save writes; only getValues
	 * copies.
	 */
	public int[] getFc() {
		return fc;
	}

	/**
	 * Keeps the given array without copying it.
	 */
	public void setFc(int[] fc) {
		this.fc = fc;
	}

	public int[] getFcc() {
		return fcc;
	}

	public void setFcc(int[] fcc) {
		this.fcc = fcc;
	}

	public int[] getFccv() {
		return fccv;
	}

	public void setFccv(int[] fccv) {
		this.fccv = fccv;
	}

	public void setTC_Filter(boolean TC_Filter) {
		this.TC_Filter = TC_Filter;
	}

	public void setTC_lower_bound(int TC_lower_bound) {
		this.TC_lower_bound = TC_lower_bound;
	}

	public void setTC_upper_bound(int TC_upper_bound) {
		this.TC_upper_bound = TC_upper_bound;
	}

	public boolean isPruneWithPF() {
		return pruneWithPF;
	}

	public boolean isPruneWithMST() {
		return pruneWithMST;
	}

	public boolean isPruneSlice() {
		return pruneSlice;
	}

	public boolean isPruneMerged() {
		return pruneMerged;
	}

	public String getPruningType() {
		return pruningType;
	}

	public void setPruningType(String pruningType) {
		this.pruningType = pruningType;
	}

	public boolean isWordsTI() {
		return wordsTI;
	}

	public boolean isWordsDE() {
		return wordsDE;
	}

	public boolean isWordsID() {
		return wordsID;
	}

	public boolean isWordsAB() {
		return wordsAB;
	}

	public boolean isBurstDetection() {
		return burstDetection;
	}

	public String getLBY() {
		return String.valueOf(LBY);
	}

	public void setLBY(int LBY) {
		this.LBY = LBY;
	}

	public String getLRF() {
		return String.valueOf(LRF);
	}

	/**
	 * Also the value getRetainTopKconnections returns.
	 */
	public void setLRF(int LRF) {
		this.LRF = LRF;
	}

	/**
	 * The top K links kept per node, which is the link retaining factor.
	 */
	public int getRetainTopKconnections() {
		return LRF;
	}

	/**
	 * Returns the float field widened to double.
	 */
	public double getPctNodeToLabel() {
		return pctNodeToLabel;
	}

	public void setPctNodeToLabel(float pctNodeToLabel) {
		this.pctNodeToLabel = pctNodeToLabel;
	}

	/**
	 * With the default 2.0f this gives "2.0".
	 */
	public String getMinimumThresholdValue() {
		return String.valueOf(minimumThresholdValue);
	}

	public void setMinimumThresholdValue(float minimumThresholdValue) {
		this.minimumThresholdValue = minimumThresholdValue;
	}

	public boolean isNodeDegreeWeighted() {
		return nodeDegreeWeighted;
	}

	public void setNodeDegreeWeighted(boolean nodeDegreeWeighted) {
		this.nodeDegreeWeighted = nodeDegreeWeighted;
	}

	public int getLCC() {
		return LCC;
	}

	public void setLCC(int LCC) {
		this.LCC = LCC;
	}

	public int getkLCC() {
		return kLCC;
	}

	public void setkLCC(int kLCC) {
		this.kLCC = kLCC;
	}
}
