package sollaLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/**
 * The built suite as its users start it: MicroEmulator opens the JAD and loads the MIDlet from the
 * jar through its own class loader.
 */
public class SuiteIT {
  @Test
  public void suiteStartsFromItsJadAndAboutShowsItsVersion() throws Exception {
    MIDlet midlet = Emulator.start(true, "target/SollaLio.jad");
    assertEquals("sollaLio.SollaLio", midlet.getClass().getName());
    assertEquals("Welcome", Emulator.current(midlet).getTitle());
    Emulator.command(midlet, Alert.DISMISS_COMMAND);
    Emulator.command(midlet, "Cancel");
    Emulator.command(midlet, "About");
    Alert about = (Alert) Emulator.current(midlet);
    assertTrue(about.getString(), about.getString().contains("\nVer " + System.getProperty("midlet.version") + "\n"));
    assertNotNull(about.getImage());
  }
}
