/*
 * Shows a list of network nodes as a sortable table and exports its rows as HTML, CSV or RIS files
 * in the project directory. The constructor fills a DefaultTableModel with one row per node,
 * right-aligns the first five columns and attaches a SortableTable as the mouse listener. The
 * exports read rows through that SortableTable's table, so they follow its current order. getPanel
 * and showWindow each wrap the same JTable with the same three export buttons, and filterTable
 * rebuilds the rows while the columns stay.
 */
package solvenor.view.table;

import solvenor.io.data.ris.RIS;
import solvenor.network.Node;

import com.centerkey.utils.BareBonesBrowserLaunch;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class GraphTable {
	
	private DefaultTableModel model;
	private JTable view;
	public SortableTable sortable;
	
	/**
	 * Title of the window built by showWindow.
	 */
	String title = "SolveNor - Summary Table (sorted by Σ)";
	
	String home;
	
	/**
	 * Full node list kept so that each filterTable call selects from all nodes, not from rows left
	 * by an earlier filter.
	 */
	ArrayList<Node> nodes;
	
	public GraphTable(ArrayList<Node> nodes, String project_home_path) {
		this.nodes = nodes;
		
		home = project_home_path;
		
		model = new DefaultTableModel();
		
		// The model is filled before the JTable is built so that its columns exist for the
		// renderer loop, which needs at least five of them.
		fillModel(nodes);
		
		view = new JTable(model);
		
		// Right align numbers
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// Columns 0-4 have centralities and frequencies
		for (int i=0; i<5; i++) {
			// Columns are looked up by header name, so the first five headings must be distinct
			// for each index to get its own column.
			TableColumn column = view.getColumn(view.getColumnName(i));
			column.setCellRenderer(renderer);
		}
		
		view.updateUI();
		sortable = new SortableTable(model, view, 0, false);
		view.addMouseListener(sortable);
	}
	
	public JTable getTable() {
		return this.view;
	}
	
	/**
	 * A component can have one parent, so whichever of getPanel or showWindow ran last holds the
	 * table in its scroll pane.
	 */
	public JPanel getPanel() {
		JPanel panel = new JPanel();
		
		panel.setLayout(new BorderLayout());
		
		JPanel buttons = new JPanel();
		JButton saveAsHTMLButton = new JButton("Save/Show as HTML: network_summary.html");
		saveAsHTMLButton.setToolTipText("Save as network_summary.html to the project directory");
		saveAsHTMLButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				save2html();
			}
		});
		JButton saveAsCSVButton = new JButton("Save as CSV");
		saveAsCSVButton.setToolTipText("Save as a csv file in the project directory");
		saveAsCSVButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				save2csv();
			}
		});
		
		JButton saveAsRISButton = new JButton("Save as RIS");
		saveAsRISButton.setToolTipText("Save as a file RIS format in the project directory");
		saveAsRISButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				save2ris();
			}
		});
		
		buttons.add(saveAsHTMLButton);
		buttons.add(saveAsCSVButton);
		buttons.add(saveAsRISButton);
		
		panel.add(buttons, BorderLayout.NORTH);
		panel.add(new JScrollPane(view), BorderLayout.CENTER);
		
		return panel;
	}
	
	public void showWindow(boolean show) {
		// Make a window
		JFrame win = new JFrame(title);
		Container c = win.getContentPane();
				
		c.setLayout(new BorderLayout());
		
		JPanel buttons = new JPanel();
		JButton html = new JButton("Save/Show as HTML: network_summary.html");
		html.setToolTipText("Save as network_summary.html to the project directory");
		html.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				save2html();
			}
		});
		JButton csv = new JButton("Save as CSV");
		csv.setToolTipText("Save as a csv file in the project directory");
		csv.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				save2csv();
			}
		});
		
		JButton saveAsRISButton = new JButton("Save as RIS");
		saveAsRISButton.setToolTipText("Save as a file RIS format in the project directory");
		saveAsRISButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				save2ris();
			}
		});
		
		buttons.add(html);
		buttons.add(csv);
		buttons.add(saveAsRISButton);

		c.add(buttons, BorderLayout.NORTH);
		c.add(new JScrollPane(view), BorderLayout.CENTER);
		
		win.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		win.setSize(800,600);
		win.setLocationRelativeTo(null);
		
		// When show is false the frame is disposed at once, but the table has already been moved
		// into its scroll pane.
		if (show) win.setVisible(true);
		else win.dispose();
	}
		
	// Remove rows that aren't in selected clusters
	public void filterTable(Set<String> selected) {

		ArrayList<Node> selected_nodes = new ArrayList<Node>();
		for (Node n : nodes) {
			// Cluster ids are matched as strings, so selected must hold them in String.valueOf
			// form, such as "3".
			if (selected.contains(String.valueOf(n.cluster_id)))
				selected_nodes.add(n);
		}
		
		clearModel();
		fillModel(selected_nodes);
	}
	
	private void save2html() {
		String[] header = {"Freq", "Burst", "Centrality", "Sigma", "PageRank", "Keyword", "Author", "Year", "Title", "Source", "Vol", "Page", "Half-life", "ClusterID"};
		String[] align =  {"right", "right", "right", "right", "right", "left", "left", "left", "left", "left", "left", "left", "right", "right"};
		String body = sortable.toHTMLTableString(header, align);
		// Number of rows in the sorter's table, shown in the page title.
		int N = sortable.table.getRowCount(); 
		
		try {
			// Overwrites any earlier network_summary.html, then opens it by absolute path in the
			// browser; write failures are only printed.
			File f = new File(home + File.separator + "network_summary.html");
			String path = f.getAbsolutePath();
	        FileWriter fw = new FileWriter(f);
	        BufferedWriter bw = new BufferedWriter(fw);
	        bw.write("<html><header><title>Network Summary (" + N + " Items by Sigma)</title></header><body>\n");
	        bw.write(body);
	        bw.write("</body></html>");
	        
	        bw.flush();
	        fw.flush();
	        
	        bw.close();
	        fw.close();
	        
	        BareBonesBrowserLaunch.openURL(path);
		} catch(IOException ioe) {
			System.err.println("GraphTable(186): " + ioe.getMessage());
		}
	}
	
	private void save2ris() {
		// Rows and columns are counted on the sorter's table, so records are written in the
		// current sort order.
		int rows = sortable.table.getRowCount();
		int cols = sortable.table.getColumnCount(); 
		
		try {
			String name = (String) JOptionPane.showInputDialog(null,
					"SolveNor will save the exported RIS file as cited_references_*.ris. \nIf you want to include any other information as part of the filename, enter it here (e.g. 2000-2010):"
					);

			// A cancelled dialog returns null, and the export is aborted.
			if (name == null) return;
			// The entered text goes between prefix and extension: "2000-2010" gives
			// cited_references_2000-2010.ris, and an empty entry gives cited_references_.ris.
			File f = new File(home + File.separator + "cited_references_" + name + ".ris");
	        FileWriter fw = new FileWriter(f);
	        BufferedWriter bw = new BufferedWriter(fw);
	        
	        // Each row becomes one RIS record built from columns 6 to 11 by position. Every cell
	        // is cast to String, so the table must hold strings or nulls. A null volume cell is
	        // skipped, leaving that record with no type.
	        for (int i=0; i<rows; i++) {
	        	RIS ris = new RIS();
	        	for (int j=0; j<cols; j++) {	        		
	        		String value = (String) sortable.table.getValueAt(i, j);

	        		if (value == null) {
	        			continue;
	        		} else if (j==6) { // author
	        			ArrayList<String> authors = new ArrayList<String>();
	        			authors.add(value);
	        			ris.setA1(authors);
	        		} else if (j==7) { // year
	        			ris.setPY(value);
	        		}else if (j==8) { // title
	        			// Removes the bold-italic HTML wrapper, where present, so the RIS title is
	        			// plain text.
	        			String title = value.replaceAll("<html><b><i>", "");
	        			title = title.replaceAll("</i></b></html>", "");
	        			ris.setT1(title);
	        		}else if (j==9) { // journal
	        			ris.setJO(value);
	        		}else if (j==10) { // volume
	        			// The cell holds the volume without its "V" ("86"). A reference without a
	        			// volume is marked as BOOK.
	        			if (value.length() > 0) {
	        				ris.setVL(value);
	        				ris.setTY("JOUR");
	        			} else {
	        				ris.setVL("");
	        				ris.setTY("BOOK");
	        			}
	        		}else if (j==11) { // page
	        			// The first page without its "P" ("2278").
	        			ris.setSP(value);
	        		}
	        	}
	        	
	      		bw.write(ris.toString() + "\n");
	        }
	        
	        bw.flush();
	        fw.flush();
	        
	        bw.close();
	        fw.close();

	        JOptionPane.showMessageDialog(null,"Successfully saved the table to file " + f.getAbsolutePath() + ".");
		} catch(IOException ioe) {
			System.err.println("GraphTable(295): " + ioe.getMessage());
		}
	}

	private void save2csv() {
		// The header row is fixed, while rows use the table's own column count, so the table is
		// expected to have these 14 columns in this order.
		String[] header = {"Freq", "Burst", "Centrality", "Sigma", "PageRank", "Keyword", "Author", "Year", "Title", "Source", "Vol", "Page", "Half-life", "ClusterID"};
		
		int rows = sortable.table.getRowCount();
		int cols = sortable.table.getColumnCount(); 
		
		try {
			String name = (String) JOptionPane.showInputDialog(null,
					"Enter the time span of the data used (e.g. 2005-2010):"
					);

			// A cancelled dialog aborts the export.
			if (name == null) return;
			// The entered span goes into the name, so "2005-2010" gives
			// network_summary_2005-2010.csv; an existing file is overwritten.
			File f = new File(home + File.separator + "network_summary_" + name + ".csv");
	        FileWriter fw = new FileWriter(f);
	        BufferedWriter bw = new BufferedWriter(fw);
	        
	        for (int i=0; i<header.length; i++) {
	        	bw.write(header[i]);
	        	if (i<(header.length-1))
	        		bw.write(",");
	        	else
	        		bw.write("\n");
	        }
	        
	        for (int i=0; i<rows; i++) {
	        	for (int j=0; j<cols; j++) {	        		
	        		String value = (String) sortable.table.getValueAt(i, j);
	        		// Only the italic tags are stripped from the title column here.
	        		if (j==8 && value != null) {
	        			value = value.replace("<i>", "");
	        			value = value.replace("</i>", "");
	        		}
	        		// Fields holding a comma or quote are quoted with inner quotes doubled: Smith,
	        		// "J" becomes "Smith, ""J""".
	        		if (value != null && (value.contains(",") || value.contains("\"")))
	        			value = "\"" + value.replace("\"", "\"\"") + "\"";
	        		// A null cell writes nothing but still gets its separator, which keeps later
	        		// columns aligned.
	        		if (value != null) bw.write(value);
	        		
	        		if (j<(cols-1)) bw.write(",");
	        		else bw.write("\n");
	        	}
	        }
	        
	        bw.flush();
	        fw.flush();
	        
	        bw.close();
	        fw.close();

	        JOptionPane.showMessageDialog(null,
	        		"Successfully saved the table to file " + f.getAbsolutePath() + ".");
		} catch(IOException ioe) {
			System.err.println("GraphTable(349): " + ioe.getMessage());
		}
	}

	public void clearModel() {
		int rows = model.getRowCount();
		// Removal runs from the last row down so that each remaining index stays valid; removing
		// upward would shift later rows under the loop.
		for (int i=rows-1; i>=0; i--) {
			model.removeRow(i);
		}
	}
	
	public void fillModel(ArrayList<Node> nodes) {
		// Heading
		String[] headings = Node.getColumnHeadings();
		if (model.getColumnCount() == 0) // filterTable refills a model that has its columns
		for (int i=0; i<headings.length; i++) 
			model.addColumn(headings[i]);

		Node n = null;
		for (int i=0; i<nodes.size(); i++) {
			n = nodes.get(i);
			// Each node supplies its own row array, whose cells line up with
			// Node.getColumnHeadings by position.
			model.addRow(n.getRow());
		}
		
		// Tells listeners such as the JTable to refresh every row.
		model.fireTableDataChanged();
	}
	
}
