package org.ixnomex.mol;

import java.util.Vector;

/**
 * A set of polymers
 */

public class PolymerSet extends Vector
{
  /**
   * a wrapper on size()
   */

  public int n()
  {
    return size();
  }

  /**
   * returns the i'th polymer
   */

  public Polymer p(int i)
  {
    return (Polymer) elementAt(i);
  }

  /**
   * Find a polymer by name: the one of exactly that name, else
   * the first whose name, ignoring case and surrounding blanks,
   * starts with it (or equals it); null if there is none
   */

  public Polymer searchByNameFuzzy(String name)
  {
    // An exact match wins even over an earlier prefix match; name must not be null.
    for (int i=0 ; i<n() ; i++)
      if (name.equals(p(i).name))
        return p(i);

    // "abc" matches " ABCD "; polymers with null names are skipped in this pass.
    String key=name.trim().toLowerCase();
    for (int i=0 ; i<n() ; i++)
      if ((p(i).name!=null) &&
          p(i).name.trim().toLowerCase().startsWith(key))
        return p(i);

    return null;
  }
}
