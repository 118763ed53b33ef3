package com.skplanet.tad.content;

/** Stand-in for the T ad SDK's content ad type; no caller names a value. */
public enum AD_TYPE {
}
