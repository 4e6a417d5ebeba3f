/*
 * Holds one author's name parts, title and contact data, and turns raw name strings from several
 * citation formats into last name, first name and initials. The single-string constructor parses
 * one name in "Last, Given" or space-separated form, while the two static parsers split whole
 * author lists into Author objects. The to...String methods render the same parts in different
 * citation styles. setFirstname also resets initials to the first letter, so setInitials must run
 * after it when the full initials matter.
 */
package solvenor.io.data.bib;

import java.util.ArrayList;

public class Author {
	String  lastname;
	String  firstname;
	String  initials;
	String  title;
	String  email;
	String  phone;
	String  id;
	int position;
	ArrayList<String> affiliations;
	
	public Author(){
		this.lastname  = "";
		this.firstname = "";
		this.initials  = "";
		this.title     = "";
		this.email     = "";
		this.phone     = "";
		this.id        = null;		
	}
	public Author(String s){
		this.initials = "";
		
		// A name like "Smith, John, Jr." splits into three parts; a recognised suffix is kept as
		// the title and the string is rebuilt without it.
		String[] parts = s.split("\\,\\s+");
		if(parts.length == 3){
			// possible Jr, II, III
			if(parts[2].equals("III")) this.title = "III";			
			if(parts[2].equals("II")) this.title = "II";
			if(parts[2].equals("Jr.")) this.title = "Jr.";
			s = parts[0] + ", " + parts[1];
		}
		
		// remove trailing , 
		if(s.endsWith(",")) s = s.substring(0, s.length()-1);

		// clean up
		s = s.replaceAll("\'", "\u2019");
		// A space after each dot separates packed initials, e.g. "H.J." becomes "H. J. ", so the
		// splits below see them as separate words.
		s = s.replaceAll("\\.", ". ");
		
		if(s.indexOf(",") > 0){
			String[] nameParts = s.split("\\,");
			
			int n = nameParts.length;
			// e.g. "Smith, John Paul" gives lastname Smith, firstname John and initials "JP"; a
			// single given name is kept whole as the initials.
			if(n == 2){
				this.setLastname(nameParts[0].trim());
				String[] firstNames = nameParts[1].trim().split("\\s+");
				this.setFirstname(firstNames[0]);
				this.initials = "";
				if(firstNames.length == 1) this.initials = firstNames[0];
				else{
					for(String f : firstNames) {
						if(f.trim().length() > 0) this.initials = this.initials + f.substring(0, 1);
					}
				}
			}
		}
		else{// no comma
			String[] words = s.split("\\s+");
	
			int    n = words.length;
			switch(n){
			case 2:// first last
				this.setLastname(words[1]);
				this.setFirstname(words[0]);
				this.setInitials(words[0].substring(0, 1));
				break;
			// A trailing suffix, Dr. or Mr. becomes the title and the name is read as first then
			// last; otherwise the third word is the last name and the longer of the first two the
			// first name.
			case 3: // pick the longest as firstname
				if(words[2].equals("Jr.") 
						|| words[2].equals("II") 
						|| words[2].equals("III")
						|| words[2].toUpperCase().equals("DR.") 
						|| words[2].toUpperCase().equals("MR.")){
					this.setLastname(words[1]);
					this.setFirstname(words[0]);
					this.setInitials(words[0].substring(0, 1));
					this.title = words[2];
				}
				else{
					this.setLastname(words[2]);
					if(words[0].length() > words[1].length()) this.setFirstname(words[0]);
					else this.setFirstname(words[1]);
					this.setInitials(words[0].substring(0, 1) + words[1].substring(0, 1));
				}
				break;				
			case 4:
				int last = words.length;
				// a trailing suffix means the last name is the third word
				
				if(words[3].equals("Jr.") 
						|| words[3].equals("II") 
						|| words[3].equals("III")
						|| words[3].toUpperCase().equals("DR.") ){
					this.setLastname(words[2]);				
					last = 2;	
				}
				else{
					this.setLastname(words[3]);
					last = 3;
				}
				// Keeps the longest word before the last name as first name and collects each
				// first letter, e.g. "R. T. Halden Brook" gives lastname Brook, firstname Halden
				// and initials "RTH".
				for(int i = 0; i < last; i++){
					if(this.firstname == null || words[i].length() > this.firstname.length()) this.firstname = words[i];
					this.initials = this.initials + words[i].substring(0, 1);
				}
				break;
			}
			// Five or more words keep only the first and last word; a single word matches no case
			// and leaves lastname null and firstname "-".
			if(n > 4){ 
				this.setLastname(words[n-1]);
				this.setFirstname(words[0]);
				this.setInitials(words[0].substring(0, 1));
			}
		}
		
		if(firstname != null){
			this.firstname = this.firstname.replaceAll("\\.", "");
		}
		else this.firstname = "-";
		
		if(this.lastname != null && this.lastname.length() > 1) this.lastname = this.lastname.substring(0, 1).toUpperCase() + this.lastname.substring(1).toLowerCase();
		if(this.firstname != null && this.firstname.length() > 1) this.firstname = this.firstname.substring(0, 1).toUpperCase() + this.firstname.substring(1).toLowerCase();
	}
	
	public Author(String last, String first){
		this.lastname = last.trim();
		this.firstname = first.trim();
		// An empty first name splits to one empty item whose substring throws, which is caught to
		// leave initials empty.
		try{
			String[] items = this.firstname.split("\\s+");
			this.initials = "";
			for(String i : items){
				this.initials = this.initials + i.substring(0, 1);
			}
		}
		catch(StringIndexOutOfBoundsException e){
			this.initials = "";
		}
	}
	
	/**
	 * Splits a semicolon-separated list of "Last, Given" entries. e.g. "Doe, J.-P." leaves
	 * firstname empty because the given name holds a dot, builds initials "JP" from the first
	 * letter and the letter after the hyphen, then copies those initials into firstname.
	 */
	public static ArrayList<Author> parseScienceDirectAuthors(String aline){
		ArrayList<Author> authors = new ArrayList<Author>();
		
		String[] authorStrings = aline.split(";");
		Author author = null;
		
		for(String a : authorStrings){
			String[] fields = a.trim().split(",");

			author = new Author();
			author.setLastname(fields[0]);
			// given names
			if(fields.length == 2){
				String[] givenNames = fields[1].trim().split("\\s+");

				int dot = givenNames[0].indexOf(".");
				if(dot < 0) {
					// a full given name rather than an initial
					author.setFirstname(fields[1]);
				}

				StringBuffer buf = new StringBuffer();
				for(String i : givenNames){
					if(i.length() > 0){
						// first letter, plus the letter after a hyphen
						int dash = i.indexOf("-");
						buf.append(i.substring(0, 1));
						if(dash >= 0 && dash + 2 < i.length()){
							buf.append(i.substring(dash + 1, dash + 2));
						}
					}
				}
				author.setInitials(buf.toString());
			}
			else if(fields.length == 1){
				// "Last Given" without a comma -> Last, G
				String incomplete = fields[0].trim();
				int space = incomplete.indexOf(" ");
				if(space <= 0){
					author.setFirstname("?");
					author.setInitials("?");
				}
				else{
					author.setLastname(incomplete.substring(0, space));
					author.setFirstname(incomplete.substring(space + 1).replaceAll("[\\s+\\.]", ""));
					author.setInitials(author.getFirstname());
				}
				System.err.println("Invalid author format:\t" + author.toXML() + "\tOriginal Data:\t" + aline);
			}
			
			if(author.firstname.length() == 0) 
				author.firstname = author.initials;
			
			authors.add(author);
		}
		
		return authors;
	}
	
	public static ArrayList<Author> parseScopusAuthors(String aline){
		ArrayList<Author> authorsVec = new ArrayList<Author>();
		
		String[] authors = aline.split("\\,\\s+");
		// name conversion
		for(String a : authors){
			try{
				Author author = new Author();
				// e.g. "Smith J.K." sets initials "JK", then setFirstname overwrites them with its
				// first letter, ending with firstname "JK" and initials "J"; missing initials
				// become "--".
				String[] nameParts = a.split("\\s+");
				author.setLastname(nameParts[0]);
				String initial = "--";
				if(nameParts.length > 1){
					initial = nameParts[1].replaceAll("\\.", "");
				}
				author.setInitials(initial);
				author.setFirstname(initial); // this is incomplete and therefore not reliable. Do not use firstname
				authorsVec.add(author);
			}
			catch(ArrayIndexOutOfBoundsException e){
				// An entry that splits into no words is logged with the whole input line and
				// skipped.
				System.err.println("solvenor.io.data.bib.Author(209): " + e.getMessage() + "\t" + aline);
			}
		}
		
		return authorsVec;

	}
	public void setLastname(String s){
		this.lastname = s.trim();
	}
	public void setFirstname(String s){
		this.firstname = s.trim();
		if(this.firstname.length() > 0) this.initials = this.firstname.substring(0, 1);
		else this.initials = "";
	}
	public void setInitials(String s){
		this.initials = s.trim();
	}
	
	public String getLastname(){
		return lastname;
	}
	
	public String getFirstname(){
		return firstname;
	}
	
	public String getInitials(){
		return initials;
	}
	
	public void setPosition(int i){
		this.position = i;
	}
	public int getPosition(){
		return this.position;
	}
	
	public void setEmail(String e){
		this.email = e;
	}
	public void setPhone(String p){
		this.phone = p;
	}
	public void setID(String i){
		this.id = i;
	}
	
	public String getEmail(){
		return this.email;
	}
	public String getPhone(){
		return this.phone;
	}
	public String getID(){
		return this.id;
	}
	
	@Override
	public String toString(){
		// A null firstname is replaced by "" in the object itself; an empty first name falls back
		// to the initials.
		if(this.firstname == null) this.firstname = "";
		if(this.firstname.length() > 0) return this.lastname + ", " + this.firstname;
		else return this.lastname + ", " + this.initials;
	}
	
	public String toAUString(){
		return this.lastname + ", " + this.initials;
	}
	public String to_CR_AU_String(){
		String s = "";
		
		// First names longer than three characters are reduced to the capitals of each part split
		// on whitespace, plus or hyphen, e.g. "Jean-Paul" gives "Smith JP"; shorter ones use the
		// stored initials.
		if(this.firstname.length() > 3){
			String[] init = this.firstname.split("[\\s+\\-]");
			StringBuilder buf = new StringBuilder();
			for(String i : init){
				if(i.length() > 0) buf.append(i.substring(0, 1));
			}
			s = this.lastname + " " + buf.toString().toUpperCase();
		}else
			s = this.lastname + " " + this.initials;
		return s;
	}
	public String toAFString(){
		String suffix = "";
		if(this.title != null && this.title.length() > 0){
			suffix = ", " + this.title;
		}
		
		if(this.firstname.length() > 0) return this.lastname + ", " + this.firstname + suffix;
		else return this.lastname + ", " + this.initials + suffix;
	}
	
	public String toXML(){
		return "<author>" + this.lastname + ", " + this.initials + "</author>";
	}

	public static void main(String[] args) {
		String b = "Marla  Quenton Dr.";
		b = "Teo Andres L Farwell";
		b = "R. T. Halden  Brook";
		b = "Simon K O'Dare ";
		b = "Gerald  Pike MR.";
		b = "Ivan H.J.  Westerby";
		b = "B. L. Norton  Gale";
		b = "-  Dany";
		new Author(b);
	}
	public ArrayList<String> getAffiliations() {
		return affiliations;
	}
	public void setAffiliations(ArrayList<String> affiliations) {
		this.affiliations = affiliations;
	}
}
