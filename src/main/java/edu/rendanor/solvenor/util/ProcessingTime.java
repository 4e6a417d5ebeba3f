package edu.rendanor.solvenor.util;

/**
 * Times of one analysis run: the seconds spent parsing the data files, and the moment (in
 * milliseconds) the Pathfinder step started.
 */
public class ProcessingTime {

	double parsingTime = 0;
	long pathfinderTime = 0;

	public ProcessingTime() {
	}

	public double getParsingTime() {
		return parsingTime;
	}

	public void setParsingTime(double seconds) {
		this.parsingTime = seconds;
	}

	public long getPathfinderTime() {
		return pathfinderTime;
	}

	public void setPathfinderTime(long millis) {
		this.pathfinderTime = millis;
	}
}
