/*
 * Asks the user to confirm deleting a consult post in a custom-layout dialog. Confirming hands the
 * post to DeleteConfirmListener, which starts the deletion task and reports through the given
 * callback; cancel only closes the dialog.
 */
package kr.co.torrinia.consult.delete;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import kr.co.torrinia.R;
import kr.co.torrinia.consult.model.Consult;
import kr.co.torrinia.consult.task.DeleteConsultTask;
import kr.co.torrinia.models.TaskCallback;

public class ConsultDeleteDialog {   
  public static void showDeleteConfirm(Context context, Consult consult,
      TaskCallback<DeleteConsultTask> onFinishedListener) {
    View layout = View.inflate(context, R.layout.popup_dialog, null);
    ((TextView) layout.findViewById(R.id.title_tv)).setText("확인");
    ((TextView) layout.findViewById(R.id.message_tv)).setText("게시물을 삭제하시겠습니까?");

    AlertDialog dialog = new AlertDialog.Builder(context).setView(layout)
        .setPositiveButton("확인", new DeleteConfirmListener(context, consult, onFinishedListener))
        .setNegativeButton("취소", null).create();
    dialog.show();

    // The parent is read only after show(), once the dialog has placed the layout in its frame;
    // zeroing that frame's padding lets the custom layout fill the dialog.
    View parent = (View) layout.getParent();
    parent.setPadding(0, 0, 0, 0);
  }
}
