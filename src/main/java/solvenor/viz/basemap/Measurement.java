/*
 * Collects counts and scores for journals, clusters and overlay layers and turns them into a
 * labelled text dump with one figure per line. toString only reads fields and changes nothing.
 */
package solvenor.viz.basemap;

import java.util.ArrayList;

public class Measurement {
	
	float numOfJCRjournals_Citing                   ;
	float numOfJCRjournals_Cited                    ;
	float numOfBlondelClusters_Citing               ;
	float numOfBlondelClusters_Cited                ;
	float numOfOverlayLayers                        ;
	
	/**
	 * These two lists have no initializer, so they stay null until assigned; each per-layer entry
	 * is printed with its list index.
	 */
	ArrayList<Float> numOfCitersInOverlay;
	ArrayList<Float> numOfCitedInOverlay;
	
	/**
	 * These explicit 0.0 initializers equal the float default the fields above already get, so any
	 * figure never set prints as 0.0.
	 */
	float numOfCitingJournals =0.0f;
	float numOfCitedJournals =0.0f;
	float numOfCitingClusters =0.0f;
	float numOfCitedClusters =0.0f;
	float numOfBtwClusterLinks=0.0f;
	float numOfWthnClusterLinks=0.0f;
	float modularityOnClusters=0.0f;
	float modularityOnJournals=0.0f;
	float divergenceOverClusters=0.0f;
	float divergenceOverJournals=0.0f;

	
	
	public String toString(){
		

		
		StringBuilder buf= new StringBuilder();

		buf.append("numOfJCRjournals_Citing: "+numOfJCRjournals_Citing+"\n");
    	buf.append("numOfJCRjournals_Cited: "+numOfJCRjournals_Cited+"\n");
    	buf.append("numOfBlondelClusters_Citing: "+numOfBlondelClusters_Citing+"\n");
    	buf.append("numOfBlondelClusters_Cited: "+numOfBlondelClusters_Cited+"\n");
    	buf.append("numOfOverlayLayers: "+numOfOverlayLayers+"\n");
    	
    	// When the citer list is null the dump stops after the five leading totals and ends with
    	// an "abort!" line, so the per-layer and overlay figures are not printed.
    	if (numOfCitersInOverlay==null)
    		return buf.toString()+ "abort!\n";		
    	
    	for (int i=0; i < numOfCitersInOverlay.size(); i++){
    		buf.append("\tnumOfCitersInOverlay("+i+"):"+numOfCitersInOverlay.get(i)+"\n");
    	}
    	for (int i=0; i < numOfCitedInOverlay.size(); i++){
    		buf.append("\tnumOfCitedInOverlay("+i+"):"+numOfCitedInOverlay.get(i)+"\n");
    	}
    	
    	buf.append("Overlay: numOfCitingJournals: " +numOfCitingJournals+"\n");
    	buf.append("Overlay: numOfCitedJournals:"+numOfCitedJournals+"\n");
    	buf.append("Overlay: numOfCitingClusters:"+numOfCitingClusters+"\n");
    	buf.append("Overlay: numOfCitedClusters:"+numOfCitedClusters+"\n");
    	
    	// These six labels have no separator before the value, so a line reads like
    	// "numOfBtwClusterLinks0.0".
    	buf.append("numOfBtwClusterLinks"+numOfBtwClusterLinks+"\n");
    	buf.append("numOfWthnClusterLinks"+numOfWthnClusterLinks+"\n");
    	buf.append("modularityOnClusters"+modularityOnClusters+"\n");
    	buf.append("modularityOnJournals"+modularityOnJournals+"\n");
    	buf.append("divergenceOverClusters"+divergenceOverClusters+"\n");
    	buf.append("divergenceOverJournals"+divergenceOverJournals+"\n");
    	
		return buf.toString();
	}

}
