package solvenor.viz.basemap;

import solvenor.view.gui.ZoomablePanel;
import java.awt.TextArea;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import javax.swing.JOptionPane;

public class JournalsBaseMap extends ZoomablePanel {

    ArrayList<Overlay> listOfOverlays;
    Map<String, String> monthNameConversionTable;
    private HashSet<Object> stopwords;
    private boolean TrajectoryAtJournalLevel;

    // Lists the overlays and lets the user remove one by its ID.
    private void summarizeOverlays() {
        StringBuilder buf = new StringBuilder(Overlay.getHeader());
        for (int i = 0; i < listOfOverlays.size(); i++) {
            Overlay o = listOfOverlays.get(i);
            // The row index is the ID the user types to remove that overlay.
            buf.append(i + "\t" + o.summarize() + "\n");
        }
        String choice = JOptionPane.showInputDialog
                (this,
                        new TextArea(buf.toString() + "\nEnter the ID to remove a layer, or Cancel:", 10, 100),
                        Integer.valueOf(0));
        try {
            // Cancel returns null, and parseInt then throws NumberFormatException, so Cancel or
            // non-numeric input removes nothing and only logs.
            int r = Integer.parseInt(choice);
            // Out-of-range IDs are ignored silently. Removing shifts every later overlay down one,
            // so IDs from this listing are stale afterwards.
            if (r >= 0 && r < listOfOverlays.size()) {
                listOfOverlays.remove(r);
                listOfOverlays.trimToSize();
            }
        } catch (NumberFormatException e) {
            System.err.println("JournalsBaseMap(4182): " + e.getMessage());
        }
    }

    /**
     * Entries are uppercase and HashSet matching is case-sensitive, so words must be uppercased
     * before lookup.
     */
    private void initStopwords() {
        stopwords = new HashSet<>();
        stopwords.add("ACM");
        stopwords.add("ACTA");
        stopwords.add("TRANSACTIONS");
        stopwords.add("REVIEW");
        stopwords.add("JOURNAL");
        stopwords.add("STUDIES");
        stopwords.add("CURRENT");
    }

    public boolean isTrajectoryAtJournalLevel() {
        return TrajectoryAtJournalLevel;
    }

    public void setTrajectoryAtJournalLevel(boolean trajectoryAtJournalLevel) {
        TrajectoryAtJournalLevel = trajectoryAtJournalLevel;
    }

    /**
     * Maps uppercase three-letter month abbreviations to zero-padded two-digit strings, e.g. "SEP"
     * to "09".
     */
    private void initMonthNameConversionTable() {
        monthNameConversionTable = new HashMap<>();
        monthNameConversionTable.put("JAN", "01");
        monthNameConversionTable.put("FEB", "02");
        monthNameConversionTable.put("MAR", "03");
        monthNameConversionTable.put("APR", "04");
        monthNameConversionTable.put("MAY", "05");
        monthNameConversionTable.put("JUN", "06");
        monthNameConversionTable.put("JUL", "07");
        monthNameConversionTable.put("AUG", "08");
        monthNameConversionTable.put("SEP", "09");
        monthNameConversionTable.put("OCT", "10");
        monthNameConversionTable.put("NOV", "11");
        monthNameConversionTable.put("DEC", "12");
    }

}
