/*
 * Sends one HTTP POST with a q= form body on its own thread and reports the outcome to the owning
 * RequestManager. The body stream comes from the owner's openWithRedirects. After the finally
 * block calls onRequestFinished, run dispatches a ResponseData with the timeout flag and the
 * response text under the request type given at construction.
 */
package com.igaworks.adpopcorn.cores.request;

import android.util.Log;

import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.cores.model.ResponseData;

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

import org.apache.http.conn.ConnectTimeoutException;

public class PostRequestThread extends Thread {
    final RequestManager owner;

    private String url = "";
    private String query;
    private boolean timedOut;
    /**
     * Starts as an empty string, which is what gets dispatched when no body is read.
     */
    private String responseString;
    private int requestType;
    private final String logTag = "PostHttpRequestThread";

    public PostRequestThread(RequestManager owner, int requestType, String url, String query) {
        this.owner = owner;
        this.responseString = "";
        this.url = "";
        this.requestType = requestType;
        this.url = url;
        this.timedOut = false;
        this.query = query;
    }

    public void run() {
        InputStream inputStream = null;
        HttpURLConnection connection = null;

        super.run();

        try {
            Logger.log(this.owner.context, logTag, "url = " + url, Log.DEBUG);
            Logger.log(this.owner.context, logTag, "q = " + query, Log.DEBUG);

            // The local url shadows the field that holds the constructor's string.
            URL url = new URL(this.url);

            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // 3000 ms each; exceeding either ends in the timeout catch below.
            connection.setReadTimeout(3000);
            connection.setConnectTimeout(3000);

            // query is written as given after q=, with no encoding added here.
            String urlParameters = "q=" + this.query;

            OutputStream os = connection.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            bw.write(urlParameters);

            // The body is flushed and closed before the response is requested.
            bw.flush();
            bw.close();
            os.close();


            // A null stream leaves responseString empty and timedOut false.
            inputStream = this.owner.openWithRedirects(connection);

            if (inputStream != null) {
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // Line terminators are dropped, so a two-line body a, b is stored as ab.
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
            // timedOut is true only on a read or connect timeout. A completed or otherwise failed
            // request leaves it false.
            this.timedOut = true;
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            this.timedOut = true;
            e.printStackTrace();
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
            // Runs on every exit from the try, before disconnect and before the response is
            // dispatched.
            owner.onRequestFinished();

            if (connection != null) connection.disconnect();
        }

        // Reached after success, timeout or any other Exception, so the owner gets one dispatch
        // per run in each of those cases.
        ResponseData responseData = new ResponseData();
        responseData.setTimedOut(this.timedOut);
        responseData.setResponseString(this.responseString);

        this.owner.dispatchResponse(this.requestType, responseData);
    }
}
