package kr.co.torrinia;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;

import com.c.a.b.a.b;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows a progress dialog while the ID card image loads, then writes the image to the cache dir.
 */
class ImageSaveListener extends com.c.a.b.f.c {
    final PointOutActivity activity;
    ProgressDialog progressDialog;

    ImageSaveListener(PointOutActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Must run before the other overrides. They dismiss progressDialog and would hit null
     * otherwise.
     */
    @Override
    public void a(String imageUri, View view) {
        super.a(imageUri, view);
        progressDialog = new ProgressDialog(activity.context);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        super.a(imageUri, view, loadedImage);
        progressDialog.dismiss();
        try {
            // Any old file is deleted first so the new image replaces it. PNG output ignores the
            // quality of 80.
            activity.idCardFile = new File(activity.context.getCacheDir(), activity.idCardFileName);
            if (activity.idCardFile.exists()) {
                activity.idCardFile.delete();
            }
            activity.idCardFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(activity.idCardFile);
            loadedImage.compress(Bitmap.CompressFormat.PNG, 80, fos);
            activity.idCardAttachTv.setText("첨부됨: " + activity.idCardFileName);
            // Set only after compression succeeds; after an exception the flag keeps its previous
            // value.
            activity.idCardAttached = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void a(String imageUri, View view, b failReason) {
        super.a(imageUri, view, failReason);
        progressDialog.dismiss();
    }

    @Override
    public void b(String imageUri, View view) {
        super.b(imageUri, view);
        progressDialog.dismiss();
    }
}
