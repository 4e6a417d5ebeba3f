package solvenor.io.data.pubmed;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Represents the publication types of an article
 * in the PubMed database
 *
 */
public class PublicationType implements Serializable
{
	private static final long serialVersionUID = 5000L;
	
	/**
	 * The TreeSet keeps types sorted, so toString lists them alphabetically, one per line, each
	 * followed by a newline.
	 */
	Set<String> types = new TreeSet<String>();
	
	public boolean isEmpty()
	{
		return types.isEmpty();
	}
	
	
	/**
	 * Returns whether the publication type is contained within the list
	 * 
	 * @param t publication type
	 */
	public boolean isType( String t )
	{
		return types.contains( t );
	}
	
	
	/**
	 * Returns whether any publication type in the list starts with the given prefix
	 * 
	 * @param t publication type prefix
	 */
	public boolean Contains( String t )
	{
		Iterator it = types.iterator();		
		String item = null;
		for( int i = 0; it.hasNext(); i++ )
		{
			item = (String) it.next();
			if( item.startsWith( t ) )
					return true;
		}			
		return false;
	}
	
	
	public void setType( String t )
	{
		// Types are stored in lower case, but isType and Contains compare the argument as given,
		// so lower-case input is needed for a match.
		types.add( t.toLowerCase() );
	}
	
	@Override
	public String toString()
	{
		int size = types.size();
		StringBuffer buf = new StringBuffer();
		Iterator it = types.iterator();
		
		for( int i = 0; it.hasNext() && i < size; i++ )
		{
			 buf.append( ((String) it.next()) +
					  		   "\n" );
		}
		
		return buf.toString();
	}
	
}
