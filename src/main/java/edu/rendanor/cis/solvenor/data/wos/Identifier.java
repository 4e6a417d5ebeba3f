/*
 * Lowercases an identifier line, then splits it on semicolon plus space into terms.
 */
package edu.rendanor.cis.solvenor.data.wos;

public class Identifier {
	private String [] terms;
	
	public Identifier(String line) {
		terms=line.toLowerCase().split("; ");
	}

	public String[] getTerms() {
		return terms;
	}
	
	public int length()
	{
	    return terms.length;	
	}

}
