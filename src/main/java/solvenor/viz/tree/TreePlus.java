package solvenor.viz.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import prefuse.data.Node;
import prefuse.data.Tree;
import prefuse.data.util.TreeNodeIterator;

/**
 * Wraps a prefuse Tree whose nodes are identified by their "name" string. The labels set caches
 * those names and is what getOverlappingLabels compares against.
 */
public class TreePlus {

	Tree tree;
	HashSet<String> labels;

	/**
	 * constructor
	 */
	public TreePlus() {

	}

	/**
	 * constructor
	 * 
	 * @param t
	 */
	public TreePlus(Tree t) {
		this.tree = t;
	}

	/**
	 * constructor
	 * 
	 * @param t
	 * @param s
	 */
	public TreePlus(Tree t, HashSet<String> s) {
		this.tree = t;
		this.labels = s;
	}

	/**
	 * get a list of node labels of the current tree
	 * 
	 * @return
	 */
	public HashSet<String> getNodeLabels() {
		// Rebuilds and replaces the cached set on every call. The returned set is the field
		// itself, so changing it changes this object's labels. Duplicate names collapse into one
		// entry.
		this.labels = new HashSet<String>();
		Node n;
		for (Iterator nodes = this.tree.nodes(); nodes.hasNext();) {
			n = (Node) nodes.next();
			String label = n.getString("name");
			this.labels.add(label);
		}
		return labels;
	}

	/**
	 * get the overlap between nodes of tp and this tree
	 * 
	 * @param tp
	 * @return
	 */
	public HashSet<String> getOverlappingLabels(TreePlus tp) {
		// This narrows a copy of tp's labels, leaving tp's cached labels intact. this.labels must
		// already be non-null, or retainAll throws.
		HashSet<String> tp_labels = new HashSet<String>(tp.getNodeLabels());
		tp_labels.retainAll(this.labels);
		return tp_labels;
	}

	/**
	 * find the node with the specified label
	 * 
	 * @param tree
	 * @param label
	 * @return
	 */
	public Node findNodeLabel(Tree tree, String label) {
		Node m = null;
		// Returns the first match in node iteration order. Every node needs a non-null "name".
		for (Iterator nodes = tree.nodes(); nodes.hasNext();) {
			m = (Node) nodes.next();
			if (m.getString("name").equals(label)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * add a path with the specified parent and child
	 * 
	 * @param tree
	 * @param parent_label
	 * @param child_label
	 * @return
	 */
	public Tree addChildNode(Tree tree, String parent_label, String child_label) {
		Node parent = findNodeLabel(tree, parent_label);
		Node child = findNodeLabel(tree, child_label);
		// If neither label exists, both are created under the root. If only the child exists, it
		// is removed and a new parent-child pair takes its place under its old parent; that parent
		// is read before the removal. If both exist, nothing changes.
		if (parent == null) {
			if (child == null) {
				Node root = tree.getRoot();
				parent = tree.addChild(root);
				parent.setString("name", parent_label);
				child = tree.addChild(parent);
				child.setString("name", child_label);
			} else {
				parent = child.getParent();
				tree.removeChild(child);
				Node p = tree.addChild(parent);
				p.setString("name", parent_label);

				Node c = tree.addChild(p);
				c.setString("name", child_label);
			}
		} else {
			if (child == null) {
				child = tree.addChild(parent);
				child.setString("name", child_label);
			}
		}
		return tree;
	}

	/**
	 * copy the labels of the child nodes of root_label in sourceTree under the
	 * node with the same label in targetTree
	 * 
	 * @param sourceTree
	 * @param targetTree
	 * @param root_label
	 * @return
	 */
	public Tree addChildren(Tree sourceTree, Tree targetTree, String root_label) {
		Node root_source = this.findNodeLabel(sourceTree, root_label);
		if (root_source != null) {
			// Copies only the direct children's names, not deeper descendants. It appends even
			// when a same-named child already exists. root_label is expected to exist in
			// targetTree as well.
			Iterator children = root_source.children();
			Node n;
			Node m;
			Node root_target = findNodeLabel(targetTree, root_label);
			while (children.hasNext()) {
				n = (Node) children.next();
				m = targetTree.addChild(root_target);
				m.setString("name", n.getString("name"));
			}
		}
		return targetTree;
	}

	/**
	 * add the tree T to the current tree
	 * 
	 * @param nTree the tree to be added to the current tree
	 * @param label the node label where link is established
	 */
	public void addTree(Tree nTree, String label) {
		Node _node = findNodeLabel(nTree, label);
		Node _parent = nTree.getParent(_node);
		Node node = findNodeLabel(this.tree, label);
		Node n;
		Node root = this.tree.getRoot();
		// If the root label is absent here, only nTree's root is added under this tree's root. If
		// it is present, its direct children are copied.
		if (_parent == null) {
			// the node is the root of nTree
			if (node == null) {
				this.tree = addChildNode(this.tree, root.getString("name"), _node.getString("name"));
			} else {
				addChildren(nTree, this.tree, node.getString("name"));
			}
		} else {
			// put a hierarchy
			String parent_label = _parent.getString("name");
			Node parent = findNodeLabel(this.tree, parent_label);
			// When the parent is missing here, recursion climbs nTree's ancestors. Only the
			// ancestor that gets linked is added, not the original label.
			if (parent != null) {
				if (node == null) {
					n = this.tree.addChild(parent);
					n.setString("name", label);
				}
			} else {
				// call recursively till the root is found
				addTree(nTree, _parent.getString("name"));
			}
		}

	}

	/**
	 * merge tp into the current tree
	 * 
	 * @param tp the tree to be merged into the current tree
	 */
	public boolean merge(TreePlus tp) {
		HashSet<String> common_labels = getOverlappingLabels(tp);
		// With no shared label, tp is left untouched and false is returned, so the caller can keep
		// it separate.
		if (common_labels.size() == 0) {
			return false;
		}
		String nLabel;
		Tree nTree = tp.getTree();
		for (Iterator newLabels = common_labels.iterator(); newLabels.hasNext();) {
			nLabel = (String) newLabels.next();
			addTree(nTree, nLabel);
		}
		return true;
	}

	/**
	 * get the tree
	 * 
	 * @return
	 */
	public Tree getTree() {
		return this.tree;
	}

	/**
	 * set the tree
	 * 
	 * @param tree
	 */
	public void setTree(Tree tree) {
		this.tree = tree;
	}

	/**
	 * set the labels (overlapping labels)
	 * 
	 * @param labels
	 */
	public void setLabels(HashSet<String> labels) {
		this.labels = labels;
	}

	/**
	 * Merge a list of trees
	 * 
	 * @param treePluses
	 * @return
	 */
	public static Tree Merge(ArrayList<TreePlus> treePluses) {
		int prev = treePluses.size();
		ArrayList<TreePlus> mergedTreePluses = singlePassMerge(treePluses);
		int current = mergedTreePluses.size();
		int counter = 1;
		// singlePassMerge appends the anchor last, so each further pass anchors on the first tree
		// that failed to merge. The loop ends at the first pass that leaves the count unchanged.
		// The list must be non-empty, since singlePassMerge reads element 0.
		while (current < prev) {
			prev = mergedTreePluses.size();
			mergedTreePluses = singlePassMerge(mergedTreePluses);
			current = mergedTreePluses.size();
			System.err.println(counter++ + " passes!");
		}

		Tree t = new Tree();
		t.addColumn("name", String.class); // compound node label
		t.addColumn("freq", int.class);

		t.addColumn("source", String.class);
		t.addColumn("context", String.class);
		
		// rooted
		Node root = t.addRoot();
		root.setString("name", "MergedTree");
		root.setInt("freq", 1);
		root.setString("source", "");
		root.setString("context", "");
		
		HashSet<String> set = new HashSet<String>();
		set.add("MergedTree");
		
		TreePlus treeFinal = new TreePlus(t, set);
		Tree T;
		for (TreePlus tp : mergedTreePluses) {
			// Each tree is joined by its root label. When no node matches, that root node is placed
			// under MergedTree; its descendants follow in preorder, each under its parent.
			for (Iterator it = new TreeNodeIterator(tp.getTree().getRoot()); it.hasNext();) {
				treeFinal.addTree(tp.getTree(), ((Node) it.next()).getString("name"));
			}
		}

		T = treeFinal.getTree();
		ConceptTree._showTree(T);
		return T;
	}

	/**
	 * merge every other tree into the first one; trees without common labels
	 * are kept separately
	 * 
	 * @param treePluses
	 * @return
	 */
	public static ArrayList<TreePlus> singlePassMerge(ArrayList<TreePlus> treePluses) {
		int N = treePluses.size();
		ArrayList<TreePlus> mergedList = new ArrayList<TreePlus>();

		// Trees left unmerged had their labels computed by getOverlappingLabels, so any of them
		// can anchor the next pass.
		TreePlus Ti = treePluses.get(0); // anchor tree
		ConceptTree._showTreePlus("TreePlus(224): Ti: ", Ti);

		for (int j = 1; j < N; j++) {
			TreePlus Tj = treePluses.get(j);
			ConceptTree._showTreePlus("TreePlus(228): T" + j + ":", Tj);
			if (!Ti.merge(Tj)) {
				mergedList.add(Tj);
			} else {
				// Refreshes the anchor's labels so that later trees in this pass can overlap with
				// nodes just added.
				Ti.getNodeLabels();
				ConceptTree._showTreePlus("TreePlus(234):merged T0:", Ti);
			}
		}

		mergedList.add(Ti);
		return mergedList;
	}

}
