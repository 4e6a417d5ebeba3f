package solvenor.io.data.wos;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainPathTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String arcs(int gcs, int lcs, boolean topDown) throws Exception {
		// A (TC 12) is cited by B (TC 5) and, by DOI only, by C (TC 0); B is cited by C
		ArrayList<WOSRec> rs = new ArrayList<WOSRec>();
		for (WOSRec r : new WOSReader(new File(getClass().getResource("/wos/tagged").toURI()).getAbsolutePath()).getRecords()) {
			if (!r.getUT().equals("WOS:000000000000001") || rs.isEmpty()) rs.add(r);
		}
		MainPath m = new MainPath(rs);
		m.setMinimumGCS(gcs);
		m.setMinimumLCS(lcs);
		m.setTopDownFlow(topDown);
		m.constructNetwork();
		File dir = tmp.newFolder();
		m.export(dir.getAbsolutePath());
		String net = new String(Files.readAllBytes(new File(dir, "direct_citation_network.net").toPath()));
		return net.substring(net.indexOf("*Arcs\n") + 6).replace('\n', ';');
	}

	@Test
	public void selectsCitationsByGcsAndLcsAndSetsTheDirection() throws Exception {
		assertEquals("1 2;1 3;2 3;", arcs(0, 1, true));
		// C is not cited in WoS: its citations go
		assertEquals("1 2;", arcs(1, 1, true));
		// only A is cited twice within the set
		assertEquals("1 2;1 3;", arcs(0, 2, true));
		assertEquals("2 1;3 1;3 2;", arcs(0, 1, false));
	}
}
