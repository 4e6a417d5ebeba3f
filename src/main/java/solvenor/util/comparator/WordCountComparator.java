/*
 * Implements a raw Comparator that sorts WordCount objects by getCount in descending order and
 * treats a null on either side as equal.
 */
package solvenor.util.comparator;

import edu.rendanor.solvenor.util.WordCount;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders word counts by count, highest first.
 */
public class WordCountComparator implements Comparator, Serializable
{
    public WordCountComparator()
    {
    }
    
	@Override
	public int compare(Object n1, Object n2) 
	{
        // The null test runs before the type checks, so a null argument never throws here.
        if ((n1 == null) || (n2 == null))
        {
            return 0;
        }
        else
        {
            if (n1 instanceof WordCount == true)
            {
                //cast it to WordCount
                WordCount a1 = (WordCount)n1;

                // Any argument that is not a WordCount throws ClassCastException.
                if (n2 instanceof WordCount == true)
                {
                	// A smaller count returns 1, so with counts 4 and 10 the word counted 10 times
                	// sorts first; equal counts return 0.
                	WordCount a2 = (WordCount)n2;
                    //compare the two counts
                	if (a1.getCount()<a2.getCount())
                        return 1;
                	else if (a1.getCount()==a2.getCount())
                		return 0;
                	else
                		return -1;
                }
                else //n2 is not WordCount
                {
                    throw new ClassCastException();
                }

            }
            else //n1 is not WordCount
            {
                throw new ClassCastException();
            }
        }

	}

}
