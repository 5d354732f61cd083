package org.ixnomex.io;

import java.io.IOException;

/**
 * something that C-style formatted output can be written to
 */

public interface Printf
{
  /**
   * writes the arguments in a C-style format
   * (%d %f %5.2f %.1f %c %s %%), always with '.'
   * as the decimal point
   */

  public void printf(String format, Object... args)
    throws IOException;

  /**
   * pushes what has been written on to its destination
   */

  public void flush()
    throws IOException;
}
