/*
 * Collects a point withdrawal request. The user picks a bank and an amount, types the account
 * holder details and attaches an ID-card image from the gallery; submit checks everything before
 * starting PointOutRequestTask. The balance that is shown and checked is AppState.ticketCount, and
 * loadPoints refreshes it through PointRefreshTask on each resume. Listener objects built with
 * this activity are attached to the title, the amount spinner and the buttons. initViews must run
 * before any of them, because it binds the views and adapters that updateFee and submit read.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

import kr.co.torrinia.common.FilePathUtils;

public class PointOutActivity extends Activity {
	String baseUrl = AppState.baseUrl;
	/**
	 * Request code for the gallery chooser; onActivityResult handles only results that carry this
	 * same value.
	 */
	private int requestCode = 0;
	/** 폰의 컨테스트 객체*/
	Context context;
	/** 필요한 뷰들 */
	private LinearLayout titleLayout;
	private Spinner bankSpinner;
	private EditText accountEt;
	private EditText usernameEt;
	private EditText residentIdEt;
	private EditText pointEt;
	private Spinner outPointSpinner;
	private EditText feeEt;
	TextView outPointCheckTv;
	private Button idCardAttachBtn;
	TextView idCardAttachTv;
	private Button saveBtn;
	private WebView infoWebView;

	/**
	 * Kept as fields because updateFee and submit read the selected amount's text back from
	 * outPointAdapter.
	 */
	private ArrayAdapter<CharSequence> bankAdapter;
	private ArrayAdapter<CharSequence> outPointAdapter;
	/** 신분증 시진 붙였는지 여부*/
	boolean idCardAttached = false;

	File idCardFile = null;
	/**
	 * Set in handlePickedFile to the last path segment of the picked image, so a path ending in
	 * /DCIM/a.jpg gives a.jpg.
	 */
	String idCardFileName = "";
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	private void initViews() {
		context = this;
		titleLayout = (LinearLayout)findViewById(R.id.title_ll);
		bankSpinner = (Spinner) findViewById(R.id.bank_sp);
		accountEt = (EditText) findViewById(R.id.account_et);
		usernameEt = (EditText) findViewById(R.id.username_et);
		residentIdEt = (EditText) findViewById(R.id.jumincode_et);
		pointEt = (EditText) findViewById(R.id.point_et);
		outPointSpinner = (Spinner) findViewById(R.id.out_point_sp);
		feeEt = (EditText) findViewById(R.id.fee_et);
		outPointCheckTv = (TextView) findViewById(R.id.out_point_check_tv);
		idCardAttachBtn = (Button) findViewById(R.id.id_card_attach_btn);
		idCardAttachTv = (TextView) findViewById(R.id.id_card_attach_tv);
        saveBtn = (Button) findViewById(R.id.save_btn);
		infoWebView = (WebView)findViewById(R.id.info_wv);

		titleLayout.setOnClickListener(new PointOutCloseListener(this));

		/** 출금 은행을 스피너에 로딩 */
		bankAdapter = ArrayAdapter.createFromResource(context, R.array.bank, android.R.layout.simple_spinner_item);
		bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bankSpinner.setAdapter(bankAdapter);

		/** 보유 토큰 표시 */
		pointEt.setText(CommonUtil.formatNumber(AppState.ticketCount)+" 캔디");

		/** 출금하실 금액 */
		outPointAdapter = ArrayAdapter.createFromResource(context, R.array.out_point, android.R.layout.simple_spinner_item);
		outPointAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		outPointSpinner.setAdapter(outPointAdapter);
		outPointSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));

		/**캔디가 부족하다고 보여주는 창 */
		outPointCheckTv.setVisibility(View.GONE);

		/**사진-카메라 이벤트 시작 */
		idCardAttachBtn.setOnClickListener(new AttachClickListener(this));
		
		// 웹뷰 시작

		infoWebView.setWebChromeClient(new AppWebChromeClient(context, null));
		infoWebView.setWebViewClient(new AppWebViewClient(context, null));
		// JavaScript on the notice page reaches PointOutHelper under the name "android".
		infoWebView.addJavascriptInterface(new PointOutHelper(this, context), "android");
		infoWebView.loadUrl(baseUrl+"/webview/pointOutNotice.php?version=31");

	    saveBtn.setOnClickListener(new SubmitClickListener(this));

		this.imageLoader = ImageLoader.getInstance();

		// ImageLoader is a process-wide singleton that must be initialised before loadImage is
		// used, so CommonUtil sets it up here only if no earlier screen has done so.
		if(imageLoader.isInited() == false){
			CommonUtil.initImageLoader(this.context);
		}
		// EXACTLY scaling, together with the 360x360 target in handlePickedFile, decodes the
		// picked photo at that size; decoded images go to the disk cache but not to the memory
		// cache.
		this.displayOptions = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(false)
		.delayBeforeLoading(0)
		.cacheOnDisk(true)
		.considerExifParams(false).build();
	}
	
	private void handlePickedFile(Intent data) {
		// The content URI string is what the loader loads, while the file name comes separately
		// from FilePathUtils resolving the URI to a path.
		String filePath = data.getDataString();

		String[] resultArray = FilePathUtils.getPath(this.context, data.getData()).split("/");
		idCardFileName = resultArray[resultArray.length-1];

		ImageSize imageSize = new ImageSize(360, 360);
		// Loading is asynchronous and the decoded image is delivered to ImageSaveListener with
		// this activity, so nothing is ready when this method returns.
		imageLoader.loadImage(filePath, imageSize, displayOptions, new ImageSaveListener(this));
	}
	
	final void updateFee() {
		String pointSp = outPointAdapter.getItem(outPointSpinner.getSelectedItemPosition()).toString();
		// The amount is the text before the last "(" of the selected item, so an item like
		// "5000(x)" parses to 5000; an item with no "(" or with non-digits before it makes
		// substring or parseInt throw.
		int outPoint = Integer.parseInt(pointSp.substring(0, pointSp.lastIndexOf("(")));
		// The fee is 10% truncated to an int: 5000 gives 500 and 1005 gives 100.
		int fee = (int) (0.1 * outPoint);
		feeEt.setText(CommonUtil.formatNumber(fee)+"캔디");
		// The shortage notice is shown when the balance cannot cover amount plus fee: with 5400
		// candy, picking 5000 needs 5500, so the notice appears.
		if(AppState.ticketCount >= (outPoint+fee)) {
			outPointCheckTv.setVisibility(View.GONE);
		}else{
			outPointCheckTv.setVisibility(View.VISIBLE);
		}
	}

	final void loadPoints(){
		new PointRefreshTask(this).execute(null, null, null);
	}

	final void submit(){
		String bankName = bankSpinner.getSelectedItem().toString();
		String accountNumber = accountEt.getText().toString().trim();
		String name = usernameEt.getText().toString().trim();
		String socialId = residentIdEt.getText().toString().trim();
		// Position 0 of each spinner counts as nothing chosen. The checks run in order, and only
		// the first failure is reported, with focus moved to the field concerned.
		if(bankSpinner.getSelectedItemPosition() == 0){
			Toast.makeText(context, "출금 받으실 은행을 선택해주세요.", Toast.LENGTH_SHORT).show();
		}else if(accountNumber.length() == 0){
			Toast.makeText(context, "계좌번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
			accountEt.requestFocus();
		}else if(name.length() == 0){
			Toast.makeText(context, "예금주 이름을 입력해주세요.", Toast.LENGTH_SHORT).show();
			usernameEt.requestFocus();
		}else if(socialId.length() == 0){
			Toast.makeText(context, "주민등록번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
			residentIdEt.requestFocus();
		}else if(socialId.length() != 13){
			Toast.makeText(context, "주민등록번호를 정확히 입력해주세요.", Toast.LENGTH_SHORT).show();
			residentIdEt.requestFocus();
		}else if(outPointSpinner.getSelectedItemPosition() == 0){
			Toast.makeText(context, "출금하실 금액을 선택해주세요.", Toast.LENGTH_SHORT).show();
		}else{
			if(!idCardAttached){
				Toast.makeText(context, "신분증 사본을 첨부해주세요.", Toast.LENGTH_SHORT).show();
			}else{
				String pointSp = outPointAdapter.getItem(outPointSpinner.getSelectedItemPosition()).toString();
				int outPoint = Integer.parseInt(pointSp.substring(0, pointSp.lastIndexOf("(")));
				int fee = (int) (0.1 * outPoint);
				// The same 10% fee rule as updateFee, checked again against the current balance at
				// submit time; the task receives the total including the fee, not the amount
				// picked.
				int totalOutPoint = outPoint+fee;
				if(AppState.ticketCount >= totalOutPoint){

					new PointOutRequestTask(this, totalOutPoint, bankName, accountNumber, name, socialId).execute(null, null, null);

				}else{
					Toast.makeText(context, "캔디가 부족하여 출금 신청을 할 수 없습니다.\n현재 "+AppState.ticketCount+"캔디 보유 중 입니다.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void attach() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The result comes back through onActivityResult with requestCode 0.
		startActivityForResult(Intent.createChooser(pickIntent, "File Chooser"), requestCode);
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or any other request, leaves the previous attachment as it was.
		if (resultCode == RESULT_OK && requestCode == this.requestCode) {
			handlePickedFile(data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_out);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	// 웹뷰 종료
		if(infoWebView != null) {
			infoWebView.setFocusable(true);
			infoWebView.removeAllViews();
			infoWebView.clearHistory();
			// destroy frees the WebView, and nulling the field keeps later code from touching a
			// destroyed view.
			infoWebView.destroy();
			infoWebView = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the balance is fetched when the screen first
		// shows and again each time the user returns, for example from the gallery.
		loadPoints();
	}
}
