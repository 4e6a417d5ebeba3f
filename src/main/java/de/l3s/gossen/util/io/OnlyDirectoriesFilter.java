/*
 * File filter that accepts directories only, shared through the static INSTANCE.
 */
package de.l3s.gossen.util.io;

import java.io.File;
import java.io.FileFilter;

public class OnlyDirectoriesFilter implements FileFilter {

	public static OnlyDirectoriesFilter INSTANCE = new OnlyDirectoriesFilter();

	@Override
	public boolean accept(File f) {
		return f.isDirectory();
	}
}
