package solvenor.viz.basemap;

/**
 * The label of a journal of a base map and the point it is drawn at.
 */
public class JournalLabel {

	String label;
	int x;
	int y;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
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
}
