/*
 * When the billing list query finishes, ignores the returned items and summaries and calls
 * startTask() on the activity held by the owning GooglePayVerifyTask.
 */
package kr.co.torrinia;

import java.util.List;

import kr.co.torrinia.billing.ListCallback;
import kr.co.torrinia.billing.ListItem;
import kr.co.torrinia.billing.ListSummary;

class RefreshCallback implements ListCallback {
    final GooglePayVerifyTask owner;

    RefreshCallback(GooglePayVerifyTask owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished(List<ListItem> items, List<ListSummary> summary) {
        owner.activity.startTask();
    }
}
