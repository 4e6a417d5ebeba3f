package pflp;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * SolveNor's interface to the point-feature label placement package: hands the cluster label
 * features over and returns one placed label per feature, in the order they were given.
 */
public class SolveNorAdaptor {

	private final List<PointFeature> features = new ArrayList<PointFeature>();

	public SolveNorAdaptor(Vector features, String name) {
		for (Object f : features) {
			this.features.add((PointFeature) f);
		}
	}

	public Label[] getLabelPositions() {
		return Label.place(features);
	}
}
