package solvenor.io.filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the data files of a project: download*.txt, for example download_2008a.txt.
 */
public class InputFilenameFilter implements FilenameFilter {

	public boolean accept(File dir, String name){
		return name.startsWith("download") && name.endsWith(".txt");
	}
}
