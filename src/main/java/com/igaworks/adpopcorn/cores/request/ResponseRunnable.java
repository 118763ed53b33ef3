/*
 * Runs on the main thread after a CampaignListThread request, clears the loading flag and turns
 * the response text into a callback code. Code 0 means the text was parsed and handed to
 * CoreManager. A failure gives 1 when cacheFallback is false, and otherwise 2 for a timeout or 3
 * for anything else.
 */
package com.igaworks.adpopcorn.cores.request;

import android.util.Log;

import com.igaworks.adpopcorn.cores.CoreManager;
import com.igaworks.adpopcorn.cores.parser.ResponseParser;
import com.igaworks.adpopcorn.cores.common.Logger;

import org.json.JSONException;

class ResponseRunnable implements Runnable {

    final CampaignListThread owner;
    private final String responseString;

    ResponseRunnable(CampaignListThread owner, String responseString) {
        this.owner = owner;
        this.responseString = responseString;
    }

    @Override
    public void run() {

        // Stays 0 when parse or handleCampaignResponse throws.
        int resultCode = 0;

        // Cleared first, so loading ends whatever the outcome.
        this.owner.parameterStore.setLoading(false);

        if (responseString != null) {

            Logger.log(owner.context, "IGAW_QA", "APGetCampaignListThread: httpResponseString : " + responseString, Log.DEBUG);

            try {
                CoreManager.getInstance(owner.context).handleCampaignResponse(ResponseParser.parse(owner.context, responseString), owner.pageIndex);

                // Taken from ResponseParser's static resultCode after parsing.
                resultCode = ResponseParser.resultCode;
                Logger.log(owner.context, "IGAW_QA", "APGetCampaignListThread: resultCode : " + resultCode, Log.DEBUG);

                if (owner.callback != null)
                    owner.callback.onCallback(0, resultCode);
            } catch (JSONException e) {
                e.printStackTrace();

                // Parsing failed
                if(owner.cacheFallback == false) {
                    if (owner.callback != null)
                        owner.callback.onCallback(1, resultCode);
                } else {
                    if (owner.callback != null)
                        owner.callback.onCallback(3, resultCode);
                }
            }

        } else {

            if(owner.cacheFallback == false) {
                // Network failed
                if (owner.callback != null)
                    owner.callback.onCallback(1, 0);
            } else {
                // Data Load Failed
                if (owner.timedOut) {
                    if (owner.callback != null)
                        owner.callback.onCallback(2, 0);
                } else {
                    if (owner.callback != null)
                        owner.callback.onCallback(3, 0);
                }
            }
        }
    }
}
