/*
 * Tests DVector: element arithmetic, a row vector times a matrix, a 3x4 affine transform, cross
 * product and normalisation, then statistics (median, standard deviation, z-score, sorting
 * indices, least-squares fit, Pearson correlation, nearest values) and file input and output. The
 * last two tests write under a JUnit temporary folder: one saves under a German default locale,
 * the other reads a file with too few values.
 */
package org.ixnomex.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.ixnomex.io.PrintfStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DVectorTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void arithmeticAndGeometry()
  {
    DVector a = new DVector(new double[] {1, 2});
    DVector b = new DVector(new double[] {3, 5});
    assertArrayEquals(new double[] {4, 7}, DVector.add(a, b).data, 1e-12);
    assertArrayEquals(new double[] {2, 3}, DVector.subtract(b, a).data, 1e-12);
    // The dot product is 1*3+2*5 = 13, and the distance is the length of (2,3), sqrt(13).
    assertEquals(13.0, a.dot(b), 1e-12);
    assertEquals(Math.sqrt(13), DVector.distance(a, b), 1e-12);
    assertArrayEquals(new double[] {1, 2, 3, 5}, DVector.append(a, b).data, 0);
    // Appending to an empty vector yields just the second vector.
    assertArrayEquals(new double[] {3, 5}, DVector.append(new DVector(), b).data, 0);

    DMatrix m = new DMatrix(2, 2);
    m.data[0][0] = 1; m.data[0][1] = 2; m.data[1][0] = 3; m.data[1][1] = 4;
    // The row (1,2) times [[1,2],[3,4]] gives (1*1+2*3, 1*2+2*4) = (7,10).
    assertArrayEquals(new double[] {7, 10}, DVector.multiply(a, m).data, 1e-12);

    // a quarter turn about z, then a move by (10,0,0)
    DMatrix t = new DMatrix(3, 4);
    // Columns 0 to 2 of t hold the rotation and column 3 the move, so (1,0,5) maps to x = -1*0+10
    // = 10, y = 1*1 = 1, z = 5.
    t.data[0][1] = -1; t.data[1][0] = 1; t.data[2][2] = 1; t.data[0][3] = 10;
    DVector p = new DVector(new double[] {1, 0, 5});
    p.transform(t);
    assertArrayEquals(new double[] {10, 1, 5}, p.data, 1e-12);

    DVector x = new DVector(new double[] {1, 0, 0});
    DVector y = new DVector(new double[] {0, 1, 0});
    assertArrayEquals(new double[] {0, 0, 1}, x.cross(y).data, 1e-12);
    DVector z = new DVector(new double[] {3, 4});
    // normalize returns the old length 5 and scales the vector in place to (0.6,0.8).
    assertEquals(5.0, z.normalize(), 1e-12);
    assertArrayEquals(new double[] {0.6, 0.8}, z.data, 1e-12);
  }

  @Test
  public void statistics()
  {
    DVector v = new DVector(new double[] {3, 1, 2});
    // An odd length gives the middle value 2; for 4,1,3,2 the two middle sorted values 2 and 3
    // average to 2.5.
    assertEquals(2.0, v.median(), 1e-12);
    assertEquals(2.5, new DVector(new double[] {4, 1, 3, 2}).median(), 1e-12);
    // Mean 2 and squared deviations summing to 2 give a stdev of 1 only when divided by n-1 = 2.
    assertEquals(1.0, v.stdev(), 1e-12);
    assertEquals(2.0, v.zScore(0), 1e-12);
    // sort returns indices in ascending order of value: index 1 (value 1), index 2 (value 2),
    // index 0 (value 3).
    assertArrayEquals(new int[] {1, 2, 0}, v.sort().data);

    DVector x = new DVector(new double[] {0, 1, 2});
    DVector y = new DVector(new double[] {1, 3, 5});
    // y = 2x+1 exactly, so the fit returns {2, 1} and the correlation is 1; reversing y to 5,3,1
    // makes it -1.
    assertArrayEquals(new double[] {2, 1}, x.linearFit(y), 1e-12);
    assertEquals(1.0, x.pearson(y), 1e-12);
    assertEquals(-1.0, x.pearson(DVector.reverse(y)), 1e-12);

    // The two values nearest 0 are 1 at index 1 and 3 at index 2, nearest first.
    assertArrayEquals(new int[] {1, 2}, new DVector(new double[] {5, 1, 3}).findNClosest(2, 0).data);
  }

  @Test
  public void saveThenLoadUsesAPointWhateverTheLocale()
    throws IOException
  {
    String f = new File(tmp.getRoot(), "v.txt").getPath();
    Locale old = Locale.getDefault();
    // A locale with a decimal comma is in force only while saving, and load must still read 1.5
    // back, so the file has to use '.'; finally restores the default for the tests that follow.
    Locale.setDefault(Locale.GERMANY);
    try {
      new DVector(new double[] {1.5, -2.25, 1e3}).save(f);
    } finally {
      Locale.setDefault(old);
    }
    DVector v = new DVector();
    v.load(f);
    assertArrayEquals(new double[] {1.5, -2.25, 1000}, v.data, 1e-12);
  }

  @Test
  public void loadOfAShortFileFails()
    throws IOException
  {
    String f = new File(tmp.getRoot(), "v.txt").getPath();
    PrintfStream out = new PrintfStream(f);
    // The count 3 after the ';' comment line promises three values, but only two follow, so load
    // must fail with the 'Ran out of data' message.
    out.printf("; comment\n3\n1.0\n2.0\n");
    out.close();
    try {
      new DVector().load(f);
      fail();
    } catch(IOException e) {
      assertTrue(e.getMessage().contains("Ran out of data"));
    }
  }
}
