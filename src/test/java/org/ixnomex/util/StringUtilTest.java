/*
 * Checks that StringUtil reads numbers as C's atoi and atof do, and that sprintf copies its
 * formatted text into a char buffer.
 */
package org.ixnomex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest
{
  @Test
  public void numbersAreReadAsCReadsThem()
  {
    assertEquals(42, StringUtil.atoi("  42 A 7"));
    // atoi stops at the '.', giving -3, and a lone '-' has no digits, giving 0.
    assertEquals(-3, StringUtil.atoi("-3.9"));
    assertEquals(0, StringUtil.atoi("x1"));
    assertEquals(0, StringUtil.atoi("-"));
    assertEquals(-150.0, StringUtil.atod("-1.5e2xyz"), 0);
    // In '2.e' the 'e' has no digits after it and is left unread, giving 2; '. 5' is a lone point,
    // not a number, so it reads as 0.
    assertEquals(2.0, StringUtil.atod("2.e"), 0);
    assertEquals(0.0, StringUtil.atod(". 5"), 0);
    assertEquals(3.25, StringUtil.atod("x = 3.25\n", 3), 0);
  }

  @Test
  public void sprintfWritesIntoTheBuffer()
  {
    char[] buf = new char[10];
    assertEquals(3, StringUtil.sprintf(buf, "%d", 120));
    assertEquals("120", new String(buf, 0, 3));
  }
}
