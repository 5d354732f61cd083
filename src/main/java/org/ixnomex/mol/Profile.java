package org.ixnomex.mol;

/**
 * A polymer of ProfRes: a profile of aligned sequences
 */

public class Profile extends Polymer
{
  /**
   * Names of the aligned sequences
   */

  public String[] seqName;

  /**
   * Profile constructor: one ProfRes per column of the aligned
   * sequences, typed and numbered after seq[0]
   */

  public Profile(String n, String[] names, String[] seq)
  {
    // Typing and numbering follow seq[0], so its gaps become gap residues.
    super(n,seq[0]);
    seqName=names;
    for (int i=0 ; i<nMonomers() ; i++)
    {
      ProfRes res=new ProfRes(monomer(i).type,monomer(i).n,seq.length);
      // Every seq[j] must be at least as long as seq[0]; longer ones are cut to that length.
      for (int j=0 ; j<seq.length ; j++)
        res.seq[j]=seq[j].charAt(i);
      // Replacing in place keeps the order and lets AA cast every monomer to ProfRes.
      monomers.setElementAt(res,i);
    }
  }

  /**
   * The i'th residue
   */

  public final ProfRes AA(int i)
  {
    return (ProfRes) monomer(i);
  }

  /**
   * Number of residues
   */

  public final int residues()
  {
    return nMonomers();
  }

  /**
   * Number of aligned sequences
   */

  public final int sequences()
  {
    // Counts names, not strings; nothing checks that the two counts match.
    return seqName.length;
  }
}
