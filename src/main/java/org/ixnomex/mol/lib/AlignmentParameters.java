package org.ixnomex.mol.lib;

/**
 * Parameters of a global alignment
 */

public class AlignmentParameters
{
  /**
   * Residue-type scores
   */

  public ScoreList scores;

  /**
   * Penalty per gapped residue inside the alignment
   */

  public double gap;

  /**
   * Penalty per gapped residue at either end
   */

  public double endGap;

  /**
   * AlignmentParameters constructor
   */

  public AlignmentParameters(ScoreList sl, double g, double eg)
  {
    scores=sl;
    // Both penalties are subtracted per gapped residue, so positive values cost; gap 2 with endGap
    // 0 leaves overhangs free.
    gap=g;
    endGap=eg;
  }
}
