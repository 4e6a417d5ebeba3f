/*
 * Builds a cluster summary view from a map of integer cluster IDs to ClusterInfo: a Swing table of
 * clusters with a checkbox column, shown beside an HTML pane listing the labels of the checked
 * clusters, plus several HTML and text files written under the project home. Checking a row, seen
 * through the checkbox renderer or the row selection listener, goes through clusterSelected, which
 * updates the selected ID set, rebuilds the HTML pane and asks the linked GraphTable to filter to
 * those clusters. The setters must run before init, and init before buildTable, because init
 * creates the panel and pane that buildTable fills. A narrative built from the graph table's
 * top-ranked rows is stored once a GraphTable is set, and showHTML appends it to a generated
 * cluster narrative. The save and whitelist buttons in showTable need buildTable to have run
 * first.
 */
package solvenor.viz;

import solvenor.network.GraphPanel;
import solvenor.view.table.GraphTable;
import solvenor.view.table.SortableTable;

import com.centerkey.utils.BareBonesBrowserLaunch;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class Clusters implements HyperlinkListener {
	/**
	 * Keyed by integer cluster ID; column 1 of the table holds the same IDs as strings, which
	 * updateTextArea and showHTML parse back to look entries up here.
	 */
	Map<Integer, ClusterInfo> cluster_info_map;
	/**
	 * Cluster label type; init and showHTML turn 0, 1 and 4 into title, descriptor/index and
	 * abstract wording, and other values get default wording.
	 */
	int source;
	DefaultTableModel model;

	/**
	 * Always true, so init always builds the HTML pane that buildTable and updateTextArea use.
	 */
	public static final boolean HTML =true;
	JPanel panel;
	JTable table;
	JTextArea textArea;
	JEditorPane htmlArea;
	SortableTable sortable;
	
	String mode;
	String[] header;
	String home; // full path to the project home
	GraphTable gtable; // backward link to the graph table
	String narrative;
	
	/**
	 * A TreeSet of string IDs, so re-adding an ID has no effect and iteration follows string
	 * order, e.g. "10" comes before "2".
	 */
	Set<String> selected;  // track clusteIDs as strings

	public Clusters() {
		selected = new TreeSet<String>();
	}
	
	@Override
	public void hyperlinkUpdate(HyperlinkEvent event) {
		// Only clicks act; hover enter and exit events fall through.
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try{
				String url = event.getURL().toExternalForm();
				
				// A patent link that was prefixed with the DOI resolver is cut back to the patent
				// address; other URLs pass unchanged. The dots are regex wildcards here but still
				// match the literal dots.
				url = url.replaceAll("http://dx.doi.org/http://www.google.com/patents/", "http://www.google.com/patents/");
			
				BareBonesBrowserLaunch.openURL(url);
			}catch(NullPointerException e){
				JOptionPane.showMessageDialog(null, "Invalid URL.");
			}
		}
	}

	public void setClusterInfoMap(Map<Integer, ClusterInfo> map) {
		cluster_info_map = map;
	}

	public void setSource(int s) {
		source = s;
	}

	public void setProjectHome(String project_home) {
		home = project_home;
	}

	public void setGraphTable(GraphTable g) {
		gtable = g;
	}

	/**
	 * Pulls the map and label type from the panel and then calls init; gtable is still null at
	 * that point, so no narrative is built until initHTMLNarrative is called again after
	 * setGraphTable.
	 */
	public Clusters(GraphPanel panel, String project_home) {
		this();
		setClusterInfoMap(panel.getCluster_info_map());
		setSource(panel.getClusterLabelType());
		setProjectHome(project_home);
		init();
	}
	
	/**
	 * Source values other than 0, 1 and 4 leave mode empty, which only affects the frame title in
	 * showTable.
	 */
	public void init() {
		header = ClusterInfo.header;

		mode = "";
		if(source == 0) {
			mode = "terms from titles";
		}
		if(source == 1) {
			mode = "terms from descriptors";
		}
		if(source == 4) {
			mode = "terms from abstracts";
		}
		
		panel = new JPanel();
		if (HTML) {
			htmlArea = new JEditorPane();
			htmlArea.setEditable(false);
			htmlArea.setContentType("text/html");
			htmlArea.setText("<html><body>Select checkboxes on the right.<br>If the right panel is blank, you need to generate clusters first.</body></html>");
			htmlArea.addHyperlinkListener(this);
			// Ten rows are taken per measure; the graph table must hold at least that many rows.
			initHTMLNarrative(10);
		}
	}

	/**
	 * Concatenates four sections, one for each of sort columns 0 to 3; with no GraphTable,
	 * narrative is left unchanged.
	 */
	public void initHTMLNarrative(int num) {
		if(gtable != null) {
			narrative = toHTMLnarrative("citation counts", 0, num);
			narrative = narrative + toHTMLnarrative("bursts", 1, num);
			narrative = narrative + toHTMLnarrative("centrality", 2, num);
			narrative = narrative + toHTMLnarrative("sigma", 3, num);
		}
	}

	/**
	 * Sorts the graph table's shared SortableTable in place, descending on indexCol, and reads its
	 * first K view rows, so after initHTMLNarrative the graph table is left sorted on sigma. Fewer
	 * than K rows makes getValueAt throw.
	 */
	public String toHTMLnarrative(String type, int indexCol, int K) {
		SortableTable sorted = gtable.sortable;
		sorted.sort(indexCol, false);

		JTable tbl = sorted.getTable();
		tbl.getRowCount();
		int C = tbl.getColumnCount();
		
		StringBuilder buf2 = new StringBuilder();
		buf2.append("<h2>" + type.toUpperCase() + "</h2><p>");
		String imgtag = "";
		StringBuilder refs = new StringBuilder();
		refs.append("<p><div align=center>\n<table border=1>\n<tr><td><b>" + type + "</b></td>" +
				"<td><b>references</b></td>" +
				"<td><b>cluster #</b></td>"+ "</tr>\n");
		
		String freq = "";
		String burst = "";
		String centrality = "";
		String sigma = "";
		String pagerank = "";
		String author = "";
		String year = "";
		String title = "";
		String src = "";
		String vol = "";
		String page = "";
		String cid = "";
		String selectedValue = freq; // default is frequency
		
		for(int i=0; i<K; i++) {
			for(int j=0; j<C; j++) {
				// Every cell is cast to String. Columns 0 to 4 are counts, bursts, centrality,
				// sigma and pagerank, 6 to 11 are author, year, title, source, volume and page,
				// and 13 is the cluster ID; columns 5 and 12 are ignored.
				String cell = (String)tbl.getValueAt(i, j);
				switch(j) {
				case(0): {
					freq = cell;
					if(j == indexCol) {
						selectedValue = freq;
					}
					break;
				}
				case(1): {
					burst = cell;
					if(j == indexCol) {
						selectedValue = burst;
					}
					break;
				}
				case(2): {
					centrality = cell;
					if(j == indexCol) {
						selectedValue = centrality;
					}
					break;
				}
				case(3): {
					sigma = cell;
					if(j == indexCol) {
						selectedValue = sigma;
					}
					break;
				}
				case(4): {
					pagerank = cell; 
					break;
				}
				
				case(6): {
					author = cell;
					break;
				}
				
				case(7): {
					year = cell;
					break;
				}
				case(8): {
					title = cell;
					break;
				}
				
				case(9): {
					src = cell;
					break;
				}
				
				case(10): {
					vol = cell;
					break;
				}
				case(11): {
					page = cell;
					break;
				}
				
				case(13): {
					cid = cell;
				}
				
				
				default:
					break;
				}
			}
			
			String rank = "";
			// Ordinal wording: row 0 gets "top ranked item by" plus the type, rows 1 and 2 get
			// "second one" and "third", and later rows get a number, e.g. i = 3 gives "4th".
			switch(i) {
			case (0): {
				rank = "top ranked item by " + type;
				break;
			}
			case (1): {
				rank = "second one";
				break;
			}
			case (2): {
				rank = "third";
				break;
			}
			default:
				rank = (i+1) + "th";
				
			}
			
			// The same comma-joined reference also serves as the base name of the figure image
			// looked up below.
			String ref = author + ", " + year + ", " + src + ", " + vol + ", " + page;
			
			
			// A row whose measure cell is empty is left out of both the sentence and the table,
			// but it still uses up a rank, so the next row shown may be called "third".
			if(selectedValue.length() > 0) {
				buf2.append("The " + rank + " is " + author + " (" + year + ") in Cluster #" + cid + ", with " + type + " of <b>" + selectedValue+ "</b>. ");
				refs.append("<tr><td align=right>"+selectedValue+"</td><td>"+ref+"</td><td align=right>"+cid+"</td></tr>\n");
			} 
			// Only the top row of the bursts and sigma sections can add a figure, read from
			// <home>/<ref>.png; when that file is missing, imgtag stays empty.
			if(i == 0 && type.equals("bursts")) {
				File img = new File(home + File.separator + ref + ".png");
				if(img.exists()) {
					imgtag = "<div><p><img align=center src=\"" + img.getAbsolutePath() + "\"></p>" +
							"<p><b>Figure. The burstness of <i>"+ref+"</i>.</b></p></div>";
				}
			}
			
			if(i == 0 && type.equals("sigma")) {
				File img = new File(home + File.separator + ref + ".png");
				if(img.exists()) {
					imgtag = "<div><p><img align=center src=\"" + img.getAbsolutePath() + "\"></p>" +
							"<p><b>Figure. The history of <i>"+ref+"</i>, which has the highest sigma value.</b></p></div>";
				}
			}
			

		}
		buf2.append("</p>\n");
		
		refs.append("</table></div></p>\n");
		
		// The result is ordered as sentences first, then the optional figure, then the reference
		// table.
		return buf2.toString() + imgtag + refs.toString();
	}

	public DefaultTableModel getModel() {
		return model;
	}

	/**
	 * With no cluster map, table is set to null and nothing is added to the panel. Rows are added
	 * in the map's key iteration order, one per cluster, using ClusterInfo.header for the columns.
	 */
	public void buildTable() {
		if (cluster_info_map == null) {
			System.err
					.println("Cluster information is not found. Generate clusters and try again.");
			table = null;
			return;
		}

		model = new DefaultTableModel();
		for (String h : header) {
			model.addColumn(h);
		}

		for (Integer c : cluster_info_map.keySet()) {
			ClusterInfo ci = cluster_info_map.get(c);
			Object[] row = ci.toTableRow();
			model.addRow(row);

		}

		table = new JTable(model);

		table.setColumnSelectionAllowed(true);
		table.setRowSelectionAllowed(true);
		// The first five columns (selection, ID, size, silhouette, mean year) are kept narrow and
		// centered.
		table.getColumnModel().getColumn(0).setPreferredWidth(10);
		table.getColumnModel().getColumn(1).setPreferredWidth(10);
		table.getColumnModel().getColumn(2).setPreferredWidth(10);
		table.getColumnModel().getColumn(3).setPreferredWidth(10);
		table.getColumnModel().getColumn(4).setPreferredWidth(10);

		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(JLabel.CENTER);
		for (int i = 0; i < 5; i++) {
			TableColumn tc = table.getColumn(table.getColumnName(i));
			tc.setCellRenderer(renderer);
		}
		table.updateUI();

		// Checkbox editor and renderer for the selection column.
		TableColumn clusterCol = table.getColumnModel().getColumn(0);
		final JCheckBox check = new JCheckBox();
		clusterCol.setCellEditor(new DefaultCellEditor(check));
		clusterCol.setCellRenderer(new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				boolean b = (Boolean) Boolean.valueOf(value.toString());
				check.setSelected(b);
				clusterSelected(row);
				check.setHorizontalAlignment(SwingConstants.CENTER);
				return check;
			}

		});

		// For each selected row between the minimum and maximum index, clusterSelected re-reads
		// that row's checkbox; selecting a row does not toggle it.
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ignore extra messages.
				if (e.getValueIsAdjusting())
					return;

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty() == false) {
					// Find out which indexes are selected.
					int minIndex = lsm.getMinSelectionIndex();
					int maxIndex = lsm.getMaxSelectionIndex();
					for (int i = minIndex; i <= maxIndex; i++) {
						if (lsm.isSelectedIndex(i)) {
							clusterSelected(i);
						}
					}
				}
			}
		});

		sortable = new SortableTable(model, table, 2, false);
		table.addMouseListener(sortable);
		// The table goes in the left half of a one-by-two grid and the scrolling HTML pane in the
		// right half.
		panel.setLayout(new GridLayout(1, 2));
		panel.add(table);
		
		panel.add(new JScrollPane(htmlArea));
	} // buildTable

	/**
	 * The index is a view row; column 0 must hold a Boolean and column 1 a String ID, or the casts
	 * throw. Both branches refresh the pane and the graph table even when the set did not change.
	 */
	public void clusterSelected(int index) {
		boolean isChecked = ((Boolean) table.getValueAt(index, 0)).booleanValue();
		
		String clusterID = (String) table.getValueAt(index, 1);
			
		if(isChecked) {
			selected.add(clusterID);
		} else {			
			selected.remove(clusterID);
		}
		updateTextArea();
		updateGraphTable();
	} // clusterSelected
	
	public void updateGraphTable() {
		if(gtable != null) {
			gtable.filterTable(selected);
		}
	} // updateGraphTable
	
	
	/**
	 * Rebuilds the pane as an ordered list with one entry per selected ID, in TreeSet order. An
	 * entry is the cluster's minor labels or, failing that, a list item of major labels and LLR.
	 * The LLR term before " (" is highlighted, e.g. "gene expression (12.3)" highlights "gene
	 * expression"; an LLR with no " (" makes indexOf return -1 and substring throw.
	 */
	public void updateTextArea() {

		Iterator it = selected.iterator();
		String text = "";
		while (it.hasNext()) {
			String id = (String) it.next();
			// parseInt throws on a non-numeric ID; the IDs come from table column 1.
			ClusterInfo ci = cluster_info_map.get(Integer.parseInt(id));

			if (ci != null) {
				String entry = ci.getMinorLabels();
				if (entry == null) {
					entry = "<li>" + ci.getMajorLabels() + "; " + ci.LLR + "</li>";
				}
				String keyword = ci.LLR;
				int x = keyword.indexOf(" (");
				keyword = keyword.substring(0, x);				
				// The keyword is matched literally, so any regex metacharacters in a term have no
				// special meaning.
				entry = entry.replaceAll(Pattern.quote(keyword), Matcher.quoteReplacement("<span style=\"background-color:yellow\">"+keyword+"</span>"));
				text = text + entry;
			} else {
				System.err.println("Clusters(425): " + id);
			}
		}

		// Resetting the caret scrolls the pane back to the top after each rebuild.
		htmlArea.setText("<html><body><ol>" + text + "</ol></body></html>");
		htmlArea.setCaretPosition(0);
	}

	public JPanel getPanel() {
		return panel;
	}

	public JTable getTable() {
		return table;
	}

	public JEditorPane getHTMLArea() {
		return htmlArea;
	}
	
	public JTextArea getTextArea() {
		return textArea;
	}

	/**
	 * Opens a new frame on each call. Putting the table in this frame's scroll pane moves it out
	 * of the main panel, because a Swing component has only one parent.
	 */
	public void showTable() {
		if (table == null) {
			System.err.println("Invalid table.");
		}

		JFrame frame = new JFrame("Summary of Clusters - " + mode);
		Container c = frame.getContentPane();
		c.setLayout(new BorderLayout());
		JScrollPane pane = new JScrollPane(table);
		
		JPanel buttons = new JPanel();
		
		JButton save = new JButton("Save/Show as HTML: cluster_summary.html");
		save.setToolTipText("Save to cluster_summary.html in the project directory");
		save.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				save2html();				
			}
		});
		buttons.add(save);
		
		JButton exportWhitelist = new JButton("Save LLR Terms as a Whitelist");
		exportWhitelist.setToolTipText("Save to whitelist.html in the project directory");
		exportWhitelist.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				saveAsWhiteList();				
			}
		});
		buttons.add(exportWhitelist);
		
		c.add(buttons, BorderLayout.NORTH);
		c.add(pane, BorderLayout.CENTER);

		// setLocationRelativeTo(null) centers the frame on screen.
		frame.setSize(850, 500);
		frame.setVisible(true);
		frame.setLocationRelativeTo(null);
		// Closing disposes only this frame and leaves the application running.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	} // showTable
    /**
     * The headers and align arrays run in parallel, one entry for each of the eight table columns.
     * The file cluster_summary.html is overwritten on each call and then opened in the browser; N
     * in the title is the current row count.
     */
    private void save2html() {
    	String[] headers = new String[]{
    			"Selected",     /* 0*/
    			"ClusterID",    /* 1*/
    			"Size",         /* 2*/
    			"Silhouette",   /* 3*/
    			"mean(Year)",   /* 4*/
    			"Label (TFIDF)", /* 5*/
    			"Label (LLR)",  /* 6*/
    			"Label (MI)" /* 7*/
    	};
    	String[] align = new String[]{
    			"right",
    			"right",
    			"right",
    			"right",
    			"center",
    			"left",
    			"left",
    			"left"
    	};
    	 
		String body = sortable.toHTMLTableString(headers, align);
		int N = table.getRowCount();
		try {
			File f = new File(home + File.separator + "cluster_summary.html");
			String path = f.getAbsolutePath();
			
			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);
			
			bw.write("<html><header><title>Cluster Summary ("+N+" Clusters by Size)</title></header><body>\n");
			bw.write(body);
			bw.write("</body></html>");
			
			bw.flush();
			fw.flush();
			
			bw.close();
			fw.close();
			
			BareBonesBrowserLaunch.openURL(path);
		} catch (IOException ioe) {
			System.err.println("Clusters(501): " + ioe.getMessage());
		}
    }
    
    /**
     * Asks three questions in turn: which term group to use, which clusters, and how many terms
     * per cluster. Cancelling the first falls back to LSI, cancelling the second aborts, and an
     * unreadable count falls back to 20.
     */
    private void saveAsWhiteList() {
    	Set<String> set = new HashSet<String>();
    	try {

    		if(cluster_info_map != null) {
        		int num_clusters = cluster_info_map.size();
    			
        		String [] options = new String[]{
        				"LSI", "LLR","MI", "All of the Above"
        		};
        		String choice = (String)JOptionPane.showInputDialog(
                        null,
                        "Which groups of terms would you like to use?",
                        "Select Whitelist Terms as Domain Concepts",
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);
        		if(choice == null) {
        			choice = "LSI";
        		}
        		
        		String pattern = JOptionPane.showInputDialog(null, "There are "+num_clusters+ " clusters in total.\n" +
        				"Select clusters to be included: 0-5,7,10", "0-10");
        		if(pattern == null) {
        			return;
        		}
        		
        		Set<Integer> chosenClusterIDs = new HashSet<Integer>();
        		// Groups are split on commas and ranges on hyphens, e.g. "0-5,7,10" gives
        		// {0,1,2,3,4,5,7,10}. "5-3" adds nothing because the loop never runs, "1-2-3" has
        		// three parts and is rejected, and "-1" splits into "" and "1" and fails in
        		// parseInt.
        		String[] groups = pattern.split(",");
        		try {
        			for(String group : groups) {
                		String[] range = group.trim().split("-");
                		if(range.length==2) {
                			int from = Integer.parseInt(range[0]);
                			int to  = Integer.parseInt(range[1]);
                			for(int i=from; i<=to; i++) {
                				chosenClusterIDs.add(i);
                			}
                		} else {
                			if(range.length==1) {
                				int i  = Integer.parseInt(range[0]);
                				chosenClusterIDs.add(i);
                			} else {
                    			JOptionPane.showMessageDialog(null, "Invalid pattern " + pattern + ". Try again.");
                    			return;
                			}
                		}
                	}

        		} catch (Exception e) {
        			JOptionPane.showMessageDialog(null, "Invalid pattern " + pattern + ". Try again.");
        			return;			
        		}
        		
        		
        		// Cancelling this dialog returns null, so parseInt throws and max falls back to
        		// 20.
        		int max=20;
        		
        		String n = JOptionPane.showInputDialog(null, "How many terms do you need from each cluster?", Integer.valueOf(max));
        		try {
        			max = Integer.parseInt(n);
        		} catch (Exception e) {
        			max = 20;
        		}
    			
        		// The file name records the choice and pattern, e.g. "All of the Above", "0-5,7"
        		// and 20 give whitelist_All_of_the_Above_clusters_0-5_7_max_20terms.txt.
        		File f = new File(home + File.separator + "whitelist_"+choice.replaceAll("\\s+", "_")+"_clusters_"+pattern.replaceAll(",", "_")+"_max_"+max+"terms.txt");
    			String path = f.getAbsolutePath();
    			
    			FileWriter fw = new FileWriter(f);
    			BufferedWriter bw = new BufferedWriter(fw);				
    			
    			// IDs missing from the map are skipped. Terms are merged in a HashSet, so a term
    			// shared by several clusters is written once, in no fixed order.
    			Iterator clusters = chosenClusterIDs.iterator();
    			while(clusters.hasNext()) {
    				int cid = (Integer)clusters.next();
	    			ClusterInfo ci = cluster_info_map.get(cid);
	    			if(ci != null) {
	    				set.addAll(ci.getWhitelist(max, choice));
	    			}
    			}
    			
	    		Iterator terms = set.iterator();
	    		while(terms.hasNext()) {
	    			bw.write((String)terms.next());
	    			bw.write("\n");
	    		}
    			
    			bw.flush();
    			fw.flush();
    			
    			bw.close();
    			fw.close();
    			
    			JOptionPane.showMessageDialog(null, "The whitelist of " + set.size() +" terms are" +
    					" saved to "
					  + path 
					  + " successfully!");
    		}
    		
    	} catch (IOException ioe) {
    		System.err.println("Clusters(616): " + ioe.getMessage());
    	}    	
    	
    }
    
	public void showHTML() {
		String body = "Cluster information is not available.";
		Date currentDate = new Date();
		
		if(cluster_info_map != null && table != null) {

			StringBuffer buf = new StringBuffer();
			int N = cluster_info_map.size();
			// Integer division summarizes two fifths of the clusters, e.g. N = 12 gives 24 / 5 =
			// 4. The rows read are the first K view rows, so the size wording below assumes the
			// table is sorted by descending size.
			int K = N*2/5;
			
			buf.append("<p>The network is divided into <b>"+N+"</b> co-citation clusters. ");
			
			String type = "noun phrase";
			// Type becomes "title" for source 0, "abstract" for 4 and "index" for every other
			// value, so the initial "noun phrase" never survives.
			switch(source) {
			case(0): {
				type = "title";
				break;
			}
			case(4): {
				type = "abstract";
				break;
			}
			default:
				type = "index"; 
			}
			
			buf.append("These clusters are labeled by "+type+" terms from their own citers. The largest <b>"+K+"</b> clusters are summarized.</p>\n");
			body = buf.toString();								
			buf = new StringBuffer();
				
			// generating narrative:
			StringBuffer html_tbl = new StringBuffer();
			html_tbl.append("<div align=center>\n");
			
	        File dir = new File(home);
			File []files = dir.listFiles();
			long now = currentDate.getTime();
			long last = now/2;
			long lag = now/2;
			File latest = null;
			// pick the most recently modified network image
			for(File f : files) {
				String fname = f.getName();
				if(fname.startsWith("net_") && fname.endsWith(".png")) {
					last = f.lastModified();
					if((now-last) < lag) {
						lag = now-last;
						latest = f;
					}
				}
			}
			
			if(latest != null) {
				html_tbl.append("<div><p><img width=1600 align=center src=\"" + latest.getAbsolutePath() + 
						"\"></p><p><b>Figure. An overview of the network.</b></p></p></div><br>\n");
			}
			
			html_tbl.append("<p><b>Table 1. Summary of the largest " + K + " clusters.</b></p>\n");
			html_tbl.append("<table border=1 cellspacing=0 cellpadding=0>\n");
			
			html_tbl.append("<tr>\n");
			html_tbl.append("<td valign=top align=right><b>ClusterID</b></td>\n");
			html_tbl.append("<td valign=top align=right><b>Size</b></td>\n");
			html_tbl.append("<td valign=top align=right><b>Silhouette</b></td>\n");
			
			html_tbl.append("<td valign=top><b>Label (TFIDF)</b></td>\n");
			html_tbl.append("<td valign=top><b>Label (LLR)</b></td>\n");
			html_tbl.append("<td valign=top><b>Label (MI)</b></td>\n");
			
			html_tbl.append("<td valign=top><b>mean(Citee Year)</b></td>\n");
			html_tbl.append("</tr>\n");
	
			for(int i=0; i<K; i++) {
				// all from the table data
				// ID, size, silhouette, mean.year, labels(tfidf, llr, mi)
				String cid = (String) table.getValueAt(i, 1);
				
				String n = (String) table.getValueAt(i, 2);
				
				String silhouette = (String) table.getValueAt(i, 3);
				String meanYear = (String) table.getValueAt(i, 4);
				
				String tfidf = (String) table.getValueAt(i, 5);
				// Labels are split on semicolons, and only the first TFIDF and LLR label of each
				// cluster is used.
				String[] tfs = tfidf.split(";");
				
				String llr = (String) table.getValueAt(i, 6);
				String[] llrs = llr.split(";");
				
				String mi = (String) table.getValueAt(i, 7);
				
				
				ClusterInfo ci = cluster_info_map.get(Integer.parseInt(cid));
				// A cluster without minor labels is left out of both the table and the narrative.
				String citers = ci.getMinorLabels();
				
				if(citers != null) {
					String[] cs = citers.split("\n");
					html_tbl.append("<tr>\n");
					html_tbl.append("<td valign=top align=right>" + cid + "</td>\n");
					html_tbl.append("<td valign=top align=right>" + n + "</td>\n");
					html_tbl.append("<td valign=top align=right>" + silhouette + "</td>\n");
					
					html_tbl.append("<td valign=top>" + tfs[0] + "</td>\n");
					html_tbl.append("<td valign=top>" + llrs[0] + "</td>\n");
					html_tbl.append("<td valign=top>" + mi + "</td>\n");
					
					html_tbl.append("<td valign=top>" + (String) table.getValueAt(i, 4) + "</td>\n");
					html_tbl.append("</tr>\n");
					
					if(i < K) {
	
						// tf is the text after the first ")" of the top TFIDF label. log is the
						// top LLR label cut just before " (", e.g. "gene expression (12.3)" gives
						// "gene expression". When there is no "(", substring(0, -2) throws, the
						// error is logged and the full label is kept.
						String tf = tfs[0].substring(tfs[0].indexOf(")") + 1).trim();
						
						String log = llrs[0];
						try {
							log = llrs[0].substring(0, llrs[0].indexOf("(")-1).trim();
						} catch (StringIndexOutOfBoundsException x) {
							System.err.println("Clusters(633): " + x.getMessage() + "::" + llrs[0]);
						}
						
						
						String size = "";
						switch(i) {
						case (0): {
							size = "largest";
							break;
						}
						case (1): {
							size = "second largest";
							break;
						}
						case (2): {
							size = "third largest";
							break;
						}
						default:
							 size = (i+1) + "th largest";
							 
						}
										
						buf.append("<p>The "+size+" cluster (#" + cid + ") has " + n + " members and a silhouette value of "+ silhouette + ". ");
						// When both methods give the same term, it is stated once in bold instead
						// of twice.
						if(tf.equals(log)) {
							buf.append("It is labeled as <b><i>"+ log + "</i></b> by both LLR and TFIDF, and as <i>"
								+ mi + "</i> by MI. ");
						} else {
							buf.append("It is labeled as  <i>"+ log + "</i> by LLR, <i>" + tf + "</i> by TFIDF, and <i>" +
									mi + "</i> by MI. ");			
						}
						
						// The most active citer is the first line of the minor labels with its
						// list tags removed.
						if(cs[0].length() > 0) {
							String citer = cs[0].replaceAll("<li>", "");
							citer = citer.replaceAll("</li>", "");
							buf.append("The most active citer to the cluster is " + citer + ".</p>\n");
						}
					}
				}
			}

			html_tbl.append("</table></div>\n");
			body = body + "\n" + html_tbl.toString()+ "\n" + buf.toString();
		}
		
		// Overwrites narrative_summary.html, which holds the cluster text (or the "not available"
		// message when the map or table is missing) and the stored narrative if one was built, and
		// then opens it in the browser.
		try {
			File f = new File(home+File.separator + "narrative_summary.html");
			String path = f.getAbsolutePath();
			
			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);
			
			bw.write("<html><header><title>Narrative Summary</title></header><body>\n");
			bw.write("<h1>AUTOMATICALLY GENERATED NARRATIVES</h1>\n");
			
			bw.write("<p>Time of creation: "+currentDate.toString() + "</p>");

			bw.write("<h2>MAJOR CLUSTERS</h2>\n");
			bw.write(body);
			
			
			if(narrative != null) {
				bw.write(narrative);
			}

			bw.write("</body></html>");
			
			bw.flush();
			fw.flush();
			
			bw.close();
			fw.close();
			
			BareBonesBrowserLaunch.openURL(path);
		} catch (IOException ioe) {
			System.err.println("Clusters(698): " + ioe.getMessage());
		}

	}

}
