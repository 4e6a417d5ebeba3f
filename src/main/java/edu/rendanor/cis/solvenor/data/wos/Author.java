package edu.rendanor.cis.solvenor.data.wos;

public class Author {
    /**
         * WOS AU:AuthorFullname
         */
    String id;

    /**
     * Author's Last Name
     */
    String lastname = "";


    /**
     * Author's First_Name Middle_Name, by now will convert it into Initials
     */
    String initials = "";


    /**
     * AU values split at ", " ("Smith, AB"); CR author parts split at whitespace ("ALLEN RB"). Any
     * other piece count or field name leaves both names empty.
     */
    public Author(String field, String AU) {

        if (field.equals("AU")) {
            String items[] = AU.split(", ");
            if (items.length == 2) {
                lastname = items[0];
                initials = items[1];
            }
        }

        if (field.equals("CR")) {
            String items[] = AU.split("\\s+");
            if (items.length == 2) {
                lastname = items[0];
                initials = items[1];
            }
        }


    }

    /**
     * Example:
     * 1. if ALLEN RB is required, it returns: ALLEN RB
     * 2. if A Smith is required, it returns: A Smith 
     * @return the upper-cased last name followed by the initials, or an empty string if both are empty
     */
    public String toReferenceFormat() {
        if( lastname.length() == 0 && initials.length() == 0 )
            return "";
        else
            return new StringBuffer().append(lastname.toUpperCase()).append(" ").append(initials).toString();
    }

}
