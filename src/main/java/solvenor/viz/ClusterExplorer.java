/*
 * Assembles a Swing split pane for browsing clusters. Setters inject the member table, cluster
 * list table, text or HTML area and sentence ranking panel, and initGUI then lays them out, so
 * those setters must run before initGUI. The top half splits horizontally: a two-column grid of
 * members and makers on the left, and the cluster list on the right. The bottom half holds the
 * sentence ranking panel. All sizes are fractions of the screen size.
 */
package solvenor.viz;

import solvenor.text.SentenceRanking;
import solvenor.view.table.GraphTable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class ClusterExplorer extends JSplitPane {

    public static final String title = "SolveNor: Cluster Explorer";

    /**
     * Either supplied through setClusterListPanel and used unchanged, or built in initGUI around
     * clusterListTable.
     */
    JPanel clusterListPanel;

    JTable clusterListTable;

    /**
     * Must be set before initGUI and getReferencesTable, both of which call getTable on it.
     */
    GraphTable memberList;

    /**
     * Must be set before initGUI, which gives it a border and places it in the bottom pane.
     */
    SentenceRanking srPanel;

    JTextArea textArea;

    /**
     * When set, it is shown in the makers panel in place of textArea.
     */
    JEditorPane htmlArea;

    public void setSentenceRankingPanel(SentenceRanking sr) {
        this.srPanel = sr;
    }

    /**
     * Set GraphTable for displaying reference list.
     */
    public void setReferenceListTable(GraphTable t) {
        this.memberList = t;        
    }
    
    public void setClusterListTable(JTable table) {
        this.clusterListTable = table;
    }
    
    
    public void setTextArea(JTextArea area) {
        this.textArea = area;
    }
    
    public JTable getReferencesTable() {
        return memberList.getTable();
    }
    
    public void initGUI() {
        // Screen size drives every size below; on a 1920 by 1080 screen the vertical divider sits
        // at 486 pixels, the horizontal one at 1152, and the preferred size is 1728 by 972.
        double w = getToolkit().getScreenSize().getWidth();
        double h = getToolkit().getScreenSize().getHeight();

        // A panel injected through setClusterListPanel is kept as is, so clusterListTable is added
        // only to a panel built here; with no table, the right side stays an empty titled panel.
        if ( clusterListPanel == null ) {
            clusterListPanel = new JPanel();
            clusterListPanel.setLayout(new BorderLayout());
            clusterListPanel.setBorder(
                    BorderFactory.createTitledBorder(
                    BorderFactory.createLoweredBevelBorder(),
                    "Clusters"));
            if ( clusterListTable != null ) {
                clusterListPanel.add(new JScrollPane(clusterListTable), BorderLayout.CENTER);
            }
        }
        this.setOrientation(JSplitPane.VERTICAL_SPLIT);        
        this.setOneTouchExpandable(true);
        this.setDividerLocation((int)( h * .45 ));
        
        JSplitPane topRow = new JSplitPane();
        topRow.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        topRow.setOneTouchExpandable(true);
        topRow.setDividerLocation((int)( w * .6));
        
        
        JPanel citeePanel = new JPanel(new BorderLayout());
        citeePanel.setBorder(
                BorderFactory.createTitledBorder(
                BorderFactory.createLoweredBevelBorder(),
                "Cluster Members"));
        citeePanel.add(new JScrollPane(memberList.getTable()), BorderLayout.CENTER);
        
        JPanel citerPanel = new JPanel();
        citerPanel.setBorder(
                BorderFactory.createTitledBorder(
                BorderFactory.createLoweredBevelBorder(),
                "Cluster Makers"));
        // htmlArea wins when both areas are set; with neither, the makers panel stays empty.
        if ( htmlArea != null ) {
            citerPanel.add(new JScrollPane(htmlArea));
        }
        else if ( textArea != null ) {
            citerPanel.add(new JScrollPane(textArea));
        }
        JPanel citee_citer = new JPanel();
        // One row of two equal columns, with members on the left and makers on the right.
        citee_citer.setLayout(new GridLayout(1,2));
        citee_citer.add(citeePanel);
        citee_citer.add(citerPanel);
        
        topRow.add(citee_citer, JSplitPane.LEFT);
        topRow.add(clusterListPanel, JSplitPane.RIGHT);
        
        this.add(topRow, JSplitPane.TOP);

        srPanel.setBorder(
                BorderFactory.createTitledBorder(
                BorderFactory.createLoweredBevelBorder(),
                "Representative Sentences"));
        this.add(srPanel, JSplitPane.BOTTOM);

        this.setPreferredSize(new Dimension((int) (w * .9), (int) (h * .9)));
    }
    
    /**
     * Builds a SentenceRanking over a clusters directory with threshold 5 and shows a separate
     * frame holding only a text area. It then runs the ranking on a new thread; no ClusterExplorer
     * is created.
     */
    public static void main(String[] args) {
        File source = new File("C:\\Users\\user\\.solvenor\\Examples\\WoS\\Terrorism1990-2003\\project\\clusters");
        int citation_threshold = 5;
        SentenceRanking sr = new SentenceRanking(source, citation_threshold);

        JTextArea textarea = new JTextArea();
        textarea.setText("This is a text.");

        JFrame win = new JFrame();
        win.setTitle("Test Title");

        Container c = win.getContentPane();
        c.add(new JScrollPane(textarea));

        win.pack();
        win.setLocationRelativeTo(null);
        win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        win.setVisible(true);

        // run
        Thread t = new Thread(sr);
        // SentenceRanking runs as a Runnable, so its work proceeds off the calling thread while
        // the frame stays open.
        t.start();
    }

    void setClusterListPanel(JPanel panel) {
        this.clusterListPanel = panel;
    }

    /**
     * @param area the htmlArea to set
     */
    void setHTMLArea(JEditorPane area) {
        this.htmlArea = area;
    }
}
