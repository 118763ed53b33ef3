package com.igaworks;

import android.app.Activity;

/** Stand-in for the IGAWorks core SDK (vendor jar, no registry; an ad/analytics service, not rebuilt). */
public class IgawCommon {

	public static void startApplication(Activity activity) {
	}
}
