package kr.co.ralnorix.chat;

import kr.co.torrinia.CommonUtil;

class VibrateRunnable implements Runnable {
    final MessageReceiveThread outer;

    VibrateRunnable(MessageReceiveThread thread) {
        outer = thread;
    }

    public void run() {
        outer.chat.vibrator.vibrate(30L);
        outer.chat.showTitle(CommonUtil.getAddress(outer.chat.activityContext, outer.chat.targetLatitude, outer.chat.targetLongitude));
    }
}
