package edu.rendanor.cis.solvenor.data.wos;

public class Proceeding {
	    /**
         * Proceeding ID
         */
  String id;

  /**
   * Proceeding Title
   */
   String title;

    /**
     * Proceeding Editors
     */
    Author[] editors;

       /**
         * Held year
         */
    int year;

     /**
         * Held Location
         */
    String location;

    /**
     * Held Date
     */
    String date;


    /**
     * Publisher
     */
    Publisher publisher;

	/**
	 * Only the title is set from the source string; every other field keeps its default.
	 */
	public Proceeding(String so) {
       title = so;
	}

	public String getTitle() {
		return title;
	}
}
