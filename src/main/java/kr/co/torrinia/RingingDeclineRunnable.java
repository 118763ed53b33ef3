/*
 * Sends a "call" message of kind "decline" to the ringing screen's target through a ChatManager
 * filled from that target's JSON.
 */
package kr.co.torrinia;

class RingingDeclineRunnable implements Runnable {

	final RingingActivity activity;
	
	RingingDeclineRunnable (RingingActivity activity) {
		this.activity = activity;
	} // constructor
	
	@Override
	public void run() {

		ChatManager chatManager = new ChatManager(activity);
		chatManager.setFromJson(activity.target);
		chatManager.setMessage("call", "decline", null);
		chatManager.send();
	}

}
