package solmetix.flu.ui;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas base whose Runnable run() serves only to queue the second pass of the two-step buffered
 * paint.
 */
abstract public class FluView
  extends
    Canvas
  implements
    CommandListener,
    Runnable
{

  // ======== MEMBER FIELDS ========
  
  //! The FluApp instance on behalf of which we are running.
  protected FluApp iApplication;
  
  // ======== STATIC CONSTANTS ========
  
  // "Close" button label.
  private static final String EXIT = "Close";
  
  // "Back" button label.
  private static final String BACK = "Back";
  
  // Generic "Unknown" view label.
  private static final String UNKNOWN = "Unknown";
  
  // ======== GENERIC MEMBER FIELDS ========
  
  protected String iViewName = "";
  
  // The colour to use when painting the background.
  protected int iBackgroundColour = 0xFFFFFF;
  // The colour to use for foreground text.
  protected int iTextColour = 0x000000;
  
  // ======== INTERNAL METHODS ========
  
  protected FluView(FluApp aApplication)
  {
    // Default view: Close button only, named "Unknown".
    this(aApplication, false, true, UNKNOWN);
  }
  
  protected FluView(FluApp aApplication, boolean aWithBack, boolean aWithClose)
  {
    this(aApplication, aWithBack, aWithClose, UNKNOWN);
  }
  
  protected FluView(FluApp aApplication, String aViewName)
  {
    this(aApplication, false, true, aViewName);
  }
  
  protected FluView(FluApp aApplication, boolean aWithBack, boolean aWithClose, String aViewName)
  {
    super();
    
    iApplication = aApplication;
    iViewName = aViewName;
    
    if (aWithBack)
      addCommand(new Command(BACK, Command.BACK, 9));
    if (aWithClose)
      addCommand(new Command(EXIT, Command.EXIT, 9));
    
    setCommandListener(this);
  }
  
  // ======== INTERFACE PUBLIC METHODS ========
  
  final public String getName()
  {
    return iViewName;
  }
  
  // Flag whether when painting, we should do it in a buffer which is
  // then bitblt'ed to the Canvas.
  //
  // Note that when using this optimisation, you MUST NOT paint
  // directly to the Graphics context, but you must get the correct one
  // using paintStart() below.
  //
  // By default the functionality is disabled.
  private boolean iPaintBuffered = false;
  final public boolean isPaintBuffered()
  {
    return iPaintBuffered;
  }
  final public void setPaintBuffered(boolean aFlag)
  {
    iPaintBuffered = aFlag;
  }
  
  // Invalidate the paint buffer, forcing a complete buffer re-paint
  // when beginning painting again.  The paintStart() / paintDone()
  // functionality must be enabled (setPaintBuffered(true) must have
  // been called earlier) in subclass for invalidate() to take effect.
  final public void invalidate()
  {
    iApplication.iBufferValid = false;
    iApplication.iBufferWaitUp = false;
    repaint();
  }
  
  // If paint buffering is off, this method returns the Graphics
  // paintStart() was passed as its first parameter.  Otherwise it
  // returns the Graphics context of the shared paint buffer to paint
  // into, or null if the calling code must omit rendering: the buffer
  // is already valid, could not be created, or is not yet being
  // painted.
  //
  // In the last case, this method renders a splash screen with a
  // "Drawing..." message to aGraphics.
  //
  // The second parameter may name an image resource to render on the
  // splash screen; if unspecified (null), no picture is displayed.
  final public Graphics paintStart(Graphics aGraphics, String aPicture)
  {
    if (!iPaintBuffered)
      return aGraphics;
    // The buffer is already on screen and up to date, so the caller skips rendering.
    if (iApplication.iBufferValid && iApplication.iPaintBuffer != null)
      return null;
    if (iApplication.iPaintBuffer == null)
    {
      // Create the paint buffer if we can get it.
      try
      {
        // The buffer is sized to the first buffered view that creates it and is shared after that;
        // views of another size reuse it unchanged.
        iApplication.iPaintBuffer = Image.createImage(getWidth(), getHeight());
      }
      catch (OutOfMemoryError e)
      {
        iApplication.iPaintBuffer = null;
        // Out of memory: buffering is skipped for this paint, and the next paint tries again.
        return null;
      }
    }
    // First pass: draw the splash screen to the screen. The caller still calls paintDone(), which
    // queues the real buffered pass.
    if (!iApplication.iBufferWaitUp)
    {
      // Paint a splash screen via the supplied context for now.
      Image picture = null;
      int sh = 0;
      try
      {
        if (aPicture != null)
          picture = Image.createImage(aPicture);
        if (picture != null)
          sh = picture.getHeight();
      }
      catch (IOException e) // createImage()
      {
        picture = null;
      }
      
      String m = "Drawing...";
      Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      int cx = getWidth() / 2;
      int cy = getHeight() / 2;
      // Places the picture above and the text below the centre line. For example, a 40-pixel
      // picture with a 14-pixel font gives off = 27.
      int off = (sh + f.getHeight()) / 2;
      aGraphics.setColor(0xffffff);
      aGraphics.fillRect(0, 0, getWidth(), getHeight());
      if (picture != null)
        aGraphics.drawImage(picture, cx, cy - off, Graphics.HCENTER | Graphics.TOP);
      aGraphics.setColor(0x000000);
      aGraphics.setFont(f);
      aGraphics.drawString(m, cx, cy + off, Graphics.HCENTER | Graphics.BOTTOM);
      
      return null;
    }
    return iApplication.iPaintBuffer.getGraphics();
  }
  
  // This method must be called by subclasses using paint buffering
  // after they finish painting.  The aGraphics context must be the
  // one passed to paintStart().  The first call queues up a second
  // paint; the second one copies the paint buffer to the screen.
  final public void paintDone(Graphics aGraphics)
  {
    if (iPaintBuffered && iApplication.iPaintBuffer != null)
    {
      if (iApplication.iBufferWaitUp)
      {
        iApplication.iBufferValid = true;
        // Second pass: the buffer is marked valid, so later paints only blit it until the next
        // invalidate().
        aGraphics.drawImage(iApplication.iPaintBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
      }
      else
      {
        iApplication.iBufferWaitUp = true;
        // Queued on the event thread, so run() triggers the second paint after this paint returns.
        iApplication.getDisplay().callSerially(this);
      }
    }
  }

  // Implement the Runnable interface purely for queueing up a second
  // paint() call.
  public final void run()
  {
    repaint();
  }
  
  // Used to respond to the built-in "Close" and "Back" buttons.
  public void commandAction(Command aCommand, Displayable aDisplayable)
  {
    if (aCommand.getLabel().equals(EXIT))
      iApplication.closeRequest(false);
    else if (aCommand.getLabel().equals(BACK))
      iApplication.popDisplayable();
    else
    { // Unknown command -- this is bad
      Alert a = new Alert("Unknown action", aCommand.getLabel(), null, null);
      iApplication.showAlert(a);
    }
  }

}
