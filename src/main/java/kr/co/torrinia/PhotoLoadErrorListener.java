package kr.co.torrinia;

import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PhotoLoadErrorListener extends SimpleImageLoadingListener {
    final PhotoActivity activity;

    PhotoLoadErrorListener(PhotoActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The superclass runs first. Then a short toast shows failReason and PhotoActivity finishes.
     */
    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        super.onLoadingFailed(s, view, failReason);
        Toast.makeText(activity.context, "??????? ??????? ?? ?????? ???????????. (" + failReason + ")", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
