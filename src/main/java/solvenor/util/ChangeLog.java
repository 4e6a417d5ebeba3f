/*
 * Opens a read-only, scrollable window that lists release notes as rows of version, date and
 * description separated by tabs. All the work happens in the constructor. It reads
 * VersionControl.PublicRelease to decide whether an extra block of entries is included, and joins
 * that block with a fixed list into one string. It then loads the string into a text area, wraps
 * the area in a scroll pane, and sizes, centers and shows the frame. Creating an instance is
 * enough to display it, and each instance is its own window, released when closed; the class
 * declares no fields of its own, so instances share nothing.
 */
package solvenor.util;

import solvenor.main.VersionControl;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * A dialog box showing various comments about updates.
 *
 */
public class ChangeLog extends JFrame {
	/**
	 * Builds and shows the whole window in one call, in a fixed order: title, text area, choice of
	 * entries, text load, caret reset, scroll wrapper, close behaviour, size, centering and
	 * finally visibility. Making the frame visible last means it first appears with its content
	 * and size in place; moving setVisible earlier would show an empty or wrongly sized window
	 * that then changes under the user. There are no parameters and no state to query afterwards,
	 * so a caller that wants to close or move the window keeps the reference returned by new. As
	 * with any Swing frame, it is meant to be built on the event dispatch thread.
	 */
	public ChangeLog() {
		// The title goes through the JFrame constructor, so it is in place before anything else is
		// added and is what the window system shows in the frame's title bar.
		super("SolveNor - What's New");
		// Centering against null is worked out from the frame's size at the moment of the call,
		// and no size has been set yet at this point. The position the finished window actually
		// uses comes from the second centering call, made after setSize further down.
		this.setLocationRelativeTo(null); // center the frame at the middle of the screen
		
		// The 50 rows and 30 columns only give the text area a preferred size measured in
		// character cells. The frame's own size is set explicitly below rather than by pack, so
		// that size decides how much is visible, and the scroll pane reaches the rest. Line
		// wrapping is left off, so each log row stays on a single line and rows wider than the
		// window are reached by scrolling sideways rather than being broken at the edge.
		JTextArea text = new JTextArea(50, 30);
		// Turning editing off keeps the user from changing the displayed log, while selection and
		// copying still work, because only editing is disabled. The text is set once in this
		// constructor and never read back, so the area acts purely as a viewer.
		text.setEditable(false);
		
		// entries shown only in non-public builds
		String internal="";
		// The choice is made once, while the constructor runs, from the boolean
		// VersionControl.PublicRelease; a window already built keeps whichever text it was given.
		// When the flag is true, internal stays empty and the header row is followed straight by
		// the separator section, so the text reads header, two blank lines, then the row of plus
		// signs. When the flag is false, the extra block sits between the header and that
		// separator, ahead of every entry in the fixed list.
		if ( !VersionControl.PublicRelease ) {
		
		// Each entry is one line made of version, tab, date, tab and description, joined with +
		// into a single string. The first entries end with a newline, while later ones start with
		// one instead; both forms put exactly one newline between neighbouring entries, so each
		// entry still gets its own line. The blank lines in the source between groups add nothing
		// to the text. The final lone newline ends the last entry, and together with the newline
		// that opens the separator in log, it leaves one blank line above the row of plus signs.
		internal = "4.0 R4	11/20/2015	Data: Elsevier Consyn: Streamline: Parser, SVO Extractor, Visualizer\n"+
				"4.0 R1	9/21/2015	XX Field: Extend the WoS with the XX field to pass edge information directly\n"+
				"3.8 R6	10/13/2014	Pop-up: updated links to Google Patents\n"+
				"3.8 R2	2/24/2014	Data: Google Bulk Patents\n"+
				"3.8 R1	2/22/2014	Display: Clusters: Minimize Overlaps Between Cluster Labels\n" +
				"3.7 R3	8/24/2013	MySQL pooling, bib coupling, Google Earth link colors reversed\n" +
				"3.5 R4	2/18/2013	JCR Dual-Map: Curves, Arcs, and cluster colors\n" +
				"3.5 R3	2/12/2013	SolveNor: Signature (2610-2642) bypassed for speed\n" +
				"3.5 R1	1/12/2013	JCR Dual-Map Overlay: Trajectories: Yearly (default) or Monthly\n" +
				"3.5 R1	1/11/2013	JCR Dual-Map Overlay: Add various On/Off control buttons\n" +
				"3.5 R1	1/9/2013	JCR Dual-Map Overlay: Display trajectories of citing and cited patterns\n" +
				"3.4 R3	1/7/2013	JCR Dual-Map Overlay: Optimazed the efficiency of display overlay arcs" +
				"\n3.4 R3	12/24/2012	JCR Dual-Map Overlay: Refined the interface" +
				"\n3.4 R3	12/10/2012	Efficiency: Nodes: O(N)->O(1); Edges: O(N*N)->O(N*(1+0.2*N)" +
				"\n3.3 R1	11/1/2012	JCR Journal Overlay Maps: Revised to work within resources.jar" +
				"\n3.3 R1	10/25/2012	JCR Journal Overlay Maps: Citing and cited base maps of 10,330 journals" +

				"\n3.1 R4	7/19/2012	SolveNor(4439): option to retent references of the most recent 5 years" +
				"\n3.1 R4	7/18/2012	NormalizeCitations: SolveNor(4857)" +
				"\n3.1 R4	7/17/2012	Right-Click Popup: links to the corresponding page at Google Patents" +
				"\n3.1 R4	7/14/2012	Structural Variation: Revised and added local transformative links and global check for patents" +
				"\n3.1 R4	7/9/2012	Data Import-Export: Derwent patent records converted with citations (need to set up an extra database)" +
				"\n3.1 R4	7/8/2012	Structural Variation: Optimized the speed" +
				"\n3.1 R4	7/8/2012	Open Saved Visualization: Minor refinements" +

				"\n3.1 R1	3/4/2012	Synthesis: Add a menu item to summarize a chosen cluster with a citation threshold" +
				"\n3.1 R1	2/25/2012	Tables: Recovered the sortable tables" +

				"\n3.1 R1	2/18/2012	Modify Manifest of xercesImpl.jar http://ubuntuforums.org/showthread.php?t=921317" +
				"\n3.1 R1	2/18/2012	Frozen caused by http://blog.atlashost.eu/post/found-unsigned-entry-in-resource-java-web-start.html" +
				"\n3.1 R1	2/18/2012	Libraries updated: mysql 5.1.18; archive.apache.org/dist/xml/xerces-j/2.9.0" +

				"\n3.0 R1	9/21/2011	Go: Disabled entropy.start() at SolveNor(2586) to speed up the response time" +
				"\n3.0 R1	9/14/2011	CiteSeer: Rewriting most of the forward expansion functions" +
				"\n3.0 R1	9/4/2011	GraphPanel (6469): constrain edges to the current network: status: off" +
				"\n3.0 R1	8/23/2011	Brokerage Prediction: Modify the modularity change rate formula with unweighted links" +

				"\n2.2 R12	8/5/2011	Brokerage Prediction: Updated local citation calculation for the new WOS v.5 format" +
				"\n2.2 R12	7/1/2011	Display: Menu Display: choose fill colors for clusters" +
				"\n2.2 R12	6/30/2011	Display: Menu Display: show/hide dashed and solid lines" +
				"\n2.2 R12	6/20/2011	Display: Easy switch between views" +
				"\n2.2 R12	3/6/2011	Synthesis: Revised the merge function of network summary files and structural changes metrics" +
				"\n2.2 R12	2/25/2011	Modularity: Add inter-cluster linkage variation metrics, plain and weighted by domain overlap" +
				"\n2.2 R11	2/10/2011	Display: Batch mode and auto save" +
				"\n2.2 R11	1/27/2011	Modularity: Revised" +
				"\n2.2 R11	1/10/2011	Brokerage Prediction: Options for using sliding windows" +
				"\n2.2 R11	1/9/2011	Display: Add/Remove Network Layers" +
				"\n2.2 R10	12/22/2010	Display: Show connections made by citing articles" +
				"\n2.2 R9	09/12/2010	Informetrics: The diversity variables: authors, institutes, countries, keywords" +
				"\n2.2 R9	06/27/2010	Informetrics: Brokerage detection completed" +
				"\n2.2 R9	06/21/2010	Informetrics: Brokerage detection started" +
				"\n2.2 R8	05/24/2010	Cluster Summarization: sentence selection" +
				"\n2.2 R8	04/24/2010	InternalDB: updated to 1.8.1.2" +
				"\n2.2 R8	04/07/2010	LocalDB: revised - in progress" +
				"\n2.2 R8	03/15/2010	InfoVis2010 prototype" +
				"\n2.2 R5	01/19/2010	Extracting ontology from unstructured text" +
				"\n2.2 R5	01/15/2010	Text: Information Extraction" +
				"\n2.2 R5	01/10/2010	Data Import: NSF Awards (xlsx)" +
				"\n2.2.R5	01/09/2010	Data Import: solvenor.io.data.xlsx" +
				"\n2.2 R5	01/06/2010	Text Analysis: comparative LSA" +
				"\n2.2 R4	12/3/2009	Text Analysis" +
				"\n";
		}

		// The text is built in one concatenation in a fixed order: the header row and a blank
		// line, the optional block, a separator of plus signs, a titled group of overlay entries,
		// a second separator, then the main list running from later versions down to earlier ones.
		// The three entries that name the settings folder splice in
		// System.getProperty("user.home") and File.separator at run time, so the path shown
		// matches the current user and platform; a home of /home/u with separator / makes the
		// database entry read /home/u/.solvenor/mysql.ini. Lines that start with blanks or tabs
		// continue the entry above them under its description column. Tabs are expanded to the
		// text area's tab stops, so columns line up only while the fields before them end within
		// the same stop.
		String log = "Version	Date	What's New\n\n" + internal + 

				"\n++++++++++++++++++++++++++++++++++++++\n\n" +
				"Dual-Map Overlays\n" +
                "1.6	8/8/2016	Geocoing: Accuracy improved\n"+
                "1.6	8/7/2016	Cocitation Links, Trajectories: Restored\n"+
                "1.5	9/13-14/2015	Basemaps: Faster response time\n"+
                "1.4	12/21/2014	Overlays: Partially improved the overlay rendering performance\n"+
                "1.4	12/16/2014	Overlays: Added a 'z Scores' function to show labels on arcs based on z scores\n"+
                "1.3	12/12/2014	Overlays: Added interactive controls of circles and labels\n" +
                "1.2	11/30/2014	Overlays: Improved circles and labels\n" +
                "1.1	11/23/2014	Overlays: Circles of citing journals and cited journals\n" +
                "1.1	11/23/2014	Buttons: Save As PNG, Legend\n\n"+

                "++++++++++++++++++++++++++++++++++++++\n\n"+

                "5.0 R7 SE	5/4/2017	Bibliographic Coupling: Added labeling with Keywords\n" +
				"5.0 R7 SE	5/2/2017	Bibliographic Coupling: Time Slicing synchronized\n" +
				"5.0 R7 SE	4/26/2017	Data: Import/Export: WoS: export a tab delimited list of references in the .net file\n" +
				"5.0 R7 SE	4/25/2017	Data: Import/Export: WoS: export a direct citation network for Pajek\n" +
				"5.0 R7 SE	4/24/2017	CSSCI: Updated to match CSSCI's new format\n" +
				"5.0 R6 SE	4/13/2017	Real-time Progress Report: Restored\n" +
				"5.0 R6 SE	4/10/2017	CitedRef: Parser refinement and Distribution tracking\n" +
				"5.0 R5 SE	4/5/2017	Setup: Initialize two Demo projects only to shorten the process\n" +
				"5.0 R5 SE	4/4/2017	Data: Import/Export: PubMed: Added a converter from PubMed Search Results (XML) to the WoS format\n" +
				"5.0 R4 SE	3/7/2017	New Icons for direct access: Cluster view, Timeline View, and Timezone View\n" +
				"5.0 R4 SE	3/7/2017	Timezone View: Fixed issues with node labels.\n" +
				"5.0 R4 SE"	+"	Configuration: Perl Home Path is user configurable.\n" +
				"5.0 R3 SE	1/1/2017	Labeling: if the largest K connected components are selected,\n" +
				"                     	then the labeling process is restricted to nodes in the K components only\n" +
                "5.0 R3 SE	12/27/2016	Clusters: Labeling by T: Optimized; MI: expanded to list more terms\n" +
				"5.0 R3 SE	12/26/2016	Clusters: Summarization of clusters:\n" +
				"                     	Save a whitelist of domain-specific terms\n" +
				"5.0 R3 SE	12/26/2016	Display: Save As PNG: Revised\n" +
                "5.0 R3 SE	12/17/2016	Display: Node Size and Node Label synchronized\n" +
				"5.0 R3 SE	12/10/2016	Timeline View: New design: Node labels\n" +
				"5.0 R3 SE	12/8/2016	Display: Sub-cluster Labels: LSI dimensions and rows of terms\n" +
				"5.0 R3 SE	12/8/2016	Display: Node rendering in uniformed size: revised to color by cluster\n" +
				"5.0 R3 SE	12/8/2016	Display: Term Labels: By Burstness\n" +
				"5.0 R3 SE	12/7/2016	Display: Article Labels: By Burstness\n" +
                "5.0 R3 SE	12/7/2016	Main GUI: Defer the Status Report\n" +
				"5.0 R3 SE	11/26/2016	Main GUI: the mininum resolution required: 1024x768\n" +
				"5.0 R3 SE	11/19/2016	Views Tab: Timeline View Controls: Row span\n" +
				"5.0 R3 SE	11/16/2016	Timeline View: Cluster labels over years\n" +
				"5.0 R3 SE	11/16/2016	Timeline View: Fisheye View: Adjustable focal point\n" +
                "5.0 R2 SE	11/4/2016	Data: Extract WoS Records Based on UIDs files\n" +
                "5.0 R2 SE	11/4/2016	Clusters: export UIDs of each cluster's citing articles\n" +
                "5.0 R2 SE	11/3/2016	GUI: SolveNor Built-in Database\n" +
                "5.0 R2 SE	11/3/2016	GUI: Cluster Explorer; Control Panel: Clusters, Search\n" +
                "5.0 R2 SE	10/31/2016	Display: Label Color: Use Variable Colors\n" +
                "5.0 R2 SE	10/31/2016	Cluster Labels: refined the way to handle it if no terms found\n" +
                "5.0 R2 SE	10/27/2016	Cluster Labels: Alignment: Center\n" +
				"5.0 R2 SE	10/24/2016	Display: Label Alignment: (Avoid Node Label Overlapping: Center or Right)\n" +
				"5.0 R2 SE	10/24/2016	Project Properties: e for TopN={v|f(v)>=min(f(top(N), e)}\n" +
				"5.0 R2 SE	10/19/2016	Avoid Overlapping Labels: Integrated cluster labels and node labels\n" +
				"5.0 R2 SE	10/19/2016	Views: Lower Bound Label Alpha: Fadeout as frequency decreases\n" +
				"5.0 R2 SE	10/18/2016	Control Panel: Views: Guiding Line Transparency\n" +
                "5.0 R2 SE	10/16/2016	Project Properties: Nodes to Label initially (default: 5%)\n" +
                "5.0 R2 SE	10/16/2016	Adjust Node Label Positions: Optimized in favor of important nodes\n" +
                "5.0 R2 SE	10/14/2016	Database Control Panel: Keywords/Phrases Menu; Refined GUI\n" +
				"5.0 R1 SE	9/3/2016	Terms: Entropy: Revised and optimized\n" +
				"5.0 R1 SE	9/2/2016	Filter: Show Largest k Connected Components\n" +
				"5.0 R1 SE	8/28/2016	Visualization: Open Saved Visualization: Updated\n" +
        		"5.0 R1 SE	8/25/2016	Cluster Labeling: CSSCI: Labels in English by design. Not a bug.\n"+
        		"5.0 R1 SE	8/25/2016	Cluster Labeling: CNKI: K; Year by Year: K\n"+
        		"5.0 R1 SE	8/24/2016	Citation History and Frequency Table: Consistent\n"+
        		"5.0 R1 SE	8/24/2016	Largest CC: Aligned labels\n"+
        		"5.0 R1 SE	8/24/2016	GO! Added a brief summary of the dataset\n" +
        		"4.5 R1	8/7/2016	Dual-Map Overlays v. 1.6\n" +
        		"4.4 R1	7/31/2016	Geospatial Map: Restored after a third-party data format change\n" +
        		"4.3 R1	7/29/2016	Display: Link Raw Counts: Show/Hide\n" +
        		"4.3 R1	7/29/2016	Visualization: Open Saved Visualization revised\n" +
        		"4.3 R1	7/28/2016	Analytics: Structural Variation Analysis (SVA): 2012 JASISt and R script\n" +
        		"4.3 R1	7/28/2016	Clusters: Label Clusters Year by Year\n" +
				"4.2 R4	7/26/2016	Data Source: Korean Citation Index (KCI) revised\n" +
				"4.2 R4	7/21/2016	Data Import/Export: New CSSCI Converter 2.0\n" +
        		"4.2 R3	7/18/2016	Java Source/binary: JDK 1.8.0_91\n" +
        		"4.2 R3	7/15/2016	Filters: Show the entire network (default) or the largest connected component (LCC) only\n" +
        		"4.2 R3	7/12/2016	Node Type: WC and SC categories are okay to include a comma\n" +
        		"4.2 R3	7/7/2016	Visualization: t-SNE View\n" +
        		"4.2 R2	6/27/2016	Adjust Label Positions: Further refined; more compact\n" +
        		"4.2 R2	6/26/2016	Visualization: Added a t-SNE-based visualization (beta)\n" +
        		"4.2 R2	6/26/2016	Adjust Node Label Positions: Revised\n" +
        		"4.2 R1	6/21/2016	Cluster Labeling: Using LSI instead of tf*idf\n" +
        		"4.2 R1	6/21/2016	Projects: Fixed the problem with creating a new project\n" +
				"4.1 R1	6/17/2016	Cluster Labeling: tf*idf revised\n" +
				"4.1 R1	6/16/2016	Demo 6: CSCD\n" +
				"4.1 R1	6/13/2016	Import/Export: Export: Merge variants of references: revised\n" +
				"4.1 R1	6/13/2016	Time Slicing: Automatically reset if it is outside data range\n" +
				"4.1 R1	6/12/2016	New Data Formats (beta): Russian SCI (RSCI)\n" +
				"		and Korean Journal Database(KJD)\n" +
				"4.1 R1	6/11/2016	New Data Format: CSDS\n" +
				"4.1 R1	6/11/2016	Note Type: Institution revised\n" +
				"4.1 R1	5/27/2016	Import/Export: Scopus: RISReader a rare exception fix\n" +
				"4.1 R1	5/16/2016	Import/Export: Export: Merge variants of references\n" +
				"4.1 R1	4/14/2016	Nourn Phrases: Using exising POS tags. The function is now fully restored.\n" +
				"4.1 R1	2/21/2016	Cluster Labels: The evolution of a cluster is shown by labels computed for each year\n" +
				"4.1 R1	2/14/2016	Cluster Labels: Display all three labels as TFIDF/LLR/MI\n" +
				"4.1 R1	2/14/2016	MySQL: Store cluster membership to wos.clusters\n" +
        		"4.0 R5	12/29/2015	MySQL: Fixed a connection problem\n" +
        		"4.0 R5	12/27/2015	MySQL: Made the initial setup user friendlier\n" +
				"4.0 R5	12/17/2015	Demo Projects: Added Demo 3: Scopus\n" +
				"4.0 R5	12/16/2015	Display: Clusters: Filter out small clusters (renamed and revised)\n" +
				"4.0 R5	12/15/2015	Display: Revised Usage180 and Usage2013\n" + 
				"4.0 R5	12/15/2015	Demo Projects: Replace Terrorism(1996-2015) with Scientometrics(1980-2015)\n" + 
				"4.0 R5	12/14/2015	Display: Clusters: Color each cluster by the average year of cited references\n" +
				"4.0 R5	12/14/2015	Demo Projects: CNKI, CSSCI, WoS\n" +
				"4.0 R5	12/14/2015	CNKI/CSSCI: fixed the problem with Keyword\n" +
				"4.0 R5	12/12/2015	Display: drag with the left mouse button to pane the graphics\n" +
				"4.0 R5	12/12/2015	Display: Clusters: Show/Hide Small Clusters\n" +
				"4.0 R5	12/12/2015	Project Properties: Link Retaining Factor: -1 for unlimited\n" +
				"4.0 R5	12/11/2015	Display: Layout: Views: Timeline View\n" +
				"4.0 R5	12/11/2015	Display: revised Adjust Node Label Positions\n" +
				"4.0 R5	12/11/2015	Clusters: revised #5 List Top Terms Ranked by LSA\n" +
				"4.0 R5	12/11/2015	Read the simplified ISI Export format exported from Publish or Perish\n" +
				"4.0 R4	11/27/2015	Project Properties: Cutoff threshold replaced by link retaining\n" +
				"4.0 R4	11/25/2015	The new eBook published: How to Use SolveNor\n" +
				"4.0 R4	11/15/2015	Database: Import/Export: Keywords: convert plural to its single form\n" +
				"4.0 R3	11/14/2015	Node Selection: Selection by g-index, modifiable with a scale factor k\n" +
				"4.0 R3	11/13/2015	Node Type: Keywords: Convert plural to its single form\n" +
				"4.0 R2	10/14/2015	Display: Render node size and label by usage (180 days or since 2013); This feature is currently provided for DCA only.\n" +
				"4.0 R2	10/11/2015	Node Selection Criteria: Usage (180 days or since 2013)\n" +
				"4.0 R1	9/23/2015	Control Panel: Replaced sliders with scroll bars\n" +
				"4.0 R1	9/21/2015	Network: Further optimized speed\n" +
				"4.0 R1	9/17/2015	Analytics: Structural Variation Analysis (SVA)\n" +
             	"       	        	Doe, J. (2012) Predictive effects of structural variation on citation counts. \n"+
  				"       	        	Journal of the American Society for Information Science and Technology, 63(3), 431-449.\n" +

				"3.9 R13	9/14/2015	Project: Edit Properties: load properties from .solvenor/solvenor.config\n" +
				"3.9 R12	9/6/2015	Burstness: Revised the controls and dialogs\n" +
				"3.9 R12	9/6/2015	Citation History: Updated the Tab Titles as Context Sensitive\n" +
				"3.9 R12	9/6/2015	Timeline View: Pulled back cluster labels drifted to the right\n" +
				"3.9 R12	9/6/2015	Cluster: Circle Packing revised, again, using cluster fill colors\n" +
				"3.9 R12	9/3/2015	Cluster: Circle Packing revised\n" +
				"3.9 R12	8/29/2015	Labels: Enable/disable no-overlapping labels\n" +
				"3.9 R12	8/28/2015	Zoom in: Fixed the upper end of zooming in\n" +
				"3.9 R12	8/26/2015	Righ-Click on Node: Pennant Diagram (beta)\n" +
				"3.9 R11	8/23/2015	Control Panel: Re-organized\n" +
				"3.9 R10	8/22/2015	Display: Restored the zooming style\n" +
				"3.9 R10	8/22/2015	Control Panel: Added a Link Filter slider to hide links with strengths below the threshold\n" +
				"3.9 R10	8/16/2015	Citation/Frequency Burst History: Notify users if the list of burst items is empty\n" +
				"3.9 R10	8/13/2015	Database: Revised Index on articles\n" +
				"3.9 R9	6/6/2015	Timeline Visualization: Revised\n" +
				"3.9 R8	5/27/2015	Internal clean up variable names\n" +
				"3.9 R8	5/18/2015	Geospatial: Generate Google Earth Maps (KML 2.0): Handling invalid DOIs\n" +
				"3.9 R8	5/16/2015	Exclusion List: Revised\n" +
				"3.9 R7	5/13/2015	Locale: Revised. JVM should use -Duser.country=US -Duser.language=en\n" +
				"3.9 R7	4/26/2015	Visualization Window: Export: Save Cited References to an RIS File\n" +
				"3.9 R7	4/24/2015	Data:Import&Export:Duplicates Removal: Display the number of records per year\n" +
				"3.9 R7	4/19/2015	Misc Updates\n" +
				"3.9 R6	1/9/2015	Main Interface: Fit to the minimum resolution required 1024x768\n" +
				"3.9 R5	1/4/2015	Misc\n" +
				"3.9 R5	1/2/2015	Display: Timeline: Allow the user to rotate text by 30 or 60 degrees as well as the default 45 degree\n" +
				"3.9 R5	1/1/2015	Burst Detection: Revised\n" +
				"3.9 R4	12/29/2014	Data Exchange: Added a Scopus (RIS) to WoS converter\n" +
				"3.9 R4	12/28/2014	Display: Revised and updated PubMed related functions\n" +
				"3.9 R4	12/28/2014	Data Format: Updated due to the newly added PM field in WoS\n" +
				"3.9 R3	12/26/2014	General clean up\n" +
				"3.9 R3	12/10/2014	Data Exchange: Updated Scopus (Tab Delimited) to WoS converter\n" +
				"3.9 R2	12/10/2014	Node Type: Source (Under construction)\n" +
				"3.9 R2	12/8/2014	Data Exchange: Updated the CSSCI Converter\n" +
				"3.9 R1	11/30/2014	Main GUI: Revised panel layout\n" +
				"3.8 R9	11/23/2014	Save As PNG: Revised\n" +
				"3.8 R8	11/17/2014	Artical Labeling By Centrality: Revised\n" +
				"3.8 R7	10/26/2014	Dual Map Overlays (beta)\n" +
				"3.8 R7	10/26/2014	KML Generator: Surpress excessive placemarker labels\n" +
				"3.8 R6	10/16/2014	Network Layers: Edges are drawn as arcs instead of straightlines for readability\n" +
				"3.8 R6	10/13/2014	Display: Timeline View revised\n" +
				"3.8 R5	6/22/2014	Data Import/Export: Updated the converter for NSF Awards in XML\n" +
				"3.8 R4	5/9/2014	Display: Default cluster member node size propportional to citations\n" +
				"3.8 R3	4/26/2014	Text: Minor revisions on parsing complex sentences\n" +
				"3.8 R2	3/23/2014	Misc: Built-in Database: Exception handling\n" +
				"3.8 R2	3/1/2014	Geospatial: Revised the KML generator\n" +
				"3.8 R1	2/14/2014	Network: Visualize graphml: minor fix of label fonts\n" +
				"3.8 R1	1/25/2014	Right-Click on Node: Bookmark and annotation restored\n" +
				"3.8 R1	1/24/2014	Node Type: Country: fixed abnormal country names\n" +
				"3.8 R1	1/24/2014	Node Type: Paper: Self-reflective labeling\n" +
				"3.8 R1	1/6/2014	Optimization: memory\n" +
				"3.8 R1	1/6/2014	Optimization: Clustering with SLM.\n" +
				"		Waltman, L., & Van Eck, N.J. (2013). A smart local moving algorithm for large-scale modularity-based community detection. European Physical Journal B, 86(11), 471.\n" +
				"3.7 R7	10/16/2013	Text: Revised concept trees and predicate trees\n" +
				"3.7 R7	9/27/2013	Subject Category: Updated to merge overlapping terms between WC and SC\n" +
				"3.7 R7	9/27/2013	Display: Restored the proportional fontsize\n" +
				"3.7 R7	9/17/2013	Data>Import/Export: Derwent: updated to handle the new format\n" +
				"3.7 R6	9/1/2013	Data: The speed of importing data into database is 10 times faster\n" +
				"3.7 R5	8/25/2013	Network overlays: Reorganized the menu; Others: misc fix\n" +
				"3.7 R3	8/23/2013	Java Rich Internet Application (RIA): improved launch time\n" +
				"3.7 R2	8/16/2013	Internal optimization\n" +
				"3.7 R1	8/3/2013	Data>Import/Export: The built-in database is replaced with MySQL\n"+
				"      	Your MySQL can be configured in: "+System.getProperty("user.home")+File.separator+".solvenor"+File.separator+"mysql.ini\n"+
				"      	Format:\n"+
				"      		host	localhost\n"+
				"      		user	your_mysql_userid\n"+
				"      		pass	your_mysql_password\n"+
				"3.7 R1	8/3/2013	Data Collection: Major GUI events are logged.\n"+
				"      	Example: About, GO, Pruning, etc.\n"+
				"3.6 R3	7/23/2013	Projects: revised and reorganized to "+System.getProperty("user.home")+File.separator+".solvenor\n" +
				"3.6 R2	7/20/2013	Display Menu: reorganized\n" +
				"3.6 R2	7/20/2013	Save As PNG: fixed a bug\n" +
				"3.6 R1	7/12/2013	Pruning: Pathfinder revised\n" +
				"3.6 R1	7/9/2013	Resources: "+System.getProperty("user.home")+File.separator+".solvenor\n" +
				"3.6 R1	7/9/2013	Node Labels: Automatically display labels of highly cited nodes\n" +
				"3.6 R1	7/9/2013	Layout: Reconfigurable automatic stop as the layout converges\n" +
				"3.5 R10	6/28/2013	Network Type: Further revised the network of citing papers\n" +
				"		Each node is colored by its year of publication\n" +
				"		The size of a node represents the time it is cited in the Web of Science\n" +
				"3.5 R10	6/26/2013	Network Type: Revised the network of citing papers based on bibliographic coupling\n" +
				"		Each paper can be accessed via DOI link if available\n" +
				"		Parameters used: TopN, Pruning: Pathfinder/MST\n" +
				"3.5 R8	6/19/2013	PubMed: Minor fix\n" +
				"3.5 R7	5/27/2013	Text: Revised Building Concept and Predicate Trees\n" +
				"3.5 R7	5/25/2013	Geospatial: restored the author location map\n" +
				"3.5 R6	5/5/2013	View: Citation Burst History: Sortable by year or by burst\n" +
				"3.5 R5	3/25/2013	Clusters Menu: Reorganized the menu\n" +
				"3.5 R5	3/25/2013	Cluster Explorer: Redesigned GUI\n" +
				"3.5 R5	3/25/2013	Cluster Explorer: Enable DOI access to citing articles (e.g. fulltext access via VPN)\n" +
				"3.5 R4	2/13/2013	Timeline View: add a control of fisheye distortion to improve the clarify of display\n" +
				"3.5 R4	2/10/2013	Internal adjustments to handle miscelleneous changes in the WoS format\n" +
				"3.4 R3	12/9/2012	Clustering: Optimize the parallel version across multicore processors\n" +
				"3.4 R3	12/8/2012	Pathfinder: Optimize the parallel version across multicore processors\n" +
				"3.4 R2	12/8/2012	Error Report: Save invalid cited references to error.log.txt in the project folder\n" +
				"3.4 R2	12/1/2012	Centrality: Decoupled the calculation to Preferences and Metrics\n" +
				"3.4 R1	11/23/2012	PubMed: Restored and revised the functions after NCBI changes\n" +
				"3.3 R1	11/12/2012	Project Property: The maximum number of links per node to retain\n" +
				"3.3 R1	11/9/2012	Networks->Batch Export Networks in Pajek\n" +
				"3.3 R1	11/9/2012	User Interface->Term Panel\n" +
				"3.2 R1	10/1/2012	Link Retention: Options added to retain top K connections\n" +
				"3.2 R1	9/3/2012	Data Import: Web of Science: Convert to Jigsaw's XML format\n" +
				"3.2 R1	8/19/2012	Google Earth KML Generator: Upgraded to KML 2.2; enabled DOI linkage\n" +
				"3.1 R4	8/16/2012	Project Properties: Enabled filters for SO and SC fields\n" +
				"3.1 R4	6/21/2012	Centrality: Added Eigenvector Centrality\n" +
				"3.1 R3	5/23/2012	Text Menu: Added concept trees and other functions\n" +
				"3.1 R3	5/23/2012	Display: Restore the sortable table of node details\n" +
				"3.1 R2	3/4/2012	Networks: Visualizing Networks in GraphML; Adding Citer Overlays\n" +
				"3.1 R1	2/11/2012	Internal: Updated PubMed related functions; Revised the parser of references\n" +
				"3.1 R1	2/10/2012	Internal: Updated various deprecated classes etc. Compiled for 64-bit JVM\n" +
				"3.0 R5	1/1/2012	Internal: Memory use optimization\n" +
				"3.0 R4	12/31/2011	Graphml: Export and Import revised\n" +
				"3.0 R3	11/9/2011	Citation Burst History: added a new feature\n" +
				"3.0 R2	11/6/2011	Citation History: revised and updated\n" +
				"3.0 R2	9/28/2011	GO: it is faster\n" +
				"3.0 R2	9/28/2011	Generate a Narrative: revised the format\n" +
				"3.0 R1	9/21/2011	Cluster Labels: added controls of both min and max size\n" +
				"3.0 R1	9/2/2011	Patents: revised functions related to patents\n" +
				"3.0 R1	8/24/2011	Document Labels: Fixed a bug introduced in 2.2.R12\n" +

				"2.2 R12	7/27/2011	New Feature: Display>Synthesizing\n" +
				"2.2 R12	7/27/2011	GeoSpatial: updated the KML generator in response to changes in WoS format\n" +
				"2.2 R12	7/27/2011	Analysis: replaced SC with Web of Science Category\n" +
				"2.2 R12	7/27/2011	Display: extended the scope of uniformed label size\n" +
				"2.2 R12	7/27/2011	Display: rescaled the node size by WoS TC\n" +
				"2.2 R12	7/27/2011	Data: Updated data processing due to changes from the Web of Science\n" +

				"2.2 R12	5/9/2011	Display: Overlay a basemap with two-column tab delimited adjacency lists\n" +
				"2.2 R12	5/9/2011	Display: Export two-column tab delimited adjacency list\n" +
				"2.2 R11	2/8/2011	GraphML: fixed special characters to comply with XML\n" +
				"2.2 R11	2/8/2011	Clustering: allow the user to select a prefered number of clusters\n" +
				"2.2 R10	12/22/2010	Optimization: internal optimizations\n" +
				"2.2 R9	09/04/2010	Display: Uniformed Label Size as default; Show network density; Square as default Term Node Shape\n" +
				"2.2 R9	07/19/2010	Project: revised CitationHistory.txt\n" +
				"2.2 R9	06/21/2010	Clustering: find the optimal clusters by modularity*silhouette\n" +
				"2.2 R8	05/15/2010	Display: add functions for bookmarking and annotating a node\n" +
				"2.2 R8	05/04/2010	Data Processing: Chinese data format conversion (CSSCI and CNKI), contributed by Alex Example\n" +
				"2.2 R8	04/19/2010	Data Processing: SQL-based utility functions revised, including exporting records in WoS\n" +
				"2.2 R8	04/07/2010	Legend Bar: misc refinement\n" +
				"2.2 R8	04/04/2010	Coauthorship Network: Use full names of authors\n" +
				"2.2 R8	04/04/2010	Display: optimized the visualization window show up time\n" +
				"2.2 R8	04/02/2010	Access: Link to corresponding DOI pages of citing and cited articles\n" +
				"2.2 R8	03/22/2010	Internal: minor fixes and patches; more informative prompts\n" +
				"2.2 R7	03/08/2010	Display: Node size rendered with Centrality, PageRank, Sigma\n" +
				"2.2 R7	02/11/2010	Display: seperations of clusters revised\n" +
				"2.2 R6	02/09/2010	Display: minor synchronization fix\n" +
				"2.2 R6	01/29/2010	Display: visible node summary table\n" +
				"2.2 R5	01/17/2010	Menu: reorganized; Text: integrated\n" +
				"2.2 R5	01/11/2010	Time Slicing: automatically reset if the default is out of range\n" +
				"2.2 R5	01/05/2010	Network: .net import revised; Save PNG revised\n" +
				"2.2 R5	12/31/2009	Layout: revised using prefuse\n" +
				"2.2 R4	12/1/2009	Data Preprocessing: revised\n" +
				"2.2 R4	11/27/2009	Cluster Info: citees' average year of publication\n" +
				"2.2 R4	11/24/2009	Link Strength: added options for Dice and Jaccard coefficients\n" +
				"2.2 R4	11/21/2009	Citation History: Google Scholar: updated\n" +
				"2.2 R4	11/21/2009	Node Type: added grants\n" +
				"2.2 R4	11/21/2009	Data Format: updated with GP and ED; Projects no longer compatible with earlier versions\n" +
				"2.2 R3b	11/19/2009	Data Processing: fixed a minor and rare exception\n" +
				"2.2 R3b	11/16/2009	PubMed: reinforced NCBI retrieval protocol compliance\n" +
				"2.2 R3b	11/15/2009	Citation History: adjustable legend font size\n" +
				"2.2 R3b	11/12/2009	Automatically summarize major clusters and key items\n" +
				"2.2 R3	11/11/2009	(Recover) 9/6/2009 Cluster removal and restore: right click on any member\n" +
				"2.2 R3	11/10/2009	(Recover) sigma=(centrality+1)^burst\n" +
				"2.2 R3	11/10/2009	(Recover) 9/2/2009 Control panel: additional feedback to sliders\n" +
				"2.2 R2	8/27/2009	Scopus: parser update - in progress\n" +
				"2.2 R2	8/27/2009	Labeling: indexing terms revised\n" +
				"2.2 R2	8/6/2009	Timeline View: minor refinement\n" +
				"2.2 R2	7/27/2009	Data: Preprocessing: DT\n" +
				"2.2 R2	7/5/2009	Data:Import: minor updates\n" +
				"2.2 R2	6/29/2009	Display: items except cited references aligned to the year of the earliest appearance\n" +
				"2.2 R2	6/28/2009	Misc optimization\n" +
				"2.2 R2	6/18/2009	Data:Import: tab-delimited format updated\n" +
				"2.2 R2	6/10/2009	Labeling: term selection by LLR upgraded\n" +
				"2.2 R2	6/4/2009	Labeling: allow single word labels\n" +
				"2.2 R2	5/13/2009	Display: more icons\n" +
				"2.2 R2	5/13/2009	Parser: Group Author\n" +
				"2.2 R2	5/10/2009	Metrics: silhouette index; silhouette controlled cluster outlines\n" +
				"2.2 R1	5/2/2009	Visualization: snapshot and animated cluster views\n" +
				"2.2 R1	5/1/2009	Visualization: timeline of labeled clusters\n" +
				"2.2 R1	4/27/2009	Database: faster performance, more predefined queries\n" +
				"2.2 R1	4/25/2009	Network display: singleton nodes allowed\n" +
				"2.2 R1	4/20/2009	Open Saved Visualization: bug fix\n" +
				"2.2 R1	3/20/2009	Link Walkthrough: active clusters: solid circle/red=current\n" +
				"		dashed circles/yellow=next slice\n" +
				"2.2 R1	3/19/2009	Labels: add an option to toggle text outline\n" +
				"2.2 R1	3/19/2009	Clusters: add an option to mark with circles\n" +
				"2.2 R1	3/15/2009	Database: add more queries\n" +
				"2.2 R1	3/11/2009	Highlight the currently selected node's neighbors\n" +
				"2.2 R1	3/6/2009	Country: support the new C1 format of the ISI Export Format\n" +
				"2.2 R1	3/5/2009	Display: configurable article/term label color\n" +
				"2.2 R1	3/3/2009	Citation History: revised\n" +
				"2.2 R1	2/27/2009	Enable reset burst detection parameters\n" +
				"2.2 R1	2/27/2009	List sigma=2*sqrt(b*c)/(b+c)\n" +
				"2.2 R1	2/25/2009	Export cluster membership to files\n" +
				"2.2 R1	2/22/2009	Search pattern: q1 | q2\n" +

				"2.1 R18	2/6/2009	Clustering: guarranteed partition\n" +
				"2.1 R18	2/5/2009	Parser: Handle DOIs in cited references\n" +
				"2.1 R18	2/1/2009	TC-based citer selection\n" +
				"2.1 R17	1/17/2009	Clustering: 5b. LSA ranked cluster features\n" +
				"2.1 R17	1/17/2009	Term extraction: revised and improved\n" +
				"2.1 R16	1/5/2009	Clustering: LSA\n" +
				"2.1 R16	12/23/2008	Project functions: refined\n" +
				"2.1 R16	12/23/2008	Cluster labeling: additional source of labels: abstracts\n" +
				"2.1 R16	12/22/2008	Cluster labeling: tf*idf; minor optimizations\n" +
				"2.1 R16	12/22/2008	Cluster summary table: sorted by size; Table view refined\n" +
				"2.1 R16	12/20/2008	Data conversion: Derwent classification codes fixed\n" +
				"2.1 R16	12/20/2008	Signature updated; modularity Q\n" +
				"2.1 R15	12/4/2008	Zoom revised; misc\n" +
				"2.1 R15	12/1/2008	Clustering: link enhancement\n" +
				"2.1 R15	11/10/2008	Gallery; Link Walkthrough revised\n" +
				"2.1 R15	10/27/2008	CTSA: select label types by editing the Project\n" +
				"2.1 R15	10/24/2008	Clustering: updatable clusters\n" +
				"2.1 R15	10/17/2008	CSTA: place a tab delimited, 4-column file with header labels.txt in the project folder\n" +
				"2.1 R14	10/8/2008	Clustering: fine tune label selection\n" +
				"2.1 R14	9/27/2008	Clustering: fixes\n" +
				"2.1 R14	9/22/2008	Clustering: Label clusters with title words or keywords selected by LLR and MI\n" +
				"2.1 R13	9/9/2008	Clustering: Label clusters\n" +
				"2.1 R13	9/8/2008	Cluster labeling by citing terms\n" +
				"2.1 R13	9/6/2008	Node selection criteria: top N, top N%\n" +
				"2.1 R12	9/3/2008	Clustering: berry picking cluster members\n" +
				"2.1 R12	8/7/2008	Clustering: spectral clustering\n" +
				"2.1 R12	8/4/2008	Drawing: revised layout; Derwent: conversion\n" +
				"2.1 R11	7/1/2008	PubMed: revised\n" +
				"2.1 R10	6/29/2008	Project actions: clean; File: open logs\n" +
				"2.1 R10	6/22/2008	Node Types: Subject Categories; Unlimited Node Type Combination\n" +
				"2.1 R10	6/19/2008	File: open saved visualization\n" +
				"2.1 R10	6/17/2008	Data: preprocessing, filtering\n" +
				"2.1 R10	5/30/2008	ADS search revised\n" +
				"2.1 R10	5/9/2008	Tree ring patterns refined, showing burst rings\n" +
				"2.1 R10	5/8/2008	Citation burst spells are highlighted in curves\n" +
				"2.1 R10	5/7/2008	Export more details to GML files, including, author, year, freq\n" +
				"2.1 R10	5/3/2008	Highlight search results in visualization; multiple words OR\n" +
				"2.1 R10	4/28/2008	Database: a pull-down menu of predefined SQL queries\n" +
				"2.1 R10	4/25/2008	Project-specific dictionary in $PROJECT_HOME\\citespace_dictionary.txt; tab seperated pairs\n" +
				"2.1 R10	4/25/2008	Project-specific stopwords in $ROJECT_HOME\\citespace_stopwords_plus.txt; single-line words\n" +
				"2.1 R9	4/23/2008	SolveNor default directory uses the User Home directory instead of user's current working directory\n" +
				"2.1 R9	3/12/2008	Scopus format to the ISI Export format convertor\n" +
				"2.1 R9	2/11/2008	Entropy line chart\n" +
				"2.1 R9	2/3/2008	Data Exchange | SDSS Tab - ADS Basic Search adaptor/converter\n" +
				"2.1 R8	2/1/2008	Export Pajek (.net) format with timeslices. See Wiki\n" +
				"2.1 R7	1/3/2008	Rewritten parser for NSF awards abstracts to handle new XML format\n" +
				"2.1 R7	12/20/2007	Noun Phrases: Extraction patterns enriched\n" +
				"2.1 R6	12/18/2007	Noun Phrases: Expanded stopwords for noun phrase extraction\n" +
				"2.1 R6	12/16/2007	Google Scholar: search refined\n" +
				"2.1 R6	11/05/2007	Googel Earth: create coauthoring networks in KML from ISI Export format for Google Earth\n" +
				"2.1 R5	10/19/2007	database access; entropy revisited\n" +
				"2.1 R5	10/8/2007	redesigned interface to built-in database - started and in progress\n" +
				"2.1 R4	9/14/2007	display label size as information bias\n" +
				"2.1 R4	9/13/2007	display label size by entropy, relative entropy of term distribution\n" +
				"2.1 R4	8/28/2007	fixed the boundaries of noun phrases\n" +
				"2.1 R3	7/25/2007	switched to darker treering rims instead of white\n" +
				"2.1 R3	7/08/2007	graph drawing configurations revised\n" +
				"2.1 R3	7/06/2007	collaborating countries, collaborating institutions\n" +
				"2.1 R2	5/24/2007	JRE 6.0 compliance; options to save and view graphml, data exchange, ADS, NSF etc.\n" +
				"2.1 R1	4/23/2007	transparent treerings, link walthrough revised\n" +
				"2.1 R1	4/20/2007	webstart: configuration free!\n" +
				"2.1	4/18/2007	revised: timezone, burst terms, default browser, citation history.\n" +
				"2.0.11	3/12/2007	solvenor.config editable from project edit\n" +
				"2.0.11	3/9/2007	extend solvenor.config entries\n" +
				"2.0.11	3/6/2007	burst terms selected based on pos tagging\n" +
				"2.0.11	3/6/2007	freely configurable network node types\n" +
				"2.0.11	3/5/2007	automatic data preprocessing for noun phrases\n" +
				"2.0.10b	10/19/2006	rendering term-to-article citation lines\n" +
				"2.0.10a	10/8/2006	set US as the default locale\n" +
				"2.0.10	9/14/2006	update in response to ISI's format change XD\n" +
				"2.0.9	8/26/2006	minor updates\n" +
				"2.0.9	8/18/2006	timezone views revised; curved lines\n" +
				"2.0.8	6/21/2006	citeseer revisited\n" +
				"2.0.7	6/20/2006	term selection using noun phrases\n" +
				"2.0.7	5/10/2006	toolbar\n" +
				"2.0.7	4/13/2006	author affiliations processed\n" +
				"2.0.6	2/24/2006	display Chinese fonts according to ProjectInfo\n" +
				"2.0.5	2/12/2006	citeseer forward expansion - to appear in ASIST2007 paper\n" +
				"2.0.3	1/31/2006	generic types; prospective citation expansion\n" +
				"2.0.3	1/17/2006	internal reorganization; gui refined\n" +
				"2.0.2	12/28/2005	citeseer parser\n" +
				"2.0.1	12/4/2005	parameters recorded for subsequent use\n" +
				"2.0	12/3/2005	outlined labels, burst terms re-organized\n" +
				"2.0	11/25/2005	project folders contain slice, layout, png, config, alias, etc.\n" +
				"1.0.50	11/20/2005	organize tasks in projects\n" +
				"1.0.49	10/27/2005	arrows pointing from citing terms to cited articles\n" +
				"1.0.48	10/12/2005	export to UCINET, Pajek network formats\n" +
				"1.0.47	9/26/2005	exclusion terms enabled\n" +
				"1.0.47	9/25/2005	signature on images\n" +
				"1.0.46	9/3/2005	exclusion list: solvenor.exclusion\n" +
				"		export space: solvenor.config\n" +
				"		alias list: solvenor.alias\n" +
				"1.0.45	8/30/2005	citation history\n" +
				"		node removal, removal restore\n" +
				"1.0.45	8/26/2005	popup menu\n" +
				"		search googel scholar, acm dl, pubmed etc.\n" +
				"1.0.45	8/24/2005	step up: animate new links slice by slice\n" +
				"1.0.44c	8/23/2005	config with solvenor.config in same dir as solvenor.jar\n" +
				"1.0.44b	8/11/2005	exporting image to png in user selected location\n" +
				"1.0.44a	8/7/2005	viewing articles with burst citations\n" +
				"1.0.44a	8/7/2005	showing term label by freq as default\n" +
				"1.0.44	8/3/2005	term extraction revised\n" +
				"1.0.35	1/31/2005	EM Clustering, citation half life, node betweenness centrality\n" +
				"1.0.32	12/2/2004	co-author networks, aca, dca (default), jca\n" +
				"		spotlight\n" +
				"1.0.29	11/29/2004	multi-thread network scaling, browsing with JDIC-0.8.6\n" +
				"1.0.28	10/20/2004	jdesktop iexplorer\n" +
				"1.0.27	9/3/2004	WebStart, marquee selection with concurrent PubMed search\n" +
				"1.0.23	6/20/2004	InfoVis 2004 contest, TimeZone\n" +
				"1.0.21	5/1/2004	betweenness centrality\n" +
				"1.0.20	4/16/2004	exporting image to a 300dpi file in PNG\n" +
				"1.0.17	3/11/2004	view: mesh terms\n" +
				"1.0.16	2/23/2004	treerings; ngram lexical atoms\n" +
				"0.0.0	9/25/2003	 GUI\n";
		// end of log printout
		
		text.setText(log);
		// setText can leave the caret after the inserted text, and a text area inside a scroll
		// pane scrolls to keep its caret in view. Putting the caret at 0 makes the window open on
		// the header row and the first entries instead of scrolled down toward the end of the
		// list. Position 0 is the first character of the header, so this holds whether or not the
		// optional block was included.
		text.setCaretPosition(0);
		// The content pane's default BorderLayout places a component added without a constraint in
		// the center, so the scroll pane fills the whole frame and resizes with it. Scroll bars
		// appear only when the text is larger than the visible area; a list of this length exceeds
		// the 400-pixel height, so the vertical bar is shown. Because wrapping is off, rows longer
		// than the window width bring up the horizontal bar.
		this.getContentPane().add(new JScrollPane(text));
		
		// A JFrame's default is to hide on close, which would keep the window and its text in
		// memory. Disposing releases this frame's resources when the user closes it. Because each
		// construction builds a fresh frame, this avoids leaving hidden copies behind when the
		// window is opened several times, and closing it affects only this frame rather than
		// ending the application.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		// The explicit 800 by 400 pixels sets the window size regardless of the text area's
		// preferred size, since pack is never called. This size has to be set before the centering
		// call that follows, which reads it to work out the position. Whatever part of the log
		// does not fit in this area is reached through the scroll pane.
		this.setSize(800,400);
		// Coming after setSize, this call uses the final 800 by 400 size, so the window really
		// sits in the middle of the screen. On a 1920 by 1080 display its top-left corner lands at
		// (560, 340), because (1920 - 800) / 2 = 560 and (1080 - 400) / 2 = 340. Had only the
		// earlier call run, the position would have been computed for a frame with no size.
		this.setLocationRelativeTo(null); // center the frame at the middle of the screen

		// Showing the frame is the final step, so by the time it appears its text, scroll pane,
		// close behaviour, size and position are all set. Because this happens inside the
		// constructor, new ChangeLog() on its own opens the window, and each further construction
		// opens another independent window with its own copy of the text.
		this.setVisible(true);
	}
}
