/*
 * Form screen for writing a consult post: text content, a quantity picked from a spinner, a
 * show-profile-photo option, and a row of image slots padded to five. On create it builds the
 * views, then GetLastContentTask fills the form through WriteFormCallback, which also draws the
 * first thumbnail row. The images come from two collections shared with the listeners. photoIds
 * holds server photo ids, and attachments holds cache files that ImageLoadListener makes from
 * picked images. refreshPhotos redraws both plus the empty slots. Submit sends both collections
 * with the text and the current GeoPoint to ConsultWriteTask, whose callback returns a "write"
 * result and finishes.
 */
package kr.co.torrinia.consult;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kr.co.torrinia.AppState;
import kr.co.torrinia.AppWebChromeClient;
import kr.co.torrinia.AppWebViewClient;
import kr.co.torrinia.CommonUtil;
import kr.co.torrinia.R;
import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.consult.task.ConsultWriteTask;
import kr.co.torrinia.consult.task.GetLastContentTask;

public class ConsultWriteActivity extends Activity {

	Context context = this;
	
	private TextView titleText;
	EditText contentEdit;
	Spinner quantitySpinner;
	CheckBox showProfileCheck;
	private LinearLayout photoContainer;
	
	private DisplayImageOptions displayOptions;
	
	private WebView webView;
	
	protected ArrayAdapter<Integer> quantityAdapter;
	
	private Button submitButton;
	
	private ImageLoader imageLoader;
	/**
	 * Server photo ids, added by WriteFormCallback and removed by DeleteConfirmListener. Their
	 * thumbnails are fetched via AppState.consultImageUrl.
	 */
	ArrayList<String> photoIds = new ArrayList<String>();
	/**
	 * Picked images keyed by cache file name. Insertion order is kept, so thumbnails appear in the
	 * order the images were added. It is created in initViews before any callback can touch it.
	 */
	LinkedHashMap<String, File> attachments;
	
	/**
	 * Builds one 60dp square thumbnail with a camera placeholder, then starts loading the real
	 * image into it. "photo" loads the server thumbnail URL for an id, "attach" loads the cached
	 * file, and any other type keeps the placeholder.
	 */
	private ImageView createThumbnail(String type, String identifier) {
		ImageView img = new ImageView(context);
		img.setLayoutParams(new ViewGroup.LayoutParams(CommonUtil.dpToPx(context, 60), CommonUtil.dpToPx(context, 60)));
		img.setPadding(0, 0, CommonUtil.dpToPx(context, 4), 0);
		img.setImageResource(R.drawable.btn_camera_small);
		
		if(type.equals("photo")) {
			String url = AppState.consultImageUrl + identifier + "&type=thumbNail";
			imageLoader.displayImage(url, img);
		} else if(type.equals("attach")) {
			File file = attachments.get(identifier);
			imageLoader.displayImage(Uri.fromFile(file).toString(), img);
		}
		
		// A slot with a non-empty id asks to delete that image on tap; a slot with a null or empty
		// id opens the picker instead.
		if(identifier != null && identifier.length() > 0) {
			img.setOnClickListener(new PhotoClickListener(this, type, identifier));
		} else {
			img.setOnClickListener(new AddPhotoListener(this));
		}
		return img;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		// Clears bitmaps the shared loader holds in memory before this screen builds its
		// thumbnails.
		ImageLoader.getInstance().clearMemoryCache();
		
		attachments = new LinkedHashMap<String, File>();
		
		// TITLE
		
		titleText = (TextView)findViewById(R.id.title_tv);
		titleText.setOnClickListener(new FinishClickListener(this));
		
		// CONTENT EDITOR
		
		contentEdit = (EditText)findViewById(R.id.content_et);
		
		// PHOTO VIEW GROUP
		
		photoContainer = (LinearLayout)findViewById(R.id.attach_photo_container_ll);
		
		// SHOW PROFILE PHOTO CHECKBOX
		
		showProfileCheck = (CheckBox)findViewById(R.id.show_profile_photo_yn_cb);
		showProfileCheck.setOnCheckedChangeListener(new ProfileCheckListener(this));
		
		// QUANTITY SPINNER
		
		ArrayList<Integer> quantityList = new ArrayList<Integer>();
		// Builds 1 to 9 in steps of 1, 10 to 25 in steps of 5, and 30 to 100 in steps of 10,
		// giving 9 + 4 + 8 = 21 values.
		for(int i = 1 ; i <= 100 ; i++) {
			if(i < 10) quantityList.add(i);
			else if(i < 30) {
				if(i % 5 == 0) quantityList.add(i);
			} else {
				if(i % 10 == 0) quantityList.add(i);
			}
		}
		quantityAdapter = new ArrayAdapter<Integer>(context, android.R.layout.simple_spinner_item, quantityList);
		quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		quantitySpinner = (Spinner)findViewById(R.id.choco_sp);
		quantitySpinner.setAdapter(quantityAdapter);
		
		// SUBMIT BUTTON
		
		submitButton = (Button)findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(new SubmitClickListener(this));
		
		// WEBVIEW
		
		webView = (WebView)findViewById(R.id.write_wv);
		webView.setWebChromeClient(new AppWebChromeClient(context, null));
		webView.setWebViewClient(new AppWebViewClient(context, null));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDomStorageEnabled(true);
		
		// Any exception from adding the bridge or loading the page is dropped, so initViews still
		// goes on to set up the image loader and load the saved form.
		try {
			// The bridge object is visible to the page's script under the name "android".
			webView.addJavascriptInterface(new WebJsBridge(this, context), "android");
			webView.loadUrl(AppState.baseUrl + "/webview/writeNotice.php?type=consult");
		} catch(Exception e) {}
		
		// IMAGE LOADER
		
		imageLoader = ImageLoader.getInstance();
		// The shared loader is configured only once, and later uses reuse that setup.
		if(imageLoader.isInited() == false) CommonUtil.initImageLoader(context);
		
		// DISPLAY OPTIONS

		displayOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(false)
			.delayBeforeLoading(0)
			.cacheOnDisk(false)
			.considerExifParams(false)
			.build()
		;
		
		// LOAD SAVED FORM DATA
		
		loadFormData();
	}
	
	/**
	 * Loads the picked image decoded to about 360x360 px with displayOptions: exact scaling, no
	 * memory or disk cache, and EXIF ignored, since ImageLoadListener applies the rotation itself.
	 * That listener then saves the image as an attachment.
	 */
	private void handlePickedImage(Intent data) {
		String uriStr = data.getDataString();
		final ImageSize size = new ImageSize(360, 360);
		imageLoader.loadImage(uriStr, size, displayOptions, new ImageLoadListener(this));
	}
	
	private void loadFormData() {
		new GetLastContentTask(context, new WriteFormCallback(this)).execute((Void)null, (Void)null, (Void)null);
	}
	
	/**
	 * Confirming removes the image through DeleteConfirmListener; cancelling just closes the
	 * dialog.
	 */
	final void confirmRemove(String type, String identifier) {
		new AlertDialog.Builder(context).setTitle("확인").setMessage("첨부된 이미지를 삭제하시겠습니까?").setPositiveButton("확인", new DeleteConfirmListener(this, type, identifier)).setNegativeButton("취소", null).create().show();
	}
	
	/**
	 * Redraws the whole row: server photos first, then attachments in insertion order, then empty
	 * slots up to five. For example, 2 photos and 1 attachment leave emptyCount at 2, so two empty
	 * slots follow. With six or more images emptyCount goes negative and no empty slot is added.
	 */
	final void refreshPhotos() {
		photoContainer.removeAllViews();
		int emptyCount = 5;
		for(int i = 0 ; i < photoIds.size() ; i++) {
			photoContainer.addView(createThumbnail("photo", photoIds.get(i)));
			emptyCount--;
		}
		Iterator<String> iter = attachments.keySet().iterator();
		String key;
		while(iter.hasNext()) {
			key = iter.next();
			photoContainer.addView(createThumbnail("attach", key));
			emptyCount--;
		}
		for(int i = 0 ; i < emptyCount ; i++) {
			photoContainer.addView(createThumbnail("empty", null));
		}
		if(photoContainer.getVisibility() == View.GONE) photoContainer.setVisibility(View.VISIBLE);
	}
	
	final void openImagePicker() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 0 is what onActivityResult checks to route the chosen image to
		// handlePickedImage.
		startActivityForResult(Intent.createChooser(intent, "File Chooser"), 0);
	}
	
	
	final void submit() {
		String content = contentEdit.getText().toString().trim();
		// The spinner holds Integer items, so the cast unboxes the chosen quantity.
		int consultCount = (Integer)quantitySpinner.getSelectedItem();
		
		// Content that is blank after trimming only shows a toast and sends nothing.
		if(content.length() < 1) {
			CommonUtil.showToast(context, "내용을 입력해주세요.");
		} else {
			new ConsultWriteTask(context, content, consultCount, showProfileCheck.isChecked(), photoIds, attachments, GeoPoint.latitude, GeoPoint.longitude, new WriteResultCallback(this)).execute((Void)null, (Void)null, (Void)null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from request 0 is handled, so a cancelled pick does nothing.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == 0) {
				handlePickedImage(data);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_write);
		
		initViews();
	}
}
