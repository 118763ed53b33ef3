/*
 * Shows one photo full screen. The image is either a Bitmap passed directly as the "bitmap" extra
 * or a picture fetched by URL with Glide behind a cancelable progress dialog.
 */
package kr.co.torrinia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PhotoViewerActivity extends SecureActivity {

	Context context = this;
	ScaleImageView photoView;
	String imageUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets the static flag on MainActivity before anything else, so it is set even if loading
		// later fails.
		MainActivity.pendingChatTab = true;

		// Called before super.onCreate and setContentView so the title bar is removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_viewer);
		photoView = (ScaleImageView) findViewById(R.id.photoSIV);

		Intent intent = getIntent();
		Bitmap bitmap = intent.getParcelableExtra("bitmap");
		if (bitmap != null) {
			photoView.setImageBitmap(bitmap);
		} else {
			imageUrl = intent.getStringExtra("url");
			
			// The dialog is handed to ImageLoadListener, and cancelling it is routed to
			// CancelDismissListener.
			final ProgressDialog progressDialog = new ProgressDialog(context);		// 기다리라는 창 표시
			progressDialog.setMessage(getString(R.string.message_loading));
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new CancelDismissListener(this));
			progressDialog.show();
			Log.d("Photo", "url=" + imageUrl);

			// SOURCE keeps the original downloaded data in the disk cache, and dontAnimate shows
			// the image without a fade.
			Glide.with( this ).load( imageUrl )
				.dontAnimate()
				.diskCacheStrategy( DiskCacheStrategy.SOURCE )
				.listener(new ImageLoadListener(this, progressDialog))
				.into( photoView );
		}
	}

}
