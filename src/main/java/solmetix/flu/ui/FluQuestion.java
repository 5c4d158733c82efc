package solmetix.flu.ui;

/**
 * A dialog shows itself as soon as it is constructed. The recipient gets exactly one answer for
 * each close.
 */
public class FluQuestion
  extends
    FluDialog
{

  // ======== MEMBER FIELDS ========
  
  //! Whether OK was selected (evaluated in canDialogClose() method)?
  private boolean iOKSelected = false;
  //! Recipient of our response.
  private FluQuestionRecipient iRecipient;
  
  // ======== STATIC CONSTANTS ========
  
  // Title of the question dialog.
  private static final String QUESTION = "Question";
  // Text of instructions following the actual question.
  private static final String INSTRUCTIONS = "\n\nSelect OK or Cancel.";
  
  // ======== INTERNAL METHODS ========
  
  //! Ask a Yes/No question in a FluDialog-based dialog, using OK/Cancel.
  public FluQuestion(
    FluApp aApplication, String aQuestion, FluQuestionRecipient aRecipient
  )
  {
    super(aApplication, QUESTION);
    iRecipient = aRecipient;
    
    append(aQuestion);
    append(INSTRUCTIONS);

    addOKCancelButtons();
    
    // Pushed onto the stack during construction, so a subclass is already visible before its own
    // constructor body runs.
    show();
  }

  // ======== MEMBER METHODS ========
  
  // Override canDialogClose to evaluate whether OK was pressed.
  public boolean canDialogClose()
  {
    // Only OK reaches canDialogClose(), before closeDialog(); Cancel leaves the flag false.
    iOKSelected = true;
    return true;
  }

  // Override to notify recipient.
  public void closeDialog()
  {
    super.closeDialog();
    
    // Called by OK after canDialogClose() has set the flag, and by Cancel without it.
    iRecipient.notifyAnswer(iOKSelected);
  }
}
