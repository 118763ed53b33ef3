package kr.co.torrinia;

import android.view.View;
import android.widget.Toast;

import com.c.a.b.a.b;

class PhotoLoadErrorListener extends com.c.a.b.f.c {
    final PhotoActivity activity;

    PhotoLoadErrorListener(PhotoActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The superclass runs first. Then a short toast shows failReason and PhotoActivity finishes.
     */
    @Override
    public void a(String s, View view, b failReason) {
        super.a(s, view, failReason);
        Toast.makeText(activity.context, "??????? ??????? ?? ?????? ???????????. (" + failReason + ")", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
