/*
 * Receives the adlib request's callbacks for DravibexLoadController. An error code goes straight
 * to handleErrorCode. A JSON reply is checked for an engine path and a pak_path before it reaches
 * onResponse.
 */
package kr.co.dravibex;

import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.dravibex.b;
import com.mocoplex.adlib.util.LogUtil;

import org.json.JSONObject;

final class DravibexLoadListener
implements b
{
	final DravibexLoadController owner;

	DravibexLoadListener( DravibexLoadController owner ){
		this.owner = owner;
	}

	public final void a( int errorCode ){
		LogUtil.getInstance().a( this.getClass(), "DI-onError:" + errorCode );
		this.owner.handleErrorCode( errorCode );
	}

	public final void a( JSONObject serverResponse ){

		boolean isValid = true;

		try {
			LogUtil.getInstance().a( this.getClass(), "GI-onAdsLoaded:" + serverResponse.toString() );

			String engPath = AdlibConfig.getInstance().a();

			LogUtil.getInstance().b(getClass(), "i ver >>> 1127");
			LogUtil.getInstance().b( this.getClass(), "i path >>> " + engPath );
			LogUtil.getInstance().b( this.getClass(), "i pakpath >>> " + serverResponse.getString( "pak_path" ) );

			// A missing engine path becomes code 500 (DRAVIBEX_NO_ENGINE). A reply without
			// pak_path makes getString throw, and a null reply throws on toString; both land in
			// the catch as code 400 (INTERNAL_ERROR).
			if ( ( engPath == null ) || ( serverResponse.getString( "pak_path" ) == null ) ) {
				isValid = false;
			}


		}catch( Exception e ){

			LogUtil.getInstance().a( this.getClass(), e );
			this.owner.handleErrorCode( 400 );
			return;
		}

		if( isValid ){
			
			this.owner.onResponse( serverResponse );

		}else{
			this.owner.handleErrorCode( 500 );
		}
	}
}
