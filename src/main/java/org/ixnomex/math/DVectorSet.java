package org.ixnomex.math;

import java.util.Vector;

/**
 * Elements are DVectors. Only add() and setPointAt() enforce the minDimension rule; inherited
 * Vector methods bypass it.
 */
public class DVectorSet extends Vector 
{
  private int minDimension=0;

  /**
   * the minimum dimension that each member DVector must have
   * points in the same DVectorSet can have *higher* dimensionality
   * (and points with higher dimensionality are compatible with points
   * of lower dimensionality)
   * (it's a little weird, I'm sorry)
   * points must be dimension() >= minDimension
   * will include points with higher dimension() in ops
   * (e.g. distance, add, etc)
   */

  /** a wrapper on size() */
  public int n()
  {
    return size();
  }

  /** a method to both cast element into a DVector and return the i'th point */
  public DVector point(int i)
  {
    // Throws ClassCastException if a non-DVector was inserted through an inherited Vector method.
    return (DVector)elementAt(i);
  }

  /**
   * sets a point at the i-th index of the set
   * @param i index of the point
   * @param p the point itself
   */
  public void setPointAt(int i, DVector p)
  {
    if(p==null || p.dimension() < minDimension) {
      throw new IllegalArgumentException("Tried to add invalid point to DVectorSet");
    }
    setPointAtFast(i, p);
  }

  /**
   * No null or dimension check; the caller must guarantee p satisfies minDimension.
   */
  public void setPointAtFast(int i, DVector p)
  {
    // purely for speed, punt checking
    setElementAt(p, i);
  }

  /** an alias for point(i) since we call it so often */
  public DVector p(int i)
  {
    return (DVector)elementAt(i);
  }

  /**
   * returns a DVector consisting of a particular dimension only
   * of all of the points
   * @param d dimension number (first dimension is 0)
   */
  public DVector getDimension(int d)
  {
    // Only coordinates below minDimension are guaranteed to exist in every point.
    if(d>=minDimension) {
      return null;
    }
    int n = n();
    DVector rv = new DVector(n);
    for(int i=0; i<n; i++) {
      rv.data[i] = point(i).data[d];
    }
    return rv;
  }


  /** removes all points */
  public void clear()
  {
    removeAllElements();
  }

  /** constructs a DVectorSet with points of any dimension */
  public DVectorSet()
  {
    minDimension=0;
  }

  /**
   * constructs a DVectorSet with a minimum dimension
   * @param minimumDimension points must have *at least* this dimension (others OK)
   */
  public DVectorSet(int minimumDimension)
  {
    minDimension = minimumDimension;
  }

  /**
   * constructs a DVectorSet that is a copy of another one
   * @param y the set to copy
   */
  public DVectorSet(DVectorSet y)
  {
    minDimension = y.minDimension;
    int n = y.n();
    if(n!=0) {
      ensureCapacity(n);
      for(int i=0; i<n; i++) {
	// Copies references, so both sets share the same DVector objects.
	addElement(y.elementAt(i));
      }
    }
  }

  /**
   * constructs a DVectorSet from columns of a given DMatrix
   * points are in columns in Quasi (thus, the transpose of Octave)
   * @param y DMatrix to make the DVectorSet from
   */
  public DVectorSet(DMatrix y)
  {
    minDimension = y.rows();
    int n = y.cols();
    if(n>0) {
      ensureCapacity(n);
      for(int i=0; i<n; i++) {
	DVector e = new DVector(minDimension);
	for(int j=0; j<minDimension; j++) {
	  e.data[j] = y.data[j][i];
	}
	addElement(e);
      }
    }
  }

  /** makes a DMatrix with point coords in its columns */
  public DMatrix toDMatrix()
  {
    int r = n();
    int c = minDimension;
    if(r<=0 ||  c<=0) {
      return null;
    }
    // Point i becomes column i. Coordinates at or above minDimension are dropped.
    DMatrix rv = new DMatrix(c,r);
    for(int i=0; i<r; i++) {
      DVector pt = p(i);
      for(int j=0; j<c; j++) {
	rv.data[j][i] = pt.data[j];
      }
    }
    return rv;
  }

  public final void add(DVector q)
  {
    if(q==null || q.dimension() < minDimension) {
      throw new IllegalArgumentException("Tried to add invalid point to DVectorSet");
    }
    addFast(q);
  }


  public final void addFast(DVector q)
  {
    // this is just for speed to avoid punting checking
    addElement(q);
  }


  /**
   * removeElement matches by DVector.equals, so it removes the first componentwise-equal point,
   * not necessarily q itself.
   */
  public final void remove(DVector q)
  {
    removeElement(q);
  }


  public final Object remove(int i)
  {
    Object rv=null;
    // An out-of-range index returns null instead of throwing.
    if(i<0 || i>=n()) { return rv; }
    rv = p(i);
    removeElementAt(i);
    return rv;
  }


  public final void add(DVectorSet q)
  {
    // q's size is taken once, so a set added to itself doubles rather than growing forever.
    int n = q.n();
    ensureCapacity(n() + n);
    // If q's minimum is at least ours, every point of q already qualifies, so checks are skipped.
    if(q.minDimension < minDimension) {
      // check each point for compatibility
      for(int i=0; i<n; i++) {
	add(q.p(i));
      }
    } else {
      // go fast, punting compatibility checks
      for(int i=0; i<n; i++) {
	addFast(q.p(i));
      }
    }
  }


  /** returns minimum of a given coordinate over a set of points */
  public final double min(int d)
  {
    int n = n();
    // An empty set gives NaN. d must be a valid index in every point.
    if(n<=0) { return Double.NaN; }
    DVector pt = p(0);
    double rv = pt.data[d];
    for(int i=1; i<n; i++) {
      pt = p(i);
      if(pt.data[d] < rv) {
	rv = pt.data[d];
      }
    }
    return rv;
  }



  /** returns maximum of a given coordinate over a set of points */
  public final double max(int d)
  {
    int n = n();
    if(n<=0) { return Double.NaN; }
    DVector pt = p(0);
    double rv = pt.data[d];
    for(int i=1; i<n; i++) {
      pt = p(i);
      if(pt.data[d] > rv) {
	rv = pt.data[d];
      }
    }
    return rv;
  }


  /**
   * return indices of N closest elements to a DVector
   */

  public final IVector findNClosest(int n, DVector v)
  {
    int size = size();
    if(size==0) return null;
    if(n>size) {
      n=size;
    }
    if(n<=0) {
      return null;
    }
    // make insertion sort
    IVector rv = new IVector(n);
    rv.setValue(-1);
    double dist;
    for(int i=0; i<size; i++) {
      // distance(v,p) subtracts v from a copy of p, so v must be at least as long as each point.
      // The same insertion scheme as DVector.findNClosest is used, recomputing distances for each
      // comparison.
      dist = DVector.distance(v, p(i));
      for(int j=n-1; j>=-1; j--) {
	if(j==-1 ||  // move all the way through the list
		(rv.data[j] != -1 && 
		    DVector.distance(v,p(rv.data[j])) <= dist) )
	{
	  if(j<n-1) {
	    for(int k=n-1; k>j+1; k--) {
	      rv.data[k] = rv.data[k-1];
	    }
	    rv.data[j+1] = i;
	  }
	  j=-1;  // end loop as if we had called a break
	}
      }
    }
    return rv;
  }


}
