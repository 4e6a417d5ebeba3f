package edu.rendanor.solvenor.util;

/**
 * An item placed in a cluster by the EM clustering, with its frequency and centrality; items are
 * ordered by solvenor.util.comparator.AttributeComparator.
 */
public class WekaClusterItem {

	public int cluster;
	public int freq;
	public int centrality;
}
