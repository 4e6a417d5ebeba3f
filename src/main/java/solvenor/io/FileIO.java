package solvenor.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;

/**
 * File choosing and reading for the loaders: a current folder or file (dir), the files in it,
 * and one open reader at a time.
 */
public class FileIO {

	File dir;
	BufferedReader reader;

	public FileIO() {
	}

	/**
	 * @param path the folder to work in
	 */
	public FileIO(String path) {
		dir = new File(path);
	}

	public File getDir() {
		return dir;
	}

	public void setDir(File dir) {
		this.dir = dir;
	}

	/**
	 * The files in the folder; null when it is not a readable folder.
	 */
	public File[] openDir() {
		return dir.listFiles();
	}

	/**
	 * Lets the user pick a file, starting in the given folder (the home folder when null).
	 * @return the file, or null when cancelled
	 */
	public File locateFile(String startPath, String title) {
		return openFile(startPath, title);
	}

	/**
	 * Lets the user pick a file, starting in the given folder (the home folder when null).
	 * @return the file, or null when cancelled
	 */
	public static File openFile(String startPath, String title) {
		JFileChooser jfc = new JFileChooser(startPath, new WindowsAltFileSystemView());
		jfc.setDialogTitle(title);
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (jfc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return jfc.getSelectedFile();
	}

	/**
	 * Opens the file for reading as UTF-8.
	 */
	public void openReadFile(File f) throws IOException {
		reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
	}

	public BufferedReader getBufferedReader() {
		return reader;
	}

	public void closeRead() throws IOException {
		if (reader != null) {
			reader.close();
			reader = null;
		}
	}
}
