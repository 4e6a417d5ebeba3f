/*
 * Turns predication rows from a SemMed MySQL query into WOSRec records and exports them in ISI
 * export format. The constructor does all the loading: it first reads per-pid, per-year rates from
 * a CSV file into pidRate, then groups the query rows by pmid. Each row adds one TimedLink,
 * weighted by the rate looked up for its pid and year. export prints the records, and export2File
 * writes them to a file.
 */
package solvenor.io.database.mysql.semmed;

import solvenor.io.data.bib.Author;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.database.mysql.Database;
import solvenor.network.TimedLink;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class SemMed2WoS {

	Database semmed;
	ResultSet results;
	ArrayList<WOSRec> woses;
	/**
	 * Maps pid to year to count divided by base; preloadPIDs fills it.
	 */
	HashMap<String, HashMap<String, Float>> pidRate;

	/**
	 * Divisor that turns CSV counts into rates. For example, a count of 331066 becomes 0.5.
	 */
	float base=662132;
	
	public SemMed2WoS(String sql){
		File csv=new File("D://temp//pid_year_prevalence.csv");
		// Must run before the query loop, because the loop reads pidRate.
		preloadPIDs(csv);
		
		semmed=new Database("semmedver24");
		results=semmed.executeQuery(sql);
		
		woses=new ArrayList<WOSRec>();
		HashMap<String, WOSRec> pmid2WOS=new HashMap<String, WOSRec>();

		try {
			while(results.next()){				
				int sid=results.getInt("sid");
				String pid=String.valueOf(results.getInt("pid"));
				String pmid=results.getString("pmid");
				String predicate=results.getString("predicate");				
				String s_name=results.getString("s_name");				
				String o_name=results.getString("o_name");				
				int year=results.getInt("year");
				
				String s_text=results.getString("subject_text");
				String o_text=results.getString("object_text");
				
				WOSRec wos;
				// Only the first row seen for a pmid sets the year, title, source and author;
				// later rows with the same pmid only add links.
				if(pmid2WOS.containsKey(pmid)){
					wos=pmid2WOS.get(pmid);
				}else{
					wos=new WOSRec();
					wos.setPM(pmid);
					wos.setPY(String.valueOf(year));					
					wos.setTI(s_text+" "+predicate+" "+o_text);
					wos.setSO("Medline PMID "+pmid);
					Author author=new Author("XX", "Anonymous");
					wos.setAuthor(author);
					
				}
				
				// Fallback rate for pid-year pairs that are not in the CSV.
				float rate=0.00001f;
				HashMap<String, Float> yearMap=new HashMap<String, Float>();
				if(pidRate.containsKey(pid)){
					yearMap=pidRate.get(pid);					
					if(yearMap.containsKey(String.valueOf(year))){
						rate=yearMap.get(String.valueOf(year));
					}
				}
				
				// Both ends are lowercased, so the same text in different case gives the same node
				// names.
				TimedLink link=new TimedLink(0, s_text.toLowerCase(), o_text.toLowerCase(), rate);

				link.setLabel(predicate);
				wos.addEntry2XX(link);
				
				pmid2WOS.put(pmid, wos);
			}
			// Record order follows the HashMap's iteration order, not the order of the query.
			woses=new ArrayList<WOSRec>(pmid2WOS.values());
		} catch (SQLException ex) {
			System.err.println("SemMed2WoS(109): "+ex.getMessage());
		}
		
		semmed.shutdown();
	}
	
	public void preloadPIDs(File csv){
		try {
			pidRate=new HashMap<String, HashMap<String, Float>>();
			FileReader fr=new FileReader(csv);
			BufferedReader br=new BufferedReader(fr);
			String line;
			while((line=br.readLine())!=null){
				// Each line is read as pid, year, count. Repeated pid-year lines are added
				// together: two lines with 331066 give 0.5 + 0.5 = 1.0.
				String[] row=line.split(",");
				String pid=row[0];
				String year=row[1];
				float count=Float.parseFloat(row[2])/base;
				
				HashMap<String, Float> yearMap;
				if(pidRate.containsKey(pid)){
					yearMap=pidRate.get(pid);					
				}else{
					yearMap=new HashMap<String, Float>();
				}
				if(yearMap.containsKey(year)){
					count+=yearMap.get(year);
				}
				yearMap.put(year, count);
				pidRate.put(pid, yearMap);				
			}
			br.close();
			fr.close();
		} catch (IOException ex) {
			System.err.println("SemMed2WoS(136): "+ex.getMessage());
		}
	}
	
	public void export(){
		for(WOSRec w:woses){
			System.err.println(w.toISIExportFormat());
		}
	}
	
	public void export2File(){		
		// The file name includes the number of records exported.
		File output=new File("D:\\Data\\WoS\\SolveNor_Context\\seeds only\\download_semmed_n"+woses.size()+".txt");
		try {
			FileWriter fw=new FileWriter(output);
			BufferedWriter bw=new BufferedWriter(fw);
			for(WOSRec w:woses){
				bw.write(w.toISIExportFormat()+"\n");
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			System.err.println(woses.size()+" records exported to "+output.getAbsolutePath());
		} catch (IOException ex) {
			System.err.println("SemMed2WoS(160): "+ex.getMessage());
		}
		
	}
	
	public static void main(String[] args){
		String sql="SELECT * FROM _virus_year_text where predicate regexp 'CAUSES|AFFECTS|PREVENTS|NEG_CAUSES|NEG_AFFECTS|NEG_PREVENTS|TREATS'";
		SemMed2WoS sem=new SemMed2WoS(sql);
		sem.export2File();
	}
}
