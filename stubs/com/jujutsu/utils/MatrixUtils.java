/*
 * Stand-in for the T-SNE-Java library's file helpers (not served by any registry).
 */
package com.jujutsu.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class MatrixUtils {

	public static String[] simpleReadLines(File file) {
		try {
			return Files.readAllLines(file.toPath()).toArray(new String[0]);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
