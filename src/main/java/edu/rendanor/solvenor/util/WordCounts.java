/*
 * Counts how often each non-empty string occurs and keeps the top max entries in the order given
 * by WordCountComparator. For example, ["a","b","a",""] gives a=2 and b=1, and the empty string is
 * skipped. A max of zero or less leaves the list empty.
 */
package edu.rendanor.solvenor.util;

import solvenor.util.comparator.WordCountComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WordCounts {

	ArrayList<WordCount> vector;

	public WordCounts(ArrayList<String> text, int max) {

		vector = new ArrayList<WordCount>();
		
		Map<String, WordCount> map = new TreeMap<String, WordCount>();
		
		WordCount wc;
		int cnt = 0;
		
		for (String t: text) {
			
			if (t.length() > 0) {
				
				if (map.containsKey(t)) {
					cnt = map.get(t).getCount();
				} else {
					cnt = 0;
				}
							
				// A fresh WordCount replaces the old one with count plus one, since only getCount
				// is read.
				map.put(t, new WordCount(t, cnt + 1));
				
			}
			
		}

		List<WordCount> LIST = new ArrayList<WordCount>(map.values());
		Collections.sort(LIST, new WordCountComparator());

		for (int i = 0; i < LIST.size() && i < max; ++i) {
			wc = LIST.get(i);
			vector.add(wc);
		}
			
	}
	
	public ArrayList<WordCount> getFreqCounts() {
		return vector;
	}
	
}
