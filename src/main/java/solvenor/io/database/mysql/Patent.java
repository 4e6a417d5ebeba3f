package solvenor.io.database.mysql;

import java.util.ArrayList;

/**
 * A patent of the comets database with its filing year and IPC codes.
 */
public class Patent {

	String pid;
	String filing_year;
	ArrayList<String> ipcs = new ArrayList<String>();

	Patent(String pid, String filing_year) {
		this.pid = pid;
		this.filing_year = filing_year;
	}

	public String getFiling_year() {
		return filing_year;
	}

	public ArrayList<String> getIpcs() {
		return ipcs;
	}
}
