/*
 * Checks on a background thread whether a given package is installed, then reports that and the
 * pre-mode flag taken from replaceParam to the owning RequestManager as a ResponseData under the
 * request type.
 */
package com.igaworks.adpopcorn.cores.request;

import android.content.Context;

import com.igaworks.adpopcorn.cores.model.ResponseData;

public class PackageCheckThread extends Thread {

    final RequestManager owner;
    private Context context;
    private int requestType;
    private boolean installed;
    private boolean isPreMode;
    private String packageName = "";

    public PackageCheckThread(RequestManager owner, Context context, int requestType, String packageName, String replaceParam) {
        this.owner = owner;
        this.context = context;
        this.requestType = requestType;
        this.packageName = packageName;
        this.installed = false;

        // replaceParam must not be null. Only an exact "PRE" turns pre mode on.
        if (replaceParam.equals("PRE")) {
            this.isPreMode = true;
        } else
            this.isPreMode = false;
    }

    public void run() {
        super.run();

        // Only a non-null packageName is looked up; null leaves installed false.
        if (packageName != null || (packageName != null && !packageName.equals("default_schema"))) {
            try {
                // A missing package makes getApplicationInfo throw, which is recorded as not
                // installed.
                context.getPackageManager().getApplicationInfo(packageName, 0);
                this.installed = true;
            } catch (Exception e) {
                this.installed = false;
            }
        }

        ResponseData responseData = new ResponseData();
        responseData.setInstalled(installed);
        // isPreMode is reported even when no lookup ran.
        responseData.setPreMode(isPreMode);

        this.owner.dispatchResponse(requestType, responseData);
    }
}
