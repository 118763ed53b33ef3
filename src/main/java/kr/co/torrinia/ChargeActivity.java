/*
 * Screen for buying candy, which requires a token from saved state or the intent and finishes at
 * once without one. A WebView shows a page chosen by the type extra, list or pay, and three tabs
 * switch that page. Purchase buttons go either to a web payment flow, by starting this activity
 * again with type pay, or to in-app billing through IabHelper. A point fetch task restarts on
 * every resume, and billing results return through onActivityResult and onPurchaseFinished.
 */
package kr.co.torrinia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tnkfactory.ad.TnkSession;

import kr.co.torrinia.billing.IabHelper;
import kr.co.torrinia.billing.ListItem;
import kr.co.torrinia.billing.ListSummary;
import kr.co.torrinia.billing.PurchaseListener;
import kr.co.torrinia.billing.QueryInventoryCallback;

public class ChargeActivity extends SecureActivity implements View.OnClickListener, PurchaseListener {
    /**
     * Cash and candy product ids. The click handler starts purchases with five of the candy ids.
     */
    static final String[] PRODUCT_IDS = {"cash_700", "cash_2100", "cash_3500", "cash_10500",
            "cash_21000", "cash_70000", "cash_140000", "candy_30", "candy_100", "candy_300",
            "candy_500", "candy_1000"};

    /**
     * initViews needs this set from the type extra and calls equals on it.
     */
    String type;
    LinearLayout chargeLayout;
    TextView myCashText;
    WebView webView;
    private Button tab1Button;
    private Button tab2Button;
    private Button tab3Button;

    /**
     * Passed to IabHelper and forwarded to the pay flow, and kept across recreation through
     * onSaveInstanceState.
     */
    private String token;

    final void showAlert(String alertMessage) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(alertMessage)
                .setNeutralButton(R.string.btn_ok, null).create();
        alertDialog.show();
    }

    Context context;
    ProgressDialog progressDialog;
    String baseUrl;

    int tabIndex;

    IabHelper iabHelper;

    boolean iabReady;

    QueryInventoryCallback callback;
    private ChargePointFetchTask pointFetchTask;

    BroadcastReceiver smsReceiver;

    /**
     * context and baseUrl are set before onCreate. baseUrl is copied from AppState once, at
     * construction.
     */
    public ChargeActivity() {
        this.context = this;
        this.baseUrl = AppState.baseUrl;
        this.tabIndex = 0;
        this.callback = new InventoryQueryListener(this);
        this.smsReceiver = new SmsReceiver(this);
    }

    /**
     * Requires a non-empty AppState.userId. With the danal payment method, it opens a new
     * ChargeActivity of type pay, passing the price as the candy extra along with the token.
     * Otherwise, it launches billing with request code 10001 and the user id as payload, and the
     * outcome arrives in onPurchaseFinished.
     */
    private void startPurchase(String productId, String productPrice) {
        if (AppState.userId.equals("")) {
            Toast.makeText(context, "로그인되지 않았습니다.", Toast.LENGTH_SHORT).show();
        } else {
            if (AppState.paymentMethod.equals("danal")) {
                Intent chargeIntent = new Intent(context, ChargeActivity.class);
                chargeIntent.putExtra("type", "pay");
                chargeIntent.putExtra("candy", productPrice);
                chargeIntent.putExtra("token", this.token);
                startActivity(chargeIntent);
            } else {
                iabHelper.launchPurchaseFlow(this, productId, 10001, this, AppState.userId);
            }
        }
    }

    /**
     * Setup is asynchronous. onClick refuses purchases until iabReady is true.
     */
    private void setupIab() {
        this.iabHelper = new IabHelper(this, this.token);
        this.iabHelper.enableDebugLogging(false);
        this.iabHelper.startSetup(new ChargeSetupListener(this));
    }

    /**
     * Does nothing before onCreate has created the dialog.
     */
    final void updateProgressMessage(String progressMessage) {
        if (this.progressDialog != null) {
            this.progressDialog.setMessage(progressMessage);
            if (!this.progressDialog.isShowing()) {
                this.progressDialog.show();
            }
        }
    }

    /**
     * Cancels the previous fetch before starting a new one, so the field always references the
     * newest task.
     */
    final void startTask() {
        if (this.pointFetchTask != null) {
            this.pointFetchTask.cancel(true);
        }
        this.pointFetchTask = new ChargePointFetchTask(this);
        this.pointFetchTask.execute(new Void[0]);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initViews() {
        this.tab1Button = (Button) findViewById(R.id.btn1);
        this.tab2Button = (Button) findViewById(R.id.btn2);
        this.tab3Button = (Button) findViewById(R.id.btn3);

        // tabIndex is read only when a type extra is present; otherwise it keeps its default of 0.
        Intent intentDefaultTab = getIntent();
        if (intentDefaultTab.hasExtra("type")) {
            this.type = intentDefaultTab.getStringExtra("type");
            this.tabIndex = intentDefaultTab.getIntExtra("tabIndex", 0);
        }

        this.webView = (WebView) findViewById(R.id.webView);
        this.webView.setWebChromeClient(new AppWebChromeClient(this.context, null));
        this.webView.setWebViewClient(new AppWebViewClient(this.context, null));
        // Exposes ChargeWebInterface to page scripts under the name "android".
        this.webView.addJavascriptInterface(new ChargeWebInterface(this, this.context), "android");
        this.chargeLayout = (LinearLayout) findViewById(R.id.chargeLl);
        this.myCashText = (TextView) findViewById(R.id.my_cash_tv);
        this.myCashText.setText(CommonUtil.formatNumber(AppState.ticketCount) + "캔디");

        this.tab1Button.setOnClickListener(this);
        this.tab2Button.setOnClickListener(this);
        this.tab3Button.setOnClickListener(this);

        this.webView.getSettings().setJavaScriptEnabled(true);

        // "list" shows the product buttons and the notice page for the payment method and app
        // version. "pay" hides them and opens the web payment page for the candy extra's price.
        // Any other type leaves the WebView empty.
        if (this.type.equals("list")) {
            this.chargeLayout.setVisibility(View.VISIBLE);
            this.webView.loadUrl(this.baseUrl + "/webview/chargeNotice.php?payType=" + AppState.paymentMethod + "&version=" + MainActivity.getAppVersion(this.context));
        } else if (this.type.equals("pay")) {
            this.chargeLayout.setVisibility(View.GONE);
            String moneyPoint = intentDefaultTab.getExtras().getString("candy");
            this.webView.loadUrl(this.baseUrl + "/payment/danal/Ready.php?candy=" + moneyPoint);
        }
    }

    final void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Success hands the purchased item to GooglePayVerifyTask. Failure shows the cancelled alert
     * and hides the progress dialog opened in onClick.
     */
    public void onPurchaseFinished(ListSummary listSummary, ListItem listItem) {
        if (this.iabHelper != null) {
            if (listSummary.isSuccess()) {
                new GooglePayVerifyTask(this).execute(listItem);
            } else {
                showAlert(getString(R.string.error_iab_cancelled));
                dismissProgress();
            }
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        // The helper handles the result first, and only results it declines reach the superclass.
        // With no helper, the superclass is not called.
        if (this.iabHelper != null && !this.iabHelper.handleActivityResult(i, i2, intent)) {
            super.onActivityResult(i, i2, intent);
        }
    }

    public void onAdCastClick(View view) {
    }

    /**
     * Tabs 1 to 3 highlight the chosen button and load the notice, earned-points log or
     * used-points log. Only the first tab shows the product buttons, and the ad button lists
     * offers for the current user. Any other id is treated as a purchase button.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn1:
                this.tab1Button.setBackgroundResource(R.drawable.chatting_date_bg);
                this.tab2Button.setBackgroundResource(R.drawable.roundbox_x);
                this.tab3Button.setBackgroundResource(R.drawable.roundbox_x);
                this.chargeLayout.setVisibility(View.VISIBLE);
                this.webView.loadUrl(this.baseUrl + "/webview/chargeNotice.php?payType=" + AppState.paymentMethod + "&version=" + MainActivity.getAppVersion(this.context));
                return;
            case R.id.btn2:
                this.chargeLayout.setVisibility(View.GONE);
                this.tab1Button.setBackgroundResource(R.drawable.roundbox_x);
                this.tab2Button.setBackgroundResource(R.drawable.chatting_date_bg);
                this.tab3Button.setBackgroundResource(R.drawable.roundbox_x);
                this.webView.loadUrl(this.baseUrl + "?view=pointGetLog");
                return;
            case R.id.btn3:
                this.chargeLayout.setVisibility(View.GONE);
                this.tab1Button.setBackgroundResource(R.drawable.roundbox_x);
                this.tab2Button.setBackgroundResource(R.drawable.roundbox_x);
                this.tab3Button.setBackgroundResource(R.drawable.chatting_date_bg);
                this.webView.loadUrl(this.baseUrl + "?view=pointUseLog");
                return;
            case R.id.tnkAdBtn:
                TnkSession.setUserName(this.context, AppState.userId);
                TnkSession.showAdList(this.context, "무료충전소");
                return;
            default:
                // Purchases require finished billing setup; otherwise a dialog explains and no
                // progress is shown.
                if (!this.iabReady) {
                    new AlertDialog.Builder(this).setMessage(getString(R.string.error_iab_init))
                            .setNeutralButton(R.string.btn_ok, null).create().show();
                    return;
                }
                this.progressDialog.setMessage(getString(R.string.message_iab_progress));
                this.progressDialog.show();
                switch (view.getId()) {
                    // Each button maps to a product id and to the price string used by the web
                    // flow; for example, candy_100 is paid as 2100.
                    case R.id.candy1000Btn:
                        startPurchase("candy_1000", "21000");
                        return;
                    case R.id.candy100Btn:
                        startPurchase("candy_100", "2100");
                        return;
                    case R.id.candy300Btn:
                        startPurchase("candy_300", "3500");
                        return;
                    case R.id.candy30Btn:
                        startPurchase("candy_30", "700");
                        return;
                    case R.id.candy500Btn:
                        startPurchase("candy_500", "10500");
                        return;
                    default:
                        return;
                }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        // A restored token takes precedence over the intent extra.
        if (savedInstanceState != null) {
            this.token = savedInstanceState.getString("token");
        } else {
            this.token = getIntent().getStringExtra("token");
        }
        // Without a token, the activity closes before billing or views are set up.
        if (TextUtils.isEmpty(this.token)) {
            finish();
            return;
        }
        // setupIab runs before initViews; both rely on the token read above.
        setupIab();
        initViews();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.clearHistory();
            this.webView.destroy();
            this.webView = null;
        }
        if (this.pointFetchTask != null) {
            this.pointFetchTask.cancel(true);
        }
        this.pointFetchTask = null;
    }

    /**
     * Starts a fresh point fetch whenever the screen returns to the foreground, for example after
     * a payment screen closes.
     */
    protected void onResume() {
        super.onResume();
        startTask();
    }

    /**
     * Stores the token that onCreate restores after recreation.
     */
    protected void onSaveInstanceState(Bundle bundle) {
        bundle.putString("token", this.token);
        super.onSaveInstanceState(bundle);
    }
}
