package kr.co.ralnorix.chat;

class QuitThread2 extends Thread {
    final QuitButtonListener parent;

    QuitThread2(QuitButtonListener quitButtonListener) {
        super();
        parent = quitButtonListener;
    }

    public void run() {
        parent.activity.sendCommand("cmd", "quit", "");
    }
}
