/*
 * Follows a first start on an empty store from the welcome alert to the location form and, after
 * Cancel, to the horizon chart, then shows that a restart on that store goes straight to the
 * chart.
 */
package sollaLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class StartTest {
  @Test
  public void firstStartWelcomesOverLocationOverChartAndLaterStartDoesNot() throws Exception {
    MIDlet midlet = Emulator.start(true);
    assertTrue(midlet instanceof SollaLio);
    assertEquals("Welcome", Emulator.current(midlet).getTitle());
    Emulator.command(midlet, Alert.DISMISS_COMMAND);
    assertEquals(Preferences.TITLE1, Emulator.current(midlet).getTitle());
    Emulator.command(midlet, "Cancel");
    assertTrue(Emulator.current(midlet) instanceof QuickHorizonView);

    midlet = Emulator.start(false);
    assertTrue(Emulator.current(midlet) instanceof QuickHorizonView);
  }
}
