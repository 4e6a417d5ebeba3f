package solvenor.io.filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the filterlist files kept in a project folder, filterlist*.txt: lists of node labels to
 * display, one per line such as "Einstein E".
 */
public class FilterlistFilenameFilter implements FilenameFilter {

	public boolean accept(File dir, String name){
		String n = name.toLowerCase();
		return n.startsWith("filterlist") && n.endsWith(".txt");
	}
}
