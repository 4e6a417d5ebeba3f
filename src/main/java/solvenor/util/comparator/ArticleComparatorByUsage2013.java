package solvenor.util.comparator;

import edu.rendanor.solvenor.entity.Article;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders articles by the U2 usage count, highest first.
 */
public class ArticleComparatorByUsage2013 implements Comparator, Serializable
{

    public ArticleComparatorByUsage2013()
    {
        
    }

	/**
	 * Descending by getU2(): the article with the larger value sorts first, and equal values
	 * return 0.
	 */
	@Override
	public int compare(Object n1, Object n2) 
	{
        // A null on either side counts as equal rather than throwing.
        if ((n1 == null) || (n2 == null))
        {
            return 0;
        }
        else
        {
            // Any non-null argument that is not an Article fails with ClassCastException.
            if (n1 instanceof Article == true)
            {
                //cast it to Article
                Article a1 = (Article)n1;

                if (n2 instanceof Article == true)
                {
                	Article a2 = (Article)n2;
                    //compare the two usage counts
                	if (a1.getU2()<a2.getU2())
                        return 1;
                	else if (a1.getU2()==a2.getU2())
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
