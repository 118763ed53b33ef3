/*
 * Opens a reply dialog for the talk at one row. The input is prefilled with the last sent message,
 * the header shows the author's colored nickname, age, sex label and distance, and a cash warning
 * notice appears below. Send passes the input field to SendReplyListener.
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

class ReplyClickListener implements View.OnClickListener {

	final FaceTalkListAdapter adapter;
	final int position;
	
	ReplyClickListener(FaceTalkListAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		LinearLayout layoutView = (LinearLayout) LinearLayout.inflate(adapter.context, R.layout.popup_send, null);
		EditText inputEt = (EditText)layoutView.findViewById(R.id.inputEt);
		
		// SendReplyListener stores each sent text here, so the next dialog starts with it.
		if(AppState.lastSentMessage != null){
			inputEt.setText(AppState.lastSentMessage);
		}
		
		TextView profileTv = (TextView)layoutView.findViewById(R.id.peerProfileTextView);
		
		FaceTalkItem talkItem = adapter.getTalkItem(position);
		
		String profileHtml;
		
		// Male authors get blue and any other value gets pink, the same colors as the list row.
		if(talkItem.sex.equals("M")){
		
			profileHtml = "<font color=\"#1e7bc2\">" + TextUtils.htmlEncode(talkItem.nickname) + "</font> ";
		
		}else{
			profileHtml = "<font color=\"#fa5085\">" + TextUtils.htmlEncode(talkItem.nickname) + "</font> ";
		}			

		profileHtml += " " + adapter.talkActivity.getString(R.string.age_postfix, talkItem.getAge()) + " ";
		profileHtml += talkItem.getSexLabel() + " ";
		profileHtml += CommonUtil.formatDistance(adapter.context, talkItem.latitude, talkItem.longitude);
		
		profileTv.setText(Html.fromHtml(profileHtml));
		
		
		TextView noticeTv = (TextView)layoutView.findViewById(R.id.noticeTv);
		NoticeTextBinder.setCashWarningText(noticeTv);
		
		new AlertDialog.Builder(adapter.context)
		.setView(layoutView)
		.setPositiveButton(R.string.btn_send_short, new SendReplyListener(this, inputEt))
		.setNegativeButton(R.string.btn_cancel, null)
		.create()
		.show();
		
		((View)layoutView.getParent()).setPadding(0, 0, 0, 0);
	}

}
