/*
 * Holds an institution's name, city and country, set from the constructor's three arguments in
 * that order.
 */
package edu.rendanor.cis.solvenor.data.wos;

public class Institution {
	    /**
         * Name of the Institution
         */
    String name;

    /**
     * City
     */
    String city;

    /**
     * Country
     */
    String country;


    

	public Institution(String n, String c, String cntry) {
        name=n;
        city=c;
        country=cntry;
	}
    
}
