package solvenor.util.comparator;

import solvenor.text.EntityCount;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders entity counts by their metrics, highest first.
 */
public class EntityCountComparator implements Comparator, Serializable
{
	private static final long serialVersionUID = 8000L;
	
    public EntityCountComparator()
    {
    }

    /**
     * Descending by getMetrics(): the larger metric sorts first, and equal metrics return 0.
     */
    @Override
    public int compare(Object n1, Object n2) 
    {

        // Unlike the Article comparators, a null is not an EntityCount, so it throws
        // ClassCastException instead of comparing equal.
        if (n1 instanceof EntityCount == true)
        {
                if (n2 instanceof EntityCount == true)
                {
                    //cast it to EntityCount
                	EntityCount v1 = (EntityCount)n1;
                	EntityCount v2 = (EntityCount)n2;

                    //compare the metrics of the two entities
                    if (v1.getMetrics()<v2.getMetrics()) return 1;
                    else if (v1.getMetrics()==v2.getMetrics()) return 0; 
                    else 
                    { 
                        return -1; 
                    }
                }
                else //n2 is not EntityCount
                {
                    throw new ClassCastException();
                }

        }
        else //n1 is not EntityCount
        {
            throw new ClassCastException();
        }

    }

}
