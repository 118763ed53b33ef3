package kr.co.torrinia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.c.a.b.d_2;
import com.c.a.b.f_2;
import com.c.a.b.g_2;

public class PhotoActivity extends Activity {

	Context context = this;
	private String imageUrl;
	private ScaleImageView photoView;

	protected g_2 imageLoader = g_2.a();
	protected d_2 displayOptions = new f_2()
	.a(com.c.a.b.a.e.NONE_SAFE)
	.a(false)
	.d(0)
	.b(false)
	.c(true)
	.a();
	
	private void readIntent() {
		Intent myintent = getIntent();
		if (myintent.hasExtra("url")) {
			imageUrl = myintent.getExtras().getString("url");
		}
		if (imageUrl == null) {
			Toast.makeText(context, "????? ?????? ????? ?? ???????.", Toast.LENGTH_SHORT).show();
			finish();
		}
		initImage();
	}
	
	private void initImage() {
        if (!imageLoader.b()) {
			CommonUtil.initImageLoader(context);
        }
        photoView = (ScaleImageView) findViewById(R.id.photoSIV);
        loadImage();
	}

	private void loadImage() {
		imageLoader.a(imageUrl, photoView, displayOptions, new PhotoLoadErrorListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);					// 타이틀바 없음
		setContentView(R.layout.activity_photo);

		readIntent();
	}

}
