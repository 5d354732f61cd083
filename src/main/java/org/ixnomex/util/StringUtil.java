package org.ixnomex.util;

import java.util.Locale;

/**
 * C-style string conversions
 */

public class StringUtil
{
  /**
   * reads the integer at the start of s, as C's atoi does:
   * leading blanks are skipped, anything after the number
   * is ignored, and 0 is returned where there is no number
   */

  public static int atoi(String s)
  {
    int start = skipBlanks(s, 0);
    int end = numberEnd(s, start, false);
    if(end==start) {
      return 0;
    }
    // A digit run beyond int range makes parseInt throw NumberFormatException.
    return Integer.parseInt(s.substring(start, end));
  }

  /**
   * reads the floating-point number at the start of s, as C's atof does
   */

  public static double atod(String s)
  {
    return atod(s, 0);
  }

  /**
   * reads the floating-point number that starts at an offset in s
   */

  public static double atod(String s, int offset)
  {
    int start = skipBlanks(s, offset);
    int end = numberEnd(s, start, true);
    if(end==start) {
      return 0.0;
    }
    // parseDouble accepts "2." and ".5", so a fraction with digits on only one side of the point
    // is read.
    return Double.parseDouble(s.substring(start, end));
  }

  /**
   * formats n into buf (C's sprintf), returning the number of chars written
   */

  public static int sprintf(char [] buf, String format, int n)
  {
    // Locale.ROOT keeps the digits and the minus sign the same whatever the default locale is. buf
    // must hold the whole result, or getChars throws.
    String s = String.format(Locale.ROOT, format, n);
    s.getChars(0, s.length(), buf, 0);
    return s.length();
  }

  /**
   * returns the index of the first non-blank char at or after i
   */

  private static int skipBlanks(String s, int i)
  {
    while(i<s.length() && Character.isWhitespace(s.charAt(i))) {
      i++;
    }
    return i;
  }

  /**
   * returns the end of the number that starts at i, or i itself
   * when no digits are there; real numbers may have a fraction
   * and an exponent
   */

  private static int numberEnd(String s, int i, boolean real)
  {
    int j = i;
    if(j<s.length() && (s.charAt(j)=='-' || s.charAt(j)=='+')) {
      j++;
    }
    int digits = digitsEnd(s, j);
    int end = digits;
    if(real && end<s.length() && s.charAt(end)=='.') {
      end = digitsEnd(s, end+1);
    }
    // a sign or a lone '.' is not a number
    if(end-j == 0 || (end-j == 1 && digits == j)) {
      return i;
    }
    if(real && end<s.length() && (s.charAt(end)=='e' || s.charAt(end)=='E')) {
      int k = end+1;
      if(k<s.length() && (s.charAt(k)=='-' || s.charAt(k)=='+')) {
	k++;
      }
      // The exponent is taken only when digits follow it, so "2.e" ends before the 'e' and reads
      // as 2.
      if(digitsEnd(s, k) > k) {
	end = digitsEnd(s, k);
      }
    }
    return end;
  }

  /**
   * returns the index of the first non-digit at or after i
   */

  private static int digitsEnd(String s, int i)
  {
    while(i<s.length() && s.charAt(i)>='0' && s.charAt(i)<='9') {
      i++;
    }
    return i;
  }
}
