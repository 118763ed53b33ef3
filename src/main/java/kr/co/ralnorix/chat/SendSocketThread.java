/*
 * Writes one command to the activity's output stream on its own thread as a single writeUTF
 * string, joining action, type and content with ":::". For example, msg, 2, hi becomes
 * "msg:::2:::hi".
 */
package kr.co.ralnorix.chat;

import java.net.SocketException;

import kr.co.torrinia.R;

class SendSocketThread extends Thread {
    final ChatActivity activity;
    final String action;
    final String type;
    final String content;

    SendSocketThread(ChatActivity activity, String action, String type, String content) {
        super();
        this.activity = activity;
        this.action = action;
        this.type = type;
        this.content = content;
    }

    public void run() {
        /**
         * 전송하는 메세지를 ( ::: ) 구분자로 이어 action:::type:::content 형태로 전송
         */
        StringBuffer buffer = new StringBuffer()
                .append(action).append(":::")
                .append(type).append(":::")
                .append(content);

        try {
            // When no stream is open, the command is dropped without any message.
            if (activity.outputStream != null) {
                activity.outputStream.writeUTF(buffer.toString());
            }
        } catch (SocketException e) {
            // A socket failure is shown as a type-3 server-connection message and passed to
            // handleStatusCode with 0. Other exceptions are ignored.
            activity.showMessage(3, activity.getString(R.string.error_server_connection));
            activity.handleStatusCode(0);
        } catch (Exception ignored) {
        }
    }
}
