/*
 * Checks that getCitedByList gathers the citers of every year into one array; the array is sorted
 * before comparing, so the check does not rest on the order of years or of the sets.
 */
package edu.rendanor.solvenor.entity;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;

public class ArticleTest {

	@Test
	public void citedByListHoldsTheCitersOfEveryYear() {
		Article a = new Article("WOS:1");
		a.setYearCited(new TreeMap<String, Set<String>>());
		a.addYearCited(2001, "citer A");
		a.addYearCited(2003, "citer B");
		a.addYearCited(2003, "citer C");
		String[] citers = a.getCitedByList();
		Arrays.sort(citers);
		assertArrayEquals(new String[] { "citer A", "citer B", "citer C" }, citers);
	}
}
