package com.igaworks.adpopcorn.cores.model;

/** The answer handed to a ResponseListener: a response body or the result of a package check. */
public class ResponseData {

	private boolean timedOut;
	private String responseString = "";
	private boolean installed;
	private boolean preMode;
	private String extra;

	/** Set true by the request threads only when the request timed out. */
	public void setTimedOut(boolean timedOut) {
		this.timedOut = timedOut;
	}

	public boolean isTimedOut() {
		return timedOut;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public String getResponseString() {
		return responseString;
	}

	public String getResult() {
		return responseString;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setPreMode(boolean preMode) {
		this.preMode = preMode;
	}

	public boolean isPreMode() {
		return preMode;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
