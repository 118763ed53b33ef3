/*
 * Opens a dialog for sending a talk to the person in one list row. The popup shows the peer's
 * coloured nickname, age, sex label and distance. The input is pre-filled with the last sent
 * message when there is one, and the input field is handed to SendTalkConfirmListener for the OK
 * button.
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

class SendTalkClickListener implements View.OnClickListener {

	final PeopleListAdapter adapter;
	final int position;

	SendTalkClickListener(PeopleListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		LinearLayout inputLayout = (LinearLayout) View.inflate(adapter.context, R.layout.popup_send, null);
		final EditText inputEt = (EditText) inputLayout.findViewById(R.id.inputEt);
		TextView peerProfileView = (TextView) inputLayout.findViewById(R.id.peerProfileTextView);

		PersonInfo person = adapter.getItemAt(position);

		// The nickname is HTML-escaped before being wrapped in font tags, so markup in a nickname
		// shows as plain text after Html.fromHtml. "M" picks the blue colour, and any other value
		// picks the pink one.
		String nicknameHtml = person.sex.equals("M") ? "<font color=\"#1e7bc2\">" + TextUtils.htmlEncode(person.nickname) + "</font> "
				: "<font color=\"#fa5085\">" + TextUtils.htmlEncode(person.nickname) + "</font> ";

		String peerProfile = nicknameHtml + " " + adapter.activity.getString(R.string.age_postfix, person.getAge()) + " "
				+ person.getSexLabel() + " " + CommonUtil.formatDistance(adapter.context, person.lat, person.lng);
		peerProfileView.setText(Html.fromHtml(peerProfile));

		if(AppState.lastSentMessage != null) {
			inputEt.setText(AppState.lastSentMessage);
		}

		NoticeTextBinder.setCashWarningText((TextView) inputLayout.findViewById(R.id.noticeTv));

		// The padding is cleared on the view's parent after show(), because the view gains its
		// dialog container as parent only once the dialog is built.
		new AlertDialog.Builder(adapter.context).setView(inputLayout)
				.setPositiveButton(R.string.btn_ok, new SendTalkConfirmListener(this, inputEt))
				.setNegativeButton(R.string.btn_cancel, null).create().show();
		((View) inputLayout.getParent()).setPadding(0, 0, 0, 0);
	}

}
