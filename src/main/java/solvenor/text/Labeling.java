/*
 * Builds cluster labels from the articles that cite each cluster's nodes. A serialized array of
 * maps is read from the project folder, and each citing article's title, descriptors and abstract
 * go into CiterInfo records. Those records become candidate terms, either through noun-phrase
 * extraction on tagged sentences or by splitting descriptor lists. An extract call must run for a
 * cluster before the term getters, the VSM and Network methods or showFormattedInfo are used,
 * because they read the per-cluster lists, the shared unique-term set and the ranked counts it
 * fills. A static map from year to cluster can also collect per-year label text while extracting.
 */
package solvenor.text;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.database.mysql.Database;
import solvenor.main.SolveNor;
import solvenor.network.Network;
import solvenor.network.Node;
import solvenor.text.lsa.KeyValue;
import solvenor.text.terms.Terms;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.util.WordCount;
import edu.rendanor.solvenor.util.WordCounts;

import java.awt.Container;
import java.awt.HeadlessException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class Labeling {
    /**
     * Nodes passed to the most recent extract call.
     */
    ArrayList<Node> selected_nodes;
    String project_home;
    /**
     * Loaded from solvenor.space; each map is looked up by citer key and its values are cast to
     * Article, and every map is searched for each key.
     */
    Map[] citer_space;
    /**
     * Frequency-ranked lists from the most recent extract call: titles from the tab-joined citing
     * records, terms from the extracted phrases or descriptors.
     */
    ArrayList<WordCount> titles, terms;
    /**
     * Reassigned for every selected node, so after the loop it holds the last node's cluster;
     * results are stored under it, and init_year_by_year_labeling reads it too.
     */
    int cluster_id;
    int clusters; // number of clusters
    /**
     * One of the source constants below; any value other than Title, Abstract or All takes the
     * descriptor path in extractInfo.
     */
    int LabelType;
    VSM vsm;
    /**
     * One slot per cluster, each keeping every term occurrence with duplicates, so repeated terms
     * weigh more when VSM is built from these lists.
     */
    ArrayList<String>[] text_by_cluster;
    /**
     * Snapshot of unique_terms taken at the end of each extract call; VSM and Network indices
     * follow this array's order.
     */
    String[] unique_terms_array;
    Set<String> unique_terms;
    /**
     * A non-null slot marks a cluster as already extracted, and later extract calls return early
     * when they meet it.
     */
    AggregatedCitersText[] citers_info;
    /**
     * Year, then cluster id, to label; TreeMap keeps years and cluster ids in ascending order, and
     * being static it is shared by all instances and reset by each constructor.
     */
    static Map<Integer, Map<Integer, LabelByYear>> year2cid2label;// year, cid, list
    // options
    public static final int Title = 0, Descriptor = 1, Identifier = 2, Category = 3;
    public static final int Abstract = 4, All = 5;
    /**
     * Caps passed to WordCounts for how many ranked entries to keep.
     */
    public static int MaximumSelectedTitleTerms = 300;
    public static int MaximumSelectedIndexTerms = 300;
    public static int DisplayLSITermsMax = 10;
    public static int DisplayLLRTermsMax = 100;

    /**
     * Only the partition's length is used, to size the per-cluster arrays; if loadSpace fails
     * here, citer_space stays null and the extract methods try loading again.
     */
    public Labeling(String project_home, int[][] partition) {
        this.project_home = project_home;
        loadSpace();
        clusters = partition.length;
        year2cid2label = new TreeMap<Integer, Map<Integer, LabelByYear>>();
        text_by_cluster = new ArrayList[clusters];
        unique_terms = new HashSet<String>();
        citers_info = new AggregatedCitersText[clusters];
    }

    public static void setDisplayLLRTermsMax(int DisplayLLRTermsMax) {
        Labeling.DisplayLLRTermsMax = DisplayLLRTermsMax;
    }

    public static void setMaxLSITermsToDisplay(int max) {
        DisplayLSITermsMax = max;
    }

    public static void setMaximumSelectedIndexTerms(int SelectIndexTermsMax) {
        MaximumSelectedIndexTerms = SelectIndexTermsMax;
    }

    public static void setMaximumSelectedTitleTerms(int SelectTitleTermsMax) {
        MaximumSelectedTitleTerms = SelectTitleTermsMax;
    }

    public int getNumOfClusters() {
        return clusters;
    }

    public AggregatedCitersText[] getCitersInfo() {
        return citers_info;
    }

    /**
     * Requires an earlier extract call, since the array is only created there.
     */
    public int getNumOfTerms() {
        return unique_terms_array.length;
    }

    public ArrayList<String>[] getTextOfClusters() {
        return text_by_cluster;
    }

    public String[] getTerms() {
        return unique_terms_array;
    }

    /**
     * Returns a new list, so changes to it leave the term array untouched.
     */
    public ArrayList<String> getListOfTerms() {
        ArrayList<String> vec = new ArrayList<String>();
        vec.addAll(Arrays.asList(unique_terms_array));
        return vec;
    }

    /**
     * Rebuilds the VSM from all cluster lists on every call and keeps it in vsm, which getMatrix
     * and getNetwork(int) then reuse.
     */
    public SparseDoubleMatrix2D getTermSimilarityMatrix() {
        vsm = new VSM(text_by_cluster, unique_terms_array);
        return vsm.getTermXTermSimilarityMatrix();
    }

    /**
     * Needs vsm to exist already, built by getTermSimilarityMatrix or one of the getTopVSMTerms
     * methods.
     */
    public SparseDoubleMatrix2D getMatrix(int cluster) {
        return vsm.getTermXTermSimilarityMatrix_Partial(cluster);
    }

    /**
     * The term list follows the array order so that node labels line up with the matrix rows and
     * columns.
     */
    public Network getNetwork() {
        int size = unique_terms_array.length;
        ArrayList<String> ts = new ArrayList<String>();
        for (int i = 0; i < size; i++)
            ts.add(unique_terms_array[i]);
        Network net = new Network(getTermSimilarityMatrix(), ts);
        return net;
    }

    /**
     * Uses the VSM from the last build without rebuilding it, so the term array must not have
     * grown since then.
     */
    public Network getNetwork(int cluster) {
        int size = unique_terms_array.length;
        ArrayList<String> ts = new ArrayList<String>();
        for (int i = 0; i < size; i++)
            ts.add(unique_terms_array[i]);
        Network net = new Network(getMatrix(cluster), ts);
        return net;
    }

    /**
     * Builds a fresh VSM each call; echo_off is passed as true.
     */
    public String getTopVSMTerms(int docID, int k) {
        vsm = new VSM(text_by_cluster, unique_terms_array);

        boolean echo_off = true;
        String top = vsm.getTopKTermsInDoc(docID, k, true, echo_off);
        return top;
    }

    public String[] getTopVSMTerms(int k) {

        vsm = new VSM(text_by_cluster, unique_terms_array);
        boolean echo_off = true;

        String[] top = vsm.getTopKTerms(k, true, echo_off);

        return top;
    }

    /**
     * Same steps and arguments as getTopVSMTerms(int); no year grouping happens here.
     */
    public String[] getTopVSMTermsByYear(int k) {
        vsm = new VSM(text_by_cluster, unique_terms_array);
        boolean echo_off = true;
        String[] top = vsm.getTopKTerms(k, true, echo_off);
        return top;
    }

    // read data into citer_space
    private boolean loadSpace() {
        try {
            String path = project_home + File.separator + "solvenor.space";
            File file = new File(path);
            // Checks for the file before opening it so a missing file gets its own message; the
            // FileNotFoundException handler still covers a file that exists but cannot be opened.
            if (!file.exists()) {
                JOptionPane.showMessageDialog(null, "The original solvenor.space is not found. Please run a co-citation analysis on cited references first.");
                return false;
            }
            FileInputStream fs = new FileInputStream(file);
            ObjectInputStream s = new ObjectInputStream(fs);
            // The file must hold a serialized Map array, or the cast throws ClassCastException,
            // which none of the handlers below catch.
            citer_space = (Map[]) s.readObject();
            s.close();
            fs.close();
            return true;
        } catch (FileNotFoundException nofile) {
            JOptionPane.showMessageDialog(
                    null,
                    "Insufficient info. Edit the current project profile: set Enable Export Space to on and try again.");
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Unable to open file solvenor.space due to an IOException.");
        } catch (HeadlessException | ClassNotFoundException e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
        return false;
    }

    /**
     * Returns this, or null when the citing-article data cannot be loaded; min_terms and max_terms
     * bound the phrase lengths passed to Terms.
     */
    public Labeling extractInfo(ArrayList<Node> _selected_nodes, int _source, int min_terms, int max_terms,
                                boolean _YearByYearLabeling) {
        selected_nodes = _selected_nodes;
        LabelType = _source;
        int _num_selected_nodes = selected_nodes.size();
        // An empty selection leaves every field as it was.
        if (_num_selected_nodes <= 0)
            return this;
        ArrayList<String> TIs = new ArrayList<String>(), DEs = new ArrayList<String>();
        ArrayList<CiterInfo> ClusterMakers = new ArrayList<CiterInfo>();
        Map<String, CiterInfo> citers = new HashMap<String, CiterInfo>();
        String tag = "NN([SP]?)";
        ArrayList<String> terms_in_cluster = new ArrayList<String>();

        for (int i = 0; i < _num_selected_nodes; i++) {
            Node n = selected_nodes.get(i);
            cluster_id = n.getClusterID();
            // Ends the whole call as soon as any node's cluster is already done, skipping term
            // extraction and storage for the citers gathered so far.
            if (citers_info[cluster_id] != null)
                return this;
            Article a = n.getArticle();
            String[] listOfCiters;
            // In a paper network the node is its own single citer and its own article supplies the
            // text; otherwise the citers are the node's cited-by keys.
            if (SolveNor.networkType.paper) {
                listOfCiters = new String[1];
                listOfCiters[0] = n.getKey();
            } else {
                listOfCiters = a.getCitedByList();
            }

            // Retries loading if the constructor failed; null tells the caller nothing could be
            // read.
            if (citer_space == null && !loadSpace())
                return null;
            for (String _citerKey : listOfCiters) {
                if (_citerKey == null || _citerKey.equals(""))
                    continue;
                if (SolveNor.networkType.paper) {
                    Article b = a;
                    CiterInfo citer_info;
                    if (citers.containsKey(_citerKey))
                        citer_info = citers.get(_citerKey);
                    else {
                        // The year comes from parsing the PY string, so a non-numeric PY throws
                        // NumberFormatException; the cite count starts at 0 and is raised below.
                        citer_info = new CiterInfo(_citerKey, b.getTI().toLowerCase(), b.toString(),
                                b.toISIExportFormat(false), 0, Integer.parseInt(b.PY));
                        citer_info.setAuthor(b.getAU());
                        String terms = "";
                        String de = b.getDE();
                        String id = b.getID();
                        // Joins descriptors and identifiers with ';', e.g. DE "gene; cell" and ID
                        // "tissue" give "gene; cell;tissue", later split by the descriptor branch.
                        if (de.length() > 0)
                            terms = de;
                        if (id.length() > 0) {
                            if (terms.length() > 0)
                                terms = terms + ";";
                            terms = terms + id;
                        }
                        citer_info.setDescriptors(terms.toLowerCase());
                        citer_info.setSummary(b.getAB().toLowerCase());
                        // The DOI resolver prefix is added even when the DOI is empty, leaving
                        // just the prefix.
                        citer_info.set_DOI_URL("http://dx.doi.org/" + b.getDOI().trim());
                    }

                    // update total citation counts of the citer
                    int cites = citer_info.getCites();
                    // The map holds each citer once, but ClusterMakers gets one entry per
                    // occurrence, so a citer reached through three nodes is counted 3 and its
                    // terms are added three times.
                    citer_info.setCites(cites + 1);
                    ClusterMakers.add(citer_info);
                    citers.put(_citerKey, citer_info);
                    if (_YearByYearLabeling) {
                        // In paper mode each occurrence replaces the cluster's entry for that year
                        // with one holding only the descriptor text.
                        LabelByYear label_by_year = new LabelByYear();
                        label_by_year.setYear(b.getPY());
                        String text = citer_info.getDescriptors();
                        label_by_year.setContent_text(text);
                        int year = label_by_year.getYear();

                        Map<Integer, LabelByYear> map = new TreeMap<Integer, LabelByYear>();
                        if (year2cid2label.containsKey(year))
                            map = year2cid2label.get(year);
                        map.put(cluster_id, label_by_year);
                        year2cid2label.put(label_by_year.getYear(), map);
                    }
                } else {
                    // The key is searched in every slice, so a key found in two slices is counted
                    // twice.
                    for (int slice = 0; slice < citer_space.length; slice++) {
                        if (citer_space[slice].containsKey(_citerKey)) { // found it
                            Article b = (Article) citer_space[slice].get(_citerKey);
                            CiterInfo citer_info;
                            if (citers.containsKey(_citerKey))
                                citer_info = citers.get(_citerKey);
                            else {
                                String title = b.getTI().toLowerCase();
                                citer_info = new CiterInfo(_citerKey, title, b.toString(),
                                        b.toISIExportFormat(false), 0, Integer.parseInt(b.PY));
                                citer_info.setAuthor(b.getAU());
                                citer_info.setDescriptors(b.getDE().toLowerCase());
                                citer_info.setSummary(b.getAB().toLowerCase());
                                citer_info.set_DOI_URL("http://dx.doi.org/" + b.getDOI().trim());
                            }
                            // update total citation counts of the citer
                            int cites = citer_info.getCites();
                            citer_info.setCites(cites + 1);
                            ClusterMakers.add(citer_info);
                            citers.put(_citerKey, citer_info);
                            if (_YearByYearLabeling) {
                                // Descriptors are the default text; Title, Abstract and All switch
                                // it to the title, the abstract, or all three joined with ". ".
                                int year = b.getPY();
                                String text = b.getDE();
                                if (LabelType == Title)
                                    text = b.getTI();
                                if (LabelType == Abstract)
                                    text = b.getAB();
                                if (LabelType == All)
                                    text = b.getDE() + ". " + b.getTI() + ". " + b.getAB();

                                Map<Integer, LabelByYear> cid2labelByYear = new TreeMap<Integer, LabelByYear>();
                                LabelByYear label_by_year = new LabelByYear();
                                if (year2cid2label.containsKey(year)) {
                                    cid2labelByYear = year2cid2label.get(year);
                                    // An existing entry gets the new text placed before the text
                                    // it already has, e.g. "gene" then "cell" becomes "cell gene".
                                    if (cid2labelByYear.containsKey(cluster_id)) {
                                        label_by_year = cid2labelByYear.get(cluster_id);
                                        String content = label_by_year.getContent_text();
                                        if (content != null && content.length() > 0) {
                                            text = text + " " + content;
                                            label_by_year.setContent_text(text);
                                        }
                                    } else {
                                        label_by_year.setYear(b.getPY());
                                        label_by_year.setContent_text(text);
                                    }

                                } else {
                                    label_by_year.setYear(b.getPY());
                                    label_by_year.setContent_text(text);

                                }
                                // The composite records this article's key and its own text,
                                // whatever the merged content holds.
                                KeyValue c = new KeyValue(b.getKey(), text);
                                label_by_year.addComposite(c);
                                cid2labelByYear.put(cluster_id, label_by_year);
                                year2cid2label.put(year, cid2labelByYear);
                            }
                        }
                    }
                }

            }
        }
        // Phrase branch: each occurrence in ClusterMakers is tagged and parsed for noun phrases.
        if (LabelType == Title || LabelType == Abstract || LabelType == All) {
            ArrayList<String> taggedSentences = new ArrayList<String>();
            int num_citers = ClusterMakers.size();
            if (LabelType == Abstract)
                System.err.println("\nTagging " + num_citers + " abstracts ...");
            if (LabelType == All)
                System.err.println("\nTagging " + num_citers + " titles and abstracts ...");
            for (int _cid = 0; _cid < num_citers; _cid++) {
                CiterInfo citer = ClusterMakers.get(_cid);
                String author = citer.getAuthor();
                String ti = citer.getTitle();
                String ut = citer.getUt();
                String doi_url = citer.get_DOI_URL();
                // One tab-separated record per occurrence: author, year, trimmed title, DOI URL.
                TIs.add(author + "\t" + citer.getYear() + "\t" + ti.trim() + "\t" + doi_url);
                // Input is the title, the abstract, or title plus ". " plus abstract for All.
                String input = ti;
                if (LabelType == Abstract)
                    input = citer.getSummary();
                if (LabelType == All)
                    input = input + ". " + citer.getSummary();
                ArrayList<String> _taggedSentences = Terms.getTaggedSentences(input);
                taggedSentences.addAll(_taggedSentences);
                if (LabelType == Abstract || LabelType == All) {
                    // Progress dots on stderr, with a line break after every 50 citers.
                    System.err.print(_cid + 1 + ".");
                    if ((_cid + 1) % 50 == 0)
                        System.err.print("\n");
                }
                // Phrases come only from this citer's sentences; see extractPhrases for the
                // fallback passes.
                ArrayList<String> terms_list = extractPhrases(_taggedSentences, min_terms, max_terms);
                if (_YearByYearLabeling)
                    init_year_by_year_labeling(citer, terms_list);
                // Empty strings are dropped; DEs and terms_in_cluster keep duplicates while
                // unique_terms removes them.
                for (String t : terms_list) {
                    if (t.length() > 0) {
                        DEs.add(t);
                        terms_in_cluster.add(t);
                        unique_terms.add(t);
                    }
                }
            }
            if (LabelType == Abstract || LabelType == All)
                System.err.print("\n");
        } else {// Descriptors
            ArrayList<String> local_terms_list = new ArrayList<String>();
            for (CiterInfo citer : ClusterMakers) {
                if (citer == null)
                    continue;
                local_terms_list.clear();
                // Splits on ';' plus one optional space, e.g. "gene; cell;;tissue" gives gene,
                // cell, an empty item that the length check drops, and tissue.
                String[] _items = citer.getDescriptors().split(";\\s?");
                for (String i : _items) {
                    String j = i.trim();
                    if (j.length() > 0) {
                        local_terms_list.add(j);
                        terms_in_cluster.add(j);
                        unique_terms.add(j);
                        DEs.add(j);
                    }
                }
                if (_YearByYearLabeling)
                    init_year_by_year_labeling(citer, local_terms_list);
            }

        }
        // Stored under the last node's cluster id even when the selected nodes span several
        // clusters.
        text_by_cluster[cluster_id] = terms_in_cluster;
        int num_words = unique_terms.size();
        // The set keeps growing across calls, so the array is rebuilt each time and its order can
        // differ from the previous call's.
        unique_terms_array = new String[num_words];
        unique_terms_array = unique_terms.toArray(unique_terms_array);
        WordCounts wcs = new WordCounts(TIs, MaximumSelectedTitleTerms);// how many terms to show
        titles = wcs.getFreqCounts();
        wcs = new WordCounts(DEs, MaximumSelectedIndexTerms);
        terms = wcs.getFreqCounts();
        // Fills this slot so later extract calls for the cluster return early.
        citers_info[cluster_id] = new AggregatedCitersText(citers, text_by_cluster[cluster_id],
                unique_terms_array);
        return this;
    }

    /**
     * Follows extractInfo but records each citer's cluster id, builds no yearly entries while
     * collecting, sends only Title and Abstract to phrase extraction (All goes to the descriptor
     * branch), and splits descriptors on commas as well as semicolons.
     */
    public Labeling extractInfoUsingMySQL(ArrayList<Node> _selected_nodes, int _source, int min_terms, int max_terms,
                                          boolean _YearByYearLabeling) {

        new Database("wos");
        selected_nodes = _selected_nodes;
        LabelType = _source;
        int _num_selected_nodes = selected_nodes.size();
        if (_num_selected_nodes <= 0)
            return this;
        ArrayList<String> TIs = new ArrayList<String>(), DEs = new ArrayList<String>();
        ArrayList<CiterInfo> CiterInfoList = new ArrayList<CiterInfo>();
        Map<String, CiterInfo> citers = new HashMap<String, CiterInfo>();
        new TreeMap<Integer, Map<Integer, LabelByYear>>();
        String tag = "NN([SP]?)";
        ArrayList<String> terms_in_cluster = new ArrayList<String>();

        for (int i = 0; i < _num_selected_nodes; i++) {
            Node n = selected_nodes.get(i);
            cluster_id = n.getClusterID();
            if (citers_info[cluster_id] != null)
                return this;
            Article a = n.getArticle();
            String[] listOfCiters;
            if (SolveNor.networkType.paper) {
                listOfCiters = new String[1];
                listOfCiters[0] = n.getKey();
            } else {
                listOfCiters = a.getCitedByList();
            }

            if (citer_space == null && !loadSpace())
                return null;
            for (String _citerKey : listOfCiters) {
                if (_citerKey == null || _citerKey.equals(""))
                    continue;
                if (SolveNor.networkType.paper) {
                    Article b = a;
                    CiterInfo citer_info;
                    if (citers.containsKey(_citerKey))
                        citer_info = citers.get(_citerKey);
                    else {
                        citer_info = new CiterInfo(_citerKey, b.getTI().toLowerCase(), b.toString(),
                                b.toISIExportFormat(false), 0, Integer.parseInt(b.PY));
                        citer_info.setAuthor(b.getAU());
                        String terms = "";
                        String de = b.getDE();
                        String id = b.getID();
                        if (de.length() > 0)
                            terms = de;
                        if (id.length() > 0) {
                            if (terms.length() > 0)
                                terms = terms + ";";
                            terms = terms + id;
                        }
                        citer_info.setDescriptors(terms.toLowerCase());
                        citer_info.setSummary(b.getAB().toLowerCase());
                        citer_info.set_DOI_URL("http://dx.doi.org/" + b.getDOI().trim());
                    }

                    // update total citation counts of the citer
                    int cites = citer_info.getCites();
                    citer_info.setCites(cites + 1);
                    // Tags the citer with the cluster of the node that reached it; a citer reached
                    // from several clusters keeps the last one.
                    citer_info.setCid(cluster_id);
                    CiterInfoList.add(citer_info);
                    citers.put(_citerKey, citer_info);
                } else {
                    for (int j = 0; j < citer_space.length; j++) {
                        if (citer_space[j].containsKey(_citerKey)) { // found it
                            Article b = (Article) citer_space[j].get(_citerKey);
                            CiterInfo citer_info;
                            if (citers.containsKey(_citerKey))
                                citer_info = citers.get(_citerKey);
                            else {
                                String title = b.getTI().toLowerCase();
                                citer_info = new CiterInfo(_citerKey, title, b.toString(),
                                        b.toISIExportFormat(false), 0, Integer.parseInt(b.PY));
                                citer_info.setAuthor(b.getAU());
                                citer_info.setDescriptors(b.getDE().toLowerCase());
                                citer_info.setSummary(b.getAB().toLowerCase());
                                citer_info.set_DOI_URL("http://dx.doi.org/" + b.getDOI().trim());
                            }
                            // update total citation counts of the citer
                            int cites = citer_info.getCites();
                            citer_info.setCites(cites + 1);
                            citer_info.setCid(cluster_id);
                            CiterInfoList.add(citer_info);
                            citers.put(_citerKey, citer_info);
                        }
                    }
                }

            }
        }
        // Unlike extractInfo, All is not listed here, so it takes the descriptor branch.
        if (LabelType == Title || LabelType == Abstract) {
            ArrayList<String> taggedSentences = new ArrayList<String>();
            int num_citer_info = CiterInfoList.size();
            if (LabelType == Abstract)
                System.err.println("\nTagging " + num_citer_info + " abstracts ...");

            for (int i = 0; i < num_citer_info; i++) {
                // Cleared for every citer so each one's phrases come only from its own title or
                // abstract.
                taggedSentences.clear();
                CiterInfo citer = CiterInfoList.get(i);
                String author = citer.getAuthor();
                String ti = citer.getTitle();
                String ut = citer.getUt();
                String doi_url = citer.get_DOI_URL();
                TIs.add(author + "\t" + citer.getYear() + "\t" + ti.trim() + "\t" + doi_url);

                if (LabelType == Abstract) {
                    taggedSentences.addAll(Terms.getTaggedSentences(citer.getSummary()));
                    System.err.print(i + 1 + ".");
                    if ((i + 1) % 50 == 0)
                        System.err.print("\n");
                } else {
                    taggedSentences.addAll(Terms.getTaggedSentences(ti));
                }
                ArrayList<String> terms_list = extractPhrases(taggedSentences, min_terms, max_terms);
                if (_YearByYearLabeling)
                    init_year_by_year_labeling(citer, terms_list);
                for (String t : terms_list) {
                    if (t.length() > 0) {
                        DEs.add(t);
                        terms_in_cluster.add(t);
                        unique_terms.add(t);
                    }
                }
            }
            if (LabelType == Abstract)
                System.err.print("\n");
        } else {
            ArrayList<String> local_terms_list = new ArrayList<String>();
            for (CiterInfo citer : CiterInfoList) {
                if (citer == null)
                    continue;
                local_terms_list.clear();
                // Any comma or semicolon separates items, e.g. "gene, cell;tissue" gives gene,
                // cell and tissue after trimming.
                String[] _items = citer.getDescriptors().split("[,;]");
                for (String i : _items) {
                    String j = i.trim();
                    if (j.length() > 0) {
                        local_terms_list.add(j);
                        terms_in_cluster.add(j);
                        unique_terms.add(j);
                        DEs.add(j);
                    }
                }
                // The yearly entries are only built in this term phase, not while collecting
                // citers.
                if (_YearByYearLabeling)
                    init_year_by_year_labeling(citer, local_terms_list);
            }

        }
        // As in extractInfo, the results go under the last node's cluster id.
        text_by_cluster[cluster_id] = terms_in_cluster;
        int num_words = unique_terms.size();
        unique_terms_array = new String[num_words];
        unique_terms_array = unique_terms.toArray(unique_terms_array);
        WordCounts wcs = new WordCounts(TIs, MaximumSelectedTitleTerms);// how many terms to show
        titles = wcs.getFreqCounts();
        wcs = new WordCounts(DEs, MaximumSelectedIndexTerms);
        terms = wcs.getFreqCounts();
        citers_info[cluster_id] = new AggregatedCitersText(citers, text_by_cluster[cluster_id],
                unique_terms_array);
        return this;
    }

    /**
     * Adds or merges the entry for the citer's year and the current cluster_id; the term list
     * stays on the fresh object only, because an existing entry replaces it at the lookup below.
     */
    private void init_year_by_year_labeling(CiterInfo citer, ArrayList<String> local_terms_list) {
        int year = citer.getYear();
        LabelByYear label_by_year = new LabelByYear();
        label_by_year.setYear(year);
        label_by_year.setList(local_terms_list);
        // Title, Identifier and Category use the title; All joins title, descriptors and abstract
        // with spaces.
        String text = citer.title;
        if (LabelType == Descriptor)
            text = citer.descriptors;
        if (LabelType == Abstract)
            text = citer.getSummary();
        if (LabelType == All)
            text = text + " " + citer.descriptors + " " + citer.getSummary();
        Map<Integer, LabelByYear> _map = new TreeMap<Integer, LabelByYear>();
        if (year2cid2label.containsKey(year)) {
            _map = year2cid2label.get(year);
        }
        if (_map.containsKey(cluster_id)) {
            label_by_year = _map.get(cluster_id);
            String text1 = label_by_year.getContent_text();
            // New text goes in front of the existing text, e.g. year 2005, cluster 3 holding
            // "cell" plus new "gene" becomes "gene cell".
            if (text1 != null && text1.length() > 0) {
                text = text + " " + text1;
            }
        }
        label_by_year.setContent_text(text);
        String content = label_by_year.getContent_text();
        // The composite holds the merged content at this point, not just this citer's text.
        KeyValue c = new KeyValue(citer.getKey(), content);
        label_by_year.addComposite(c);
        _map.put(cluster_id, label_by_year);
        year2cid2label.put(label_by_year.getYear(), _map);
    }

    /**
     * Up to three passes over the same sentences: the requested min..max length, then 1..max if
     * nothing matched, then single words; the tag pattern matches NN, NNS and NNP.
     */
    private ArrayList<String> extractPhrases(ArrayList<String> taggedSentences, int min_terms, int max_terms) {
        ArrayList<String> terms_list = new ArrayList<String>();
        String tag = "NN([SP]?)";
        for (String tagged : taggedSentences) {
            ArrayList<String> terms = Terms.extractTaggedPhrases(tagged, tag, min_terms, max_terms);
            terms_list.addAll(terms);
        }
        // For example, with min 2 and a title whose nouns never occur side by side, the first pass
        // returns nothing and the second lets single nouns through.
        if (terms_list.isEmpty()) {
            for (String tagged : taggedSentences) {
                ArrayList<String> terms = Terms.extractTaggedPhrases(tagged, tag, 1, max_terms);
                terms_list.addAll(terms);
            }

        }
        if (terms_list.isEmpty()) {
            for (String tagged : taggedSentences) {
                ArrayList<String> terms = Terms.extractTaggedPhrases(tagged, tag, 1, 1);
                terms_list.addAll(terms);
            }
        }
        return terms_list;
    }

    /**
     * Returns the live static map, so changes made by callers affect every instance.
     */
    public Map<Integer, Map<Integer, LabelByYear>> getYear2CID2Label() {
        return year2cid2label;
    }

    public void clearYear2CID2Label() {
        // Guards against a null map left by setYear2labels(null).
        if (year2cid2label == null)
            return;
        year2cid2label.clear();
    }

    /**
     * Replaces the static map for every instance.
     */
    public void setYear2labels(Map<Integer, Map<Integer, LabelByYear>> year2labels) {
        year2cid2label = year2labels;
    }

    public ArrayList<WordCount> getRankedTitles() {
        return titles;
    }

    public ArrayList<WordCount> getRankedTerms() {
        return terms;
    }

    /**
     * Needs an extract call first: citers_info[cluster_id] must be non-null, while the keyword and
     * title lists shown are from the most recent extract call whatever cluster_id is given.
     */
    public void showFormattedInfo(int cluster_id, String _clusterLabel) {

        if (titles == null || terms == null)
            return;
        StringBuilder buf = new StringBuilder();
        buf.append("Cluster " + cluster_id + ": " + _clusterLabel + "\n");

        buf.append("\nKeywords:\n");
        for (int i = 0; i < terms.size(); i++) {
            WordCount wc = terms.get(i);
            // Each keyword line shows its occurrence count, then the word in upper case.
            buf.append("\t" + wc.getCount() + "\t" + wc.getWord().toUpperCase() + "\n");
        }
        buf.append("\nCiting Titles:\n");
        for (int i = 0; i < titles.size(); i++)
            buf.append("\t" + titles.get(i) + "\n");
        // display detailed info about the citers
        Map<String, CiterInfo> cs = citers_info[cluster_id].getCiters();
        buf.append("\nBibliographic Details:\n");
        // The bracketed number is the citer's occurrence count from the extract step.
        for (String key : cs.keySet()) {
            CiterInfo c = cs.get(key);
            int i = c.getCites();
            buf.append("\t[" + i + "]\t");
            buf.append(c.ref_format + "\n");
        }
        JFrame frame = new JFrame("Summary of Cluster " + cluster_id + ": " + _clusterLabel);
        Container c = frame.getContentPane();
        JTextArea text = new JTextArea();
        text.setText(buf.toString());
        text.setEditable(false);
        c.add(new JScrollPane(text));
        frame.setSize(1000, 500);
        frame.setLocationRelativeTo(null);
        // DISPOSE_ON_CLOSE closes only this window when it is dismissed.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }
}
