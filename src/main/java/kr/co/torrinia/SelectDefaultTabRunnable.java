package kr.co.torrinia;

// 현재 탭을 변경한다
class SelectDefaultTabRunnable implements Runnable {

    /**
     * Selects tab index 3 when posted.
     */
    final MainActivity activity;

    SelectDefaultTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tabHost.setCurrentTab(3);
    }
}
