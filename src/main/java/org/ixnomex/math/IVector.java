package org.ixnomex.math;

import java.io.IOException;

import org.ixnomex.io.Printf;

/**
 * a Vector of ints
 */

public class IVector 
{
    /**
     * the main point of this class;
     * you can inspect and modify, but don't depend on
     * this returning null
     */

  public int [] data;


/**
 * standard constructor
 */

public IVector(int dim) {
  // a dimension of 0 leaves data null
  if(dim==0) {
    data = null;
  } else {
    data = new int[dim];
  }
}


/**
 * returns the dimension of the IVector
 */

public final int dimension() {
  if(data==null) {
    return 0;
  }
  return data.length;
}


  /**
   * set all values of an IVector to a (single out-of-line) value
   */

public final void setValue(int x)
  {
    // A vector of dimension 0 has nothing to set.
    if(data == null)  return;
    for(int i=0; i<data.length; i++) {
      data[i] = x;
    }
  }


/**
 * write an IVector to a file in a nice format
 */

public void print(Printf outfile)
    throws IOException 
    {
      // Dimension 0 writes nothing at all.
      if(data == null) {
	return;
      }
      for(int i=0; i<data.length; i++) {
	// One line per entry, index then value: {7, 9} prints "0 7" and "1 9".
	outfile.printf("%d ",i);
	outfile.printf("%d\n",data[i]);
      }
    }

}
