package solvenor.network;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders nodes by ascending frequency (citation count), so the most cited node comes last.
 */
public class NodeComparator implements Comparator<Node>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Node a, Node b) {
		return Integer.compare(a.getTC(), b.getTC());
	}
}
