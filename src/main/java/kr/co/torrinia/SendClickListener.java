/*
 * Opens the send dialog for a talk row written by someone else. It inflates popup_send and
 * prefills the text box with the last message sent from any row. It renders the author's colored
 * nickname, age, gender label and distance as HTML, sets the cash warning notice, and wires the
 * send button to SendConfirmListener together with the EditText.
 */
package kr.co.torrinia;

import android.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.torrinia.common.NoticeTextBinder;

class SendClickListener implements View.OnClickListener {
	final TalkAdapter adapter;
	final int position;

	SendClickListener(TalkAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		LinearLayout dialogView = (LinearLayout) View.inflate(this.adapter.context, R.layout.popup_send, null);
		EditText inputText = (EditText) dialogView.findViewById(R.id.inputEt);
		// SendConfirmListener stores each sent text in AppState.lastSentMessage, so the dialog
		// reopens with that text.
		if (AppState.lastSentMessage != null && !AppState.lastSentMessage.equals("")) {
			inputText.setText(AppState.lastSentMessage);
		}

		TextView peerProfileTextView = (TextView) dialogView.findViewById(R.id.peerProfileTextView);
		TalkPostItem item = this.adapter.getTalkItem(this.position);
		// Any sex other than "M" gets the female color, as in TalkPostItem.
		String nicknameHtml = item.sex.equals("M") ? "<font color=\"#1e7bc2\">" + TextUtils.htmlEncode(item.nickname) + "</font> " : "<font color=\"#fa5085\">" + TextUtils.htmlEncode(item.nickname) + "</font> ";
		// The nickname is HTML-escaped inside the font tags, so a name containing < or & shows
		// literally when Html.fromHtml renders the line.
		String profileHtml = nicknameHtml + " " + this.adapter.activity.getString(R.string.age_postfix, item.getAge()) + " " + item.getGenderLabel() + " " + CommonUtil.getDistanceText(this.adapter.context, item.latitude, item.longitude);
		peerProfileTextView.setText(Html.fromHtml(profileHtml));
		TextView noticeTextView = (TextView) dialogView.findViewById(R.id.noticeTv);
		NoticeTextBinder.setCashWarningText(noticeTextView);

		// Cancel has a null listener, so it only closes the dialog and nothing is sent.
		new AlertDialog.Builder(this.adapter.context).setView(dialogView).setPositiveButton(R.string.btn_send_short, new SendConfirmListener(this, inputText)).setNegativeButton(R.string.btn_cancel, null).create().show();
		((View) dialogView.getParent()).setPadding(0, 0, 0, 0);
	}
}
