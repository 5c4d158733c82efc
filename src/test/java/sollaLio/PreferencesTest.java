/*
 * Exercises the location and date forms through the emulator, then restarts on the kept store to
 * show their values persist. Location is checked by reading the observer's fixed-point longitude
 * and latitude off the current chart's SolarSystem, rounded to whole degrees.
 */
package sollaLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import solmetix.flu.astro.GeoCoordinates;
import solmetix.flu.util.FluFF;

public class PreferencesTest {
  @Test
  public void locationMovesTheObserverIsKeptAndCancelChangesNothing() throws Exception {
    MIDlet midlet = Emulator.start(true);
    Emulator.command(midlet, Alert.DISMISS_COMMAND);
    // Dismissing the first start's welcome leaves the location form; picking the second choice in
    // the group after each number makes it negative, so 10 and 40 become longitude -10 and
    // latitude -40.
    Form form = (Form) Emulator.current(midlet);
    ((TextField) form.get(0)).setString("10");
    ((ChoiceGroup) form.get(1)).setSelectedIndex(1, true);
    ((TextField) form.get(2)).setString("40");
    ((ChoiceGroup) form.get(3)).setSelectedIndex(1, true);
    Emulator.command(midlet, "Back");
    assertLocation(-10, -40, midlet);

    midlet = Emulator.start(false);
    assertLocation(-10, -40, midlet);
    // Cancel after editing the first field must leave the stored location alone.
    Emulator.command(midlet, "Set location");
    ((TextField) ((Form) Emulator.current(midlet)).get(0)).setString("5");
    Emulator.command(midlet, "Cancel");
    assertLocation(-10, -40, midlet);
  }

  @Test
  public void dateOutOfRangeIsRefusedAndAGoodOneSetsDateAndCorrection() throws Exception {
    MIDlet midlet = Emulator.startAtChart(true);
    Emulator.command(midlet, "Set date");
    Form form = (Form) Emulator.current(midlet);
    DateField date = (DateField) form.get(0);
    TextField correction = (TextField) form.get(form.size() - 1);
    // A 2010 date and an empty date both fail with the same alert, and dismissing it returns to
    // the same form object with its fields kept.
    date.setDate(Emulator.date(2010, 1, 1, 12));
    Emulator.command(midlet, "Back");
    assertEquals("Date is out of range.", ((Alert) Emulator.current(midlet)).getString());
    Emulator.command(midlet, Alert.DISMISS_COMMAND);
    date.setDate(null);
    Emulator.command(midlet, "Back");
    assertEquals("Date is out of range.", ((Alert) Emulator.current(midlet)).getString());
    Emulator.command(midlet, Alert.DISMISS_COMMAND);
    assertTrue(Emulator.current(midlet) == form);

    // The correction is the form's last item; the date read back equals the entered UT date,
    // unshifted by it, and the 30 minutes survive a restart.
    date.setDate(Emulator.date(1995, 6, 15, 12));
    correction.setString("30");
    Emulator.command(midlet, "Back");
    GenericView chart = (GenericView) Emulator.current(midlet);
    assertEquals(Emulator.date(1995, 6, 15, 12), chart.iSolarSystem.getDate());
    midlet = Emulator.start(false);
    assertEquals(30, ((GenericView) Emulator.current(midlet)).iSolarSystem.getTimeZoneFudgeMinutes());
  }

  /**
   * Takes longitude first, then latitude, both in whole degrees.
   */
  private static void assertLocation(int longitude, int latitude, MIDlet midlet) {
    GeoCoordinates observer = ((GenericView) Emulator.current(midlet)).iSolarSystem.getObserverLocation();
    assertEquals(longitude, FluFF.toIntRound(observer.getLongitude_()));
    assertEquals(latitude, FluFF.toIntRound(observer.getLatitude_()));
  }
}
