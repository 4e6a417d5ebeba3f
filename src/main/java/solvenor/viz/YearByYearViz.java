/*
 * Parses a built-in text of cluster summaries into per-cluster lists of weighted yearly labels and
 * paints them as a grid, with one row per cluster and one column per year. init fills the nodes
 * map and the year, weight and cluster-count fields. paintComponent reads those fields to size
 * columns and rows, tint each label by its weight and draw a gradient polyline under the year
 * headings. init must run before the panel is painted, because the row height is divided by
 * num_clusters, which stays zero until parsing ends. show wraps the panel in a frame, and main
 * runs init and then show.
 */
package solvenor.viz;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * YearByYearViz shows the changes of cluster labels in the year-by-year view.
 */
public class YearByYearViz extends JPanel {
    /**
     * Maps each cluster id to its labels in input order; the TreeMap keeps the ids ascending, so
     * paintComponent draws the rows in id order.
     */
    Map<Integer, ArrayList<YearByYearVizNode>> nodes;
    /**
     * Panel size in pixels; 100 is subtracted from each when column width and row height are
     * computed, and show sizes the frame to these values.
     */
    int width;
    int height;
    /**
     * The year range starts inverted, with min above max, so the first parsed year replaces both
     * bounds; init then widens the range.
     */
    int year_min;
    int year_max;
    /**
     * Set by init to the last cluster id plus one, so the ids are expected to run contiguously
     * from 0.
     */
    int num_clusters;
    /**
     * weight_max starts at 0, so the first positive weight sets it; weight_min starts at 1 and
     * only moves when a weight below 1 is parsed.
     */
    float weight_min;
    float weight_max;
    
    public YearByYearViz(int width, int height){
        this.width = width;
        this.height = height;
        this.nodes = new TreeMap<Integer,ArrayList<YearByYearVizNode>>();
        this.year_min = 2020;
        this.year_max = 1900;
        this.num_clusters = 0;
        this.weight_min = 1;
        this.weight_max = 0;
    }
    
    /**
     * Reads the embedded text line by line and skips blank lines. A line starting with # opens a
     * cluster, and a year line adds up to three weighted labels for that year. Each cluster's
     * nodes are stored when the next header arrives; the last cluster is stored after the loop.
     */
    public void init(){
        // Header lines read '#id (w) label; ...' and year lines read 'yyyy: (w) label; ...'. A
        // trailing '; ' does no harm because split drops the empty last piece.
        String input = "#0 (36.02) preparation; (35.63) medical response; (33.78) practitioner; (33.23) veterinary medicine; (33.06) bacillus anthracis spore\n"
                + "1999: (17.42) bioterrorism; (15.38) physician; (14.95) preparation; (14.82) biological terrorism; (14.47) bacillus anthracis spore\n"
                + "2000: (16.74) bioterrorism; (15.77) physician; (14.95) front line; (14.47) preparation; (13.94) medical response\n"
                + "2001: (16.86) bioterrorism; (15.2) public health; (14.95) bioterrorism preparedness; (14.95) preparation; (13.94) medical response\n"
                + "2002: (16.4) bioterrorism; (15.77) physician; (14.95) front line; (12.64) medical response; (12.64) preparation\n"
                + "2003: (16.4) bioterrorism; (14.1) public health; (12.49) biological terrorism; (11.68) weapon; (11.29) threat\n\n"
                + "#1 (33.58) blast over-pressure; (33.58) toxicology; (33.12) overpressure-induced injury; (33.12) involving hemoglobin; (33.12) biochemical mechanism\n"
                + "1997: (18.31) blast; (14.47) blast over-pressure; (14.47) toxicology; (13.94) biochemical mechanism; (13.94) involving hemoglobin\n"
                + "1998: (7.66) guideline; (7.66) mass casualty event; (7.66) plastic surgery service; \n" 
                + "1999: (15.53) blast; (14.47) blast over-pressure; (14.47) toxicology; (13.94) biochemical mechanism; (13.94) involving hemoglobin\n" 
                + "2000: (14.47) blast over-pressure; (14.47) toxicology; (13.94) biochemical mechanism; (13.94) involving hemoglobin; (13.94) overpressure-induced injury\n" 
                + "2001: (14.59) blast; (14.47) blast over-pressure; (14.47) toxicology; (13.94) biochemical mechanism; (13.94) involving hemoglobin\n" 
                + "2002: (7.93) chemical; (7.28) threat; (7.27) explosion; (7.27) weapon; (7.07) blast injury\n" 
                + "2003: (16.2) blast; (14.47) blast over-pressure; (14.47) toxicology; (13.94) biochemical mechanism; (13.94) involving hemoglobin\n\n"
                + "#2 (34.51) new york; (33.24) new york city; (31.78) posttraumatic stress disorder; (30.22) manhattan; (29.81) september\n" 
                + "1996: (7.66) war trauma survivor; (6.44) survivor; (6.44) trauma; (6.44) war; \n" 
                + "1997: (5.7) survivor; (5.7) trauma; \n" 
                + "1998: (7.66) brief group psychotherapy; (7.66) homogenous group; (7.66) prospective study; (7.66) war trauma survivor; (7.07) war\n" 
                + "1999: (15.77) posttraumatic stress; (15.38) new york; (14.47) new york city; (13.94) posttraumatic stress disorder; (13.84) september\n" 
                + "2000: (15.77) posttraumatic stress; (15.38) new york; (14.47) new york city; (13.94) posttraumatic stress disorder; (13.84) september\n" 
                + "2001: (15.38) new york; (14.47) new york city; (13.84) september; (12.64) posttraumatic stress disorder; (12.33) trauma\n" 
                + "2002: (17.85) new york; (16.05) september; (15.38) new york city; (14.95) posttraumatic stress disorder; (14.47) manhattan\n" 
                + "2003: (15.38) new york; (14.47) new york city; (13.84) september; (11.81) posttraumatic stress disorder; (10.86) terrorist attack\n\n"
                + "#3 (28.18) strategy; (26.59) psychiatry; (26.49) architecture; (25.04) grand strategy; (25.04) struggle\n" 
                + "1999: (12.25) public health; (11.55) emergency; (10.8) psychiatry; (10.8) strategy; (10.62) face\n" 
                + "2000: (10.8) strategy; (9.5) psychiatry; (9.22) emergency; (9.08) face; (8.79) public health\n" 
                + "2001: (13.84) public health; (12.6) emergency; (12.16) warfare; (11.71) chemical warfare; (11.71) chemical warfare agent\n" 
                + "2002: (11.81) chemical warfare agent; (11.81) public health issue; (10.8) strategy; (10.16) emergency; (9.92) chemical warfare\n" 
                + "2003: (11.2) public health; (10.8) chemical warfare agent; (10.8) public health issue; (10.8) strategy; (9.92) face\n\n"
                + "#4 (26.76) audience; (26.76) social response; (26.76) basque country; (26.76) peace movement; (26.2) adolescence\n" 
                + "1996: (13.25) survivor; (13.25) trauma; (12.98) terror; (12.92) terrorism; (12.64) adjustment\n" 
                + "1997: (11.73) survivor; (11.73) trauma; (11.44) terrorism; (9.08) threat; \n" 
                + "1998: (13.33) response; (13.25) survivor; (13.25) terrorism; (13.25) trauma; (12.64) adjustment\n" 
                + "1999: (12.64) adjustment; (12.64) adolescence; (12.64) control counterpart; (12.64) extent; (12.64) long-term effect\n" 
                + "2000: (12.64) adjustment; (12.64) adolescence; (12.64) control counterpart; (12.64) extent; (12.64) long-term effect\n" 
                + "2001: (10.62) survivor; (10.62) trauma; (10.62) comparison; (10.62) part; (8.98) era\n" 
                + "2002: (12.64) adjustment; (12.64) adolescence; (12.64) control counterpart; (12.64) extent; (12.64) long-term effect\n" 
                + "2003: (10.62) survivor; (9.73) trauma; (8.51) terrorist attack; (8.22) response; (7.98) security\n\n"
                + "#5 (21.55) nuclear war; (21.55) abolition; (18.11) medicine; (18.09) involving chemical; (18.09) atlanta\n" 
                + "1998: (12.64) abolition; (12.64) destruction; (12.64) medicine; (12.64) nuclear war; (9.5) atlanta\n" 
                + "1999: (12.64) abolition; (12.64) nuclear war; (10.62) medicine; (9.5) atlanta; (9.5) involving chemical\n" 
                + "2000: (7.98) biological agent; (7.98) terrorist incident; (7.03) war; (6.66) agent; (6.4) preparedness\n" 
                + "2001: (12.64) abolition; (12.64) nuclear war; (10.62) medicine; (9.5) atlanta; (9.5) involving chemical\n" 
                + "2002: (7.98) biological agent; (7.98) terrorist incident; (7.19) war; (6.4) preparedness; (5.86) agent\n" 
                + "2003: (7.98) biological agent; (7.19) war; (6.4) preparedness; (5.41) chemical; \n\n"
                + "#6 (26.49) june; (26.49) dhahran; (26.49) eye injury; (26.49) saudi arabia; (26.42) ocular injury\n" 
                + "1999: (14.47) ocular injury; (13.94) dhahran; (13.94) eye injury; (13.94) june; (13.94) saudi arabia\n" 
                + "2000: (14.47) ocular injury; (13.94) dhahran; (13.94) eye injury; (13.94) june; (13.94) saudi arabia\n" 
                + "2001: (9.74) oklahoma city bombing; (9.74) survivor; (8.6) terrorist bombing; (8.23) oklahoma city; (7.63) city\n" 
                + "2002: (9.74) oklahoma city bombing; (9.74) survivor; (9.39) terrorist bombing; (8.93) oklahoma city; (8.23) city\n" 
                + "2003: (9.74) oklahoma city bombing; (9.74) survivor; (9.39) terrorist bombing; (8.93) oklahoma city; \n\n"
                + "#7 (25.88) spread; (23.69) contact; (23.69) case isolation; (23.13) neurologist; (22.41) smallpox\n" 
                + "1999: (12.25) smallpox; (11.81) spread; (10.62) case; (10.37) bioterrorism; (9.5) case isolation\n" 
                + "2000: (12.25) smallpox; (10.62) case; (10.37) bioterrorism; (7.95) response; (6.44) infection\n" 
                + "2001: (10.37) smallpox; (9.5) spread; (8.03) bioterrorism; (7.66) case isolation; (7.66) contact\n" 
                + "2002: (12.64) case; (12.49) smallpox; (11.81) spread; (11.44) bioterrorism; (9.5) case isolation\n" 
                + "2003: (12.64) case; (12.25) smallpox; (11.81) spread; (9.92) bioterrorism; (9.5) case isolation\n\n"
                + "#8 (19.44) fatalities; (19.44) physical injury; (11.99) oklahoma city bombing; (10.8) oklahoma city; (10.62) ecology\n" 
                + "1996: (9.5) fatalities; (9.5) oklahoma city bombing; (9.5) physical injury; \n" 
                + "1997: (7.98) oklahoma city; \n" 
                + "1999: (9.5) fatalities; (9.5) physical injury; (7.07) blast; (6.4) oklahoma city bombing; (6.15) oklahoma city\n" 
                + "2000: (7.07) blast; (6.66) oklahoma city; (6.44) blast injury; (6.44) conventional weapon threat; (6.44) medical consequence\n" 
                + "2001: (9.5) fatalities; (9.5) physical injury; (6.4) oklahoma city bombing; (6.15) oklahoma city; (5.69) city\n" 
                + "2002: (6.66) oklahoma city; (6.4) oklahoma city bombing; (6.15) city; (2.58) terror; \n" 
                + "2003: (9.5) fatalities; (9.5) physical injury; (6.66) oklahoma city; (6.4) oklahoma city bombing; \n\n"
                + "#9 (20.49) analysis; (20.49) indigenous guatemalan refugee children; (20.49) state terrorism; (20.49) mental health assessment; (20.49) childrens narrative\n" 
                + "1996: (13.84) children; (11.81) analysis; (11.81) childrens narrative; (11.81) exile; (11.81) indigenous guatemalan refugee children\n" 
                + "1997: (9.92) rat; (8.79) terrorism; \n" 
                + "1998: (12.25) children; (9.92) terrorism; (9.08) political violence; (7.28) terror; \n" 
                + "1999: (11.09) children; (9.08) political violence; (6.72) effect; (6.72) rat; (6.72) state\n" 
                + "2000: (11.09) children; (9.08) political violence; (6.72) effect; (6.72) rat; (6.72) state\n" 
                + "2001: (11.09) children; (7.28) rat; (7.28) state; (6.72) effect; (5) terrorism\n" 
                + "2002: (11.81) analysis; (11.81) childrens narrative; (11.81) exile; (11.81) indigenous guatemalan refugee children; (11.81) mental health assessment\n" 
                + "2003: (11.3) children; (7.28) rat; (7.19) effect; (6.72) state; (6.66) trauma\n\n"
                + "#10 (19.61) government coercion; (19.61) dissent; (19.61) repression; (19.61) substitution model; (16.48) government\n" 
                + "1999: (9.5) dissent; (9.5) government coercion; (9.5) repression; (9.5) substitution model; (8.51) model\n" 
                + "2000: (9.5) dissent; (9.5) government coercion; (9.5) repression; (9.5) substitution model; (8.51) model\n" 
                + "2001: (7.98) government; (6.44) face; (6.44) modeling; (3.24) terrorism; (3.2) terror\n" 
                + "2002: (8.51) model; (7.98) government; (6.44) face; (5.7) modeling; (4.04) age\n" 
                + "2003: (8.51) model; (7.98) government; (6.44) face; (3.01) terrorism; \n\n"
                + "#11 (19.44) latin; (19.44) women; (19.44) human right; (19.44) gendering; (19.44) american terrorist state\n" 
                + "1996: (12.64) american terrorist state; (12.64) gendering; (12.64) human right; (12.64) latin; (12.64) women\n" 
                + "1997: (10.62) america; \n" 
                + "1998: (7.79) terror; \n" 
                + "1999: (9.4) america; (7.19) state; (4.26) terror; \n" 
                + "2000: (10.62) america; (7.19) state; (4.26) terror; \n" 
                + "2001: (9.4) america; (7.79) state; (4.26) terror; \n" 
                + "2002: (7.19) state; (4.26) terror; \n" 
                + "2003: (10.62) america; (7.19) state; \n\n"
                + "#12 (11.81) urban future; (10.8) curve; (10.8) globalization; (10.8) international terrorism; (8.51) transnational terrorism\n" 
                + "1999: (6.4) post-cold war era; (6.4) transnational terrorism; (5.01) era; (4.32) war; (3.98) terror\n" 
                + "2000: (7.98) transnational terrorism; (5.86) era; (5.01) war; (3.98) terror; (3.94) terrorism\n" 
                + "2002: (2.58) terror; ";         
        
        String[] lines = input.split("\n");
        YearByYearVizNode node = null;
        int cluster_id = 0;
        String global_label = "";
        ArrayList<YearByYearVizNode> yNodes = null;
        for(String line: lines){
            if(line.length() == 0) continue;
            if(line.startsWith("#")){ 
                // The first header only creates the list; each later header stores the list built
                // so far under the previous cluster_id before the list is reset.
                if(yNodes == null){
                    yNodes = new ArrayList<YearByYearVizNode>();                  
                }else{
                    // A copy goes into the map because yNodes is cleared and reused for the next
                    // cluster; storing the same list object would empty the stored entry.
                    ArrayList<YearByYearVizNode> temp = new ArrayList<YearByYearVizNode>();
                    for(YearByYearVizNode n: yNodes){                     
                        temp.add(n);
                    }
                    nodes.put(cluster_id, temp);
                    yNodes.clear();
                }
                // The id is the text between # and the space before the first '('. For '#10
                // (19.61) ...', pos is 4 and substring(1,3) gives 10, so exactly one space must
                // precede '('.
                int pos = line.indexOf("(");
                cluster_id = Integer.parseInt(line.substring(1, pos-1));
                // The global label keeps the whole remainder from the first '(' onward, with the
                // weights included.
                global_label = line.substring(pos);
            }else{
                // The first four characters are the year, and substring(6) skips 'yyyy: ', so
                // every year line must use exactly this prefix.
                int year = Integer.parseInt(line.substring(0, 4));
                if(year > year_max) year_max = year;
                if(year < year_min) year_min = year;
                String local_labels = line.substring(6);
                String[] items = local_labels.split("; ");
                for(int i=0;i<items.length && i<3;i++){ // show only the first 3 local labels.
                    String item = items[i];
                    node = new YearByYearVizNode();
                    node.setCluster_id(cluster_id);
                    node.setGlobal_label(global_label);
                    node.setYear(year);
                    
                    // For example, '(17.42) bioterrorism' gives pos 6, a weight of 17.42 from
                    // substring(1,6), and the label 'bioterrorism' from pos+2, which skips ') '.
                    int pos = item.indexOf(")");
                    float weight = Float.parseFloat(item.substring(1, pos));
                    // The range bounds cover only the three kept labels per year, not the skipped
                    // items or the header weights.
                    if(weight > weight_max) weight_max = weight;
                    if(weight < weight_min) weight_min = weight;
                    String label = item.substring(pos+2);
                   
                    node.setWeight(weight);
                    node.setLabel(label);
                    yNodes.add(node);                   
                }
            }
        }   
        // The final cluster has no following header, so its list is stored here directly; it is
        // the same object still held by yNodes.
        nodes.put(cluster_id, yNodes); // the last one.
        // With the built-in data the last header is #12, which gives 13 rows.
        num_clusters = cluster_id+1;
    }
    
    @Override
    public void paintComponent(Graphics graphics){
        super.paintComponent(graphics);
        // Works on a copy of the Graphics, so the changes to hints, paint and composite stay
        // local; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D)graphics.create();
        RenderingHints hints = new RenderingHints(
        RenderingHints.KEY_ANTIALIASING, 
        RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_RENDERING,           
            RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHints(hints);
        
        String font_name = "Segoe UI";
        
        // Integer arithmetic: with width 1600 and years spanning eight columns, 1500/8 gives 187,
        // which is then widened to float.
        float columnWidth = (width-100)/(year_max-year_min+1);
        
        // Integer division by num_clusters; with height 1000 and 13 clusters this is 900/13 = 69.
        // A num_clusters of zero, as before init runs, throws ArithmeticException here.
        float rowHeight = (height-100)/num_clusters;   
        
        // A raw iterator over the ascending cluster ids; each key is cast back to Integer in the
        // drawing loop.
        Iterator clusters = nodes.keySet().iterator();
        
        int x = 0;
        int y = 0;
        int fontsize = 9;
        // draw the background
        for(int i=0;i<num_clusters;i++){
            // Draws alternating light grey and white stripes, one per cluster, with tops at
            // (rowHeight+2)*i+25, which is 71 pixels apart when rowHeight is 69. Each rectangle
            // reaches below its own row, so the stripes must be drawn in index order for each one
            // to paint over the previous overlap.
            if(i%2==0){
               g2.setColor(new Color(245,245,245));    
            }else{
               g2.setColor(Color.white);
            }
            g2.fillRect(0, (int)(rowHeight+2)*i+25, width, (int)(rowHeight+2)*(i+1)+50);
        }
        
        g2.setColor(Color.black);
        // This bold 14-point font is the one g2 holds for both the year headings and the cluster
        // labels.
        Font font = new Font(font_name, Font.BOLD, 14); 
        g2.setFont(font);
         
        int columnPixels = (int)columnWidth;
        int xmargin = 30;
        int ymargin = 95;
        
        // Only xs[0] is read, as the start of the polyline; ys supplies the y of each following
        // vertex, doubled.
        int[] xs = {xmargin, 
                    xmargin+columnPixels, 
                    xmargin+2*columnPixels, 
                    xmargin+3*columnPixels,
                    xmargin+4*columnPixels,
                    xmargin+5*columnPixels,
                    xmargin+6*columnPixels, 
                    xmargin+7*columnPixels, 
                    xmargin+7*columnPixels};
        // ys is indexed up to year_max-year_min, so its nine entries allow a span of at most nine
        // years.
        int[] ys = {ymargin, 
                    ymargin, 
                    ymargin, 
                    ymargin-17,
                    ymargin-16,
                    ymargin-16,
                    ymargin-16, 
                    ymargin-16,
                    ymargin};
                
        GeneralPath path = new GeneralPath();
        path.moveTo(xs[0], ys[0]);
        
        // Each pass draws one year heading at baseline 20. Its x is the column index times
        // columnWidth plus 50. The same x gets a polyline vertex for every year except the last.
        for(int i=year_min;i<=year_max;i++){
            x = (int)(columnWidth*(i-year_min))+50;
            y = 20;
            g2.drawString(String.valueOf(i), x, y);
            
            if(i <= year_max-1) {
                // With a margin of 95, the first two vertices sit at y 190, the next at 156 and
                // the rest at 158, after the start point at (30, 95).
                y = ys[i-year_min+1]*2;
                path.lineTo(x, y);
                if(i <= year_max-2){
                }
            }
        }
                
        Paint default_paint = g2.getPaint();  
        // A horizontal gradient from green at x 0 to orange at the panel width, used only for the
        // polyline; the previous paint is restored afterwards, so the labels are drawn with plain
        // colors.
        GradientPaint rainbow = new GradientPaint(0, 100, Color.green, width, 100, Color.orange);
        g2.setPaint(rainbow);
        g2.draw(path);
        g2.setPaint(default_paint);
        
        while(clusters.hasNext()){
            int cluster_id = (Integer)clusters.next();
            ArrayList<YearByYearVizNode> yNodes = nodes.get(cluster_id);
                    
            // Each cluster needs at least one year line, otherwise get(0) on the empty list throws
            // IndexOutOfBoundsException.
            YearByYearVizNode previous = yNodes.get(0);
            
            x = (int)(columnWidth*(previous.getYear()-year_min))+50;
            // The row baseline is (rowHeight+2)*cluster_id+50; for example, 71*1+50 = 121 for
            // cluster 1 when rowHeight is 69.
            y = (int)((rowHeight+2)*cluster_id)+50;
            fontsize = (int)(previous.getWeight()*0.9);
            if(fontsize <= 9) fontsize = 9;
           
            // The color encodes the weight: red is alpha = weight/weight_max, green is 0.5 and
            // blue is 1-alpha. The heaviest label in the data, 18.31, becomes (1, 0.5, 0), and a
            // weight of 9.155 becomes (0.5, 0.5, 0.5). Weights must lie within 0..weight_max,
            // otherwise the Color constructor throws IllegalArgumentException.
            float alpha = previous.weight/weight_max;
            // The composite is reset to fully opaque source-over for every label, so alpha affects
            // only the color, never the transparency.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f)); 
            g2.setColor(new Color(alpha,0.5f,1-alpha));
            g2.drawString(previous.getLabel(), x, y);
            
            for(int i=1;i<yNodes.size();i++){
                YearByYearVizNode current = yNodes.get(i);
                int year = current.getYear();
                x = (int)(columnWidth*(year-year_min))+50;
                // Nodes of one year are consecutive in input order. A repeated year stacks the
                // label rowHeight/4+2 pixels lower, which is 19 pixels for rowHeight 69; a new
                // year returns to the row baseline.
                if(year == previous.getYear()){
                    y += (int)(rowHeight/4)+2;
                }else{
                    y = (int)((rowHeight+2)*cluster_id)+50;                    
                }

                alpha = current.weight/weight_max;
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f)); 
                g2.setColor(new Color(alpha,0.5f,1-alpha));
                
                g2.drawString(current.getLabel(), x, y);
                
                // Logs the position, cluster, year and label of every label except the first of
                // each cluster to standard error.
                System.err.println("("+x+","+y+")#"+current.cluster_id+" "+current.year+" "+current.label);
                
                previous = current;                
            }      
        }
       
        g2.dispose();
        
    }
    
    @Override
    public void show(){
        // Places this panel in a new frame sized width by height and shows it; closing the frame
        // disposes it without ending the JVM.
        JFrame win = new JFrame("SolveNor: Year-by-year labels of clusters");
        win.getContentPane().add(this);   
        win.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        win.setSize(new Dimension(width, height));
        win.setVisible(true); 
    }
    
    public static void main(String[] args){
        // Uses the built-in data and a 1600 by 1000 panel; init runs before show so the fields are
        // filled before the first paint.
        YearByYearViz viz = new YearByYearViz(1600, 1000);
        viz.init();
        viz.show();
    }
}
