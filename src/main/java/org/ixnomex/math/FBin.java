package org.ixnomex.math;

import java.io.IOException;

import org.ixnomex.io.Printf;
import org.ixnomex.io.PrintfStream;

/**
 * an object for handling inoffensive, homely little
 * histogram bins that ignore the elegance in a Vector
 */

public class FBin extends IVector
{
  protected float min_v;
  protected float FBinsize;

  protected float sum_x;
  protected float sum_x2;
  protected int nsamples;


  public FBin(int nbins, float minv, float maxv)
  {
    super(nbins);
    min_v = minv;
    if(nbins>0) {
      // Bin width: 10 bins over [0,1) gives 0.1.
      FBinsize = (maxv-minv)/nbins;
    } else {
      FBinsize = 0;
    }
    this.nsamples=0;
    this.sum_x=0;
    this.sum_x2=0;
  }


  /**
   * Bins a sample point.
   * @param r point to bin
   * @return the bin that r fell into (0 if there are no bins)
   */

  public int sample(float r)
  {
    int whichBin = 0;
    sum_x += r;
    sum_x2 += r*r;
    nsamples++;
    if(FBinsize != 0) {
      // Out-of-range samples are clamped into the first or last bin, and r == maxv lands in the
      // last bin. For width 0.1 and r=0.25 the bin is 2. The running sums include every sample,
      // even when there are no bins.
      whichBin = (int)((r-min_v)/FBinsize);
      if(whichBin<0) {
	whichBin=0;
      }
      if(whichBin > dimension()-1) {
	whichBin = dimension()-1;
      }
      // now sample the point in the appropriate bin
      data[whichBin] ++;
    }
    return whichBin;
  }

  public final float average()
  {
    if(nsamples>0) {
      return this.sum_x/this.nsamples;
    } else {
      return Float.NaN;
    }
  }

  public final float stdev()
  {
    // Sample deviation with an n-1 divisor; NaN for fewer than two samples.
    if(nsamples>1) {
      return (float)(Math.sqrt(
	(nsamples*sum_x2 - sum_x*sum_x) /
	((float)(nsamples) * (float)(nsamples-1))));
    } else {
      return Float.NaN;
    }
  }

  public final int samples()
  {
    return nsamples;
  }

  /**
   * prints bins and their counts
   * (overrides IVector print)
   */

  public void print(Printf outfile)
    throws IOException 
  {
    for(int i=0; i<dimension(); i++) {
      // Each row prints the lower edge, center, upper edge and count.
      outfile.printf("%f ",(min_v + i*FBinsize));
      outfile.printf("%f ",min_v + ((float)i + 0.5)*FBinsize);
      outfile.printf("%f ",(min_v + (i+1)*FBinsize));
      outfile.printf("%d\n",data[i]);
    }
  }

  public final void print(String filename)
    throws IOException
  {
    PrintfStream outfile = new PrintfStream(filename);
    try {
      print(outfile);
    } finally {
      outfile.close();
    }
  }

}
