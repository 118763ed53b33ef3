/*
 * Checks on a background thread whether one fixed package is installed and passes the answer to
 * the owning RequestManager as a ResponseData under the given request type.
 */
package com.igaworks.adpopcorn.cores.request;

import android.content.Context;

import com.igaworks.adpopcorn.cores.model.ResponseData;

public class CarrierAppCheckThread extends Thread {

    final RequestManager owner;
    private Context context;
    private int requestType;
    private boolean installed;
    private String packageName = "com.skt.skaf.A000Z00040";

    public CarrierAppCheckThread(RequestManager owner, Context context, int requestType) {
        this.owner = owner;
        this.context = context;
        this.requestType = requestType;
        this.installed = false;
    }

    public void run() {
        super.run();

        try {
            // getApplicationInfo throws when the package is absent, so any exception counts as not
            // installed.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            this.installed = true;
        } catch (Exception e) {
            this.installed = false;
        }

        ResponseData responseData = new ResponseData();
        responseData.setInstalled(installed);

        this.owner.dispatchResponse(requestType, responseData);
    }
}
