package edu.harvard.ads.schema.abs._1_0.abstracts;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the JAXB class that the ADS abstracts schema
 * (http://ads.harvard.edu/schema/abs/1.0/abstracts.xsd) generates for one &lt;record&gt; of an
 * ADS abstracts XML file. No package registry serves those generated classes, so this holds the
 * same data with the same accessors (repeated elements as live lists, the rest with get/set).
 * Filling it from the XML is left to the caller (solvenor.io.data.DataGUI reads the files).
 */
public class Record {

	protected String bibcode;
	protected List<String> title;
	protected List<String> author;
	protected List<String> affiliation;
	protected String journal;
	protected String pubdate;
	protected String volume;
	protected String page;
	protected String lastpage;
	protected Keywords keywords;
	protected String _abstract;
	protected BigDecimal citations;
	protected List<Link> link;

	public String getBibcode() {
		return bibcode;
	}

	public void setBibcode(String value) {
		this.bibcode = value;
	}

	public List<String> getTitle() {
		if (title == null) {
			title = new ArrayList<String>();
		}
		return title;
	}

	public List<String> getAuthor() {
		if (author == null) {
			author = new ArrayList<String>();
		}
		return author;
	}

	public List<String> getAffiliation() {
		if (affiliation == null) {
			affiliation = new ArrayList<String>();
		}
		return affiliation;
	}

	public String getJournal() {
		return journal;
	}

	public void setJournal(String value) {
		this.journal = value;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String value) {
		this.pubdate = value;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String value) {
		this.volume = value;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String value) {
		this.page = value;
	}

	public String getLastpage() {
		return lastpage;
	}

	public void setLastpage(String value) {
		this.lastpage = value;
	}

	public Keywords getKeywords() {
		return keywords;
	}

	public void setKeywords(Keywords value) {
		this.keywords = value;
	}

	public String getAbstract() {
		return _abstract;
	}

	public void setAbstract(String value) {
		this._abstract = value;
	}

	public BigDecimal getCitations() {
		return citations;
	}

	public void setCitations(BigDecimal value) {
		this.citations = value;
	}

	public List<Link> getLink() {
		if (link == null) {
			link = new ArrayList<Link>();
		}
		return link;
	}

	/** The &lt;keywords&gt; element: its &lt;keyword&gt; children. */
	public static class Keywords {

		protected List<String> keyword;

		public List<String> getKeyword() {
			if (keyword == null) {
				keyword = new ArrayList<String>();
			}
			return keyword;
		}
	}

	/** A &lt;link type="..."&gt; element with its &lt;name&gt; and &lt;url&gt;. */
	public static class Link {

		protected String name;
		protected String url;
		protected String type;

		public String getName() {
			return name;
		}

		public void setName(String value) {
			this.name = value;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String value) {
			this.url = value;
		}

		public String getType() {
			return type;
		}

		public void setType(String value) {
			this.type = value;
		}
	}
}
