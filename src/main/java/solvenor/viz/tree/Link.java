package solvenor.viz.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A weighted link from a parent (from) to a child (to) of a hierarchy. The sort methods put a list
 * of links in the order in which a tree can be built from them: every parent is placed before the
 * links to its children.
 */
public class Link {

	private String from;
	private String to;
	private float weight = 1;

	public Link(String from, String to) {
		this.from = from;
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	/**
	 * The links top down: first those of the top parents (names that are no one's child), then
	 * those of their children, and so on, the heavier links first among the links of one parent.
	 * Links not reached from a top parent (inside a cycle) follow at the end in their given order.
	 * No link is dropped.
	 */
	public static ArrayList<Link> sort(ArrayList<Link> links) {
		return order(links, false);
	}

	/**
	 * Like sort, but each child keeps only the first link that reaches it (a strict tree: one
	 * parent per child), and links inside cycles are dropped.
	 */
	public static ArrayList<Link> hardSort(ArrayList<Link> links) {
		return order(links, true);
	}

	private static ArrayList<Link> order(ArrayList<Link> links, boolean strict) {
		// the links of each parent, in the given order
		Map<String, List<Link>> byParent = new LinkedHashMap<String, List<Link>>();
		Set<String> children = new HashSet<String>();
		for (Link e : links) {
			List<Link> list = byParent.get(e.from);
			if (list == null) {
				list = new ArrayList<Link>();
				byParent.put(e.from, list);
			}
			list.add(e);
			children.add(e.to);
		}
		for (List<Link> list : byParent.values()) {
			// a stable sort: equal weights keep their order
			list.sort((a, b) -> Float.compare(b.weight, a.weight));
		}

		ArrayList<Link> result = new ArrayList<Link>();
		Set<Link> placed = new HashSet<Link>();
		Map<String, Boolean> reached = new HashMap<String, Boolean>();
		ArrayList<String> queue = new ArrayList<String>();
		for (String parent : byParent.keySet()) {
			if (!children.contains(parent)) {
				queue.add(parent);
				reached.put(parent, true);
			}
		}
		for (int q = 0; q < queue.size(); q++) {
			List<Link> list = byParent.get(queue.get(q));
			if (list == null) {
				continue;
			}
			for (Link e : list) {
				if (strict && reached.containsKey(e.to)) {
					continue;
				}
				result.add(e);
				placed.add(e);
				if (!reached.containsKey(e.to)) {
					reached.put(e.to, true);
					queue.add(e.to);
				}
			}
		}
		if (!strict) {
			for (Link e : links) {
				if (!placed.contains(e)) {
					result.add(e);
				}
			}
		}
		return result;
	}
}
