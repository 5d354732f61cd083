/*
 * Tests ProfileDisplayArea on one profile of two 20-residue sequences that are coil throughout in
 * both the known and the predicted structure: preferred size and wrap position, the colours
 * painted for the structure row, the prediction row and the probability graph, and the click areas
 * registered for each wrapped block. setUp fixes the character width fw, a row height lh of
 * fontHeight plus 2, and the x where sequence text begins.
 */
package org.ixnomex.mol.lib.pred2ary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.ixnomex.mol.ProfRes;
import org.ixnomex.mol.Profile;
import org.ixnomex.mol.ProfileSet;
import org.ixnomex.util.ColorScale;
import org.junit.Before;
import org.junit.Test;

public class ProfileDisplayAreaTest
{
  ProfileDisplayArea area;
  int fw, lh, seqOffset;

  /** one profile of two 20-residue sequences, coil throughout, with structure and prediction known */
  @Before
  public void setUp()
  {
    Profile pr = new Profile("prof", new String[] {"first", "second"},
                             new String[] {"ACDEFGHIKLMNPQRSTVWY", "ACDEYGHLKLMNPERSTIWY"});
    for (int i = 0; i < pr.residues(); i++) {
      ProfRes r = pr.AA(i);
      r.structure = 'C';
      r.predStructure = 'C';
      r.predH = 0.1;
      r.predE = 0.2;
    }
    // Property bits 4 and 8 are set; with them the expected layout below includes the C: and P:
    // rows and the graph.
    pr.setProperty(4 | 8);
    ProfileSet ps = new ProfileSet();
    ps.addElement(pr);
    area = new ProfileDisplayArea(ps, new Canvas(), 12);
    area.calcMaxNameLength();
    area.reRender();
    fw = area.fontWidth;
    lh = area.fontHeight + 2;
    // the longest name, "second", is 6 long
    seqOffset = fw * 8 + 10;
  }

  BufferedImage paint()
  {
    BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
    Graphics g = img.getGraphics();
    area.paint(g, new Rectangle(0, 0, 800, 600));
    return img;
  }

  /** top of the box of the row whose baseline is y */
  int boxTop(int y)
  {
    return y - area.fontHeight + area.boxOffset;
  }

  @Test
  public void layout()
  {
    assertEquals(6, area.maxSeqNameLength);
    assertEquals(20, area.maxLength);
    assertEquals(40 + 34 * fw, area.getPreferredSize().width);
    // name, numbers, two sequences, C:, P:, a buffer line, and the graph
    assertEquals(8 * lh + 101 + lh, area.getPreferredSize().height);
    // The wrap position is the characters left after 14 character widths and 30 pixels of margin,
    // less 2; for fw = 7 that is (800-98-30)/7-2 = 94.
    assertEquals((800 - 14 * fw - 30) / fw - 2, area.calcWrapPos(800));
  }

  @Test
  public void paintDrawsTheRowsInTheirColours()
  {
    BufferedImage img = paint();
    // Baselines are lh apart: name, numbers, two sequences, then C: at 5*lh in plain blue for coil
    // and P: at 6*lh in BlueScale at 0.7, which is (61,61,255) because red and green move 0.8*0.3
    // = 0.24 of the way to white.
    assertEquals(Color.blue.getRGB(), img.getRGB(seqOffset, boxTop(5 * lh)));
    assertEquals(new ColorScale.BlueScale().colorOf(0.7).getRGB(), img.getRGB(seqOffset, boxTop(6 * lh)));
    // coil at 70% in the graph below the P: row
    int graphTop = boxTop(7 * lh);
    assertEquals(Color.blue.getRGB(), img.getRGB(seqOffset + 3 * fw, graphTop + 30));
    assertEquals(Color.red.getRGB(), img.getRGB(seqOffset + 3 * fw, graphTop + 90));
  }

  @Test
  public void clickFindsTheSequenceRowInEachWrappedBlock()
  {
    // At 10 characters per line the 20 residues wrap into two blocks of two sequence rows, so
    // painting registers four click areas.
    area.wrapPos = 10;
    area.reRender();
    paint();
    assertEquals(4, area.clickedArea.n());
    // The click falls just inside the box of the second sequence row (baseline 4*lh); the result's
    // [2] is the right edge of its 10-character row, and points past that edge or in the margin
    // find nothing.
    int[] a = area.clickedArea.clickedOn(seqOffset + 5, boxTop(4 * lh) + 1);
    assertEquals(0, a[4]);
    assertEquals(1, a[5]);
    assertEquals(seqOffset + 10 * fw, a[2]);
    assertNull(area.clickedArea.clickedOn(seqOffset + 11 * fw, boxTop(4 * lh) + 1));
    assertNull(area.clickedArea.clickedOn(1, 1));
  }

  @Test
  public void rowsScrolledIntoViewBecomeClickableOnce()
  {
    // Four characters per line gives five blocks; painting the top half and then the bottom half
    // twice must register each sequence row once, so repainting adds no duplicates.
    area.wrapPos = 4;
    area.reRender();
    int h = area.getPreferredSize().height;
    Graphics g = new BufferedImage(800, h, BufferedImage.TYPE_INT_RGB).getGraphics();
    area.paint(g, new Rectangle(0, 0, 800, h / 2));
    area.paint(g, new Rectangle(0, h / 2, 800, h / 2));
    area.paint(g, new Rectangle(0, h / 2, 800, h / 2));
    // five blocks of two sequence rows
    assertEquals(10, area.clickedArea.n());
  }
}
