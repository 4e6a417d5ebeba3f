package solvenor.io.data.bib;

/**
 * The bibliographic record that the record types of the data sources extend (WOSRec). All the
 * fields and accessors come from BibRec.
 */
public class BibRecPOS extends BibRec {

	public BibRecPOS(){
		super();
	}
}
