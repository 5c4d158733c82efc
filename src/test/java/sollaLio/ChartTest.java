/*
 * Drives the two sky charts and the moon view through the emulator at the date and place of the
 * class comment, and checks them by exact pixel colours. A position is checked by mapping the
 * chart's angle span onto a pixel offset and requiring a solid 5 by 5 patch of the sun's colour
 * there. Layer settings are checked by counting each colour's pixels before and after a change.
 * Restarts on the kept store show that turns, shifts, layer choices and control method are stored.
 */
package sollaLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/**
 * On 1995-06-15 12:00 UT at 0E 52N the sun stood at azimuth 180, altitude 61.4, right ascension
 * 83.4 and declination +23.4; Venus above it to the west.
 */
public class ChartTest {
  /**
   * Exact 0xRRGGBB values as returned by Emulator.paint; a change of palette breaks every pixel
   * check that uses them.
   */
  private static final int SUN = 0x808000;
  private static final int VENUS = 0xE0C060;
  private static final int CONSTELLATION = 0x008080;
  private static final int EQUATOR = 0x555555;

  @Test
  public void horizonChartPlacesTheSunByAzimuthAndAltitudeAndTurns() throws Exception {
    MIDlet midlet = Emulator.startAtChart(true);
    Emulator.setDate(midlet, 1995, 6, 15, 12);
    int[][] pixels = Emulator.paint(midlet);
    // At 175 pixels per 180 degrees the sun at azimuth 180 lands at x (180 - 90) * 175 / 180 = 87,
    // and at altitude 61.4 it sits (80 - 61.4) / 85 of the height down from the top row.
    int h = pixels[0].length;
    // azimuth 90..270 across, altitude -5..80 up
    assertTrue(disc(pixels, (180 - 90) * 175 / 180, (int) ((80 - 61.4) * (h - 1) / 85), SUN));
    // Near the bottom left the chart is at about altitude -5, below the horizon, where the ground
    // must be painted 0.
    assertEquals("ground", 0, pixels[5][h - 2]);

    // RIGHT turns the view 45 degrees, so the left edge becomes 135 and the sun moves to (180 -
    // 135) * 175 / 180 = 43 on the same row, since altitude is untouched.
    Emulator.key(midlet, Canvas.RIGHT);
    assertTrue(disc(Emulator.paint(midlet), (180 - 135) * 175 / 180, (int) ((80 - 61.4) * (h - 1) / 85), SUN));
    // The restart brings back the turned chart; 225 is the middle of its 135..315 span.
    midlet = Emulator.startAtChart(false);
    assertEquals(225, ((QuickHorizonView) Emulator.current(midlet)).getAzimuth());
  }

  @Test
  public void eclipticChartPlacesTheSunByRightAscensionAndShiftsAndLeadsBack() throws Exception {
    MIDlet midlet = Emulator.startAtChart(true);
    Emulator.setDate(midlet, 1995, 6, 15, 12);
    Emulator.command(midlet, QuickEclipticView.VIEWNAME);
    // After LEFT the chart spans right ascension 135 down to -45, so the sun at 83.4 lands at x
    // (135 - 83.4) * 175 / 180 = 50 and, at declination 23.4, y (45 - 23.4) * 175 / 90 = 42.
    Emulator.key(midlet, Canvas.LEFT);
    int[][] pixels = Emulator.paint(midlet);
    // right ascension 135..-45 across, declination -45..45 up
    assertTrue(disc(pixels, (int) ((135 - 83.4) * 175 / 180), (int) ((45 - 23.4) * 175 / 90), SUN));

    // The ecliptic chart's command to the other chart carries the horizon chart's name.
    Emulator.command(midlet, QuickHorizonView.VIEWNAME);
    assertTrue(Emulator.current(midlet) instanceof QuickHorizonView);
    // On the kept store the ecliptic chart reopens shifted; 45 is the middle of 135..-45.
    midlet = Emulator.startAtChart(false);
    Emulator.command(midlet, QuickEclipticView.VIEWNAME);
    assertEquals(45, ((QuickEclipticView) Emulator.current(midlet)).getRightAscension());
  }

  @Test
  public void moonViewInvertsKeepsItAndClosesToAHorizonChart() throws Exception {
    MIDlet midlet = Emulator.startAtChart(true);
    Emulator.command(midlet, "Show moon");
    assertEquals(0xFFFFFF, centre(Emulator.paint(midlet)));
    Emulator.command(midlet, "Invert moon");
    assertTrue(((MoonView) Emulator.current(midlet)).getInverted());
    // FIRE closes the moon view, and because it replaced the chart, a horizon chart is shown
    // again.
    Emulator.key(midlet, Canvas.FIRE);
    assertTrue(Emulator.current(midlet) instanceof QuickHorizonView);

    // Reopening shows the inversion is kept within the run, and Back must also end on a horizon
    // chart.
    Emulator.command(midlet, "Show moon");
    assertTrue(((MoonView) Emulator.current(midlet)).getInverted());
    Emulator.command(midlet, "Back");
    assertTrue(Emulator.current(midlet) instanceof QuickHorizonView);
  }

  @Test
  public void displaySetupSwitchesLayersAndControlKeepsThemAndCancelChangesNothing() throws Exception {
    MIDlet midlet = Emulator.startAtChart(true);
    Emulator.setDate(midlet, 1995, 6, 15, 12);
    int[][] before = Emulator.paint(midlet);
    Emulator.command(midlet, QuickViewPreferences.TITLE);
    // Group 0 holds the five layer switches, cleared with an all-false array, its first entry
    // being planets; group 1 is the control method, set to its second choice.
    Form setup = (Form) Emulator.current(midlet);
    ((ChoiceGroup) setup.get(0)).setSelectedFlags(new boolean[5]);
    ((ChoiceGroup) setup.get(1)).setSelectedIndex(1, true);
    Emulator.command(midlet, "Back");
    int[][] after = Emulator.paint(midlet);
    // With layers off, constellation and Venus pixels vanish, the sun, drawn in every case, keeps
    // some pixels though fewer, and the line colour thins without disappearing.
    assertTrue(count(before, CONSTELLATION) > 0 && count(after, CONSTELLATION) == 0);
    assertTrue(count(before, VENUS) > 0 && count(after, VENUS) == 0);
    assertTrue(count(after, SUN) > 0 && count(after, SUN) < count(before, SUN));
    assertTrue(count(after, EQUATOR) < count(before, EQUATOR));
    // Under control method 1, UP is expected to leave the horizon chart at azimuth 0.
    Emulator.key(midlet, Canvas.UP);
    assertEquals(0, ((QuickHorizonView) Emulator.current(midlet)).getAzimuth());

    midlet = Emulator.startAtChart(false);
    QuickHorizonView chart = (QuickHorizonView) Emulator.current(midlet);
    assertFalse(chart.getShowConst() || chart.getShowPlanets() || chart.getShowTropics());
    assertEquals(1, chart.getControlMethod());
    Emulator.command(midlet, QuickViewPreferences.TITLE);
    ((ChoiceGroup) ((Form) Emulator.current(midlet)).get(0)).setSelectedIndex(0, true);
    // Cancel discards the ticked planets box, so the same chart object still has planets off.
    Emulator.command(midlet, "Cancel");
    assertFalse(chart.getShowPlanets());
  }

  /**
   * True only if the whole 5 by 5 square centred on (x, y) has exactly the colour; a centre within
   * two pixels of an edge throws instead.
   */
  private static boolean disc(int[][] pixels, int x, int y, int colour) {
    for (int dx = -2; dx <= 2; dx++) {
      for (int dy = -2; dy <= 2; dy++) {
        if (pixels[x + dx][y + dy] != colour) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Counts pixels of one exact colour over the whole image, for before and after comparisons.
   */
  private static int count(int[][] pixels, int colour) {
    int n = 0;
    for (int[] column : pixels) {
      for (int p : column) {
        n += (p == colour) ? 1 : 0;
      }
    }
    return n;
  }

  /**
   * The pixel at the middle column and row, halves rounded down.
   */
  private static int centre(int[][] pixels) {
    return pixels[pixels.length / 2][pixels[0].length / 2];
  }
}
