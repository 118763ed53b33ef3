/*
 * Selects tab index 3 on the activity's tab host when run, reaching it directly rather than
 * through a LoginTask.
 */
package kr.co.torrinia;

// 현재 탭을 변경한다
class SelectChattingTabRunnable implements Runnable {

    final MainActivity activity;

    SelectChattingTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tabHost.setCurrentTab(3);
    }
}
