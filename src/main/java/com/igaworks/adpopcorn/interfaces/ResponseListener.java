package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.model.ResponseData;

/** Receives, on the main thread, the answer to the request registered under requestType. */
public interface ResponseListener {
	void onNetResponseListener(int requestType, ResponseData responseData);
}
