package solmetix.flu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;

/**
 * Form with a command listener whose built-in buttons are matched by label text, not by Command
 * object, so custom commands must use other labels.
 */
public class FluDialog
  extends
    Form
  implements
    CommandListener
{

  // ======== MEMBER FIELDS ========
  
  //! The FluApp instance on behalf of which we are running.
  protected FluApp iApplication;
  
  // ======== STATIC CONSTANTS ========
  
  // "OK" button label.
  private static final String OK = "OK";
  // "Cancel" button label.
  private static final String CANCEL = "Cancel";
  // "Continue" button label.
  private static final String CONTINUE = "Continue";
  // "Back" button label.
  private static final String BACK = "Back";
  
  // ======== INTERNAL METHODS ========
  
  //! Create a dialog with the specified title.
  public FluDialog(
    FluApp aApplication,
    String aTitle
  )
  {
    super(aTitle);
    iApplication = aApplication;
    
    setCommandListener(this);
  }
  
  // ======== INTERFACE PUBLIC METHODS ========
  
  // Append an item to the top-level form.
  public int append(Item anItem)
  {
    return super.append(anItem);
  }

  // Used to respond to the built-in OK/Cancel/Continue/Back buttons.
  public void commandAction(Command aCommand, Displayable aDisplayable)
  {
    // Cancel and Continue close the dialog without running canDialogClose() or commit().
    if (aCommand.getLabel().equals(CANCEL))
      closeDialog();
    else if (aCommand.getLabel().equals(CONTINUE))
      closeDialog();
    else if (aCommand.getLabel().equals(BACK) ||
             aCommand.getLabel().equals(OK))
    {
      if (canDialogClose())
      {
        closeDialog();
        // commit() runs after closeDialog(), so a subclass that overrides closeDialog() sees the
        // commit effects only afterwards.
        commit();
      }
    }
    else
    { // Unknown command -- this is bad
      Alert a = new Alert("Unknown action", aCommand.getLabel(), null, null);
      // Timeout is in milliseconds, here 2 seconds.
      a.setTimeout(2000);
      iApplication.showAlert(a);
    }
  }
  
  // Called when about to display dialog to user.
  public void show()
  {
    iApplication.pushDisplayable(this);
  }
  
  // Verify whether dialog is in state that closing it is allowed.
  // By default true is returned; subclasses may override for custom
  // behaviour.
  public boolean canDialogClose()
  {
    return true;
  }

  // Commit state of the dialog. 
  public void commit()
  {
  }
 
  // Close the dialog.
  public void closeDialog()
  {
    // Pops whatever is on top of the stack, so the dialog should be the current displayable when
    // this is called.
    iApplication.popDisplayable();
  }
  
  // ======== INTERFACE PROTECTED METHODS ========
  
  protected final void addContinueButton()
  {
    addCommand(new Command(CONTINUE, Command.OK, 1));
  }
  
  /**
   * Back runs canDialogClose() and commit(); the optional Cancel closes without committing.
   */
  protected final void addBackButton(boolean aWithCancel)
  {
    addCommand(new Command(BACK, Command.BACK, 1));
    if (aWithCancel)
      addCommand(new Command(CANCEL, Command.SCREEN, 1));
  }
  
  protected final void addOKCancelButtons()
  {
    addCommand(new Command(OK, Command.OK, 1));
    addCommand(new Command(CANCEL, Command.CANCEL, 1));
  }
  
  // Display an error message.
  protected final void errorMessage(String anErrorMessage)
  {
    Alert a = new Alert("Error", anErrorMessage, null, AlertType.ERROR);
    iApplication.showAlert(a);
  }
}
