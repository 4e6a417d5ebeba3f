package de.l3s.gossen.burstdetection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class Bursts
{
	private Bursts()
	{
	}

	/**
	 * The k strongest bursts, strongest first; fewer when there are fewer than k.
	 */
	public static <O> Collection<Burst<O>> topK(Collection<Burst<O>> bursts, int k)
	{
		List<Burst<O>> sorted = new ArrayList<Burst<O>>(bursts);
		sorted.sort(Comparator.comparingDouble((Burst<O> b) -> b.getStrength()).reversed());
		return new ArrayList<Burst<O>>(sorted.subList(0, Math.min(k, sorted.size())));
	}
}
