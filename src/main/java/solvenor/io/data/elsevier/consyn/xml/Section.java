package solvenor.io.data.elsevier.consyn.xml;

/**
 * A section of an article body (ce:section): its title and the span of the article text it holds,
 * sub-sections included. Positions count characters of the text that FulltextXMLParser builds
 * from the paragraphs.
 */
public class Section {

	String id;
	String title;
	int textStart;
	int textLength;

	public Section(String id, String title, int textStart) {
		this.id = id;
		this.title = title;
		this.textStart = textStart;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getTextStart() {
		return textStart;
	}

	public int getTextLength() {
		return textLength;
	}

	void setTextLength(int textLength) {
		this.textLength = textLength;
	}
}
