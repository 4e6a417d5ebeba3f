package solvenor.io.data.derwent;

/**
 * A patent cited by a Derwent patent record (one entry of its CP field), e.g.
 * "US5021640-A   MURAKAMI Y": the patent number followed by the inventor or assignee.
 * toString gives it in the cited-reference form of a WoS record: "MURAKAMI Y, US5021640-A", or
 * "MURAKAMI Y, 1991, US5021640-A" when the entry carries a year.
 */
public class PatentRef {

	String number = "";
	String name = "";
	String year = "";

	public PatentRef(String cpEntry) {
		String[] parts = cpEntry.trim().split("\\s+", 2);
		number = parts[0];
		if (parts.length > 1) {
			String rest = parts[1].trim();
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b(1[89]|20)\\d\\d\\b").matcher(rest);
			if (m.find()) {
				year = m.group();
				rest = (rest.substring(0, m.start()) + rest.substring(m.end())).trim();
			}
			// several names are separated by runs of spaces or ";"; the first one is kept
			String[] names = rest.split("\\s{2,}|;");
			for (String n : names) {
				if (n.trim().length() > 0 && !n.trim().equals("--")) {
					name = n.trim();
					break;
				}
			}
		}
	}

	public String getNumber() {
		return number;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append(name.length() > 0 ? name : "ANONYMOUS");
		if (year.length() > 0) {
			s.append(", ").append(year);
		}
		s.append(", ").append(number);
		return s.toString();
	}
}
