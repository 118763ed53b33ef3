package kr.co.dravibex;

final class DownloadListenerWrapper
implements DownloadListener
{
	private final DownloadListener listener;
	final DravibexAd controller;
	
	DownloadListenerWrapper( DravibexAd controller, DownloadListener listener ){
		this.controller = controller;
		this.listener = listener;
	}

	public final void onDownload( DownloadResult result ){
		// Results are dropped once controller.engineListener is null. A null inner listener is also
		// allowed.
		if ( this.controller.engineListener == null ){
			return;
		}

		if( this.listener != null ){
			this.listener.onDownload( result );
		}
	}
}
