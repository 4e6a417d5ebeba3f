package solvenor.io.data;

/**
 * One institution named in the address field (C1) of a record: the institution, its country, the
 * record's UID and year, and the project the record is stored under.
 */
public class InstitutionInstance {

	String name;
	String country;
	String uid;
	int year;
	String project;

	public InstitutionInstance(String name, String country, String uid, int year){
		this.name = name;
		this.country = country;
		this.uid = uid;
		this.year = year;
	}

	public String getName(){
		return this.name;
	}

	public String getCountry(){
		return this.country;
	}

	public String getUid(){
		return this.uid;
	}

	public int getYear(){
		return this.year;
	}

	public void setProject(String p){
		this.project = p;
	}

	public String getProject(){
		return this.project;
	}
}
