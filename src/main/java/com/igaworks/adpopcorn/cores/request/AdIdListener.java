/*
 * Handles the advertising-id result for a CampaignListThread: it stores the id, or an empty one
 * when none came back, and starts the campaign request.
 */
package com.igaworks.adpopcorn.cores.request;

import android.util.Log;

import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.core.AdvertisingIdClient.ADIDCallbackListener;
import com.igaworks.core.AdvertisingIdClient.AdInfo;

class AdIdListener implements ADIDCallbackListener {

    final CampaignListThread owner;

    AdIdListener(CampaignListThread owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(AdInfo adInfo) {
        Logger.log(this.owner.context, "APGetCampaignListThread", "onResult, adInfo : " + adInfo, Log.DEBUG);

        // AdInfoTimeoutTask raises attemptCount when it fires, so a result arriving after the
        // timeout is ignored.
        if (this.owner.attemptCount == 0) {
            // Cleared first, so a timeout task that is still pending finds nothing to do.
            this.owner.awaitingAdInfo = false;
            if (adInfo != null) {
                this.owner.parameterStore.setAdId(this.owner.context, adInfo.getId());
            } else {
                this.owner.parameterStore.setAdId(this.owner.context, "");
            }
            this.owner.requestCampaigns();
        }
    }
}
