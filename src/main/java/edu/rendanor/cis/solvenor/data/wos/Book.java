package edu.rendanor.cis.solvenor.data.wos;

public class Book {
	    /**
         * Book Name
         */
    String title;

    /**
     * Book Editors
     */
    Author[] authors;

    /**
     * Publisher
     */
    Publisher publisher;

    /**
     * Published Date:
     * Year
     */

    int year;

	/**
	 * Only the title is set; authors, publisher and year keep their defaults.
	 */
	public Book(String so) {
        title=so;
	}
       public String getTitle()
    {
        return title;
    }
}
