/*
 * Vibrates for 30 ms and sets the title to an address looked up from the peer's stored latitude
 * and longitude. It reaches the activity through the receive thread's chat field.
 */
package kr.co.ralnorix.chat;

import kr.co.torrinia.CommonUtil;

class VibrateRunnable implements Runnable {
    final MessageReceiveThread thread;

    VibrateRunnable(MessageReceiveThread thread) {
        this.thread = thread;
    }

    public void run() {
        thread.chat.vibrator.vibrate(30L);
        thread.chat.showTitle(CommonUtil.getAddress(thread.chat.activityContext, thread.chat.targetLatitude, thread.chat.targetLongitude));
    }
}
