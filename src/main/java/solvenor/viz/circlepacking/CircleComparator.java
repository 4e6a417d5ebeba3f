package solvenor.viz.circlepacking;

import java.util.Comparator;

/**
 * Orders circles by radius from largest to smallest, so sorting puts big circles first. Comparing
 * radius 5 with 10 returns 1. Non-circles throw ClassCastException.
 */
public class CircleComparator implements Comparator{ 
    public int compare(Object o1, Object o2) {
        if (!(o1 instanceof Circle)) throw new ClassCastException();
        if (!(o2 instanceof Circle)) throw new ClassCastException();
        Circle c1 = (Circle) o1;
        Circle c2 = (Circle) o2;
        if (c1.r < c2.r){
        	return 1; 
        }else{
	        if (c1.r == c2.r){
	        	return 0; 
	        }else{
	        	return -1; 
	        }
        }
    }

}
