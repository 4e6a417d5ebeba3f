/*
 * Builds a lookup of Journal records from a comma-separated resource, scaling each row's
 * coordinates to the given canvas size; getAllJournals returns the map the constructor filled.
 */
package solvenor.viz.basemap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

public class BaseMap {

	HashMap<String, Journal> journals;
	
	public BaseMap(int _width, int _height)
	{
		String filename="cos02vos";
		URL url = getClass().getResource("/resources/"+filename);
		// The resource is read through its URL stream, so it also works from inside a jar.
		if (url != null)
		{		
			try {	
				String line;
				journals = new HashMap<String, Journal>();
				try (InputStreamReader fr = new InputStreamReader(url.openStream());
						BufferedReader br = new BufferedReader(fr)) {
				while ((line = br.readLine()) != null) {
					// skip the header row
					if (line.startsWith("id")) continue;
					String[] cols = line.split(",");
	
					// map normalized coordinates in [-1, 1] to the canvas size
					int x = (int)((Float.parseFloat(cols[2])+1.0f)*_width/2.0f);
					// For example, a value of 0.5 on an 800-wide canvas gives (0.5 + 1) * 800 / 2
					// = 600.
					int y = (int)((Float.parseFloat(cols[3])+1.0f)*_height/2.0f);
					
					Journal jrn = new Journal();
					jrn.setId(cols[0]);
					jrn.setTitle_J9(cols[1].toUpperCase());
					jrn.setX(x);
					jrn.setY(y);
					jrn.setWeight(Float.parseFloat(cols[4]));
					jrn.setCluster_VOS(cols[5]);
					// The key is the unmodified second column, not the uppercased title, so a
					// repeated key replaces the earlier journal.
					journals.put(cols[1], jrn);
				}
				br.close();
				fr.close();
				}
			}
			catch (IOException | RuntimeException ex)
			{
				// A short row or unparsable number stops reading at that row, but journals already
				// added stay in the map.
				System.err.println("BaseMap(53): " + ex.getMessage());
			}
		}
		else System.err.println("BaseMap(57): basemap file not found. Place it in /resources/");
	}
	
	public HashMap<String, Journal> getAllJournals()
	{
		// Null when the resource was not found.
		return journals;
	}
	
}
