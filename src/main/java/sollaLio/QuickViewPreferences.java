/*
 * Builds a dialog of display toggles for a QuickView, plus a direction-control choice when that
 * view is a QuickHorizonView. commit writes the selections back to the view.
 */
package sollaLio;

import javax.microedition.lcdui.ChoiceGroup;

import solmetix.flu.ui.FluApp;
import solmetix.flu.ui.FluDialog;

public final class QuickViewPreferences extends FluDialog {
  public static final String TITLE = "Display setup";
  private static final String PLANETS = "Planets";
  private static final String CONST = "Constellations";
  private static final String ECLIPTIC = "Ecliptic";
  private static final String CELESTIAL = "Celestial equator";
  private static final String TROPICS = "Tropics";
  private static final String CONTROL0 = "Relative";
  private static final String CONTROL1 = "Direct";
  private QuickView iParent;
  private ChoiceGroup iChoices;
  private ChoiceGroup iControl = null;
  
  public QuickViewPreferences(FluApp pApplication, QuickView pParent) {
    super(pApplication, TITLE);
    iParent = pParent;
    // The option order fixes the indexes that commit reads back, 0 for planets through 4 for
    // tropics, so both must change together.
    iChoices = new ChoiceGroup("Display", ChoiceGroup.MULTIPLE, new String[] {PLANETS, CONST, ECLIPTIC, CELESTIAL, TROPICS}, null);
    iChoices.setSelectedFlags(new boolean[] {
      iParent.getShowPlanets(),
      iParent.getShowConst(),
      iParent.getShowEcliptic(),
      iParent.getShowCelestial(),
      iParent.getShowTropics()
    });
    append(iChoices);
    if (pParent instanceof QuickHorizonView) {
      iControl = new ChoiceGroup("Direction control", ChoiceGroup.EXCLUSIVE, new String[] {CONTROL0, CONTROL1}, null);
      // The selected index is the control method itself: 0 is Relative and 1 is Direct.
      iControl.setSelectedIndex(
        ((QuickHorizonView) iParent).getControlMethod()
      , true);
      append(iControl);
    }
    addBackButton(true);
    show();
  }

  public void commit() {
    iParent.setShowPlanets(iChoices.isSelected(0));
    iParent.setShowConst(iChoices.isSelected(1));
    iParent.setShowEcliptic(iChoices.isSelected(2));
    iParent.setShowCelestial(iChoices.isSelected(3));
    iParent.setShowTropics(iChoices.isSelected(4));
    // iControl is built only for a QuickHorizonView parent, so the cast matches whenever iControl
    // is non-null.
    if (iControl != null) {
      ((QuickHorizonView) iParent).setControlMethod(iControl.getSelectedIndex());
    }
  }

}
