package solvenor.io.filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the part-of-speech tagged files kept in a project folder, *_pos.txt (for example
 * download2005_pos.txt).
 */
public class POSFilenameFilter implements FilenameFilter {

	public boolean accept(File dir, String name){
		return name.endsWith("_pos.txt");
	}
}
