package solvenor.io.data.bib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PDateTest {

	@Test
	public void readsWosAdsAndIsoDates() {
		PDate d = new PDate("MAR 15 2004");
		assertEquals("2004", d.getYear());
		assertEquals(3, d.getMonthInt());
		assertEquals(15, d.getDateInt());
		assertEquals("MAR 15", d.getMonthDate());

		d = new PDate("MAR-APR 2004");
		assertEquals(3, d.getMonthInt());
		assertEquals("MAR-APR", d.getMonthDate());

		d = new PDate("Jun 2006");
		assertEquals("JUN", d.getMonth());
		assertEquals(2006, d.getYearInt());

		d = new PDate("2004-03-00");
		assertEquals(3, d.getMonthInt());
		assertEquals(0, d.getDateInt());
		assertEquals("MAR", d.getMonthDate());

		d = new PDate("2004");
		assertEquals(0, d.getMonthInt());
		assertEquals("", d.getMonthDate());
	}

	@Test
	public void numericMonthsFromTheDatabaseAreWrittenAsWords() {
		PDate d = new PDate();
		assertEquals(0, d.getYearInt());
		assertEquals("", d.toJigsawDateFormat());
		d.setYear("2004");
		d.setMonth("11");
		d.setDate("0");
		assertEquals("NOV", d.getMonthDate());
		assertEquals("11/01/2004", d.toJigsawDateFormat());
		d.setMonth("0");
		assertEquals("", d.getMonthDate());
		assertEquals("01/01/2004", d.toJigsawDateFormat());
	}
}
