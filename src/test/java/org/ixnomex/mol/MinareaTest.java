/*
 * Tests AlignmentSet.minareaAlign on synthetic Protein traces: a helix against a turned and moved
 * copy of itself must align residue for residue with score 0, and the results must survive
 * printing, saving and loading. A second test checks the refusal of plain Polymers and the empty
 * result when one protein has no coordinates.
 */
package org.ixnomex.mol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.ixnomex.io.PrintfStream;
import org.ixnomex.math.DVector;
import org.ixnomex.math.DVectorSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MinareaTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** alpha carbons along a helix, turned by angle about z and moved by (dx,0,0) */
  static DVectorSet helix(int n, double angle, double dx)
  {
    DVectorSet ca = new DVectorSet(3);
    for (int i = 0; i < n; i++) {
      // Residue i sits at angle 1.75*i on a circle of radius 2.3 at height 1.5*i, before the turn
      // and the move are applied.
      double x = 2.3 * Math.cos(1.75 * i), y = 2.3 * Math.sin(1.75 * i);
      ca.add(new DVector(new double[] {x * Math.cos(angle) - y * Math.sin(angle) + dx,
                                       x * Math.sin(angle) + y * Math.cos(angle), 1.5 * i}));
    }
    return ca;
  }

  @Test
  public void minareaAlignInfoSaveAndLoad()
    throws Exception
  {
    // The fold is the seq helix turned 2 radians and moved 30 along x, so a rigid superposition
    // can lay it exactly on seq, giving score 0 and the identity as the correct alignment.
    DVectorSet moved = helix(10, 2.0, 30);
    Protein seq = new Protein("seq", "ACDEFGHIKL", helix(10, 0, 0));
    Protein fold = new Protein("fold", "ACDWFGHYKL", moved);
    AlignmentSet set = new AlignmentSet(seq, fold);
    set.minareaAlign();
    assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, set.correct.seqToFold());
    // The fold's own coordinates must stay as built; the superposition must not move its monomers.
    for (int i = 0; i < 10; i++)
      assertArrayEquals(moved.p(i).data, fold.monomer(i).coords.data, 1e-9);
    assertEquals(0.0, set.minareaResults.score, 1e-6);

    String f = new File(tmp.getRoot(), "info.txt").getPath();
    PrintfStream out = new PrintfStream(f);
    set.minareaInfo(out);
    out.close();
    // 8 of the 10 pairs are identical (E/W and I/Y differ), hence 80.0 %ID.
    assertTrue(new String(Files.readAllBytes(new File(f).toPath()))
               .startsWith("seq on fold:  80.0 %ID over length 10 res, minarea score 0.000000 ratio 0.000000"));

    // Setting calculated to correct makes both RMS lines read 0; the fourth saved line is the
    // MINAREA record, which must come out the same after a load and a fresh save.
    set.calculated = set.correct;
    set.save(f);
    String saved = new String(Files.readAllBytes(new File(f).toPath()));
    String minarea = saved.split("\n")[3];
    assertTrue(minarea.startsWith("MINAREA "));
    assertTrue(saved.contains("# calculated RMS = 0.000000\n# correct RMS = 0.000000\n"));

    PolymerSet seqs = new PolymerSet();
    seqs.addElement(seq);
    PolymerSet folds = new PolymerSet();
    folds.addElement(fold);
    AlignmentSet l = new AlignmentSet();
    l.load(f, seqs, folds);
    l.save(f);
    assertEquals(minarea, new String(Files.readAllBytes(new File(f).toPath())).split("\n")[3]);
  }

  @Test
  public void minareaNeedsProteinsWithCoordinates()
    throws Exception
  {
    try {
      // Plain Polymers are refused with an IllegalArgumentException.
      new AlignmentSet(new Polymer("s", "ACD"), new Polymer("f", "ACD")).minareaAlign();
      fail();
    } catch (IllegalArgumentException e) {
      assertEquals("Current minarea can only run on Proteins.", e.getMessage());
    }
    // With null coordinates for seq, minareaAlign leaves minareaResults null and also clears the
    // correct alignment set just before.
    AlignmentSet set = new AlignmentSet(new Protein("s", "ACDE", null), new Protein("f", "ACDE", helix(4, 0, 0)));
    set.correct = new Alignment(set.seq, set.fold);
    set.minareaAlign();
    assertNull(set.minareaResults);
    assertNull(set.correct);

    String f = new File(tmp.getRoot(), "info.txt").getPath();
    PrintfStream out = new PrintfStream(f);
    set.minareaInfo(out);
    out.close();
    // Without results the info line shows NaN for score and ratio; the four identical residues
    // give 100.0 %ID.
    assertEquals("s on f:  100.0 %ID over length 4 res, minarea score NaN ratio NaN\n",
                 new String(Files.readAllBytes(new File(f).toPath())));
  }
}
