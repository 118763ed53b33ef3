/*
 * Fetches one page of offerwall campaigns with an HTTP POST and hands the response text to the
 * main thread, where ResponseRunnable parses it and reports a result code to the callback. For
 * page 1 with an uninitialized parameter store, run first waits for the advertising id, and either
 * AdIdListener or, after 3 seconds, AdInfoTimeoutTask calls requestCampaigns. The volatile
 * awaitingAdInfo and attemptCount flags are shared with those two classes so that normally only
 * the first of them sends the request.
 */
package com.igaworks.adpopcorn.cores.request;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igaworks.adpopcorn.cores.ParameterStore;
import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.cores.CoreManager;
import com.igaworks.core.DeviceIDManger;
import com.igaworks.core.AdvertisingIdClient.AdInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;

public class CampaignListThread extends Thread {

    private final String logTag = "APGetCampaignListThread";

    CampaignListCallback callback;
    Context context;
    ParameterStore parameterStore;
    int pageIndex;

    /**
     * When true, ResponseRunnable reports a failure as code 2 for a timeout or 3 otherwise; when
     * false, every failure is code 1.
     */
    boolean cacheFallback = false;
    /**
     * Set by requestCampaigns on a socket timeout before it posts the result, and read by
     * ResponseRunnable to choose code 2.
     */
    boolean timedOut = false;

    private String extraParams;

    /**
     * Read and written from the run thread, the ad-id callback and the Timer thread, hence
     * volatile; see AdIdListener and AdInfoTimeoutTask.
     */
    volatile boolean awaitingAdInfo = true;
    volatile int attemptCount = 0;

    /**
     * Main-looper handler shared by all instances; postResult uses it to run ResponseRunnable on
     * the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public CampaignListThread(boolean cacheFallback, Context context, int pageIndex, String extraParam, CampaignListCallback callback) {
        this.cacheFallback = cacheFallback;
        this.context = context;
        this.parameterStore = CoreManager.getInstance(this.context).getParameterStore();
        this.timedOut = false;

        this.pageIndex = pageIndex;
        this.extraParams = extraParam;

        this.attemptCount = 0;

        this.awaitingAdInfo = true;

        this.callback = callback;

    }

    // Follows at most 5 http/https redirects by hand; returns null on an illegal redirect.
    private InputStream openWithRedirects(URLConnection connection) throws SocketTimeoutException {

        URLConnection workingConnection = connection;
        InputStream inputStream = null;

        int redirectCount = 0;
        boolean possibleRedirect;

        try {
            do {
                possibleRedirect = false;

                // Automatic following is turned off so this loop can cap the hops and reject
                // targets that are not http or https.
                if (workingConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection)workingConnection).setInstanceFollowRedirects(false);
                }

                inputStream = workingConnection.getInputStream();

                if (workingConnection instanceof HttpURLConnection) {
                    HttpURLConnection hconn = (HttpURLConnection)workingConnection;
                    int responseCode = hconn.getResponseCode();

                    Logger.log(context, "IGAW_QA", "URL status: " + responseCode, Log.DEBUG);
                    // Followed codes are 300 to 303, 305 and 307; 304 and 306 fall through, and
                    // their stream is returned as the body.
                    if (responseCode >= 300 && responseCode <= 307 && responseCode != 306 && responseCode != 304) {

                        URL currentUrl = hconn.getURL();
                        String redirectLocation = hconn.getHeaderField("Location");
                        URL redirectUrl;
                        if (redirectLocation != null) {
                            // A relative Location resolves against the current URL, so a Location
                            // of c on path /a/b gives /a/c.
                            redirectUrl = new URL(currentUrl, redirectLocation);
                        } else {
                            redirectUrl = null;
                        }

                        hconn.disconnect();

                        // redirectCount counts hops already followed: after the fifth hop it is 5,
                        // so a sixth redirect response ends the loop with null.
                        if (redirectUrl == null || (!redirectUrl.getProtocol().equals("http") && !redirectUrl.getProtocol().equals("https")) || redirectCount >= 5) {
                            Logger.log(context, "IGAW_QA", "illegal URL redirect", Log.DEBUG);
                            inputStream = null;
                            break;
                        }

                        workingConnection = redirectUrl.openConnection();
                        possibleRedirect = true;
                        redirectCount++;
                    }
                }

            } while (possibleRedirect);

            return inputStream;
        } catch (SocketTimeoutException e) {
            // A timeout goes on to requestCampaigns, which sets timedOut.
            throw e;
        } catch (Exception e) {
        }

        // Reached only after another exception. The result is null, or the stream left from an
        // earlier hop.
        return inputStream;
    }

    /**
     * Sends one campaign-list request; success and every Exception path end in one postResult
     * call, with the text on success, or null when no stream came back or an exception was thrown.
     * It runs on whichever thread calls it: this thread, the ad-id callback's thread or the Timer
     * thread.
     */
    final void requestCampaigns() {

        InputStream inputStream = null;

        HttpURLConnection connection = null;

        try {

            URL url = new URL(loopback.Loopback.rewrite("https://api.offerwall.example/ap/v3/sdk/media/mediaservice.svc/OffersBEQ"));

            connection = (HttpURLConnection)url.openConnection();

            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // Both limits are 3000 ms; hitting either throws SocketTimeoutException, which is
            // handled below.
            connection.setReadTimeout(3000);
            connection.setConnectTimeout(3000);

            connection.setRequestProperty("User-Agent", System.getProperty("http.agent"));

            // The query is written exactly as buildQuery returns it, with no encoding added here.
            String urlParameters = "q=" + parameterStore.buildQuery(context, pageIndex, extraParams);
            Logger.log(context, "IGAW_QA", logTag + ": q : " + urlParameters, Log.DEBUG);

            OutputStream os = connection.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            bw.write(urlParameters);

            bw.flush();
            bw.close();
            os.close();

            inputStream = openWithRedirects(connection);

            if (inputStream != null) {

                StringBuilder total = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;

                // readLine drops line breaks, so a body of two lines a and b arrives as ab.
                while ((line = bufferedReader.readLine()) != null) {
                    total.append(line);
                }

                String httpResponseString = total.toString();
                Logger.log(context, "IGAW_QA", "httpResponseString: " + httpResponseString, Log.DEBUG);

                postResult(httpResponseString);

            } else {
                postResult(null);
            }
        } catch (SocketTimeoutException e) {
            timedOut = true;
            postResult(null);
        } catch (Exception e) {
            e.printStackTrace();
            postResult(null);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Build.VERSION.SDK is a string; on API levels below 8 (FROYO) keep-alive is switched
            // off for the whole process.
            if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
                System.setProperty("http.keepAlive", "false");
            if (connection != null) connection.disconnect();
        }

    }

    /**
     * Any exception while posting is swallowed, and then no result reaches the callback.
     */
    private void postResult(String httpResponseString) {
        try {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new ResponseRunnable(this, httpResponseString));
        } catch (Exception e) {

        }
    }

    public void run() {
        super.run();

        try {
            // Set here and cleared by ResponseRunnable on the main thread.
            this.parameterStore.setLoading(true);
            if (this.pageIndex == 1) {
                if(this.parameterStore.isInitialized()) {
                    Logger.log(context, logTag, "AdPOPcornParameter already initialized", Log.DEBUG);
                    // Stores again the ad id the store already holds, then requests at once.
                    this.parameterStore.setAdId(context, this.parameterStore.getAdId());
                    this.requestCampaigns();
                } else {
                    Logger.log(context, logTag, "AdPOPcornParameter creating...", Log.DEBUG);

                    // A known ad id is used at once. Without one, fall back to an empty one after
                    // 3 seconds.
                    AdIdListener adIdListener = new AdIdListener(this);
                    // A non-null result is handled synchronously; otherwise the listener or the
                    // timer, whichever runs first, sends the request.
                    AdInfo adInfo = DeviceIDManger.getInstance(context).getAndroidADID(context, adIdListener);
                    if (adInfo != null) {
                        adIdListener.onResult(adInfo);
                    } else {
                        try {
                            new Timer().schedule(new AdInfoTimeoutTask(this), 3000L);
                        } catch (Exception e) {

                        }
                    }
                }
            } else {
                // Any pageIndex other than 1, including 0, skips the ad-id step.
                Logger.log(context, logTag, "page index > 1 && already initialized", Log.DEBUG);
                this.requestCampaigns();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
