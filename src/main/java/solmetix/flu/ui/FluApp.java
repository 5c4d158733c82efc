package solmetix.flu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import solmetix.flu.util.FluIniStore;

/**
 * MIDlet base that keeps a stack of up to 16 displayables, pushed and popped by views and dialogs,
 * and holds the paint buffer shared by all paint-buffered FluViews.
 */
public class FluApp extends MIDlet
{
  // ======== STATIC FIELDS ========
  
  //! Maximum number of displayables in the displayables stack.
  private static final int MAXDISPLAYABLES = 16;
  
  // ======== MEMBER FIELDS ========
  
  // Stack of displayables; the top of the stack is the current
  // display.
  private Displayable[] iDisplayables = new Displayable[MAXDISPLAYABLES];
  // Top of the displayables stack (index in iDisplayables).
  private int iCurrentDisplayable = -1;
  // Display on which the displayables are shown.
  private Display iDisplay;
  // Flag: whether we have already processed a startApp() request.
  private boolean iAlreadyStarted = false;
  // Flag: whether the current start is the first startApp() request.
  private boolean iInitialStart = true;
  // Storage container for application parameters.
  private FluIniStore iIniStore;
  
  // ======== INTERNAL METHODS ========
  
  // Create an application without a parameter store.
  public FluApp()
  {
  }
  
  // Create an application with the specified name.
  public FluApp(String aName)
  {
    this();
    // Only this constructor creates a parameter store; with the no-argument constructor
    // getIniStore() returns null.
    iIniStore = new FluIniStore(aName);
  }

  // Get app's parameter store.
  public FluIniStore getIniStore()
  {
    return iIniStore;
  }
  
  // ======== INTERFACE METHODS ========
  
  // Power-up notification.
  protected void startApp() throws MIDletStateChangeException
  {
    // A second startApp() means a resume from pause, so isInitialStart() turns false from then on
    // and never turns true again.
    if (iAlreadyStarted)
      iInitialStart = false;
    else
    {
      iAlreadyStarted = true;
      // The Display is fetched on the first start only; pushDisplayable() and showAlert() use it,
      // so they must not be called before startApp().
      iDisplay = Display.getDisplay(this);
    }
    // On resume the top of the stack is shown again; with an empty stack the display is left as it
    // is.
    if (iCurrentDisplayable >= 0)
      iDisplay.setCurrent(iDisplayables[iCurrentDisplayable]);
  }

  // Pause notification.
  protected void pauseApp()
  {
  }

  // Notification of impending destruction of the application.
  protected void destroyApp(boolean aUnconditional)
    throws MIDletStateChangeException
  {
  }

  // ======== INTERFACE PROTECTED METHODS ========
  
  // Flag whether this is the first time the MIDlet was started.
  protected final boolean isInitialStart()
  {
    return iInitialStart;
  }
  
  // ======== INTERFACE PUBLIC METHODS ========
  
  // Process a request for the application to terminate itself.
  public final void closeRequest(boolean aConfirmationRequired)
  {
    closeRequest2(aConfirmationRequired);
  }
  
  // Process a request for the application to terminate itself
  // (internal operations of closeRequest()).
  private final void closeRequest2(boolean aConfirmationRequired)
  {
    try
    {
      // A close that needs confirmation is a conditional destroy, which destroyApp() may refuse
      // by throwing MIDletStateChangeException; then notifyDestroyed() is skipped and the app
      // keeps running.
      destroyApp(!aConfirmationRequired);
      this.notifyDestroyed();
    }
    catch (MIDletStateChangeException e) {}
  }
  
  // Process a request for the application to go to paused state.
  public final void pauseRequest()
  {
    pauseApp();
    this.notifyPaused();
  }
  
  // Method called when displayables stack becomes empty.
  // Default implementation is a no-op; override to implement your own
  // policy when all displayables are exhausted (like close the
  // application).
  protected void notifyNoDisplayable()
  {
  }
  
  // Pop a displayable from the stack, making it permanently invisible.
  public final void popDisplayable()
  {
    // Calling this on an empty stack indexes -1 and throws. The popped slot is not cleared, so it
    // still holds the old reference until a push overwrites it.
    invalidateBuffer(iDisplayables[iCurrentDisplayable]);
    iCurrentDisplayable--;
    if (iCurrentDisplayable >= 0)
      iDisplay.setCurrent(iDisplayables[iCurrentDisplayable]);
    else
    {
      // Keeps the index at exactly -1, the "empty" value that startApp() and swapDisplayable()
      // test for.
      iCurrentDisplayable = -1;
      notifyNoDisplayable();
    }
  }
  
  // Push a displayable onto the stack, replacing the current one
  // (if any).
  public void pushDisplayable(Displayable aDisplayable)
  {
    invalidateBuffer(aDisplayable);
    if (aDisplayable != null)
    {
      // No bound check: a 17th push overflows the 16-slot array and throws
      // ArrayIndexOutOfBoundsException. A null argument is ignored.
      iCurrentDisplayable++;
      iDisplayables[iCurrentDisplayable] = aDisplayable;
      iDisplay.setCurrent(aDisplayable);
    }
  }
  
  // Swap the currently visible displayable for another displayable.
  public void swapDisplayable(Displayable aDisplayable)
  {
    invalidateBuffer(aDisplayable);
    // With an empty stack, or a null argument, nothing is replaced or shown.
    if (aDisplayable != null && iCurrentDisplayable >= 0)
    {
      iDisplayables[iCurrentDisplayable] = aDisplayable;
      iDisplay.setCurrent(aDisplayable);
    }
  }
  
  // Invalidate the shared paint buffer if aDisplayable is a
  // paint-buffered FluView.
  private void invalidateBuffer(Displayable aDisplayable)
  {
    if (aDisplayable != null &&
        aDisplayable instanceof FluView &&
        ((FluView)aDisplayable).isPaintBuffered())
    {
      // Both flags are reset, so the next paintStart() shows the splash screen and then repaints
      // the shared buffer from scratch.
      iBufferValid = false;
      iBufferWaitUp = false;
    }
  }
  
  // Show an alert on top of the current displayable.
  public final void showAlert(Alert anAlert)
  {
    iDisplay.setCurrent(anAlert);
  }

  // Get the Display in use; can be used e.g. in callSerially().
  public final Display getDisplay()
  {
    return iDisplay;
  }
  
  // ======== PAINT BUFFERING FIELDS ========
  
  // See FluView code for notes.
  Image iPaintBuffer = null;
  /**
   * Set by paintDone() once the buffer has reached the screen; while it is true and the buffer
   * exists, paintStart() returns null.
   */
  boolean iBufferValid = false;
  /**
   * True between the first paintDone() and the queued second paint that copies the buffer to the
   * screen.
   */
  boolean iBufferWaitUp = false;
}
