/*
 * Selects tab index 3 on the login task's activity when LoginTask posts it with a 500 ms delay.
 */
package kr.co.torrinia;

// 현재 탭을 변경한다
class OpenChattingTabRunnable implements Runnable {

    final LoginTask task;

    OpenChattingTabRunnable(LoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.tabHost.setCurrentTab(3);
    }

}
