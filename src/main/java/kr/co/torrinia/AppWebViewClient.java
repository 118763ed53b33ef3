/*
 * WebViewClient that shows an optional ProgressBar while a page loads and hides it on finish or
 * error. On an error it blanks the view with an empty grey page. It routes each navigation by the
 * URL's form: kakaolink URLs go to an external app and http or https URLs load in place. Anything
 * else is launched as an intent URI, falling back to the market details page of the package named
 * in the URL.
 */
package kr.co.torrinia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Browser;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.HashMap;

public class AppWebViewClient extends WebViewClient {
	Context context;
    ProgressBar progressBar;
    
    public AppWebViewClient(Context context, ProgressBar progressBar) {
    	this.context 		= context;
    	this.progressBar 	= progressBar;
    }
    
	@Override
	public void onPageFinished(WebView view, String url) {
		if(progressBar != null)
			progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		if(progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if(progressBar != null)
			progressBar.setVisibility(View.GONE);

		// Loads an empty grey document in place of the page that failed.
		view.loadData("<html><body bgcolor=\"#EEEEEE\"></body></html>", "text/html", "UTF-8");
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(url.startsWith("kakaolink://")){
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                context.startActivity(intent);
            }
            catch (Exception e) {
                Toast.makeText(context, "카카오톡이 설치되어 있지 않거나 오류가 있습니다.", Toast.LENGTH_SHORT).show();
            }
        }
        else if(url.indexOf("http://") != -1 || url.indexOf("https://") != -1)
            view.loadUrl(url);
        else {
            try {
                context.startActivity(browsableIntent(Intent.parseUri(url, Intent.URI_INTENT_SCHEME)));
            }
            catch (Exception e) {
                try {
                    String[] strArray = url.split(";");

                    HashMap<String, String> intentMap = new HashMap<String, String>();

                    for (int i = 0; i < strArray.length; i++) {
                        String[] splits = strArray[i].split("=");

                        if (splits.length == 2)
                            intentMap.put(splits[0], splits[1]);
                    }

                    String packageName = intentMap.get("package");
                    Intent intent = Intent.parseUri("market://details?id=" + packageName, Intent.URI_INTENT_SCHEME);

                    context.startActivity(browsableIntent(intent));
                }
                catch (Exception ex) {
                    // Shown at the top of the screen when neither the intent nor the market link
                    // could be launched.
                    Toast toast = Toast.makeText(context, "작업을 수행할 수 있는 어플리케이션이 없습니다.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                }
            }
        }

		// Always returns true, so the WebView never navigates on its own, and http or https pages
		// load only through the explicit loadUrl above.
		return true;
	}

	/**
	 * Adds CATEGORY_BROWSABLE and clears any explicit component and selector that were parsed from
	 * the URL, so only the intent's action, data and categories decide which activity handles it.
	 */
	private static Intent browsableIntent(Intent intent) {
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		return intent;
	}

}
