package solmetix.flu.ui;

/** Interface for the recipient of the response to a FluQuestion dialog.
 */
public interface FluQuestionRecipient
{
  /** Respond to a question.  This is a callback from the FluQuestion
   *  dialog to its recipient, to notify it that the dialog was
   *  answered positively or negatively.
   */
  public void notifyAnswer(boolean aOKSelected);
}
