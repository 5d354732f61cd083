/*
 * Runs three demonstrations in order. It prints median and stdev figures for an eight-value
 * DVector, then aligns two synthetic helical proteins built by helix() and saves the alignment set
 * to example.fsm. Last, it builds a two-sequence profile with made-up helix and strand predictions
 * and paints it into example.png in the working folder.
 */
import java.awt.Canvas;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.ixnomex.io.PrintfStream;
import org.ixnomex.math.DVector;
import org.ixnomex.math.DVectorSet;
import org.ixnomex.mol.AlignmentSet;
import org.ixnomex.mol.ProfRes;
import org.ixnomex.mol.Profile;
import org.ixnomex.mol.ProfileSet;
import org.ixnomex.mol.Protein;
import org.ixnomex.mol.lib.AlignmentParameters;
import org.ixnomex.mol.lib.ScoreList;
import org.ixnomex.mol.lib.pred2ary.ProfileDisplayArea;

/**
 * Touches each package once: statistics of a DVector, an alignment of
 * two small proteins saved to example.fsm, and a profile painted into
 * example.png.
 */

public class Example
{
  /**
   * alpha carbons along a helix of the given rise per residue,
   * turned by angle about z and moved by dx
   */

  static DVectorSet helix(int n, double rise, double angle, double dx)
  {
    DVectorSet ca = new DVectorSet(3);
    for(int i=0; i<n; i++) {
      // Each residue turns 1.75 radians on a circle of radius 2.3; with angle 0 and dx 0, residue
      // 0 lands at (2.3, 0, 0).
      double x = 2.3*Math.cos(1.75*i), y = 2.3*Math.sin(1.75*i);
      DVector p = new DVector(3);
      // Rotates the point about z by angle, then shifts x by dx; z is left alone.
      p.data[0] = x*Math.cos(angle) - y*Math.sin(angle) + dx;
      p.data[1] = x*Math.sin(angle) + y*Math.cos(angle);
      p.data[2] = rise*i;
      ca.add(p);
    }
    return ca;
  }

  /**
   * runs the example in the current folder
   */

  public static void main(String[] args)
    throws Exception
  {
    // org.ixnomex.math
    DVector v = new DVector(new double[] {3, 1, 4, 1, 5, 9, 2, 6});
    System.out.printf("median %.2f, stdev %.2f%n", v.median(), v.stdev());

    // org.ixnomex.mol
    Protein seq = new Protein("seq", "ACDEFGHIKLMNPQ", helix(14, 1.5, 0, 0));
    // Differs from seq at positions 4 (F/W) and 11 (N/Y).
    Protein fold = new Protein("fold", "ACDEWGHIKLMYPQ", helix(14, 1.6, 1.0, 10));
    AlignmentSet set = new AlignmentSet(seq, fold);
    // Gaps cost 2 per gapped residue inside the alignment and nothing at either end.
    double score = set.globalAlign(new AlignmentParameters(new ScoreList(), 2, 0));
    set.minareaAlign();
    System.out.printf("global score %.1f, minarea score %.3f%n", score, set.minareaResults.score);
    set.save("example.fsm");

    // org.ixnomex.mol.lib.pred2ary
    String[] s = {"ACDEFGHIKLMNPQRSTVWY", "ACDEYGHLKLMNPERSTIWY"};
    // Profile takes residue types from s[0] and reads s[1] at the same columns, so s[1] must be at
    // least as long as s[0].
    Profile pr = new Profile("prof", new String[] {"first", "second"}, s);
    for(int i=0; i<pr.residues(); i++) {
      ProfRes r = pr.AA(i);
      r.structure = r.predStructure = 'C';
      // predH swings between 0.1 and 0.9, and predE takes half of what remains; at i=0 they are
      // 0.5 and 0.25.
      r.predH = 0.5 + 0.4*Math.sin(i/3.0);
      r.predE = (1 - r.predH)/2;
    }
    // Sets mask bits 4 and 8, which Polymer documents as true and predicted secondary structure.
    pr.setProperty(4 | 8);
    ProfileSet ps = new ProfileSet();
    ps.addElement(pr);
    ProfileDisplayArea area = new ProfileDisplayArea(ps, new Canvas(), 12);
    area.calcMaxNameLength();
    area.reRender();
    BufferedImage img = new BufferedImage(area.getPreferredSize().width,
        area.getPreferredSize().height, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics g = img.getGraphics();
    // A new TYPE_INT_RGB image starts black, so it is filled white before painting.
    g.setColor(java.awt.Color.white);
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    area.paint(g, new Rectangle(0, 0, img.getWidth(), img.getHeight()));
    ImageIO.write(img, "png", new File("example.png"));
    System.out.println("wrote example.fsm and example.png");
  }
}
