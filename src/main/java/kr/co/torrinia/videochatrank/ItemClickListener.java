/*
 * Opens a send-message dialog for one ranking row when its picture is tapped. It reads the row
 * from the adapter by position and shows the peer's nickname colored by sex, with age, sex and
 * distance. It prefills the input with the last message kept in AppState and hands that input to
 * SendClickListener, which sends it on OK.
 */
package kr.co.torrinia.videochatrank;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import kr.co.torrinia.R;
import kr.co.torrinia.AppState;
import kr.co.torrinia.common.NoticeTextBinder;
import kr.co.torrinia.CommonUtil;

/**
 * Holds the adapter and the row index rather than the item, so the item is looked up from the
 * adapter only when the picture is tapped.
 */
class ItemClickListener implements View.OnClickListener {
    final RankAdapter adapter;
    final int position;

    ItemClickListener(RankAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LinearLayout sendLayout = (LinearLayout) View.inflate(this.adapter.context, R.layout.popup_send, null);
        final EditText input = (EditText) sendLayout.findViewById(R.id.inputEt);
        TextView profileText = (TextView) sendLayout.findViewById(R.id.peerProfileTextView);
        // As an example, a birth year one less than the current year shows age 2, and any sex
        // other than F gets the second word.
        RankItem item = this.adapter.getItem(this.position);
        // The age counts the birth year as 1, matching the count in RankItem.
        profileText.setText(Html.fromHtml((item.sex.equals("M")
                ? "<font color=\"#1e7bc2\">" + item.nickname + "</font> "
                : "<font color=\"#fa5085\">" + item.nickname + "</font> ")
                + " " + (Calendar.getInstance().get(Calendar.YEAR) - item.birthYear + 1) + "세 "
                + (item.sex.compareTo("F") == 0 ? "여자" : "남자") + " "
                + CommonUtil.getDistanceText(this.adapter.context, item.latitude, item.longitude)));
        // prefill the input with the last sent message
        if (AppState.lastSentMessage != null && !AppState.lastSentMessage.equals("")) {
            input.setText(AppState.lastSentMessage);
        }
        NoticeTextBinder.setCashWarningText((TextView) sendLayout.findViewById(R.id.noticeTv));
        // OK sends through SendClickListener and Cancel passes null, so it only dismisses; the
        // parent padding is cleared after show(), once the dialog holds the layout in its own
        // container.
        new AlertDialog.Builder(this.adapter.context).setView(sendLayout)
                .setPositiveButton(R.string.btn_ok, new SendClickListener(this, input))
                .setNegativeButton(R.string.btn_cancel, null).create().show();
        ((View) sendLayout.getParent()).setPadding(0, 0, 0, 0);
    }

}
