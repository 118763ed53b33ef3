package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Decodes the SDK's images, which ship as Java resources (com/igaworks/adpopcorn/res/*.png). */
public class ImageLoader {

	/** The image at classpathPath, or null when it is missing. */
	public static Bitmap loadBitmap(Context context, String classpathPath) {
		try {
			InputStream in = ImageLoader.class.getClassLoader().getResourceAsStream(classpathPath);
			if (in == null) return null;
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
