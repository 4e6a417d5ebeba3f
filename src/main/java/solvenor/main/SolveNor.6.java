package solvenor.main;
import solvenor.io.data.ctsa.Category;
import solvenor.io.data.kml.Affiliation;
import solvenor.io.data.pubmed.PublicationType;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.data.wos.isi.C1Parser;
import solvenor.io.data.wos.isi.Ref;
import solvenor.network.NetworkType;
import solvenor.network.TimedLink;
import solvenor.network.algorithm.sva.Entropy;
import solvenor.text.PluralRemoval;
import solvenor.text.terms.BurstManager;
import solvenor.text.terms.Lemmatizer;
import solvenor.text.terms.Stopwords;
import solvenor.text.terms.Terms;
import solvenor.util.project.MetaData;
import solvenor.util.project.Project;
import solvenor.view.gui.GUI;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JFrame;

/**
 * Main application frame; openfile turns one tagged bibliographic export file into citing articles
 * (citer_space) and cited items (space) for one time slice, with the citee kind set by the static
 * networkType flags.
 */
public class SolveNor extends JFrame implements ActionListener {

    static String country;
    MaxentTagger tagger;
    int NounPhraseWordsMin;
    int NounPhraseWordsMax;
    int CTSALabelType;
    Project currentProject;
    boolean ExportAbstract = false;
    Map<String, Category> ctsaLabels;
    Map<String, Integer> earliestAppearanceTimeTracker;
    boolean GeoEncoding = false;
    boolean BrokerageDetectionOn = false;

    Set<String> exclusionSet;
    Map<String, String> aliasMap;
    
    boolean debug = false;

    GUI gui;

    static String projectHomePath;

    static BurstManager burstMan;

    ArrayList<Interval> intervals;

    ArrayList<Affiliation> affiliations;

    int id;
    TreeMap<String, Article>[] space;
    TreeMap<String, Article>[] citer_space;

    int records;
    int subtotal;
    int empty;
    int ngram;

    ArrayList<TimedLink>[] rawLinks;
    public static NetworkType networkType = new NetworkType();
    Stopwords stopwords;
    Stopwords stopwords_plus;
    public static Lemmatizer lemmatizer;

    boolean selectTCInterval = false;
    int tc_lower_bound;
    int tc_upper_bound;
    int data_min_year = 2000;
    int data_max_year = 2010;
    boolean AuthorProcessDone = false;
    Entropy entropy;
    private HashMap<Integer, Float> citation_average_by_py;
    private int LookBackTime;
    private Set<String> categoriesToRetain;
    private HashSet<Object> UniqueIDTracker;
    MetaData metaData;
    public static int MAX_TC;
    public static int MAX_U1;
    public static int MAX_U2;

    /**
     * Reads one export file as a series of tagged records, from PT to ER. Records whose PY falls
     * inside intervals.get(periodID) are stored under that slice. Returns the elapsed time in
     * seconds, or 0 when the file can't be opened, the encoding is unknown, or the name yields no
     * year.
     */
    public double openfile(File f, int periodID, String encoding, BufferedWriter errorLog) throws IOException {
        long starting_time = new Date().getTime();
        // get year information regarding this chunk
        Interval p = intervals.get(periodID);

        // Process country related information
        Affiliation affiliation = null;

        FileWriter nounPhrasesWriter = null;
        BufferedWriter nounPhrasesBufferedWriter = null;

        FileWriter keywordsWriter = null;
        BufferedWriter keywordsBufferedWriter = null;

        FileReader posTagsReader = null;
        BufferedReader posTagsBufferedReader = null;

        Map<String, String> extractedPhrasesByCiter = new HashMap<String, String>();
        boolean POSExist = false;

        String line = null;
        FileInputStream is = null;
        BufferedReader br = null;
        try {
            is = new FileInputStream(f);
            // Only data source "B" uses the caller's encoding; all other sources are read as
            // UTF-8.
            if (currentProject.getDataSource().equals("B")) {
                br = new BufferedReader(new InputStreamReader(is, encoding));
            } else {
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            }
        } catch (FileNotFoundException e1) {
            System.err.println("SolveNor(4477): " + e1.getMessage());
            return 0;
        } catch (UnsupportedEncodingException e2) {
            System.err.println("SolveNor(4480): " + e2.getMessage());
            return 0;
        }

        String citerKey = "";
        String citeeKey = "";
        String AU = "";
        String zAU = "";
        String AU_Fullname = "";
        String ED = "";
        String TI = "";
        String zTI = "";
        String SO = "";
        String zSO = "";
        String LA = "";
        String DT = "";
        String DE = "";
        String zDE = "";
        String ID = "";
        String VL = "";
        String BPG = "1";
        String NR = "1";
        String TC = "0";
        String zTC = "0";
        String BP = "1";
        String EP = "1";
        String DOI = "";
        String J9 = "";
        String PM = "";
        int U1 = 0;
        int U2 = 0;
        String PT = "";
        String AU2 = "";
        ArrayList<String> coauthors = null;

        if (!gui.burstDetection) {
            //load existing noun phrase file
            if (gui.useNounPhrases) {
                String _pos_filename = f.getName().replace(".txt", "_pos.txt");
                int year = 0;
                // Files with this prefix carry no year in the name, so the current calendar year
                // is used.
                if (_pos_filename.startsWith("downloadADS_")) {
                    year = Calendar.getInstance().get(Calendar.YEAR);
                } else {
                    try {
                        // The year is characters 8 to 11 of the name, e.g. "download2005_pos.txt"
                        // gives 2005. Any other layout makes the file be skipped with a return of
                        // 0.
                        year = Integer.parseInt(_pos_filename.substring(8, 12));
                    } catch (NumberFormatException ex) {
                        System.err.println("SolveNor(4525): filename invalid " + _pos_filename + ". Skip this file.");
                        return 0;
                    }
                }
                File posTaggedFile = new File(projectHomePath + File.separator + _pos_filename);
                File keywordsFile = new File(projectHomePath + File.separator + "keywords_" + _pos_filename);
                // create the files anyway, prepare it for later unless it already exists
                try {
                    // The keywords file is written only when it doesn't exist yet.
                    // keywordsBufferedWriter stays null otherwise, and the keyword loop below then
                    // adds no terms to crs.
                    if (!keywordsFile.exists()) {
                        keywordsWriter = new FileWriter(keywordsFile);
                        keywordsBufferedWriter = new BufferedWriter(keywordsWriter);
                    }

                    if (gui.wordsTI || gui.wordsAB) {
                        // Precomputed phrases are used only when the _pos file is non-empty and
                        // its year lies in this slice. Otherwise a new file is started for an
                        // in-slice year, and POSExist stays false so the tagger output is written
                        // later.
                        if (posTaggedFile.exists() && posTaggedFile.length() > 0 && (year >= p.getBegin() && year <= p.getEnd())) {
                            POSExist = true;
                            posTagsReader = new FileReader(posTaggedFile);
                            posTagsBufferedReader = new BufferedReader(posTagsReader);
                            String trline = null;
                            while ((trline = posTagsBufferedReader.readLine()) != null) {
                                // Each _pos line is "citerKey@phrase1,phrase2". A line without
                                // exactly one "@", or with nothing after it, is dropped.
                                String[] key_value = trline.split("@");
                                if (key_value.length == 2) {
                                    extractedPhrasesByCiter.put(key_value[0], key_value[1]);
                                }
                            }
                            posTagsReader.close();
                            posTagsBufferedReader.close();
                        } else {
                            if (p.IsIncluded(year)) {
                                // no precomputed phrase file
                                nounPhrasesWriter = new FileWriter(posTaggedFile);
                                nounPhrasesBufferedWriter = new BufferedWriter(nounPhrasesWriter);
                            }
                        }
                    }
                } catch (IOException e) {
                    System.err.println("SolveNor(4555): " + e.getMessage());
                }
            }
        }
        int local_cites = 0;
        int py = 0;
        int cpy = 0;
        ArrayList<String> crs = new ArrayList<String>();
        StringBuilder textBuffer = new StringBuilder();
        StringBuilder keywordsBuf = new StringBuilder();
        StringBuilder c1Buf = new StringBuilder();

        StringBuilder abBuf = new StringBuilder();
        String UT = "";

        int countryCount = 1;
        PM = "";
        Article _citer = null;
        while (true) {
            try {
                line = br.readLine();
            } catch (IOException e) {
                break;
            }
            if (line == null) {
                break;
            }

            // EF ends the file; anything after it is ignored.
            if (line.startsWith("EF")) {
                break;
            }
            // Header banner lines carry no record data.
            if (line.contains("ISI Export Format")) {
                continue;
            } else if (line.contains("Thomson Reuters Web of Knowledge")) {
                continue;
            } else if (line.contains("Thomson Reuters Web of Science")) {
                continue;
            }

            if (line.startsWith("FN ")) {
                continue;
            } else if (line.startsWith("VR ")) {
                continue;
            } else if (line.trim().length() == 0) {
                continue;
            }

            // PT opens a new record, and only the fields listed here are reset. AU, TI, VL, BPG,
            // NR, TC, PY, LA and the DOI/PM strings keep the previous record's values until the
            // new record overwrites them.
            if (line.startsWith("PT ")) {
                _citer = new Article();
                PT = line.substring(3);
                
                crs.clear();
                ED = "";
                DT = "";
                DOI = "";
                J9 = "";
                SO = "";
                U1 = 0;
                U2 = 0;
                keywordsBuf = new StringBuilder();

                AuthorProcessDone = false;
                continue;
            } else if (line.startsWith("XD ")
                    || line.startsWith("LA ")
                    || line.startsWith("EM ")
                    || line.startsWith("RP ")
                    || line.startsWith("FX ")
                    || line.startsWith("CT ")
                    || line.startsWith("CY ")
                    || line.startsWith("CL ")
                    || line.startsWith("PU ")
                    || line.startsWith("PI ")
                    || line.startsWith("Z")
                    || line.startsWith("PA ")
                    || line.startsWith("BN ")
                    || line.startsWith("RI ")
                    || line.startsWith("OI ")
                    || line.startsWith("SP ")) {
                // Of the tags matched above, only EM, FX and the Z2/Z4/Z6 lines fall through to
                // the skip-ahead loop; FU is tested here but isn't in the outer list. Every other
                // listed tag drops just its own line and moves on.
                if (!line.startsWith("EM ") && !line.startsWith("FX ") && !line.startsWith("FU ")
                        && !line.startsWith("Z2 ")
                        && !line.startsWith("Z4 ")
                        && !line.startsWith("Z6 ")) {
                    continue;
                }
                try {
                    // Skips forward to the next CR, NR, TI, C1 or EM line; that line is then
                    // handled by the checks below in the same pass.
                    while ((line = br.readLine()) != null && (!line.startsWith("CR ") && !line.startsWith("NR ") && !line.startsWith("TI ") && !line.startsWith("C1 ") && !line.startsWith("EM "))) {
                    }
                } catch (IOException x) {
                    System.err.println("SolveNor(4670): " + x.getMessage());
                }
            }

            // The skip loop can hit end of file. The continue lets the next readLine return null
            // and leave the main loop.
            if (line == null) {
                continue;
            }

            // Single quotes are removed from every line before parsing.
            String tmpline = line.replaceAll("\\'", "");
            line = tmpline;

            // parsing author-related fields
            // AU + Z2
            StringBuilder auField = new StringBuilder();
            if (line.startsWith("AU ")) {
                AU = line.substring(3);
                auField.append(AU);
                try {
                    line = br.readLine();
                    // Wrapped author lines are joined with tabs, which processAUField receives as
                    // one string.
                    while (!line.startsWith("AF ") && !line.startsWith("ED ") && !line.startsWith("TI ") && !line.startsWith("Z2 ")) {
                        auField.append("\t" + line.trim());
                        line = br.readLine();
                    }
                } catch (IOException ioe) {
                    System.err.println("SolveNor(4699): " + ioe.getMessage());
                }
            }
            // A Z2 author block replaces the AU text collected so far.
            if (line.startsWith("Z2 ")) {
                AU = line.substring(3);
                auField = new StringBuilder();
                auField.append(AU);
                try {
                    line = br.readLine();
                    while (!line.startsWith("TI ")) {
                        auField.append("\t" + line.trim());
                        line = br.readLine();
                    }
                } catch (IOException ioe) {
                    System.err.println("SolveNor(4707): " + ioe.getMessage());
                }
            }

            // AF (author full name)
            StringBuilder afField = new StringBuilder();
            if (line.startsWith("AF ")) {
                
                AU_Fullname = line.substring(3);
                // "Smith, John" becomes "Smith John". Without ", " the first token moves to the
                // end, so "John Smith" also becomes "Smith John". Hyphens are then removed.
                int index = AU_Fullname.indexOf(", ");
                if (index > 0) {
                    // the expected format
                    AU_Fullname = AU_Fullname.replace(",", "");
                } else {
                    // otherwise move the first token to the end
                    String[] ws = AU_Fullname.split("\\s+");
                    AU_Fullname = "";
                    for (int i = 1; i < ws.length; i++) {
                        AU_Fullname += ws[i] + " ";
                    }
                    AU_Fullname += ws[0];
                }
                AU_Fullname = AU_Fullname.replaceAll("-", "");
                afField.append(AU_Fullname);
                try {
                    line = br.readLine();
                    while (!line.startsWith("GP ") 
                            && !line.startsWith("ED ")
                            && !line.startsWith("BA ")
                            && !line.startsWith("BE ")
                                    && !line.startsWith("TI ")) {
                        afField.append("\t" + line.trim());
                        line = br.readLine();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(SolveNor.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
            boolean UseFullname = false;
            // Runs once per record, on the first line that reaches here after PT, so coauthors
            // come from whatever AU/Z2 text was collected by then. UseFullname is a local false,
            // so processAUField is always the one used.
            if (!AuthorProcessDone) {
                AuthorProcessDone = true;

                if (UseFullname && afField.length() > 0) {
                    coauthors = processAFField(afField.toString());
                    AU = AU_Fullname;
                    _citer.setAU(AU);
                    
                } else {
                    coauthors = processAUField(auField.toString());
                }
                // Coauthor names are the network nodes for COA.
                if (networkType.coa) {
                    crs.addAll(coauthors);
                }
                // _citer is still null until the first PT line is read.
                if (_citer != null) {
                    _citer.setCoAuthors(coauthors);
                }
            }
            // end of processing AU + AF fields

            if (line.startsWith("GP ")) {
                continue;
            } else if (line.startsWith("ED ")) {
                ED = line.substring(3);
                continue;
            } else if (line.startsWith("BA ")) {
                continue;
            } else if (line.startsWith("BE ")) {
                try {
                    line = br.readLine();
                    while (!line.startsWith("TI ")) {
                        line = br.readLine();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(SolveNor.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            if (line.startsWith("TI ")) {
                // With title words off, the TI line isn't consumed here and falls through to the
                // later checks.
                if (gui.wordsTI) {
                    TI = line.substring(3);
                    textBuffer.append(TI);
                    try {
                        line = br.readLine();
                        while (line != null && !line.startsWith("RID ") && !line.startsWith("SO ") && !line.startsWith("PU ") && !line.startsWith("SE ") && !line.startsWith("Z1 ") && !line.startsWith("FT ") && !line.startsWith("Z3 ") && !line.startsWith("S1 ")) {
                            // The title keeps its commas, but the copy in textBuffer has them
                            // removed.
                            String TI_tmp = " " + line.trim();

                            textBuffer.append(TI_tmp.replaceAll("\\,", ""));
                            TI = TI + TI_tmp;
                            line = br.readLine();
                        }
                    } catch (IOException e) {
                        break;
                    }
                }
            }
            if (line == null) {
                break;
            }
            if (line.startsWith("Z1 ")) {
                try {
                    while ((line = br.readLine()) != null && !line.startsWith("Z3 ") && !line.startsWith("SO ")) {
                    }
                } catch (IOException e) {
                    break;
                }
            }
            if (line.startsWith("FT ")) {
                try {
                    while ((line = br.readLine()) != null && !line.startsWith("SO ")) {
                    }
                } catch (IOException e) {
                    break;
                }
            }
            if (line.startsWith("RID ")) {
                continue;
            }
            if (line.startsWith("Z3 ")) {
                try {
                    while ((line = br.readLine()) != null && !line.startsWith("SO ")) {
                    }
                } catch (IOException e) {
                    continue;
                }
            }
            if (line.startsWith("SO ")) {
                SO = line.substring(3);
                try {
                    line = br.readLine();
                    // A wrapped source title continues on the next line. substring(2) keeps one
                    // space of the three-space indent, so "JOURNAL OF" and "   X" become "JOURNAL
                    // OF X".
                    if (line != null && !line.startsWith("LA ") && !line.startsWith("AB ") && !line.startsWith("NR ") && !line.startsWith("DE ") && !line.startsWith("DT ") && !line.startsWith("VL ")) {
                        try {
                            SO = SO + line.substring(2);
                        } catch (Exception e) {
                            System.err.println("SolveNor(4904): " + e.getMessage() + "\n\t" + line);
                        }
                    }
                } catch (IOException e) {
                    continue;
                }
            }
            if (line.startsWith("DT ")) {
                DT = line.substring(3);
                continue;
            }
            if (line.startsWith("DE ")) {
                if (networkType.desc || gui.wordsDE) {
                    // Author keywords: commas become ";" and hyphens spaces, so "gene-expression,
                    // DNA" gives "gene expression; DNA".
                    line = line.substring(3).replaceAll(",", ";").replaceAll("-", " ");
                    line = line.replaceAll("\"", "");
                    StringBuilder DE_Buffer = new StringBuilder();
                    if (networkType.desc) {
                        DE_Buffer.append(line);
                    }
                    if (gui.wordsDE) {
                        keywordsBuf.append(line);
                    }

                    try {
                        line = br.readLine();
                        while (line != null && !line.startsWith("ID ") && !line.startsWith("AB ") && !line.startsWith("C1 ") && !line.startsWith("RP ") && !line.startsWith("EM ") && !line.startsWith("CR ") && !line.startsWith("NR ") && !line.startsWith("TC ") && !line.startsWith("Z5 ") && !line.startsWith("Y5 ") && !line.startsWith("ZK ")) {
                            line = line.replaceAll(",", ";").trim();
                            if (networkType.desc) {
                                DE_Buffer.append(line);
                            }
                            if (gui.wordsDE) {
                                // A space joins a wrapped keyword only when the previous text
                                // didn't end at a separator.
                                if (!keywordsBuf.toString().endsWith(";")) {
                                    keywordsBuf.append(" ");
                                }
                                keywordsBuf.append(line);
                            }
                            line = br.readLine();
                        }
                    } catch (IOException e) {
                        break;
                    }
                    // Lists of 3 characters or fewer are ignored. Each item must have at least
                    // NounPhraseWordsMin characters (characters, not words) and is singularized.
                    String DE_list = DE_Buffer.toString().replaceAll("[\\'\\\t\\.]", "");
                    if (DE_list.length() > 3) {
                        String[] ds = DE_list.toLowerCase().split("[,;]");
                        for (String _d : ds) {
                            _d = _d.trim().replaceAll(" : ", ":");
                            if (_d.length() >= NounPhraseWordsMin) {
                                crs.add(PluralRemoval.pluralRemoval(_d));
                            }
                        }
                    }
                }
            }
            // Z5/ZK replace everything collected so far with the "; "-separated items gathered up
            // to the next AB or Z4 line. Text shorter than 3 characters is ignored.
            if (line.startsWith("Z5 ") || line.startsWith("ZK ")) {
                crs.clear();
                String Z5 = line.substring(3);
                if (Z5.length() < 3) {
                    continue;
                }
                try {
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("AB ") || line.startsWith("Z4 ")) {
                            String[] z5 = Z5.split("; ");
                            for (String z : z5) {
                                crs.add(z);
                            }
                            break;
                        }
                        Z5 += " " + line;
                    }
                } catch (IOException e) {
                    continue;
                }
            }
            if (line.startsWith("LA ")) {
                LA = line.substring(3);
                continue;
            }
            if (line.startsWith("Y5 ")) {
                crs.clear();
                String Y5 = line.substring(3);
                try {
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("AB ") || line.startsWith("Z4 ")) {
                            String[] z5 = Y5.split("; ");
                            for (String z : z5) {
                                crs.add(z);
                            }
                            break;
                        }
                        Y5 += " " + line;
                    }
                } catch (IOException e) {
                    continue;
                }
            }
            if (line.startsWith("ID ")) {
                if (networkType.desc || gui.wordsID) {
                    StringBuilder ID_Buffer = new StringBuilder();
                    line = line.substring(3).toLowerCase().replaceAll("-", " ");
                    if (gui.wordsID) {
                        // Keywords Plus items are joined to author keywords with "; ", so the
                        // later ";" split sees them as separate items.
                        String pre = "";
                        if (keywordsBuf.length() > 0) {
                            pre = "; ";
                        }
                        keywordsBuf.append(pre).append(line);
                    }
                    if (networkType.desc) {
                        ID_Buffer.append(line);
                    }
                    try {
                        line = br.readLine();
                        while (line != null && !line.startsWith("AB ") && !line.startsWith("C1 ") && !line.startsWith("RP ") && !line.startsWith("EM ") && !line.startsWith("CR ") && !line.startsWith("NR ") && !line.startsWith("TC ")) {
                            line = line.toLowerCase().replaceAll("-", " ").trim();
                            if (gui.wordsID) {
                                if (!keywordsBuf.toString().trim().endsWith(";")) {
                                    keywordsBuf.append(" ");
                                }
                                keywordsBuf.append(line);
                            }
                            if (networkType.desc) {
                                ID_Buffer.append(line); 
                            }
                            line = br.readLine();
                        }
                    } catch (IOException e) {
                        break;
                    }
                    // Items shorter than 3 characters are dropped.
                    if (ID_Buffer.length() >= 3 && networkType.desc) {
                        String[] ds = ID_Buffer.toString().split("[;]");
                        for (String _d : ds) {
                            _d = _d.replaceAll(" : ", ":").trim();
                            if (_d.length() >= 3) {
                                crs.add(PluralRemoval.pluralRemoval(_d));
                            }
                        }
                    }
                }
            }

            if (line.startsWith("AB ")) {
                if (gui.wordsAB) {
                    // ". " keeps the title and abstract apart as sentences in the text passed to
                    // phrase extraction and burst detection.
                    textBuffer.append(". ").append(line.substring(3));
                    abBuf.append(line.substring(3));
                    try {
                        line = br.readLine();
                        while (line != null && !line.startsWith("C1 ") && !line.startsWith("RP ") && !line.startsWith("EM ") && !line.startsWith("CR ") && !line.startsWith("NR ") && !line.startsWith("TC ") && !line.startsWith("Z4 ") && !line.startsWith("AK ")) {
                            textBuffer.append(" " + line.trim());
                            abBuf.append(" " + line.trim());
                            line = br.readLine();
                        }
                        String ab = abBuf.toString().trim();
                        if (ab.length() > 0) {
                            // cut the copyright notice off the abstract
                            int copyright = ab.indexOf("(c)");
                            // Cuts at the first "(c)" after position 0, e.g. "Results ... (c) 2005
                            // Elsevier" keeps "Results ... ". A notice at the very start is kept.
                            if (copyright > 0) {
                                ab = ab.substring(0, copyright);
                            }
                            if (_citer != null) {
                                _citer.setAB(ab);
                            }
                        }
                        abBuf = new StringBuilder();
                    } catch (IOException e) {
                        break;
                    }
                }
            }

            if (line.startsWith("Z4 ") || line.startsWith("AK ")) {
                try {
                    while ((line = br.readLine()) != null && !line.startsWith("C1 ") && !line.startsWith("U1 ")) {
                    }
                } catch (IOException e) {
                    continue;
                }
            }
            if (line.startsWith("C1 ")) {
                String _c1 = line.substring(3);
                // Address lines holding just "null" are left out; each kept line ends with a space
                // so lines don't run together.
                if (!_c1.equals("null")) {
                    c1Buf.append(line.substring(3) + " ");
                }
                try {
                    line = br.readLine();
                } catch (IOException e) {
                    break; // just break and keep the C1 content for now
                }
                // Collection stops at the first tag that can follow the address block;
                // substring(3) assumes continuation lines are indented three characters.
                while (line != null && !line.startsWith("RP ") && !line.startsWith("EM ") && !line.startsWith("FU ") && !line.startsWith("FX ") && !line.startsWith("CR ") && !line.startsWith("NR ") && !line.startsWith("TC ") && !line.startsWith("Z6 ") && !line.startsWith("C2 ")) {
                    _c1 = line.substring(3);
                    if (!_c1.equals("null")) {
                        c1Buf.append(line.substring(3) + " ");
                    }
                    try {
                        line = br.readLine();
                    } catch (IOException e) {
                        break; // just break and keep the C1 content for now
                    }
                }
            }
            // Z6 and C2: keep the text after the first comma of each following line
            if (line.startsWith("Z6 ")) {
                try {
                    c1Buf = new StringBuilder();
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("NR ")) {
                            break;
                        } else {
                            int idx = line.indexOf(",");
                            // Keeps the text after the first comma, e.g. "Univ X, Dept Y" gives "
                            // Dept Y". Lines starting with a comma, or without one, add nothing.
                            if (idx > 0 && idx < line.length()) {
                                c1Buf.append(line.substring(idx + 1));
                            }
                        } // end of if-else
                    } // end of while
                } catch (IOException e) {
                    continue;
                }
            }

            if (line.startsWith("C2 ")) {
                try {
                    c1Buf = new StringBuilder();
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("NR ") || line.startsWith("Z7 ")) {
                            break;
                        } else {
                            int idx = line.indexOf(",");
                            if (idx > 0 && idx < line.length()) {
                                c1Buf.append(line.substring(idx + 1));
                            }
                        } // end of if-else
                    } // end of while
                } catch (IOException e) {
                    continue;
                }
            }

            // The buffer is consumed on every pass, so address text is parsed on the line where
            // the address block ends and not reused by the next record.
            String c1 = c1Buf.toString();
            c1Buf = new StringBuilder();


            if (c1.length() > 0) {

                if (GeoEncoding) {
                    affiliation = new Affiliation(c1);
                }

                if (networkType.country || BrokerageDetectionOn) {
                    C1Parser c1parser = new C1Parser(c1);
                    ArrayList<String> countries = c1parser.getCountryNames();
                    Set<String> _countries = new HashSet<String>();
                    for (String c : countries) {
                        if (c.length() > 0) {
                            if (networkType.country) {
                                crs.add(c);
                            }
                            if (BrokerageDetectionOn) {
                                _countries.add(c);
                            }
                        }
                    }
                    // Distinct non-empty countries, with a floor of 1, so a record with none still
                    // counts as one country.
                    countryCount = _countries.size();
                    if (countryCount == 0) {
                        countryCount = 1;
                    }
                    _citer.setCountryCount(countryCount);
                }

                //
                // individual institutions
                if (networkType.org || BrokerageDetectionOn) {
                    // With CTSA labels, each period-separated address is matched by its first
                    // comma field. CTSALabelType 1 uses the discipline label, any other value the
                    // science label; unmatched addresses keep the full text.
                    if (ctsaLabels != null) {
                        String[] orgs = c1.split("\\.");
                        for (String o : orgs) {
                            if (o.length() > 0) {
                                String[] names = o.split(",");
                                String dept = names[0].trim();
                                String entry = o.trim();
                                if (ctsaLabels.containsKey(dept)) {
                                    Category cat = ctsaLabels.get(dept);
                                    if (CTSALabelType == 1) {
                                        entry = cat.getDiscipline().trim();
                                    } else {
                                        entry = cat.getScience().trim();
                                    }
                                }
                                // Drops fragments with "@" and a few fixed short tokens that
                                // aren't organization names.
                                if (entry.indexOf("@") < 0
                                        && !entry.equals("edu")
                                        && !entry.equals("upenn")
                                        && !entry.equals("gcrc")
                                        && !entry.equals("med")
                                        && entry.length() > 0) {
                                    crs.add(entry);
                                }
                            }
                        }
                    } else {
                        C1Parser c1parser = new C1Parser(c1);
                        ArrayList<String> entities = c1parser.getInstitutionsNames();
                        Set<String> _orgs = new HashSet<String>();
                        for (String c : entities) {
                            if (c.length() > 0) {
                                if (networkType.org) {
                                    crs.add(c);
                                }

                                if (BrokerageDetectionOn) {
                                    _orgs.add(c);
                                }
                            }
                        }
                        // Distinct institutions, with a floor of 1, as for countries.
                        int orgCount = _orgs.size();
                        if (orgCount == 0) {
                            orgCount = 1;
                        }
                        _citer.setOrgCount(orgCount);
                    }
                }
            }

            if (line.startsWith("FU ")) {
                if (networkType.grant) {
                    StringBuilder gBuf = new StringBuilder();
                    gBuf.append(line.substring(3).trim());
                    try {
                        while ((line = br.readLine()) != null) {
                            if (line.startsWith("FX ") || line.startsWith("CR ") || line.startsWith("NR ")) {
                                // Grants are split on ";" with commas turned into spaces. Only the
                                // text before "[" is kept, so items without a bracket, or starting
                                // with one, are dropped.
                                String gg = gBuf.toString().replaceAll(",", " ");
                                String[] grants = gg.split(";");
                                for (String g : grants) {
                                    g = g.trim();
                                    int gx = g.indexOf("[");
                                    if (gx > 0) {
                                        crs.add(g.substring(0, gx).trim());
                                    }
                                }
                                break;
                            }
                            gBuf.append(" " + line.trim());
                        }
                    } catch (IOException e) {
                        break;
                    }
                }
            }

            if (line.startsWith("CR ")) {
                if (networkType.aca || networkType.dca || networkType.jca) {
                    String cr = line.substring(3);
                    String _cr = null;
                    // A reference ending in ", DOI" has its DOI on the next line, which is joined
                    // with a space.
                    if (cr.endsWith(", DOI")) {
                        try {
                            line = br.readLine().trim();
                            cr = cr + " " + line;
                        } catch (IOException ioe) {
                            System.err.println("SolveNor(5356): Error\t" + ioe.getMessage());
                        }
                    }
                    // Chinese references in brackets are rebuilt as "author, year, source, rest".
                    // The author is tokens 1 and 2 of the first bracket group, year and source are
                    // the second and third items of the next group. Any parsing error leaves cr
                    // unchanged.
                    if (cr.startsWith("[") && LA.equals("Chinese")) {
                        try {
                            // attention: the following will be very specific to the current Chinese format.
                            // First three tokens
                            if (cr.indexOf("], ") <= 0) {
                                // A bracketed reference may wrap; lines are joined until one
                                // contains "], ".
                                while ((line = br.readLine()) != null) {
                                    cr = cr + " " + line.trim();
                                    if (line.indexOf("], ") > 0) {
                                        break;
                                    }
                                }
                            }
                            String[] zCR = cr.split("], ");
                            String[] zaus = zCR[0].split("\\s+");
                            zAU = zaus[1] + " " + zaus[2];
                            zaus = zCR[1].split(", ");
                            String zPY = zaus[1];

                            zSO = zaus[2];
                            cr = zAU + ","
                                    + zPY + ", "
                                    + zSO + ", " + zCR[2];
                        } catch (Exception e) {
                        }
                    }
                    if (cr.startsWith("[") && LA.equals("Russian")) {
                        try {
                            // attention: the following will be very specific to the current Russian format.
                            // First three tokens
                            if (cr.indexOf("], ") <= 0) {
                                while ((line = br.readLine()) != null) {
                                    cr = cr + " " + line.trim();
                                    if (line.indexOf("], ") > 0) {
                                        break;
                                    }
                                }
                            }
                            // The Russian layout takes the author tokens with periods removed, and
                            // the year and source from the third "], " group.
                            String[] rCR = cr.split("], ");
                            String r_authors = rCR[0].replaceAll("\\.", "");
                            String[] r_authornames = r_authors.split("\\s+");
                            String rAU = r_authornames[1] + " " + r_authornames[2];

                            String year_SO = rCR[2];
                            String[] year_SOs = year_SO.split(", ");
                            String rPY = year_SOs[0];
                            String rSO = year_SOs[1].replaceAll(",", "");

                            cr = rAU + ","
                                    + rPY + ", "
                                    + rSO + ", " + rCR[2];
                        } catch (Exception e) {
                        }
                    }

                    metaData.addReference(cr);

                    // parseWOSCR returns null for references it can't read. Those go to the
                    // invalid tracker; the static trackers collect across all files.
                    _cr = CitedRef.parseWOSCR(cr, networkType);
                    if (_cr != null) {
                        crs.add(_cr);
                        CitedRef.UniqueRefsTracker.add(_cr);
                    } else {
                        CitedRef.UniqueInvalidRefsTracker.add(cr);

                    }
                    // Each following line is one more reference until NR, TC or Z8; the first
                    // three characters are the tag column.
                    try {
                        while ((line = br.readLine()) != null && !line.startsWith("NR ") && !line.startsWith("TC ") && !line.startsWith("Z8 ")) {

                            cr = line.substring(3);
                            if (cr.endsWith(", DOI")) {
                                line = br.readLine().trim();
                                cr = cr + " " + line;
                            }
                            // Continuation CR lines starting with "[" always get the Chinese
                            // rebuild, whatever the record's LA is.
                            if (cr.startsWith("[")) {
                                // attention: the following will be very specific to the current Chinese format.
                                // First three tokens
                                try {
                                    if (cr.indexOf("], ") <= 0) {
                                        while ((line = br.readLine()) != null) {
                                            cr = cr + " " + line.trim();
                                            if (line.indexOf("], ") > 0) {
                                                break;
                                            }
                                        }
                                    }
                                    String[] zCR = cr.split("], ");
                                    String[] zaus = zCR[0].split("\\s+");
                                    zAU = zaus[1] + " " + zaus[2];
                                    zaus = zCR[1].split(", ");
                                    String zPY = zaus[1];
                                    zSO = zaus[2];
                                    cr = zAU + ","
                                            + zPY + ", "
                                            + zSO + ", " + zCR[2];
                                } catch (Exception e) {
                                }
                            }
                            
                            metaData.addReference(cr);
                            _cr = CitedRef.parseWOSCR(cr, networkType);
                            if (_cr != null) {
                                crs.add(_cr);
                                CitedRef.UniqueRefsTracker.add(_cr);
                            } else {
                                CitedRef.UniqueInvalidRefsTracker.add(cr);
                            }
                        }
                    } catch (IOException ioe) {
                        System.err.println("SolveNor(5456): Error\t" + ioe.getMessage());
                        System.err.println("SolveNor(5457): File:\t" + f.getAbsolutePath());
                        System.err.println("SolveNor(5458): Line:\t" + line);
                        break;
                    }
                } else // CR should not be selected
                {
                    // With no reference-based network, the reference block is skipped through to
                    // NR, TC or UT.
                    while ((line = br.readLine()) != null && !line.startsWith("NR ") && !line.startsWith("TC ") && !line.startsWith("UT ")) {
                    }
                }
            }

            // A skip loop that ran to end of file leaves line null. The continue lets the next
            // read end the main loop.
            if (line == null) {
                continue;
            }
            if (line.startsWith("RP ")) {
                continue;
            } else if (line.startsWith("NR ")) {
                NR = line.substring(3);
                continue;
            } else if (line.startsWith("TC ")) {
                TC = line.substring(3);
                // TC must be a plain integer; the largest value over all files is kept in MAX_TC.
                int tc = Integer.parseInt(TC);
                if (tc > MAX_TC) {
                    MAX_TC = tc;
                }
                continue;
            } else if (line.startsWith("Z8 ") || line.startsWith("Z9 ")) {
                continue;
            } else if (line.startsWith("U1 ")) {
                U1 = Integer.parseInt(line.substring(3));
                if (U1 > MAX_U1) {
                    MAX_U1 = U1;
                }
                continue;
            } else if (line.startsWith("U2 ")) {
                U2 = Integer.parseInt(line.substring(3));
                if (U2 > MAX_U2) {
                    MAX_U2 = U2;
                }
                continue;
            } else if (line.startsWith("SN ")) {
                continue;
            } else if (line.startsWith("J9 ")) {
                J9 = line.substring(3);
                continue;
            } else if (line.startsWith("PD ")) {
                continue;
            } else if (line.startsWith("PY ")) {
                if (line.length() >= 7) {
                    try {
                        // Takes the first four characters after the tag, e.g. "PY 2005" gives
                        // 2005. Only parsed years widen data_min_year and data_max_year, which
                        // start at 2000 and 2010 and never narrow.
                        py = Integer.parseInt(line.substring(3, 7));
                        if (py < data_min_year) {
                            data_min_year = py;
                            metaData.setMinYear(data_min_year);
                        }
                        if (py > data_max_year) {
                            data_max_year = py;
                            metaData.setMaxYear(data_max_year);
                        }
                    } catch (NumberFormatException x) {
                        // A short or non-numeric PY places the record at the slice's first year,
                        // so it always counts as inside the slice.
                        py = p.getBegin(); // if py is invalid, use the begin as the default
                    }

                } else {
                    py = p.getBegin();
                }
                records++;
                // records counts every PY line and subtotal only those inside the slice. A record
                // outside the slice is skipped through to its ER line, and the ER block below then
                // rejects it by its own year check.
                if (p.IsIncluded(py)) {
                    subtotal++;
                    // The affiliation from this record's C1 is kept only for in-slice records, and
                    // only once.
                    if (GeoEncoding && affiliation != null) {
                        affiliations.add(affiliation);
                        affiliation = null;
                    }
                    continue;
                } else {
                    // Move fast for years we are not interested
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("ER")) {
                            break;
                        }
                    }
                }
            } else if (line.startsWith("VL ")) {
                // Volumes get a "V" prefix to match the reference key layout.
                VL = "V" + line.substring(3);
                continue;
            } else if (line.startsWith("IS ")) {
                continue;
            } else if (line.startsWith("BP ")) {
                // BPG changes only for a numeric BP, and leading zeros go, e.g. "0034" gives
                // "P34". A non-numeric BP keeps the previous BPG and stores "1" on the citer.
                String bp = line.substring(3);
                BP = "P" + bp;
                try {
                    int b = Integer.parseInt(bp);
                    BPG = "P" + b;
                    _citer.setBP(BP);
                } catch (Exception e) {
                    _citer.setBP("1");
                }
                continue;
            } else if (line.startsWith("EP ")) {
                EP = line.substring(3);
                continue;
            } else if (line.startsWith("AR ")) {
                continue;
            } else if (line.startsWith("DI ")) {
                DOI = line.substring(3);
                if (_citer != null) {
                    _citer.setDOI(DOI);
                }
                continue;
            } else if (line.startsWith("PG ")) {
                continue;
            } else if (line.startsWith("WC ") || line.startsWith("SC ") || line.startsWith("EC ")) {
                Set<String> uniqueSC = new HashSet<String>();
                String category = line.substring(3).trim().toUpperCase();
                try {
                    while ((line = br.readLine()) != null && !line.startsWith("GA ") && !line.startsWith("UT ")) {
                        // An SC line after WC starts a new ";"-separated group, so the last WC
                        // category and the first SC category don't merge into one name.
                        if (line.startsWith("SC ")) {
                            category = category + ";";
                        }
                        category = category + " " + line.substring(3).trim().toUpperCase();
                    }
                } catch (IOException e) {
                    // do nothing
                }
                String[] categories = category.split(";");
                for (String c : categories) {
                    // Drops the provider suffix so the same category from either tag collapses
                    // into one entry in uniqueSC.
                    c = c.replaceAll("\\(PROVIDED BY THOMSON REUTERS\\)", "").trim();
                    if (c.length() > 0) {
                        uniqueSC.add(c);
                    }
                }
                category = "";
                if (BrokerageDetectionOn) {
                    _citer.setSCCount(uniqueSC.size());
                }

                boolean MatchedCategories = false;
                Iterator _categories = uniqueSC.iterator();
                // produce categories on the fly
                if (networkType.wc) {
                    while (_categories.hasNext()) {
                        String c = (String) _categories.next();
                        crs.add(c);
                    }
                }

                // With categoriesToRetain null there is no filtering. With an empty set, any
                // non-empty crs counts as matched. Otherwise a single entry equal to a retained
                // category keeps the record's whole crs, and no match clears it. The match is
                // tested against every crs entry, not just the categories.
                for (String c : crs) {
                    if (categoriesToRetain != null) {
                        if (categoriesToRetain.size() > 0) {
                            if (categoriesToRetain.contains(c)) {
                                MatchedCategories = true;
                            }
                        } else {
                            MatchedCategories = true;
                        }
                    }
                }
                if (!MatchedCategories && categoriesToRetain != null) {
                    crs.clear();
                }
            }
            if (line.startsWith("GA ")) {
                continue;
            } else if (line.startsWith("UT ")) {
                UT = line.substring(3);
                // Empty UT values are still counted in metaData, but not as named records.
                UniqueIDTracker.add(UT);
                if (UT.length() > 0) {
                    metaData.addRecord(UT);

                } else {
                    metaData.addRecordCount();
                }

            } else if (line.startsWith("PM ")) {
                PM = line.substring(3);
                if (_citer != null) {
                    _citer.setPM(PM);
                }
            } else if (p.IsIncluded(py)) {
                // normalize _AU to SS XX format (ISI is "SS, XX")
                String _AU = AU;
                // Example: "Smith, John" becomes "Smith John", and since "John" has more than
                // three letters, "Smith J". "Smith JA" stays as it is.
                if (_AU.indexOf(",") > 0) {
                    _AU = _AU.replace(",", "");
                }
                String[] au = _AU.split("\\s+");
                if (au.length == 2) {
                    if (au[1].length() > 3) {
                        _AU = au[0] + " " + au[1].substring(0, 1);
                    }
                }

                // Without J9 the full source title, with "&" removed, takes its place in the
                // citing key.
                if (J9.length() == 0) {
                    J9 = SO.replaceAll("&", "");
                }

                // Citing key, e.g. AU "Smith, John", PY 2005, J9 "NATURE", VL "V12", BPG "P34"
                // gives "SMITH J, 2005, NATURE, V12, P34", plus ", DOI ..." when a DOI was read.
                // It is rebuilt on every untagged in-slice line, the ER line included, so it
                // reflects the latest field values when the record is stored.
                citerKey = (_AU + ", " + py + ", " + J9 + ", " + VL + ", " + BPG).toUpperCase();

                if (_citer != null) {
                    if (_citer.getDOI().length() > 0) {
                        citerKey += ", DOI " + _citer.getDOI();
                    }
                }
            }
            // Extended records carry tab-separated links: subject, object, rate, label. Lines
            // without exactly four fields are ignored, and a non-numeric rate throws.
            if (line.startsWith("XX ") && p.IsIncluded(py)) {
                // Extended record format
                String _xx = line.substring(3).trim();
                String[] xx = _xx.split("\\t");
                if (xx.length == 4) {
                    String subject = xx[0];
                    String object = xx[1];
                    String linkType = xx[3];
                    float rate = Float.parseFloat(xx[2]);
                    TimedLink link = new TimedLink(periodID, subject, object, rate);
                    link.setLabel(linkType);
                    link.setDirected(true);
                    rawLinks[periodID].add(link);

                    // get the cur citee
                    for (int i = 0; i < 2; i++) {

                        // Both endpoints of the link go into space as cited items with this record
                        // as citer. New ones get PT "XX" and the current record's AU, TI, SO, VL
                        // and BPG.
                        Article a;
                        float _local_cites = 0;
                        if (space[periodID].containsKey(xx[i])) {
                            a = space[periodID].get(xx[i]);
                            _local_cites = a.getLocalCitationCounts();
                        } else {
                            a = new Article(id++, py, 0, xx[i], AU, TI, SO, VL, BPG);
                            a.setKey(xx[i]);
                            PublicationType pt = new PublicationType();
                            pt.setType("XX");
                            a.setPT(pt);
                        }
                        a.addYearCited(py, citerKey);
                        a.computeLocalCitationCounts();
                        space[periodID].put(xx[i], a);

                        a = null;

                        // place the article back
                        Article tmp_citer = new Article(id++, py, (int) _local_cites, citerKey, AU, TI, SO, VL, BPG);
                        // The first XX line also stores a citer under citerKey. Its local citation
                        // count is taken from the endpoint that existed before. The second pass of
                        // the loop overwrites the first entry.
                        tmp_citer.URL = "http://www.ncbi.nlm.nih.gov/pubmed/" + PM;
                        // place the annotated article back
                        citer_space[periodID].put(citerKey, tmp_citer);
                    }
                }
                try {
                    // Remaining XX lines, up to ER, add links and cited endpoints only;
                    // citer_space isn't touched again.
                    while ((line = br.readLine()) != null && !line.startsWith("ER")) {
                        _xx = line.substring(3).trim();
                        xx = _xx.split("\\t");
                        if (xx.length == 4) {
                            TimedLink link = new TimedLink(periodID, xx[0], xx[1], Float.parseFloat(xx[2]));
                            link.setLabel(xx[3]);
                            link.setDirected(true);
                            rawLinks[periodID].add(link);

                            for (int i = 0; i < 2; i++) {
                                Article a;
                                if (space[periodID].containsKey(xx[i])) {
                                    a = space[periodID].get(xx[i]);
                                } else {
                                    a = new Article(id++, py, 0, xx[i], AU, TI, SO, VL, BPG);
                                    a.setKey(xx[i]);
                                    PublicationType pt = new PublicationType();
                                    pt.setType("XX");
                                    a.setPT(pt);
                                }
                                a.addYearCited(py, citerKey);
                                a.computeLocalCitationCounts();
                                space[periodID].put(xx[i], a);
                                a = null;
                                
                            }
                        }
                    }
                } catch (IOException ioe) {
                    System.err.println("SolveNor(5964): Error\t" + ioe.getMessage());
                }
            }

            if (line.startsWith("ER")) {
                // before save it to the space, check the DCA time window
                if (networkType.dca || networkType.aca || networkType.coa) {
                    ArrayList<String> tmp_crs = new ArrayList<String>();
                    for (String s : crs) {
                        s = s.trim();
                        int len = s.length();
                        if (len > 0) {
                            // DCA is on
                            if (networkType.dca) {
                                // DCA keeps a reference only if its second ", " field is a year
                                // within LookBackTime of the citing year. With py 2010,
                                // LookBackTime 8: a 2003 reference (gap 7) stays, a 2001 one (gap
                                // 9) is dropped. A negative LookBackTime keeps every dated
                                // reference.
                                String[] _items = s.split(", ");
                                if (_items.length > 1) {
                                    try {
                                        int _ry = Integer.parseInt(_items[1]);
                                        if (LookBackTime < 0) {
                                            tmp_crs.add(s);
                                        } else {
                                            // References with no year field, or a non-numeric one,
                                            // are left out of tmp_crs as well. The non-numeric
                                            // ones are written to errorLog first.
                                            if (py - _ry <= LookBackTime) {
                                                tmp_crs.add(s);
                                            }
                                        }
                                    } catch (NumberFormatException ex) {
                                        try {
                                            errorLog.write(f.getName() + "\t" + periodID + "\t" + s + "\n");
                                        } catch (IOException e) {
                                            System.err.println("SolveNor(5996): Index Out of Bound: " + s);
                                        }

                                    } catch (ArrayIndexOutOfBoundsException ex) {
                                        System.err.println("SolveNor(5999): Index Out of Bound: " + s);
                                    }

                                }
                            }
                        }
                    }
                    // The filtered list replaces crs only for DCA; ACA and COA keep every entry.
                    if (networkType.dca) {
                        crs = tmp_crs;
                    }
                }

                // only process that in the interested years
                if ((py >= p.getBegin()) && py <= p.getEnd()) {
                    // Text and keyword buffers are reset only here, so out-of-slice records carry
                    // their text into the next record.
                    String paragraph = textBuffer.toString().toLowerCase();
                    // remove quotes
                    paragraph = paragraph.replaceAll("\\'", "");

                    String keywordS = keywordsBuf.toString().toLowerCase();
                    textBuffer = new StringBuilder();
                    keywordsBuf = new StringBuilder();
                    if (gui.wordsDE || gui.wordsID) {
                        // use WoS separated fields
                        String[] _keywords = null;
                        try {
                            _keywords = keywordS.split(";");
                            // More than 3000 keyword items in one record is only reported; they
                            // are still processed.
                            if (_keywords.length > 3000) {
                                System.err.println("SolveNor(6027): " + _keywords.length + "\t" + keywordS);
                            }
                            // Keyword terms reach crs only through this writer, so an existing
                            // keywords file also means no keyword terms for this run. Each line is
                            // "citerKey@kw1,kw2".
                            if (keywordsBufferedWriter != null) {
                                keywordsBufferedWriter.write(citerKey + "@");
                                int kws = _keywords.length;
                                for (int i = 0; i < kws; i++) {
                                    String keyword = _keywords[i].trim();
                                    if (keyword.length() > 0) {
                                        crs = Terms.addTermToNetwork(crs, keyword);
                                        keywordsBufferedWriter.write(keyword);
                                        if (i < _keywords.length - 1) {
                                            keywordsBufferedWriter.write(",");
                                        }

                                    }
                                }
                                keywordsBufferedWriter.write("\n");
                                keywordsBufferedWriter.flush();
                            }
                        } catch (IOException _e) {
                            break;
                        }
                    }

                    if (gui.useNounPhrases) {
                        // noun phrases
                        // only process this part if there is no exisiting noun phrases file.
                        try {
                            // Phrases are extracted only when no precomputed _pos file was found.
                            // nounPhrasesBufferedWriter exists only for in-slice years, so other
                            // cases end up in the catch below.
                            if (!POSExist && tagger != null) {
                                nounPhrasesBufferedWriter.write(citerKey + "@");

                                int min = NounPhraseWordsMin;
                                int max = NounPhraseWordsMax;

                                WOSRec rec = new WOSRec();

                                // Phrase lengths are bounded by NounPhraseWordsMin and
                                // NounPhraseWordsMax.
                                Map<String, Integer> extractedPhraseCountHashMap = rec.extractPhrasesFaster(paragraph, min, max);

                                ArrayList<String> v = new ArrayList<String>();
                                Iterator _phrases = extractedPhraseCountHashMap.keySet().iterator();
                                while (_phrases.hasNext()) {
                                    String phrase = ((String) _phrases.next()).trim();
                                    if (phrase.length() > 0) {
                                        if (stopwords_plus != null) {
                                            if (stopwords_plus.contains(phrase)) {
                                                continue;
                                            }
                                        }
                                        if (lemmatizer != null) {
                                            if (lemmatizer.contains(phrase)) {
                                                phrase = lemmatizer.lemmatize(phrase);
                                            } else {
                                                // otherwise, chop the last word and try it again
                                                int last_idx = phrase.lastIndexOf(" ");
                                                // When the whole phrase isn't in the lemmatizer,
                                                // only its last word is lemmatized. The replace
                                                // changes every occurrence of that word in the
                                                // phrase.
                                                String last_word = phrase.substring(last_idx + 1);
                                                if (lemmatizer.contains(last_word)) {
                                                    phrase = phrase.replace(last_word, lemmatizer.lemmatize(last_word));
                                                }
                                            } // else (no match for the phrase as a whole)
                                        } // lemmatizer is ready

                                        crs = Terms.addTermToNetwork(crs, phrase);
                                        v.add(phrase);
                                    }
                                }

                                for (int i = 0; i < v.size(); i++) {
                                    nounPhrasesBufferedWriter.write(v.get(i));
                                    if (i < v.size() - 1) {
                                        nounPhrasesBufferedWriter.write(",");
                                    }
                                }
                                v = null;
                                rec = null;
                                // next batch
                                nounPhrasesBufferedWriter.write("\n");
                                nounPhrasesBufferedWriter.flush();
                                nounPhrasesWriter.flush();
                            }
                        } catch (Exception _e) {
                            System.err.println("SolveNor(6121): " + _e.getMessage());
                            _e.printStackTrace();
                        }

                        // Phrases come from the precomputed file, keyed by the exact citing key. A
                        // key built differently from when the file was written finds nothing.
                        if (POSExist && extractedPhrasesByCiter.containsKey(citerKey)) {
                            String[] ps = extractedPhrasesByCiter.get(citerKey).split(",");
                            int items = ps.length;

                            for (int i = 0; i < items; i++) {
                                String phrase = ps[i].trim();
                                String[] words = phrase.split("\\s+");

                                // Once entropy is ready it alone decides which stored phrases are
                                // kept; the word-count range applies only before that.
                                if (entropy != null && entropy.IsReady()) {
                                    if (entropy.TermQualifiedByEntropy(phrase) || entropy.TermQualifiedByRelativeEntropy(phrase)) {
                                        crs = Terms.addTermToNetwork(crs, phrase);
                                    }
                                } else {
                                    if (words.length >= NounPhraseWordsMin && words.length <= NounPhraseWordsMax) {
                                        if (phrase.length() > 2) {
                                            crs = Terms.addTermToNetwork(crs, phrase);
                                        }
                                    }
                                }        // noun phrase candidates
                            }
                        }

                    }
                    // apply stoplist
                    if (gui.burstDetection) {
                        textBuffer = new StringBuilder("");
                        String delim = "[\\p{Punct}\\p{Space}]";
                        String[] terms = paragraph.split(delim);
                        for (int i = 0; i < terms.length; i++) {
                            String phrase = terms[i];
                            if (phrase.length() > 1) {
                                if (!stopwords.contains(phrase)) {
                                    // Example with ngram 2 and terms "gene","expression","data":
                                    // "gene-expression" and "expression-data" can be added. The
                                    // inner bound terms.length-1 keeps the last term from being
                                    // appended.
                                    if (ngram > 1) {
                                        // For ngram > 1, the phrase grows from a non-stopword term
                                        // with up to ngram-1 later terms, joined by "-". Stopwords
                                        // in between are skipped without ending the run. Each
                                        // grown form is checked against burstWords, but the single
                                        // term on its own is not.
                                        for (int j = i + 1; j < terms.length - 1; j++) {
                                            if (j < i + ngram) {
                                                if (!stopwords.contains(terms[j])) {
                                                    phrase += "-" + terms[j];
                                                    if (burstMan.burstWords.containsKey(phrase)) {
                                                        crs = burstMan.addBurstTerm(crs, phrase, p);
                                                    }
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                    } else {
                                        if (burstMan.burstWords.containsKey(phrase)) {
                                            crs = burstMan.addBurstTerm(crs, phrase, p);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Applied before the citer lookup, so several citing keys can merge into one
                    // stored article.
                    if (aliasMap.containsKey(citerKey)) {
                        citerKey = aliasMap.get(citerKey);
                    }

                    Article citer;
                    // A citer already placed by an XX record is reused and its fields are
                    // refreshed below.
                    if (citer_space[periodID].containsKey(citerKey)) {
                        citer = citer_space[periodID].get(citerKey);
                    } else {
                        citer = new Article(id++, py, local_cites, citerKey, AU, TI, SO, VL, BPG);
                    }

                    citer.setTI(TI);
                    // Each stored citing record adds one to the citer's local count.
                    citer.addLocalCitationCounts(1);
                    if (coauthors != null) {
                        if (coauthors.size() > 0) {

                            citer.setCoAuthors(coauthors);
                            coauthors = null;
                        }
                    }
                    citer.setED(ED);

                    // The lowercased keyword text is split on ";" and each item is singularized
                    // before being stored as DE.
                    String[] ks = keywordS.split(";");
                    StringBuilder cleanDE = new StringBuilder();
                    for (int i = 0; i < ks.length; i++) {

                        String k = ks[i].trim();
                        cleanDE.append(PluralRemoval.pluralRemoval(k));
                        if (i < ks.length - 1) {
                            cleanDE.append(";");
                        }
                    }
                    citer.setDE(cleanDE.toString());

                    citer.setDT(DT);
                    try {
                        // A missing or non-numeric NR is stored as 1.
                        citer.setNR(Integer.parseInt(NR));
                    } catch (Exception e) {
                        if (!VersionControl.PublicRelease) {
                            System.err.println("SolveNor(6223): missing NR: " + e.getMessage());
                        }
                        citer.setNR(1);
                    }
                    citer.setTC(TC);
                    citer.setU1(U1);
                    citer.setU2(U2);
                    citer.setUT(UT);
                    
                    if (_citer != null) {
                        citer.setDOI(_citer.getDOI());
                        citer.setPM(_citer.getPM());
                        citer.setAB(_citer.getAB());

                        try {
                            citer.setBP(_citer.getBP());
                        } catch (Exception e) {
                            citer.setBP("1");
                        }
                    }

                    // _citer must be non-null here; these counts were set from the C1 and category
                    // lines of this record.
                    if (BrokerageDetectionOn) {
                        citer.setCoAuthors(_citer.getCoAuthors());
                        citer.setOrgCount(_citer.getOrgCount());
                        citer.setCountryCount(_citer.getCountryCount());
                        citer.setSCCount(_citer.getSCCount());

                    }

                    if (ExportAbstract) {
                        if (_citer != null) {
                            String ab = _citer.getAB();
                            if (ab != null && ab.length() > 0) {
                                citer.setAB(ab);
                            }
                        }
                    }

                    // A record left with no entries after all filtering only counts as empty; its
                    // citer isn't stored.
                    if (crs.isEmpty()) {
                        empty++;
                    } else {
                        // Each record with entries starts from this fixed year. Only reference
                        // parsing or an @PHRASE year changes it, so other network types store
                        // their nodes under this value.
                        cpy = Integer.parseInt("1900");
                        int cnt = 0;
                        // One slot per crs entry, but only DCA/ACA/JCA entries fill slots. Unused
                        // slots stay null, and the Ref statistics below get the array as is.
                        Ref[] refs = new Ref[crs.size()];

                        Iterator it = crs.iterator();
                        while (it.hasNext()) {
                            String _cr = (String) (String) it.next();

                            // produce categories on the fly
                            if (networkType.coa || networkType.desc || networkType.org || networkType.cot || networkType.wc || networkType.country || networkType.grant) {

                                // Non-reference networks take the text before the first comma as
                                // the node label; WC keeps the whole category string because
                                // category names can contain commas.
                                if (networkType.wc) {
                                    citeeKey = _cr;
                                } else {
                                    String[] header = _cr.split(",");
                                    citeeKey = header[0].trim();
                                }
                                if (networkType.desc) {
                                    citeeKey = PluralRemoval.pluralRemoval(citeeKey);
                                }

                                AU = citeeKey;
                                if (AU == null) {
                                    continue;
                                }
                                // Labels starting with "1" or "2", or empty ones, are skipped; in
                                // practice these are entries whose first field is a year or a
                                // number.
                                if (AU.startsWith("1") || AU.startsWith("2") || AU.length() == 0) {
                                    continue;
                                }
                                TI = "";
                                SO = "SO";
                                VL = "V";
                                BPG = "P";
                                // Records the earliest citing year for each label, e.g. seen in
                                // 2008 and then 2005 gives 2005.
                                if (earliestAppearanceTimeTracker.containsKey(citeeKey)) {
                                    Integer _py = earliestAppearanceTimeTracker.get(citeeKey);
                                    if (py < _py) {
                                        earliestAppearanceTimeTracker.put(citeeKey, py);
                                    }
                                } else {
                                    earliestAppearanceTimeTracker.put(citeeKey, py);
                                }
                            }

                            if (networkType.dca || networkType.aca || networkType.jca) {
                                // The Ref is recorded before the CitedRef validity check, so
                                // references skipped as invalid still feed the citer's mean,
                                // median and half-life.
                                refs[cnt] = new Ref();
                                refs[cnt].setRefText(_cr);
                                cnt++;

                                CitedRef _r = new CitedRef(_cr);
                                if (_r.IsValid()) {
                                    citeeKey = _r.toCR().toUpperCase();
                                    AU = _r.getAuthorName();
                                    try {
                                        cpy = Integer.parseInt(_r.getYear());
                                    } catch (NumberFormatException e) {
                                        continue;
                                    }
                                    SO = _r.getSource();
                                    VL = _r.getVolume();
                                    BPG = _r.getPage();
                                } else {
                                    continue;
                                }
                                // ACA
                                if (networkType.aca || networkType.jca) {
                                    // The smallest year seen for the reference key is kept in
                                    // earliestAppearanceTimeTracker, and cpy takes that earliest
                                    // year.
                                    Integer year = Integer.parseInt(_r.getYear());

                                    if (earliestAppearanceTimeTracker.containsKey(citeeKey)) {
                                        year = earliestAppearanceTimeTracker.get(citeeKey);
                                        if (year < cpy) {
                                            cpy = year;
                                        }

                                    }
                                    earliestAppearanceTimeTracker.put(citeeKey, cpy);
                                    // ACA and JCA reduce every cited reference to its author (ACA)
                                    // or its source (JCA) plus fixed trailing fields, so all
                                    // references by one author or in one journal share a single
                                    // node.
                                    if (networkType.aca) {
                                        citeeKey = AU + ", " + 1900 + ", SO, V, P";
                                    } else {
                                        citeeKey = SO + ", " + 1900 + ", SO, V, P";
                                    }
                                    citeeKey = citeeKey.toUpperCase();

                                }

                            }

                            // For DCA the alias lookup uses the full uppercased reference key from
                            // CitedRef.toCR().
                            if (networkType.dca) {
                                if (aliasMap.containsKey(citeeKey)) {
                                    citeeKey = aliasMap.get(citeeKey);
                                }
                            } else {
                                // Outside DCA the key is cut again at its first comma and then
                                // aliased, so alias entries must match the short label, not the
                                // full reference string.
                                if (!networkType.wc) {
                                    citeeKey = citeeKey.split(",")[0].trim();
                                }
                                if (aliasMap.containsKey(citeeKey)) {
                                    citeeKey = aliasMap.get(citeeKey);
                                }
                                Integer earliest_year = py;

                                if (earliestAppearanceTimeTracker.containsKey(citeeKey)) {
                                    Integer _py = earliestAppearanceTimeTracker.get(citeeKey);
                                    if (earliest_year < _py) {
                                        earliestAppearanceTimeTracker.put(citeeKey, earliest_year);
                                    }
                                } else {
                                    earliestAppearanceTimeTracker.put(citeeKey, earliest_year);
                                }
                            }

                            // URL references are keyed by their source
                            if (AU.equals("@URL")) {
                                // For "@URL" entries the source field becomes the node key.
                                citeeKey = SO;
                            }

                            // check to see if this citeeKey should be excluded
                            if (!exclusionSet.contains(citeeKey.toUpperCase())) {

                                // "@PHRASE" keys carry the label after the prefix and an optional
                                // year as the second comma field. A missing or bad year falls back
                                // to the slice's first year.
                                if (citeeKey.startsWith("@PHRASE")) {
                                    String[] items = citeeKey.split(",");
                                    AU = items[0].substring("@PHRASE".length());
                                    if (items.length > 1) {
                                        try {
                                            cpy = Integer.parseInt(items[1].trim());
                                        } catch (NumberFormatException ex) {
                                            // if we can't figure out the year, assign the lower bound of the time slice as the phrase year.
                                            System.err.println("SolveNor(6425): " + ex.getMessage() + ": " + citeeKey);
                                            cpy = p.getBegin();
                                        }
                                    } else {
                                        // if we can't figure out the year, assign the lower bound of the time slice as the phrase year.
                                        cpy = p.getBegin();
                                    }
                                    SO = "SO";
                                    VL = "V";
                                    BPG = "P";
                                }

                                // JCA skips references without a source
                                if (SO.equals("SO")) {
                                    // JCA needs a real source, so references still holding the
                                    // placeholder "SO" are left out.
                                    if (networkType.jca) {
                                        continue;
                                    }
                                }

                                // Non-reference networks label the node with the key itself and
                                // placeholder source fields. The node year stays at cpy, which
                                // only @PHRASE keys change.
                                if (networkType.coa || networkType.cot || networkType.desc || networkType.org || networkType.wc || networkType.country || networkType.grant) {
                                    AU = citeeKey;
                                    TI = "...";
                                    SO = "SO";
                                    VL = "V";
                                    BPG = "P";
                                }
                                Article citee;
                                // A citee that already exists is reused, and the new citing year
                                // is added to its citation history.
                                if (!space[periodID].containsKey(citeeKey)) {
                                    citee = new Article(id++, cpy, local_cites, citeeKey, AU, "...", SO, VL, BPG);
                                } else {
                                    citee = space[periodID].get(citeeKey);
                                }
                                citee.addYearCited(py, citerKey);
                                // The normalized citation value is set only when an average exists
                                // for this citing year.
                                if (citation_average_by_py != null) {
                                    float average = 1f;
                                    if (citation_average_by_py.containsKey(py)) {
                                        average = citation_average_by_py.get(py);
                                        citee.setNormalizedCitations(average);
                                    }
                                }
                                // With a TC window, a citee is stored only when the citer's TC
                                // lies within the bounds inclusive and its year is in the slice.
                                // Citees outside the window aren't put back into space for this
                                // citation.
                                if (selectTCInterval) {
                                    int tc = citer.getTC();
                                    Interval interval = intervals.get(periodID);
                                    int begin = interval.getBegin();
                                    int end = interval.getEnd();
                                    if ((tc <= tc_upper_bound && tc >= tc_lower_bound) && (py <= end && py >= begin)) {
                                        // place the annotated article back if it falls within the TC range
                                        space[periodID].put(citeeKey, citee);
                                    }
                                } else {
                                    space[periodID].put(citeeKey, citee);
                                }
                            }
                        }


                        if (exclusionSet != null) {
                            if (exclusionSet.contains(citerKey.toUpperCase())) {
                                return 0;
                            }
                        }

                        // Mean and median are turned into ages relative to the citing year, e.g.
                        // py 2010 with mean reference year 2002 gives 8.
                        if (networkType.dca) {
                            citer.setMean(py - Ref.getMean(refs));
                            citer.setMedian(py - Ref.getMedian(refs));
                            citer.setHalfLife(Ref.getCitingHalfLife(refs, py));
                            if (debug) {
                                System.err.println("SolveNor(6349): " + citer.toString());
                                System.err.println("Mean: " + Ref.getMean(refs));
                                for (int i = 0; i < refs.length; i++) {
                                    if (refs[i] != null) {
                                        System.err.println(i + "\t" + refs[i].getRefText());
                                    }
                                }
                            }
                        }

                        // The same TC window decides whether the citer itself is stored.
                        if (selectTCInterval) {
                            int tc = citer.getTC();
                            Interval interval = intervals.get(periodID);
                            int begin = interval.getBegin();
                            int end = interval.getEnd();
                            if ((tc <= tc_upper_bound && tc >= tc_lower_bound) && (py <= end && py >= begin)) {
                                // place the annotated article back if it falls within the TC range
                                citer_space[periodID].put(citerKey, citer);
                            }
                        } else {
                            citer_space[periodID].put(citerKey, citer);
                        }
                    }
                }

            }

        }
        // The phrase and keyword writers are closed only when no precomputed phrases were loaded.
        try {
            is.close();
            br.close();

            if (!POSExist && nounPhrasesBufferedWriter != null) {
                nounPhrasesBufferedWriter.flush();
                nounPhrasesWriter.flush();
                nounPhrasesBufferedWriter.close();
                nounPhrasesWriter.close();
            }

            if (!POSExist && keywordsBufferedWriter != null) {
                keywordsBufferedWriter.flush();
                keywordsWriter.flush();
                keywordsBufferedWriter.close();
                keywordsWriter.close();
            }
        } catch (IOException e) {
            System.err.println("SolveNor(6543): " + e.getMessage());
        }
        // Milliseconds to seconds, e.g. 1234 ms gives 1.234, printed with three decimals next to
        // the record and in-slice counts.
        Double time_elapsed = new Double((new Date().getTime() - starting_time) * 0.001);
        String format = "%6.3f\n";
        String shortFileName = f.getName();
        // extract year from the filename
        shortFileName = shortFileName.substring(8, shortFileName.length() - 4);
        // Shortens the name for the report, e.g. "download2005.txt" becomes "2005". Anything
        // longer than 10 characters is cut to 9.
        if (shortFileName.length() > 10) {
            shortFileName = shortFileName.substring(0, 9);
        }
        String _s1 = String.format("\t" + shortFileName + "\t" + records + "\t" + subtotal + "\t" + format, time_elapsed);
        gui.reportArea.append(_s1);

        int pos = gui.reportArea.getText().length();
        gui.reportArea.setCaretPosition(pos);

        // The per-file counters restart for the next file. MAX_TC, MAX_U1 and MAX_U2 are static
        // and keep growing across all files.
        records = 0;
        subtotal = 0;
        empty = 0;
        return time_elapsed;
    }
}
