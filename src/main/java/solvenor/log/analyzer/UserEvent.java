/*
 * UserEvent is a mutable record of one user interaction: an address, a context, an event
 * description and a value, plus a timestamp. LogGenerator fills it before inserting it or writing
 * it as a file line.
 */
package solvenor.log.analyzer;

import java.sql.Timestamp;

/**
 * The unit structure for GUI-based user-SolveNor interactions.
 *
 *
 */
public class UserEvent {
	
	String ip_address;
	Timestamp timestamp;
	String context;
	String event_description;
	String value;

	public String getIp_address() {
		return ip_address;
	}

	public void setIp_address(String ip_address) {
		this.ip_address = ip_address;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String project_title) {
		this.context = project_title;
	}

	public String getEvent_description() {
		return event_description;
	}

	public void setEvent_description(String event_description) {
		this.event_description = event_description;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Null fields are written as "null", and the timestamp is left out. A tab or line break inside
	 * a field would shift the fields when the line is parsed back.
	 */
	public String toTabSeparatedString() {
		return ip_address + "\t" + context + "\t" +
				event_description + "\t" +
				value;
	}

}
