/*
 * Asks, in a cancelable dialog, whether to close the app when the profile is left unfinished.
 * Confirming runs ConfirmExitClickListener, which finishes the ProfileActivity. Cancelling runs
 * CancelClickListener and leaves the screen open.
 */
package kr.co.torrinia;

import android.app.AlertDialog;
import android.view.View;

class ExitDialogListener implements View.OnClickListener {
    final ProfileActivity activity;

    ExitDialogListener(ProfileActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("프로필을 작성하지 않으시면 어플을 사용할 수 없습니다. 어플을 종료 하시겠습니까?")
                .setCancelable(true)
                .setPositiveButton("확인", new ConfirmExitClickListener(this))
                .setNegativeButton("취소", new CancelClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
