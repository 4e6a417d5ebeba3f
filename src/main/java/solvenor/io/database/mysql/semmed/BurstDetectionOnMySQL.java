/*
 * Finds bursts in per-year pid counts from a MySQL table and stores them in a MySQL table named
 * _burst. mysql2burstIn drives the whole run: it queries the data, writes a burst.in text file,
 * runs the burst detection library on it and passes the result to insertBurstResults2MySQL. Every
 * query goes through fetchAssociateArray, which fills the shared rows list, and retrieveData,
 * which turns those rows into text. Because rows and results are shared fields, each fetch
 * replaces the previous one, so retrieveData must be called before the next fetch.
 */
package solvenor.io.database.mysql.semmed;

import solvenor.io.database.mysql.Database;

import de.l3s.gossen.burstdetection.Burst;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * Burst detection on a MySQL table
 * 
 * 
 */
public class BurstDetectionOnMySQL {

	/**
	 * The single connection used by every method; closeDB shuts it down at the end.
	 */
	Database db=new Database("semmedver24");
	String table;
	ResultSet results;
	ArrayList<Map<String,Object>> rows;
	/**
	 * A value of -1 means no bound; mysql2burstIn later overwrites both fields with the smallest
	 * and largest year found.
	 */
	int range_from;
	int range_to;
	
	public BurstDetectionOnMySQL(int from, int to, String table_name){
		this.table=table_name;
		this.rows=new ArrayList<Map<String,Object>>();
		this.range_from=from;
		this.range_to=to;
	}
	/**
	 * Return an integer value from a prepared SQL select only one single value.
	 * 
	 * @param sql
	 * @return integer value in the field "result"
	 */
	public int getSingleValue(String sql){
		// The query must name its column "result". Both an empty result and an SQLException give
		// -1. On an empty table, min() returns a NULL row, which getInt reads as 0.
		results=db.executeQuery(sql);
		try {
			if(results.next()){
				return results.getInt("result");
			}else{
				return -1;
			}
		} catch (SQLException ex) {
			System.err.println("BurstDetectionOnMySQL(48): "+ex.getMessage());
			ex.printStackTrace();
		}
		return -1;
	}
	/**
	 * Populate the internal ArrayList 'rows' with results fetched by a SQL 'select' statement.
	 * The rows can be retrieved by the function retrieveData().
	 * 
	 * @param sql SQL Select statement
	 */
	public void fetchAssociateArray(String sql){
		results=db.executeQuery(sql);
		
		// Clearing first makes rows hold only the current query's rows.
		rows.clear();
		
		try{
			ResultSetMetaData meta=results.getMetaData();
			int cols=meta.getColumnCount();
			while(results.next()){
				// Each row is keyed by column label, so retrieveData can look up columns by alias.
				Map<String,Object> row=new TreeMap<String, Object>();
				for(int i=1;i<=cols;i++){
					String name=meta.getColumnLabel(i);
					String type=meta.getColumnTypeName(i);
					// Only string, INT-family and TIME columns are copied; columns of any other
					// type are left out of the row. BIGINT is listed on its own because it does
					// not start with "INT", and it is read with getInt.
					if(type.equals("VARCHAR") || type.equals("VARBINARY")){
						row.put(name, results.getString(name));
					}else if(type.startsWith("INT") || (type.equals("BIGINT"))){
						row.put(name, results.getInt(name));
					}else if(type.equals("TIME")){
						row.put(name, results.getTime(name));
					}
				}
				rows.add(row);
			}
		}catch(SQLException ex){
			System.err.println("BurstDetectionOnMySQL(89): "+ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Select data from a MySQL table, create the burst.in file and compute the burst detection.
	 */
	public void mysql2burstIn(){
		
		String sql="SELECT time(current_timestamp()) as time";
		fetchAssociateArray(sql);
		String starting_time=retrieveData();
		System.err.println("Starting Time: "+starting_time);
		StringBuilder range_buf=new StringBuilder();
		// For example, from=1990 and to=-1 gives " WHERE year >=1990 ". If both bounds are set,
		// the second clause is joined with " and" instead of " WHERE".
		if(this.range_from>-1){
			range_buf.append(" WHERE year >="+this.range_from+" ");
		}
		if(this.range_to>-1){
			range_buf.append((this.range_from>-1?" and":" WHERE")+" year <="+this.range_to+" ");
		}
		
		sql="DROP TABLE IF EXISTS _temp";
		db.update(sql);
		// _temp holds one row per (year, pid) within the range and is used only to find the real
		// first and last year.
		sql="CREATE TABLE _temp SELECT pid, year, count(pid) as counts FROM "+this.table+" "+range_buf.toString()+"GROUP BY year,pid ORDER BY year";
		System.err.println(sql);
		db.update(sql);
		
		// Narrows the range to the years that actually occur, and sets the base year for the
		// offsets below.
		this.range_from=getSingleValue("SELECT min(year) as result FROM _temp");
		this.range_to=getSingleValue("SELECT max(year) as result FROM _temp");
		
		System.err.println("Duration: "+this.range_from+"-"+this.range_to);

		// Gives one header line per year as "# year count offset". For example, year 1995 with a
		// minimum of 1990 gives "# 1995 n 5".
		sql="SELECT concat_ws(' ', '#', year, count(pid), year-"+this.range_from+") as result from "+this.table+" where year>= "+this.range_from+" and year <= "+this.range_to+" group by year order by year";
		fetchAssociateArray(sql);
		String header=retrieveData();
		
		// Gives one body line per (year, pid) as "offset pid count", using the same offsets as the
		// header.
		sql="SELECT concat_ws(' ', year-"+this.range_from+", pid, count(*)) as result FROM "+this.table+" WHERE year >="+this.range_from+" and year <="+this.range_to+" group by year, pid";
										
		fetchAssociateArray(sql);		
		String body=retrieveData();
		
		String virusIn="D:\\SolveNorIII\\burst.in.virus";

		File burstInFile=new File(virusIn);
		try {
			FileWriter fw=new FileWriter(burstInFile);
			BufferedWriter bw=new BufferedWriter(fw);
			// retrieveData leaves no trailing newline, so this newline is what separates the
			// header block from the body.
			bw.append(header+"\n");
			bw.append(body);
			
			bw.flush();
			fw.flush();
			bw.close();
			bw.close();
			
			System.err.println("Completed: "+burstInFile.getAbsolutePath());
			
		} catch (IOException ex) {
			System.err.println("BurstDetectionOnMySQL(165): "+ex.getMessage());
			return;
		}
		
		int seed=2;
		de.l3s.gossen.burstdetection.Main burstDetection=new de.l3s.gossen.burstdetection.Main(virusIn, "D:\\SolveNorIII\\burst.out.virus");
		
		ArrayList<Collection<Burst<String>>> burstList=burstDetection.runBurstDetection(seed);
		// The library's smallest year is used below to turn burst offsets back into calendar
		// years.
		int yearMin=burstDetection.getYearMin();
		
		insertBurstResults2MySQL(burstList, yearMin);
		
		sql="SELECT time(current_timestamp()) as time";
		fetchAssociateArray(sql);
		String end_time=retrieveData();
		System.err.println("Finishing Time: "+end_time);

	}
	
	/**
	 * Concatenate the fetched rows into a string, one line per row.
	 * 
	 * @return the content of the fetched rows in a string to be appended to the burst.in file.
	 */
	public String retrieveData(){
				
		// Appends the recognised columns of each row in this fixed order with no separator, so a
		// single-column query gives exactly one value per line. Keys not listed here are ignored.
		// No newline follows the last row, and an empty rows list gives "".
		int pid=0, sid=0, year=0, freq=0;
		String pmid="", S="", P="", O="", result="";
	
		StringBuilder buf=new StringBuilder();
		int num_rows=rows.size();
		
		for(int i=0;i<num_rows;i++){
			Map<String, Object> row=rows.get(i);
			
			if(row.containsKey("result")){
				result=(String)row.get("result");
				buf.append(result);
			}
			if(row.containsKey("pid")){
				pid=(Integer)row.get("pid");
				buf.append(pid);
			}			
			if(row.containsKey("sid")){
				sid=(Integer)row.get("sid");
				buf.append(sid);
			}
			if(row.containsKey("pmid")){
				pmid=(String)row.get("pmid");
				buf.append(pmid);
			}			
			if(row.containsKey("year")){
				year=(Integer)row.get("year");
				buf.append(year);
			}
			if(row.containsKey("counts")){
				freq=(Integer)row.get("counts");
				buf.append(freq);
			}
			if(row.containsKey("S")){
				S=(String)row.get("S");
				buf.append(S);
			}
			if(row.containsKey("P")){
				P=(String)row.get("P");
				buf.append(P);
			}
			if(row.containsKey("O")){
				O=(String)row.get("O");
				buf.append(O);
			}
			
			if(row.containsKey("time")){				
				buf.append(row.get("time"));				
			}
			
			if(i<num_rows-1)
			buf.append("\n");		
		}		
		return buf.toString();
	}
	
	public void closeDB(){
		if(null!=db)
			db.shutdown();
	}
	
	/**
	 * Replaces _burst with one row per source row, each holding fixed placeholder values, so that
	 * _burst still exists when no bursts were found.
	 */
	public void insertDummies(String table){
		
		String sql="DROP TABLE IF EXISTS _burst";
		db.update(sql);
		sql="CREATE TABLE _burst "+
				"SELECT pid as entity_id, 5 as span, 5.0 as weight, 1984 as start, 2014 as end, 'Higher' as direction "+				
				"FROM "+table;
		db.update(sql);
	}
	
	public void insertBurstResults2MySQL(ArrayList<Collection<Burst<String>>> burstList, int baseYear){
		// A null or empty list returns without touching _burst, so any earlier _burst table stays
		// in place.
		if(burstList==null || burstList.isEmpty()){
			return;
		}
		int size=0;
		for(Collection<Burst<String>> burst:burstList){
			size+=burst.size();
		}
		// The list is not empty, but every collection in it is, so the placeholder table is
		// written instead.
		if(size==0){
			insertDummies(this.table);			
			return;
		}
		
		String sql="DROP TABLE IF EXISTS _burst";
		db.update(sql);		
		sql="CREATE TABLE if not exists _burst ("+
				"id INTEGER NOT NULL AUTO_INCREMENT, "+
				"entity_id VARCHAR(50), "+
				"span INTEGER, "+
				"weight DOUBLE, "+
				"start INTEGER, "+
				"end INTEGER, "+
				"direction VARCHAR(30), "+
				"PRIMARY KEY (id)"+
				")";
		db.update(sql);
		
		String c=",";
		String sql_insert_burst="INSERT INTO _burst(entity_id, span, weight, start, end, direction) "+
				"VALUES(?"+c+"?"+c+"?"+c+"?"+c+"?"+c+"?)";

		PreparedStatement ps=null;
		try {
			ps=db.connection.prepareStatement(sql_insert_burst);
			// span counts offsets inclusively. For example, start 3 and end 3 gives span 1, which
			// is below 2 and skipped.
			int minimumSpan=2;
			for(Collection<Burst<String>> bursts:burstList){
				for (Burst<String> burst:bursts) {
					double weight = burst.getStrength();
					int span = burst.getEnd() - burst.getStart() + 1;
					if (span < minimumSpan)
						continue;
					ps.setString(1, burst.getObject());
					ps.setInt(2, span);
					ps.setDouble(3, weight);
					// With baseYear 1990, offset 3 is stored as 1993.
					ps.setInt(4, baseYear+burst.getStart());
					ps.setInt(5, baseYear+burst.getEnd());
					ps.setString(6, burst.getDirection().name());
					ps.executeUpdate();
				}
			}
			
			// Commits once after all inserts. If an SQLException occurs, the commit is skipped and
			// the error is only printed.
			db.commit();
		} catch (SQLException ex) {
			System.err.println("BurstDetectionOnMySQL(305): "+ex.getMessage());
		} finally {
			if(ps!=null){
				try {
					ps.close();
				} catch (SQLException ex) {
					System.err.println("BurstDetectionOnMySQL(305): "+ex.getMessage());
				}
			}
		}
	}
	
	public static void main(String[] args){
		String table_name="_virus_year_text";
		table_name="_cause_neg";
		// -1 for both bounds means no year limit, so the whole table is used.
		BurstDetectionOnMySQL test=new BurstDetectionOnMySQL(-1, -1, table_name);
		test.mysql2burstIn();
		test.closeDB();
	}
}
