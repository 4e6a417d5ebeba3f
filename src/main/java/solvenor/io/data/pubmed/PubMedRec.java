/*
 * Holds one PubMed article's fields as public members, plus private MeSH major and minor term sets
 * and a publication-type list, and compares two records by their major terms. Only the id
 * constructor creates the term sets. After the no-argument constructor they stay null, so the add
 * and get methods, sim and PubMedDB.insert all need records built with an id.
 */
package solvenor.io.data.pubmed;

import java.util.HashSet;
import java.util.Set;

public class PubMedRec
{
	
	public String PMID;
	public String Author;
	public String title;
	public int Year;
	public String doi;
	public String Source;  // full
	public String Volume;
	public String Issue;
	public String Page;
	public String Abstract; //summary
	private PublicationType ptlist;  // publication types
	
	private Set<String> MeshMajor;
	private Set<String> MeshMinor;
	
	public PubMedRec()
	{
		
	}
	
	public PubMedRec( String id )
	{
		PMID = id;
		MeshMajor = new HashSet<String>();
		MeshMinor = new HashSet<String>();
	}
	
	public void addMeshMajor( String term )
	{
		MeshMajor.add( term );
	}
	
	public void addMeshMinor( String term )
	{
		MeshMinor.add( term );
	}
	
	/**
	 * Returns the record's own set, so changes made by the caller alter the record.
	 */
	public Set<String> getMeshMajor()
	{
		return MeshMajor;
	}
	
	public Set<String> getMeshMinor()
	{
		return MeshMinor;
	}
	
	public void setPT( PublicationType pt )
	{
		ptlist = pt;
	}
	
	public PublicationType getPT()
	{
		return ptlist;
	}
	
	/**
	 * Calculates the Jaccard coefficient between the major MeSH term sets
	 * of two records.
	 */
	public static float sim( PubMedRec recA, PubMedRec recB )
	{
		
		Set<String> majorA = recA.MeshMajor;
		Set<String> majorB = recB.MeshMajor;
		
		float sizeA = majorA.size();
		float sizeB = majorB.size();
		
		// If either set is empty, the result is 0, which also avoids dividing by zero.
		if( sizeA == 0 && sizeB == 0 ) 
			return 0f;
		if( sizeA == 0 || sizeB == 0 )
			return 0f;
		
		Set<String> common = new HashSet<String>( majorA );
		common.retainAll( majorB );
		// The float sizes force float division. For example, {a,b,c} and {b,c,d} share 2 terms,
		// giving 2 / (3 + 3 - 2) = 0.5; identical sets give 1.
		return common.size() / ( sizeA + sizeB - common.size() );
		
	}
	

}
