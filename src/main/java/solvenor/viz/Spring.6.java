package solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.data.pajek.PajekNetworkFormat;
import solvenor.io.filters.FilterlistFilenameFilter;
import solvenor.log.analyzer.LogGenerator;
import solvenor.network.CitationNetwork;
import solvenor.network.GraphPanel;
import solvenor.text.terms.BurstGUI;
import solvenor.text.terms.BurstParameter;
import solvenor.util.color.ColorPair;
import solvenor.util.project.Project;
import solvenor.util.project.Signature;
import solvenor.view.gui.ColorMap;
import solvenor.view.gui.LegendBar;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Spring extends JFrame implements ActionListener,ItemListener {
    public static Project currentProject;
    CitationNetwork net;
    JFrame pwdFrame;
    Signature signature;
    String mainTitle;
    Color backgroundColor;
    GraphPanel panel;
    BurstGUI burstness_TAB;
    LegendBar bar;
    JButton save;
    public JFormattedTextField termThresholdField;
    public JFormattedTextField docThresholdField;
    public JFormattedTextField clusterLabelFontSizeMinField;
    int tz;
    ArrayList<Interval> intervals;

    SparseDoubleMatrix2D timed;
    SparseDoubleMatrix2D mat;
    Article[] tops;

    ColorPair[] colormaps;
    JColorChooser jcc;
    boolean Monochrome = true;
    Map<String,ColorPair> year2color;

    private JFormattedTextField clusterLabelFontSizeMaxField;
    private JScrollBar docLabelThresholdScrollBar;
    private JScrollBar termLabelThresholdScrollBar;

    

    /**
     * Stores the color even when there is no panel yet. setBackgroundColor below does not store
     * it.
     */
    public void setBackground(Color c){
        backgroundColor = c;        
        if( panel!=null){
            panel.setBackground(c);
            panel.setBackgroundColor(c);
        }
    }
    
    
    /**
     * Unlike the setter, this has no null check, so it requires a panel.
     */
    public int getClusterLabelSource(){
        return panel.getClusterLabelSource();
    }
    
    public void setClusterLabelSource(int type){
        if(panel!=null){
            panel.setClusterLabelSource(type);
        }
    }
    

    
    /**
     * Builds one color per time slice (tz) and returns them without storing them in colormaps. A
     * tz of zero gives an empty array.
     */
    public Color[] setColorMapDarkness(boolean monochrome, int light, int dark){
       Color[] colormap = new Color[tz]; 
       ColorMap colors = new ColorMap(monochrome,tz,light,dark);
       for(int i=0;i<colormap.length;i++){
           colormap[i] = colors.getColor(i);
       }
       return colormap; 
    }
    

   
    
    /**
     * Sets the scroll bar and the text field together so they show the same threshold.
     */
    public void setDocThresholdGroup( int value ){
        docLabelThresholdScrollBar.setValue(value);
        docThresholdField.setText(String.valueOf(value));
    }
    
    public void setTermThresholdGroup( int value ){
       termLabelThresholdScrollBar.setValue(value);
       termThresholdField.setText(String.valueOf(value));
    }
    


    
/**
 * Gives every year inside slice i the color pair at index i, keyed by the year as a string. For
 * example, slices 2000-2001 and 2002-2004 with two pairs map "2000" and "2001" to pair 0 and
 * "2002" to "2004" to pair 1. Only the first min(slices, pairs) slices get colors. Years of later
 * slices stay unmapped, and a year in overlapping slices takes the later slice's pair.
 */
public Map<String,ColorPair> getYear2Color(ArrayList<Interval> slices, ColorPair[] colorpairs){
    Map<String,ColorPair> map = new HashMap<String,ColorPair>();
    int n = slices.size();
    int csize = colorpairs.length;
    for(int i=0;i<n && i<csize;i++){
        Interval interval = slices.get(i);
        // Both ends are inclusive. A slice whose begin is after its end adds no years.
        for(int j = interval.getBegin();j<=interval.getEnd();j++){
            map.put(String.valueOf(j), colorpairs[i]);
        }
    }
    return map;
}


	/**
	 * Requires tz and intervals to be set already. colormaps must be built before the year map,
	 * because the map takes its pairs from it.
	 */
	public void initColorMap(){
		colormaps = ColorPair.makeColorPairArray(tz);			
		year2color = getYear2Color(intervals, colormaps);
	}

    /**
     * Monochrome is inverted to get the color flag. The color pairs are rebuilt before the year
     * map so the map holds the new pairs, and both are sent to the panel before the repaint.
     */
    public void colormapChanged() {
        try {
            boolean enableColor = !Monochrome;
            bar.repaint(enableColor);

            colormaps = ColorPair.setDefaultColor(colormaps, enableColor);
            year2color = getYear2Color(intervals, colormaps);

            panel.setEnableColor(enableColor);
            panel.setYear2Color(year2color);
            
            panel.setColormaps(colormaps);
            panel.repaint();
        }
        catch (NumberFormatException e) {
        }
    }


    public String getMainTitle() {
        return mainTitle;
    }



    public CitationNetwork getCitationNetwork() {
        return net;
    }



    public SparseDoubleMatrix2D getTimed() {
        return timed;
    }



    public Article[] getTops() {
        return tops;
    }


    /**
     * Each selection change is applied to the panel at once and logged, so dragging through colors
     * logs many entries. jcc always points to the most recently opened chooser.
     */
    private void chooseBackgroundColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                panel.setBackground(c);
                panel.setBackgroundColor(c);
                LogGenerator.save("Visualization", "Display", "Select Background Color");
            }
        });
        JFrame frame = new JFrame("SolveNor - Select a Background Color");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }

    private void chooseDashedLineColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                panel.setDashedLineColor(c); 
                panel.repaint();
                LogGenerator.save("Visualization", "Display", "Select Color of Dashed Lines");
            }
        });
        JFrame frame = new JFrame("SolveNor - Choose Dashed Line Color");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }

    private void showDashedLines() {
        panel.toggleShowDashedLines();
        panel.repaint();
    }

    private void showOverlayLabels() {
        panel.toggleOverlayLabel();
        panel.repaint();
    }

    private void showSolidLines() {
        panel.toggleShowSolidLines();
        panel.repaint();
    }

    private void chooseSolidLineColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                panel.setSolidLineColor(c);
                panel.repaint();
                LogGenerator.save("Visualization", "Display", "Select Color of Solid Lines");
            }
        });
        JFrame frame = new JFrame("SolveNor - Choose Solid Line Color");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }

    public void setBackgroundColor(Color c) {
        if (panel != null) {
            panel.setBackground(c);
            panel.setBackgroundColor(c);
            panel.repaint();
        }
    }

    private void chooseTermLabelColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                panel.setTermLabelColor(c);
                panel.repaint();
                LogGenerator.save("Visualization", "Display", "Set Term Label Color");
            }
        });
        JFrame frame = new JFrame("SolveNor - Select Term Label Color");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setLocationRelativeTo(this);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }

    private void chooseArticleLabelColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                panel.setArticleLabelColor(c);
                panel.repaint();
                LogGenerator.save("Visualization", "Display", "Choose Article Label Color");
            }
        });
        JFrame frame = new JFrame("SolveNor - Select Article Label Color");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setLocationRelativeTo(this);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }


    private void chooseSimColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                panel.setSimColor(c);
                panel.repaint();
                LogGenerator.save("Visualization", "Display", "Select Similarity Color");
            }
        });
        JFrame frame = new JFrame("SolveNor - Select Similarity Color");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setLocationRelativeTo(this);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }


    /**
     * Flipping proportional sizing resets the size range to 0-15 in both the panel and the fields
     * so they agree.
     */
    private void chooseClusterLabelProportionalSize() {
        panel.setProportionalFont(!panel.getProportionalFont());
        panel.setClusterLabelSizeMin(0);
        panel.setClusterLabelSizeMax(15);
        clusterLabelFontSizeMinField.setValue(0);
        clusterLabelFontSizeMaxField.setValue(15);
        panel.repaint();
    }

    private void chooseClusterLabelColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                panel.setClusterLabelColor(c);
                panel.repaint();
                LogGenerator.save("Visualization", "Display", "Select Cluster Label Color");
            }
        });
        JFrame frame = new JFrame("SolveNor - Select Cluster Label Color");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setLocationRelativeTo(this);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }

    private void add_hide_label_outline() {
        panel.toggleTextOutline();
        panel.repaint();
    }

    
    public void exportDL() {
        // The node count comes from the matrix, so tops must hold at least that many articles in
        // the same order as the matrix rows.
        int _size = mat.rows();
        StringBuilder buf = new StringBuilder();

        String newline = "\r\n";
        // The header declares n nodes in edgelist1 form, followed by one comma-separated label
        // line.
        buf.append("dl n = " + _size + " format = edgelist1" + newline + "labels:" + newline);
        String key = "";
        Map aliasMap = signature.aliasMap;
        for (int i = 0; i < _size; i++) {
            key = tops[i].getKey();
            if (aliasMap != null && aliasMap.containsKey(key)) {
                key = (String) aliasMap.get(key);
            }
            // Whitespace runs become one underscore, so each label stays a single token in the
            // comma-separated list.
            key = key.replaceAll("\\s+", "_");
            // A key with this prefix must contain a comma. The label keeps only the text between
            // the prefix and the first comma.
            if (key.startsWith("@PHRASE")) {
                key = key.substring("@PHRASE".length(), key.indexOf(","));
            }
            buf.append(key);
            if (i < _size - 1) {
                buf.append(",");
            }
        }
        buf.append(newline + "data:" + newline);
        // each link is written in both directions, weighted as a distance (1 - similarity)
        for (int i = 0; i < _size; i++) {
            // Starting j at i + 1 reads only the upper triangle, so each pair is visited once and
            // the diagonal is never written.
            for (int j = i + 1; j < _size; j++) {
                double v = mat.getQuick(i, j);
                if (v > 0) {
                    // i + 1 is added as a number because it comes before any string operand, while
                    // j + 1 needs its parentheses to avoid string joining. Nodes are 1-based, and
                    // a similarity of 0.25 is written as a distance of 0.75.
                    buf.append(i + 1 + " " + (j + 1) + " " + (1 - v) + newline);
                    buf.append(j + 1 + " " + (i + 1) + " " + (1 - v) + newline);
                }
            }
        }
        try {
            // currentProject is static and must be set before any export runs.
            String defaultPath = currentProject.getProjectHomePath();

            JFileChooser jfc = new JFileChooser(defaultPath);
            jfc.setDialogTitle("Save the Current Network in UCINET Network Format (DL)");
            jfc.setSelectedFile(new File(defaultPath+File.separator+"network"+_size+".txt"));
            jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);

            int selection = jfc.showSaveDialog(this);
            if(selection == JFileChooser.CANCEL_OPTION){
                JOptionPane.showMessageDialog(this, "No file specified. Abort!");
                return;
            }
            File file = jfc.getSelectedFile();

            // FileWriter replaces any existing file at the chosen path.
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            bw.write(buf.toString());
            bw.flush();
            bw.close();

        JOptionPane.showMessageDialog(this, "The network data is exported to " + file.getAbsolutePath());
        } catch (IOException e) {
        }
    }
    
    /**
     * Writes one tab-separated line per linked pair, with no weight, reading only the upper
     * triangle. Unlike the DL export, whitespace is kept and everything after the prefix, commas
     * included, stays in the key.
     */
    public void exportTwoColumnTabDelimited() {
        int _size = mat.rows();
        StringBuilder buf = new StringBuilder();

        String newline = "\r\n";

        Map aliasMap = signature.aliasMap;
        String[] keys = new String[_size];
        for (int i = 0; i < _size; i++) {
            keys[i] = tops[i].getKey();
            if (aliasMap != null && aliasMap.containsKey(keys[i])) {
                keys[i] = (String) aliasMap.get(keys[i]);
            }
            if (keys[i].startsWith("@PHRASE")) {
                keys[i] = keys[i].substring("@PHRASE".length());
            }

        }

        for (int i = 0; i < _size; i++) {
            for (int j = i + 1; j < _size; j++) {
                double v = mat.getQuick(i, j);
                if (v > 0) {
                    buf.append(keys[i] + "\t" + keys[j] + newline);
                }
            }
        }
        try {
            String defaultPath = currentProject.getProjectHomePath();

            JFileChooser jfc = new JFileChooser(defaultPath);
            jfc.setDialogTitle("Save the Current Network as a Network Layer (a two-column tab delimited text file");
            jfc.setSelectedFile(new File(defaultPath+File.separator+"network"+_size+".layer"));
            jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);

            int selection = jfc.showSaveDialog(this);
            if(selection == JFileChooser.CANCEL_OPTION){
                JOptionPane.showMessageDialog(this, "No file specified. Abort!");
                return;
            }
            File file = jfc.getSelectedFile();

            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            bw.write(buf.toString());
            bw.flush();
            bw.close();

        JOptionPane.showMessageDialog(this, "The network data is exported to " + file.getAbsolutePath());
        } catch (IOException e) {
        }
    }

    /**
     * Writes to fixed names in the project home without asking and replaces any earlier file.
     * Reading both (i, j) and (j, i) requires a square matrix.
     */
    public void exportAdjacencyMatrixToFile() {

        FileWriter fw = null;

        try {
            String projectHome = currentProject.getProjectHomePath();
            int m = mat.rows();
            int n = mat.columns();
            File outfile = new File(projectHome + File.separator + "network" + m + "x" + n + ".txt");
            fw = new FileWriter(outfile);
            BufferedWriter bw = new BufferedWriter(fw);
            for (int i = 0; i < m; i++) {
                StringBuilder buf = new StringBuilder();
                for (int j = 0; j < n; j++) {
                    // Makes the output symmetric. If (i, j) is 0.3 and (j, i) is 0, both cells are
                    // written as 0.3.
                    double e = Math.max(mat.getQuick(i, j), mat.getQuick(j, i));
                    buf.append(e);
                    if (j < n - 1) {
                        buf.append(" ");
                    }
                }
                bw.write(buf.toString() + "\n");
            }
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();

            // print the labels to a file with popup message dialog.
            File labels = new File(projectHome + File.separator + "network" + m + "x" + n + "Labels.txt");
            fw = new FileWriter(labels);
            bw = new BufferedWriter(fw);
            // Labels are raw keys in tops order, one per line, with no alias lookup. Line k names
            // row k of the matrix file.
            for (Article a : tops) {
                String label = a.getKey();
                bw.write(label + "\n");
            }
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
            JOptionPane.showMessageDialog(null, "Two files are exported for the adjacency matrix:\n"
                    + outfile.getAbsolutePath() + "\n" + labels.getAbsolutePath() + ".");
        } catch (IOException ex) {
            Logger.getLogger(Spring.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(Spring.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    public void exportPajek() {
        PajekNetworkFormat.exportPajek(true, mat, tops, panel.nnodes, panel.nedges, currentProject.getProjectHomePath());
    }
    
    public void exportPajek2() {
        PajekNetworkFormat.exportPajek2(true, panel.nodesVec, panel.edgesVec, intervals, currentProject.getProjectHomePath());
    }

    /**
     * Minimizes this frame first so the password frame is the one left in view.
     */
    private void askPassword() {
        this.setState(ICONIFIED);
        pwdFrame.setVisible(true);
        pwdFrame.toFront();
    }
    
    public BurstParameter getBurstParameter(){
        return burstness_TAB.getBurstParameter();
    }
    
    public void setBurstParameter(BurstParameter p){
        burstness_TAB.setBurstParameter(p);
    }

    /**
     * File.listFiles returns null when the project home is not a readable directory.
     */
    private File[] getFilterFiles() {
        File dir = new File(currentProject.getProjectHomePath());
        return dir.listFiles(new FilterlistFilenameFilter());
    }
}
