package edu.rendanor.solvenor.util;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.SwingWorker;

/**
 * Installs one of the sets that ship with SolveNor into the user's .solvenor folder, in the
 * background. A set is the tree under install/&lt;NAME&gt;/ on the classpath, copied with its
 * folders into ~/.solvenor: RESOURCES holds the word lists, WOS the Web of Science demo project,
 * SCOPUS, CNKI, CSSCI and CSCD the other demo projects under Examples/. Existing files are
 * overwritten.
 *
 * RESOURCES also installs the part-of-speech tagger model at
 * resources/wsj3t0-18-left3words/train-wsj-0-18.holder. It is the left3words English model of the
 * Stanford tagger on the classpath, saved with "/" as its tag separator, so that
 * new MaxentTagger(path) tags text as word/TAG.
 */
public class ZipHandler extends SwingWorker<Void, Void> {

	static final String TAGGER = "edu/stanford/nlp/models/pos-tagger/english-left3words-distsim.tagger";

	String source;

	public void setSource(String source) {
		this.source = source;
	}

	@Override
	protected Void doInBackground() throws Exception {
		File home = new File(System.getProperty("user.home") + File.separator + ".solvenor");
		boolean copied = copyTree("install/" + source + "/", home.toPath());
		if (source.equals("RESOURCES")) {
			File model = new File(home, "resources" + File.separator + "wsj3t0-18-left3words"
					+ File.separator + "train-wsj-0-18.holder");
			model.getParentFile().mkdirs();
			Properties p = new Properties();
			p.setProperty("tagSeparator", "/");
			new TaggerWriter(TAGGER, p).save(model.getAbsolutePath());
		} else if (!copied) {
			throw new FileNotFoundException("install/" + source + " is not on the classpath.");
		}
		return null;
	}

	/**
	 * A failed install is reported on System.err; the files copied before the failure stay.
	 */
	@Override
	protected void done() {
		try {
			get();
		} catch (InterruptedException | ExecutionException e) {
			System.err.println("ZipHandler: " + source + ": " + e.getMessage());
		}
	}

	/**
	 * Copies every file under the classpath folder into target, keeping the relative paths.
	 * Returns false when the folder is not on the classpath.
	 */
	private boolean copyTree(String folder, Path target) throws IOException, URISyntaxException {
		URL url = ZipHandler.class.getClassLoader().getResource(folder);
		if (url == null) {
			return false;
		}
		URI uri = url.toURI();
		// A folder inside a jar is read through a zip file system, opened here unless one is open.
		FileSystem opened = null;
		if (uri.getScheme().equals("jar")) {
			try {
				opened = FileSystems.newFileSystem(uri, Collections.<String, Object>emptyMap());
			} catch (FileSystemAlreadyExistsException e) {
			}
		}
		Path root = Paths.get(uri);
		List<Path> files;
		try {
			try (Stream<Path> walk = Files.walk(root)) {
				files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
			}
			for (Path f : files) {
				Path to = target.resolve(root.relativize(f).toString());
				Files.createDirectories(to.getParent());
				Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
			}
		} finally {
			if (opened != null) {
				opened.close();
			}
		}
		return true;
	}

	/**
	 * Loads a tagger model with overriding settings and writes it out with them.
	 */
	private static class TaggerWriter extends MaxentTagger {
		TaggerWriter(String model, Properties config) {
			super(model, config, false);
		}

		void save(String path) {
			saveModel(path);
		}
	}
}
