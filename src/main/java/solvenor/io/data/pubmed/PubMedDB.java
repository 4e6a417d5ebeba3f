/*
 * Stores PubMed records in two ODBC tables, Articles keyed by PMID and MeSH keyed by PMID and
 * term, and searches articles by MeSH term. The connecting constructor opens the shared connection
 * while creating both tables, and every other method uses that connection; when constructed with
 * false it stays null. Inserting takes three calls on that connection, in order:
 * initPreparedStatements builds the statements, insert queues rows on them, and
 * closePreparedStatements executes the batches. insertAll runs these three steps for a whole set.
 */
package solvenor.io.data.pubmed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class PubMedDB 
{
	/**
	 * JDBC-ODBC bridge driver class, loaded by name in createTable before each connection is
	 * opened.
	 */
	static String driver = "sun.jdbc.odbc.JdbcOdbcDriver";
		
	/**
	 * ODBC data source name that createTable passes to DriverManager.
	 */
	static String datasource = "jdbc:odbc:PubMedDB";

	/**
	 * Replaced on each createTable call, which closes the previous connection first; search and
	 * the insert statements all run on it.
	 */
	Connection connection;
	Statement statement;
	private PreparedStatement insertArticle, insertAuthor, insertAbstract;
	private PreparedStatement insertReference, insertMeSH, insertPublicationType;
	/**
	 * Reassigned by every search call and closed again when that call ends.
	 */
	private PreparedStatement searchQuery = null;
	
	/**
	 * The column order here matches the parameter positions 1 to 8 used by insertArticle.
	 */
	static String schemaArticles =
		"CREATE TABLE Articles (" +
		 "PMID INTEGER NOT NULL, " +
		 "Author VARCHAR(50), " +
		 "Title VARCHAR(200), " +
		 "Year INTEGER, " +
		 "Source VARCHAR(100), " +
		 "Volume VARCHAR(10), " +
		 "Issue VARCHAR(10), " +
		 "Page VARCHAR(10), " +
		 "CONSTRAINT Articles_PK PRIMARY KEY (PMID))"; 
	
	/**
	 * The composite key allows one row per distinct term per article, which is why insert removes
	 * duplicate terms before batching.
	 */
	static String schemaMeSH =
		"CREATE TABLE MeSH (" +
		 "PMID INTEGER NOT NULL, " +
		 "Term VARCHAR(50) NOT NULL, " +
		 "CONSTRAINT MeSH_PK PRIMARY KEY (PMID, Term))";
	
	public PubMedDB( boolean connect )
	{
		if( connect )
		{
			// Each createTable call opens a fresh connection, so the one left open is the one from
			// this second call. If a table already exists, the SQLException is printed and
			// construction still completes.
			createTable( schemaArticles );
			createTable( schemaMeSH );	
		}
	
	}
	/**
	 * A very simple, basic search function
	 */
	public Vector search( String query )
	{
		ResultSet rs = null;
		try
		{
			// Each article is joined with its MeSH rows, so an article appears once for every
			// matching term. Rows come back in ascending year.
			searchQuery = connection.prepareStatement( "SELECT * " + 
																"FROM Articles, MeSH " + 
																"WHERE Articles.PMID = MeSH.PMID " +
																"AND MeSH.Term LIKE ? " +
																"ORDER BY Articles.Year" );
			// Wraps the term in wildcards for a substring match; for example, "Heart" becomes
			// "%Heart%". Any % or _ inside the query also act as LIKE wildcards.
			searchQuery.setString( 1, "%" + query + "%" );
			
			rs = searchQuery.executeQuery();
			Vector<String[]> v = new Vector<String[]>();
			String[] row = new String[4];				
			while( rs.next() )
			{
				// A new array is needed for each row because the Vector keeps references; reusing
				// one array would make every entry show the last row.
				row = new String[4];
				row[0] = rs.getString( "Author" );
				row[1] = rs.getString( "Title" );
				row[2] = rs.getString( "Source" );
				// getInt returns 0 for a NULL Year, so such rows show "0".
				row[3] = String.valueOf( rs.getInt( "Year" ) );
				v.add( row );
			}
			return v;
		}
		catch( SQLException ex )
		{
			ex.printStackTrace();
			// A failed query yields null, while a query with no matches yields an empty Vector.
			return null;
		}
		finally
		{
			// This runs after the rows have been copied into the Vector, so closing the result set
			// and statement does not affect the returned data.
			try
			{
				if( rs != null )
					rs.close();
				if( searchQuery != null )
					searchQuery.close();
			}
			catch( SQLException ex )
			{
				ex.printStackTrace();
			}
		}
		
		
	}
	
	
	public void createTable( String schema )
	{
		try
		{
			// Closing first keeps a single connection open across repeated calls.
			if( connection != null )
				connection.close();
			// Loading the class registers the driver with DriverManager before getConnection is
			// called.
			Class.forName( driver );
			connection =
				DriverManager.getConnection( datasource );
			statement = connection.createStatement();
			statement.executeUpdate( schema );
		}
		catch( ClassNotFoundException e )
		{
			// The connection field is not reassigned here, so later calls still see the previous
			// value, or null.
			System.err.println( "JDBC Driver not found." );
		}
		catch( SQLException e )
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Only queues the rows: the article, and one MeSH row per distinct major or minor term.
	 * Nothing is written until closePreparedStatements runs, and initPreparedStatements must run
	 * first. A non-numeric PMID throws NumberFormatException, which the SQLException catch here
	 * does not handle.
	 */
	public void insert( PubMedRec rec ) 
	{
		try
		{
			insertArticle.setInt( 1, Integer.parseInt( rec.PMID ) );
			insertArticle.setString( 2, rec.Author );
			insertArticle.setString( 3, rec.title );
			insertArticle.setInt( 4, rec.Year );
			insertArticle.setString( 5, rec.Source );
			insertArticle.setString( 6, rec.Volume );
			insertArticle.setString( 7, rec.Issue );
			insertArticle.setString( 8, rec.Page );
			insertArticle.addBatch();
			// Takes the union of major and minor terms in a HashSet, so a term in both lists is
			// queued once, as the MeSH primary key requires.
			Set<String> terms = new HashSet<String>( rec.getMeshMajor() );
			terms.addAll( rec.getMeshMinor() );
			for( String term : terms )
			{
				insertMeSH.setInt( 1, Integer.parseInt( rec.PMID ) );
				insertMeSH.setString( 2, term );
				insertMeSH.addBatch();
			}
		}	
			catch( SQLException e )
			{
				e.printStackTrace();
			}
	}
	
	public void initPreparedStatements() throws SQLException
	{
		// Needs the connection opened by the constructor; calling this without it throws
		// NullPointerException.
		insertArticle = connection.prepareStatement( 
			"INSERT INTO Articles (PMID, Author, Title, Year, Source, Volume, " + 
								  "Issue, Page) " + 
					"VALUES (?, ?, ?, ?, ?, ?, ?, ?)" );
		
		insertMeSH = connection.prepareStatement( "INSERT INTO MeSH (PMID, Term) " +
						  "VALUES (?, ?)" );
	}
	
	public void closePreparedStatements() throws SQLException
	{
		// Articles are written first. recs holds one update count per queued article, so three
		// insert calls print 3.
		int[] recs = insertArticle.executeBatch();
		insertArticle.close();
		// MeSH rows run after their articles. If the article batch throws, this line is never
		// reached and the MeSH rows stay unwritten.
		insertMeSH.executeBatch();
		insertMeSH.close();
		System.err.println( "Batch inserted #: " + recs.length );
	}
	
	
	/**
	 * @param recs a set of PubMedRec objects
	 */
	public void insertAll( Set recs )
	{

		Iterator it;
		
		try
		{
			// Any exception in the steps below skips closePreparedStatements, so nothing queued is
			// written. This includes a ClassCastException from an element that is not a PubMedRec.
			initPreparedStatements();
			
			it = recs.iterator();
						
			while( it.hasNext() )
			{
																			
				insert( (PubMedRec) it.next() );
																													
			}
			
			closePreparedStatements();		
			
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		
		
	}

	public static void main( String[] args )
	{
		// Only creates both tables in the configured data source.
		new PubMedDB( true );
	}
	
}
