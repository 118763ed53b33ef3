package com.mocoplex.adlib.adrra.trid;

import android.content.Context;
import android.os.Handler;

import java.io.File;

import kr.co.dravibex.EngineManager;

/**
 * Stand-in for the 3D engine loader: installs and verifies the engine package through
 * EngineManager, then checks that the native library for this ABI is in the engine folder (it is
 * not loaded: the stand-in has no native engine). State 1 ready, 2 engine error, 3 library missing;
 * the state handler gets a message on the change.
 */
public class TriDLoader {
	private final String enginePath;
	private final int state;

	public TriDLoader(Context context, String version, Handler stateHandler) {
		EngineManager.getInstance().loadEngine(context, version);
		enginePath = context.getFilesDir().getAbsolutePath() + "/tridadrra" + version;
		File lib = new File(enginePath, "libtridadrra" + version + (EngineManager.is64BitSupported() ? "_64.so" : ".so"));
		state = !EngineManager.getInstance().verifyEngine(context) ? 2 : lib.isFile() ? 1 : 3;
		stateHandler.sendEmptyMessage(state);
	}

	public boolean ready() {
		return state == 1;
	}

	public String getEnginePath() {
		return enginePath;
	}

	public int getState() {
		return state;
	}
}
