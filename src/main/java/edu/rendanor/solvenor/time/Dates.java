package edu.rendanor.solvenor.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Today's date and the time of day as text, for time stamps in notes and titles.
 */
public class Dates {

	public Dates() {
	}

	/**
	 * @return today, e.g. "2016-04-14"
	 */
	public String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * @return the time of day, e.g. "14:05:09"
	 */
	public String getCurrentTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}
}
