/*
 * Sends the quit command from its own thread through the activity that the listener holds.
 */
package kr.co.ralnorix.chat;

class QuitButtonThread extends Thread {
    final QuitButtonListener parent;

    QuitButtonThread(QuitButtonListener quitButtonListener) {
        super();
        parent = quitButtonListener;
    }

    public void run() {
        parent.activity.sendCommand("cmd", "quit", "");
    }
}
