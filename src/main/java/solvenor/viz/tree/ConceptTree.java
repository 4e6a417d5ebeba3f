/*
 * Extracts concept hierarchies and subject–verb–object predicates from English text, or builds a
 * concept hierarchy from a file of child/parent pairs, and hands both to TreeBuilder instances for
 * viewing and XML output. Text enters through pos, coming from a Swing text area, from plain-text
 * paragraphs or from abstracts read out of tagged-field record files. pos splits it into
 * sentences, tags each one with the Stanford MaxentTagger, and transducer scans the lowercased
 * tagged string with regular expressions. Noun-phrase matches accumulate in rawConcepts across
 * calls, while predicate matches go straight into predicateTreeBuilder. display then shows and
 * writes the predicate tree, and buildConceptTree turns the gathered concepts into parent/child
 * edges and empties rawConcepts. currentDir, set by extract, is both the output directory and the
 * base of the source links embedded in every node context.
 */
package solvenor.viz.tree;

import solvenor.io.WindowsAltFileSystemView;
import solvenor.io.data.wos.WOSRec;
import solvenor.log.analyzer.BeliefInstance;
import solvenor.main.SolveNor;
import solvenor.main.VersionControl;
import solvenor.statistics.Statistics;
import solvenor.text.EntityCount;
import solvenor.text.POS;
import solvenor.text.lsa.KeyValue;
import solvenor.text.terms.Lemmatizer;
import solvenor.util.comparator.FreqComparator;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import prefuse.data.Node;
import prefuse.data.Tree;

/**
 * Holds both the extraction state and the Swing window, and the two constructors set up different
 * parts of that state. The pair-file constructor fills only conceptTreeBuilder and win. The text
 * constructor prepares what text extraction needs, and leaves conceptTreeBuilder for
 * buildConceptTree to create.
 */
public class ConceptTree {

	/**
	 * Input kinds, stored in source_type and passed to each TreeBuilder. extractFile acts on PLAIN
	 * and WOS, the pair-file constructor sets PAIRS, and main uses STRING for text given directly.
	 */
	public static final int PLAIN=0;
	public static final int WOS=1;
	public static final int STRING=2;
	public static final int URL=3;
	public static final int DB=4;
	public static final int PAIRS=5;
	
	/**
	 * Debug switch shared by all instances. When true, transducer and scanPredicates print the
	 * tagged sentence, each scanned region, the remainder and the first five captured groups to
	 * stderr.
	 */
	public static boolean err=false;
	/**
	 * Chooses how each subject/verb/object match is stored. True hands all three to addPredicate
	 * in one call; false adds two plain edges, subject to verb and verb to object.
	 */
	public boolean S_V_Compliance=true;
	
	/**
	 * Always receives one hit per predicate match and the run time of file extraction. Parsing of
	 * tagged sentences and the text returned by reportStatistics depend on StatisticsEnabled.
	 */
	Statistics statistics;
	boolean StatisticsEnabled;
	
	/**
	 * Taken from SolveNor.lemmatizer by the text constructor. lemmatization creates its own
	 * lemmatizer when this is still null, as it is after the pair-file constructor.
	 */
	Lemmatizer lemmatizer;
	
	int source_type;
	/**
	 * Directory of the most recently selected file or folder in extract. It is the output folder
	 * for predicates.xml and concepts.xml and the base path of the file links in node contexts.
	 * Only extract sets it in this class.
	 */
	String currentDir;
	/**
	 * Source identifier passed unchanged to every TreeBuilder call; the pair-file constructor uses
	 * "p".
	 */
	String SID;
	
	/**
	 * Compiled by setPattern from POS.getPattern indices 0 to 3, and pos runs setPattern on every
	 * call. scanPredicates and scanConcepts need these, so they are null until setPattern has run.
	 */
	Pattern rhetoricalPattern, assertionPattern,nounPattern,verbPattern;
	/**
	 * Shared matcher slot. scanConcepts leaves its last noun-phrase matcher here, and transducer
	 * passes it to scanPredicates, which replaces it locally with an assertion matcher.
	 */
	Matcher m;
	
	
	/**
	 * Read only by the two showAllBeliefs methods; the text constructor starts it empty.
	 */
	Map<String, BeliefInstance> beliefs;
	/**
	 * Concept phrases found so far, keyed by the lowercased tagged phrase after determiner
	 * stripping, each with its term frequency, contexts and child terms. The TreeMap keeps keys in
	 * string order. Entries persist across pos calls until addAllConcepts or the Clear button
	 * empties the map.
	 */
	Map<String, EntityCount> rawConcepts;
	
	/**
	 * conceptTreeBuilder is created by the pair-file constructor, or anew by each buildConceptTree
	 * call. predicateTreeBuilder is created once by the text constructor and reused for every
	 * text; clear calls its clear method.
	 */
	TreeBuilder conceptTreeBuilder;
	TreeBuilder predicateTreeBuilder;
	
	/**
	 * Path of the tagger model file, resolved from the user.home system property when the class
	 * loads.
	 */
	static final String model = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "resources" + File.separator + "wsj3t0-18-left3words" + File.separator + "train-wsj-0-18.holder";
	/**
	 * Static, so one tagger is shared by every instance. Each call to the text constructor loads
	 * it again and replaces the previous one, or sets it to null when loading fails.
	 */
	static MaxentTagger tagger;
	
	/**
	 * textArea holds the input text of the extractString window. status is the caller's area that
	 * proceed appends the statistics report to. win is the frame that both constructors create.
	 */
	JTextArea textArea;
	JTextArea status;
	JFrame win;
	
	
	/**
	 * Builds and shows a concept tree straight from a pair file, with no tagging. The builder is
	 * created before loadHierTagsBPairs fills it, and the tree view and tree map are opened
	 * afterwards. statistics, rawConcepts and predicateTreeBuilder are not set here, so pos and
	 * the extract methods need the other constructor.
	 */
	public ConceptTree(String homeDirPath, String topic){		
		source_type = PAIRS;
		SID="p";
		win = new JFrame("SolveNor: Hierarchy Extracted from Keywords");
		conceptTreeBuilder = new TreeBuilder(source_type, "Concepts",SID);
		loadHierTagsBPairs(homeDirPath, topic);
		conceptTreeBuilder.setSourcePath(currentDir);
		conceptTreeBuilder.viewTree("Concepts",true);
		conceptTreeBuilder.viewTreeMap();
	}
	
	/**
	 * Reads homeDirPath/topic_tag_hierarchy_B_multiparent.txt, one link per line: the child is in
	 * the first whitespace-separated column and the parent in the second, and further columns are
	 * ignored. For example, "car_engine vehicle-part" yields child "car engine" and parent
	 * "vehicle part". An IOException is printed and leaves the builder empty. A non-comment line
	 * with fewer than two columns throws ArrayIndexOutOfBoundsException, which the IOException
	 * handler does not catch.
	 */
	public void loadHierTagsBPairs(String homeDirPath, String topic){ 
		File inputFile = new File(homeDirPath + File.separator + topic + "_tag_hierarchy_B_multiparent.txt");
		try { 
			FileReader fr = new FileReader(inputFile);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			String parent = null, child = null;
			String[] columns;
			
			Set<String> uniqueNames = new HashSet<String>();
			ArrayList<Link> links = new ArrayList<Link>();
			
			try {
			while ((line = br.readLine()) != null){ 
				// Comment lines starting with #, and blank or whitespace-only lines, are skipped.
				if ( line.startsWith("#") || line.trim().length() == 0) { continue; }
				// Ampersands are escaped as &amp; before the split, so names reach the builder
				// already escaped. A line with leading whitespace gets an empty first column, so
				// its child becomes the empty string and its parent the first word.
				columns = line.replaceAll("&", "&amp;").split("\\s+");
				// Underscores and hyphens inside names become spaces. uniqueNames only feeds the
				// node count printed after reading, while links keeps every line, repeats
				// included.
				parent = columns[1].replaceAll("[_-]", " ");
				uniqueNames.add(parent);
				child = columns[0].replaceAll("[_-]", " ");
				uniqueNames.add(child);
				links.add(new Link(parent,child));
	        	
	        }//loop for reading file
			} finally {
				br.close();
				fr.close();
			}
	        
	        System.err.println("ConceptTree(170): # unique nodes: " + uniqueNames.size() + "\t# links: " + links.size());
	        
	        // Link.hardSort reorders the links before createCompactTree consumes them; the builder
	        // is passed UseDB as true.
	        links = Link.hardSort(links);
	        boolean UseDB=true;
	        conceptTreeBuilder.createCompactTree(links, topic, UseDB);
		}
		catch(IOException e) { System.err.println("ConceptTree(174): " + e.getMessage()); }
	}
	
	/**
	 * Debug helper that prints the note, then the tree's root and nodes, then the label set, all
	 * to stderr.
	 */
	public static void _showTreePlus(String note, TreePlus tp){
		System.err.println(note);
		_showTree(tp.getTree());
		_showLabels(tp.getNodeLabels());
	}
	
	/**
	 * Prints every label followed by a semicolon on one line, in the set's iteration order, which
	 * for a HashSet is unspecified.
	 */
	public static void _showLabels(HashSet<String> set){
		Iterator e = set.iterator();
		StringBuilder s = new StringBuilder();
		while(e.hasNext()){ s.append((String)e.next() + ";"); }
		System.err.println(s.toString());
	}
	
	/**
	 * Prints the root's name first, then the "name" field of every node in the tree's node order,
	 * separated by semicolons.
	 */
	public static void _showTree(Tree t){
		Iterator nodes = t.nodes();
		StringBuilder s = new StringBuilder("Nodes: ");
		while(nodes.hasNext()){ 
			Node n = (Node)nodes.next();
			s.append(n.getString("name"));
			s.append("; ");
		}
		System.err.println("Root: " + t.getRoot().getString("name") + "; " + s.toString());
	}

	
	/**
	 * Prepares the state for text extraction. Statistics start disabled, rawConcepts and beliefs
	 * start empty, and the predicate builder is created with the given source type and id.
	 * conceptTreeBuilder stays null until buildConceptTree runs, and the patterns stay null until
	 * the first pos call.
	 */
	public ConceptTree(int type, String sourceID){
		source_type = type;
		SID = sourceID;
		
		statistics = new Statistics();
		StatisticsEnabled = false;
		
		// Shares the application-wide lemmatizer; if that is null, lemmatization creates one on
		// first use.
		lemmatizer = SolveNor.lemmatizer;
		
		beliefs = new HashMap<String, BeliefInstance>();
		rawConcepts = new TreeMap<String, EntityCount>();
		predicateTreeBuilder = new TreeBuilder(source_type, "Predicates", SID);
		win = new JFrame("SolveNor: Ontology Extraction from Text");

        // A failed model load is only printed. With a null tagger, pos catches the resulting
        // exception for each sentence and skips every sentence that is not already tagged.
        try { tagger = new MaxentTagger(model); }
        catch(Exception e){ tagger = null; System.err.println("ConceptTree(227): " + e.getMessage()); }
	}
	
	
	/**
	 * Controls only statistics.parse and reportStatistics; hit counts and run times are recorded
	 * either way.
	 */
	public void setStatisitcsEnabled(boolean enabled){ StatisticsEnabled = enabled; }
	/**
	 * Returns the statistics text when enabled; otherwise returns a hint telling the caller to
	 * enable statistics first.
	 */
	public String reportStatistics(){ 
		String msg = "setStatisticsEnabled(true), then try again.";
		if(StatisticsEnabled){
			msg = statistics.toString();
		}
		return msg;
	}
	
	/**
	 * Recompiles the four pattern fields from POS.getPattern on every call. pos calls this for
	 * each text, which is what makes the fields usable by the scan methods.
	 */
	public void setPattern(){
		rhetoricalPattern = Pattern.compile(POS.getPattern(1));
		assertionPattern =  Pattern.compile(POS.getPattern(0));
		nounPattern = Pattern.compile(POS.getPattern(2));
		verbPattern = Pattern.compile(POS.getPattern(3));
	}
	
	/**
	 * Splits the text into sentences, tags each one and passes it to transducer, so concepts
	 * accumulate in rawConcepts and predicates in predicateTreeBuilder. textID becomes the UID of
	 * every context recorded for this text; only its part before the first colon is used as a file
	 * name in links. A failure in tagging or scanning one sentence is printed, and the loop
	 * continues with the next sentence.
	 */
	public void pos(String textID, String text, boolean echo){
		text = text.trim();
		
        // A run made of a word, optional , ; or ) characters, whitespace and a spaced hyphen is
        // replaced by ". ", so getSentences breaks the sentence there.
        text = text.replaceAll("(\\w+[,;\\)]*\\s+- )", ". "); 
        
        setPattern();
        
        // Removes the period after single-letter initials so BreakIterator does not end a sentence
        // there. The pattern has no groups, so each match is handled once: its first two
        // characters plus a space replace every occurrence of the match. For example, " C. "
        // becomes " C ", turning "a C. b" into "a C b". The matcher keeps scanning the text as it
        // was before these replacements.
        Pattern p = Pattern.compile("\\s+\\w\\.\\s+");
    	Matcher q = p.matcher(text);
    	
    	int i;
    	
    	while(q.find()){
    		i=0;
    		int gcnt = q.groupCount();
        	String[] found = new String[gcnt+1];
        	
        	for(i=0; i<gcnt+1; i++){
        		found[i] = q.group(i);
        		text = text.replace(found[i], found[i].substring(0,2) + " ");
        	}//for-found-gcnt
    		
    	}//for-q.find()
    	
		
 		// Sentences come from the cleaned text; getSentences also deletes apostrophes and slashes.
 		ArrayList<String> sentences = getSentences(text);
		String tagged;
		ArrayList<String> taggedSentences = new ArrayList<String>();
		
		tagged = null;
		
		for(String s : sentences){
			
		  tagged = null;
		  // Empty sentences, which getSentences can return for whitespace-only segments, are
		  // skipped.
		  if(s.length() > 0){
			
		    // A sentence containing "NNS " after its first character is treated as already tagged
		    // and used as it is, without calling the tagger.
		    if(s.indexOf("NNS ")>0){ tagged = s; }
		    else {
		    	try { tagged = tagger.tagString(s); }
		    	catch(Exception ex){ System.err.println("ConceptTree(299): " + ex.getMessage()); }
		    }
		    // A null here means tagging threw an exception; the sentence is printed and skipped.
		    if(tagged==null){
		    	System.err.println("ConceptTree(304): " + s.length() + "\t" + s);
		    }else{
			    taggedSentences.add(tagged);
		
				if(StatisticsEnabled){ statistics.parse(tagged); }
				
				try {	
	    	    	// transducer receives the untagged sentence for contexts and the trimmed
	    	    	// tagged form for scanning. Any exception it throws is printed with its stack
	    	    	// trace and does not stop the loop.
	    	    	transducer(textID, s, tagged.trim());
	             }catch(Exception e){ System.err.println("ConceptTree(317): " + e.getMessage() + " " + s.length() + " " + s + "\ttagged=" + tagged); e.printStackTrace(); }
	           }//if-else
		  }//if-s.length()>0

		}//for-sentences

	}
	
	/**
	 * Empties only the predicate tree; rawConcepts is cleared instead by addAllConcepts or by the
	 * Clear button.
	 */
	public void clear(){
		predicateTreeBuilder.clear();
	}
	
	/**
	 * Shows the predicate tree titled "JOI2" and writes it as predicates.xml. currentDir decides
	 * where the file goes, and only extract sets it.
	 */
	public void display(boolean fillcolorOn){
		predicateTreeBuilder.setSourcePath(currentDir);
		predicateTreeBuilder.viewTree("JOI2", fillcolorOn);
		predicateTreeBuilder.writeTree(currentDir, "predicates.xml");
	}
	
	/**
	 * Splits one lowercased tagged sentence at the markers where/wrb, that/wdt and that/in, and
	 * returns the pieces as candidate simple clauses for scanPredicates. The markers are tried in
	 * that order on what is left after the previous split. Each stage adds both the part before
	 * its marker and the tail after it, and that/wdt and that/in each split at most twice. A
	 * marker at position 0 does not count. When no marker is found, the whole text is returned as
	 * the only element.
	 */
	private ArrayList<String> extractSimpleSentences(String text){ 
		ArrayList<String> simpleSentences = new ArrayList<String>();
		Set<String> uniqueSentences = new HashSet<String>();
		
		// Punctuation that sits just before a noun tag is moved after it, so "galaxies,/nns "
		// becomes "galaxies/nns, " and the noun keeps a clean tag for the patterns.
		text = text.replaceAll(",/nn ", "/nn, ");
		text = text.replaceAll(",/nnp ", "/nnp, ");
		text = text.replaceAll(",/nns ", "/nns, ");
		text = text.replaceAll("\\./nn ", "/nn. ");
		text = text.replaceAll("\\./nnp ", "/nnp. ");
		text = text.replaceAll("\\./nns ", "/nns. ");
		text = text.replaceAll(";/nn ", "/nn; ");
		text = text.replaceAll(";/nnp ", "/nnp; ");
		text = text.replaceAll(";/nns ", "/nns; ");
		text = text.replaceAll(" also/rb ", "");
		
		boolean matched = false;
		
		// For example, "it/prp rains/vbz where/wrb we/prp live/vbp" adds "it/prp rains/vbz " and
		// "we/prp live/vbp", and the that-stages then work on that tail only.
		int WHERE = text.indexOf("where/wrb");
		if(WHERE>0){ 
			uniqueSentences.add(text.substring(0, WHERE));
			text = text.substring(WHERE + "where/wrb".length()).trim();
			uniqueSentences.add(text);
			matched = true;
		}//if-where

		// With two that/wdt markers, "a that/wdt b that/wdt c" adds "a ", "b " and "c"; a third
		// marker would stay inside the last piece.
		int THAT1 = text.indexOf("that/wdt");
		if(THAT1>0){ 
			uniqueSentences.add(text.substring(0, THAT1));
			text = text.substring(THAT1 + "that/wdt".length()).trim();
			THAT1 = text.indexOf("that/wdt");
			if(THAT1>0){
				uniqueSentences.add(text.substring(0, THAT1));
				text = text.substring(THAT1 + "that/wdt".length()).trim();
			}
			uniqueSentences.add(text);
			matched = true;
		}//if-that/wdt
		
		// Same two-step split for that/in, applied to the tail left by the earlier stages. Tails
		// already added stay in the result, so a clause can appear both whole and split.
		int THAT2 = text.indexOf("that/in");			
		if(THAT2>0){ 
			uniqueSentences.add(text.substring(0, THAT2));
			text = text.substring(THAT2 + "that/in".length()).trim();
			THAT2 = text.indexOf("that/in");
			if(THAT2>0){
				uniqueSentences.add(text.substring(0, THAT2));
				text = text.substring(THAT2 + "that/in".length()).trim();
			}
			uniqueSentences.add(text);
			matched = true;
		}//if-that/in

		int IS = text.indexOf("is/vbz");
		
		// The full text is added only when no stage has split it.
		if(matched==false){ 
			uniqueSentences.add(text);
		}//if-else
		
		// The HashSet drops duplicate pieces, and copying from it gives no guaranteed order, so
		// the pieces do not come back in sentence order.
		for(String simpleSentence : uniqueSentences){			
			simpleSentences.add(simpleSentence);			
		}//for
		
		return simpleSentences;
	}//
	

	/**
	 * Runs both scans on one sentence. The lowercased tagged text is cut at commas and semicolons
	 * and each piece goes to scanConcepts; then each simple clause from extractSimpleSentences
	 * goes to scanPredicates. UID and the untagged sentence are used only to build the HTML
	 * context stored with every node.
	 */
	public void transducer(String UID, String sentence, String tagged_sentence){
		if(err){ System.err.println("ConceptTree(409): " + tagged_sentence); }
		
		String text = tagged_sentence.toLowerCase();
		ArrayList<String> simpleSentences = extractSimpleSentences(text);
		String remaining, region;

		// Because of this cut, no concept match can span a comma or semicolon; the predicate scan
		// below uses uncut clauses.
		String[] _concepts = text.split("[,;]");
		for(String c : _concepts){
			scanConcepts(c, UID, sentence);
		}//for
		
		// Each clause has its own try block, so an exception in one clause is reported and the
		// next clause is still scanned.
		for(String _sentence : simpleSentences){		
		try {
		    region = _sentence;
			if(err){ System.err.println("ConceptTree(438): region=" + region); }
			remaining = scanPredicates(region, m, UID, sentence, tagged_sentence);
			if(err){ System.err.println("ConceptTree(443): region=" + region); }
			if(err){ System.err.println("ConceptTree(444): remaining=" + remaining); }
			// scanPredicates returns the text after the object of its last match, and the clause
			// is rescanned from there while the remainder keeps shrinking and is longer than five
			// characters. For example, a 60-character region whose last object ends at 40 leaves a
			// 20-character remainder, which is scanned again. An unchanged remainder, or one of
			// five characters or fewer, stops the loop.
			while((remaining.length()<region.length()) && (remaining.length()>5)){
				region = remaining;
				remaining = scanPredicates(region, m, UID, sentence, tagged_sentence);
			}//while				
		}catch (Exception e){ System.err.println("ConceptTree(456): Error encountered in scanning for predicate."); }
		}//simple-sentences

	}
	
	/**
	 * Finds every assertion-pattern match in the clause and records groups 1, 3 and 4, with tags
	 * stripped and the last word lemmatized, as subject, verb and object. The pattern therefore
	 * needs at least four groups; with fewer, the array access throws and transducer reports it.
	 * The m parameter is replaced at once, so its incoming value does not matter. When nothing
	 * matches, the clause is returned unchanged.
	 */
	public String scanPredicates(String simpleSentence, Matcher m, String UID, String sentence, String tagged_sentence){
		
		String[] predicates;
		m = assertionPattern.matcher(simpleSentence);  
		String remaining = simpleSentence; 
		String[] name = UID.split(":");
		String context = "<li>[<a href=\"file://" + currentDir + File.separator + name[0] + "\">" + UID + "</a>] " + sentence + ".</li>";
		String S = "";
		String V = "";
		String O = "";
		 
        while(m.find()){
           predicates = getCapturedArray(m);
              if(err){ for(int i=0; i<5; i++){ System.err.println("ConceptTree(472): " + i + "\t" + predicates[i]); } }
       
              S = removeTags(predicates[1]);
              V = removeTags(predicates[3]);
              O = removeTags(predicates[4]);
               
              String base = predicates[0];
              base = simpleSentence;
              // The remainder starts after the first occurrence of the object text in the clause,
              // which can lie before this match when the same text appears earlier. If the object
              // group was empty it reads "*". When "*" is absent from the clause, index -1 plus
              // length 1 gives 0, so the whole clause is returned and transducer's loop stops.
              int index = base.indexOf(predicates[4]);
              remaining = base.substring(index + predicates[4].length());
              
              System.err.println("ConceptTree(403): " + S_V_Compliance);
              if(S_V_Compliance){
                  predicateTreeBuilder.addPredicate(S, V, O, 1, SID, context);//with-v-mid-nod
                  System.err.println("ConceptTree(405): " + S + "\t" + V + "\t" + O + "\t" + context);
              }else{
                  predicateTreeBuilder.addChild(S, V, 1, SID, context);//no-v-mid-nod
                  predicateTreeBuilder.addChild(V, O, 1, SID, context);
              }
              // Counted for every match, whether or not statistics are enabled.
              statistics.hit();
           }//while
           
           return remaining;
	}
	

	/**
	 * Finds noun-phrase matches in one comma- or semicolon-delimited piece and records every
	 * captured string as a key in rawConcepts. This includes the whole match at index 0 and any
	 * "*" placeholder for an empty group. For each key, the frequency rises by one per occurrence,
	 * this sentence's context is appended, and the child terms are replaced by those derived from
	 * this occurrence. The matcher is left in the shared field m.
	 */
	public void scanConcepts(String taggedInput, String UID, String sentence){
        m = nounPattern.matcher(taggedInput); 

		String[] name = UID.split(":");
		String context = "<li>[<a href=\"file://" + currentDir + File.separator + name[0] + "\">" + UID + "</a>] " + sentence + ".</li>";
		
		if(!VersionControl.PublicRelease){ }
		
		String[] concepts=null;
		String concept, child, parent, next;
		ArrayList<String> nodes = new ArrayList<String>();		  
		EntityCount e;
        while(m.find()){ 
           concepts = getCapturedArray(m);
           
           for(String c : concepts){
        	   // A fresh EntityCount is kept only for a new key; for an existing key the stored
        	   // one is fetched, so its frequency and contexts accumulate.
        	   e = new EntityCount(c);

               if(rawConcepts.containsKey(c)){
            	   e = rawConcepts.get(c);
                   e.addTF(1);
               }else{
            	   e.setTF(1);
               }//if-else
               e.addContext(context);

               child = removeTags(c);
               next = child;
               
               // Child terms come from the tag-free phrase: the text after the first "of" found
               // past position 0, split once at the first "and" found past position 0. For
               // example, "origin/nn of/in species/nns and/cc varieties/nns" gives child "origin
               // of species and varieties" (last word lemmatized) and the untrimmed child terms "
               // species " and " varieties". Without "of", the whole phrase is the only child
               // term.
               int of = child.indexOf("of");
               if(of>0){
            	   next = child.substring(of+2); 
            	   
            	   int and = next.indexOf("and");
            	   if(and>0){
            		   String a = next.substring(0,and);
            		   String b = next.substring(and+3);
            		   if(a.length()>0) nodes.add(a);
            		   if(b.length()>0) nodes.add(b);
            	   }else{
            	       nodes.add(removeTags(next)); 
            	   }//if-else
            	   
               }else{
            	   nodes.add(removeTags(next)); 
               }//if-else
               e.setChildrenTerms(nodes);
               
               // The entry is stored back under its tagged key, and nodes is cleared for the next
               // captured string.
               rawConcepts.put(c, e);
               nodes.clear();
           }//for
        }//while-m.find     
	}
	
	/**
	 * Variant of scanConcepts for input that is already split into tagged tokens. Every
	 * whitespace-separated token becomes a concept key, with the same frequency, context and
	 * child-term handling, and no pattern matching.
	 */
	public void scanConceptsChinese(String taggedInput, String UID, String sentence){
		String[] name = UID.split(":");
		String context = "<li>[<a href=\"file://" + currentDir + File.separator + name[0] + "\">" + UID + "</a>] " + sentence + ".</li>";
		
		if(!VersionControl.PublicRelease){ }
		
		String[] concepts=null;
		String concept, child, parent, next;
		ArrayList<String> nodes = new ArrayList<String>();		  
		EntityCount e;
		concepts = taggedInput.split("\\s+");           
        for(String c : concepts){
        	e = new EntityCount(c);

            if(rawConcepts.containsKey(c)){
        	   e = rawConcepts.get(c);
               e.addTF(1);
            }else{
        	   e.setTF(1);
            }//if-else
            e.addContext(context);

            child = removeTags(c);
            next = child;
               
            int of = child.indexOf("of");
            if(of>0){
        	   next = child.substring(of+2); 
            	   
        	   int and = next.indexOf("and");
        	   if(and>0){
        		   String a = next.substring(0,and);
        		   String b = next.substring(and+3);
        		   if(a.length()>0) nodes.add(a);
        		   if(b.length()>0) nodes.add(b);
        	   }else{
        	       nodes.add(removeTags(next)); 
        	   }//if-else
            }else{
        	   nodes.add(removeTags(next)); 
            }//if-else
            e.setChildrenTerms(nodes);
               
            rawConcepts.put(c, e);
            nodes.clear();
        }//for

	}
	
	/**
	 * Accessors for the two builders. On an instance from the text constructor, the concept
	 * builder is null until buildConceptTree has run, and each later call replaces it.
	 */
	public TreeBuilder getConceptTreeBuilder(){ return conceptTreeBuilder; }
	public TreeBuilder getPredicateTreeBuilder(){ return predicateTreeBuilder; }
	
	/**
	 * Returns group(0) to group(groupCount) of the current match, so index i holds group i and
	 * the whole match is at index 0. With no groups, the array holds only the whole match. Null or
	 * empty groups become "*". Only lowercase tags are stripped.
	 */
	private  String[] getCapturedArray(Matcher m){
		   int gcnt = m.groupCount();
		   int i;
		   int size = gcnt + 1;
		   if(size==0) size = 1;
		   String[] found = new String[size];
		   for(i=0; i<size; i++){
			   found[i] = m.group(i); 
		       if((found[i]!=null) && (found[i].length()!=0)){
		    	   // Each prefix test runs on the result of the one before, so stacked determiners
		    	   // can all go. replace removes every occurrence of the token, not just the
		    	   // leading one: "the/dt cat/nn and/cc the/dt dog/nn" becomes "cat/nn and/cc
		    	   // dog/nn".
		    	   if(found[i].startsWith("the/dt ")) found[i] = found[i].replace("the/dt ", "");
		    	   if(found[i].startsWith("a/dt ")) found[i] = found[i].replace("a/dt ", "");
		    	   if(found[i].startsWith("an/dt ")) found[i] = found[i].replace("an/dt ", "");
		    	   if(found[i].startsWith("this/dt ")) found[i] = found[i].replace("this/dt ", "");
		    	   if(found[i].startsWith("and/cc ")) found[i] = found[i].replace("and/cc ", "");
		       }else{
		           found[i] = "*";
		       }//if-else
		   }//for
		   return found;
	}
	
	/**
	 * Joins the stack into one string from bottom to top, each element followed by a space, and
	 * empties the stack. Pushing "big" and then "wall" gives "big wall ".
	 */
	private String getSubject(Stack stack){
		String subject = "";
		while(!stack.empty()){ subject = stack.pop() + " " + subject; }
		return subject;
	}
	
	/**
	 * Works on the directory that contains the given file: KeyValue.importPlainTextFiles loads
	 * that directory with the "x" argument. Each key/value pair becomes "key. value", so the key
	 * reads as its own sentence.
	 */
	public ArrayList<String> readFile(File file){
		ArrayList<String> texts = new ArrayList<String>();
		
		String dir_path = file.getParentFile().getAbsolutePath();
		
		ArrayList<KeyValue> composites = KeyValue.importPlainTextFiles(dir_path, "x");
		for(KeyValue c : composites){
			texts.add(c.getKey() + ". " + c.getValue());
	    }
		
		return texts;
	}
	
	/**
	 * Parses a tagged-field record file line by line into WOSRec objects. A "TI " line sets the
	 * title from that one line, and an "AB " line starts the abstract. A "UT " line sets both UT
	 * and UID, appends the record and starts a new one. Fields after the last UT line are dropped,
	 * and lines with other tags are ignored. An IOException is printed, and the records read so
	 * far are returned.
	 */
	public ArrayList<WOSRec> readWOSFile(File file){
		ArrayList<WOSRec> records = new ArrayList<WOSRec>();		
		
		try { 
		     FileReader fr = new FileReader(file);
		     BufferedReader br = new BufferedReader(fr);
		     String line = null;
		
        WOSRec wos = new WOSRec();
   		StringBuffer _AB = new StringBuffer();

        while ((line = br.readLine()) != null) {       		
     	   if(line.startsWith("TI ")){ wos.setTI(line.substring(3)); }
     	   else if(line.startsWith("AB ")){
     		   // The abstract collects the AB line and every following line, trimmed and joined
     		   // with single spaces, until a C1, RP, CR or PY line appears. Only then is it stored
     		   // with setSummary, so a file that ends inside an abstract leaves that record's
     		   // summary unset.
     		   _AB.append(line.substring(3));
     		    boolean AB=true;
               // The loop condition tests AB before it reads a line, so once a C1, RP, CR or PY
               // line ends the abstract, no further line is read here. That line does not reach
               // the TI, AB and UT checks below.
               while (AB && ((line = br.readLine()) != null)){
            	   if( line.startsWith("C1 ") || line.startsWith("RP ") || line.startsWith("CR ") || line.startsWith("PY ") ){ 
            		   wos.setSummary(_AB.toString());
            		   AB = false;
            		   _AB = new StringBuffer();
         		   }else{
         			  _AB.append(" " + line.trim());
         		   }//if-else
		        }//while 
     	   }else if(line.startsWith("UT ")){
     		  // UT also serves as the record's UID, which extractWOSFile passes to pos as the text
     		  // id.
     		  wos.setUT(line.substring(3));
     		  wos.setUID(line.substring(3));
     		  records.add(wos);
     		  wos = new WOSRec();
     	   }//if-UT
        }//while
        
        br.close();
        fr.close();
        }catch(IOException e){ System.err.println("ConceptTree(602) " + e.getMessage()); }
        
		return records;
	}
	
	/**
	 * Handler for the Proceed button. It runs on the Swing event thread, so the window stays
	 * unresponsive, showing the wait cursor, until tagging and both trees are done. The text area
	 * is processed under the id "Untitled", then the predicate tree is shown, then the concept
	 * tree is built, which consumes rawConcepts.
	 */
	private void proceed(){
		win.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		pos("Untitled", textArea.getText(), false);		
		display(true);
		buildConceptTree(true);
		status.append(reportStatistics() + "\n");
		win.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	public void setTitle(String title){ win.setTitle(title); }
	
	// opens a window with sample text to extract predicates and concepts from
	public void extractString(JTextArea status){
		
		// Stores the caller's status area for proceed, then fills the frame with an editable text
		// area preloaded with a sample passage, plus Proceed and Clear buttons.
		this.status = status;		
		Container c = win.getContentPane();
        textArea = new JTextArea(40,20);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        String darwin = "The Origin of Species\n\nCharles Darwin\n\nIntroduction\n"+
        "My work is now nearly finished; but as it will take me two or three "
	+ "more years to complete it, and as my health is far from strong, I"
	+ " have been urged to publish this Abstract. I have more especially "
	+ "been induced to do this, as Mr Wallace, who is now studying the "
	+ "natural history of the Malay archipelago, has arrived at almost "
	+ "exactly the same general conclusions that I have on the origin of "
	+ "species. Last year he sent to me a memoir on this subject, with a "
	+ "request that I would forward it to Sir Charles Lyell, who sent it "
	+ "to the Linnean Society, and it is published in the third volume of "
	+ "the journal of that Society. Sir C. Lyell and Dr Hooker, who both "
	+ "knew of my work \u2014 the latter having read my sketch of 1844 \u2014 "
	+ "honoured me by thinking it advisable to publish, with Mr Wallace's "
	+ "excellent memoir, some brief extracts from my manuscripts. "
	+ "This Abstract, which I now publish, must necessarily be imperfect. "
	+ "I cannot here give references and authorities for my several statements; "
	+ "and I must trust to the reader reposing some confidence in my accuracy. "
	+ "No doubt errors will have crept in, though I hope I have always been "
	+ "cautious in trusting to good authorities alone. I can here give only "
	+ "the general conclusions at which I have arrived, with a few facts in "
	+ "illustration, but which, I hope, in most cases will suffice. No one can "
	+ "feel more sensible than I do of the necessity of hereafter publishing "
	+ "in detail all the facts, with references, on which my conclusions have "
	+ "been grounded; and I hope in a future work to do this. For I am well "
	+ "aware that scarcely a single point is discussed in this volume on which "
	+ "facts cannot be adduced, often apparently leading to conclusions directly "
	+ "opposite to those at which I have arrived. A fair result can be obtained "
	+ "only by fully stating and balancing the facts and arguments on both sides "
	+ "of each question; and this cannot possibly be here done. "
	+ "I much regret that want of space prevents my having the satisfaction of "
	+ "acknowledging the generous assistance which I have received from very "
	+ "many naturalists, some of them personally unknown to me. I cannot, "
	+ "however, let this opportunity pass without expressing my deep obligations "
	+ "to Dr Hooker, who for the last fifteen years has aided me in every possible "
	+ "way by his large stores of knowledge and his excellent judgement. "
	+ "In considering the Origin of Species, it is quite conceivable that a "
	+ "naturalist, reflecting on the mutual affinities of organic beings, on their "
	+ "embryological relations, their geographical distribution, geological "
	+ "succession, and other such facts, might come to the conclusion that each "
	+ "species had not been independently created, but had descended, like varieties, "
	+ "from other species. Nevertheless, such a conclusion, even if well founded, "
	+ "would be unsatisfactory, until it could be shown how the innumerable species "
	+ "inhabiting this world have been modified so as to acquire that perfection "
	+ "of structure and co-adaptation which most justly excites our admiration. "
	+ "Naturalists continually refer to external conditions, such as climate, food, "
	+ "&c., as the only possible cause of variation. In one very limited sense, as "
	+ "we shall hereafter see, this may be true; but it is preposterous to attribute "
	+ "to mere external conditions, the structure, for instance, of the woodpecker, "
	+ "with its feet, tail, beak, and tongue, so admirably adapted to catch insects "
	+ "under the bark of trees. In the case of the misseltoe, which draws its "
	+ "nourishment from certain trees, which has seeds that must be transported by "
	+ "certain birds, and which has flowers with separate sexes absolutely requiring "
	+ "the agency of certain insects to bring pollen from one flower to the other, "
	+ "it is equally preposterous to account for the structure of this parasite, "
	+ "with its relations to several distinct organic beings, by the effects of "
	+ "external conditions, or of habit, or of the volition of the plant itself."
	+ "The author of the 'Vestiges of Creation' would, I presume, say that, after "
	+ "a certain unknown number of generations, some bird had given birth to a "
	+ "woodpecker, and some plant to the misseltoe, and that these had been produced "
	+ "perfect as we now see them; but this assumption seems to me to be no "
	+ "explanation, for it leaves the case of the coadaptations of organic beings "
	+ "to each other and to their physical conditions of life, untouched and "
	+ "unexplained. "
	+ "It is, therefore, of the highest importance to gain a clear insight into "
	+ "the means of modification and coadaptation. At the commencement of my "
	+ "observations it seemed to me probable that a careful study of domesticated "
	+ "animals and of cultivated plants would offer the best chance of making "
	+ "out this obscure problem. Nor have I been disappointed; in this and in "
	+ "all other perplexing cases I have invariably found that our knowledge, "
	+ "imperfect though it be, of variation under domestication, afforded the "
	+ "best and safest clue. I may venture to express my conviction of the high "
	+ "value of such studies, although they have been very commonly neglected "
	+ "by naturalists. "
	+ "From these considerations, I shall devote the first chapter of this "
	+ "Abstract to Variation under Domestication. We shall thus see that a "
	+ "large amount of hereditary modification is at least possible, and, "
	+ "what is equally or more important, we shall see how great is the power "
	+ "of man in accumulating by his Selection successive slight variations. "
	+ "I will then pass on to the variability of species in a state of nature; "
	+ "but I shall, unfortunately, be compelled to treat this subject far too "
	+ "briefly, as it can be treated properly only by giving long catalogues "
	+ "of facts. We shall, however, be enabled to discuss what circumstances "
	+ "are most favourable to variation. In the next chapter the Struggle for "
	+ "Existence amongst all organic beings throughout the world, which "
	+ "inevitably follows from their high geometrical powers of increase, "
	+ "will be treated of. This is the doctrine of Malthus, applied to the "
	+ "whole animal and vegetable kingdoms. As many more individuals of each "
	+ "species are born than can possibly survive; and as, consequently, there "
	+ "is a frequently recurring struggle for existence, it follows that any "
	+ "being, if it vary however slightly in any manner profitable to itself, "
	+ "under the complex and sometimes varying conditions of life, will have "
	+ "a better chance of surviving, and thus be naturally selected. From the "
	+ "strong principle of inheritance, any selected variety will tend to propagate "
	+ "its new and modified form. "
	+ "This fundamental subject of Natural Selection will be treated at some "
	+ "length in the fourth chapter; and we shall then see how Natural Selection "
	+ "almost inevitably causes much Extinction of the less improved forms of "
	+ "life and induces what I have called Divergence of Character. "
	+ "In the next chapter I shall discuss the complex and little known laws of "
	+ "variation and of correlation of growth. "
	+ "In the four succeeding chapters, the most apparent and gravest difficulties "
	+ "on the theory will be given: namely, first, the difficulties of transitions, "
	+ "or understanding how a simple being or a simple organ can be changed and "
	+ "perfected into a highly developed being or elaborately constructed organ; "
	+ "secondly the subject of Instinct, or the mental powers of animals, thirdly, "
	+ "Hybridism, or the infertility of species and the fertility of varieties when "
	+ "intercrossed; and fourthly, the imperfection of the Geological Record. "
	+ "In the next chapter I shall consider the geological succession of organic "
	+ "beings throughout time; in the eleventh and twelfth, their geographical "
	+ "distribution throughout space; in the thirteenth, their classification or "
	+ "mutual affinities, both when mature and in an embryonic condition. "
	+ "In the last chapter I shall give a brief recapitulation of the whole work, "
	+ "and a few concluding remarks.) No one ought to feel surprise at much "
	+ "remaining as yet unexplained in regard to the origin of species and varieties, "
	+ "if he makes due allowance for our profound ignorance in regard to the mutual "
	+ "relations of all the beings which live around us. Who can explain why one "
	+ "species ranges widely and is very numerous, and why another allied species has "
	+ "a narrow range and is rare? Yet these relations are of the highest importance, "
	+ "for they determine the present welfare, and, as I believe, the future success "
	+ "and modification of every inhabitant of this world. Still less do we know of "
	+ "the mutual relations of the innumerable inhabitants of the world during the "
	+ "many past geological epochs in its history. Although much remains obscure, and "
	+ "will long remain obscure, I can entertain no doubt, after the most deliberate "
	+ "study and dispassionate judgement of which I am capable, that the view which "
	+ "most naturalists entertain, and which I formerly entertained \u2014 namely, "
	+ "that each species has been independently created \u2014 is erroneous. I am "
	+ "fully convinced that species are not immutable; but that those belonging to "
	+ "what are called the same genera are lineal descendants of some other and generally "
	+ "extinct species, in the same manner as the acknowledged varieties of any one "
	+ "species are the descendants of that species. Furthermore, I am convinced that "
	+ "Natural Selection has been the main but not exclusive means of modification.";  
        
        darwin += " http://www.literature.org/authors/darwin-charles/the-origin-of-species/introduction.html";
        
        textArea.setText(darwin);
        // Puts the caret at the start so the area opens scrolled to the top of the sample.
        textArea.setCaretPosition(0);
        JButton proceedButton = new JButton("Proceed");
        proceedButton.addActionListener(new ActionListener(){
    	   public void actionPerformed(ActionEvent event){ proceed(); }
        });
        
        JButton clearButton = new JButton("Clear");
        // Clear empties the text and the pending concepts but not the predicate tree, so
        // predicates from earlier runs stay in the next display.
        clearButton.addActionListener(new ActionListener(){
    	   public void actionPerformed(ActionEvent event){ textArea.setText(""); rawConcepts.clear(); }
        });
       
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(proceedButton);
        buttonPanel.add(clearButton);
        
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Copy the Input Text to This Area"));
		panel.setLayout(new BorderLayout());
		panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		c.add(panel);

		win.setSize(1200, 900);
		win.setLocationRelativeTo(null);
		// Closing disposes only this frame and leaves the rest of the application running.
		win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		win.setVisible(true);
	}
	
	/**
	 * Runs pos on each paragraph that KeyValue.importPlainTextFileToParagraphs returns, with
	 * "fileName:index" as the text id so contexts link back to the file. Progress goes to stderr
	 * every 100 paragraphs, and the elapsed milliseconds are stored in statistics.
	 */
	public void extractUnstructuredFile(File file){
 		ArrayList<String> paragraphs = KeyValue.importPlainTextFileToParagraphs(file);
		String fn = file.getName();
		boolean echo = true;
		int N = paragraphs.size();
		int counter =0;
		
		long startTime = System.currentTimeMillis();
		for(int i=0; i<N; i++){        			
        	// At multiples of 1000 both checks pass, so 1000 prints as "1000.." followed by "1000"
        	// and a newline.
        	if(counter%100==0 && counter>0) System.err.print(counter + "..");
        	if(counter% 1000==0 && counter>0) System.err.print(counter + "\n");
        	
        	counter++;
        	String text = paragraphs.get(i);
        	pos(fn+":"+String.valueOf(i), text, echo);
        }//for    	
        long stopTime = System.currentTimeMillis();
        long runTime = stopTime - startTime;
        statistics.setRuntime(runTime);		
	}	
	
	/**
	 * Reads all records first, then runs pos on each record with a non-empty summary. The title is
	 * prefixed with ". " so it becomes its own sentence, and the record's UID is the text id.
	 */
	public void extractWOSFile(File file){ 
		System.err.println("ConceptTree(721): " + file.getName() + " ");
		
		String text;
		ArrayList<WOSRec> records = readWOSFile(file);
		int counter =0;  
		boolean echo = true;

		long startTime = System.currentTimeMillis();
		for(WOSRec w : records){
        	// The else-if makes multiples of 1000 print only the count and a newline, unlike
        	// extractUnstructuredFile.
        	if(counter%1000==0 && counter>0) System.err.print(counter + "\n");
			else if(counter%100==0 && counter>0) System.err.print(counter + "..");
        	counter++;
        	
       	    text = w.getSummary();
       	    // Records without an abstract are skipped but still counted for progress.
       	    if(text.length()>0){
       	       text = w.getTitle() + ". " + text;
       	       pos(w.getUID(), text, echo);
       	    }//if
        }//for
	
        long stopTime = System.currentTimeMillis();
        long runTime = stopTime - startTime;
        statistics.setRuntime(runTime);
	
	}
	
	/**
	 * Processes only the entries directly inside the folder; subfolders are passed to extractFile,
	 * which ignores anything that is not a file.
	 */
	public void extractDir(File dir){
		if(!dir.isDirectory()) return;
		File[] files = dir.listFiles();
		for(File f : files){ extractFile(f); }
	}
	
	/**
	 * Only .txt files are read. PLAIN sends the file to the paragraph reader. The record reader is
	 * used for WOS, or for any file whose name starts with "download", whatever the source type.
	 */
	public void extractFile(File f){
		if(f.isFile() && f.getName().endsWith(".txt")){
        	if(source_type==PLAIN) extractUnstructuredFile(f);
        	if(source_type==WOS || f.getName().startsWith("download")) extractWOSFile(f);
		}
	}
	
	/**
	 * Replaces the area's text with each belief's toString2 output followed by a separator line,
	 * in the HashMap's unspecified key order.
	 */
	public void showAllBeliefs(JTextArea textarea){
		Iterator it = beliefs.keySet().iterator();
		String k = null;
		BeliefInstance b = null;
		textarea.setText("");
		
		while(it.hasNext()){
			k = (String)it.next();
			b = beliefs.get(k);
			textarea.append(b.toString2() + "\n");
			textarea.append("\t*\t*\t*\n");
		}//while
	}
	
	/**
	 * Same listing as above, printed to stderr instead of a text area.
	 */
	public void showAllBeliefs(){
	    	Iterator it = beliefs.keySet().iterator();
		String k = null;
		BeliefInstance b = null;
		while(it.hasNext()){
			k = (String)it.next();
			b = beliefs.get(k);
			System.err.println(b.toString2());
			System.err.println("\t*\t*\t*");
		}//while
	}
	
	/**
	 * Starts from a new builder each time, so the concept tree holds only the concepts gathered
	 * since the last build. The tree is shown, then written as concepts.xml into currentDir.
	 */
	public void buildConceptTree(boolean fillcolorOn){
		conceptTreeBuilder = new TreeBuilder(source_type, "Concepts",SID);
		addAllConcepts();
		conceptTreeBuilder.setSourcePath(currentDir);	
		conceptTreeBuilder.viewTree("Concepts",fillcolorOn);
		conceptTreeBuilder.writeTree(currentDir, "concepts.xml");
	}
	
	/**
	 * Turns each gathered concept into parent/child edges, then empties rawConcepts, so a second
	 * build with no new text yields an empty tree. Concepts are visited in FreqComparator order. A
	 * phrase with "of/in" after position 0 puts the text after it above the text before it.
	 * Otherwise, an adjective tag "/jj" after position 0 puts the rest of the phrase above the
	 * adjective. A phrase with neither goes directly under the root.
	 */
	public void addAllConcepts(){
		ArrayList<EntityCount> list = new ArrayList<EntityCount>(rawConcepts.values());		

		Collections.sort(list, new FreqComparator());
		String phrase=null, parent=null, child=null;
		String context=null;
		int count=0;
		Stack<String> stack1, stack2;
		ArrayList<String> childTerm;
		
		for(EntityCount e : list){
			phrase = e.getName();
			context = e.getContextHTMLString();
			count = e.getTF();
			// Removes every determiner token, such as "the/dt " or "a/dt ", anywhere in the phrase
			// and not only at its start.
			phrase = phrase.replaceAll("[-\\w]+/dt\\s+", "");
			parent = null;
			child = null;
			// index+6 skips "of/in ". For "origin/nn of/in species/nns" the index is 10, so the
			// parent is "species/nns" and the child "origin/nn ".
			int index = phrase.indexOf("of/in");
			if(index>0){ 
			    parent = phrase.substring(index+6);
			    child = phrase.substring(0,index);
			}else{				
				// index+4 skips "/jj ". For "large/jj natural/jj selection/nn" the first /jj is at
				// 5, giving parent "natural/jj selection/nn" and child "large".
				index=phrase.indexOf("/jj");
				if(index>0){
					if(index+4 < phrase.length()){
						parent = phrase.substring(index+4);
                        child = phrase.substring(0,index);
        		    }else{
        		    	// A phrase that ends at its first /jj, such as "natural/jj", makes the
        		    	// adjective the parent and leaves the child empty.
        		    	parent = phrase.substring(0,index);
        		    	child = "";
        		    }//if-else                    
				}else{
					conceptTreeBuilder.addNodeToRoot(removeTags(phrase), count, SID, context);
					continue;
				}//if-else
						 
			}//if-else
			// Both ends are split again at any remaining /jj; the last piece becomes the node for
			// the main edge and the earlier pieces become its extra children. Continuing the
			// example, parent "natural/jj selection/nn" splits into "natural" and " selection/nn",
			// so "selection" gets the children "large" and "natural".
			stack1 = splitTextByTag(parent, "/jj");
			parent = removeTags(stack1.pop());
			stack2 = splitTextByTag(child, "/jj");
			child = removeTags(stack2.pop());
            
			conceptTreeBuilder.addChild(parent, child, count, SID, context);
		   
		   while(!stack1.empty()){
		       String c = removeTags(stack1.pop());
		       conceptTreeBuilder.addChild(parent, c, count, SID, context);
		   }//while-stack1
		   
		   // Extra pieces from the child side are attached under the child node.
		   while(!stack2.empty()){
		       String c = removeTags(stack2.pop());
		       conceptTreeBuilder.addChild(child, c, count, SID, context);
		   }//while-stack2
		   
		   // Child terms found by scanConcepts are also attached to the parent, with the same
		   // frequency and context.
		   childTerm = e.getChildrenTerms();
		   for(String cTerm : childTerm){
			   conceptTreeBuilder.addChild(parent, cTerm, count, SID, context);
		   }//for-cTerm
		}//for
		
		rawConcepts.clear();
	}
	
	/**
	 * Splits text at each occurrence of the tag, used as a regular expression, and pushes the
	 * pieces in order, so pop returns the last piece first. When the tag is absent or only at
	 * position 0, the whole text is the only element. For example, "a/jj b/jj c/nn" yields a stack
	 * with " c/nn" on top, then " b", then "a".
	 */
	public Stack<String> splitTextByTag(String text, String tag){
		Stack<String> parts = new Stack<String>();
		int index = text.indexOf(tag);
		if(index>0){
			String[] items = text.split(tag);
			for(String item : items){ parts.push(item); }
		}else{
			parts.push(text);
		}//if-else
		
		return parts;
	}
	
	/**
	 * Lets the user pick files and folders, starting in project_home or the user's home directory,
	 * and extracts each one in selection order. currentDir is updated before each one, so after
	 * the loop it points at the last selection, which is where display and buildConceptTree write
	 * their XML. Returns false only when the dialog is cancelled; status may be null.
	 */
	public boolean extract(JTextArea status, String project_home){		
		if(project_home==null){ project_home = System.getProperty("user.home"); }
		JFileChooser jfc = new JFileChooser(project_home,  new WindowsAltFileSystemView());
		jfc.setDialogTitle("Select a Directory or One or More Files of Data");
		jfc.setMultiSelectionEnabled(true);
		jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int selection = jfc.showOpenDialog(null);
		
		if(selection == JFileChooser.CANCEL_OPTION){ System.err.println("ConceptTree(924): file selection is canceled."); return false; }
		
		if(status!=null) status.append("Selected files:\n");

		File[] files = jfc.getSelectedFiles();
		for(File file : files){
			if(file.isDirectory()){
				currentDir = file.getAbsolutePath();
				if(status!=null) status.append("     " + file.getName() + "\n");
				extractDir(file);
			}else if(file.isFile()){
				currentDir = file.getParentFile().getAbsolutePath();
				if(status!=null) status.append("     " + file.getName() + "\n");
				extractFile(file);
			}//if-else listFiles()
		}
		
		return true;
	}
	
	public String removeTags(String tagged){
		// Deletes every "/tag" token and every comma, then lemmatizes the last word. For example,
		// "origin/nn of/in species/nns" becomes "origin of species", with "species" passed through
		// the lemmatizer.
		tagged = tagged.replaceAll("(?:/[\\w]+)|,", "");
		tagged = lemmatization(tagged);
		
		return tagged.trim();
	}
	
	/**
	 * Only the last whitespace-separated word is lemmatized; the words before it are rejoined with
	 * single spaces. Leading whitespace produces an empty first word and so a leading space, which
	 * removeTags trims afterwards.
	 */
	public String lemmatization(String multiword){
		String phrase = "";
		String[] words = multiword.split("\\s+");
		int len = words.length;
		
		if(lemmatizer==null) lemmatizer = new Lemmatizer();
		
		String last = lemmatizer.lemmatize(words[len-1]);	
		for(int i=0; i<len-1; i++){
			phrase += words[i] + " ";
		}//for
		return phrase+last;
	}

	/**
	 * Splits text into sentences with a default-locale BreakIterator, then cuts each segment again
	 * at any period followed by whitespace that the iterator kept inside a segment. A trailing
	 * period is removed first. A segment with no inner period is added as it is, even when empty.
	 */
	public static ArrayList<String> getSentences(String text){
		// Apostrophes, right single quotation marks and slashes are deleted before splitting, so
		// "don't" becomes "dont".
		text = text.replaceAll("[\\\u2019\\'\\/]","");
		ArrayList<String> ss = new ArrayList<String>();
		BreakIterator boundary = BreakIterator.getSentenceInstance();
		boundary.setText(text);
		int start = boundary.first();
		String[] s;
		String segment = null;
		
		for(int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()){
			segment = text.substring(start, end).trim();
			if(segment.endsWith(".")) segment = segment.substring(0,segment.length()-1);
			// For example, "The wall is 1.37 billion light years." loses its final period and
			// still contains a period. No period there is followed by whitespace, so it stays one
			// sentence.
			int index = segment.indexOf(".");
			if((index>0) && (index<segment.length())){
				s = segment.split("\\.\\s+"); 
				for(String _s : s){
					_s = _s.trim();
					if(_s.length()>0) ss.add(_s);
				}//for
			}else{
			    ss.add(segment);
			}//if-else	
		}//for				
			
		return ss;
	}
	

	/**
	 * Demo entry point. With HIERARCHY_TEST false it skips the pair-file path and tags one sample
	 * paragraph in STRING mode under the id "root". It then shows the predicate tree and builds
	 * the concept tree.
	 */
	public static void main(String[] args) throws Exception {		
		boolean HIERARCHY_TEST=false;
	if(HIERARCHY_TEST){	
		String homeDirPath = "D:\\Software\\Perl";
		String topic = "terrorism";
		new ConceptTree(homeDirPath, topic);
	}
		
		String[] s = new String[20];
		s[0] = "The Sloan Great Wall is a giant wall of galaxies (a galactic filament), which is as of 2010 the largest known structure in the Universe.";
		s[1] = "Its discovery was announced on October 20, 2003 by J. Richard Gott III and Mario Juri\u0107, of Princeton University, and their colleagues, based on data from the Sloan Digital Sky Survey.";
		s[2] = "The wall is 1.37 billion light years in length and is located approximately one billion light-years from Earth.";
		s[3] = "The Sloan Great Wall is nearly three times longer than the CfA2 Great Wall of galaxies, the previous record-holder, which was discovered by Margaret Geller and John Huchra of Harvard in 1989.";
		s[4] = "The Sloan Great Wall is classified as hypercluster SCl 126 in SIMBAD.";     
		s[5] = "The model shows that permanent cyclical paths for enforcement, terrorist activities, terrorist capital and national security may arise as an optimal solution";
		s[6] = "It represents an effort to explore and develop documentation strategies that allow companies to identify and preserve historically valuable records and make them accessible to researchers in the future";
		s[7] = "the engineering study or inspirationalj use of natural systems and principles";
		s[8] = "occupational and terrorist use of massive explosives";
		String einstein = "If we consider that part of the theory of relativity which may nowadays in a sense be regarded as bona fide scientific knowledge, we note two aspects which have a major bearing on this theory. The whole development of the theory turns on the question of whether there are physically preferred states of motion in Nature (physical relativity problem). Also, concepts and distinctions are only admissible to the extent that observable facts can be assigned to them without ambiguity (stipulation that concepts and distinctions should have meaning). This postulate, pertaining to epistemology, proves to be of fundamental importance. These two aspects become clear when applied to a special case, e.g. to classical mechanics. Firstly we see that at any point filled with matter there exists a preferred state of motion, namely that of the substance at the point considered. Our problem starts however with the question whether physically preferred states of motion exist in reference to extensive regions. From the viewpoint of classical mechanics the answer is in the affirmative; the physically preferred states of motion from the viewpoint of mechanics are those of the inertial frames. This assertion, in common with the basis of the whole of mechanics as it generally used to be described before the relativity theory, far from meets the above \"stipulation of meaning\". Motion can only be conceived as the relative motion of bodies. In mechanics, motion relative to the system of coordinates is implied when merely motion is referred to. Nevertheless this interpretation does not comply with the \"stipulation of meaning\" if the coordinate system is considered as something purely imaginary. If we turn our attention to experimental physics we see that there the coordinate system is invariably represented by a \"practically rigid\" body. Furthermore it is assumed that such rigid bodies can be positioned in rest relative to one another * The Lecture was not delivered on the occasion of the Nobel Prize award, and did not, therefore, concern the discovery of the photoelectric effect.";
       
		s[0] = "International tourists can be classified according to the degree of novelty and familiarity sought. This study investigated the hypothesis that tourists seeking familiarity would perceive higher levels of risk associated with international tourism than those seeking novelty. A random sample of US-born voting adults was surveyed. Seven risk factors were identified: health, political instability, terrorism, strange food, cultural barriers, a nation's political and religious dogma, and crime. Three-way ANOVAs revealed that Women perceived a greater degree of risk regarding health and food. More experienced tourists downplayed the threat of terrorism. However, tourist role was the most significant variable, with familiarity seekers being the most risk adverse.";
		s[1] = "The article investigates the concept of lessons in IR. By means of a constructivist critique of the lessons literature, the article analyses one of the most important of IR lessons: that of Munich. Examining how the Munich lesson came about, the article shows the praxeological nature of lessons and emphasises the need to study the history of lessons rather than the lessons of history. This approach shows that Munich is the end point of a constitutive history that begins in the failure of the Versailles treaty to create a durable European order following the First World War. The Munich lesson is thus one element of the lesson of Versailles, which is a praxeology that defines how the West is to make peace, and against whom peace must be defended. The lesson of Versailles has been, at least in part, constitutive of the outbreak of the Cold War, and it continues to define the Western conception of what defines peace and security even in the war against terrorism.";
		s[8] = "International tourists can be classified according to the degree of novelty and familiarity sought. ";
		s[19] = "This study investigated the hypothesis that tourists seeking familiarity would perceive higher levels of risk associated with international tourism than those seeking novelty.";
		s[10] = "  high citations and transient ones with their citations peaked within a short period of time (price, 1965). transient ones are much more common than classics (van raan, 2000). the average length of time that a research article continues to be cited in the scientific literature is closely connected to the growth speed of the underlying research area (abt, 1998). understanding the dynamics of how transient articles transform the intellectual landscape of a scientific field has significant practical implications for scientists in a wide variety of disciplines. emergent trends and abrupt changes in the scientific literature can be associated with internal as well as external causes. typical internal causes include new discoveries and scientific breakthroughs such as the discovery of an impact crater in mass-extinction research or the discovery of a supermassive black hole in astronomy. external ones may provoke scientists to study a subject matter from new perspectives. for example, the september 11, 2001, terrorist attacks have raised a variety of new issues to be addressed by researchers in national security, health care, posttraumatic stress disorder (ptsd) research, and many other areas. detecting and understanding emerging trends and abrupt changes caused by such events in scientific disciplines can significantly improve the ability of scientists to deal with the changes in a timely manner. it is worth noting that large-scale changes in complex systems characterized by self-organized criticality may take place without apparent triggering events (bak & chen, 1991). there is limited evidence to suggest that the growth of scientific literature may be connected to self-organized criticality (van raan, 2000). in this article, we concentrate on changes associated with significant events. the concept of a research front was originally introduced by price (1965) to characterize the transient nature of a research field. price observed what he called the immediacy factor: there seems to be a tendency for scientists to cite the most recently published articles. in a given field, a research front refers to the body of articles that scientists actively cite. according to price, a research front may consist of 40 to 50 recent articles. a research front has been studied in at leas";
		s[11] = "kuhn's theory and witten\u2019s/nns ";
		s[12] = "this paper describes both the user interaction and the technical implementation approach for a visual analysis system designed to support constantly evolving text collections.";
		String text = s[12];

		ConceptTree t2b = new ConceptTree(STRING, "s");
		text = "The Ancient Olympic Games were religious and athletic festivals held every four years at the sanctuary of Zeus in Olympia, Greece. Competition was among representatives of several city-states and kingdoms of Ancient Greece. These Games featured mainly athletic but also combat sports such as wrestling and the pankration, horse and chariot racing events.";
		
		String text2 = "abc/NNS \u6839\u636e/DT \u5e0c\u814a/NNS \u795e\u8bdd/NNS\uff0c\u5927\u529b\u795e/NNS \u6d77\u514b\u529b\u65af/NNS \u5728/ADV \u5965\u6797\u5339\u4e9a/NNS \u8d62/VBN \u5f97\u4e86\u4e00\u573a/VBN \u6bd4\u8d5b/NN \u7684/DT \u80dc\u5229/NNS \u540e/DT \u4e0b\u4ee4/VBN\uff0c\u7c7b\u4f3c\u7684/ADJ \u6bd4\u8d5b/NN \u5e94\u8be5/CC \u6bcf\u56db\u5e74/CC \u5728/DT \u5965\u6797\u5339\u4e9a/NN \u4e3e\u884c/VBN \u4e00\u6b21/CC\u3002\u53e6\u4e00\u4e2a/CC \u4f20\u8bf4/NNS \u5219/DT \u79f0/VBN\uff0c\u5b99\u65af/NN \u5728/DT \u6218\u80dc/VBN \u63d0\u5766\u5de8\u4eba/NNP \u514b\u6d1b\u8bfa\u65af/NNP \u540e/DT \u521b\u7acb\u4e86/VBN \u5965\u6797\u5339\u514b/NN \u8fd0\u52a8\u4f1a/NN\u3002\u8fd0\u52a8\u4f1a/NNS \u662f/VB \u5728/DT \u796d\u795e\u7684/ADJ \u5965\u6797\u5339\u4e9a/NN \u4e3e\u884c/VBN\uff0c\u90a3\u91cc/ADV \u6709/VB \u4e00\u4e2a/JJ 12\u7c73/CC \u9ad8\u7684/ADJ \u7528/VB \u8c61\u7259\u548c\u9ec4\u91d1/NNPS \u94f8\u6210\u7684/VBN \u5b99\u65af/NN \u795e\u50cf/NN\uff0c\u8fd9\u4e2a/DT \u795e\u50cf/NN \u662f/ADV \u4e16\u754c/NN \u4e03\u5927/JJ \u5947\u8ff9/NN \u4e4b\u4e00/ADJ\u3002";
		t2b.pos("root", text, true);
		t2b.display(true);
		t2b.buildConceptTree(true);
		
		t2b.reportStatistics();
	}
	
}//ConceptTree.java
