package com.igaworks.adpopcorn.cores.common;

import android.graphics.Bitmap;

/** Called on the main thread with the loaded image, or null when it could not be loaded. */
public interface ImageLoadListener {
	void onImageLoaded(Bitmap bitmap);
}
