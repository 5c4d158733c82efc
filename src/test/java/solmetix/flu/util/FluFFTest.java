/*
 * Checks the FluFF fixed-point helpers against exact decimals and Math results: parsing and
 * formatting, then sine, cosine, atan2, asin and sqrt within small tolerances.
 */
package solmetix.flu.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FluFFTest {
  private static double value(long ff) {
    // Converts a fixed-point value to a double by dividing by FluFF._1, the fixed-point form of
    // one.
    return ff / (double) FluFF._1;
  }

  @Test
  public void parsesAndFormatsDecimals() {
    // The test expects parsing to stop at the trailing 'x' and give -3/2.
    assertEquals(-FluFF.toFF_(3, 2), FluFF.toFF_("-1.5x"));
    assertEquals(23.756, value(FluFF.toFF_("23.756")), 1e-5);
    // 95/4 is 23.75.
    assertEquals("23.75", FluFF.toString(FluFF.toFF_(95, 4)));
    assertEquals("-3", FluFF.toString(-FluFF.toFF_(3)));
  }

  @Test
  public void trigonometryKeepsTheQuadrant() {
    // Covers 30, 150 and 270 degrees.
    for (int degrees = 30; degrees < 360; degrees += 120) {
      double r = Math.toRadians(degrees);
      long angle_ = FluFF.deg2rad_(FluFF.toFF_(degrees));
      assertEquals(Math.sin(r), value(FluFF.sin_(angle_)), 1e-4);
      assertEquals(Math.cos(r), value(FluFF.cos_(angle_)), 1e-4);
      // atan2_ gives [0, 360)
      long atan2_ = FluFF.atan2_(FluFF.sin_(angle_), FluFF.cos_(angle_));
      // 270 must come back as 270, not -90.
      assertEquals(degrees, value(FluFF.rad2deg_(atan2_)), 0.01);
    }
    assertEquals(Math.asin(0.9), value(FluFF.asin_(FluFF.toFF_(9, 10))), 1e-4);
    assertEquals(Math.sqrt(2), value(FluFF.sqrt_(FluFF.toFF_(2))), 1e-5);
  }
}
