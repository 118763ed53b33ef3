/*
 * Shows one image from the "url" extra in a ScaleImageView using Universal Image Loader, closing
 * with a toast when the extra is missing; load failures go to PhotoLoadErrorListener.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class PhotoActivity extends Activity {

	Context context = this;
	private String imageUrl;
	private ScaleImageView photoView;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Turns off memory and disk caching and load delay, and applies EXIF orientation.
	 */
	protected DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.NONE_SAFE)
	.cacheInMemory(false)
	.delayBeforeLoading(0)
	.cacheOnDisk(false)
	.considerExifParams(true)
	.build();
	
	private void readIntent() {
		Intent myintent = getIntent();
		if (myintent.hasExtra("url")) {
			imageUrl = myintent.getExtras().getString("url");
		}
		// Returning here after finish() keeps initImage from running without a URL.
		if (imageUrl == null) {
			Toast.makeText(context, "이미지 정보를 불러올 수 없습니다.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		initImage();
	}
	
	private void initImage() {
        // The loader is a shared singleton, so it is set up here only if nothing has initialized
        // it yet.
        if (!imageLoader.isInited()) {
			CommonUtil.initImageLoader(context);
        }
        photoView = (ScaleImageView) findViewById(R.id.photoSIV);
        loadImage();
	}

	private void loadImage() {
		imageLoader.displayImage(imageUrl, photoView, displayOptions, new PhotoLoadErrorListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);					// 타이틀바 없음
		setContentView(R.layout.activity_photo);

		readIntent();
	}

}
