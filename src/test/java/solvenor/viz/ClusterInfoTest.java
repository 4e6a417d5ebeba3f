package solvenor.viz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solvenor.network.Node;

import edu.rendanor.solvenor.entity.Article;

/**
 * What the panel, the journal map and the cluster tables rely on in a cluster: its own copy of
 * the members, labels read from ranked term lists, its centre, the hull painted around it, and
 * the citing records it exports.
 */
public class ClusterInfoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static Node node(String id, int cid, double x, double y) {
		Node n = new Node();
		n.setID(id);
		n.setClusterID(cid);
		n.x = x;
		n.y = y;
		return n;
	}

	static ArrayList<Node> square(int cid, double x0, double y0, double side) {
		return new ArrayList<Node>(Arrays.asList(node("a", cid, x0, y0), node("b", cid, x0 + side, y0),
				node("c", cid, x0 + side, y0 + side), node("d", cid, x0, y0 + side)));
	}

	/**
	 * The journal map builds every cluster from one list that it clears and refills, and the
	 * cluster takes its ID and colour from its first member.
	 */
	@Test
	public void keepsItsOwnMembersAndTakesIdAndColourFromThem() {
		ArrayList<Node> nodes = square(7, 0, 0, 10);
		nodes.get(0).setColor(Color.magenta);
		ClusterInfo ci = new ClusterInfo(nodes);
		nodes.clear();
		assertEquals(4, ci.getClusterSize());
		assertEquals(7, ci.getClusterID());
		assertEquals(Color.magenta, ci.getFillColor());
	}

	/**
	 * Labels come from ranked lists "term (scores); ...": the top term without its scores is the
	 * label, the top entry with its scores feeds the summary ("graph theory (45.2...)" in
	 * Clusters), and whitelists take up to n terms per list.
	 */
	@Test
	public void readsLabelsFromRankedTermLists() {
		ClusterInfo ci = new ClusterInfo(square(2, 0, 0, 10));
		assertEquals("...", ci.getLabelByLLR());
		ci.setMajorLabels("(3.2) suicide attack | (2.1) martyrdom");
		ci.setWordByLLR("suicide terrorism (45.2, 1.0E-4); martyrdom (12.1, 0.001); hamas (3.0, 0.1)");
		ci.setWordByMI("hamas (0.51); israel (0.3)");
		assertEquals("suicide terrorism", ci.getLabelByLLR());
		assertEquals("suicide terrorism (45.2, 1.0E-4)", ci.LLR);
		assertEquals(Arrays.asList("suicide terrorism", "martyrdom"), ci.getWhitelist(2, "LLR"));
		assertEquals(Arrays.asList("suicide attack", "suicide terrorism", "hamas"),
				ci.getWhitelist(1, "All of the Above"));

		Object[] row = ci.toTableRow();
		assertEquals(ClusterInfo.header.length, row.length);
		assertEquals(Boolean.FALSE, row[0]);
		assertEquals("2", row[1]);
		assertEquals("hamas (0.51)", row[7]);

		// the label keeps the labels it was given year by year
		ci.getCluster_label().setYearByYearLabel("2001", "hijacking", 10, 20);
		ci.initClusterLabel();
		ClusterLabel label = ci.getCluster_label();
		assertEquals("suicide attack", label.getLabel_LSI());
		assertEquals("suicide terrorism", label.getLabel_LLR());
		assertEquals("hamas", label.getLabel_MI());
		assertEquals("hijacking", label.getLabel("2001"));
	}

	/**
	 * The centroid is the mean of the members or, when asked, their median; a node moved by hand
	 * moves it.
	 */
	@Test
	public void centroidFollowsTheMembers() {
		ArrayList<Node> nodes = square(0, 0, 0, 10);
		nodes.add(node("far", 0, 100, 5));
		ClusterInfo ci = new ClusterInfo(nodes);
		assertEquals(24, ci.getCentroid().x, 1e-9);
		ci.setUseMedianAsCentroid(true);
		ci.findCentroid();
		assertEquals(10, ci.getCentroid().x, 1e-9);
		assertEquals(5, ci.getCentroid().y, 1e-9);

		Node moved = node("far", 0, 100, 505);
		ci.update(moved);
		assertSame(moved, ci.getMembers().get(4));
		assertEquals(10, ci.getCentroid().y, 1e-9);
		assertTrue(ci.isAllowLabelPlacement());
	}

	/**
	 * Adjusting cluster positions pushes an overlapping cluster away until the two no longer
	 * overlap, and leaves a distant one where it is.
	 */
	@Test
	public void pushesOverlappingClustersApart() {
		ClusterInfo a = new ClusterInfo(square(0, 0, 0, 20));
		ClusterInfo b = new ClusterInfo(square(1, 15, 0, 20));
		double r = Math.hypot(10, 10);
		assertSame(b, a.detectCollision(b));
		double d = a.getCentroid().distance(b.getCentroid());
		assertEquals(2 * r + ClusterInfo.CLUSTER_MARGIN, d, 1e-6);
		assertEquals(a.getCentroid().y, b.getCentroid().y, 1e-9);
		assertTrue(b.getCentroid().x > a.getCentroid().x);

		ClusterInfo far = new ClusterInfo(square(2, 500, 500, 20));
		double x = far.getMembers().get(0).x;
		a.detectCollision(far);
		assertEquals(x, far.getMembers().get(0).x, 0);
	}

	/**
	 * The hull is filled and outlined in the colours given; without colours nothing is drawn.
	 */
	@Test
	public void paintsTheHullOfItsMembers() {
		ArrayList<Node> nodes = square(0, 10, 10, 40);
		nodes.add(node("inside", 0, 30, 30));
		ClusterInfo ci = new ClusterInfo(nodes);
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		ci.paintConvexHull(g, 1f, 1f, 1, false, -1f, Color.red, null);
		assertEquals(0, img.getRGB(30, 30) & 0xffffff);
		ci.paintConvexHull(g, 1f, 1f, 1, true, -1f, Color.red, Color.blue);
		g.dispose();
		assertEquals(Color.red.getRGB(), img.getRGB(30, 30));
		assertEquals(Color.blue.getRGB(), img.getRGB(30, 10));
		assertEquals(0, img.getRGB(70, 70) & 0xffffff);
	}

	/**
	 * Each citing paper is written once, those citing more members first; a member that no
	 * recorded paper cites but is a full record itself (a network of papers) is written as it is.
	 */
	@Test
	public void exportsEachCiterOnceMostActiveFirst() throws Exception {
		File home = tmp.getRoot();
		Map<String, Article> slice = new TreeMap<String, Article>();
		for (String key : new String[] { "A", "B" }) {
			Article c = new Article(0, 2010, 0, key, "Citer " + key, "Paper " + key, "J TEST", "V1", "P1");
			c.setUT("WOS:" + key);
			c.DT = "Article";
			slice.put(key, c);
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(home, "solvenor.space")))) {
			out.writeObject(new Map[] { slice });
		}
		ArrayList<Node> members = new ArrayList<Node>();
		String[][] citedBy = { { "A" }, { "B", "X" }, { "B" } };
		for (int i = 0; i < citedBy.length; i++) {
			Article ref = new Article(i, 2000, 1, "R" + i, "Author" + i, "", "SRC", "V1", "P1");
			for (String c : citedBy[i]) {
				ref.addYearCited(2010, c);
			}
			Node n = node(String.valueOf(i), 3, 0, 0);
			n.setArticle(ref);
			members.add(n);
		}
		Article paper = new Article(9, 2011, 0, "P", "Own P", "A paper of the network", "J TEST", "V1", "P1");
		paper.setUT("WOS:P");
		paper.DT = "Article";
		Node p = node("9", 3, 0, 0);
		p.setArticle(paper);
		members.add(p);

		new ClusterInfo(members).exportClusterInfo(home.getAbsolutePath());
		String text = new String(Files.readAllBytes(new File(home, "clusters/cluster3.txt").toPath()),
				StandardCharsets.UTF_8);
		int b = text.indexOf("UT WOS:B"), a = text.indexOf("UT WOS:A"), own = text.indexOf("UT WOS:P");
		assertTrue(text, b >= 0 && a > b && own > a);
		assertEquals(b, text.lastIndexOf("UT WOS:B"));
		assertFalse(text.contains("WOS:X"));
		assertNotEquals(-1, text.indexOf("TI Paper B\n"));
	}
}
