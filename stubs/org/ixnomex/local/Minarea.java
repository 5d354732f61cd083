package org.ixnomex.local;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;
import org.ixnomex.math.DMatrix;
import org.ixnomex.math.DVector;
import org.ixnomex.mol.Protein;
import org.ixnomex.mol.lib.MinareaResults;

/**
 * STAND-IN for the minarea structural comparison program, which is
 * an outside program that can't be had here.  It superimposes fold's
 * alpha carbons on seq's by least squares (residue i onto residue i
 * over the shorter length, Kabsch) and scores the area of the surface
 * between the two superposed traces.
 */

public class Minarea
{
  /**
   * Minarea constructor
   */

  public Minarea()
  {
  }

  /**
   * Superimpose fold on seq; null when either lacks coordinates
   * or has fewer than 3 residues
   */

  public MinareaResults runOnProteins(Protein seq, Protein fold)
  {
    if (!seq.getProperty(1) ||
        !fold.getProperty(1))
      return null;
    DVector[] s=trace(seq);
    DVector[] f=trace(fold);
    int n=Math.min(s.length,f.length);
    if (n<3)
      return null;

    // centroids, and the covariance of the centred fold and seq points
    DVector sc=new DVector(3);
    DVector fc=new DVector(3);
    for (int i=0 ; i<n ; i++)
    {
      sc.add(s[i]);
      fc.add(f[i]);
    }
    sc.divide(n);
    fc.divide(n);
    RealMatrix h=new Array2DRowRealMatrix(3,3);
    for (int i=0 ; i<n ; i++)
      for (int a=0 ; a<3 ; a++)
        for (int b=0 ; b<3 ; b++)
          h.addToEntry(a,b,(f[i].data[a]-fc.data[a])*(s[i].data[b]-sc.data[b]));

    // R = V diag(1,1,d) U^T, d making R a proper rotation
    SingularValueDecomposition svd=new SingularValueDecomposition(h);
    RealMatrix v=svd.getV();
    RealMatrix ut=svd.getUT();
    RealMatrix d=new Array2DRowRealMatrix(3,3);
    d.setEntry(0,0,1);
    d.setEntry(1,1,1);
    d.setEntry(2,2,Math.signum(new LUDecomposition(v.multiply(ut)).getDeterminant()));
    RealMatrix r=v.multiply(d).multiply(ut);

    DMatrix trans=new DMatrix(3,4);
    for (int a=0 ; a<3 ; a++)
    {
      trans.data[a][3]=sc.data[a];
      for (int b=0 ; b<3 ; b++)
      {
        trans.data[a][b]=r.getEntry(a,b);
        trans.data[a][3]-=r.getEntry(a,b)*fc.data[b];
      }
    }

    // area between the traces: two triangles per step
    double area=0;
    DVector[] g=new DVector[n];
    for (int i=0 ; i<n ; i++)
    {
      g[i]=new DVector(f[i]);
      g[i].transform(trans);
    }
    for (int i=0 ; i<n-1 ; i++)
      area+=triangle(s[i],s[i+1],g[i+1])+triangle(s[i],g[i+1],g[i]);

    return new MinareaResults(area,area/(n-1),trans);
  }

  /**
   * The alpha carbons of the non-gap residues
   */

  private static DVector[] trace(Protein p)
  {
    DVector[] rv=new DVector[p.nonGapMonomers()];
    int k=0;
    for (int i=0 ; i<p.nMonomers() ; i++)
      if (!p.monomer(i).isGap())
        rv[k++]=p.monomer(i).coords;
    return rv;
  }

  /**
   * Area of the triangle abc
   */

  private static double triangle(DVector a, DVector b, DVector c)
  {
    return DVector.subtract(b,a).cross(DVector.subtract(c,a)).norm()/2d;
  }
}
