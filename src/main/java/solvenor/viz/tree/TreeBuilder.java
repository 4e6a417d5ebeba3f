/*
 * Builds and shows a prefuse Tree of phrases whose nodes carry a name, a freq count, a source tag
 * and accumulated context text. Nodes are merged by name: addChild, addNodeToRoot and addPredicate
 * scan the tree for an existing node, add to its freq, switch its source to overlap when the
 * incoming source id differs, and append context, or else create new nodes. createCompactTree
 * turns a list of Links into parent–child structure, optionally with HTML context read from a
 * MySQL database by prepareContextFromDB. viewTree opens a window with the tree, a context pane
 * and a control bar; its Add New Source button merges a secondary ConceptTree's result into this
 * tree, and TreeML XML files are read by loadTree and written by saveTree and writeTree.
 */
package solvenor.viz.tree;

import solvenor.io.database.mysql.Database;
import solvenor.main.VersionControl;

import com.centerkey.utils.BareBonesBrowserLaunch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import prefuse.controls.ControlAdapter;
import prefuse.data.Node;
import prefuse.data.Tree;
import prefuse.data.io.DataIOException;
import prefuse.data.io.TreeMLReader;
import prefuse.data.io.TreeMLWriter;
import prefuse.util.ui.JFastLabel;
import prefuse.util.ui.JSearchPanel;
import prefuse.util.ui.UILib;
import prefuse.visual.VisualItem;

public class TreeBuilder implements HyperlinkListener
{
	/**
	 * The tree every method reads and changes; init and loadTree replace it with a new instance,
	 * so references taken earlier through getTree go stale.
	 */
	Tree tree;
	/**
	 * Set on each viewTree call to the view showing the current tree.
	 */
	TreeView tview;
	
	String treename;
	/**
	 * Source id stored on the root by init; createCompactTree and move also tag every node they
	 * add with it.
	 */
	String SID;
	
	/**
	 * Shown in the control panel and used as the starting directory by saveTree, which sets it to
	 * the .solvenor folder in the user's home when it is null or empty.
	 */
	String sourcePath;
	/**
	 * Passed to the secondary ConceptTree in addSecondary.
	 */
	int sourceType = 1;
	
	/**
	 * Source tags: nodes added by addTree and addPredicateTree get secondary, and overlap replaces
	 * a node's tag whenever it is updated with a source id different from the one it holds.
	 */
	public static final String primary = "p";
	public static final String secondary = "s";
	public static final String overlap = "z";	

    /**
     * Context pane filled by the hover and click handlers in viewTree; this object listens for its
     * hyperlinks.
     */
    private JEditorPane contextHTMLArea;
	private JEditorPane fulltextArea;
	/**
	 * Cleared at the start of writeTree and set only after the stream is written and closed;
	 * saveTree reads it to choose its message.
	 */
	private boolean lastWriteSucceeded;
	/**
	 * treename and SID must be assigned before init, because init copies them onto the new root.
	 */
	public TreeBuilder(String treeName, String sourceID)
	{
		treename = treeName;
		SID = sourceID;
		init();
	}
	
	public TreeBuilder(int type, String treeName, String sourceID)
	{
		sourceType = type;
		treename = treeName;
		SID = sourceID;
		init();
	}
	
	/**
	 * Only ACTIVATED events, that is clicks on a link, open the URL in the system browser;
	 * entering and leaving a link do nothing. Failures are printed only when
	 * VersionControl.PublicRelease is false.
	 */
	public void hyperlinkUpdate(HyperlinkEvent event)
	{
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			try
			{		    	
				BareBonesBrowserLaunch.openURL(event.getURL().toString());
			}
			catch (Exception ie)
			{
				if (!VersionControl.PublicRelease)
					System.err.println("TreeBuilder(104): " + ie.getMessage());
			}
		}			
	}
		
	/**
	 * Discards any existing tree and starts a new one with the four columns the other methods use;
	 * the root gets treename, freq 1, source SID and an empty context.
	 */
	public void init()
	{
		tree = new Tree();
		tree.addColumn("name", String.class);
		tree.addColumn("freq", int.class);
		tree.addColumn("source", String.class);
		tree.addColumn("context", String.class);
		Node r = tree.addRoot();
		r.setString("name", treename);
		r.setInt("freq", 1);
		r.setString("source", SID);
		r.setString("context", "");
	}
	
	
	/**
	 * Removes every node, the root included; addChild and addNodeToRoot call init again when
	 * getRoot then throws.
	 */
	public void clear()
	{
		tree.clearSpanningTree();
		tree.clear();
	}
	
	public String getSourcePath()
	{
		return sourcePath;
	}
	
	
	public void setSourcePath(String s)
	{
		sourcePath = s;
	}
	
	public String getSID()
	{
		return SID;
	}
	
	
	/**
	 * Locate the parent node and attach a child to it.
	 * @param parent
	 * @param child
	 * @param count
	 * @param sourceID --- identify which source the child belongs to
	 * @param context --- the sentence where the phrase occurs
	 */
	public void addChild(String parent, String child, int count, String sourceID, String context)
	{
		// A missing parent or child name leaves the tree unchanged.
		if (parent == null || child == null)
			return;
		// A newline is appended to non-null context so that texts appended to the same node stay
		// on separate lines.
		if (context == null)
			context = "";
		else
		    context += "\n";
		// Linear scan of every node; the first node named parent is taken, and nodes named
		// Concepts are never matched as a parent.
		Iterator nodes = tree.nodes();
		boolean found = false;
		while (nodes.hasNext())
		{
			Node parentNode = (Node)nodes.next();
			String name = parentNode.getString("name");
			if (name == null || name.equals("Concepts"))
				continue;
			int size = parentNode.getInt("freq");
			if ( name.equals(parent) )
			{
				// Example: a parent at freq 3 receiving count 2 becomes 5; a node tagged p updated
				// with source s becomes z.
				parentNode.setInt("freq", size + count);
				String s0 = parentNode.getString("source");
				if (!s0.equals(sourceID))				    
				    parentNode.setString("source", overlap);    

				// Among the parent's direct children, a child of the same name gets the count
				// added and the context appended; deeper nodes of that name are not checked.
				int child_count = parentNode.getChildCount();
				for (int j=0; j<child_count; j++)
				{
					Node c = parentNode.getChild(j);
					String child_name = c.getString("name");
					if (!child_name.equals(child))
						continue;

					int child_size = c.getInt("freq");					
					c.setInt("freq", child_size+count);
					String s1 = c.getString("source");
					if (!s1.equals(sourceID))
						c.setString("source", overlap);
	
					if (context.length() > 0)
					{
						String ctx = c.getString("context");
						c.setString("context", ctx + context);						
					}
					found = true;
					break;
				}

				// No matching child, so a new child starts with this count, source and context.
				if (!found)
				{				
					Node childNode = tree.addChild(parentNode);
					childNode.setString("name", child);
					childNode.setInt("freq", count);					
					childNode.setString("source", sourceID);
					childNode.setString("context", context);
					found = true;
				}
				// Only the first node named parent is updated, even if other nodes share that
				// name.
				break;
			}
		}
		
		// The parent name is not in the tree: a new top-level node is created under the root with
		// the child below it; the new parent node's context column is not set here.
		if (!found)
		{
		    // re-create the tree if it has no root node yet
		    try
		    {
		        // getRoot is called only to test for a root; when it throws, init rebuilds a
		        // root-only tree before the nodes are added.
		        tree.getRoot();
		    }
		    catch (Exception e)
		    {
		        this.init();
		        tree.getRoot();
		    }
			Node newNode = tree.addChild(tree.getRoot());
			newNode.setString("name", parent);
			newNode.setInt("freq", count);			
			newNode.setString("source", sourceID);
			
			Node childNode = tree.addChild(newNode);
			childNode.setString("name", child);
			childNode.setInt("freq", count);
			childNode.setString("source", sourceID);
			childNode.setString("context", context);
		}
	}	
	
	/**
	 * Collects the distinct from and to names of the links, finds the uids recorded for each name
	 * under the project in the phrases table, then reads each uid's row from the articles table
	 * and builds one HTML block per row. The result maps each name to its concatenated blocks;
	 * names without rows are absent. Returns null on an SQL error.
	 */
	public TreeMap<String, String> prepareContextFromDB(ArrayList<Link> links, String project)
	{
		TreeMap<String, String> contexts = new TreeMap();
		HashSet<String> keys = new HashSet();
		for (Link e: links)
		{
			String parent = e.getFrom();
			String child = e.getTo();
			if (parent != null)
				keys.add(parent);
			if ( child != null)
				keys.add(child);
		}
		
        Database db = new Database("wos");
		PreparedStatement getIDs = null;
		PreparedStatement getMetaData = null;		
		try
		{
			String sqlA = "SELECT a.uid as uid, author, title, abstract, source, a.year as year FROM articles as a, phrases as p WHERE p.project='" + project + "' AND phrase=? AND a.uid=p.uid";
			// This parameterized query is the one prepared below; it binds the project and the
			// phrase.
			sqlA = "SELECT uid FROM phrases WHERE project=? AND phrase=?";
			String sqlB = "SELECT uid, author, title, abstract, source, year, citations, dt, doi FROM articles WHERE project=? AND uid=?";
			getIDs = db.connection.prepareStatement(sqlA);
			getMetaData = db.connection.prepareStatement(sqlB);

			Iterator names = keys.iterator();
			
			// Floats give a fractional percentage, printed every 100 names: with 250 names it
			// prints 0.0%, 40.0% and 80.0%.
			float cnt = 0.0f, total = keys.size();
			String key, u, uid;
			System.err.println("TreeBuilder(296): Retrieving contextual information of phrases:");
			while (names.hasNext())
			{
				if (cnt % 100 == 0)
					System.err.print(cnt*100/total + "% ...");
				cnt++;
				key = (String)names.next();
				getIDs.setString(1, project);
				getIDs.setString(2, key);
				ResultSet results = getIDs.executeQuery();
				// A TreeSet drops duplicate uids and orders them, so each uid is queried once per
				// name.
				TreeSet<String> UIDs = new TreeSet();
				while (results.next())
				{	
					 uid = results.getString("uid");
					 UIDs.add(uid);
				}
				// IsAward is set once per uid. A uid with a bibliographic prefix is rendered as
				// an article, and any other uid as an award.
				for (String uid0: UIDs)
				{
					u = uid0;
					boolean IsAward = true;
					// The statement is bound with the full uid before any prefix is stripped, so
					// the lookup uses the stored uid while the link and label use the stripped
					// one.
					getMetaData.setString(1, project);
					getMetaData.setString(2, u);
					results = getMetaData.executeQuery();
					
					if (u.startsWith("NSF:"))
					    u = u.replace("NSF:", "");
					else if (u.startsWith("WOS:") || u.startsWith("ISI:") || u.startsWith("CSCD:") || u.startsWith("SCOPUS:") || u.startsWith("CSSCI:") || u.startsWith("CNKI:"))
					    IsAward = false;
					StringBuilder context = new StringBuilder();
					while (results.next())
					{
					    String author = results.getString("author");
					    String title = results.getString("title");
					    String abs = results.getString("abstract");
					    String directoriate = results.getString("source");
					    String year = results.getString("year");
					    String amount = results.getString("citations");
					    String type = results.getString("dt");
					    String doi = results.getString("doi");
					    
					    // The map value already built for this name is copied in first, so each
					    // put stores all blocks so far: uid A giving block a and then uid B giving
					    // block b leaves a followed by b.
					    if (contexts.containsKey(key))
							context.append(contexts.get(key));
					    // The same columns are labeled by kind: source appears as Directoriate or
					    // Source, dt as Award Type or Document Type, and citations as Amount or
					    // Times Cited.
					    if (IsAward)
					    {        
	    					context.append("<b>Award: </b>").append("<a href=\"http://www.nsf.gov/awardsearch/showAward?AWD_ID=").append(u).append("\">").append(u).append("</a>").append("<br>");
	    					context.append("<b>PI: </b>").append(author).append(" (" + year + ")<br>");
	    					context.append("<b>Title: </b>").append(title).append("<br>");
	    					context.append("<b>Abstract: </b>").append(abs).append("<br>");
	    					context.append("<b>Directoriate: </b>").append(directoriate).append("<br>");
	    					context.append("<b>Award Type: </b>").append(type).append("<br>");
	    					context.append("<b>Amount: </b>").append("$").append(amount).append("<br>");
					    }
					    else
					    {
	    					context.append("<b>DOI: </b>").append("<a href=\"http://dx.doi.org/"+doi+"\">"+doi+"</a>").append("<br>");
	    					context.append("<b>Author: </b>").append(author).append(" (" + year + ")<br>");
	    					context.append("<b>Title: </b>").append(title).append("<br>");
	    					context.append("<b>Abstract: </b>").append(abs).append("<br>");
	    					context.append("<b>Source: </b>").append(directoriate).append("<br>");
	    					context.append("<b>Document Type: </b>").append(type).append("<br>");
	    					context.append("<b>Times Cited: </b>").append(amount).append("<br>");
					    }
					    // Blank lines separate the blocks when the context is shown as HTML.
					    context.append("<br><br>");
					    contexts.put(key, context.toString());
					}
				}
			}
			System.err.println("Completed!");
		}
		catch(SQLException e)
		{
			System.err.println("TreeBuilder(347): " + e.getMessage());
			// Returning null tells createCompactTree to fall back to an empty context map; the
			// finally block still closes both statements and the connection.
			return null;
		}
		finally
		{
			try
			{
				if (getIDs != null)
					getIDs.close();
				if (getMetaData != null)
					getMetaData.close();
				if (db.connection != null)
					db.connection.close();
			}
			catch (SQLException e)
			{
				System.err.println("TreeBuilder(347): " + e.getMessage());
			}
		}
		return contexts;
	}

	/**
	 * Create a tree from the given links.
	 * @param links
	 * @param project
	 * @param UseDB --- whether to use the database for context information retrieval
	 */
	public void createCompactTree(ArrayList<Link> links, String project, boolean UseDB)
	{
	    
		tree.getRoot();
		TreeMap<String, String> contexts = new TreeMap();
		// Without the database each context is the phrase name itself; with it, a name missing
		// from the map yields null context.
		if (UseDB)
			contexts = prepareContextFromDB(links, project);
		if (contexts == null)
			contexts = new TreeMap();
		
		for (Link e: links)
		{
			String parent = e.getFrom();
			String child = e.getTo();
			String contextParent = parent;
			String contextChild = child;
			
			// findNode scans the whole tree, so each link costs two full passes before any change.
			Node parentNode = findNode(tree, parent);
			Node childNode = findNode(tree, child);

			if (UseDB)
			{
				contextParent = contexts.get(parent);
				contextChild = contexts.get(child);
			}
				
			
			// both go to root
			if (parentNode == null && childNode == null)
			{
				addNodeToRoot(parent, 1, SID, contextParent);
				addChild(parent, child, 1, SID, contextChild);
			}
			
			else if (parentNode != null)
			{
				// only the parent has a node
				if (childNode == null)
				{
					addChild(parent, child, 1, SID, contextChild);
				}
				
			}
			
			else // parentNode == null and childNode != null
			{
				// only the child has a node
				addNodeToRoot(parent, 1, SID, contextParent);					
				// The child already exists elsewhere, so after the parent is placed under the root
				// the child's whole subtree is rebuilt below it.
				move(childNode, parent);
			}	
		}
	}
	
	
	/**
	 * Move the entire subtree with the specified child node to the parent node.
	 * @param childNode
	 * @param parent
	 */
	public void move(Node childNode, String parent)
	{
		String child = childNode.getString("name");
		Node parentNode = findNode(tree, parent);
		if (parentNode == null)
			return;
		
		// The original is renamed so that lookups by name reach the copy.
		childNode.setString("name", "");
		addChild(parent, child, 1, SID, child);
		// Each old child is moved under the new copy, found by the child name; a failure is
		// printed and the loop goes on with the next child.
		Iterator childrenNodes = tree.children(childNode);
		while (childrenNodes.hasNext())
		{
			try
			{
				Node n = (Node) childrenNodes.next();
				move(n, child);
			}
			catch(Exception e)
			{
				System.err.println("TreeBuilder(463): Error when moving subgraph of " + child);
			}
		}
		// Deletes the renamed old node and anything still attached below it.
		tree.removeChild(childNode);
	}
	
	/**
	 * Given a node name, traverse the tree and return the first
	 * node match. Return null if no one is found.
	 * @param T
	 * @param target
	 * @return node
	 */
	public Node findNode(Tree T, String target)
	{
		Node m = null;
		Iterator nodes = T.nodes();
		while (nodes.hasNext())
		{
			m = (Node)nodes.next();
			if (m.getString("name").equals(target))			
				return m;			
		}
		return null;
	}
	
	/**
	 * The assertions contain a triple of subject, verb, and object:
	 * SVO
	 * Phrases are parsed and disambiguated individually. 
	 * That is, do not assume a relation between phrases when
	 * building a predicate tree.
	 * @param subject
	 * @param verb
	 * @param object
	 * @param count
	 * @param sourceID
	 * @param context
	 */
	public void addPredicate(String subject, String verb, String object, int count, String sourceID, String context)
	{
		if (context == null)
			context = "";
		else
			context += "\n";
		Iterator nodes = tree.nodes();
		boolean found0 = false;
		boolean found1 = false;
		boolean found2 = false;
		Node sNode = null, vNode = null, oNode = null;
		int i = 0;
		while (nodes.hasNext())
		{
			sNode = (Node)nodes.next();
			String name = sNode.getString("name");
			int size = sNode.getInt("freq");
			
			// A matched subject gets freq and source updated but no context; only verb and object
			// nodes accumulate context.
			if (name.equals(subject))
			{
				// the node has been added before
				found0 = true;
				sNode.setInt("freq", size + count);
				String s0 = sNode.getString("source");
				if (!s0.equals(sourceID))
				    sNode.setString("source", overlap);
				
				// Verb Layer
				int child_count = sNode.getChildCount();
				for (int j=0; j<child_count; j++)
				{					
					vNode = sNode.getChild(j);
					
					if (vNode == null)
						continue;				
					
					String child_name = vNode.getString("name");
					if (!child_name.equals(verb))
						continue;
					
					// the verb exists
					found1 = true;
					int child_size = vNode.getInt("freq");
					vNode.setInt("freq", child_size+count);
					String s1 = vNode.getString("source");
					if (!s1.equals(sourceID))
						vNode.setString("source", overlap);
	
					if (context.length() > 0)
					{
						String ctx = vNode.getString("context");
						vNode.setString("context", ctx + context);						
					}
					
					// Object Layer
					int K = vNode.getChildCount();
					for (int k=0; k<K; k++)
					{					
						oNode = vNode.getChild(k);
						
						if (oNode == null)
							continue;				
						
						String object_name = oNode.getString("name");
						if (!object_name.equals(object))
							continue;
						
						// the object exists
						found2 = true;
						int object_size = oNode.getInt("freq");
						oNode.setInt("freq", object_size+count);
						String s2 = oNode.getString("source");
						if (!s2.equals(sourceID))
						    oNode.setString("source", overlap);
		
						if (context.length() > 0)
						{
							String ctx = oNode.getString("context");
							oNode.setString("context", ctx + context);						
						}
						
						break;
					}
					
					// The verb exists but has no child with the object name, so the object is
					// added below it.
					if (!found2)
					{
						oNode = tree.addChild(vNode);
						oNode.setString("name", object);
						oNode.setInt("freq", count);
						oNode.setString("source", sourceID);
						oNode.setString("context", context);
						found2 = true;
					}
					
					break;
				}
				
				// Need to add both the verb and the object because the verb does not exist
				if (!found1)
				{
					// VERB Layer
					vNode = tree.addChild(sNode);
					vNode.setString("name", verb);
					vNode.setInt("freq", count);
					vNode.setString("source", sourceID);
					vNode.setString("context", context);
					found1 = true;
					
					// OBJECT Layer
					oNode = tree.addChild(vNode);
					oNode.setString("name", object);
					oNode.setInt("freq", count);
					oNode.setString("source", sourceID);
					oNode.setString("context", context);
					found2 = true;
				}
				break;
			}
			i++;
		}// about the subject layer
		
		
		// Last resort: neither the subject, nor the verb, nor the object
		if (!found0)
		{
			// SUBJECT
			sNode = tree.addChild( tree.getRoot() );
			sNode.setString("name", subject);
			sNode.setInt("freq", count);
			sNode.setString("source", sourceID);
			sNode.setString("context", context);
			
			// VERB
			vNode = tree.addChild(sNode);
			vNode.setString("name", verb);
			vNode.setInt("freq", count);
			vNode.setString("source", sourceID);
			vNode.setString("context", context);
			
			// OBJECT
			oNode = tree.addChild(vNode);
			oNode.setString("name", object);
			oNode.setInt("freq", count);
			oNode.setString("source", sourceID);
			oNode.setString("context", context);		
		}	
	}
	
	/**
	 * Hyphens become spaces before any lookup, and names shorter than three characters afterwards
	 * are dropped: x-y becomes x y and is kept, ab is ignored. An existing node of that name
	 * anywhere in the tree gets freq added, source updated and context appended; otherwise a new
	 * child of the root is made. Null context leaves context untouched.
	 */
	public void addNodeToRoot(String name1, int freq1, String sourceID, String context)
	{
		name1 = name1.replaceAll("-", " ");
		if (name1.length() < 3)
			return;
		Iterator nodes = tree.nodes();
		Node current = null;
		while (nodes.hasNext())
		{
			current = (Node)nodes.next();
			String name = current.getString("name");
			int freq = current.getInt("freq");
			if (name.equals(name1))
			{	
				current.setInt("freq", freq + freq1);
				String s = current.getString("source");
				if ( !s.equals(sourceID) )
				    current.setString("source", overlap);
				if (context != null)				
					current.setString("context", current.getString("context") + context + "\n");
				return;
			}
		}
		
		Node root;		
		
        // re-create the tree if it has no root node yet
        try
        {
           root = tree.getRoot();
        }
        catch (Exception e)
        {
            this.init();
            root = tree.getRoot();
        }
		
		Node newNode = tree.addChild(root);
		newNode.setString("name", name1);
		newNode.setInt("freq", freq1);
		newNode.setString("source", sourceID);
		if (context != null)	
			newNode.setString("context", context + "\n");			
	}
	
	/**
	 * Only an existing file ending in .xml is read; it replaces the whole tree, while treename and
	 * SID keep their values. On a read error the error is logged and the old tree stays.
	 */
	public void loadTree(File file)
	{
		if ( !file.getName().endsWith(".xml") || !file.exists() )
			return;
		
		TreeMLReader tr = new TreeMLReader();
		try
		{
			tree = (Tree) tr.readGraph(file.getAbsolutePath());
		}
		catch (DataIOException ex)
		{
			Logger.getLogger(TreeBuilder.class.getName()).log(Level.SEVERE, null, ex);
		}	
	}	
	
	public void saveTree()
	{
		// If no source path is set, the save dialog opens in the .solvenor folder and proposes
		// the root's name plus ".xml".
		if ( sourcePath == null || sourcePath.equals("") )
			sourcePath = System.getProperty("user.home") + File.separator + ".solvenor";
		String name = tree.getRoot().getString("name");
		JFileChooser jfc = new JFileChooser(sourcePath);
		jfc.setDialogTitle("Specify Where to Save the Current Tree");
		jfc.setSelectedFile(new File(sourcePath + File.separator + name + ".xml"));
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int selection = jfc.showSaveDialog(null);
		if (selection == JFileChooser.CANCEL_OPTION)
		{
			JOptionPane.showMessageDialog(null, "No file specified. Abort!");
			return;
		}
		
		// The chosen file is split into folder and name for writeTree; lastWriteSucceeded then
		// selects the message.
		File file = jfc.getSelectedFile();
		writeTree(file.getParent(), file.getName());
		if (lastWriteSucceeded)
			JOptionPane.showMessageDialog(null, "The tree has been saved to " + file.getAbsolutePath() + ".");
		else
			JOptionPane.showMessageDialog(null, "The tree could not be saved to " + file.getAbsolutePath() + ".");
	}
	
	/**
	 * Writes the tree as TreeML XML to the named file, replacing any existing file. On any
	 * exception the message is printed and lastWriteSucceeded stays false.
	 */
	public void writeTree(String currentDir, String filename)
	{
		FileOutputStream fw;
		File file = null;
		lastWriteSucceeded = false;
		// A null directory falls back to the .solvenor folder in the user's home, which is
		// created if missing. If it cannot be created, nothing is written. A directory that is
		// passed in is used as given.
		if (currentDir == null)
		{
			currentDir = System.getProperty("user.home") + File.separator + ".solvenor";
			File dir = new File(currentDir);
			if ( !dir.exists() )
			{
				if (!dir.mkdirs())
					return;
			}
		}
		
		try
		{
			file = new File(currentDir + File.separator + filename);
			fw = new FileOutputStream(file);
			TreeMLWriter tw = new TreeMLWriter();
			tw.writeGraph(tree, fw);
			fw.flush();
			fw.close();
			lastWriteSucceeded = true;
		}
		catch (Exception e)
		{ 
			System.err.println("TreeBuilder(695): " + e.getMessage());
		}	
	}
	
	public Tree getTree()
	{
		return tree;
	}

	
	/**
	 * Every node seen with no children is removed and counted, so one call strips the current
	 * leaves, and the root too when it has no children. Returns the number removed.
	 */
	public int pruneTree()
	{
		int removed = 0;
		
		Iterator nodes = tree.nodes();
		Node parentNode = null;
		int i = 0;
		
		while (nodes.hasNext())
		{		
			parentNode = (Node) nodes.next();
			if (parentNode.getChildCount() == 0)
			{
				tree.removeNode(parentNode);
				removed++;
			}
			i++;
		}
		
		return removed;
	}

	/**
	 * Show the tree together with a context pane and a control panel
	 * in a new frame.
	 */
	public void viewTree(String title, boolean fillcolorOn)
	{
		tview = new TreeView(tree, "name", fillcolorOn);
		int edges = tree.getEdgeCount();
		int nodes = tree.getNodeCount();
		JFrame frame0 = new JFrame("Assertions in Context: " + title + " (N=" + nodes + ", E=" + edges + ") [Save to PNG: Ctrl+E] [Ctrl+D: frame rate info]");
		frame0.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		
		fulltextArea = new JEditorPane();
		fulltextArea.setEditable(false);
		fulltextArea.setPreferredSize(new Dimension(1200, 100));						
		fulltextArea.setContentType("text/html;charset=UTF-8");
		
		contextHTMLArea = new JEditorPane();
        contextHTMLArea.setEditable(false);
        contextHTMLArea.setPreferredSize(new Dimension(1200, 100));
        contextHTMLArea.setContentType("text/html;charset=UTF-8");
        contextHTMLArea.addHyperlinkListener(this);
		
		tview.addControlListener(new ControlAdapter()
		{
			// Shows the node's context, or [freq] name when it has none, with each literal
			// occurrence of the name wrapped in a yellow highlight; matching is case-sensitive and
			// errors are ignored.
			public void itemEntered(VisualItem item, MouseEvent e)
			{
				String key = item.getString("name");
				
				String context = item.getString("context");
				String text = "["+item.getInt("freq")+"] " + key + "\n";
				if (context != null)
				    text = context;

				try
				{
				    // The key is matched literally, not as a regular expression.
				    contextHTMLArea.setText("<html><body>" + text.replaceAll(Pattern.quote(key), Matcher.quoteReplacement("<span style=\"background-color:yellow\">" + key + "</span>")) + "</body></html>");
				}
				catch (Exception mre)
				{
				}
			}

			public void itemExited(VisualItem item, MouseEvent e)
			{
			}

			// Same as hovering, except the context is lowercased first, so the highlight matches
			// only where the name's case equals the lowercased text; the fallback text keeps its
			// case.
			public void itemClicked(VisualItem item, MouseEvent e)
			{
				String key = item.getString("name");
				String context = item.getString("context");
				String text = "["+item.getInt("freq")+"] " + key + "\n";
				if (context != null)
				    text = context.toLowerCase();
				try
				{
				    contextHTMLArea.setText("<html><body>" + text.replaceAll(Pattern.quote(key), Matcher.quoteReplacement("<span style=\"background-color:yellow\">" + key + "</span>")) + "</body></html>");
				}
				catch (Exception mre)
				{
				}		
			}
		});
		
		
		// Start setting up the components on the tool bar.
		
		JButton addButton = new JButton("Add New Source");
		// Merges a second source into this tree and opens a new view of the result.
		addButton.setToolTipText("Select additional files, extract text patterns and show merged results");
		addButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				addSecondary();
			}
		});
		
		
		JButton saveButton = new JButton("Save Tree");
		saveButton.setToolTipText("Save the currently displayed tree to an XML file");		
		saveButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				saveTree();
			}
		});
		
		
		// the legend area
		JPanel legend = new JPanel(new FlowLayout(FlowLayout.LEADING));
		JLabel legendTitle = new JLabel("Legend: ");
		JLabel source1Label = new JLabel(" Source 1 ");
		source1Label.setOpaque(true);
		source1Label.setBackground(new Color(255, 175, 175));
		JLabel source2Label = new JLabel(" Source 2 ");
		source2Label.setOpaque(true);
		source2Label.setBackground(new Color(175, 255, 175));
		JLabel bothLabel = new JLabel(" 1 + 2 ");
		bothLabel.setOpaque(true);
		bothLabel.setBackground(new Color(255, 255, 175));

		legend.add(addButton);
		legend.add(saveButton);		
		legend.add(legendTitle);
		legend.add(source1Label);
		legend.add(source2Label);
		legend.add(bothLabel);
		
		// the text field to show the current source folder
		JTextField primaryField = new JTextField(50);
		primaryField.setEditable(false);
		primaryField.setText(sourcePath);
		JPanel primaryInfo = new JPanel(new FlowLayout(FlowLayout.LEADING));
		primaryInfo.add(new JLabel("Current Source: "));
		primaryInfo.add(primaryField);
		primaryInfo.add(legend);
		
		
		// Add three frames to a desktop pane
		JInternalFrame controlPanel = new JInternalFrame("Control", false, false, false, false);		
		controlPanel.getContentPane().add(primaryInfo, BorderLayout.NORTH);	    
	    controlPanel.setSize(1180, 80);
	    controlPanel.setLocation(0, 0);
	    controlPanel.setVisible(true);
		
		JInternalFrame textFrame = new JInternalFrame("Context", true, false, true, true);		
		textFrame.getContentPane().add(new JScrollPane(contextHTMLArea));
	    // Context at left from y 80, tree at right from x 500, both 600 high, below the 80-high
	    // control bar, inside a 1200 by 860 frame.
	    textFrame.setSize(500, 600);
	    textFrame.setLocation(0, 80);
	    textFrame.setVisible(true);
	    
	    JInternalFrame treeFrame = new JInternalFrame("Tree", true, false, true, true);
	    treeFrame.getContentPane().add(tview);
	    treeFrame.setSize(680, 600); 
	    treeFrame.setLocation(500, 80);
	    treeFrame.setVisible(true);
	    
	    JDesktopPane panel = new JDesktopPane();
	    panel.add(controlPanel); 
	    panel.add(textFrame);
	    panel.add(treeFrame);
	    	    
		frame0.setContentPane(panel);
		frame0.setSize(1200, 860);
		frame0.setLocationRelativeTo(null);
		frame0.setVisible(true);
	}
	
	/**
	 * Add the results from a secondary ConceptTree to the current tree.
	 * Update the color scheme accordingly.
	 */
	public void addSecondary()
	{
		ConceptTree t2b = new ConceptTree(sourceType, secondary);
		t2b.setTitle("TreeBuilder: Secondary");					
		t2b.setStatisitcsEnabled(true);
	
		t2b.extract(null, System.getProperty("user.home"));
		
		t2b.buildConceptTree(true);
		TreeBuilder tb = null;
		if (treename.equals("Concepts"))
		{
			tb = t2b.getConceptTreeBuilder();
			if (tb != null)
			{
				addTree( tb.getTree() );
				viewTree("Concepts", true);
			}
			else
				JOptionPane.showMessageDialog(null, "Hmm, you probably didn't use it properly.");
		}

		else if (treename.equals("Predicates"))
		{
			tb = t2b.getPredicateTreeBuilder();
			
			if (tb != null)
			{
				addPredicateTree( tb.getTree() );
				viewTree("Predicates", true);
			}
			else
				JOptionPane.showMessageDialog(null, "Hmm, you probably didn't use it properly.");
		}
	}
	
	/**
	 * Every node of the other tree, the root included, has each direct child replayed through
	 * addChild under the node's name, with the child's freq and context and the secondary tag, so
	 * merged counts add up by name.
	 */
	public void addTree(Tree other)
	{
		Iterator nodes = other.nodes();
		Node current = null;
		int i=0;
		while (nodes.hasNext())
		{
			current = (Node) nodes.next();
			String parent = current.getString("name");
			current.getInt("freq");
			
			int cn = current.getChildCount();
			for (int j=0; j<cn; j++)
			{
				Node c = current.getChild(j);
				addChild(parent, c.getString("name"), c.getInt("freq"), secondary, c.getString("context"));
				
			}
			i++;
		}
	}
	
	/**
	 * Add the triples contained in the new tree
	 * @param other
	 */
	public void addPredicateTree(Tree other)
	{
		Node subject=null, verb=null, object=null;
		String s=null, v=null, o=null;
		
		Node root = other.getRoot();		
		int subjectCount = root.getChildCount();
		for (int i=0; i<subjectCount; i++)
		{
			subject = root.getChild(i);
			s = subject.getString("name");
			
			int verbCount = subject.getChildCount();
			for (int j=0; j<verbCount; j++)
			{
				verb = subject.getChild(j);
				v = verb.getString("name");
				
				int objectCount = verb.getChildCount();
				for (int k=0; k<objectCount; k++)
				{
					object = verb.getChild(k);
					o = object.getString("name");
					int freq = object.getInt("freq");
					try
					{
						addPredicate(s, v, o, freq, secondary, object.getString("context"));
					}
					catch(Exception e)
					{
						System.err.println("TreeBuilder(671): addPredicate");
					}
				}
			}
		}
		
	}
	
	/**
	 * Opens a separate tree map window with a search panel; a label shows the name of the hovered
	 * item and is cleared when the pointer leaves it.
	 */
	public void viewTreeMap()
	{
		// create the tree visualization panel
		TreeMapView treemap = new TreeMapView(tree, "name");
	
		// create a search panel for the tree map
		JSearchPanel search = treemap.getSearchQuery().createSearchPanel();
		search.setShowResultCount(true);
		search.setBorder(BorderFactory.createEmptyBorder(5, 5, 4, 0));
	
		final JFastLabel title = new JFastLabel("                 ");
		title.setPreferredSize(new Dimension(350, 20));
		title.setVerticalAlignment(SwingConstants.BOTTOM);
		title.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
	
		treemap.addControlListener(new ControlAdapter()
		{
	
			public void itemEntered(VisualItem item, MouseEvent e)
			{
				title.setText(item.getString("name"));
			}
	
			public void itemExited(VisualItem item, MouseEvent e)
			{
				title.setText(null);
			}
		});
	
		Box box = UILib.getBox(new Component[]
				{
			title, search
				}, true, 10, 3, 0);
	
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(treemap, BorderLayout.CENTER);
		panel.add(box, BorderLayout.SOUTH);
	
		Color bg = Color.BLACK;
		Color fg = Color.white;
		UILib.setColor(panel, bg, fg);
	
		JFrame frame1 = new JFrame("p r e f u s e  |  t r e e m a p");
		frame1.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		frame1.setContentPane(panel);
		frame1.pack();
		frame1.setLocationRelativeTo(null);
		frame1.setVisible(true);
	
	}
}
