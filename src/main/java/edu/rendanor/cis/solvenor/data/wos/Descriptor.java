/*
 * Splits a descriptor line on semicolon plus space into terms, in original order.
 */
package edu.rendanor.cis.solvenor.data.wos;

public class Descriptor {
	private String [] terms;
	
	public Descriptor(String line) {
		terms=line.split("; ");
	}

	public String[] getTerms() {
		return terms;
	}
	
	public int length()
	{
	    return terms.length;	
	}

}
