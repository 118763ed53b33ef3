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
 * Opens the send dialog for one grid item; the position is fixed when the cell was bound.
 */
class ItemClickListener implements View.OnClickListener {
    final RankAdapter adapter;
    final int position;

    ItemClickListener(RankAdapter paramRankAdapter, int paramInt) {
        this.adapter = paramRankAdapter;
        this.position = paramInt;
    }

    @Override
    public void onClick(View paramView) {
        LinearLayout localLinearLayout = (LinearLayout) View.inflate(this.adapter.context, R.layout.popup_send, null);
        final EditText localEditText = (EditText) localLinearLayout.findViewById(R.id.inputEt);
        TextView localTextView = (TextView) localLinearLayout.findViewById(R.id.peerProfileTextView);
        RankItem localRankItem = (RankItem) this.adapter.getItem(this.position);
        // Calendar field 1 is YEAR, so the age matches the count in RankItem.
        localTextView.setText(Html.fromHtml((localRankItem.sex.equals("M")
                ? "<font color=\"#1e7bc2\">" + localRankItem.nickname + "</font> "
                : "<font color=\"#fa5085\">" + localRankItem.nickname + "</font> ")
                + " " + (Calendar.getInstance().get(1) - localRankItem.birthYear + 1) + "세 "
                + (localRankItem.sex.compareTo("F") == 0 ? "여자" : "남자") + " "
                + CommonUtil.getDistanceText(this.adapter.context, localRankItem.latitude, localRankItem.longitude)));
        // prefill the input with the last sent message
        if (AppState.lastSentMessage != null && !AppState.lastSentMessage.equals("")) {
            localEditText.setText(AppState.lastSentMessage);
        }
        NoticeTextBinder.setCashWarningText((TextView) localLinearLayout.findViewById(R.id.noticeTv));
        // The padding reset after show() needs the layout attached to the dialog's parent view;
        // before show() getParent() is null.
        new AlertDialog.Builder(this.adapter.context).setView(localLinearLayout)
                .setPositiveButton(R.string.btn_ok, new SendClickListener(this, localEditText))
                .setNegativeButton(R.string.btn_cancel, null).create().show();
        ((View) localLinearLayout.getParent()).setPadding(0, 0, 0, 0);
    }

}
