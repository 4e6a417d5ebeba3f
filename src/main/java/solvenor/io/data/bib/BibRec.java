/*
 * Plain bibliographic record: every field starts as an empty string, an empty author list or a new
 * PDate, so getters return non-null values unless a setter was given null.
 */
package solvenor.io.data.bib;

import java.util.ArrayList;

/**
 * A bibliographic record. Publish dates are stored as PDate instead of java Date.
 */
public class BibRec{

	protected String uid = "";
	protected ArrayList<Author> authors = new ArrayList<Author>();
	protected String title = "";
	protected String summary = "";
	protected String source = "";
	protected String type = "";
	protected PDate date = new PDate();
	protected String language = "";
	
	public BibRec(){
		
	}
	
	public void setUID(String s){
		this.uid = s;
	}
	
	/**
	 * Stores the caller's list itself, so later changes through either reference affect both.
	 */
	public void setAuthors(ArrayList<Author> as){
		this.authors = as;
	}
	
	/**
	 * Recreates the list if setAuthors was given null, which addAuthor does not do.
	 */
	public void setAuthor(Author a){
		if(this.authors == null)
			this.authors = new ArrayList<Author>();
		this.authors.add(a);
	}
	
	public void setTitle(String s){
		this.title = s;
	}
	
	public void setSummary(String s){
		this.summary = s;
	}
	
	public void setSource(String s){
		this.source = s;
	}
	
	public void setType(String s){
		this.type = s;
	}
	
	public void setPDate(PDate d){
		this.date = d;
	}
	
	public void addAuthor(Author a){
		this.authors.add(a);
	}
	
	public String getUID(){
		return this.uid;
	}
	
	/**
	 * Returns a fresh blank Author when there are no authors; it is not added to the list.
	 */
	public Author getFirstAuthor(){
		if(this.authors != null && !this.authors.isEmpty()) return this.authors.get(0);
		return new Author();
	}
	
	public ArrayList<Author> getAuthors(){
		return this.authors;
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public String getSummary(){
		return this.summary;
	}
	
	public String getSource(){
		return this.source;
	}
	
	public String getType(){
		return this.type;
	}
	
	public PDate getPDate(){
		return this.date;
	}
}
