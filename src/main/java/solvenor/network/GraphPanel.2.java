package solvenor.network;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.filters.FileChooserFileTypeFilter;
import solvenor.log.analyzer.LogGenerator;
import solvenor.main.SolveNor;
import solvenor.network.algorithm.sva.EdgeChange;
import solvenor.text.Labeling;
import solvenor.util.Utility;
import solvenor.util.color.ColorPair;
import solvenor.util.project.Project;
import solvenor.util.project.Projects;
import solvenor.util.project.Signature;
import solvenor.view.gui.AnnotationView;
import solvenor.view.gui.ZoomablePanel;
import solvenor.view.table.TableView;
import solvenor.viz.ClusterInfo;
import solvenor.viz.Spring;
import solvenor.viz.timeseries.HistoryPlotFrame;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class GraphPanel extends ZoomablePanel implements Serializable,
		 		 Runnable, MouseListener, MouseMotionListener {
	Labeling labeling;
	int[][] partition;
	Signature signature;
	private float linkAlpha; 
	public boolean SpotLight = false;
	int ClusterLabelType;
	int ClusterLabelSource;
	int borderDampingFactor = 5;
	String selectedRepository;
	boolean labelKeyTermsOnly;
	boolean layoutTimeZone;
	boolean uniformedDocLabel = true;

	private boolean overlay_label;
	ArrayList<Interval> intervals;

	public double zoomFactor = 1.0;
	int currentX = 0;
	int currentY = 0;
	int previousX = 0;
	int previousY = 0;
	int centerX = 200;
	int centerY = 150;

	Node pick;
	
	
	ArrayList<Node> selectedNodes;
	TableView tableview = null;
   
	double layoutscale;
	int periodID;
	int tz;
	int size;
	SparseDoubleMatrix2D timed;
	Spring spring;

	public SparseDoubleMatrix2D mat;
	public float threshold_ccv;

	float[] citations;
	public Article[] tops;
	boolean Snapshot;

	ColorPair[] colormaps;

	int scale;
	int termLabelThreshold;
	int docLabelThreshold;
	int termFontSizeScale;
	int docFontSizeScale;
	int linkLabelFontSize;

		DecimalFormat myFormatter;

	int termNodeSizeScale;
	int docNodeSizeScale;
	Map<String, ColorPair> year2color;
	boolean PrintToImage;

	/** betweenness centrality of each node */
	public double[] centrality;
	public double[] eigenvector_centrality;

	static int width, height;

	int rcCounter, cCounter, mCounter;
	boolean EBMCount;

	JPopupMenu popup;
	JMenuItem[] popupItems;
	JMenuItem[] searchPopupItems;
	JMenuItem searchPopup;

	final String[] searchPopupNames = { "Google Scholar",
			"PubMed" };
	Set<String> removalSet_NodeIDs; // keys to be excluded
	Set<String> hiddenClusterLabelSet; 
	int animationFrame;
	
	Color backgroundColor, wordColor, nodeLabelColor, clusterLabelColor;



	boolean UseEntropy, UseRelativeEntropy, UseInfoBias, EntropyLoaded,
			RelativeEntropyLoaded, InfoBiasLoaded;
	boolean ShowClusterIDs = false;
	boolean ShowClusterLabels = false;
	boolean ShowConvexHull = false;
	boolean ShowCircle = false;

	Map<Integer, ClusterInfo> cluster_info_map;


	public int currentView;
	long waiting_time = 1200;
	int stepsToStretchStop = 6;



	Color nodeFillColor = Color.orange;
	Color nodeOutlineColor = Color.white;
	AnnotationView av;

	Set<String> bookmarks;
	/**
	 * The rotation is in radians: -0.2618 is -π/12, i.e. -15 degrees.
	 */
	private double degreeOfRotation = -0.2617993877991494;
	

	public float linkFilterThreshold;
	
	private HashSet<String> neighbors_of_pick = new HashSet<String>();
	private boolean unweighted = false;

	public GraphPanel(Signature signature,
			String selectedRepository,
			boolean labelKeyTermsOnly,
			int view,
			ArrayList<Interval> intervals,
			float layoutscale,
			int periodID,       
			Spring graph,
			SparseDoubleMatrix2D mat,
			float[] citations,
			Article[] tops,
			SparseDoubleMatrix2D doctermMatrix,
			ColorPair[] colormaps,
			float threshold_ccv,
			int size,
			Map<String, ColorPair> year2color,
			boolean Snapshot
			) { 

		this.Snapshot = Snapshot;
		ClusterLabelType = ClusterInfo.NoLabel;
		overlay_label = true;
		wordColor = new Color(155, 0, 0);
		nodeLabelColor = new Color(102, 0, 102);
		clusterLabelColor = new Color(153, 0, 0);

		this.signature = signature;

		UseEntropy = false;
		UseRelativeEntropy = false;
		UseInfoBias = false;

		EntropyLoaded = false;
		RelativeEntropyLoaded = false;
		InfoBiasLoaded = false;

		av = new AnnotationView(signature.getProjectHomePath());
		
		setBackground(Color.white);

		this.selectedRepository = selectedRepository;

		linkAlpha = 0.2f;
		rcCounter = 0;
		cCounter = 0;
		mCounter = 0;
		EBMCount = true;

		selectedNodes = new ArrayList();
		tableview = new TableView(selectedNodes, Node.getColumnHeadings());
		

		// width and height are static, so every GraphPanel shares them and each new panel
		// overwrites the values read here.
		width = getWidth();
		height = getHeight();

		// zoomFactor is still 1.0 at this point, so the scaled size equals the raw size and the
		// centre is simply half of each.
		int scaledWidth = (int) (width * this.zoomFactor);
		int scaledHeight = (int) (height * this.zoomFactor);

		centerX = (int) (scaledWidth / 2.0);
		centerY = (int) (scaledHeight / 2.0);

		// The previous and current drag positions start at the centre, so the first drag has no
		// offset.
		previousX = centerX;
		previousY = centerY;
		currentX = centerX;
		currentY = centerY;

		this.labelKeyTermsOnly = labelKeyTermsOnly;
		this.currentView = view;
		this.intervals = intervals;

		// Both layouts use scale 50. Only the time-zone layout raises the border damping from 5 to
		// 6.
		if (layoutTimeZone) {
			this.layoutscale = 50;
			borderDampingFactor = 6;
		} else {
			this.layoutscale = 50;
		}

		this.periodID = periodID;
		this.timed = doctermMatrix;
		spring = graph;

		if (graph.getRenderByVectorType() == 1) {
			setRenderByVector(1);
		}

		this.mat = mat;
		this.size = size;
		this.citations = citations;
		this.tops = tops;
		this.threshold_ccv = threshold_ccv;
		this.colormaps = colormaps;
		// tz is the number of colour maps, so colormaps must not be null.
		tz = colormaps.length;
		this.year2color = year2color;

		backgroundColor = Color.white;
		spring.setBackground(Color.black);

		scale = 15;

		termNodeSizeScale = 10;
		docNodeSizeScale = 30;

		termLabelThreshold = 15;
		docLabelThreshold = 15;
		termFontSizeScale = 5;
		docFontSizeScale = 5;
		linkLabelFontSize = 8;

		addMouseListener(this);

		myFormatter = new DecimalFormat(".##");

		setBackground(Color.white);

		PrintToImage = false;

		// Both centralities are computed once from mat at construction, so later changes to mat
		// are not reflected.
		centrality = Centrality.betweenness(mat); 
		eigenvector_centrality = Centrality.eigenvectorCentrality(mat, unweighted);
		// MAX_BC and MAX_EC are static on SolveNor, so the most recently built panel sets them
		// for all.
		SolveNor.MAX_BC = Utility.getMax(centrality);
		SolveNor.MAX_EC = Utility.getMax(eigenvector_centrality);

		
		removalSet_NodeIDs = new HashSet();
		
		
		animationFrame = -1;

		spotlightButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SpotLight = !SpotLight;
				// paintImmediately redraws at once rather than queueing a repaint, so the toggle
				// shows before the log write.
				paintImmediately(getBounds());
				LogGenerator.save("Visualization", "Interaction", "Spotlight: "
						+ String.valueOf(SpotLight));
			}
		});

		

		showBurstButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setShowCitationGrowthRate(!getShowCitationGrowthRate());
				LogGenerator.save("Visualization", "Interaction",
						"Show Citation/Frequency Burst: "
								+ getShowCitationGrowthRate());
			}
		});

		animateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				animate();
				LogGenerator.save("Visualization", "Interaction",
						"Link Walkthrough");
			}
		});

		ActionListener popupListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String command = e.getActionCommand();
				LogGenerator.save("Visualization", "Interaction",
						"Action on Selected Node: " + command);

				if (command.equals("ACM DL")) { 
					doSearch("ACM DL", pick);
				} else if (command.equals("Amazon")) { 
					doSearch("Amazon", pick);
				} else if (command.equals("CiteSeer")) {
					doSearch("CiteSeer", pick);
				} else if (command.equals("Cross Ref")) {
					doSearch("Cross Ref", pick);
				} else if (command.equals("Google Scholar")) {
					doSearch("Google Scholar", pick);
				} else if (command.equals("Google Patents")) {
					doSearch("Google Patents", pick);
				}

				else if (command.equals("Open DOI")) { 

					// A six-field comma-separated key carries the DOI in its sixth field.
					String key = pick.getKey();
					String[] parts = key.split(",");
					if (parts.length == 6) {
						String doi = parts[5].trim();
						if (doi.startsWith("DOI ")) {
							doi = doi.substring(4);
						}

						if (!doi.startsWith("http")) {
							doi = "http://dx.doi.org/" + doi;
						}
						BareBonesBrowserLaunch.openURL(doi);
					} else {

						Article a = pick.getArticle();
						if (a != null) {
							String doi = a.getDOIURL();
							// The article's DOI URL is opened only when it is longer than the
							// resolver prefix, i.e. something follows the prefix.
							if (doi != null
									&& doi.length() > "http://dx.doi.org/"
											.length()) {
								JOptionPane.showMessageDialog(
										null, doi);
								BareBonesBrowserLaunch.openURL(doi);
							} else {
								JOptionPane.showMessageDialog(
										null, "Insufficient data.");
							}
						} else {
							JOptionPane.showMessageDialog(null,
									"Insufficient data.");
						}
					}
				} else if (command.equals("Supreme Court")) {

					String key = pick.getKey();
					String[] parts = key.split(",");
					// Only the text before the first comma is searched for the citation.
					String case_name = parts[0];

					// The loop keeps only the last match, so found holds the last "number word
					// number" group: "410 US 113" gives found[1]="410" and found[2]="113", which
					// become ".../us/410/113".
					Pattern p = Pattern.compile("(\\d+) \\w+ (\\d+)");
					Matcher q = p.matcher(case_name);
					String[] found = null;
					while (q.find()) {
						int gcnt = q.groupCount();
						found = new String[gcnt + 1];
						for (int i = 0; i < gcnt + 1; i++) {
							found[i] = q.group(i);
						}
					}

					if (found != null) {
						String url = "http://supreme.justia.com/us/" + found[1]
								+ "/" + found[2];
						BareBonesBrowserLaunch.openURL(url);
					}

					else
						JOptionPane
								.showMessageDialog(null,
										"Invalid. Make sure this is a U.S. Surpreme Court case");

				}

				else if (command.equals("PubMed")) {
					// pubmedSearch takes a list, so the single picked node is wrapped in a
					// one-element list.
					ArrayList<Node> picked = new ArrayList();
					picked.add(pick);
					pubmedSearch(picked);
					picked.clear();
				}

				else if (command.equals("List Cluster Members")) {
					listClusterMembers(pick);
				}

				else if (command.equals("List Citing Papers to the Cluster")) {
					labeling();
				} else if (command.equals("Draw Similarity Networks (LSA)")) {
					drawCitingNetworks();
				} else if (command.equals("Citation History")) {
					if (pick != null) {
						
						String project_home = signature.getProjectHomePath(); 
						new HistoryPlotFrame(intervals, pick, project_home);
					}

				} else if (command.equals("Pennant Diagram")) {
						showPennantDiagram(pick);
				} else if (command.equals("Label the Node")) {
					showLabel(pick, true);

				} else if (command.equals("Clear the Label")) {
					showLabel(pick, false);

				} else if (command.equals("Bookmark the Node")) {
					bookmark(pick, true);

				} else if (command.equals("Clear the Bookmark")) {
					bookmark(pick, false);

				} else if (command.equals("Annotate the Node")) {
					annotate(pick, true);

				} else if (command.equals("Clear the Annotation")) {
					annotate(pick, false);

				} else if (command.equals("Hide Node")) {
					// removalSet_NodeIDs holds node IDs as strings; the IDs stay hidden until
					// "Restore Hidden Nodes" clears the set.
					removalSet_NodeIDs.add(pick.getID());

					repaint();
				}

				else if (command.equals("Hide Cluster")) {
					ArrayList<Node> selected = selectClusterMembers(pick);
					for (Node n : selected) {
						removalSet_NodeIDs.add(String.valueOf(n.getID()));
					}

					// The cluster ID is read from the first selected member. Its label is switched
					// off and the ID is stored as a string, so Restore can switch it back on.
					if (selected.size() > 0) {
						Node n = selected.get(0);
						int cid = n.getClusterID();
						ClusterInfo ci = cluster_info_map.get(cid);
						if (ci != null) {
							ci.setShowLabel(false);
							cluster_info_map.put(cid, ci);

							// This set is created lazily, so Restore checks it for null before
							// use.
							if (hiddenClusterLabelSet == null) {
								hiddenClusterLabelSet = new HashSet();
							}
							hiddenClusterLabelSet.add(String.valueOf(cid));
						}
					}
					repaint();
				} else if (command.equals("Restore Hidden Nodes")) {
					removalSet_NodeIDs.clear();

					if (cluster_info_map != null && hiddenClusterLabelSet != null) {
						for (Iterator m = hiddenClusterLabelSet.iterator(); m
								.hasNext();) {
							// These IDs were stored as strings and are parsed back to the Integer
							// keys of cluster_info_map.
							int cid = Integer.parseInt((String) m.next());
							ClusterInfo c = cluster_info_map.get(cid);
							if (c != null) {
								c.setShowLabel(true);
								cluster_info_map.put(cid, c);
							}
						}
						// The set is cleared only when both maps exist. Otherwise
						// removalSet_NodeIDs is still cleared above.
						hiddenClusterLabelSet.clear();
					}

					resetNodeSummaryTable();

					repaint();
				} else if (command.equals("Add to the Exclusion List")) {
					updateExclusionList();
				} else if (command.equals("Add to the Alias List (Primary)")) {
					aliasPrimaryPicked(pick);
				} else if (command.equals("Add to the Alias List (Secondary)")) {
					aliasSecondaryPicked(pick);
				} 
			}
		};

		popup = new JPopupMenu();
		searchPopup = new JMenuItem();
		popupItems = new JMenuItem[popupNames.length];
		searchPopupItems = new JMenuItem[searchPopupNames.length];

		for (int i = 0; i < searchPopupItems.length; i++) {
			searchPopupItems[i] = new JMenuItem(searchPopupNames[i]);
			searchPopup.add(searchPopupItems[i]);
		}

		Project info = Spring.currentProject;
		String path = null;
		if (info == null) {
			info = Projects.reloadInfoFromFile();
		}

		if (info != null) {
			path = info.getProjectHomePath();
		}

		// path is null when neither the current project nor the reloaded project info is
		// available.
		new solvenor.util.project.Config(path);

		for (int i = 0; i < popupItems.length; i++) {
			popupItems[i] = new JMenuItem(popupNames[i]);

			if ((popupNames[i].equals("ACM DL"))
					|| (popupNames[i].equals("CiteSeer"))
					|| (popupNames[i].equals("Google Scholar"))
					|| (popupNames[i].equals("Google Patents"))
					|| (popupNames[i].equals("Open DOI"))) {
				popupItems[i].setEnabled(true);
				popupItems[i].setToolTipText("Open a new window in your default browser");
			}

			// 4 is SwingConstants.RIGHT.
			popupItems[i].setHorizontalTextPosition(4);
			popupItems[i].addActionListener(popupListener);
			popup.add(popupItems[i]);

			// group related menu entries
			if (popupNames[i].equals("Cocitation Burst")
					|| popupNames[i].equals("CiteSeer")
					|| popupNames[i].equals("Clear the Annotation")
					|| popupNames[i].equals("Draw Similarity Networks (LSA)")
					|| popupNames[i].equals("Removal Restore"))
				popup.addSeparator();

			// The last popup entry is always added disabled.
			if (i == popupItems.length - 1) {
				popupItems[i].setEnabled(false);
			}
		}

		addMouseListener(new MousePopupListener());

		searchField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				search(searchField.getText());
				LogGenerator.save("Visualization", "Interaction",
						"Search over Visualization");
			}
		});

		// View 5 needs the JCR base map before first paint.
		if (currentView == 5) {
			initJCRBaseMap();
		}
	}

	public void addNetworkLayer() {

		String defaultPath = Spring.currentProject.getProjectHomePath();

		JFileChooser jfc = new JFileChooser(defaultPath);
		jfc.setDialogTitle("Select a Network Layer in node1 [tab] node2 format");
		jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		jfc.setFileFilter(new FileChooserFileTypeFilter(".layer",
				"Text Files", true));

		int selection = jfc.showOpenDialog(null);

		// Cancelling returns before removeNetworkLayers, so layers already loaded stay in place.
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(null,
					"This operation is canceled!");

			repaint();
			return;
		}

		File f = jfc.getSelectedFile();

		// Old layers are removed first, so each import replaces the previous layer rather than
		// adding to it.
		removeNetworkLayers();

		loadNetworkLayer(f);
		// A null map after loading means nothing was read, and no edges are added.
		if (net_layers_map == null) {
			return;
		}

		ArrayList<EdgeChange> layer = new ArrayList();
		// Only the map values are used. Each key contributes one EdgeChange.
		for (Iterator i = net_layers_map.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			layer.add(net_layers_map.get(key));
		}

		addEdges(layer);

		System.err.println("GraphPanel(933): " + layer.size()
				+ " links imported from " + f.getName() + ".");
		repaint();
	}

	/**
	 * Edges are appended to any already present, and duplicates are not filtered. The list is
	 * created on first use.
	 */
	public void addEdges(ArrayList<EdgeChange> edgesChanged) {
		if (this.edgesChanged == null) {
			this.edgesChanged = new ArrayList();
		}
		this.edgesChanged.addAll(edgesChanged);
	}

	public void toggleOverlayLabel() {
		if (overlay_label) {
			overlay_label = false;

		} else {
			overlay_label = true;

		}
	}

	public boolean getEntropy() {
		return this.UseEntropy;
	}



	public boolean getUniformedDocLabel() {
		return this.uniformedDocLabel;
	}
	
	
	private ArrayList<EdgeChange> edgesChanged;
	private Map<String, EdgeChange> net_layers_map;

	/**
	 * One bookmark per line. Duplicate lines collapse in the set.
	 */
	public void loadBookmarks() {
		bookmarks = new HashSet();

		File file = new File(signature.getProjectHomePath()
				+ File.separator + "solvenor.bookmarks");
		// A missing file leaves bookmarks null rather than empty, so callers must check for null.
		if (!file.exists()) {
			bookmarks = null;
			return;
		}

		try {
			FileReader fr = new FileReader(file);

			BufferedReader br = new BufferedReader(fr);
			String line;
			while ((line = br.readLine()) != null) {
				bookmarks.add(line);
			}

			br.close();
			fr.close();
		} catch (FileNotFoundException e) {
			System.err.println("GraphPanel(1097): " + e.getMessage());
		} catch (IOException e) {
			System.err.println("GraphPanel(1100): " + e.getMessage());
		}
	}
}
