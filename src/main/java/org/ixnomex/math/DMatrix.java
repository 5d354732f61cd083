package org.ixnomex.math;

/**
 * a Matrix of doubles, indexed [row][column]
 */

public class DMatrix 
{
    /**
     * the entries, data[row][column]
     */

  public double [][] data;


/**
 * creates a zero matrix of the given size
 */

public DMatrix(int rows, int cols) {
  // Every row gets the same length and starts at zero.
  data = new double[rows][cols];
}


/**
 * returns the number of rows
 */

public final int rows() {
  return data.length;
}


/**
 * returns the number of columns
 */

public final int cols() {
  // With no rows there is no row to measure, so new DMatrix(0, 5) reports 0 columns.
  if(data.length==0) {
    return 0;
  }
  return data[0].length;
}

}
