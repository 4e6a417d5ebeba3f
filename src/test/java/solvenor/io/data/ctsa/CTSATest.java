package solvenor.io.data.ctsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Map;

import org.junit.Test;

/**
 * labels.txt of a project gives the discipline and science of each department, keyed the way
 * the first field of an address is matched.
 */
public class CTSATest {

	@Test
	public void readsDepartmentsAfterTheHeader() throws Exception {
		File labels = new File(getClass().getResource("/ctsa/labels.txt").toURI());
		Map<String, Category> map = new CTSA(labels).getCTSALabels();
		assertEquals(2, map.size());
		assertFalse(map.containsKey("Department"));
		assertEquals("Medicine", map.get("Dept Med").getDiscipline());
		assertEquals("Clinical Sciences", map.get("Dept Med").getScience());
		assertEquals("Physical Sciences", map.get("Dept Chem").getScience());
	}
}
