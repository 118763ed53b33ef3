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
            String sessionData = "";
            ChatMessage chatMessage;
            Iterator<ChatMessage> iterator = activity.messages.iterator();
            while (iterator.hasNext()) {
                chatMessage = iterator.next();
                int type = chatMessage.getType();

                if (type == 1) {
                    sessionData = sessionData + "나: " + chatMessage.getText() + "\n";
                } else if (type == 2) {
                    sessionData = sessionData + "상대방: " + chatMessage.getText() + "\n";
                } else if (type == 4) {
                    sessionData = sessionData + "나: [사진] \n";
                } else if (type == 5) {
                    sessionData = sessionData + "상대방: [사진] \n";
                }
            }

            // Upload the chat transcript
            if (!sessionData.equals("")) {
                HttpRequest request = new HttpRequest(activity.activityContext);
                request.setUrl(activity.baseUrl);
                request.setDomain(".chatservice.example");
                request.setSecure(true);
                request.addParam("view", "action");
                request.addParam("action", "appChatting");
                request.addParam("actionType", "chattingLog");
                request.addParam("targetid", activity.pendingText);
                request.addParam("userid", AppState.userId);
                request.addParam("content", sessionData);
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
