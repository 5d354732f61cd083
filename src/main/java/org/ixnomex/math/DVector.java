package org.ixnomex.math;

import java.io.BufferedReader;
import java.io.IOException;

import org.ixnomex.IO;
import org.ixnomex.io.Printf;
import org.ixnomex.io.PrintfStream;
import org.ixnomex.util.StringUtil;

/**
 * a Vector of doubles
 */

public class DVector 
{
    /**
     * the main point of this class, but use discouraged;
     * you can inspect and modify, but don't depend on
     * this returning null
     */

  public double [] data;


    // constructors

  /**
   * default constructor (creates null vector)
   */

public DVector() {
  // Delegates to the int constructor, so data stays null and length() reports 0.
  this(0);
}


/**
 * another standard constructor
 */

public DVector(int dim) {
  // a dimension of 0 leaves data null
  if(dim==0) {
    // Every method that starts with a null check treats a null array as an empty vector.
    data = null;
  } else {
    data = new double[dim];
  }
}


/**
 * copy constructor
 */

public DVector(double x[]) 
  {
    // A null array leaves data null, giving an empty vector rather than throwing.
    if(x!=null) {
      data = new double[x.length];
      System.arraycopy(x,0,data,0,data.length);
    }
}


/**
 * another copy constructor
 */

public DVector(DVector x) 
    {
      this(x.data);
    }

  /**
   * special constructor from an int array
   * (which is a suprisingly handy thing
   * to do)
   */

public DVector(int x[]) 
    {
      if(x!=null) {
	data = new double[x.length];
	for(int i=0; i<x.length; i++) {
	  data[i] = x[i];
	}
      }
    }
  

  /**
   * another copy constructor
   */

public DVector(IVector x) 
  {
    this(x.data);
  }

  /**
   * Subclass instances never equal a plain DVector because the classes must match exactly. A null
   * array and a zero-length array both have length 0, so they compare equal.
   */
  public boolean equals(Object x) {
    if(x==null) {
      return false;
    }
    if(getClass()!=x.getClass()) {
      return false;
    }
    DVector xv = (DVector)x;
    if(length()!=xv.length()) {
      return false;
    }
    for(int i=0; i<length(); i++) {
      // Uses ==, so a NaN entry makes two vectors unequal, while 0.0 and -0.0 count as equal.
      if(data[i] != xv.data[i]) {
	return false;
      }
    }
    return true;
  }

  /**
   * A hash that agrees with equals: null and zero-length data hash alike, and so do 0.0 and -0.0.
   */
  public int hashCode() {
    int h = 1;
    for(int i=0; i<length(); i++) {
      // adding 0.0 turns -0.0 into 0.0
      h = 31*h + Double.hashCode(data[i] + 0.0);
    }
    return h;
  }

  // we define length() to be analogous to String
  // and in IVector we want Collection dimension()

  /**
   * returns the length of the DVector
   */

public final int length() {
  if(data==null) {
    return 0;
  }
  return data.length;
}

/**
 * returns the dimension of the DVector
 */

public final int dimension() {
  if(data==null) {
    return 0;
  }
  return data.length;
}



  /**
   * returns the value at a particular location of a DVector
   */

public final double valueAt(int x) 
  {
    return data[x];
  }


  /**
   * sets the value at a particular location of a DVector
   */

public final void setValueAt(int x, double d) 
  {
    data[x] = d;
  }


  /**
   * set all values of a DVector to a (single out-of-line) value
   */

public final void setValue(double x)
  {
    if(data == null)  return;
    for(int i=0; i<data.length; i++) {
      data[i] = x;
    }
  }


  /**
   * add another DVector in-line
   */

public final void add(DVector x) 
  {
    // Walks this vector's length, so x must be at least as long; extra entries of x are ignored.
    if(data == null)  return;
    for(int i=0; i<data.length; i++) {
      data[i] += x.data[i];
    }
  }


  /**
   * add DVectors out-of-line
   */

public static final DVector add(DVector a, DVector b) 
  {
    // Copies a first, so neither argument is modified.
    DVector c = new DVector(a);
    c.add(b);
    return c;
  }


  /**
   * append another DVector in-line
   */

public final void append(DVector x)
  {
    if(x==null || x.data==null) {
      return;
    }
    // An empty vector (data null) has no entries to copy.
    if(data==null) {
      data = new double[0];
    }
    // Result is this vector's entries followed by those of x.
    double newdata [] = new double[data.length + x.data.length];
    System.arraycopy(data,0,newdata,0,data.length);
    System.arraycopy(x.data,0,newdata,data.length,x.data.length);
    data = newdata;
  }


  /**
   * append DVectors out-of-line
   */

public final static DVector append(DVector x, DVector y) 
  {
    // Either argument may be null; the result is null only when both are.
    if(x==null) {
      if(y==null) {
	return null;
      } else {
	return new DVector(y);
      }
    }
    DVector z = new DVector(x);
    z.append(y);
    return z;
  }


/**
 * reverses a DVector in-line
 */

public final void reverse() 
    {
      if(data == null) return;
      int n = data.length;
      double tmp;
      // Stops at n/2, so the middle element of an odd-length vector stays in place.
      for(int i=0; i<n/2; i++) {
	tmp = data[i];
	data[i] = data[n-1-i];
	data[n-1-i] = tmp;
      }
    }


  /**
   * reverses a DVector out-of-line
   */

public static final DVector reverse(DVector x) 
  {
    DVector y = new DVector(x);
    y.reverse();
    return y;
  }


  /**
   * subtract another DVector in-line
   */

public final void subtract(DVector x) 
  {
    if(data == null)  return;
    for(int i=0; i<data.length; i++) {
      data[i] -= x.data[i];
    }
  }


  /**
   * subtract DVectors out-of-line
   */

public static final DVector subtract(DVector a, DVector b) 
  {
    DVector c = new DVector(a);
    c.subtract(b);
    return c;
  }


  /**
   * multiply DVector by constant in-line
   */

public final void multiply(double x) 
  {
    if(data == null)  return;
    for(int i=0; i<data.length; i++) {
      data[i] *= x;
    }
  }


  /**
   * multiply DVector by constant out-of-line
   */

public final static DVector multiply(DVector a, double b) 
  {
    DVector c = new DVector(a);
    c.multiply(b);
    return c;
  }

public final static DVector multiply(double b, DVector a) 
  {
    DVector c = new DVector(a);
    c.multiply(b);
    return c;
  }


  /**
   * transform DVector in-line by multiplying
   * by a DMatrix
   */

public final void multiply(DMatrix x)
    {
      int n = data.length;
      // Needs a fresh array because every output entry reads all of the old entries.
      double [] newdata = new double[n];
      for(int i=0; i<n; i++) {
	newdata[i] = 0.0;
	for(int j=0; j<n; j++) {
	  // Computes the row-vector product v*M, so x needs at least n rows and n columns. For v=(1,2)
	  // and M=[[1,2],[3,4]] the result is (1*1+2*3, 1*2+2*4) = (7,10). Both static overloads
	  // compute this same product whatever the argument order.
	  newdata[i] += x.data[j][i] * data[j];
	}
      }
      data = newdata;
    }


  /**
   * transform DVectors out-of-line by
   * multiplying by a DMatrix
   */

public final static DVector multiply(DVector a, DMatrix b) 
  {
    DVector c = new DVector(a);
    c.multiply(b);
    return c;
  }


  /**
   * transform DVectors out-of-line by
   * multiplying by a DMatrix
   */

public final static DVector multiply(DMatrix b, DVector a) 
  {
    DVector c = new DVector(a);
    c.multiply(b);
    return c;
  }


  /**
   * divide DVector by constant in-line
   */

public final void divide(double x) 
  {
    if(data == null)  return;
    for(int i=0; i<data.length; i++) {
      data[i] /= x;
    }
  }


  /**
   * divide DVectors out-of-line
   */

public final static DVector divide(DVector a, double b) 
  {
    DVector c = new DVector(a);
    c.divide(b);
    return c;
  }


  /**
   * compute norm of DVector
   */

public final double norm() {
  if(data == null)  return 0.0;
  double tf=0;
  for(int i=0; i<data.length; i++) {
    tf += data[i]*data[i];
  }
  return Math.sqrt(tf);
}


  /**
   * normalize a DVector in-line
   */

public final double normalize() {
  // Returns the norm as it was before scaling. A zero vector is left unchanged and 0 is returned.
  double nm = norm();
  if(nm > 0.0) {
    for(int i=0; i<data.length; i++) {
      data[i] /= nm;
    }
  }
  return nm;
}


  /**
   * compute distance between DVectors
   */

public final static double distance(DVector a, DVector b)
{
  // Computed as |b-a|, which walks b's length, so a must be at least as long as b.
  DVector c = subtract(b,a);
  return c.norm();
}

public final double distance(DVector x)
{
  return distance(this, x);
}


/**
 * dot product of DVectors (NOT IN-LINE)
 */

public final double dot(DVector x)
{
  if(data == null)  return 0.0;
  double tf=0;
  for(int i=0; i<data.length; i++) {
    // x must be at least as long as this vector.
    tf += data[i] * x.data[i];
  }
  return tf;
}

public final static double dot(DVector x, DVector y)
{
  return x.dot(y);
}


/**
 * cross product of a 3D DVector (NOT IN-LINE)
 */

public final DVector cross(DVector x)
{
  // Reads only the first three components of each vector.
  DVector z = new DVector(3);
  z.data[0] = data[1]*x.data[2]-data[2]*x.data[1];
  z.data[1] = data[2]*x.data[0]-data[0]*x.data[2];
  z.data[2] = data[0]*x.data[1]-data[1]*x.data[0];
  return z;
}

public final static DVector cross(DVector x, DVector y)
{
  return x.cross(y);
}


  /**
   * find the average of a DVector's points
   */

public final double average() 
  {
    if(data == null)  return Double.NaN;
    double sum_x = 0.0;
    for(int i=0; i<data.length; i++) {
      sum_x += data[i];
    }
    return sum_x/data.length;
  }


  /**
   * find the reciprocal average of a DVector's points
   */

public final double averageRW() 
  {
    if(data == null)  return Double.NaN;
    double sum_recip = 0.0;
    for(int i=0; i<data.length; i++) {
      sum_recip += 1.0/data[i];
    }
    // Harmonic mean: for (1,2,4) it is 3/(1+0.5+0.25) ≈ 1.714. A zero entry makes the sum
    // infinite, so the result becomes 0.
    return data.length/sum_recip;
  }


  /**
   * find the median of a DVector's points
   */

public final double median() 
  {
    if(data == null)  return Double.NaN;
    // sort() returns an index order and leaves data untouched, so entries are read through tv.
    IVector tv = sort();
    int n = data.length;
    if(n%2==1) {
      // odd series has middle
      return data[tv.data[n/2]];
    } else {
      // even series has midpoint of middle points
      return (data[tv.data[n/2]]+
	      data[tv.data[n/2-1]])/2.0;
    }
  }


  /**
   * find the standard deviation of a DVector's points
   */

public final double stdev() 
  {
    if(data == null)  return Double.NaN;
    int n = data.length;
    // Sample deviation with an n-1 divisor: for (1,2,3) it is sqrt((3*14-36)/(3*2)) = 1.
    if(n==1)  return 0.0;  // otherwise divide by zero will occur later
    double sum_x = 0.0;
    double sum_x2 = 0.0;
    for(int i=0; i<n; i++) {
      sum_x += data[i];
      sum_x2 += data[i]*data[i];
    }
    return Math.sqrt((n*sum_x2 - sum_x*sum_x)/((double)n*(double)(n-1)));
  }


  /**
   * compute the standard deviation of a DVector as if
   * it were the global distribution of underlying points
   */

public final double stdevp() 
  {
    if(data == null)  return Double.NaN;
    int n = data.length;
    if(n==1)  return 0.0;  // otherwise divide by zero will occur later
    double sum_x = 0.0;
    double sum_x2 = 0.0;
    for(int i=0; i<n; i++) {
      sum_x += data[i];
      sum_x2 += data[i]*data[i];
    }
    // Population deviation with an n divisor: for (1,2,3) it is sqrt(6/9) ≈ 0.816.
    return Math.sqrt((n*sum_x2 - sum_x*sum_x)/((double)n*(double)n));
  }


  /**
   * find the covariance of two DVectors
   */

public final double covar(DVector y) 
  {
    if(data == null && y.data == null) {
      // Two null vectors are treated as matching and give 1.0.
      return 1.0;
    } else if(data == null || y.data == null) {
      throw new IllegalArgumentException("Can't take covariance of arrays that are different sizes");
    }
    int n = data.length;
    if(n != y.data.length) {
      throw new IllegalArgumentException("Can't take covariance of arrays that are different sizes");
    }
    double avg_x = average();
    double avg_y = y.average();
    double co=0;
    for(int i=0; i<n; i++) {
      co += (data[i]-avg_x)*(y.data[i]-avg_y);
    }
    // Divides by n, not n-1, to match stdevp(), so pearson() stays within [-1,1].
    co /= n;
    return co;
  }


  /**
   * find the Pearson correlation coefficient of two DVectors
   */

public final double pearson(DVector y) 
  {
    if(data == null && y.data == null) {
      return 1.0;
    } else if(data == null || y.data == null) {
      throw new IllegalArgumentException("Can't Pearson correlate arrays that are different sizes");
    }
    int n = data.length;
    if(n != y.data.length) {
      throw new IllegalArgumentException("Can't Pearson correlate arrays that are different sizes");
    }
    double std_x = this.stdevp();
    double std_y = y.stdevp();
    // A constant vector gives 0 instead of dividing by zero.
    if(std_x==0 || std_y==0) {
      return 0;
    }
    return this.covar(y)/(std_x*std_y);
  }


  /**
   * return (slope, intercept)
   */

public final double [] linearFit(DVector y) 
  {
    if(data == null || y.data == null) {
      throw new IllegalArgumentException("Can't do linear fit on empty arrays");
    }
    int n = data.length;
    if(n != y.data.length) {
      throw new IllegalArgumentException("Can't do linear fit on arrays that are different sizes");
    }
    if(n<2) {
      throw new IllegalArgumentException("Can't do linear fit without at least 2 points");
    }
    double sx=0;
    double sy=0;
    double stt=0;
    int i;
    for(i=0; i<n; i++) {
      sx += data[i];
      sy += y.data[i];
    }
    for(i=0; i<n; i++) {
      // Least squares: slope = Σ(x-mean)y / Σ(x-mean)². For x=(0,1,2) and y=(1,3,5), the slope is
      // 4/2 = 2 and the intercept is (9-2*3)/3 = 1.
      stt += (data[i]-sx/n) * (data[i]-sx/n);
    }
    double slope=0;
    for(i=0; i<n; i++) {
      slope += (data[i]-sx/n) * y.data[i];
    }
    slope /= stt;
    double intercept = (sy - slope*sx)/n;
    double [] rv = new double[2];
    rv[0] = slope;
    rv[1] = intercept;
    return rv;
  }

  /**
   * Z-score for a DVector w.r.t. a given value
   */

public final double zScore (double x)
    {
      double st = stdev();
      if(st!=0.0) {
	// The sign is positive when x lies below the mean: for (1,2,3) and x=0, the result is (2-0)/1
	// = 2.
	return (average()-x)/st;
      } else {
	return 0.0;
      }
    }


    /**
     * return max of a DVector's values
     */

public final double max()
{
  if(data == null)  return Double.NaN;
  double maxv = data[0];
  for(int i=0; i<data.length; i++) {
    if(data[i] > maxv) {
      maxv = data[i];
    }
  }
  return maxv;
}


/**
 * return min of a DVector's values
 */

public final double min()
{
  if(data == null)  return Double.NaN;
  double minv = data[0];
  for(int i=0; i<data.length; i++) {
    if(data[i] < minv) {
      minv = data[i];
    }
  }
  return minv;
}


/**
 * return the N closest values to a value
 */

public final IVector findNClosest(int n, double v)
{
  // Returns indices into data, nearest first. Slots holding -1 are still empty.
  if(data == null)  return null;
  if(n>data.length) {
    n=data.length;
  }
  if(n<=0) {
    return null;
  }
  // make insertion sort
  IVector rv = new IVector(n);
  rv.setValue(-1);
  double dist;
  for(int i=0; i<data.length; i++) {
    dist = Math.abs(v - data[i]);
    // Scans from the farthest slot toward the front to find the last entry at least as close, then
    // inserts at the next slot, shifting later entries down. When that slot would be past the end,
    // the candidate is dropped. Ties keep the earlier index first. For data=(5,1,3), v=0, n=2 the
    // result is [1,2].
    for(int j=n-1; j>=-1; j--) {
      if(j==-1 ||  // move all the way through the list
	 (rv.data[j] != -1 && Math.abs(v-data[rv.data[j]]) <= dist) )
      {
	if(j<n-1) {
	  for(int k=n-1; k>j+1; k--) {
	    rv.data[k] = rv.data[k-1];
	  }
	  rv.data[j+1] = i;
	}
	// Setting j to -1 means the loop's j-- ends it.
	j=-1;  // end loop as if we had called a break
      }
    }
  }
  return rv;
}


/**
 * return a vector with Z-scores w.r.t. itself
 */

public final DVector makeZScores()
{
  if(data==null)  return null;
  double st = stdev();
  double av = average();
  // When the deviation is zero, the result is all zeros. Entries use the same (mean - x)/st sign
  // as zScore().
  DVector v = new DVector(data.length);
  if(st != 0.0) {
    for(int i=0; i<data.length; i++) {
      v.data[i] = (av - data[i])/st;
    }
  }
  return v;
}


/**
 * perform affine transform Rx+t
 * (it's odd to do that with a DVector,
 * but it's also the most natural approach)
 */

public final void transform(DMatrix x)
 {
      int n = data.length;
      double [] newdata = new double[n];
      for(int i=0; i<n; i++) {
	// x is n×(n+1): row i holds R's row i, and column n holds the translation t. Unlike
	// multiply(DMatrix), this uses x.data[i][j], the column-vector convention.
	newdata[i] = x.data[i][n];
	for(int j=0; j<n; j++) {
	  newdata[i] += x.data[i][j] * data[j];
	}
      }
      data = newdata;
 }


/**
 * sort the components of this DVector,
 * returning an IVector whose entries give
 * the correct order of each previous component
 */

public IVector sort()
{
  // Bubble sort over an index array. It swaps only on strictly greater, so equal values keep their
  // original order. For (3,1,2) the result is (1,2,0).
  if(data==null) return null;
  int n = data.length;
  IVector tv = new IVector(n);
  for(int i=0; i<n; i++) {
    tv.data[i] = i;
  }
  if(n==1)  return tv;
  boolean done=false;
  int ti;
  while(!done) {
    done = true;
    for(int i=0; i<n-1; i++) {
      if(data[tv.data[i]] > data[tv.data[i+1]]) {
	done = false;
	ti = tv.data[i+1];
	tv.data[i+1] = tv.data[i];
	tv.data[i] = ti;
      }
    }
  }
  return tv;
}



/**
 * write a DVector to a file in a nice format
 */

public void print(Printf outfile)
    throws IOException 
    {
      if(data == null) {
	return;
      }
      int n = data.length;
      for(int i=0; i<n; i++) {
	outfile.printf("%d ",i);
	outfile.printf("%5.2f\n",data[i]);
      }
    }


  /**
   * save a DVector to a file in a computer-readable format
   */

public void save(Printf outfile)
    throws IOException 
    {
      int n;
      if(data == null) {
	n = 0;
      } else {
	n = data.length;
      }
      // The header starts with ';' so that load() skips it as a comment.
      outfile.printf("; Saved vector:  first int is dimension.\n");
      outfile.printf("%d\n",n);
      for(int i=0; i<n; i++) {
	outfile.printf("%f\n",data[i]);
      }
    }


  /**
   * load a DVector from a file which
   * was saved by save()
   */

public void load(BufferedReader infile)
  throws IOException 
  {
    String buffer;
    // Lines beginning with ';' are skipped here and before every value.
    do {
      buffer = infile.readLine();
      if(buffer == null) {
	throw new IOException("Couldn't find DVector in file");
      }
    }
    while(buffer.indexOf(';')==0);
    int n;
    if(data == null) {
      n = 0;
    } else {
      n = data.length;
    }
    int new_n = StringUtil.atoi(buffer);
    // An empty vector takes on the stored length. A non-empty one must match it exactly.
    if(n != 0 && new_n != n) {
      throw new IOException("Error in DVector length");
    }
    // A stored length of 0 can only get here when this vector is also empty, so data is left as it
    // is.
    if(new_n != 0) {
      data = new double[new_n];
    }
    for(int i=0; i<new_n; i++) {
      do {
	buffer = infile.readLine();
	if(buffer == null) {
	  throw new IOException("Ran out of data reading DVector");
	}
      }
      while(buffer.indexOf(';')==0);
      data[i] = StringUtil.atod(buffer);
    }
  }


  /**
   * save a DVector to a file in a computer-readable format
   */

public void save(String filename)
    throws IOException 
    {
      PrintfStream outfile = new PrintfStream(filename);
      try {
	save(outfile);
      } finally {
	outfile.close();
      }
    }

  /**
   * load a DVector from a file which
   * was saved by save()
   */

public void load(String filename)
  throws IOException 
  {
      BufferedReader infile = IO.openReader(filename);
      try {
	load(infile);
      } finally {
	infile.close();
      }
  }

}
