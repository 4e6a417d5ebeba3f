package solvenor.io;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * The platform's file system view for file choosers, with the roots taken from File.listRoots()
 * instead of the shell, so that opening a chooser on Windows does not touch removable drives
 * (which asked for a disk in drive A:).
 */
public class WindowsAltFileSystemView extends FileSystemView {

	private final FileSystemView system = FileSystemView.getFileSystemView();

	@Override
	public File createNewFolder(File containingDir) throws IOException {
		return system.createNewFolder(containingDir);
	}

	@Override
	public File[] getRoots() {
		return File.listRoots();
	}

	@Override
	public File getHomeDirectory() {
		return new File(System.getProperty("user.home"));
	}

	@Override
	public File getDefaultDirectory() {
		return getHomeDirectory();
	}

	@Override
	public boolean isRoot(File f) {
		for (File root : File.listRoots()) {
			if (root.equals(f)) {
				return true;
			}
		}
		return false;
	}
}
