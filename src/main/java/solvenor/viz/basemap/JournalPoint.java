/*
 * Mutable record of how one journal is drawn: integer position and radius, a cluster label, an
 * overlay color, one color per clustering method, and a match flag. The class only stores and
 * returns these values.
 */
package solvenor.viz.basemap;

import java.awt.Color;

/**
 * A JournalPoint represents a point on a map.
 * 
 * 
 */
public class JournalPoint {
  int x;
  int y;
  int radius;
  String clusterID;
  Color overlayColor;
  Color clusterColorBlondel;
  Color clusterColorVOS;
  /**
   * Every field keeps its Java default until set: zero coordinates and radius, null colors and
   * cluster ID, and MATCH false.
   */
  boolean MATCH;
  
	public boolean isMATCH() {
		return MATCH;
	}
	public void setMATCH(boolean match) {
		MATCH = match;
	}
	public Color getClusterColorBlondel() {
		return clusterColorBlondel;
	}
	public void setClusterColorBlondel(Color clusterColorBlondel) {
		this.clusterColorBlondel = clusterColorBlondel;
	}
	public Color getClusterColorVOS() {
		return clusterColorVOS;
	}
	public void setClusterColorVOS(Color clusterColorVOS) {
		this.clusterColorVOS = clusterColorVOS;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getRadius() {
		return radius;
	}
	public void setRadius(int radius) {
		this.radius = radius;
	}
	public String getClusterID() {
		return clusterID;
	}
	public void setClusterID(String clusterID) {
		this.clusterID = clusterID;
	}
	public Color getOverlayColor() {
		return overlayColor;
	}
	public void setOverlayColor(Color overlayColor) {
		this.overlayColor = overlayColor;
	}
  
}
