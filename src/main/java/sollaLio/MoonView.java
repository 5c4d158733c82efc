/*
 * Draws a moon view: paint sizes a disc from the canvas, hands it to drawMoon with the current
 * orientation and labels a corner North or South. drawMoonFeatures traces the FEATURES outlines
 * onto a disc of a given centre and diameter. The inverted flag is read from the application's ini
 * store at construction. The Invert command toggles it through setInverted, which saves it again,
 * and the fire key calls popDisplayable.
 */
package sollaLio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import solmetix.flu.astro.SolarSystem;
import solmetix.flu.ui.FluApp;

public final class MoonView extends GenericView {
  public static final String VIEWNAME = "Moon";
  private static final String NORTH = "North";
  private static final String SOUTH = "South";
  private static final String INVERT = "Invert moon";
  private static final byte INI_MAJORID = 1;
  private static final byte INI_INVERT = 1;
  private boolean iInverted;
  protected int iMoonFeatureColour;
  
  /**
   * Each feature has x in row 0 and y in row 1 on the 144-unit grid, with y counting upward. Only
   * row 0's length bounds the loop, so both rows must be the same length. Points are joined in
   * order as an open polyline.
   */
  private static final int FEATURES[][][] = {
    {
      { 56, 58, 59, 59, 58, 56, 55, 55 }, // x
      { 19, 19, 20, 22, 23, 23, 22, 20 }  // y
    }, 
    {
      { 116, 119, 124, 126, 128, 124, 120 }, // x
      { 105, 108, 109, 104, 96, 90, 94 }     // y
    }, 
    {
      { 2, 9, 16, 25, 27, 23, 27, 33, 40, 45, 39, 37, 33, 36, 39, 47, 50, 55, 62, 58, 61, 56, 56, 54, 60, 64, 66, 56, 56, 53, 50, 45, 36, 34, 33, 32, 25, 20, 27, 30, 35, 38, 42, 45, 51, 52, 50, 43, 50, 53, 57, 63, 75, 76, 72, 70, 72, 63, 59, 59, 52, 48, 56, 53, 58, 66, 72, 80, 84, 90, 88, 84, 86, 90, 99, 92, 100, 103, 114, 111, 111, 108, 104, 106, 112, 117, 114, 114, 121, 123, 125, 123, 131, 133, 133, 129, 135, 132, 128, 120, 117, 117, 106, 108, 104, 97, 98, 91, 92, 96, 101, 96, 88, 89, 91, 81, 72, 63, 63, 59, 54, 45, 35, 32, 24, 22, 24, 28, 40, 46, 54, 63, 72, 73, 80, 83, 79, 72, 68, 63, 63, 63, 54, 45, 36, 27}, // x
      { 63, 54, 49, 49, 45, 43, 34, 29, 29, 33, 42, 38, 45, 46, 42, 36, 38, 37, 38, 43, 47, 54, 63, 67, 71, 70, 72, 78, 81, 84, 88, 90, 88, 87, 85, 75, 79, 73, 63, 57, 56, 60, 61, 54, 52, 63, 68, 72, 75, 84, 85, 84, 85, 90, 94, 102, 108, 108, 112, 104, 106, 100, 96, 94, 92, 98, 94, 95, 92, 94, 90, 88, 81, 74, 72, 66, 62, 50, 50, 56, 63, 69, 72, 80, 78, 82, 74, 70, 63, 63, 61, 54, 54, 63, 70, 70, 73, 84, 83, 88, 92, 101, 99, 106, 106, 99, 108, 111, 116, 114, 117, 123, 121, 130, 132, 136, 136, 136, 132, 128, 127, 126, 124, 121, 117, 111, 108, 117, 120, 124, 126, 124, 117, 121, 120, 123, 130, 131, 130, 132, 136, 135, 132, 131, 128, 126}  // y
    }, 
    {
      { 27, 17, 12, 7, 3, 1, 0, 1, 2}, // x
      {126, 118, 110, 101, 90, 81, 72, 65, 63}  // y
    }
  };

  public MoonView(FluApp pApplication, SolarSystem pSolarSystem) {
    super(pApplication, pSolarSystem, VIEWNAME, false);
    iSunColour = YELLOW;
    iMoonColour = WHITE;
    iMoonFeatureColour = GREY;
    iBackgroundColour = BLACK;
    iTextColour = WHITE;
    iMoonShadeColour = iBackgroundColour;
    iMoonShadeInvert = false;
    iInverted = pApplication.getIniStore().getBoolean(INI_MAJORID, INI_INVERT, false);
    addCommand(new Command(INVERT, Command.SCREEN, 4));
  }
  public boolean getInverted() {
    return iInverted;
  }
  protected void drawMoonFeatures(Graphics g, int xPos, int yPos, int size, boolean invert) {
    // feature coordinates are on a 144-unit moon disc, radius 72
    int s = size*1000/144;
    // Flipping both axes turns the drawing half a turn about (xPos, yPos).
    int sx = invert?-1:1;
    int sy = invert?-1:1;
    int sr = 72*s/1000;
    g.setColor(iMoonFeatureColour);
    for (int f=0; f<FEATURES.length; f++) {
      int l = FEATURES[f][0].length;
      // -1 means this feature has no earlier point yet, so the first point only starts the line.
      int ox = -1;
      int oy = -1;
      for (int p=0; p<l; p++) {
        int ax = xPos + sx*((FEATURES[f][0][p]*s/1000) - sr);
        // With size 100 the radius is 72*694/1000 = 49, so grid point (56, 19) lands at xPos + 38
        // - 49 and yPos + 49 - 13, that is 11 left of and 36 below the centre.
        int ay = yPos + sy*(sr - (FEATURES[f][1][p]*s/1000));
        if (ox>=0) {
          g.drawLine(ox, oy, ax, ay);
        }
        ox = ax;
        oy = ay;
      }
    }
  }
	public void paint(Graphics g) {
		calcSize();
    clearBackground(g);
    // The diameter is 80% of the shorter side less 5 pixels, e.g. 240x320 gives 192 - 5 = 187; the
    // max stops sides under 7 pixels from giving a negative size.
    int s = Math.min(iSizeWidth, iSizeHeight)*8/10;
    s = s - 5;
    s = Math.max(0, s);
		drawMoon(g, iSizeMidX, iSizeMidY, s, iInverted);
    g.setColor(iTextColour);
    g.drawString(iInverted?SOUTH:NORTH, 2, iSizeHeight-2, Graphics.BOTTOM|Graphics.LEFT);
	}
  public void setInverted(boolean pValue) {
    iInverted = pValue;
    iApplication.getIniStore().setBoolean(INI_MAJORID, INI_INVERT, pValue);
    invalidate();
  }
  public void commandAction(Command c, Displayable d) {
    // Commands are matched by label text, so INVERT must stay equal to the label given in the
    // constructor; other commands go to GenericView.
    if (c.getLabel().equals(INVERT)) {
      setInverted(!getInverted());
    } else {
      super.commandAction(c, d);
    }
  }
  protected void keyPressed(int key) {
    if (getGameAction(key) == Canvas.FIRE) {
      iApplication.popDisplayable();
    } else {
      super.keyPressed(key);
    }
  }
}
