package org.ixnomex.math;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * a Vector of floats
 */

public class FVector 
{
    /**
     * the main point of this class;
     * you can inspect and modify, but don't depend on
     * this returning null
     */

  public float [] data;


/**
 * standard constructor
 */

public FVector(int dim) {
  // a dimension of 0 leaves data null
  if(dim==0) {
    data = null;
  } else {
    data = new float[dim];
  }
}


/**
 * copy constructor
 */

public FVector(FVector x) 
  {
    // A source with null data leaves this one null too, of dimension 0.
    if(x.data!=null) {
      data = new float[x.data.length];
      System.arraycopy(x.data,0,data,0,data.length);
    }
  }


/**
 * returns the dimension of the FVector
 */

public final int dimension() {
  // Null data counts as an empty vector.
  if(data==null) {
    return 0;
  }
  return data.length;
}


  /**
   * load an FVector from a file in the format
   * that DVector.save() writes
   */

public void load(BufferedReader infile)
  throws IOException 
  {
    // DVector.load does the reading and its checks; a non-empty FVector must match the stored length.
    DVector v = new DVector(dimension());
    v.load(infile);
    // If the load leaves v without data, this vector keeps its previous contents.
    if(v.data != null) {
      data = new float[v.data.length];
      for(int i=0; i<data.length; i++) {
	// Narrowing keeps about seven significant digits, and values beyond float range become
	// infinity.
	data[i] = (float)v.data[i];
      }
    }
  }

}
