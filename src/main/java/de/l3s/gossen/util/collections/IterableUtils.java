/*
 * Counts the elements of an iterable that satisfy a Guava predicate, in one pass; empty input
 * gives zero.
 */
package de.l3s.gossen.util.collections;

import com.google.common.base.Predicate;

public class IterableUtils {

	private IterableUtils() {
	}

	public static <T> int count(Iterable<? extends T> iterable, Predicate<T> predicate) {
		int count = 0;

		for (T t : iterable) {
			if (predicate.apply(t)) {
				count++;
			}
		}

		return count;
	}

}
