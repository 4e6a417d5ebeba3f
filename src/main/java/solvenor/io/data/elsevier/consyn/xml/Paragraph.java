package solvenor.io.data.elsevier.consyn.xml;

import java.util.ArrayList;

/**
 * A paragraph (ce:para): its text, where that text starts in the article text, and the citations
 * made in it.
 */
public class Paragraph {

	int textStart;
	String body;
	ArrayList<CitationInstance> citations = new ArrayList<CitationInstance>();

	public Paragraph(int textStart, String body) {
		this.textStart = textStart;
		this.body = body;
	}

	public int getTextStart() {
		return textStart;
	}

	public String getBody() {
		return body;
	}

	public ArrayList<CitationInstance> getCitations() {
		return citations;
	}
}
