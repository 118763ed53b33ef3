/*
 * Delivers one ResponseData to the listeners in the owning RequestManager's listener map, which is
 * keyed by request type.
 */
package com.igaworks.adpopcorn.cores.request;

import com.igaworks.adpopcorn.cores.model.ResponseData;
import com.igaworks.adpopcorn.interfaces.ResponseListener;

class ResponseDispatchRunnable implements Runnable {

    final RequestManager owner;
    private final int requestId;
    private final ResponseData response;

    ResponseDispatchRunnable(RequestManager owner, int requestType, ResponseData responseData) {
        this.owner = owner;
        requestId = requestType;
        response = responseData;
    }

    @Override
    public void run() {
        // When the map is null, the response is dropped.
        if (this.owner.listeners != null) {
            // A listener registered for this request type gets the response alone and is then
            // removed, so it hears only once.
            ResponseListener responseListener = this.owner.listeners.get(this.requestId);

            if (responseListener == null) {
                // No listener for this request: notify every registered listener
                for (Integer next : this.owner.listeners.keySet()) {
                    ResponseListener listener = this.owner.listeners.get(next);
                    // Each listener receives the unmatched request type, and none is removed.
                    listener.onNetResponseListener(this.requestId, this.response);
                }
            } else {
                responseListener.onNetResponseListener(this.requestId, this.response);
                this.owner.listeners.remove(Integer.valueOf(this.requestId));
            }
        }
    }
}
