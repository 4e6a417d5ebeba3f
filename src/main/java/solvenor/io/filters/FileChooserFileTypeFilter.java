package solvenor.io.filters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows the files with one extension, such as ".png", and, when asked
 * to, the directories so that the user can move between folders.
 */
public class FileChooserFileTypeFilter extends FileFilter {

	String extension;
	String description;
	boolean showDirectories;

	public FileChooserFileTypeFilter(String extension, String description, boolean showDirectories){
		this.extension = extension.toLowerCase();
		this.description = description;
		this.showDirectories = showDirectories;
	}

	@Override
	public boolean accept(File f){
		if(f.isDirectory()) return showDirectories;
		return f.getName().toLowerCase().endsWith(extension);
	}

	@Override
	public String getDescription(){
		return description + " (*" + extension + ")";
	}
}
