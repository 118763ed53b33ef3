/*
 * Hosts a WebView that loads the url from the intent extras, with JavaScript and DOM storage
 * enabled and a WebviewHelper bridge exposed to page scripts under the name android. An optional
 * title extra shows a title bar whose clicks go to WebviewCloseListener. Back moves through the
 * web history first. At the first page it shows a toast and starts WebviewTimer, and it finishes
 * the activity only once finishable is true. When the image picker returns with imageRequestCode,
 * the picked image name is handed to the page's setImage function.
 */
package kr.co.torrinia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class WebviewActivity extends SecureActivity {
    private Context context = this;
    private WebView webView;
    private String url = AppState.baseUrl;
    private ProgressBar progressBar;
    private int imageIndex = 0;
    private String title = "";
    private int imageRequestCode = 1;
    private TextView titleText;
    /**
     * Read under the static lock on back; once true, back at the start of the history finishes the
     * activity.
     */
    boolean finishable = false;
    private static final Object lock = new Object();

    private void readIntent() {
        Intent intent = getIntent();
        // getExtras must be non-null here. A missing url key yields null, and title keeps its
        // empty default when that key is absent.
        url = intent.getExtras().getString("url");
        if (intent.getExtras().containsKey("title")) {
            this.title = intent.getExtras().getString("title");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == imageRequestCode && resultCode == RESULT_OK) {
            // The image name and imageIndex are placed between single quotes in a javascript: URL,
            // so the loaded page must define setImage(name, index).
            webView.loadUrl("javascript:setImage(\'" +
                    data.getStringExtra("imageName") + "\', \'" + imageIndex + "\');");
        }
    }

    @Override
    public void onBackPressed() {
        synchronized (lock) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (finishable) {
                    finish();
                } else {
                    Toast.makeText(this, "뒤로가기를 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
                    new WebviewTimer(this, 2000, 1).start();
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);
        titleText = (TextView) findViewById(R.id.title_tv);
        titleText.setOnClickListener(new WebviewCloseListener(this));
        readIntent();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebChromeClient(new AppWebChromeClient(context, progressBar));
        webView.setWebViewClient(new AppWebViewClient(context, progressBar));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);

        try {
            // The bridge is added before loadUrl, so the first page's scripts can already reach
            // it.
            webView.addJavascriptInterface(new WebviewHelper(this, context), "android");
            webView.loadUrl(url);
        } catch (Exception e) {}

        // The title bar keeps its layout visibility unless a non-empty title was passed.
        if ((title != null) && (!title.isEmpty())) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes child views, clears history and destroys the WebView, then clears the field so
        // later code sees null.
        if (webView != null) {
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

}
