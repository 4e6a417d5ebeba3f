package solvenor.io.data.xml.parsers;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import solvenor.io.data.DataGUI;
import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.WOSRec;

/**
 * PILOT &rarr; WoS: converts records exported in XML from PILOTS (Published International
 * Literature On Traumatic Stress, National Center for PTSD) to WoS records. Each &lt;record&gt;
 * holds:
 *
 * <pre>
 * &lt;record&gt;
 *   &lt;pilots_id&gt;28731&lt;/pilots_id&gt;
 *   &lt;title&gt;...&lt;/title&gt;
 *   &lt;author&gt;Doe, John&lt;/author&gt;            (one per author)
 *   &lt;journal&gt;Journal of Traumatic Stress&lt;/journal&gt;
 *   &lt;volume&gt;18&lt;/volume&gt; &lt;issue&gt;2&lt;/issue&gt; &lt;pages&gt;101-110&lt;/pages&gt;
 *   &lt;year&gt;2005&lt;/year&gt;
 *   &lt;abstract&gt;...&lt;/abstract&gt;
 *   &lt;descriptor&gt;PTSD&lt;/descriptor&gt;          (one per index term)
 *   &lt;language&gt;English&lt;/language&gt;
 *   &lt;doctype&gt;Journal article&lt;/doctype&gt;
 *   &lt;affiliation&gt;...&lt;/affiliation&gt;
 * &lt;/record&gt;
 * </pre>
 *
 * The records go to download_&lt;file name&gt;.txt in the folder of the XML file.
 */
public class PILOT2WOS {

	public PILOT2WOS() {
		JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
		fc.setFileFilter(new FileNameExtensionFilter("PILOTS records in XML (*.xml)", "xml"));
		fc.setDialogTitle("Select a PILOTS XML file");
		if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File in = fc.getSelectedFile();
		try {
			ArrayList<WOSRec> records = convert(in);
			File out = new File(in.getParentFile(), "download_" + in.getName().replaceAll("\\.xml$", "") + ".txt");
			DataGUI.writeWoS(records, out);
			System.err.println(records.size() + " PILOTS records \u2192 " + out.getAbsolutePath());
			JOptionPane.showMessageDialog(null, records.size() + " records are saved in\n" + out.getAbsolutePath());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Unable to convert " + in.getAbsolutePath() + ": " + e.getMessage());
		}
	}

	static ArrayList<WOSRec> convert(File f) throws Exception {
		Document doc = XMLRecords.parse(f);
		ArrayList<WOSRec> records = new ArrayList<WOSRec>();
		for (Element r : XMLRecords.all(doc.getDocumentElement(), "record")) {
			WOSRec w = new WOSRec();
			w.setPT("J");
			w.setUT("PILOTS:" + XMLRecords.text(r, "pilots_id"));
			w.setTI(XMLRecords.text(r, "title"));
			ArrayList<Author> authors = new ArrayList<Author>();
			for (String a : XMLRecords.texts(r, "author")) {
				authors.add(new Author(a));
			}
			w.setAuthors(authors);
			w.setSO(XMLRecords.text(r, "journal"));
			w.setVL(XMLRecords.text(r, "volume"));
			w.setIS(XMLRecords.text(r, "issue"));
			String[] pages = XMLRecords.text(r, "pages").split("-");
			w.setBP(pages[0].trim());
			if (pages.length > 1) {
				w.setEP(pages[1].trim());
			}
			PDate date = new PDate();
			date.setYear(XMLRecords.text(r, "year"));
			w.setPDate(date);
			w.setPY(date.getYear());
			w.setSummary(XMLRecords.text(r, "abstract"));
			w.setKeywordDE(String.join("; ", XMLRecords.texts(r, "descriptor")));
			w.setLA(XMLRecords.text(r, "language"));
			w.setDT(XMLRecords.text(r, "doctype"));
			w.setC1(String.join("\n", XMLRecords.texts(r, "affiliation")));
			records.add(w);
		}
		return records;
	}
}
