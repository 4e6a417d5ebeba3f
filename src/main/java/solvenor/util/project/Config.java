/*
 * Holds the program's key/value settings in a map that is backed by a solvenor.config file in a
 * given home directory. The constructor loads the file; when the file is missing or yields fewer
 * than 19 keys, init replaces the map with defaults, creates empty filter sets and writes the file
 * straight back. saveToFile writes the header followed by a fixed list of keys, so settings
 * outside that list live only in memory. getValue and getValueMap fall back to init when the map
 * is null; setValueMap saves at once, while setNormalizeCitations and setHome change only memory.
 */
package solvenor.util.project;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Key/value settings stored in solvenor.config under the home directory. The file is written with
 * a fixed header, then one Key=value line per setting.
 */
public class Config implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Maps each setting name to its value as text; callers such as getMaxGMLNodeLabelLength parse
     * the text themselves.
     */
    private Map<String, String> vars;
    private String home;
    /**
     * The constructor, setHome and saveToFile set this to solvenor.config inside home.
     */
    private File file;
    /**
     * Written verbatim ahead of the settings. Each of its lines starts with #, so loadFromFile
     * skips all of it when reading back; it is public and not final, so changing it alters what
     * the next save writes.
     */
    public String header =
            "# This is an automatically generated file. You may edit it as a text file\n" +
            "# Lines starting with # are comment lines.\n" +
            "#\n" +
            "# HOME: The default data directory\n" +
            "#\n" +
            "# JDIC: Function: If on, invoke Internet Explorer for Google Scholar, ACM DL, etc.\n" +
            "#" + "\t" + "Usage: Edit JDIC=on/off in solvenor.config.\n" +
            "#\n" +
            "# ExportSpace:\n" +
            "#" + "\t" + "Function: If on, generate a file solvenor.space and enable\n" +
            "#" + "\t\t" + "search from Citation History. Required for Cluster Labeling.\n" +
            "#" + "\t" + "Usage: Edit ExportSpace=on/off in solvenor.config.\n" +
            "#\n" +
            "# ExportAbstract:\n" +
            "#" + "\t" + "Function: If on, include abstracts in solvenor.space. Required\n" +
            "#" + "\t\t" + "for Cluster Labeling with Abstracts. Note - time consuming due to.\n" +
            "#" + "\t\t" + "the tagging process.\n" +
            "#" + "\t" + "Usage: Edit ExportAbstract=on/off in solvenor.config.\n" +
            "#\n" +
            "# ExportMatrix:\n" +
            "#" + "\t" + "Function: If on, export matrices.\n" +
            "#" + "\t" + "Usage: Edit ExportMatrices=on/off in solvenor.config.\n" +
            "#\n" +
            "# ExclusionList:\n" + "#" + "\t" +
            "Function: If on, SolveNor will exclude items listed in solvenor.exclusion\n" +
            "#" + "\t" + "Usage: Add entries to the list in Popup Menu | Add to the Exclusion List\n" +
            "#\n" +
            "# AliasList:\n" +
            "#" + "\t" + "Format: Primary#Secondary \n" +
            "#" + "\t" + "Function: SolveNor will repace all occurrences of Secondary with Primary\n" +
            "#" + "\t" + "Usage: Use popup menu to select the primary and secondary nodes, then re-run GO!\n" +
            "#\n" +
            "# NounPhraseWordsMin:\n" +
            "#" + "\t" + "Example:\n" +
            "#" + "\t" + "NounPhraseWordsMin=1\n" +
            "#" + "\t" + "The minimum number of words in noun phrases is 1.\n" +
            "#\n" +
            "# NounPhraseWordsMax:\n" +
            "#" + "\t" + "The maximum number of words in noun phrases.\n" +
            "#\n" +
            "# SaveMergedSliceFiles:\n" +
            "#" + "\t" + "Default=off, not save the files; on: save files, which can be bulky\n" +
            "#\n" +
            "# BurstWeight:\n" +
            "#" + "\t" + "Default=0.0\n" +
            "#\n" +
            "# MaximumGMLNodeLabelLength:\n" +
            "#" + "\t" + "Default=7\n" +
            "# CTSA:\n" +
            "#" + "\t" + "1=Disciplines, 2=Sciences\n" +
            "# Group Author:\n" +
            "#" + "\t" + "Default=off, not include the Group Author field\n" +
            "# Editors:\n" +
            "#" + "\t" + "Default=off, not include the Editor field\n" +
            "# Node Degree Weighted:\n" +
            "#" + "\t" + "Default=true\n" +
            "# Look Back Time:\n" +
            "#" + "\t" + "How far back to retain references in the past. Default=-1, unlimited\n" +
            "# Normalize Citations:\n" +
            "#" + "\t" + "Needs a local csv file citation_average_by_py.csv to use this function\n" +
            "# MaxLinksToRetain:\n" +
            "#" + "\t" + "Default=5; Use -1 to retain all links\n" +
            "# Percentage Nodes to Label Initially:\n" +
            "#" + "\t" + "5.0%\n" +
            "# minimumThresholdValue:\n" +
            "#" + "\t" + "2.0\n" +
            "# Perl Home Path:\n" +
            "#" + "\t" + "D:" + File.separator + "Software"+File.separator+"Perl\n" +
            "####################################################";
	/**
	 * The constructor does not create these sets. Only init creates them, empty, so a load that
	 * keeps the file's values leaves both null until addSOFilter or addSCFilter assigns one.
	 */
	private Set<String> SO_filter;
	private Set<String> SC_filter;



    public Config(String h)
    {
        home = h;
        file = new File(home + File.separator + "solvenor.config");
        loadFromFile();

    }

    /**
     * Discards every current value, puts the 23 defaults in place and overwrites any file on disk
     * with them.
     */
    private void init()
    {

		SO_filter = new HashSet<String>();
		SC_filter = new HashSet<String>();
		
        vars = new HashMap<String, String>();
        vars.put("AliasList", "on");
        vars.put("ExclusionList", "on");
        vars.put("ExportSpace", "on");
        vars.put("ExportAbstract", "on");
        vars.put("ExportMatrix", "off");
        vars.put("JDIC", "on");
        vars.put("SaveMergedSliceFiles", "off");
        vars.put("NounPhraseWordsMin", "2");
        vars.put("NounPhraseWordsMax", "4");
        vars.put("BurstWeight", "0.00");
        vars.put("MaximumGMLNodeLabelLength", "8");
        vars.put("CTSA", "1");
        vars.put("AuthorGP", "off");
        vars.put("AuthorED", "off");
        vars.put("NodeDegreeWeighted", "true");
        vars.put("LookBackTime", "8");
        vars.put("NormalizeCitations", "off");
        vars.put("GlobalCheck", "off");
        vars.put("MaxLinksToRetain", "2");
		vars.put("PercentageNodesToLabel", "5.0");
        vars.put("minimumThresholdValue", "2.0");
        vars.put("Perl Home Path", "D:" + File.separator + "Software"+File.separator+"Perl");
        vars.put("Description", "This is not a pipe.");
        
        saveToFile();

    }


    /**
     * Builds a fresh map on each call, so any key that was set only in memory is lost when the
     * file is read again.
     */
    public void loadFromFile()
    {
        if (file != null && file.exists())
        {
            try
            {
                vars = new HashMap<String, String>();
                if (file.exists())
                {
                    // Reads as UTF-8, the same encoding that saveToFile writes.
                    try (FileReader fr = new FileReader(file);
	                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8")))
	                {
	                String line = null;
	                String[] var = new String[2];
	                while ((line = br.readLine()) != null)
	                {
	                    // Header lines and any comment lines a user adds start with # and are
	                    // skipped.
	                    if (line.startsWith("#") == true)
	                    {
	                        //it's a comment line. do nothing.
	                    }
	                    else
	                    {
	                        // Only lines with exactly one = are kept: a=b=c splits into three
	                        // parts and is dropped, and Key= yields one part because split
	                        // discards trailing empty strings. A repeated key overwrites its
	                        // earlier value.
	                        var = line.split("=");
	                        if (var.length == 2)
	                        {
	                            vars.put(var[0], var[1]);
	                        }
	                    }
	                }
	                br.close();
	                fr.close();
	                }
					
					// Added before the size check, so a full file lacking only GlobalCheck still
					// reaches 23 keys and keeps its values, while a file of 18 keys falls back to
					// the defaults.
					if(!vars.containsKey("GlobalCheck")) vars.put("GlobalCheck", "off");
                }
            }
            catch (IOException ioe)
            {
                // vars then holds only the lines read before the failure, and the size check is
                // skipped.
                System.err.println("Config(176): Accessing solvenor.config ... " + ioe.getMessage());
                return;
            }

            //init if necessary
            if (vars.size() < 19)
            {
                // With fewer than 19 keys, every loaded value is replaced by defaults and the file
                // is rewritten. A failed read returns above and leaves the file as it is.
                init();
            }
            return;
        }

        //if we have reached here, it means this is a new working directory.
        init();
    }


    /**
     * Writes 23 keys in a fixed order after the header, truncating the file first. A key absent
     * from vars is written with the text null as its value, which a later load reads back as the
     * string null.
     */
    public void saveToFile()
    {

        String content = header +
                         "\n" + "Description=" + vars.get("Description") +
                         "\n" + "AliasList=" + vars.get("AliasList") +
                         "\n" + "ExclusionList=" + vars.get("ExclusionList") +
                         "\n" + "ExportSpace=" + vars.get("ExportSpace") +
                         "\n" + "ExportAbstract=" + vars.get("ExportAbstract") +
                         "\n" + "ExportMatrix=" + vars.get("ExportMatrix") +
                         "\n" + "JDIC=" + vars.get("JDIC") +
                         "\n" + "SaveMergedSliceFiles=" + vars.get("SaveMergedSliceFiles") +
                         "\n" + "NounPhraseWordsMin=" + vars.get("NounPhraseWordsMin") +
                         "\n" + "NounPhraseWordsMax=" + vars.get("NounPhraseWordsMax") +
                         "\n" + "BurstWeight=" + vars.get("BurstWeight") +
                         "\n" + "MaximumGMLNodeLabelLength=" + vars.get("MaximumGMLNodeLabelLength") +
                         "\n" + "CTSA=" + vars.get("CTSA") +
                         "\n" + "AuthorGP=" + vars.get("AuthorGP") +
                         "\n" + "AuthorED=" + vars.get("AuthorED") +
                         "\n" + "NodeDegreeWeighted=" + vars.get("NodeDegreeWeighted") +
                         "\n" + "LookBackTime=" + vars.get("LookBackTime") +
                         "\n" + "NormalizeCitations=" + vars.get("NormalizeCitations") +
                         "\n" + "GlobalCheck=" + vars.get("GlobalCheck") +
                         "\n" + "MaxLinksToRetain=" + vars.get("MaxLinksToRetain") +
						 "\n" + "PercentageNodesToLabel=" + vars.get("PercentageNodesToLabel") +
                         "\n" + "minimumThresholdValue=" + vars.get("minimumThresholdValue") +
                         "\n" + "Perl Home Path=" + vars.get("Perl Home Path");
        try
        {
            if(file==null) file = new File(home + File.separator + "solvenor.config");
            try (FileWriter fw = new FileWriter(file); 
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")))
            {
            bw.write(content);
            bw.flush();
			fw.flush();
			bw.close();
			fw.close();
            }
            
        }
        catch (IOException ioe)
        {
            // The failure is only printed to stderr; callers get no sign that nothing was saved.
            System.err.println("Config(231): IOException for file " + file.getAbsolutePath() + ".");
        }
    }

	/**
	 * Changes only where later saves go; the map is not reloaded, so loadFromFile must be called
	 * to read the new directory's settings.
	 */
	public void setHome(String home)
	{
		this.home = home;
		file = new File(home + File.separator + "solvenor.config");
	}
	
    public String getHome()
    {
        return home;
    }

    /**
     * A null map triggers init, which also overwrites the file with defaults; a key that is not
     * present returns null.
     */
    public String getValue(String key)
    {
        if (vars == null)
        {
            init();
        }
        return vars.get(key);
    }


    /**
     * getValueMap
     *
     * @return Map
     */

    public Map<String, String> getValueMap()
    {
        if (vars == null)
        {
            init();
        }
        // Returns the live map, so changes made through it reach disk only at the next save.
        return vars;
    }

    /**
     * setValueMap
     *
     * @param map Map
     */

    public void setValueMap(Map<String, String> map)
    {
        // Keeps the given map itself, not a copy, and saves at once; keys that saveToFile does not
        // list stay in memory but are not written.
        vars = map;

        //save it to file
        saveToFile();
    }

    public int getMaxGMLNodeLabelLength()
    {
        // A missing key gives 15; a value that is not an integer makes Integer.parseInt throw
        // NumberFormatException.
        String s = vars.get("MaximumGMLNodeLabelLength");
        if (s != null)
        {
            return Integer.parseInt(s);
        }
        else
        {
            return 15; //in case s is null
        }
    }
    
    public boolean GlobalCheckConfigured()
    {
        if (vars.containsKey("GlobalCheck"))
        {
            String check = vars.get("GlobalCheck");
            // Only on, in any letter case, counts as configured: ON gives true, while yes or off
            // gives false.
            if (check.equalsIgnoreCase("on"))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            //by default "off"
            return false;
        }
    }

    public void setNormalizeCitations(boolean b)
    {
        // A null map becomes a new map that holds just this key, with no defaults.
        if (vars == null)
        {
            vars = new HashMap<String, String>();
        }
        String s = "on";
        if (b == false)
        {
            s = "off";
        }
        // Changes only the in-memory map; the file keeps its old value until saveToFile or
        // setValueMap runs.
        vars.put("NormalizeCitations", s);
    }
	
	
	public void addSOFilter(Set<String> filterlist)
	{
		// Replaces the set instead of adding to it and keeps the caller's own object, so
		// clearSOFilter later empties the caller's set too.
		SO_filter = filterlist;
	}
	
	public Set<String> getSOFilter()
	{
		return SO_filter;
	}
	
	void clearSOFilter()
	{
		// Does nothing when no set has been created or assigned yet.
		if (SO_filter!=null)
		{
			SO_filter.clear();
		}
	}
	
	public void addSCFilter(Set<String> filterlist)
	{
		// Replaces the set and keeps the caller's object, as addSOFilter does, so clearSCFilter
		// empties that same set.
		SC_filter = filterlist;
	}		
	
	void clearSCFilter()
	{
		if (SC_filter!=null)
		{
			SC_filter.clear();
		}
	}
	
	public Set<String> getSCFilter()
	{
		return SC_filter;
	}
}
