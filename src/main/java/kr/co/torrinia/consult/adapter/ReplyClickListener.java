/*
 * Builds and shows the reply popup for another user's consult. The click first composes a quoted
 * header from the consult idx, a photo marker and the row's displayed title and profile text. It
 * then fills popup_send with the author's profile, a cost notice and the last sent message. The
 * send button hands off to SendReplyListener, which reads the header from msg.
 */
package kr.co.torrinia.consult.adapter;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.torrinia.AppState;
import kr.co.torrinia.CommonUtil;
import kr.co.torrinia.R;
import kr.co.torrinia.common.NoticeTextBinder;
import kr.co.torrinia.consult.model.Consult;

class ReplyClickListener implements View.OnClickListener {

    final ConsultAdapter adapter;
    final Consult consult;
    final ViewHolder holder;
    final int position;
    /**
     * Rebuilt on every click and read by SendReplyListener, which puts it in front of the typed
     * text.
     */
    String msg;

    ReplyClickListener(ConsultAdapter adapter, Consult consult, ViewHolder holder, int position) {
        this.adapter = adapter;
        this.consult = consult;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        msg = "#" + consult.idx + "\n";
        // The marker is added for any photoYN other than "N", so unconfirmed photos are marked
        // too.
        if (!consult.photoYN.equals("N")) {
            msg += "[사진]\n";
        }
        // Both lines come from the row's views, so they hold the already rendered plain text of
        // the HTML the adapter set.
        msg += "내용: " + holder.titleView.getText().toString() + "\n";
        msg += "작성자: " + holder.profileView.getText().toString() + "\n";

        LinearLayout sendLayout = (LinearLayout) View.inflate(adapter.context, R.layout.popup_send, null);
        final EditText inputEt = (EditText) sendLayout.findViewById(R.id.inputEt);
        // The input is prefilled only when an earlier send left non-empty text.
        if (AppState.lastSentMessage != null && !AppState.lastSentMessage.equals("")) {
            inputEt.setText(AppState.lastSentMessage);
        }
        TextView peerProfileTv = (TextView) sendLayout.findViewById(R.id.peerProfileTextView);
        // itemCs is the consult bound to the row, so the popup shows the same consult's author even
        // if the list changed before the click.
        Consult itemCs = consult;
        String peerText = "";
        if(itemCs.sex.equals("M")){
            peerText += "<font color=\"#1e7bc2\">"+itemCs.nickname+"</font> ";
        }else{
            peerText += "<font color=\"#fa5085\">"+itemCs.nickname+"</font> ";
        }

        // Unlike the row's profile line, distance text is added here whatever the coordinates are.
        peerText += " "+CommonUtil.getAge(itemCs.birthYear) + "세 "+adapter.context.getString(itemCs.sex.equals("M") ? R.string.male : R.string.female)+
                " " +  CommonUtil.getDistanceText(adapter.context, itemCs.latitude, itemCs.longitude);


        peerProfileTv.setText(Html.fromHtml(peerText));
        TextView noticeTv = (TextView) sendLayout.findViewById(R.id.noticeTv);
        // NoticeTextBinder decides the cost text from the consult.
        NoticeTextBinder.setConsultCostText(noticeTv, itemCs);
        new AlertDialog.Builder(adapter.context)
                .setView(sendLayout)
                .setPositiveButton(R.string.btn_send_short, new SendReplyListener(this, inputEt))
                .setNegativeButton(R.string.btn_cancel, null).create().show();
        ((View) sendLayout.getParent()).setPadding(0, 0, 0, 0);
    }
}
