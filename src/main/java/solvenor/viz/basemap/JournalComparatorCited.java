/*
 * Orders journals by getTotalAsTarget, largest first, so a list sorted with it starts with the
 * most-cited journal.
 */
package solvenor.viz.basemap;

import java.util.Comparator;

public class JournalComparatorCited implements Comparator{
	public int compare (Object o1 ,Object o2){
	    // A null on either side counts as equal instead of throwing.
	    if (o1==null||o2==null) { return 0; }

	    if (!(o1 instanceof Journal)) {
	      throw new ClassCastException();
	    }
	    if (!(o2 instanceof Journal)) {
	      throw new ClassCastException();
	    }

	    Journal j1 = (Journal) o1;
	    Journal j2 = (Journal) o2;

	    int ti1 = j1.getTotalAsTarget();
	    int ti2 = j2.getTotalAsTarget();
	    if (ti1 < ti2){
	    	return 1;}
	    else if (ti1 == ti2){
	    	return 0;}
	    else
	    	return -1;
	}
}
