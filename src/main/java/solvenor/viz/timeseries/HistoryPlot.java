/*
 * Shows how many articles cited one node's article in each time interval as a line chart, drawing
 * the burst period thicker, next to a sorted list of citing articles and a detail pane. The
 * constructor loads burst data, counts citers per interval into values and labels, sizes the axes,
 * reads citer records through fetchCiterInfo and builds the citer and button panels, which callers
 * take through getCitersPanel and getButtonPanel. paint draws the chart on screen, or into a PNG
 * in the project folder once the save button has set SaveFile. Clicking a list line fills the
 * detail pane through mouseClicked and citerBodyMap. If the node has no article, none of the
 * panels or counts are built and paint draws only the background.
 */
package solvenor.viz.timeseries;

import solvenor.network.Node;
import solvenor.text.terms.BurstWord;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HistoryPlot extends JPanel implements MouseListener {

    JPanel buttonPanel;
    JSplitPane citersPanel;
    JTextArea listArea;
    JEditorPane detailArea;
    JButton saveButton;
    JSlider legendSizeSlider;
    JTextField legendField;
    /**
     * legendSize is the font size of the interval labels under the X axis and follows the slider.
     */
    int legendSize, labelSize;
    Font legendFont;

    Node n;
    ArrayList<Interval> intervals;
    /**
     * values[i] is the number of citers in interval i and labels[i] is that interval's begin;
     * values stays null when the node has no article, which paint uses to skip drawing.
     */
    int[] values, labels;
    /**
     * Largest per-interval count; it sets how many horizontal gridlines are drawn and the pixel
     * height of one citation.
     */
    int max;
    int offsetX;
    int offsetY;
    /**
     * stepX is the pixel width of one interval and stepY the pixel height of one citation.
     */
    int stepX;
    int stepY;
    public int width;
    public int height;
    /**
     * Number of distinct citers across all intervals.
     */
    public int total;
    /**
     * Set by save so the next paint renders into an image and writes it to a file instead of the
     * screen.
     */
    boolean SaveFile;
    /**
     * Sorted, duplicate-free citer keys gathered from every interval; fetchCiterInfo drops it
     * after building the list.
     */
    Set listSet;
    Action selectLine;
    String project_home;
    Map<String, BurstWord> burstMap;
    /**
     * Maps each citer label exactly as shown in the list to that article's export text, for
     * mouseClicked to look up.
     */
    Map<String, String> citerBodyMap;
    /**
     * Interval indices where the burst starts and ends; both stay -1 when the article has no burst
     * entry, so no segment is drawn thick.
     */
    int indexOfBurstDurationBegin, indexOfBurstDurationEnd;
    /**
     * Publication year of the article; paint draws no curve segment before the interval containing
     * it.
     */
    int py;
    /**
     * Burst strength, used for the thick stroke width and the burst= field.
     */
    float weight;

    public HistoryPlot(ArrayList<Interval> intervals, Node n, String project_home) {
        setBackground(Color.white);
        this.n = n;
        this.intervals = intervals;
        this.project_home = project_home;
        int size = intervals.size();
        // burstMap is null when no burst table exists or it fails to load, so it is checked before
        // use.
        burstMap = preloadCitationBurst(intervals, project_home);
        // The weight default is replaced by the node's burst history weight and then by the burst
        // table entry for the article, if either exists.
        weight = 0.05f;
        if (n.getBurstHistory() != null) {
            weight = n.getBurstHistory().weight;
        }

        // The chart area is 80% of the screen in each direction.
        width = (int) (0.8 * this.getToolkit().getScreenSize().getWidth());
        height = (int) (0.8 * this.getToolkit().getScreenSize().getHeight());
        offsetX = 50;
        offsetY = 50;
        listSet = new TreeSet();
        citerBodyMap = new TreeMap();
        Article a = n.getArticle();
        if (a != null) {
            py = Integer.parseInt(a.PY);
            int cnt = 0;
            values = new int[size];
            labels = new int[size];
            max = 0;

            int begin = -1;
            int end = -1;
            if (burstMap != null && burstMap.containsKey(a.getKey())) {
                BurstWord b = burstMap.get(a.getKey());
                begin = b.begin;
                end = b.end;
                // Burst years are mapped to interval indices here; paint recomputes them whenever
                // the node carries its own burst history.
                indexOfBurstDurationBegin = Interval.getIntervalIndex(intervals, begin);
                indexOfBurstDurationEnd = Interval.getIntervalIndex(intervals, end);
                if ((begin + b.span) > end) {
                    end = size;
                }
                weight = b.weight;
            } else {
                indexOfBurstDurationBegin = -1;
                indexOfBurstDurationEnd = -1;
            }
            String[] list = null;
            // Each interval contributes its citer count, and the set merges citers that appear in
            // several intervals, so total counts each one once.
            for (int i = 0; i < size; i++) {
                list = a.getCitedByList(intervals.get(i));
                if (list != null) {
                    values[cnt] = list.length;
                    listSet.addAll(Arrays.asList(list));
                } else {
                    values[cnt] = 0;
                }
                if (values[cnt] > max) {
                    max = values[cnt];
                }
                labels[cnt++] = intervals.get(i).getBegin();
            }

            // With width 1536, offsetX 50 and 10 intervals, stepX is (1536 - 100) / 10 = 143 px.
            stepX = (int) (((float) width - 2.0f * offsetX) / (float) size);
            stepY = (int) (((float) height - 2.0f * offsetY) / (float) max);
            // When max exceeds the usable height, the height grows to max + 100 so each citation
            // gets 1 px; max 1200 at height 860 gives stepY 0, so height becomes 1300 and stepY 1.
            if (stepY == 0) {
                // enlarge the figure
                height = max + 100;
                stepY = (int) (((float) height - 2.0f * offsetY) / (float) max);
            }
            // total must be read before fetchCiterInfo, which sets listSet to null.
            total = listSet.size();
            fetchCiterInfo();
            // The lookup has to follow fetchCiterInfo, because it searches the actions of the list
            // area that call creates.
            selectLine = getAction("select-line");
            if (listArea != null) listArea.addMouseListener(this); // null without solvenor.space

            detailArea = new JEditorPane();
            detailArea.setEditable(false);
            detailArea.setContentType("text/html");
            // Activating a link opens it in the system browser; any failure to open it is ignored.
            detailArea.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent hyper) {

                    if (hyper.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        try {
                            BareBonesBrowserLaunch.openURL(hyper.getURL().toString());
                        } catch (Exception e) {
                        }
                    }
                }
            });
            detailArea.setPreferredSize(new Dimension(20, 15));
            detailArea.setText("Click on an item on the list to open the corresponding DOI page, if it is available.");

            citersPanel = new JSplitPane();
            citersPanel.setOrientation(JSplitPane.VERTICAL_SPLIT);
            citersPanel.setOneTouchExpandable(true);
            // The list takes the top 35% of the chart height and the detail pane the rest.
            citersPanel.setDividerLocation((int) (height * 0.35));
            citersPanel.add(new JScrollPane(listArea), JSplitPane.TOP);
            citersPanel.add(new JScrollPane(detailArea), JSplitPane.BOTTOM);

            saveButton = new JButton("Save Plot to File");
            saveButton.setToolTipText("Save the plot to a figure file in png in the project folder");
            saveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    HistoryPlot.this.save();
                }
            });

            labelSize = 14;
            legendSize = 14;
            legendFont = new Font("SanSerif", Font.PLAIN, legendSize);
            // The slider runs from 0 to 30 starting at 14; its listener writes to legendField,
            // which is assigned just below, before any user change can fire it.
            legendSizeSlider = new JSlider(JSlider.HORIZONTAL, 0, 30, legendSize);
            legendSizeSlider.setMinorTickSpacing(5);
            legendSizeSlider.setPaintTicks(true);
            legendSizeSlider.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    legendSize = legendSizeSlider.getValue();
                    legendField.setText(String.valueOf(legendSize));
                    legendFont = new Font("SanSerif", Font.PLAIN, legendSize);
                    HistoryPlot.this.repaint();
                }
            });

            legendField = new JTextField(2);
            legendField.setEditable(false);
            legendField.setText(String.valueOf(legendSize));

            buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            // The current burst weight is shown read-only next to the node key.
            float w = getBurstWeight();
            buttonPanel.add(new JLabel(n.getKey()));

            JTextField text = new JTextField();
            text.setText("burst=" + w);
            text.setEditable(false);
            buttonPanel.add(text);
            buttonPanel.add(saveButton);
            buttonPanel.add(new JLabel("Legend Fontsize"));
            buttonPanel.add(legendField);
            buttonPanel.add(legendSizeSlider);
        }
        // Cleared so that the first paint goes to the screen.
        SaveFile = false;
    }

    /**
     * Reads the exported project space file, a serialized array of maps from citer key to Article,
     * and fills listArea with one numbered row per distinct citer: the row number, its total
     * citation count and its label.
     */
    private void fetchCiterInfo() {
        Map[] space = null;

        try {
            String path = this.project_home + File.separator + "solvenor.space";
            try (FileInputStream fs = new FileInputStream(path);
                    ObjectInputStream s = new ObjectInputStream(fs)) {
                space = (Map[]) s.readObject();
                s.close();
                fs.close();
            }

        } catch (FileNotFoundException nofile) {
            // Returning here leaves listArea null, so the list pane stays empty and no click
            // listener is attached.
            JOptionPane.showMessageDialog(null, "Insufficient info. Set the Enable Export Space parameter to on in the current project profile and try again.");
            return;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (java.lang.ClassNotFoundException e) {
            Logger.getLogger(HistoryPlot.class.getName()).log(Level.SEVERE, null, e);
        } catch (Exception e) {
            Logger.getLogger(HistoryPlot.class.getName()).log(Level.SEVERE, null, e);
        }

        // Read or class errors above only log, leaving space null, which lands here.
        if (space == null || space.length == 0) {
            JOptionPane.showMessageDialog(null, "No additional information available.");
            return;
        }

        Iterator it = listSet.iterator();
        listArea = new JTextArea(30, 50);
        listArea.setEditable(false);
        listArea.setToolTipText("Click on a line to show more detail. ");
        int linecnt = 1;
        String citerKey = null;
        listArea.append("#\tCitations\tCiting Article\n");
        while (it.hasNext()) {
            citerKey = (String) it.next();
            // Maps are searched in order and the first one holding the key supplies the article.
            for (int i = 0; i < space.length; i++) {
                if (space[i].containsKey(citerKey)) {
                    Article a = (Article) space[i].get(citerKey);
                    // Keys holding the MEDLINE marker are shown as a PubMed label: with a key of
                    // the form author, year, journal, MEDLINE PMID 123, more, the year is the
                    // second comma field with its leading space and the id is the text after the
                    // marker up to the next comma, giving "PubMed ( year) PMID:123".
                    int medline = citerKey.indexOf(" MEDLINE PMID ");
                    if (medline > 0) {
                        String[] ref = citerKey.split(",");
                        String year = ref[1];
                        String pmid = citerKey.substring(medline + " MEDLINE PMID ".length()).split(",")[0];
                        citerKey = "PubMed (" + year + ") PMID:" + pmid;
                    }
                    // Rows are tab-separated so mouseClicked can take the third field back as the
                    // key.
                    listArea.append(linecnt + ".\t" + a.getTC() + "\t" + citerKey + "\n");
                    // The map is keyed by the label as displayed, matching what a click on the row
                    // yields.
                    citerBodyMap.put(citerKey, a.toISIExportFormat(true)); //URLs will be embedded by the listener
                    break;
                }
            }
            // The counter advances even for keys found in no map, so numbering can skip.
            linecnt++;
        }
        listSet = null;
        listArea.setCaretPosition(0);
    }

    /**
     * Only flags the request and repaints; paint does the actual drawing into the image and
     * writing of the file.
     */
    private void save() {
        SaveFile = true;
        repaint();
    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        if (values == null) {
            return;
        }

        BufferedImage image = null;
        int dpi = 1;
        File png_file = null;
        if (SaveFile) {
            // For a save, drawing goes to an offscreen image of the chart size, named after the
            // node key with dots and slashes turned into underscores, in the project folder.
            image = (BufferedImage) createImage(width * dpi, height * dpi);
            graphics = image.getGraphics();
            String key = n.getKey();
            key = key.replaceAll("[./]", "_");
            png_file = new File(this.project_home + File.separator + key + ".png");
        }

        Graphics2D g = (Graphics2D) graphics;

        g.setColor(Color.white);
        g.fillRect(0, 0, width * dpi, height * dpi);

        //this only works to scale down
        double H = 0.7 * this.getToolkit().getScreenSize().getHeight() / height;
        if (H < 1.0) {
            AffineTransform scaleAT = AffineTransform.getScaleInstance(H, H);
            g.transform(scaleAT);
        }

        // draw the axies
        g.setColor(Color.lightGray);
        int type = AlphaComposite.SRC_OVER;
        float alpha = 1.0f;
        AlphaComposite rule = AlphaComposite.getInstance(type, alpha);
        g.setComposite(rule);

        // draw the X axis
        for (int i = 0; i <= max; i++) {
            g.drawLine(offsetX, height - offsetY - i * stepY, width - offsetX, height - offsetY - i * stepY);
        }
        // draw the Y axis
        int slices = intervals.size();

        for (int i = 0; i <= slices; i++) {
            // The check does not depend on i: vertical lines appear only when the top gridline
            // reaches offsetY, that is, when max * stepY fills the whole plotting height.
            if (offsetY >= (height - offsetY - max * stepY)) {
                g.drawLine(offsetX + i * stepX, height - offsetY, offsetX + i * stepX, offsetY);
            }
        }

        // draw the functions
        BasicStroke normal = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        BasicStroke thick = new BasicStroke(6.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        Font normalFont = g.getFont();
        g.setStroke(normal);
        boolean published = false;
        Interval current_slice = null;

        //check burst period
        BurstWord burstInfo = n.getBurstHistory();
        int begin;
        int end;
        Interval a = intervals.get(0);
        Interval b = intervals.get(intervals.size() - 1);
        begin = a.getBegin();
        end = b.getEnd();

        // When the node has its own burst history, its years replace the indices from the
        // constructor, and the last interval that includes a year wins.
        if (burstInfo != null) {
            begin = burstInfo.begin;
            end = burstInfo.end;

            for (int i = 0; i < intervals.size(); i++) {
                Interval k = intervals.get(i);
                if (k.IsIncluded(begin)) {
                    indexOfBurstDurationBegin = i;
                }
                if (k.IsIncluded(end)) {
                    indexOfBurstDurationEnd = i;
                }
            }
        }

        // Segments run from each interval to the next, so the loop stops one short and the final
        // point is drawn after it.
        for (int i = 0; i < slices - 1; i++) {

            current_slice = intervals.get(i);
            //shift the drawing until the article is pubished.
            if (current_slice.IsIncluded(py)) {
                published = true;
            } else if (i == 0) {
                if (py < current_slice.getBegin()) {
                    published = true;
                }
            }

            if (published) {
                g.setColor(Color.red);
                // The stroke is 5 plus the truncated natural log of the weight, so weight 20 gives
                // 5 + 2 = 7 and the default 0.05 gives 5 - 2 = 3.
                if (i >= indexOfBurstDurationBegin && i < indexOfBurstDurationEnd) {
                    g.setStroke(new BasicStroke(5 + (int) Math.log(weight)));
                } else {
                    g.setStroke(normal);
                }
                g.drawLine(offsetX + i * stepX, height - offsetY - values[i] * stepY, offsetX + (i + 1) * stepX, height - offsetY - values[i + 1] * stepY);

                // draw the points
                g.setColor(Color.red.darker());
                g.drawString(String.valueOf(values[i]), offsetX + i * stepX, height - offsetY - values[i] * stepY - 10);
                g.setStroke(normal);
                int markerSize = 10;
                g.setColor(Color.white);
                g.fillOval(offsetX + i * stepX - markerSize / 2, height - offsetY - values[i] * stepY - markerSize / 2, markerSize, markerSize);
                g.setColor(Color.red);
                g.drawOval(offsetX + i * stepX - markerSize / 2, height - offsetY - values[i] * stepY - markerSize / 2, markerSize, markerSize);
            }
            g.setColor(Color.darkGray);
            g.setFont(legendFont);
            // show only the label's digits after the first two
            g.drawString(String.valueOf(labels[i]).substring(2), offsetX + i * stepX, height - offsetY + legendSize + 2);
            g.setFont(normalFont);
        }
        
        //the last point
        g.setColor(Color.red);
        g.drawString(String.valueOf(values[slices - 1]), offsetX + (slices - 1) * stepX, height - offsetY - values[slices - 1] * stepY - 5);
        g.setStroke(normal);
        int markerSize = 10;
        g.setColor(Color.white);
        g.fillOval(offsetX + (slices - 1) * stepX - markerSize / 2, height - offsetY - values[slices - 1] * stepY - markerSize / 2, markerSize, markerSize);
        g.setColor(Color.red);
        g.drawOval(offsetX + (slices - 1) * stepX - markerSize / 2, height - offsetY - values[slices - 1] * stepY - markerSize / 2, markerSize, markerSize);
        g.setColor(Color.darkGray);
        g.setFont(legendFont);
        // show only the label's digits after the first two
        g.drawString(String.valueOf(labels[slices - 1]).substring(2), offsetX + (slices - 1) * stepX, height - offsetY + legendSize + 2);
        g.setFont(normalFont);

        if (SaveFile) {
            //write the image file to png
            SaveFile = false;
            try {
                g.setColor(Color.black);
                if (burstInfo != null) {
                    g.drawString(n.getKey() + " burst=" + burstInfo.weight + " [" + begin + "-" + end + "]", offsetX, offsetY);
                }
                ImageIO.write(image, "png", png_file);
                JOptionPane.showMessageDialog(null, "The graphics is saved as " + png_file.getAbsolutePath() + ".");
            } catch (IOException ex) {
                Logger.getLogger(HistoryPlot.class.getName()).log(Level.SEVERE, null, ex);
            }
            // This pass drew into the image rather than the screen, so a repaint is needed to show
            // the chart again.
            repaint();
        }
    }

    /**
     * Finds the action used by JTextArea.
     *
     * @param name
     * @return the action.
     */
    private Action getAction(String name) {
        // Stays null when listArea was never built or no action has the given name.
        Action action = null;
        if (listArea != null) {
            Action[] actions = listArea.getActions();

            for (int i = 0; i < actions.length; i++) {
                if (name.equals(actions[i].getValue(Action.NAME).toString())) {
                    action = actions[i];
                    break;
                }
            }
        }
        return action;
    }

    public float getBurstWeight() {
        return weight;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The click first runs the text area's select-line action so the clicked line becomes the
        // selection, then the line's third tab-separated field is used as the citer label; the
        // header row yields a label that is not in the map, so nothing changes.
        if (SwingUtilities.isLeftMouseButton(e)
                && e.getClickCount() == 1) {
            selectLine.actionPerformed(null);
            String _text = listArea.getSelectedText();
            if (_text == null) {
                return;
            }
            String selected = _text.split("\t")[2];
            //locate the reference, get the content
            if (citerBodyMap.containsKey(selected)) {
                StringBuilder text = new StringBuilder();
                text.append("<html><body>" + citerBodyMap.get(selected));

                //if a DOI is present, make a link to the corresponding full text if one is available.
                int _doi = selected.lastIndexOf(", DOI 10.");
                if (_doi > 0) {
                    String doi = "http://dx.doi.org/" + selected.substring(_doi + 6);
                    text.append("<a href=" + doi + ">Full Text</a><br>");
                }

                //if an PubMed ID is present, make a link to the corresponding PubMed page.
                if (selected.indexOf("PMID:") > 0) {
                    String pmid = selected.split(":")[1];
                    text.append("<a href=http://www.ncbi.nlm.nih.gov/pubmed/" + pmid + ">PMID:" + pmid + "</a>");
                }
                text.append("</body></html>");
                detailArea.setText(text.toString());
                detailArea.setCaretPosition(0);
            }
        }
    }

    /**
     * The other mouse events need no handling.
     */
    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Reads a burst table from the given directory's CitationBurstHistory.tsv, or from the path
     * itself when it names a file, into a map from key to BurstWord. It returns null when the
     * table is missing, or when any line fails to read or parse.
     */
    public static Map<String, BurstWord> preloadCitationBurst(ArrayList<Interval> intervals, String dirOrFile) {
        Map<String, BurstWord> burst_map = null;
        Interval last_interval = intervals.get(intervals.size() - 1);
        int last_year = last_interval.getEnd();
        File dir = new File(dirOrFile);
        File tsvFile = new File(dirOrFile + File.separator + "CitationBurstHistory.tsv");
        if (dir.exists() && dir.isFile()) { //this allows direct input a dir or file name
            tsvFile = dir;
        }
        if (tsvFile.exists()) {
            burst_map = new HashMap();

            try (FileReader fr = new FileReader(tsvFile);
                    BufferedReader br = new BufferedReader(fr)) {
                String line = null;
                BurstWord word = null;
                while ((line = br.readLine()) != null) {
                    // Header lines are skipped.
                    if (line.startsWith("keyword")) {
                        continue;
                    }
                    String[] columns = line.split("\t");
                    // Columns used: 0 key, 3 weight, 5 begin, 6 end, 7 span.
                    String key = columns[0];
                    float w = Float.parseFloat(columns[3]);
                    int begin = Integer.parseInt(columns[5]);
                    int span = Integer.parseInt(columns[7]);
                    int end = last_year;
                    try {
                        // A missing or unparsable end means the burst lasts to the end of the last
                        // interval.
                        end = Integer.parseInt(columns[6]);
                    } catch (Exception e) {
                        //no big deal due to long burst to assume pressence in the last slice.
                    }
                    // Ends past the last interval's end are clipped to it.
                    if (end > last_year) {
                        end = last_year;
                    }
                    // Rows with a negative begin are left out.
                    if (begin < 0) {
                        continue;
                    }
                    word = new BurstWord(key, span, begin, end, w);
                    // A repeated key keeps the row read last.
                    burst_map.put(key, word);
                }
                br.close();
                fr.close();
            } catch (java.io.IOException | RuntimeException x) {
                System.err.println("solvenor.viz.timeseries.HistoryPlot(561): " + x.getMessage());
                return null;
            }
        }
        return burst_map;
    }

    /**
     * Reads a burst.out file, either inside the given directory or at the given path, into a map
     * from key to BurstWord, clipping ends to last_year. A missing file shows a dialog and returns
     * null, and a read error also returns null.
     */
    public static Map<String, BurstWord> loadBurstOut(String dirOrFile, int first_year, int last_year) {
        Map<String, BurstWord> burst_map = null;
        File dir = new File(dirOrFile);
        File burst_out = new File(dirOrFile);
        if (dir.exists() && dir.isDirectory()) { //this allows direct input a dir or file name
            burst_out = new File(dirOrFile + File.separator + "burst.out");
        }
        if (burst_out.exists()) {
            burst_map = new HashMap();

            try (FileReader fr = new FileReader(burst_out);
                    BufferedReader br = new BufferedReader(fr)) {
                String line = null;
                BurstWord word = null;
                while ((line = br.readLine()) != null) {
                    // split on whitespace and the separators used in burst.out
                    String[] columns = line.split("[\\s:(-)^]");
                    // Columns used: 2 key, 5 span, 6 weight, 10 begin, 12 end.
                    String key = columns[2];
                    float w = Float.parseFloat(columns[6]);
                    int begin = Integer.parseInt(columns[10]);
                    int span = Integer.parseInt(columns[5]);
                    int end = last_year;
                    try {
                        end = Integer.parseInt(columns[12]);
                    } catch (Exception e) {
                        //no big deal due to long burst to assume pressence in the last slice.
                    }
                    if (end > last_year) {
                        end = last_year;
                    }
                    if (begin < 0) {
                        continue;
                    }
                    word = new BurstWord(key, span, begin, end, w);
                    burst_map.put(key, word);
                }
                br.close();
                fr.close();
            } catch (java.io.IOException x) {
                System.err.println("timeseries.HistoryPlot(620): " + x.getMessage());
                return null;
            }
        } else {
            JOptionPane.showMessageDialog(null, "File " + burst_out.getAbsolutePath() + " does not exist. Abort.");
        }
        return burst_map;
    }

    /**
     * Null when the node has no article, since the panel is built only in that branch.
     */
    public JSplitPane getCitersPanel() {
        return citersPanel;
    }

    /**
     * @return the buttonPanel
     */
    public JPanel getButtonPanel() {
        // Null under the same condition as the citers panel.
        return buttonPanel;
    }
}
