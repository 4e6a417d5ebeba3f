/*
 * Reads and writes consyn MySQL data as subject-verb-object propositions. connect takes host and
 * credentials from MySQLini and opens a server-level JDBC connection on the named database. query
 * and update run SQL on that shared connection, and each replaces the statement field. Retrieval
 * builds a SELECT from a QueryPattern and turns each row into a Proposition with one SVO. The
 * export writes such a list to a file grouped by article key.
 */
package solvenor.io.data.elsevier.consyn.predications;

import solvenor.io.database.mysql.MySQLini;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class SVO_IO
{	
	public Connection connection;
	Statement statement;	
	String dbname;
	PreparedStatement insertPropositionAsOutput;

	public SVO_IO( String dbname )
	{
		this.dbname = dbname;
		connect();
	}
	public void connect()
	{
		MySQLini ini = new MySQLini();
		// If the settings file is not found or fails verification, connect returns quietly and
		// connection stays null on first use.
		if( ini.fileLookUp() )
		{	
			if( !ini.verification() )
			{
				return;
			}
						
			String host = ini.getHost();
			String user = ini.getUser();
			String pass = ini.getPass();
			// The URL names no database, so the use statement below must run before unqualified
			// table names resolve; allowMultiQueries lets one string hold several statements.
			String database = "jdbc:mysql://"+host+"/?allowMultiQueries=true"; 
			try
			{	    	    
				Class.forName("com.mysql.jdbc.Driver");

				connection = DriverManager.getConnection(database, user, pass);

				statement = connection.createStatement();   
				
				statement.executeUpdate("use "+dbname);
			}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(null, "Unable to connect to mysql@localhost. Make sure your MySQL server is on and try again." );
			}
		}
		else
		{			
			return;
		}
	}	
	public ResultSet executeQuery( String sql )
	{
		ResultSet result;	
		result = query( sql );
		return result;
	}
	public void executeUpdate( String sql )
	{
		update( sql );
	}
	
	public synchronized ResultSet query(String expression)
	{			    
	    try
	    {
	    	// A new Statement is made on each call and kept in the field that shutdown closes. On
	    	// an SQLException the error and the query are logged, and null is returned.
	    	statement = connection.createStatement();    
	    	ResultSet rs = statement.executeQuery(expression);
	    	return rs;
	    }
	    catch(SQLException s)
	    {
	    	System.err.println("svoIO(98): "+s.getMessage());
	    	System.err.println("svoIO(99): Query: "+expression);
	    	return null;
	    }	    
	}	
	public synchronized void update( String expression)
	{
		 try
		 {   
			// A null connection triggers one connect attempt; if that fails too, the call below
			// throws and the catch only logs it.
			if( connection==null )
			{
				connect();
			}
			
		    statement = connection.createStatement();       

		    int i = statement.executeUpdate(expression);  
		    if (i == -1) 
		    {  
		    	System.err.println("svoIO(114): "+expression);  
		    }
		 }
		 catch(Exception ex)
		 {
			 System.err.println("svoIO(117): "+ex.getMessage());
		 }		    		    
	}	
	
	public void shutdown()
	{				
		// The broad catch also covers a connect that never succeeded, where statement or
		// connection is null and closing throws.
		try
		{
			statement.close();
			connection.close();
		}
		catch(SQLException s)
		{
			System.err.println("svoIO(131): "+s.getMessage());
		}
		catch(Exception e)
		{
			System.err.println("svoIO(133): "+e.getMessage());
		}
	}			
	
	public ArrayList<Proposition> Consyn_RetrievePropositionsFromDB( int max, String suffix, QueryPattern pattern)
	{							
		try
		{
			ArrayList<Proposition> propositions = new ArrayList<Proposition>();
	
			String limit = "";
			
			// Only a positive max adds a limit; e.g. 1000 gives 'limit 1000', while 0 or -1
			// returns every matching row.
			if(max>0)
			{
				limit = "limit "+max;
			}
			String p_clause = pattern.toStringSQL();
			if( !p_clause.equals("") )
			{
				// The fragment follows the fixed subject filter, so it needs a leading 'and' and a
				// trailing space before the limit.
				p_clause = "and "+p_clause+" ";
			}
			
			// The table is contexts plus the suffix, e.g. contextsmmr_autism. Rows whose subject
			// is the text 'NULL' are left out, and so are rows with an SQL NULL subject, since !=
			// never holds for them.
			String query = "SELECT id, citer, citer_doi, citer_title, citer_section_title, size_of_patch, cited_ref, `offset`, subject, predicate, object, context " +
					"FROM contexts"+suffix+" " +
					"where subject != 'NULL' " +
					p_clause +
					limit;
			
		    // No connection or a failed query gives null, which callers check before using the
		    // list.
		    ResultSet result = connection == null ? null : executeQuery( query );     
		    if( result == null )
		    {
		    	return null;
		    }
		                  
		    int citations;
		    String citerKey, title, doi;
		    String section;
		    String context;
		    float offset = 0;
		    int size_of_patch; 
		    String ref = "";
		    String predicate,subject,  object;
		    int id;
		    while(result.next())
		    {				 			 			 
				ref = "";
				id = result.getInt("id");
			
				citerKey = result.getString("citer");
				title = result.getString("citer_title");
				doi = result.getString("citer_doi");
				section = result.getString("citer_section_title");
				offset = result.getFloat("offset");
				size_of_patch = result.getInt("size_of_patch");
				// Cited references are shown only when size_of_patch is positive. The
				// semicolon-separated value becomes HTML list items, e.g. A;B gives a circle list
				// with A and B.
				if( size_of_patch > 0 )
				{
					ref =  result.getString("cited_ref");	
					String[] refs = ref.split(";");
					ref = "<ul style=\"list-style-type:circle\">";
					for(String r : refs)
					{
						ref+="<li>"+r+"</li>";
					}
					ref+="</ul>";
				}
				context = result.getString("context");
				context = "<h3>SECTION: " +section+"</h3>"
						+"<i>"+context+"</i>";
											
	      		subject = result.getString("subject");
	      		predicate = result.getString("predicate");
	      		object =result.getString("object");
        		
        		Proposition p = new Proposition();        		   				        		
        		p.setSentenceID(id);       				        	
        		p.setArticleID(doi);	
        		
        		// ref is reset for each row, so a row with size_of_patch <= 0 carries no
        		// list.
        		if( ref.length() > 0 )
        		{        			
        			context += "<span style=\"background-color:#E0F8F1\">"+ref+"</span>";
        		}
        		
        		p.setSentence(context);
        		citations = 0;
        						      
        		// The count part of the key is always 0 here; consumers split the key on # to get
        		// the citer and the title.
        		p.setArticleKey(citerKey+"#"+title+"#"+citations);  				        		
        		SVO s = new SVO(subject, predicate, object);
        		ArrayList<SVO> svos = new ArrayList<SVO>();
        		svos.add(s);
        		p.setSvos(svos);
        		propositions.add( p );		
		    }
		    return propositions;
		}
		catch(SQLException e)
		{
			System.err.println("svoIO(182): "+e.getMessage());
			return null;
		}				
	}
	
	public void exportUniquePropositions( ArrayList<Proposition> _propositions, String dir )
	{
		if( _propositions == null )
		{
			return;
		}
		try
		{									
			String delim = " ~ ";
			File posOutFile = new File( dir+File.separator+"download_unique_svo.txt");		
			FileWriter fw = new FileWriter(posOutFile);
		 	BufferedWriter bw = new BufferedWriter(fw);
		 	
		 	HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		 	
		 	for( Proposition p : _propositions )
			{
		 		String key = p.getArticleKey();
		 		
		 		// A fresh list is used only for a key not seen yet; otherwise the stored list is
		 		// extended, so all triples of one article key end up together.
		 		ArrayList<String> list = new ArrayList<String>();
		 		
		 		if( map.containsKey( key ) )
		 		{
		 			list = map.get( key );		 			
		 		}
		 		
		 		ArrayList<SVO> svos = p.getSvos();			 				
		 		for(SVO s : svos)
		 		{
		 			String svo =  s.toString( delim);	
		 			if( svo.length() > 0 )
		 			{
		 				list.add( svo );
		 			}
		 		}
		 		map.put(key, list );		 				 			
			}
		 	
		 	Iterator articles = map.keySet().iterator();
		 	while( articles.hasNext() )
		 	{
		 		String key = (String)articles.next();
		 		ArrayList<String> values = map.get( key );
		 		int size = values.size();
		 		StringBuilder _values = new StringBuilder();
		 		for(int i=0; i< size; i++)
		 		{
		 			_values.append( values.get(i) );
		 			if( i<size-1 )
		 			{
		 				_values.append( "," );
		 			}
		 		}
		 		
		 		// Each key gives one line, key@triple,triple, with the parts of a triple joined by
		 		// ' ~ ', e.g. k#t#0@a ~ b ~ c,d ~ e ~ f. Keys come out in unspecified HashMap
		 		// order.
		 		bw.write( key+"@"+ _values.toString()+"\n");		 		
		 	}
		 	
		 	bw.flush();
		 	fw.flush();
		 	bw.close();
		 	fw.close();
		 	System.err.println("svoIO(237): Completed.");
		}
		catch( IOException ex )
 		{
 			ex.printStackTrace();
 		}
	}
		
	public static void main(String[] args)
	{
		SVO_IO db = new SVO_IO("consyn");
		db.connect();
		
		QueryPattern p = new QueryPattern();
		
		String uncertainty_cues = "unknown|unusual|suspect|conflict|controvers|incomplete|debat|paradox|confus|uncertain|inconsistent|unclear|unexplained|incompatible|ambigu|doubt|contradict|mislead|unrecognized|suspicion|inconclusive|puzzl|dispute|deceptive|incoherent|bizarre|unanticipated|skeptic|baffl|contentious|fallac|uncharted|unconvincing|inconceivable|misbelief|improbable|implausible|incomprehensible";
		
		uncertainty_cues = "cause|not cause";
		
		p.setContextPattern( uncertainty_cues  );
		String suffix = "joi2";
		suffix = "mmr_autism";
		ArrayList<Proposition> propositions = db.Consyn_RetrievePropositionsFromDB(1000, suffix, p);
		
		// Closing first still works, because the export only reads the list that was already
		// built.
		db.shutdown();
		
		db.exportUniquePropositions(propositions, "D://temp");
		
	}		
			
}
