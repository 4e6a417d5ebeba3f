/*
 * Orders TimedLink objects by descending weight, so sorting puts the heaviest links first.
 */
package solvenor.network;

import java.io.Serializable;
import java.util.Comparator;

public class TimedLinkComparator implements Comparator,Serializable {

    @Override
    public int compare(Object n1, Object n2) {

        // A null on either side counts as equal; any other non-TimedLink argument throws
        // ClassCastException. Weights 0.8 and 0.3 return -1, placing 0.8 first.
        if (n1 == null || n2 == null) {
            return 0;
        } else if (!(n1 instanceof TimedLink)) {
            throw new ClassCastException();
        } else if (!(n2 instanceof TimedLink)) {
            throw new ClassCastException();
        } else {
            TimedLink a1 = (TimedLink) n1;
            TimedLink a2 = (TimedLink) n2;

            if (a1.getW() < a2.getW()) {
                return 1;
            } else if (a1.getW() == a2.getW()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
