package kr.co.torrinia.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;

public class ImageUtils {

	/** Scales down so that the longer side is at most maxSide; smaller bitmaps come back as they are. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w <= maxSide && h <= maxSide) {
			return bitmap;
		}
		float scale = (float) maxSide / Math.max(w, h);
		return Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
	}

	/** The EXIF orientation of a JPEG as degrees (0 when there is none or it cannot be read). */
	public static int readExifOrientation(File file) {
		try {
			switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
