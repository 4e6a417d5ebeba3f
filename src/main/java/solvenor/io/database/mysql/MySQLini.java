package solvenor.io.database.mysql;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The MySQL settings of SolveNor, read from ~/.solvenor/mysql.ini. The file has three lines,
 * each a name and a value separated by a tab:
 * 
 * <pre>
 * host	host_name_of_your_mysql_server
 * user	your_mysql_userid
 * pass	your_mysql_password
 * </pre>
 */
public class MySQLini {

	File file;
	String host, user, pass;

	public MySQLini() {
		file = new File(System.getProperty("user.home") + File.separator + ".solvenor"
				+ File.separator + "mysql.ini");
	}

	/**
	 * Reads the settings file.
	 * 
	 * @return false if the file does not exist or cannot be read.
	 */
	public boolean fileLookUp() {
		if (!file.exists()) {
			System.err.println("MySQLini: " + file.getAbsolutePath() + " not found.");
			return false;
		}
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = br.readLine()) != null) {
				String[] pair = line.trim().split("\\s+", 2);
				String value = pair.length > 1 ? pair[1].trim() : "";
				if (pair[0].equals("host"))
					host = value;
				else if (pair[0].equals("user"))
					user = value;
				else if (pair[0].equals("pass"))
					pass = value;
			}
			br.close();
			return true;
		} catch (IOException ex) {
			System.err.println("MySQLini: " + ex.getMessage());
			return false;
		}
	}

	/**
	 * @return true if the file names a host, a user and a password (which may be empty).
	 */
	public boolean verification() {
		boolean valid = host != null && host.length() > 0 && user != null && user.length() > 0
				&& pass != null;
		if (!valid)
			System.err.println("MySQLini: " + file.getAbsolutePath()
					+ " must have the lines host, user and pass.");
		return valid;
	}

	public String getHost() {
		return host;
	}

	public String getUser() {
		return user;
	}

	public String getPass() {
		return pass;
	}
}
