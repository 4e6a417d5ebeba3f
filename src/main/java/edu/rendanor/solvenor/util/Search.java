/*
 * Builds search links for the selected graph nodes on the chosen service and hands them to the
 * visualization GUI. The constructor does all the work: for each node it splits the node key on
 * commas, takes the third item as an anchor, and reads the node's article. It then either appends
 * an HTML anchor to one growing string or, for Google Patents, opens each patent page in the
 * browser. After the loop the combined string and the last link built go to vizGUI.setText under
 * the target's name.
 */
package edu.rendanor.solvenor.util;

import solvenor.network.Node;
import solvenor.viz.Spring;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.entity.Article;

import java.util.ArrayList;

public class Search {

	public Search(ArrayList<Node> selectedNodes, String target, Spring vizGUI) {

		String link = "";
		String url = "";

		for (int i = 0; i < selectedNodes.size(); ++i) {

			Node n = selectedNodes.get(i);
			String key = n.getKey();

			String[] items = key.split(",");
			// Every node key needs at least three comma-separated items, or this index throws; the
			// anchor is used only by the ACM DL branch.
			String anchor = items[2].trim();

			if (target.equals("Google Scholar")) {

				Article a = n.getArticle();
				if (a != null) {

					// Runs of whitespace become '+' so the author fits in a query string, e.g.
					// "Smith J" gives "Smith+J".
					String author = a.getAU().replaceAll("\\s+", "+");
					String journal = a.getSO().replaceAll("\\s+", "+");

					link = "http://scholar.google.com/scholar?as_q=&num=1&as_sauthors=%22" + author + "%22&as_ylo=" + a.getPY()
							+ "&as_yhi=" + a.getPY() + "&newwindow=1";
					url += "<a href=" + link + ">" + a.getAU() + " (" + a.getPY() + ")</>";

				}

			}

			if (target.equals("Google Patents")) {

				Article a = n.getArticle();

				if (a != null) {

					String source = a.getSO();
					if (!source.startsWith("US")) {
						source = "US" + source;
					}
					// The URL is assigned rather than appended, so after the loop url holds only
					// the last patent address, not HTML.
					url = "http://www.google.com/patents/" + source;

					// An empty patent number: fall back to a URL embedded in the article key
					if (url.length() == "http://www.google.com/patents/US".length()) {
						int id = a.getKey().indexOf("http:");
						// The check is > 0, so a key that itself begins with "http:" keeps the
						// plain patents URL.
						if (id > 0) {
							url = a.getKey().substring(id);
						}
					}

					// Opens one browser page per selected node with an article.
					BareBonesBrowserLaunch.openURL(url);

				}

			}

			if (target.equals("CiteSeer")) {

				Article a = n.getArticle();

				if (a != null) {

					String author = a.getAU().replaceAll("\\s+", "+");
					String journal = a.getSO().replaceAll("\\s+", "+");

					link = "http://citeseer.ist.psu.edu/cs?cs=1&q=" + author
							+ "&co=Citations&cm=50&cf=Any&ao=Citations&am=20&af=Any";
					url += "<a href=" + link + ">" + a.getAU() + " (" + a.getPY() + ")</>";

				}

			}

			if (target.equals("ACM DL")) {

				link = "http://portal.acm.org/citation.cfm?id=" + anchor;

				if (anchor.indexOf("@PHRASE") >= 0) {
					// For phrase anchors the first seven characters of the first key item are
					// dropped from the label.
					url += "<a href=" + link + ">" + items[0].substring(7) + " (" + items[1].trim() + ")</a>";
				} else {
					url += "<a href=" + link + ">" + items[0] + " (" + items[1].trim() + ")</a>";
				}

			}

			if (target.equals("Amazon")) {

				Article a = n.getArticle();

				if (a != null) {

					String author = a.getAU().replaceAll("\\s+", "+");
					String journal = a.getSO().replaceAll("\\s+", "+");

					link = "www.amazon.com/exec/obidos/search-handle-url/ref=br_ss_hs/104-9155957-2842348?platform=gurupa&url=index%3Dstripbooks%3Arelevance-above%26dispatch%3Dsearch%26results-process%3Dbin&field-keywords="
							+ author;
					url += "<a href=" + link + ">" + a.getAU() + " (" + a.getPY() + ")</>";
				}

			}

			if (target.equals("Cross Ref")) {

				Article a = n.getArticle();

				if (a != null) {

					String author = a.getAU().replaceAll("\\s+", "+");
					String journal = a.getSO().replaceAll("\\s+", "+");

					link = "www.google.com/cobrand?restrict=crossref&filter=0&cof=AWPID%3AYOUR_AWPID&q=" + author
							+ "&sa=Search";
					url += "<a href=" + link + ">" + a.getAU() + " (" + a.getPY() + ")</>";

				}

			}

		}

		// The whole HTML string travels as a single array element; link is whatever the last
		// matching node produced, or empty if none did.
		String links[] = new String[1];
		links[0] = url;
		vizGUI.setText(target, links, link);

	}

}
