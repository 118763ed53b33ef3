/*
 * Performs a send off the UI thread. A text message (action msg, type 2) is first shown locally as
 * a type-1 message and then sent. A msg with type 5 is sent with no local display, other msg types
 * do nothing, and any other action is passed to sendMessage unchanged.
 */
package kr.co.ralnorix.chat;

class MessageSendThread extends Thread {
    final ChatActivity activity;
    final String action;
    final String type;
    final String content;

    MessageSendThread(ChatActivity activity, String action, String type, String content) {
        super();
        this.activity = activity;
        this.action = action;
        this.type = type;
        this.content = content;
    }

    public void run() {
        if (action.equals("msg")) {
            if (type.equals("2")) {
                activity.showMessage(1, content);
                activity.sendMessage("msg", "2", content);
            } else if (type.equals("5")) {
                activity.sendMessage("msg", "5", content);
            }
        } else {
            activity.sendMessage(action, type, content);
        }
    }
}
