/*
 * Holds article and reference subtotals for one overlay run and turns them into a six-line text
 * report that gives each subtotal's share of its total. The constructor and accessors only store
 * and return values. format works out the totals on every call, so setters can change the report
 * between calls.
 */
package solvenor.viz.basemap;

public class CoverageRate {
	float subtotal_articles_matched_j9;
	float subtotal_articles_mismatched_j9;
	float average_nr;
	float average_cr_matched;
	float subtotal_ref_matched;
	float subtotal_ref_missed;
	
	
	/**
	 * Parameter, getter and setter names say "mismatch" and "cr" while the fields say "mismatched"
	 * and "ref"; each one pairs with the field assigned in its body, e.g. subtotal_cr_matched
	 * fills subtotal_ref_matched.
	 */
	public CoverageRate(float subtotal_articles_matched_j9, float subtotal_articles_mismatch_j9, float average_nr,
			float average_cr_matched, float subtotal_cr_matched, float subtotal_cr_missed) {
		super();
		this.subtotal_articles_matched_j9 = subtotal_articles_matched_j9;
		this.subtotal_articles_mismatched_j9 = subtotal_articles_mismatch_j9;
		this.average_nr = average_nr;
		this.average_cr_matched = average_cr_matched;
		this.subtotal_ref_matched = subtotal_cr_matched;
		this.subtotal_ref_missed = subtotal_cr_missed;
	}
	
	public String format(){
		StringBuilder text=new StringBuilder();
		
		// Totals are recomputed here rather than stored. For 3 matched and 1 mismatched articles
		// the total is 4.0 and the shares print as 0.75 and 0.25; if both subtotals are 0 the
		// float division yields NaN instead of throwing.
		float total_articles=subtotal_articles_matched_j9+subtotal_articles_mismatched_j9;
		float total_refs=subtotal_ref_matched+subtotal_ref_missed;
		
		text.append(" Citing articles in total:"+total_articles     +"\n");
		text.append("       articles overlayed:"+subtotal_articles_matched_j9  +"(" +(subtotal_articles_matched_j9/total_articles)+")\n");
		text.append("          articles missed:"+subtotal_articles_mismatched_j9 +"(" +(subtotal_articles_mismatched_j9/total_articles)+")\n");
		// The two average fields do not appear anywhere in this report.
		text.append("Cited references in total:"+total_refs          +"\n");
		text.append("     references overlayed:"+subtotal_ref_matched+"("+(subtotal_ref_matched/total_refs)+")\n");
		text.append("        references missed:"+subtotal_ref_missed+"("+(subtotal_ref_missed/total_refs)+")\n");
		
		return text.toString();
		
	}

	public float getSubtotal_articles_matched_j9() {
		return subtotal_articles_matched_j9;
	}


	public void setSubtotal_articles_matched_j9(float subtotal_articles_matched_j9) {
		this.subtotal_articles_matched_j9 = subtotal_articles_matched_j9;
	}


	public float getSubtotal_articles_mismatch_j9() {
		return subtotal_articles_mismatched_j9;
	}


	public void setSubtotal_articles_mismatch_j9(float subtotal_articles_mismatch_j9) {
		this.subtotal_articles_mismatched_j9 = subtotal_articles_mismatch_j9;
	}


	public float getAverage_nr() {
		return average_nr;
	}


	public void setAverage_nr(float average_nr) {
		this.average_nr = average_nr;
	}


	public float getAverage_cr_matched() {
		return average_cr_matched;
	}


	public void setAverage_cr_matched(float average_cr_matched) {
		this.average_cr_matched = average_cr_matched;
	}


	public float getSubtotal_cr_matched() {
		return subtotal_ref_matched;
	}


	public void setSubtotal_cr_matched(float subtotal_cr_matched) {
		this.subtotal_ref_matched = subtotal_cr_matched;
	}


	public float getSubtotal_cr_missed() {
		return subtotal_ref_missed;
	}


	public void setSubtotal_cr_missed(float subtotal_cr_missed) {
		this.subtotal_ref_missed = subtotal_cr_missed;
	}

	
	
}
