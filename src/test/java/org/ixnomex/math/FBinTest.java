/*
 * Tests FBin with four equal bins over [0,1]: which bin each sample lands in, the sample count,
 * the average and stdev, and the per-bin lines that print writes to a file.
 */
package org.ixnomex.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FBinTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void sampleAverageStdevAndPrint()
    throws Exception
  {
    FBin b = new FBin(4, 0f, 1f);
    // Bins are 0.25 wide: 0.25 opens bin 1, -1 lands in bin 0 and 1 in the last bin, 3.
    assertEquals(1, b.sample(0.25f));
    assertEquals(0, b.sample(-1f));
    assertEquals(3, b.sample(1f));
    assertEquals(1, b.sample(0.3f));
    assertEquals(4, b.samples());
    // The average uses the raw samples, (0.25-1+1+0.3)/4 = 0.1375, and the stdev 0.83204 comes
    // from the squared deviations (about 2.0769) divided by n-1 = 3.
    assertEquals(0.1375f, b.average(), 1e-6f);
    assertEquals(0.83204f, b.stdev(), 1e-5f);

    File f = new File(tmp.getRoot(), "bins.txt");
    b.print(f.getPath());
    List lines = Files.readAllLines(f.toPath());
    assertEquals(4, lines.size());
    // Each line holds a bin's low edge, centre, high edge and count; bin 1 holds the two samples
    // 0.25 and 0.3.
    assertEquals("0.000000 0.125000 0.250000 1", lines.get(0));
    assertEquals("0.250000 0.375000 0.500000 2", lines.get(1));
    assertEquals("0.750000 0.875000 1.000000 1", lines.get(3));
    // no descriptor of this process is left open on the file
    File[] fds = new File("/proc/self/fd").listFiles();
    // Reading /proc/self/fd ties this check to systems that provide that directory.
    for (int i = 0; i < fds.length; i++)
      assertNotEquals(f.getCanonicalPath(), fds[i].getCanonicalPath());
  }
}
