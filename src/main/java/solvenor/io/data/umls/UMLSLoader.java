package solvenor.io.data.umls;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.FileIO;
import solvenor.network.CitationNetwork;
import solvenor.network.GraphPanel;
import solvenor.network.algorithm.Pathfinder;
import solvenor.util.project.Project;
import solvenor.util.project.Signature;
import solvenor.viz.Spring;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

public class UMLSLoader {
	FileIO fio;
	SparseDoubleMatrix2D pf;
	/**
	 * This field is static, so every instance shares it. parser sets it back to 0 and then adds one
	 * per concept line.
	 */
	static int size = 0;
	int[] subtotal = null;
	float[] citations = null;
	SparseDoubleMatrix2D timed;
    Article[] tops = null;
    Pathfinder PF;
	boolean inclusive;
	Spring sp;
    
	/**
	 * Drops the parse state after a Spring has been started or a load failed. inclusive and sp are
	 * kept, so getSpring still answers afterwards.
	 */
	private void reset(){
		fio = null;
		pf = null;
		size = 0;
		subtotal = null;
		citations = null;
		timed = null;
	    tops = null;
	    PF = null;		
	}
    static String prefix = "@PUBMEDMH";
    
	/**
	 * Downloads a demo UMLS data file and visualizes it.
	 * @param filename
	 * @param inclusive
	 */
	public UMLSLoader(String filename, final boolean inclusive){
		this.inclusive = inclusive;
		try {
			String location = "/home/demo_user/demo/";
			if(inclusive){
				location = location+"inclusive/"+filename;
			}
			else{
				location = location +"exclusive/"+filename;
			}
			// showMessageDialog blocks, so the download starts only after the user closes this
			// message.
			JOptionPane.showMessageDialog(null, "Please wait while SolveNor downloading the demo data ...");
			URL url = new URL("http://demo.example/servlet/demo.GetData?file="+location);
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
			try {
				pf = parser(reader, true);
			} finally {
				reader.close();
			}
		    
		    ArrayList<Interval> intervals = new ArrayList<Interval>();
		    Interval interval = new Interval(2000, 2001);
		    intervals.add(interval);
		    int tz = 1;

		        // PF is the Pathfinder that parser created and started on its own thread.
		        synchronized(PF){
		        	pf = PF.getOutput();
		        float threshold_ccv = 0.001f;
			    Signature signature = new Signature();
		          CitationNetwork net = new CitationNetwork(pf, null, null);
		          sp = new Spring(new Project(), signature, "PubMed", false, false, 1.0f, 0, intervals, size, net, citations, threshold_ccv, tops, timed, tz, true);
		          sp.start();
		          reset();
		        }
		}
		catch(UnknownHostException e){
			JOptionPane.showMessageDialog(null, "Unknown host. Abort.");
			reset();
		}
		catch(NoRouteToHostException e){
			JOptionPane.showMessageDialog(null, "Cannot reach remote host. Abort.");
			reset();
		}
		catch(Exception e){
			e.printStackTrace();
			reset();
		}
	}
	
	public Spring getSpring(){
		return sp;
	}
	
	public GraphPanel getGraphPanel(){
		// sp is assigned only by a successful load; after a failed load it is null.
		return sp.getGraphPanel();
	}
	
	public UMLSLoader(boolean pathfinder){
		fio = new FileIO("C:\\Documents and Settings\\user\\CITATION DATA\\UMLS Hypertension");
		File[] files = fio.openDir();
		if(files != null){
			for(int i=0; i<files.length; i++){
				try{
					// A failure on one file is reported and the loop goes on with the next one.
					fio.openReadFile(files[i]);
					try{
					fio.getDir();
					BufferedReader br = fio.getBufferedReader();
					pf = this.parser(br, pathfinder);
					
				    ArrayList<Interval> intervals = new ArrayList<Interval>();
				    Interval interval = new Interval(2000, 2001);
				    intervals.add(interval);
				    int tz = 1;

				        synchronized(PF){
				        if(pathfinder){
				        pf = PF.getOutput();
				        }
				          CitationNetwork net = new CitationNetwork(pf, null, null);
				            Signature signature = new Signature();
				            sp = new Spring(new Project(), signature, "PubMed", false, false, 1.0f, 0, intervals, size, net, citations, 0.03f, tops, timed, tz, true);
				            sp.start();
				        }
					} finally {
					fio.closeRead();
					}
				}
				catch(IOException ioe){
					JOptionPane.showMessageDialog(null, ioe.getMessage());
				}
			}
			JOptionPane.showMessageDialog(null, files.length + " files have been processed.");
		}
		else{
			JOptionPane.showMessageDialog(null, "No valid files.");
		}
	}
	
	/**
	 * Parses concept lines and a block of co-occurrence rows into a row-normalized matrix.
	 * @param br
	 * @param pathfinder whether to return the Pathfinder output instead of the raw matrix
	 */
	private SparseDoubleMatrix2D parser(BufferedReader br, boolean pathfinder) throws IOException{
		// Lines starting with "C" that hold five ';'-separated fields are concepts
		// (id;freq;currentLevel;code;upperLevel), and other "C" lines become headings. Blank lines
		// are skipped, and every other line is a matrix row.
		size = 0;
		SparseDoubleMatrix2D mat = null;
		String line;
		boolean datablock = false;
		// A LinkedHashMap keeps concepts in file order, so citations and tops follow the matrix rows.
		Map<String, Article> map = new LinkedHashMap<String, Article>();
		String[] headings = null;
		int col = 0;
		while ((line = br.readLine()) != null) {
			line = line.trim();
			if(line.length()==0){
				continue;
			}
			if(line.startsWith("C")){
				String[] cols = line.split(";");
				String id = "";
				if(cols.length==5){
					id = cols[0];
					// size also counts repeated ids, which overwrite their map entry, so the tail
					// of citations and tops can stay 0 and null.
					size++;
					int freq = Integer.parseInt(cols[1]);
					String currentLevel = cols[2];
					String code = cols[3];
					String upperLevel = cols[4];
					Article a = null;
					int show = 2;
					if(show==0){
					a = new Article(col, 2003, freq, prefix+id, code, currentLevel, upperLevel,"","");}
					if(show==1){
					a = new Article(col, 2003, freq, prefix+code, id, currentLevel, upperLevel,"","");
					}
					if(show==2){
					a = new Article(col, 2003, freq, prefix+currentLevel, code, id, upperLevel,"","");
					}
					if(show==3){
					a = new Article(col, 2003, freq, prefix+upperLevel, code, currentLevel, id,"","");
					}
							map.put(id, a);  				
				}
				else{
					headings = cols;
				}
			}
			else{
				String[] row = line.split(";");
				if(!datablock){
					// The first data row fixes the matrix as n by n. Every later row must have n
					// integer cells, and there may be no more than n rows.
					mat = new SparseDoubleMatrix2D(row.length, row.length);
					subtotal = new int[row.length];
					datablock = true;
				}
				for(int i=0; i<row.length; i++){
					subtotal[col] += Integer.parseInt(row[i]);
				}
			    
				// keep only entries whose share of the row total passes a size-dependent threshold
				float v = 0.0f;
				for(int i=0; i<row.length; i++){
					v = Float.parseFloat(row[i])/subtotal[col];
					// For example, n = 4 gives a threshold of 0.05. Row 2;0;8;10 sums to 20, so
					// 0.1, 0.4 and 0.5 are stored and the 0 is not. An all-zero row gives 0/0 =
					// NaN, which never passes, so that row stays empty.
					if(v>=0.1/Math.sqrt((double)row.length)){
						mat.setQuick(col, i, v);
					}
				}
				col++;				
			}
		}
		
	    citations = new float[size];
	    tops = new Article[size];
	    Iterator it = map.keySet().iterator();
	    int i = 0;
	    while(it.hasNext()){
	      Article a = (Article)map.get((String)it.next());
	      citations[i] = a.getLocalCitationCounts();
	      tops[i] = a;
	      i++;
	    }
		PF = new Pathfinder(mat, false);
		Thread t = new Thread(PF);
		t.start();	
		
		// The constructors replace pf with PF.getOutput() afterwards when the Pathfinder output
		// is wanted.
		if(pathfinder){
			return PF.getOutput();
		}
		
		return mat;
	}
}
