package solvenor.viz.basemap;
import solvenor.io.filters.FileChooserFileTypeFilter;
import solvenor.util.color.ColorPair;
import solvenor.view.gui.ZoomablePanel;
import solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.util.TextFont;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class JournalsBaseMap extends ZoomablePanel {
	HashMap<String, String> journals_citing;
	HashMap<String, String> journals_cited;
	HashMap<String, Journal> citing_id2jrn;
	HashMap<String, Journal> cited_id2jrn;
	CoverageRate coverage;
	boolean ready;
	int topNjournalsToLabel;
	int fontsize;
	ArrayList<Overlay> listOfOverlays; 

	Map<String, Color> clusterColors;

	private boolean Fill ;
	private boolean ShowBlondel ;
	private boolean ShowCircle ;
	private HashMap<String, HashSet<String>> citing_partition_Blondel;
	private HashMap<String, HashSet<String>> cited_partition_Blondel;
	private HashMap<String, HashSet<String>> citing_partition_VOS;
	private HashMap<String, HashSet<String>> cited_partition_VOS;
	
	Map<Integer, ClusterInfo> cluster_info_map_citing_blondel;
	Map<Integer, ClusterInfo> cluster_info_map_cited_blondel;

	private Color clusterLabelOutlineColor ;

	private Color clusterLabelColor;
	private static boolean echo = true;
	private static int MinimumSizeOfBlondelClusterQualifyForLabel = 5;
	private static int limit = 50000;

	private int ClusterBorderControlCode;
	private boolean ShowJournalLabels;
	private boolean ShowClusterLabels;

	public boolean PATENTS = false;

	private boolean ArcsReady;



	ArrayList<ClusterLabel> citing_cluster_labels;
	ArrayList<ClusterLabel> cited_cluster_labels;

	ArrayList<JournalLabel> citing_journal_labels;
	ArrayList<JournalLabel> cited_journal_labels;
	
	ArrayList<JournalPoint> citing_journal_points;
	ArrayList<JournalPoint> cited_journal_points;



	/**
	 * Example of a line - skip the first line
	 * 0ID,1J9,2X,3Y,4CT,5VOS          ,6SO
	 */
	private void parseBaseMap(InputStream journals_map_file, boolean citing, boolean CSV_Format, boolean TakeLeftHandSide) {
		HashMap<String,String> basemapSO2ID = new HashMap();
		HashMap<String,Journal> basemapID2jrn = new HashMap();
		if(journals_map_file==null) {
			echo(645,"Basemap source file not found. Place it in /resources/jcr2011 and try again.");
			return;
		}
		try {
			InputStreamReader fr = new InputStreamReader(journals_map_file);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			int cnt = 0;
			// Reads at most limit lines, header included; the counter is tested after each read,
			// so the line that hits the limit is read but dropped.
			while ((line = br.readLine()) != null && cnt++< limit) {
				// Upper-casing comes before the header test, so a lowercase "id" header is skipped
				// too, as is any data line whose ID starts with "ID".
				line = line.toUpperCase();
				if (line.startsWith("ID")) continue;
				String[] cols = line.split(",");
				if(CSV_Format){
					float x;
					float y;
					if(TakeLeftHandSide) {
						// Left half of the CSV layout: X=0 with width 1000 gives x=200, and Y=0
						// with height 800 gives y=360; Y grows upward, so it is subtracted from 1.
						x = (Float.parseFloat( cols[2])+1)*(float)width/5;
						y = (1-Float.parseFloat( cols[3]))*(float)height*.45f;
					}else{
						// Right half shifts by 3 fifths of the width: X=0 with width 1000 gives
						// x=800.
						x = (Float.parseFloat( cols[2])+4)*(float)width/5;
						y = (1-Float.parseFloat( cols[3]))*(float)height*.45f;
					}
					String J9 = cols[1].toUpperCase();
					String SO = cols[6].toUpperCase();
					Journal jrn = new Journal();
					jrn.setId(cols[0]);
					jrn.setTitle_J9(J9);
					jrn.setX(x);
					jrn.setY(y);
					jrn.setWeight(Float.parseFloat(cols[4]));
					jrn.setTitle_SO(SO);
					if(PATENTS) {
						SO = J9;
					}
					String blondelID = cols[11];
					jrn.setCluster_Blondel(blondelID);
					String vosID = cols[5];
					jrn.setCluster_VOS(vosID);
					basemapID2jrn.put(jrn.getId(), jrn);

					// Citing journals are keyed by full title (SO) and cited journals by J9, which
					// matches the titles compared against overlays when painting.
					if(citing) {
						basemapSO2ID.put(SO, jrn.getId());
					}else{
						basemapSO2ID.put(J9, jrn.getId());
					}
					// Partitions are never cleared here, so these fields must be non-null
					// beforehand, and a second parse for the same side merges into the earlier
					// clusters.
					HashSet<String> clusterMembers = new HashSet();
					if(citing){ 
						if(citing_partition_Blondel.containsKey(blondelID) ) {
							clusterMembers = citing_partition_Blondel.get(blondelID);
						}
						clusterMembers.add( jrn.getId());
						citing_partition_Blondel.put(blondelID, clusterMembers);
						
						clusterMembers = new HashSet();
						if(citing_partition_VOS.containsKey(vosID) ) {
							clusterMembers = citing_partition_VOS.get(vosID);
						}
						clusterMembers.add( jrn.getId());
						citing_partition_VOS.put(vosID, clusterMembers);														
					}else{
						if(cited_partition_Blondel.containsKey(blondelID) ) {
							clusterMembers = cited_partition_Blondel.get(blondelID);
						}
						clusterMembers.add( jrn.getId());
						cited_partition_Blondel.put(blondelID, clusterMembers);

						clusterMembers = new HashSet();
						if(cited_partition_VOS.containsKey(vosID) ) {
							clusterMembers = cited_partition_VOS.get(vosID);
						}
						clusterMembers.add( jrn.getId());
						cited_partition_VOS.put(vosID, clusterMembers);						
					}									
				}else{
					float x;
					float y;
					if(TakeLeftHandSide) {
						// Non-CSV layout uses quarters: X=0 with width 1000 gives 250 on the left
						// and 750 on the right, and y uses half the height.
						x = (Float.parseFloat( cols[2])+1)*(float)width/4;
						y = (1-Float.parseFloat( cols[3]))*(float)height/2;
					}else{
						x = (Float.parseFloat( cols[2])+3)*(float)width/4;
						y = (1-Float.parseFloat( cols[3]))*(float)height/2;
					}
					echo(744,"(x,y)="+x+", "+y+"\t"+line );
					Journal jrn = new Journal();
					jrn.setId(cols[0]);
					jrn.setTitle_J9(cols[1].toUpperCase());
					jrn.setX(x);
					jrn.setY(y);
					jrn.setWeight(Float.parseFloat(cols[4]));
					jrn.setCluster_Blondel(cols[11]);
					jrn.setCluster_VOS(cols[5]);
					basemapID2jrn.put(cols[1], jrn);
				}				
			}
			br.close();
			fr.close();
		} catch (IOException ex) {
			echo(182,ex.getMessage() );
		}
		// The maps are replaced even after an IOException, so a partly read file leaves a partial
		// basemap; a null stream returns earlier and keeps the old maps.
		if(citing) {
			citing_id2jrn = basemapID2jrn;
			journals_citing = basemapSO2ID ;		
		}else{	
			cited_id2jrn = basemapID2jrn;
			journals_cited = basemapSO2ID ;				
		}
	}

	/**
	 *  paint a single basemap; journals matched by an overlay get a ring around them
	 */
	public ArrayList<Journal> paintSingleBasemapWithOverlay(Graphics2D gg,HashMap<String,Journal> basemapID2jrn, boolean citing, boolean HasOverlay){
		ArrayList<Journal> journals_to_show_labels = new ArrayList<Journal>();
		Iterator journals =  basemapID2jrn.keySet().iterator();
		int count = 0;
		int  matched = 0;
		gg.setFont(new Font("Calibri", Font.PLAIN, 4));

		ArrayList<JournalPoint>  journal_points;
		if(citing) {
			journal_points = citing_journal_points;
		}else{
			journal_points = cited_journal_points;
		}
		// Points are built only while the cached list is empty, so overlay matching and the
		// coverage and total counters run once; the list must be emptied to pick up new overlays.
		if(journal_points.size()==0) {
			while (journals.hasNext()) {
				boolean MATCH = false;
				JournalPoint journal_point = new JournalPoint();
				String key = (String) journals.next();
				Journal journal = basemapID2jrn.get(key);
				count ++;
				int x = (int) journal.getX();
				int y = (int) journal.getY();
				// Radius is the truncated natural log: weight 0 gives 0, weight 20 gives ln 21 ≈
				// 3.04, so 3.
				int radius = (int) (0 + Math.log(journal.getWeight()+1));
				Color overlayColor =  Color.darkGray;
				String clusterID = journal.getCluster_Blondel();
				journal_point.setX(x);
				journal_point.setY(y);
				journal_point.setRadius(radius);;
				journal_point.setOverlayColor(overlayColor);
				journal_point.setClusterID(clusterID);
				journal_point.setClusterColorBlondel(clusterColors.get(clusterID) );
				clusterID = journal.getCluster_VOS();
				journal_point.setClusterColorVOS(clusterColors.get(clusterID) );

				try {
					if(HasOverlay) {
						gg.setColor(Color.lightGray);
						// Stops at the first overlay holding the title, so a journal is counted
						// once per build however many overlays contain it.
						for(int i = 0; i<listOfOverlays.size(); i++){
							Overlay o = listOfOverlays.get(i);
							float c = coverage.getSubtotal_cr_matched();
							if (citing) {
								Set<String> overlay_citing = o.getTitlesOfcitingJournals();
								String title = journal.getTitle_SO();
								if(overlay_citing.contains(title)	){
									MATCH = true;
									coverage.setSubtotal_articles_matched_j9(c+1);
									journal.addTotalAsSource(1);
									break;
								}else {
									coverage.setSubtotal_articles_mismatch_j9(c+1);
								}
							} else {
								Set<String> overlay_cited = o.getTitlesOfcitedJournals();
								String title = journal.getTitle_J9();
								if(overlay_cited.contains(title)	){
									MATCH = true;
									coverage.setSubtotal_cr_matched(c+1);
									journal.addTotalAsTarget(1);
									break;
								}else {
									coverage.setSubtotal_cr_missed(c+1);
								}
							}
							journal_point.setMATCH(MATCH);
						}
					}
				}catch(ArrayIndexOutOfBoundsException ex) {
					gg.setColor(Color.gray);
				}
				if(MATCH){
					if (citing) {
						if (journal.getTotalAsSource() >= 1) {
							// Matched radius comes from the overlay total: 1 gives ln 2 ≈ 0.69, so
							// 0; 7 gives ln 8 ≈ 2.08, so 2.
							radius = (int) (Math.log(journal.getTotalAsSource() + 1));
							journals_to_show_labels.add(journal);
						}
					} else {
						if (journal.getTotalAsTarget() >= 1) {
							radius = (int) (Math.log(journal.getTotalAsTarget() + 1));
							journals_to_show_labels.add(journal);
						}
					}	
					journal_point.setMATCH(true);
					journal_point.setOverlayColor(overlayColor);
					journal_point.setRadius(radius);
				}
				journal_points.add(journal_point);
			}
			if(citing) {
				citing_journal_points  = journal_points;
			}else{
				cited_journal_points = journal_points;
			}
		}
		Font font = new Font("Calibri", Font.PLAIN, 8);
		for(JournalPoint p:  journal_points ) {
			int x = p.getX();
			int y = p.getY();
			int radius = p.getRadius();
			// Cluster colour follows the chosen partition; with ShowCircle off, the cluster ID is
			// drawn as text in place of the dot.
			if(!ShowBlondel) {
				gg.setColor( p.getClusterColorVOS() );
			}else{
				gg.setColor( p.getClusterColorBlondel() );						
			}
			if(ShowCircle) {
				if(Fill) {
					// Radius is used as the diameter, and the offset of half of it centres the
					// oval on (x, y).
					gg.fillOval(x - radius / 2, y - radius / 2, radius, radius);
				}else{
					gg.drawOval(x - radius / 2, y - radius / 2, radius, radius);	
				}
			}else{
				gg.setFont( font );
				gg.drawString( p.getClusterID() ,x,y);
			}
			if(HasOverlay){
				gg.setColor(Color.lightGray);
				if( p.isMATCH() ) {
					gg.setColor( p.getOverlayColor() );
					// The overlay ring has twice the dot's diameter and the same centre.
					gg.drawOval(x - radius *2/ 2, y - radius *2/ 2, radius *2, radius *2);											
				}
			}
		}
		return journals_to_show_labels;
	}

	private void printLabels(Graphics2D gg, boolean citing, boolean Overlay1, ArrayList<Journal> _journals_to_show_labels){
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 7f / 10f));
		Font font = new Font("Calibri", Font.BOLD, fontsize);
		gg.setColor(Color.darkGray);

		ArrayList<JournalLabel> journal_labels;

		if(citing) {
			journal_labels = citing_journal_labels;
		}else{
			journal_labels = cited_journal_labels;
		}

		// Labels are cached per side like the points, so a later change to topNjournalsToLabel has
		// no effect until the list is emptied.
		if(journal_labels.size()==0){

			List<Journal> selected ;
			Set<String> validLabels_citing = new HashSet();
			Set<String> validLabels_cited = new HashSet();
			
			if(Overlay1){
				for(int layer = 0; layer<listOfOverlays.size(); layer++){
					Overlay o = listOfOverlays.get(layer);
					if (citing) {
						validLabels_citing.addAll(o.getTitlesOfcitingJournals());
					} else {
						validLabels_cited.addAll(o.getTitlesOfcitedJournals());
					}
				}
			}

			if(citing) {
				Collections.sort(_journals_to_show_labels, new JournalComparatorCiting());
			}else{
				Collections.sort(_journals_to_show_labels, new JournalComparatorCited());
			}
			// With topNjournalsToLabel or fewer candidates no labels are made, and this return
			// also skips the composite reset at the end.
			if( _journals_to_show_labels.size() <= topNjournalsToLabel) return;
			selected = _journals_to_show_labels.subList(0, topNjournalsToLabel );

			if(citing) {
				validLabels_citing.retainAll(selected);
			}else{
				validLabels_cited.retainAll(selected);
			}
			int N = selected.size();		
			for(int i = 0; i<N;i++){
				Journal v = selected.get(i);
				JournalLabel journal_label = new JournalLabel();
				journal_label.setLabel( v.getTitle_J9() );
				journal_label.setX( (int) v.getX() );
				journal_label.setY(  (int) v.getY() );
				journal_labels.add(journal_label );
			}
			if(citing) {
				citing_journal_labels = journal_labels; 
			}else{
				cited_journal_labels = journal_labels;
			}
		}	
		for( JournalLabel jl: journal_labels ) {
			// Labels are drawn only with overlays present, shifted 3 pixels right of the point.
			if(Overlay1) 
				TextFont.Outline(gg, font, jl.getLabel(), jl.getX()+3 , jl.getY(), 1, Color.white,Color.darkGray, .8f);
			}
		if(Overlay1){
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .3f));		
		}else{
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 7f / 10f));
		}
	}


	public int getStringWidth(Graphics g, Font f, String s)
	{
		FontMetrics fm = g.getFontMetrics(f);
		Rectangle2D rect = fm.getStringBounds(s, g);
		return (int)Math.round(rect.getWidth());
	}



	private void paintClusterAreas(Graphics2D gg, Map<Integer, ClusterInfo> _cluster_info_map_blondel) {
		if(_cluster_info_map_blondel==null ) return;
		Iterator clusters = _cluster_info_map_blondel.keySet().iterator();
		float alpha = 0.8f;
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));		
		Color fillColor = null;
		Color borderColor = null;
		boolean fillArea = false;
		while( clusters.hasNext() ){
			int cid = (Integer) clusters.next();
			ClusterInfo ci = _cluster_info_map_blondel.get(cid);
			// Code 1 draws only borders and code 2 only fills, in the colour keyed by the cluster
			// ID as a string; any other positive code passes null colours.
			if(ClusterBorderControlCode==1 ) {
				borderColor = clusterColors.get( String.valueOf(cid) );
				fillArea = false;
			}
			if(ClusterBorderControlCode==2) {
				fillColor = clusterColors.get( String.valueOf(cid) );
				fillArea = true;			
			}
			ci.paintConvexHull(gg, alpha, .2f, 1, fillArea, -1f, fillColor, borderColor);
		}
	}
	private void paintClusterLabels(Graphics2D gg, Map<Integer, ClusterInfo> _cluster_info_map_blondel, boolean citers ) {
		if(_cluster_info_map_blondel==null ) return;
		Iterator clusters = _cluster_info_map_blondel.keySet().iterator();
		float alpha = 0.8f;
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		ArrayList<Point2D.Double> centroids = new ArrayList();

		ArrayList<ClusterLabel> cluster_labels;
		if(citers){
			cluster_labels = citing_cluster_labels;
		}else{
			cluster_labels = cited_cluster_labels;
		}		
		if(cluster_labels.size()==0){
			while( clusters.hasNext() ){
				ClusterLabel cluster_label = new ClusterLabel();
				int cid = (Integer) clusters.next();
				cluster_label.setClusterID(cid);
				ClusterInfo ci = _cluster_info_map_blondel.get(cid);
				Point2D.Double centroid = ci.getCentroid();
				// nudge the label away from centroids that are already taken
				for(Point2D.Double c0: centroids){
					double distance = centroid.distance(c0);
					// Clash when closer than 20 pixels or within 6 on either axis; e.g. (100,100)
					// and (110,103): dx=10 > dy=3, so y becomes 109.
					if(distance <20||
							Math.abs(c0.x - centroid.x)<6 ||
							Math.abs(c0.y - centroid.y)<6
							) {
						if(Math.abs(c0.x - centroid.x) < Math.abs(c0.y - centroid.y)){
							centroid.x += 6 ;
						}
						if(Math.abs(c0.x - centroid.x) > Math.abs(c0.y - centroid.y)){
							centroid.y += 6;
						}else{
							centroid.x += 6 ;
							centroid.y += 6;
						}
						if(echo) {}
					}
				}
				centroids.add(centroid);
				cluster_label.setX( (int)centroid.x );
				cluster_label.setY( (int)centroid.y );
				cluster_label.setClusterSize( ci.getClusterSize() );
				cluster_label.setLabel( ci.getLabelByLLR());
				cluster_labels.add(cluster_label);
			}

			if(citers){
				citing_cluster_labels = cluster_labels ;; 
			}else{
				cited_cluster_labels = cluster_labels;
			}		
		}
		for(ClusterLabel cl : cluster_labels ){
			if(!ShowClusterLabels) continue;
			if(cl.getClusterSize() < MinimumSizeOfBlondelClusterQualifyForLabel) continue;
			String labels = cl.getLabel();
			// Font grows with the log of cluster size: size 5 gives 8+1.6, so 9; size 100 gives
			// 8+4.6, so 12.
			Font font = new Font("Calibri", Font.BOLD, (int) (8 + Math.log(cl.getClusterSize())));
			int sWidth = getStringWidth(gg, font, labels);
			Color foreground = Color.black;
			if(clusterLabelColor!=null ){
				foreground = clusterLabelColor;
			}else{
				foreground = Color.darkGray;
			}
			Color outlineColor = Color.white;
			if(clusterLabelOutlineColor!=null ) {
				outlineColor = clusterLabelOutlineColor;
			}
			// Subtracting half the measured width centres the text on the centroid.
			TextFont.Outline(gg, font, cl.getClusterID() + ". "+labels, cl.getX() - sWidth / 2, cl.getY(), 1, foreground, outlineColor, .8f);

		}
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .3f));
	}




	public void saveAsPNG() { 
		File png = new File("D:/Temp/my_image.png");
		JFileChooser jfc = new JFileChooser(System.getProperty("user.home"));
		jfc.setDialogTitle("Save the current display to an image file in PNG");	
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		jfc.setFileFilter(new FileChooserFileTypeFilter(".png", "PNG Images", true)); 
		jfc.setSelectedFile(png); 
		int selection = jfc.showSaveDialog(null);
		// 1 is JFileChooser.CANCEL_OPTION.
		if(selection==1){
			JOptionPane.showMessageDialog(null, "OK, cancel it!");
			return;
		}		
		png = jfc.getSelectedFile();
		int dpi = 3;
		Dimension d = getSize();
		// Component.createImage returns null while the panel is not displayable. The image is
		// three times the panel size, trimmed to 97% of width and 80% of height.
		BufferedImage image = (BufferedImage) createImage((int)(d.width*dpi*.97), (int)(d.height*dpi*.8));


		Graphics2D _gg = image.createGraphics();
		// Scaling by the same factor lets paintAll draw at panel coordinates into the larger
		// image.
		_gg.scale(dpi, dpi);
		paintAll(_gg);
		_gg.dispose();
		try{ 

			if (ImageIO.write(image, "png", png))
			{	JOptionPane.showMessageDialog(null, "The image is saved to file "+png.getAbsolutePath()+"."); } 
		}catch(IOException e){  JOptionPane.showMessageDialog(null, "Error: JournalsBaseMap(1166): "+e.getMessage()); } 
	}



	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);// clears surface
		Graphics2D gg = (Graphics2D) g;
		draw(gg);
	}

	public void draw(Graphics2D gg) {
		gg.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		gg.setRenderingHint(
				RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		gg.setColor(Color.green);

		if(ShowBlondel) {
			gg.drawString("Blondel", width - 100, 20);
		}else{
			gg.drawString("VOS", width - 100, 20);
		}
		
		if (ready) {

			ColorPair.makeColorPairArray(50);

			// Cluster areas come first so points, arcs and labels are drawn over them.
			if (ClusterBorderControlCode > 0) {
				paintClusterAreas(gg, cluster_info_map_citing_blondel);
				paintClusterAreas(gg, cluster_info_map_cited_blondel);
			}
			ColorPair.makeColorPairArray(50);

			boolean HasOverlays = false;
			if(listOfOverlays.size()>0 ) HasOverlays=true;
			if(HasOverlays) {
				// Base map points are dimmed to 30% opacity when overlays are present, so overlay
				// rings and arcs stand out.
				gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
			}else{
				gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 7f / 10f)); 
			}
			ArrayList<Journal> citing_journals_to_label = paintSingleBasemapWithOverlay(gg, citing_id2jrn, true,HasOverlays);
			ArrayList<Journal> cited_journals_to_label = paintSingleBasemapWithOverlay(gg, cited_id2jrn, false,HasOverlays );

			if (HasOverlays) {
				// Arcs are built once and reused on later paints.
				if(!ArcsReady )	initArcs();
				paintArcsOptimized_v_1_4(gg);	
				paintPaths(gg);
			}
			if(ShowJournalLabels) {
				printLabels(gg, true, HasOverlays, citing_journals_to_label);
				printLabels(gg, false, HasOverlays, cited_journals_to_label);
			}
		}
		// Cluster labels are painted even when not ready; null cluster maps return early, but the
		// label lists must be non-null.
		paintClusterLabels(gg, cluster_info_map_citing_blondel,true);
		paintClusterLabels(gg, cluster_info_map_cited_blondel, false);
	}

	private void paintOutline(Graphics2D g2, String s, int x, int y, Color outlineColor) {
		FontRenderContext frc = g2.getFontRenderContext();
		Font f = new Font("Helvetica", Font.BOLD, 12);
		TextLayout textTl = new TextLayout(s, f, frc);
		AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
		Shape outline = textTl.getOutline(transform);

		g2.setColor(outlineColor);
		g2.draw(outline);
		g2.setColor(Color.darkGray);
		g2.fill(outline);
		g2.setClip(outline);

	}


	/**
	 * Cached label lists are kept, so the new count applies only once they are emptied.
	 */
	private void changeTopNJournalToLabelValue(int v) {		topNjournalsToLabel = v;
	repaint();
	}
}
