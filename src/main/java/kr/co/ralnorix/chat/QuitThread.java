/*
 * Thread that queues a quit command through the activity's sendCommand.
 */
package kr.co.ralnorix.chat;

class QuitThread extends Thread {
	final ChatActivity activity;

	QuitThread(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.sendCommand("cmd", "quit", "");
	}

}
