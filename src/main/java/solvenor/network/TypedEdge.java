/*
 * Stores an edge between two node names with a type and a count kept as a string, plus a
 * similarity set only by the second constructor.
 */
package solvenor.network;

public class TypedEdge {
    public TypedEdge(String n1, String n2, String type, String cnt) {
        this.n1 = n1;
        this.n2 = n2;
        this.type = type;
        this.cnt = cnt;
    }

    /**
     * Told apart from the first constructor by its double last argument; type is fixed to
     * "Default".
     */
    public TypedEdge(String n1, String n2, String cnt, double sim) {
        this.n1 = n1;
        this.n2 = n2;
        this.type = "Default";
        this.cnt = cnt;
        this.sim = sim;
     }

    public String getType() {
        return type;
    }

    /**
     * Counts only for a matching type; the string is parsed on each call.
     */
    public int getCount(String type) {
        if (this.type.equals(type)) {
            return Integer.parseInt(cnt);
        } else {
            return 0;
        }
    }

    public double getSim() {
        return sim;
    }

    public String n1, n2;
    String type;
    String cnt;
    double sim;
  }
