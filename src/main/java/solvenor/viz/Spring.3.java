package solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.filters.TextFileFilter;
import solvenor.network.CitationNetwork;
import solvenor.network.GraphPanel;
import solvenor.network.TimedLink;
import solvenor.util.project.Project;
import solvenor.util.project.Projects;
import solvenor.util.project.Signature;
import solvenor.view.gui.SwingWorker;
import solvenor.view.table.GraphTable;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.Password;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Display window for one period of a citation network, or the merged network when the period index
 * is past the last time slice.
 */
public class Spring extends JFrame implements ActionListener, ItemListener {
   public static Project currentProject;
   int[][] partition;
   CitationNetwork net;
   HashMap<String, TimedLink> mergedLinks;
   Password pwd = null;
   JFrame pwdFrame;
   Signature signature;
   String mainTitle;
   Color backgroundColor;
   GraphPanel panel;
   JMenu advancedMenu;
   JMenuItem clusterExportItem;
   ArrayList<String> filterVec;
   String selectedRepository;
   boolean labelKeyTermsOnly;
   boolean layoutTimeZone;
   boolean Snapshot;
   int periodID;
   int size;
   int tz;
   float[] citations;
   float layoutscale;
   ArrayList<Interval> intervals;
   SparseDoubleMatrix2D timed;
   SparseDoubleMatrix2D mat;
   float threshold_ccv;
   Article[] tops;
   int light;
   int dark;
   boolean Monochrome = true;
   private boolean BatchMode = false;
   private boolean showLargestConnectedComponent;
   private boolean showLargestKConnectedComponents;

   public Spring(Project info, Signature signature, String selectedRepository, boolean labelKeyTermsOnly, boolean layoutTimeZone, float layoutscale, int periodID, ArrayList<Interval> intervals, int size, CitationNetwork net, float[] citations, float threshold_ccv, Article[] tops, SparseDoubleMatrix2D timed, int tz, boolean Snapshot) {
      this.backgroundColor = new Color(204, 204, 255);
      this.Snapshot = Snapshot;
      this.showLargestConnectedComponent = false;
      this.showLargestKConnectedComponents = false;
      this.partition = (int[][])null;
      // currentProject is static, so each new window replaces the project seen by every other
      // instance.
      currentProject = info;
      this.signature = signature;
      this.selectedRepository = selectedRepository;
      this.labelKeyTermsOnly = labelKeyTermsOnly;
      this.layoutTimeZone = layoutTimeZone;
      this.layoutscale = layoutscale;
      this.periodID = periodID;
      this.intervals = intervals;
      this.size = size;
      this.net = net;
      this.mergedLinks = net.getMergedLinks();
      this.mat = net.getMat();
      this.citations = citations;
      this.threshold_ccv = threshold_ccv;
      this.tops = tops;
      this.timed = timed;
      this.tz = tz;
      this.filterVec = null;
      this.pwdFrame = new JFrame("Authorized Users Only");
      this.pwdFrame.setLocationRelativeTo(null);
      this.pwd = new Password(this.pwdFrame, null, this.advancedMenu);
      this.pwd.setOpaque(true);
      this.pwdFrame.setContentPane(this.pwd);
      this.pwdFrame.pack();
      // Monochrome is initialised to true, so this branch sets light to 50 and dark to 150.
      if(this.Monochrome) {
         this.light = 50;
         this.dark = 150;
      } else {
         this.light = 10;
         this.dark = 250;
      }

      String period = "Merged";
      // Only periods below tz have an interval label; intervals must then hold an entry at
      // periodID.
      if(periodID < tz) {
         period = intervals.get(periodID).toString();
      }

      if(currentProject == null) {
         currentProject = Projects.reloadInfoFromFile();
      }

      // With no project stored or reloadable, mainTitle stays null and the frame gets a null
      // title.
      if(currentProject != null) {
         // Calendar field 1 is YEAR, so the notice ends at the current year.
         this.mainTitle = "SolveNor: Display " + period + " - (c) 2003-" + Calendar.getInstance().get(1) + " Alex Morgan - Project Home: " + currentProject.getProjectHomePath();
      }

      this.setTitle(this.mainTitle);
   }

   public Spring() {
   }

   /**
    * Does nothing until the panel has been built.
    */
   public void setMaxIterations(int m) {
      if(this.panel != null) {
         this.panel.setMaxIteration(m);
      }

   }

   public void start() {
      SwingWorker worker = new SwingWorker() {
         public Object construct() {
            // A failure in setGUI is only logged; finished still calls panel.start().
            try {
               Spring.this.setGUI();
            } catch (Exception e) {
               System.err.println("Spring(2978): " + e.getMessage());
               e.printStackTrace();
            }

            return this;
         }

         public void finished() {
            Spring.this.panel.start();
         }
      };

      try {
         worker.start();
      } catch (Exception x) {
         System.err.println("Spring(2991): SwingWorker: " + x.getMessage());
      }

   }

   /**
    * Needs a built panel and a non-null currentProject. BatchMode is reset only on normal
    * completion, so the early return below leaves it true.
    */
   public void batchModeRun() {
      this.BatchMode = true;
      this.panel.setEnableExportClusterInfo(true);
      String project_home = currentProject.getProjectHomePath();
      String clusterPath = project_home + File.separator + "clusters";
      File cluster_dir = new File(clusterPath);
      if(!cluster_dir.exists() && !cluster_dir.mkdirs()) {
         return;
      }

      // Files accepted by TextFileFilter from an earlier run are removed so the new cluster output
      // does not mix with them.
      File[] existing_files = cluster_dir.listFiles(new TextFileFilter());

      for(File f : existing_files) {
         f.delete();
      }

      // Clusters are computed only when no partition exists yet.
      if(this.partition == null) {
         this.clustering(0);
      }

      this.labelAllClusters(0);
      this.panel.saveLayout(this.BatchMode);
      this.panel.setShowCitationGrowthRate(true);
      this.panel.setRenderByVector(0);
      this.panel.setRenderCluster(false);
      this.panel.setDocNodeSizeScale(30);
      this.panel.setPrintToImageBatch(true);
      // Half-second pause before building the cluster report; an interruption is ignored.
      try {
         Thread.sleep(500L);
      } catch (Exception e) {
      }

      Clusters clusters = new Clusters();
      clusters.setClusterInfoMap(this.panel.getCluster_info_map());
      clusters.setSource(this.panel.getClusterLabelType());
      clusters.setProjectHome(project_home);
      clusters.setGraphTable(new GraphTable(this.panel.nodesVec, project_home));
      clusters.init();
      clusters.buildTable();
      clusters.showHTML();
      this.BatchMode = false;
   }

   public void setEnableExportClusterMembership(boolean enabled) {
      // The no-argument constructor leaves clusterExportItem null.
      this.clusterExportItem.setEnabled(enabled);
   }
}
