/*
 * Holds one subject, verb and object triple with a recall score, and gives a word-overlap
 * similarity between two triples. Word sets, counts and overlap rates come from TextUtilities;
 * this class only combines them.
 */
package solvenor.io.data.elsevier.consyn.predications;

import solvenor.io.data.elsevier.consyn.utilities.TextUtilities;

import java.util.HashSet;

public class SVO 
{
	String subject;
	String verb;
	String object;
	float recall;
			
	public SVO()
	{
		
	}
	
	public SVO(String s, String v, String o)
	{			
		subject = s;
		verb = v;
		object = o;
	}
	
	public float getRecall()
	{
		return recall;
	}
	
	public void setRecall(float recall)
	{
		this.recall = recall;
	}	
	
	public void setRecall( String basesentence)
	{
		// Recall is the triple's unique-word count, with its parts joined by spaces, divided by
		// the base sentence's count; e.g. 4 and 10 give 0.4. total is a float, so this is not
		// integer division, and a sentence with no words gives 0 instead of dividing by zero.
		float total = TextUtilities.countUniqueWords(basesentence);
		if( total > 0 )
		{
			this.recall = TextUtilities.countUniqueWords( this.toString(" ")) / total;
		}
		else
		{
			this.recall = 0;
		}
	}
	
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getVerb() {
		return verb;
	}

	public void setVerb(String verb) {
		this.verb = verb;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}
	
	public String toString(String delimiter)
	{
		return subject+delimiter+verb+delimiter+object;
	}
	
	
	public static float sim(SVO p, SVO q, boolean Lemmatize)
	{
		float sim = 0;

		HashSet<String> pS = TextUtilities.getUniqueWords(p.getSubject());
		HashSet<String> qS = TextUtilities.getUniqueWords(q.getSubject());

		HashSet<String> pO = TextUtilities.getUniqueWords(p.getObject());
		HashSet<String> qO = TextUtilities.getUniqueWords(q.getObject());

		HashSet<String> pV = TextUtilities.getUniqueWords(p.getVerb());
		HashSet<String> qV = TextUtilities.getUniqueWords(q.getVerb());	

		float wSubject = TextUtilities.getSetOverlapRate(pS, qS);
		float wVerb = TextUtilities.getSetOverlapRate(pV, qV);		
		float wObject = TextUtilities.getSetOverlapRate(pO, qO);

		// Adds the three per-part overlap rates and divides the sum by 4; rates 1, 0.5 and 0 give
		// 0.375.
		sim += (wSubject+wVerb+wObject)/4f;
		return sim;
	}
}
