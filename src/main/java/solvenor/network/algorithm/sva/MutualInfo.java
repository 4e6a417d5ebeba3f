package solvenor.network.algorithm.sva;

public class MutualInfo {
  /**
   *                 | Data contain term t            | Data don't contain term t (not t)
   *  Clicked   N_11 | N_11: # clicked, contain t     |N_10: # clicked don't contain t
   *  
   *  Not clicked  N_01: # not clicked but contain t  | N_00: # not clicked and don't contain t
   *  
   *  @param n{xx} numbers in the table above.
   */
  public static float MI(int n00, int n01, int n10, int n11){
    
    double N00 = n00;
    double N01 = n01;
    double N10 = n10;
    double N11 = n11;
    double N = n00+n01+n10+n11;
    double I = 0; //Mutual info
    if(N ==0) return 0;
    if(N00==0) N00 += 0.000001;
    if(N01 ==0) N01 += 0.000001;
    if(N10 ==0) N10 += 0.000001;
    if(N11 ==0) N11 += 0.000001;
    double n1 = N10 + N11;
    double n0 = N00 + N01;
    double c1 = N01 + N11, c0 = N00 + N10; // column totals: contain t, don't contain t
    I = 
          (Math.log( (N*N11) / (n1*c1) ) )*n11/N
          + (Math.log( (N*N01) / (n0*c1) ) )*n01/N
          + (Math.log( (N*N10) / (n1*c0) ) )*n10/N
          + (Math.log( (N*N00) / (n0*c0) ) )*n00/N
    ;
    
    return (float)I;
  }
  public static void main(String[] args){
    float mi = MI(31, 21, 31, 41);
    System.err.println("MI="+mi);
  }
}
