/*
 * Holds a weighted link between two string keys within one time slice, with optional numeric
 * endpoint IDs, a label and a direction flag; TimedLinkComparator orders these by weight.
 */
package solvenor.network;

public class TimedLink implements java.io.Serializable {

    int periodID;
    String k1, k2;
    int fromID, toID;
    float w;
    String label;
    boolean Directed;

    /**
     * Only slice, keys and weight are set here; fromID and toID stay 0, Directed false and label
     * null until their setters run.
     */
    public TimedLink(int sliceID, String key1, String key2, float weight) {
        periodID = sliceID;
        k1 = key1;
        k2 = key2;
        w = weight;
    }

    
    public boolean isDirected() {
        return Directed;
    }

    public void setDirected(boolean Directed) {
        this.Directed = Directed;
    }
    
    /**
     * Never returns null: an unset label reads as the empty string.
     */
    public String getLabel() {
        if (label != null) {
            return label;
        } else {
            return "";
        }
    }

    
    public void setLabel(String label) {
        this.label = label;
    }

    
    public int getFromID() {
        return fromID;
    }

    
    public void setFromID(int fromID) {
        this.fromID = fromID;
    }

    
    public int getToID() {
        return toID;
    }

    
    public void setToID(int toID) {
        this.toID = toID;
    }

    
    public String getK1() {
        return k1;
    }

    
    public String getK2() {
        return k2;
    }

    
    public void setK1(String k1) {
        this.k1 = k1;
    }

    
    public void setK2(String k2) {
        this.k2 = k2;
    }

    
    public float getW() {
        return w;
    }

    
    public void setW(float w) {
        this.w = w;
    }

    
    public int getPeriodID() {
        return periodID;
    }

    
    public void setPeriodID(int periodID) {
        this.periodID = periodID;
    }

    
    /**
     * True when the given keys match the link's keys in either order, so a-b and b-a both match
     * whatever Directed says; a null k1 throws NullPointerException.
     */
    public boolean ValidEndPoints(String aKey, String bKey) {
        if ((k1.equals(aKey) && k2.equals(bKey)) || (k1.equals(bKey) && k2.equals(aKey))) {
            return true;
        }

        return false;
    }
}
