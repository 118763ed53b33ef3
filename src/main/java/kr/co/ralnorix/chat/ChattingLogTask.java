/*
 * Builds a plain-text transcript of the activity's messages on a background thread and posts it to
 * the chat service as a chattingLog action, with target and user ids. Only types 1, 2, 4 and 5
 * produce lines, and any other type is skipped. An empty transcript sends nothing, and every
 * exception during building or sending is swallowed.
 */
package kr.co.ralnorix.chat;

import android.os.AsyncTask;

import com.http.client.HttpRequest;

import java.util.Iterator;

import kr.co.torrinia.AppState;

class ChattingLogTask extends AsyncTask<Void, Void, Void> {
    final ChatActivity activity;

    ChattingLogTask(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    protected Void sendChatLog(Void... voids) {
        try {
            String chatLog = "";
            ChatMessage chatMessage;
            Iterator<ChatMessage> iterator = activity.messages.iterator();
            while (iterator.hasNext()) {
                chatMessage = iterator.next();
                int type = chatMessage.getType();

                // Types 1 and 4 get the local user's label "나", and types 2 and 5 get the peer's
                // label "상대방". Photos are written as a "[사진]" placeholder. For example, a sent
                // "hi" followed by a received photo gives "나: hi\n상대방: [사진] \n".
                if (type == 1) {
                    chatLog = chatLog + "나: " + chatMessage.getText() + "\n";
                } else if (type == 2) {
                    chatLog = chatLog + "상대방: " + chatMessage.getText() + "\n";
                } else if (type == 4) {
                    chatLog = chatLog + "나: [사진] \n";
                } else if (type == 5) {
                    chatLog = chatLog + "상대방: [사진] \n";
                }
            }

            // Upload the chat transcript
            if (!chatLog.equals("")) {
                // Reached only when at least one message produced a line.
                HttpRequest request = new HttpRequest(activity.activityContext);
                request.setUrl(activity.baseUrl);
                request.setDomain(".chatservice.example");
                request.setSecure(true);
                request.addParam("view", "action");
                request.addParam("action", "appChatting");
                request.addParam("actionType", "chattingLog");
                request.addParam("targetid", activity.targetId);
                request.addParam("userid", AppState.userId);
                request.addParam("content", chatLog);
                request.execute();
            }

        } catch (Exception ignored) {
        }

        return null;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return sendChatLog(params);
    }
}
