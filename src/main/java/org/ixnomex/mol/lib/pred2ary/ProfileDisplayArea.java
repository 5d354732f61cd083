/*
 * Lays out and paints a scrollable text figure for a set of profiles. Each profile is broken into
 * blocks of residues, and each block has a numbered ruler, then either aligned sequences under
 * their names or a row of residue types. Optional rows of coloured boxes can follow for the
 * structure and predicted-structure characters, then an optional line graph of three predicted
 * probabilities with a legend. Layout rests on shared state: font metrics from setFont, the name
 * and length caches filled by calcMaxNameLength, and the public display flags. A caller runs
 * calcMaxNameLength, then reRender to size the figure and reset the clickable areas, then paint,
 * which draws only rows inside a widened view band. Each sequence row drawn is stored as a
 * rectangle in ClickedArea, so clickedOn can map a click back to a profile index and a sequence
 * index.
 */
package org.ixnomex.mol.lib.pred2ary;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import org.ixnomex.mol.ProfRes;
import org.ixnomex.mol.Profile;
import org.ixnomex.mol.ProfileSet;
import org.ixnomex.util.ColorScale;
import org.ixnomex.util.StringUtil;

/**
 * Draws a display area for a profile set.
 *
 */
public class ProfileDisplayArea
{
    /**
     * Supplies the font metrics in setFont and receives the repaint request from reRender. It must
     * be set before setFont runs, which is why the constructor assigns it first.
     */
    public Component   parent;

    /**
     * Profiles to display.
     */
    public ProfileSet  p;
    
    /**
     * Cached longest protein name length.
     */
    public int         maxNameLength;

    /**
     * Cached longest sequence name length.
     */
    public int         maxSeqNameLength;

    /**
     * Cached maximum protein length.
     */
    public int         maxLength;

    /**
     * The maximum number of characters printed for a sequence or profile name,
     * not including the :
     */
    public static final int MAX_NAME_PRINTED = 12;

    /**
     * Width and height of figure.
     */
    protected int maxX, maxY;

    /**
     * Font.
     */
    protected Font f, fBold;

    /**
     * Font dimensions.
     */
    public int fontWidth;
    /**
     * Pixel height of one text line. Every row step adds padY to it, and paint and reRender both
     * derive the graph band height from it.
     */
    public int fontHeight;

    /**
     * Height at which to draw the boxes for the sequence display.
     */
    protected int boxHeight;

    /**
     * The offset from the top of the text where the boxes start.
     */
    protected int boxOffset;

    /**
     * Areas that the user can click on.
     */
    public class ClickedArea
    {
        /**
         * Vector of int[6] -- minX, minY, maxX, maxY, protein, sequence.
         */
        Vector areas = new Vector();

        /**
         * Add area.
         */
        public void add(int[] area)
        {
            // Each entry is an int[6]: inclusive bounds minX, minY, maxX, maxY in figure
            // coordinates, followed by the profile index and the sequence index.
            areas.addElement(area);
        }
        
        /**
         * How many?
         */
        public int n()
        {
            return areas.size();
        }

        /**
         * Clear.
         */
        public void clear()
        {
            // reRender calls this, so areas recorded for an old layout can never match clicks on
            // the new one.
            areas.removeAllElements();
        }

        /**
         * Clicked on this area?
         */
        public int[] clickedOn(int x, int y)
        {
            // Linear scan in insertion order, so where rectangles overlap the one recorded first
            // wins. Returns null when no rectangle holds the point, including when the list is
            // empty.
            for (int i = 0; i < areas.size(); ++i)
            {
                int[] area = (int[]) areas.elementAt(i);
                // All four bounds are inclusive, so a point exactly on an edge counts as inside.
                if (area[0] <= x && area[1] <= y && area[2] >= x && area[3] >= y)
                    return area;
            }
            return null;
        }
    }

    /**
     * Preferred size of the figure.
     */
    public Dimension getPreferredSize()
    {
        // Returns the size last computed by reRender; before any reRender both values are zero.
        return new Dimension(maxX, maxY);
    }

    /**
     * Padding between items.
     */
    protected final int padX = 5, padY = 2;

    /**
     * Clicked area.
     */
    public final ClickedArea clickedArea = new ClickedArea();
    
    /**
     * Color scales.
     */
    protected final ColorScale redScale = new ColorScale.RedScale(), 
            greenScale = new ColorScale.GreenScale(), 
            blueScale = new ColorScale.BlueScale();

    /**
     * Graphics props.
     */
    public boolean showProfile;
    /**
     * When set, each profile is split into blocks of wrapPos residues; otherwise a profile is one
     * block as wide as its residue count.
     */
    public boolean wrapLines;
    public int wrapPos;
    /**
     * These toggles shape the layout in reRender, calcWrapPos and paintArea alike, so call
     * reRender after changing any of them to keep the stored size in step with what is drawn.
     */
    public boolean graphPrediction, showCorrect, showPrediction; // turn on and off elements
    public boolean sequenceClicked;
    /**
     * Read only by paintArea: when sequenceClicked is set, the row whose profile and sequence
     * indices equal these two fields gets a yellow highlight. They correspond to the last two
     * entries of each clicked area.
     */
    public int clickedProtein, clickedSequence;
    
    /**
     * Set font.
     */
    public void setFont(String fName, int fSize)
    {
        // The bold variant is used only for the profile header line drawn above an alignment.
        f = new Font(fName, Font.PLAIN, fSize);
        fBold = new Font(fName, Font.BOLD, fSize);
        // Metrics come from parent, so parent must already be assigned. All column arithmetic
        // treats the width of 'X' as the width of every character, which assumes a fixed-pitch
        // font.
        FontMetrics fm = parent.getFontMetrics(f);
        fontWidth = fm.charWidth('X');
        fontHeight = fm.getHeight();
        // getHeight is ascent plus descent plus leading. So a box whose top is drawY - fontHeight
        // + boxOffset and whose height is boxHeight starts ascent+descent-1 pixels above the
        // baseline and ends 2 pixels below it, covering a row's glyphs.
        boxHeight = fontHeight - fm.getLeading() + 1;
        boxOffset = fm.getLeading() + 1;
    }

    /**
     * Constructor.
     */
    public ProfileDisplayArea(ProfileSet ps, Component par, int fontSize)
    {
        super();

        // The cached name and length fields are not computed here; calcMaxNameLength has to run
        // before reRender or paint, or the layout uses zero widths.
        p = ps;
        parent = par;
        // Courier is asked for so that every character has the same width, which the column
        // positions depend on.
        setFont("Courier", fontSize);
        sequenceClicked = false;

        showProfile = true;
        // By default profiles wrap into blocks of 50 residues.
        wrapLines = true; wrapPos = 50;
        graphPrediction = true;
        showCorrect = true; showPrediction = true;
    }

    /**
     * Calculate wrap position to allow for sane layout based on the page
     * width.
     */
    public int calcWrapPos(int pageWidth)
    {
        // set up names
        // -- including sequence names is very expensive... we cache this

        int nameLength = maxNameLength;
        // Applies the same name-width clamping as paintArea and reRender. It then subtracts the
        // left label margin and, with graphs on, the legend width on the right. The three copies
        // of this clamping must stay identical, or the computed wrap will not match the drawn
        // layout.
        if (showProfile && maxSeqNameLength > nameLength)
            nameLength = maxSeqNameLength;
        // Longer names are cut to MAX_NAME_PRINTED when drawn, so no wider column is reserved. The
        // floor of 4 keeps the '100%' axis label inside the margin, and the floor of 1 does the
        // same for the 'C:' and 'P:' row labels.
        if (nameLength > MAX_NAME_PRINTED)
            nameLength = MAX_NAME_PRINTED;
        if (nameLength < 4 && graphPrediction)
            nameLength = 4;
        if (nameLength < 1 && (showPrediction || showCorrect))
            nameLength = 1;

        // Left margin: the name column plus a colon and a blank column, with padX on each side.
        int seqOffset = fontWidth * (nameLength+2) + padX * 2;
        // Legend to the right of each graph: padX, a 10-pixel swatch, padX again, and six
        // characters for 'Strand', the longest legend word.
        if (graphPrediction)
            seqOffset += fontWidth * 6 + padX * 2 + 10;

        // Worked example with fontWidth 8, padX 5, nameLength 12 and graphs on: seqOffset =
        // 8*14+10 = 122, plus 48+10+10 gives 190. A page 800 pixels wide then yields (800-190)/8 -
        // 2 = 76 - 2 = 74 residues per block. A page narrower than the margins gives zero or less,
        // returned unchanged.
        return (pageWidth - seqOffset) / fontWidth - 2;
    }

    /**
     * Calculate max name length.
     */
    public void calcMaxNameLength()
    {
        // Rescans every profile after resetting the caches, so a smaller set shrinks them; with no
        // set all three stay zero. Null names count as length zero. Re-run whenever profiles or
        // names change, since the layout methods only read these fields.
        maxNameLength = 0;
        maxLength = 0;
        maxSeqNameLength = 0;

        if (p == null)
            return;

        for (int i = 0; i < p.n(); ++i)
        {
            Profile pr = (Profile) p.p(i);
            if (pr.name != null && pr.name.length() > maxNameLength)
                maxNameLength = pr.name.length();
            if (pr.residues() > maxLength)
                maxLength = pr.residues();
            // Sequence names are counted even when showProfile is off; that flag is applied only
            // at layout time.
            if (pr.sequences() > 0)
            for (int j = 0; j < pr.sequences(); ++j)
                if (pr.seqName[j] != null && pr.seqName[j].length() > maxSeqNameLength)
                    maxSeqNameLength = pr.seqName[j].length();
        }
    }

    /**
     * Buffer to print numbers into.
     */
    private final char[] numBuffer = new char[10];

    /**
     * Draw a number on a position.
     */
    void drawNumber(Graphics g, int n, int numPosX, int drawY)
    {
        // k is the number of characters written into the shared numBuffer.
        int k = StringUtil.sprintf(numBuffer, "%d", n);
        // Centres the number on its column. With fontWidth 8, a three-digit number shifts left by
        // 8 so its middle digit sits over numPosX; a one-digit number is not shifted.
        int drawX = numPosX - (k-1) * fontWidth / 2;
        g.drawChars(numBuffer, 0, k, drawX, drawY);
    }

    /**
     * Make a big tick on a position.
     */
    void drawMajorNumberTick(Graphics g, int numPosX, int drawY)
    {
        // Drawn at the column centre, 2 to 4 pixels below the baseline under the label. Minor
        // ticks start one pixel lower, so they look shorter.
        g.drawLine(numPosX + fontWidth / 2, drawY+2, 
                numPosX + fontWidth / 2, drawY+4);
    }

    /**
     * Make a small minor tick on a position.
     */
    void drawMinorNumberTick(Graphics g, int numPosX, int drawY)
    {
        g.drawLine(numPosX + fontWidth / 2, drawY+3, 
                numPosX + fontWidth / 2, drawY+4);
    }

    /**
     * Helper routine for paint.
     */
    public int paintArea(Graphics g, int yLo, int yHi)
    {
        // Shifts the origin up by yLo; paint first shifts it down by the same amount, so the two
        // cancel and drawing uses figure coordinates that compare directly with yLo and yHi. A row
        // is drawn only when it lies wholly inside [yLo, yHi]. Rows above the band are skipped
        // while drawY still advances, and the first row reaching past yHi ends the call, returning
        // that row's top. A return of 0 means everything was drawn or there was nothing to draw.
        g.translate(0, 0-yLo);
        g.setColor(Color.black);
        g.setFont(f);
        int seqOffset;
        int drawX;
        int i, j, k;
        boolean initializeClickedArea;
        // drawY is a text baseline, so a row's top is drawY - fontHeight; every text row advances
        // drawY by lineHeight.
        int lineHeight = fontHeight + padY;
        int maxLine;

        // An absent or empty set returns here, after the translation and colour above have already
        // been applied to g.
        if (p == null || p.n() == 0)
            return 0;

        int nameLength;
        int drawY = lineHeight;
        initializeClickedArea = false;

        // set up names
        // -- including sequence names is very expensive... we cache this

        nameLength = maxNameLength;
        // Same clamping as calcWrapPos and reRender. seqOffset here leaves out the legend width,
        // because the legend sits to the right of the residues.
        if (showProfile && maxSeqNameLength > nameLength)
            nameLength = maxSeqNameLength;
        if (nameLength > MAX_NAME_PRINTED)
            nameLength = MAX_NAME_PRINTED;
        if (nameLength < 4 && graphPrediction)
            nameLength = 4;
        if (nameLength < 1 && (showPrediction || showCorrect))
            nameLength = 1;

        // seqOffset is the x of the first residue column; every row label is placed to end a blank
        // column plus padX before it.
        seqOffset = fontWidth * (nameLength+2) + padX * 2;

        initializeClickedArea = false;
        // Each sequence row drawn is recorded as a clickable area unless it is there already; when
        // the list is empty at the start of a paint no lookup is needed. reRender clears it, so
        // each layout change records a fresh set.
        if (clickedArea.n() == 0)
            initializeClickedArea = true;

        // run through profiles
        for (i = 0; i < p.n(); ++i)
        {
            // Elements are fetched by index and cast, so each one must be a Profile.
            Profile pr = (Profile) p.p(i);

            int printingRes = 0;
            // maxLine is the block width; without wrapping the whole profile is a single block.
            if (wrapLines)
                maxLine = wrapPos;
            else
                maxLine = pr.residues();
            // Scratch row buffer sized to one block. It is reused for every row of this profile
            // and for the single characters drawn inside the box loops.
            char[] seq = new char[maxLine];

            // is there a sequence alignment?
            // -- if yes, then more verbose version

            if (showProfile && pr.sequences() > 0)
            {
                // The bold header, the name or 'Profile:' when the name is null, appears once per
                // profile and only in alignment mode. In the plain mode the name is drawn beside
                // the first block instead.
                if (drawY-fontHeight >= yLo && drawY <= yHi)
                {
                    g.setFont(fBold);
                    if (pr.name != null)
                        g.drawString(pr.name + ":", padX, drawY);
                    else
                        g.drawString("Profile:", padX, drawY);
                    g.setFont(f);
                }
                else if (drawY > yHi)
                    return drawY-fontHeight;
                drawY += lineHeight;
            }

            // residue number of the first residue

            int resNumOffset = pr.AA(0).n;

            // resNumOffset is the number of residue 0, so the ruler shows the profile's own
            // numbering. The loop runs once per block of maxLine residues or the remainder; for
            // example, 123 residues at width 50 give blocks of 50, 50 and 23.
            while (printingRes < pr.residues())
            {
                // all on one line

                int charsToPrint = Math.min(maxLine, pr.residues() - printingRes);

                // draw numbers in blocks of ten

                if (drawY-fontHeight >= yLo && drawY+4 <= yHi)
                {
                    // Starts at the block's first label, so the end label is drawn only when
                    // neither it nor a ten label lies within five columns of the block's end.
                    int lastNumPrinted = printingRes;

                    // round up to the next multiple of ten

                    int firstTenOffset = (printingRes + resNumOffset + 9) / 10 * 10
                            - printingRes - resNumOffset;

                    // keep the first ten away from the starting number

                    if (firstTenOffset < 4)
                        firstTenOffset += 10;

                    // first one is easy
                    drawNumber(g, printingRes + resNumOffset, seqOffset, drawY);
                    // The first label always shows the block's starting residue number, centred
                    // over its first column.
                    drawMajorNumberTick(g, seqOffset, drawY);

                    // go by ten

                    for (j = printingRes + firstTenOffset; j < printingRes + charsToPrint; j += 10)
                    {
                        // Worked example: a block at index 0 with resNumOffset 1 gives
                        // firstTenOffset (0+1+9)/10*10 - 1 = 9, so labels show 10, 20 and so on.
                        // With resNumOffset 8 the raw offset is 2, below 4, so it becomes 12 and
                        // the first ten label shows 20, well clear of the starting '8'.
                        drawNumber(g, j+resNumOffset, seqOffset + fontWidth * (j-printingRes), drawY);
                        drawMajorNumberTick(g, seqOffset + fontWidth * (j-printingRes), drawY);
                        lastNumPrinted = j;
                    }

                    // minor ticks - by five
                    // -- offset is by five

                    int firstFiveOffset = (printingRes + resNumOffset + 4) / 5 * 5
                            - printingRes - resNumOffset;
                    // Minor ticks fall on every multiple of five in residue numbering, including
                    // those that already carry a ten label. With resNumOffset 1, firstFiveOffset
                    // is 4, so ticks mark residues 5, 10, 15 and so on.
                    for (j = printingRes + firstFiveOffset; j < printingRes + charsToPrint; j += 5)
                    {
                        drawMinorNumberTick(g, seqOffset + fontWidth * (j-printingRes), drawY);
                    }

                    // last if more than five residues away from
                    // previously printed number

                    if (lastNumPrinted < printingRes + charsToPrint - 5)
                    {
                        // Example: a final block of 23 residues at index 100 with resNumOffset 1
                        // is labelled 101, 110 and 120. lastNumPrinted 119 is not below 100+23-5 =
                        // 118, so 123 gets no label. A block of 27 would satisfy 119 < 122 and get
                        // the end label 127.
                        j = printingRes + charsToPrint - 1;
                        drawNumber(g, j+resNumOffset, seqOffset + fontWidth * (j-printingRes), drawY);
                        drawMajorNumberTick(g, seqOffset + fontWidth * (j-printingRes), drawY);
                    }
                }
                else if (drawY+4 > yHi)
                    return drawY-fontHeight;

                // The ruler row is counted even when it was skipped above yLo, so later rows keep
                // their positions.
                drawY += lineHeight;

                // is there a sequence alignment?

                if (showProfile && pr.sequences() > 0)
                {
                    // show each sequence - fussy to draw!

                    for (j = 0; j < pr.sequences(); ++j)
                    {
                        // Alignment rows clip on the box bounds rather than the text bounds,
                        // because the highlight and the click rectangle are box-sized.
                        if (drawY-fontHeight+boxOffset >= yLo && drawY-fontHeight+boxOffset+boxHeight <= yHi)
                        {
                            // Entry j of each residue's seq array is sequence j's character at
                            // that position.
                            for (k = 0; k < charsToPrint; ++k)
                                seq[k] = pr.AA(printingRes + k).seq[j];

                            String ts = null;
                            if (pr.seqName[j] != null)
                            {
                                int nl;
                                // Long names are cut to MAX_NAME_PRINTED characters. nl also
                                // counts the colon and one blank column, so the label ends a
                                // character plus padX before the residues.
                                if (pr.seqName[j].length() > MAX_NAME_PRINTED)
                                {
                                    ts = pr.seqName[j].substring(0, MAX_NAME_PRINTED) + ":";
                                    nl = MAX_NAME_PRINTED+2;
                                }
                                else
                                {
                                    ts = pr.seqName[j] + ":";
                                    nl = pr.seqName[j].length() + 2;
                                }
                                drawX = seqOffset - nl * fontWidth - padX;
                            }
                            else
                                drawX = seqOffset;

                            // clicked?

                            if (this.sequenceClicked && clickedProtein == i && clickedSequence == j)
                            {
                                // The highlight spans from the label start to the end of the
                                // residues, or from seqOffset when there is no name. It is filled
                                // before the text so the text stays on top.
                                g.setColor(Color.yellow);
                                g.fillRect(drawX, drawY-fontHeight+boxOffset, 
                                        fontWidth*charsToPrint+seqOffset-drawX, boxHeight);
                                g.setColor(Color.black);
                            }

                            if (pr.seqName[j] != null)
                                g.drawString(ts, drawX, drawY);
                            g.drawChars(seq, 0, charsToPrint, seqOffset, drawY);

                            // store clicked area?

                            if (initializeClickedArea ||
                                clickedArea.clickedOn(drawX, drawY-fontHeight+boxOffset) == null)
                            {
                                // Only rows actually drawn are recorded. An area is looked up by
                                // its own top-left corner, so a row already stored by an earlier
                                // paint is not added twice. Its right and bottom bounds are the
                                // end of the last residue and the bottom of the box.
                                int[] area = new int[6];
                                area[0] = drawX;
                                area[1] = drawY-fontHeight+boxOffset;
                                area[2] = seqOffset+fontWidth*charsToPrint;
                                area[3] = drawY-fontHeight+boxOffset+boxHeight;
                                area[4] = i;
                                area[5] = j;
                                clickedArea.add(area);
                            }
                        }
                        else if (drawY-fontHeight+boxOffset+boxHeight > yHi)
                            return drawY-fontHeight+boxOffset;

                        drawY += lineHeight;
                    }
                }
                else
                {
                    // pithier logic

                    if (drawY-fontHeight >= yLo && drawY <= yHi)
                    {
                        // name?

                        if (pr.name != null && printingRes == 0)
                        {
                            // In plain mode the name label is drawn only beside a profile's first
                            // block.
                            String ts;
                            int nl;
                            if (pr.name.length() > MAX_NAME_PRINTED)
                            {
                                ts = pr.name.substring(0, MAX_NAME_PRINTED) + ":";
                                nl = MAX_NAME_PRINTED+2;
                            }
                            else
                            {
                                ts = pr.name + ":";
                                nl = pr.name.length() + 2;
                            }
                            drawX = seqOffset - nl * fontWidth - padX;
                            g.drawString(ts, drawX, drawY);
                        }

                        // sequence of sorts

                        for (k = 0; k < charsToPrint; ++k)
                            seq[k] = pr.AA(printingRes+k).type;

                        // Plain mode shows each residue's type character in place of aligned
                        // sequences.
                        g.drawChars(seq, 0, charsToPrint, seqOffset, drawY);
                    }
                    else if (drawY > yHi)
                        return drawY-fontHeight;
                    drawY += lineHeight;
                }

                // Needs property flag 4 on the profile. Each residue's structure character picks
                // the box colour: two specific characters choose red or green, and any other
                // character falls to blue. The character itself is then drawn in yellow over the
                // box.
                if (showCorrect && pr.getProperty(4))
                {
                    // correct items

                    if (drawY-fontHeight+boxOffset >= yLo && drawY-fontHeight+boxOffset+boxHeight <= yHi)
                    {
                        // label

                        drawX = seqOffset - 3 * fontWidth - padX;
                        g.drawString("C:", drawX, drawY);
                        drawX = seqOffset;

                        // the correct boxes

                        for (k = 0; k < charsToPrint; ++k)
                        {
                            ProfRes res = pr.AA(printingRes+k);
                            Color boxColor;

                            if (res.structure == '\u0048')
                                boxColor = Color.red;
                            else if (res.structure == '\u0045')
                                boxColor = Color.green;
                            else
                                boxColor = Color.blue;

                            g.setColor(boxColor);
                            g.fillRect(drawX, drawY-fontHeight+boxOffset, fontWidth, boxHeight);
                            g.setColor(Color.yellow);
                            seq[0] = res.structure;
                            g.drawChars(seq, 0, 1, drawX, drawY);

                            drawX += fontWidth;
                        }
                    }
                    else if (drawY-fontHeight+boxOffset+boxHeight > yHi)
                        return drawY-fontHeight+boxOffset;

                    drawY += lineHeight;
                    // The colour is reset after drawY advances, so black is restored even when the
                    // row was clipped.
                    g.setColor(Color.black);
                }

                // Needs property flag 8; reRender checks the same flag to reserve this row and,
                // when graphPrediction is set, the graph band.
                if (showPrediction && pr.getProperty(8))
                {
                    // prediction!

                    if (drawY-fontHeight+boxOffset >= yLo && drawY-fontHeight+boxOffset+boxHeight <= yHi)
                    {
                        // label

                        drawX = seqOffset - 3 * fontWidth - padX;
                        g.drawString("P:", drawX, drawY);
                        drawX = seqOffset;

                        // the prediction boxes

                        for (k = 0; k < charsToPrint; ++k)
                        {
                            ProfRes res = pr.AA(printingRes+k);
                            Color boxColor;

                            if (res.predStructure == '\u0048')
                            {
                                // A value of exactly 0.0 falls back to plain red. Otherwise the
                                // value is rescaled so that 0.33 maps to 0 and 1.0 to 1; for
                                // example predH 0.665 gives (0.665-0.33)/0.67 = 0.5 for colorOf.
                                // The green branch uses predE the same way.
                                if (res.predH == 0.0)
                                    boxColor = Color.red;
                                else
                                    boxColor = redScale.colorOf(
                                            (res.predH-0.33) / (1.0-0.33));
                            }
                            else if (res.predStructure == '\u0045')
                            {
                                if (res.predE == 0.0)
                                    boxColor = Color.green;
                                else
                                    boxColor = greenScale.colorOf(
                                            (res.predE-0.33) / (1.0-0.33));
                            }
                            else
                            {
                                // The third value is whatever remains after predH and predE,
                                // passed to blueScale without rescaling.
                                double pC = 1.0-res.predH-res.predE;

                                boxColor = blueScale.colorOf(pC);
                            }

                            g.setColor(boxColor);
                            g.fillRect(drawX, drawY-fontHeight+boxOffset, fontWidth, boxHeight);
                            g.setColor(Color.yellow);
                            seq[0] = res.predStructure;
                            g.drawChars(seq, 0, 1, drawX, drawY);

                            drawX += fontWidth;
                        }
                    }
                    else if (drawY-fontHeight+boxOffset+boxHeight > yHi)
                        return drawY-fontHeight+boxOffset;

                    drawY += lineHeight;
                    g.setColor(Color.black);

                    if (graphPrediction)
                    {
                        // line graphs

                        drawX = seqOffset;
                        // From here drawY is the graph's top edge, the same top as the box rows. A
                        // value of 1.0 plots at drawY and 0.0 at drawY+100, one pixel above the x
                        // axis at drawY+101.
                        drawY = drawY-fontHeight+boxOffset;

                        // The whole 102-pixel graph must fit inside [yLo, yHi]. paint widens the
                        // band by about one graph height, so a graph straddling the view edge is
                        // still drawn.
                        if (drawY >= yLo && drawY+101 <= yHi)
                        {
                            // axes, with ticks every 25 percent

                            g.drawLine(drawX, drawY, 
                                    drawX, drawY+101);
                            g.drawLine(drawX, drawY+101, 
                                    drawX+charsToPrint*fontWidth, drawY+101);
                            int dX = drawX;
                            // In each column, long marks sit at the 100% and 50% levels and short
                            // ones at 75% and 25%.
                            for (k = 0; k < charsToPrint; ++k)
                            {
                                g.drawLine(dX, drawY, 
                                        dX+fontWidth/2, drawY);
                                g.drawLine(dX, drawY+25, 
                                        dX+fontWidth/4, drawY+25);
                                g.drawLine(dX, drawY+50, 
                                        dX+fontWidth/2, drawY+50);
                                g.drawLine(dX, drawY+75, 
                                        dX+fontWidth/4, drawY+75);
                                dX += fontWidth;
                            }

                            // axis labels

                            g.drawString("0%", drawX-2*fontWidth-padX, drawY+100+fontHeight/2-1);
                            // Labels end padX before the axis and are centred on their grid line;
                            // the floor of 4 on nameLength keeps '100%' inside the left margin.
                            g.drawString("25%", drawX-3*fontWidth-padX, drawY+75+fontHeight/2-1);
                            g.drawString("50%", drawX-3*fontWidth-padX, drawY+50+fontHeight/2-1);
                            g.drawString("75%", drawX-3*fontWidth-padX, drawY+25+fontHeight/2-1);
                            g.drawString("100%", drawX-4*fontWidth-padX, drawY+fontHeight/2-1);

                            // label for each item

                            g.setColor(Color.red);
                            // Three swatches outlined in black, stacked one text row apart to the
                            // right of the residues, with their words beside them. calcWrapPos and
                            // reRender reserve this width.
                            g.fillRect(drawX+charsToPrint*fontWidth+padX, drawY, 
                                    10, fontHeight);
                            g.setColor(Color.green);
                            g.fillRect(drawX+charsToPrint*fontWidth+padX, drawY+fontHeight+padY, 
                                    10, fontHeight);
                            g.setColor(Color.blue);
                            g.fillRect(drawX+charsToPrint*fontWidth+padX, drawY+fontHeight*2+padY*2, 
                                    10, fontHeight);
                            g.setColor(Color.black);
                            g.drawRect(drawX+charsToPrint*fontWidth+padX, drawY, 
                                    10, fontHeight);
                            g.drawRect(drawX+charsToPrint*fontWidth+padX, drawY+fontHeight+padY, 
                                    10, fontHeight);
                            g.drawRect(drawX+charsToPrint*fontWidth+padX, drawY+fontHeight*2+padY*2, 
                                    10, fontHeight);

                            g.drawString("Helix", drawX+charsToPrint*fontWidth+padX*2+10, drawY+fontHeight);
                            g.drawString("Strand", drawX+charsToPrint*fontWidth+padX*2+10, drawY+fontHeight*2+padY);
                            g.drawString("Coil", drawX+charsToPrint*fontWidth+padX*2+10, drawY+fontHeight*3+padY*2);

                            // data
                            // -- special handling for first and last residue

                            double lastH = 0.0, lastE = 0.0, lastC = 0.0;
                            // Each value is plotted at its column centre. Neighbouring centres are
                            // joined by two half segments that meet at the column boundary at the
                            // average of the two values.
                            double newH, newE, newC;
                            int x1, x2, y1, y2;

                            for (k = 0; k < charsToPrint; ++k)
                            {
                                ProfRes res = pr.AA(printingRes+k);

                                newH = res.predH;
                                newE = res.predE;
                                newC = 1.0-res.predH-res.predE;

                                // not sure how this can be exceeded in reality
                                if (newC > 1.0)
                                    newC = 1.0;

                                // At k == 0 the previous values are set equal to the current ones,
                                // so the first column's left half is flat.
                                if (k == 0)
                                {
                                    lastH = res.predH;
                                    lastE = res.predE;
                                    lastC = 1.0-res.predH-res.predE;
                                    if (lastC > 1.0)
                                        lastC = 1.0;
                                }

                                // Left half, from the previous column's centre to this column's
                                // left edge at the average. Example: lastH 0.2 and newH 0.6 with
                                // graph top Y give y1 = Y+80 and y2 = Y+100-40 = Y+60.
                                if (k != 0)
                                {
                                    // coil

                                    g.setColor(Color.blue);
                                    x1 = drawX - fontWidth / 2;
                                    y1 = drawY + 100 - (int) (100.0*lastC);
                                    x2 = drawX;
                                    y2 = drawY + 100 - (int) (100.0*(lastC+newC)/2.0);
                                    g.drawLine(x1, y1, x2, y2);

                                    // A series is drawn three pixels thick where it is the largest
                                    // of the three; on ties every tied series is thickened.
                                    if (lastC >= lastH && lastC >= lastE)
                                    {
                                        g.drawLine(x1, y1-1, x2, y2-1);
                                        g.drawLine(x1, y1+1, x2, y2+1);
                                    }

                                    // strand

                                    g.setColor(Color.green);
                                    y1 = drawY + 100 - (int) (100.0*lastE);
                                    y2 = drawY + 100 - (int) (100.0*(lastE+newE)/2.0);
                                    g.drawLine(x1, y1, x2, y2);

                                    if (lastE >= lastH && lastE >= lastC)
                                    {
                                        g.drawLine(x1, y1-1, x2, y2-1);
                                        g.drawLine(x1, y1+1, x2, y2+1);
                                    }

                                    // helix

                                    g.setColor(Color.red);
                                    y1 = drawY + 100 - (int) (100.0*lastH);
                                    y2 = drawY + 100 - (int) (100.0*(lastH+newH)/2.0);
                                    g.drawLine(x1, y1, x2, y2);

                                    if (lastH >= lastE && lastH >= lastC)
                                    {
                                        g.drawLine(x1, y1-1, x2, y2-1);
                                        g.drawLine(x1, y1+1, x2, y2+1);
                                    }
                                }

                                // coil

                                g.setColor(Color.blue);
                                x1 = drawX;
                                y1 = drawY + 100 - (int) (100.0*(lastC+newC)/2.0);
                                // fontWidth - fontWidth/2 rounds the centre up for odd widths,
                                // matching drawX - fontWidth/2 in the next column. For example,
                                // width 7 puts the centre at drawX+4, which is the next column's
                                // drawX - 3.
                                x2 = drawX+fontWidth-fontWidth/2;
                                y2 = drawY + 100 - (int) (100.0*newC);
                                g.drawLine(x1, y1, x2, y2);

                                if (newC >= newE && newC >= newH)
                                {
                                    g.drawLine(x1, y1-1, x2, y2-1);
                                    g.drawLine(x1, y1+1, x2, y2+1);
                                }

                                // The last column gets a flat stub to its right edge, so the
                                // series ends level at its final value.
                                if (k == charsToPrint-1)
                                {
                                    g.drawLine(x2, y2, x2+fontWidth/2, y2);
    
                                    if (newC >= newE && newC >= newH)
                                    {
                                        g.drawLine(x2, y2-1, x2+fontWidth/2, y2-1);
                                        g.drawLine(x2, y2+1, x2+fontWidth/2, y2+1);
                                    }
                                }

                                // strand

                                g.setColor(Color.green);
                                y1 = drawY + 100 - (int) (100.0*(lastE+newE)/2.0);
                                y2 = drawY + 100 - (int) (100.0*newE);
                                g.drawLine(x1, y1, x2, y2);

                                if (newE >= newC && newE >= newH)
                                {
                                    g.drawLine(x1, y1-1, x2, y2-1);
                                    g.drawLine(x1, y1+1, x2, y2+1);
                                }

                                if (k == charsToPrint-1)
                                {
                                    g.drawLine(x2, y2, x2+fontWidth/2, y2);
    
                                    if (newE >= newC && newE >= newH)
                                    {
                                        g.drawLine(x2, y2-1, x2+fontWidth/2, y2-1);
                                        g.drawLine(x2, y2+1, x2+fontWidth/2, y2+1);
                                    }
                                }

                                // helix

                                g.setColor(Color.red);
                                y1 = drawY + 100 - (int) (100.0*(lastH+newH)/2.0);
                                y2 = drawY + 100 - (int) (100.0*newH);
                                g.drawLine(x1, y1, x2, y2);

                                if (newH >= newE && newH >= newC)
                                {
                                    g.drawLine(x1, y1-1, x2, y2-1);
                                    g.drawLine(x1, y1+1, x2, y2+1);
                                }

                                if (k == charsToPrint-1)
                                {
                                    g.drawLine(x2, y2, x2+fontWidth/2, y2);
    
                                    if (newH >= newE && newH >= newC)
                                    {
                                        g.drawLine(x2, y2-1, x2+fontWidth/2, y2-1);
                                        g.drawLine(x2, y2+1, x2+fontWidth/2, y2+1);
                                    }
                                }

                                drawX += fontWidth;
                                // Carries this column's values into the next iteration's left
                                // half.
                                lastH = newH; lastE = newE; lastC = newC;
                            }
                        }
                        else if (drawY+101 > yHi)
                            return drawY;
                        // Steps from the graph top past the axis to the next baseline. reRender
                        // reserves the same 101+fontHeight+padY per block for each graph.
                        drawY += fontHeight+101+padY;
                        g.setColor(Color.black);
                    }
                }

                // move on to the next wrapped block

                printingRes += maxLine;

                // blank line between blocks, but not after the last one

                if (printingRes < pr.residues())
                    drawY += lineHeight;
            }

            // Two blank rows separate profiles. With s sequences and n blocks this makes the
            // header, n rulers, n*s rows, n-1 block gaps and these 2 rows, 1 + n*(s+2) + 1 lines,
            // which matches reRender's count.
            drawY += 2*lineHeight;
        }

        return 0;
    }

    /**
     * Paint the visible part of the area.
     */
    public void paint(Graphics g, Rectangle viewRect)
    {
        // to allow for label of graph at ~ 100 pixels
        // -- if any part of graph can be shown, we include graph
        // -- graphHeight is the ~ maximum size of a graph

        final int graphHeight = fontHeight + 101 + padY;
        // The band is widened by one graph height on each side, so rows only partly in view,
        // chiefly graphs, are still drawn whole.
        int yLo = viewRect.y - graphHeight;
        int yHi = viewRect.y + viewRect.height + graphHeight;

        // paintArea starts with the opposite translation, so the net origin for drawing is
        // unchanged.
        g.translate(0, yLo);
        paintArea(g, yLo, yHi);
    }

    /**
     * Calculate the maximum X,Y.
     */
    public void reRender()
    {
        // Recomputes the figure size from the current flags and caches and clears the clickable
        // areas, so the next paint records them for the new layout, then asks parent to repaint.
        // An absent or empty set gives a blank page padX*2 wide and 10 high.
        if (p == null || p.n() == 0)
        {
            // NULL / empty profile set -- draw blank page

            maxX = padX * 2;
            maxY = 10;

            clickedArea.clear();
            parent.repaint();

            return;
        }

        // Y

        int i, nParts, nLines;
        int lineHeight = fontHeight + padY;

        maxY = 0;

        for (i = 0; i < p.n(); ++i)
        {
            Profile pr = (Profile) p.p(i);

            nParts = 1;
            if (wrapLines)
            {
                // Blocks per profile is residues divided by wrapPos rounded up; for example, 123
                // residues at wrapPos 50 give 2 plus 1 for the remainder, 3 blocks.
                nParts = pr.residues() / wrapPos;
                if (pr.residues() % wrapPos != 0)
                    ++nParts;
            }

            // residue numbering, sequence lines and spacing

            if (showProfile && pr.sequences() > 0)
                nLines = 1 + nParts * (pr.sequences() + 2);
            else
                nLines = nParts * 3;

            // secondary structure

            if (showCorrect && pr.getProperty(4))
                nLines += nParts;

            // Graph bands are added to maxY directly in pixels, not as text lines, since each is
            // 101 pixels plus a text row and padding.
            if (showPrediction && pr.getProperty(8))
            {
                // prediction
                nLines += nParts;

                if (graphPrediction)
                    maxY += nParts * (101 + fontHeight + padY);
            }

            // buffer line
            ++nLines;

            // done count
            maxY += nLines * lineHeight;
        }

        // X

        int nameLength;

        // set up names
        // -- including sequence names is very expensive... we cache this

        nameLength = maxNameLength;
        // Same clamping as calcWrapPos and paintArea, so the stored width matches the drawn
        // margin.
        if (showProfile && maxSeqNameLength > nameLength)
            nameLength = maxSeqNameLength;
        if (nameLength > MAX_NAME_PRINTED)
            nameLength = MAX_NAME_PRINTED;
        if (nameLength < 4 && graphPrediction)
            nameLength = 4;
        if (nameLength < 1 && (showPrediction || showCorrect))
            nameLength = 1;

        // Width is four padX, the name column with colon and blank, and the widest block. Example
        // with fontWidth 8, padX 5, nameLength 12, wrapPos 50 and maxLength 300: 20 + (12+50+2)*8
        // = 532, and graphs add 48+10+10 for 600.
        if (wrapLines)
            maxX = padX * 4 + (nameLength+Math.min(wrapPos, maxLength)+2) * fontWidth;
        else
            maxX = padX * 4 + (nameLength+maxLength+2) * fontWidth;

        if (graphPrediction)
            maxX += fontWidth * 6 + padX * 2 + 10;

        // clear areas array

        clickedArea.clear();

        // repaint!

        parent.repaint();
    }
}
