package org.ixnomex.mol;

import java.util.Vector;

import org.ixnomex.math.DMatrix;
import org.ixnomex.mol.lib.AlignmentParameters;
import org.ixnomex.mol.lib.ScoreList;

/**
 * A chain of monomers, possibly with gaps
 */

public class Polymer
{
  /**
   * Name
   */

  public String name;

  /**
   * The monomers, gaps included
   */

  protected Vector monomers;

  /**
   * Mask of known properties: 1 coordinates, 4 true secondary
   * structure, 8 predicted secondary structure
   */

  private int properties;

  /**
   * Polymer constructor: one monomer per letter, '-' a gap;
   * the non-gap residues are numbered from 1
   */

  public Polymer(String n, String sequence)
  {
    name=n;
    // No property is known until setProperty marks it.
    properties=0;
    monomers=new Vector();
    int num=0;
    for (int i=0 ; i<sequence.length() ; i++)
    {
      char t=sequence.charAt(i);
      if (t!='-')
        num++;
      // Gaps get number 0, so "A-CD" numbers its monomers 1, 0, 2, 3.
      monomers.addElement(new Monomer(t,(t=='-') ? 0 : num));
    }
  }

  /**
   * Number of monomers, gaps included
   */

  public final int nMonomers()
  {
    return monomers.size();
  }

  /**
   * The i'th monomer
   */

  public final Monomer monomer(int i)
  {
    return (Monomer) monomers.elementAt(i);
  }

  /**
   * Number of monomers that are not gaps
   */

  public final int nonGapMonomers()
  {
    // Scans every monomer on each call, so calling this once per step of a loop makes the loop
    // quadratic.
    int count=0;
    for (int i=0 ; i<nMonomers() ; i++)
      if (!monomer(i).isGap())
        count++;
    return count;
  }

  /**
   * The types of the non-gap monomers, in order
   */

  public final String sequenceValidNonGap()
  {
    StringBuffer sb=new StringBuffer();
    for (int i=0 ; i<nMonomers() ; i++)
      if (!monomer(i).isGap())
        sb.append(monomer(i).type);
    return sb.toString();
  }

  /**
   * Remove all gaps
   */

  public final void stripGaps()
  {
    // Walking backwards keeps removals from shifting monomers not yet visited.
    for (int i=nMonomers()-1 ; i>=0 ; i--)
      if (monomer(i).isGap())
        monomers.removeElementAt(i);
  }

  /**
   * Append gaps until there are n monomers
   */

  public final void pad(int n)
  {
    // Only appends; a polymer already n or more long is left alone.
    while (nMonomers()<n)
      monomers.addElement(new Monomer('-',0));
  }

  /**
   * Is a property (a bit of the mask) known?
   */

  public final boolean getProperty(int mask)
  {
    // With a mask of several bits, this is true if any one of them is known.
    return ((properties & mask)!=0);
  }

  /**
   * Mark a property (a bit of the mask) as known
   */

  public final void setProperty(int mask)
  {
    // Bits are only ever added; nothing here clears them.
    properties|=mask;
  }

  /**
   * Apply an affine transform to all known coordinates, in place
   */

  public final void transform(DMatrix trans)
  {
    // Monomers without coordinates, gaps among them, are skipped.
    for (int i=0 ; i<nMonomers() ; i++)
      if (monomer(i).coords!=null)
        monomer(i).coords.transform(trans);
  }

  /**
   * Realign this and other in place by a global alignment scoring
   * identical types 1 and others 0, with the given penalties per
   * gapped residue (endGap at either end)
   */

  public final void quickAlign(Polymer other, double gap, double endGap)
  {
    Alignment al=new Alignment(this,other);
    al.globalAlign(new AlignmentParameters(new ScoreList(),gap,endGap),null);
    // Rewrites the monomer lists of both polymers into gap-padded layouts of equal length.
    al.arrayToPolymers();
  }

  /**
   * Score of the global alignment of this with fold, changing neither
   */

  public final double globalCompare(Polymer fold, AlignmentParameters ap)
  {
    // Only the temporary Alignment's map changes; neither polymer's monomers are touched.
    return new Alignment(this,fold).globalAlign(ap,null);
  }
}
