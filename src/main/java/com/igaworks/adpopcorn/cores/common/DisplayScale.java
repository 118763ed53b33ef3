package com.igaworks.adpopcorn.cores.common;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Ratio of the screen to the 720 x 1280 px design size every pixel size of the dialogs is given in. */
public class DisplayScale {

	public static double getWidthScale() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.widthPixels / 720.0;
	}

	public static double getHeightScale() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.heightPixels / 1280.0;
	}
}
