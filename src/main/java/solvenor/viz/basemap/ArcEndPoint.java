package solvenor.viz.basemap;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * Display and count data for one end of an arc. The fields are package-private and can be set
 * directly within this package.
 */
public class ArcEndPoint{

	String arcLabel;
	String journal_title;
	int num_articles;
	int num_authors;
	int times_cited;
	/**
	 * These text forms are stored apart from the numeric counts. Setting num_authors, num_articles
	 * or times_cited does not refresh them.
	 */
	String num_author_text;
	String num_article_text;
	String times_cited_text;
	/**
	 * The center (centerX, centerY) and the position (x, y) are separate fields. Setting one pair
	 * never updates the other.
	 */
	int centerX;
	int centerY;
	int x;
	int y;
	//-------- Display Parameters
	Color clusterColor;
	Stroke outerRingStroke;
	Color outerRingColor;
	Stroke innerRingStroke;
	Color innerRingColor;
	Font font;
	Color text_shadow_color;
	/**
	 * Typed as Paint rather than Color, so it can hold any java.awt Paint, such as a gradient.
	 */
	Paint overlayColor;
	//--------
	boolean SOURCE;					//true if SOURCE ArcEndPoint of an Arc

	/**
	 * Every reference starts null, every int zero and SOURCE false. Callers must fill in what they
	 * draw.
	 */
	public ArcEndPoint()
	{
	}
	
	
	public int getX() {
		return x;
	}
	/**
	 * @return the clusterColor
	 */
	public Color getClusterColor() {
		return clusterColor;
	}


	/**
	 * @param clusterColor the clusterColor to set
	 */
	public void setClusterColor(Color clusterColor) {
		this.clusterColor = clusterColor;
	}


	/**
	 * @param x the x to set
	 */
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	/**
	 * @param y the y to set
	 */
	public void setY(int y) {
		this.y = y;
	}
	/**
	 * @return the times_cited_text
	 */
	public String getTimes_cited_text() {
		return times_cited_text;
	}
	/**
	 * @param times_cited_text the times_cited_text to set
	 */
	public void setTimes_cited_text(String times_cited_text) {
		this.times_cited_text = times_cited_text;
	}

	/**
	 * @return the font
	 */
	public Font getFont() {
		return font;
	}
	/**
	 * @param font the font to set
	 */
	public void setFont(Font font) {
		this.font = font;
	}
	/**
	 * @return the journal_title
	 */
	public String getJournal_title() {
		return journal_title;
	}
	/**
	 * @param journal_title the journal_title to set
	 */
	public void setJournal_title(String journal_title) {
		this.journal_title = journal_title;
	}

	/**
	 * @return the num_author_text
	 */
	public String getNum_author_text() {
		return num_author_text;
	}
	/**
	 * @param num_author_text the num_author_text to set
	 */
	public void setNum_author_text(String num_author_text) {
		this.num_author_text = num_author_text;
	}
	/**
	 * @return the num_article_text
	 */
	public String getNum_article_text() {
		return num_article_text;
	}
	/**
	 * @param num_article_text the num_article_text to set
	 */
	public void setNum_article_text(String num_article_text) {
		this.num_article_text = num_article_text;
	}




	/**
	 * @return the SOURCE flag
	 */
	public boolean isSOURCE() {
		return SOURCE;
	}
	/**
	 * @param source the SOURCE flag to set
	 */
	public void setSOURCE(boolean source) {
		SOURCE = source;
	}


	/**
	 * @return the arcLabel
	 */
	public String getArcLabel() {
		return arcLabel;
	}
	/**
	 * @param arcLabel the arcLabel to set
	 */
	public void setArcLabel(String arcLabel) {
		this.arcLabel = arcLabel;
	}

	/**
	 * @return the num_articles
	 */
	public int getNum_articles() {
		return num_articles;
	}
	/**
	 * @param num_articles the num_articles to set
	 */
	public void setNum_articles(int num_articles) {
		this.num_articles = num_articles;
	}
	/**
	 * @return the num_authors
	 */
	public int getNum_authors() {
		return num_authors;
	}
	/**
	 * @param num_authors the num_authors to set
	 */
	public void setNum_authors(int num_authors) {
		this.num_authors = num_authors;
	}
	/**
	 * @return the times_cited
	 */
	public int getTimes_cited() {
		return times_cited;
	}
	/**
	 * @param times_cited the times_cited to set
	 */
	public void setTimes_cited(int times_cited) {
		this.times_cited = times_cited;
	}


	/**
	 * @return the centerX
	 */
	public int getCenterX() {
		return centerX;
	}

	/**
	 * @param centerX the centerX to set
	 */
	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	/**
	 * @return the centerY
	 */
	public int getCenterY() {
		return centerY;
	}

	/**
	 * @param centerY the centerY to set
	 */
	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}

	/**
	 * @return the outerRingStroke
	 */
	public Stroke getOuterRingStroke() {
		return outerRingStroke;
	}

	/**
	 * @param outerRingStroke the outerRingStroke to set
	 */
	public void setOuterRingStroke(Stroke outerRingStroke) {
		this.outerRingStroke = outerRingStroke;
	}

	/**
	 * @return the outerRingColor
	 */
	public Color getOuterRingColor() {
		return outerRingColor;
	}

	/**
	 * @param outerRingColor the outerRingColor to set
	 */
	public void setOuterRingColor(Color outerRingColor) {
		this.outerRingColor = outerRingColor;
	}

	/**
	 * @return the innerRingStroke
	 */
	public Stroke getInnerRingStroke() {
		return innerRingStroke;
	}

	/**
	 * @param innerRingStroke the innerRingStroke to set
	 */
	public void setInnerRingStroke(Stroke innerRingStroke) {
		this.innerRingStroke = innerRingStroke;
	}

	/**
	 * @return the innerRingColor
	 */
	public Color getInnerRingColor() {
		return innerRingColor;
	}

	/**
	 * @param innerRingColor the innerRingColor to set
	 */
	public void setInnerRingColor(Color innerRingColor) {
		this.innerRingColor = innerRingColor;
	}

	/**
	 * @return the text_shadow_color
	 */
	public Color getText_shadow_color() {
		return text_shadow_color;
	}

	/**
	 * @param text_shadow_color the text_shadow_color to set
	 */
	public void setText_shadow_color(Color text_shadow_color) {
		this.text_shadow_color = text_shadow_color;
	}


	/**
	 * @return the overlayColor
	 */
	public Paint getOverlayColor() {
		return overlayColor;
	}


	/**
	 * @param overlayColor the overlayColor to set
	 */
	public void setOverlayColor(Paint overlayColor) {
		this.overlayColor = overlayColor;
	}
}
