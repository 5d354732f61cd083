/*
 * Tests AlignmentSet on one hand-made pair: a 9-residue query on an 8-residue template, with a
 * correct and a calculated Alignment. It covers the accuracy numbers, saving and loading the .fsm
 * text format with name lookup in PolymerSets, refusal of bad rows, global alignment with and
 * without a nail, file score matrices, gapped layouts of the polymers, and each text output. setUp
 * runs before every test, so each test may change set freely.
 */
package org.ixnomex.mol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.ixnomex.io.PrintfStream;
import org.ixnomex.mol.lib.AlignmentParameters;
import org.ixnomex.mol.lib.ScoreList;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AlignmentSetTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  AlignmentSet set;

  /** seq ACDEFGHIK on fold ACDWGHIK, with a correct and a calculated alignment made by hand */
  @Before
  public void setUp()
  {
    set = new AlignmentSet(new Polymer("query", "ACDEFGHIK"), new Polymer("template", "ACDWGHIK"));
    set.correct = new Alignment(set.seq, set.fold);
    // Each entry is the template index aligned to that query residue, -1 for none; the correct
    // alignment puts E on W and leaves F out, using all 8 template residues.
    int[] c = {0, 1, 2, 3, -1, 4, 5, 6, 7};
    set.calculated = new Alignment(set.seq, set.fold);
    int[] k = {0, 1, 2, -1, 3, 4, 5, 7, -1};
    for (int i = 0; i < 9; i++) {
      set.correct.setAligned(i, c[i]);
      set.calculated.setAligned(i, k[i]);
    }
  }

  String file(String name)
  {
    return new File(tmp.getRoot(), name).getPath();
  }

  static String read(String f)
    throws IOException
  {
    return new String(Files.readAllBytes(new File(f).toPath()));
  }

  static String layout(Polymer p)
  {
    String s = "";
    for (int i = 0; i < p.nMonomers(); i++)
      s += p.monomer(i).type;
    return s;
  }

  static void write(String f, String text)
    throws IOException
  {
    PrintfStream out = new PrintfStream(f);
    out.printf("%s", text);
    out.close();
  }

  @Test
  public void evaluationNumbers()
  {
    // pctRight returns the percent, the count right and the calculated pair count: 5 of 7 exact, 6
    // of 7 with a tolerance of 1.
    assertArrayEquals(new double[] {600.0 / 7, 6, 7}, set.pctRight(1), 1e-9);
    assertArrayEquals(new double[] {500.0 / 7, 5, 7}, set.pctRight(0), 1e-9);
    // ASns counts the 5 right pairs against the 8 correct pairs, 62.5 percent.
    assertArrayEquals(new double[] {500.0 / 6, 5, 6, 8}, set.ASpc(0), 1e-9);
    assertArrayEquals(new double[] {62.5, 5, 8}, set.ASns(0), 1e-9);
    assertArrayEquals(new double[] {10.2 / 15}, set.shift(), 1e-9);
    // An alignment compared with itself shifts by a score of 1.
    assertArrayEquals(new double[] {1}, set.correct.shift(set.correct), 1e-9);
    assertArrayEquals(new int[] {0, 1, 2, -1, 3, 4, 5, 7, -1}, set.calculatedSeqToFold());
    // The inverse map shows template I (6) with no partner and template K (7) taking query I (7).
    assertArrayEquals(new int[] {0, 1, 2, 4, 5, 6, -1, 7}, set.calculatedFoldToSeq());
    assertArrayEquals(new int[] {0, 1, 2, 3, -1, 4, 5, 6, 7}, set.correctSeqToFold());
    assertArrayEquals(new int[] {0, 1, 2, 3, 5, 6, 7, 8}, set.correctFoldToSeq());
    // An alignment with no pairs gives an ASpc of 0.
    assertEquals(0.0, new Alignment(set.seq, set.fold).ASpc(set.correct, 0)[0], 0);
  }

  @Test
  public void saveThenLoadGivesTheSameAlignments()
    throws IOException
  {
    // The nail puts query K (8) on template K (7); it must be saved and loaded back with the other
    // alignments, the stats field set here, and an aspc equal to the 500/6 of ASpc(0).
    set.nail = new Alignment(set.seq, set.fold);
    set.nail.setAligned(8, 7);
    set.alignmentStats.avgScoreWithGaps = 1.25;
    set.save(file("a.fsm"));

    PolymerSet seqs = new PolymerSet();
    // A decoy listed first checks that load picks the sequence by name and returns the very object
    // held in seqs.
    seqs.addElement(new Polymer("other", "AAA"));
    seqs.addElement(set.seq);
    PolymerSet folds = new PolymerSet();
    folds.addElement(set.fold);
    AlignmentSet l = new AlignmentSet();
    l.load(file("a.fsm"), seqs, folds);
    assertSame(set.seq, l.seq);
    assertArrayEquals(set.correct.seqToFold(), l.correct.seqToFold());
    assertArrayEquals(set.calculated.seqToFold(), l.calculated.seqToFold());
    assertArrayEquals(set.nail.seqToFold(), l.nail.seqToFold());
    assertEquals(1.25, l.alignmentStats.avgScoreWithGaps, 0);
    assertEquals(500.0 / 6, l.alignmentStats.aspc, 1e-4);
  }

  @Test
  public void loadResolvesNamesFuzzily()
    throws IOException
  {
    PolymerSet seqs = new PolymerSet();
    // Both 'Query1' and 'query' exist, and the SEQ line must pick the exact name at index 1; the
    // FOLD line ' 1ABCa ' matches '1abcA template' despite the case, the padding and the trailing
    // word.
    seqs.addElement(new Polymer("Query1", "ACD"));
    seqs.addElement(new Polymer("query", "ACD"));
    PolymerSet folds = new PolymerSet();
    folds.addElement(new Polymer("1abcA template", "ACD"));
    write(file("n.fsm"), "SEQ query\nFOLD  1ABCa \n1 A 1 A\nEND\n");
    AlignmentSet l = new AlignmentSet();
    l.load(file("n.fsm"), seqs, folds);
    assertSame(seqs.p(1), l.seq);
    assertSame(folds.p(0), l.fold);

    // A name found nowhere raises an IOException that quotes it.
    write(file("n.fsm"), "SEQ nothing\nEND\n");
    try {
      new AlignmentSet().load(file("n.fsm"), seqs, folds);
      fail();
    } catch (IOException e) {
      assertTrue(e.getMessage().contains("Unknown sequence 'nothing'"));
    }
  }

  @Test
  public void loadRefusesBadRows()
    throws IOException
  {
    // A residue row before any SEQ and FOLD lines, with no sequences passed in, fails with
    // IllegalArgumentException.
    write(file("b.fsm"), "1 A 1 A\nEND\n");
    try {
      new AlignmentSet().load(file("b.fsm"));
      fail();
    } catch (IllegalArgumentException e) {
      assertTrue(e.getMessage().contains("without seq and fold"));
    }

    // The set already holds its 9-residue query, so seq residue 12 lies outside the 1-based range
    // 1..9 and the message reports that range.
    write(file("b.fsm"), "1 A 1 A\n12 K 8 K\nEND\n");
    try {
      set.load(file("b.fsm"));
      fail();
    } catch (IOException e) {
      assertEquals("Seq residue 12 found; legal range is 1..9", e.getMessage());
    }
  }

  @Test
  public void globalAlignWithNailCompareAndScores()
    throws IOException
  {
    // ScoreList() is the identity matrix: 1 for each identical pair and 0 otherwise.
    AlignmentParameters ap = new AlignmentParameters(new ScoreList(), 1, 0);
    assertEquals(6.0, set.globalCompare(ap), 0);
    assertEquals(9, set.seq.nMonomers());

    // With calculated cleared, globalAlign builds a new alignment of 8 pairs, 7 of them identical,
    // and returns the same 6.0.
    set.calculated = null;
    assertEquals(6.0, set.globalAlign(ap), 0);
    assertEquals(7, set.calculated.nID());
    assertEquals(8, set.calculated.nAligned());

    // the nail keeps A on C, which costs the whole start of the alignment
    set.calculated = null;
    set.nail = new Alignment(set.seq, set.fold);
    set.nail.setAligned(0, 1);
    // The nailed score, also kept as lastScore, must fall below the unnailed 6.0 while query A
    // stays on template C (1).
    double nailed = set.globalAlign(ap);
    assertEquals(1, set.calculated.aligned(0));
    assertEquals(nailed, set.calculated.lastScore, 0);
    assertTrue(nailed < 6.0);

    // The file has a header of types A C W and one row per type, and the '#' line is skipped; W
    // against C reads row W, column C, -2, and K, absent from the matrix, scores 0.
    write(file("m.txt"), "# a small matrix\n   A  C  W\nA  4  0 -3\nC  0  9 -2\nW -3 -2 11\n");
    ScoreList sl = new ScoreList(file("m.txt"));
    assertEquals(-2.0, sl.score('W', 'C'), 0);
    assertEquals(0.0, sl.score('A', 'K'), 0);
    set.calculated = null;
    set.nail = null;
    set.globalAlign(ap);
    // A-A 4, C-C 9, and W on F scores 0
    assertEquals(13.0 / 8, set.averageScore(sl), 1e-12);
    // Without gaps the average matches averageScore's 13/8; counting gaps the test expects 6/8.
    set.alignmentStats.calculateScores(set.calculated, sl);
    assertEquals(13.0 / 8, set.alignmentStats.avgScoreWithoutGaps, 1e-12);
    assertEquals(6.0 / 8, set.alignmentStats.avgScoreWithGaps, 1e-12);
  }

  @Test
  public void currentLayoutFollowsTheAlignments()
  {
    // makeSameLength pads the shorter template with one trailing gap so both are 9 long.
    set.makeSameLength();
    assertEquals("ACDWGHIK-", layout(set.fold));
    set.makeCurrentFromCalculated();
    assertEquals("ACDEFGH-IK", layout(set.seq));
    assertEquals("ACD-WGHIK-", layout(set.fold));
    int[] before = set.calculated.seqToFold();
    set.calculated = null;
    // Reading the alignment back from the gapped layout must give the same map.
    set.makeCalculatedFromCurrent();
    assertArrayEquals(before, set.calculated.seqToFold());
    // The correct alignment needs only 9 columns, with F facing a template gap, so the query loses
    // its gaps.
    set.correctlyAlign();
    assertEquals("ACDEFGHIK", layout(set.seq));
    assertEquals("ACDW-GHIK", layout(set.fold));
  }

  @Test
  public void outputs()
    throws IOException
  {
    // One stream collects every output in order; the expected text is their concatenation.
    PrintfStream out = new PrintfStream(file("out.txt"));
    set.printCalculated(out, true);
    set.printCalculated(out, false);
    set.printCorrect(out, true);
    set.printCalculatedOnCorrect(out);
    set.printModeller(out);
    set.saveCalculatedCASP(out);
    set.stats(out);
    out.close();
    // The blocks in order: the gapped calculated alignment with '|' under identities, the same
    // without gap columns, the correct alignment, the calculated template row set under the
    // correct layout, two '>P1;' entries, an AL-format block with 1-based residue numbers, then
    // the stats.
    assertEquals("query\ntemplate\n\nACDEFGH-IK\n|||  ||   \nACD-WGHIK-\n\n"
                 + "query\ntemplate\n\nACDFGHI\n||| || \nACDWGHK\n\n"
                 + "query\ntemplate\n\nACDEFGHIK\n|||  ||||\nACDW-GHIK\n\n"
                 + "ACDEFGHIK\nACD-WGHK-\nACDW-GHIK\n|||  ||  \n\n"
                 + ">P1;query\nsequence:query:::::::::\nACDEFGH-IK*\n"
                 + ">P1;template\nstructureX:template:::::::::\nACD-WGHIK-*\n"
                 + "PFRMAT AL\nTARGET query\nMODEL 1\nPARENT template\n"
                 + "A 1 A 1\nC 2 C 2\nD 3 D 3\nF 5 W 4\nG 6 G 5\nH 7 H 6\nI 8 K 8\nEND\n"
                 + "seq length 9, fold length 8\n7 aligned, 87.50 pct aligned, 77.78 pct aligned of longest\n"
                 + "5 identical, 71.43 pct id\nscore NaN\n",
                 read(file("out.txt")));
    // Printing with gaps must leave the query at 9 monomers.
    assertEquals(9, set.seq.nMonomers());

    // saveCalculated writes one 1-based 'seq fold' pair per line; loading that file as the correct
    // alignment must reproduce the calculated map.
    set.saveCalculated(file("old.txt"));
    assertEquals("1 1\n2 2\n3 3\n5 4\n6 5\n7 6\n8 8\n", read(file("old.txt")));
    set.loadCorrect(file("old.txt"));
    assertArrayEquals(set.calculated.seqToFold(), set.correct.seqToFold());
  }
}
