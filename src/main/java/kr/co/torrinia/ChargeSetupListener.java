/*
 * Receives the billing setup result for ChargeActivity and records it in the activity's iabReady
 * flag, showing an alert with the result on failure. On success, and only while iabHelper still
 * exists, it starts an inventory query whose results go to the activity's callback.
 */
package kr.co.torrinia;

import kr.co.torrinia.billing.ListSummary;
import kr.co.torrinia.billing.SetupFinishedListener;

class ChargeSetupListener implements SetupFinishedListener {
        final ChargeActivity activity;

        ChargeSetupListener(ChargeActivity loginActivity) {
            activity = loginActivity;
        }

        @Override
        public void onIabSetupFinished(ListSummary result) {
            if (!result.isSuccess()) {
                activity.showAlert(activity.getString(R.string.error_iab_setup, result));
                activity.iabReady = false;
            } else {
                activity.iabReady = true;
            }
            if (activity.iabHelper != null && result.isSuccess()) {
                activity.iabHelper.queryInventory(activity.callback);
            }
        }
    }
