package com.mocoplex.adlib.adrra.trid;

/** Stand-in for the 3D engine's message callback: the contents send (name, value) to the app. */
public interface OnNotifyListener {
	int onNotify(String name, String value);
}
