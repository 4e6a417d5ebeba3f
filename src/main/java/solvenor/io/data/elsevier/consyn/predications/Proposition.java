/*
 * Holds one retrieved claim, filled through setters by SVO_IO: the DOI as article ID, a
 * citer#title#count key, the row id, an HTML context kept as the sentence, and the
 * subject-verb-object triples found for it.
 */
package solvenor.io.data.elsevier.consyn.predications;

import java.util.ArrayList;

public class Proposition 
{
	String articleID;//source
	String articleKey;
	int sentenceID;
	String sentence;// sentence is the context of a claim
	ArrayList<SVO> svos;//claim	

	public String getArticleID() {
		return articleID;
	}

	public void setArticleID(String articleID) {
		this.articleID = articleID;
	}

	public String getArticleKey()
	{
		return articleKey;
	}
	public void setArticleKey(String articleKey )
	{
		this.articleKey = articleKey;
	}
	public int getSentenceID() {
		return sentenceID;
	}

	public void setSentenceID(int sentenceID) {
		this.sentenceID = sentenceID;
	}

	public String getSentence() {
		return sentence;
	}

	public void setSentence(String sentence) {
		this.sentence = sentence;
	}

	public ArrayList<SVO> getSvos() {
		return svos;
	}

	public void setSvos(ArrayList<SVO> svos) {
		this.svos = svos;
	}
}
