package org.ixnomex.mol;

import java.io.IOException;

import org.ixnomex.io.Printf;
import org.ixnomex.math.DMatrix;
import org.ixnomex.mol.lib.MinareaResults;
import org.ixnomex.mol.lib.ScoreList;
import org.ixnomex.util.StringUtil;

/**
 * A class to store statistics about an alignment of polymers
 */

public class AlignmentStats
{
  /**
   * percent correctly aligned with tolerance 1
   */

  public double pctRight1;

  /**
   * ASpc with tolerance 0
   */

  public double aspc;

  /**
   * ASns with tolerance 0
   */

  public double asns;

  /**
   * ASpc with tolerance 1
   */

  public double aspc1;

  /**
   * ASns with tolerance 1
   */

  public double asns1;

  /**
   * ASpc with tolerance 4
   */

  public double aspc4;

  /**
   * ASns with tolerance 4
   */

  public double asns4;

  /**
   * alignment's shift score
   */

  public double shift;

  /**
   * average scoring matrix score per residue including gapped residues
   */

  public double avgScoreWithGaps;

  /**
   * average scoring matrix score per residue excluding gapped residues
   */

  public double avgScoreWithoutGaps;

  /**
   * RMS for calculated alignment
   */

  public double calcRMS;

  /**
   * RMS for true alignment
   */

  public double RMS;

  /**
   * percent aligned for calculated alignment between seq and fold
   */

  public double calcPctAligned;

  /**
   * percent aligned for true alignment between seq and fold
   */

  public double pctAligned;

  /**
   * longest-based percent aligned for calculated alignment
   * between seq and fold
   */

  public double calcPctAlignedLong;

  /**
   * longest-based percent aligned for true alignment between
   * seq and fold
   */

  public double pctAlignedLong;

  /**
   * percent identical for calculated alignment
   */

  public double calcPctID;

  /**
   * percent identical for true alignment
   */

  public double pctID;

  /**
   * estimated ASns1 for calculated alignment
   */

  public double estASns1;

  /**
   * estimated ASns1 standard deviation
   */

  public double estASns1SD;

  /**
   * estimated pMatch for calculated alignment
   */

  public double estPMatch;

  /**
   * Calculate alignment statistics between two alignments
   */

  public void calculate(Alignment correct, Alignment calculated,
                        MinareaResults ma)
  {
    double[] rv;

    if ((correct!=null) && (calculated!=null))
    {
      // pctRight1, the ASpc/ASns values and shift are set only when both alignments exist;
      // otherwise they keep their previous values.
      rv=calculated.compare(correct,1);
      pctRight1=rv[0];

      rv=calculated.ASpc(correct,0);
      aspc=rv[0];
      // ASns comes from the same ASpc result as 100 times rv[1] over rv[3]; for example, 30 of 40
      // gives 75.0. A zero rv[3] gives 0 instead of NaN.
      asns=0d;
      if (rv[3]!=0d)
        asns=(100d*rv[1]/rv[3]);

      rv=calculated.ASpc(correct,1);
      aspc1=rv[0];
      asns1=0d;
      if (rv[3]!=0d)
        asns1=(100d*rv[1]/rv[3]);

      rv=calculated.ASpc(correct,4);
      aspc4=rv[0];
      asns4=0d;
      if (rv[3]!=0d)
        asns4=(100d*rv[1]/rv[3]);

      rv=calculated.shift(correct);
      shift=rv[0];
    }

    if ((ma!=null) &&
        (correct!=null) && (calculated!=null))
    {
      DMatrix trans;

      // The fold is moved in place for the RMS and moved back by the inverse transform, while the
      // gap stripping stays in effect. Both RMS values are left unchanged when ma is null.
      if (correct.seq.getProperty(1) &&
          correct.fold.getProperty(1))
      {
        correct.seq.stripGaps();
        correct.fold.stripGaps();

        trans=ma.makeTransform();
        correct.fold.transform(trans);

        calcRMS=calculated.RMS();
        RMS=correct.RMS();

        trans=ma.makeInverseTransform();
        correct.fold.transform(trans);
      }
    }

    // Per-alignment percentages are filled for whichever alignment is present, independent of the
    // other.
    if (calculated!=null)
      calculateEstimated(calculated);
    if (correct!=null)
      calculateCorrect(correct);
  }

  /**
   * Calculate estimated alignment statistics
   */

  public void calculateEstimated(Alignment calculated)
  {
    calcPctAligned=calculated.pctAligned();
    calcPctAlignedLong=calculated.pctAlignedLongest();
    calcPctID=calculated.pctID();
  }

  /**
   * Calculate true alignment statistics
   */

  public void calculateCorrect(Alignment correct)
  {
    pctAligned=correct.pctAligned();
    pctAlignedLong=correct.pctAlignedLongest();
    pctID=correct.pctID();
  }

  /**
   * Calculate alignment score statistics
   */

  public void calculateScores(Alignment al, ScoreList sc)
  {
    avgScoreWithoutGaps=al.averageScore(sc);

    int na=al.nAligned();
    // With no aligned residues, avgScoreWithGaps keeps its previous value, which is NaN on a new
    // object. For example, a lastScore of 150 over 50 aligned gives 3.0.
    if (na!=0)
      avgScoreWithGaps=(al.lastScore/na);
  }

  /**
   * Save alignment statistics
   */

  public void save(Printf outfile)
    throws IOException
  {
    if (!Double.isNaN(avgScoreWithGaps))
      outfile.printf("# avg score with gaps = %f\n",avgScoreWithGaps);
    if (!Double.isNaN(avgScoreWithoutGaps))
      outfile.printf("# avg score without gaps = %f\n",avgScoreWithoutGaps);
    if (!Double.isNaN(estASns1))
      outfile.printf("# estimated asns1 = %f\n",estASns1);
    if (!Double.isNaN(estASns1SD))
      outfile.printf("# estimated asns1 stdev = %f\n",estASns1SD);
    if (!Double.isNaN(estPMatch))
      outfile.printf("# estimated pMatch = %f\n",estPMatch);
  }

  /**
   * Load alignment statistics
   */

  public void load(String buffer)
  {
    // Each offset equals its prefix length, so parsing starts right after "= ". The asns1 prefix
    // does not match the stdev line, because "asns1 " is followed there by "stdev", not "=". Only
    // the five fields save writes are read back.
    if (buffer.indexOf("# avg score with gaps = ")==0)
      avgScoreWithGaps=StringUtil.atod(buffer,24);
    if (buffer.indexOf("# avg score without gaps = ")==0)
      avgScoreWithoutGaps=StringUtil.atod(buffer,27);
    if (buffer.indexOf("# estimated asns1 = ")==0)
      estASns1=StringUtil.atod(buffer,20);
    if (buffer.indexOf("# estimated asns1 stdev = ")==0)
      estASns1SD=StringUtil.atod(buffer,26);
    if (buffer.indexOf("# estimated pMatch = ")==0)
      estPMatch=StringUtil.atod(buffer,21);
  }

  /**
   * AlignmentStats constructor
   * Initialize statistics to NaN
   */

  public AlignmentStats()
  {
    // Every statistic starts as NaN, meaning not computed. save prints only the score and estimate
    // fields that are not NaN.
    pctRight1=Double.NaN;
    aspc=Double.NaN;
    asns=Double.NaN;
    aspc1=Double.NaN;
    asns1=Double.NaN;
    aspc4=Double.NaN;
    asns4=Double.NaN;
    shift=Double.NaN;
    avgScoreWithGaps=Double.NaN;
    avgScoreWithoutGaps=Double.NaN;
    RMS=Double.NaN;
    calcRMS=Double.NaN;
    pctAligned=Double.NaN;
    pctID=Double.NaN;
    calcPctAligned=Double.NaN;
    calcPctID=Double.NaN;
    estASns1=Double.NaN;
    estASns1SD=Double.NaN;
    estPMatch=Double.NaN;
  }
}
