/*
 * Stores bibliographic records in an HSQLDB database and reads them back. The create methods build
 * in-memory tables for articles, authors, cited references, keywords, phrases, verbs, clusters,
 * institutions and bursts, and createTables runs all of them except bursts. The WOS, ADS and CSV
 * import paths each write one articles row per record; WOS and ADS imports also write child rows
 * keyed by uid and project into authors and keywords, and WOS imports also write refs and
 * institutions. getWOSRec reverses this, building a WOSRec from the articles row plus its child
 * rows. Most writes go through prepare and updateWith, which bind every value as a string and
 * report SQL errors on stderr instead of throwing.
 */
package solvenor.io.database;

import solvenor.io.data.InstitutionInstance;
import solvenor.io.data.ads.ADSRec;
import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;
import solvenor.text.terms.TaggerFactory;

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
import java.util.logging.Level;
import java.util.logging.Logger;

public class Database extends HSQLDB {

	/**
	 * Uses mode 1 for the underlying HSQLDB connection; the two-argument constructor lets the
	 * caller choose the mode.
	 */
	public Database(String dbname) {
		super(dbname, 1);
	}

	public Database(String dbname, int mode) {
		super(dbname, mode);
	}

	public void createArticlesTable() {
		// tagged is used to indicate whether a record has been processed by a POS tagger.
		String createTable = "CREATE MEMORY TABLE IF NOT EXISTS articles ("
				+ "id INTEGER IDENTITY, "
				+ "uid VARCHAR(20), "
				+ "project VARCHAR(15), "
				+ "author VARCHAR(30), "
				+ "title VARCHAR(256), "
				+ "abstract VARCHAR(2048), "
				+ "source VARCHAR(100), "
				+ "j9 VARCHAR(50), "
				+ "volume VARCHAR(10), "
				+ "issue VARCHAR(10), "
				+ "nr INTEGER, "
				+ "bp VARCHAR(10), "
				+ "ep VARCHAR(10), "
				+ "page VARCHAR(12), "
				+ "dt VARCHAR(10), "
				+ "doi VARCHAR(30), "
				+ "year INTEGER, "
				+ "month INTEGER, "
				+ "date INTEGER, "
				+ "citations INTEGER, "
				+ "editor VARCHAR(30), "
				+ "tagged BOOLEAN, "
				+ "PRIMARY KEY (id))";
		// IF NOT EXISTS lets this run on a database that already has the table without raising an
		// error.
		update(createTable);
		// The composite index matches lookups that filter by project first, then document type,
		// then year.
		update("CREATE INDEX IF NOT EXISTS project_dt_year ON articles (project, dt, year)");
		update("CREATE INDEX IF NOT EXISTS title ON articles (title)");
	}

	public void createKeywordsTable() {
		String createTable = "CREATE MEMORY TABLE IF NOT EXISTS keywords ("
				+ "id INTEGER IDENTITY, " + "keyword VARCHAR(45), "
				+ "uid VARCHAR(20), " + "year INTEGER, "
				+ "project VARCHAR(15), " + "type VARCHAR(2)" // de, id, or sc
				+ ")";
		update(createTable);
	}

	public void createClustersTable() {
		String createTable = "CREATE MEMORY TABLE IF NOT EXISTS clusters ("
				+ "id INTEGER IDENTITY, " + "cid VARCHAR(10), "
				+ "uid VARCHAR(20), " + "size int, "
				+ "project VARCHAR(15)" + ")";
		update(createTable);
	}

	@Override
	public void createVerbsTable() {
		String createTable = "CREATE MEMORY TABLE IF NOT EXISTS verbs ("
				+ "id INTEGER IDENTITY, " + "project VARCHAR(15), "
				+ "uid VARCHAR(20), " + "verb VARCHAR(15), "
				+ "freq INTEGER)";
		update(createTable);
	}

	public void createReferencesTable() {
		// citer_uid holds the uid of the citing article, which is how getCitedRefs and insertRefs
		// tie a reference to its article.
		String createTable = "CREATE MEMORY TABLE IF NOT EXISTS refs ("
				+ "id INTEGER IDENTITY, " + "bibcode VARCHAR(20), "
				+ "ref VARCHAR(80), " + "doi VARCHAR(35), "
				+ "author VARCHAR(20), " + "year VARCHAR(4), "
				+ "source VARCHAR(20), " + "volume VARCHAR(10), "
				+ "page VARCHAR(10), " + "citer_uid VARCHAR(20), "
				+ "project VARCHAR(15)" + ")";
		update(createTable);
	}

	public void createAuthorsTable() {
		String createTable = "CREATE MEMORY TABLE IF NOT EXISTS authors ("
				+ "id INTEGER IDENTITY, " + "lastname VARCHAR(20), "
				+ "firstname VARCHAR(20), " + "initials VARCHAR(20), "
				+ "project VARCHAR(15), " + "uid VARCHAR(20), " + "pos INTEGER)";
		update(createTable);
	}

	public void createPhrasesTable() {
		String createTable = "CREATE MEMORY TABLE IF NOT EXISTS phrases ("
				+ "id INTEGER IDENTITY, " + "phrase VARCHAR(30), "
				+ "isTitlePhrase BOOLEAN, " + "project VARCHAR(20), "
				+ "uid VARCHAR(20), " + "year INTEGER, " + "month INTEGER, "
				+ "date INTEGER, " + "freq INTEGER)";
		update(createTable);
	}

	/**
	 * Public pass-through to the inherited query so callers outside the class can run raw SQL.
	 */
	public ResultSet executeQuery(String sql) {
		ResultSet result = query(sql);
		return result;
	}

	public void executeUpdate(String sql) {
		update(sql);
	}

	/**
	 * Every argument is bound with setString, using String.valueOf, so the database converts the
	 * text to the column type. For example, year 2003 is bound as "2003" and Boolean true as
	 * "true". A null argument is bound as SQL NULL. Parameters are numbered from 1, in the same
	 * order as the varargs.
	 */
	private PreparedStatement prepare(String sql, Object... values) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			ps.setString(i + 1, values[i] == null ? null : String.valueOf(values[i]));
		}
		return ps;
	}

	/**
	 * The statement is closed in finally even when execution fails. SQLExceptions from prepare or
	 * execute are printed and swallowed, so callers cannot tell that an insert failed.
	 */
	private void updateWith(String sql, Object... values) {
		try {
			PreparedStatement ps = prepare(sql, values);
			try {
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			System.err.println("Database: " + e.getMessage());
		}
	}

	/**
	 * Returns an empty list when nothing matches and null on an SQL error. Rows with a null last
	 * or first name are skipped. The query has no ORDER BY, so list order is not tied to the
	 * stored pos column.
	 */
	public ArrayList<Author> getAuthors(String uid, String project) {
		try {
			ArrayList<Author> vector = new ArrayList<Author>();
			String query = "SELECT lastname, firstname, initials FROM authors "
					+ "WHERE project=? and uid=?";
			PreparedStatement ps = prepare(query, project, uid);
			ResultSet result = ps.executeQuery();
			String lastname;
			String firstname;
			String initials;
			Author a = null;
			while (result.next()) {
				lastname = result.getString("lastname");
				firstname = result.getString("firstname");
				initials = result.getString("initials");
				if (lastname != null && firstname != null) {
					a = new Author();
					a.setLastname(lastname);
					a.setFirstname(firstname);
					a.setInitials(initials);
					vector.add(a);
				}
			}
			ps.close();
			return vector;
		} catch (SQLException e) {
			System.err.println("Database(204): " + e.getMessage());
			return null;
		}
	}

	/**
	 * Each stored ref string is parsed back into a CitedRef. The DOI is attached only when it is
	 * non-empty, and the ref is kept only if IsValid accepts it.
	 */
	public ArrayList<CitedRef> getCitedRefs(String uid, String project) {
		try {
			ArrayList<CitedRef> refs = new ArrayList<CitedRef>();
			String query = "SELECT ref, doi FROM refs WHERE project=? and citer_uid=?";
			PreparedStatement ps = prepare(query, project, uid);
			ResultSet result = ps.executeQuery();
			String ref;
			String doi;

			CitedRef r = null;
			while (result.next()) {
				ref = result.getString("ref");
				doi = result.getString("doi");
				if (ref != null) {
					r = new CitedRef(ref);
					if (doi != null && doi.length() > 0) {
						r.setDOI(doi);
					}
					if (r.IsValid())
						refs.add(r);
				}
			}
			ps.close();
			return refs;
		} catch (SQLException e) {
			System.err.println("Database(229): " + e.getMessage());
			return null;
		}
	}

	/**
	 * Joins all non-empty names with "; " and drops the leading separator. For example, rows "MIT"
	 * and "Yale" build "; MIT; Yale", which is returned as "MIT; Yale". No usable rows leave
	 * length 0 (at most 2), which yields null.
	 */
	public String getInstitutions(String uid, String project) {
		try {
			StringBuilder buf = new StringBuilder();
			String query = "SELECT name FROM institutions WHERE project=? and uid=?";
			PreparedStatement ps = prepare(query, project, uid);
			ResultSet result = ps.executeQuery();
			String org;
			while (result.next()) {
				org = result.getString("name");
				if (org != null && org.length() > 0) {
					buf.append("; " + org);
				}
			}
			ps.close();
			String orgs = buf.toString();
			return (orgs.length() <= 2) ? null : orgs.substring(2);
		} catch (SQLException e) {
			System.err.println("Database(254): " + e.getMessage());
			return null;
		}
	}

	/**
	 * Uses the same "; " joining as getInstitutions, over keywords of type 'sc'. It returns null
	 * when there are none or on error.
	 */
	public String getFormattedCategories(String uid, String project) {
		try {
			StringBuilder buf = new StringBuilder();
			String query = "SELECT keyword FROM keywords WHERE project=? and uid=? and type='sc'";
			PreparedStatement ps = prepare(query, project, uid);
			ResultSet result = ps.executeQuery();
			String sc;
			while (result.next()) {
				sc = result.getString("keyword");
				if (sc != null && sc.length() > 0) {
					buf.append("; " + sc);
				}
			}
			ps.close();
			String scs = buf.toString();
			return (scs.length() <= 2) ? null : scs.substring(2);
		} catch (SQLException e) {
			System.err.println("Database(279): " + e.getMessage());
			return null;
		}
	}

	/**
	 * Returns null rather than an empty list when there are no 'de' keywords, so callers must
	 * check for null.
	 */
	public ArrayList<String> getDescriptors(String uid, String project) {
		try {
			ArrayList<String> keywords = new ArrayList<String>();
			String query = "SELECT keyword FROM keywords WHERE project=? and uid=? and type='de'";
			PreparedStatement ps = prepare(query, project, uid);
			ResultSet result = ps.executeQuery();
			String k;
			while (result.next()) {
				k = result.getString("keyword");
				if (k != null && k.length() > 0) {
					keywords.add(k);
				}
			}
			ps.close();
			return (keywords.size() <= 0) ? null : keywords;
		} catch (SQLException e) {
			System.err.println("Database(303): " + e.getMessage());
			return null;
		}
	}

	/**
	 * Same as getDescriptors but for type 'id' keywords; an empty result becomes null.
	 */
	public ArrayList<String> getIdentifiers(String uid, String project) {
		try {
			ArrayList<String> keywords = new ArrayList<String>();
			String query = "SELECT keyword FROM keywords WHERE project=? and uid=? and type='id'";
			PreparedStatement ps = prepare(query, project, uid);
			ResultSet result = ps.executeQuery();
			String k;
			while (result.next()) {
				k = result.getString("keyword");
				if (k != null && k.length() > 0) {
					keywords.add(k);
				}
			}
			ps.close();
			return (keywords.size() <= 0) ? null : keywords;
		} catch (SQLException e) {
			System.err.println("Database(327): " + e.getMessage());
			return null;
		}
	}

	@Override
	public WOSRec getWOSRec(String uid, String project) {
		WOSRec rec = new WOSRec();
		rec.setUID(uid);
		String query = "SELECT uid, title, abstract, source, j9, "
				+ "volume, issue, nr, bp, ep, dt, doi, page, year, month, date, citations, editor "
				+ "FROM articles WHERE project=? and uid=?";
		try {
			PreparedStatement ps1 = prepare(query, project, uid);
			ResultSet rs1 = ps1.executeQuery();
			if (rs1.next()) {
				rec.setTitle(rs1.getString("title"));
				rec.setSummary(rs1.getString("abstract"));
				rec.setSource(rs1.getString("source"));
				rec.setJ9(rs1.getString("j9"));
				rec.setVL(rs1.getString("volume"));
				rec.setIS(rs1.getString("issue"));
				// getInt yields 0 for SQL NULL, so a missing nr becomes "0". It is replaced below
				// by the count of cited refs when there are any.
				rec.setNR(String.valueOf(rs1.getInt("nr")));
				rec.setBP(rs1.getString("bp"));
				rec.setEP(rs1.getString("ep"));
				rec.setED(rs1.getString("editor"));
				try {
					// Page count is end page minus begin page plus one. For example, bp "100" and
					// ep "112" give 13. If either is null or not an integer, the stored page
					// column is used instead.
					String pg = String.valueOf(Integer
							.parseInt(rec.getEP())
							- Integer.parseInt(rec.getBP()) + 1);
					rec.setPG(pg);
				} catch (Exception e) {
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
			ps1.close();

			// Child tables are read only after ps1 is closed; each helper opens and closes its own
			// statement.
			ArrayList<Author> authors = getAuthors(uid, project);
			if (authors != null) {
				rec.setAuthors(authors);
			}
			ArrayList<CitedRef> refs = getCitedRefs(uid, project);
			if (refs != null && refs.size() > 0) {
				rec.setCitedRefs(refs);
				rec.setNR(String.valueOf(refs.size()));
			}
			ArrayList<String> DEs = getDescriptors(uid, project);
			if (DEs != null) {
				rec.setDE(DEs);
			}
			ArrayList<String> IDs = getIdentifiers(uid, project);
			if (IDs != null) {
				rec.setIDs(IDs);
			}
			String categories = getFormattedCategories(uid, project);// in ISI
																		// SC
																		// format
			if (categories != null) {
				rec.setSC(categories);
			}
			String c1 = getInstitutions(uid, project);
			if (c1 != null && c1.length() > 0) {
				rec.setC1(c1);
			}
		} catch (Exception e) {
			System.err.println("Database(432): getWOSRec error. uid="
					+ uid + " " + e);
		}
		return rec;
	}
	
	/**
	 * When an alias map is loaded, only mapped names are stored. The full name is tried first,
	 * then the first two comma-separated parts. For example, "Univ X, Dept Y, City" is retried as
	 * "Univ X, Dept Y". A name with no comma, or with no match either way, is silently dropped.
	 * With no map, every name is stored as is.
	 */
	public void insertInstitution(InstitutionInstance org){
		String c = "','";
		String name = org.getName();
		
		if (InstitutionFilteringMap != null){
			if (InstitutionFilteringMap.containsKey(name)){
				name = InstitutionFilteringMap.get(name);
			}
			else{
				String[] orgs = name.split(",");
				// a name without a comma has no partial form to look up
				if (orgs.length < 2)
					return;
				String partial_name = orgs[0]+", " + orgs[1].trim();
				if (InstitutionFilteringMap.containsKey(partial_name)){
					name = InstitutionFilteringMap.get(partial_name);
				}
				else
					return;
			}
		}
		final String apostrophe="'";
		// The backslash-escaped apostrophe is a regex for a literal apostrophe; each one becomes
		// the typographic quote in unicode.
		name = name.replaceAll("\\"+apostrophe, unicode);
		String sql = "INSERT INTO institutions(name, country, uid, year, project) VALUES(?, ?, ?, ?, ?)";
		updateWith(sql, name, org.getCountry(), org.getUid(), org.getYear(),
				org.getProject());
	}
	
	public void createInstitutionsTable(){
		String createTable = "CREATE MEMORY TABLE institutions ("
				+ "id INTEGER IDENTITY, " + "name VARCHAR(100), "
				+ "country VARCHAR(20), " + "uid VARCHAR(20), " + "year INTEGER, "
				+ "project VARCHAR(20)" + ")";
		update(createTable);		
	}
	
	public void createBurstsTable(){
		String createTable = "CREATE MEMORY TABLE bursts ("
			+ "id INTEGER IDENTITY, " + "project VARCHAR(20), "
			+ "term VARCHAR(30), " + "weight DOUBLE, "
			+ "start INTEGER, " + "end INTEGER"
			+ ")";
		update(createTable);			
	}
	
	/**
	 * Brief stores only the articles row. Otherwise authors, de and id keywords, cited refs and
	 * institutions are added under the same uid and project. Returns 1 in every case, even when
	 * updateWith reported an error. tagged starts as 'false' so getTextFields will select the row
	 * for phrase extraction.
	 */
	public int insertWOSRec(WOSRec r, String project, boolean Brief) {
		String c = "','";
		String sql = "INSERT INTO articles(uid, project, author, title, abstract, source, j9, volume, issue, nr, bp, ep, "
				+ "page, dt, doi, year, month, date, citations, editor, tagged) VALUES("
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'false')";
		updateWith(sql,
				r.getUID(),
				project,
				r.getFirstAuthor().toString().replaceAll("\\'", unicode),
				r.getTitle().replaceAll("\\'", unicode),
				r.getSummary().replaceAll("\\'", unicode),
				r.getSource().replaceAll("\\'", unicode),
				r.getJ9(),
				r.getVL(),
				r.getIS(),
				r.getNR(),
				r.getBP(),
				r.getEP(),
				r.getPG(),
				r.getType(), // document type
				r.getDI(), // DI=DOI
				r.getPDate().getYearInt(),
				r.getPDate().getMonthInt(),
				r.getPDate().getDateInt(), // PD: date number
				r.getTC(),
				r.getED()); // editor
		if (Brief)
			return 1;
		boolean addAuthors = true;
		if (addAuthors) {
			// populate the authors table
			ArrayList<Author> authors = r.getAuthors();
			if (authors != null) {
				insertAuthors(project, r.getUID(), authors);
			}
		}
		boolean addKeywords = true;
		if (addKeywords) {
			ArrayList<String> ks1 = r.getKeywordDE();
			ArrayList<String> ks2 = r.getKeywordID();
			if (ks1 != null && ks1.size() > 0) {
				insertKeywords(project, r.getUID(), r.getYear(), ks1, "de");
			}
			if (ks2 != null && ks2.size() > 0) {
				insertKeywords(project, r.getUID(), r.getYear(), ks2, "id");
			}
		}

		boolean addRefs = true;
		if (addRefs) {
			insertRefs(project, r.getUID(), r.getCitedRefs());
		}
	
		boolean addInstitutions = true;
		if (addInstitutions){
			ArrayList<InstitutionInstance> orgs = r.getInstitution();
			// Each institution is stamped with the project before insert, because
			// insertInstitution reads the project from the instance.
			for (InstitutionInstance org: orgs){
				org.setProject(project);
				insertInstitution(org);
				
			}
		}		
	
		return 1;
	}

	/**
	 * Each row string must supply all four values already separated by ',' so that the surrounding
	 * quotes complete the list. For example, c1','WOS:1','5','proj becomes
	 * VALUES('c1','WOS:1','5','proj').
	 */
	public void insertCluster(ArrayList<String> rows, String project){
		String sql = null;
		for (String r: rows){
			sql = "INSERT INTO clusters (cid, uid, size, project) VALUES('" + r +"')";
			update(sql);
		}
	}
	
	/**
	 * Authors missing a last or first name are skipped. pos comes from Author.getPosition, so the
	 * author order is kept in the table.
	 */
	public void insertAuthors(String project, String uid,
			ArrayList<Author> authors) {
		if (authors == null) {
			return;
		}
		String sql = "";
		Author a;
		String lastname;
		String firstname;
		String initials;
		String c = "','";
		for (Author a1: authors) {
			a=a1;
			if (a != null) {
				lastname = a.getLastname();
				firstname = a.getFirstname();
				initials = a.getInitials();
				if (lastname != null && firstname != null) {
					sql = "INSERT INTO authors(lastname, firstname, initials, project, uid, pos) VALUES(?, ?, ?, ?, ?, ?)";
					updateWith(sql,
							lastname.replaceAll("\\'", unicode),
							firstname.replaceAll("\\'", unicode),
							initials.replaceAll("\\'", unicode), project,
							uid, a.getPosition());
				}
			}
		}
	}

	/**
	 * Empty keywords are skipped; the type tag ("de" or "id") is stored with each row.
	 */
	public void insertKeywords(String project, String uid, int year,
			ArrayList<String> keywords, String type) {
		if (keywords == null) {
			return;
		}
		String sql = "";
		String k;
		String c = "','";
		for (String k1 : keywords) {
			k=k1;
			if (k.length() > 0) {
				insertKeyword(k, uid, year, project, type);
			}
		}
	}

	/**
	 * Refs with an empty text are skipped. Refs without an author name are not stored and are
	 * printed to stderr instead.
	 */
	public void insertRefs(String project, String uid, ArrayList<CitedRef> refs) {
		if (refs == null) {
			return;
		}
		String sql = null;
		String c = "','";
		for (CitedRef ref: refs) {
			if (ref != null) {
				String r = ref.getRef();
				if (r != null && r.length() > 0) {
					String a = ref.getAuthorName();
					if (a != null) {
						a = a.replaceAll("\\'", unicode);
						sql = "INSERT INTO refs(bibcode, ref, doi, author, "
								+ "year, source, volume, page, citer_uid, project) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
						updateWith(sql,
								ref.getBibCode(),
								r.replaceAll("\\'", unicode),
								ref.getDOI(),
								a,
								ref.getYear(),
								ref.getSource(),
								ref.getVolume(),
								ref.getPage(),
								uid, project);
					} else {
						System.err.println("Database(401): " + r);
					}
				}
			}
		}
	}

	@Override
	public int insertCSVRecords(ArrayList<String> rs, String project) {
		int cnt = 0;
		for (String s:rs) {
			cnt += insertCSVRecord(s, project);
		}
		return cnt;
	}

	/**
	 * Splits on "," between quoted fields and strips the remaining quotes. Column 0 is the uid, 1
	 * the year, 3 the author, 4 the title and 5 the abstract; column 2 is ignored. Fewer than six
	 * columns throws ArrayIndexOutOfBoundsException, and a non-numeric year throws
	 * NumberFormatException; both propagate to insertCSVRecords.
	 */
	public int insertCSVRecord(String s, String project) {
		int cnt = 0;
		String[] col = s.split("\",\"");
		String uid = col[0].replaceAll("\"", "");
		int year = Integer.parseInt(col[1].replaceAll("\"", ""));
		String author = col[3].replaceAll("\"", "");
		String title = col[4].replaceAll("\"", "");
		String abs = col[5].replaceAll("\"", "");
		String source = "";
		String volume = "";
		String page = "";
		// CSV rows carry no month or day, so both are fixed at 6 for every record.
		int month = 6;// june     
		int date = 6;
		int citations=0;
		String sql = "INSERT INTO articles(uid, project, author, title, abstract, source, volume, "
				+ "page, year, month, date, citations, tagged) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'false')";
		updateWith(sql,
				uid,
				project,
				author.replaceAll("\\'", unicode),
				title.replaceAll("\\'", unicode),
				abs.replaceAll("\\'", unicode),
				source,
				volume,
				page,
				year,
				month,
				date,
				citations);
		return 1;
	}	
	
	@Override
	public int insertWOSRecords(ArrayList<WOSRec> recs, String project) {
		int amount = 0;
		boolean Brief=false;
		if (project.equals("nsf-sger"))
			amount = 100000;
		// Only this project loads the institution alias map. The map stays on this instance, so
		// later insertInstitution calls keep filtering through it.
		if (project.equals("19iSchools"))
			initInstitutionFilteringMap();
		int cnt = 0;
		for (int i=0; i<recs.size(); i++) {
			WOSRec r = recs.get(i);
			if (r.getTC() >= amount)
				cnt += insertWOSRec(r, project, Brief);
		}
		return cnt;
	}

	public int insertADSRecords(List<Record> recs, String project) {
		int cnt = 0;
		for (Record r : recs) {
			if (r != null) {
				cnt += insertADSRec(r, project);
			}
		}
		return cnt;
	}

	/**
	 * The uid is "ADS:" plus the bibcode, which keeps ADS records apart from other sources in the
	 * same tables. A null first author is stored as an empty string.
	 */
	public int insertADSRec(Record r, String project) {
		ADSRec a = new ADSRec(r);
		String uid = "ADS:" + r.getBibcode();
		String c = "','";
		String au = a.getFirstAuthor();
		if (au == null)
			au = "";

		String sql = "INSERT INTO articles(uid, project, author, title, abstract, source, volume, "
				+ "page, year, month, date, citations, tagged) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'false')";
		updateWith(sql,
				uid,
				project,
				au.replaceAll("\\'", unicode),
				a.getTitle().replaceAll("\\'", unicode),
				r.getAbstract().replaceAll("\\'", unicode),
				a.getSource(), a.getVolume(), a.getPage(),
				a.getYear(), a.getMonth(), a.getDate(),
				a.getCitations());

		boolean addAuthors = true;
		if (addAuthors) {
			// populate the authors table
			List<String> authors = r.getAuthor();
			if (authors != null) {
				for (int i = 0; i < authors.size(); i++) {
					// The list index i is stored as pos, so positions start at 0.
					insertADSAuthor(project, uid, authors.get(i), i);
				}
			}
		}

		boolean addKeywords = true;
		if (addKeywords) {
			// ADS keywords are all stored under type "de".
			insertADSKeywords(a.getKeywordList(), uid, a.getYear(), project, "de");
		}
		
		return 1;
	}

	public void insertADSKeywords(List<String> keywords, String uid,
			int year, String project, String type) {
		if (keywords == null) {
			return;
		}
		String sql = "";
		String c = "','";
		for (String k: keywords) {
			if (k.length() > 0) {
				insertKeyword(k, uid, year, project, type);
			}
		}
	}	
	
	/**
	 * Splits "Last, First Init" on the comma. For example, "Smith, John A." gives last name Smith,
	 * first name John and initials A, with dots and spaces removed. A name with no comma becomes
	 * the last name only. Three or more comma parts, or more than two words after the comma, leave
	 * the missing fields empty, and the row is still inserted.
	 */
	public void insertADSAuthor(String project, String uid, String author,
			int pos) {
		if (author == null) {
			return;
		}
		String sql = "";
		String c = "','";
		String lastname = "";
		String firstname = "";
		String initials = "";
		String[] items = author.split(",");
		if (items.length == 1) {
			lastname = author.split(",")[0];
		}
		if (items.length == 2) {
			lastname = items[0];
			String part2 = items[1].trim();
			String[] p2 = part2.split("\\s+");
			if (p2.length == 1)
				firstname = p2[0];
			if (p2.length == 2) {
				firstname = p2[0];
				initials = p2[1].replaceAll("[\\.\\s+]", "");
			}
		}
		sql = "INSERT INTO authors(lastname, firstname, initials, project, uid, pos) VALUES(?, ?, ?, ?, ?, ?)";
		updateWith(sql,
				lastname.replaceAll("\\'", unicode),
				firstname.replaceAll("\\'", unicode),
				initials.replaceAll("\\'", unicode),
				project,
				uid,
				pos);
	}

	@Override
	public void insertPhrases(WOSRec r, boolean titlePhrase,
			Map<String, Integer> phrases) {
		Iterator iter = phrases.keySet().iterator();
		String phrase = null;
		Integer cnt = null;
		String project = null;
		String uid = null;
		int year = 0;
		int month = 0;
		int date = 0;
		PDate p;
		while (iter.hasNext()) {
			phrase = (String) iter.next();
			cnt = phrases.get(phrase);
			project = r.getProject();
			uid = r.getUID();
			p = r.getPDate();
			if (p != null) {
				year = p.getYearInt();
				month = p.getMonthInt();
				date = p.getDateInt();
			}
			else
				System.err.println(r.toISIExportFormat());
			insertPhrase(project, uid, year, month, date, titlePhrase, phrase,
					cnt);
		}
	}

	/**
	 * Shared by the WOS and ADS keyword paths.
	 */
	public void insertKeyword(String keyword, String uid, int year,
			String proj, String type) {
		String c = "','";
		String sql = "INSERT INTO keywords(keyword, uid, year, project, type) VALUES(?, ?, ?, ?, ?)";
		updateWith(sql,
				keyword.replaceAll("'", unicode),
				uid,
				year,
				proj, type);
	}

	public void insertPhrase(String proj, String uid, int year, int month,
			int date, boolean titlePhrase, String phrase, int cnt) {
		String c = "','";
		String sql = "INSERT INTO phrases(phrase, isTitlePhrase, project, uid, year, month, date, freq) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
		updateWith(sql,
				phrase.replaceAll("\\'", unicode),
				titlePhrase,
				proj, uid, year, month, date,
				cnt);
	}
	
	/**
	 * Prints the query result through the inherited dump with the given label. A null result
	 * prints nothing.
	 */
	public void validate(String comment, String sql){
		ResultSet rs = query(sql);
		if (rs != null)
			dump(comment, rs);
	}

	@Override
	public String validateToString(String sql) {
		String outcome = "Oops ...";
		try {
			ResultSet rs = query(sql);
			if (rs == null)
				return "Not found any records.";
			return parseResultSetToString(rs);
		} catch (Exception e) {
			outcome += e.getMessage() + ".";
		}
		return outcome;
	}
	
	@Override
	public String validateToCSVString(String sql) {
		String outcome = "Oops ...";
		try {
			ResultSet rs = query(sql);
			if (rs == null)
				return "Not found any records.";
			return dumpToCSVString(rs);
		} catch (Exception e) {
			outcome += e.getMessage() + ".";
		}
		return outcome;
	}	
	
	/**
	 * Existence is judged only by the .properties file under the user's home .solvenor/database
	 * directory.
	 */
	public static boolean Exists(String dbname){
		File dbfile = new File(System.getProperty("user.home")
                + File.separator + ".solvenor" + File.separator + "database" + File.separator + dbname + ".properties");
		return dbfile.exists();
	}
	
	@Override
	public void createTables(){
		createArticlesTable();
		createAuthorsTable();
		createReferencesTable();
		createKeywordsTable();
		createPhrasesTable();
		createVerbsTable();
		createClustersTable();
		createInstitutionsTable();
	}
	
	/**
	 * Recreates the terms view, which counts phrase rows per year by joining phrases to articles
	 * on uid, and prints the rows whose count exceeds 1.
	 */
	public void getBurstTerms(int min, int max){
		validate("drop view", "DROP VIEW terms IF EXISTS");
		validate("#phrases", "CREATE VIEW terms AS SELECT articles.year, COUNT(freq) as cnt, phrases.phrase FROM articles "
				+ "INNER JOIN phrases on articles.uid=phrases.uid GROUP BY articles.year, phrases.phrase ORDER BY year DESC, COUNT(freq)");
		validate("#VIEW", "SELECT * FROM terms where cnt>1");		
		int[] total=new int[max-min+1];
	}
	
	public void getCocitedRefs(){
		// Prints every refs row whose author equals the fixed string in the query.
		validate("#refs", "SELECT * FROM refs where author='DOE J'");
	}
	
    public static void main(String[] args) {
    	String dbname = "wos";
        String dataPath = "C:\\Documents and Settings\\user1\\Examples\\Data\\Terrorism1990-2003";
        dataPath = "D:\\Data\\Scopus\\Converted\\download_converted_0.txt";
        boolean DeleteRecords = false;		
        boolean RemoveTables = false;
		boolean ImportFiles = true;
		boolean ExtractPhrases = false;
		boolean Validation = true;

		Database db = new Database(dbname);

		ArrayList<WOSRec> rs = null;
		
		if (RemoveTables) {
			db.removeTable("articles");
			db.removeTable("authors");
			db.removeTable("phrases");
			db.removeTable("refs");
		}
		
		// The reader parses the file at dataPath, and every record is imported under project
		// "scopus". The references are then nulled so the record list can be garbage-collected.
		if (ImportFiles) {
			System.err.println(new Date() + "\tParsing downloaded files ...");
            WOSReader wr = new WOSReader(dataPath);
			rs = wr.getRecords();
			wr = null;
			db.insertWOSRecords(rs, "scopus");
			rs = null;
		}
		
        // Ends the JVM right after import, so the phrase extraction, validation and shutdown steps
        // below are not reached in this flow.
        System.exit(0);

		if (ExtractPhrases){
			System.err.println(new Date() + "\tExtracting phrases ...");
			rs = db.getTextFields("SDSS");
			// With no tagger, extraction is skipped entirely.
			MaxentTagger tagger = TaggerFactory.getMaxentTagger();
			if (tagger != null) {
				int min = 2;
				int max = 4;
				int counter = 0;
				WOSRec.initStopwordsPlus();
				WOSRec.initAliasDictionary();
				for (WOSRec r: rs) {
					db.insertPhrases(r, true, r.extractTitlePhrases(tagger, min, max));
					db.insertPhrases(r, false, r.extractSummaryPhrases(tagger, min, max));
					counter++;
					// Progress output shows the count every 10 records, adds ".." between counts
					// and starts a new line at each 100. For example, 20 prints "20.." and 100
					// prints "100" plus a newline. A commit runs every 1000 records and once more
					// at the end.
					if (counter % 10 == 0) {
						System.err.print(counter);
						if (counter % 100 == 0)
							System.err.println();
						else
							System.err.print("..");
						if (counter % 1000 == 0) {
							db.commit();
						}
					}
				}
				db.commit();
			}
		}
		
		System.out.println("\n"+new Date() + "\tCompleted!");
		if (Validation){
			db.validate("#articles", "SELECT count(*) FROM articles");
			db.validate("#phrases", "SELECT count(*) FROM phrases");
		}
		db.shutdown();
	} 
    
    /**
     * Set by setPreparedStatements, which must run before getRefIDs uses this statement.
     */
    private PreparedStatement getRefID;
    /**
     * Looks up the first temp_refs id for each ref. Refs with no match add nothing, so the result
     * can be shorter than the input and does not line up with it by index. On an SQL error the ids
     * found so far are returned.
     */
    public ArrayList<String> getRefIDs(ArrayList<String> refs){
        ArrayList<String> IDs = new ArrayList<String>();
        try{
            for (String ref:refs){
                getRefID.setString(1, ref);
                ResultSet results = getRefID.executeQuery();
                if (results.next()){
                    String id = results.getString("id");
                    IDs.add(id);
                }
            }
        }catch(SQLException ex) {
                Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return IDs;
    }
    
    public void setPreparedStatements(){
        String sql = "SELECT id from temp_refs where ref=?";
        try{
            getRefID = connection.prepareStatement(sql);
            
        }catch(SQLException ex){
            System.err.println("solvenor.io.Database(1242): " + ex.getMessage());
            
        }
    }

	@Override
	public ArrayList<WOSRec> getTextFields(String project) {
		ArrayList<WOSRec> records = new ArrayList<WOSRec>();
		String sql = "SELECT uid, year, month, title, abstract FROM articles WHERE project=? and tagged=false";
		try {
			PreparedStatement ps = prepare(sql, project);
			ResultSet rs = ps.executeQuery();
			WOSRec r=null;
			PDate pdate=null;
			while (rs.next()){
				r=new WOSRec();
				r.setUID(rs.getString("uid"));
				pdate=new PDate();
				pdate.setYear(String.valueOf(rs.getInt("year")));
				pdate.setMonth(String.valueOf(rs.getInt("month")));
				r.setPDate(pdate);
				r.setPY(pdate.getYear());
				r.setProject(project);
				r.setTitle(rs.getString("title"));
				r.setSummary(rs.getString("abstract"));
				records.add(r);
			}
			ps.close();
		} catch (SQLException s) {
			System.err.println("Database 719: " + s.getMessage());
		}
		return records;
	}

	@Override
	public void insertVerbs(WOSRec r, Map<String, Integer> verbs) {
		Iterator iter = verbs.keySet().iterator();
		String verb = null;
		Integer cnt = null;
		String project = null;
		String uid = null;
		
		while (iter.hasNext()) {
			verb = (String) iter.next();
			cnt = verbs.get(verb);
			project = r.getProject();
			uid = r.getUID();

			insertVerb(project, uid, verb, cnt);
		}
	}

	public void insertVerb(String proj, String uid, String verb, int freq) {
		String c = "','";
		String sql = "INSERT INTO verbs(project, uid, verb, freq) VALUES(?, ?, ?, ?)";
		updateWith(sql,
				proj, uid, verb.replaceAll("'", unicode),
				freq);
	}	
	
	/**
	 * Null means institution names are not filtered. Otherwise keys are raw or two-part
	 * institution names and values are the names to store.
	 */
	Map<String, String> InstitutionFilteringMap;
	/**
	 * Replaces apostrophes in stored text with the typographic right single quote, U+2019.
	 */
	static final String unicode="\u2019";// this is to deal with problems caused by an apostrophe within a string
		
	/**
	 * Reads institution_alias.txt from the user's home directory. Each line is split on tabs, and
	 * the first two non-empty fields become an alias and its target. If the file is missing the
	 * map stays null; if reading fails with an IOException it is reset to null, so filtering is
	 * turned off rather than left half-loaded.
	 */
	public void initInstitutionFilteringMap(){
		this.InstitutionFilteringMap = null;
		File file = new File(System.getProperty("user.home")
                + File.separator + "institution_alias.txt");
		if (file.exists()){
			InstitutionFilteringMap = new TreeMap<String, String>();
			FileReader fr;
			try {
				fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				String line = null;
				while ((line = br.readLine()) != null) {
					String[] pairs=line.trim().split("\t");
					if (pairs.length > 1 && pairs[0].length()>0 && pairs[1].length()>0){
						InstitutionFilteringMap.put(pairs[0], pairs[1]);
					}
				}
				br.close();
				fr.close();				
			} catch (IOException ioe) {
				InstitutionFilteringMap=null;	
			}
		}
	}


}
