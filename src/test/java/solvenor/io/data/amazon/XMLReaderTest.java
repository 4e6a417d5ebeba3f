package solvenor.io.data.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class XMLReaderTest {

	static String readAndDelete(String name) throws Exception {
		File f = new File(name);
		String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		f.delete();
		return s;
	}

	/** Job 5: reviews are split by rating into three files in the working directory. */
	@Test
	public void splitsReviewsByRating() throws Exception {
		for (String name : new String[] { "positive.txt", "negative.txt", "neutral.txt" }) {
			assumeFalse("would overwrite " + name, new File(name).exists());
		}
		File dir = new File(getClass().getResource("/wos/amazon").toURI());
		new XMLReader(dir.getAbsolutePath());
		String positive = readAndDelete("positive.txt");
		String negative = readAndDelete("negative.txt");
		String neutral = readAndDelete("neutral.txt");
		assertEquals(2, positive.split("\n").length);
		assertEquals(true, positive.contains("5.0, 5.0, A gripping read.Could not put it down.\n"));
		assertEquals(true, positive.contains("4.0, 4.0, Good plot.\n"));
		assertEquals("1.0, 1.0, Dull and predictable.\n", negative);
		assertEquals("3.0, 3.0, It was fine.\n", neutral);
	}
}
