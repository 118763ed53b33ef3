/*
 * Performs one HTTP GET on its own thread and reports the outcome to the owning RequestManager.
 * run opens the connection, gets the body stream through the owner's openWithRedirects and reads
 * it into responseString. It calls onRequestFinished in the finally block, then dispatches a
 * ResponseData holding the timeout flag, the response text and any extra string under the request
 * type given at construction.
 */
package com.igaworks.adpopcorn.cores.request;

import android.util.Log;

import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.cores.model.ResponseData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

class GetRequestThread extends Thread {
    final RequestManager owner;

    private String url = "";
    private boolean timedOut;
    /**
     * Starts as an empty string, so a failed or empty request dispatches an empty string rather
     * than null.
     */
    private String responseString;
    private int requestType;
    private final String logTag = "GetHttpRequestThread";
    /**
     * Copied into the response only when non-empty.
     */
    private String extra = "";

    GetRequestThread(RequestManager owner, int requestType, String url) {
        this.owner = owner;
        this.responseString = "";
        this.url = "";
        this.extra = "";
        this.requestType = requestType;
        this.url = url;
        this.extra = "";
        this.timedOut = false;
    }

    /**
     * Same as the package constructor, but it also carries extra, which run attaches to the
     * response.
     */
    private GetRequestThread(RequestManager owner, int requestType, String url, String extra) {
        this.owner = owner;
        this.responseString = "";
        this.url = "";
        this.extra = "";
        this.requestType = requestType;
        this.url = url;
        this.extra = extra;
        this.timedOut = false;
    }

    public void run() {
        InputStream inputStream = null;
        HttpURLConnection connection = null;

        super.run();

        try {
            Logger.log(this.owner.context, logTag, "requestType = " + requestType, Log.DEBUG);
            Logger.log(this.owner.context, logTag, "url = " + url, Log.DEBUG);

            // The local url shadows the field; the field holds the string given to the
            // constructor.
            URL url = new URL(this.url);

            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("GET");
            connection.setDoInput(true);

            connection.setReadTimeout(3000);
            connection.setConnectTimeout(3000);
            // A null stream leaves responseString empty and timedOut false.
            inputStream = this.owner.openWithRedirects(connection);

            if (inputStream != null) {
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                // readLine strips line terminators, so lines are joined with nothing between them.
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    stringBuilder.append(line);
                }

                this.responseString = stringBuilder.toString();
                Logger.log(this.owner.context, "IGAW_QA", "httpResponseString: " + responseString, Log.DEBUG);
            }
        } catch (SocketTimeoutException e) {
            // timedOut is true only when the request timed out. A completed or otherwise failed
            // request leaves it false.
            this.timedOut = true;
        } catch (ConnectTimeoutException e) {
            this.timedOut = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Called in finally, so the owner hears of each finish, before the connection is
            // disconnected and before dispatchResponse.
            owner.onRequestFinished();

            if (connection != null) connection.disconnect();
        }
        // Built after the finally block, so a dispatch happens for success, timeout and other
        // exceptions alike.
        ResponseData responseData = new ResponseData();
        responseData.setTimedOut(this.timedOut);
        responseData.setResponseString(this.responseString);

        if (extra != null && extra.length() > 0) {
            responseData.setExtra(extra);
        }

        this.owner.dispatchResponse(this.requestType, responseData);
    }
}
