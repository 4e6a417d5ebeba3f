package solvenor.io.data.csv;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

/**
 * The CSV import of the database view reads the records of the *.csv files of a folder.
 */
public class CSVReaderTest {

	@Test
	public void aQuotedValueOverTwoLinesStaysInItsRecord() throws Exception {
		String dir = new File(getClass().getResource("/data/csv").toURI()).getAbsolutePath();
		ArrayList<String> records = CSVReader.getContent(dir);
		assertEquals(2, records.size());
		assertEquals("\"WOS:2\",\"2002\",\"x\",\"Roe R\",\"Another title\",\"An abstract over two lines\"", records.get(1));
		// the six fields the database insert splits on '","'
		assertEquals(6, records.get(1).split("\",\"").length);
	}
}
