package org.ixnomex.io;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

/**
 * C-style formatted output to a file
 */

public class PrintfStream implements Printf
{
  private Writer out;

  /**
   * creates (or truncates) a file to write to
   */

  public PrintfStream(String filename)
    throws IOException
  {
    // FileWriter truncates an existing file of that name.
    out = new FileWriter(filename);
  }

  /**
   * writes formatted output; it reaches the file at once,
   * so a stream that is never closed loses nothing
   */

  public void printf(String format, Object... args)
    throws IOException
  {
    // Locale.ROOT keeps '.' as the decimal point, which StringUtil.atod reads back.
    out.write(String.format(Locale.ROOT, format, args));
    // One flush per call means one system write per call; without it an unclosed stream would come
    // up short.
    out.flush();
  }

  /**
   * flush the file
   */

  public void flush()
    throws IOException
  {
    out.flush();
  }

  /**
   * close the file
   */

  public void close()
    throws IOException
  {
    // After closing, further writes throw IOException.
    out.close();
  }
}
