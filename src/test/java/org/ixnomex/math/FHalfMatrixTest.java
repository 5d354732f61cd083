/*
 * Tests FHalfMatrix with values stored only where the row is below the column: setting, reading
 * and copying values, the fixed-width text print, and loading from a count followed by one value
 * per line.
 */
package org.ixnomex.math;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.ixnomex.IO;
import org.ixnomex.io.PrintfStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FHalfMatrixTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void setPrintAndLoad()
    throws Exception
  {
    FHalfMatrix m = new FHalfMatrix(3);
    m.setValueAt(0, 1, 1.5f);
    m.setValueAt(0, 2, 2f);
    m.setValueAt(1, 2, -3.25f);
    assertEquals(-3.25f, m.valueAt(1, 2), 0f);
    assertEquals(1.5f, new FHalfMatrix(m).valueAt(0, 1), 0f);

    File f = new File(tmp.getRoot(), "m.txt");
    PrintfStream out = new PrintfStream(f.getPath());
    m.print(out);
    out.close();
    // Each column takes 8 characters and cells on or below the diagonal are blank, so row 0 begins
    // with 8 spaces and the last row is blank throughout.
    assertEquals("            1.50    2.00\n"
                 + "                   -3.25\n"
                 + "                        \n",
                 new String(Files.readAllBytes(f.toPath())));

    out = new PrintfStream(f.getPath());
    // Six values fill the upper triangle of a 4x4 matrix (4*3/2 = 6) row by row: 1, 2, 3 in row 0,
    // then 4, 5 in row 1, then 6 in row 2.
    out.printf("; six values\n6\n1\n2\n3\n4\n5\n6\n");
    out.close();
    FHalfMatrix l = new FHalfMatrix();
    l.load(IO.openReader(f.getPath()));
    assertEquals(4, l.rows());
    assertEquals(1f, l.valueAt(0, 1), 0f);
    assertEquals(3f, l.valueAt(0, 3), 0f);
    assertEquals(4f, l.valueAt(1, 2), 0f);
    assertEquals(6f, l.valueAt(2, 3), 0f);
  }
}
