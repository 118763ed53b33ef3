/*
 * Reports a failed page image load from PhotoPagerAdapter with a short toast that appends the
 * FailReason. It then finishes the adapter's activity, so a single failed page closes the whole
 * photo list.
 */
package kr.co.torrinia;

import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PhotoPagerLoadErrorListener extends SimpleImageLoadingListener {
    final PhotoPagerAdapter adapter;

    PhotoPagerLoadErrorListener(PhotoPagerAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        Toast.makeText(adapter.context, "\uc774\ubbf8\uc9c0\ub97c \ubd88\ub7ec\uc624\ub294 \uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4. (" + failReason + ")", Toast.LENGTH_SHORT).show();

        adapter.activity.finish();
    }
}
