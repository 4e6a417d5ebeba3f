/*
 * Orders Kruskal_TEST edges by ascending weight for the TreeSet it builds.
 */
package solvenor.network.algorithm;

import java.util.Comparator;

public class EdgeComparator implements Comparator {
	
    @Override
    public int compare(Object o1, Object o2) {
        Kruskal_TEST.Edge e1 = (Kruskal_TEST.Edge) o1;
        Kruskal_TEST.Edge e2 = (Kruskal_TEST.Edge) o2;
        float w1 = e1.w;
        float w2 = e2.w;
        int from1 = e1.from;
        int from2 = e2.from;
        int to1 = e1.to;
        int to2 = e2.to;
        // Only identical weight and endpoints give 0; equal weights with other endpoints give -1,
        // so the TreeSet keeps them as separate entries rather than dropping one as a duplicate.
        if (w1 < w2 )return -1;
        else if ( w1 == w2 && from1 == from2 && to1 == to2)
            return 0;
        else if (w1 == w2)
            return -1;
        else if (w1 > w2)
        	return 1;
        else
            return 0;
    }
}
