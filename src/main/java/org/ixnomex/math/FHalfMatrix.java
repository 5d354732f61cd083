/*
 * Keeps the strictly upper triangle of an r-by-r square matrix in a flat array of r(r-1)/2 floats,
 * skipping the diagonal. valueAt and setValueAt map a pair x<y to its slot, and load rebuilds r
 * from the stored length.
 */
package org.ixnomex.math;

import java.io.BufferedReader;
import java.io.IOException;

import org.ixnomex.io.PrintfStream;

public class FHalfMatrix extends FVector
{
  // number of rows (and columns) of the full square matrix
  private int r;

public FHalfMatrix(int x) {
  super(  (x*(x-1))/2 );
  r = x;
}


public FHalfMatrix() {
  this(0);
}


public FHalfMatrix(FHalfMatrix x) {
  super(x);
  r = x.r;
}


public final int rows()
{
  return r;
}


public final int cols()
{
  return r;
}


public final float valueAt(int x, int y)
  {
    // Row-major slot of (x,y) for x<y; with r=4, (1,2) gives 1+2-0=3.
    return data[ (y-1) + x*(r-2) - (x*(x-1))/2 ];
  }

public final void setValueAt(int x, int y, float d)
   {
     data[ (y-1) + x*(r-2) - (x*(x-1))/2 ] = d;
   }


public final void print(PrintfStream outfile) 
    throws IOException
    {
      for(int i=0; i<r; i++) {
	// Blank columns stand in for the diagonal and lower triangle.
	for(int j=0; j<i+1; j++) {
	  outfile.printf("        ");
	}
	for(int j=i+1; j<r; j++) {
	  outfile.printf("   %5.2f",valueAt(i,j));
	}
	outfile.printf("\n");
      }
    }


  public final void load(BufferedReader fp)
      throws IOException 
    {
      super.load(fp);
      // recover r from the stored length r*(r-1)/2
      r = (1+(int)(Math.sqrt(dimension() * 8.0f + 1.0f)+0.1f))/2;
    }

}
