package solvenor.viz.circlepacking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import solvenor.network.GraphPanel;
import solvenor.network.Node;
import solvenor.viz.ClusterInfo;

/**
 * Display > Clusters > Circle Packing: each labelled cluster becomes a circle as large as the
 * cluster, named by its first major label and coloured as the cluster; the circles are packed
 * around the middle of their window without overlapping (under Xvfb).
 */
public class CirclePackingTest {

	@After
	public void close() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	static ClusterInfo cluster(int cid, int size, String labels, Color color) {
		ArrayList<Node> members = new ArrayList<Node>();
		for (int i = 0; i < size; i++) {
			Node n = new Node();
			n.setID(cid + "." + i);
			n.setClusterID(cid);
			n.setColor(color);
			members.add(n);
		}
		ClusterInfo ci = new ClusterInfo(members);
		ci.setMajorLabels(labels);
		return ci;
	}

	static CirclePacking packing(Component c) {
		if (c instanceof CirclePacking) {
			return (CirclePacking) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				CirclePacking p = packing(child);
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	@Test
	public void packsTheClustersOfThePanel() throws Exception {
		Map<Integer, ClusterInfo> map = new TreeMap<Integer, ClusterInfo>();
		map.put(0, cluster(0, 24, "terrorism; network", Color.red));
		map.put(1, cluster(1, 15, "bioterrorism; anthrax", Color.blue));
		map.put(2, cluster(2, 9, "suicide attack", Color.green));
		map.put(3, cluster(3, 5, "...", Color.orange));
		GraphPanel panel = new GraphPanel();
		Field f = GraphPanel.class.getDeclaredField("cluster_info_map");
		f.setAccessible(true);
		f.set(panel, map);

		SwingUtilities.invokeAndWait(panel::showCirclePacking);
		JFrame win = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof JFrame && "Circle Packing of Clusters".equals(((JFrame) w).getTitle())) {
				win = (JFrame) w;
			}
		}
		assertNotNull(win);
		final CirclePacking cp = packing(win);
		// the panel packs again at each paint: read the circles on the event thread
		final ArrayList<Circle> circles = new ArrayList<Circle>();
		SwingUtilities.invokeAndWait(() -> {
			for (Circle c : cp.circles) {
				circles.add(new Circle(c.x, c.y, c.r, c.label, c.color));
			}
		});
		assertEquals(4, circles.size());

		Set<String> labels = new HashSet<String>();
		for (Circle c : circles) {
			labels.add(c.label + "/" + (int) c.r + "/" + c.color.getRGB());
		}
		assertTrue(labels.contains("terrorism/24/" + Color.red.getRGB()));
		assertTrue(labels.contains("suicide attack/9/" + Color.green.getRGB()));

		// packed: no two circles overlap, and all sit near the middle of the 600 x 600 area
		for (Circle a : circles) {
			assertTrue(a.getOffset(300, 300) < 150);
			for (Circle b : circles) {
				if (a != b) {
					assertTrue(a.getOffset(b.x, b.y) >= a.r + b.r);
				}
			}
		}
	}
}
