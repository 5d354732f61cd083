package org.ixnomex.mol;

import org.ixnomex.math.DVector;
import org.ixnomex.math.DVectorSet;

/**
 * A polymer of amino acids with known alpha carbon coordinates
 */

public class Protein extends Polymer
{
  /**
   * Protein constructor: point i of ca is the alpha carbon of the
   * i'th non-gap residue; with ca null there are no coordinates
   */

  public Protein(String n, String sequence, DVectorSet ca)
  {
    super(n,sequence);
    if (ca==null)
      return;

    int res=0;
    // ca needs a point for every non-gap residue; gaps get no coordinates.
    for (int i=0 ; i<nMonomers() ; i++)
      if (!monomer(i).isGap())
      {
        monomer(i).coords=new DVector(ca.p(res));
        res++;
      }
    // Property 1 is set only when coordinates were given.
    setProperty(1);
  }
}
