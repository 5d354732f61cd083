package org.ixnomex.mol;

import org.ixnomex.math.DVector;

/**
 * A single residue of a polymer
 */

public class Monomer
{
  /**
   * One-letter residue type, '-' for a gap
   */

  public char type;

  /**
   * Residue number
   */

  public int n;

  /**
   * Coordinates (null where unknown)
   */

  public DVector coords;

  /**
   * Monomer constructor
   */

  public Monomer(char t, int num)
  {
    type=t;
    n=num;
    // Coordinates stay null until a caller such as Protein sets them.
    coords=null;
  }

  /**
   * Is this monomer a gap?
   */

  public final boolean isGap()
  {
    // Only '-' counts as a gap; any other character is a residue.
    return (type=='-');
  }
}
