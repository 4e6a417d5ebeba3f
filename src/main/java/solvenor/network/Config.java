package solvenor.network;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.util.color.ColorPair;
import solvenor.util.project.Signature;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.util.ArrayList;
import java.util.Map;

/**
 * The inputs of a graph panel in one object: the project's signature, the network matrix with
 * the articles of its rows, the time slices and their colours, and the view to start in. Unlike
 * solvenor.util.project.Config (settings in solvenor.config), it is not stored anywhere.
 */
public class Config {

	public Signature signature;
	public String selectedRepository;
	public boolean labelKeyTermsOnly;
	public int currentView;
	public ArrayList<Interval> intervals;
	public int periodID;
	public SparseDoubleMatrix2D timed;
	public SparseDoubleMatrix2D mat;
	public int size;
	public float[] citations;
	public Article[] tops;
	public ColorPair[] colormaps;
	public float threshold_ccv;
	public Map<String, ColorPair> year2color;
}
