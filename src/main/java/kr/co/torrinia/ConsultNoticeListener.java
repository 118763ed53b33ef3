/*
 * Callback for the consult info task. On success, it fills the activity's price banner with one of
 * two fixed messages, both including the consultcandy amount, and makes the banner visible. The
 * choice depends on whether the consult publisher id equals the chat's userId. On failure the
 * banner is left unchanged.
 */
package kr.co.torrinia;

import android.view.View;

import java.util.HashMap;

import kr.co.torrinia.consult.task.ConsultInfoTask;
import kr.co.torrinia.models.TaskCallback;

class ConsultNoticeListener implements TaskCallback<ConsultInfoTask> {

    final ChatActivity activity;
    final HashMap map;

    ConsultNoticeListener(ChatActivity activity, HashMap map) {
        this.activity = activity;
        this.map = map;
    }

    @Override
    public void onFinished(ConsultInfoTask taskResult) {
        if (taskResult.isSucceeded()) {

            // Both keys must hold Integer values by the time the task finishes. A missing key
            // fails on unboxing, and a non-numeric userId fails in Integer.valueOf.
            int consultpublishingid = (Integer) map.get("consultpublishingid");
            int consultcandy = (Integer) map.get("consultcandy");

            if (consultpublishingid == Integer.valueOf(activity.userId)) {
                activity.priceView.setText("쪽지 발신 시 " + String.valueOf(consultcandy) + "캔디가 소모되는 컨설쪽지입니다.");
            } else {
                activity.priceView.setText("쪽지 수신 시 " + String.valueOf(consultcandy) + "캔디가 적립되는 컨설쪽지입니다.");
            }

            activity.priceView.setVisibility(View.VISIBLE);
        }
    }
}
