/*
 * Turns propositions read through SVO_IO into a tree of predicates and shows it. populate fetches
 * propositions matching a QueryPattern from the table picked by a suffix. It builds an HTML
 * snippet for each one and hands every lowercased subject, verb and object triple, with that
 * snippet, to the TreeBuilder field. display then renders the tree; populate never clears the
 * builder, and only clear does.
 */
package solvenor.io.data.elsevier.consyn.database;

import solvenor.io.data.elsevier.consyn.predications.Proposition;
import solvenor.io.data.elsevier.consyn.predications.QueryPattern;
import solvenor.io.data.elsevier.consyn.predications.SVO;
import solvenor.io.data.elsevier.consyn.predications.SVO_IO;
import solvenor.viz.tree.TreeBuilder;

import java.util.ArrayList;

public class PredicateTreeView
{
	TreeBuilder predicateTreeBuilder = new TreeBuilder( 4, "Predicates", "p" );	
	SVO_IO svo_IO = new SVO_IO("consyn");
	ArrayList<Proposition> claims ;
	
	public PredicateTreeView()
	{	
		svo_IO.connect();
	}
	
	public void populate( int max, String suffix, QueryPattern pattern)
	{		
		claims = svo_IO.Consyn_RetrievePropositionsFromDB(max, suffix, pattern);
		// A null list means there was no connection or the query failed, and the tree is left as
		// it was.
		if(claims == null)
			return;
				
		for(Proposition p : claims)
		{			
			String text = p.getSentence();
			if(!text.endsWith("."))
				text = text+".";
			String sourceID = p.getArticleID();			
			// The key is built by SVO_IO as citer#title#count, so index 0 is the citer and index 1
			// the title.
			String[] keys = p.getArticleKey().split("#");
			String citerKey = keys[0];
			String title = keys[1];
			String context = "<h3>SOURCE: "+citerKey+"</h3>" +
					"<h3>TITLE: <a href=http://dx.doi.org/"+sourceID+">"+title+"</a></h3>" +
					text+"";
			
			ArrayList<SVO> SVOs = p.getSvos();
			
			for(SVO s : SVOs)
			{
				String subject = s.getSubject().toLowerCase();
				String verb = s.getVerb().toLowerCase();
				String object = s.getObject().toLowerCase();	
				
				predicateTreeBuilder.addPredicate(subject, verb, object, 1, sourceID, context );
			}			
		}	
		
	}
	public void display(String suffix, boolean fillcolorOn)
	{
		predicateTreeBuilder.viewTree(suffix.toUpperCase(), fillcolorOn );
	}
	public void clear()
	{
		predicateTreeBuilder.clear();
	}
	public static void main(String[] args)
	{
		PredicateTreeView ptv = new PredicateTreeView();
		
		String suffix = "joi2";
		suffix = "mmr_autism";
		// Any value not above zero, such as -1, adds no limit to the query.
		int maximum = -1;
		
		QueryPattern p = new QueryPattern();		
		p.setContextPattern("");
		p.setSubjectPattern("vaccine");
		p.setVerbPattern("cause|affect|produce|increase|improve|explain|influence|induce|treat");
		p.setObjectPattern("");
		p.setSectionPattern("");
		p.setTitlePattern("");
		
		ptv.populate(maximum, suffix, p);		
		ptv.display(suffix, true);		
	}
}
