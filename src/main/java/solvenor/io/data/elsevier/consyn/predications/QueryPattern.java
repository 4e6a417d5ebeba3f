/*
 * Collects optional regular-expression filters on subject, predicate, object, context, citing
 * title and section. toStringSQL turns the filters that are set into a MySQL condition joined by '
 * and '. An empty string, the default for every field, adds no condition, so a fresh pattern
 * yields an empty string. Callers add their own leading connective; SVO_IO puts 'and ' before it.
 */
package solvenor.io.data.elsevier.consyn.predications;

import java.util.ArrayList;

public class QueryPattern 
{
	String subjectPattern = "";
	String verbPattern = "";
	String objectPattern = "";
	
	String contextPattern ="";
	String titlePattern ="";
	String sectionPattern ="";	
	
	public QueryPattern()
	{
		
	}
	
	// escapes a pattern for use inside a single-quoted MySQL string literal
	private static String quote(String pattern)
	{
		// Backslashes are doubled because MySQL reads them as escapes inside string literals, so a
		// pattern such as \d reaches REGEXP unchanged. A single quote becomes two so it cannot end
		// the literal, e.g. it's becomes it''s.
		return pattern.replace("\\", "\\\\").replace("'", "''");
	}
	
	public String toStringSQL()
	{
		ArrayList<String> parts = new ArrayList<String>();
		if( !subjectPattern.equals("") )
		{
			parts.add("subject regexp '"+quote(subjectPattern)+"'");
		}
		if( !verbPattern.equals("") )
		{
			parts.add("predicate regexp '"+quote(verbPattern)+"'");
		}
		if( !objectPattern.equals("") )
		{
			parts.add("object regexp '"+quote(objectPattern)+"'");
		}
		if( !contextPattern.equals("") )
		{
			parts.add("context regexp '"+quote(contextPattern)+"'");
		}
		if( !titlePattern.equals("") )
		{
			// Both the column and the pattern are lowercased, so title matching ignores case; the
			// section condition below does the same.
			parts.add("LOWER(citer_title) regexp '"+quote(titlePattern.toLowerCase())+"'");
		}
		if( !sectionPattern.equals("") )
		{
			parts.add("LOWER(citer_section_title) regexp '"+quote(sectionPattern.toLowerCase())+"'");
		}
		int size = parts.size();
		if(size == 0)
		{
			return "";
		}
		StringBuilder sql = new StringBuilder();

		for(int i = 0; i<size; i++)
		{
			sql.append( parts.get(i));
			// The separator goes only between parts, e.g. subject x and verb y give: subject
			// regexp 'x' and predicate regexp 'y'.
			if( i<size-1 )
			{
				sql.append(" and ");
			}
		}		
		return sql.toString();
	}

	public String getSubjectPattern() {
		return subjectPattern;
	}

	public void setSubjectPattern(String subjectPattern) {
		this.subjectPattern = subjectPattern;
	}

	public String getVerbPattern() {
		return verbPattern;
	}

	public void setVerbPattern(String verbPattern) {
		this.verbPattern = verbPattern;
	}

	public String getObjectPattern() {
		return objectPattern;
	}

	public void setObjectPattern(String objectPattern) {
		this.objectPattern = objectPattern;
	}

	public String getContextPattern() {
		return contextPattern;
	}

	public void setContextPattern(String contextPattern) {
		this.contextPattern = contextPattern;
	}

	public String getTitlePattern() {
		return titlePattern;
	}

	public void setTitlePattern(String titlePattern) {
		this.titlePattern = titlePattern;
	}

	public String getSectionPattern() {
		return sectionPattern;
	}

	public void setSectionPattern(String sectionPattern) {
		this.sectionPattern = sectionPattern;
	}
}
