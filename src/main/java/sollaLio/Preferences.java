/*
 * Builds a dialog that edits either the display date with its 'Now' correction or the observer
 * location, chosen by pDate. Which fields are non-null records the mode. canDialogClose checks the
 * date only in date mode. commit writes back only the values of the mode that was built, saves
 * them as application defaults and invalidates the parent view.
 */
package sollaLio;

import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.TextField;

import solmetix.flu.astro.GeoCoordinates;
import solmetix.flu.astro.SolarSystem;
import solmetix.flu.ui.FluApp;
import solmetix.flu.ui.FluDialog;
import solmetix.flu.util.FluFF;

/**
 * Dialog "preferences" handler
 */
public final class Preferences extends FluDialog {
  public static final String TITLE1 = "Location";
  public static final String TITLE2 = "Date";
  private GenericView iParent;
  private SolarSystem iSolarSystem;
  private DateField iDateField;
  private TextField iLongitudeField;
  private TextField iLatitudeField;
  private TextField iFudgeField;
  private ChoiceGroup iEastWestGroup;
  private ChoiceGroup iNorthSouthGroup;
  /**
   * Cast from pApp in the constructor, so a FluApp that is not a SollaLio throws
   * ClassCastException there.
   */
  private SollaLio iApplication;

  /**
    * Dialog box for location and date/time preferences.
    * @param pApp midlet
    * @param pSolarSystem SolarSystem to be configured
    * @param pParent main canvas for refresh
    * @param pDate if true, date/time setup, otherwise, location setup
    */

  public Preferences(FluApp pApp, SolarSystem pSolarSystem, GenericView pParent, boolean pDate) {
    super(pApp, pDate?TITLE2:TITLE1);
    iParent = pParent;
    iSolarSystem = pSolarSystem;
    iApplication = (SollaLio) pApp;
    if (pDate) {
      iDateField = new DateField("Display date:", DateField.DATE_TIME);
      iDateField.setDate(pSolarSystem.getDate());
      append(iDateField);
      TimeZone tz = TimeZone.getDefault();
      append("(Time zone " + tz.getID() + ")\n");
      append("\nOn some devices, the 'Now' option may not give the correct time in the time zone, above. ");
      append("If necessary, enter the number of minutes to add to the 'Now' time, below. ");
      // Created only in the same branch as iDateField, so commit can read it whenever the date
      // field exists.
      iFudgeField = new TextField("'Now' correction:",
        Long.toString(pSolarSystem.getTimeZoneFudgeMinutes()),
        5, TextField.NUMERIC
      );
      append(iFudgeField);
    } else {
      GeoCoordinates o = pSolarSystem.getObserverLocation();
      // The location is shown as rounded whole degrees with the sign moved to a choice group, so
      // committing stores only that whole value; e.g. longitude -3.4 shows '3' with West selected.
      int lon = FluFF.toIntRound(o.getLongitude_());
      iLongitudeField = new TextField(
        "Longitude:",
        Integer.toString(Math.abs(lon)),
        4, TextField.NUMERIC
      );
      append(iLongitudeField);
      iEastWestGroup = new ChoiceGroup("East/West:", ChoiceGroup.EXCLUSIVE, new String[] {"East", "West"}, null);
      // Index 1 is West, chosen for negative longitude; commit reads the same index to restore the
      // sign.
      iEastWestGroup.setSelectedIndex((lon < 0) ? 1 : 0, true);
      append(iEastWestGroup);
      int lat = FluFF.toIntRound(o.getLatitude_());
      iLatitudeField = new TextField(
        "Latitude:",
        Integer.toString(Math.abs(lat)),
        3, TextField.NUMERIC
      );
      append(iLatitudeField);
      iNorthSouthGroup = new ChoiceGroup("North/South:", ChoiceGroup.EXCLUSIVE, new String[] {"North", "South"}, null);
      iNorthSouthGroup.setSelectedIndex((lat < 0) ? 1 : 0, true);
      append(iNorthSouthGroup);
    }
    addBackButton(true);
    show();
  }

  public boolean canDialogClose() {
    boolean ok = true;
    if (iDateField != null) {
      Date d = iDateField.getDate();
      // DateField.getDate returns null when no date is set, so an empty field keeps the dialog
      // open, as does a date outside SolarSystem's range; location mode always passes.
      if ((d == null) || (!SolarSystem.isDateInRange(d))) {
        errorMessage("Date is out of range.");
        ok = false;
      }
    }
    return ok;
  }

  public void commit() {
    if (iDateField != null) {
      iSolarSystem.setDate(iDateField.getDate());
      iSolarSystem.setTimeZoneFudgeMinutes(
        FluFF.toIntRound(FluFF.toFF_(iFudgeField.getString()))
      );
      iApplication.setDefaultTimeZoneFudge(iSolarSystem);
    }
    if (iLongitudeField != null) {
      GeoCoordinates o = new GeoCoordinates(
        FluFF.toFF_(iLongitudeField.getString()) * (iEastWestGroup.isSelected(1)?-1:1), 
        FluFF.toFF_(iLatitudeField.getString())  * (iNorthSouthGroup.isSelected(1)?-1:1)
      );
      iSolarSystem.setObserverLocation(o);
      iApplication.setDefaultObserverLocation(o);
    }
    if (iParent != null) {
      // Repaints the parent so it reflects the new date or location.
      iParent.invalidate();
    }
  }
}
