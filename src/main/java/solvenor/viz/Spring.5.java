package solvenor.viz;
import solvenor.log.analyzer.LogGenerator;
import solvenor.main.VersionControl;
import solvenor.network.GraphPanel;
import solvenor.network.Node;
import solvenor.network.algorithm.sva.Broker;
import solvenor.network.algorithm.sva.EdgeChange;
import solvenor.text.terms.BurstWord;
import solvenor.view.gui.Browser;
import solvenor.view.table.SortableTable;
import solvenor.viz.timeseries.HistoryPlot;
import solvenor.viz.timeseries.ViewBurstHistory;
import edu.rendanor.solvenor.time.Interval;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class Spring extends JFrame implements ActionListener, ItemListener 
{	
	int[][] partition;
	GraphPanel panel;
	
	JTable nodeSummaryTable;
	JTable citersSummaryTable;
	DefaultTableModel nodeSummary_model;
	DefaultTableModel citersSummary_model;
	
	SortableTable nodeSummary_sortableTable;
	SortableTable citersSummary_sortableTable;
	
	JTabbedPane mainControlPanel;
	JPanel clusters_TAB;
	JEditorPane clusterLSAArea;
	Browser search_TAB;

	JButton scramble;
	JButton export;
	JButton stop;
	JButton save;
	public JFormattedTextField improvementField, iterationField;
	ArrayList<Interval> intervals;
	
	private Map<String,Broker> brokers;

	private JScrollPane nodeSummaryPane;
	
	private JSplitPane topLeftSplitPane;
	private JPanel topLeftPaneRight;

	private int w;

	/**
	 * Fill the node summary table of metrics.
	 */
	public void fillNodeSummaryTable()
	{
		// Creates a bare model and table when nodeSummaryTableInit has not run. That model has no
		// columns, so no SortableTable is built below.
		if(nodeSummary_model == null)
		{
			nodeSummary_model = new DefaultTableModel();
			nodeSummaryTable = new JTable(nodeSummary_model);
		}
		
		//	Clear the rows in the table.
		nodeSummary_model.getDataVector().removeAllElements();
		// Clears the old rows before the refill, so repeated calls do not stack duplicate rows.
		nodeSummary_model.fireTableDataChanged();
		
		Node n = null;
		int N = panel.nodesVec.size();
		// An empty node vector leaves the table empty and is only logged.
		if (N==0){
			System.err.println("Spring(3220): N="+N);
		}
		for (int i = 0; i < N; i++)
		{
			n = (Node) panel.nodesVec.get(i);
			nodeSummary_model.addRow(n.getNodeSummaryRow());
		}
		
		int cols = nodeSummary_model.getColumnCount();
		if(cols > 0) nodeSummary_sortableTable = new SortableTable(nodeSummary_model, nodeSummaryTable, 1, false);
	}
	
	
	/**
	 *	Fill the brokers summary table of metrics.
	 */
	public void fillCitersSummaryTable()
	{		
		
		// Nothing is filled until citersSummaryTableInit has created the model and its sortable
		// table.
		if(citersSummary_model == null) return;
		
		int row = citersSummary_model.getRowCount();
		// Rows are removed from last to first so the remaining indexes stay valid.
		for(int i = row-1; i >= 0; i--)
			citersSummary_model.removeRow(i);
		
		Broker b = null;
		String key = null;
		Iterator<String> it = brokers.keySet().iterator();
		while(it.hasNext()){
			key = it.next();
			b = brokers.get(key);
			citersSummary_model.addRow(b.getBrokerSummaryRow());
		}
		
		//	Sort the table by its second column.
		citersSummary_sortableTable.sort(1, false);		
	}
	
	public void startLayoutProcess()
	{
		// Motion is set before start so the layout loop sees it when it begins.
		panel.Motion = true;
		panel.start();
	}
	


	/**
	 * Store cluster membership for each node to the database.
	 * Clustering is derived first if no partition exists yet.
	 */
	private void storeClusterMembershipToMySQL() 
	{
		// With no partition yet, clustering and labelling run with 0 before memberships are loaded
		// into the database.
		if(partition == null){
			clustering(0);
			labelAllClusters(0);
		}
		
		panel.loadClusterMembershipToDB();
	}
	
	
	public void export(){
		
		Node a = new Node();
		DecimalFormat dfm = new DecimalFormat(".##");
		
		try{
			// Relative path, so the file lands in the working directory and is overwritten on each
			// export.
			File f = new File("solvenor.export");
			FileWriter fw = new FileWriter(f);
            BufferedWriter bw = new BufferedWriter(fw);
            
            // The header gives the node count, then one "index<TAB>key" line per node from
            // panel.tops, with CRLF line endings.
            bw.write("Nodes:\t"+panel.nnodes+"\r\n");
            String key;
            for (int i = 0; i < panel.nnodes; i++){
            	a = panel.tops[i];
				key = a.getKey()+"\r\n";
				bw.write(i+"\t"+key);
			}
            bw.write("\r\n");
            
            Map<String,String> map = new TreeMap<String,String>();
            Map<String,Set<String>> clusters = new TreeMap<String,Set<String>>();
            
            double edgeCentrality2;
            String u,v,us,vs;
            Set<String> cu,cv,cluster;
            int id;
            int clusterID = 0;
            for(int i=0; i<panel.nnodes;i++){
            	for(int j=i+1; j<panel.nnodes;j++){
            		// Geometric mean of the two endpoint centralities. For example, 0.2 and 0.8
            		// give sqrt(0.16) = 0.4, which is not below the .4 cut, so such an edge does
            		// not join its endpoints.
            		edgeCentrality2 = Math.sqrt(panel.centrality[i]*panel.centrality[j]); //geometric mean of centrality
            		// Only pairs with i < j and a positive matrix entry are looked at, so each
            		// linked pair is visited once.
            		if(panel.mat.getQuick(i,j)>0) { 
            			u = String.valueOf(i);
            			v = String.valueOf(j);
            			// Below the cut, the endpoints go into one shared cluster. Otherwise each
            			// unassigned endpoint gets a cluster of its own.
            			if(edgeCentrality2<.4){
            				// When both endpoints already have clusters, the members are pooled
            				// into u's set, and both cluster ids now refer to that same set
            				// object.
            				if(map.containsKey(u)&&map.containsKey(v)){
            					us = map.get(u);
            					vs = map.get(v);
            					cu = clusters.get(us);
            					cv = clusters.get(vs);
    							cu.addAll(cv); 
    							cv.addAll(cu);
    							clusters.put(us, cu); 
    							clusters.put(vs, cu); 
    							map.put(u, us);
    							map.put(v, us);
    						}else if(map.containsKey(u)&&!map.containsKey(v)){
    							us = map.get(u);
    							cluster = clusters.get(us); 
    							cluster.add(v);
    							clusters.put(us, cluster); 
    							map.put(u, us);
    							map.put(v, us);
    						}else if(!map.containsKey(u)&&map.containsKey(v)){
    							vs = map.get(v);
    							cluster = clusters.get(vs); 
    							cluster.add(u);
    							clusters.put(vs, cluster); 
    							map.put(v, vs);
    							map.put(u, vs);
    						}else if(!map.containsKey(u)&&!map.containsKey(v)){
    							// Cluster ids are decimal strings in a TreeMap, so they come out
    							// in text order: "10" is written before "2".
    							us = String.valueOf(clusterID++);
    							// Members are string indexes in a TreeSet, so they are also in
    							// text order, e.g. "12" before "3".
    							cluster = new TreeSet<String>();
    							cluster.add(u);
    							cluster.add(v);
    							clusters.put(us, cluster);
    							map.put(u, us);
    							map.put(v, us);
    						}
            			}else{
            				if(!map.containsKey(u)){
            					us = String.valueOf(clusterID++);
    							cluster = new TreeSet<String>();
    							cluster.add(u);
    							clusters.put(us, cluster);
    							map.put(u, us); 
            				}
            				if(!map.containsKey(v)){    					
            					vs = String.valueOf(clusterID++);
    							cluster = new TreeSet<String>();
    							cluster.add(v);
    							clusters.put(vs, cluster);
    							map.put(v, vs);
            				}
            			}
            		}
            	}
            }
            
            // Each cluster is written as its space-separated node indexes, followed by a blank
            // line. The indexes match the node list written above.
            Set keyset = clusters.keySet();
            System.err.println("clusters: "+keyset.size());
            Set value;
            Iterator it = keyset.iterator();
            Iterator it2;
          
            while(it.hasNext()){
            	key = (String)it.next();
            	value = (TreeSet)clusters.get(key);
            	it2 = value.iterator();
            	while(it2.hasNext()){
            		id = Integer.parseInt((String)it2.next());
            		bw.write(String.valueOf(id)+" ");
            	}       
            	bw.write("\r\n\r\n");
            }

			System.err.println("Export completed.");
			
			bw.flush();
            bw.close();
            fw.close();
            
            // Reached only if writing finished. Any exception jumps to the empty catch, with no
            // dialog and no message.
            JOptionPane.showMessageDialog(this, "Clusters are saved to "+f.getAbsolutePath()+".");
            
		}

		catch(Exception e){
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Separate ifs, not else-if. The source is compared by identity with each button.
		Object src = e.getSource();
		
		//	Wire up the Scramble button
		if(src == scramble) startLayoutProcess();
		
		//	Wire up the export button
		if(src == export) export();
		
		//	Wire up the stop button
		if(src == stop){
			panel.stop();
		}
		
		//	Wire up the print to image button
		if(src == save){
			panel.setPrintToImage(true);
			this.repaint();
		}

	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		Object src = e.getSource();
		boolean on = e.getStateChange() == ItemEvent.SELECTED;
	}
	
	public void setFocusOnClusterLSAPanel(){
		mainControlPanel.setSelectedComponent(clusters_TAB);
		clusterLSAArea.setCaretPosition(0);
	}
	
	public void setTextOnClusterLSAPanel(String text){
		clusterLSAArea.setText(text);
	}
	
	/**
	 * 
	 * @param source The type of text currently displayed, such as "Cluster" "RSS".
	 * @param s The text to be displayed in the search/browsing panel.
	 * @param tooltip The tooltip of this panel.
	 */
	public void setText(String source, String[] s, String tooltip) {
		search_TAB.setBorder(source);
		search_TAB.setText(s);
		mainControlPanel.setSelectedComponent(search_TAB);
	}

	public GraphPanel getGraphPanel() {
		return this.panel;
	}


	public void nodeSummaryTableInit()
	{
		nodeSummary_model = new DefaultTableModel();
		String[] headings = Node.getNodeSummaryColumnHeadings();
		for(int i=0;i<headings.length;i++)
			nodeSummary_model.addColumn(headings[i]);
		
		nodeSummaryTable = new JTable(nodeSummary_model);
		nodeSummaryTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		int cols = nodeSummaryTable.getColumnCount();
		int preferedWidth = 1;
		
		//	All columns are narrow except the last one.
		for(int i = 0; i < cols; i++)
		{
			// A preferred width of 1 squeezes every column but the last, which takes 120.
			if(i == cols-1) preferedWidth = 120;
			nodeSummaryTable.getColumnModel().getColumn(i).setPreferredWidth(preferedWidth);
		}
		
		//	Allow editing the first column
		final TableColumn column = nodeSummaryTable.getColumnModel().getColumn(0);
		
		//	Replace the default column editor and renderer with one
		//	that contains a checkbox causing a node to be visible/invisible.
		final JCheckBox check = new JCheckBox();
		column.setCellEditor(new DefaultCellEditor(check));
		
		column.setCellRenderer(new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
			{
				// Boolean.valueOf treats any text other than "true" (ignoring case) as false. A
				// null cell value throws here.
				boolean b = Boolean.valueOf(value.toString());  
				check.setSelected(b);
				// Runs on every render of the cell, so the node's visibility is set again from the
				// checkbox each time the table paints.
				nodeSummarySelected(row); //	Hide vertex/vertices, call GP.repaint();
				check.setHorizontalAlignment(SwingConstants.CENTER);
				return check;
			}
		});
		
		//	Add a selection listener
		ListSelectionModel rowSM = nodeSummaryTable.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener()
		{
		    @Override
			public void valueChanged(ListSelectionEvent e) 
		    {
		        // Skips the intermediate events sent while a selection is still being dragged.
		        if(e.getValueIsAdjusting()) return;
		        
		        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		        int firstIndex = e.getFirstIndex();
		        int lastIndex = e.getLastIndex();
		
		        if(!lsm.isSelectionEmpty()) 
		        {
		            //	Find out which indexes are selected
		        	int minIndex = lsm.getMinSelectionIndex();
		        	int maxIndex = lsm.getMaxSelectionIndex();
		            // Multiple-interval selection can have gaps, so each index between min and max
		            // is checked.
		            for(int i=minIndex; i<=maxIndex; i++) 
		            {
		              if(lsm.isSelectedIndex(i)) 
		              {
		            	  nodeSummarySelected(i); //	Hide this node, call GP.repaint();
		              }
		            }
		        }
		    }
		});
		
		nodeSummary_sortableTable = new SortableTable(nodeSummary_model, nodeSummaryTable, 1, false);
		nodeSummaryTable.addMouseListener(nodeSummary_sortableTable);
	}
	
	public void nodeSummarySelected(int index)
	{
		try
		{
			// Column 0 must hold a Boolean and column 4 the node key. Only
			// ArrayIndexOutOfBoundsException is caught, which covers rows not yet loaded.
			boolean visible = (Boolean) nodeSummaryTable.getValueAt(index, 0);
			
			String selectedKey = (String)nodeSummaryTable.getValueAt(index, 4);
			if(visible == false)
			{
				panel.addToRemoveSet(selectedKey);
			}else{
				panel.restoreFromRemoveSet(selectedKey);				
			}
			panel.repaint();			
		}catch(ArrayIndexOutOfBoundsException x)
		{
			// The index error is reported only in non-public builds.
			if(!VersionControl.PublicRelease){
				//if we are trying to use the table and the records haven't been loaded yet.
				System.err.println("Spring(5285): "+x.getMessage());
			}
		}

	}	
	
	public void citersSummarySelected(int index)
	{

		// Column 0 must hold a Boolean and column 8 the broker key that indexes brokers.
		boolean showLinks = (Boolean) citersSummaryTable.getValueAt(index, 0);
		String selectedKey = (String) citersSummaryTable.getValueAt(index, 8);
		//	The node in the nodesVec has a similar key.
			
		Broker b = brokers.get(selectedKey);
		ArrayList<EdgeChange> ecs = null;
		if(b != null)
		{
			ecs = b.getEdgesChanged();
			for(Node n : panel.nodesVec)
			{
				// Only the first node whose similarity to the key exceeds 0.75 is bookmarked.
				if(n.similarity(selectedKey) > 0.75) {
					if(showLinks)
						panel.bookmark(n,true);
					else
						panel.bookmark(n,false);
					break;
				}
			}
		}else{
			// An unknown key leaves edges untouched and skips the repaint.
			return;
		}
		
		//	Add or remove edges from the visible edge list.
		if(showLinks)
			panel.addEdges(ecs);
		else
			panel.removeEdges(ecs);
			
		panel.repaint();
	}
	

	public void citersSummaryTableInit()
	{
		citersSummary_model = new DefaultTableModel();
		String[] headings = Broker.getCitersSummaryColumnHeadings();
		for(int i=0;i<headings.length;i++)
			citersSummary_model.addColumn(headings[i]);
		
		citersSummaryTable = new JTable(citersSummary_model);
		citersSummaryTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Assumes Broker headings give at least nine columns. Fewer would throw here.
		citersSummaryTable.getColumnModel().getColumn(0).setPreferredWidth(1);	//	first column
		citersSummaryTable.getColumnModel().getColumn(1).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(2).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(3).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(4).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(5).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(6).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(7).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(8).setPreferredWidth(120);//	last column
		
		//	Allow editing the first column
		final TableColumn column = citersSummaryTable.getColumnModel().getColumn(0);
		
		//	Replace the default column editor and renderer with one
		//	that contains a checkbox causing a broker's links to be shown/hidden.
		final JCheckBox check = new JCheckBox();
		column.setCellEditor(new DefaultCellEditor(check));
		
		column.setCellRenderer(new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
			{
				boolean b = Boolean.valueOf(value.toString());  
					check.setSelected(b);
					// Runs on every render of the cell, so the broker's links are added or removed
					// again each time the table paints.
					citersSummarySelected(row); //	Show/hide links, call GP.repaint();
					check.setHorizontalAlignment(SwingConstants.CENTER);
				return check;
			}
		});

		//	Add a selection listener
		ListSelectionModel rowSM = citersSummaryTable.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener()
		{
		    @Override
			public void valueChanged(ListSelectionEvent e) 
		    {
		        if(e.getValueIsAdjusting()) return;
		        
		        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		        int firstIndex = e.getFirstIndex();
		        int lastIndex = e.getLastIndex();
		
		        if(!lsm.isSelectionEmpty()) 
		        {
		            //	Find out which indexes are selected
		        	int minIndex = lsm.getMinSelectionIndex();
		        	int maxIndex = lsm.getMaxSelectionIndex();
		            for(int i=minIndex; i<=maxIndex; i++) 
		            {
		              if(lsm.isSelectedIndex(i)) 
		              {
		            	  citersSummarySelected(i); //	Show/hide links, call GP.repaint();
		              }
		            }
		        }
		    }
		});		
	
		citersSummary_sortableTable = new SortableTable(citersSummary_model, citersSummaryTable, 1, false);
		citersSummaryTable.addMouseListener(citersSummary_sortableTable);
	}
	
	/**
	 *	Rebuild the summary tables in the top-left split pane.
	 */
	public void restoreSummaryPanels()
	{
		if(citersSummary_model != null){
			
			// Clears both sides of the split pane. The citers table is then rebuilt from scratch,
			// while nodeSummaryPane is reused.
			topLeftSplitPane.removeAll();
			citersSummaryTableInit();
			JScrollPane citersSummaryPane = new JScrollPane(citersSummaryTable);
			citersSummaryTable.setFillsViewportHeight(true);
	
			JSplitPane summaryTablesPane = new JSplitPane(); 
			summaryTablesPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			// The divider sits at 9% of w. For example, w = 1000 puts it at 90 pixels.
			summaryTablesPane.setDividerLocation((int)(w*0.09));
			summaryTablesPane.setOneTouchExpandable(true);
			summaryTablesPane.add(nodeSummaryPane, JSplitPane.LEFT);
			summaryTablesPane.add(citersSummaryPane, JSplitPane.RIGHT);
			
			topLeftSplitPane.add(summaryTablesPane, JSplitPane.LEFT);
		}else{
			//	create a new split pane
			if(topLeftSplitPane == null){
				topLeftSplitPane = new JSplitPane();
			}
			fillNodeSummaryTable();
			if(nodeSummaryPane != null){
				topLeftSplitPane.add(nodeSummaryPane, JSplitPane.LEFT);
			}
		}
		// The right-hand pane is put back after either branch, because removeAll may have taken it
		// out.
		if(topLeftPaneRight != null)
			topLeftSplitPane.add(topLeftPaneRight, JSplitPane.RIGHT);
	}
	
	/**
	 * Launch the citation/frequency burst history viewer. 
	 * @param intervals The time intervals. 
	 * @param project_home 
	 */
	public static void launchCitationBurstHistoryView(ArrayList<Interval> intervals, String project_home)
	{
		//	Create the word list to use
		Map<String, BurstWord> historyMap = HistoryPlot.preloadCitationBurst(intervals, project_home);
		if(historyMap != null)
		{
			// Assumes at least one interval. The span runs from the first interval's begin to the
			// last interval's end.
			int first = intervals.get(0).getBegin();
			
			int last = intervals.get(intervals.size()-1).getEnd();
			
			//	Create an instance of the view plotter
			new ViewBurstHistory(historyMap, project_home, first, last);		
			
			//	Create a log entry
			LogGenerator.save("Visualization", "View", "Citation/Frequency Burst History");
		}else{
			// A null parent shows the dialog with no owner frame.
			JOptionPane.showMessageDialog(null, "No records found with citation/frequency bursts.");
		}
	}
	
	public void paintImmediately(){
		improvementField.setValue(new Double(panel.getCurrentStressLevel()));
		iterationField.setValue(panel.getCurrentIterationCount());
		// Paints at once instead of queueing a repaint, so the stress and iteration fields shown
		// match the current layout step.
		panel.paintImmediately(panel.getBounds());
	}
	
	public void setGraphPanel(GraphPanel graphPanel) {
		this.panel = graphPanel;
	}

}
