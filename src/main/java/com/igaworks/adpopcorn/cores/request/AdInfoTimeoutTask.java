package com.igaworks.adpopcorn.cores.request;

import android.util.Log;

import com.igaworks.adpopcorn.cores.common.Logger;

import java.util.TimerTask;

/**
 * Runs 3 s after scheduling. If no ad id has arrived, it requests with an empty ad id. The flags
 * change before requestCampaigns, so a late ad id does not request a second time.
 */
class AdInfoTimeoutTask extends TimerTask {

    final CampaignListThread owner;

    AdInfoTimeoutTask(CampaignListThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.awaitingAdInfo) {
            Logger.log(this.owner.context, "APGetCampaignListThread", "AdInfo timeout", Log.DEBUG);

            this.owner.parameterStore.setAdId(this.owner.context, "");

            this.owner.awaitingAdInfo = false;

            this.owner.attemptCount++;

            this.owner.requestCampaigns();
        }
    }
}
