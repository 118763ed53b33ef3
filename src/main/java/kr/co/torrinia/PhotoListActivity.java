/*
 * Pages through a PhotoSource, passed as the "photoList" extra, in a ViewPager, starting at the
 * "showing" index. A text row of dots marks the current page. readIntent finishes the activity
 * when the list is missing, and onCreate then stops before building the pager.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import kr.co.torrinia.models.PhotoSource;

public class PhotoListActivity extends Activity {

	private Context context = this;
	private PhotoSource photoList;
	/**
	 * Defaults to the first photo when the "showing" extra is absent.
	 */
	private int startIndex = 0;
	private ViewPager pager;
	private TextView pagerText;
	PhotoPagerAdapter pagerAdapter;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.NONE_SAFE)
	.cacheInMemory(false)
	.delayBeforeLoading(0)
	.cacheOnDisk(false)
	.considerExifParams(true)
	.build();
	
	private void readIntent() {
		Intent myintent = getIntent();
		if (myintent.hasExtra("photoList")) {
			photoList = (PhotoSource) myintent.getExtras().getParcelable("photoList");
		}
		if (myintent.hasExtra("showing")) {
			startIndex = myintent.getExtras().getInt("showing", 0);
		}
		if (photoList == null) {
			Toast.makeText(context, "이미지 정보를 불러올 수 없습니다.", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Builds one hollow dot per page with a filled dot at pagerIndex, e.g. index 1 of 3 gives "○ ●
	 * ○ "; with one photo or none the text is empty.
	 */
	final void showPageIndicator(int pagerIndex, int photoCount) {
        String pageIndicator = "";
        if (photoCount > 1) {
	        for (int i = 0 ; i < pagerIndex ; i++) {
	        	pageIndicator = pageIndicator + "○ ";
	        }
	        pageIndicator = pageIndicator + "● ";
	        for (int i = pagerIndex + 1 ; i < photoCount ; i++) {
	        	pageIndicator = pageIndicator + "○ ";
	        }
        }
        pagerText.setText(pageIndicator);
	}
	
	private void initPager() {
        if (!imageLoader.isInited()) {
        	CommonUtil.initImageLoader(context);
        }
		pager = (ViewPager) findViewById(R.id.photo_container_vp);
        pagerText = (TextView) findViewById(R.id.pager_tv);
		pagerAdapter = new PhotoPagerAdapter(this, context, photoList);
		pager.setAdapter(pagerAdapter);
	    pager.setOnPageChangeListener(new PhotoPageChangeListener(this));
		// The indicator is drawn for page 0 first; the pager then moves only when startIndex is
		// below the photo count.
		showPageIndicator(0, photoList.getPhotoCount());
		if (photoList.getPhotoCount() > startIndex) {
			pager.setCurrentItem(startIndex);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);					// 타이틀바 없음
		setContentView(R.layout.activity_photo_list);

		readIntent();
		// 사진 정보가 없으면 이미 종료 중이므로 페이저를 만들지 않음
		if (photoList == null) {
			return;
		}

		initPager();
	}

}
