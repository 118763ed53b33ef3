package com.mocoplex.adlib.dravibex;

import org.json.JSONObject;

/** Stand-in for the Adlib SDK's 3D ad response listener: an error code, or the ad JSON. */
public interface b {
	void a(int errorCode);

	void a(JSONObject response);
}
