package com.mocoplex.adlib.adrra.trid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.mocoplex.adlib.util.d;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 3D engine's contents view (a plain surface, nothing rendered): goToApp fetches
 * the contents package into files/resource/tridcontents and, when it holds data.json, the contents
 * send play/ready; on action/play they ask play/getDataPath; a touch the region allows is sent as
 * point "x,y". Messages from the app are kept in received ("name=data").
 */
public class TriDContentsView extends SurfaceView {
	public final List<String> received = new ArrayList<String>();
	private OnNotifyListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());

	public TriDContentsView(Context context, Object a, Object b, Object c, OnNotifyListener listener, String enginePath, boolean d, boolean e) {
		super(context);
		this.listener = listener;
	}

	public boolean canProcessTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canProcessTouchEvent(event)) return false;
		if (event.getAction() == MotionEvent.ACTION_UP) send("point", (int) event.getX() + "," + (int) event.getY());
		return true;
	}

	public void goToApp(final String address, Object options) {
		final String base = getContext().getFilesDir().getAbsolutePath();
		new Thread(new Runnable() {
			public void run() {
				try {
					byte[] pak = d.get(address);
					if (TriDBrowser.unzipFile(new ByteArrayInputStream(pak), base, "/resource/tridcontents")
							&& new File(base + "/resource/tridcontents/data.json").isFile()) {
						send("play", "ready");
					}
				} catch (Exception e) {
					// no contents: the app's contents timeout closes the ad
				}
			}
		}, "trid-contents").start();
	}

	public void notify(String name, String data) {
		synchronized (received) {
			received.add(name + "=" + data);
		}
		if (name.equals("action") && data.equals("play")) send("play", "getDataPath");
	}

	public void release() {
		listener = null;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void requestRender() {
	}

	private void send(final String name, final String value) {
		main.post(new Runnable() {
			public void run() {
				if (listener != null) listener.onNotify(name, value);
			}
		});
	}
}
