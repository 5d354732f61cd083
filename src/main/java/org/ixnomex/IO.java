package org.ixnomex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * file helpers
 */

public class IO
{
  /**
   * opens a file for reading line by line
   */

  public static BufferedReader openReader(String filename)
    throws IOException
  {
    // FileReader decodes with the default charset; a missing file throws FileNotFoundException.
    return new BufferedReader(new FileReader(filename));
  }
}
