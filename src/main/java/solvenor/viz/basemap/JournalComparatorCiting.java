/*
 * Uses the same descending order as the cited comparator but is keyed on getTotalAsSource: 5
 * against 3 returns -1, so the 5 sorts first.
 */
package solvenor.viz.basemap;

import java.util.Comparator;

public class JournalComparatorCiting implements Comparator{
	public int compare (Object o1 ,Object o2){
	    // A null on either side compares equal, so no exception is raised.
	    if (o1==null||o2==null) { return 0; }

	    if (!(o1 instanceof Journal)) {
	      throw new ClassCastException();
	    }
	    if (!(o2 instanceof Journal)) {
	      throw new ClassCastException();
	    }

	    Journal j1 = (Journal) o1;
	    Journal j2 = (Journal) o2;

	    int to1 = j1.getTotalAsSource();
	    int to2 = j2.getTotalAsSource();
	    if (to1 < to2){
	    	return 1;}
	    else if (to1 == to2){
	    	return 0;}
	    else
	    	return -1;
	}
}
