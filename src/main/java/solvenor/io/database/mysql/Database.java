/*
 * Stores bibliographic records in relational tables and reads them back: article metadata,
 * authors, cited references, keywords, institutions, phrases, verbs, cluster rows and citer
 * summaries. The class uses the connection, query and update helpers of its superclass and speaks
 * MySQL-style SQL. The constructor connects, turns autocommit off, creates the tables and prepares
 * the shared insert statements, so every insert stays pending until commit() or
 * connection.commit() runs. insertWOSRec writes one article row and then fans out to
 * insertAuthors, insertKeywords, insertRefs and insertInstitution, which reuse the prepared
 * statements. getWOSRec rebuilds a WOSRec from those same tables. An optional alias map loaded
 * from a file renames institution names on insert and drops any name it cannot map.
 */
package solvenor.io.database.mysql;

import solvenor.io.data.InstitutionInstance;
import solvenor.io.data.ads.ADSRec;
import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;
import solvenor.main.VersionControl;
import solvenor.text.CiterInfo;
import solvenor.text.terms.TaggerFactory;
import solvenor.viz.ClusterTableRow;

import edu.rendanor.solvenor.util.database.HSQLDB;
import edu.harvard.ads.schema.abs._1_0.abstracts.Record;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Database extends HSQLDB {
	
	
	/**
	 * Typographic right single quote. Text fields have each ASCII apostrophe replaced by this
	 * character before they are bound or stored, so stored strings hold no straight quote.
	 */
	static final String unicode = "\u2019";
	
	/**
	 * Stays null unless initInstitutionFilteringMap finds its file. While null, insertInstitution
	 * stores names unchanged. When set, it renames names through the map and skips names it cannot
	 * find.
	 */
	Map<String,String> InstitutionFilteringMap;
	
	/**
	 * Created once in prepareStatements and shared by every insert method. Each call overwrites
	 * the parameters left by the previous call before executing.
	 */
	PreparedStatement psInsertWoSRec;
	PreparedStatement psInsertRef;
	PreparedStatement psInsertAuthor;
	PreparedStatement psInsertKeyword;
	PreparedStatement psInsertPhrase;
	PreparedStatement psInsertPhraseBySentence;
	PreparedStatement psInsertVerb;
	PreparedStatement psInsertInstitution;
	PreparedStatement psInsertClusterInfo;
	PreparedStatement psInsertCiterInfo;
	
	PreparedStatement psUpdateRef;
	
	/**
	 * Any failure here is only printed to stderr and not thrown, so the caller still gets an
	 * instance even if some statements were never prepared.
	 */
	public Database(String dbname){
		super(dbname, 2);
		
		try{
			// Connects only when the superclass has not already opened a connection.
			if (connection==null) MySQL_connect();
			
			// With autocommit off, every executeUpdate below stays uncommitted until commit() is
			// called.
			connection.setAutoCommit(false);
			
			createTables();
		
			// Runs after createTables so the prepared inserts refer to tables that already exist.
			prepareStatements();
			
			connection.commit();
		}
		catch (SQLException ex){
			System.err.println("Database(56): "+ex.getMessage());
		}
		catch (Exception ex){
			System.err.println("Database(58): "+ex.getMessage());
		}
	}
	
	/**
	 * Builds the insert and update SQL with c as the separator between placeholders and prepares
	 * each statement once. An SQLException stops the remaining preparations, which leaves the
	 * later fields null.
	 */
	private void prepareStatements()
	{
		String c = ",";
		
		// Rewrites every refs row of a project whose ref text equals the last parameter.
		// updateCitedRef uses this to fold variant citation strings into one master reference.
		String sql_psUpdateRef = "update refs set ref=?, author=?, year=?, source=?, volume=?, page=? where project=? and ref=?";
		
		// The tagged column gets the literal 0, so each newly inserted article counts as untagged
		// and is picked up by getTextFields.
		String sql_insertWoSRec = "INSERT INTO articles(uid, project, author, title, abstract, source, j9, volume, issue, nr, bp, ep, page, dt, doi, year, month, date, citations, editor, tagged) VALUES(?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c
									+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c
									+"?"+c+"0)";
		String sql_insertRef = "INSERT INTO refs(bibcode, ref, doi, author, year, source, volume, page, citer_uid, project) VALUES(?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?)";
		String sql_insertAuthor = "INSERT INTO authors(lastname, firstname, initials, project, uid, pos) VALUES(?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?)";
		String sql_insertKeyword = "INSERT INTO keywords(keyword, uid, year, project, type) VALUES(?"+c+"?"+c+"?"+c+"?"+c+"?)";
		String sql_insertInstitution = "INSERT INTO institutions(name, country, uid, year, project) VALUES(?"+c+"?"+c+"?"+c+"?"+c+"?)";
		String sql_insertPhrase = "INSERT INTO phrases(phrase, isTitlePhrase, project, uid, year, month, date, freq) VALUES(?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?)";
		String sql_insertPhraseBySentence = "INSERT INTO phrases(phrase, isTitlePhrase, project, uid, year, month, date, freq, sid) VALUES(?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?)";
		String sql_insertVerb = "INSERT INTO verbs(project, uid, verb, freq) VALUES(?"+c+"?"+c+"?"+c+"?)";
		String sql_insertClusters = "INSERT INTO clusters(cid, tfidf, llr, mi, uid, title, year, source, size, project) VALUES(?"+c+"?" +c+"?" +c+"?" +c+"?" +c+"?" +c+"?" +c+"?" +c+"?" +c+"?)";
		String sql_insertCiterInfo = "INSERT INTO citers(cid, uid, title, summary, keywords, year, project) VALUES(?"+c+"?" +c+"?" +c+"?" +c+"?" +c+"?" +c+"?)";
		
		try{
			psInsertWoSRec = connection.prepareStatement(sql_insertWoSRec);
			psInsertRef = connection.prepareStatement(sql_insertRef);
			psInsertAuthor = connection.prepareStatement(sql_insertAuthor);
			psInsertKeyword = connection.prepareStatement(sql_insertKeyword);
			psInsertPhrase = connection.prepareStatement(sql_insertPhrase);
			psInsertPhraseBySentence = connection.prepareStatement(sql_insertPhraseBySentence);
			psInsertVerb = connection.prepareStatement(sql_insertVerb);
			psInsertInstitution = connection.prepareStatement(sql_insertInstitution);
			
			psInsertClusterInfo = connection.prepareStatement(sql_insertClusters);
			psInsertCiterInfo = connection.prepareStatement(sql_insertCiterInfo);
			
			psUpdateRef = connection.prepareStatement(sql_psUpdateRef);
		}
		catch (SQLException ex){
			System.err.println("Database(219): "+ex.getMessage());
		}
	}
	
	/**
	 * Not called by createTables.
	 */
	public void createWoSDatabase(){
		String createDB = "CREATE DATABASE if not exists wos";
		update(createDB);
		
	}
	
	/**
	 * The column widths set the limits that insertWOSRec truncates to, for example abstract 8000,
	 * source 200 and j9 50.
	 */
	public void createArticlesTable(){
		String createTable = "CREATE TABLE if not exists articles  (id INTEGER NOT NULL AUTO_INCREMENT, " +
									    "uid VARCHAR(50), " +
									    "project VARCHAR(50), " +
									    "author VARCHAR(30), " +
									    "title VARCHAR(500), " +
									    "abstract VARCHAR(8000), " +
									    "source VARCHAR(200), " +
									    "j9 VARCHAR(50), " +
									    "volume VARCHAR(30), " +
									    "issue VARCHAR(30), " +
									    "nr INTEGER, " +
									    "bp VARCHAR(10), " +
									    "ep VARCHAR(10), " +
									    "page VARCHAR(50), " +
									    "dt VARCHAR(50), " +
									    "doi VARCHAR(150), " +
									    "year INTEGER, " +
									    "month INTEGER, " +
									    "date INTEGER, " +
									    "citations INTEGER, " +
									    "editor VARCHAR(30), " +
									    "tagged BOOLEAN, " +
									    "PRIMARY KEY (id))";
		update(createTable);
	}
	
	/**
	 * type holds a two-letter code. The insert side writes 'de', 'id' and 'sc', and
	 * getDescriptors, getIdentifiers and getFormattedCategories each read one of them back.
	 */
	public void createKeywordsTable(){
		String createTable = "CREATE TABLE if not exists keywords ("+
											"id INTEGER NOT NULL AUTO_INCREMENT, "+
											"keyword VARCHAR(100), "+
											"uid VARCHAR(50), "+
											"year INTEGER, "+
											"project VARCHAR(50), "+
											"type VARCHAR(2), "+
											"PRIMARY KEY (id))";
		update(createTable);
	}
	
	/**
	 * tfidf, llr and mi are stored as text up to 100 characters; insertClusters cuts longer values
	 * to 99.
	 */
	public void createClustersTable(){
		String createTable = "CREATE TABLE if not exists clusters ("+
											"id INTEGER NOT NULL AUTO_INCREMENT, "+
											"cid VARCHAR(10), "+
											"tfidf VARCHAR(100), "+
											"llr VARCHAR(100), "+
											"mi VARCHAR(100), "+
											"uid VARCHAR(30), "+
											"title VARCHAR(150), "+
											"year int, "+
											"source VARCHAR(100), "+
											"size int, "+
											"project VARCHAR(100), "+
											"PRIMARY KEY (id))";
		update(createTable);
	}
	
	/**
	 * Filled by insertCiterInfo, which truncates title, summary and keywords to fit these widths.
	 */
	public void createCitersTable(){
		String createTable = "CREATE TABLE if not exists citers ("+
				"id INTEGER NOT NULL AUTO_INCREMENT, "+
				"cid VARCHAR(10), "+
				"uid VARCHAR(50), "+
				"title VARCHAR(150), "+
				"summary VARCHAR(500), "+
				"keywords VARCHAR(300), "+
				"year int, "+
				"project VARCHAR(100), "+
				"PRIMARY KEY (id))";
		update(createTable);
	}
		
	
	@Override
	public void createVerbsTable(){
		String createTable = "CREATE TABLE if not exists verbs ("+
				"id INTEGER NOT NULL AUTO_INCREMENT, "+
				"project VARCHAR(15), "+
				"uid VARCHAR(50), "+
				"verb VARCHAR(15), "+
				"freq INTEGER, "+
				"PRIMARY KEY (id))";
		update(createTable);
	}
	
	/**
	 * year is text, not INTEGER, and citer_uid holds the uid of the article that cites the
	 * reference; getCitedRefs(uid, project) selects on it.
	 */
	public void createReferencesTable(){
		String createTable = "CREATE TABLE if not exists refs  (id INTEGER NOT NULL AUTO_INCREMENT, " +
										    "bibcode VARCHAR(50), " +
										    "ref VARCHAR(300), " +
										    "doi VARCHAR(100), " +
										    "author VARCHAR(100), " +
										    "year VARCHAR(20), " +
										    "source VARCHAR(300), " +
										    "volume VARCHAR(50), " +
										    "page VARCHAR(150), " +
										    "citer_uid VARCHAR(50), " +
										    "project VARCHAR(50), " +
										    "PRIMARY KEY (id))";
		update(createTable);
	}
	
	/**
	 * pos keeps each author's place in the author list. insertADSRec numbers it from 0, and
	 * insertAuthors takes it from Author.getPosition.
	 */
	public void createAuthorsTable(){
		String createTable = "CREATE TABLE if not exists authors  (id INTEGER NOT NULL AUTO_INCREMENT, " +
										    "lastname VARCHAR(50), " +
										    "firstname VARCHAR(50), " +
										    "initials VARCHAR(20), " +
										    "project VARCHAR(50), " +
										    "uid VARCHAR(50), " +
										    "pos INTEGER, " +
										    "PRIMARY KEY (id))";
		
		update(createTable);
	}
	
	/**
	 * sid is filled only by the sentence-level insertPhrase; rows from the plain insertPhrase
	 * leave it unset.
	 */
	public void createPhrasesTable(){
		String createTable = "CREATE TABLE if not exists phrases (id INTEGER NOT NULL AUTO_INCREMENT, " +
									    "phrase VARCHAR(100), " +
									    "isTitlePhrase BOOLEAN, " +
									    "project VARCHAR(20), " +
									    "uid VARCHAR(30), "+
									    "year INTEGER, " +
									    "month INTEGER, " +
									    "date INTEGER, " +
									    "freq INTEGER, " +
									    "sid INTEGER, " +
									    "PRIMARY KEY (id))";
		
		update(createTable);
	}
	
	public ResultSet executeQuery(String sql){		
		ResultSet result = query(sql);
		
		return result;
	}
	
	public void executeUpdate(String sql){
		update(sql);
	}
	
	
	
	/**
	 * Returns an empty list when nothing matches and null on SQLException. Rows lacking a last or
	 * first name are skipped, while a null initials value is kept. There is no ORDER BY, so the
	 * list follows the order the database returns rather than pos.
	 */
	public ArrayList<Author> getAuthors(String uid, String project){
		try{
			ArrayList<Author> vector = new ArrayList<Author>();
			String query = "SELECT lastname, firstname, initials FROM authors WHERE project='"+project+"' and uid='"+uid+"'";
			
			ResultSet result = executeQuery(query);
			Author a = null;
			while (result.next()){
				String lastname = result.getString("lastname");
				String firstname = result.getString("firstname");
				String initials = result.getString("initials");
				if (lastname!=null && firstname!=null){
					a = new Author();
					a.setLastname(lastname);
					a.setFirstname(firstname);
					a.setInitials(initials);
					vector.add(a);
				}
			}
			return vector;
		}
		catch (SQLException e) {
			System.err.println("Database(334): "+e.getMessage());
			return null;
		}
	}
	
	
	
	
	public ArrayList<CitedRef> getCitedRefs(String project){
		try{
			ArrayList<CitedRef> refs = new ArrayList<CitedRef>();
			
			String query = "SELECT ref, doi FROM refs WHERE project='"+project+"' and author like 'Doe J%' ORDER BY volume, page, year, author, length(source)";
			// Ordering by volume, page, year, author and source length puts references that share
			// volume and page next to each other in the result. Rows whose ref is null, or whose
			// CitedRef fails IsValid, are left out. An empty doi is not set.
			query = "SELECT ref, doi FROM refs WHERE project='"+project+"' ORDER BY volume, page, year, author, length(source)";
			
			ResultSet result = executeQuery(query);
			
			CitedRef r = null;
			
			
			while (result.next()){
				String ref = result.getString("ref");
				String doi = result.getString("doi");
				if (ref!=null){
					r = new CitedRef(ref);
					if (doi!=null && doi.length()>0) r.setDOI(doi);
					
					if (r.IsValid()) 
						refs.add(r);
				}
			}			
			return refs;
		}
		catch (SQLException e) {
			System.err.println("Database(447): "+e.getMessage());
			return null;
		}
	}
	
	
	/**
	 * Same row-to-CitedRef conversion as getCitedRefs(project), limited to the references cited by
	 * one article. Returns an empty list when none are valid and null on SQLException.
	 */
	public ArrayList<CitedRef> getCitedRefs(String uid, String project){
		try{
			ArrayList<CitedRef> refs = new ArrayList<CitedRef>();
			String query = "SELECT ref, doi FROM refs WHERE project='"+project+"' and citer_uid='"+uid+"'";
			

			
			ResultSet result = executeQuery(query);
			
			
			CitedRef r = null;
			
			while (result.next()){
				String ref = result.getString("ref");
				String doi = result.getString("doi");
				if (ref!=null){
					r = new CitedRef(ref);
					if (doi!=null && doi.length()>0) r.setDOI(doi);
					
					if (r.IsValid()) 
						refs.add(r);
				}
			}			
			return refs;
		}
		catch (SQLException e) {
			System.err.println("Database(462): "+e.getMessage());
			return null;
		}
	}
	
	/**
	 * Joins the non-empty names with "; " by prefixing each one and then dropping the first two
	 * characters. Rows "A" and "B" give "; A; B" and then "A; B".
	 */
	public String getInstitutions(String uid, String project){
		try{
			StringBuilder buf = new StringBuilder();
			String query = "SELECT name FROM institutions WHERE project='"+project+"' and uid='"+uid+"'";
			ResultSet result = executeQuery(query);
			
			while (result.next()){
				String org = result.getString("name");
				if (org!=null && org.length()>0)
					buf.append("; "+org);
			}
			String orgs = buf.toString();
			// With no non-empty names the buffer is empty, its length 0 is at most 2, and the
			// method returns null rather than "".
			if (orgs.length()<=2) return null;
				else return orgs.substring(2);
		}
		catch (SQLException e) {
			System.err.println("Database(352): "+e.getMessage());
			return null;
		}
	}
	
	/**
	 * Same joining as getInstitutions, applied to keywords of type 'sc'.
	 */
	public String getFormattedCategories(String uid, String project){
		try{
			StringBuilder buf = new StringBuilder();
			String query = "SELECT keyword FROM keywords WHERE project='"+project+"' and uid='"+uid+"' and type='sc'";
			ResultSet result = executeQuery(query);
			
			while (result.next()){
				String sc = result.getString("keyword");
				if (sc!=null && sc.length()>0)
					buf.append("; "+sc);
			}
			String scs = buf.toString();
			if (scs.length()<=2) return null;
				else return scs.substring(2);
		}
		catch (SQLException e) {
			System.err.println("Database(534): "+e.getMessage());
			return null;
		}
	}
	
	/**
	 * Returns null rather than an empty list when the article has no 'de' keywords, and getWOSRec
	 * checks for that null.
	 */
	public ArrayList<String> getDescriptors(String uid, String project){
		try{
			ArrayList<String> keywords = new ArrayList<String>();
			String query = "SELECT keyword FROM keywords WHERE project='"+project+"' and uid='"+uid+"' and type='de'";
			ResultSet result = executeQuery(query);			
			while (result.next()){
				String k = result.getString("keyword");
				if (k!=null && k.length()>0)
					keywords.add(k);
			}
			if (keywords.size()<=0) return null;
				else return keywords;
		}
		catch (SQLException e) {
			System.err.println("Database(558): "+e.getMessage());
			return null;
		}
	}
	
	/**
	 * Same as getDescriptors, but reads keywords of type 'id'.
	 */
	public ArrayList<String> getIdentifiers(String uid, String project){
		try{
			ArrayList<String> keywords = new ArrayList<String>();
			String query = "SELECT keyword FROM keywords WHERE project='"+project+"' and uid='"+uid+"' and type='id'";
			ResultSet result = executeQuery(query);
			while (result.next()){
				String k = result.getString("keyword");
				if (k!=null && k.length()>0)
					keywords.add(k);
			}
			if (keywords.size()<=0) return null;
				else return keywords;
		}
		catch (SQLException e) {
			System.err.println("Database(582): "+e.getMessage());
			return null;
		}
	}	
	
	
	/**
	 * Always returns a record with the UID set. If no article row matches, or an exception occurs,
	 * the fields not yet filled stay unset and the error is only printed. After the article row,
	 * the related tables are read through the helper getters.
	 */
	@Override
	public WOSRec getWOSRec(String uid, String project){
		WOSRec rec = new WOSRec();
		rec.setUID(uid);
		
		String query = "SELECT uid, title, abstract, source, j9, volume, issue, nr, bp, ep, dt, doi, page, year, month, date, citations, editor FROM articles WHERE project=? and uid=?";
		
		try{
			PreparedStatement ps = connection.prepareStatement(query);
			ps.setString(1, project);
			ps.setString(2, uid);
			ResultSet rs1 = ps.executeQuery();
			if (rs1.next()){
				rec.setTitle(rs1.getString("title"));
				rec.setSummary(rs1.getString("abstract"));
				rec.setSource(rs1.getString("source"));
				rec.setJ9(rs1.getString("j9"));
				rec.setVL(rs1.getString("volume"));
				rec.setIS(rs1.getString("issue"));
				// getInt returns 0 for a NULL column, so a missing nr becomes "0".
				rec.setNR(String.valueOf(rs1.getInt("nr")));
				rec.setBP(rs1.getString("bp"));
				rec.setEP(rs1.getString("ep"));
				rec.setED(rs1.getString("editor"));
				try{
					// Derives the page count from the end and begin pages: bp "100" and ep "112"
					// give 112-100+1 = 13. A null or non-numeric value makes parseInt throw, and
					// the stored page text is used instead.
					String pg = String.valueOf(Integer.parseInt(rec.getEP())-Integer.parseInt(rec.getBP())+1);
					rec.setPG(pg);
				}
				catch (Exception e){
					rec.setPG(rs1.getString("page"));
				}
				rec.setType(rs1.getString("dt"));
				rec.setDT(rs1.getString("dt"));
				rec.setDI(rs1.getString("doi"));
				
				String y = rs1.getString("year");
				String m = rs1.getString("month");
				String d = rs1.getString("date");
				
				PDate pd = new PDate();
				pd.setYear(y);
				pd.setMonth(m);
				pd.setDate(d);
				
				rec.setPDate(pd);
				rec.setPY(y);
				rec.setTC(rs1.getString("citations"));				
			}
			
			// Closing the statement also closes rs1.
			ps.close();
			
			//++ set author(s)
			ArrayList<Author> authors = getAuthors(uid, project);
			if (authors!=null) rec.setAuthors(authors);
			
			//++ set cited refs
			ArrayList<CitedRef> refs = getCitedRefs(uid, project);
			// Replaces the stored nr with the number of valid cited references actually found, for
			// example 42 refs gives "42".
			if (refs!=null && refs.size()>0) {
				rec.setCitedRefs(refs);
				rec.setNR(String.valueOf(refs.size()));
			}
		
			//++ set descriptors
			ArrayList<String> DEs = getDescriptors(uid, project);
			if (DEs!=null) rec.setDE(DEs);
			
			//++ set identifiers
			ArrayList<String> IDs = getIdentifiers(uid, project);
			if (IDs!=null) rec.setIDs(IDs);
			
			//++ set web of science categories
			String categories = getFormattedCategories(uid, project);
			if (categories!=null) rec.setSC(categories);
			
			
			//++ set author affiliations
			String c1 = getInstitutions(uid, project);
			if (c1!=null && c1.length()>0) rec.setC1(c1);
					
		}
		catch (Exception e){
			System.err.println("Database(567): getWOSRec error. uid="+uid+" "+e);
		}
		
		return rec;
	}
	

/**
 * With the alias map loaded, the full name is looked up first, then the first two comma-separated
 * parts. For "Univ X, Dept Y, City" the second key is "Univ X, Dept Y". If neither key is found,
 * nothing is inserted. The row is not committed here.
 */
public void insertInstitution(InstitutionInstance org){
	String name, c, apostrophe;
	
	c = "','";

	name = org.getName();
	
	
	if(this.InstitutionFilteringMap != null) {
		
		if(this.InstitutionFilteringMap.containsKey(name))
			name = this.InstitutionFilteringMap.get(name);
		else {
		
			String[] orgs = name.split(",");
			String partial_name = orgs.length > 1 ? orgs[0] + ", " + orgs[1].trim() : orgs[0];
			
			if(this.InstitutionFilteringMap.containsKey(partial_name))
				name = this.InstitutionFilteringMap.get(partial_name);
			else
				return;			
		}
	} 
	
	apostrophe = "'";
	// The pattern matches a literal apostrophe, which is replaced with the typographic quote.
	name = name.replaceAll("\\'", unicode);		
			
	try{
		
		// Names longer than 200 characters keep their first 199, which fits VARCHAR(200); country
		// is cut the same way to 49. country must be non-null, since its length is read.
		if(name.length() > 200)
			name = name.substring(0, 199);
		
		psInsertInstitution.setString(1, name);	
	
		String country = org.getCountry();
		
		if(country.length() > 50)
			country = country.substring(0, 49);
		
		psInsertInstitution.setString(2, country);
		psInsertInstitution.setString(3, org.getUid());
		psInsertInstitution.setInt(4, org.getYear());
		psInsertInstitution.setString(5, org.getProject());
		
		
		
		psInsertInstitution.executeUpdate();
		
	} catch (SQLException ex){
		System.err.println("Database(750): Insert to Institutions: "+ex.getMessage());
	}
	
}
	
public void createInstitutionsTable(){
	String createTable = "CREATE TABLE if not exists institutions ("+
										"id INTEGER NOT NULL AUTO_INCREMENT, "+
										"name VARCHAR(200), "+
										"country VARCHAR(50), "+
										"uid VARCHAR(50), "+
										"year INTEGER, "+
										"project VARCHAR(50), "+
										"PRIMARY KEY (id))";
	update(createTable);
}
	
/**
 * Not called by createTables, so the bursts table exists only if this is called separately.
 */
public void createBurstsTable(){
		
		String createTable = "CREATE TABLE if not exists bursts ("+
											"id INTEGER NOT NULL AUTO_INCREMENT, "+
											"project VARCHAR(20), "+
											"term VARCHAR(30), "+
											"weight DOUBLE, "+
											"start INTEGER, "+
											"end INTEGER)";
		update(createTable);
	}

/**
 * Returns 1 when the article row is inserted and 0 for a null record or when that insert fails.
 * Failures in the author, keyword, reference or institution inserts are only printed and do not
 * change the result. With InsertArticleTableOnly set, only the articles row is written. Nothing is
 * committed here; insertWOSRecords commits.
 */
public int insertWOSRec(WOSRec r, String project, boolean InsertArticleTableOnly){
	if (r==null) return 0;
	
	
	//++ insert a new record into the [Articles] table 
	boolean addAuthors = true;
	boolean addKeywords = true;
	boolean addRefs = true;
	boolean addInstitutions = true;
	
	String abs = r.getSummary().replaceAll("\\'", unicode);
	
	int len = abs.length();
	// A 9000-character abstract is reported and cut to its first 7999 characters.
	if (len>8000){
		abs = abs.substring(0, 8000-1);
		System.err.println("Database(800): "+r.getUT()+" abstract "+len+" truncated to 8000.");
	}

	try{
		psInsertWoSRec.setString(1, r.getUID());
		psInsertWoSRec.setString(2, project);
		psInsertWoSRec.setString(3, r.getFirstAuthor().toString().replaceAll("\\'", unicode));
		psInsertWoSRec.setString(4, r.getTitle().replaceAll("\\'", unicode));
		psInsertWoSRec.setString(5, abs);
				
		String so = r.getSource().replaceAll("\\'", unicode);
		
		if(so.length() > 200)
			so = so.substring(0,199);
		
		psInsertWoSRec.setString(6,  so);
		
		String j9 = r.getJ9();
		
		if(j9.length() > 50)
			j9 = j9.substring(0,49);
		
		
		psInsertWoSRec.setString(7, j9);
		psInsertWoSRec.setString(8, r.getVL());
		psInsertWoSRec.setString(9, r.getIS());
		psInsertWoSRec.setInt(10, r.getNR());
		psInsertWoSRec.setString(11, r.getBP());
		psInsertWoSRec.setString(12, r.getEP());
		psInsertWoSRec.setString(13, r.getPG());
		psInsertWoSRec.setString(14, r.getType());
		psInsertWoSRec.setString(15, r.getDI());
		psInsertWoSRec.setInt(16, r.getPDate().getYearInt());
		psInsertWoSRec.setInt(17, r.getPDate().getMonthInt());
		psInsertWoSRec.setInt(18, r.getPDate().getDateInt());
		psInsertWoSRec.setInt(19, r.getTC());
		psInsertWoSRec.setString(20, r.getED());
		
		psInsertWoSRec.executeUpdate();
	}
	catch (SQLException ex){
		System.err.println("Database(842): "+ex.getMessage());
		return 0;
	}
	
	// Returns before any child rows are written, so the article keeps no authors, keywords,
	// references or institutions.
	if (InsertArticleTableOnly) return 1;

	
	//++ add author(s) of this record
	if (addAuthors){
		ArrayList<Author> authors = r.getAuthors();
		if (authors!=null)
			insertAuthors(project, r.getUID(), authors);
	}
	
	//++ add keywords of this record
	if (addKeywords){
		ArrayList<String> ks1 = r.getKeywordDE();
		ArrayList<String> ks2 = r.getKeywordID();
		ArrayList<String> sc = r.getKeywordSC();
		// Each keyword list is stored with its two-letter type code so the getters can tell the
		// lists apart later.
		if (ks1!=null && ks1.size()>0) insertKeywords(project, r.getUID(), r.getYear(), ks1, "de");
		if (ks2!=null && ks2.size()>0) insertKeywords(project, r.getUID(), r.getYear(), ks2, "id");
		if (sc!=null && sc.size()>0) insertKeywords(project, r.getUID(), r.getYear(), sc, "sc");
	}
	
	//++ add cited references of this record
	if (addRefs) insertRefs(project, r.getUID(), r.getCitedRefs());
	
	//++ add author affiliations
	if (addInstitutions){
		ArrayList<InstitutionInstance> orgs = r.getInstitution();
		
		
		// The record's institution list must be non-null. Each institution gets the project set
		// first because insertInstitution takes the project from the object itself.
		for(InstitutionInstance org: orgs){
			org.setProject(project);
			insertInstitution(org);
		}
	}
	return 1;
}

/**
 * For each variant string, the project's refs rows holding that exact ref text are overwritten
 * with the master's ref, author, year, source, volume and page. A failing row is reported and the
 * loop moves on. A single commit at the end makes all the updates durable together.
 */
public void updateCitedRef(String project_name, CitedRef master, ArrayList<String> refs){
		
	for(String ref: refs){
		try{			
			psUpdateRef.setString(1, master.getRef());	
			psUpdateRef.setString(2, master.getAuthorName());	
			psUpdateRef.setString(3, master.getYear());
			psUpdateRef.setString(4, master.getSource());
			psUpdateRef.setString(5, master.getVolume());
			psUpdateRef.setString(6, master.getPage());						
			psUpdateRef.setString(7, project_name);
			psUpdateRef.setString(8, ref);	
			
			
			psUpdateRef.executeUpdate();
		} catch (SQLException ex){
			System.err.println("solvenor.io.database.mysql.Database(908): "+ex.getMessage());
			
			// The stack trace is printed only when VersionControl.PublicRelease is false.
			if(!VersionControl.PublicRelease)
				ex.printStackTrace();
		}
	}
	

	commit();
}

/**
 * Text is cut to one below each column width, so a 600-character summary keeps 499. project is
 * reassigned when cut, so the cut happens once and applies to every later row. A failing row is
 * reported and skipped, and all rows are committed together at the end.
 */
public void insertCiterInfo(ArrayList<CiterInfo> citer_info_list, String project){
	for(CiterInfo ci: citer_info_list){
		
		try{
			String title = ci.getTitle();
			
			if(title.length() > 150)
				title = title.substring(0, 149);
			
			String summary = ci.getSummary();
			
			if(summary.length() > 500)
				summary = summary.substring(0, 499);
			
			String keywords = ci.getDescriptors();
			
			if(keywords.length() > 300)
				keywords = keywords.substring(0, 299);
			
			if(project.length() > 100)
				project = project.substring(0, 99);
			
			psInsertCiterInfo.setString(1, String.valueOf(ci.getCid()));				
			psInsertCiterInfo.setString(2, ci.getUt());
			psInsertCiterInfo.setString(3, title);
			psInsertCiterInfo.setString(4, summary);
			
			psInsertCiterInfo.setString(5, keywords);
			psInsertCiterInfo.setInt(6, ci.getYear());
			psInsertCiterInfo.setString(7, project);			
			
			psInsertCiterInfo.executeUpdate();
		} catch (SQLException ex){
			System.err.println("Database(926):insertCiterInfo: "+ex.getMessage());
		}
	}
	
	try {
		connection.commit();
	} catch (SQLException ex){
		System.err.println("Database(873):insertClusters: "+ex.getMessage());
	}
}
/**
 * Truncates title to 149, source, tfidf, llr, mi and project title to 99, then inserts one
 * clusters row per table row. A failing row is only reported, and the whole batch is committed
 * once at the end.
 */
public void insertClusters(ArrayList<ClusterTableRow> rows, String project){
	
	for(ClusterTableRow r: rows){
		try{
			String title = r.getTitle();
			
			if(title.length() > 150)
				title = title.substring(0, 149);
			
			String source = r.getSource();
			
			if(source.length() > 100)
				source = source.substring(0, 99);
			
			String tfidf = r.getTFIDF();
			
			if(tfidf.length() > 100)
				tfidf = tfidf.substring(0, 99);
			
			String llr = r.getLLR();
			
			if(llr.length() > 100)
				llr = llr.substring(0, 99);
			
			String mi = r.getMI();
			
			if(mi.length() > 100)
				mi = mi.substring(0, 99);
			
			String project_title = r.getProject_title();
			
			if(project_title.length() > 100)
				project_title = project_title.substring(0, 99);
			
			psInsertClusterInfo.setString(1, r.getCluster_id());				
			psInsertClusterInfo.setString(2, tfidf);
			psInsertClusterInfo.setString(3, llr);
			psInsertClusterInfo.setString(4, mi);
			psInsertClusterInfo.setString(5, r.getUid());
			psInsertClusterInfo.setString(6, title);
			psInsertClusterInfo.setInt(7, r.getYear());
			psInsertClusterInfo.setString(8, source);
			psInsertClusterInfo.setInt(9, r.getSize());
			psInsertClusterInfo.setString(10, project_title);
			
			
			psInsertClusterInfo.executeUpdate();
		} catch (SQLException ex){
			System.err.println("Database(849):insertClusters: "+ex.getMessage());
		}
	}
	
	try {
		connection.commit();
	} catch (SQLException ex){
		System.err.println("Database(925):insertClusters: "+ex.getMessage());
	}
	
	
	
}

/**
 * One SQLException ends the loop, so the remaining authors of that record are not inserted. Null
 * entries and authors lacking a last or first name are skipped. initials must be non-null, since
 * replaceAll is called on it.
 */
public void insertAuthors(String project, String uid, ArrayList<Author> authors){
	if (authors==null) return;
	try{
		for (Author a:authors){
			if(a==null)
				continue;
			
			String lastname = a.getLastname();
			String firstname = a.getFirstname();
			String initials = a.getInitials();
			if (lastname!=null && firstname!=null){
				psInsertAuthor.setString(1, lastname.replaceAll("\\'", unicode));
				psInsertAuthor.setString(2, firstname.replaceAll("\\'", unicode));
				psInsertAuthor.setString(3, initials.replaceAll("\\'", unicode));
				psInsertAuthor.setString(4, project);
				psInsertAuthor.setString(5, uid);
				psInsertAuthor.setInt(6, a.getPosition());
				psInsertAuthor.executeUpdate();
			}
		}
	} catch (SQLException ex){
		System.err.println("Database(1050): "+ex.getMessage());
	}	
}

/**
 * Empty keywords are skipped and longer ones are cut to 99 characters. Replacing an apostrophe
 * with one character does not change the length. As in insertAuthors, one SQLException ends the
 * rest of the list.
 */
public void insertKeywords(String project, String uid, int year, ArrayList<String> keywords, String type){
	if (keywords==null) return;
	try{
		for (String keyword:keywords){
			
			if(keyword.length() == 0)
				continue;
			
			if(keyword.length() > 100)
				keyword = keyword.substring(0, 99);
			
			psInsertKeyword.setString(1, keyword.replaceAll("'", unicode));
			psInsertKeyword.setString(2, uid);
			psInsertKeyword.setInt(3, year);
			psInsertKeyword.setString(4, project);
			psInsertKeyword.setString(5, type);
			psInsertKeyword.executeUpdate();
		}
	} catch (SQLException ex){
		System.err.println("Database(1018): Error: "+ex.getMessage());
	}
}

/**
 * Skips null or invalid references and empty ref text. References with no author name are reported
 * and skipped. Volume is cut to 49 and page to 149 characters, while bibcode, doi, year and source
 * are bound as they are. One SQLException ends the rest of the list.
 */
public void insertRefs(String project, String uid, ArrayList<CitedRef> refs){
	
	if (refs==null) return;
	
	try{
		for (CitedRef ref:refs){
			if (ref!=null && ref.IsValid()){
				String r = ref.getRef();
				if (r!=null && r.length()>0){
					
					String a = ref.getAuthorName();
					
					if(a != null){
						a = a.replaceAll("\\'", unicode);
						
						psInsertRef.setString(1, ref.getBibCode());
						psInsertRef.setString(2, r.replaceAll("\\'", unicode));
						psInsertRef.setString(3, ref.getDOI());
						psInsertRef.setString(4, a);
						psInsertRef.setString(5, ref.getYear());
						psInsertRef.setString(6, ref.getSource());
						
						String vol = ref.getVolume();
						
						if(vol.length() > 50)
							vol = vol.substring(0, 49);
						
						psInsertRef.setString(7, vol);
						
						String page = ref.getPage();
						
						if(page.length() > 150)
							page = page.substring(0, 149);
						
						psInsertRef.setString(8, page);
						
						psInsertRef.setString(9, uid);
						
						
						psInsertRef.setString(10, project);
						
						psInsertRef.executeUpdate();
						
					}
					else
						System.err.println("Database(1104): skip "+r);						
				}
			}
		}
	} catch (SQLException ex){
		System.err.println("Database(895): "+ex.getMessage());
	}
}

/**
 * Adds up the per-line results; since insertCSVRecord returns 1 for every line it finishes, the
 * count is the number of lines processed.
 */
@Override
public int insertCSVRecords(ArrayList<String> rs, String project){
	int cnt = 0;
	for (String s: rs){
		cnt += insertCSVRecord(s, project);
	}
	return cnt;
}

/**
 * Splits a quoted CSV line on the "," between fields and strips the remaining quotes. For
 * "\"U1\",\"2001\",\"x\",\"A1\",\"T\",\"Ab\"" this gives uid U1, year 2001, author A1, title T and
 * abstract Ab; the third column is not read. A non-numeric year throws NumberFormatException, and
 * fewer than six columns throws ArrayIndexOutOfBoundsException.
 */
public int insertCSVRecord(String s, String project){
	int cnt = 0;
	String sql;
	String[] col = s.split("\",\"");
	
	String uid = col[0].replaceAll("\"", "");
	int year = Integer.parseInt(col[1].replaceAll("\"", ""));
	String author = col[3].replaceAll("\"", "");
	String title = col[4].replaceAll("\"", "");
	String abs = col[5].replaceAll("\"", "");
	String source = "";
	String volume = "";
	String page = "";
	// Month and date default to 6 and citations to 0, because the CSV line carries no such values;
	// source, volume and page stay empty.
	int month = 6;
	int date = 6;
	int citations = 0;

	insertArticle(uid, project, author.replaceAll("\\'", unicode), title.replaceAll("\\'", unicode), abs.replaceAll("\\'", unicode), source, volume, page,
			String.valueOf(year), String.valueOf(month), String.valueOf(date), String.valueOf(citations));
	
	return 1;
}

/**
 * Prepares a fresh statement on every call and closes it in finally. year, month, date and
 * citations are bound as strings into INTEGER columns. The row is marked untagged, and columns not
 * listed, such as j9 and doi, are left unset. Errors are printed, not thrown.
 */
private void insertArticle(String uid, String project, String author, String title, String abs, String source, String volume, String page,
		String year, String month, String date, String citations){
	String sql = "INSERT INTO articles(uid, project, author, title, abstract, source, volume, page, year, month, date, citations, tagged) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,false)";
	PreparedStatement ps = null;
	try{
		ps = connection.prepareStatement(sql);
		ps.setString(1, uid);
		ps.setString(2, project);
		ps.setString(3, author);
		ps.setString(4, title);
		ps.setString(5, abs);
		ps.setString(6, source);
		ps.setString(7, volume);
		ps.setString(8, page);
		ps.setString(9, year);
		ps.setString(10, month);
		ps.setString(11, date);
		ps.setString(12, citations);
		ps.executeUpdate();
	} catch (SQLException ex){
		System.err.println("Database(insertArticle): "+ex.getMessage());
	} finally {
		if (ps!=null){
			try { ps.close(); } catch (SQLException ex) { }
		}
	}
}




/**
 * MySQL table locks for the bulk-load tables. clusters and citers are not included, and
 * unlockTables releases every lock this session holds.
 */
public void lockTables(){
	
	executeUpdate("LOCK TABLES articles WRITE, authors WRITE, refs WRITE, keywords WRITE, institutions WRITE, phrases WRITE, verbs WRITE");
}

public void unlockTables(){
	executeUpdate("UNLOCK TABLES");
}
	
	/**
	 * amount is a citation threshold: 0 for most projects, so every record with TC of at least 0
	 * is inserted. For "nsf-sger" only records with at least 100000 citations pass. Brief is
	 * false, so each record's child rows are written as well. All inserts are committed once at
	 * the end, and the return value counts the articles inserted.
	 */
	@Override
public int insertWOSRecords(ArrayList<WOSRec> recs, String project){
	int amount = 0;

	boolean Brief = false;
	if(project.equals("nsf-sger"))
		amount = 100000;
	
	// Loads the institution alias map for this project. Nothing resets the map for later calls on
	// the same instance, so once loaded it keeps filtering institutions for other projects too.
	if(project.equals("19iSchools"))
		initInstitutionFilteringMap();
	
	int cnt = 0;
	
	for (WOSRec r:recs){
		if(r.getTC() >= amount)
			cnt += insertWOSRec(r, project, Brief);
	}
	
	commit();
	
	return cnt;
}

public int insertADSRecords(List<Record> recs, String project){
	int cnt = 0;
	
	for (Record r:recs){
		if (r!=null){
			cnt += insertADSRec(r, project);
		}
	}
	return cnt;
}

/**
 * The uid is "ADS:" followed by the bibcode, keeping ADS ids apart from other record ids. A
 * missing first author becomes "", while title and abstract must be non-null. Returns 1 even when
 * insertArticle fails, and does not commit.
 */
public int insertADSRec(Record r, String project){
	ADSRec a = new ADSRec(r);
	
	String uid ="ADS:"+r.getBibcode();
	
	
	String sql;

	
	String c = "','";
	
	
	
	String au = a.getFirstAuthor();
	if (au==null) au = "";
	insertArticle(uid, project, au.replaceAll("\\'", unicode), a.getTitle().replaceAll("\\'", unicode), r.getAbstract().replaceAll("\\'", unicode),
			String.valueOf(a.getSource()), String.valueOf(a.getVolume()), String.valueOf(a.getPage()), String.valueOf(a.getYear()),
			String.valueOf(a.getMonth()), String.valueOf(a.getDate()), String.valueOf(a.getCitations()));
	
	
	
	//++ add author(s) of this record
	boolean addAuthors = true;
	if (addAuthors){
		List<String> authors = r.getAuthor();
		if (authors!=null){
			// The loop index becomes pos, so the first author is stored with position 0.
			for (int i=0;i<authors.size();i++){
				insertADSAuthor(project, uid, authors.get(i), i);
			}
		}
	}
	
	//++ add keywords of this record
	boolean addKeywords=true;
	if (addKeywords){
		// ADS keywords are all stored with type "de", so getDescriptors returns them.
		insertADSKeywords(a.getKeywordList(), uid, a.getYear(), project, "de");
	}
	
	
	
	return 1;

}

/**
 * Skips empty keywords; unlike insertKeywords, this applies no truncation.
 */
public void insertADSKeywords(List<String> keywords, String uid, int year, String project, String type){
	if (keywords==null) return;
	String sql="";
		
	String c = "','";
	for (String k:keywords){
		if (k.length()>0){
			insertKeyword(k, uid, year, project, type);
		}
	}
}

/**
 * Splits "Last,First M." on commas into "Last" and "First M.". The second part is split on
 * whitespace, giving firstname "First" and initials "M" once dots, whitespace and plus signs are
 * removed. A name with more than one comma matches neither branch, so a row with empty last and
 * first names is inserted.
 */
public void insertADSAuthor(String project, String uid, String author, int pos){
	if (author==null) return;
	String sql="";
	
	String c = "','";
	String lastname = "";
	String firstname = "";
	String initials = "";
	String[] items = author.split(",");
	if (items.length==1){
		lastname = author.split(",")[0];
	}
	if (items.length==2){
		lastname = items[0].trim();
		String part2 = items[1];
		
		String[] p2 = part2.split("\\s+");
		if (p2.length==1) {
			 firstname = p2[0];
		}
		if (p2.length==2) {
			 firstname = p2[0];
			 initials = p2[1].replaceAll("[\\.\\s+]", "");
		}
		
	}
	
	try{
		psInsertAuthor.setString(1, lastname.replaceAll("\\'", unicode));
		psInsertAuthor.setString(2, firstname.replaceAll("\\'", unicode));
		psInsertAuthor.setString(3, initials.replaceAll("\\'", unicode));
		psInsertAuthor.setString(4, project);
		psInsertAuthor.setString(5, uid);
		psInsertAuthor.setInt(6, pos);
		psInsertAuthor.executeUpdate();
	} catch (SQLException ex){
		System.err.println("Database(insertADSAuthor): "+ex.getMessage());
	}
}

/**
 * Inserts one phrases row per map entry, using the phrase's count as freq. The record never
 * changes inside the loop, so a record without a PDate is printed on each pass and all its rows
 * get year, month and date 0. Nothing is committed here.
 */
@Override
public void insertPhrases(WOSRec r, boolean titlePhrase, Map<String, Integer> phrases){	
	Iterator iter = phrases.keySet().iterator();
	String phrase = null;
	Integer cnt = null;
	String project = null;
	String uid = null;
	int year=0, month=0, date=0;
	
	while (iter.hasNext()){
		phrase = (String) iter.next();
		cnt = phrases.get(phrase);
		
		project = r.getProject();
		uid = r.getUID();
		
		PDate p = r.getPDate();
		if(p != null) {
			year = p.getYearInt();
			month = p.getMonthInt();
			date = p.getDateInt();
		}
		else {
			System.err.println(r.toISIExportFormat());
		}
		
		insertPhrase(project, uid, year, month, date, titlePhrase, phrase, cnt);
	}
}
	
/**
 * Same as the version above, but each row also stores the sentence id sid through the
 * sentence-level statement.
 */
@Override
public void insertPhrases(WOSRec r, boolean titlePhrase, Map<String,Integer> phrases, int sid){	
	Iterator iter = phrases.keySet().iterator();
	String phrase = null;
	Integer cnt = null;
	String project = null;
	String uid = null;
	int year=0, month=0, date=0;
	
	while (iter.hasNext()){
		phrase = (String) iter.next();
		cnt = phrases.get(phrase);
		
		project = r.getProject();
		uid = r.getUID();
		
		PDate p = r.getPDate();
		if(p != null) {
			year = p.getYearInt();
			month = p.getMonthInt();
			date = p.getDateInt();
		}
		else {
			System.err.println(r.toISIExportFormat());
		}
		
		insertPhrase(project, uid, year, month, date, titlePhrase, phrase, cnt, sid);
	}
}

/**
 * Inserts one keyword through the shared statement, with no empty check and no truncation;
 * insertADSKeywords does the empty check.
 */
public void insertKeyword(String keyword, String uid, int year, String proj, String type){
	String sql;
	
	String c = "','";
	try{
		psInsertKeyword.setString(1, keyword.replaceAll("'", unicode));
		psInsertKeyword.setString(2, uid);
		psInsertKeyword.setInt(3, year);
		psInsertKeyword.setString(4, proj);
		psInsertKeyword.setString(5, type);
		psInsertKeyword.executeUpdate();
	} catch (SQLException ex){
		System.err.println("Database(insertKeyword): "+ex.getMessage());
	}
}

/**
 * titlePhrase is bound as 1 or 0 into the BOOLEAN column.
 */
public void insertPhrase(String proj, String uid, int year, int month, int date, boolean titlePhrase, String phrase, int cnt){
	
	try{
		int tiny = 0;
		if (titlePhrase) tiny = 1;
		
		psInsertPhrase.setString(1, phrase.replaceAll("\\'", unicode));
		psInsertPhrase.setInt(2, tiny);
		psInsertPhrase.setString(3, proj);
		psInsertPhrase.setString(4, uid);
		psInsertPhrase.setInt(5, year);
		psInsertPhrase.setInt(6, month);
		psInsertPhrase.setInt(7, date);
		psInsertPhrase.setInt(8, cnt);
		
		
		psInsertPhrase.executeUpdate();
	} catch (SQLException ex){
		System.err.println("Database(1323): "+ex.getMessage());
	}
}

public void insertPhrase(String proj, String uid, int year, int month, int date, boolean titlePhrase, String phrase, int cnt, int sid){
	try{
		int tiny = 0;
		if (titlePhrase) tiny = 1;
		
		psInsertPhraseBySentence.setString(1, phrase.replaceAll("\\'", unicode));
		psInsertPhraseBySentence.setInt(2, tiny);
		psInsertPhraseBySentence.setString(3, proj);
		psInsertPhraseBySentence.setString(4, uid);
		psInsertPhraseBySentence.setInt(5, year);
		psInsertPhraseBySentence.setInt(6, month);
		psInsertPhraseBySentence.setInt(7, date);
		psInsertPhraseBySentence.setInt(8, cnt);
		psInsertPhraseBySentence.setInt(9, sid);
	
		psInsertPhraseBySentence.executeUpdate(); 
	} catch (SQLException ex){
		System.err.println("Database(1388): "+ex.getMessage());
	}
}


/**
 * Prints the result of sql under the comment label, using the superclass dump; nothing is printed
 * when the query returns null.
 */
public void validate(String comment, String sql){		
	ResultSet rs = query(sql);
	if (rs!=null) dump(comment, rs);
}

/**
 * Returns a fixed message when the query gives no result set. On an exception it returns "Oops
 * ..." followed by the exception message and a period.
 */
@Override
public String validateToString(String sql){		
	String outcome = "Oops ...";
	
	try{
		ResultSet rs = query(sql);
		
		
		if (rs==null) return "Not found any records.";
		return parseResultSetToString(rs);			
	}
	catch(Exception e){
		outcome += e.getMessage()+".";
		return outcome;
	}
}

@Override
public String validateToCSVString(String sql){		
	String outcome = "Oops ...";
	
	try{
		ResultSet rs = query(sql);
		
		
		if (rs==null) return "Not found any records.";
		return dumpToCSVString(rs);			
	}
	catch(Exception e){
		outcome += e.getMessage()+".";
		return outcome;
	}
}
	
/**
 * Every table is created with "if not exists", so building a new Database on an existing schema
 * keeps its data. The bursts table and the wos database are not created here.
 */
@Override
public void createTables() {
	createArticlesTable();
	createAuthorsTable();
	createReferencesTable();
	createKeywordsTable();
	createPhrasesTable();
	createVerbsTable();
	createClustersTable();
	createCitersTable();
	createInstitutionsTable();
}

/**
 * Recreates the terms view: phrase rows joined to articles on uid, counted per year and phrase.
 * The view is then printed, limited to phrases seen more than once in a year.
 */
public void getBurstTerms(int min, int max){
	validate("drop view", "DROP VIEW terms IF EXISTS"); 
	validate("#phrases", "CREATE VIEW terms AS SELECT articles.year, COUNT(freq) as cnt, phrases.phrase FROM articles INNER JOIN phrases on articles.uid=phrases.uid GROUP BY articles.year, phrases.phrase ORDER BY year DESC, COUNT(freq)");
	validate("#VIEW", "SELECT * FROM terms where cnt>1");
	
	int[] total = new int[max-min+1];
}

public void getCocitedRefs(){
	validate("#refs", "SELECT * FROM refs where author='ROE R'");
}


/**
 * Fixed settings drive the run: it opens database "wos", reads records from dataPath and inserts
 * them under project "Scopus". It then prints the record count and ends the process with
 * System.exit(0) at that point.
 */
public static void main(String[] args){		
	String dbname = "wos";
	String dataPath = "C:\\DREXEL\\DATA\\A_TEST\\data";
	dataPath = "D:\\Data\\Scopus\\Converted\\";
	Database db = null;
	
	boolean DeleteRecords = false;
	boolean RemoveTables = false;

	boolean ImportFiles = true;
	boolean ExtractPhrases = false;
	boolean Validation = false;
	
	ArrayList<WOSRec> rs = null;
	
	System.err.println(new Date()+"\tInitializing database ...");	
	db = new Database(dbname);
	
	if (DeleteRecords){
		db.deleteAllRecords("articles");
		db.deleteAllRecords("authors");
		db.deleteAllRecords("phrases");
		db.deleteAllRecords("refs");
	}
	if (RemoveTables){
		db.removeTable("articles");
		db.removeTable("authors");
		db.removeTable("phrases");
		db.removeTable("refs");
	}
	
	if (ImportFiles){
		System.err.println(new Date()+"\tParsing downloaded files ...");
		
		WOSReader wr = new WOSReader(dataPath);
		
		rs = wr.getRecords();
		wr = null;
		
		
		db.insertWOSRecords(rs, "Scopus");
	}
	
	// rs is assigned only inside the ImportFiles block.
	System.err.println("Records processed: "+rs.size());
	System.exit(0);
	

	
	
	if (ExtractPhrases){
		System.err.println(new Date()+"\tExtracting phrases ...");
		rs = db.getTextFields("A TEST");
		
		MaxentTagger tagger = TaggerFactory.getMaxentTagger();
		if (tagger!=null){
			int min=2, max=4;
			int counter = 0;
			
			
			WOSRec.initStopwordsPlus();
			WOSRec.initAliasDictionary();
				
			for (WOSRec r: rs){			
				db.insertPhrases(r, true, r.extractTitlePhrases(tagger, min,max));
				db.insertPhrases(r, false, r.extractSummaryPhrases(tagger, min, max));
					
				counter++;
					
				// Progress output prints the counter every 10 records, separated by "..", and
				// starts a new line every 100, as in "10..20..…90..100".
				if (counter%10==0) {
					System.err.print(counter);
					if (counter%100==0) System.err.println();
					else System.err.print("..");
				}	
			}	
		}
		
	}
	System.out.println("\n"+new Date()+"\tCompleted!");
	
	if (Validation){
		db.validate("#articles", "SELECT count(*) FROM articles");
		db.validate("#phrases", "SELECT count(*) FROM phrases");
	}
	db.shutdown();

}

/**
 * Returns the articles of a project that are not yet tagged, with only year, month, title and
 * abstract filled, for phrase extraction. An SQLException is printed and the records read so far
 * are returned.
 */
@Override
public ArrayList<WOSRec> getTextFields(String project){
	ArrayList<WOSRec> records = new ArrayList<WOSRec>();
	
	ResultSet rs = query("SELECT uid, year, month, title, abstract FROM articles WHERE project='"+project+"' and tagged=false");
	
	try{
		WOSRec r=null;
		PDate pdate = null;
		while (rs.next()){
			r = new WOSRec();
			r.setUID(rs.getString("uid"));
			pdate = new PDate();
			pdate.setYear(String.valueOf(rs.getInt("year")));
			pdate.setMonth(String.valueOf(rs.getInt("month")));
			
			r.setPDate(pdate);
			r.setPY(pdate.getYear());
			r.setProject(project);
			r.setTitle(rs.getString("title"));
			r.setSummary(rs.getString("abstract"));
			records.add(r);
		}
	}
	catch (SQLException s){
		System.err.println("Database(1658): "+s.getMessage());
	}
	return records;
}

/**
 * Inserts one verbs row per map entry through insertVerb, with no commit.
 */
@Override
public void insertVerbs(WOSRec r, Map<String,Integer> verbs){
	Iterator iter = verbs.keySet().iterator();
	String verb = null;
	Integer cnt = null;
	String project = null;
	String uid = null;
	
	while (iter.hasNext()){
		verb = (String) iter.next();
		cnt = verbs.get(verb);
		
		project = r.getProject();
		uid = r.getUID();
		
		insertVerb(project, uid, verb, cnt);
		
	}
}

@Override
public void commit(){
	// Does nothing when there is no connection; a failed commit is printed, not thrown.
	if (connection==null) return;
	
	try {
		connection.commit();
	} catch (SQLException ex) {
		System.err.println("Database(1476): "+ex.getMessage());
	}
}

/**
 * The verb's apostrophes are replaced before binding; errors are printed and the call returns.
 */
public void insertVerb(String proj, String uid, String verb, int freq){
	try{
		psInsertVerb.setString(1,  proj);
		psInsertVerb.setString(2, uid);
		psInsertVerb.setString(3, verb.replaceAll("'", unicode));
		psInsertVerb.setInt(4, freq);
		
		psInsertVerb.executeUpdate();
		
	} catch (SQLException ex){
		System.err.println("Database(1408): "+ex.getMessage());
	}
}

//read the file into InstitutionFilteringMap
public void initInstitutionFilteringMap(){
	// Reads the alias file line by line. Each line is trimmed and split on tabs, and the first
	// field maps to the second when both are non-empty; further fields are ignored. A repeated
	// first field keeps the last mapping. With no file, or on an IOException, the map stays null
	// and institution filtering is off.
	InstitutionFilteringMap = null;
	
	// The alias file is institution_alias.txt in the user's home directory.
	File file = new File(System.getProperty("user.home")+File.separator+"institution_alias.txt");
	
	if(file.exists()){
		InstitutionFilteringMap = new TreeMap<String,String>();
		
		try{
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			
			
			String line = null;	
			
			while((line = br.readLine()) != null){
				String[] pairs = line.trim().split("\t");
				
				// The line "Univ X, Dept Y\tUniv X" maps "Univ X, Dept Y" to "Univ X".
				if(pairs.length > 1 && pairs[0].length() > 0 && pairs[1].length() > 0)
					InstitutionFilteringMap.put(pairs[0], pairs[1]);
			}
			
			br.close();
			fr.close();
		} catch (IOException ioe){
			InstitutionFilteringMap = null;
		}
	}
}	
}//end of Database
