package edu.rendanor.cis.solvenor.data.wos;

public class Source {
	    /**
         * Journal, Proceeding or Book
         */
    String type;

    /**
     * Source title as the record or the cited reference gives it
     */
    String title;

	public Source(String type, String so) {
        this.type = type;
        title = so;
	}

	public String getTitle() {
		return title;
	}
}
