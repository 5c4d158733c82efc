package sollaLio;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import solmetix.flu.astro.CelestialCoordinates;
import solmetix.flu.astro.EclipticCoordinates;
import solmetix.flu.astro.SolarSystem;
import solmetix.flu.ui.FluApp;
import solmetix.flu.util.FluFF;

/**
 * Base of the sky charts: the layers both draw, each point placed through setValues, and the
 * commands that lead to the other chart, the moon and the display setup.
 */
abstract class QuickView extends GraphView {
  private static final String SHOWMOON = "Show moon";
  private static final byte INI_MAJORID = 3;
  private static final byte INI_PLANETS = 1;
  private static final byte INI_CONST = 2;
  private static final byte INI_ECLIPTIC = 3;
  private static final byte INI_CELESTIAL = 4;
  private static final byte INI_TROPICS = 5;
  /**
   * Degrees between the points of the equator, tropics and ecliptic polylines.
   */
  private static final int STEP = 10;

  /**
   * Each constellation is a stick figure, an x row of J2000 right ascensions and a y row of
   * declinations of equal length, in tenths of a degree, from the bright star catalogue. An x of -1
   * lifts the pen, so the next star starts a new stroke. The name is drawn at the first star.
   */
  private static final int CONSTELLATIONS[][][] = {
    { // Ari
      { 425, 318, 287, 284 }, // x
      { 273, 235, 208, 193 }  // y
    },
    { // Tau
      { 690, 649, 657, 672, 816, -1, 690, 844, -1, 649, 602, 512, -1, 569 }, // x
      { 165, 156, 175, 192, 286, 0, 165, 211, 0, 156, 125, 90, 0, 241 }  // y
    },
    { // Gem
      { 1136, 1010, 957, 937, -1, 1136, 1163, 1100, 1060, 994 }, // x
      { 319, 251, 225, 225, 0, 319, 280, 220, 206, 164 }  // y
    },
    { // Cnc
      { 1312, 1241, -1, 1346, 1312, 1308, 1317 }, // x
      { 182, 92, 0, 119, 182, 215, 288 }  // y
    },
    { // Leo
      { 1521, 1518, 1550, 1542, 1482, 1465, -1, 1550, 1685, 1773, 1686, 1521 }, // x
      { 120, 168, 198, 234, 260, 238, 0, 198, 205, 146, 154, 120 }  // y
    },
    { // Vir
      { 2013, 1904, 1850, 1777, -1, 1904, 1939, 1955, -1, 1939, 2037, 2013 }, // x
      { -112, -14, -7, 18, 0, -14, 34, 110, 0, 34, -6, -112 }  // y
    },
    { // Lib
      { 2227, 2293, 2339, 2227, 2260, -1, 2339, 2343 }, // x
      { -160, -94, -148, -160, -253, 0, -148, -281 }  // y
    },
    { // Sco
      { 2474, 2453, 2401, 2414, -1, 2401, 2397, -1, 2474, 2490, 2525, 2530, 2536, 2580, 2643, 2669, 2656, 2634 }, // x
      { -264, -256, -226, -198, 0, -226, -261, 0, -264, -282, -343, -380, -424, -432, -430, -401, -390, -371 }  // y
    },
    { // Sgr
      { 2838, 2814, 2770, 2752, 2715, 2760, 2857, 2867, 2838, -1, 2752, 2760, -1, 2752, 2814, 2857 }, // x
      { -263, -270, -254, -298, -304, -344, -299, -277, -263, 0, -298, -344, 0, -298, -270, -299 }  // y
    },
    { // Cap
      { 3045, 3053, 3115, 3130, 3217, 3268, 3250, 3165, 3045 }, // x
      { -125, -148, -253, -269, -224, -161, -167, -172, -125 }  // y
    },
    { // Aqr
      { 3314, 3229, 3119, -1, 3314, 3354, 3372, 3388, -1, 3314, 3342, 3432, 3437 }, // x
      { -3, -56, -95, 0, -3, -14, 0, -1, 0, -3, -78, -76, -158 }  // y
    },
    { // Psc
      { 305, 254, 225, 157, 122, 3598, 3550, 3520, 3493, 3517, 3555, 3550, -1, 305, 263, 229, 184, 199, 179 }, // x
      { 28, 55, 61, 79, 76, 69, 56, 64, 33, 13, 18, 56, 0, 28, 92, 153, 246, 273, 301 }  // y
    },
    { // Ori
      { 888, 838, 813, 830, 786, 869, 852, 888, -1, 830, 841, 852 }, // x
      { 74, 99, 63, -3, -82, -97, -19, 74, 0, -3, -12, -19 }  // y
    },
    { // UMa
      { 1659, 1655, 1785, 1839, 1659, -1, 1839, 1935, 2010, 2069 }, // x
      { 618, 564, 537, 570, 618, 0, 570, 560, 549, 493 }  // y
    },
    { // Cas
      { 286, 215, 142, 101, 23 }, // x
      { 637, 602, 607, 565, 591 }  // y
    }
  };
  private static final String CONSTNAMES[] = { "Ari", "Tau", "Gem", "Cnc", "Leo", "Vir", "Lib", "Sco", "Sgr", "Cap", "Aqr", "Psc", "Ori", "UMa", "Cas" };

  protected long iValueX_;
  protected long iValueY_;
  private boolean iShowPlanets;
  private boolean iShowConst;
  private boolean iShowEcliptic;
  private boolean iShowCelestial;
  private boolean iShowTropics;

  protected QuickView(FluApp pApplication, SolarSystem pSolarSystem, String pTitle, boolean pFullScreen) {
    super(pApplication, pSolarSystem, pTitle, pFullScreen);
    // A layer not yet stored is shown.
    iShowPlanets = pApplication.getIniStore().getBoolean(INI_MAJORID, INI_PLANETS, true);
    iShowConst = pApplication.getIniStore().getBoolean(INI_MAJORID, INI_CONST, true);
    iShowEcliptic = pApplication.getIniStore().getBoolean(INI_MAJORID, INI_ECLIPTIC, true);
    iShowCelestial = pApplication.getIniStore().getBoolean(INI_MAJORID, INI_CELESTIAL, true);
    iShowTropics = pApplication.getIniStore().getBoolean(INI_MAJORID, INI_TROPICS, true);
    addCommand(new Command(SHOWMOON, Command.SCREEN, 2));
    // The command to the other chart is labelled with that chart's name.
    addCommand(new Command(
      QuickHorizonView.VIEWNAME.equals(pTitle) ? QuickEclipticView.VIEWNAME : QuickHorizonView.VIEWNAME,
      Command.SCREEN, 3));
    addCommand(new Command(QuickViewPreferences.TITLE, Command.SCREEN, 5));
  }

  public boolean getShowPlanets() {
    return iShowPlanets;
  }

  public boolean getShowConst() {
    return iShowConst;
  }

  public boolean getShowEcliptic() {
    return iShowEcliptic;
  }

  public boolean getShowCelestial() {
    return iShowCelestial;
  }

  public boolean getShowTropics() {
    return iShowTropics;
  }

  public void setShowPlanets(boolean pValue) {
    iShowPlanets = pValue;
    iApplication.getIniStore().setBoolean(INI_MAJORID, INI_PLANETS, pValue);
    invalidate();
  }

  public void setShowConst(boolean pValue) {
    iShowConst = pValue;
    iApplication.getIniStore().setBoolean(INI_MAJORID, INI_CONST, pValue);
    invalidate();
  }

  public void setShowEcliptic(boolean pValue) {
    iShowEcliptic = pValue;
    iApplication.getIniStore().setBoolean(INI_MAJORID, INI_ECLIPTIC, pValue);
    invalidate();
  }

  public void setShowCelestial(boolean pValue) {
    iShowCelestial = pValue;
    iApplication.getIniStore().setBoolean(INI_MAJORID, INI_CELESTIAL, pValue);
    invalidate();
  }

  public void setShowTropics(boolean pValue) {
    iShowTropics = pValue;
    iApplication.getIniStore().setBoolean(INI_MAJORID, INI_TROPICS, pValue);
    invalidate();
  }

  /**
   * By default the chart plots right ascension on x and declination on y.
   */
  protected void setValues(CelestialCoordinates pCelestialCoordinates) {
    iValueX_ = pCelestialCoordinates.getRightAscension_();
    iValueY_ = pCelestialCoordinates.getDeclination_();
  }

  /**
   * Draws the layers that are shown, then the sun and the moon on top.
   */
  protected void drawChart(Graphics g) {
    if (iShowCelestial) {
      drawDeclination(g, 0L);
    }
    if (iShowTropics) {
      drawDeclination(g, SolarSystem.OBLIQUITY_);
      drawDeclination(g, -SolarSystem.OBLIQUITY_);
    }
    if (iShowEcliptic) {
      resetLine(0, iEclipticLineColour);
      for (int a = 0; a <= 360; a += STEP) {
        setValues(new CelestialCoordinates(new EclipticCoordinates(FluFF.toFF_(a), 0L)));
        drawLine(g, 0, iValueX_, iValueY_);
      }
    }
    if (iShowConst) {
      drawConstellations(g);
    }
    if (iShowPlanets) {
      for (int p = SolarSystem.MERCURY; p <= SolarSystem.PLUTO; p++) {
        setValues(new CelestialCoordinates(iSolarSystem.getPlanetEclipticCoordinates(p)));
        drawPlanet(g, xCoordinate(iValueX_), yCoordinate(iValueY_), p);
      }
    }
    setValues(new CelestialCoordinates(iSolarSystem.getSunEclipticCoordinates()));
    drawSun(g, xCoordinate(iValueX_), yCoordinate(iValueY_));
    setValues(new CelestialCoordinates(iSolarSystem.getMoonEclipticCoordinates()));
    drawMoon(g, xCoordinate(iValueX_), yCoordinate(iValueY_));
  }

  /**
   * A circle of constant declination, sampled all round in right ascension.
   */
  private void drawDeclination(Graphics g, long pDeclination_) {
    resetLine(0, iEquatorLineColour);
    for (int a = 0; a <= 360; a += STEP) {
      setValues(new CelestialCoordinates(FluFF.toFF_(a), pDeclination_));
      drawLine(g, 0, iValueX_, iValueY_);
    }
  }

  private void drawConstellations(Graphics g) {
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    for (int c = 0; c < CONSTELLATIONS.length; c++) {
      resetLine(0, iConstellationLinesColour);
      for (int p = 0; p < CONSTELLATIONS[c][0].length; p++) {
        if (CONSTELLATIONS[c][0][p] < 0) {
          resetLine(0, iConstellationLinesColour);
        } else {
          setValues(new CelestialCoordinates(
            FluFF.toFF_(CONSTELLATIONS[c][0][p], 10), FluFF.toFF_(CONSTELLATIONS[c][1][p], 10)
          ));
          drawLine(g, 0, iValueX_, iValueY_);
          int x = xCoordinate(iValueX_);
          int y = yCoordinate(iValueY_);
          g.setColor(iStarColour);
          g.fillRect(x - 1, y - 1, 3, 3);
          if (p == 0) {
            g.setColor(iConstellationLabelColour);
            g.drawString(CONSTNAMES[c], x + 2, y + 2, Graphics.TOP|Graphics.LEFT);
          }
        }
      }
    }
  }

  public void commandAction(Command c, Displayable d) {
    if (c.getLabel().equals(SHOWMOON)) {
      // The moon view replaces this chart, so its Back leaves an empty stack and the application
      // brings a new horizon chart.
      iApplication.swapDisplayable(new MoonView(iApplication, iSolarSystem));
    } else if (c.getLabel().equals(QuickEclipticView.VIEWNAME)) {
      iApplication.swapDisplayable(new QuickEclipticView(iApplication, iSolarSystem));
    } else if (c.getLabel().equals(QuickHorizonView.VIEWNAME)) {
      iApplication.swapDisplayable(new QuickHorizonView(iApplication, iSolarSystem));
    } else if (c.getLabel().equals(QuickViewPreferences.TITLE)) {
      new QuickViewPreferences(iApplication, this);
    } else {
      super.commandAction(c, d);
    }
  }
}
