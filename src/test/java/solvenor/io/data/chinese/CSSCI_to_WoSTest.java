package solvenor.io.data.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

public class CSSCI_to_WoSTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Job 3: a CSSCI export with 【…】 headers becomes a WoS file that the WoS reader reads back. */
	@Test
	public void convertsCssciRecordsToWos() throws Exception {
		File in = tmp.newFolder("in");
		File out = tmp.newFolder("out");
		File src = new File(getClass().getResource("/wos/cssci/download_cssci.txt").toURI());
		Files.copy(src.toPath(), new File(in, src.getName()).toPath());

		CSSCI_to_WoS panel = new CSSCI_to_WoS();
		panel.initGUI();
		panel.inputDirTextField.setText(in.getAbsolutePath());
		panel.outputDirTextField.setText(out.getAbsolutePath());
		panel.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "Format Conversion"));

		assertTrue(panel.reportArea.getText(), panel.reportArea.getText().endsWith(
				"2 of 2 references have been converted successfully (100.0%)"));
		File wos = new File(out, "download_cssci_wos.txt");
		String text = new String(Files.readAllBytes(wos.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("CR 张三, 2010, 情报学报, V29, P2\n   李四, 2008, 知识图谱方法[M]\nNR 2\n"));
		assertTrue(text, text.contains("C1 [1]北京大学信息管理系.\n   [2]南京大学信息管理学院.\n"));

		ArrayList<WOSRec> rs = new WOSReader(wos.getAbsolutePath()).getRecords();
		assertEquals(1, rs.size());
		WOSRec r = rs.get(0);
		assertEquals("CSSCI:1001", r.getUT());
		assertEquals("信息可视化研究进展", r.getTitle());
		assertEquals(2012, r.getYear());
		assertEquals("45", r.getBP());
		assertEquals("图书馆、情报与文献学; 新闻学与传播学", r.getSC());
		assertEquals(2, r.getCitedRefs().size());
		assertEquals("2010", r.getCitedRefs().get(0).getYear());

		// a field that cannot be read (a year without volume and issue) loses that field only
		File in2 = tmp.newFolder("in2");
		String record = new String(Files.readAllBytes(src.toPath()), StandardCharsets.UTF_8);
		Files.write(new File(in2, "download_two.txt").toPath(), (record.replace("1001", "1000")
				.replace("2012,31(3):45-52", "2012") + record).getBytes(StandardCharsets.UTF_8));
		panel.inputDirTextField.setText(in2.getAbsolutePath());
		panel.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "Format Conversion"));
		text = new String(Files.readAllBytes(new File(out, "download_two_wos.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("UT CSSCI:1000\n") && text.contains("UT CSSCI:1001\n"));
	}
}
