/*
 * Sorts four sample nodes, each wrapping an article with a publication year and a local citation
 * count, using NodeComparatorByYearByCitation, and prints year and count per line to standard
 * error so the resulting order can be checked by eye.
 */
package solvenor.network;

import edu.rendanor.solvenor.entity.Article;

import java.util.ArrayList;
import java.util.Collections;

class Test {

    public static void main(String[] args) {
        ArrayList<Node> nodes = new ArrayList();
        Node n1 = new Node();
        Article a1 = new Article();
        a1.setPY("2001");
        a1.setLocalCitationCounts(10);
        n1.setArticle(a1);
        nodes.add(n1);

        Node n2 = new Node();
        Article a2 = new Article();
        a2.setPY("2001");
        a2.setLocalCitationCounts(15);
        n2.setArticle(a2);
        nodes.add(n2);

        Node n3 = new Node();
        Article a3 = new Article();
        a3.setPY("2002");
        a3.setLocalCitationCounts(30);
        n3.setArticle(a3);
        nodes.add(n3);

        Node n4 = new Node();
        Article a4 = new Article();
        a4.setPY("2002");
        a4.setLocalCitationCounts(8);
        n4.setArticle(a4);
        nodes.add(n4);

        // Two articles share each year but differ in count, so the printout shows how ties on year
        // are ordered.
        Collections.sort(nodes, new NodeComparatorByYearByCitation());
        for(Node v : nodes){
            Article a = v.getArticle();
            System.err.println(a.getPY() + "\t" + a.getLocalCitationCounts());
        }
    }

}
