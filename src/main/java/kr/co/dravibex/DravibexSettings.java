/*
 * Holds device checks and a SharedPreferences flag store. checkOsVersion and checkProcessor throw
 * when the OS is below Honeycomb or when the primary ABI is x86 or unknown. The storage helpers
 * return the free bytes on the data partition. initEngineSupport keys a flag on an engine version
 * string, so that EngineManager.clearEngine is retried until one clear succeeds. getInstance
 * lazily creates a shared instance, but the public constructor still permits other instances.
 */
package kr.co.dravibex;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.mocoplex.adlib.util.LogUtil;

import kr.co.dravibex.exception.UnsupportedOsException;
import kr.co.dravibex.exception.UnsupportedProcessorException;

public final class DravibexSettings
{
	private static DravibexSettings instance;

	private final String prefsName;

	private final String unsupportedEngineKey;

	public DravibexSettings(){

		this.prefsName= "dravibexPref";
		this.unsupportedEngineKey = "unSupportedEngine";
	}

	public static synchronized DravibexSettings getInstance(){

		if( instance == null ){
			instance = new DravibexSettings();
		}
	
		return instance;
	}


	public static void checkOsVersion() throws UnsupportedOsException{
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ){
			throw new UnsupportedOsException( "Not Support OS Version" );
		}
	}

	public static void checkProcessor() throws UnsupportedProcessorException{

		String arch;
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ){
			arch = Build.CPU_ABI;
		}else{
			// SUPPORTED_ABIS is ordered by preference, so index 0 is the primary ABI; CPU_ABI is
			// the older single-value field.
			arch = Build.SUPPORTED_ABIS[0];
		}


		// contains("x86") also matches "x86_64", so both are rejected.
		if( arch == null || arch.toLowerCase().contains( "x86" )){
			throw new UnsupportedProcessorException( "Not Surpport Processor" );
		}	
	}

	/**
	 * The long getters need API 18. For example, 1000 free blocks of 4096 bytes gives 4,096,000
	 * bytes.
	 */
	@TargetApi( Build.VERSION_CODES.JELLY_BEAN_MR2 )
	static long getAvailableStorageSize(){
		StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = sf.getBlockSizeLong();
		long availBlocks = sf.getAvailableBlocksLong();
		return availBlocks * blockSize;
	}

	static long getAvailableStorageSizeLegacy(){
		StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
		// These are the int getters for older devices; storing them in long variables makes the
		// product a long multiplication.
		long blockSize = sf.getBlockSize();
		long availBlocks = sf.getAvailableBlocks();
		return availBlocks * blockSize;
	}


	public final void initEngineSupport( Context context ){
		String engineVersion = "4.505";
		// The flag stays false while clearEngine fails, so each call retries until one clear
		// succeeds for this version key.
		if( getFlag( context, engineVersion ) == false ){

			boolean cleared = EngineManager.getInstance().clearEngine( context );
			putFlag( context, engineVersion, cleared );
		}
	}

	final void putFlag( Context context, String key, boolean value ){

		// A null context silently skips the write.
		if( context != null ){
			try{
				SharedPreferences sp = context.getSharedPreferences( this.prefsName, Context.MODE_PRIVATE );
				SharedPreferences.Editor editor = sp.edit();

				editor.putBoolean( key, value );

				// commit writes synchronously, and its boolean result is ignored.
				editor.commit();
			}catch( Exception e ){
				LogUtil.getInstance().a( this.getClass(), e );
			}
		}
	}

	/**
	 * Returns false for a null context, a missing key or any read error.
	 */
	public final synchronized boolean getFlag( Context context, String key ){

		boolean result = false;

		if( context != null ){

			try{
				SharedPreferences sp = context.getSharedPreferences( this.prefsName, Context.MODE_PRIVATE );
				result = sp.getBoolean( key, false );
			}catch( Exception e ){
				LogUtil.getInstance().a( this.getClass(), e );
			}
		}

		return result;
	}


}
