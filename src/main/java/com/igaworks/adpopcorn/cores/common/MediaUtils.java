package com.igaworks.adpopcorn.cores.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Campaign media: videos cached on external storage for later runs, images loaded in the background. */
public class MediaUtils {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	static File cacheFileOf(String url, boolean video) {
		File dir = new File(Environment.getExternalStorageDirectory(), "IgawAdpopcorn/" + (video ? "video" : "image"));
		return new File(dir, Integer.toHexString(url.hashCode()));
	}

	/** The path of a complete cached copy of url, or null. */
	public static String getCachedFilePath(String url, boolean video) {
		File f = cacheFileOf(url, video);
		return f.isFile() ? f.getAbsolutePath() : null;
	}

	/** Downloads the video in the background; the copy appears only once it is complete. */
	public static void cacheFile(final String url) {
		new Thread(new Runnable() {
			public void run() {
				File target = cacheFileOf(url, true);
				File part = new File(target.getPath() + ".part");
				try {
					target.getParentFile().mkdirs();
					InputStream in = open(url);
					OutputStream out = new FileOutputStream(part);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
					out.close();
					in.close();
					part.renameTo(target);
				} catch (Exception e) {
					part.delete();
				}
			}
		}).start();
	}

	/** Loads the image scaled to width x height and hands it (or null) to the listener on the main thread. */
	public static void loadImage(final String url, ImageView view, final int width, final int height, final ImageLoadListener listener) {
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = open(url);
					Bitmap decoded = BitmapFactory.decodeStream(in);
					in.close();
					if (decoded != null && width > 0 && height > 0) bitmap = Bitmap.createScaledBitmap(decoded, width, height, true);
					else bitmap = decoded;
				} catch (Exception e) {
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					public void run() {
						if (listener != null) listener.onImageLoaded(result);
					}
				});
			}
		}).start();
	}

	private static InputStream open(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(3000);
		connection.setReadTimeout(3000);
		return connection.getInputStream();
	}
}
