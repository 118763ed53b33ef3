/*
 * Restyles the tab bar and the submenu strip when the selected tab changes, and may show an
 * interstitial for some tabs. Every change is counted in activity.resumeCount, and the last
 * handled tag is kept in activity.lastTabTag. Those two values, together with the static
 * MainActivity.adLoading flag that the tab click listeners set, decide whether any work runs.
 */
package kr.co.torrinia;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import kr.co.torrinia.common.LogUtils;
import kr.co.torrinia.common.ToastUtils;

class TabChangeHandler implements TabHost.OnTabChangeListener {

    final MainActivity activity;

    TabChangeHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tagId) {
        LogUtils.debug("MainActivity", "tagId=" + tagId + " isRefresh=" + MainActivity.adLoading);
        // The counter grows on every call, including the skipped ones below, so detour switches
        // also count toward the interstitial threshold.
        activity.resumeCount++;
        // lastTabTag holds the last tab handled. Reselecting it, or any switch while adLoading is
        // true, skips all styling and ad logic.
        if ((!tagId.equals(activity.lastTabTag)) && (!MainActivity.adLoading)) {
            LogUtils.debug("MainActivity", "displayAd");
            activity.lastTabTag = tagId;
            // The selected tab's view gets the primary color with white text. The loop then resets
            // every other tab to a white background with black text.
            FrameLayout tabLayout = (FrameLayout) activity.tabHost.getCurrentTabView();
            tabLayout.setBackgroundColor(activity.getResources()
                    .getColor(R.color.primary_color));
            TextView text = (TextView) tabLayout.findViewById(R.id.title);
            text.setTextColor(Color.WHITE);

            for (int i = 0; i < activity.tabHost.getTabWidget().getChildCount(); i++) {
                FrameLayout childLayout = (FrameLayout) activity.tabHost
                        .getTabWidget().getChildAt(i);
                TextView childText = (TextView) activity.tabHost.getTabWidget()
                        .getChildAt(i).findViewById(R.id.title);
                // View equality here is identity, so only the selected tab's own view is left out.
                if (!childLayout.equals(tabLayout)) {
                    childLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    childText.setTextColor(Color.BLACK);
                }
            }
            if (("near".equals(tagId)) || ("talk".equals(tagId))
                    || ("videochatrank".equals(tagId)) || "consult".equals(tagId)) {
                // There is no interstitial on the first counted change: at a resumeCount of 1
                // nothing shows. From 2 onward, each change to near, talk, videochatrank or
                // consult asks the activity for one.
                if (activity.resumeCount >= 2) {
                    activity.showInterstitial();
                }
            }
            // 비디오 채팅 탭 눌렸을 시 메세지 노출
            if ("videoTalk".equals(tagId)) {
                ToastUtils.showToastText(MainActivity.context,
                        "영상채팅은 가급적 와이파이를 이용하여 주십시오.\nLTE 이용시에 데이터가 과다하게 사용될 수 있습니다");
            }
            // 하단의 서브메뉴 형태를 변경한다
            View submenu = activity.findViewById(R.id.gradation);
            // Heights are converted from dp to pixels and rounded. At density 2.0, 25 dp gives 25
            // * 2 + 0.5 = 50.5, truncated to 50 px; other tabs use 30 dp, which is 60 px at that
            // density.
            if ("more".equals(tagId)) {
                 submenu.setBackgroundColor(Color.parseColor("#EEEEEE"));
                ViewGroup.LayoutParams parms = submenu.getLayoutParams();
                parms.height = (int) (25 * activity.getResources()
                        .getDisplayMetrics().density + 0.5f);
                submenu.setLayoutParams(parms);
            } else {
                submenu.setBackgroundDrawable(activity.getResources()
                        .getDrawable(R.drawable.submenu_on_off));
                ViewGroup.LayoutParams parms = submenu.getLayoutParams();
                parms.height = (int) (30 * activity.getResources()
                        .getDisplayMetrics().density + 0.5f);
                submenu.setLayoutParams(parms);
            }
        }
    }

}
