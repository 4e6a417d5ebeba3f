package de.l3s.gossen.burstdetection;

/**
 * One burst of a time series: the steps start..end (inclusive) during which the series stayed at
 * state level getState() or above, with the strength (weight) of that stay.
 */
public class Burst<O>
{
	/** Higher: the rate rose above the base rate; Lower: it fell below it. */
	public enum Direction
	{
		Higher, Lower
	}

	private final O object;
	private final int start;
	private final int end;
	private final double strength;
	private final int state;
	private final Direction direction;

	public Burst(O object, int start, int end, double strength, int state, Direction direction)
	{
		this.object = object;
		this.start = start;
		this.end = end;
		this.strength = strength;
		this.state = state;
		this.direction = direction;
	}

	/** The identifier of the time series the burst was found in. */
	public O getObject()
	{
		return object;
	}

	/** Index of the first step of the burst. */
	public int getStart()
	{
		return start;
	}

	/** Index of the last step of the burst (inclusive). */
	public int getEnd()
	{
		return end;
	}

	/** Sum over the burst of the cost saved by being at this level rather than the one below. */
	public double getStrength()
	{
		return strength;
	}

	/** The state level of the burst, 1 for the first level above the base state. */
	public String getState()
	{
		return String.valueOf(state);
	}

	public Direction getDirection()
	{
		return direction;
	}
}
