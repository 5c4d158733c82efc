/*
 * Checks the commands the charts share (Now and its GAME_A key, Help, Symbols and Close) by
 * driving a started MIDlet through the emulator and reading back the forms shown and the
 * SolarSystem date. A nested FluApp subclass that may refuse destruction is started in place of
 * the application to show how a close request reaches destroyApp.
 */
package sollaLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.Test;

import org.microemu.MIDletBridge;

import solmetix.flu.ui.FluApp;

public class CommandsTest {
  @Test
  public void nowAndGameASetTheClockTimePlusTheCorrection() throws Exception {
    MIDlet midlet = Emulator.startAtChart(true);
    GenericView chart = (GenericView) Emulator.current(midlet);
    // A 60 minute correction makes Now set the clock time plus 3600000 ms; setting a 1995 date
    // first shows the date really changed.
    chart.iSolarSystem.setTimeZoneFudgeMinutes(60);
    Emulator.setDate(midlet, 1995, 6, 15, 12);
    Emulator.command(midlet, "Now");
    assertNear(System.currentTimeMillis() + 3600000, chart.iSolarSystem.getDate().getTime());
    // The assertion below still reads the first chart's SolarSystem, the one the ecliptic chart is
    // handed when it is built.
    Emulator.command(midlet, QuickEclipticView.VIEWNAME);
    Emulator.setDate(midlet, 1995, 6, 15, 12);
    Emulator.key(midlet, Canvas.GAME_A);
    assertNear(System.currentTimeMillis() + 3600000, chart.iSolarSystem.getDate().getTime());
  }

  @Test
  public void helpAndSymbolsShowTheirText() throws Exception {
    MIDlet midlet = Emulator.startAtChart(true);
    Emulator.command(midlet, "Help");
    Form help = (Form) Emulator.current(midlet);
    assertTrue(((StringItem) help.get(2)).getText().contains("'Show moon'"));
    Emulator.command(midlet, "Back");
    Emulator.command(midlet, "Symbols");
    Form symbols = (Form) Emulator.current(midlet);
    // Symbols are expected as 16 items, ending with an image at index 14 and Pluto's text at 15.
    assertEquals(16, symbols.size());
    assertNotNull(((ImageItem) symbols.get(14)).getImage());
    assertEquals(" Pluto.\n", ((StringItem) symbols.get(15)).getText());
  }

  @Test
  public void closeEndsTheMidlet() throws Exception {
    MIDlet midlet = Emulator.startAtChart(true);
    Emulator.command(midlet, "Close");
    // Once closed, the bridge no longer reports a SollaLio as the current MIDlet.
    assertFalse(MIDletBridge.getCurrentMIDlet() instanceof SollaLio);
  }

  /** A MIDlet on the library that refuses a destroy it may refuse. */
  public static class Refusing extends FluApp {
    /**
     * Each destroyApp argument in call order; being static, it collects across every start of this
     * class in the JVM.
     */
    static final List<Boolean> unconditional = new ArrayList<>();

    protected void destroyApp(boolean aUnconditional) throws MIDletStateChangeException {
      unconditional.add(aUnconditional);
      // MIDP lets a MIDlet refuse only a conditional destroy, by throwing
      // MIDletStateChangeException.
      if (!aUnconditional) {
        throw new MIDletStateChangeException();
      }
    }
  }

  @Test
  public void closeNeedingConfirmationMayBeRefused() throws Exception {
    // The nested class is named in its binary form with $ and loaded through the system class
    // loader.
    MIDlet app = Emulator.start(true, "--appclassloader", "system", "sollaLio.CommandsTest$Refusing");
    // closeRequest(true) is expected to call destroyApp(false), which refuses and leaves the app
    // current; closeRequest(false) then destroys it unconditionally, giving the recorded false,
    // true.
    Emulator.run(app, () -> ((FluApp) app).closeRequest(true));
    assertSame(app, MIDletBridge.getCurrentMIDlet());
    Emulator.run(app, () -> ((FluApp) app).closeRequest(false));
    assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Refusing);
    assertEquals(Arrays.asList(false, true), Refusing.unconditional);
  }

  private static void assertNear(long expected, long actual) {
    // Allows 120000 ms, two minutes, between the test's clock reading and the one the app used.
    assertEquals(expected, actual, 120000);
  }
}
