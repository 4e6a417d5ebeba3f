/*
 * Builds a time-sliced network of SVO strings from a text file and opens it in a spring layout
 * window. The constructor runs the steps in a fixed order, and each step needs the one before it.
 * loadSVOsFromFile sets minYear and maxYear, populateSpace turns them into one slice per year and
 * files each Article under its slice, and getTopCitedArticles keeps up to topN per slice.
 * computeMatrix then scores word overlap between the kept items, createNetworks builds and merges
 * the per-slice networks, and show hands the merged result to Spring. The steps pass data through
 * the instance fields, not through return values, so a step called out of order finds its inputs
 * unset.
 */
package solvenor.io.data.elsevier.consyn.predications;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.data.elsevier.consyn.utilities.TextUtilities;
import solvenor.main.SolveNor;
import solvenor.network.CitationNetwork;
import solvenor.network.CitationNetworks;
import solvenor.network.algorithm.sva.BrokerageDetection;
import solvenor.util.comparator.ArticleComparator;
import solvenor.util.project.Project;
import solvenor.util.project.Signature;
import solvenor.viz.Spring;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JFrame;

/**
 * Visualize SVOs by network layout.
 */
public class SVO_Viz {

    String projectHomePath;
    String selectedRepository;
    Spring msp;
    Signature signature;
    Project currentProject;

    boolean labelKeyTermsOnly;
    boolean layoutTimeZone;
    boolean Snapshot = true;
    /**
     * One matrix per slice, with rows and columns in topCited order; only cells with i < j are
     * filled, and only when the overlap is above zero.
     */
    SparseDoubleMatrix2D[] ccmat;
    /**
     * The slice index is year - minYear; each map is keyed by the SVO text, so one entry survives
     * per distinct SVO per year.
     */
    TreeMap<String, Article>[] space;
    ArrayList<Interval> intervals;
    int scale;
    int msize;
    int tz; // # of slices

    int minYear, maxYear;
    CitationNetwork mNet; // merged net
    CitationNetwork[] nets;
    CitationNetworks networks;
    Article[] mTopArticles; // merged:  top in each slice

    /**
     * Array form of topCited per slice, in the same order, handed to CitationNetwork with the
     * matching matrix.
     */
    Article[][] tops;
    ArrayList<Article>[] topCited;   // top cited articles in each time zone
    float[] merged_citations; // used to compute size of nodes.
    float threshold_ccv_tz;
    BrokerageDetection brokerageDetector;

    public SVO_Viz(File svoFile, int topN) {
        projectHomePath = svoFile.getParent();
        // data home specifies which records to load
        signature = new Signature();
        signature.setProjectHomePath(projectHomePath);
        signature.setDataHomePath(svoFile.getAbsolutePath());

        currentProject = new Project();
        currentProject.setProjectHome(new File(projectHomePath));
        currentProject.setSignature(signature);

        selectedRepository = "";      // for SVOs, no network

        TreeMap<Integer, HashSet<Article>> articlesByYear = loadSVOsFromFile(svoFile);

        populateSpace(articlesByYear);

        getTopCitedArticles(topN);
        computeMatrix();
        createNetworks();
        show();
    }

    public static void main(String[] args) {
        String projectDir = "C:\\Users\\user\\.solvenor\\Examples\\Projects\\Terrorism";
        projectDir = "D:\\Temp";
        int topN = 200;
        new SVO_Viz(new File(projectDir + File.separator + "download_unique_svo.txt"), topN);
    }

    /**
     * Each line must split on '@' into exactly two parts. The left part splits on '#' into key,
     * title and citation count, and the second ', '-separated piece of the key is the year. Each
     * non-empty comma-separated item on the right becomes its own Article, so 'K, 2010#T#5@x y z,u
     * v w' yields two Articles with year 2010, TC 5 and title T. On IOException the message is
     * printed and whatever was read so far is returned.
     */
    public TreeMap<Integer, HashSet<Article>> loadSVOsFromFile(File svoFile) {
        TreeMap<Integer, HashSet<Article>> articlesByYear = new TreeMap<>();
        try {
            FileReader fileReader = new FileReader(svoFile);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String trline = null;
            int year = 0;
            maxYear = 0;
            // minYear starts above any year, so the earliest valid year sets it.
            minYear = Integer.MAX_VALUE;
            // The counter runs across the whole file, so IDs are unique among all Articles built
            // here.
            int id = 0;
            HashSet<Article> articles = new HashSet<>();
            while ((trline = bufferedReader.readLine()) != null) {
                String[] key_value = trline.split("@");
                if (key_value.length == 2) {
                    System.err.println(key_value[0] + "\t" + key_value[1]);
                    String[] info = key_value[0].split("#");
                    String key = info[0]; // title and year as the unique identifier.
                    String[] parts = key.split(", ");
                    // Skips lines whose key has no ', ' and so no year part, and lines with fewer
                    // than three '#' fields.
                    if (parts.length == 1 || info.length < 3) {
                        continue;
                    }
                    String title = info[1];
                    String citations = info[2];
                    try {
                        // The year range is widened before any SVO is read, so a line whose right
                        // side holds only empty items still counts toward the slice range.
                        year = Integer.parseInt(parts[1]);
                        if (year > maxYear) {
                            maxYear = year;
                        }
                        if (year < minYear) {
                            minYear = year;
                        }
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    String[] svos = key_value[1].split(",");
                    for (String s : svos) {
                        if (s.length() == 0) {
                            continue;
                        }
                        Article a = new Article();
                        a.setID(String.valueOf(id++));
                        a.setPY(String.valueOf(year));
                        a.setKey(s);
                        a.setTC(citations);
                        a.setTI(title); // storing the title as TI
                        a.setAU(s); // storing SVO in AU
                        HashMap<String, Set<String>> YearCited = new HashMap<>();
                        a.setYearCited(YearCited);
                        a.addYearCited(year, key);  // title and year stored here
                        // Reuses the year's set if there is one; the put below is needed for a new
                        // set and changes nothing otherwise.
                        if (articlesByYear.containsKey(year)) {
                            articles = articlesByYear.get(year);
                        } else {
                            articles = new HashSet<>();
                        }
                        articles.add(a);
                        articlesByYear.put(year, articles);
                    }
                }
            }
            bufferedReader.close();
            fileReader.close();
        } catch (IOException ex) {
            System.err.println("SVOViz(161): " + ex.getMessage());
        }
        return articlesByYear;
    }

    public void populateSpace(TreeMap<Integer, HashSet<Article>> articlesByYear) {
        // create space
        intervals = new ArrayList<>();
        // There is one slice per year, inclusive, e.g. 2010..2012 gives 3. If no line was valid,
        // maxYear 0 minus the unset minYear makes the loop empty and tz 0.
        for (int i = 0; i < maxYear - minYear + 1; i++) {
            // Intervals hold slice indices from 0, not calendar years: with minYear 2010, the year
            // 2012 becomes Interval(2, 2).
            Interval p = new Interval(i, i);
            intervals.add(p);
        }
        tz = intervals.size();
        space = new TreeMap[tz];
        for (int periodID = 0; periodID < tz; periodID++) {
            space[periodID] = new TreeMap<>();
        }

        Set<Integer> years = articlesByYear.keySet();
        Iterator yearIterator = years.iterator();
        while (yearIterator.hasNext()) {
            int year = (int) yearIterator.next();
            HashSet<Article> articles = articlesByYear.get(year);
            for (Article a : articles) {
                // Because the key is the SVO text, repeats of the same SVO in one year overwrite
                // each other and only one Article per SVO is kept.
                space[year - minYear].put(a.getKey(), a);
            }
        }
    }

    /**
     * Ranks each slice's items with ArticleComparator and keeps at most limit of them in that
     * order; a limit of zero or less leaves every slice empty. topCited and tops hold the same
     * items in the same order, and the row indices in computeMatrix and createNetworks depend on
     * this.
     */
    public void getTopCitedArticles(int limit) {
        Article a = null;
        // identify top cited articles for each slice
        topCited = new ArrayList[tz];
        tops = new Article[tz][];
        for (int periodID = 0; periodID < tz; periodID++) {
            topCited[periodID] = new ArrayList<>();
            ArrayList<Article> list = new ArrayList<>(space[periodID].values());
            Collections.sort(list, new ArticleComparator());
            for (int i = 0; i < list.size() && i < limit; i++) {
                a = list.get(i);
                topCited[periodID].add(a);
            }
            int N = topCited[periodID].size();
            tops[periodID] = new Article[N];
            tops[periodID] = topCited[periodID].toArray(tops[periodID]);
            System.err.println("SVOViz(217): " + topCited[periodID].size());
        }
    }

    /**
     * Compute SVO word overlap rates between the top cited articles of each
     * slice.
     */
    public void computeMatrix() {
        // matrix for each slice
        ccmat = new SparseDoubleMatrix2D[tz];
        for (int periodID = 0; periodID < tz; periodID++) {
            int N = topCited[periodID].size();
            ccmat[periodID] = new SparseDoubleMatrix2D(N, N);
            for (int i = 0; i < N; i++) {
                Article a = topCited[periodID].get(i);
                String SVOa = a.getAU();
                for (int j = i + 1; j < N; j++) {
                    Article b = topCited[periodID].get(j);
                    if (a != null && b != null) {
                        String SVOb = b.getAU();
                        // getUniqueWords builds fresh sets on each call, so getSetOverlapRate
                        // shrinking its first argument does not affect later pairs. Example:
                        // 'cells express protein' and 'cells bind protein' share 2 of 3 words
                        // each, giving 2*2/(3+3) ≈ 0.67. One-character words are dropped; if both
                        // sides have none, the rate is 0/0, which is NaN, fails the test below and
                        // is not stored.
                        double sim = TextUtilities.getSetOverlapRate(TextUtilities.getUniqueWords(SVOa), TextUtilities.getUniqueWords(SVOb));
                        if (sim > 0.0) {

                            ccmat[periodID].set(i, j, sim);
                        }
                    }
                }   // j
            }   // i
        }   // periodID
    }

    /**
     * Create a network for each slice and merge them.
     */
    public void createNetworks() {
        nets = new CitationNetwork[tz]; // each time zone
        // Labels follow topCited order, so label i names row and column i of ccmat[slice].
        ArrayList[] labels = new ArrayList[tz];
        for (int slice = 0; slice < tz; slice++) {
            labels[slice] = new ArrayList<>();
            if (topCited[slice] != null) {
                for (int i = 0; i < topCited[slice].size(); i++) {
                    Article a = topCited[slice].get(i);
                    labels[slice].add(a.getKey());
                }
                nets[slice] = new CitationNetwork(ccmat[slice], labels[slice], tops[slice]);
            }
        }
        // merge networks based on the threshold
        threshold_ccv_tz = 0.05F;

        networks = new CitationNetworks(nets, intervals);
        boolean itemFilter = true;
        networks.mergeNetworks(itemFilter);
        // merged networks: mTopArticles
        mTopArticles = networks.getMergedArticles(space);
        // threshold_ccv_tz, set to 0.05 just above, is the cut applied here and is passed to
        // Spring again in show.
        mNet = networks.getMergedCitationNetwork(threshold_ccv_tz, mTopArticles);
        merged_citations = Article.getTCs(mTopArticles);

    }

    public void show() {
        /**
         * Spring layout
         */
        SolveNor.networkType.cot = true;
        // These are static flags on SolveNor, so they change what any other reader of networkType
        // sees, and they are set before Spring is constructed.
        SolveNor.networkType.dca = false;

        // labelKeyTermsOnly, layoutTimeZone, scale and msize are not assigned in this class, so
        // they reach Spring as false and 0.
        msp = new Spring(currentProject,
                signature,
                selectedRepository,
                labelKeyTermsOnly,
                layoutTimeZone,
                scale,
                tz,
                intervals,
                msize,
                mNet,
                merged_citations,
                threshold_ccv_tz, mTopArticles,
                networks.getTimed(),
                tz,
                Snapshot);

        // Closing the window disposes only this frame and leaves the JVM running.
        msp.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // no reader for keyword/svo networks yet
        if (brokerageDetector != null) {
            msp.setBrokers(brokerageDetector.getBrokers());
        }
        msp.start();
    }

}
