/*
 * Stand-in for the T-SNE-Java library's demo helper (not served by any registry).
 */
package com.jujutsu.tsne.demos;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class TSneDemo {

	public static void saveFile(File file, String text) {
		try (FileWriter out = new FileWriter(file)) {
			out.write(text);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
