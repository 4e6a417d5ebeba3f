package de.l3s.gossen.util.io;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.FileFilter;
import java.nio.charset.Charset;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * A read-only collection of Strings that lazily reads the Strings from the contents of files. The files must not
 * change after an instance of this class is created.
 */
public class LazyFileReadingCollection extends AbstractCollection<String> {

	/**
	 * Rejects directories; other entries go to the delegate, or all pass when it is
	 * null.
	 */
	private final static class OnlyFilesFilter implements FileFilter {

		private final FileFilter delegate;

		public OnlyFilesFilter(FileFilter delegate) {
			this.delegate = delegate;
		}

		@Override
		public boolean accept(File pathname) {
			if (pathname.isDirectory()) {
				return false;
			}

			if (delegate != null) {
				return delegate.accept(pathname);
			} else {
				return true;
			}
		}

	}

	private final Collection<File> files;
	private final Charset charset;

	public LazyFileReadingCollection(File baseDir, FileFilter filter, Charset charset) {
		this.charset = charset;
		// The file list is fixed here once; contents are read only while iterating.
		this.files = listFilesRecursively(baseDir, new OnlyFilesFilter(filter));

	}

	private Collection<File> listFilesRecursively(File baseDir, FileFilter filesFilter) {
		// Throws IllegalArgumentException when baseDir is not a directory.
		Preconditions.checkArgument(baseDir.isDirectory(), "not a directory");

		ImmutableList.Builder<File> files = ImmutableList.builder();

		// Entries of a directory come before those of its subdirectories; order within one
		// directory is whatever listFiles returns.
		for (File file : baseDir.listFiles(filesFilter)) {
			files.add(file);
		}

		for (File subDirectory : baseDir.listFiles(OnlyDirectoriesFilter.INSTANCE)) {
			files.addAll(listFilesRecursively(subDirectory, filesFilter));
		}

		return files.build();
	}

	@Override
	public Iterator<String> iterator() {
		return new LazyFileReadingIterator(files.iterator(), charset);
	}

	@Override
	public int size() {
		// Counts listed paths without reading any of them.
		return files.size();
	}

}
