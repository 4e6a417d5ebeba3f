package solvenor.viz.timeseries;

import solvenor.text.terms.BurstWord;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * The window listing the items with citation (or frequency) bursts, earliest burst first (the
 * stronger first among bursts that begin in the same year): the item, its year of publication
 * when the key holds one ("Author, 2001, Source, ..."), the strength, the first and last year of
 * the burst, and a strip with one cell per year from first to last, the burst years in red.
 */
public class ViewBurstHistory extends JFrame {

	private static final long serialVersionUID = 1L;

	private static final Color BURST = new Color(210, 30, 30);
	private static final Color PLAIN = new Color(120, 150, 210);
	private static final Color BEFORE = new Color(225, 225, 225);

	private int first;
	private int last;

	/**
	 * @param bursts item key to its burst
	 * @param project_home the project the bursts come from (shown in the title)
	 * @param first the first year of the time span
	 * @param last the last year of the time span
	 */
	public ViewBurstHistory(Map<String, BurstWord> bursts, String project_home, int first, int last) {
		super("SolveNor: Top " + bursts.size() + " Items with the Strongest Bursts - " + project_home);
		this.first = first;
		this.last = last;

		ArrayList<String> keys = new ArrayList<String>(bursts.keySet());
		final Map<String, BurstWord> map = bursts;
		Collections.sort(keys, new Comparator<String>() {
			public int compare(String a, String b) {
				BurstWord x = map.get(a);
				BurstWord y = map.get(b);
				if (x.begin != y.begin) {
					return x.begin < y.begin ? -1 : 1;
				}
				if (x.weight != y.weight) {
					return x.weight > y.weight ? -1 : 1;
				}
				return a.compareTo(b);
			}
		});

		String[] headings = { "Item", "Year", "Strength", "Begin", "End", first + " - " + last };
		DefaultTableModel model = new DefaultTableModel(headings, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		for (String key : keys) {
			BurstWord b = bursts.get(key);
			int year = publicationYear(key);
			model.addRow(new Object[] { key, year > 0 ? String.valueOf(year) : "",
					String.format("%.2f", b.weight), Integer.valueOf(b.begin), Integer.valueOf(b.end),
					new int[] { year, b.begin, b.end } });
		}

		JTable table = new JTable(model);
		table.getColumnModel().getColumn(5).setCellRenderer(new StripRenderer());
		table.getColumnModel().getColumn(0).setPreferredWidth(350);
		table.getColumnModel().getColumn(5).setPreferredWidth(Math.max(200, 25 * (last - first + 1)));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel(" Items sorted by the beginning year of their bursts"), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(1000, 600);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/** The second comma-separated field of the key when it is a year, otherwise 0. */
	private static int publicationYear(String key) {
		String[] fields = key.split(",");
		if (fields.length > 1) {
			String y = fields[1].trim();
			if (y.matches("\\d{4}")) {
				return Integer.parseInt(y);
			}
		}
		return 0;
	}

	/**
	 * Paints the years first..last as cells: before publication light gray, burst years red, the
	 * others blue.
	 */
	private class StripRenderer extends JComponent implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

		private int[] burst;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			burst = (int[]) value;
			return this;
		}

		@Override
		protected void paintComponent(Graphics g) {
			int years = last - first + 1;
			if (burst == null || years <= 0) {
				return;
			}
			int h = getHeight();
			for (int i = 0; i < years; i++) {
				int year = first + i;
				int x0 = i * getWidth() / years;
				int x1 = (i + 1) * getWidth() / years;
				if (year < burst[0]) {
					g.setColor(BEFORE);
					g.fillRect(x0, h / 2 - 1, x1 - x0, 2);
				} else if (year >= burst[1] && year <= burst[2]) {
					g.setColor(BURST);
					g.fillRect(x0, h / 4, x1 - x0, h / 2);
				} else {
					g.setColor(PLAIN);
					g.fillRect(x0, h / 2 - 1, x1 - x0, 3);
				}
			}
		}
	}
}
