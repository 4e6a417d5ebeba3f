package solvenor.io.data.elsevier.consyn.predications;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lists folders and the files whose name starts with the given name and has the given extension,
 * e.g. ("download_unique_svo", "txt") lists download_unique_svo.txt.
 */
public class FileFilterSVO extends FileFilter {

	String name;
	String extension;

	public FileFilterSVO(String name, String extension) {
		this.name = name;
		this.extension = extension;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String n = f.getName();
		return n.startsWith(name) && n.toLowerCase().endsWith("." + extension.toLowerCase());
	}

	@Override
	public String getDescription() {
		return name + "*." + extension;
	}
}
