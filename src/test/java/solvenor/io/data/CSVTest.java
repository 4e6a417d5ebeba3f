/*
 * Copies two network summaries and a structural change metrics file into a project folder, runs
 * CSV's merge on it twice and checks merged_network_summaries.csv. The expected table is one
 * header, then the rows of each summary with the span from its file name as first column, then an
 * empty line and the metrics file unchanged.
 */
package solvenor.io.data;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Export &gt; Merge network_summay_YYYY-YYYY.csv files and structural_change_metrics.csv.
 */
public class CSVTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void summariesOfTwoTimeSpansMergeIntoOneTable() throws Exception {
		File project = tmp.newFolder("project");
		for (String name : new String[] { "network_summary_2000-2004.csv", "network_summary_2005-2010.csv",
				"structural_change_metrics.csv" }) {
			Files.copy(new File(getClass().getResource("/data/summaries/" + name).toURI()).toPath(), new File(project, name).toPath());
		}

		new CSV(project.getAbsolutePath());
		// a second merge must not take the merged table for one more summary
		new CSV(project.getAbsolutePath());

		List<String> merged = Files.readAllLines(new File(project, "merged_network_summaries.csv").toPath());
		// Eight lines: the header, three summary rows, the empty line, the metrics header and two
		// metrics rows.
		assertEquals(8, merged.size());
		assertEquals("Span,Freq,Burst,Centrality,Sigma,PageRank,Keyword,Author,Year,Title,Source,Vol,Page,Half-life,ClusterID", merged.get(0));
		// The span 2000-2004 comes from the file name network_summary_2000-2004.csv.
		assertEquals("2000-2004,12,3.5,0.12,1.4,0.01,,SMALL H,1973,Co-citation in the scientific literature,J AM SOC INFORM SCI,24,265,8,0", merged.get(1));
		assertEquals("2005-2010", merged.get(3).split(",")[0]);
		// the structural change metrics of Structural Variation Analysis follow as they are
		assertEquals("", merged.get(4));
		assertEquals("Slice,DeltaM,DeltaCL,C_KL,New Links,Refs,Year,Citations,Citing Paper", merged.get(5));
		assertEquals("1,0.1,0,0.05,1,8,2007,0,\"SMALL H, 2007, SCIENTOMETRICS, V72, P3\"", merged.get(7));
	}
}
