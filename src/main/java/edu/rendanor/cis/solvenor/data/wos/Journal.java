/*
 * Holds journal details. The constructor stores its source string in title2 only, while the
 * getters return title, title1, ISSN and publisher, which keep their null defaults unless other
 * package code assigns them.
 */
package edu.rendanor.cis.solvenor.data.wos;

public class Journal {
	    /**
         * Journal Name (Title1)
         */
    String title;

	            /**
         * Journal title (Title2)
         */
    String title1;

	    /**
         * Journal title (Title3)
         */
    String title2;

    /**
     * ISSN
     */
    String ISSN;
 
    /**
     * Publisher
     */
    Publisher publisher;


	public Journal(String so) {
        title2=so;
	}
       public String getTitle()
    {
        return title;
    }
       public String getJI()
    {
        return title1;
    }

       public String getISSN()
    {
        return ISSN;
    }

       public Publisher getPublisher()
    {
        return publisher;
    }

}
