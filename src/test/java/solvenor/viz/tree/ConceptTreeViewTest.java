package solvenor.viz.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import prefuse.data.Node;
import prefuse.data.Tree;

/**
 * A concept tree built from parent-child links (as the uncertainty cue word demo of Kruskal_TEST
 * does) and shown in the node-link view and the treemap.
 */
public class ConceptTreeViewTest {

	@After
	public void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Frame f : Frame.getFrames()) {
					f.dispose();
				}
			}
		});
	}

	private static ArrayList<Link> links() {
		String[][] pairs = { { "parent", "child" }, { "grandpa", "parent" }, { "parent", "child2" },
				{ "child", "grandchild" }, { "grandma", "sister" }, { "sister", "brother" }, { "grandma", "parent" } };
		ArrayList<Link> links = new ArrayList<Link>();
		for (String[] p : pairs) {
			links.add(new Link(p[0], p[1]));
		}
		return links;
	}

	private static List<String> names(Tree t) {
		List<String> names = new ArrayList<String>();
		Iterator<?> it = t.nodes();
		while (it.hasNext()) {
			names.add(((Node) it.next()).getString("name"));
		}
		return names;
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return (T) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Frame frameTitled(String part) {
		for (Frame f : Frame.getFrames()) {
			if (f.isDisplayable() && f.getTitle().contains(part)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Sorted top down, the links build a tree with each name once, every child under its first
	 * parent; both views open on it, and the treemap's search finds a name.
	 */
	@Test
	public void buildAndViewAConceptTree() throws Exception {
		TreeBuilder builder = new TreeBuilder(5, "Concepts", "p");
		builder.createCompactTree(Link.sort(links()), "test", false);
		Tree tree = builder.getTree();

		List<String> names = names(tree);
		assertEquals(names.toString(), 9, names.size());
		assertEquals(9, new java.util.HashSet<String>(names).size());
		assertEquals("grandpa", builder.findNode(tree, "parent").getParent().getString("name"));
		assertEquals("child", builder.findNode(tree, "grandchild").getParent().getString("name"));
		assertEquals("Concepts", builder.findNode(tree, "grandma").getParent().getString("name"));

		builder.viewTree("Uncertainty Cue Words", true);
		Frame treeFrame = frameTitled("Uncertainty Cue Words (N=9, E=8)");
		assertNotNull(treeFrame);
		assertNotNull(find(treeFrame, TreeView.class));

		builder.viewTreeMap();
		Frame mapFrame = frameTitled("t r e e m a p");
		assertNotNull(mapFrame);
		TreeMapView map = find(mapFrame, TreeMapView.class);
		map.getSearchQuery().getSearchSet().search("grand");
		assertEquals(3, map.getSearchQuery().getSearchSet().getTupleCount()); // grandpa, grandma, grandchild
	}

	/**
	 * A link whose child already heads a chain moves the whole chain, not just the child.
	 */
	@Test
	public void movedSubtreeKeepsItsDescendants() {
		TreeBuilder builder = new TreeBuilder(5, "root", "p");
		ArrayList<Link> links = new ArrayList<Link>();
		for (String[] p : new String[][] { { "ccc", "ddd" }, { "ddd", "eee" }, { "eee", "fff" }, { "bbb", "ccc" } }) {
			links.add(new Link(p[0], p[1]));
		}
		builder.createCompactTree(links, "t", false);
		Tree tree = builder.getTree();
		assertEquals(names(tree).toString(), 6, tree.getNodeCount());
		String path = "";
		for (Node n = builder.findNode(tree, "fff"); n != null; n = n.getParent()) {
			path = n.getString("name") + (path.isEmpty() ? "" : ">") + path;
		}
		assertEquals("root>bbb>ccc>ddd>eee>fff", path);
	}

	/**
	 * Merged on their shared label "b", and with a tree that shares nothing, the trees keep all
	 * their levels under MergedTree.
	 */
	@Test
	public void mergedTreesKeepTheirDescendants() {
		ArrayList<TreePlus> trees = new ArrayList<TreePlus>();
		for (String[] chain : new String[][] { { "a", "b", "c" }, { "b", "d" }, { "p", "q", "r" } }) {
			Tree t = new Tree();
			t.addColumn("name", String.class);
			Node n = t.addRoot();
			n.setString("name", chain[0]);
			for (int i = 1; i < chain.length; i++) {
				n = t.addChild(n);
				n.setString("name", chain[i]);
			}
			TreePlus tp = new TreePlus(t);
			tp.getNodeLabels();
			trees.add(tp);
		}
		Tree merged = TreePlus.Merge(trees);
		assertEquals(names(merged).toString(), 8, merged.getNodeCount());
		List<String> paths = new ArrayList<String>();
		for (String leaf : new String[] { "c", "d", "r" }) {
			String path = "";
			for (Node n = new TreePlus().findNodeLabel(merged, leaf); n != null; n = n.getParent()) {
				path = n.getString("name") + (path.isEmpty() ? "" : ">") + path;
			}
			paths.add(path);
		}
		assertEquals(Arrays.asList("MergedTree>a>b>c", "MergedTree>a>b>d", "MergedTree>p>q>r"), paths);
	}

	/**
	 * sort places every parent before its children and keeps a second parent's link; hardSort
	 * keeps one parent per child and drops links that close a cycle.
	 */
	@Test
	public void linksAreOrderedTopDown() {
		List<String> sorted = new ArrayList<String>();
		for (Link e : Link.sort(links())) {
			sorted.add(e.getFrom() + ">" + e.getTo());
		}
		assertEquals(Arrays.asList("grandpa>parent", "grandma>sister", "grandma>parent", "parent>child", "parent>child2",
				"sister>brother", "child>grandchild"), sorted);

		ArrayList<Link> cyclic = links();
		cyclic.add(new Link("grandchild", "grandpa"));
		Link heavy = new Link("grandma", "child2");
		heavy.setWeight(5);
		cyclic.add(heavy);
		List<String> hard = new ArrayList<String>();
		for (Link e : Link.hardSort(cyclic)) {
			hard.add(e.getFrom() + ">" + e.getTo());
		}
		// no top parent is left once grandpa has a parent, so grandma is the only root
		assertEquals(Arrays.asList("grandma>child2", "grandma>sister", "grandma>parent", "sister>brother",
				"parent>child", "child>grandchild", "grandchild>grandpa"), hard);
		assertEquals("sort drops no link", cyclic.size(), Link.sort(cyclic).size());
	}
}
