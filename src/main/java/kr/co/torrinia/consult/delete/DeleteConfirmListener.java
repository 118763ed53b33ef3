/*
 * Positive-button handler for the delete confirmation dialog: it keeps the context, post and
 * callback that ConsultDeleteDialog passes in and, on click, starts a DeleteConsultTask for that
 * post.
 */
package kr.co.torrinia.consult.delete;

import android.content.Context;
import android.content.DialogInterface;

import kr.co.torrinia.consult.model.Consult;
import kr.co.torrinia.consult.task.DeleteConsultTask;
import kr.co.torrinia.models.TaskCallback;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

  final Consult consult;

  final Context context;

  final TaskCallback<DeleteConsultTask> callback;

  DeleteConfirmListener(Context context, Consult consult,
      TaskCallback<DeleteConsultTask> callback) {
    this.context = context;
    this.consult = consult;
    this.callback = callback;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int whichButton) {
    // Only the post's idx goes to the task; whichButton is ignored because the listener is
    // attached to the positive button alone.
    DeleteConsultTask task = new DeleteConsultTask(this.context, this.consult.idx, this.callback);
    task.execute(null, null, null);
  }

}
