package sollaLio;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's Headless, with its record store in files under user.home,
 * which the build points at target/home, and works it as a user does, on the event thread.
 */
public final class Emulator {
  private Emulator() {
  }

  /**
   * Starts the MIDlet; a new store is an empty one, otherwise the last run's store is kept.
   * The arguments name the MIDlet, by default its class through the system class loader.
   */
  public static MIDlet start(boolean newStore, String... suite) throws Exception {
    if (newStore) {
      delete(new File(System.getProperty("user.home"), ".microemulator"));
    }
    List<String> args = new ArrayList<>(Arrays.asList("--rms", "file"));
    args.addAll(Arrays.asList(suite.length > 0 ? suite : new String[] {"--appclassloader", "system", "sollaLio.SollaLio"}));
    Headless.main(args.toArray(new String[0]));
    MIDlet midlet = MIDletBridge.getCurrentMIDlet();
    settle();
    return midlet;
  }

  /** Starts the MIDlet and closes the first start's welcome and location form, if any. */
  public static MIDlet startAtChart(boolean newStore) throws Exception {
    MIDlet midlet = start(newStore);
    if (current(midlet) instanceof Alert) {
      command(midlet, Alert.DISMISS_COMMAND);
      command(midlet, "Cancel");
    }
    return midlet;
  }

  /** Sets the date of the current view's SolarSystem, in UT, and redraws. */
  public static void setDate(MIDlet midlet, int year, int month, int day, int hour) throws InterruptedException {
    GenericView view = (GenericView) current(midlet);
    run(midlet, () -> {
      view.iSolarSystem.setDate(date(year, month, day, hour));
      view.invalidate();
    });
  }

  public static Date date(int year, int month, int day, int hour) {
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    c.clear();
    c.set(year, month - 1, day, hour, 0);
    return c.getTime();
  }

  public static Displayable current(MIDlet midlet) {
    return Display.getDisplay(midlet).getCurrent();
  }

  /** Runs the task on the event thread and waits until the events it queues are done. */
  public static void run(MIDlet midlet, Runnable task) throws InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    Display.getDisplay(midlet).callSerially(() -> {
      try {
        task.run();
      } finally {
        done.countDown();
      }
    });
    if (!done.await(20, TimeUnit.SECONDS)) {
      throw new IllegalStateException("event thread stuck");
    }
    settle();
  }

  /** Waits for the events queued so far, and those they queue, on the current MIDlet's display. */
  public static void settle() throws InterruptedException {
    for (int i = 0; i < 3; i++) {
      CountDownLatch done = new CountDownLatch(1);
      Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(done::countDown);
      done.await(20, TimeUnit.SECONDS);
    }
  }

  /** Selects the command on the current displayable. */
  public static void command(MIDlet midlet, Command command) throws InterruptedException {
    Displayable d = current(midlet);
    run(midlet, () -> access(midlet).commandAction(command, d));
  }

  public static void command(MIDlet midlet, String label) throws InterruptedException {
    command(midlet, new Command(label, Command.SCREEN, 1));
  }

  /** Presses the key of a game action on the current canvas. */
  public static void key(MIDlet midlet, int gameAction) throws InterruptedException {
    int code = ((Canvas) current(midlet)).getKeyCode(gameAction);
    access(midlet).keyPressed(code);
    settle();
  }

  /** Paints the current canvas twice, for a buffered view, and gives its pixels as 0xRRGGBB. */
  public static int[][] paint(MIDlet midlet) throws InterruptedException {
    Canvas canvas = (Canvas) current(midlet);
    int w = canvas.getWidth();
    int h = canvas.getHeight();
    int[] rgb = new int[w * h];
    run(midlet, () -> {
      Image image = Image.createImage(w, h);
      access(midlet).paint(image.getGraphics());
      access(midlet).paint(image.getGraphics());
      image.getRGB(rgb, 0, w, 0, 0, w, h);
    });
    int[][] pixels = new int[w][h];
    for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
        pixels[x][y] = rgb[y * w + x] & 0xFFFFFF;
      }
    }
    return pixels;
  }

  private static DisplayAccess access(MIDlet midlet) {
    return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
  }

  private static void delete(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        delete(child);
      }
    }
    file.delete();
  }
}
