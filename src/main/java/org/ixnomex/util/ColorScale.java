package org.ixnomex.util;

import java.awt.Color;

/**
 * maps a value in [0,1] to a shade of one colour: 0 gives a pale
 * tint of it, 1 the full colour, linear between
 */

public class ColorScale
{
  /**
   * how far toward white the colour is at 0
   */

  private static final double PALE = 0.8;

  /**
   * the colour at 1
   */

  protected Color full;

  /**
   * a scale that ends in the colour c
   */

  protected ColorScale(Color c)
  {
    full = c;
  }

  /**
   * the colour of a value; values outside [0,1] are clamped
   */

  public Color colorOf(double x)
  {
    // Clamping keeps w within [0,0.8]. For x=-1, w would be 1.6 and push components past 255,
    // which makes Color throw. A NaN passes both checks, and Math.round(NaN) is 0, so NaN gives
    // the full colour.
    if(x<0.0) {
      x = 0.0;
    }
    if(x>1.0) {
      x = 1.0;
    }
    // For the blue scale at x=0.7, w=0.24, so 0 becomes round(255*0.24)=61 and the colour is
    // (61,61,255). At x=0, red becomes (255,204,204).
    double w = PALE * (1.0-x);
    return new Color(shade(full.getRed(), w), shade(full.getGreen(), w), shade(full.getBlue(), w));
  }

  /**
   * moves a colour component a share w of the way toward white
   */

  private static int shade(int c, double w)
  {
    return c + (int)Math.round((255-c) * w);
  }

  /**
   * a scale of reds
   */

  public static class RedScale extends ColorScale
  {
    /**
     * constructor
     */

    public RedScale()
    {
      super(Color.red);
    }
  }

  /**
   * a scale of greens
   */

  public static class GreenScale extends ColorScale
  {
    /**
     * constructor
     */

    public GreenScale()
    {
      super(Color.green);
    }
  }

  /**
   * a scale of blues
   */

  public static class BlueScale extends ColorScale
  {
    /**
     * constructor
     */

    public BlueScale()
    {
      super(Color.blue);
    }
  }
}
