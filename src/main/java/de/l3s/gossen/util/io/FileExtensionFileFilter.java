/*
 * Accepts every directory and any file whose name ends with a dot plus the given extension, so
 * recursive walks can descend.
 */
package de.l3s.gossen.util.io;

import java.io.File;
import java.io.FileFilter;

public class FileExtensionFileFilter implements FileFilter {

	private final String ending;

	public FileExtensionFileFilter(String extension) {

		ending = "." + extension;
	}

	@Override
	public boolean accept(File pathname) {
		return pathname.isDirectory() || pathname.getName().endsWith(ending);
	}

}
