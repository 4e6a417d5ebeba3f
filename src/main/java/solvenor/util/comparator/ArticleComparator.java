package solvenor.util.comparator;

import edu.rendanor.solvenor.entity.Article;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders articles by local citation counts, highest first.
 */
public class ArticleComparator implements Comparator, Serializable
{

    public ArticleComparator()
    {
        
    }

	/**
	 * Descending by local citation count: returns 1 when the first article has fewer, so higher
	 * counts sort first. Equal counts give 0, so a stable sort keeps their input order.
	 */
	@Override
	public int compare(Object n1, Object n2) 
	{
        // A null on either side compares equal to anything instead of throwing.
        if ((n1 == null) || (n2 == null))
        {
            return 0;
        }
        else
        {
            if (n1 instanceof Article == true)
            {
                //cast it to Article
                Article a1 = (Article)n1;

                if (n2 instanceof Article == true)
                {
                	Article a2 = (Article)n2;
                    //compare the two citation counts
                	if (a1.getLocalCitationCounts()<a2.getLocalCitationCounts())
                        return 1;
                	else if (a1.getLocalCitationCounts()==a2.getLocalCitationCounts())
                		return 0;
                	else
                		return -1;
                }
                else //n2 is not Article
                {
                    throw new ClassCastException();
                }
            }
            else //n1 is not Article
            {
                throw new ClassCastException();
            }
        }
	}

}
