/*
 * Parses one cited-reference string and picks the source kind from how many comma-and-space parts
 * it has: five for Journal, four for Proceeding, three for Book. getKey joins the parsed fields
 * into a compact key. toString lays them out on labelled lines. Both return null when no author
 * was parsed.
 */
package edu.rendanor.cis.solvenor.data.wos;

public class Reference {
    
    /**
       * WOS CR has special format for the reference:
       *
     * Authorname PSource VL 	Volume, BP 	Beginning_Page - combination of authorname PublishedData (name\xa, 1983), a space, the names of the Source (reference) 
     * paper, the number of the Volume (V4), a comma, and the PgNumb.
     */
    Author AU;
    
    
    /**
     * Stays 0 when the year is missing or not a number.
     */
    int PY;

    Source SO;  // String purpose; Book; Proceeding; Journal; Other;
     
    String VL;
    
    String PG;
    
    // Journal Proceeding Book Other
    String type;
    
    //special format here
    public String getKey()
    {
        // For "DOE JX, 1996, HUM-COMPUT INTERACT, V11, P125" the key is "DOE JX1996V11P125"; "DOE
        // J, 1997, P ACM HYPER, 77" gives "DOE J1997-77".
        if( AU != null )
            return new StringBuffer().append(AU.toReferenceFormat()).append(PY).append(VL).append(PG).toString();
        else
            return null;
    }
    
    
    private boolean DEBUG = false;
    
    public Reference(String input) {
    	// "-" marks a volume or page the input did not give, and getKey writes it as is.
    	VL="-";
    	PG="-";
    	
        String []items = input.split(", ");
       
        // When the first part is all digits, or the part count is not 3, 4 or 5, no field is set
        // and AU stays null.
        if( !items[0].matches("\\d+") )
        {
            if (items.length==5)
            {
                type="Journal";
                // Author splits this part on whitespace and keeps it only when it has exactly two
                // words; otherwise both name parts stay empty.
                AU = new Author( "CR", items[0]);
                try
                {
                    // A bad year is reported on standard error and PY keeps 0.
                    PY = Integer.parseInt( items[1] );
                }
                catch( NumberFormatException ex )
                {
                    System.err.println( "Reference parsing error: " + ex.getMessage() );
                }
                SO = new Source( "Journal", items[2] );
                VL = items[3];
                PG = items[4];            
            }
            if (items.length==4)
            {
                type="Proceeding";
                AU = new Author( "CR", items[0]);
                try
                {
                    PY = Integer.parseInt( items[1] );
                }
                catch( NumberFormatException ex )
                {
                    System.err.println( "Reference parsing error: " + ex.getMessage() );
                }
                SO = new Source( "Proceeding", items[2] );
                // Four parts carry no volume, so the fourth part is the page and VL stays "-".
                PG = items[3];            
            }
            if (items.length==3)
            {
                type="Book";
                // A three-part reference whose first part starts with an asterisk gets type Book
                // but no author or source.
                if( !items[0].startsWith( "*" ) )        
                {
                    AU = new Author( "CR", items[0]);
                    try
                    {
                        PY = Integer.parseInt( items[1] );
                    }
                    catch( NumberFormatException ex )
                    {
                        System.err.println( "Reference parsing error: " + ex.getMessage() );
                    }
                    SO = new Source( "Book", items[2] );
                }                
            }
        }
    }
    
    public String toString() {
        String au = null;
        String so = null;
        
        try
        {
            // A null AU or SO shows up as a NullPointerException, which is turned into a null
            // result.
            au = AU.toReferenceFormat();
        }
        catch( NullPointerException e )
        {
            if(DEBUG)
                System.err.println( "Reference.java line 51: " + e.getMessage());
            return null;
        }

        try
        {
            so = SO.toString();
        }
        catch( NullPointerException e )
        {
            if(DEBUG)
                System.err.println( "Reference.java line 59: " + e.getMessage());
            return null;
        }

    	 StringBuffer buf = new StringBuffer( new StringBuffer().append("\nauthor\t= ").append(au).append( "\n" ).append( "year\t= " ).append( PY ).append("\n").append( "source\t= ").append(SO.getTitle()).toString());
    	 // Reaching here means AU was set, and only a branch that also set type sets AU, so type
    	 // is not null.
    	 if (type.equals("Journal"))
    	 {
    		 buf.append(new StringBuffer().append("\nvol\t= ").append(VL).append("\n").append( "page\t= ").append(PG).toString());
    	 }
         if (type.equals("Proceeding"))
     	 {
     		 buf.append(new StringBuffer().append("\npage\t= ").append(PG).toString());
     	 }

         return buf.toString();
    }
    
    public static void main(String []args)
    {
        // Three samples, one each for five, four and three parts.
        String []tests = {"DOE JX, 1996, HUM-COMPUT INTERACT, V11, P125", "DOE J, 1997, P ACM HYPER, 77", "DOE JX, 2003, MAP SCI FRONTIERS"};
        for(int i = 0; i < tests.length ;i++ )
        {
            Reference r = new Reference(tests[i]);
            System.out.println(r.toString());
        }
    }

 

}
