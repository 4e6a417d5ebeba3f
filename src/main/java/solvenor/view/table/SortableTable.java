package solvenor.view.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * Sorts the rows of a table by one column. The rows of the model itself are reordered, so row i of
 * the model is row i on screen. A click on a column heading sorts by that column, descending
 * first; a second click on the same heading reverses the order.
 * <p>
 * Cells compare as numbers when both read as numbers ("12" after "9"), as booleans when both are
 * booleans, otherwise as text ignoring case and HTML tags. Empty cells always come last.
 */
public class SortableTable extends MouseAdapter {

	/** The table shown (rows in sorted order). */
	public JTable table;

	private DefaultTableModel model;
	private int sortColumn;
	private boolean ascending;

	/**
	 * Sorts the rows at once by the given column.
	 */
	public SortableTable(DefaultTableModel model, JTable table, int sortColumn, boolean ascending) {
		this.model = model;
		this.table = table;
		JTableHeader header = table.getTableHeader();
		if (header != null) {
			// one sorter per table: a new sorter replaces the one installed before
			for (MouseListener l : header.getMouseListeners()) {
				if (l instanceof SortableTable) {
					header.removeMouseListener(l);
				}
			}
			header.addMouseListener(this);
		}
		sort(sortColumn, ascending);
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * Reorders the rows of the model by the column.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void sort(final int column, final boolean ascending) {
		this.sortColumn = column;
		this.ascending = ascending;
		if (column < 0 || column >= model.getColumnCount()) {
			return;
		}
		Vector<Vector> rows = (Vector<Vector>) (Vector) model.getDataVector();
		Collections.sort(rows, new Comparator<Vector>() {
			public int compare(Vector r1, Vector r2) {
				Object a = column < r1.size() ? r1.get(column) : null;
				Object b = column < r2.size() ? r2.get(column) : null;
				boolean emptyA = isEmpty(a);
				boolean emptyB = isEmpty(b);
				if (emptyA || emptyB) {
					return emptyA == emptyB ? 0 : (emptyA ? 1 : -1);
				}
				int c = compareCells(a, b);
				return ascending ? c : -c;
			}
		});
		model.fireTableDataChanged();
	}

	/**
	 * Sorts by the column whose heading is clicked.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (!(e.getSource() instanceof JTableHeader)) {
			return;
		}
		int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
		if (viewColumn < 0) {
			return;
		}
		int column = table.convertColumnIndexToModel(viewColumn);
		if (column == sortColumn) {
			sort(column, !ascending);
		} else {
			sort(column, false);
		}
	}

	/**
	 * The rows as an HTML table, in their current order.
	 *
	 * @param headers the heading of each column
	 * @param align the alignment (left, right, center) of each column
	 */
	public String toHTMLTableString(String[] headers, String[] align) {
		StringBuilder html = new StringBuilder();
		html.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\">\n<tr>");
		for (String h : headers) {
			html.append("<th>").append(h).append("</th>");
		}
		html.append("</tr>\n");
		int rows = model.getRowCount();
		int cols = model.getColumnCount();
		for (int i = 0; i < rows; i++) {
			html.append("<tr>");
			for (int j = 0; j < cols; j++) {
				Object v = model.getValueAt(i, j);
				String text = v == null ? "" : stripHtmlEnvelope(v.toString());
				if (j < align.length && align[j] != null) {
					html.append("<td align=\"").append(align[j]).append("\">");
				} else {
					html.append("<td>");
				}
				html.append(text).append("</td>");
			}
			html.append("</tr>\n");
		}
		html.append("</table>\n");
		return html.toString();
	}

	/** Cells such as "<html><b>title</b></html>" keep their inner markup inside the page. */
	private static String stripHtmlEnvelope(String s) {
		return s.replace("<html>", "").replace("</html>", "");
	}

	private static boolean isEmpty(Object o) {
		return o == null || o.toString().trim().length() == 0;
	}

	private static int compareCells(Object a, Object b) {
		Double x = toNumber(a);
		Double y = toNumber(b);
		if (x != null && y != null) {
			return Double.compare(x, y);
		}
		if (a instanceof Boolean && b instanceof Boolean) {
			return ((Boolean) a).compareTo((Boolean) b);
		}
		return plain(a).compareToIgnoreCase(plain(b));
	}

	private static Double toNumber(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		if (o instanceof String) {
			try {
				return Double.valueOf(((String) o).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	private static String plain(Object o) {
		return o.toString().replaceAll("<[^>]*>", "").trim();
	}
}
