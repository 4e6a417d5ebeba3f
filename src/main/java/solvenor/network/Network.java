/*
 * Builds a labelled, symmetric weighted network and hands it to a spring layout for display. The
 * matrix can come from a Colt matrix, a dense array that is rounded and scaled, a database of WOS
 * records scored by shared references, or a Pajek file the user picks; the last two open the view
 * themselves when they succeed. draw turns each label into an Article, gathers settings into a
 * Signature and a Project, and starts a Spring layout over a CitationNetwork. mat and labelVec are
 * index-aligned: row i of the matrix is the node labelled labelVec.get(i).
 */
package solvenor.network;

import cern.colt.function.IntIntDoubleFunction;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.FileIO;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.database.Database;
import solvenor.main.SolveNor;
import solvenor.util.project.Project;
import solvenor.util.project.Signature;
import solvenor.viz.Spring;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.awt.Color;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import javax.swing.JOptionPane;

public class Network implements IntIntDoubleFunction{
	
	SparseDoubleMatrix2D mat;
	HashMap<String, String> linkLabels;
	ArrayList<String> labelVec;
	ArrayList<String> doiLinks;
	ArrayList<Article> bcArticles;
	/**
	 * Node positions read from a Pajek file, halved; min and max bound them for NetworkView.
	 */
	ArrayList<Point> points;
	Point min;
	Point max;
	FileIO fio;
	String projectPath, dataPath;
	String title = "SolveNor: Network";
	Color backgroundColor;
	
	/**
	 * Filled by apply, one link for each visited cell whose weight is positive.
	 */
	HashSet<TimedLink> timedLinks;
	
	private int begin;
	private int end;
	private String pruningType;
	private ArrayList<Interval> intervals;
	private int topN;

	private HashMap<String, TimedLink> mergedLinks;
	
	/*
	 * (non-Javadoc)
	 * @see cern.colt.function.IntIntDoubleFunction#apply(int, int, double)
	 */
	@Override
	public double apply(int i, int j, double value) {
		// Reads the weight from mat rather than from the value argument, and returns value
		// unchanged, so a Colt traversal using this function leaves the matrix as it was. Each
		// positive cell adds a link numbered by the set's size at that moment, with both endpoints
		// taken from labelVec.
		String k1 = labelVec.get(i);
		String k2 = labelVec.get(j);
		float w = (float)mat.getQuick(i, j);
		
		if(w>0){
			timedLinks.add(new TimedLink(timedLinks.size(), k1, k2, w));	
		}
		
		return value;
	}
	
	public HashSet<TimedLink> getTimedLinks(){
		return timedLinks;
	}
	
	/**
	 * Create a network from a similarity matrix and a lable vector. Please note that no validation is performed.
	 * 
	 * @param mat
	 * @param labelVec
	 */
	public Network(SparseDoubleMatrix2D mat, ArrayList<String> labelVec){
		
		// Both arguments are kept as given; their sizes are not compared.
		this.mat = mat;
		this.labelVec = labelVec;
		dataPath = "Unspecified";
		backgroundColor = Color.white;
		timedLinks = new HashSet<TimedLink>();
	}
	
	public HashMap<String, String> getLinkLabels(){
		return linkLabels;
	}
	
	public void setLinkLabels(HashMap<String, String> linkLabels){
		this.linkLabels = linkLabels;
	}
	
	public void setDOILinks(ArrayList<String> links){
		doiLinks = links;
	}

	public void setTitle(String ti){
		title = ti;
	}
	
	public void setProjectPath(String dir){
		projectPath = dir;
	}
	
	public void setDataPath(String dir){
		dataPath = dir;
	}

	public void setBackground(Color c){
		backgroundColor = c;
	}
	
	/**
	 * Set the intervals.
	 * 
	 * @param intervals
	 */
	public void setIntervals(ArrayList<Interval> intervals){
		this.intervals = intervals;
	}

	public void setTimeSpanBegin(int b) {
		begin = b;
	}
	
	public void setTimeSpanEnd(int e){
		end = e;
	}
	
	/**
	 * Create a network from a NxN array of doubles.
	 * 
	 * @param A 2D array.
	 * @param labels an array of labels.
	 */
	public Network(double[][] A, String[] labels){
		int n = A.length;
		int size = labels.length;
		backgroundColor = Color.white;
		timedLinks = new HashSet<TimedLink>();
		
		// On a size mismatch the constructor returns with mat and labelVec null, and a later draw
		// then does nothing.
		if(n!=size){
			System.err.println("Matrix dimensions and label size do not match. Abort.");
			return;		
		}
		
		mat = new SparseDoubleMatrix2D(n, n);
		labelVec = new ArrayList<String>();
		
		// Rounds each weight to at most four decimals with a '.' separator that parseFloat reads
		// back: 0.123456 becomes 0.1235.
		DecimalFormat formatter = new DecimalFormat("##.####", new DecimalFormatSymbols(Locale.ROOT));
		
		float _max = 0;

		for(int i=0; i<n; i++){
			labelVec.add(i, labels[i]);			
			// Only the upper triangle of A, diagonal included, is read and mirrored, and _max is
			// taken over that triangle alone.
			for(int j=i; j<n; j++){
				float e = Float.parseFloat(formatter.format(A[i][j]));
				if(e>0){
					mat.setQuick(i, j, e);
					mat.setQuick(j, i, e);
				}
				if(e>_max){
					_max = e;
				}
			}
		}
		
		// normalize the weights by the maximum
		if(_max>1){
			for(int i=0; i<n; i++){
				double e = mat.getQuick(i, i);
				if(e>0){
					mat.setQuick(i, i, e/_max);;
				}
				
				for(int j=i+1; j<n; j++){
					double d = mat.getQuick(i, j);
					if(d>0){
						mat.setQuick(i, j, d/_max);
						mat.setQuick(j, i, mat.getQuick(i, j));
					}					
				}
			}
		}

	}
	
	/**
	 * The begin and end parameters only filter the queries; they are not stored in the fields that
	 * draw reads.
	 */
	public Network(String dbname, String project_name, String data_path, int begin, int end, int threshold){
		String sql = "";
		String result = "";
		String p= "";
		String input = "";
		int N = 0;
		Database db = new Database(dbname);
		
		// Tables are created only when Database.Exists reports no database of that name.
		boolean toCreateTables = !Database.Exists(dbname);
		if(toCreateTables){
			db.createTables();
		}
		
		timedLinks = new HashSet<TimedLink>();
		
		dataPath = data_path;
		projectPath = data_path;
		
		// project name with quotes escaped for use in SQL literals
		String projectKey = project_name == null ? null : project_name.replace("'", "''");
		
		sql = "SELECT distinct project FROM articles";
	    result = db.validateToString(sql);

	    String[] projects = result.split("\n");
	    boolean ProjectExist = false;
	    // Each line of the query result is one project name; trimmed lines are compared exactly.
	    for(String p_name : projects){
			p = p_name.trim();
			if(p.equals(project_name)){
				ProjectExist = true;
				break;
			}
		}

	    // A project not yet stored is imported from the records under data_path, and its
	    // references with empty text are then deleted.
	    if(!ProjectExist){
	    	System.err.println("Bibliographic Coupling: Loading the data for project "+project_name+"......");
			
			WOSReader wr = new WOSReader(data_path);
			ArrayList<WOSRec> rs = wr.getRecords();
		    
			int inserted = db.insertWOSRecords(rs, project_name);

			System.err.println("Bibliographic Coupling: " + inserted + " records loaded.");
			
			sql = "DELETE FROM refs WHERE project='" + projectKey + "' and LENGTH(ref)=0";
			result = db.validateToString(sql);
	    }
		
	    // A paper qualifies when its year lies in [begin, end], its type is Article, nr is
	    // positive and its citations strictly exceed the threshold.
	    sql = "SELECT count(*) FROM articles WHERE project='"
	    	+ projectKey + "' AND year>=" + begin + " AND year<=" + end + " AND dt='Article' AND nr>0 AND citations>" + threshold;
	    result = db.validateToString(sql).trim();
	    
	    N = Integer.parseInt(result);
	    input = String.valueOf(threshold);
	    
	    // Repeats until the user leaves the dialog blank. Cancel shuts the database and returns
	    // with no matrix. A number recounts with the new threshold. Text that is not a number
	    // makes parseInt throw.
	    while(input.trim().length()>0){
	    	
	    	input = JOptionPane.showInputDialog("Qualifying papers are selected based on a threshold of " + threshold + " or more citations. Currently, " + N + " papers are qualified.\nYou may enter a new threshold, or leave it blank to accept the current one.");
	    	if(input==null){
	    		db.shutdown();
	    		return;
	    	}else if (input.trim().equals("")){
	    		break;
	    	}
	    
	    	threshold = Integer.parseInt(input);
	    	
		    sql = "SELECT count(*) FROM articles WHERE project='"
		    	+ projectKey + "' AND year>=" + begin + " AND year<=" + end + " AND dt='Article' AND nr>0 AND citations>" + threshold;
		    
		    result = db.validateToString(sql).trim();
		    
		    N = Integer.parseInt(result);
	    }

	    // With no qualifying papers the matrix stays null and nothing is drawn.
	    if(N==0){
	    	db.shutdown();
	    	return;
	    }

	    // Each result row holds uid, nr and a display label, separated by tabs, and is split into
	    // the three arrays below.
	    sql = "SELECT uid, nr, author + ' (' + dt + ', ' + year + ') ' + title + '. ' + source  FROM articles WHERE project='"
	    	+ projectKey + "' AND year>=" + begin + " AND year<=" + end + " AND dt='Article' AND nr>0 AND citations>" + threshold;
	    result = db.validateToString(sql).trim();
	    
	    String [] row = result.split("\n");
	    // N is reset to the number of rows actually returned.
	    N = row.length;
	    
	    String [] ut = new String[N];
	    int [] nr = new int[N];
	    String [] label = new String[N];
	    
	    for(int i=0; i<N; i++){
	    	String [] field = row[i].split("\\t");
	    	ut[i] = field[0];
	    	nr[i] = Integer.parseInt(field[1]);
	    	label[i] = field[2];
	    }
	 	    
		boolean FASTER = true;
		
		// FASTER is fixed to true, so the similarity matrix comes from the database.
		if(FASTER){
			mat = db.getSimilarityMatrix(ut, nr, project_name);
		}else{

	 	    mat = new SparseDoubleMatrix2D(N, N);

	 	    for(int i=0; i<N; i++){
				mat.setQuick(i, i, 1.0d);
				for(int j=i+1; j<N; j++){		
					String type = "ref";
					String uidI = ut[i] == null ? null : ut[i].replace("'", "''");
					String uidJ = ut[j] == null ? null : ut[j].replace("'", "''");
					sql = "SELECT count(*) FROM refs as r1, refs as r2 WHERE project='"
						+projectKey+"' AND r1.citer_uid='"+uidI+"' AND r2.citer_uid='"+uidJ+"' AND r1." + type + "=r2." + type;
									
					// use subqueries
					sql = "select count(*) from (select ref from refs where project='MassExtinction' and citer_uid='"
						+uidI+"') as a, (select ref from refs where project='MassExtinction' and citer_uid='"
						+uidJ+"') as b where a.ref=b.ref";
				
					result = db.validateToString(sql).trim();
					
					int shared = Integer.parseInt(result);
					if(shared !=0){
						// Shared references are divided by the geometric mean of the two reference
						// counts: 3 shared with counts 4 and 9 gives 3/6 = 0.5.
						double v = shared/Math.sqrt((double)nr[i]*nr[j]);
						mat.setQuick(i, j, v);
						mat.setQuick(j, i, v);
					}
				}
		 	}
		 
		}
	    
	    // Both early returns above also shut the database before leaving.
	    db.shutdown();

		labelVec = new ArrayList<String>();
		labelVec.addAll(Arrays.asList(label));
		this.setTitle("Bibliographic Coupling");
		this.draw();
	}
	
	public ArrayList<Article> getBibCouplingArticles(){
		return bcArticles;
	}
	
	/**
	 * Load data from a file and display the network.
	 */
	public Network(){
		// If no file is loaded, mat stays null and draw returns without showing anything.
		backgroundColor = Color.white;
		timedLinks = new HashSet<TimedLink>();
		
		loadFromFile(selectFile());
		
		// Stored coordinates are shown as they are in a NetworkView; otherwise the spring layout
		// places the nodes.
		if(points!=null && points.size()>0){
			NetworkView nv = new NetworkView(this, points, min, max);
			nv.display();
		}else{
			draw();
		}
	}
	
	private void loadFromFile(File f){
		if(f==null){
			return;
		}
		
		dataPath = f.getParent();
		projectPath = dataPath; // draw() opens the network with the file's folder as its project
		
		FileReader fr = null;
		try{
			fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			
			String line = null;
			
			labelVec = new ArrayList<String>();
			points = new ArrayList<Point>();
			// The bounds start as the box (0,0)-(1024,1024) and only grow: a halved x of 1500
			// raises max.x to 1500, while smaller values leave it at 1024.
			min = new Point(0, 0);
			max = new Point(1024, 1024);			
			
			while((line=br.readLine())!=null){
				line = line.trim();

				// The number after the keyword sizes mat, and exactly that many following lines
				// are read as vertices.
				if(line.startsWith("*Vertices")){
					String n = line.substring("*Vertices".length()).trim();
					int size = Integer.parseInt(n);
					mat = new SparseDoubleMatrix2D(size, size);
					for(int i=0; i<size; i++){
						line = br.readLine().trim();
						String [] columns = line.split("\\s+(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"); // quoted labels may hold spaces
						// A line of five columns is read as index, label, x, y and one further
						// value, with both coordinates halved. A line with another column count
						// adds a label but no point, so points can end up shorter than labelVec.
						if(columns.length==5){
							int x = (int)(Float.parseFloat(columns[2])/2);
							int y = (int)(Float.parseFloat(columns[3])/2);
							
							Point p = new Point(x, y);
							
							points.add(p);
							
							if(x<min.x){
								min.x=x;
							}
							if(x>max.x){
								max.x = x;
							}
							if(y<min.y){
								min.y = y;
							}
							if(y>max.y){
								max.y = y;
							}
						}
						
						String label = columns[1].replaceAll("\"", "");
						labelVec.add(label);
					}
				}
				
				// Every remaining line is read as an edge "u v w" with 1-based node numbers,
				// stored in both directions; lines whose numbers fail to parse are skipped.
				if(line.startsWith("*Edges")){
					while((line = br.readLine())!=null){
						
						String [] cols = line.trim().split("\\s+");
						
						try{
							int u = Integer.parseInt(cols[0])-1;
							int v = Integer.parseInt(cols[1])-1;
							float w = Float.parseFloat(cols[2]);
							
							mat.setQuick(u, v, w);
							mat.setQuick(v, u, w);
						}catch(NumberFormatException e){
						}
					}
				}

			}
			
		}catch(IOException e){
		}finally{
			if(fr!=null){
				try{
					fr.close();
				}catch(IOException e){
				}
			}
		}
	}
	
	/**
	 * The chosen location is set on fio and read back; a null result leaves the network unloaded.
	 */
	private File selectFile(){
		fio = new FileIO();	
		fio.setDir(fio.locateFile(null, "Open a File in the Pajek (.net) Format"));
		return fio.getDir();
	}

	public int size(){
		return mat.rows();
	}
	
	public ArrayList<String> getLabelVec(){
		return this.labelVec;
	}
	
	public SparseDoubleMatrix2D getMat(){
		return this.mat;
	}
	
	public void setLabel(ArrayList<String> labelVec){
		this.labelVec = labelVec;
	}
	
	public void setMat(SparseDoubleMatrix2D mat){
		this.mat = mat;
	}
	
	/**
	 * labelVec must hold at least mat.rows() entries, because one label is read per row.
	 */
	public void draw(){
		
		if(backgroundColor==null){
			backgroundColor = Color.white;
		}
		
		Signature signature = new Signature();
		signature.setProjectHomePath(projectPath);
		signature.setDataHomePath(dataPath);
		signature.setVersion(SolveNor.version);
		signature.setBegin(begin);
		signature.setEnd(end);
		signature.setPruningType(pruningType);
		signature.setSelectionMode(1);
		signature.setTopN(topN);
		
		// The signature is built before this check; with no matrix nothing is drawn.
		if(mat==null){
			return;
		}
		
		int size = mat.rows();
		int [] subtotal = new int [size];
		
		
		SparseDoubleMatrix2D timed = null;
		float threshold_ccv = 0;
		
		float[] citations = new float[size];
		Article [] tops = new Article[size];
		
		for(int i=0; i<size; i++){
			
			String key =  labelVec.get(i);
			
			
			subtotal[i] = 0;
			
			// subtotal was just set to 0, so ct and the default citation count are both 1.
			int ct = 1 + subtotal[i];
			String au = key;
			String ti = "";
			String so = "";
			String vl = "";
			String pg = "";
			
			citations[i] = (subtotal[i]+1);
			
			String ref = key;
			String DE = "";
			String ID = "";
			
			// A label of five tab-separated fields, empty ones included, supplies the reference,
			// citation count, title, DE and ID. Any other label is used whole as the reference.
			String [] info = key.split("\t", -1);
			if(info.length==5){
				ref = info[0];
				citations[i] = Integer.parseInt(info[1]);
				ti = info[2];
				DE = info[3];
				ID = info[4];
			}
			
			
			
			// The year defaults to the current year. It is replaced by the second comma-separated
			// field of the reference when that field is exactly an integer, so "Lee,2005,Nature"
			// gives 2005. A field with a leading space fails to parse and the label is logged.
			int py = Calendar.getInstance().get(Calendar.YEAR);
		
			try{
				py = Integer.parseInt(ref.split(",")[1]);
			}catch(NumberFormatException e){
				System.err.println("Network(492): "+key);
				;
			}catch(ArrayIndexOutOfBoundsException e){
				System.err.println("Network(492): "+key); 
			}
			
			tops[i] = new Article (i, py, ct, ref, au, ti, so, vl, pg);
			
			tops[i].setTC(String.valueOf(citations[i]));
			
			tops[i].setDE(DE);
			tops[i].setID(ID);
		}
		
		// Without intervals, a single one-year interval for 1990 is used; otherwise tz is the
		// number of intervals supplied.
		int tz = 1;
		if(intervals==null){
			intervals = new ArrayList<Interval>();
			for(int i=0; i<tz; i++){
				Interval interval = new Interval(i+1990, i+1990);
				intervals.add(interval);
			}
		}else{
			tz = intervals.size();
		}
		
		Project info = new Project();
		
		// projectPath and dataPath must be set here, because File rejects a null path.
		info.setProjectHome(new File(projectPath));
		info.setDataHome(new File(dataPath));
		
		CitationNetwork net = new CitationNetwork(mat, labelVec, null);

		boolean prefuseLayout = true;
		
		// No timed matrix is passed and the citation threshold is 0; once started, the layout runs
		// for at most 1000 iterations.
		Spring sp = new Spring(info, signature, dataPath, false, false, 1.0f, 0, intervals, mat.rows(), net, 
				citations, threshold_ccv, tops, timed, tz, prefuseLayout);
		sp.setTitle(title + " " + dataPath);
		sp.setBackground(backgroundColor);
		sp.setUniformedDocLabel(false);
		sp.setRenderByVector(1);
		sp.initColorMap();
		sp.setMaxIterations(1000);
		
		sp.start();

	}
	
	public static void main(String[] args){
		String project_name = "SolveNor94 June 25";
		String data_path = "";
		int begin_year = 2010;
		int end_year = 2013;
		
		Network net = new Network("wos", project_name, data_path, begin_year, end_year, 40);
		
		ArrayList<Article> articles = net.getBibCouplingArticles();
				
		System.err.println("Network(465): "+articles.size());
	}
	
	/**
	 * Package-private settings that draw copies into the Signature.
	 */
	void setPruningType(String type){
		this.pruningType = type;
	}
	
	void setTopN(int limit){
		topN = limit;
	}

	public void setMergedLinks(HashMap<String, TimedLink> mergedLinks) {
		this.mergedLinks = mergedLinks;
	}
		
	public HashMap<String, TimedLink> getMergedLinks(){
		return mergedLinks;
	}

}
