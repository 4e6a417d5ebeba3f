package solvenor.statistics.util;

import java.util.Comparator;

/**
 * Orders terms by their LLR (or mutual information), highest first.
 */
public class TermByLLRComparator implements Comparator<TermByLLR> {

	@Override
	public int compare(TermByLLR a, TermByLLR b) {
		return Float.compare(b.getLlr(), a.getLlr());
	}
}
