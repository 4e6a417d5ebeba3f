/*
 * Indexes SemMed MySQL tables into the local Solr core "semmed_virus". Creating the object runs
 * addToSolr and prints the elapsed time. addToSolr has three sections: citations, sentences and
 * predications. Local flags choose which sections run, and only sentences is enabled. Each section
 * turns rows into Solr documents and sends them with add and commit in batches of 10000, then
 * sends any partial batch left over.
 */
package solvenor.io.database.mysql.semmed;

import solvenor.io.database.mysql.Database;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.common.SolrInputDocument;

public class Semmed2Solr {

	Database db=new Database("semmedver24");
	String table;
	ResultSet results;
	
	public Semmed2Solr(){
		String core="semmed_virus";
		
		long startTime = System.nanoTime();
		addToSolr(core);
		long elapsedTime=System.nanoTime()-startTime;
		// Integer division cuts the result to whole seconds.
		System.err.println("Completed! Time elapsed: "+elapsedTime/1000000000+" seconds");

	}
	
	public static void main(String[] args){
		new Semmed2Solr();
	}
	
	public void addToSolr(String core){
		int i=1;
		SolrClient server=null;
		try {
			Collection<SolrInputDocument> docs=null;
			String urlString="http://localhost:8983/solr/"+core;
			server=new HttpSolrClient(urlString);
			
			// While the flag is false, the existing index is never deleted.
			boolean REFRESH=false;
			if(REFRESH){
				System.out.println("Delete all index files...");
	            server.deleteByQuery("*:*");
	            server.commit();
			}
			 
			int batch_size=10000;
			i=1;
			docs=new ArrayList<SolrInputDocument>();			
			
			// Only the sentences section runs while these flags keep their values.
			boolean CITATIONS=false, SENTENCES=true, PREDICATIONS=false;
			
			if(CITATIONS){
				String sql="SELECT pmid, pyear as year, month(edat) as month, day(edat) as day FROM citations where pyear>=1980";
				PreparedStatement stmt=db.connection.prepareStatement(sql);	
				ResultSet rs=stmt.executeQuery();
				System.err.println("Processing citations ...");
				while(rs.next()){

					SolrInputDocument doc=new SolrInputDocument();
					// A random id means that indexing the same row again adds a new document
					// instead of replacing the old one.
					doc.addField("id", UUID.randomUUID().toString());
					// A marker field that tells which table a document came from.
					doc.addField("citations", "citations");
					doc.addField("pmid_c", rs.getString("pmid"));
					doc.addField("year", rs.getInt("year"));
					doc.addField("month", rs.getInt("month"));
					doc.addField("day", rs.getInt("day"));
					docs.add(doc);							
									
					// For example, at i=10000 the first 10000 documents are sent and committed,
					// and the list is emptied.
					if(i%batch_size==0){
						server.add(docs);
						server.commit();
						docs.clear();
						System.err.print(i+"..");
					}				
					
					i++;

				}

				if(!docs.isEmpty()){
					server.add(docs);
					server.commit();
				}
				System.err.println(i);
			}

			if(SENTENCES){
				// Reading starts at this row offset and fetches size rows per query.
				int from=143045997;
				int size=1;				
				int total=0;
				
				// total starts at 0 and grows by size each pass. With size 1, the loop runs
				// 143000001 queries, whether or not rows are returned.
				while(total<=143000000){

					// MySQL LIMIT offset, count selects this chunk.
					String sql="SELECT sentence_id, pmid, type, number as position, sentence FROM sentence limit "+from+", "+size;
					PreparedStatement stmt=db.connection.prepareStatement(sql);	
					ResultSet rs=stmt.executeQuery();		
					
					System.err.println("Processing sentences ... from "+from+" ...");

					total+=size;
					from+=size;
					// i restarts for each chunk. With size 1, it never reaches batch_size inside a
					// chunk, so each document is sent by the flush after the inner loop.
					i=1;

					while(rs.next()){

						SolrInputDocument doc=new SolrInputDocument();
						doc.addField("id", UUID.randomUUID().toString());
						doc.addField("sentences", "sentences");
						doc.addField("sentence_id", rs.getInt("sentence_id"));
						doc.addField("pmid_s", rs.getString("pmid"));
						doc.addField("type", rs.getString("type"));
						doc.addField("position", rs.getInt("position"));
						doc.addField("sentence", rs.getString("sentence"));
						docs.add(doc);
						
						try{
							if(i%batch_size==0){
								server.add(docs);
								server.commit();
								docs.clear();
								System.err.print(i+"..");
							}											
							i++;
						}catch(Exception e){
							System.err.println("Exception at i: "+i);
							docs.clear();
						}

					}

					if(!docs.isEmpty()){
						server.add(docs);
						server.commit();
						// Clearing here makes the next chunk start with an empty list.
						docs.clear();
					}
					rs.close();
					stmt.close();
					System.err.println(i);					
				}
			}
			
			if(PREDICATIONS){
				String sql="SELECT pid, sid, pmid, predicate, s_name as subject, o_name as object FROM predication_aggregate";
				PreparedStatement stmt=db.connection.prepareStatement(sql);	
				ResultSet rs=stmt.executeQuery();
				
				i=1;
				System.err.println("Processing predications ...");
				while(rs.next()){

					SolrInputDocument doc=new SolrInputDocument();
					doc.addField("id", UUID.randomUUID().toString());
					doc.addField("predications", "predications");
					doc.addField("pid", rs.getInt("pid"));
					doc.addField("sid", rs.getInt("sid"));
					doc.addField("pmid_p", rs.getString("pmid"));
					doc.addField("subject", rs.getString("subject"));
					doc.addField("predicate", rs.getString("predicate"));
					doc.addField("object", rs.getString("object"));
					docs.add(doc);
					
					if(i%batch_size==0){
						server.add(docs);
						server.commit();
						docs.clear();
						System.err.print(i+"..");
					}					

					i++;

				}

				if(!docs.isEmpty()){
					server.add(docs);
					server.commit();
				}
				System.err.println(i);				
			}
			
			server.close();						
		} catch (SQLException e) {
			// Checked exceptions are rethrown as RuntimeException; the finally block still closes
			// the client.
			throw new RuntimeException(e);
		} catch (SolrServerException e) {
			System.err.println("Exception at i: "+i);
			throw new RuntimeException(e);
		} catch (IOException e) {			
			throw new RuntimeException(e);
		} finally {
			if(server!=null){
				try{
					server.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}
}
