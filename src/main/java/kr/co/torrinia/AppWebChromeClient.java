/*
 * WebChromeClient that replaces the WebView's JavaScript alert and confirm prompts with
 * AlertDialogs titled with the app name, and copies page-load progress onto an optional
 * ProgressBar. The button listeners resolve the JsResult, so the page stays blocked until the user
 * taps one.
 */
package kr.co.torrinia;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class AppWebChromeClient extends WebChromeClient {
	Context context;
    ProgressBar progressBar;
    
    public AppWebChromeClient(Context context, ProgressBar progressBar) {
    	this.context 		= context;
    	this.progressBar 	= progressBar;
    }
    
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		new AlertDialog.Builder(view.getContext())
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new AlertOkListener(this, result))
				.setCancelable(false)
				.create()
				.show();
		// Returning true tells the WebView that this client shows the dialog itself, so
		// AlertOkListener must resolve the JsResult.
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		// Not cancelable, so back cannot close the dialog without resolving the JsResult. OK makes
		// confirm() return true and Cancel makes it return false.
		new AlertDialog.Builder(view.getContext())
			.setTitle(R.string.app_name)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, new ConfirmOkListener(this, result))
			.setNegativeButton(android.R.string.cancel, new ConfirmCancelListener(this, result))
			.setCancelable(false)
			.create()
			.show();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		
		// When progressBar is null, progress updates are ignored.
		if(progressBar != null)
			progressBar.setProgress(newProgress);
	}

}
