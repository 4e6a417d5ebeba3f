package solvenor.main;
import solvenor.io.WindowsAltFileSystemView;
import solvenor.io.data.CSV;
import solvenor.log.analyzer.LogGenerator;
import solvenor.network.NetworkLoader;
import solvenor.text.terms.Burst;
import solvenor.text.terms.BurstManager;
import solvenor.text.terms.BurstParameter;
import solvenor.text.terms.Stopwords;
import solvenor.text.terms.WordCount;
import solvenor.util.comparator.IntAsStringComparator;
import solvenor.util.project.MetaData;
import solvenor.util.project.Project;
import solvenor.util.project.Signature;
import solvenor.view.gui.GUI;
import solvenor.view.gui.SwingWorker;
import solvenor.viz.DrawGraphML;
import edu.rendanor.solvenor.time.Interval;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The SolveNor main routine.
 *
 */
public class SolveNor extends JFrame implements ActionListener {

    SwingWorker worker;

    /**
     * The current work project. 
     */
    Project currentProject;
	
    static Signature signature;
    
    /**
     * Debug flag.
     */
    boolean debug = false;
	
    /**
     * The widgets and components for the GUI. 
     */
    GUI gui;
	
    /**
     * Where the project data are in the file system 
     */
    static String dataPath;
	
    /**
     * Where projects are stored in the file system. 
     */
    static String projectHomePath;
	
    /**
     * Manages Burst functions. 
     */
    static BurstManager burstMan;
	
    File dir;
	
    /**
     * Time intervals. 
     */
    ArrayList<Interval> intervals;

    /**
     * Stores words and their frequency info. 
     */
    Map<String, WordCount> wordMap;
	
    Runtime r;

    /**
     * Manages the list of stop words. 
     */
    Stopwords stopwords;
	
    /**
     * Metadata for a project. 
     */
    MetaData metaData;
	
    /**
     * Runs burst detection on the tagged terms of the POS files in the project home.
     * @param weight The burst weight.
     * @return the burst count, or -1 if there are no POS files to process.
     */
    public int POS2burst(double weight) {
        burstMan.setBurstWeight(weight);

        // Burst words are reset on every run so results from an earlier run do not mix in.
        burstMan.burstWords = new TreeMap<String, WordCount>();
        // The range is set from the GUI before any file is read, because the year filter below and
        // the size of total both depend on it.
        burstMan.setBurstMin(gui.getMinYear());
        burstMan.setBurstMax(gui.getMaxYear());
		
        projectHomePath = gui.projects.projectHomeField.getText();

        File projectDir = new File(projectHomePath);
        File[] files = projectDir.listFiles();
        // listFiles returns null when the path is not a readable directory.
        if (files == null) return -1;
        ArrayList<File> posfilesVec = new ArrayList<File>();

        for (File f : files) {
            if (f.getName().startsWith("download") && f.getName().endsWith("_pos.txt")) {
                posfilesVec.add(f);
            }
        }

        if (posfilesVec.isEmpty()) {
            JOptionPane.showMessageDialog(null, "Run noun phrases selection first, then run this function.");
            return -1;
        }

        // read all POS files, parse each record, update the word count map
        wordMap = new TreeMap<String, WordCount>();

        for (File f : posfilesVec) {
            // "download" is 8 characters, so the next four are the year, e.g.
            // "download2015_pos.txt" gives 2015. A name without four digits there throws
            // NumberFormatException, which is not caught here.
            int year = Integer.parseInt(f.getName().substring(8, 12));
            if (year < burstMan.getBurstMin() || year > burstMan.getBurstMax()) continue;
            getTaggedTerms(f);
        }


        // now write out the burst.in file and call for burst detection
        int[] total = new int[burstMan.getBurstMax() - burstMan.getBurstMin() + 1]; // year total word frequency
        int uid = 0;
        int cct = 0;

        StringBuilder buf = new StringBuilder(""); // buffer temp measures


        ArrayList<WordCount> list = new ArrayList<WordCount>(); // only crucial word counts
        int minimumFreqLevel = 4;
        int phraseLevel = 4;
        // (int)(1.25 * 4) = 5, so single words need 5 occurrences while hyphenated phrases need
        // only 4.
        int singleLevel = (int) (1.25 * phraseLevel);

        // Keys come out of the TreeMap in sorted order and uid grows only for kept terms, so uid n
        // in burst.in always names list.get(n); the skipped branches must keep bypassing the
        // increment at the end of the loop.
        Iterator it = wordMap.keySet().iterator();
        while (it.hasNext()) {

            WordCount wc = wordMap.get((String) it.next());

            // A hyphen after the first character marks a phrase, which matches the dashes that
            // getTaggedTerms puts in place of spaces; a leading hyphen still counts as a single
            // word.
            if (wc.getWord().indexOf("-") > 0) {
                if (wc.getCount() >= phraseLevel) {
                    list.add(wc);
                } else {
                    continue;
                }
            } else {
                if (wc.getCount() >= singleLevel) {
                    list.add(wc);
                } else {
                    continue;
                }
            }

            int bMin = burstMan.getBurstMin();
            int bMax = burstMan.getBurstMax();
            for (int i = bMin; i < bMax + 1; i++) {
                String py = String.valueOf(i);
                if (wc.getYearCntMap().containsKey(py)) {
                    int pyid = Integer.parseInt(py) - bMin;
                    cct = Integer.parseInt((String) wc.getYearCntMap().get(py));
                    total[pyid] += cct;  // add up total frequency
                    // Each data line of burst.in is "yearIndex termId count".
                    buf.append(pyid + " " + uid + " " + cct + "\n");
                }
            }

            uid++;
			
        }

        try {
            // word.list holds the serialized list of kept terms in uid order; a serialization
            // failure is an IOException and is only logged.
            FileOutputStream out = new FileOutputStream(projectHomePath + File.separator + "word.list");
            ObjectOutputStream objectOut = new ObjectOutputStream(out);
            objectOut.writeObject(list);
            objectOut.flush();
            objectOut.close();
            out.close();
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }

        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(projectHomePath + File.separator + "terms.csv"));
            for (WordCount term : list) {
                bw.write(term.getWord() + "," + term.getCount() + "\n");
            }
            bw.flush();
            bw.close();
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }

        try {
            File burstIn = new File(projectHomePath + File.separator + "burst.in");
            FileWriter fw = new FileWriter(burstIn);
            BufferedWriter bw = new BufferedWriter(fw);
            for (int i = 0; i < total.length; i++) {
                // Header lines "# year total index" are written before the data lines, e.g. "#
                // 2005 1234 5" when burstMin is 2005 and index 0 is... rather: for burstMin 2000,
                // index 5 is year 2005.
                bw.write("# " + (i + burstMan.getBurstMin()) + " " + total[i] + " " + i + "\n");
            }
            bw.write(buf.toString());
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {
        }


        String burstInFilePath = new File(projectHomePath + File.separator + "burst.in").getAbsolutePath();
        String burstOutFilePath = new File(projectHomePath + File.separator + "burst.out").getAbsolutePath();
        String burstOutCSVFilePath = new File(projectHomePath + File.separator + "burst.csv").getAbsolutePath();		

        BurstParameter burstParameter = new BurstParameter();
        String[] parameters = burstParameter.getDefaultParameters(burstInFilePath, burstOutFilePath);
        // Burst is built from parameters that name burst.in, so that file must be fully written
        // and closed before this point.
        Burst burst = new Burst(burstMan.getBurstMin(), burstMan.getBurstMax(), parameters);

		
        try {
            burst.export(burst.output_file_ptr);
            // write out the results in a CSV file, burst.csv
            burst.exportCSV(burstOutCSVFilePath, list);
            // Drops the reference to the term list once it has been exported.
            list = null;
        } catch (IOException ioe) {
            System.err.println("SolveNor(6133): " + ioe.getMessage());
        }

        return burst.getCount();
    }

    /**
     * Merges CSV files in the home path.
     */
    private void mergeCSV() {
        new CSV(gui.getHomePath());
    }

    /**
     * Reads the given data file, parses out the record fields, and adds result to word map.
     * @param f The data file to read.
     */
    public void getWords(File f) {
        StringBuilder buf = new StringBuilder("");
        int burstMin = burstMan.getBurstMin();
        int burstMax = burstMan.getBurstMax();

        try {
            FileReader fr = new FileReader(f);
            BufferedReader br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
				
                //################## PARSE PER RECORD ################
                String tmpline = line.replaceAll("\\'", "");
                line = tmpline;

                // Only the first line of each selected field is collected here, since continuation
                // lines do not start with the tag.
                if ((line.startsWith("TI ") && gui.wordsTI)
                    || (line.startsWith("DE ") && gui.wordsDE)
                    || (line.startsWith("ID ") && gui.wordsID)
                    || (line.startsWith("AB ") && gui.wordsAB)) {
                    buf.append(line.substring(3).toLowerCase() + " ");
                }

                if (line.startsWith("PY ")) {
                    // Falls back to "1000" when the PY line is shorter than seven characters.
                    String py = "1000";
                    try {
                        py = line.substring(3, 7);
                    } catch (StringIndexOutOfBoundsException x) {
                        System.err.println("SolveNor Error Code 4064: StringIndexOutOfBounds " + line);
                    }
					
                    int pyInt = Integer.parseInt(py);
                    if (pyInt > burstMax) {
                        burstMax = pyInt;
                    }
                    if (pyInt < burstMin) {
                        burstMin = pyInt;
                    }
					
                    // do cleaning and split
                    String stream = buf.toString().replaceAll("['^\\s+]", "");
                    String delim = "[\\p{Punct}\\p{Space}]";
                    String[] words = stream.split(delim);
                    // The buffer is cleared at each PY line, so each record's text is counted
                    // once, under its own year.
                    buf = new StringBuilder(""); // clear and do next record
					
                    int wordslength = words.length;
                    for (int i = 0; i < wordslength; i++) {
                        String word = words[i].trim();
                        if (word.length() == 0) {
                            continue;
                        }
						
                        WordCount wc;
                        if (wordMap.containsKey(word)) {
                            wc = wordMap.get(word);
                        } else {
                            wc = new WordCount(word);
                        }
                        wc.add(py, 1);
                        wordMap.put(word, wc);
                    }
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Removes uncommon terms.
     */
    private void pruneWordMap() {
        // Keys are collected first and removed afterwards, because removing from the map while its
        // key iterator runs would throw ConcurrentModificationException.
        Iterator it = wordMap.keySet().iterator();
        String key = null;
        WordCount wc = null;
        ArrayList<String> removals = new ArrayList<String>();
        while (it.hasNext()) {
            key = (String) it.next();
            wc = wordMap.get(key);
            // Terms with fewer than 5 occurrences are removed.
            if (wc.getCount() < 5) {
                removals.add(key);
            }
        }
        for (int i = 0; i < removals.size(); i++) {
            wordMap.remove(removals.get(i));
        }
    }

    /**
     * Creates the phrases from the given data file.
     * @param f The data file to read.
     * @param N The maximum number of words in a phrase.
     */
    public void getNWords(File f, int N) {
        try {
            FileReader fr = new FileReader(f);
            BufferedReader br = new BufferedReader(fr);
            String line;
			
            StringBuilder wordBuf = new StringBuilder(""); // clean and do single words, per record
            StringBuilder phraseBuf = new StringBuilder(""); // phrases, per record
            boolean tiOn = false;
            boolean abOn = false;
            boolean deOn = false;
            boolean idOn = false;

            while ((line = br.readLine()) != null) {
				
                //################## PARSE PER RECORD ################
                String tmpline = line.replaceAll("\\'", "");
                line = tmpline;

                // PT starts and ER ends a record, so no continuation state may carry over from one
                // record to the next.
                if (line.startsWith("PT ") || line.startsWith("ER")) { 
                    // reset on/offs
                    tiOn = false;
                    abOn = false;
                    deOn = false;
                    idOn = false;
                    continue;
                }
                
                // take care of (tiOn, abOn, deOn, idOn) switches:
                if (line.startsWith("TI ")) {
                    if (!gui.wordsTI) {
                        continue;
                    }
                    phraseBuf.append(line.substring(3).toLowerCase() + " ");
                    tiOn = true;
                    continue;
                }
                // Continuation lines of a field start with three spaces; TI continuations are
                // trimmed, while DE and ID continuations drop only the first three characters.
                if (tiOn && line.startsWith("   ")) {
                    phraseBuf.append(line.trim().toLowerCase() + " ");
                    continue;
                }
                tiOn = false;
				
                if (line.startsWith("DE ")) {
                    if (!gui.wordsDE) {
                        continue;
                    }
                    wordBuf.append(line.substring(3).toLowerCase() + " ");
                    deOn = true;
                    continue;
                }
                if (deOn && line.startsWith("   ")) {
                    wordBuf.append(line.substring(3).toLowerCase() + " ");
                    continue;
                }
                deOn = false;
				
                if (line.startsWith("ID ") && gui.wordsID) {
                    wordBuf.append(line.substring(3).toLowerCase() + " ");
                    idOn = true;
                    continue;
                }
                if (idOn && line.startsWith("   ")) {
                    wordBuf.append(line.substring(3).toLowerCase() + " ");
                    continue;
                }
                idOn = false;
				
				
				
                if (line.startsWith("AB ")) {
                    if (!gui.wordsAB) {
                        continue;
                    }
                    phraseBuf.append(line.substring(3).toLowerCase() + " ");
                    abOn = true;
                    continue;
                }
                // An abstract continues on every following line, indented or not, until a C1 or NR
                // line; that line then falls through to the checks below.
                if (abOn) {
                    if (line.startsWith("C1 ") || line.startsWith("NR ")) {
                        abOn = false;
                    } else {
                        phraseBuf.append(line.trim().toLowerCase() + " ");
                        continue;
                    }
                }
				
				
				
                // The PY line triggers counting, so the text fields of a record must come before
                // its PY line to be counted for it.
                if (line.startsWith("PY ")) {
                    String py = "1000";
                    try {
                        py = line.substring(3, 7);
                    } catch (StringIndexOutOfBoundsException x) {
                        System.err.println("SolveNor(7513): StringIndexOutOfBounds " + line);
                    }
					
                    int pyInt = Integer.parseInt(py);
                    // Records outside the burst range are dropped along with any text already
                    // buffered for them.
                    if (pyInt > burstMan.getBurstMax() || pyInt < burstMan.getBurstMin()) { 
                        // reset measures for next record and skip handling records outside of range
                        wordBuf = new StringBuilder(""); // clear and do next record
                        phraseBuf = new StringBuilder(""); // clear and do next record
                        tiOn = false;
                        abOn = false;
                        deOn = false;
                        idOn = false;
                        continue;
                    }
					
                    //////////////////// HANDLE SINGLE			
                    String delim = "[\\p{Punct}\\p{Space}]";
					
                    if (burstMan.SingleWordDetection) {
                        String tmp = wordBuf.toString().trim();
                        wordBuf = new StringBuilder(""); // clear and do next record
                        tmp.replaceAll("[\\'^\\s+]", "");
						
                        String[] words = tmp.split(delim);
						
                        for (String word : words) {
                            // Every token is recorded as a keyword before the stopword and length
                            // filters.
                            metaData.addKeyword(word);
                            if (stopwords.contains(word)) continue;
                            // Tokens of one or two characters are skipped.
                            if (word.length() <= 2) continue; // avoid acronyms, etc

                            WordCount wc;
                            if (wordMap.containsKey(word)) {
                                wc = wordMap.get(word);
                            } else {
                                wc = new WordCount(word);
                            }
                            wc.add(py, 1);
                            wordMap.put(word, wc);
                        }
                    }
					
					
					
					
                    //////////////////// HANDLE PHRASES
					
                    String[] sentences = phraseBuf.toString().split("[.?!:;]");
                    phraseBuf = new StringBuilder(""); // clear and do next record
					
                    for (int sentenceIdx = 0; sentenceIdx < sentences.length; sentenceIdx++) {
                        String sentence = sentences[sentenceIdx];
						
                        String[] words = sentence.split(delim); // all words per sentence
                        if (words.length < 1) continue;
                        String[] phrases = new String[words.length - 1];
												
                        // The last word of a sentence never heads a phrase, since every phrase
                        // needs at least one following word.
                        for (int i = 0; i < words.length - 1; i++) { // each word in sentence

                            if (words[i].length() <= 0) continue; // illegal phrase head word

                            // Only the head word is checked against stopwords; stopwords later in
                            // a phrase are kept.
                            if (stopwords.contains(words[i])) continue;
							
                            phrases[i] = words[i]; // first word of header of phrase(s)
                            // A head yields up to N-1 phrases of growing length, e.g. with N = 3
                            // and words a b c, head a gives "a-b" and "a-b-c".
                            for (int j = i + 1; j < words.length && j < i + N; j++) {
                                // An empty token, left by adjacent delimiters, ends the phrase.
                                if (words[j].length() == 0) break;
								
                                phrases[i] = phrases[i] + "-" + words[j];
								
                                WordCount wc;
                                if (wordMap.containsKey(phrases[i])) {
                                    wc = wordMap.get(phrases[i]);
                                } else {
                                    wc = new WordCount(phrases[i]);
                                }
                                wc.add(py, 1);
                                wordMap.put(phrases[i], wc);								
                            }// for j
                        }// for i
                    }// for sentenceIdx
                }// if PY tag
            }// while line
        } catch (IOException e) {
        }
    }

    /**
     * Loads a network.
     */
    private void loadNetwork() {
        new NetworkLoader(this);
    }

    /**
     * Stops the worker thread.
     */
    public void stop() {
        worker.interrupt();
    } 

    /**
     * Sets temporary project info if there is no current project.
     */
    private void patchProjectInfo() {
        if (currentProject == null) {
            Project tempInfo = new Project();
            tempInfo.setDataHome(dir);
            gui.projects.setCurrentInfo(tempInfo);
        }
    }

    /**
     * Sends debugging info to {@link System#err}.
     */
    private void debug() {
        System.err.println("homePath: " + projectHomePath);
        System.err.println("dataPath: " + dataPath);
        try {
            // dir may be null; the NullPointerException is caught so the other values still print.
            System.err.println("dir: " + dir.getAbsolutePath());
        } catch (NullPointerException n) {
            System.err.println("dir == null" + n.getMessage());
        }
    } 

    /**
     * Shows the distribution of TC values over the download files.
     */
    private void getTCDistribution() { 
        File dir = new File(gui.getDataPath());
        if (!dir.exists()) return;

        Map<String, Integer> tc_counts = new TreeMap<String,Integer>(new IntAsStringComparator());
        
        int total = 0;
        File[] files = dir.listFiles();
        for (File f : files) {
            String filename = f.getName();
            if (filename.startsWith("download") && filename.endsWith(".txt")) {
                try {
                    FileReader fr = new FileReader(f);
                    BufferedReader br = new BufferedReader(fr);
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("TC ")) {
                            String key = line.substring(3).trim();
                            Integer cnt = new Integer(1);
                            if (tc_counts.containsKey(key)) {
                                cnt = tc_counts.get(key);
                                cnt = new Integer(cnt.intValue() + 1);
                            }
                            tc_counts.put(key, cnt);
                            ++total;
                        }
                    }
                    br.close();
                    fr.close();
                } catch (IOException e) { 
                    gui.setTCDistributionArea("Errors: " + e.getMessage()); 
                }
            }
        }

        StringBuilder buf = new StringBuilder();

        buf.append("TC\tFreq\tAccum. %\n");
        Iterator it = tc_counts.keySet().iterator();
        int subtotal = 0;
        // min starts at 5, so the reported low value is never above 5.
        int min = 5;
        int max = 0;
        DecimalFormat format = new DecimalFormat("#.####");
        
        while (it.hasNext()) {
            String key = (String) it.next();
            // Each TC key must parse as an integer, or NumberFormatException is thrown here.
            int m = Integer.parseInt(key); 
            if (m > max) max = m;
            if (m < min) min = m; 
            Integer cnt = tc_counts.get(key);
            subtotal += cnt.intValue();
            // The float cast avoids integer division; e.g. a running subtotal of 30 out of 120 TC
            // lines prints 25.
            buf.append(key + "\t" + cnt.intValue() + "\t" + format.format(((float)100 * subtotal / total)) + "\n");
        }

        gui.setTCDistributionArea(buf.toString());
        gui.tcLow_field.setText(String.valueOf(min));
        gui.tcHigh_field.setText(String.valueOf(max));
        LogGenerator.save("Main", "Node Selection", "TC Distribution (Min, Max): "+String.valueOf(min)
                +", "+String.valueOf(max));
    }

    public Signature getSignature() { return signature; }

    public static void setSignature(Signature signature) {
        SolveNor.signature = signature;
    }

    public GUI getGui() { return gui; }

    /**
     * Runs the garbage collector and updates the GUI's memory info fields.
     */
    private void clearMemory() {
        r.gc();
        // 1048576 is 1024 * 1024, so the field shows megabytes.
        gui.totalMemField.setText(String.valueOf(r.totalMemory()/1048576));
        // Percentage of allocated heap in use, e.g. 200 MB total with 50 MB free gives 75.
        long m = (100 * (r.totalMemory() - r.freeMemory()) / r.totalMemory());
        gui.usedMemField.setText(String.valueOf(m));
    } 
	
    public void burstTermImport() { 
        File f = opendir(""); 
		
        // A null result from the chooser shows an error instead of importing.
        if (f != null) { 
            Burst.burstTermsReader(f.getAbsolutePath(), burstMan); 
        } else 
            JOptionPane.showMessageDialog(null, "Open directory error!");
    }

    public void getTaggedTerms(File f) { 
        int burstMin = burstMan.getBurstMin(); 
        int burstMax = burstMan.getBurstMax(); 
		
        try { 
            FileReader fr = new FileReader(f); 
            BufferedReader br = new BufferedReader(fr); 
			
            String line; 
            String[] items = null; 
            String[] ref = null; 
            String[] tags = null;
			
            while ((line = br.readLine()) != null) { 
                items = line.split("@"); 
                // A usable line has exactly one "@": the record heading before it and
                // comma-separated terms after it.
                if (items.length != 2) continue; // some records don't have terms left
                ref = items[0].split(",");  // the original record heading
                tags = items[1].split(",");
				
                // is the record's year in range?
                String py = ref[1].trim();
                // The year is the second comma field of the heading; a non-numeric value throws,
                // and the catch below then stops reading the rest of the file.
                int pyInt = Integer.parseInt(py);
                if (pyInt > burstMax || pyInt < burstMin) continue; // stick to the parameter settings
				
                for (int i = 0; i < tags.length; i++) { //profile frequencies
                    // Runs of whitespace become one dash, e.g. "term one" becomes "term-one", so
                    // multi-word terms pass the phrase test in POS2burst.
                    String word = tags[i].trim().replaceAll("\\s+","-"); // space to dash for phrases
                    if (word.length() == 0) continue;
					
                    WordCount wc; 
                    if (wordMap.containsKey(word)) { 
                        wc = wordMap.get(word); 
                    } else { 
                        wc = new WordCount(word); 
                    } 
					
                    wc.add(py, 1);
                    wordMap.put(word, wc);
                } 
            } // while line 
        } catch (Exception e) { 
            System.err.println("SolveNor(6722): " + e.getMessage()); 
        } 
    }

    public void viewBurstTerms() {
        currentProject.getProjectHomePath();
        // Intervals are built once, one per selected year, e.g. 2000..2002 gives three single-year
        // intervals; later calls reuse them.
        if (null == intervals) {
            intervals = new ArrayList<Interval>();
            int minYear = gui.ts.getSelectedMinYear();
            int maxYear = gui.ts.getSelectedMaxYear();
            for (int i = minYear; i <= maxYear; ++i) {
                intervals.add(new Interval(i, i));
            }
        }
        JOptionPane.showMessageDialog(null, "Please follow the procedure described in the SolveNor Manual sections 5.1.6.1 and 5.1.6.2.");
    }

    /**
     * Opens a GraphML network chosen by the user and draws it.
     */
    public void viewGraph() {
        File previousDir = new File(System.getProperty("user.home"));

        File propertyFile = new File("data.properties");
        if (propertyFile.exists()) {
            try {
                FileReader fr = new FileReader(propertyFile);
                BufferedReader br = new BufferedReader(fr);
                String line;
                while ((line = br.readLine()) != null) {
                    String[] row = line.split("\t");
                    if (row.length < 2) {
                        continue;
                    }
                    // The last line whose key starts with "out" decides the starting folder;
                    // without one the user's home folder is used.
                    if (row[0].startsWith("out")) {
                        previousDir = new File(row[1]);
                    } 
                }
                br.close();
                fr.close();
            } catch (IOException e) {
                System.err.println("SolveNor(6846): " + e.getMessage());
            }
        }
        JFileChooser jfc = new JFileChooser(previousDir, new WindowsAltFileSystemView());
        jfc.setDialogTitle("Select a Network in GraphML (*.gml)");
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int selection = jfc.showOpenDialog(this);
        if (selection == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
            return;
        }
        File selectedFile = jfc.getSelectedFile();
        String g = selectedFile.getAbsolutePath();

        // The drawing is given the folder of the chosen file along with its full path.
        new DrawGraphML(selectedFile.getParent(), g, true);
    }

}
