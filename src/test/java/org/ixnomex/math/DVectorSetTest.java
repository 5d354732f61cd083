/*
 * Tests DVectorSet: a set of points with a minimum dimension, per-coordinate minimum, maximum and
 * slices, round trips through a DMatrix with one column per point, nearest-point search, adding a
 * set to itself, and refusing a point that is too short. The tests build their two-value points
 * with the helper v.
 */
package org.ixnomex.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DVectorSetTest
{
  static DVector v(double a, double b)
  {
    return new DVector(new double[] {a, b});
  }

  @Test
  public void pointsCoordinatesAndMatrices()
  {
    DVectorSet s = new DVectorSet(2);
    s.add(v(1, 5));
    s.add(v(-2, 7));
    // A three-value point is accepted because 2 is only the minimum dimension, yet the test
    // expects getDimension(2) to be null even though one point has a third coordinate.
    s.add(new DVector(new double[] {4, 0, 9}));
    assertEquals(3, s.n());
    assertEquals(-2.0, s.min(0), 0);
    assertEquals(7.0, s.max(1), 0);
    assertArrayEquals(new double[] {5, 7, 0}, s.getDimension(1).data, 0);
    assertNull(s.getDimension(2));

    DMatrix m = s.toDMatrix();
    assertEquals(2, m.rows());
    assertEquals(3, m.cols());
    // The matrix is 2 rows by 3 columns, so rebuilding from it keeps two values per point and the
    // third point comes back as (4,0).
    DVectorSet back = new DVectorSet(m);
    assertEquals(3, back.n());
    assertEquals(v(-2, 7), back.p(1));
    assertArrayEquals(new double[] {4, 0}, back.p(2).data, 0);

    // the query must be at least as long as every point
    assertArrayEquals(new int[] {0, 1}, s.findNClosest(2, new DVector(new double[] {4, 1, 0})).data);
  }

  /**
   * The timeout turns a self-add that never ends into a failure; adding s to itself must copy just
   * its two points, giving four.
   */
  @Test(timeout = 10000)
  public void aSetAddedToItselfDoubles()
  {
    DVectorSet s = new DVectorSet(2);
    s.add(v(1, 5));
    s.add(v(-2, 7));
    s.add(s);
    assertEquals(4, s.n());
    assertEquals(v(-2, 7), s.p(3));
  }

  @Test
  public void addRefusesAPointBelowTheMinimumDimension()
  {
    DVectorSet s = new DVectorSet(2);
    try {
      // A refused point must leave the set as it was, still empty.
      s.add(new DVector(new double[] {1}));
      fail();
    } catch(IllegalArgumentException e) {
      assertEquals(0, s.n());
    }
  }
}
