package solvenor.text;

import java.util.ArrayList;
import java.util.Map;

/**
 * The citers of one cluster, keyed by citer key, with the terms found in the cluster and the
 * vocabulary (all unique terms so far) that term-by-document matrices of the cluster use.
 */
public class AggregatedCitersText {

	Map<String, CiterInfo> citers;
	ArrayList<String> clusterTerms;
	String[] vocabulary;

	public AggregatedCitersText(Map<String, CiterInfo> citers, ArrayList<String> clusterTerms, String[] vocabulary) {
		this.citers = citers;
		this.clusterTerms = clusterTerms;
		this.vocabulary = vocabulary;
	}

	public Map<String, CiterInfo> getCiters() {
		return citers;
	}

	public String[] getVocabulary() {
		return vocabulary;
	}
}
