package org.ixnomex.mol;

/**
 * A residue of a profile: a column of aligned sequences with its
 * true and predicted secondary structure
 */

public class ProfRes extends Monomer
{
  /**
   * The letter of each aligned sequence at this position
   */

  public char[] seq;

  /**
   * True secondary structure
   */

  public char structure;

  /**
   * Predicted secondary structure
   */

  public char predStructure;

  /**
   * Predicted probability of helix
   */

  public double predH;

  /**
   * Predicted probability of strand
   */

  public double predE;

  /**
   * ProfRes constructor
   */

  public ProfRes(char t, int num, int nSeq)
  {
    super(t,num);
    // One slot per aligned sequence, each '\0' until filled; nothing ties predH and predE
    // together.
    seq=new char[nSeq];
  }
}
