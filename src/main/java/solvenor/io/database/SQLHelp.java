/*
 * Builds the SQL text of the canned analyses over the authors, articles, institutions, refs,
 * keywords and phrases tables. Every query is limited to one project through p, which turns the
 * name into a quoted literal. concat joins name columns in the syntax of the chosen database.
 * Ranking queries are capped by LIMIT. Pair queries join a table to itself with a strict less-than
 * so each unordered pair appears once.
 */
package solvenor.io.database;

/**
 * The canned queries of the database window. Each method returns the SQL text for a project,
 * which the window shows in its query area and runs. Where a method takes mysql, true gives the
 * MySQL form (CONCAT) and false the HSQLDB form (||).
 */
public class SQLHelp {

	/**
	 * Appended only to the single-list rankings; queries by year, by country and over pairs return
	 * every row.
	 */
	static final String LIMIT = " LIMIT 100";

	/**
	 * The project name as an SQL string literal.
	 */
	static String p(String project) {
		// Doubling quotes keeps the name inside the literal: O'Brien becomes 'O''Brien', and null
		// becomes ''.
		return "'" + (project == null ? "" : project.replace("'", "''")) + "'";
	}

	/**
	 * The parts are inserted verbatim as SQL expressions, so "', '" is a literal; lastname, ', ',
	 * initials give CONCAT(lastname, ', ', initials) for MySQL and (lastname || ', ' || initials)
	 * otherwise.
	 */
	static String concat(boolean mysql, String... parts) {
		StringBuilder buf = new StringBuilder(mysql ? "CONCAT(" : "(");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				buf.append(mysql ? ", " : " || ");
			buf.append(parts[i]);
		}
		return buf.append(")").toString();
	}

	/**
	 * Counting distinct uid means an author listed twice on one article counts once; ties are
	 * broken by the joined name.
	 */
	public static String getMostProductiveAuthors(String project, boolean mysql) {
		return "SELECT " + concat(mysql, "lastname", "', '", "initials") + " AS author, "
				+ "COUNT(DISTINCT uid) AS articles FROM authors WHERE project=" + p(project)
				+ " GROUP BY lastname, initials ORDER BY articles DESC, author" + LIMIT;
	}

	/**
	 * Uses the author column of articles, one row per article, together with the first and last
	 * year in which each author appears.
	 */
	public static String getMostProductiveFirstAuthors(String project, boolean mysql) {
		return "SELECT author, COUNT(*) AS articles, MIN(year) AS first_year, MAX(year) AS last_year"
				+ " FROM articles WHERE project=" + p(project)
				+ " GROUP BY author ORDER BY articles DESC, author" + LIMIT;
	}

	/**
	 * An institution name that appears with two countries yields two separate rows.
	 */
	public static String getMostProductiveInstitutions(String project) {
		return "SELECT name, country, COUNT(DISTINCT uid) AS articles FROM institutions WHERE project="
				+ p(project) + " GROUP BY name, country ORDER BY articles DESC, name" + LIMIT;
	}

	/**
	 * Every refs row counts, so one article citing two works by the same author adds two
	 * citations.
	 */
	public static String getMostCitedFirstAuthors(String project) {
		return "SELECT author, COUNT(*) AS citations FROM refs WHERE project=" + p(project)
				+ " GROUP BY author ORDER BY citations DESC, author" + LIMIT;
	}

	public static String getMostCitedReferences(String project) {
		return "SELECT ref, COUNT(*) AS citations FROM refs WHERE project=" + p(project)
				+ " GROUP BY ref ORDER BY citations DESC, ref" + LIMIT;
	}

	/**
	 * There is no grouping, so each article is one row, ranked by its stored citation count.
	 */
	public static String getMostCitedPapers(String project, boolean mysql) {
		return "SELECT citations, " + concat(mysql, "author", "', '", "year", "', '", "source")
				+ " AS paper, title, uid FROM articles WHERE project=" + p(project)
				+ " ORDER BY citations DESC, uid" + LIMIT;
	}

	/**
	 * Rows of keyword type 'sc' are left out of the counts.
	 */
	public static String getMostFrequentKeywords(String project) {
		return "SELECT keyword, COUNT(*) AS freq FROM keywords WHERE project=" + p(project)
				+ " AND type<>'sc' GROUP BY keyword ORDER BY freq DESC, keyword" + LIMIT;
	}

	public static String getMostFrequentKeywordsByYear(String project) {
		return "SELECT year, keyword, COUNT(*) AS freq FROM keywords WHERE project=" + p(project)
				+ " AND type<>'sc' GROUP BY year, keyword ORDER BY year, freq DESC, keyword";
	}

	/**
	 * freq sums the stored counts, while articles counts the distinct documents containing the
	 * phrase.
	 */
	public static String getMostFrequentPhrases(String project) {
		return "SELECT phrase, SUM(freq) AS freq, COUNT(DISTINCT uid) AS articles FROM phrases WHERE project="
				+ p(project) + " GROUP BY phrase ORDER BY freq DESC, phrase" + LIMIT;
	}

	/**
	 * An article with institutions in two countries counts for both; COUNT DISTINCT stops several
	 * institutions in one country from counting it twice.
	 */
	public static String getMostFrequentPhrasesByCountry(String project) {
		return "SELECT i.country, f.phrase, COUNT(DISTINCT f.uid) AS articles"
				+ " FROM phrases f JOIN institutions i ON f.uid=i.uid AND f.project=i.project"
				+ " WHERE f.project=" + p(project)
				+ " GROUP BY i.country, f.phrase"
				+ " ORDER BY i.country, articles DESC, f.phrase";
	}

	/**
	 * Each author is joined to every institution of the article, so one name counts in each
	 * country of that article.
	 */
	public static String getUniqueAuthorCountsPerCountry(String project, boolean mysql) {
		return "SELECT i.country, i.year, COUNT(DISTINCT "
				+ concat(mysql, "a.lastname", "', '", "a.initials") + ") AS authors"
				+ " FROM authors a JOIN institutions i ON a.uid=i.uid AND a.project=i.project"
				+ " WHERE a.project=" + p(project)
				+ " GROUP BY i.country, i.year ORDER BY i.country, i.year";
	}

	/**
	 * Unique references cited by the articles of each year; add "AND a.year BETWEEN y1 AND y2"
	 * for a range.
	 */
	public static String getUniqueReferenceCounts(String project) {
		// The year is that of the citing article, matched through citer_uid.
		return "SELECT a.year, COUNT(DISTINCT r.ref) AS refs"
				+ " FROM refs r JOIN articles a ON r.citer_uid=a.uid AND r.project=a.project"
				+ " WHERE r.project=" + p(project) + " GROUP BY a.year ORDER BY a.year";
	}

	/**
	 * The DISTINCT subquery keeps an article with several institutions in one country from being
	 * summed more than once for that country.
	 */
	public static String getCitationSubtotalAndAveragebyCountry(String project) {
		return "SELECT c.country, a.year, SUM(a.citations) AS subtotal, AVG(a.citations) AS average"
				+ " FROM articles a JOIN (SELECT DISTINCT uid, project, country FROM institutions) c"
				+ " ON a.uid=c.uid AND a.project=c.project WHERE a.project=" + p(project)
				+ " GROUP BY c.country, a.year ORDER BY c.country, a.year";
	}

	/**
	 * Deletes rather than selects: references of this project with an empty or null text or author
	 * are removed.
	 */
	public static String removeInvalidRefs(String project) {
		return "DELETE FROM refs WHERE project=" + p(project)
				+ " AND (ref IS NULL OR LENGTH(ref)=0 OR author IS NULL OR LENGTH(author)=0)";
	}

	/**
	 * The pos comparison pairs each article's authors once in position order; three authors give
	 * three pairs, and (A,B) and (B,A) from different articles stay separate rows.
	 */
	public static String getAxACollaborationCounts(String project, boolean mysql) {
		String a1 = concat(mysql, "a1.lastname", "', '", "a1.initials");
		String a2 = concat(mysql, "a2.lastname", "', '", "a2.initials");
		return "SELECT " + a1 + " AS author1, " + a2 + " AS author2, COUNT(DISTINCT a1.uid) AS articles"
				+ " FROM authors a1 JOIN authors a2 ON a1.uid=a2.uid AND a1.project=a2.project"
				+ " AND a1.pos<a2.pos WHERE a1.project=" + p(project)
				+ " GROUP BY a1.lastname, a1.initials, a2.lastname, a2.initials ORDER BY articles DESC, author1, author2";
	}

	/**
	 * The strict comparison lists each unordered author pair once, skips pairing an author with
	 * itself, and counts the citing articles that cite both.
	 */
	public static String getAxACoCitationCounts(String project) {
		return "SELECT r1.author AS author1, r2.author AS author2, COUNT(DISTINCT r1.citer_uid) AS cocitations"
				+ " FROM refs r1 JOIN refs r2 ON r1.citer_uid=r2.citer_uid AND r1.project=r2.project"
				+ " AND r1.author<r2.author WHERE r1.project=" + p(project)
				+ " GROUP BY r1.author, r2.author ORDER BY cocitations DESC, author1, author2";
	}

	/**
	 * Two citing documents are coupled by the number of distinct references they share; citer_uid
	 * ordering lists each pair once.
	 */
	public static String getDxDBibCoupling(String project) {
		return "SELECT r1.citer_uid AS doc1, r2.citer_uid AS doc2, COUNT(DISTINCT r1.ref) AS shared_refs"
				+ " FROM refs r1 JOIN refs r2 ON r1.ref=r2.ref AND r1.project=r2.project"
				+ " AND r1.citer_uid<r2.citer_uid WHERE r1.project=" + p(project)
				+ " GROUP BY r1.citer_uid, r2.citer_uid ORDER BY shared_refs DESC, doc1, doc2";
	}

	/**
	 * Counts the distinct phrases shared by each pair of documents, each pair listed once.
	 */
	public static String getDxDContentSimilarity(String project) {
		return "SELECT f1.uid AS doc1, f2.uid AS doc2, COUNT(DISTINCT f1.phrase) AS shared_phrases"
				+ " FROM phrases f1 JOIN phrases f2 ON f1.phrase=f2.phrase AND f1.project=f2.project"
				+ " AND f1.uid<f2.uid WHERE f1.project=" + p(project)
				+ " GROUP BY f1.uid, f2.uid ORDER BY shared_phrases DESC, doc1, doc2";
	}

	/**
	 * Keywords of type 'sc' are excluded on both sides of the pair.
	 */
	public static String getKxKCoOccurrenceCounts(String project) {
		return "SELECT k1.keyword AS keyword1, k2.keyword AS keyword2, COUNT(DISTINCT k1.uid) AS articles"
				+ " FROM keywords k1 JOIN keywords k2 ON k1.uid=k2.uid AND k1.project=k2.project"
				+ " AND k1.keyword<k2.keyword WHERE k1.project=" + p(project)
				+ " AND k1.type<>'sc' AND k2.type<>'sc'"
				+ " GROUP BY k1.keyword, k2.keyword ORDER BY articles DESC, keyword1, keyword2";
	}

	/**
	 * Two references are co-cited when the same article cites both, and the count is the number of
	 * such articles.
	 */
	public static String getRxRCoCitationCounts(String project) {
		return "SELECT r1.ref AS ref1, r2.ref AS ref2, COUNT(DISTINCT r1.citer_uid) AS cocitations"
				+ " FROM refs r1 JOIN refs r2 ON r1.citer_uid=r2.citer_uid AND r1.project=r2.project"
				+ " AND r1.ref<r2.ref WHERE r1.project=" + p(project)
				+ " GROUP BY r1.ref, r2.ref ORDER BY cocitations DESC, ref1, ref2";
	}

	/**
	 * Two phrases co-occur when the same document contains both.
	 */
	public static String getTxTCoOccurrenceCounts(String project) {
		return "SELECT f1.phrase AS term1, f2.phrase AS term2, COUNT(DISTINCT f1.uid) AS articles"
				+ " FROM phrases f1 JOIN phrases f2 ON f1.uid=f2.uid AND f1.project=f2.project"
				+ " AND f1.phrase<f2.phrase WHERE f1.project=" + p(project)
				+ " GROUP BY f1.phrase, f2.phrase ORDER BY articles DESC, term1, term2";
	}

	/**
	 * uid, year, source, author, title and abstract, the columns that the CSV import reads;
	 * save the results with Save As CSV.
	 */
	public static String exportRecordsInCSV(String project, boolean mysql) {
		// Rows are ordered by year, then uid.
		return "SELECT uid, year, source, author, title, abstract FROM articles WHERE project="
				+ p(project) + " ORDER BY year, uid";
	}
}
