/*
 * Holds the labels of one cluster: three whole-cluster labels from different methods, and a
 * per-year map from year to a label with an x,y position. Years arrive as decimal strings and are
 * parsed to Integer keys, so each year has at most one entry and a later set replaces it.
 * updateLabel can create an entry, but updatePosition only changes an existing one, so a year's
 * entry must exist before its position can be updated. isReady reports whether a year has both a
 * label and non-zero coordinates.
 */
package solvenor.viz;

import java.awt.Point;
import java.io.Serializable;
import java.util.HashMap;

public class ClusterLabel implements Serializable {

    private static final long serialVersionUID = 1L;

    // the same cluster may have different labels
    String label_LSI;
    String label_LLR;
    String label_MI;

    /**
     * Keyed by parsed year, and returned directly by getYearByYearPosition, so changes made
     * through that reference show here.
     */
    HashMap<Integer, ClusterLabelPosition> yearByYearPosition =
            new HashMap<Integer, ClusterLabelPosition>();

    /**
     * Parsing throws NumberFormatException for a non-numeric year such as "n/a"; only getPosition
     * catches it.
     */
    public void setYearByYearLabel(String year, ClusterLabelPosition clp) {
        yearByYearPosition.put(Integer.parseInt(year), clp);
    }

    public void setYearByYearLabel(String year, String label, double x, double y) {
        ClusterLabelPosition clp = new ClusterLabelPosition();
        clp.setLabel(label);
        clp.setX(x);
        clp.setY(y);
        yearByYearPosition.put(Integer.parseInt(year), clp);
    }

    /**
     * Point coordinates are ints, stored here as doubles.
     */
    public void setYearByYearLabel(String year, String label, Point pos) {
        ClusterLabelPosition clp = new ClusterLabelPosition();
        clp.setLabel(label);
        clp.setX(pos.getX());
        clp.setY(pos.getY());
        yearByYearPosition.put(Integer.parseInt(year), clp);
    }

    /**
     * Returns an empty string rather than null for a year with no entry.
     */
    public String getLabel(String year) {
        Integer yr = Integer.parseInt(year);
        if (yearByYearPosition.containsKey(yr)) {
            ClusterLabelPosition clp = yearByYearPosition.get(yr);
            return clp.getLabel();
        }
        return "";
    }

    /**
     * When the year is absent, the new ClusterLabelPosition gets just this label; otherwise the
     * existing entry's label changes and its position is kept.
     */
    public void updateLabel(String year, String label) {
        Integer yr = Integer.parseInt(year);
        ClusterLabelPosition clp = new ClusterLabelPosition();
        if (yearByYearPosition.containsKey(yr)) {
            clp = yearByYearPosition.get(yr);
        }

        clp.setLabel(label);
        yearByYearPosition.put(yr, clp);
    }

    /**
     * When the year is absent this returns early, and the fresh object is discarded without being
     * stored.
     */
    public void updatePosition(String year, double x, double y) {
        Integer yr = Integer.parseInt(year);
        ClusterLabelPosition clp = new ClusterLabelPosition();
        if (yearByYearPosition.containsKey(yr)) {
            clp = yearByYearPosition.get(yr);
        } else {
            return;
        }
        clp.setX(x);
        clp.setY(y);
        yearByYearPosition.put(yr, clp);
    }

    /**
     * Returns null both for an absent year and for an unparsable string, which is logged to
     * standard error.
     */
    public Point getPosition(String year) {
        try {
            Integer y = Integer.parseInt(year);
            if (!yearByYearPosition.containsKey(y)) {
                return null;
            }

            ClusterLabelPosition clp = yearByYearPosition.get(y);
            return clp.getPosition();
        } catch (NumberFormatException e) {
            System.err.println("ClusterLabel(40): " + year + "\t" + e);
            return null;
        }
    }

    /**
     * Takes an Integer key directly, with no parsing.
     */
    public boolean ContainsYear(Integer year) {
        return yearByYearPosition.containsKey(year);
    }

    /**
     * @return the label_LSI
     */
    public String getLabel_LSI() {
        return label_LSI;
    }

    /**
     * @param label_TFIDF the label_LSI to set
     */
    public void setLabel_LSA(String label_TFIDF) {
        this.label_LSI = label_TFIDF;
    }

    /**
     * @return the label_LLR
     */
    public String getLabel_LLR() {
        return label_LLR;
    }

    /**
     * @param label_LLR the label_LLR to set
     */
    public void setLabel_LLR(String label_LLR) {
        this.label_LLR = label_LLR;
    }

    /**
     * @return the label_MI
     */
    public String getLabel_MI() {
        return label_MI;
    }

    /**
     * @param label_MI the label_MI to set
     */
    public void setLabel_MI(String label_MI) {
        this.label_MI = label_MI;
    }

    @Override
    public String toString() {
        // Unset labels print as "null", for example "null / a / b".
        return label_LSI + " / " + label_LLR + " / " + label_MI;
    }

    /**
     * @return the yearByYearPosition
     */
    public HashMap<Integer, ClusterLabelPosition> getYearByYearPosition() {
        return yearByYearPosition;
    }

    /**
     * The int year is boxed to Integer for lookup. A coordinate of exactly zero counts as not
     * ready, so a label placed at x = 0 reports false.
     */
    public boolean isReady(int year) {
        if (yearByYearPosition.containsKey(year)) {
            ClusterLabelPosition pos = yearByYearPosition.get(year);
            return (pos.getLabel() != null) && (pos.getX() != 0) && (pos.getY() != 0);
        }
        return false;
    }
}
