package com.mocoplex.adlib;

import android.content.Context;
import android.os.Handler;

import com.mocoplex.adlib.platform.b;
import com.mocoplex.adlib.platform.c;
import com.mocoplex.adlib.util.LogUtil;
import com.mocoplex.adlib.util.d;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.dravibex.DownloadListener;
import kr.co.dravibex.DownloadResult;

/**
 * Stand-in for the Adlib SDK's ad session: onCreate fetches the 3D engine package (version 1127)
 * from the SDK's server into c.c(ctx)/engines1127 unless it is there, reports the DownloadResult
 * to the engine listener, and posts what 2 (go ahead) or what 1 (network error) to the handler.
 */
public class a {
	static final String ENGINE = "1127";

	public boolean testMode;
	private final String key;
	private final Handler handler;
	private final DownloadListener engineListener;
	private boolean preload;
	private volatile boolean destroyed;

	public a(String key, Handler handler, DownloadListener engineListener) {
		this.key = key;
		this.handler = handler;
		this.engineListener = engineListener;
	}

	public void setAdlibTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public void a(boolean preload) {
		this.preload = preload;
	}

	public void onCreate(final Context context) {
		new Thread(new Runnable() {
			public void run() {
				DownloadResult result = fetchEngine(context);
				if (destroyed) return;
				if (engineListener != null) engineListener.onDownload(result);
				if (handler != null) handler.sendEmptyMessage(result == DownloadResult.ERROR ? 1 : 2);
			}
		}, "adlib-session").start();
	}

	public void onResume(Context context) {
	}

	public void onDestroy(Context context) {
		destroyed = true;
	}

	private DownloadResult fetchEngine(Context context) {
		File pak = new File(c.c(context) + "/engines" + ENGINE);
		if (pak.isFile()) {
			AdlibConfig.getInstance().enginePackage = pak.getPath();
			return DownloadResult.EXIST_FILE;
		}
		if (engineListener != null) engineListener.onDownload(DownloadResult.DOWNLOADING);
		String url = b.SERVER + "/dravibex/engine/" + ENGINE;
		c.a().g.url = url;
		try {
			byte[] data = d.get(url);
			File part = new File(pak.getPath() + ".part");
			FileOutputStream out = new FileOutputStream(part);
			out.write(data);
			out.close();
			if (!part.renameTo(pak)) return DownloadResult.ERROR;
			AdlibConfig.getInstance().enginePackage = pak.getPath();
			return DownloadResult.SUCCESS;
		} catch (Exception e) {
			LogUtil.getInstance().a(a.class, e);
			return DownloadResult.ERROR;
		} finally {
			c.a().g.url = "";
		}
	}
}
