/*
 * Plots a horizon chart with azimuth across and altitude from -5 to 80 degrees upward, centred on
 * a stored azimuth. paint rebuilds the x range, shades below the horizon and draws grid, compass
 * letters and border. Before drawChart it snapshots the epoch date and observer location, so that
 * setValues can turn celestial coordinates into azimuth and altitude for that moment and place.
 * Keys either step the azimuth by 45 degrees or jump to a compass point, depending on the stored
 * control method.
 */
package sollaLio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import solmetix.flu.astro.AzimuthalCoordinates;
import solmetix.flu.astro.CelestialCoordinates;
import solmetix.flu.astro.GeoCoordinates;
import solmetix.flu.astro.SolarSystem;
import solmetix.flu.ui.FluApp;
import solmetix.flu.util.FluFF;

/**
 * Horizon Chart using Azimuth and Altitude
 */
public final class QuickHorizonView extends QuickView {
  public static final String VIEWNAME = "Horizon chart";
  private static final byte INI_MAJORID = 2;
  private static final byte INI_AZIMUTH = 1;
  private static final byte INI_CONTROLMETHOD = 2;
  private long iDrawEpochDate_;
  private GeoCoordinates iDrawLocation;
  private int iAzimuth;
  private int iHorizontalField;
  private int iControlMethod;
  /**
   * A single reusable conversion target, overwritten by every celestial setValues call.
   */
  private AzimuthalCoordinates iTempAzimuthalCoordinates = new AzimuthalCoordinates(0L,0L);
  
  public QuickHorizonView(FluApp pApplication, SolarSystem pSolarSystem) {
    super(pApplication, pSolarSystem, VIEWNAME, true);
    setPaintBuffered(true);
    iSizeGraphMinY_ = -FluFF.toFF_(5);
    iSizeGraphMaxY_ = FluFF.toFF_(80);
    iSizeGraphWrapX = true;
    iSizeGraphWrapFullX = false;
    setAzimuth(pApplication.getIniStore().getInt(INI_MAJORID,INI_AZIMUTH,180));
    setHorizontalField(180);
    // 0 selects relative stepping, and any other value selects direct compass jumps.
    iControlMethod = pApplication.getIniStore().getInt(INI_MAJORID,INI_CONTROLMETHOD,0);
  }
  
  public int getAzimuth() {
    return iAzimuth;
  }
  
  public int getHorizontalField() {
    return iHorizontalField;
  }

  public void paint(Graphics gg) {
    Graphics g = paintStart(gg, "/images/sollalio.png");
    if (g != null) {
      // Azimuth grows rightward here: centre 180 and width 180 give 90 to 270, wrapping over 90 to
      // 450.
      iSizeGraphMinX_ = FluFF.toFF_(
        norm(iAzimuth - (iHorizontalField/2), 360)
      );
      iSizeGraphMaxX_ = iSizeGraphMinX_ + FluFF.toFF_(iHorizontalField);
      iSizeGraphWrapMinX_ = iSizeGraphMinX_;
      iSizeGraphWrapMaxX_ = iSizeGraphWrapMinX_ + FluFF._360;
      calcSize();
      clearBackground(g);
      g.setColor(iBorderColour);
      // Fills from the altitude-0 line downward in the border colour, marking the area below the
      // horizon; the over-tall height is clipped at the canvas edge.
      g.fillRect(0, yCoordinate(0L), iSizeWidth, iSizeHeight);
      drawGridX(g, 0L);
      drawGridX(g, FluFF._90);
      drawGridX(g, FluFF._180);
      drawGridX(g, FluFF._270);
      drawGridY(g, FluFF._30);
      drawGridY(g, FluFF._60);
      drawAxis(g);
      drawBorder(g);
      g.setColor((iTextColour = iAxisColour));
      g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
      // Letters are anchored by their bottom edge, so they sit just above the horizon line.
      g.drawString("N", xCoordinate(0L), yCoordinate(0L), Graphics.BOTTOM|Graphics.HCENTER);
      g.drawString("E", xCoordinate(FluFF._90), yCoordinate(0L), Graphics.BOTTOM|Graphics.HCENTER);
      g.drawString("S", xCoordinate(FluFF._180), yCoordinate(0L), Graphics.BOTTOM|Graphics.HCENTER);
      g.drawString("W", xCoordinate(FluFF._270), yCoordinate(0L), Graphics.BOTTOM|Graphics.HCENTER);
      iDrawEpochDate_ = iSolarSystem.getEpochDate_();
      // These snapshots must be taken before drawChart, because the celestial setValues reads
      // them.
      iDrawLocation = iSolarSystem.getObserverLocation();
      drawChart(g);
      drawBorder(g);
    }
    paintDone(gg);
  }
  
  public void setControlMethod(int pValue) {
    iControlMethod = pValue;
    // No repaint is requested because paint never reads the control method; the value only changes
    // key handling.
    iApplication.getIniStore().setInt(INI_MAJORID,INI_CONTROLMETHOD,pValue);
  }
  
  public int getControlMethod() {
    return iControlMethod;
  }
  
  public void setAzimuth(int pValue) {
    iAzimuth = GenericView.norm(pValue, 360);
    iApplication.getIniStore().setInt(INI_MAJORID,INI_AZIMUTH,iAzimuth);
    invalidate();
  }
  
  public void setHorizontalField(int pValue) {
    iHorizontalField = Math.min(Math.max(pValue, 30), 360);
    invalidate();
  }
  
  protected void setValues(AzimuthalCoordinates pAzimuthalCoordinates) {
    iValueX_ = pAzimuthalCoordinates.getAzimuth_();
    iValueY_ = pAzimuthalCoordinates.getAltitude_();
  }

  protected void setValues(CelestialCoordinates pCelestialCoordinates) {
    // Converts with the location and epoch captured in paint, then passes the result to the
    // azimuthal overload.
    iTempAzimuthalCoordinates.setValues(pCelestialCoordinates, iDrawLocation, iDrawEpochDate_);
    setValues(iTempAzimuthalCoordinates);
  }
  
  protected void keyPressed(int pKey) {
    int a = getGameAction(pKey);
    if (iControlMethod == 0) {
      switch (a) {
        case Canvas.UP:
        case Canvas.RIGHT:
          // Relative mode: UP and RIGHT turn the view 45 degrees clockwise, and LEFT and DOWN turn
          // it anticlockwise.
          setAzimuth(iAzimuth+45);
          break;
        case Canvas.LEFT:
        case Canvas.DOWN:
          setAzimuth(iAzimuth-45);
          break;
        default:
          super.keyPressed(pKey);
      }
    } else {
      switch (a) {
        case Canvas.UP:
          // Direct mode maps each direction to a compass point: UP north, RIGHT east, DOWN south,
          // LEFT west.
          setAzimuth(0);
          break;
        case Canvas.LEFT:
          setAzimuth(270);
          break;
        case Canvas.RIGHT:
          setAzimuth(90);
          break;
        case Canvas.DOWN:
          setAzimuth(180);
          break;
        default:
          super.keyPressed(pKey);
      }
    }
  }
}
