package solvenor.io.data.elsevier.consyn.database;

import solvenor.io.database.mysql.MySQLini;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

/**
 * Writes tab-separated citation-context rows into the "contexts" table of the given MySQL
 * database. Call init() after connecting and before insertCitationContexts().
 */
public class ConsynDB 
{	
	static final String unicode = "\u2019";
	public Connection connection;
	Statement statement;	
	String dbname, tableName, projectName;	
	PreparedStatement insertCiterAndCitationInfo;
	
	public ConsynDB(String dbname, String project_name)
	{
		this.dbname = dbname;
		this.tableName = "contexts";
		projectName = project_name;
		connect();
	}
	/**
	 * Connection settings come from MySQLini. If the settings file is missing or fails
	 * verification, this returns silently and connection stays null.
	 */
	public void connect()
	{
		MySQLini ini = new MySQLini();
		if( ini.fileLookUp() )
		{	
			if( !ini.verification() )
			{
				return;
			}
			
						
			String host = ini.getHost();
			String user = ini.getUser();
			String pass = ini.getPass();
			// allowMultiQueries lets a single executeUpdate string carry several ';'-separated
			// statements.
			String database = "jdbc:mysql://"+host+"/?allowMultiQueries=true"; 
			try
			{	    	    
				Class.forName("com.mysql.jdbc.Driver");

				connection = DriverManager.getConnection(database, user, pass);

				statement = connection.createStatement();   
				
				// dbname is added to the USE statement as it stands, so it must already be a valid
				// database name.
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
	
	/*
	 1st: project
	 2nd: Source item ID/itemKey of the article
	 3rd: Source item DOI of the article
	 4th: Source item author/first author
	 5th: Source item year
	 6th: Citation ID/reference
	 7th: Offset
	 8th: Size of patch
	 9th: section in the source item where the reference was cited
	 10th: title of the source article
	 11th: citation context	 
	 */
	public void init()
	{			
		// Builds the insert statement. The order of the parameters must match the setXxx indexes
		// in insertCitationContexts.
		String c = ",";
		String sql = "INSERT INTO "+tableName+"(project"+c+"citer"+c+"citer_doi"+c+"citer_author"+c+"citer_year"+c+"cited_ref"+c+"`offset`"+c+"size_of_patch"+c+"citer_section_title"+c+"citer_title"+c+"context)"
				+ " VALUES(?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?)";		
		try 
		{
			insertCiterAndCitationInfo = connection.prepareStatement( sql );
		} catch (SQLException ex)
		{
			System.err.println("ConsynDB(70): "+ex.getMessage());
		}
	}
	public void createCitationContextTable()
	{
		// "if not exists" means repeated calls leave an existing table and its rows as they are.
		String createTable = "CREATE TABLE if not exists "
				+ tableName+" (id INTEGER NOT NULL AUTO_INCREMENT, "
				+ "project VARCHAR(100), "
				+ "citer VARCHAR(300), "
				+ "citer_doi VARCHAR(150), "
				+ "citer_author VARCHAR(100), "
				+ "citer_year INTEGER, "
				+ "cited_ref VARCHAR(500), "
				+ "`offset` FLOAT, "
				+ "size_of_patch Integer, "
				+ "citer_section_title VARCHAR(500), "
				+ "citer_title VARCHAR(300), "
				+ "context VARCHAR(1000), "
				+ "PRIMARY KEY (id), "
				+ "INDEX (project, citer_author, citer_year),"
				+ "INDEX (project, cited_ref),"
				+ "INDEX (project, citer_title, citer_section_title)"
				+ ")";
		update( createTable );
	}
	
	/*
	 * 1st: project
	2nd: Source item ID/itemKey of the article
	3rd: Source item DOI of the article
	4th: Source item author/first author
	5th: Source item year
	6th: Citation ID/reference
	7th: Offset
	8th: Size of patch
	9th: section in the source item where the reference was cited
	10th: title of the source article
	11th: citation context	 
	 */
	public void insertCitationContexts( String _row)
	{  
		// String.split drops trailing empty strings. A row whose last field is empty therefore
		// yields fewer than 11 parts and is skipped below.
		String[] row = _row.split("\t");
		//remove rows with corrupted nature
		if( row.length != 11 || insertCiterAndCitationInfo == null )
		{
			return;
		}
		try
		{		    		    	   
			insertCiterAndCitationInfo.setString(1, row[0] );
			insertCiterAndCitationInfo.setString(2, row[1] );
			insertCiterAndCitationInfo.setString(3, row[2] );
			insertCiterAndCitationInfo.setString(4, row[3] );
			insertCiterAndCitationInfo.setString(5, row[4] );
			               
			// The regex \' matches a plain apostrophe, which is replaced with U+2019 here and in
			// the section and title fields, but not in the context.
			String cited_ref = row[5].replaceAll("\\\'" , unicode);
			// Keeps the value inside the VARCHAR(500) column. A 600-character reference is cut to
			// its first 499 characters.
			if(cited_ref.length()>500)
			{
				cited_ref = cited_ref.substring(0, 499);
			}
			
			insertCiterAndCitationInfo.setString(6, cited_ref );
			// A non-numeric offset or patch size throws NumberFormatException to the caller,
			// because only SQLException is caught here.
			insertCiterAndCitationInfo.setFloat(7, Float.parseFloat(row[6]) );
			insertCiterAndCitationInfo.setInt(8, Integer.parseInt(row[7]) );
			insertCiterAndCitationInfo.setString(9, row[8].replaceAll("\\\'" , unicode ));
			insertCiterAndCitationInfo.setString(10, row[9].replaceAll("\\\'" , unicode ));
			
			String context = row[10];			
			// A context longer than the VARCHAR(1000) column keeps only its first 999 characters.
			if( context.length() > 1000 )
			{
				context = context.substring(0,999);
			}
			insertCiterAndCitationInfo.setString(11, context );
			insertCiterAndCitationInfo.executeUpdate();
		}
		catch(SQLException ex)
		{
			System.err.println("\nConsynDB(142): "+ex.getMessage()+"\n\t"+_row);
		}		
	}
	
	/**
	 * Synchronized because every call replaces the shared statement field. Reconnects first if no
	 * connection exists.
	 */
	public synchronized void update(String expression)
	{
		try
		{   
		   if( connection == null )
		   {
			   connect();
		   }
		   if( statement != null )
		   {
			   statement.close();
		   }
		   statement = connection.createStatement();  
		   statement.executeUpdate(expression);
		}
		catch(Exception ex)
		{
			JOptionPane.showMessageDialog(null, "Unable to connect to mysql@localhost. Make sure your MySQL server is on and try again." );
		}		
	}
	public void shutdownDB()
	{
		try
		{
			statement.close();
			connection.close();
		}
		catch(SQLException ex)
		{
			System.err.println("ConsynDB(148): "+ex.getMessage());
		}		
	}	
}
