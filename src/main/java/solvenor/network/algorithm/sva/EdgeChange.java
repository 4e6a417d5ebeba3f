package solvenor.network.algorithm.sva;

import java.awt.Color;
import java.io.Serializable;

/**
 * A link between two nodes (by node key) whose similarity changes from simBefore to simAfter;
 * simBefore 0 means the link is new. Two changes are equal when they join the same two nodes,
 * in either order and ignoring case.
 */
public class EdgeChange implements Serializable {

	private static final long serialVersionUID = 1L;

	String source;
	String target;
	float simBefore;
	float simAfter;
	Color color;
	boolean overLay;

	public EdgeChange(String source, String target, float simBefore, float simAfter) {
		this.source = source;
		this.target = target;
		this.simBefore = simBefore;
		this.simAfter = simAfter;
	}

	public String getSource() {
		return source;
	}

	public String getTarget() {
		return target;
	}

	public float getSimBefore() {
		return simBefore;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public boolean isOverLay() {
		return overLay;
	}

	public void setOverLay(boolean overLay) {
		this.overLay = overLay;
	}

	/** "a_b" with the key that sorts first (ignoring case) as a. */
	public String getKey() {
		if (source.compareToIgnoreCase(target) <= 0) {
			return source + "_" + target;
		}
		return target + "_" + source;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EdgeChange && getKey().equalsIgnoreCase(((EdgeChange) o).getKey());
	}

	@Override
	public int hashCode() {
		return getKey().toLowerCase().hashCode();
	}
}
