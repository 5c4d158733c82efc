/*
 * Checks SolarSystem and the coordinate classes against the reference figures of the class
 * comment, turning fixed-point results into degrees or hours with a stated tolerance for each. One
 * test loads SolarSystem through a class loader of its own so that its static state starts fresh.
 * The sun test goes ecliptic, then equatorial, then the observer's sky and the point on the earth
 * below.
 */
package solmetix.flu.astro;

import static org.junit.Assert.assertEquals;
import static sollaLio.Emulator.date;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Date;

import org.junit.Test;

import solmetix.flu.util.FluFF;

/**
 * Reference figures for 1995-06-15 12:00 UT at 0E 52N, and Greenwich sidereal time for 1987-04-10
 * 0h UT (13h10m46s).
 */
public class SolarSystemTest {
  /**
   * Scales a fixed-point value so that FluFF._1 becomes 1.0.
   */
  private static double degrees(long ff) {
    return ff / (double) FluFF._1;
  }

  private static SolarSystem june1995() {
    SolarSystem ss = new SolarSystem();
    ss.setDate(date(1995, 6, 15, 12));
    return ss;
  }

  @Test
  public void planetsMoonAndSiderealTimeMatchTheReferenceFigures() {
    SolarSystem ss = june1995();
    EclipticCoordinates mercury = ss.getPlanetEclipticCoordinates(SolarSystem.MERCURY);
    assertEquals(-4.28, degrees(mercury.getEclipticLatitude_()), 0.5);
    assertEquals(17.70, degrees(new CelestialCoordinates(mercury).getDeclination_()), 0.5);
    assertEquals(248.7, degrees(ss.getPlanetEclipticCoordinates(SolarSystem.JUPITER).getEclipticLongitude_()), 1.0);
    assertEquals(298.03, degrees(new CelestialCoordinates(ss.getMoonEclipticCoordinates()).getRightAscension_()), 0.3);
    // the moon at ecliptic longitude 297.07, the sun at 83.93
    assertEquals(213.14, degrees(FluFF.norm_(ss.getMoonPhaseAngle_(), FluFF._360)), 1.0);
    long epoch_ = SolarSystem.date2epoch_(date(1987, 4, 10, 0));
    // 13h10m46s is 13 + 10/60 + 46/3600 = 13.1795 hours; 0.004 hours allows about 14 seconds.
    assertEquals(13.1795, degrees(SolarSystem.epoch2siderealTime_(epoch_)), 0.004);
  }

  @Test
  public void epochIsTheEndOf1989BeforeAnyInstanceIsMade() throws Exception {
    // a class loader of its own loads SolarSystem afresh, with no instance made yet
    URL classes = SolarSystem.class.getProtectionDomain().getCodeSource().getLocation();
    // With the platform loader as parent, not the test's, SolarSystem and what it uses from the
    // classes directory load anew, so the epoch is checked before any instance exists.
    ClassLoader fresh = new URLClassLoader(new URL[] {classes}, ClassLoader.getPlatformClassLoader());
    Class<?> solarSystem = Class.forName(SolarSystem.class.getName(), true, fresh);
    // Reflection is needed because this class is not the SolarSystem the test compiled against;
    // 1990-01-01 0h maps to FluFF._1 and back.
    assertEquals(FluFF._1, solarSystem.getMethod("date2epoch_", Date.class).invoke(null, date(1990, 1, 1, 0)));
    assertEquals(date(1990, 1, 1, 0), solarSystem.getMethod("epoch2date", long.class).invoke(null, FluFF._1));
  }

  @Test
  public void sunConvertsToTheObserversSkyAndBackToTheEarth() {
    SolarSystem ss = june1995();
    CelestialCoordinates sun = new CelestialCoordinates(ss.getSunEclipticCoordinates());
    assertEquals(83.4, degrees(sun.getRightAscension_()), 0.2);
    assertEquals(23.35, degrees(sun.getDeclination_()), 0.1);
    AzimuthalCoordinates sky = new AzimuthalCoordinates(sun, ss.getObserverLocation(), ss.getEpochDate_());
    assertEquals(180.0, degrees(sky.getAzimuth_()), 0.5);
    // At meridian transit the altitude is 90 minus the latitude plus the declination: 90 - 52 +
    // 23.35 = 61.35.
    assertEquals(90 - 52 + 23.35, degrees(sky.getAltitude_()), 0.2);
    // the sun stands over the Greenwich meridian at noon
    GeoCoordinates below = new GeoCoordinates(sun, ss.getEpochDate_());
    assertEquals(0.0, degrees(below.getLongitude_()), 0.5);
    // The point below the sun has a latitude equal to the sun's declination.
    assertEquals(23.35, degrees(below.getLatitude_()), 0.1);
  }
}
