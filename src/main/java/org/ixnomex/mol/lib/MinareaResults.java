package org.ixnomex.mol.lib;

import java.io.IOException;
import java.util.StringTokenizer;

import org.ixnomex.io.Printf;
import org.ixnomex.math.DMatrix;
import org.ixnomex.util.StringUtil;

/**
 * Results of a minarea superposition of a fold on a sequence
 */

public class MinareaResults
{
  /**
   * Minarea score
   */

  public double score;

  /**
   * Minarea ratio
   */

  public double ratio;

  /**
   * Transform that superimposes fold on seq: 3x4, rotation in
   * columns 0-2 and translation in column 3
   */

  private DMatrix transform;

  /**
   * MinareaResults constructor
   */

  public MinareaResults(double s, double r, DMatrix trans)
  {
    score=s;
    ratio=r;
    // Keeps the caller's matrix rather than a copy, so later changes to trans show here.
    transform=trans;
  }

  /**
   * Read the line that save() writes
   */

  public MinareaResults(String line)
  {
    StringTokenizer st=new StringTokenizer(line);
    // The leading MINAREA word is skipped unchecked; fewer than 14 further tokens throws
    // NoSuchElementException.
    st.nextToken();
    score=StringUtil.atod(st.nextToken());
    ratio=StringUtil.atod(st.nextToken());
    transform=new DMatrix(3,4);
    for (int i=0 ; i<3 ; i++)
      for (int j=0 ; j<4 ; j++)
        transform.data[i][j]=StringUtil.atod(st.nextToken());
  }

  /**
   * Write one line: MINAREA score ratio and the transform row by row
   */

  public final void save(Printf outfile)
    throws IOException
  {
    // %f keeps six decimals, so a reread transform matches only to that precision.
    outfile.printf("MINAREA %f %f",score,ratio);
    for (int i=0 ; i<3 ; i++)
      for (int j=0 ; j<4 ; j++)
        outfile.printf(" %f",transform.data[i][j]);
    outfile.printf("\n");
  }

  /**
   * A copy of the transform
   */

  public final DMatrix makeTransform()
  {
    // A fresh matrix, so callers may change it freely.
    DMatrix rv=new DMatrix(3,4);
    for (int i=0 ; i<3 ; i++)
      for (int j=0 ; j<4 ; j++)
        rv.data[i][j]=transform.data[i][j];
    return rv;
  }

  /**
   * The inverse transform: R transposed, and minus R transposed times t
   */

  public final DMatrix makeInverseTransform()
  {
    // Valid only for a pure rotation R, whose transpose is its inverse; R identity with t (1, 2,
    // 3) gives translation (-1, -2, -3).
    DMatrix rv=new DMatrix(3,4);
    for (int i=0 ; i<3 ; i++)
      for (int j=0 ; j<3 ; j++)
      {
        rv.data[i][j]=transform.data[j][i];
        // Column 3 starts at zero from DMatrix and sums over j.
        rv.data[i][3]-=transform.data[j][i]*transform.data[j][3];
      }
    return rv;
  }
}
