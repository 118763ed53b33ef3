/*
 * Sends the reply when the popup's send button is pressed. It sets up a ChatManager with the
 * consult author's details and location and tags it with the consult idx. It then sends a talk
 * message made of the quoted header and the typed text, and remembers the typed text for the next
 * popup.
 */
package kr.co.torrinia.consult.adapter;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import kr.co.torrinia.AppState;
import kr.co.torrinia.ChatManager;
import kr.co.torrinia.CommonUtil;
import kr.co.torrinia.consult.model.Consult;

class SendReplyListener implements DialogInterface.OnClickListener {

    final ReplyClickListener parent;
    final EditText input;

    SendReplyListener(ReplyClickListener parent, EditText input) {
        this.parent = parent;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Peer details and the consult idx both come from the consult bound to the row.
        ChatManager chatManager = new ChatManager(parent.adapter.context);
        Consult consult = parent.consult;
        chatManager.setUserInfo(consult.userId, consult.nickname, consult.sex,
                consult.birthYear,
                CommonUtil.formatLocation(consult.latitude, consult.longitude),
                consult.photoYN);
        chatManager.setConsultIdx(parent.consult.idx);
        Log.d("ConsultAdapter", chatManager.consultYN);

        // The body is the header followed by the input, so for consult 12 with no photo it starts
        // "#12" and ends with what the user typed.
        chatManager.setMessage("talk", parent.msg + input.getText().toString(), null);
        chatManager.send();
        // Only the typed text is stored, without the header, so the next popup's prefill does not
        // repeat the quote.
        AppState.lastSentMessage = input.getText().toString();
    }
}
