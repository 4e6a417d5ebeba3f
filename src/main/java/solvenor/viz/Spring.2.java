package solvenor.viz;

import solvenor.io.SliceImage;
import solvenor.io.filters.TextFileFilter;
import solvenor.log.analyzer.LogGenerator;
import solvenor.main.SolveNor;
import solvenor.main.VersionControl;
import solvenor.network.GraphPanel;
import solvenor.text.SentenceRanking;
import solvenor.util.project.Project;
import solvenor.util.project.Signature;
import solvenor.view.table.GraphTable;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.Password;
import edu.rendanor.solvenor.util.Weka;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Visualization frame. setLocalMenuBar builds its toolbar actions and the full menu bar, and the
 * menu handlers act on the GraphPanel held in panel.
 */
public class Spring extends JFrame implements ActionListener, ItemListener {
  /**
   * Static, so all frames share one current project. Handlers read the project home path from it
   * at click time.
   */
  public static Project currentProject;
  /**
   * Cluster partition of the nodes. The all-in-one cluster export starts clustering only while
   * this is null, and the convex-hull coloring items pass it to clusterRenderer.
   */
  int[][] partition;

  Password pwd = null;

  Signature signature;
  GraphPanel panel;
  JButton stop, save;

  JMenu fileMenu, layoutMenu, displayMenu, overlayMenu;
  JMenu filterMenu, clusteringMenu, exportMenu, advancedMenu, helpMenu;
  JMenu filterByListItem, equalLengthItem, modeItem, metricsMenu;
  JMenuItem centralityMenuItem;

  JMenuItem openItem, openLayoutItem, saveLayoutItem, openLayoutPlusItem, saveLayoutPlusItem,
      saveDataItem, saveData2DBItem, saveAsItem, printItem, exitItem, clusterExportItem, clusterDBLoadItem,
      generateHTMLItem, fetchPubMedItem, largestConnectedComponentItem;
  JMenuItem startItem, stopItem, stepItem, spotlightItem, linkAlphaItem, dampingFactorItem, layoutscaleItem,
      stepsToStretchStopItem;
  JMenuItem colormapColorRadioItem, colormapMonoRadioItem, darknessItem, circleShapeItem, squareShapeItem;
  JMenuItem nodeSize_Entropy_Item, nodeSize_Relative_Entropy_Item, nodeSize_Freq_Item, nodeSize_InfoBias_Item;
  JMenuItem showCitationGrowthRateItem, viewRBClusterItem, viewRBTimelineItem, viewRBTimeZoneItem;
  JMenuItem straightLineItem, curvedLineItem, forceItem, kamadaItem;
  JMenuItem yesEqualLengthItem, noEqualLengthItem; // two radioitem for Edge Length
  JMenuItem cluster_label_freqItem, cluster_label_llrItem, cluster_label_miItem, showPublicationTypeItem;

  JMenuItem extractCentralSentencesFromClustersItem, exportNetworkSummaryTableItem, exportCitedReferencesToRISItem;
  JMenuItem wekaItem, showClustersInfoItem, drawClusterNetworkVSMItem, listClusterTopTermsByLSAMenu,
      drawClusterNetworkSVDItem, linkEnhancementItem;
  JMenuItem adjustClustersItem, legendItem, controlsItem, aboutItem;
  JMenuItem exportRBItemDL, exportRBItemPajek, exportRBItemPajek2;
  JMenu labelAllClustersItem;

  JToolBar toolbar;
  VizAction saveAction, savePNGAction, startAction, stopAction, spotlightAction;
  VizAction legendAction, backgroundAction, blackBackgroundAction, whiteBackgroundAction;
  VizAction clusteringAction, labelingAction_T, labelingAction_D, labelingAction_A, labelingAction_Y;
  VizAction lsiAction, llrAction, miAction, allLabelsAction;
  VizAction termLabelColorAction, simColorAction, articleLabelColorAction, uniformedDocLabelAction;
  VizAction clusterLabelColorAction, clusterFontProportionalAction, toggleLabelOutlineAction;
  VizAction nodeRenderClusterAction, nodeRenderTreeringAction, nodeRenderCentralityAction;
  VizAction nodeRenderEigenvectorCentralityAction, nodeRenderSigmaAction, nodeRenderPageRankAction;
  VizAction nodeRenderTCAction, nodeRenderU1Action, nodeRenderU2Action, nodeRenderUniformAction;
  VizAction nodeFillColorAction, nodeOutlineColorAction;
  /**
   * Filter list files found when the menu is built. A null or empty array disables the filter
   * submenu.
   */
  File filters[] = null;
  /**
   * One item per filter file plus a trailing "None". Stays null when there are no filter files.
   */
  JRadioButtonMenuItem filterItems[] = null;

  ArrayList<Interval> intervals;

  /**
   * Builds icons, actions, the toolbar and every menu, then installs the menu bar. Handlers read
   * panel, partition and currentProject when clicked, not when the menus are built.
   */
  public void setLocalMenuBar() {
    ImageIcon saveIcon = null;
    ImageIcon savePNGIcon = null;
    ImageIcon startIcon = null;
    ImageIcon stopIcon = null;
    ImageIcon spotlightIcon = null;
    ImageIcon legendIcon = null;
    ImageIcon backgroundIcon = null;
    ImageIcon background_b_icon = null;
    ImageIcon background_w_icon = null;
    ImageIcon clusteringIcon = null;
    ImageIcon labelingIcon_T = null;
    ImageIcon labelingIcon_D = null;
    ImageIcon labelingIcon_A = null;
    ImageIcon labelingIcon_Y = null;

    ImageIcon lsiIcon = null;
    ImageIcon llrIcon = null;
    ImageIcon miIcon = null;
    ImageIcon allIcon = null;

    ImageIcon node_clusterIcon = null;
    ImageIcon node_treeringIcon = null;
    ImageIcon node_centralityIcon = null;
    ImageIcon node_eigenvector_centralityIcon = null;
    ImageIcon node_sigmaIcon = null;
    ImageIcon node_pagerankIcon = null;

    ImageIcon node_wosIcon = null;
    ImageIcon node_usage180Icon = null;
    ImageIcon node_usage2013Icon = null;

    ImageIcon node_uniformIcon = null;

    // All icons load in one try block. If one constructor throws, the icons after it stay null.
    // The catch only logs, so the actions below are still built, just without those icons.
    try {
      saveIcon = new ImageIcon(getClass().getResource("/resources/save_h.png"), "Save Visualization");
      savePNGIcon = new ImageIcon(getClass().getResource("/resources/saveaspng.png"), "Save As Image (PNG)");
      startIcon = new ImageIcon(getClass().getResource("/resources/start_h.png"), "Start");
      stopIcon = new ImageIcon(getClass().getResource("/resources/stop_h.png"), "Stop");
      spotlightIcon = new ImageIcon(getClass().getResource("/resources/spotlight.png"), "Spotlight");
      background_w_icon = new ImageIcon(getClass().getResource("/resources/background_w.png"), "White Background");
      background_b_icon = new ImageIcon(getClass().getResource("/resources/background_b.png"), "Black Background");
      clusteringIcon = new ImageIcon(getClass().getResource("/resources/clustering.png"), "1. Clustering");
      clusteringIcon1 = new ImageIcon(getClass().getResource("/resources/clustering1.png"),
          "1. Clustering (Advanced)");
      labelingIcon_T =
          new ImageIcon(getClass().getResource("/resources/labeling.png"), "Labeling with Title Terms");
      labelingIcon_D = new ImageIcon(getClass().getResource("/resources/labeling_D.png"),
          "Labeling with Indexing Terms");
      labelingIcon_A = new ImageIcon(getClass().getResource("/resources/labeling_A.png"),
          "Labeling with Abstract Terms");
      labelingIcon_Y =
          new ImageIcon(getClass().getResource("/resources/labeling_Y.png"), "Label Clusters Year by Year");
      lsiIcon = new ImageIcon(getClass().getResource("/resources/lsi.png"), "Display Terms by LSI");
      llrIcon = new ImageIcon(getClass().getResource("/resources/llr.png"), "Display Terms by LLR");
      miIcon = new ImageIcon(getClass().getResource("/resources/mi.png"), "Display Terms by MI");
      allIcon = new ImageIcon(getClass().getResource("/resources/all.png"), "Display All Labels");
      legendIcon = new ImageIcon(getClass().getResource("/resources/legend.png"), "Legend");
      backgroundIcon = new ImageIcon(getClass().getResource("/resources/background.png"), "Background Color");
      node_clusterIcon =
          new ImageIcon(getClass().getResource("/resources/node_cluster.png"), "Cluster Membership");
      node_treeringIcon =
          new ImageIcon(getClass().getResource("/resources/node_treering.png"), "Tree Ring History");
      node_centralityIcon = new ImageIcon(getClass().getResource("/resources/node_centrality.png"), "Centrality");
      node_eigenvector_centralityIcon = new ImageIcon(
          getClass().getResource("/resources/node_eigenvector_centrality.png"), "Eigenvector Centrality");
      node_sigmaIcon = new ImageIcon(getClass().getResource("/resources/node_sigma.png"), "Sigma");
      node_pagerankIcon = new ImageIcon(getClass().getResource("/resources/node_pagerank.png"), "PageRank Scores");
      node_wosIcon = new ImageIcon(getClass().getResource("/resources/node_wos.png"), "WOS TC");
      node_usage180Icon = new ImageIcon(getClass().getResource("/resources/node_u180.png"), "WOS U1");
      node_usage2013Icon = new ImageIcon(getClass().getResource("/resources/node_u2013.png"), "WOS U2");
      node_uniformIcon = new ImageIcon(getClass().getResource("/resources/node_uniform.png"), "Uniform Size");

      clusterViewIcon = new ImageIcon(getClass().getResource("/resources/clusterview_icon.png"), "Cluster View");
      timelineViewIcon = new ImageIcon(getClass().getResource("/resources/timelineview_icon.png"), "Timeline View");
      timezoneViewIcon = new ImageIcon(getClass().getResource("/resources/timezoneview_icon.png"), "Timezone View");

    } catch (Exception error) {
      System.err.println("Spring(411): Errors encountered when loading iconimages.");
    }
    // Actions and toolbar buttons are built in one try block. A failure stops the remaining
    // actions and buttons, but the menu construction that follows still runs.
    try {
      saveAction = new VizAction("Save Visualization", saveIcon, "Save Visualization", 'z');
      savePNGAction = new VizAction("Save As PNG", savePNGIcon, "Save visualization as a PNG file", 'g');
      startAction = new VizAction("Start", startIcon, "Start the layout process", 's');
      stopAction = new VizAction("Stop", stopIcon, "Stop the layout process", 'e');
      spotlightAction = new VizAction("Spotlight", spotlightIcon, "Toggle spotlight", 'T');
      legendAction = new VizAction("Legend", legendIcon, "Toggle legend color", 'L');
      backgroundAction = new VizAction("Background Color", backgroundIcon, "Set background color", '!');
      dashedLineColorAction = new VizAction("Dashed Lines: Set Color", null, "Set dashed line color", '.');
      solidLineColorAction = new VizAction("Solid Lines: Set Color", null, "Set solid line color", '-');
      showDashedLineAction = new VizAction("Dashed Lines: Show/Hide", null, "Toggle dashed lines", '#');
      showSolidLineAction = new VizAction("Solid Lines: Show/Hide", null, "Toggle solid lines", '@');
      showOverlayLabelsAction = new VizAction("Overlay Labels: Show/Hide", null, "Toggle node labels in overlays", '!');
      blackBackgroundAction = new VizAction("Black Background", background_b_icon, "Set black background", 'b');
      whiteBackgroundAction = new VizAction("White Background", background_w_icon, "Set white background", 'w');
      clusteringAction =new VizAction("1. Clustering", clusteringIcon, "Find clusters", 'r');
      clusteringAction1 =new VizAction("1. Clustering (Advanced)", clusteringIcon1, "Find clusters using MySQL", 'q');
      labelingAction_T = new VizAction("Labeling with Title Terms", labelingIcon_T, "Label clusters with title terms", 't');
      labelingAction_D = new VizAction("Labeling with Indexing Terms", labelingIcon_D, "Label clusters with indexing terms", 'k');
      labelingAction_A = new VizAction("Labeling with Abstract Terms", labelingIcon_A, "Label clusters with abstract terms", 'a');
      labelingAction_Y = new VizAction("Label Clusters Year by Year", labelingIcon_Y, "Label clusters year by year", 'Y');
      lsiAction = new VizAction("Display Terms by LSI", lsiIcon, "Show cluster labels by LSI", 'I');
      llrAction =new VizAction("Display Terms by LLR", llrIcon, "Show cluster labels by log-likelihood ratio", 'R');
      miAction = new VizAction("Display Terms by MI", miIcon, "Show cluster labels by mutual information", 'M');
      allLabelsAction = new VizAction("Display All Lables", allIcon, "Show cluster label in the format of LSI/LLR/MI", 'A');
      termLabelColorAction = new VizAction("Term Labels", null, "Set term label color", 'R');
      simColorAction = new VizAction("Similarity Labels", null, "Set similarity label color", 'U');
      articleLabelColorAction = new VizAction("Article Labels", null, "Set article label color", 'n');
      uniformedDocLabelAction = new VizAction("Node: Uniformed/Proportional", null, "Set uniformed labels", 'u');
      clusterLabelColorAction = new VizAction("Cluster Labels", null, "Set cluster label color", 'j');
      clusterFontProportionalAction = new VizAction("Cluster: Uniformed/Proportional", null, "Set cluster label font size proportional to cluster size", 'm');
      toggleLabelOutlineAction = new VizAction("Label Outline: Show/Hide", null, "Add/Hide label outline", 'h');
      labelOutlineColorAction = new VizAction("Label Outline Color", null, "Change label shadow color", 'o');
      nodeRenderTreeringAction = new VizAction("Tree Ring History", node_treeringIcon, "Node size == tree ring history", '0');
      nodeRenderCentralityAction = new VizAction("Centrality", node_centralityIcon, "Node size == centrality", '1');
      nodeRenderEigenvectorCentralityAction = new VizAction("Eigenvector Centrality", node_eigenvector_centralityIcon, "Node size == eigenvector centrality", '2');
      nodeRenderSigmaAction = new VizAction("Sigma", node_sigmaIcon, "Node size == sigma", '3');
      nodeRenderPageRankAction = new VizAction("PageRank Scores", node_pagerankIcon, "Node size == PageRank scores", '4');
      nodeRenderUniformAction = new VizAction("Uniform Size", node_uniformIcon, "Node size == uniform size", '5');
      nodeRenderClusterAction = new VizAction("Cluster Membership", node_clusterIcon, "Nodes colored by cluster membership", '6');
      nodeRenderTCAction = new VizAction("WOS TC", node_wosIcon, "Node size == WOS TC", '7');
      nodeRenderU1Action = new VizAction("WOS U1", node_usage180Icon, "Node size == WOS U1", 'u');
      nodeRenderU2Action = new VizAction("WOS U2", node_usage2013Icon, "Node size == WOS U2", 'U');

      view_cluster_Action = new VizAction("Cluster View", clusterViewIcon, "Cluster View", 'a');
      view_timeline_Action = new VizAction("Timeline View", timelineViewIcon, "Timeline View", 'b');
      view_timezone_Action = new VizAction("Timezone View", timezoneViewIcon, "Timezone View", 'c');

      nodeFillColorAction = new VizAction("Node Fill Color", null, "Set the fill color for nodes", '8');
      nodeOutlineColorAction = new VizAction("Node Outline Color", null, "Set the outline color for nodes", '9');

      clusterLabelPlacementAction = new VizAction("Minimize overlaps between cluster labels", null, "Minimize overlaps between cluster labels", 'z');

      // The toolbar is filled here but not added to the frame in this method. Buttons appear in
      // the order of the add calls.
      toolbar = new JToolBar("Controls");

      toolbar.add(saveAction);
      toolbar.add(savePNGAction);
      toolbar.addSeparator();
      toolbar.add(startAction);
      toolbar.add(stopAction);
      toolbar.addSeparator();
      toolbar.add(legendAction);
      toolbar.add(backgroundAction);
      toolbar.add(blackBackgroundAction);
      toolbar.add(whiteBackgroundAction);
      toolbar.add(clusteringAction);
      toolbar.add(clusteringAction1);
      toolbar.add(labelingAction_T);
      toolbar.add(labelingAction_D);
      toolbar.add(labelingAction_A);
      toolbar.add(labelingAction_Y);
      toolbar.add(lsiAction);
      toolbar.add(llrAction);
      toolbar.add(miAction);
      toolbar.add(allLabelsAction);
      toolbar.add(nodeRenderTreeringAction);
      toolbar.add(nodeRenderCentralityAction);
      toolbar.add(nodeRenderEigenvectorCentralityAction);
      toolbar.add(nodeRenderSigmaAction);
      toolbar.add(nodeRenderPageRankAction);
      toolbar.add(nodeRenderUniformAction);
      toolbar.add(nodeRenderClusterAction);
      toolbar.add(nodeRenderTCAction);
      toolbar.add(nodeRenderU1Action);
      toolbar.add(nodeRenderU2Action);
      toolbar.add(view_cluster_Action);
      toolbar.add(view_timeline_Action);
      toolbar.add(view_timezone_Action);

    } catch (Exception e1) {
      System.err.println("Spring(552): " + e1.getMessage());
    }

    // in File Menu
    fileMenu = new JMenu("File");
    metricsMenu = new JMenu("Metrics");

    layoutMenu = new JMenu("Visualization");
    displayMenu = new JMenu("Display");
    overlayMenu = new JMenu("Network Overlays");
    filterMenu = new JMenu("Filters");

    advancedMenu = new JMenu("Advanced");
    advancedMenu.addMenuListener(new MenuListener() {
      // The check runs each time the menu opens, so the password prompt returns on every opening
      // until IsPasswordCorrect returns true.
      public void menuSelected(MenuEvent e) {
        if (!pwd.IsPasswordCorrect()) {
          askPassword();
        }
      }

      public void menuDeselected(MenuEvent e) {}

      public void menuCanceled(MenuEvent e) {}
    });

    openItem = new JMenuItem("Open Visualization");
    openItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        new SliceImage();
      }
    });

    // in File Menu
    openLayoutItem = new JMenuItem("Open Visualization");
    openLayoutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        GraphPanel p = panel.openSavedLayout(false);
        // A null result leaves the current view as it is. This item installs the opened panel as
        // the parent window's glass pane, while Open LayoutPlus below swaps it in with
        // setGraphPanel.
        if (p != null) {
          panel.getParentWindow().setGlassPane(p);
          repaint();
        }
      }
    });

    centralityMenuItem = new JMenuItem("Compute Centrality");
    centralityMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        LogGenerator.save("Visualization", "Metrics", "Compute Centrality");
        panel.computeCentrality();
        fillNodeSummaryTable();
        repaint();
      }
    });

    metricsMenu.add(centralityMenuItem);

    openOverLayFilesItem = new JMenuItem("Add a New Network Layer");
    openOverLayFilesItem.setToolTipText("Add one network layer as an overlay with the format of key1 tab key2.");
    openOverLayFilesItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        panel.addNetworkLayer();
      }
    });

    removeOverLayFilesItem = new JMenuItem("Remove Network Layers");
    removeOverLayFilesItem.setToolTipText("Remove all existing network layers.");
    removeOverLayFilesItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        panel.removeNetworkLayers();
      }
    });

    // in File Menu
    saveLayoutItem = fileMenu.add(saveAction);


    openLayoutPlusItem = new JMenuItem("Open LayoutPlus");
    openLayoutPlusItem.setToolTipText("Open layout with predefined coordinates");
    openLayoutPlusItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        GraphPanel p = panel.openLayoutPlus();
        // A null result leaves the current graph panel in place.
        if (p != null) {
          panel.getParentWindow().setGraphPanel(p);
          repaint();
        }
      }
    });

    // in File Menu
    saveLayoutPlusItem = new JMenuItem("Save LayoutPlus");
    saveLayoutPlusItem.setToolTipText("Store layout and a pajek net format file");
    saveLayoutPlusItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        panel.saveLayoutPlus();
      }
    });

    // in File Menu
    saveDataItem = new JMenuItem("Save Content Data to File");
    saveDataItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        // paintImmediately redraws synchronously on the event thread instead of queuing a repaint.
        panel.saveContentData();
        panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
      }
    });

    saveData2DBItem = new JMenuItem("Save Content Data to Database");
    // Starts disabled and sits in the Advanced menu, which prompts for a password when opened.
    saveData2DBItem.setEnabled(false);
    saveData2DBItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        panel.saveContentData2DB();
        panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
      }
    });

    saveAsItem = new JMenuItem("Save As");

    // in File Menu
    printItem = fileMenu.add(savePNGAction);

    // in File Menu
    exitItem = new JMenuItem("Exit");
    exitItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The relaxer reference is cleared before dispose(). dispose() closes this window only and
        // does not call System.exit.
        panel.relaxer = null;
        dispose();
      }
    });

    generateHTMLItem = new JMenuItem("Generate a Narrative");
    generateHTMLItem.setToolTipText("Generate and display a summary of the network in HTML");
    generateHTMLItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        String project_home = currentProject.getProjectHomePath();
        Clusters clusters = new Clusters();
        // All settings are applied before init() and buildTable(). The Cluster Explorer handler
        // below sets the first three in the same order.
        clusters.setClusterInfoMap(panel.getCluster_info_map());
        clusters.setSource(panel.getClusterLabelType());
        clusters.setProjectHome(project_home);
        clusters.setGraphTable(new GraphTable(panel.nodesVec, project_home));

        clusters.init();
        clusters.buildTable();

        // show the narrative
        clusters.showHTML();

        LogGenerator.save("Visualization", "Export", "Generate a Narrative");
      }
    });

    batchModeItem = new JMenuItem("Run Batch Mode");
    batchModeItem.setToolTipText("Auto save intermediate results for clustering, labeling, and narrative report.");
    batchModeItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        batchModeRun();
        LogGenerator.save("Visualization", "Export", "Run Batch Mode");
      }
    });

    advancedMenu.add(saveData2DBItem);

    fileMenu.add(openLayoutItem);
    fileMenu.add(saveLayoutItem);
    fileMenu.addSeparator();
    fileMenu.add(openLayoutPlusItem);
    fileMenu.add(saveLayoutPlusItem);
    fileMenu.addSeparator();
    overlayMenu.add(openOverLayFilesItem);
    overlayMenu.add(removeOverLayFilesItem);
    overlayMenu.addSeparator();
    fileMenu.add(saveDataItem);

    fileMenu.addSeparator();
    fileMenu.add(printItem);
    fileMenu.addSeparator();
    fileMenu.add(exitItem);

    citationBurstHistoryItem = new JMenuItem("Citation/Frequency Burst History");
    citationBurstHistoryItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {

        String project_home = currentProject.getProjectHomePath();
        // This local list shadows the intervals field, which is left unchanged.
        ArrayList<Interval> intervals = panel.getIntervals();

        launchCitationBurstHistoryView(intervals, project_home);
      }
    });

    exportNetworkSummaryTableItem = new JMenuItem("Network Summary Table");
    exportNetworkSummaryTableItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        // The growth rate display is switched on before the table is built from panel.nodesVec.
        panel.setShowCitationGrowthRate(true);

        GraphTable gt = new GraphTable(panel.nodesVec, currentProject.getProjectHomePath());
        gt.showWindow(true);
        LogGenerator.save("Visualization", "Export", "Network Summary Table");
      }
    });

    exportCitedReferencesToRISItem = new JMenuItem("Save Cited References to an RIS File");
    exportCitedReferencesToRISItem.setToolTipText("This function is only valid for the node types of cited references or papers.");
    // This is decided once, when the menus are built. A later change of SolveNor.networkType does
    // not re-enable or disable the item.
    if (SolveNor.networkType.dca) {
      exportCitedReferencesToRISItem.setEnabled(true);
    } else {
      exportCitedReferencesToRISItem.setEnabled(false);
    }
    exportCitedReferencesToRISItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        // This differs from the Network Summary Table item only by the PubMed matching step run
        // first. Both then open a GraphTable window over panel.nodesVec with growth rate display
        // on.
        panel.pubmedTouchUp();
        panel.setShowCitationGrowthRate(true);

        GraphTable gt = new GraphTable(panel.nodesVec, currentProject.getProjectHomePath());

        gt.showWindow(true);
        LogGenerator.save("Visualization", "Export", "Save Cited References to RIS");
      }
    });

    exportRBItemDL = new JRadioButtonMenuItem("UCINET Network Format (DL)");
    exportRBItemDL.setSelected(false);
    // Each export runs as soon as its item is clicked, also when that item is already selected.
    // The group only records which item was chosen last.
    exportRBItemDL.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        exportDL();
      }
    });

    exportRBItemAdjacencyFile = new JRadioButtonMenuItem("Adjacency Matrix (int[][]) in File");
    exportRBItemAdjacencyFile.setToolTipText("Export adjacency matrix and labels to 2 files");
    exportRBItemAdjacencyFile.setSelected(true);
    exportRBItemAdjacencyFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        exportAdjacencyMatrixToFile();
      }
    });

    exportRBItemPajek = new JRadioButtonMenuItem("Pajek (.paj)");
    exportRBItemPajek.setToolTipText("exported as a Pajek project, containing an adjacency list and a partition by year of publication");
    exportRBItemPajek.setSelected(true);
    exportRBItemPajek.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        exportPajek();
      }
    });

    exportRBItemPajek2 = new JRadioButtonMenuItem("Pajek (.net with time intervals)");
    exportRBItemPajek2.setSelected(false);
    exportRBItemPajek2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        exportPajek2();
      }
    });

    saveAsOverlayItem = new JMenuItem("Save As a Network Layer");
    saveAsOverlayItem.setToolTipText("Two-Column Tab Delimited Pairwise Linkage");
    saveAsOverlayItem.setSelected(false);
    saveAsOverlayItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        exportTwoColumnTabDelimited();
      }
    });

    overlayMenu.add(saveAsOverlayItem);
    overlayMenu.addSeparator();

    // group radio selection
    ButtonGroup exportRBGroup = new ButtonGroup();
    // Adjacency Matrix joins the group first, so it keeps its initial selection. ButtonGroup.add
    // clears the preset selection of the Pajek (.paj) item because the group already has a
    // selected member.
    exportRBGroup.add(exportRBItemAdjacencyFile);
    exportRBGroup.add(exportRBItemDL);
    exportRBGroup.add(exportRBItemPajek);
    exportRBGroup.add(exportRBItemPajek2);

    // create the submenu
    JMenu exportNetworkMenu = new JMenu("Network");

    exportNetworkMenu.add(exportRBItemAdjacencyFile);
    exportNetworkMenu.add(exportRBItemPajek);
    exportNetworkMenu.add(exportRBItemPajek2);
    exportNetworkMenu.add(exportRBItemDL);

    clusterExportItem = new JMenuItem("Clustering + Labeling + Save Cluster Files");
    clusterExportItem.setToolTipText("Clean up existing files, generate clusters, add labels, and save new files");
    clusterExportItem.setEnabled(true);
    clusterExportItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Export is switched on first, ahead of the clustering and labeling calls below.
        panel.setEnableExportClusterInfo(true);

        String project_home = (panel.getSignature()).getProjectHomePath();
        String clusterPath = project_home + File.separator + "clusters";
        File cluster_dir = new File(clusterPath);
        // The clusters folder is created on demand. If mkdirs fails, the handler returns before
        // deleting anything or clustering.
        if (!cluster_dir.exists()) {
          if (!cluster_dir.mkdirs()) {
            return;
          }
        }

        // Only files accepted by TextFileFilter are removed before the new cluster files are
        // produced.
        File[] existing_files = cluster_dir.listFiles(new TextFileFilter());
        for (File f : existing_files) {
          f.delete();
        }

        // An existing partition is reused, and clustering runs only when none exists yet. Labeling
        // always runs.
        if (partition == null) {
          clustering(0);
        }
        labelAllClusters(0);
      }
    });

    clusterDBLoadItem = new JMenuItem("Store Cluster Membership to MySQL");
    clusterDBLoadItem.setToolTipText("store cluster membership info to the wos.cluster table on MySQL@localhost");
    clusterDBLoadItem.setEnabled(true);
    clusterDBLoadItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The panel flag is set before the membership is stored.
        panel.setEnableLoadClusterInfoToDB(true);
        storeClusterMembershipToMySQL();
      }
    });

    startItem = layoutMenu.add(startAction);
    stopItem = layoutMenu.add(stopAction);

    kamadaItem = new JRadioButtonMenuItem("Kamada and Kawa");
    kamadaItem.setSelected(true);
    kamadaItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The Kamada and Kawa item sets modeA to true and the Force Directed item sets it to
        // false. The Kamada item starts selected.
        panel.modeA = true;
      }
    });

    forceItem = new JRadioButtonMenuItem("Force Directed");
    forceItem.setSelected(false);
    forceItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.modeA = false;
      }
    });

    modeItem = new JMenu("Layout Algorithm");
    ButtonGroup group4 = new ButtonGroup();
    group4.add(kamadaItem);
    group4.add(forceItem);
    modeItem.add(kamadaItem);
    modeItem.add(forceItem);

    stepItem = new JMenuItem("Set Max Iterations");
    stepItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String step = JOptionPane.showInputDialog(null, "Current (" + panel.getMaxIteration() + "): ");
        // Cancel returns null, which Integer.parseInt rejects with NumberFormatException. Both
        // cancel and non-numeric text therefore leave the iteration limit unchanged and skip the
        // repaint.
        try {
          panel.setMaxIteration(Integer.parseInt(step));
          panel.paintImmediately(panel.getBounds());
        } catch (NumberFormatException e) {}
      }
    });

    // Yes or No option for Equal Length or Not in Edge Drawing
    yesEqualLengthItem = new JRadioButtonMenuItem("Yes");
    yesEqualLengthItem.setSelected(false);
    yesEqualLengthItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setEqualLength(true);
      }
    });

    noEqualLengthItem = new JRadioButtonMenuItem("No");
    noEqualLengthItem.setSelected(true);
    noEqualLengthItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setEqualLength(false);
      }
    });

    equalLengthItem = new JMenu("Uniformed Edge Length");
    ButtonGroup group5 = new ButtonGroup();
    group5.add(yesEqualLengthItem);
    group5.add(noEqualLengthItem);
    equalLengthItem.add(yesEqualLengthItem);
    equalLengthItem.add(noEqualLengthItem);

    tsneConfigItem = new JMenuItem("t-SNE Configuration");
    tsneConfigItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {

        String[] svdOptions = {"Yes", "No"};
        // The preselected answer is "No". Any answer other than "Yes" turns SVD off.
        String svdChoice = (String) JOptionPane.showInputDialog(null, "Do you want to use SVD?",
            "Use SVD on Your Matrix", JOptionPane.QUESTION_MESSAGE, null, svdOptions, svdOptions[1]);

        if (svdChoice.equals("Yes")) {
          panel.setTSNE_SVD(true);
        } else {
          panel.setTSNE_SVD(false);
        }

        String MaxIterationChoice =
            JOptionPane.showInputDialog(null, "The current value is " + panel.getMaxIteration()
                + " Enter the new value:", "Set the Maximum Number of Iterations for t-SNE",
                JOptionPane.WARNING_MESSAGE);
        // If the input cannot be parsed, the previous t-SNE limit is kept and the confirmation
        // dialog is skipped.
        try {
          int max = Integer.parseInt(MaxIterationChoice);
          panel.setTSNE_MaximumIteration(max);
          // The value is read back from the panel, so the dialog shows what the panel actually
          // stored.
          JOptionPane.showMessageDialog(null,
              "The t-SNE maximum iteration is set to " + panel.getTSNE_MaximumIteration() + ". Rerun t-SNE.");
        } catch (Exception e) {

        }
      }
    });

    layoutscaleItem = new JMenuItem("Set Layout Scale");
    layoutscaleItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String s = JOptionPane.showInputDialog(null, "Current (" + panel.getLayoutScale() + "): ");
        // Non-numeric text is ignored and the current scale is kept.
        try {
          panel.setLayoutScale(Float.parseFloat(s));
          panel.paintImmediately(panel.getBounds());
        } catch (NumberFormatException e) {}
      }
    });

    stepsToStretchStopItem = new JMenuItem("Set the Time to Seperate Clusters");
    stepsToStretchStopItem.setToolTipText("The larger the value, the further apart the clusters.");
    stepsToStretchStopItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String s = JOptionPane.showInputDialog(null, "Current Value (" + panel.getStepsToStretchStop() + "): ");
        // Same handling as the iteration prompt: cancel or non-numeric input keeps the current
        // value and skips the repaint.
        try {
          panel.setStepsToStretchStop(Integer.parseInt(s));
          panel.paintImmediately(panel.getBounds());
        } catch (NumberFormatException e) {}
      }
    });

    dampingFactorItem = new JMenuItem("Set Damping Factor");
    dampingFactorItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String d = JOptionPane.showInputDialog(null, "Current (" + panel.getBorderDampingFactor() + ") [0-10]: ");
        // Cancel or non-numeric input keeps the current damping factor and skips the repaint.
        try {
          panel.setBorderDampingFactor(Integer.parseInt(d));
          panel.paintImmediately(panel.getBounds());
        } catch (NumberFormatException e) {}
      }
    });

    largestConnectedComponentItem = new JRadioButtonMenuItem("Show the Largest Connected Component Only");
    largestConnectedComponentItem.setSelected(showLargestConnectedComponent);
    largestConnectedComponentItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showLargestConnectedComponent = !showLargestConnectedComponent;
        panel.showLargestConnectedComponent(showLargestConnectedComponent);
        // The k-component filter is set in step with k = 1, so both paths show only the single
        // largest component.
        panel.showLargestKConnectedComponents(showLargestConnectedComponent, 1);
        panel.repaint();
        panel.paintImmediately(panel.getBounds());
      }
    });

    largestKConnectedComponentsItem = new JRadioButtonMenuItem("Show the Largest k Connected Components Only");
    largestKConnectedComponentsItem.setSelected(showLargestKConnectedComponents);
    largestKConnectedComponentsItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showLargestKConnectedComponents = !showLargestKConnectedComponents;

        // k stays 0 whenever this filter is being switched off.
        int k = 0;
        if (showLargestKConnectedComponents) {
          String choice =
              JOptionPane.showInputDialog(null, "Largest connected components to show (e.g. 3):",
                  signature.getkLCC());
          try {
            k = Integer.parseInt(choice);
          } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(null, "Please enter an integer, e.g. 2 or 3. Try it again.");
          }
        }

        panel.showLargestKConnectedComponents(showLargestKConnectedComponents, k);
        panel.repaint();
        panel.paintImmediately(panel.getBounds());
      }
    });

    spotlightItem = new JRadioButtonMenuItem("Spotlight");
    spotlightItem.setSelected(false);
    spotlightItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Flips the panel field directly; no setter is involved.
        panel.SpotLight = !panel.SpotLight;
        panel.paintImmediately(panel.getBounds());
      }
    });

    showPublicationTypeItem = new JRadioButtonMenuItem("Show Publication Type");
    showPublicationTypeItem.setSelected(false);
    showPublicationTypeItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setShowPublicationType(!panel.ShowPublicationType);
        panel.paintImmediately(panel.getBounds());
      }
    });

    linkAlphaItem = new JMenuItem("Link Transparency (0.0 - 1.0)");
    linkAlphaItem.setToolTipText("Set link transparency. It can be also changed with the transparancy slider.");
    linkAlphaItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String alpha = JOptionPane.showInputDialog(null, "Current (" + panel.getLinkAlpha() + "): ");
        // Non-numeric input is ignored, but the repaint below still runs.
        try {
          panel.setLinkAlpha(Float.parseFloat(alpha));
        } catch (NumberFormatException e1) {}

        panel.paintImmediately(panel.getBounds());
      }
    });

    darknessItem = new JMenuItem("Colormap: Darkness");
    darknessItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          // The two prompts run in sequence. If the first input is not an integer, the second
          // prompt is skipped. If only the second one fails, light is already updated but
          // colormapChanged() is not called.
          light = Integer.parseInt(JOptionPane.showInputDialog("Input lightness (0...):"));
          dark = Integer.parseInt(JOptionPane.showInputDialog("Input darkness (...250):"));
          colormapChanged();
        } catch (NumberFormatException e1) {}
      }
    });

    colormapColorRadioItem = new JRadioButtonMenuItem("Color");
    colormapColorRadioItem.setSelected(true);
    colormapColorRadioItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Monochrome = !Monochrome;
        colormapChanged();
      }
    });

    colormapMonoRadioItem = new JRadioButtonMenuItem("Monochrome");
    colormapMonoRadioItem.setSelected(false);
    colormapMonoRadioItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Monochrome = !Monochrome;
        colormapChanged();
      }
    });

    circleShapeItem = new JRadioButtonMenuItem("Circle");
    circleShapeItem.setSelected(true);
    circleShapeItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.setSquareShape(!panel.getSquareShape());
        } catch (NumberFormatException e1) {}

        panel.paintImmediately(panel.getBounds());
      }
    });

    squareShapeItem = new JRadioButtonMenuItem("Square");
    squareShapeItem.setSelected(false);
    squareShapeItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.setSquareShape(!panel.getSquareShape());
        } catch (NumberFormatException e1) {}

        panel.paintImmediately(panel.getBounds());
      }
    });

    viewRBClusterItem = new JRadioButtonMenuItem("Cluster View");
    viewRBClusterItem.setSelected(true);
    viewRBClusterItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The layout is stopped before the view index changes and restarted after it. Indices used
        // by this group: 0 cluster, 1 t-SNE, 2 Barnes-Hut, 3 timeline, 4 timezone.
        panel.stop();
        panel.setCurrentView(0);
        panel.start();
      }
    });

    viewRBtSNEItem = new JRadioButtonMenuItem("t-SNE View");
    viewRBtSNEItem.setSelected(true);
    viewRBtSNEItem.setToolTipText("Courtesy of http://tsne.example/");
    viewRBtSNEItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.stop();
        panel.setCurrentView(1);
        panel.start();
      }
    });

    viewRB_BarnesHutItem = new JRadioButtonMenuItem("Barnes-Hut View");
    viewRB_BarnesHutItem.setSelected(true);
    viewRB_BarnesHutItem.setToolTipText("Courtesy of http://code.google.com/p/linloglayout/");
    viewRB_BarnesHutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.stop();
        panel.setCurrentView(2);
        panel.start();
      }
    });

    viewRBTimelineItem = new JRadioButtonMenuItem("Timeline View");
    viewRBTimelineItem.setSelected(false);
    viewRBTimelineItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.stop();
        panel.setCurrentView(3);
        panel.start();
      }
    });

    viewRBTimeZoneItem = new JRadioButtonMenuItem("TimeZone View");
    viewRBTimeZoneItem.setSelected(false);
    viewRBTimeZoneItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.stop();
        panel.setCurrentView(4);
        panel.start();
      }
    });

    JMenu graphViewsMenu = new JMenu("Graph Views");
    // group radio selection
    ButtonGroup viewRBGroup = new ButtonGroup();
    // Cluster View joins first and keeps the selection. The t-SNE and Barnes-Hut items were also
    // preset to selected, and ButtonGroup.add clears them as they join.
    viewRBGroup.add(viewRBClusterItem);
    viewRBGroup.add(viewRBtSNEItem); // t-SNE View
    viewRBGroup.add(viewRB_BarnesHutItem);
    viewRBGroup.add(viewRBTimelineItem);
    viewRBGroup.add(viewRBTimeZoneItem);
    graphViewsMenu.add(viewRBClusterItem);
    graphViewsMenu.add(viewRBtSNEItem); // tSNE
    graphViewsMenu.add(viewRB_BarnesHutItem);
    graphViewsMenu.add(viewRBTimelineItem);
    graphViewsMenu.add(viewRBTimeZoneItem);

    // show the citation growth of each node year by year
    showCitationGrowthRateItem = new JRadioButtonMenuItem("Show Citation/Frequency Burst");
    showCitationGrowthRateItem.setSelected(true);
    showCitationGrowthRateItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setShowCitationGrowthRate(true);
      }
    });

    layoutMenu.add(graphViewsMenu);
    layoutMenu.add(citationBurstHistoryItem);

    layoutMenu.addSeparator();
    layoutMenu.add(startItem);
    layoutMenu.add(stopItem);
    layoutMenu.addSeparator();

    layoutMenu.add(modeItem);
    layoutMenu.add(equalLengthItem);
    layoutMenu.addSeparator();
    layoutMenu.add(tsneConfigItem);
    layoutMenu.addSeparator();

    layoutMenu.add(layoutscaleItem);
    layoutMenu.add(dampingFactorItem);
    layoutMenu.add(stepItem);
    layoutMenu.addSeparator();
    layoutMenu.add(stepsToStretchStopItem);

    JMenu palateMenu = new JMenu("Colormap Palate");

    ButtonGroup group1 = new ButtonGroup();
    group1.add(colormapColorRadioItem);
    group1.add(colormapMonoRadioItem);
    palateMenu.add(colormapColorRadioItem);
    palateMenu.add(colormapMonoRadioItem);
    displayMenu.add(backgroundAction);
    displayMenu.add(blackBackgroundAction);
    displayMenu.add(whiteBackgroundAction);
    displayMenu.add(palateMenu);
    displayMenu.addSeparator();

    JMenu nodeRendererMenu = new JMenu("Node Rendering Type");
    nodeRendererMenu.add(nodeRenderTreeringAction);
    nodeRendererMenu.add(nodeRenderCentralityAction);
    nodeRendererMenu.add(nodeRenderEigenvectorCentralityAction);
    nodeRendererMenu.add(nodeRenderSigmaAction);
    nodeRendererMenu.add(nodeRenderPageRankAction);
    nodeRendererMenu.add(nodeRenderUniformAction);
    nodeRendererMenu.add(nodeRenderClusterAction);

    nodeRendererMenu.add(nodeRenderTCAction);
    nodeRendererMenu.add(nodeRenderU1Action);
    nodeRendererMenu.add(nodeRenderU2Action);

    displayMenu.add(nodeRendererMenu);

    JMenu shapeMenu = new JMenu("Node Shape");
    ButtonGroup group2 = new ButtonGroup();
    group2.add(squareShapeItem);
    group2.add(circleShapeItem);
    shapeMenu.add(circleShapeItem);
    shapeMenu.add(squareShapeItem);
    displayMenu.add(shapeMenu);

    JMenu nodeSizeMenu = new JMenu("Node Size");

    nodeSize_Entropy_Item = new JRadioButtonMenuItem("Entropy");
    nodeSize_Entropy_Item.setToolTipText("Entropy of term occurrency");
    nodeSize_Entropy_Item.setSelected(false);
    nodeSize_Entropy_Item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleEntropy();
        } catch (NumberFormatException e1) {}

        panel.paintImmediately(panel.getBounds());
      }
    });

    nodeSize_Relative_Entropy_Item = new JRadioButtonMenuItem("Relative Entropy");
    nodeSize_Relative_Entropy_Item.setToolTipText("Relative to the overall freq distribution");
    nodeSize_Relative_Entropy_Item.setSelected(false);
    nodeSize_Relative_Entropy_Item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleRelativeEntropy();
        } catch (NumberFormatException e1) {}

        panel.paintImmediately(panel.getBounds());
      }
    });

    nodeSize_InfoBias_Item = new JRadioButtonMenuItem("Information Bias");
    nodeSize_InfoBias_Item.setToolTipText("Information Bias T(a:B)");
    nodeSize_InfoBias_Item.setSelected(false);
    nodeSize_InfoBias_Item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleInfoBias();
        } catch (NumberFormatException e1) {}

        panel.paintImmediately(panel.getBounds());
      }
    });

    nodeSize_Freq_Item = new JRadioButtonMenuItem("Term Frequency");
    nodeSize_Freq_Item.setToolTipText("Use term frequency");
    nodeSize_Freq_Item.setSelected(true);
    nodeSize_Freq_Item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.setDefaultNodeSize();
        } catch (NumberFormatException e1) {}

        panel.paintImmediately(panel.getBounds());
      }
    });


    ButtonGroup group3 = new ButtonGroup();
    group3.add(nodeSize_Entropy_Item);
    group3.add(nodeSize_Relative_Entropy_Item);
    group3.add(nodeSize_Freq_Item);
    group3.add(nodeSize_InfoBias_Item);
    nodeSizeMenu.add(nodeSize_Freq_Item);
    nodeSizeMenu.add(nodeSize_Entropy_Item);
    nodeSizeMenu.add(nodeSize_Relative_Entropy_Item);
    nodeSizeMenu.add(nodeSize_InfoBias_Item);

    displayMenu.add(nodeSizeMenu);

    displayMenu.add(nodeFillColorAction);
    displayMenu.add(nodeOutlineColorAction);

    // add a Label font size submenu
    displayMenu.addSeparator();
    JMenu fontActionsMenu = new JMenu("Label Font Size");
    fontActionsMenu.add(uniformedDocLabelAction);
    fontActionsMenu.addSeparator();
    fontActionsMenu.add(clusterFontProportionalAction);
    // In non-public builds clusterLabelPlacementAction appears both in this font menu and in the
    // Clusters menu. Both items share the one action.
    if (!VersionControl.PublicRelease) {
      fontActionsMenu.add(clusterLabelPlacementAction);
    }
    displayMenu.add(fontActionsMenu);

    JRadioButtonMenuItem useClusterColorsforNodeLabelsItem = new JRadioButtonMenuItem("Color Node Labels by Cluster");
    useClusterColorsforNodeLabelsItem.setToolTipText("Use the color of the cluster for the color of its node labels");
    useClusterColorsforNodeLabelsItem.setSelected(false);
    useClusterColorsforNodeLabelsItem.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        boolean selection = false;

        // An ItemListener fires on both select and deselect, so the panel flag follows the item's
        // state in both directions.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          selection = true;
        } else {
          selection = false;
        }
        panel.setUseClusterColorAsNodeLabelColor(selection);
        panel.repaint();

        LogGenerator.save("Visualization", "Display: Label Color", "Use Variable Colors: " + selection);
      }
    });

    JRadioButtonMenuItem useVariableColorsItem = new JRadioButtonMenuItem("Color Cluster Labels by Cluster");
    useVariableColorsItem.setToolTipText("Use cluster specific colors for cluster labels");
    useVariableColorsItem.setSelected(false);
    useVariableColorsItem.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        boolean selection = false;

        // Same two-way tracking as the node-label item above, applied to cluster labels.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          selection = true;
        } else {
          selection = false;
        }
        panel.setUseClusterColorAsLabelColor(selection);
        panel.repaint();

        LogGenerator.save("Visualization", "Display: Label Color", "Use Variable Colors: " + selection);
      }

    });


    JMenu colorActionsMenu = new JMenu("Label Color");
    colorActionsMenu.add(articleLabelColorAction);
    colorActionsMenu.add(termLabelColorAction);
    colorActionsMenu.add(simColorAction);
    colorActionsMenu.addSeparator();
    colorActionsMenu.add(clusterLabelColorAction);
    colorActionsMenu.add(useClusterColorsforNodeLabelsItem);
    colorActionsMenu.add(useVariableColorsItem);
    colorActionsMenu.addSeparator();
    colorActionsMenu.add(toggleLabelOutlineAction);
    colorActionsMenu.add(labelOutlineColorAction);
    displayMenu.add(colorActionsMenu);

    JMenu labelAlignmentMenu = new JMenu("Label Alignment");
    labelAlignmentRightItem = new JRadioButtonMenuItem("Node Labels: Center (Default)");
    labelAlignmentRightItem.setSelected(true);
    labelAlignmentRightItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          int value = 0;
          // This item is not in a ButtonGroup, so each click toggles it. Selected maps to 0 and
          // cleared maps to 1.
          if (labelAlignmentRightItem.isSelected()) {
            value = 0;
          } else {
            value = 1;
          }
          panel.setLabelAlignment(value);
        } catch (NumberFormatException e1) {}

        panel.repaint();
      }
    });

    yearByYearClusterLabelAlignmentCenterItem = new JRadioButtonMenuItem("Year-by-Year Cluster Labels: Center");
    yearByYearClusterLabelAlignmentCenterItem.setSelected(true);
    yearByYearClusterLabelAlignmentCenterItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          boolean value = false;
          // This item is also standalone. Selected means centered year-by-year cluster labels;
          // cleared means not centered.
          if (yearByYearClusterLabelAlignmentCenterItem.isSelected()) {
            value = true;
          } else {
            value = false;
          }
          panel.setyearByYearLabelAlignmentCenter(value);
        } catch (NumberFormatException e1) {}

        panel.repaint();
      }
    });

    clusterLabelAlignmentRightItem = new JRadioButtonMenuItem("Cluster Labels: Center (Default)");
    clusterLabelAlignmentRightItem.setSelected(true);
    clusterLabelAlignmentRightItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          int value = 0;
          if (clusterLabelAlignmentRightItem.isSelected()) {
            value = 0;
          } else {
            value = 1;
          }
          panel.setClusterLabelAlignment(value);
        } catch (NumberFormatException e1) {}
        panel.repaint();
      }
    });


    labelAlignmentMenu.add(labelAlignmentRightItem);
    labelAlignmentMenu.add(yearByYearClusterLabelAlignmentCenterItem);

    displayMenu.add(labelAlignmentMenu);
    displayMenu.addSeparator();

    straightLineItem = new JRadioButtonMenuItem("Straightline");
    straightLineItem.setSelected(true);
    straightLineItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.updateLineShape();
        } catch (NumberFormatException e1) {}
      }
    });

    curvedLineItem = new JRadioButtonMenuItem("Spline");
    curvedLineItem.setSelected(false);
    curvedLineItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.updateLineShape();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenu lineShapeMenu = new JMenu("Line Shape");
    ButtonGroup groupLS = new ButtonGroup();
    groupLS.add(straightLineItem);
    groupLS.add(curvedLineItem);
    lineShapeMenu.add(straightLineItem);
    lineShapeMenu.add(curvedLineItem);

    displayMenu.add(lineShapeMenu);
    displayMenu.add(showDashedLineAction);
    displayMenu.add(dashedLineColorAction);
    displayMenu.add(showSolidLineAction);
    displayMenu.add(solidLineColorAction);
    displayMenu.add(showOverlayLabelsAction);

    JMenuItem showLinkRawCountItem = new JMenuItem("Link Raw Count: Show/Hide");
    showLinkRawCountItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.setShowLinkRawCount(!panel.getShowLinkRawCount());
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem showLinkStrengthItem = new JMenuItem("Link Strengths: Show/Hide");
    showLinkStrengthItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.setShowLinkWeight(!panel.getShowLinkWeight());
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });


    JMenuItem showLinkLabelItem = new JMenuItem("Link Labels: Show/Hide");
    showLinkLabelItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.setShowLinkLabel(!panel.getShowLinkLabel());
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    displayMenu.add(showLinkLabelItem);
    displayMenu.add(showLinkRawCountItem);
    displayMenu.add(showLinkStrengthItem);
    displayMenu.add(linkAlphaItem);

    displayMenu.addSeparator();
    JMenuItem showSignature = new JMenuItem("Show/Hide Signature");
    showSignature.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleShowLegend();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });
    displayMenu.add(showSignature);

    JMenuItem showFrequency = new JMenuItem("Show/Hide Citation Frequency");
    showFrequency.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setDocTcOn(!panel.getDocTcOn());
        panel.repaint();
      }
    });
    displayMenu.add(showFrequency);

    JMenuItem showClusterIDs = new JMenuItem("Show/Hide Cluster IDs");
    showClusterIDs.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleShowClusterIDs();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem showClusterLabels = new JMenuItem("Show/Hide Cluster Labels");
    showClusterLabels.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleShowClusterLabels();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem toggleClusterCentroids = new JMenuItem("Toggle Centroids");
    toggleClusterCentroids.setToolTipText("Toggle cluster centroids by median (default) or mean");
    toggleClusterCentroids.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleClusterCentroids();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem showConvexHull = new JMenuItem("Convex Hull: Show/Hide");
    showConvexHull.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleShowConvexHull();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem fillConvexHullItem = new JMenuItem("Convex Hull: Fill/Border Only");
    fillConvexHullItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.setFillConvex(!panel.getFillConvex());
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem setConvexHullFillColorItem = new JMenuItem("Convex Hull: Toggle Fill Color Patterns");
    setConvexHullFillColorItem.setToolTipText("Uniformed or unique fill color patterns for convex hulls of clusters.");
    setConvexHullFillColorItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleClusterInfoUniformedFillColor();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem chooseConvexHullFillColorItem = new JMenuItem("Convex Hull: Select a Fill Color");
    chooseConvexHullFillColorItem.setToolTipText("Select a fill color  for convex hulls of clusters.");
    chooseConvexHullFillColorItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          jcc = new JColorChooser();
          jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
              // Every change in the chooser applies at once and also switches the hulls to the
              // uniform fill, so picking a color overrides per-cluster patterns. Each change also
              // writes a log entry.
              Color c = jcc.getColor();

              panel.setUseUniformedFillColor(true);
              panel.setClusterInfoUniformedFillColor(c);
              panel.repaint();

              LogGenerator.save("Visualization", "Display", "Convex Hull: Select a Fill Color");

            }
          });

          JFrame frame = new JFrame("SolveNor - Choose a Fill Color for Cluster Convex Hulls");
          frame.getContentPane().add(jcc);
          frame.pack();
          // Closing the chooser window only disposes it. Colors already applied stay in effect.
          frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
          frame.setVisible(true);

        } catch (NumberFormatException e2) {}
      }
    });

    JMenuItem showCircle = new JMenuItem("Circle: Show/Hide");
    showCircle.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleShowCircle();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem showCirclePacking = new JMenuItem("Circle Packing");
    showCirclePacking.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.showCirclePacking();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem networkOverlayLabel = new JMenuItem("Show/Hide Overlay Node Labels");
    networkOverlayLabel.setToolTipText("Show/Hide node labels in overlays. ");
    networkOverlayLabel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleOverlayLabel();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    fillConvexHullByCitingYearItem = new JRadioButtonMenuItem("Convex Hull: Color by Citing Years");
    fillConvexHullByCitingYearItem.setToolTipText("Color convex hulls by the average of citing years");
    fillConvexHullByCitingYearItem.setSelected(false);
    fillConvexHullByCitingYearItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent a) {

        // the state after actively selecting
        boolean selection = false;

        if (fillConvexHullByCitingYearItem.isSelected()) {
          selection = true;
        }

        fillConvexHullByCitingYearItem.setSelected(selection);

        panel.setFillConvexByAvgCitingYear(selection);

        // These two coloring items are not in a ButtonGroup, so they are kept mutually exclusive
        // by hand. Selecting one clears the other both in the panel and in the menu. Deselecting
        // leaves the other untouched, so both can be off at the same time.
        if (selection) {
          panel.setFillConvexByAvgCitedYear(!selection);
          fillConvexHullByCitedYearItem.setSelected(!selection);
        }

        // The current partition is passed again so the hulls are re-rendered with the new fill
        // mode.
        panel.clusterRenderer(partition);
        panel.repaint();

        LogGenerator.save("Visualization", "Clusters", "Convex Hull: Color by Citing Years: " + selection);
      }
    });


    fillConvexHullByCitedYearItem = new JRadioButtonMenuItem("Convex Hull: Color by Cited Years");
    fillConvexHullByCitedYearItem.setToolTipText("Color convex hulls by the average of cited years");
    fillConvexHullByCitedYearItem.setSelected(false);
    fillConvexHullByCitedYearItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent a) {

        // the state after actively selecting
        boolean selection = false;

        if (fillConvexHullByCitedYearItem.isSelected()) {
          selection = true;
        }

        fillConvexHullByCitedYearItem.setSelected(selection);

        panel.setFillConvexByAvgCitedYear(selection);

        if (selection) {
          panel.setFillConvexByAvgCitingYear(!selection);
          // This also updates the citing-year item in a public release, where that item is never
          // added to a menu.
          fillConvexHullByCitingYearItem.setSelected(!selection);
        }

        panel.clusterRenderer(partition);
        panel.repaint();

        LogGenerator.save("Visualization", "Clusters", "Convex Hull: Color by Cited Years: " + selection);
      }
    });


    filterOutSmallClustersItem = new JRadioButtonMenuItem("Filter Out Small Clusters");
    filterOutSmallClustersItem.setToolTipText("Filter out small clusters in display");
    filterOutSmallClustersItem.setSelected(false);
    filterOutSmallClustersItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent a) {

        // the state after actively selecting
        boolean selection = false;

        if (filterOutSmallClustersItem.isSelected()) {
          selection = true;
        }

        filterOutSmallClustersItem.setSelected(selection);
        panel.filterOutSmallClusters(selection);

        panel.repaint();

        LogGenerator.save("Visualization", "Clusters", "Show Small Clusters: " + selection);
      }
    });

    JMenuItem setMinimumVisibleClusterSizeItem = new JMenuItem("Set the Minimum Visible Cluster Size");
    setMinimumVisibleClusterSizeItem.setToolTipText("Set the value of the minimum visible cluster size");
    setMinimumVisibleClusterSizeItem.setSelected(false);
    setMinimumVisibleClusterSizeItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent a) {

        String value = JOptionPane.showInputDialog(null, "Set the minimum visible cluster size",
            panel.getMinimumClusterSizeToShow());

        // Any exception, including one from a cancelled dialog, is logged to stderr and leaves the
        // settings as they were.
        try {
          panel.setMinimumClusterSizeToShow(Integer.parseInt(value));
          // Setting a size also switches the small-cluster filter on, so the new minimum takes
          // effect immediately.
          panel.filterOutSmallClusters(true);

          panel.repaint();
          LogGenerator.save("Visualization", "Clusters", "Set the minimum visible cluster size: " + value);
        } catch (Exception e) {
          System.err.println("Spring (1967): Invalid input: " + e.getMessage());
        }

      }
    });

    JMenuItem setMaxLSIRowsToDisplayItem = new JMenuItem("Year-by-Year Label Display: The Maximum Rows");
    setMaxLSIRowsToDisplayItem.setToolTipText("Set the maximum number of rows of labels to display");
    setMaxLSIRowsToDisplayItem.setSelected(false);
    setMaxLSIRowsToDisplayItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent a) {

        String value = JOptionPane.showInputDialog(null, "Set the maximum rows of labels to display",
            panel.getMaxLSIRowsToDisplay());

        panel.setMaxLSIRowsToDisplay(Integer.parseInt(value));
        panel.repaint();

        LogGenerator.save("Visualization", "Clusters", "Year-by-Year: Max rows: " + value);
      }
    });

    JMenuItem setMaxLSIDimensionsToDisplayItem = new JMenuItem("Year-by-Year Label Display: The Maximum Dimensions");
    setMaxLSIDimensionsToDisplayItem.setToolTipText("Set the maximum number of LSI dimensions of labels to display");
    setMaxLSIDimensionsToDisplayItem.setSelected(false);
    setMaxLSIDimensionsToDisplayItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent a) {

        String value = JOptionPane.showInputDialog(null, "Set the maximum LSI dims of labels to display",
            panel.getMaxLSIDimensionsToDisplay());

        panel.setMaxLSIDimensionsToDisplay(Integer.parseInt(value));
        panel.repaint();
        LogGenerator.save("Visualization", "Clusters", "The maximum LSI dimensions: " + value);
      }
    });

    JMenuItem setMaxLabelLengthToDisplayItem =
        new JMenuItem("Year-by-Year Label Display: The Maximum Length of Labels");
    setMaxLabelLengthToDisplayItem.setToolTipText("Set the maximum length of labels to display");
    setMaxLabelLengthToDisplayItem.setSelected(false);
    setMaxLabelLengthToDisplayItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent a) {

        String value = JOptionPane.showInputDialog(null, "Set the maximum LSI dims of labels to display",
            panel.getMaxLSIDimensionsToDisplay());

        panel.setMaxClusterLabelLength(Integer.parseInt(value));

        panel.repaint();
        LogGenerator.save("Visualization", "Clusters", "The maximum YBY label length: " + value);

      }
    });

    JMenu labelsBySliceMenu = new JMenu("Labels by Slice");
    labelsBySliceMenu.add(setMaxLSIDimensionsToDisplayItem);
    labelsBySliceMenu.add(setMaxLSIRowsToDisplayItem);
    labelsBySliceMenu.add(setMaxLabelLengthToDisplayItem);

    JMenu clusterProfileMenu = new JMenu("Clusters");
    if (!VersionControl.PublicRelease) {
      clusterProfileMenu.add(clusterLabelPlacementAction);
    }

    clusterProfileMenu.add(showClusterLabels);
    clusterProfileMenu.add(toggleClusterCentroids);
    clusterProfileMenu.add(showClusterIDs);

    clusterProfileMenu.addSeparator();

    clusterProfileMenu.add(showConvexHull);
    clusterProfileMenu.add(fillConvexHullItem);
    clusterProfileMenu.add(setConvexHullFillColorItem);
    clusterProfileMenu.add(chooseConvexHullFillColorItem);
    if (!VersionControl.PublicRelease) {
      // Coloring by citing years is offered only outside public releases. The cited-year item is
      // always present.
      clusterProfileMenu.add(fillConvexHullByCitingYearItem);
    }
    clusterProfileMenu.add(fillConvexHullByCitedYearItem);

    clusterProfileMenu.addSeparator();
    clusterProfileMenu.add(showCircle);
    clusterProfileMenu.add(showCirclePacking);

    clusterProfileMenu.addSeparator();
    clusterProfileMenu.add(filterOutSmallClustersItem);
    clusterProfileMenu.add(setMinimumVisibleClusterSizeItem);

    clusterProfileMenu.addSeparator();
    clusterProfileMenu.add(labelsBySliceMenu);

    displayMenu.addSeparator();
    displayMenu.add(clusterProfileMenu);
    displayMenu.addSeparator();

    overlayMenu.add(networkOverlayLabel);
    displayMenu.addSeparator();

    JRadioButtonMenuItem rotate60 = new JRadioButtonMenuItem("Text Rotate 60 Degree");
    rotate60.setSelected(false);
    rotate60.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Angles are negative radians: -PI/3 is -60 degrees. The sibling items pass -PI/4 (-45),
        // -PI/6 (-30), -PI/12 (-15) and 0.
        panel.updateDegreeOfRotation(-1 * Math.PI / 3);
        panel.repaint();
      }
    });

    JRadioButtonMenuItem rotate45 = new JRadioButtonMenuItem("Text Rotate 45 Degrees");
    rotate45.setSelected(false);
    rotate45.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.updateDegreeOfRotation(-1 * Math.PI / 4);
        panel.repaint();
      }
    });

    JRadioButtonMenuItem rotate30 = new JRadioButtonMenuItem("Text Rotate 30 Degrees");
    rotate30.setSelected(false);
    rotate30.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.updateDegreeOfRotation(-1 * Math.PI / 6);
        panel.repaint();
      }
    });

    JRadioButtonMenuItem rotate15 = new JRadioButtonMenuItem("Text Rotate 15 Degrees");
    // 15 degrees is the preset choice. setSelected fires no ActionEvent, so this line does not
    // call updateDegreeOfRotation.
    rotate15.setSelected(true);
    rotate15.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.updateDegreeOfRotation(-1 * Math.PI / 12);
        panel.repaint();
      }
    });

    JRadioButtonMenuItem rotate0 = new JRadioButtonMenuItem("Text Rotate 0 Degree");
    rotate0.setSelected(false);
    rotate0.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.updateDegreeOfRotation(0);
        panel.repaint();
      }
    });

    JMenu timelineTextRotationMenu = new JMenu("Timeline View");
    // group radio selection
    ButtonGroup textRotationGroup = new ButtonGroup();
    textRotationGroup.add(rotate60);
    textRotationGroup.add(rotate45);
    textRotationGroup.add(rotate30);
    textRotationGroup.add(rotate15);
    textRotationGroup.add(rotate0);

    timelineTextRotationMenu.add(rotate60);
    timelineTextRotationMenu.add(rotate45);
    timelineTextRotationMenu.add(rotate30);
    timelineTextRotationMenu.add(rotate15);
    timelineTextRotationMenu.add(rotate0);
    timelineTextRotationMenu.addSeparator();

    // set the number of node labels to show per year
    JMenuItem maxNodeLabelsToShow = new JMenuItem("Max Number of Node Labels per Year");
    maxNodeLabelsToShow.setToolTipText("Set the max num of node labels per year for each cluster");
    maxNodeLabelsToShow.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String v = JOptionPane.showInputDialog(null, "Current (" + panel.getMaxNodeLabelsToShow() + "): ");
        // Cancel or non-numeric input keeps the current maximum and skips both repaint and
        // revalidate.
        try {
          panel.setMaxNodeLabelsToShow(Integer.parseInt(v));
          panel.repaint();
          panel.revalidate();
        } catch (NumberFormatException e) {}
      }
    });

    timelineTextRotationMenu.add(maxNodeLabelsToShow);

    displayMenu.add(timelineTextRotationMenu);

    ButtonGroup groupLCC = new ButtonGroup();
    groupLCC.add(largestConnectedComponentItem);
    groupLCC.add(largestKConnectedComponentsItem);
    filterMenu.add(largestConnectedComponentItem);
    filterMenu.add(largestKConnectedComponentsItem);
    filterMenu.addSeparator();
    filterMenu.add(spotlightItem);
    filterMenu.addSeparator();

    filterMenu.add(showCitationGrowthRateItem);
    filterMenu.add(showPublicationTypeItem);
    filterMenu.addSeparator();

    filterByListItem = new JMenu("Filter node labels using a filterlist file");
    filters = getFilterFiles();
    // Disabled when getFilterFiles returns null or an empty array. In that case filterItems stays
    // null and the submenu has no children.
    filterByListItem.setEnabled(filters != null && filters.length > 0);
    filterByListItem
        .setToolTipText("Display node labels only if they are included in a filterlist.\nIf Einstein is on the filterlist, nodes with \nEinstein E, 1905, ...... will be displayed.\nFilterlist format: Einstein E\n");

    // Reset on every call, so rebuilding the menu bar drops the filter items of an earlier call.
    filterItems = null;
    ButtonGroup group = new ButtonGroup();
    if (filters != null && filters.length > 0) {
      // One extra slot holds the "None" item at index filters.length. Example: 3 filter files give
      // 4 items, with None at index 3.
      filterItems = new JRadioButtonMenuItem[filters.length + 1];
      for (int i = 0; i < filters.length; i++) {
        filterItems[i] = new JRadioButtonMenuItem(filters[i].getName());
        group.add(filterItems[i]);
        // An ItemListener hears both selection and deselection, so each FilterItemListener is told
        // when another item in the group takes over.
        filterItems[i].addItemListener(new FilterItemListener(filters[i], this));
        filterByListItem.add(filterItems[i]);
      }
      // add None as an option.
      filterItems[filters.length] = new JRadioButtonMenuItem("None");
      group.add(filterItems[filters.length]);
      filterByListItem.add(filterItems[filters.length]);
    }

    filterMenu.add(filterByListItem);

    filterMenu.addSeparator();
    fetchPubMedItem = new JMenuItem("Match Records with PubMed");
    fetchPubMedItem.setToolTipText("Find matching PubMed records and add direct links to them.");
    fetchPubMedItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.pubmedTouchUp();
        LogGenerator.save("Visualization", "PubMed", "Matching with PubMed");
      }
    });
    filterMenu.add(fetchPubMedItem);

    clusteringMenu = new JMenu("Clusters");

    adjustClustersItem = new JMenuItem("Adjust Clusters");
    adjustClustersItem.setToolTipText("Adjust positions of clusters");
    // Starts disabled. Nothing in this method enables it.
    adjustClustersItem.setEnabled(false);
    adjustClustersItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        panel.shift_clusters();
      }
    });

    linkEnhancementItem = new JMenuItem("Link Filtering");
    linkEnhancementItem.setToolTipText("Remove links between clusters");
    linkEnhancementItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        linkEnhancement();
      }
    });

    wekaItem = new JMenuItem("Expectation Maximization (EM)");
    wekaItem.setToolTipText("EM on bibliographic attributes");
    wekaItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        new Weka(panel);
      }
    });

    labelAllClustersItem = new JMenu("2. Label Clusters");
    labelAllClustersItem.add(labelingAction_T);
    labelAllClustersItem.add(labelingAction_D);
    labelAllClustersItem.add(labelingAction_A);
    labelAllClustersItem.add(labelingAction_Y);


    cluster_label_freqItem = new JRadioButtonMenuItem("Label Clusters by LSI Terms");
    cluster_label_freqItem.setSelected(true);
    cluster_label_freqItem.setToolTipText("Select cluster labels by LSI.");
    cluster_label_freqItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        // The LSI item maps to ClusterInfo.LabelByFreq.
        panel.setClusterLabelType(ClusterInfo.LabelByFreq);
      }
    });

    cluster_label_llrItem = new JRadioButtonMenuItem("Log-Likelihood Ratio");
    cluster_label_llrItem.setSelected(false);
    cluster_label_llrItem.setToolTipText("Select cluster labels by log-likelihood ratio.");
    cluster_label_llrItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        panel.setClusterLabelType(ClusterInfo.LabelByLLR);
      }
    });

    cluster_label_miItem = new JRadioButtonMenuItem("Mutual Information");
    cluster_label_miItem.setToolTipText("Select cluster labels by mutual information.");
    // This is the only one of the three without an explicit initial state, so it starts
    // unselected.
    cluster_label_miItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        panel.setClusterLabelType(ClusterInfo.LabelByMI);
      }
    });
    JMenu clusterLabelMenu = new JMenu("3. Display Labels Selected by Different Algorithms");
    ButtonGroup clusterLabelGroup = new ButtonGroup();
    clusterLabelGroup.add(cluster_label_freqItem);
    clusterLabelGroup.add(cluster_label_llrItem);
    clusterLabelGroup.add(cluster_label_miItem);

    clusterLabelMenu.add(cluster_label_freqItem);
    clusterLabelMenu.add(cluster_label_llrItem);
    clusterLabelMenu.add(cluster_label_miItem);

    showClustersInfoItem = new JMenuItem("4. Summarization of Clusters");
    showClustersInfoItem.setToolTipText("Display summaries of clusters");
    showClustersInfoItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        // The wait cursor is set on the graph panel only and is restored once showClusterInfo
        // returns.
        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        panel.showClusterInfo(currentProject.getProjectHomePath());

        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    });

    drawClusterNetworkVSMItem = new JMenuItem("6a. View Similarity Networks of Citing Terms (VSM)");
    drawClusterNetworkVSMItem.setToolTipText("Similarity network of citing terms to the clusters.");
    drawClusterNetworkVSMItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {

        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        panel.drawNetworkOfAllClustersVSM();
        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    });

    listClusterTopTermsByLSAMenu = new JMenu("5. List Top Ranked Terms per Cluster by LSA");

    JRadioButtonMenuItem RB_LSA_single_words_Item = new JRadioButtonMenuItem("Single Words");
    RB_LSA_single_words_Item.setSelected(true);
    RB_LSA_single_words_Item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // Mode 0 lists single words. The sibling items pass 1 for noun phrases and 3 for noun
        // phrases year by year.
        setTextOnClusterLSAPanel(panel.listLSARankedClusterTerms(0));
        setFocusOnClusterLSAPanel();

        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

      }
    });

    JRadioButtonMenuItem RB_LSA_noun_phrases_Item = new JRadioButtonMenuItem("Noun Phrases");
    RB_LSA_noun_phrases_Item.setSelected(false);
    RB_LSA_noun_phrases_Item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        setTextOnClusterLSAPanel(panel.listLSARankedClusterTerms(1));
        setFocusOnClusterLSAPanel();

        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

      }
    });

    JRadioButtonMenuItem RB_LSA_noun_phrases_by_year_Item = new JRadioButtonMenuItem("Noun Phrases Year by Year");
    RB_LSA_noun_phrases_by_year_Item.setSelected(false);
    RB_LSA_noun_phrases_by_year_Item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        setTextOnClusterLSAPanel(panel.listLSARankedClusterTerms(3));
        setFocusOnClusterLSAPanel();

        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

      }
    });

    ButtonGroup lsaButtonGroup = new ButtonGroup();
    lsaButtonGroup.add(RB_LSA_single_words_Item);
    lsaButtonGroup.add(RB_LSA_noun_phrases_Item);
    lsaButtonGroup.add(RB_LSA_noun_phrases_by_year_Item);

    listClusterTopTermsByLSAMenu.add(RB_LSA_single_words_Item);
    listClusterTopTermsByLSAMenu.add(RB_LSA_noun_phrases_Item);
    listClusterTopTermsByLSAMenu.add(RB_LSA_noun_phrases_by_year_Item);


    drawClusterNetworkSVDItem = new JMenuItem("6b. View Citing Networks to Clusters (LSA)");
    drawClusterNetworkSVDItem.setToolTipText("Networks of citing papers and citing terms to all clusters or a specified cluster.");
    drawClusterNetworkSVDItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        panel.drawNetworkOfAllClustersSVD();

        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

      }
    });

    clusteringMenu.add(clusteringAction);
    clusteringMenu.add(clusteringAction1);

    clusteringMenu.addSeparator();

    clusteringMenu.add(labelAllClustersItem);

    clusteringMenu.addSeparator();
    clusteringMenu.add(clusterLabelMenu);


    clusteringMenu.add(showClustersInfoItem);
    clusteringMenu.add(listClusterTopTermsByLSAMenu);

    clusteringMenu.addSeparator();
    clusteringMenu.add(drawClusterNetworkVSMItem);
    clusteringMenu.add(drawClusterNetworkSVDItem);
    clusteringMenu.addSeparator();
    clusteringMenu.add(wekaItem);

    setExportClusterInfoItem = new JMenuItem("Enable/Disable Cluster Membership Export");
    setExportClusterInfoItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        // foo holds the state before the toggle, and the message reports the new state. If export
        // was on (foo true), it is now off and the text reads "not be exported to files."
        boolean foo = panel.isExportClusterInfo();

        panel.setEnableExportClusterInfo(!foo);

        String current = "be exported to files.";
        if (foo) {
          current = "not be exported to files.";
        }

        JOptionPane.showMessageDialog(null, "Future clustering results will " + current);
      }
    });


    setMinWordsOfClusterLabelTermsItem = new JMenuItem("Set the Minimum Number of Words of Cluster Label Terms");
    setMinWordsOfClusterLabelTermsItem.setToolTipText("Set the minimum number of words allowed for cluster label terms");
    setMinWordsOfClusterLabelTermsItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String min = String.valueOf(panel.getMin_terms());

        String n =
            (JOptionPane.showInputDialog(null, "Enter the minimum number of words of cluster label terms (" + min
                + "):", min));
        // Cancel returns null, which is replaced by 2. Cancelling therefore sets the minimum to 2
        // rather than keeping the current value.
        if (n == null) {
          n = "2";
        }

        panel.setMin_terms(Integer.parseInt(n));
      }
    });

    setMaxWordsOfClusterLabelTermsItem = new JMenuItem("Set the Maximum Number of Words of Cluster Label Terms");
    setMaxWordsOfClusterLabelTermsItem.setToolTipText("Set the Maximum number of words allowed for cluster label terms");
    setMaxWordsOfClusterLabelTermsItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String max = String.valueOf(panel.getMax_terms());

        String n =
            (JOptionPane.showInputDialog(null, "Enter the maximum number of words of cluster label terms (" + max
                + "):", max));
        // On cancel the maximum likewise becomes 4.
        if (n == null) {
          n = "4";
        }

        panel.setMax_terms(Integer.parseInt(n));
      }
    });

    setMaxTitleTermsForLabeling = new JMenuItem("Set the Maximum Number of Title Terms for Cluster Labeling");
    setMaxTitleTermsForLabeling.setToolTipText("Set the Maximum number of title terms for cluster labeling");
    setMaxTitleTermsForLabeling.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String max = String.valueOf(panel.getSelectTitleTermsMax());

        String n =
            (JOptionPane.showInputDialog(null, "Enter the Maximum Number of Title Terms to Consider (" + max
                + "):", max));
        // On cancel the limit becomes 300 title terms.
        if (n == null) {
          n = "300";
        }

        panel.setSelectTitleTermsMax(Integer.parseInt(n));
      }
    });


    setMaxIndexTermsForLabeling = new JMenuItem("Set the Maximum Number of Index Terms for Cluster Labeling");
    setMaxIndexTermsForLabeling.setToolTipText("Set the Maximum number of index terms for cluster labeling");
    setMaxIndexTermsForLabeling.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String max = String.valueOf(panel.getSelectIndexTermsMax());

        String n =
            (JOptionPane.showInputDialog(null, "Enter the Maximum Number of Index Terms to Consider (" + max + "):",
                max));
        // On cancel the limit becomes 300 index terms.
        if (n == null) {
          n = "300";
        }

        panel.setSelectIndexTermsMax(Integer.parseInt(n));
      }
    });

    setMaxLSITermsToDisplay = new JMenuItem("Set the Maximum Number of LSI Terms to display");
    setMaxLSITermsToDisplay.setToolTipText("Set the Maximum number of LSI terms to display");
    setMaxLSITermsToDisplay.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String max = String.valueOf(panel.getDisplayLSITermsMax());

        String n =
            (JOptionPane.showInputDialog(null, "Enter the maximum number of LSI Terms to display (" + max + "):",
                max));

        panel.setDisplayLSITermsMax(Integer.parseInt(n));
      }
    });

    setMaxLLRTermsToDisplay = new JMenuItem("Set the Maximum Number of Log-Likelihood Ratio (LLR) Terms to display");
    setMaxLLRTermsToDisplay.setToolTipText("Set the Maximum number of log-likelihood ratio terms to display");
    setMaxLLRTermsToDisplay.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String max = String.valueOf(panel.getDisplayLLRTermsMax());

        String n =
            (JOptionPane.showInputDialog(null, "Enter the maximum number of log-likelihood ratio Terms to display ("
                + max + "):", max));

        panel.setDisplayLLRTermsMax(Integer.parseInt(n));
      }
    });

    clusteringMenu.addSeparator();
    clusteringMenu.add(setExportClusterInfoItem);
    clusteringMenu.add(setMinWordsOfClusterLabelTermsItem);
    clusteringMenu.add(setMaxWordsOfClusterLabelTermsItem);

    clusteringMenu.add(setMaxTitleTermsForLabeling);
    clusteringMenu.add(setMaxIndexTermsForLabeling);

    clusteringMenu.add(setMaxLSITermsToDisplay);
    clusteringMenu.add(setMaxLLRTermsToDisplay);

    extractCentralSentencesFromClustersItem = new JMenuItem("Select Cluster-Summarizing Sentences");
    extractCentralSentencesFromClustersItem.setToolTipText("Select up to 10 sentences that summarize each cluster.");
    extractCentralSentencesFromClustersItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {

        String project_home = (panel.getSignature()).getProjectHomePath();
        String clusterPath = project_home + File.separator + "clusters";
        File cluster_dir = new File(clusterPath);
        // This requires the clusters folder produced by the cluster export. Without it the handler
        // only shows a notice.
        if (!cluster_dir.exists()) {
          JOptionPane.showMessageDialog(null, "Save Cluster Members first and try again.");
          return;
        }

        // construct a panel that display progress
        SentenceRanking sr = new SentenceRanking(cluster_dir, 5);

        JFrame win = new JFrame("SolveNor: Representative Sentences from Each Cluster");
        Container c = win.getContentPane();

        c.add(sr);
        win.pack();
        win.setLocationRelativeTo(null);
        win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The window is shown before the ranking thread starts, so the SentenceRanking panel is
        // visible while it runs.
        win.setVisible(true);

        Thread t = new Thread(sr);
        t.start();
      }
    });

    summarizAClusterItem = new JMenuItem("Summarize a Single Cluster");
    summarizAClusterItem.setToolTipText("select the most representative sentences from the abstracts of the citers of a chosen cluster");
    summarizAClusterItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {

        String project_home = (panel.getSignature()).getProjectHomePath();
        String clusterPath = project_home + File.separator + "clusters";
        File cluster_dir = new File(clusterPath);
        if (!cluster_dir.exists()) {
          JOptionPane.showMessageDialog(null, "Save Cluster Members first and try again.");
          return;
        }

        JFileChooser jfc = new JFileChooser(cluster_dir);
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int selection = jfc.showOpenDialog(null);

        // Cancel shows a notice and returns without ranking anything.
        if (selection == JFileChooser.CANCEL_OPTION) {
          JOptionPane.showMessageDialog(null, "File selection is canceled.");
          return;
        } else {

          File _sourceDir = jfc.getSelectedFile();
          // The chosen path is made absolute before it is used both for the ranking and in the
          // window title.
          String _source = _sourceDir.getAbsolutePath();
          File source = new File(_source);

          // construct a panel that display progress
          SentenceRanking sr = new SentenceRanking(source, 10);

          JFrame win = new JFrame(
              "SolveNor: Representative Sentences from " + _source + " citation threshold=" + sr.getCitationThreshold());
          Container c = win.getContentPane();

          c.add(sr);
          win.pack();
          win.setLocationRelativeTo(null);
          win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
          win.setVisible(true);

          Thread t = new Thread(sr);
          t.start();
        }
      }
    });

    launchClusterExplorerItem = new JMenuItem("Cluster Explorer");
    launchClusterExplorerItem.setToolTipText("explore and summarize clusters and their member items");
    launchClusterExplorerItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {

        String project_home = (panel.getSignature()).getProjectHomePath();
        String clusterPath = project_home + File.separator + "clusters";

        LogGenerator.save("Visualization", "Clusters", "Cluster Explorer");

        File cluster_dir = new File(clusterPath);

        // Same precondition as the sentence items: the clusters folder must already exist.
        if (!cluster_dir.exists()) {
          JOptionPane.showMessageDialog(null, "Save Cluster Members first and try again.");
          return;
        }
        // construct a panel that display progress
        SentenceRanking sr = new SentenceRanking(cluster_dir, 5);

        Clusters clusters = new Clusters();

        clusters.setClusterInfoMap(panel.getCluster_info_map());
        clusters.setSource(panel.getClusterLabelType());
        clusters.setProjectHome(project_home);
        clusters.init();
        clusters.buildTable();

        ClusterExplorer ce = new ClusterExplorer();
        ce.setClusterListTable(clusters.getTable());
        ce.setHTMLArea(clusters.getHTMLArea());
        ce.setSentenceRankingPanel(sr);
        // The graph table must be set before the next line, because that line reads
        // clusters.gtable directly. Swapping the two would hand the explorer whatever gtable held
        // before.
        clusters.setGraphTable(new GraphTable(panel.nodesVec, project_home));
        ce.setReferenceListTable(clusters.gtable);

        // initGUI runs only after all four setters. The references table fetched below is taken
        // from the explorer after this call.
        ce.initGUI();

        JFrame win = new JFrame();

        win.setTitle("SolveNor: Cluster Explorer");
        win.getContentPane();

        // Uses the maximum window bounds rather than the raw screen size, so the explorer keeps
        // clear of areas the graphics environment reserves, such as a taskbar.
        Rectangle full_screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int w = full_screen.width, h = full_screen.height;
        int W = w, H = h;
        win.setSize(W, H);

        // Insets are read before the frame is shown. With no native peer yet they are all zero, so
        // each margin comes out as 3 pixels.
        Insets insets = win.getInsets();
        int left_margin = insets.left + 3;
        int right_margin = insets.right + 3;
        int top_margin = insets.top + 3;
        int bottom_margin = insets.bottom + 3;

        // A further 16 pixels come off each axis. Example: maximum window bounds of 1920x1040 give
        // w = 1920 - 3 - 3 - 16 = 1898 and h = 1040 - 3 - 3 - 16 = 1018.
        w = w - left_margin - right_margin - 16;
        h = h - top_margin - bottom_margin - 16;

        int clusterFrameWidth = w;
        // The three rows split h as 0.2 + 0.5 + 0.3. With h = 1018 the heights are 203, 509 and
        // 305, which sum to 1017, so the (int) truncation never pushes the bottom frame past h.
        int clusterFrameHeight = (int) (h * 0.2);

        // The middle row is split into two halves: citing articles on the left and cited
        // references on the right, starting at x = left_margin + citerFrameWidth. With w = 1898
        // each half is 949 wide.
        int citerFrameWidth = (int) (w * 0.5);
        int citerFrameHeight = (int) (h * 0.5);

        int refFrameWidth = citerFrameWidth;
        int refFrameHeight = citerFrameHeight;

        int sentencesFrameWidth = w;
        int sentencesFrameHeight = (int) (h * 0.3);

        JDesktopPane desktop = new JDesktopPane();
        win.setContentPane(desktop);

        JInternalFrame clusterFrame = new JInternalFrame("Clusters", true, // resizable
            true, // closable
            true, // maximizable
            true); // iconifiable
        JPanel clusterPanel = new JPanel(new BorderLayout());
        clusterPanel.add(new JScrollPane(clusters.getTable()), BorderLayout.CENTER);

        clusterFrame.setContentPane(clusterPanel);
        clusterFrame.setSize(clusterFrameWidth, clusterFrameHeight);
        clusterFrame.setLocation(left_margin, top_margin);
        clusterFrame.setVisible(true);
        desktop.add(clusterFrame);

        // citing articles | keywords
        JInternalFrame citerFrame = new JInternalFrame("Citing Articles | Keywords", true, // resizable
            true, // closable
            true, // maximizable
            true); // iconifiable
        JPanel citerPanel = new JPanel(new BorderLayout());
        citerPanel.add(new JScrollPane(clusters.getHTMLArea()), BorderLayout.CENTER);

        citerFrame.setContentPane(citerPanel);
        citerFrame.setSize(citerFrameWidth, citerFrameHeight);
        citerFrame.setLocation(left_margin, top_margin + clusterFrameHeight);
        citerFrame.setVisible(true);
        desktop.add(citerFrame);

        // cited references | keywords
        JInternalFrame referenceFrame = new JInternalFrame("Cited References | Keywords", true, // resizable
            true, // closable
            true, // maximizable
            true); // iconifiable
        JPanel referencePanel = new JPanel(new BorderLayout());
        JTable referenceTable = ce.getReferencesTable();
        referencePanel.add(new JScrollPane(referenceTable), BorderLayout.CENTER);

        referenceFrame.setContentPane(referencePanel);
        referenceFrame.setSize(refFrameWidth, refFrameHeight);
        referenceFrame.setLocation(left_margin + citerFrameWidth, top_margin + clusterFrameHeight);
        referenceFrame.setVisible(true);
        desktop.add(referenceFrame);

        // summary sentences
        JInternalFrame sentenceFrame = new JInternalFrame("Summary Sentences", true, // resizable
            true, // closable
            true, // maximizable
            true); // iconifiable
        JPanel sentencePanel = new JPanel(new BorderLayout());
        sentencePanel.add(sr, BorderLayout.CENTER);

        sentenceFrame.setContentPane(sentencePanel);
        sentenceFrame.setSize(sentencesFrameWidth, sentencesFrameHeight);
        // The sentence frame starts at top_margin + clusterFrameHeight + citerFrameHeight, which
        // is 3 + 203 + 509 in the example above. That places it directly under the middle row.
        sentenceFrame.setLocation(left_margin, top_margin + clusterFrameHeight + citerFrameHeight);
        sentenceFrame.setVisible(true);
        desktop.add(sentenceFrame);

        win.setLocationRelativeTo(null);

        win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        win.setVisible(true);

        // The ranking starts only after the explorer is visible, so the sentence panel is already
        // on screen while it fills in.
        Thread t = new Thread(sr);
        t.start();
      }
    });

    mergeCSVItem = new JMenuItem("Merge network_summay_YYYY-YYYY.csv files and structural_change_metrics.csv");
    mergeCSVItem.setToolTipText("Usage: 1) Obtain metrics such as burst, PageRank, and clustering; 2) Export>Network Summary Table>Save As CSV; 3) merge saved csv files here.");
    mergeCSVItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        mergeCSV();
      }
    });

    exportMenu = new JMenu("Export");

    exportMenu.add(exportNetworkSummaryTableItem);
    exportMenu.add(exportCitedReferencesToRISItem);
    exportMenu.add(exportNetworkMenu); // includes four radio button items
    exportMenu.add(clusterExportItem); // all-in-one clustering + labeling +
                                       // save cluster files
    exportMenu.addSeparator();
    exportMenu.add(clusterDBLoadItem);

    exportMenu.addSeparator();
    exportMenu.add(mergeCSVItem);

    exportMenu.addSeparator();
    exportMenu.add(generateHTMLItem);

    exportMenu.addSeparator();
    exportMenu.add(batchModeItem);

    clusteringMenu.addSeparator();
    clusteringMenu.add(summarizAClusterItem);
    clusteringMenu.add(extractCentralSentencesFromClustersItem);
    clusteringMenu.add(launchClusterExplorerItem);

    // in Help Menu
    helpMenu = new JMenu("Help");

    legendItem = new JMenuItem("Legend");
    legendItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JOptionPane
            .showMessageDialog(
                null,
                "Legend:\n"
                    + "\tNode:\n"
                    + "\t\tTypes - I: terms, II: papers\n"
                    + "\t\tDiameter - frequency (I), or accumulated citations (II)\n"
                    + "\t\tColor of Label - red (I); blue (II)\n"
                    + "\t\tPurple circle - betweenness centrality (I/II)\n"
                    + "\n"
                    + "Link:\n"
                    + "\t\tTypes - i) I-I co-occurrence, ii) II-II co-citation, iii) I-to-II citation\n"
                    + "\t\tColor - the earliest year in which the connection was found\n"
                    + "\t\tThickness - the strength of the connection\n" + "\n" + "Color Mapping:\n"
                    + "\tBlue - Red: Begin - End");

        // The message dialog is modal, so the repaint calls run only after the user closes it.
        repaint();
        panel.paintImmediately(panel.getBounds());
      }
    });

    controlsItem = new JMenuItem("Controls");
    controlsItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JOptionPane
            .showMessageDialog(
                null,
                "Controls:\n"
                    + "Select a single node:\n"
                    + "\t\tdouble click at the center of the node\n"
                    + "\n"
                    + "Select multiple nodes (Marquee Selection):\n"
                    + "\t\tdrag mouse while holding down Alt\n"
                    + "\n"
                    + "Drag a node:\n"
                    + "you can draw a node to any position\n"
                    + "\n"
                    + "Zoom:\n"
                    + "\t\tdrag the zoom slider\n"
                    + "\n"
                    + "Pan:\n"
                    + "\t\tuse horizontal and verticle sliders\n"
                    + "\n"
                    + "Sliders\n"
                    + "\t\tLabeling threshold (low...high): more...few labels\n"
                    + "\t\tLabel size (small...large): fontsize small...large\n"
                    + "\t\tCircle size (small...large): citation tree-ring size small...large");

        repaint();
        panel.paintImmediately(panel.getBounds());
      }
    });

    aboutItem = new JMenuItem("About");
    aboutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JOptionPane
            .showMessageDialog(
                null,
                "SolveNor\n"
                    + "\t(c) 2003-"
                    + Calendar.getInstance().get(Calendar.YEAR)
                    + " Jane Doe, Example University. All right reserved.\n"
                    + "\thttp://tools.example/solvenor\n\n"
                    + "\tSigma = Math.pow(centrality+1, burstness)");
        repaint();
        panel.paintImmediately(panel.getBounds());
      }
    });

    helpMenu.add(legendItem);
    helpMenu.add(controlsItem);
    helpMenu.add(aboutItem);

    // add menuItems to menuBar;

    JMenuBar menubar = new JMenuBar();
    // Menus appear left to right in the order they are added here.
    menubar.add(fileMenu);
    menubar.add(metricsMenu);

    menubar.add(layoutMenu);
    menubar.add(displayMenu);
    menubar.add(overlayMenu);
    menubar.add(filterMenu);
    menubar.add(clusteringMenu);

    menubar.add(exportMenu);

    menubar.add(helpMenu);

    setJMenuBar(menubar);
  }

}
