package org.ixnomex.mol.lib;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;

import org.ixnomex.IO;
import org.ixnomex.util.StringUtil;

/**
 * A residue-type scoring matrix
 */

public class ScoreList
{
  /**
   * The one-letter types, in matrix order (null for the identity matrix)
   */

  private String types;

  /**
   * Scores, indexed as types
   */

  private double[][] matrix;

  /**
   * The identity matrix: 1 for identical types, 0 otherwise
   */

  public ScoreList()
  {
    types=null;
    matrix=null;
  }

  /**
   * Load a square matrix: a header line of one-letter types, then
   * per type a line of its letter and its scores; '#' lines are skipped
   */

  public ScoreList(String filename)
    throws IOException
  {
    BufferedReader infile=IO.openReader(filename);
    String buffer;
    while ((buffer=infile.readLine())!=null)
    {
      StringTokenizer st=new StringTokenizer(buffer);
      // Only a '#' in the very first column marks a comment line, so an indented '#' line is read
      // as data. Blank lines are skipped as well.
      if ((buffer.indexOf('#')==0) ||
          !st.hasMoreTokens())
        continue;

      // The first line that is kept is the header. Each of its tokens adds only its first
      // character, so "   A  C  W" gives "ACW" and a 3 by 3 matrix.
      if (types==null)
      {
        types="";
        while (st.hasMoreTokens())
          types+=st.nextToken().charAt(0);
        matrix=new double[types.length()][types.length()];
      }
      else
      {
        // A row whose letter is not in the header gives -1 and is dropped. A short row leaves its
        // remaining scores at 0, and extra tokens are ignored.
        int row=types.indexOf(st.nextToken().charAt(0));
        for (int col=0 ; (row>=0) && (col<types.length()) && st.hasMoreTokens() ; col++)
          matrix[row][col]=StringUtil.atod(st.nextToken());
      }
    }
    infile.close();
    // A file of only comments and blank lines fails here rather than acting as the identity
    // matrix.
    if (types==null)
      throw new IOException("No score matrix in "+filename);
  }

  /**
   * Score of a pair of types; a type not in the matrix scores 0
   */

  public final double score(char a, char b)
  {
    if (types==null)
      return (a==b) ? 1d : 0d;

    int i=types.indexOf(a);
    int j=types.indexOf(b);
    if ((i<0) || (j<0))
      return 0d;
    return matrix[i][j];
  }
}
