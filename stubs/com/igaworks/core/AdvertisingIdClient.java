package com.igaworks.core;

/** Stand-in for the IGAWorks SDK's advertising-id client types (callback and id holder). */
public class AdvertisingIdClient {

	/** Receives the advertising id, or null when none is available. */
	public interface ADIDCallbackListener {
		void onResult(AdInfo adInfo);
	}

	public static class AdInfo {
		private final String id;

		public AdInfo(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
