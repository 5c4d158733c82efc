/*
 * Plots an ecliptic chart with right ascension across and declination from -45 to +45 degrees
 * upward, centred on a stored right ascension and painted buffered. paint recomputes the x range
 * from the centre and width each time, then draws the grid, axis, hour labels and border before
 * the chart. The arrow keys step the centre by 45 degrees and persist it.
 */
package sollaLio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import solmetix.flu.astro.SolarSystem;
import solmetix.flu.ui.FluApp;
import solmetix.flu.util.FluFF;

/**
 * Ecliptic Chart using Right Ascension and Declination
 */
public final class QuickEclipticView extends QuickView {
  public static final String VIEWNAME = "Ecliptic chart";
  private static final byte INI_MAJORID = 4;
  private static final byte INI_RIGHTASCENSION = 1;
  private long iDrawEpochDate_;
  private int iRightAscension;
  private int iHorizontalField;
  
  public QuickEclipticView(FluApp pApplication, SolarSystem pSolarSystem) {
    super(pApplication, pSolarSystem, VIEWNAME, true);
    setPaintBuffered(true);
    iSizeGraphMinY_ = -FluFF.toFF_(45);
    iSizeGraphMaxY_ = FluFF.toFF_(45);
    iSizeGraphWrapX = true;
    iSizeGraphWrapFullX = false;
    setRightAscension(pApplication.getIniStore().getInt(INI_MAJORID,INI_RIGHTASCENSION,0));
    setHorizontalField(180);
  }

  public int getRightAscension() {
    return iRightAscension;
  }
  
  public int getHorizontalField() {
    return iHorizontalField;
  }
  
  public void paint(Graphics gg) {
    Graphics g = paintStart(gg, "/images/sollalio.png");
    if (g != null) {
      // Right ascension grows leftward: the left edge is centre plus half the width and the right
      // edge one width lower. Centre 0 and width 180 give 90 down to -90, wrapping over a full 360
      // below the left edge.
      iSizeGraphMinX_ = FluFF.toFF_(
        norm(iRightAscension + (iHorizontalField/2), 360)
      );
      iSizeGraphMaxX_ = iSizeGraphMinX_ - FluFF.toFF_(iHorizontalField);
      iSizeGraphWrapMinX_ = iSizeGraphMinX_;
      iSizeGraphWrapMaxX_ = iSizeGraphWrapMinX_ - FluFF._360;
      calcSize();
      clearBackground(g);
      drawGridX(g, 0L);
      drawGridX(g, FluFF._90);
      drawGridX(g, FluFF._180);
      drawGridX(g, FluFF._270);
      drawGridY(g, FluFF._30);
      drawGridY(g, -FluFF._30);
      drawAxis(g);
      drawBorder(g);
      // Sets the text colour field as well as the graphics colour, so later text also uses the
      // axis colour.
      g.setColor((iTextColour = iAxisColour));
      g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
      // Labels are hours of right ascension, 15 degrees each, placed on the declination-0 line.
      g.drawString("0", xCoordinate(0L), yCoordinate(0L), Graphics.BASELINE|Graphics.HCENTER);
      g.drawString("6", xCoordinate(FluFF._90), yCoordinate(0L), Graphics.BASELINE|Graphics.HCENTER);
      g.drawString("12", xCoordinate(FluFF._180), yCoordinate(0L), Graphics.BASELINE|Graphics.HCENTER);
      g.drawString("18", xCoordinate(FluFF._270), yCoordinate(0L), Graphics.BASELINE|Graphics.HCENTER);
      iDrawEpochDate_ = iSolarSystem.getEpochDate_();
      drawChart(g);
      // Redrawn after the chart so the border lies on top of anything drawChart drew.
      drawBorder(g);
    }
    paintDone(gg);
  }
  
  public void setRightAscension(int pValue) {
    iRightAscension = GenericView.norm(pValue, 360);
    iApplication.getIniStore().setInt(INI_MAJORID,INI_RIGHTASCENSION,iRightAscension);
    invalidate();
  }
  
  public void setHorizontalField(int pValue) {
    // The width is clamped to 30..360 degrees; the constructor sets 180.
    iHorizontalField = Math.min(Math.max(pValue, 30), 360);
    invalidate();
  }
  
  protected void keyPressed(int key) {
    int a = getGameAction(key);
    switch (a) {
      case Canvas.UP:
      case Canvas.RIGHT:
        setRightAscension(iRightAscension-45);
        break;
      case Canvas.LEFT:
      case Canvas.DOWN:
        setRightAscension(iRightAscension+45);
        break;
      default:
        super.keyPressed(key);
    }
  }
}
