/*
 * Reads the next file from the given file iterator fully into a string with the given charset, and
 * prints its path to standard output first. Nothing is read ahead: a file is loaded only when
 * hasNext or next asks for it. A read failure surfaces as a RuntimeException that wraps the
 * IOException.
 */
package de.l3s.gossen.util.io;

import com.google.common.collect.AbstractIterator;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;

import javax.annotation.concurrent.Immutable;

/**
 * Iterator returning the contents of files from a Collection of files.
 * 
 */
@Immutable
public class LazyFileReadingIterator extends AbstractIterator<String> implements Iterator<String> {

	private final Iterator<File> fileIterator;
	private final Charset charset;

	public LazyFileReadingIterator(Iterator<File> fileIterator, Charset charset) {
		this.fileIterator = fileIterator;
		this.charset = charset;
	}

	@Override
	protected String computeNext() {
		if (fileIterator.hasNext()) {
			try {
				final File next = fileIterator.next();
				System.out.println("Handling file " + next.getPath());
				return Files.toString(next, charset);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		} else {
			endOfData();
			return null;
		}
	}

}
