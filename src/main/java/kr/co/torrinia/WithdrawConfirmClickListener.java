/*
 * Asks the user to confirm account withdrawal in a cancelable dialog. OK calls the activity's
 * runTask through WithdrawDialogOkListener, while Cancel only closes the dialog.
 */
package kr.co.torrinia;

import android.app.AlertDialog;
import android.view.View;

class WithdrawConfirmClickListener implements View.OnClickListener {

	final MoreActivity activity;

	WithdrawConfirmClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle("회원탈퇴")
			.setMessage("정말로 탈퇴하시겠습니까?")
			.setCancelable(true)
			.setPositiveButton("확인", new WithdrawDialogOkListener(this))
			.setNegativeButton("취소", new WithdrawDialogCancelListener(this));
		builder.create().show();
	}

}
