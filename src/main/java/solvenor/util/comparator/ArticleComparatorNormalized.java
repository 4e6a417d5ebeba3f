/*
 * Implements a raw Comparator that puts articles with higher getNormalizedCitations values first.
 */
package solvenor.util.comparator;

import edu.rendanor.solvenor.entity.Article;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders articles by normalized citations, highest first.
 */
public class ArticleComparatorNormalized implements Comparator, Serializable
{

    public ArticleComparatorNormalized()
    {

    }

	@Override
	public int compare(Object n1, Object n2) 
	{
        // A null on either side counts as equal to anything instead of throwing.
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

                // Both arguments must be Article objects; any other type throws
                // ClassCastException.
                if (n2 instanceof Article == true)
                {
                	// Returning 1 when a1 is smaller reverses the natural order: for values 3 and
                	// 7 compare gives 1, so the article with 7 sorts first, and equal values give
                	// 0.
                	Article a2 = (Article)n2;
                    //compare the two normalized citation values
                	if (a1.getNormalizedCitations()<a2.getNormalizedCitations())
                        return 1;
                	else if (a1.getNormalizedCitations()==a2.getNormalizedCitations())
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
