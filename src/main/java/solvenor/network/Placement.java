/*
 * Lays out graph nodes in a width-by-height area by minimizing a spring energy in which each pair
 * of nodes wants to sit L times their graph distance apart. A caller passes nodes and a distance
 * matrix to the constructor, calls init to set L and random positions, then calls calculate
 * repeatedly (run does 1000 rounds). Each calculate pass picks the node with the largest energy
 * gradient and moves it by Newton steps until its gradient is small. When every node started the
 * pass near rest, it also tries one position swap that lowers total energy. Nodes are changed in
 * place and read back through getNodesVec.
 */
package solvenor.network;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.ArrayList;

public class Placement {

    ArrayList<Node> nodesVec;   // nodes
    ArrayList<Edge> edgesVec;   // edges
    /**
     * Graph distances indexed by node number; its row count sets size, and getDiameter and
     * getDistance read it.
     */
    SparseDoubleMatrix2D matrix;
    /**
     * Unit length in pixels, set by init; two nodes ideally sit L times their graph distance
     * apart.
     */
    float L;
    float K = 1.0f;   // a constant
    int currentIteration;
    float EPSILON = 0.1f;    // threshold epsilon
    float energy = Float.MAX_VALUE;  // initialized to the largest float
    /**
     * Change in energy measured by the last calculate call; calculate itself never reads it.
     */
    float energyDelta = Float.MAX_VALUE;
    /**
     * When true, calculate tries swapping node positions once every gradient is below EPSILON.
     */
    boolean exchangeVertices = true;

    int width, height;
    int size;

    /**
     *
     * @param nodes node list
     * @param edges edge list
     * @param mat graph distance matrix
     */
    public Placement(ArrayList<Node> nodes, ArrayList<Edge> edges, SparseDoubleMatrix2D mat, int w, int h) {
        // The lists and matrix are kept by reference, so moving nodes here changes the caller's
        // Node objects.
        nodesVec = nodes;
        edgesVec = edges;
        matrix = mat;
        currentIteration = 0;
        size = matrix.rows();
        width = w;
        height = h;
    }

    public ArrayList<Node> getNodesVec() {
        return nodesVec;
    }

    public void setDimension(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Must run before calculate: L starts at 0, which would make every ideal length 0.
     */
    public void init() {
        // L0 is the shorter side, so the largest graph distance spans 90% of it; e.g. 800x600 with
        // diameter 4 gives L = 600/4*0.9 = 135.
        float L0 = height > width ? width : height;
        float diameter = getDiameter(size);
        // unit length
        L = ((float) L0 / diameter) * 0.9f;
        // init positions
        for (Node n : nodesVec) {
            n.x = (int) (Math.random() * width * 0.9);
            n.y = (int) (Math.random() * height * 0.9);
        }
    }

    /**
     * Largest entry above the diagonal of the first size rows and columns; 0 when size is below 2.
     */
    public float getDiameter(int size) {
        double diameter = 0.0d;
        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                double dist = matrix.getQuick(i, j);
                if (dist > diameter) {
                    diameter = dist;
                }
            }
        }
        return (float) diameter;
    }

    public float getDistance(int i, int j) {
        return (float) matrix.getQuick(i, j);
    }

    /**
     * calculate new positions of nodes
     */
    public void calculate() {
        // increment iteration count
        currentIteration++;

        // backup current energy
        float oldEnergy = energy;

        // calculate current energy
        energy = calcEnergy();

        // energy is computed before this call moves anything, so the delta reflects the previous
        // call's moves.
        energyDelta = Math.abs(oldEnergy - energy);

        int N = nodesVec.size();

        if (N == 0) {
            return;
        }

        float maxDeltaM = 0;

        // the pm node with most deltaM 
        Node pm = null;
        // Starting from 0 with a strict comparison, a list where every gradient is 0 leaves pm
        // null and the call ends.
        for (Node n : nodesVec) {
            float deltam = calcDeltaM(n);
            if (maxDeltaM < deltam) {
                maxDeltaM = deltam;
                pm = n;
            }
        }
        
        if(pm == null){
            return;
        }

        // At most 100 Newton steps on pm alone, stopping early once its gradient drops under
        // EPSILON (0.1).
        for (int i = 0; i < 100; i++) {
            float[] dxy = calcDeltaXY(pm);
            pm.x += dxy[0];
            pm.y += dxy[1];
            float deltam = calcDeltaM(pm);
            if (deltam < EPSILON) {
                break;
            }
        }

        // maxDeltaM was measured before pm moved, so swaps are tried only when every node began
        // this call near rest.
        if (exchangeVertices && maxDeltaM < EPSILON) {
            // Recomputed because pm's moves changed the total energy.
            energy = calcEnergy();
            for (int i = 0; i < N - 1; i++) {
                Node vi = nodesVec.get(i);
                for (int j = i + 1; j < N; j++) {
                    Node vj = nodesVec.get(j);
                    float xenergy = calcEnergyIfExchanged(vi, vj);
                    // The first pair whose swap lowers energy is swapped and the call returns, so
                    // at most one swap happens per call; the swapped coordinates pass through int.
                    if (energy > xenergy) {
                        // swap vi and vj
                        int tx = (int) vi.x;
                        int ty = (int) vi.y;
                        vi.x = vj.x;
                        vi.y = vj.y;
                        vj.x = tx;
                        vj.y = ty;
                        return;
                    }
                }
            }
        }
    }

    /**
     * calculate deltaX and deltaY for a specific vertex
     */
    public float[] calcDeltaXY(Node m) {

        // First derivatives and second-derivative (Hessian) entries of the energy with respect to
        // m's position, summed over every other node.
        float dE_dxm = 0.0f;
        float dE_dym = 0.0f;
        float d2E_d2xm = 0.0f;
        float d2E_dxmdym = 0.0f;
        float d2E_dymdxm = 0.0f;
        float d2E_d2ym = 0.0f;

        for (Node n : nodesVec) {
            if (n == m) {
                continue;
            }
            // Matrix rows are found by parsing node IDs as integers, so a non-numeric ID throws
            // NumberFormatException.
            int i = Integer.parseInt(m.getID());
            int j = Integer.parseInt(n.getID());

            float dist = getDistance(i, j);
            // A zero graph distance is raised to 0.0001 so k_mi = K/dist² stays finite (it becomes
            // 1e8).
            if (dist == 0) {
                dist = 0.0001f;
            }
            float l_mi = L * dist;
            float k_mi = K / (dist * dist);

            float dx = (float) (m.x - n.x);
            float dy = (float) (m.y - n.y);
            float d = (float) Math.sqrt(dx * dx + dy * dy);

            // When m and n coincide the direction is undefined, so n, not m, is nudged by under
            // 0.01 per axis and d gets a small floor.
            if (d == 0) {
                n.x += (Math.random() - 0.5) / 50;
                n.y += (Math.random() - 0.5) / 50;
                dx = (float) (m.x - n.x);
                dy = (float) (m.y - n.y);
                d = (float) Math.sqrt(dx * dx + dy * dy) + 0.0001f;
            }

            float ddd = d * d * d;

            dE_dxm += k_mi * (1.0f - l_mi / d) * dx;
            dE_dym += k_mi * (1.0f - l_mi / d) * dy;

            d2E_d2xm += k_mi * (1.0f - l_mi * dy * dy / ddd);
            d2E_dxmdym += k_mi * l_mi * dx * dy / ddd;
            d2E_d2ym += k_mi * (1.0f - l_mi * dx * dx / ddd);
        }

        d2E_dymdxm = d2E_dxmdym;
        // Solves the 2x2 Newton system H·delta = -gradient by Cramer's rule; denomi is the Hessian
        // determinant.
        float denomi = d2E_d2xm * d2E_d2ym - d2E_dxmdym * d2E_dymdxm;

        float deltaX = (d2E_dxmdym * dE_dym - d2E_d2ym * dE_dxm) / denomi;
        float deltaY = (d2E_dymdxm * dE_dxm - d2E_d2xm * dE_dym) / denomi;
        
        return new float[]{deltaX, deltaY};
    }

    /**
     * get an "ideal" energy for current placement.
     * The ideal energy is lowest (minimum).
     */
    public float calcEnergy() {
        float _energy = 0.0f;

        int N = nodesVec.size();

        // Sums each unordered pair once; here the list position is used directly as the matrix
        // index.
        for (int i = 0; i < N - 1; i++) {
            for (int j = i + 1; j < N; j++) {
                Node vi = nodesVec.get(i);
                Node vj = nodesVec.get(j);

                //get d(i,j), the distance between i and j
                float dist = getDistance(i, j);
                if (dist == 0) {
                    dist = 0.0001f;
                }

                // l_ij = L * d(i,j)
                float l_ij = L * dist;

                // k_ij = K / (d(i,j)^2)
                float k_ij = K / (dist * dist);

                float dx = (float) (vi.x - vj.x);
                float dy = (float) (vi.y - vj.y);
                float d = (float) Math.sqrt(dx * dx + dy * dy);

                // Equals k_ij/2·(d - l_ij)², zero when the pair sits exactly l_ij apart; e.g. dist
                // 2 and L 135 give l 270 and k 0.25, so d 300 adds 0.125·900 = 112.5.
                _energy += ((k_ij / 2) * (dx * dx + dy * dy + l_ij * l_ij - 2 * l_ij * d));

            }
        }
        return _energy;
    }

    /**
     * calculate delta_m, m is a node
     */
    public float calcDeltaM(Node m) {
        // Energy gradient for m; the method returns its length.
        float dEdxm = 0;
        float dEdym = 0;

        for (Node n : nodesVec) {
            if (n == m) {
                continue;
            }
            int i = Integer.parseInt(m.getID());
            int j = Integer.parseInt(n.getID());

            float dist = getDistance(i, j);
            if (dist == 0) {
                dist = 0.0001f;
            }
            float l_mi = L * dist;
            float k_mi = K / (dist * dist);

            float dx = (float) (m.x - n.x);
            float dy = (float) (m.y - n.y);
            float d = (float) Math.sqrt(dx * dx + dy * dy);
            // Coincident nodes get d floored at 0.0001 instead of being nudged, so this method
            // never moves nodes.
            if (d == 0) {
                d = 0.0001f;
            }

            float common = k_mi * (1.0f - l_mi / d);

            dEdxm += (common * dx);
            dEdym += (common * dy);
        }

        return (float) Math.sqrt(dEdxm * dEdxm + dEdym * dEdym);
    }

    /**
     * try to switch two vertices, compare their energies and see if
     * the total energy can be lowered
     */
    public float calcEnergyIfExchanged(Node p, Node q) {
        // backup
        double px = p.x;
        // Swaps p and q, measures total energy, then swaps back, so positions are unchanged on
        // return.
        double py = p.y;

        p.x = q.x;
        p.y = q.y;

        q.x = px;
        q.y = py;

        // get energy
        float xenergy = calcEnergy();

        // restore
        q.x = p.x;
        q.y = p.y;
        p.x = px;
        p.y = py;
        return xenergy;
    }

    /**
     * Fixed 1000 rounds with no early stop; init must run first.
     */
    public void run() {
        for (int i = 0; i < 1000; i++) {
            calculate();

        }
    }
}
