package solvenor.main;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.SliceImage;
import solvenor.io.WindowsAltFileSystemView;
import solvenor.io.data.pubmed.PublicationType;
import solvenor.io.filters.FileChooserFileTypeFilter;
import solvenor.io.filters.InputFilenameFilter;
import solvenor.network.Network;
import solvenor.network.NetworkType;
import solvenor.network.TimedLink;
import solvenor.network.TimedLinkComparator;
import solvenor.text.terms.Burst;
import solvenor.text.terms.BurstManager;
import solvenor.text.terms.BurstParameter;
import solvenor.text.terms.WordCount;
import solvenor.util.comparator.ArticleComparator;
import solvenor.util.comparator.ArticleComparatorByUsage180;
import solvenor.util.comparator.ArticleComparatorByUsage2013;
import solvenor.util.comparator.ArticleComparatorNormalized;
import solvenor.util.project.Project;
import solvenor.util.project.Projects;
import solvenor.util.project.Signature;
import solvenor.view.gui.GUI;
import solvenor.viz.Spring;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SolveNor extends JFrame implements ActionListener {

	/**
	 * for the default root directory of selecting(reading and writing) files
	 */
	public String defaultDirPath=System.getProperty("user.home"); 

	Projects projects;
	Project currentProject;
    static Signature signature;
    
    boolean BrokerageDetectionOn=false;
    GUI gui;
    static String dataPath, projectHomePath;
    static BurstManager burstMan;
    final static String burstfile="burst.in";
    final static String burstoutfile="burst.out";
    final static String burstCSVfile="burst.csv";
    final static String wordfile="word.list";
    File dir;

    ArrayList<Interval> intervals;
    TreeMap<String,Article>[] space;
    TreeMap<String,Article>[] citer_space;
    int threshold_c[];
    int threshold_cc[];
    float threshold_ccv[];
    int ngram;

    ArrayList<Article>[] topCited; 
    Map<String, WordCount> wordMap;
    SparseDoubleMatrix2D[] ccmat;
    Article[][] tops;
    int[] ccsize;
    HashSet<TimedLink>[] links;
    ArrayList<TimedLink>[] rawLinks;
    
	public int LinkSim = 0; // 0-- default sim, 1 -- Dice, 2 -- Jaccard

	float[][] citations;
    
	int pairs;

	public static NetworkType networkType = new NetworkType();
    
    boolean selectG, selectTopN, selectTopNpct, selectByThreshold, selectUsage180, selectUsage2013;
    int topN, topNpctCap, usage180, usage2013;
    float topNpct;
    
    int data_min_year = 2000;
    int data_max_year = 2010;
    
    private HashMap<Integer, Float> citation_average_by_py;
    
    private Set<String> sourcesToRetain;
    
    private float minimumThresholdValue;
    
    public static int MAX_Citations = 1;

	public void view01() {
		this.patchProjectInfo();// if need be patch in the projectHome using the user.home information
		JFileChooser jfc = new JFileChooser(this.defaultDirPath, new WindowsAltFileSystemView());
		jfc.setDialogTitle("Select a Slice Image File (*.slice) to View");
		jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		jfc.setFileFilter(new FileChooserFileTypeFilter(".slice", "SolveNor SliceImage", true));
		int selection=jfc.showOpenDialog(this);
		if(selection==JFileChooser.CANCEL_OPTION){
			JOptionPane.showMessageDialog(this,"File selection is canceled!");
			return;
		}
		File f=jfc.getSelectedFile();
		String _pruning_type = "None";
		if(gui.pruneWithPF) _pruning_type = "Pathfinder";
		if(gui.pruneWithMST) _pruning_type = "MST";
		this.signature.setPruningType(_pruning_type);
		
	    try {
			ObjectInputStream s=new ObjectInputStream(new FileInputStream(f));
			SliceImage image = (SliceImage)s.readObject();
			if(image.merged_tops.length > 0){
				Spring v = new Spring(currentProject, signature, image.selectedRepository, image.labelKeyTermsOnly, image.layoutTimeZone, image.scale, image.tz, image.intervals, image.msize, image.getNet(), image.merged_citations, image.threshold_ccv_tz, image.merged_tops, image.timed, image.tz, true);    
				v.start();
			}else{
				String resetMessage = "";
				
				if(this.data_max_year >= gui.minYear && this.data_min_year <= gui.maxYear){
					JOptionPane.showMessageDialog(this, "SolveNor found no qualified items to display.\n" +
							"1. Make sure that your data files indeed include\n" +
							"    relevant information, such as references. \n" +
							"2. Try again with lower thresholds.\n");
				}else{
					// need to reset the years
					
					gui.minYear = this.data_min_year;
					gui.maxYear = this.data_max_year;
					gui.ts.setSelectedMin(this.data_min_year);
					gui.ts.setSelectedMax(this.data_max_year);
					
					resetMessage = "The range of your data is [" + this.data_min_year + "-" + this.data_max_year +"].\n" +
									"  SolveNor has reset the range. Try again.";
					
					JOptionPane.showMessageDialog(this, "The time slicing setting is outside the range of your data.\n" +
							resetMessage);
				}
				
			}
			s.close();
		} catch (IOException ioe) {
			System.err.println("SolveNor(6631): "+ioe.getMessage());
		}catch(Exception e){
			System.err.println("SolveNor(6634): "+e.getMessage());			
		}
	}

	
	/** 
	 * @param periodID
	 * select the qualified Articles for the given time period
	 */
	public void selectQualifiedNodes(int periodID) {
		Article a = null;
		Article b = null;

		topCited[periodID] = new ArrayList<Article>();
		int selected = 0;
		int g = 0;

		ArrayList<Article> list = new ArrayList<Article>(this.space[periodID].values());

		// this update has to happen before sorting
		for (int i = periodID - 1; i >= 0; i--) {
			try {
				ArrayList<Article> citers = new ArrayList<Article>(this.citer_space[i].values());
				for (Iterator<Article> iterator = citers.iterator(); iterator.hasNext();) {
					Article citer = (Article) iterator.next();
					String citerKey = citer.getKey();
					if (this.space[periodID].containsKey(citerKey)) {
						Article citee = this.space[periodID].get(citerKey);
						citee.setU1(citer.getU1());
						citee.setU2(citer.getU2());
						this.space[periodID].put(citerKey, citee);
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
			} catch (NullPointerException e) {
			}
		}

		
		if (this.citation_average_by_py != null){			
			System.err.println("SolveNor(6550): normalizing citations for period " + periodID);
			float average = this.citation_average_by_py.get(this.intervals.get(periodID).getBegin());
			Iterator it = this.space[periodID].keySet().iterator();
			Article _a = null;
			while (it.hasNext()) {
				String key = (String) it.next();
				_a = this.space[periodID].get(key);
				_a.setNormalizedCitations(average);
				this.space[periodID].put(key, _a);
			}

			list = new ArrayList<Article>(this.space[periodID].values());
			Collections.sort(list, new ArticleComparatorNormalized());
		}else if(!this.selectUsage180 && !this.selectUsage2013){
			Collections.sort(list, new ArticleComparator());
		}else if(this.selectUsage180){
			Collections.sort(list, new ArticleComparatorByUsage180());
		}else{
			Collections.sort(list, new ArticleComparatorByUsage2013());
		}
		
		int total = list.size();
		int rankPosition = (int)(total*topNpct/100f);
		
		float thresholdValue = 5f;
			if(this.selectTopN){
			if(topN < list.size()){
				thresholdValue = list.get(topN).getLocalCitationCounts();
			}else{
				if (list.size() >= 1){
					thresholdValue = list.get(list.size()-1).getLocalCitationCounts();
				}
			}
		}
		
		if(this.selectTopNpct){
			int last_position = 0;
			if(topNpct == 100f && this.topNpctCap >= list.size()){
				thresholdValue = 0f;
			}else{
				last_position = Math.min(rankPosition, this.topNpctCap);
				if(last_position >= 1){
					thresholdValue = list.get(last_position-1).getLocalCitationCounts();
				}
			}
		}
		
		if(thresholdValue < this.minimumThresholdValue){
			thresholdValue = this.minimumThresholdValue;
		}

		int C = 0; // citation counts

		int gScale = gui.get_gScale();
		for (int i = 0; i < list.size(); i++) {
			a = list.get(i);
			
			// PRUNING
			if(sourcesToRetain != null && sourcesToRetain.size() > 0){
				if(!sourcesToRetain.contains(a.getSO().toUpperCase())){
					continue;
				}
			}

			if (this.selectByThreshold) {
				a.updateMCT();
				
				float count;
				if(gui.countWithinSlice()){
					count = a.getMCT();	
				}else{
					count = a.getLocalCitationCounts();
				}
				
				if (count >= this.threshold_c[periodID]) {
					this.topCited[periodID].add(a);
					selected++;
				}
			}

			float c = a.getLocalCitationCounts();
			
			if(c > this.MAX_Citations){
				this.MAX_Citations = (int)c;
			}
			
			if(
					(this.selectTopN && c >= thresholdValue) 
					|| 
					(this.selectTopNpct && c >= thresholdValue) 
					|| 
					(this.selectUsage180 && (i < this.usage180)) 
					|| 
					(this.selectUsage2013 && (i < this.usage2013))
				){
				
					this.topCited[periodID].add(a);
					selected++;
				
			}else{ 
				/* 
				 * we only examine this part when top N AND top N pct are NOT selected explicitly for interactions; usage 180 and 2013 too
				 * */
				
				C += c;
				if (selectG) {
					if (i * i <= C)
						g++;
					if (i * i > gScale * C)
						break;
					topCited[periodID].add(a);
					selected++;
				}else if((this.selectTopN || this.selectTopNpct) && c < thresholdValue){

					break; // exit immediately as soon as the value is smaller than the threshold set in this.selectTopN or this.selectTopNpct

				}
				
			}

		}

		DecimalFormat f = new DecimalFormat("#.##");
		if (this.selectByThreshold) {
			gui.statusArea.append(this.intervals.get(periodID).toString()+ "\t"+
					this.threshold_c[periodID] + " | " + this.threshold_cc[periodID] + " | " + f.format(this.threshold_ccv[periodID]) + "\t" 
					+ this.space[periodID].size() + "\t" + this.topCited[periodID].size());
		}
		if (this.selectG) 
			gui.statusArea.append(this.intervals.get(periodID).toString()+ "\tg=" + g + ", k=" + gScale + "\t" 
					+ this.space[periodID].size() + "\t" + topCited[periodID].size());
		if (this.selectTopN)
			gui.statusArea.append(this.intervals.get(periodID).toString()+ "\ttop " + this.topN + "\t" 
					+ this.space[periodID].size() + "\t" + this.topCited[periodID].size());
		if (this.selectTopNpct)
			gui.statusArea.append(this.intervals.get(periodID).toString()+ "\ttop " + this.topNpct + "%\t" 
					+ this.space[periodID].size() + "\t" + this.topCited[periodID].size());
		if (this.selectUsage180)
			gui.statusArea.append(this.intervals.get(periodID).toString()+ "\tusage 180 " + this.usage180 + "\t" 
					+ this.space[periodID].size() + "\t" + this.topCited[periodID].size());
		if (this.selectUsage2013)
			gui.statusArea.append(this.intervals.get(periodID).toString()+ "\tusage 2013 " + this.usage2013 + "\t" 
					+ this.space[periodID].size() + "\t" + this.topCited[periodID].size());
	}
	

	public ArrayList<String> processAUField(String _au) {
		String[] aus = _au.split("\t");
		ArrayList<String> authors = new ArrayList<String>(); // make this an
		// ArrayList so that
		// the order of
		// appearance can be
		// preserved

		if (this.networkType.coa || this.BrokerageDetectionOn) {

			// remove the commas from each author's name

			int k = 0;

			while (k < aus.length) {
				String a = aus[k];
				a = a.replaceAll("\\,", "");
				authors.add(a);
				k++;
			}

		}
		return authors;
	}
	
	public ArrayList<String> processAFField(String _au) {
		String[] aus = _au.split("\t");
		ArrayList<String> authors = new ArrayList<String>(); // make this an
		// ArrayList so that
		// the order of
		// appearance can be
		// preserved

		if (this.networkType.coa || this.BrokerageDetectionOn) {

			// this field is FULL author's name, not abbreviated
			
			int k = 0;

			while (k < aus.length) {
				String a = aus[k];
				
				if(a.length() == 0){
					k++;
					continue; // ignore empty fields
				}
				
				int index = a.indexOf(", ");
				
				if(index > 0){ // "Last, First" form
					a = a.substring(index+2) + " " + a.substring(0, index);
				}else{
					String[] ws = a.split("\\s+");
					a = "";
					for(int i=1;i<ws.length;i++){
						a = a + ws[i] + " ";
					}
					// add last name at the end
					a = a + ws[0];
				}
				a = a.replaceAll("-", "");
				
				authors.add(a);
				k++;
			}

		}
		return authors;
	}

	public void constructMatrix(int periodID) {
		
		
		int topcitedsize = this.topCited[periodID].size();
		this.tops[periodID] = new Article[topcitedsize];

		for (int i = 0; i < topcitedsize; i++) {
			this.tops[periodID][i] = this.topCited[periodID].get(i);
		}

		this.ccsize[periodID] = this.tops[periodID].length;
		this.citations[periodID] = new float[this.ccsize[periodID]];
		this.links[periodID] = new HashSet<TimedLink>();

		Set<String> Sa = new HashSet<String>();
		Set<String> Sb = new HashSet<String>();

		float cc, ca, cb;
		cc = 0;
		ca = 0; // article a
		cb = 0; // article b

		int N = this.tops[periodID].length;
		this.ccmat[periodID] = new SparseDoubleMatrix2D(N, N);

		int i, j, _i, _j, nodes;
		float w;
		gui.getMinYear();

		i = j = _i = _j = 0; // the indexes for links, LOCAL to the matrix
		nodes = this.tops[periodID].length;
		w = 0;

		Article a, b;
		boolean a1, b1;

		ArrayList<TimedLink> topLinkList = new ArrayList<TimedLink>();
		int totalLinks_in_period = 0;
        
		for (i = 0; i < nodes; i++) {
			a = this.tops[periodID][i];
			PublicationType aPT = a.getPT();
			a1 = false;
			if (aPT != null && aPT.isType("xx")) { // special case: the link is defined by reviewer
				this.citations[periodID][i] = a.getLocalCitationCounts();
				a1 = true;
			} else {
				Map<String, Set<String>> Ma = a.getYearCited();
				for (Iterator<String> Ia = Ma.keySet().iterator(); Ia.hasNext();) {
					Sa.addAll(Ma.get(Ia.next()));
				}
				ca = Sa.size();
				this.citations[periodID][i] = ca;
			}

			for (j = i + 1; j < nodes; j++) {
				b = this.tops[periodID][j];
				PublicationType bPT = b.getPT();
				b1 = false;
				if (bPT != null && bPT.isType("xx")) { // special case: the link is defined by reviewer
					b1 = true;
					this.citations[periodID][j] = b.getLocalCitationCounts();
				} else {
					Map<String, Set<String>> Mb = b.getYearCited();
					for (Iterator<String> Ib = Mb.keySet().iterator(); Ib.hasNext();) {
						Sb.addAll(Mb.get(Ib.next()));
					}
					cb = Sb.size();
					Sb.retainAll(Sa);
					cc = Sb.size();
					this.citations[periodID][j] = cb;
				}

				TimedLink tk = null;

				if (a1 && b1) { // special case: the link is defined by reviewer

					// NOTE: we only consider one link per Path
					// find the link from rawLinks

					for (Iterator<TimedLink> iterator = rawLinks[periodID].iterator(); iterator.hasNext();) {
						TimedLink t = iterator.next();
						if (t.ValidEndPoints(a.getKey(), b.getKey())) {
							w = (float) t.getW();
							tk = t; // found -- quit loop

							break;
						}
					}
				} else if (!a1 && !b1) {
					
					switch (this.LinkSim) {
						case 1:
							w = (float)2*cc/(ca+cb); // DICE
							break;
						case 2:
							w = (float)cc/(ca+cb-cc);// JACCARD
							break;
						default:
							w = (float) ((float)cc / Math.sqrt(ca * cb)); // DEFAULT: NORMALIZED,
					}
					
					if (w > 0) { // valid links only
						tk = new TimedLink(periodID, a.getKey(), b.getKey(), w);
					}
				}

				
				// pick links based on top K
				if (w > 0 && tk != null) {
					tk.setFromID(i);
					tk.setToID(j);
					topLinkList.add(tk);
				}

				cc = 0;
				Sb.clear();
			} // end of loop for j

			Sa.clear();
		} // end of loop for i
		Collections.sort(topLinkList, new TimedLinkComparator());

		int L = topLinkList.size();
		
		int m = this.tops[periodID].length; // number of nodes
		
		int scale = gui.linkRetainingFactor; // if scale < 1, use all
		
		int K = (int) Math.sqrt(L);
		
		if(scale < 1){
			K = -1; // use all links available, no matter how many there are
		}else if(K < scale*m){ // minimum scale*m links to start with
			K = scale*m;
		}
		totalLinks_in_period+=L;

		float threshold = 0;
		if(this.selectByThreshold){
			threshold = this.threshold_ccv[periodID];
		}
		
		for (int k = 0; k < L; k++) {
			TimedLink t = topLinkList.get(k);
			w = t.getW();
			_i = t.getFromID();
			_j = t.getToID();
			
			if ((k < K || K == -1) && w >= threshold){
				this.ccmat[periodID].setQuick(_i, _j, w);
				this.ccmat[periodID].setQuick(_j, _i, w);

				this.links[periodID].add(t);
				pairs++;
			}
			
			if (k==K){
				break;
			}
			
		} /////////// end of k

		topLinkList.clear();
		this.rawLinks[periodID].clear();
		gui.statusArea.append("\t" + pairs + " / " + totalLinks_in_period + "\n");
		int pos = gui.statusArea.getText().length();
		gui.statusArea.setCaretPosition(pos);
	}
	
	public void bibliographic_coupling(int begin_year, int end_year, int threshold){
		String project_name = this.projects.getCurrentProjectTitle();
		
		String data_path = this.projects.getDataDirectoryPath();
    	gui.statusArea.append("Bibliographic coupling: " + begin_year + "-" + end_year + "\n");

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		new Network("wos", project_name, data_path, begin_year, end_year, threshold);	
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		int pos = gui.statusArea.getText().length();
		gui.statusArea.setCaretPosition(pos);
	}

	public void burstOut() {
		this.patchProjectInfo();// if need be patch in the projectHome using the user.home information
		final JFileChooser jfc = new JFileChooser(this.projectHomePath, new WindowsAltFileSystemView());
		jfc.setDialogTitle("Burst Detection");
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setFileFilter(new FileChooserFileTypeFilter(".slice", "SolveNor SliceImage", true));
		final int selection = jfc.showOpenDialog(this);
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this, "File selection is canceled!");
			System.exit(1);
		}
		
		final File f = jfc.getSelectedFile();
		String sliceImageFileDirectory = f.getAbsolutePath();

		try {
			final ObjectInputStream s = new ObjectInputStream(new FileInputStream(f));
			final SliceImage si = (SliceImage) s.readObject();
			s.close();
		} catch (final IOException | ClassNotFoundException ioe) {
			System.err.println("SolveNor(6398): " + ioe.getMessage());
		}
	}

	/**
	 * Use results from WOS to serve up IN/OUT for the engine
	 */

	public int WOS2burst(double w) {
		/* process all texts from the directory */
		this.burstMan.setBurstWeight(w);
		this.burstMan.burstWords = new TreeMap<String, WordCount>();
		this.burstMan.setBurstMin(this.gui.getMinYear());
		this.burstMan.setBurstMax(this.gui.getMaxYear());
		this.projectHomePath = this.gui.projects.projectHomeField.getText();
		this.dataPath = this.gui.projects.dataHomeField.getText();
		this.dir = new File(this.dataPath);
		final File[] files = dir.listFiles(new InputFilenameFilter());
		if (files == null)
			return -1;
		this.wordMap = new TreeMap<String, WordCount>();
		for (int i = 0; i < files.length; i++) {
			String filename = files[i].getName();
			if (filename.startsWith("download") && filename.endsWith(".txt")) {
				if (this.burstMan.SingleWordDetection)
					getWords(files[i]);
				getNWords(files[i], this.ngram); // take n-grams
			}
		}
		int[] total = new int[this.burstMan.getBurstMax() - this.burstMan.getBurstMin() + 1];
		final Iterator<String> it = this.wordMap.keySet().iterator();
		int uid = 0;
		int pyid = 0;
		int cct = 0;

		StringBuilder buf = new StringBuilder("");

		ArrayList<WordCount> list = new ArrayList<WordCount>();
		int phraseLevel = 2;
		// single-word might have smaller counts to be included in burst
		// detection due to a large number of words
		int singleLevel = (int) (1.25 * phraseLevel);
		while (it.hasNext()) {
			WordCount wc = this.wordMap.get(it.next());
			boolean phrase = wc.getWord().indexOf("-") > 0;
			if (phrase ? wc.getCount() >= phraseLevel : wc.getCount() >= singleLevel) {
				list.add(wc);
				int bMin = this.burstMan.getBurstMin();
				int bMax = this.burstMan.getBurstMax();
				for (int i = bMin; i < bMax + 1; i++) {
					// take care also to make sure that year i exists
					// in wc.yearCntMap, i.e. the word actually occurs
					// in the time range of i to avoid generating an
					// null pointer exception
					String py = String.valueOf(i);
					if (wc.getYearCntMap().containsKey(py)) {
						pyid = Integer.parseInt(py) - bMin;
						cct = Integer.parseInt((String) wc.getYearCntMap().get(py));
						total[pyid] += cct;
						buf.append(pyid + " " + uid + " " + cct + "\n");
					}
				}
				uid++;
			}
		}

		// Serialize word.list
		FileOutputStream out;
		try {
			out = new FileOutputStream(this.projectHomePath + File.separator + wordfile);
			ObjectOutputStream s = new ObjectOutputStream(out);
			s.writeObject(list);

			s.flush();
			s.close();
			out.close();
		} catch (IOException ioe) {
		}

		// write burst.in
		File burstIn;
		try {
			burstIn = new File(this.projectHomePath + File.separator + this.burstfile);
			FileWriter fw = new FileWriter(burstIn);
			BufferedWriter bw = new BufferedWriter(fw);
			for (int i = 0; i < total.length; i++) {
				bw.write("# " + (i + this.burstMan.getBurstMin()) + " " + total[i] + " " + i + "\n");
			}
			bw.write(buf.toString());
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
		}
		String burstInFilePath = null;
		String burstOutFilePath = null;
		String burstOutCSVFilePath = null;
		String[] parameters;
		burstInFilePath = new File(this.projectHomePath + File.separator + this.burstfile).getAbsolutePath();
		burstOutFilePath = new File(this.projectHomePath + File.separator + this.burstoutfile).getAbsolutePath();
		burstOutCSVFilePath = new File(this.projectHomePath + File.separator + this.burstCSVfile).getAbsolutePath();
		BurstParameter p = new BurstParameter();
		parameters = p.getDefaultParameters(burstInFilePath, burstOutFilePath);
		Burst b = new Burst(this.burstMan.getBurstMin(), this.burstMan.getBurstMax(), parameters);
		try {
			b.export(b.output_file_ptr); // output burst in the REF format
			b.exportCSV(burstOutCSVFilePath, list); // output burst in CSV format
			list = null;
		} catch (IOException ioe) {
			System.err.println("SolveNor(6168): " + ioe.getMessage());
		}
		int cnt = b.getCount();
		return cnt;
	}
	
}
