/*
 * Opens a question twice on the event thread, answering OK then Cancel, and checks the callback
 * gets true then false and a canvas returns.
 */
package solmetix.flu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import sollaLio.Emulator;

public class FluQuestionTest {
  @Test
  public void okAnswersTrueAndCancelFalseOncePerClose() throws Exception {
    MIDlet midlet = Emulator.startAtChart(true);
    List<Boolean> answers = new ArrayList<>();
    // The callback appends, so a second call from one close would show as an extra entry.
    Emulator.run(midlet, () -> new FluQuestion((FluApp) midlet, "Sure?", answers::add));
    Emulator.command(midlet, "OK");
    Emulator.run(midlet, () -> new FluQuestion((FluApp) midlet, "Sure?", answers::add));
    Emulator.command(midlet, "Cancel");
    assertEquals(Arrays.asList(true, false), answers);
    assertTrue(Emulator.current(midlet) instanceof Canvas);
  }
}
