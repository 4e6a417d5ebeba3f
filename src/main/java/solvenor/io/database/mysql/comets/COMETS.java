/*
 * Binds the MySQLDB base class to the database named "comets" and, when run, prints the year that
 * findYear returns for one pid.
 */
package solvenor.io.database.mysql.comets;

import solvenor.io.database.mysql.MySQLDB;

public class COMETS extends MySQLDB {

	public COMETS() {
		super("comets");
	}

	public static void main(String[] args) {
		COMETS db = new COMETS();
		String pid1 = "5317255";			
		String pid2 = "5327075";
		
		System.err.println(db.findYear(pid1));
	}

}
