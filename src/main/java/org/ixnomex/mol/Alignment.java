package org.ixnomex.mol;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.ixnomex.IO;
import org.ixnomex.io.Printf;
import org.ixnomex.io.PrintfStream;
import org.ixnomex.math.DVector;
import org.ixnomex.mol.lib.AlignmentParameters;
import org.ixnomex.mol.lib.ScoreList;
import org.ixnomex.util.StringUtil;

/**
 * An alignment between a sequence and a fold: each ungapped seq
 * residue is mapped to an ungapped fold residue, or to none
 */

public class Alignment
{
  /**
   * Sequence
   */

  public Polymer seq;

  /**
   * Fold
   */

  public Polymer fold;

  /**
   * Score of the last alignment computed (NaN if none)
   */

  public double lastScore;

  /**
   * Fold residue aligned to each ungapped seq residue, -1 for none
   */

  private int[] align;

  /**
   * Alignment constructor: nothing aligned
   */

  public Alignment(Polymer s, Polymer f)
  {
    seq=s;
    fold=f;
    lastScore=Double.NaN;
    // The map's length is fixed here at seq's non-gap count, so seq must keep that many residues
    // afterwards.
    align=new int[s.nonGapMonomers()];
    for (int i=0 ; i<align.length ; i++)
      align[i]=-1;
  }

  /**
   * Align seq residue s to fold residue f (-1 for none)
   */

  public final void setAligned(int s, int f)
  {
    // No range or order check here; columns() assumes aligned fold residues rise with s and stay
    // below fold's non-gap count.
    align[s]=f;
  }

  /**
   * Fold residue aligned to seq residue s, -1 for none
   */

  public final int aligned(int s)
  {
    return align[s];
  }

  /**
   * Map of seq residues onto fold residues (a copy)
   */

  public final int[] seqToFold()
  {
    // A clone, so callers cannot change the map through it.
    return (int[]) align.clone();
  }

  /**
   * Map of fold residues onto seq residues, nFold long, -1 where none
   */

  public final int[] foldToSeq(int nFold)
  {
    int[] rv=new int[nFold];
    for (int i=0 ; i<nFold ; i++)
      rv[i]=-1;
    // If two seq residues share a fold residue, the later one wins; nFold must exceed every
    // aligned fold index.
    for (int i=0 ; i<align.length ; i++)
      if (align[i]!=-1)
        rv[align[i]]=i;
    return rv;
  }

  /**
   * Number of aligned pairs
   */

  public final int nAligned()
  {
    int n=0;
    for (int i=0 ; i<align.length ; i++)
      if (align[i]!=-1)
        n++;
    return n;
  }

  /**
   * Number of aligned pairs of identical type
   */

  public final int nID()
  {
    String s=seq.sequenceValidNonGap();
    String f=fold.sequenceValidNonGap();
    int n=0;
    // Indices count non-gap residues, matching the strings from sequenceValidNonGap.
    for (int i=0 ; i<align.length ; i++)
      if ((align[i]!=-1) &&
          (s.charAt(i)==f.charAt(align[i])))
        n++;
    return n;
  }

  /**
   * Percent of the shorter polymer aligned
   */

  public final double pctAligned()
  {
    return pct(nAligned(),Math.min(seq.nonGapMonomers(),fold.nonGapMonomers()));
  }

  /**
   * Percent of the longer polymer aligned
   */

  public final double pctAlignedLongest()
  {
    return pct(nAligned(),Math.max(seq.nonGapMonomers(),fold.nonGapMonomers()));
  }

  /**
   * Percent of aligned pairs that are identical
   */

  public final double pctID()
  {
    return pct(nID(),nAligned());
  }

  /**
   * Percentage of n over d, 0 where d is 0
   */

  private static double pct(int n, int d)
  {
    if (d==0)
      return 0d;
    // pct(3, 4) is 75.0.
    return 100d*n/d;
  }

  /**
   * Counts against another alignment: seq residues aligned here,
   * aligned by correct, aligned by both, and of those the ones
   * within tol fold residues of each other
   */

  private int[] counts(Alignment correct, int tol)
  {
    int[] c=new int[4];
    // correct must cover at least as many seq residues as this map; c[3] lies within c[2], which
    // lies within both c[0] and c[1].
    for (int i=0 ; i<align.length ; i++)
    {
      if (align[i]!=-1)
        c[0]++;
      if (correct.align[i]!=-1)
        c[1]++;
      if ((align[i]!=-1) &&
          (correct.align[i]!=-1))
      {
        c[2]++;
        // tol 0 asks for exactly the same partner; with tol 1, partners 5 and 6 still count.
        if (Math.abs(align[i]-correct.align[i])<=tol)
          c[3]++;
      }
    }
    return c;
  }

  /**
   * Percent of residues aligned here that correct aligns within tol:
   * {pct, right, n}
   */

  public final double[] compare(Alignment correct, int tol)
  {
    int[] c=counts(correct,tol);
    double[] rv={pct(c[3],c[0]),c[3],c[0]};
    return rv;
  }

  /**
   * Specificity over the residues correct aligns: {pct, right, n, nTrue}
   */

  public final double[] ASpc(Alignment correct, int tol)
  {
    int[] c=counts(correct,tol);
    double[] rv={pct(c[3],c[2]),c[3],c[2],c[1]};
    return rv;
  }

  /**
   * Sensitivity over the residues correct aligns: {pct, right, nTrue}
   */

  public final double[] ASns(Alignment correct, int tol)
  {
    int[] c=counts(correct,tol);
    double[] rv={pct(c[3],c[1]),c[3],c[1]};
    return rv;
  }

  /**
   * Shift score against correct: {score}; identical alignments give 1
   */

  public final double[] shift(Alignment correct)
  {
    int n=nAligned()+correct.nAligned();
    double[] rv=new double[1];
    // With nothing aligned on either side the score stays 0.
    if (n!=0)
      rv[0]=(shiftSum(correct)+correct.shiftSum(this))/n;
    return rv;
  }

  /**
   * Sum of the shift scores of this alignment's pairs against other
   */

  private double shiftSum(Alignment other)
  {
    // Exact agreement scores 1.2/1 - 0.2 = 1, off by one 0.4, off by five 0, and a pair the other
    // leaves unaligned -0.2.
    final double e=0.2;
    double sum=0;
    for (int i=0 ; i<align.length ; i++)
      if (align[i]!=-1)
      {
        if (other.align[i]==-1)
          sum-=e;
        else
          sum+=(1d+e)/(1d+Math.abs(align[i]-other.align[i]))-e;
      }
    return sum;
  }

  /**
   * Root mean square distance between the aligned pairs
   */

  public final double RMS()
  {
    Monomer[] s=residues(seq);
    Monomer[] f=residues(fold);
    double sum=0;
    int n=0;
    for (int i=0 ; i<align.length ; i++)
      if (align[i]!=-1)
      {
        double d=DVector.distance(s[i].coords,f[align[i]].coords);
        sum+=d*d;
        n++;
      }
    // Every residue needs coordinates; with no aligned pairs this is 0/0, which is NaN.
    return Math.sqrt(sum/n);
  }

  /**
   * The non-gap monomers of a polymer
   */

  private static Monomer[] residues(Polymer p)
  {
    Monomer[] rv=new Monomer[p.nonGapMonomers()];
    int k=0;
    // Residues keep chain order, so entry k is non-gap residue k.
    for (int i=0 ; i<p.nMonomers() ; i++)
      if (!p.monomer(i).isGap())
        rv[k++]=p.monomer(i);
    return rv;
  }

  /**
   * The columns of this alignment: seq and fold monomers, gaps
   * inserted, so each aligned pair shares a column and every
   * unaligned residue faces a gap
   */

  private Vector[] columns()
  {
    Monomer[] s=residues(seq);
    Monomer[] f=residues(fold);
    // Example: three seq and four fold residues aligned {1, -1, 2} give columns -,s0,s1,s2,- over
    // f0,f1,-,f2,f3; no column is gap against gap.
    Vector[] c={new Vector(),new Vector()};
    int j=0;
    // Runs one step past the last seq residue so that trailing fold residues are still emitted.
    for (int i=0 ; i<=s.length ; i++)
    {
      // fold residues before the partner of seq residue i (all that remain, after the last) face gaps
      int next=(i==s.length) ? f.length : align[i];
      // An unaligned seq residue gives next -1, so no fold residue is consumed for it.
      while (j<next)
      {
        c[0].addElement(new Monomer('-',0));
        c[1].addElement(f[j++]);
      }
      if (i<s.length)
      {
        c[0].addElement(s[i]);
        if (align[i]==-1)
          c[1].addElement(new Monomer('-',0));
        else
          c[1].addElement(f[j++]);
      }
    }
    return c;
  }

  /**
   * The types of a column of monomers
   */

  private static String types(Vector column)
  {
    StringBuffer sb=new StringBuffer();
    for (int i=0 ; i<column.size() ; i++)
      sb.append(((Monomer) column.elementAt(i)).type);
    return sb.toString();
  }

  /**
   * Lay seq and fold out (padded with gaps) as this alignment
   */

  public final void arrayToPolymers()
  {
    Vector[] c=columns();
    // Both polymers get equal-length lists; non-gap monomers are the same objects, and gaps are
    // new ones numbered 0.
    seq.monomers=c[0];
    fold.monomers=c[1];
  }

  /**
   * Read this alignment from the padded layout of seq and fold:
   * the columns where neither is a gap
   */

  public final void polymersToArray()
  {
    for (int i=0 ; i<align.length ; i++)
      align[i]=-1;
    int s=0;
    int f=0;
    // Columns past the shorter polymer are ignored; the layout that arrayToPolymers writes reads
    // back to the same map.
    for (int i=0 ; (i<seq.nMonomers()) && (i<fold.nMonomers()) ; i++)
    {
      if (!seq.monomer(i).isGap() &&
          !fold.monomer(i).isGap())
        align[s]=f;
      if (!seq.monomer(i).isGap())
        s++;
      if (!fold.monomer(i).isGap())
        f++;
    }
  }

  /**
   * Global (Needleman-Wunsch) alignment of the ungapped residues,
   * keeping every pair that nail (which may be null) aligns;
   * returns the score, which is also kept in lastScore
   */

  public final double globalAlign(AlignmentParameters ap, Alignment nail)
  {
    String s=seq.sequenceValidNonGap();
    String f=fold.sequenceValidNonGap();
    // Rows and columns follow non-gap residues, matching alignDP's indices.
    double[][] score=new double[s.length()][f.length()];
    for (int i=0 ; i<s.length() ; i++)
      for (int j=0 ; j<f.length() ; j++)
        score[i][j]=ap.scores.score(s.charAt(i),f.charAt(j));
    return alignDP(score,ap.gap,ap.endGap,nail);
  }

  /**
   * Alignment of superposed proteins: a pair scores 3.8 minus its
   * distance in Angstrom and gaps cost nothing
   */

  public static Alignment makeFromSuperpositionDP(Protein seq, Protein fold)
  {
    Alignment al=new Alignment(seq,fold);
    Monomer[] s=residues(seq);
    Monomer[] f=residues(fold);
    double[][] score=new double[s.length][f.length];
    // Pairs farther apart than 3.8 score below zero and, with gaps free, never beat skipping both
    // residues; all coordinates must be present.
    for (int i=0 ; i<s.length ; i++)
      for (int j=0 ; j<f.length ; j++)
        score[i][j]=3.8-DVector.distance(s[i].coords,f[j].coords);
    al.alignDP(score,0d,0d,null);
    return al;
  }

  /**
   * The dynamic-programming routine: score[i][j] is the score of
   * pairing ungapped seq residue i with fold residue j; each gapped
   * residue costs gap, or endGap at either end
   */

  private double alignDP(double[][] score, double gap, double endGap, Alignment nail)
  {
    int ns=align.length;
    int nf=fold.nonGapMonomers();

    // a path may only pass cells (i,j) with lo[i]<=j<=hi[i], which keeps the nail's pairs
    int[] lo=new int[ns+1];
    int[] hi=new int[ns+1];
    // lo[0] is 0 and hi[ns] is nf, so without a nail every cell is open.
    hi[ns]=nf;
    for (int i=1 ; i<=ns ; i++)
    {
      // Example: nailing seq 2 to fold 5 gives lo[3..ns] = 6 and hi[0..2] = 5, so the only way
      // across is the diagonal step from (2,5) to (3,6); nail must cover ns seq residues.
      lo[i]=lo[i-1];
      if ((nail!=null) && (nail.align[i-1]!=-1))
        lo[i]=Math.max(lo[i],nail.align[i-1]+1);
    }
    for (int i=ns-1 ; i>=0 ; i--)
    {
      hi[i]=hi[i+1];
      if ((nail!=null) && (nail.align[i]!=-1))
        hi[i]=Math.min(hi[i],nail.align[i]);
    }

    // from: 0 a pair, 1 a seq residue facing a gap, 2 a fold residue facing a gap
    double[][] h=new double[ns+1][nf+1];
    int[][] from=new int[ns+1][nf+1];
    for (int i=0 ; i<=ns ; i++)
      for (int j=0 ; j<=nf ; j++)
      {
        // Cells outside the band stay at minus infinity, so no path passes through them.
        h[i][j]=Double.NEGATIVE_INFINITY;
        if ((j<lo[i]) || (j>hi[i]))
          continue;
        if ((i==0) && (j==0))
          h[i][j]=0d;
        double c;
        // Ties go to the pair, then a seq gap, then a fold gap, since each later move needs a
        // strictly larger score.
        if ((i>0) && (j>0) && ((c=h[i-1][j-1]+score[i-1][j-1])>h[i][j]))
        {
          h[i][j]=c;
          from[i][j]=0;
        }
        // A seq residue facing a gap before the first or after the last fold residue pays endGap.
        if ((i>0) && ((c=h[i-1][j]-(((j==0) || (j==nf)) ? endGap : gap))>h[i][j]))
        {
          h[i][j]=c;
          from[i][j]=1;
        }
        // Likewise for a fold residue before the first or after the last seq residue.
        if ((j>0) && ((c=h[i][j-1]-(((i==0) || (i==ns)) ? endGap : gap))>h[i][j]))
        {
          h[i][j]=c;
          from[i][j]=2;
        }
      }

    // Within the band, row 0 cells come only from fold gaps and column 0 cells only from seq gaps.
    for (int i=0 ; i<ns ; i++)
      align[i]=-1;
    int i=ns;
    int j=nf;
    while ((i>0) || (j>0))
    {
      if (from[i][j]==0)
        align[--i]=--j;
      else if (from[i][j]==1)
        i--;
      else
        j--;
    }
    lastScore=h[ns][nf];
    return lastScore;
  }

  /**
   * Mean pair score over the aligned pairs
   */

  public final double averageScore(ScoreList sl)
  {
    String s=seq.sequenceValidNonGap();
    String f=fold.sequenceValidNonGap();
    double sum=0;
    for (int i=0 ; i<align.length ; i++)
      if (align[i]!=-1)
        sum+=sl.score(s.charAt(i),f.charAt(align[i]));
    // With no aligned pairs this is 0/0, which is NaN.
    return sum/nAligned();
  }

  /**
   * Print the alignment in blocks of 60 columns; with showgaps
   * false the columns where either side is a gap are left out
   */

  public final void print(Printf outfile, boolean showgaps)
    throws IOException
  {
    Vector[] c=columns();
    String s=types(c[0]);
    String f=types(c[1]);
    StringBuffer[] lines={new StringBuffer(),new StringBuffer(),new StringBuffer()};
    for (int i=0 ; i<s.length() ; i++)
    {
      if (!showgaps &&
          ((s.charAt(i)=='-') || (f.charAt(i)=='-')))
        continue;
      lines[0].append(s.charAt(i));
      // columns() never pairs two gaps, so '|' marks identical residues only.
      lines[1].append((s.charAt(i)==f.charAt(i)) ? '|' : ' ');
      lines[2].append(f.charAt(i));
    }
    outfile.printf("%s\n%s\n\n",seq.name,fold.name);
    printBlocks(outfile,lines);
  }

  /**
   * Print this alignment against correct, a column per seq residue:
   * seq, this alignment's fold partner, correct's, and '|' where they agree
   */

  public final void printRelative(Alignment correct, Printf outfile)
    throws IOException
  {
    String s=seq.sequenceValidNonGap();
    String f=fold.sequenceValidNonGap();
    StringBuffer[] lines={new StringBuffer(s),new StringBuffer(),new StringBuffer(),new StringBuffer()};
    for (int i=0 ; i<align.length ; i++)
    {
      lines[1].append((align[i]==-1) ? '-' : f.charAt(align[i]));
      lines[2].append((correct.align[i]==-1) ? '-' : f.charAt(correct.align[i]));
      // '|' also appears where both leave the residue unaligned.
      lines[3].append((align[i]==correct.align[i]) ? '|' : ' ');
    }
    printBlocks(outfile,lines);
  }

  /**
   * Print lines of equal length in blocks of 60 columns
   */

  private static void printBlocks(Printf outfile, StringBuffer[] lines)
    throws IOException
  {
    // All lines must be at least as long as lines[0]; 130 columns print as 60, 60 and 10, each
    // block followed by a blank line.
    for (int start=0 ; start<lines[0].length() ; start+=60)
    {
      int end=Math.min(start+60,lines[0].length());
      for (int k=0 ; k<lines.length ; k++)
        outfile.printf("%s\n",lines[k].substring(start,end));
      outfile.printf("\n");
    }
  }

  /**
   * Save in the old format: a line "seqres foldres" (1-based) per pair
   */

  public final void saveOld(String filename)
    throws IOException
  {
    PrintfStream outfile=new PrintfStream(filename);
    try
    {
      // Indices are written 1-based, and loadOld subtracts one.
      for (int i=0 ; i<align.length ; i++)
        if (align[i]!=-1)
          outfile.printf("%d %d\n",i+1,align[i]+1);
    }
    finally
    {
      // Closed even if a write fails.
      outfile.close();
    }
  }

  /**
   * Load the old format; pairs outside 1..nSeq or 1..nFold are
   * reported and skipped
   */

  public final void loadOld(String filename, int nSeq, int nFold)
  {
    try
    {
      BufferedReader infile=IO.openReader(filename);
      String buffer;
      while ((buffer=infile.readLine())!=null)
      {
        StringTokenizer st=new StringTokenizer(buffer);
        // Lines with fewer than two tokens are skipped, and extra tokens are ignored.
        if (st.countTokens()<2)
          continue;
        int s=StringUtil.atoi(st.nextToken());
        int f=StringUtil.atoi(st.nextToken());
        // Pairs are added to the existing map, which is not cleared first.
        if ((s<1) || (s>nSeq) || (f<1) || (f>nFold))
          System.out.println("Warning:  pair "+s+" "+f+" out of range 1.."+nSeq+", 1.."+nFold);
        else
          setAligned(s-1,f-1);
      }
      infile.close();
    }
    catch (IOException e)
    {
      // Read errors are reported, not thrown; pairs read before the failure are kept.
      System.out.println("Couldn't load alignment "+filename+": "+e.getMessage());
    }
  }

  /**
   * Save in the CASP AL format
   */

  public final void saveCASP(String filename)
    throws IOException
  {
    PrintfStream outfile=new PrintfStream(filename);
    try
    {
      saveCASP(outfile);
    }
    finally
    {
      outfile.close();
    }
  }

  /**
   * Write in the CASP AL format
   */

  public final void saveCASP(Printf outfile)
    throws IOException
  {
    String s=seq.sequenceValidNonGap();
    String f=fold.sequenceValidNonGap();
    outfile.printf("PFRMAT AL\nTARGET %s\nMODEL 1\nPARENT %s\n",seq.name,fold.name);
    // One line per pair, 1-based, for example "F 5 W 5".
    for (int i=0 ; i<align.length ; i++)
      if (align[i]!=-1)
        outfile.printf("%c %d %c %d\n",s.charAt(i),i+1,f.charAt(align[i]),align[i]+1);
    outfile.printf("END\n");
  }

  /**
   * Write in Modeller's PIR format
   */

  public final void printModeller(Printf outfile)
    throws IOException
  {
    Vector[] c=columns();
    // Both rows come from the same columns, so they have equal length; '*' ends each sequence.
    outfile.printf(">P1;%s\nsequence:%s:::::::::\n%s*\n",seq.name,seq.name,types(c[0]));
    outfile.printf(">P1;%s\nstructureX:%s:::::::::\n%s*\n",fold.name,fold.name,types(c[1]));
  }

  /**
   * Write statistics: lengths, aligned, identical and score
   */

  public final void stats(Printf outfile)
    throws IOException
  {
    outfile.printf("seq length %d, fold length %d\n",seq.nonGapMonomers(),fold.nonGapMonomers());
    outfile.printf("%d aligned, %.2f pct aligned, %.2f pct aligned of longest\n",nAligned(),pctAligned(),pctAlignedLongest());
    outfile.printf("%d identical, %.2f pct id\n",nID(),pctID());
    outfile.printf("score %f\n",lastScore);
  }
}
