package edu.rendanor.cis.solvenor.data.wos;

import java.text.DateFormat;
import java.util.Date;

public class Project {
	 /**
	     * Creation Date
	     */
        String date;
        
        /* What WOS query was used to get the data */
        String query;

        /**
         * Created By
         */
        String createdBy;
        
        /**
         * Source
         * it is either Citation Database, or text search
         *
         */
        String source;

		Date now;


	/**
	 * Arguments are creator, source and query, in that order. The date is fixed at construction in
	 * the default locale's long format.
	 */
	public Project (String c, String s, String q) {
		now =new Date();
		DateFormat df=DateFormat.getDateInstance(DateFormat.LONG);
		date=df.format(now);
		createdBy=c;
		source=s;
		query=q;
	}
	
	public String toString() 
	{
	    return new StringBuffer("Date:\t").append(date).append("\nCreated By:\t").append(createdBy).append("\nSource:\t").append(source).append("\nQuery:\t").append(query).toString();
	}

}
