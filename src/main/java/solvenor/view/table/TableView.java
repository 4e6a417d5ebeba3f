package solvenor.view.table;

import solvenor.network.Node;

import edu.rendanor.solvenor.util.WordCount;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The tabs under the network: the selected nodes (one row per node, Node.getRow, in the order
 * given), and the counts of the MeSH major and minor terms of the selected PubMed records (in the
 * order of the map). Each table sorts by a click on a column heading.
 */
public class TableView {

	private JTabbedPane tabbedPane;
	private DefaultTableModel nodeModel;
	private DefaultTableModel majorModel;
	private DefaultTableModel minorModel;

	public TableView(ArrayList<Node> nodes, String[] headings) {
		nodeModel = new DefaultTableModel(headings, 0);
		JTable nodeTable = new JTable(nodeModel);
		// each sorter installs itself on the headings of its table
		new SortableTable(nodeModel, nodeTable, 0, false);

		String[] termHeadings = { "MeSH Term", "Count" };
		majorModel = new DefaultTableModel(termHeadings, 0);
		JTable majorTable = new JTable(majorModel);
		new SortableTable(majorModel, majorTable, 1, false);
		minorModel = new DefaultTableModel(termHeadings, 0);
		JTable minorTable = new JTable(minorModel);
		new SortableTable(minorModel, minorTable, 1, false);

		tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Selected Nodes", new JScrollPane(nodeTable));
		tabbedPane.addTab("MeSH Major Terms", new JScrollPane(majorTable));
		tabbedPane.addTab("MeSH Minor Terms", new JScrollPane(minorTable));

		reload(nodes);
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	/**
	 * Shows the given nodes in the first tab, in place of the earlier ones.
	 */
	public void reload(ArrayList<Node> nodes) {
		nodeModel.setRowCount(0);
		if (nodes != null) {
			for (Node n : nodes) {
				nodeModel.addRow(n.getRow());
			}
		}
	}

	/**
	 * Shows the MeSH major term counts.
	 */
	public void loadMap2(Map<String, WordCount> map) {
		load(majorModel, map);
	}

	/**
	 * Shows the MeSH minor term counts.
	 */
	public void loadMap3(Map<String, WordCount> map) {
		load(minorModel, map);
	}

	private void load(DefaultTableModel model, Map<String, WordCount> map) {
		model.setRowCount(0);
		for (Map.Entry<String, WordCount> e : map.entrySet()) {
			WordCount wc = e.getValue();
			model.addRow(new Object[] { wc.getWord(), Integer.valueOf(wc.getCount()) });
		}
	}
}
