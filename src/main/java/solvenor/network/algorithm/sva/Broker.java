package solvenor.network.algorithm.sva;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A citing paper whose references add links to the network of an earlier slice, with its
 * structural variation metrics (Vale 2012): the modularity change rate, the new links between
 * clusters and the divergence of the betweenness centrality distribution.
 */
public class Broker implements Serializable {

	private static final long serialVersionUID = 1L;

	String key;
	String slice;
	int year;
	int citations;
	/** References of the paper that are nodes of the earlier network. */
	int references;
	float modularityChangeRate;
	int clusterLinkage;
	float centralityDivergence;
	ArrayList<EdgeChange> edgesChanged;

	Broker(String key, String slice, int year, int citations, int references, float modularityChangeRate,
			int clusterLinkage, float centralityDivergence, ArrayList<EdgeChange> edgesChanged) {
		this.key = key;
		this.slice = slice;
		this.year = year;
		this.citations = citations;
		this.references = references;
		this.modularityChangeRate = modularityChangeRate;
		this.clusterLinkage = clusterLinkage;
		this.centralityDivergence = centralityDivergence;
		this.edgesChanged = edgesChanged;
	}

	public static String[] getCitersSummaryColumnHeadings() {
		return new String[] { "Show", "\u0394M", "\u0394CL", "C_KL", "New Links", "Refs", "Year", "Citations", "Citing Paper" };
	}

	/**
	 * One row of the citers table: show links (false), modularity change rate, new links between
	 * clusters, centrality divergence, new links, references in the network, year, citations and
	 * the paper's key.
	 */
	public Object[] getBrokerSummaryRow() {
		return new Object[] { Boolean.FALSE, modularityChangeRate, clusterLinkage, centralityDivergence, newLinks(),
				references, year, citations, key };
	}

	/** The links the paper adds to the earlier network (simBefore 0) and those it co-cites again. */
	public ArrayList<EdgeChange> getEdgesChanged() {
		return edgesChanged;
	}

	/** The number of links the paper adds to the earlier network, its changes with simBefore 0. */
	int newLinks() {
		return (int) edgesChanged.stream().filter(e -> e.simBefore == 0).count();
	}
}
