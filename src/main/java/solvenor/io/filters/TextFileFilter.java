/*
 * Accepts any file name ending in ".txt" in any letter case.
 */
package solvenor.io.filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts text files, *.txt.
 */
public class TextFileFilter implements FilenameFilter {

	public boolean accept(File dir, String name){
		return name.toLowerCase().endsWith(".txt");
	}
}
