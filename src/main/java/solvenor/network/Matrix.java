/*
 * Stores a dense float matrix and computes bottleneck (minimax) path values over it.
 * getHighOrderMatrix forms the min-max product of two matrices, and main applies it repeatedly so
 * that d keeps the smallest bottleneck seen for each pair. The value 1001 bounds the product and
 * the outputs. Most methods read only the upper triangle and mirror it, so the matrix is expected
 * to be square and symmetric.
 */
package solvenor.network;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

public class Matrix {
	
	int rows;
	int columns;
	float[][] M;
	/**
	 * Entries at or above this bound are left out of the adjacency outputs, and diff skips entries
	 * equal to it.
	 */
	float inf = 1001F;
	/**
	 * Counts each time getHighOrderMatrix lowers a running minimum; it is never reset.
	 */
	int barometer = 0;

	
	/**
     * Contructor
     */
	public Matrix(int row, int col, float v){

		// Writes every off-diagonal cell through mirrored writes, so col must not exceed row; the
		// diagonal keeps Java's default 0.
		rows = row;
		columns = col;
		M = new float[rows][columns];
		for (int i=0; i<rows; i++)
			for (int j=i+1; j<columns; j++)
			{
				M[i][j]=v;
				M[j][i]=v;
			}
	}
	
	/**
     * main()
     */
	public static void main(String[] args)
	{
		int n = 500;
		int q = n-1;
		int inf = 1001;
		Matrix matrix = new Matrix(n, n, 0);
		matrix.setDiagnal(0);
		// d starts at 1001 off the diagonal and only ever decreases.
		Matrix d = new Matrix (n, n, inf);
		Matrix next = matrix, temp = new Matrix(n, n, 0);

		for (int i=0; i<n; i++)
			for (int j=i+1; j<n; j++)
				if (d.get(i, j)>next.get(i, j)){
					d.set(i, j , next.get(i, j));
					d.set(j, i , next.get(i, j));
				}
		
		// Each pass multiplies next by matrix once more, so pass k covers paths of k edges;
		// stopping at n-1 covers every simple path among n nodes.
		for (int k=2; k<q+1; k++)
		{
			temp = matrix.getHighOrderMatrix(next, matrix);;
			next = temp;
			for (int i=0; i<n; i++)
				for (int j=i+1; j<n; j++)
					if (d.get(i, j) > next.get(i, j)){
						d.set(i, j, next.get(i, j));
						d.set(j, i, next.get(i, j));
					}
		}

		matrix.diff(d);

	}
	
	/**
     * get matrix size
     */
	public int getRow(){
			return rows;
	}
	public int getCol(){
			return columns;
	}
	
	/**
     * get max value
     */
	public float getMax(float a, float b) {
		return a>b?a:b;
	}
	public float getMin(float a, float b) {
		return a>b?b:a;
	}
	
	/**
     * get element M[i][j]
     */
	public float get(int i, int j){
		return M[i][j];
	}
	
	/**
     * set element M[i][j] = w
     */
	public void set(int i, int j, float w){
		M[i][j] = w;
	}

	/**
     * output the matrix
     */
	public String toString(){
		
		StringBuffer buf = new StringBuffer();
		
		for (int i=0; i<this.rows; i++){
			for (int j=0; j<this.columns; j++)
					buf.append(M[i][j] + " ");
			buf.append("\r\n");
		}
		return buf.toString();
	}

	/**
     * print adjacency list
     */
	public String toAdjacencyList(){

		StringBuffer buf = new StringBuffer();
		
		for (int i=0; i<rows; i++)
			for (int j=i+1; j<this.columns; j++){
				// Each pair is written once, from the upper triangle, with the weight divided by
				// 1000, so 250 prints as 0.25.
				if (M[i][j]>0 && M[i][j]<inf)
					buf.append(i+" "+j+" "+ M[i][j]/1000.0f +"\r\n");				
			}
	
		return buf.toString();
	}
	
	public void printAdjacencyList(File file){
		int i, j, u, v;
		
		u = 0; v = 0;
		try (FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw)) {
			
			for (i=0; i<rows; i++)
				for (j= i+1; j<this.columns; j++){
					if (M[i][j]>0 && M[i][j]<inf){
						// Indices are written 1-based, so cell (0,3) becomes the pair 1 4.
						u = i+1; v=j+1;
						bw.write(u+" "+v+" "+M[i][j]/1000.0f+"\r\n");
						}
				}
			
			bw.flush();
			bw.close();
			fw.close();
		}
		catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
	
	
	/**
     * set the matrix disgonal by the value
     */	
	public void setDiagnal(float w){
		for (int i=0; i<rows; i++){
			M[i][i] = w;
		}
	}
	
	/**
     * find the entries shared by M and a
     * return a matrix holding the entries equal in both (and not inf); 0 otherwise
     */
	public Matrix diff(Matrix a){
		
		int i, j, n = rows;
		Matrix diff = new Matrix (n, n, 0);

		for (i=0; i<n; i++)
			for (j=i+1; j<n; j++){
				if (get(i, j) == a.get(i, j) && a.get(i, j)!= inf){
						diff.set(i, j, a.get(i, j));
						diff.set(j, i, a.get(i, j));
					}
			}
		return diff;
	}


	/**
     * get a new matrix as the min-max product of a and b
     */
	public synchronized Matrix getHighOrderMatrix(Matrix a, Matrix b){
		// Reads only a and b, not this matrix.
		int m, n = a.getRow();
		int i, j;
		float pathlen = 0, min = 0, inf=1001;
		Matrix ab = new Matrix(n, n, 0);
		
		ab.setDiagnal(0);
		for (i=0; i<n; i++)
			for (j=i+1; j<n; j++){
				min = inf;
				// ab[i][j] is the least, over every midpoint m, of the larger of a[i][m] and
				// b[m][j]: maxima of 5 and 7 give 5. If every maximum is 1001 or more, 1001
				// remains.
				for (m=0; m<n; m++){
					pathlen = getMax(a.get(i, m), b.get(m, j));
					if (min > pathlen)
					{
						min = pathlen;
						barometer++;
					}
				}
				ab.set(i, j, min);
				ab.set(j, i, min);
			}
		return ab;
	}
	
	public synchronized SparseDoubleMatrix2D getMatrix(){

		SparseDoubleMatrix2D out = new SparseDoubleMatrix2D(rows, columns);
		
		for (int i=0; i<rows; i++)
			for (int j=0; j<columns; j++){

				double v = M[i][j];
				// A positive entry v becomes 1 - v, so 0.3 becomes 0.7; zero and negative entries
				// are not set.
				if(v>0){
					// reverse the weight
					double w = 1 - v;
					out.setQuick(i, j, w);
				}
			}
		
		return out;
	}
	
}
