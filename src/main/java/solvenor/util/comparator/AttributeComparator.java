/*
 * Orders WekaClusterItem objects by ascending cluster number, then within one cluster by
 * descending freq, and on a freq tie by descending centrality.
 */
package solvenor.util.comparator;

import edu.rendanor.solvenor.util.WekaClusterItem;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders cluster items by cluster, then by frequency and centrality.
 */
public class AttributeComparator implements Comparator, Serializable
{

	private static final long serialVersionUID = 8000L;
	
    public AttributeComparator()
    {
    }

    @Override
    public int compare(Object n1, Object n2) 
    {
        // There is no null check: null fails the instanceof test, so a null argument throws
        // ClassCastException.
        if (n1 instanceof WekaClusterItem == true)
        {
                if (n2 instanceof WekaClusterItem == true)
                {
                    //cast it to WekaClusterItem
                	WekaClusterItem v1 = (WekaClusterItem)n1;
                	WekaClusterItem v2 = (WekaClusterItem)n2;

                    // Lower cluster numbers sort first: cluster 1 against cluster 3 falls through
                    // to the final branch and returns -1.
                    if (v1.cluster>v2.cluster) 
                    	return 1;
                    else if (v1.cluster==v2.cluster)
                    { 
                    	// Within one cluster, higher freq leads; on a freq tie, centrality 2
                    	// against 5 returns 1, so the item with 5 comes first.
                    	if (v1.freq<v2.freq) 
                    		return 1;
                    	else if (v1.freq>v2.freq) 
                    		return -1;
                    	else if (v1.centrality<v2.centrality) 
                    		return 1; 
                    	else if (v1.centrality>v2.centrality) 
                    		return -1; 
                    	// Items that match on cluster, freq and centrality compare equal, so a
                    	// stable sort keeps them in their input order.
                    	return 0;
                    }
                    else 
                    	return -1;
                }
                else //n2 is not WekaClusterItem
                {
                    throw new ClassCastException();
                }

        }
        else //n1 is not WekaClusterItem
        {
            throw new ClassCastException();
        }

    }

}
