/*
 * Builds an ad request through the adlib request object and turns its results into calls on the
 * owning DravibexAd. The constructor chooses test or SDK mode and wires the AdReadyListener and a
 * DravibexLoadListener into the request. request(boolean) then fills in the key and flags and
 * dispatches on adType. Replies come back through DravibexLoadListener to onResponse or
 * handleErrorCode. Both clear requesting and then either post success to the main thread or report
 * a mapped AdError.
 */
package kr.co.dravibex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mocoplex.adlib.AdError;
import com.mocoplex.adlib.platform.b;
import com.mocoplex.adlib.util.LogUtil;

/*! \brief adlib를 통한 요청 */
public final class DravibexLoadController extends BaseAd
{
	AdType adType;

	boolean requesting;
	boolean pakReady;
	private String adlibKey;
	private DravibexAd listener;
	
	private AdReadyListener readyListener;

	private Context context;
	private com.mocoplex.adlib.dravibex.c adRequest;

	public DravibexLoadController( Context context, DravibexAd listener, AdReadyListener readyListener){
		this.requesting = false;
		this.pakReady = false;
		this.listener = null;
		
		this.readyListener = null;

		this.context = context;
		this.listener = listener;
		
		this.readyListener = readyListener;
		

		this.adRequest = new com.mocoplex.adlib.dravibex.c( this.context );

		if ( this.listener != null ){
			
			// Test mode is read from the attached adlib ad when there is one, otherwise from the
			// DravibexAd itself; test mode sets d_3 to 1.
			if ( this.listener.adlibAd != null ? this.listener.adlibAd.testMode : this.listener.testMode ) {
				this.adRequest.d_3 = 1;
			} else {
				this.adRequest.d_3 = b.SDK_DRAVIBEX_AD_MODE;
			}
			
		}
		else {
			// With no listener, the SDK mode always applies.
			this.adRequest.d_3 = b.SDK_DRAVIBEX_AD_MODE;
		}
		
		if( this.listener != null ){
			// request(boolean) later overwrites this with willResetOnError.
			this.adRequest.e = this.listener.useTransition;
		}
		
		// Storing both listeners on the request is what routes the request's results back to this
		// controller.
		this.adRequest.c_3 = this.readyListener;

		this.adRequest.b = new DravibexLoadListener(this);
	}



	/**
	 * Codes without a case only clear requesting and notify nothing. 100, 400 and 900 all map to
	 * INTERNAL_ERROR. requesting is cleared even when there is no listener.
	 */
	public final void handleErrorCode( int errorCode ){
		this.requesting = false;

		if (this.listener != null) {

			switch (errorCode) {
			
			// Code 0 is also used in this class for a missing key and for a failed response parse.
			case 0:	this.listener.notifyFailed( AdError.AD_SDK_LOADING );
				break;
			case 100: this.listener.notifyFailed( AdError.INTERNAL_ERROR );
				break;
			case 200: this.listener.notifyFailed( AdError.NO_AD );
				break;
			case 300: this.listener.notifyFailed( AdError.NETWORK_ERROR );
				break;
			case 400: this.listener.notifyFailed( AdError.INTERNAL_ERROR );
				break;
			case 500: this.listener.notifyFailed( AdError.DRAVIBEX_NO_ENGINE );
				break;
			case 501: this.listener.notifyFailed( AdError.DRAVIBEX_NO_PAK );
			    break;
			case 502: this.listener.notifyFailed( AdError.DRAVIBEX_UNSUPPORTED_3D );
			    break;
			case 504: this.listener.notifyFailed( AdError.DRAVIBEX_NO_TYPE );
			    break;
			case 505: this.listener.notifyFailed( AdError.DRAVIBEX_NO_CONTEXT );
			    break;
			case 509: this.listener.notifyFailed( AdError.DRAVIBEX_DOWNLOAD_ERROR );
			    break;
			case 900: this.listener.notifyFailed( AdError.INTERNAL_ERROR );
			    break;
				
			}
				
		}
	}

	/**
	 * parseAdResponse reduces the reply to a status string. "0" posts ReceiveRunnable, "1" to "4"
	 * become codes 501, 0, 500 and 502, and anything else becomes 100.
	 */
	public final void onResponse( Object obj ) {
		this.requesting = false;

		// With no listener, result stays "", falls to code 100, and reports nothing, because
		// handleErrorCode also needs the listener.
		String result = "";
		
		try {
			
			if (this.listener != null) {
				result = this.listener.parseAdResponse( obj );
			}
			
			if ( result.equals( "0" ) ) {
				if (this.listener != null) {
					// ReceiveRunnable runs on the main looper, where it sets adReceived, calls
					// onReceiveAd and then showIfEnabled.
					new Handler(Looper.getMainLooper()).post( new ReceiveRunnable( this.listener ));
				}
				
			} 
			else if ( result.equals( "1" ) ) {
				handleErrorCode( 501 );
			}
			else if ( result.equals( "2" ) ) {
				handleErrorCode( 0 );
			}
			else if ( result.equals( "3" ) ) {
				handleErrorCode( 500 );
			}
			else if ( result.equals( "4" ) ) {				
				handleErrorCode( 502 );
			} 
			else {
				handleErrorCode( 100 );
			}
			// The failure is reported first; forceClose drops the listener.
			if ( !result.equals( "0" ) && this.listener != null ) {
				this.listener.forceClose();
			}

		} catch ( Exception e ) {
			// An exception ends as code 0 (AD_SDK_LOADING); if it was thrown before forceClose,
			// forceClose is skipped.
			LogUtil.getInstance().a( getClass(), e );
			handleErrorCode( 0 );
		}

	}

	/**
	 * The key is refreshed from the listener on each call; with no listener, a key stored by an
	 * earlier call is reused.
	 */
	public final void request( boolean willResetOnError ){
		
		
		if( listener != null )
			adlibKey = listener.getAdlibKey();
		
		// A missing key is checked before a missing context, and in either case nothing is sent.
		if( adlibKey == null )
			handleErrorCode( 0 );
		
		else if( context == null )
			handleErrorCode(505);
		else {
			
			adRequest.a = adlibKey;
			adRequest.e = willResetOnError;
			
			LogUtil.getInstance().b(getClass(), "------------query (Dravibex) -----------");
			
			try{
				// Copied on each load so the request sees the current pakReady.
				adRequest.f = pakReady;
				
				
				// Each AdType maps to a numeric type for adRequest.a, with INTRO and LOADING
				// sharing 7. A null adType matches no branch, so nothing is sent and no error is
				// reported.
				if (adType == AdType.FLOATING)
					adRequest.a( 100 );
				
				else if (adType == AdType.BANNER)
					adRequest.a( 5 );
				
				else if (adType == AdType.INTERSTITIAL)
					adRequest.a( 6 );
	
				else if (adType == AdType.INTRO || adType == AdType.LOADING){
					adRequest.a( 7 );
				}
				else if( adType == AdType.HOME_SECTION ){
					adRequest.a( 8 );
				}
				else if( adType == AdType.VIRTUAL ){
					adRequest.a( 9 );
				}else if( adType == AdType.INTERSTITIAL_OLD ){
					adRequest.a( 2 );
				}
				
			} catch( Exception e ) {
				LogUtil.getInstance().a( getClass(), e );
				// A throw while sending reports INTERNAL_ERROR through code 100.
				handleErrorCode( 100 );
			}
		}
		
	}
	
}
