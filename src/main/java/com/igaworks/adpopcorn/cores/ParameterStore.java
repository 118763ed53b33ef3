package com.igaworks.adpopcorn.cores;

import android.content.Context;

import com.igaworks.util.IgawBase64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/** The request parameters of the offer list, complete once the advertising id is known. */
public class ParameterStore {

	private volatile String adId;
	private volatile boolean loading;

	public void setAdId(Context context, String adId) {
		this.adId = adId;
	}

	public String getAdId() {
		return adId;
	}

	public boolean isInitialized() {
		return adId != null;
	}

	/** Set while a campaign page is being loaded. */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/** The "q" value of OffersBEQ: Base64 of the URL-encoded k=v&... string, like the CS request. */
	public String buildQuery(Context context, int pageIndex, String extraParams) throws UnsupportedEncodingException {
		String query = String.format(Locale.US, "adid=%s&page=%d&package=%s&lang=%s", adId, pageIndex,
				context.getPackageName(), Locale.getDefault().getLanguage());
		if (extraParams != null && extraParams.length() > 0) query += "&" + extraParams;
		return IgawBase64.encodeString(URLEncoder.encode(query, "UTF-8"));
	}
}
