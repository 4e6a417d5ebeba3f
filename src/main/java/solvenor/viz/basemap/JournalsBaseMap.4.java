package solvenor.viz.basemap;

import solvenor.io.database.mysql.MySQLDB;
import solvenor.io.database.mysql.Patent;
import solvenor.io.filters.InputFilenameFilter;
import solvenor.network.GraphMLView;
import solvenor.view.gui.ZoomablePanel;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Zoomable panel that draws overlays on a journal base map. Overlays come from GraphML labels,
 * tagged record files or a patent database, and each one has its own color.
 */
public class JournalsBaseMap extends ZoomablePanel {

	private boolean ArcsReady;
	private boolean ColorArcByCluster;
	private boolean Fill;
	private boolean TrajectoryAtJournalLevel;
	private boolean Bundle;
	private final boolean IPC4;
	private float citationSourceCircleScale;
	private float citationTargetCircleScale;
        ArrayList<Overlay> listOfOverlays;

	private JButton toggleTimeScaleButton;
	private JButton pathLevelButton;
	private JButton bundleButton;
	private JButton arcColorButton;
	private float arcAlpha;
        private JColorChooser jcc;
        Map<String, Color> colors;
	Map<String, String> monthNameConversionTable;
        private Color clusterLabelOutlineColor;
	private Color clusterLabelColor;
	private Color CocitationLinkColor;
	private static boolean echo = true;
	public Measurement metrics;
	public int TimeScale;
		
	private void toggleBundleButtonLabel() {
		String label = "Curve";
		if (!Bundle) { 
			label = "Arc"; 		
		}
		bundleButton.setText(label);
	}
	private void toggleArcColorButtonLabel() {
		String label = "Color by Cluster";
		if (!ColorArcByCluster) {
			label = "Color by Source";
		}
		arcColorButton.setText(label);		
	}
	private void changePathLevels() {
		JOptionPane.showMessageDialog(null, "New level will be used when you add new overlays.\nTo apply to the current overlay, please clear the overlay and add it again.");
		TrajectoryAtJournalLevel = !(TrajectoryAtJournalLevel);
		String label = "C \u21d2 J";
		if (TrajectoryAtJournalLevel) {
			label = "J \u21d2 C";
		}
		pathLevelButton.setText(label);			
	}
	private void toggleTimeScale() {
		JOptionPane.showMessageDialog(null, "New time scale will be used when you add new overlays.\nTo apply to the current overlay, please clear the overlay and add it again.");
		String label = "YR \u21d2 MTH";
		// TimeScale 0 is year and 1 is month; it is read while a WOS overlay is parsed, so
		// overlays already loaded keep the keys they were built with.
		if (TimeScale == 0) {
			TimeScale = 1; 
			label = "MTH \u21d2 YR";	
		}
		else {
			TimeScale = 0; 
		}
		toggleTimeScaleButton.setText(label);			
	}
	
	private void addOverlayGML() {
		// Each overlay takes one named color, so the number of overlays is capped at the size of
		// the color table.
		if(listOfOverlays.size() == colors.size()) {
			JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
			return;
		}
		FileReader fr = null;		
		try {//collect the labels found in the selected GraphML file as the overlay titles
	        	File file = this.selectFile(true, null);
			String name = file.getAbsolutePath();
	        	Overlay o = new Overlay(name);
			fr = new FileReader(file); //platform default charset
			BufferedReader br = new BufferedReader(fr);		
			String line;
			Set<String> newOverlay = new HashSet<>();
			while ((line = br.readLine()) != null) { 
				line = line.trim();
				if(line.startsWith("<data key=\"label\">")) {
					// Drops the 18 characters of <data key="label">, e.g. <data
					// key="label">NATURE</data> gives NATURE.
					line = line.substring(18);
					line = line.replaceAll("</data>", "");
					newOverlay.add(line);
				}
			}
			o.setTitlesOfcitingJournals(newOverlay);
                	String arcColorName="black";
                	arcColorName = JOptionPane.showInputDialog(null, 
                	"Choose a color for the new overlay:\n"  +
                	"red, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta", "black");
                	// The name is matched lower-cased, so Red finds red, but it is stored below as
                	// typed; an unknown name falls back to blue.
                	if (colors.containsKey(arcColorName.toLowerCase())) {  
                        	o.setOverlayColor(colors.get(arcColorName.toLowerCase()));
                	}
                	else {//use blue as the default color.
                        	o.setOverlayColor(Color.blue);
                	}	
			o.setArcColorName(arcColorName);
			listOfOverlays.add(o);
		} catch (IOException ex) {
			System.err.println("JournalsBaseMap(1978): " + ex.getMessage());
		} finally {
			if (fr == null)
				return;
			try {
				fr.close();
			} catch (IOException ex) {
				System.err.println("JournalsBaseMap(1984): " + ex.getMessage());
			}
		}
	}

	private void addOverlayWOS() {
		if(listOfOverlays.size() == colors.size()) {
			JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
			return;
		}
		//links from each citing source to the set of cited sources
		HashMap<String,Set<String>> links_in_current_layer = new HashMap<String,Set<String>>();
                // Only the initial location offered to the chooser.
                String startingDir = "D:\\Data\\SolveNor178Citedby581\\data_top500";
		
		FileReader fr = null;				
		Overlay o = null;
		try {//ask the user to select a directory instead
		        File dir = selectFile(false, startingDir);
		        if (!dir.isDirectory()) {
				echo(1424, "invalid selection.");
				return;
		        }
			String name = dir.getAbsolutePath();
	        	o = new Overlay(name);
			TreeMap<String, ArrayList<String>> year2citingSOs = new TreeMap<String, ArrayList<String>>();
			TreeMap<String, ArrayList<String>> year2citedSOs = new TreeMap<String, ArrayList<String>>();
			
			File[] files = dir.listFiles(new InputFilenameFilter());
			Set<String> newOverlay_citing = new HashSet<>();
			Set<String> newOverlay_cited = new HashSet<>();			
			// Records are read as lines with two-letter field tags; each field is taken in the
			// order it appears, and a record ends at BP.
			for (File file : files) {
				fr = new FileReader(file); //platform default charset
            	        echo(1439, "Processing " + file.getName() + " out of " + files.length + " files");
				BufferedReader br = new BufferedReader(fr);		
				String line;
              	          	String au = "";
                  	      	String month = "";
	  	                String py = "";
		                String so = "";
			        String j9 = "";
		                String vl = "";
		                String bp = "";           
				Set<String> local_refs = new HashSet<String>();
				ArrayList<String> authors = new ArrayList<String>();							
				while ((line = br.readLine()) != null) { 
					line = line.trim();
					if(line.startsWith("AU ")) {
						au = line.substring(3);
						au = au.replaceAll(",", "");
						authors.clear();
						authors.add(au);
						// Author continuation lines run until AF or TI; the line that ends the
						// loop is consumed here and never reaches the outer tag checks.
						while ((line = br.readLine()) != null) {
							if (line.startsWith("AF ") || line.startsWith("TI ")) break;
							au = line.substring(3);
							authors.add(au);
						}												
					} else if(line.startsWith("J9 ")) {
						j9 = line.substring(3);
					} else if(line.startsWith("SO ")) {
						so = line.substring(3).toUpperCase();
						// A title may wrap onto one more line: the next line is appended as its
						// continuation unless it starts with LA, and it is consumed either way.
						line = br.readLine();
						if (line != null && !line.startsWith("LA ")) 
							so += (" "+line.substring(3).toUpperCase());
						newOverlay_citing.add(so);
						o.updateCitingJournalsNumArticles(so, 1);
						// Authors come from the preceding AU block and are then cleared, so a
						// record with no AU adds zero authors.
						o.updateCitingJournalsNumAuthors(so, authors.size());
						authors.clear();
					} else if(line.startsWith("VL ")) {
						vl = line.substring(3);
					} else if(line.startsWith("CR ")) {
						String cr = line.substring(3).toUpperCase();
						String _so = getSOfromCR(cr);
						local_refs.add(_so);
						o.updateCitedJournalsTimesCited(_so, 1);
						// References continue line by line until NR; the NR line itself is
						// consumed here.
						while ((line = br.readLine()) != null) {
							if (line.startsWith("NR ")) break;
							cr = line.substring(3).toUpperCase();
							_so = getSOfromCR(cr);
							if (_so != null) {
								local_refs.add(_so);
								o.updateCitedJournalsTimesCited(_so, 1);					
							}
						}
					} else if(line.startsWith("PD ")) {
						if (TimeScale == 1) { //1 = Month
							month = parseForPublicationMonth(line.substring(3).toUpperCase());
							// Uses py as already read in this record; if PY has not appeared yet,
							// py is still empty and the key starts with a space.
							String key = py + " " + month;
							ArrayList<String> SOs = new ArrayList<String>();
					                if (year2citingSOs.containsKey(key)) {
					                	SOs = year2citingSOs.get(key);
					                }				
					                SOs.add(so);				
					                year2citingSOs.put(key, SOs);										
						}
					} else if(line.startsWith("PY ")) {
						py = line.substring(3);
						String key = py;
						if (TimeScale == 1) { //1 = Month
							// month is not cleared at the end of a record, so a record without PD
							// reuses the month of an earlier record.
							key = py + " " + month;
						}
						ArrayList<String> SOs = new ArrayList<String>();
		                                if (year2citingSOs.containsKey(key)) {
		                                	SOs = year2citingSOs.get(key);
		                                }				
		                                SOs.add(so);				
		                                year2citingSOs.put(key, SOs);
					} else if(line.startsWith("BP ")) {
						// BP closes a record: its references become links from its source, merged
						// with links already recorded for that source, and all fields below are
						// reset.
						bp = line.substring(3);
						if (local_refs.size() > 0) {
							newOverlay_cited.addAll(local_refs);
							//merge with the links already recorded for this source
							if (links_in_current_layer.containsKey(so)) {
								local_refs.addAll(links_in_current_layer.get(so));
							}
							HashSet<String> set = new HashSet<String>();
							set.addAll(local_refs);
							links_in_current_layer.put(so, set);		
																																
							ArrayList<String> SOs = new ArrayList<String>();
			                                // Cited sources are keyed by year alone, whatever the
			                                // time scale.
			                                if (year2citedSOs.containsKey(py)) {
			                                	SOs = year2citedSOs.get(py);
			                                }				
			                                SOs.addAll(local_refs);
							year2citedSOs.put(py, SOs);
							local_refs.clear();						
						}
						// month, authors and local_refs are not reset here; authors is cleared
						// when SO is seen, and local_refs only when it was non-empty.
						au = ""; py = ""; so = ""; j9 = ""; vl = ""; bp = "";					
					}
				}//ends of pass, reach end of file					
			}//ends of each file
			// Copies are handed over because the working sets are cleared right after.
			Set<String> set1 = new HashSet<String>();
			set1.addAll(newOverlay_citing);
			o.setTitlesOfcitingJournals(set1);
			Set<String> set2 = new HashSet<String>();
			set2.addAll(newOverlay_cited);
			o.setTitlesOfcitedJournals(set2);
			newOverlay_citing.clear();
			newOverlay_cited.clear();
			o.setYear2citingSOs(year2citingSOs);
			o.setYear2citedSOs(year2citedSOs);	
        		String color = JOptionPane.showInputDialog(null, 
        			"Choose a color for the new overlay:\n"  +
        			"red, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta", "red");
        		if (colors.containsKey(color.toLowerCase())) {  
                		o.setOverlayColor(colors.get(color.toLowerCase()));
        		}
        		else {//use blue as the default color.
                		o.setOverlayColor(Color.blue);
        		}	
			o.setArcColorName(color);
		} catch (IOException ex) {
			Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			// Returning from finally discards any exception still in flight, and when no file was
			// ever opened (empty selection, or the early return above) it also skips adding the
			// overlay below. After a caught IOException the overlay is still added with whatever
			// was read, as long as a file had been opened.
			if (fr == null)
				return;
			try {
				fr.close();
			} catch (IOException ex) {
				Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		
		// Runs only if the finally block did not return.
		o.setLinks(links_in_current_layer);
		listOfOverlays.add(o);
		updateMetrics();
		System.err.println("JournalsBaseMap(2197): Metrics:\n" + metrics.toString());
	}
	
	private void addOverlayFromComets() {
		if(listOfOverlays.size() == colors.size()) {
			JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
			return;
		}
		//links from each citing IPC to the set of cited IPCs
		HashMap<String,Set<String>> links_in_current_layer = new HashMap<String,Set<String>>();			
		Overlay o = null;
                String name = JOptionPane.showInputDialog(null, "Enter the name of an organization (e.g. PFIZER or MERCK)");        	
	        o = new Overlay(name);
		TreeMap<String, ArrayList<String>> year2citingSOs = new TreeMap<String, ArrayList<String>>();
		TreeMap<String, ArrayList<String>> year2citedSOs = new TreeMap<String, ArrayList<String>>();			
		Set<String> newOverlay_citing = new HashSet<>();
		Set<String> newOverlay_cited = new HashSet<>();			
		Set<String> local_refs = new HashSet<String>();
		//Use MySQL for COMETS
		MySQLDB db = new MySQLDB("comets");	
		// Returns before anything is added, so a missing database leaves the overlays unchanged.
		if (!db.IsReady()) {
			JOptionPane.showMessageDialog(null, "Make sure the MySQL database is running properly on your localhost. Then try again.");
			return;
		}
		String org = "JOHNSON JOHNSON"; 
		org = name.toUpperCase();
		int ipc_level = 3;
		// Selects IPC level 4 instead of 3 for the database query.
		if (IPC4) {
			ipc_level = 4;
		}
		int upperLimit = 1000;
		Map<String, Patent> citingPatents = db.getCitingPatents(org, upperLimit, ipc_level);
		Map<String, Map<String, Patent>> citedPatents = db.getCitedPatents(org, upperLimit, ipc_level);
		db.close();
		// Only citing patents present in both result maps produce links.
		for (String pid_citing: citedPatents.keySet()) {						
			if (!citingPatents.containsKey(pid_citing)) {
				continue;
			}
			//pid_citing is in citingPatents
			Patent citing_patent = citingPatents.get(pid_citing);
			ArrayList<String> sourceIPCs = citing_patent.getIpcs();
			String citing_year = citing_patent.getFiling_year();
			Map<String, Patent> cited = citedPatents.get(pid_citing);
			for (String pid_cited: cited.keySet()) {				
				Patent cited_patent = cited.get(pid_cited);
				ArrayList<String> targetIPCs = cited_patent.getIpcs();
				local_refs.addAll(targetIPCs);
				ArrayList<String> IPCs = new ArrayList<String>();
				// Cited IPCs are filed under the year of the citing patent, not of the cited one.
				if (year2citedSOs.containsKey(citing_year)) {
					IPCs = year2citedSOs.get(citing_year);
				}
				IPCs.addAll(cited_patent.getIpcs());
				year2citedSOs.put(citing_year, IPCs);				
			}
			if (local_refs.size() > 0) {
				newOverlay_cited.addAll(local_refs);
				// Every IPC of the citing patent gets the union of the IPCs of all patents it
				// cites.
				for (String sIPC: sourceIPCs) {
					//merge with the links already recorded for this IPC
					if (links_in_current_layer.containsKey(sIPC)) {
						local_refs.addAll(links_in_current_layer.get(sIPC));
					}
					HashSet<String> temp_set = new HashSet<String>();
					temp_set.addAll(local_refs);
					links_in_current_layer.put(sIPC, temp_set);					
				}														
				// Cleared per citing patent so its targets do not carry over to the next one.
				local_refs.clear();						
			}//ends of adding if refs are not empty							
		}
		// Citing-side years count every citing patent, including those that cite nothing in the
		// result.
		for (String pid: citingPatents.keySet()) {
			Patent p = citingPatents.get(pid);
			newOverlay_citing.addAll(p.getIpcs());
			String year = p.getFiling_year();
			ArrayList<String> IPCs = new ArrayList<String>();
			if (year2citingSOs.containsKey(year)) {
				IPCs = year2citingSOs.get(year);
			}
			IPCs.addAll(p.getIpcs());
			year2citingSOs.put(year, IPCs);			
		}			
		Set<String> set1 = new HashSet<String>();
		set1.addAll(newOverlay_citing);
		o.setTitlesOfcitingJournals(set1);
		Set<String> set2 = new HashSet<String>();
		set2.addAll(newOverlay_cited);
		o.setTitlesOfcitedJournals(set2);
		newOverlay_citing.clear();
		newOverlay_cited.clear();			
		o.setYear2citingSOs(year2citingSOs);
		o.setYear2citedSOs(year2citedSOs);	
        	String color = JOptionPane.showInputDialog(null, 
        		"Choose a color for the new overlay:\n"  +
        		"red, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta");
        	if (colors.containsKey(color.toLowerCase())) {  
                	o.setOverlayColor(colors.get(color.toLowerCase()));
        	}
        	else {//use blue as the default color.
                	o.setOverlayColor(Color.blue);
        	}	
		o.setArcColorName(color);		
		o.setLinks(links_in_current_layer);		
		listOfOverlays.add(o);
		updateMetrics();		
		System.err.println("JournalsBaseMap(2323): Metrics:\n" + metrics.toString());
	}

	/**
	 * Only the first three characters are looked up, e.g. "JAN 15" is looked up as JAN; a name not
	 * in the table gives "00".
	 */
	private String parseForPublicationMonth(String monthInWord) {
		if (monthInWord.length() > 3) {
			monthInWord = monthInWord.substring(0, 3);
		}
		if(monthNameConversionTable.containsKey(monthInWord)) {
			return monthNameConversionTable.get(monthInWord);
		}
		else {
			return "00"; //unknown month
		}
	}
	
	/**
	 * ArcsReady is reset together with the list so arcs from removed overlays are not treated as
	 * ready.
	 */
	private void clearOverlays() {
		listOfOverlays.clear();
		ArcsReady = false;
	}
			    
	private void setBackgroundColor() {
		jcc = new JColorChooser();
    		// Every change in the chooser is applied and repainted at once; there is no confirm
    		// step, and closing only disposes the frame.
    		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
        		@Override
        		public void stateChanged(ChangeEvent e) {
            			Color c = jcc.getColor();
        			setBackgroundColor(c);		
        			repaint();
        		}
    		});
    		JFrame frame = new JFrame("SolveNor - Choose the Background Color");
    		frame.getContentPane().add(jcc);
    		frame.pack();
    		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    		frame.setLocationRelativeTo(null);
    		frame.setVisible(true);					
	}

	private void setClusterLabelColor() {
		jcc = new JColorChooser();
    		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
        		@Override
        		public void stateChanged(ChangeEvent e) {
            			Color c = jcc.getColor();
        			setClusterLabelColor(c);		
        			repaint();
        		}
    		});
    		JFrame frame = new JFrame("SolveNor - Choose the Color for Cluster Labels");
    		frame.getContentPane().add(jcc);
    		frame.pack();
    		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    		frame.setLocationRelativeTo(null);
    		frame.setVisible(true);					
	}
    
	private void setClusterLabelOutlineColor() {
		jcc = new JColorChooser();
    		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
        		@Override
        		public void stateChanged(ChangeEvent e) {
            			Color c = jcc.getColor();
        			setClusterLabelOutlineColor(c);		
        			repaint();
        		}
    		});
    		JFrame frame = new JFrame("SolveNor - Choose the Outline Color for Cluster Labels");
    		frame.getContentPane().add(jcc);
    		frame.pack();
    		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    		frame.setLocationRelativeTo(null);
    		frame.setVisible(true);					
	}
	    
	private void setCocitationLinkColor() {
		jcc = new JColorChooser();
    		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
        		@Override
        		public void stateChanged(ChangeEvent e) {
            			Color c = jcc.getColor();
        			setCocitationLinkColor(c);		
        			repaint();
        		}
    		});
    		JFrame frame = new JFrame("SolveNor - Choose the Outline Color for Cluster Labels");
    		frame.getContentPane().add(jcc);
    		frame.pack();
    		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    		frame.setLocationRelativeTo(null);
    		frame.setVisible(true);					
	}
	
	private void setCocitationLinkColor(Color c) {
		CocitationLinkColor = c;
	}
	
	private void setClusterLabelOutlineColor(Color c) {
		clusterLabelOutlineColor = c;
	}

	private void setClusterLabelColor(Color c) {
		clusterLabelColor = c;
	}
	
	private void setBackgroundColor(Color c) {
		setBackground(c);
	}
    
	/**
	 * Returns the third comma-separated field, e.g. "SMITH J, 2001, NATURE, V1, P2" gives NATURE;
	 * with fewer than three fields it returns null.
	 */
	private String getSOfromCR(String ref) {
		ref = ref.trim();
		String items[] = ref.split(",");
		if ( items.length> 2) {
			return items[2].trim();
		}
		else {//no source field in this reference
		    return null;  
		}			
	}	
	
	private void toggleFill() {
		if (Fill) Fill = false;
		else Fill = true;
	}

	private void changeLineAlphaValue(float f) {
		arcAlpha = f;
	}
	
	private void updateCitationSourceCircleScale(float f) {
		citationSourceCircleScale = f;
	}	

	private void updateCitationTargetCircleScale(float f) {
		citationTargetCircleScale = f;
	}	
	
}
