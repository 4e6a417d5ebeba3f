/*
 * A serializable snapshot of one run's merged network together with the settings its visualization
 * needs. The full constructor only stores the values it is given. The no-argument constructor does
 * the work of Open Visualization: it lets the user pick a .slice file, reads a second SliceImage
 * from it, checks that it has items, and starts a Spring window built from that image's fields.
 * The object made by the no-argument constructor keeps its default field values; only the image
 * read from the file is shown.
 */
package solvenor.io;

import solvenor.network.CitationNetwork;
import solvenor.util.project.Project;
import solvenor.util.project.Signature;
import solvenor.viz.Spring;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The merged network of a run with what its visualization needs, saved as a .slice file
 * (merged&lt;N&gt;.slice in the project home when SaveMergedSliceFiles is on) and opened again in
 * a visualization window.
 */
public class SliceImage implements Serializable {
	private static final long serialVersionUID = 1L;

	public Project project;
	public String selectedRepository;
	public boolean labelKeyTermsOnly, layoutTimeZone;
	public float scale;
	public int tz;
	public ArrayList<Interval> intervals;
	public int msize;
	/**
	 * Package-private, unlike the other fields; other code reads it through getNet.
	 */
	CitationNetwork net;
	public float[] merged_citations;
	public float threshold_ccv_tz;
	public Article[] merged_tops;
	public SparseDoubleMatrix2D timed;

	public SliceImage(Project project, String selectedRepository, boolean labelKeyTermsOnly, boolean layoutTimeZone,
			float scale, int tz, ArrayList<Interval> intervals, int msize, CitationNetwork net, float[] merged_citations,
			float threshold_ccv_tz, Article[] merged_tops, SparseDoubleMatrix2D timed) {
		this.project = project;
		this.selectedRepository = selectedRepository;
		this.labelKeyTermsOnly = labelKeyTermsOnly;
		this.layoutTimeZone = layoutTimeZone;
		this.scale = scale;
		this.tz = tz;
		this.intervals = intervals;
		this.msize = msize;
		this.net = net;
		this.merged_citations = merged_citations;
		this.threshold_ccv_tz = threshold_ccv_tz;
		this.merged_tops = merged_tops;
		this.timed = timed;
	}

	/**
	 * Open Visualization: lets the user pick a .slice file and shows its network.
	 */
	public SliceImage() {
		// The chooser starts in the .solvenor folder under the user's home. It uses
		// WindowsAltFileSystemView, which takes its roots from File.listRoots.
		JFileChooser jfc = new JFileChooser(System.getProperty("user.home") + File.separator + ".solvenor",
				new WindowsAltFileSystemView());
		jfc.setDialogTitle("Select a Slice Image File (*.slice) to View");
		jfc.setFileFilter(new FileNameExtensionFilter("SolveNor SliceImage", "slice"));
		if (jfc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		SliceImage image;
		// The stream is closed whether reading succeeds or fails. A file that holds a different
		// serialized type ends in a ClassCastException, which is reported like a read failure.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(jfc.getSelectedFile()))) {
			image = (SliceImage) in.readObject();
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			JOptionPane.showMessageDialog(null, "The selected file is not a slice image: " + e.getMessage());
			return;
		}
		// An image without merged items ends here with a message, so no empty window is opened.
		if (image.merged_tops.length == 0) {
			JOptionPane.showMessageDialog(null, "The slice image has no items to display.");
			return;
		}
		// An image saved without a project falls back to a new Project, which supplies the
		// signature that Spring is given.
		Project p = image.project != null ? image.project : new Project();
		Signature signature = p.getSignature();
		// The same tz value is passed in two argument positions.
		Spring v = new Spring(p, signature, image.selectedRepository, image.labelKeyTermsOnly, image.layoutTimeZone,
				image.scale, image.tz, image.intervals, image.msize, image.getNet(), image.merged_citations,
				image.threshold_ccv_tz, image.merged_tops, image.timed, image.tz, true);
		v.start();
	}

	public CitationNetwork getNet() {
		return net;
	}
}
