/*
 * Builds a spanning tree of highest similarity from a similarity matrix. The constructor turns
 * each pair above the diagonal into an edge weighted 1 - similarity and gives each vertex its own
 * component. getMST then runs Kruskal's method over the edges in ascending weight and writes the
 * kept edges' similarities into an N-by-N sparse matrix, which printMST lists. Components are
 * HashSet objects shared by all their vertices and merged as edges are accepted. The static
 * loadGraph and main are standalone drivers: one reads a tab-separated edge file, the other builds
 * a concept tree from hand-made links.
 */
package solvenor.network.algorithm;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.viz.tree.Link;
import solvenor.viz.tree.TreeBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Kruskal_TEST {
    /**
     * components[v] is the set of vertices currently joined with v; vertices in one component
     * share the same set object.
     */
    private HashSet<Integer> components[];        //stores the various set of vertices
    /**
     * Ordered by EdgeComparator, so first() is always the lightest remaining edge.
     */
    private TreeSet allEdges;              //to store the edges of the graph
    /**
     * Edges accepted by performKruskal, drained into mst by getMST.
     */
    private ArrayList<Edge> allNewEdges;
    private SparseDoubleMatrix2D mst;

    
    public static void loadGraph() {
    
        FileReader fr = null;
        try {
            // Each line must be "v1<TAB>v2<TAB>number". Lines with any other number of columns
            // are skipped.
            String path = "D:\\Dropbox\\RESEARCH\\Papers\\2017\\03 - 04 JOI Uncertainty Cue Words\\gephi projects\\input\\wordnet_wupalmer_uncertainty_word_sim.txt";
        	File file = new File(path);
             
            fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);

            String line;
            // Vertex names get IDs in order of first appearance; e.g. lines a-b then b-c give a=0,
            // b=1, c=2.
            TreeMap<String, Integer> index = new TreeMap<String, Integer>();
            ArrayList<Link> links = new ArrayList<Link>();
            int id = 0;
            while ((line = br.readLine()) != null) {
                String[] columns = line.split("\\t");
                if (columns.length == 3) {
                    String v1 = columns[0];
                    String v2 = columns[1];
                    // A non-numeric third column throws NumberFormatException, which the
                    // IOException handlers here do not catch.
                    float w = Float.parseFloat(columns[2]);

                    int n1, n2;
                    if (!index.containsKey(v1)) {
                        n1 = id;
                        index.put(v1, id++);
                    } else {
                        n1 = index.get(v1);
                    }
                    if (!index.containsKey(v2)) {
                        n2 = id;
                        index.put(v2, id++);
                    } else {
                        n2 = index.get(v2);
                    }

                    Link e = new Link(v1, v2);
                    e.setWeight(w);
                    links.add(e);
                }
            }
            br.close();
            fr.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Kruskal_TEST.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Kruskal_TEST.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(Kruskal_TEST.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    
    
    
    /**
     * Demonstrates TreeBuilder on seven hand-made links, sorted by Link.sort, then opens its tree
     * and tree-map views.
     */
    public static void main(String[] args) {
        ArrayList<Link> links = new ArrayList<Link>();
        Link e1 = new Link("parent","child");
        Link e2 = new Link("grandpa","parent");
        Link e3 = new Link("parent","child2");
        Link e4 = new Link("child","grandchild");
        Link e5 = new Link("grandma","sister");
        Link e6 = new Link("sister","brother");
        Link e7 = new Link("grandma","parent");
        links.add(e1);
        links.add(e2);
        links.add(e3);
        links.add(e4);
        links.add(e5);
        links.add(e6);
        links.add(e7);
                
        
        String topic = "test";
        int source_type = 5;
        String SID = "p";
        TreeBuilder conceptTreeBuilder = new TreeBuilder(
                source_type, "Concepts", SID);          
        boolean UseDB = false;
        conceptTreeBuilder.createCompactTree(Link.sort(links),
                topic, UseDB);
        
        
        conceptTreeBuilder.viewTree("Uncertainty Cue Words", true);
        conceptTreeBuilder.viewTreeMap();
    }
    
    
    
    public Kruskal_TEST(SparseDoubleMatrix2D mat) {
        int N = mat.rows();
        
        components = new HashSet[N];
        allEdges = new TreeSet(new EdgeComparator());
        allNewEdges = new ArrayList<Edge>();
        mst = new SparseDoubleMatrix2D(N, N);

        for (int i = 0; i < N; ++i) {
            for (int j = i + 1; j < N; ++j) {
                // Similarity s becomes weight 1 - s, so the most similar pairs are tried first;
                // e.g. 0.9 becomes 0.1 and comes before 0.6, which becomes 0.4. Only the upper
                // triangle (i < j) is read.
                allEdges.add(new Edge(i, j, (float) (1.0 - mat.getQuick(i, j))));
                // Singleton components are made only for vertices that appear in some pair, so
                // with N = 1 components[0] stays null.
                if (components[i] == null) {
                    HashSet<Integer> set = new HashSet<Integer>();
                    set.add(i);
                    components[i] = set;
                }
                if (components[j] == null) {
                    HashSet<Integer> set = new HashSet<Integer>();
                    set.add(j);
                    components[j] = set;
                }
            }
        }
    }

    private void performKruskal() {
        // Runs once per edge, each time taking the lightest remaining one; an edge is kept only
        // when it joins two different components.
        int size = allEdges.size();

        for (int i = 0; i < size; i++) {
            Edge curEdge;
            curEdge = (Edge) allEdges.first();

            if (allEdges.remove(curEdge) == true) {
                if (nodesAreInDifferentSets(curEdge.from, curEdge.to)) {
                    HashSet<Integer> src, dst;      //number of times for loop executes is minimum
                    // of the src and dst hashset size
                    int dstHashSetIndex;
                    // Members of the smaller set move into the larger one and their components
                    // entries are repointed, which keeps unions cheap and every member of a
                    // component on one shared object.
                    if (components[curEdge.from].size() > components[curEdge.to].size()) {
                        src = components[curEdge.to];
                        dstHashSetIndex = curEdge.from;
                        dst = components[dstHashSetIndex];
                    } else {
                        src = components[curEdge.from];
                        dstHashSetIndex = curEdge.to;
                        dst = components[dstHashSetIndex];
                    }
                    Object[] srcArray = src.toArray();
                    int transferSize = srcArray.length;
                    for (int j = 0; j < transferSize; ++j) {
                        if (src.remove(srcArray[j]) == true) {
                            dst.add((Integer) srcArray[j]);
                            components[(Integer) srcArray[j]] = components[dstHashSetIndex];
                        } else {
                            System.out.println("Something wrong: set union");
                            System.exit(1);
                        }
                    }
                    allNewEdges.add(curEdge);
                }
            } else {
                // remove succeeds whenever first() just returned this edge, because EdgeComparator
                // gives 0 when an edge is compared with itself.
                System.out.println("TreeSet should have contained this element!!");
                System.exit(1);
            }
        }
    }

    private boolean nodesAreInDifferentSets(int a, int b) {
        HashSet<Integer> A, B;
        A = components[a];
        B = components[b];
        // HashSet.equals compares contents; since components are disjoint and non-empty, two sets
        // are equal only when both vertices share one component.
        return !(A.equals(B));
    }

    public SparseDoubleMatrix2D getMST() {

        // A second call finds allEdges already empty and returns the matrix unchanged.
        performKruskal();

        int N = mst.rows();

        while (allNewEdges.isEmpty() == false) {
            Edge e = allNewEdges.get(0);
        
            // Converts back to the original similarity, stored only at (from, to) with from < to;
            // a kept edge of similarity 0 stores 0, which reads the same as no edge.
            mst.setQuick(e.from, e.to, (float) (1.0f - e.w));
            allNewEdges.remove(e);
        }
        return mst;
    }

    /**
     * Lists upper-triangle entries above 0 to standard error, so getMST must run first to fill
     * mst.
     */
    public void printMST(){
        int N = mst.rows();
        for(int i=0; i<N; i++){
            for(int j=i+1; j<N; j++){
                double v  = mst.getQuick(i, j);
                if (v>0){
                    System.err.println(i + "\t" + j +"\t" + v);
                }
            }
        }
    }
    
    
    class Edge {  //edges are internally represented as objects of this class
        public int from, to;
        public float w;

        public Edge() {
        }

        public Edge(int f, int t, float w) {
            this.from = f;
            this.to = t;
            this.w = w;
        }

        /**
         * Matches EdgeComparator's 0 case: same weight and endpoints; a non-Edge argument throws
         * ClassCastException.
         */
        @Override
        public boolean equals(Object obj) {
            Edge e = (Edge) obj;
            return ((this.w == e.w) && (this.from == e.from) && (this.to == e.to));
        }
    }
}
