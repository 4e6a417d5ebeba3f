package solvenor.io.data.kml;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

/**
 * Geographical &gt; Generate Google Earth Maps (KML): asks for a folder of WoS data files
 * (download*.txt), takes the addresses (C1) of every record and writes affiliations.kml into that
 * folder, with the institutions as placemarks and their co-authored records as lines.
 */
public class Main {

	public Main() {
		JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle("Select the folder of WoS data files (download*.txt)");
		if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File dir = fc.getSelectedFile();
		ArrayList<WOSRec> records = new WOSReader(dir.getAbsolutePath()).getRecords();
		ArrayList<Affiliation> affiliations = new ArrayList<Affiliation>();
		for (WOSRec r : records) {
			String c1 = r.getC1();
			if (c1 != null && c1.trim().length() > 0) {
				affiliations.add(new Affiliation(c1));
			}
		}
		if (affiliations.isEmpty()) {
			JOptionPane.showMessageDialog(null, "No addresses (C1) found in the data files of " + dir.getAbsolutePath());
			return;
		}
		Affiliation.exportKML(dir.getAbsolutePath(), affiliations);
	}
}
