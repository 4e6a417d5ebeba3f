/*
 * Describes one citation overlay: a name, the sets of citing and cited journal titles, colors,
 * link and drawing geometry, per-year journal lists with trajectories and their year ranges, plus
 * three per-journal tallies. The constructor creates only the tally maps. The update methods add
 * into those maps, and the lookup methods return 0 for journals never updated. All other fields
 * stay null until their setters run, and summarize reads the title sets and name to build one
 * tab-separated row.
 */
package solvenor.viz.basemap;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

/**
 * An Overlay holds data about a particular citation Overlay.
 * 
 */
public class Overlay {
  
  String name;                               		//e.g. Poland to Czech_Republic
  Set<String> titlesOfcitingJournals;              	//title_SO
  Set<String> titlesOfcitedJournals;                //title_J9
  String arcColorName;
  Color overlayColor;
  /**
   * Maps a string key to a set of strings; it is only stored and returned whole through setLinks
   * and getLinks and is never built here.
   */
  HashMap<String, Set<String>> links;
  ArrayList<Arc> arcs;
  ArrayList<StraightLine> lineSegments;
  /**
   * Both year maps are TreeMaps, so iterating them visits years in ascending string order, e.g.
   * "1999" before "2005".
   */
  TreeMap<String, ArrayList<String>> year2citingSOs;
  TreeMap<String, ArrayList<String>> year2citedSOs;
  Color citingTrajectoryColor;
  Color citedTrajectoryColor;
  ArrayList<Point> citingTrajectory;
  ArrayList<Point> citedTrajectory;
  String citingPathBeginYear;
  String citingPathEndYear;
  String citedPathBeginYear;
  String citedPathEndYear;
  
  HashMap<String, Integer> citing_journals_num_articles;
  HashMap<String, Integer> citing_journals_num_authors;
  HashMap<String, Integer> cited_journals_times_cited;

/**
 * Only the three tally maps are created here, so update and lookup calls work right after
 * construction, while getters for the other collections return null until set.
 */
public Overlay(String name){
	  this.name=name;
	  citing_journals_num_articles=new HashMap<String, Integer>();
	  citing_journals_num_authors=new HashMap<String, Integer>();
	  cited_journals_times_cited=new HashMap<String, Integer>();
  }
  
  /**
   * Adds num to the article tally of a citing journal keyed by its SO title, starting from 0 for a
   * new key: updating "X" by 3 and then by 2 leaves 5. A negative num lowers the tally.
   */
  public void updateCitingJournalsNumArticles(String _SO, int num){
	  if (citing_journals_num_articles.containsKey(_SO)){
		  int previous=citing_journals_num_articles.get(_SO);
		  citing_journals_num_articles.put(_SO, previous+num);
	  }
	  else
		  citing_journals_num_articles.put(_SO, num);  
  }
  
  /**
   * Applies the same add-or-insert rule as the article tally, here to author counts per citing
   * journal.
   */
  public void updateCitingJournalsNumAuthors(String _SO, int num){
	  if (citing_journals_num_authors.containsKey(_SO)){
		  int previous=citing_journals_num_authors.get(_SO);
		  citing_journals_num_authors.put(_SO, previous+num);
	  }
	  else
		  citing_journals_num_authors.put(_SO, num);  
  }
  
  /**
   * Applies the same rule to cited journals keyed by J9 title; getTimesCited reads this map.
   */
  public void updateCitedJournalsTimesCited(String _J9, int num){
	  if (cited_journals_times_cited.containsKey(_J9)){
		  int previous=cited_journals_times_cited.get(_J9);
		  cited_journals_times_cited.put(_J9, previous+num);
	  }
	  else
		  cited_journals_times_cited.put(_J9, num);  
  }
  
  /**
   * Returns 0 rather than null for a journal never passed to the update method, so callers can use
   * the result directly in arithmetic.
   */
  public int getNumArticles(String _SO){
	  if (citing_journals_num_articles.containsKey(_SO))
		  return citing_journals_num_articles.get(_SO);
	  else
		  return 0;
  }
  
  public int getNumAuthors(String _SO){
	  if (citing_journals_num_authors.containsKey(_SO))
		  return citing_journals_num_authors.get(_SO);
	  else
		  return 0;
  }

public TreeMap<String, ArrayList<String>> getYear2citedSOs() {
	return year2citedSOs;
}

public void setYear2citedSOs(TreeMap<String, ArrayList<String>> year2citedSOs) {
	this.year2citedSOs = year2citedSOs;
}





public Color getCitedTrajectoryColor() {
	return citedTrajectoryColor;
}

public void setCitedTrajectoryColor(Color citedTrajectoryColor) {
	this.citedTrajectoryColor = citedTrajectoryColor;
}

public ArrayList<Point> getCitedTrajectory() {
	return citedTrajectory;
}

public void setCitedTrajectory(ArrayList<Point> citedTrajectory) {
	this.citedTrajectory = citedTrajectory;
}

public String getCitedPathBeginYear() {
	return citedPathBeginYear;
}

public void setCitedPathBeginYear(String citedPathBeginYear) {
	this.citedPathBeginYear = citedPathBeginYear;
}

public String getCitedPathEndYear() {
	return citedPathEndYear;
}

public void setCitedPathEndYear(String citedPathEndYear) {
	this.citedPathEndYear = citedPathEndYear;
}

public String getCitingPathBeginYear() {
	return citingPathBeginYear;
}

public void setCitingPathBeginYear(String citingPathBeginYear) {
	this.citingPathBeginYear = citingPathBeginYear;
}

public String getCitingPathEndYear() {
	return citingPathEndYear;
}

public void setCitingPathEndYear(String citingPathEndYear) {
	this.citingPathEndYear = citingPathEndYear;
}

public Color getCitingTrajectoryColor() {
	return citingTrajectoryColor;
}

public void setCitingTrajectoryColor(Color citingTrajectoryColor) {
	this.citingTrajectoryColor = citingTrajectoryColor;
}

public ArrayList<Point> getCitingTrajectory() {
	return citingTrajectory;
}

public void setCitingTrajectory(ArrayList<Point> citingTrajectory) {
	this.citingTrajectory = citingTrajectory;
}

public HashMap<String, Set<String>> getLinks() {
	return links;
}

public TreeMap<String, ArrayList<String>> getYear2citingSOs() {
	return year2citingSOs;
}
public void setYear2citingSOs(
		TreeMap<String, ArrayList<String>> year2citingJournalIDs) {
	this.year2citingSOs = year2citingJournalIDs;
}




public void setLinks(HashMap<String, Set<String>> links) {
	this.links = links;
}

/**
 * Static, so a report can print it before any overlay exists; the summary rows are tab-separated
 * like this header.
 */
public static String getHeader(){
	return "ID\tColor\tSources\tTargets\tLocation\n";
}

	/**
	 * Both title sets must be set first, since their sizes are read directly. The row holds the
	 * arc color name, the citing count, the cited count and the name.
	 */
	public String summarize(){
	  return arcColorName+"\t"+titlesOfcitingJournals.size()+"\t"+titlesOfcitedJournals.size()+"\t"+name;
  }
	
	public Color getOverlayColor() {
		return overlayColor;
	}

	public void setOverlayColor(Color overlayColor) {
		this.overlayColor = overlayColor;
	}

	public String getArcColorName() {
		return arcColorName;
	}

	public void setArcColorName(String arcColor) {
		this.arcColorName = arcColor;
	}
	
	public String getName(){
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<String> getTitlesOfcitingJournals() {
		return titlesOfcitingJournals;
	}

	public void setTitlesOfcitingJournals(Set<String> titlesOfcitingJournals) {
		this.titlesOfcitingJournals = titlesOfcitingJournals;
	}

	public Set<String> getTitlesOfcitedJournals() {
		return titlesOfcitedJournals;
	}

	public void setTitlesOfcitedJournals(Set<String> titlesOfcitedJournals) {
		this.titlesOfcitedJournals = titlesOfcitedJournals;
	}

	public ArrayList<Arc> getArcs() {
		return arcs;
	}

	public void setArcs(ArrayList<Arc> arcs) {
		this.arcs = arcs;
	}

	public ArrayList<StraightLine> getLineSegments() {
		return lineSegments;
	}

	public void setLineSegments(ArrayList<StraightLine> lineSegments) {
		this.lineSegments = lineSegments;
	}
	
	/**
	 * Falls back to 0 for a name with no tally, like getNumArticles and getNumAuthors.
	 */
	public int getTimesCited(String toName){
		int timesCited=0;
		if (this.cited_journals_times_cited.containsKey(toName))
			timesCited=cited_journals_times_cited.get(toName);
		return timesCited;	
  } 
  
}
