package solvenor.viz.basemap;

import edu.rendanor.solvenor.util.TextStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;

/**
 * Plain data holder for one arc. The fields are package-private, so classes in this package can
 * read and write them without the setters. Numeric fields start at zero and references start at
 * null until set.
 */
public class Arc {

	Point from;
	Point to;
	Point sourceCentroidPoint;
	Point targetCentroidPoint;
	Color sourceClusterColor;
	String fromName;
	String toName;
	String arcLabel;
	BasicStroke sankeyStroke;
	TextStroke textStroke;
	Color paintColor;
	float zScore;
	int occurrences;
	int num_articles;
	int num_authors;
	int times_cited;
	
	/**
	 * Leaves both endpoints null, so callers must set from and to before using them.
	 */
	public Arc()
	{
	}
	
	/**
	 * Keeps the given Point objects rather than copies. Moving a caller's Point afterwards also
	 * moves this arc.
	 */
	public Arc(Point fromPoint, Point toPoint)
	{
		this.from = fromPoint;
		this.to = toPoint;
	}

	/**
	 * Builds fresh Points, so this arc shares no endpoint objects with the caller.
	 */
	public Arc(int x1,int y1,int x2,int y2)
	{
		this.from = new Point(x1,y1);
		this.to = new Point(x2,y2);
	}
	/**
	 * @return the sourceCentroidPoint
	 */
	public Point getSourceCentroidPoint() {
		return sourceCentroidPoint;
	}

	/**
	 * @param sourceCentroidPoint the sourceCentroidPoint to set
	 */
	public void setSourceCentroidPoint(Point sourceCentroidPoint) {
		this.sourceCentroidPoint = sourceCentroidPoint;
	}

	/**
	 * @return the targetCentroidPoint
	 */
	public Point getTargetCentroidPoint() {
		return targetCentroidPoint;
	}

	/**
	 * @param targetCentroidPoint the targetCentroidPoint to set
	 */
	public void setTargetCentroidPoint(Point targetCentroidPoint) {
		this.targetCentroidPoint = targetCentroidPoint;
	}

	/**
	 * @return the paintColor
	 */
	public Color getPaintColor() {
		return paintColor;
	}

	/**
	 * @param paintColor the paintColor to set
	 */
	public void setPaintColor(Color paintColor) {
		this.paintColor = paintColor;
	}

	/**
	 * @return the sourceClusterColor
	 */
	public Color getSourceClusterColor() {
		return sourceClusterColor;
	}

	/**
	 * @param sourceClusterColor the sourceClusterColor to set
	 */
	public void setSourceClusterColor(Color sourceClusterColor) {
		this.sourceClusterColor = sourceClusterColor;
	}

	/**
	 * @return the fromName
	 */
	public String getFromName() {
		return fromName;
	}

	/**
	 * @param fromName the fromName to set
	 */
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	/**
	 * @return the toName
	 */
	public String getToName() {
		return toName;
	}

	/**
	 * @param toName the toName to set
	 */
	public void setToName(String toName) {
		this.toName = toName;
	}

	/**
	 * @return the sankeyStroke
	 */
	public BasicStroke getSankeyStroke() {
		return sankeyStroke;
	}

	/**
	 * @param sankeyStroke the sankeyStroke to set
	 */
	public void setSankeyStroke(BasicStroke sankeyStroke) {
		this.sankeyStroke = sankeyStroke;
	}

	/**
	 * @return the textStroke
	 */
	public TextStroke getTextStroke() {
		return textStroke;
	}

	/**
	 * @param textStroke the textStroke to set
	 */
	public void setTextStroke(TextStroke textStroke) {
		this.textStroke = textStroke;
	}

	/**
	 * @return the zScore
	 */
	public float getzScore() {
		return zScore;
	}

	/**
	 * @param zScore the zScore to set
	 */
	public void setzScore(float zScore) {
		this.zScore = zScore;
	}

	/**
	 * @return the occurrences
	 */
	public int getOccurrences() {
		return occurrences;
	}

	/**
	 * @param occurrences the occurrences to set
	 */
	public void setOccurrences(int occurrences) {
		this.occurrences = occurrences;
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
	 * @return the from
	 */
	public Point getFrom() {
		// Returns the stored Point itself. Changing it changes this arc.
		return from;
	}

	/**
	 * @param from the from to set
	 */
	public void setFrom(Point from) {
		this.from = from;
	}

	/**
	 * @return the to
	 */
	public Point getTo() {
		return to;
	}

	/**
	 * @param to the to to set
	 */
	public void setTo(Point to) {
		this.to = to;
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
	

}
