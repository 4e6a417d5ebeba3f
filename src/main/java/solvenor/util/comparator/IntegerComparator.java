package solvenor.util.comparator;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders integers from highest to lowest.
 */
public class IntegerComparator implements Comparator, Serializable
{

    public IntegerComparator()
    {
    }

	/**
	 * Descending: 7 sorts before 3. A null on either side compares equal to anything.
	 */
	@Override
	public int compare(Object n1, Object n2) 
	{

        if ((n1 == null) || (n2 == null))
        {
            return 0;
        }
        else
        {
            if (n1 instanceof Integer == true)
            {
                //cast it to Integer
                Integer a1 = (Integer)n1;

                if (n2 instanceof Integer == true)
                {
                	// The < operator unboxes both values. Equality uses intValue() because == on
                	// two Integer objects compares references, not values.
                	Integer a2 = (Integer)n2;
                    //compare the two integers
                	if (a1 < a2)
                        return 1;
                	else if (a1.intValue() == a2.intValue())
                		return 0;
                	else
                		return -1;
                }
                else //n2 is not Integer
                {
                    throw new ClassCastException();
                }
            }
            else //n1 is not Integer
            {
                throw new ClassCastException();
            }
        }

	}

}
