package solvenor.util.project;

import java.util.HashSet;
import java.util.Set;

/**
 * What one run read from a project's records: records (by UT), cited references, keywords and
 * the span of publication years. Its text is shown when the run ends.
 */
public class MetaData {

	String title;
	int records;
	Set<String> uniqueRecords, uniqueReferences, keywords;
	int minYear, maxYear;

	public MetaData(String title) {
		this.title = title;
		init();
	}

	/**
	 * Clears the counts for the next run.
	 */
	public void init() {
		records = 0;
		uniqueRecords = new HashSet<String>();
		uniqueReferences = new HashSet<String>();
		keywords = new HashSet<String>();
		minYear = 0;
		maxYear = 0;
	}

	/**
	 * Counts a record with its UT.
	 */
	public void addRecord(String UT) {
		records++;
		uniqueRecords.add(UT);
	}

	/**
	 * Counts a record without a UT.
	 */
	public void addRecordCount() {
		records++;
	}

	/**
	 * Each slice reads every record's references, so only distinct references are counted.
	 */
	public void addReference(String cr) {
		uniqueReferences.add(cr);
	}

	public void addKeyword(String word) {
		keywords.add(word);
	}

	public void setMinYear(int year) {
		minYear = year;
	}

	public void setMaxYear(int year) {
		maxYear = year;
	}

	@Override
	public String toString() {
		return "Project: " + title + "\n"
				+ "Records: " + records + " (" + uniqueRecords.size() + " unique)\n"
				+ "Cited references: " + uniqueReferences.size() + "\n"
				+ "Keywords: " + keywords.size() + "\n"
				+ "Years: " + minYear + "-" + maxYear + "\n\n";
	}
}
