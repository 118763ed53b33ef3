/*
 * Keeps the on-disk 3D engine in order. It installs the engine through an EngineInstaller thread,
 * checks installed files by count and expected size, and deletes the engine directory, the
 * downloaded zip and the contents cache. A single lazily created instance holds these operations,
 * and its public instance methods are synchronized so that loading, checking and deleting do not
 * overlap.
 */
package kr.co.dravibex;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.mocoplex.adlib.AdlibConfig;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public final class EngineManager {
	private static EngineManager instance = null;

	/**
	 * Set only inside loadEngine between starting the installer and receiving its first state;
	 * null at other times.
	 */
	private static EngineInstaller loaderThread = null;

	public static EngineManager getInstance() {
		if (instance == null) {
			instance = new EngineManager();
		}
		return instance;
	}

	public static EngineInstaller getLoaderThread() {
		return loaderThread;
	}

	/**
	 * Deletes depth-first. It returns true when the path is gone afterwards, including a path that
	 * never existed, and false for null.
	 */
	boolean deleteFileTree(File file) {
		boolean complete = false;
		if (file != null) {
			if (file.exists()) {
				if (file.isDirectory()) {
					if (file.listFiles().length == 0) {
						file.delete();
					}
					else {
						File[] files = file.listFiles();
						for (int i=0; i<files.length; i++) {
							File item = files[i];
							deleteFileTree(item);
							file.delete();
						}
					}
				}
				else {
					file.delete();
				}
			}
			if (file.exists() == false) {
				complete = true;
			}
		}
		return complete;
	}
	
	public static boolean is64BitSupported() {

        // True from API 21 on when the device lists at least one 64-bit ABI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            return true;
        }
        return false;
    }

	/**
	 * Fails with fewer than five entries. Each regular file that EngineFile knows by name must
	 * match its listed size, while unknown names and subdirectories are skipped. For example, six
	 * files with one known file a byte short gives false.
	 */
	static boolean verifyEngineFiles(File engineDir) {
		boolean verify = false;
		if (engineDir.exists()) {
			File[] files = engineDir.listFiles();
			if (files.length >= 5) {
				for (int i=0; i<files.length; i++) {
					File item = files[i];
					if (item.isFile()) {
						long length = item.length();
						String name = item.getName();
						if (EngineFile.containsFile(name) && length != EngineFile.lookupSize(name)) 
						{
							Log.d("DRAVIBEX","Check Engine Files : false");
							return verify;
						}
					}
				}
				verify = true;
			}
		}
		Log.d("DRAVIBEX","Check Engine Files : " + verify);
		return verify;
	}

	/**
	 * True when the engine directory was deleted or was never there. A null context or an
	 * exception gives false.
	 */
	final boolean removeEngineFiles(Context context) {
		boolean complete = false;
		try {
			if (context != null) {
				File engineDir = new File(context.getFilesDir().getAbsolutePath()+"/tridadrra"+"1127");
				if (engineDir.exists() && engineDir.isDirectory()) {
					complete = deleteFileTree(engineDir);
					Log.d("DRAVIBEX","Delete engine library files");
				}
				else {
					Log.d("DRAVIBEX","Not found engine library files ");
					complete = true;
				}
			}
		}
		catch(Exception e) {
			Log.d("DRAVIBEX","Unexpected exception - "+e.getMessage());
		}
		return complete;
	}

	/**
	 * Removes the downloaded contents under the files directory's resource/tridcontents. Errors
	 * are printed, not thrown.
	 */
	public final void clearContentsCache(Context context) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append(context.getFilesDir().getPath()).append("/resource/tridcontents");
			File engineResDir = new File(builder.toString());
			if (engineResDir.exists()) {
				deleteFileTree(engineResDir);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks the caller until the installer puts its first state into the one-slot queue, or until
	 * interrupted. Callers that arrive meanwhile wait on the lock, then find loaderThread null and
	 * start their own install.
	 */
	public final synchronized void loadEngine(Context context, String engineSuffix) {
		Log.d("DRAVIBEX", "3D Engine Loading");
		if (loaderThread == null) {
			BlockingQueue<String> stateQueue = new ArrayBlockingQueue<String>(1);
			loaderThread = new EngineInstaller(this, context, engineSuffix, stateQueue);
			loaderThread.start();
		    try {
		    	String state = stateQueue.take();
		    	Log.d("DRAVIBEX", "3D Engine Load State : " + state);
		    }
		    catch (InterruptedException e) {
		    	e.printStackTrace();
				Log.d("DRAVIBEX", "Unexpected exception : " + e.getMessage());
		    }
			loaderThread = null;
		}
	}

	/**
	 * Needs the versioned engine directory to be a directory that passes verifyEngineFiles.
	 */
	public final synchronized boolean verifyEngine(Context context) {
		File engineDir = new File(context.getFilesDir().getAbsolutePath()+"/tridadrra"+"1127");
		if (engineDir.exists()) {
			return (engineDir.isDirectory()) && (verifyEngineFiles(engineDir));
		}
		return false;
	}

	public final synchronized boolean clearEngine(Context context) {
		return removeEngineFiles(context);
	}

	public final synchronized void deleteEngineZip() {
		// The zip path comes from the library config. A null path only logs.
		String zipPath = AdlibConfig.getInstance().a();
		if (zipPath != null) {
			File zipFile = new File(zipPath);
			deleteFileTree(zipFile);
			Log.d("DRAVIBEX", "Delete Engine Zip");
		}
		else {
			Log.d("DRAVIBEX", "Engine zip file path is null");
		}
	}

	/**
	 * Stores the unsupported flag before anything else. Zip and engine files are deleted only when
	 * the check logged as a download in progress is false.
	 */
	public final synchronized void onUnsupportedEngine(Context context) {
		Log.d("DRAVIBEX", "Unsupported 3D Engine");
		DravibexSettings.getInstance().putFlag(context,"unSupportedEngine", true);
		if (com.mocoplex.adlib.util.c.a(com.mocoplex.adlib.platform.c.a().g.v()) == true)
			Log.d("DRAVIBEX", "Engine file is downloading");
		else {
			deleteEngineZip();
			clearEngine(context);
		}
	}
}
