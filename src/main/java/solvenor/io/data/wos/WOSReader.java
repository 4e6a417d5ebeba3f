package solvenor.io.data.wos;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.filters.InputFilenameFilter;
import solvenor.network.TimedLink;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads Web of Science records into WOSRec objects, from one file or from the data files of a
 * folder (download*.txt, in name order).
 * <p>
 * The field-tagged form has one field per line, a two-character tag and a space before the value,
 * and continuation lines that start with three spaces; a record runs from PT to ER:
 * <pre>
 * PT J
 * AU Doe, J
 *    Roe, R
 * TI A title
 * CR DOE J, 1997, P ACM HYPER, V3, P77
 * ER
 * </pre>
 * The tab-delimited form has a header line of tags and one record per line, with the items of
 * AU, AF, ED, CR and C1 separated by "; ".
 */
public class WOSReader {

	ArrayList<WOSRec> records = new ArrayList<WOSRec>();
	int recordsIn = 0;

	public WOSReader(String path){
		this(path, false);
	}

	/**
	 * @param tab true for the tab-delimited form, false for the field-tagged form
	 */
	public WOSReader(String path, boolean tab){
		File in = new File(path);
		File[] files;
		if(in.isDirectory()){
			files = in.listFiles(new InputFilenameFilter());
			if(files == null) files = new File[0];
			Arrays.sort(files);
		}
		else{
			files = new File[] { in };
		}
		for(File f : files){
			try{
				List<String> lines = readLines(f);
				if(tab) readTabDelimited(lines);
				else readFieldTagged(lines);
			}
			catch(IOException e){
				System.err.println("WOSReader: " + f.getAbsolutePath() + ": " + e.getMessage());
			}
		}
	}

	/**
	 * The records read; a record that could not be converted is not among them.
	 */
	public ArrayList<WOSRec> getRecords(){
		return records;
	}

	/**
	 * The number of records found in the input, converted or not.
	 */
	public int getRecordsIn(){
		return recordsIn;
	}

	/**
	 * The lines of a file in UTF-8, or in UTF-16 when it starts with a UTF-16 byte order mark (the
	 * tab-delimited exports for Windows); a byte order mark is dropped.
	 */
	static List<String> readLines(File f) throws IOException{
		byte[] b = Files.readAllBytes(f.toPath());
		Charset cs = StandardCharsets.UTF_8;
		int skip = 0;
		if(b.length >= 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xfe){
			cs = StandardCharsets.UTF_16LE;
			skip = 2;
		}
		else if(b.length >= 2 && (b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff){
			cs = StandardCharsets.UTF_16BE;
			skip = 2;
		}
		else if(b.length >= 3 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf){
			skip = 3;
		}
		String text = new String(b, skip, b.length - skip, cs);
		return Arrays.asList(text.split("\r?\n|\r"));
	}

	void readFieldTagged(List<String> lines){
		Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
		boolean inRecord = false;
		String tag = null;
		for(String line : lines){
			if(line.trim().length() == 0) continue;
			if(line.startsWith(" ")){
				// a continuation line of the current field
				if(inRecord && tag != null) fields.get(tag).add(line.trim());
				continue;
			}
			String t = line.length() >= 2 ? line.substring(0, 2) : line;
			String value = line.length() > 3 ? line.substring(3).trim() : "";
			if(t.equals("FN") || t.equals("VR") || t.equals("EF")){
				tag = null;
				continue;
			}
			if(t.equals("ER")){
				if(inRecord) add(fields);
				inRecord = false;
				tag = null;
				continue;
			}
			if(!inRecord || t.equals("PT")){
				// a new record; one still open had no ER and is not converted
				fields.clear();
				inRecord = true;
				recordsIn++;
			}
			tag = t;
			if(!fields.containsKey(tag)) fields.put(tag, new ArrayList<String>());
			fields.get(tag).add(value);
		}
	}

	void readTabDelimited(List<String> lines){
		String[] header = null;
		for(String line : lines){
			if(line.trim().length() == 0) continue;
			if(header == null){
				header = line.split("\t");
				for(int i = 0; i < header.length; i++) header[i] = header[i].trim();
				continue;
			}
			recordsIn++;
			String[] values = line.split("\t", -1);
			Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
			for(int i = 0; i < header.length && i < values.length; i++){
				String v = values[i].trim();
				if(v.length() == 0) continue;
				String tag = header[i];
				List<String> items;
				if(tag.equals("AU") || tag.equals("AF") || tag.equals("ED") || tag.equals("CR")){
					items = Arrays.asList(v.split(";\\s*"));
				}
				else if(tag.equals("C1")){
					// "[Doe, J; Roe, R] Univ X, USA; [Poe, P] Univ Y, England": with the authors in
					// brackets only "; [" separates two addresses
					items = Arrays.asList(v.split(v.startsWith("[") ? ";\\s*(?=\\[)" : ";\\s*"));
				}
				else{
					items = Arrays.asList(v);
				}
				fields.put(tag, new ArrayList<String>(items));
			}
			add(fields);
		}
	}

	/**
	 * Converts the fields of one record and keeps it; a record that fails is reported and left
	 * out.
	 */
	void add(Map<String, List<String>> fields){
		try{
			records.add(toWOSRec(fields));
		}
		catch(Exception e){
			System.err.println("WOSReader: record " + recordsIn + " not converted: " + e);
		}
	}

	static String join(Map<String, List<String>> f, String tag, String separator){
		List<String> v = f.get(tag);
		if(v == null) return null;
		return String.join(separator, v).trim();
	}

	static String dropFinalPeriod(String s){
		return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
	}

	static WOSRec toWOSRec(Map<String, List<String>> f){
		WOSRec r = new WOSRec();
		String v;
		if((v = join(f, "PT", " ")) != null) r.setPT(v);

		List<String> au = f.get("AU");
		List<String> af = f.get("AF");
		List<String> names = (af != null) ? af : au;
		if(names != null){
			ArrayList<Author> authors = new ArrayList<Author>();
			for(int i = 0; i < names.size(); i++){
				String name = names.get(i).trim();
				if(name.length() == 0) continue;
				Author a = new Author(name);
				// a group author such as "NASA" has no comma and gets no name from Author
				if(a.getLastname() == null) a.setLastname(name);
				if(af != null && au != null && au.size() == af.size()){
					// the initials of AU ("Doe, JM") rather than those worked out from AF
					String s = au.get(i);
					int comma = s.indexOf(",");
					if(comma > 0) a.setInitials(s.substring(comma + 1).replaceAll("[\\s\\.\\-]", ""));
				}
				a.setPosition(i);
				authors.add(a);
			}
			r.setAuthors(authors);
		}
		if((v = join(f, "ED", "; ")) != null) r.setED(v);
		if((v = join(f, "TI", " ")) != null) r.setTitle(v);
		if((v = join(f, "SO", " ")) != null) r.setSource(v);
		if((v = join(f, "LA", " ")) != null) r.setLA(v);
		if((v = join(f, "DT", " ")) != null){
			r.setDT(v);
			r.setType(v);
		}
		if((v = join(f, "DE", " ")) != null) r.setKeywordDE(v);
		if((v = join(f, "ID", " ")) != null) r.setKeywordID(v);
		if((v = join(f, "AB", " ")) != null) r.setSummary(v);
		List<String> c1 = f.get("C1");
		if(c1 != null){
			// one address per line, without the final period that the ISI export adds again
			StringBuilder b = new StringBuilder();
			for(String a : c1){
				a = dropFinalPeriod(a.trim());
				if(a.length() == 0) continue;
				if(b.length() > 0) b.append("\n");
				b.append(a);
			}
			r.setC1(b.toString());
		}
		if((v = join(f, "RP", " ")) != null) r.setRP(dropFinalPeriod(v));
		if((v = join(f, "EM", " ")) != null) r.setEM(v);
		if((v = join(f, "DI", "")) != null) r.setDI(v);
		if((v = join(f, "CR", "\t")) != null) r.setCitedRefs(v);
		if((v = join(f, "NR", "")) != null) r.setNR(v);
		if((v = join(f, "TC", "")) != null) r.setTC(v);
		if((v = join(f, "PU", " ")) != null) r.setPU(v);
		if((v = join(f, "PI", " ")) != null) r.setPI(v);
		if((v = join(f, "PA", " ")) != null) r.setPA(v);
		if((v = join(f, "SN", "")) != null) r.setSN(v);
		if((v = join(f, "J9", " ")) != null) r.setJ9(v);
		if((v = join(f, "JI", " ")) != null) r.setJI(v);
		String pd = join(f, "PD", " ");
		String py = join(f, "PY", "");
		if(py != null) r.setPY(py);
		r.setPDate(new PDate(((pd == null ? "" : pd) + " " + (py == null ? "" : py)).trim()));
		if((v = join(f, "VL", "")) != null) r.setVL(v);
		if((v = join(f, "IS", "")) != null) r.setIS(v);
		if((v = join(f, "BP", "")) != null) r.setBP(v);
		if((v = join(f, "EP", "")) != null) r.setEP(v);
		if((v = join(f, "PG", "")) != null) r.setPG(v);
		if((v = join(f, "SC", " ")) != null) r.setSC(v);
		if((v = join(f, "GA", "")) != null) r.setGA(v);
		if((v = join(f, "UT", "")) != null) r.setUT(v);
		if((v = join(f, "PM", "")) != null) r.setPM(v);
		List<String> xx = f.get("XX");
		if(xx != null){
			// links written by toISIExportFormat: k1, k2, sqrt(w*1000) and label, tab-separated
			for(String line : xx){
				String[] e = line.split("\t");
				if(e.length < 3) continue;
				double x = Double.parseDouble(e[2].trim());
				TimedLink link = new TimedLink(0, e[0].trim(), e[1].trim(), (float) (x * x / 1000));
				if(e.length > 3) link.setLabel(e[3].trim());
				r.addEntry2XX(link);
			}
		}
		return r;
	}
}
