package org.ixnomex.mol;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.ixnomex.IO;
import org.ixnomex.io.Printf;
import org.ixnomex.io.PrintfStream;
import org.ixnomex.local.Minarea;
import org.ixnomex.math.DMatrix;
import org.ixnomex.mol.lib.AlignmentParameters;
import org.ixnomex.mol.lib.MinareaResults;
import org.ixnomex.mol.lib.ScoreList;
import org.ixnomex.util.StringUtil;

/**
 * A class to calculate and store information on the true and
 * calculated alignment between a sequence and a structure.
 */

public class AlignmentSet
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
   * True alignment between sequence and fold
   */

  public Alignment correct;

  /**
   * Minimal true alignment between sequence and fold
   */

  public Alignment nail;

  /**
   * Calculated alignment between sequence and fold
   */

  public Alignment calculated;

  /**
   * Minarea results between sequence and fold
   */

  public MinareaResults minareaResults;

  /**
   * Alignment statistics (ASpc, ASns)
   */

  public AlignmentStats alignmentStats;

  /**
   * AlignmentSet constructor
   */

  public AlignmentSet()
  {
    fold=null;
    seq=null;
    correct=null;
    nail=null;
    calculated=null;
    minareaResults=null;
    // alignmentStats is never null after construction, because load writes into it without a null
    // check.
    alignmentStats=new AlignmentStats();
  }

  /**
   * AlignmentSet constructor
  */

  public AlignmentSet(Polymer s, Polymer f)
  {
    seq=s;
    fold=f;
    nail=null;
    correct=null;
    calculated=null;
    minareaResults=null;
    alignmentStats=new AlignmentStats();
  }

  /**
   * Percent of correctly aligned residues (within tolerance)
   * in calculated alignment
   */

  public final double[] pctRight(int tolerance)
  {
    // Requires both calculated and correct to be set; neither is created here on demand.
    return calculated.compare(correct,tolerance);
  }

  /**
   * Average specificity on the fold side in the true vs.
   * calculated alignment, considering only data on sequence
   * positions with true alignments
   */

  public final double[] ASpc(int tolerance)
  {
    return calculated.ASpc(correct,tolerance);
  }

  /**
   * Average sensitivity on the sequence side in the true vs.
   * calculated alignment, considering all data
   * Sensitivity is penalized if a residue is aligned in
   * the true alignment but not the calculated one
   */

  public final double[] ASns(int tolerance)
  {
    return calculated.ASns(correct,tolerance);
  }

  /**
   * Shift Score in calculated alignment
   */

  public final double[] shift()
  {
    return calculated.shift(correct);
  }

  /**
   * Map the folded residues onto the sequence (the inverse of
   * the foldToSeq mapping) for the desired alignment.
   * Gaps are represented by -1.
   */

  public final int[] correctFoldToSeq()
  {
    // The inverse map is sized by the fold's current monomer count, so whether fold is gapped
    // changes its length.
    return correct.foldToSeq(fold.nMonomers());
  }

  /**
   * Map the sequence residues onto the folded structure
   * Gaps are represented by -1.
   */

  public final int[] correctSeqToFold()
  {
    return correct.seqToFold();
  }

  /**
   * Map the sequence residues onto the folded structure
   * Gaps are represented by -1.
   */

  public final int[] calculatedSeqToFold()
  {
    return calculated.seqToFold();
  }

  /**
   * Map the folded residues onto the sequence (the inverse of
   * the foldToSeq mapping) for the desired alignment.
   * Gaps are represented by -1.
   */

  public final int[] calculatedFoldToSeq()
  {
    return calculated.foldToSeq(fold.nMonomers());
  }

  /**
   * RMS for true alignment between sequence and fold.
   */

  public final double correctRMS()
  {
    // Returns 0 rather than NaN when the alignment is absent, unlike the NaN defaults in
    // AlignmentStats.
    if (correct==null)
      return 0d;
    return correct.RMS();
  }

  public final double calculatedRMS()
  {
    if (calculated==null)
      return 0d;
    return calculated.RMS();
  }

  /**
   * Load an alignment from an AlignmentSet format file
   */

  public final void load(BufferedReader infile,
                         PolymerSet seqs, PolymerSet folds)
    throws IOException
  {
    // Cleared so that the first alignment line of this file builds fresh calculated, correct and
    // nail alignments. SEQ and FOLD lines must come before that line, or seq and fold must already
    // be set.
    calculated=null;
    // A missing line becomes "#", which matches no branch below, so the end of input is never
    // parsed as data.
    String buffer=infile.readLine();
    if (buffer==null)
      buffer="#";

    do
    {
      if (buffer.indexOf("SEQ ")==0)
      {
        if (seqs==null)
          throw new IOException("Can't parse SEQ line without seqs");
        // The name is everything after "SEQ ". The fuzzy search resolves it against seqs, and a
        // name that matches nothing aborts the load.
        String seq_name=buffer.substring(4);
        seq=seqs.searchByNameFuzzy(seq_name);
        if (seq==null)
          throw new IOException("Unknown sequence '"+seq_name+"' in structural match file");
      }

      else if (buffer.indexOf("FOLD ")==0)
      {
        if (folds==null)
          throw new IOException("Can't parse FOLD line without folds");
        String fold_name=buffer.substring(5);
        fold=folds.searchByNameFuzzy(fold_name);
        if (fold==null)
          throw new IOException("Unknown fold '"+fold_name+"' in structural match file");
      }

      else if (buffer.indexOf("MINAREA ")==0)
      {
        minareaResults=new MinareaResults(buffer);
      }

      else if (buffer.indexOf("# ")==0)
      {
        // Every "# " line is handed over, but AlignmentStats.load keeps only the score and
        // estimate lines. The other statistics lines written by save are recomputed at the end
        // instead.
        alignmentStats.load(buffer);
      }

      else if ((buffer.length()>0) &&
               Character.isDigit(buffer.charAt(0)))
      {
        if (calculated==null)
        {
          if ((seq==null) ||
              (fold==null))
            throw new IllegalArgumentException("Alignment::load called without seq and fold known");

          // Gaps are stripped before the alignments are built, so residue numbers in the file
          // count ungapped residues, matching what save writes.
          stripGaps();

          calculated=new Alignment(seq,fold);
          correct=new Alignment(seq,fold);
          nail=new Alignment(seq,fold);
        }

        int seqres,foldres;
        char seqtype,foldtype;
        // Line layout is seq number, seq type, correct fold number and type, then optionally
        // calculated number and type, then nail number and type. Numbers are 1-based and 0 means
        // unaligned. For example "12 A 0 . 15 L" leaves seq residue 11 out of correct and aligns
        // it to fold residue 14 in calculated.
        StringTokenizer st=new StringTokenizer(buffer);
        try
        {
          seqres=StringUtil.atoi(st.nextToken());
          seqtype=(st.nextToken()).charAt(0);
          foldres=StringUtil.atoi(st.nextToken());
          foldtype=(st.nextToken()).charAt(0);
        }
        catch (NoSuchElementException e)
        {
          // Only the first four tokens are required; fewer than four is reported as a format
          // error.
          throw new IOException("Format error in alignment file");
        }
        seqres--;
        foldres--;

        if ((seqres<0) ||
            (seqres>=seq.nMonomers()))
          throw new IOException("Seq residue "+String.valueOf(seqres+1)+" found; legal range is 1.."+String.valueOf(seq.nMonomers()));

        // A residue type that disagrees with the polymer only prints a warning; the numbers still
        // decide the alignment.
        if (seqtype!=seq.monomer(seqres).type)
          System.out.println("Warning:  seq residue "+String.valueOf(seqtype)+" "+String.valueOf(seqres+1)+" doesn't match "+String.valueOf(seq.monomer(seqres).type));

        // A fold number of 0 becomes -1 here and is skipped without checking its type character.
        // Both the "0 ?" and "0 ." columns written by save therefore read back as unaligned.
        if (foldres>=0)
        {
          if (foldres>=fold.nMonomers())
            throw new IOException("Fold residue "+String.valueOf(foldres+1)+" found ; legal range is 1.."+String.valueOf(fold.nMonomers()));

          if (foldtype!=fold.monomer(foldres).type)
            System.out.println("Warning:  fold residue "+String.valueOf(foldtype)+" "+String.valueOf(foldres+1)+" doesn't match "+String.valueOf(fold.monomer(foldres).type));

          correct.setAligned(seqres,foldres);
        }

        if (st.hasMoreElements())
        {
          foldres=StringUtil.atoi(st.nextToken());
          foldtype=(st.nextToken()).charAt(0);
          foldres--;

          if (foldres>=0)
          {
            if (foldres>=fold.nMonomers())
              throw new IOException("Fold residue "+String.valueOf(foldres+1)+" found ; legal range is 1.."+String.valueOf(fold.nMonomers()));

            if (foldtype!=fold.monomer(foldres).type)
              System.out.println("Warning:  fold residue "+String.valueOf(foldtype)+" "+String.valueOf(foldres+1)+" doesn't match "+String.valueOf(fold.monomer(foldres).type));

            calculated.setAligned(seqres,foldres);
          }
        }

        if (st.hasMoreElements())
        {
          foldres=StringUtil.atoi(st.nextToken());
          foldtype=(st.nextToken()).charAt(0);
          foldres--;

          if (foldres>=0)
          {
            if (foldres>=fold.nMonomers())
              throw new IOException("Fold residue "+String.valueOf(foldres+1)+" found ; legal range is 1.."+String.valueOf(fold.nMonomers()));

            if (foldtype!=fold.monomer(foldres).type)
              System.out.println("Warning:  fold residue "+String.valueOf(foldtype)+" "+String.valueOf(foldres+1)+" doesn't match "+String.valueOf(fold.monomer(foldres).type));

            nail.setAligned(seqres,foldres);
          }
        }
      }

      buffer=infile.readLine();
      // The end of input ends the alignment as an END line does.
      if (buffer==null)
        buffer="END";

    }
    // Reading stops at the first line starting with "END", which is consumed but not parsed, or
    // at the end of input.
    while (buffer.indexOf("END")!=0);

    // Statistics are computed only when alignment lines were read, since calculated is non-null
    // only then.
    if ((correct!=null) &&
        (calculated!=null))
    {
      alignmentStats.calculate(correct,calculated,minareaResults);
    }
  }

  /**
   * Load an alignment from an FSM format file
   */

  public final void load(BufferedReader infile)
    throws IOException
  {
    load(infile, null, null);
  }

  /**
   * Load an alignment from an FSM format file
   */

  public final void load(String in_file, PolymerSet seqs, PolymerSet folds)
    throws IOException
  {
    BufferedReader infile;
    infile=IO.openReader(in_file);
    try
    {
      load(infile, seqs, folds);
    }
    finally
    {
      infile.close();
    }
  }

  /**
   * Load an alignment from an FSM format file
   */

  public final void load(String in_file)
    throws IOException
  {
    load(in_file, null, null);
  }

  /**
   * Load an alignment from an old format file into the correct
   * alignment space
   */

  public final void loadCorrect(String filename)
  {
    // seq and fold must both be set; their current monomer counts are passed along as the sizes.
    correct=new Alignment(seq,fold);
    correct.loadOld(filename,seq.nMonomers(),fold.nMonomers());
  }

  /**
   * Load an alignment from an old format file into the nail
   * alignment space
   */

  public final void loadNail(String filename)
  {
    nail=new Alignment(seq,fold);
    nail.loadOld(filename,seq.nMonomers(),fold.nMonomers());
  }

  /**
   * Strip all gaps from seq and fold
   */

  public final void stripGaps()
  {
    seq.stripGaps();
    fold.stripGaps();
  }


  /**
   * Force seq and fold to have same length (by padding...).
   */

  public final void makeSameLength()
  {
    // The second pad uses seq's length after the first pad, not its original length.
    if (seq.nMonomers()!=fold.nMonomers())
    {
      seq.pad(fold.nMonomers());
      fold.pad(seq.nMonomers());
    }
  }

  /**
   * Make current alignment (padded seq & fold) from
   * calculated alignment
   */

  public final void makeCurrentFromCalculated()
  {
    if ((seq==null) ||
        (fold==null) ||
        (calculated==null))
      throw new IllegalArgumentException("Alignment::makeCurrentFromCalculated called without everything known");

    calculated.arrayToPolymers();
  }

  /**
   * Make calculated alignment from current alignment
   * (padded seq & fold)
   */

  public final void makeCalculatedFromCurrent()
  {
    if ((seq==null) ||
        (fold==null))
      throw new IllegalArgumentException("Alignment::makeCalculatedFromCurrent called without everything known");

    calculated=new Alignment(seq,fold);
    // A fresh alignment replaces calculated, read from the current padded layout of seq and fold.
    calculated.polymersToArray();
  }

  /**
   * Make current alignment (padded seq & fold) from correct
   */

  public final void correctlyAlign()
  {
    if (correct==null)
      throw new IllegalArgumentException("Alignment::correctlyAlign called without correct alignment known");

    correct.arrayToPolymers();
  }

  /**
   * Print percent identity and minarea results for seq on fold.
   * Should have seq & fold both known
   */

  public final void minareaInfo(Printf outfile)
  {
    if ((seq==null) ||
        (fold==null))
      throw new IllegalArgumentException("Alignment::minareaInfo called without seq and fold known");

    // This may run minarea and, through minareaAlign, replace correct and realign seq and fold.
    if (minareaResults==null)
      minareaAlign();

    try
    {
      if (seq.name!=null)
        outfile.printf("%s on ",seq.name);
      else
        outfile.printf("seq on ");
      if (fold.name!=null)
        outfile.printf("%s:  ",fold.name);
      else
        outfile.printf("fold:  ");
    }
    catch (IOException e)
    {}

    // Percent identity is measured on the quickAlign layout, not on correct or calculated. Only
    // positions where neither residue is a gap count. For example, 20 identical out of 80 counted
    // positions prints 25.0 %ID; with no counted positions, 0/0 prints NaN.
    seq.quickAlign(fold,3d,0d);
    int res=0;
    int score=0;
    for (int i=0 ; i<Math.min(seq.nMonomers(),fold.nMonomers()) ; i++)
    {
      if (seq.monomer(i).isGap() ||
          fold.monomer(i).isGap())
        continue;
      res++;
      if (seq.monomer(i).type==fold.monomer(i).type)
        score++;
    }
    try
    {
      outfile.printf("%.1f %%ID over length",(100d*(((double) score)/((double) res))));
      outfile.printf(" %d res, ",res);
      // Gaps are stripped after the identity count, leaving seq and fold ungapped when this
      // returns.
      stripGaps();
      // When minarea gave no result, score and ratio print NaN.
      outfile.printf("minarea score %f ",(minareaResults==null) ? Double.NaN : minareaResults.score);
      outfile.printf("ratio %f\n",(minareaResults==null) ? Double.NaN : minareaResults.ratio);
      outfile.flush();
    }
    catch (IOException e)
    {
      System.out.println("ioe: "+e.getMessage());
    }
  }

  /**
   * Run minarea between seq and fold if not yet done, and
   * load the resulting alignment into correct
   */

  public final void minareaAlign()
  {
    if ((seq==null) ||
        (fold==null))
      throw new IllegalArgumentException("Alignment::minareaAlign called without seq and fold known");
    if ((seq instanceof Protein) &&
        (fold instanceof Protein))
    {
      // Minarea runs only once per set; later calls reuse minareaResults.
      if (minareaResults==null)
      {
        Minarea minarea=new Minarea();
        minareaResults=minarea.runOnProteins((Protein) seq,(Protein) fold);
      }
      // A null result from minarea clears correct.
      if (minareaResults==null)
        correct=null;
      else
      {
        // Order matters here. fold is moved onto seq in place, the DP alignment is built from the
        // superposed coordinates, and the inverse transform restores fold's coordinates before the
        // correct alignment is written into the polymers. minareaResults is non-null at this
        // point, so the superimpose calls do not re-enter this method.
        minareaSuperimpose();
        correct=Alignment.makeFromSuperpositionDP((Protein) seq,(Protein) fold);
        minareaUnSuperimpose();
        correctlyAlign();
      }
    }
    else
      throw new IllegalArgumentException("Current minarea can only run on Proteins.");
  }

  /**
   * superimpose fold with seq using the minarea transform
   */

  public final void minareaSuperimpose()
  {
    if ((seq==null) ||
        (fold==null))
      throw new IllegalArgumentException("Alignment::minareaSuperimpose called without unknown seq or fold");

    // If minarea has not run yet, this runs it first, which also replaces correct and realigns seq
    // and fold.
    if (minareaResults==null)
      minareaAlign();

    DMatrix trans=minareaResults.makeTransform();
    // Transforms fold's coordinates in place; every call needs a matching minareaUnSuperimpose to
    // restore them.
    fold.transform(trans);
  }

  /**
   * undo minareaSuperimpose by applying the inverse minarea
   * transform to fold
   */

  public final void minareaUnSuperimpose()
  {
    if ((seq==null) ||
        (fold==null))
      throw new IllegalArgumentException("Alignment::minareaSuperimpose called without unknown seq or fold");

    if (minareaResults==null)
      minareaAlign();

    DMatrix trans=minareaResults.makeInverseTransform();
    fold.transform(trans);
  }

  /**
   * Calculate the average score of the calculated alignment
   * based on a residue-type equivalency matrix.
   */

  public final double averageScore(ScoreList sl)
  {
    if ((seq==null) ||
        (fold==null))
      throw new IllegalArgumentException("Seq or fold unknown");

    return calculated.averageScore(sl);
  }

  /**
   * Print the calculated alignment
   */

  public final void printCalculated(Printf outfile, boolean showgaps)
    throws IOException
  {
    calculated.print(outfile,showgaps);
  }

  /**
   * Print the calculated alignment relative to the true alignment
   */

  public final void printCalculatedOnCorrect(Printf outfile)
    throws IOException
  {
    calculated.printRelative(correct,outfile);
  }

  /**
   * Print the true alignment
   */

  public final void printCorrect(Printf outfile, boolean showgaps)
    throws IOException
  {
    correct.print(outfile,showgaps);
  }

  /**
   * Calculate a global alignment into the calculated alignment,
   * passing the nail alignment along
   */

  public final double globalAlign(AlignmentParameters ap)
  {
    // calculated is created on first use. nail is passed as is, null if no nail alignment exists.
    if (calculated==null)
      calculated=new Alignment(seq,fold);

    return calculated.globalAlign(ap,nail);
  }

  /**
   * Globally compare seq with fold
   */

  public final double globalCompare(AlignmentParameters ap)
  {
    return seq.globalCompare(fold,ap);
  }

  /**
   * Save AlignmentSet to an FSM format file
   */

  public final void save(Printf outfile)
    throws IOException
  {
    char[] foldtype;
    char[] seqtype;

    // Type letters are indexed by ungapped residue, the same numbering aligned() uses in the rows
    // below.
    foldtype=fold.sequenceValidNonGap().toCharArray();
    seqtype=seq.sequenceValidNonGap().toCharArray();

    outfile.printf("ALIGN\n");

    if (seq.name!=null)
      outfile.printf("SEQ %s\n",seq.name);
    else
      outfile.printf("SEQ generic\n");

    if (fold.name!=null)
      outfile.printf("FOLD %s\n",fold.name);
    else
      outfile.printf("FOLD generic\n");

    if (minareaResults!=null)
      minareaResults.save(outfile);

    if ((correct!=null) &&
        (calculated!=null))
    {
      double[] rv;

      // rv holds the percentage in rv[0] and the counts behind it after. (int)(x+0.5) rounds those
      // counts to the nearest whole number for printing.
      rv=calculated.compare(correct,1);
      outfile.printf("# percent correct (tolerance 1) = %f (",rv[0]);
      outfile.printf("%d / ",(int) (rv[1]+0.5));
      outfile.printf("%d)\n",(int) (rv[2]+0.5));

      rv=calculated.ASpc(correct,0);
      outfile.printf("# ASpc = %f (",rv[0]);
      outfile.printf("%d / ",(int) (rv[1]+0.5));
      outfile.printf("%d)\n",(int) (rv[2]+0.5));
      // ASns reuses the ASpc call as rv[1] over rv[3], scaled to a percentage; for example, 45 of
      // 60 gives 75.0. A zero rv[3] prints 0 instead of dividing.
      double asns=0;
      if (rv[3]!=0)
        asns=(100.0*rv[1]/rv[3]);
      outfile.printf("# ASns = %f (",asns);
      outfile.printf("%d / ",(int) (rv[1]+0.5));
      outfile.printf("%d)\n",(int) (rv[3]+0.5));

      rv=calculated.ASpc(correct,1);
      outfile.printf("# ASpc1 = %f (",rv[0]);
      outfile.printf("%d / ",(int) (rv[1]+0.5));
      outfile.printf("%d)\n",(int) (rv[2]+0.5));
      asns=0;
      if (rv[3]!=0)
        asns=(100.0*rv[1]/rv[3]);
      outfile.printf("# ASns1 = %f (",asns);
      outfile.printf("%d / ",(int) (rv[1]+0.5));
      outfile.printf("%d)\n",(int) (rv[3]+0.5));

      rv=calculated.ASpc(correct,4);
      outfile.printf("# ASpc4 = %f (",rv[0]);
      outfile.printf("%d / ",(int) (rv[1]+0.5));
      outfile.printf("%d)\n",(int) (rv[2]+0.5));
      asns=0;
      if (rv[3]!=0)
        asns=(100.0*rv[1]/rv[3]);
      outfile.printf("# ASns4 = %f (",asns);
      outfile.printf("%d / ",(int) (rv[1]+0.5));
      outfile.printf("%d)\n",(int) (rv[3]+0.5));

      rv=calculated.shift(correct);
      outfile.printf("# shift = %f\n",rv[0]);
    }

    if (seq.getProperty(1) &&
        fold.getProperty(1) &&
        (minareaResults!=null) &&
        ((correct!=null) ||
         (calculated!=null)))
    {
      // superimpose, measure RMS, then undo the superposition
      seq.stripGaps();
      fold.stripGaps();
      // fold is transformed in place and restored by minareaUnSuperimpose. The gap stripping above
      // stays in effect after save returns.
      minareaSuperimpose();
      if (calculated!=null)
        outfile.printf("# calculated RMS = %f\n",calculated.RMS());
      if (correct!=null)
        outfile.printf("# correct RMS = %f\n",correct.RMS());
      minareaUnSuperimpose();
    }

    alignmentStats.save(outfile);

    outfile.printf("# seq monomers = %d\n",seq.nonGapMonomers());
    outfile.printf("# fold monomers = %d\n",fold.nonGapMonomers());

    if (correct!=null)
    {
      outfile.printf("# correct number aligned = %d, ",correct.nAligned());
      outfile.printf("%.2f pct aligned\n",correct.pctAligned());
      outfile.printf("# correct number identical = %d, ",correct.nID());
      outfile.printf("%.2f pct id\n",correct.pctID());
    }

    if (calculated!=null)
    {
      outfile.printf("# calculated number aligned = %d, ",calculated.nAligned());
      outfile.printf("%.2f pct aligned\n",calculated.pctAligned());
      outfile.printf("# calculated number identical = %d, ",calculated.nID());
      outfile.printf("%.2f pct id\n",calculated.pctID());
    }

    // One row is written per ungapped seq residue that is aligned in at least one of the three
    // alignments. Residues unaligned in all three are omitted, and load reads them back as
    // unaligned. Columns follow the order load expects: correct, calculated, nail. "0 ?" marks an
    // absent alignment and "0 ." marks an unaligned residue.
    for (int i=0 ; i<seq.nonGapMonomers() ; i++)
    {
      if (((calculated!=null) && (calculated.aligned(i)!=-1)) ||
          ((correct!=null) && (correct.aligned(i)!=-1)) ||
          ((nail!=null) && (nail.aligned(i)!=-1)))
      {
        outfile.printf("%d ",i+1);
        outfile.printf("%c ",seqtype[i]);

        if (correct==null)
          outfile.printf("0 ? ");
        else if (correct.aligned(i)==-1)
          outfile.printf("0 . ");
        else
        {
          outfile.printf("%d ",correct.aligned(i)+1);
          outfile.printf("%c ",foldtype[correct.aligned(i)]);
        }

        if (calculated==null)
          outfile.printf("0 ? ");
        else if (calculated.aligned(i)==-1)
          outfile.printf("0 . ");
        else
        {
          outfile.printf("%d ",calculated.aligned(i)+1);
          outfile.printf("%c ",foldtype[calculated.aligned(i)]);
        }

        if (nail==null)
          outfile.printf("0 ?\n");
        else if (nail.aligned(i)==-1)
          outfile.printf("0 .\n");
        else
        {
          outfile.printf("%d ",nail.aligned(i)+1);
          outfile.printf("%c\n",foldtype[nail.aligned(i)]);
        }
      }
    }
    // load stops reading at this line.
    outfile.printf("END\n");
  }

  /**
   * Save AlignmentSet to an FSM format file
   */

  public final void save(String filename)
    throws IOException
  {
    PrintfStream outfile=new PrintfStream(filename);
    try
    {
      save(outfile);
    }
    finally
    {
      outfile.close();
    }
  }

  /**
   * Save calculated alignment to an old format file
   */

  public final void saveCalculated(String filename)
    throws IOException
  {
    calculated.saveOld(filename);
  }

  /**
   * Save true alignment to an old format file
   */

  public final void saveCorrect(String filename)
    throws IOException
  {
    correct.saveOld(filename);
  }

  /**
   * Save calculated alignment to a CASP-format alignment file
   */

  public final void saveCalculatedCASP(String filename)
    throws IOException
  {
    calculated.saveCASP(filename);
  }

  public final void saveCalculatedCASP(Printf outfile)
    throws IOException
  {
    calculated.saveCASP(outfile);
  }

  /**
   * Write the calculated alignment in Modeller pir format
   */

  public final void printModeller(Printf outfile)
    throws IOException
  {
    calculated.printModeller(outfile);
  }

  /**
   * Write statistics about alignment to file
   */

  public final void stats(Printf outfile)
    throws IOException
  {
    calculated.stats(outfile);
  }
}
