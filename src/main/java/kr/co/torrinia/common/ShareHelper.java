package kr.co.torrinia.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares a text (and an image) from the web page's socialShare: to the given app when it is
 * installed, else through the chooser.
 */
public class ShareHelper {

	private final Context context;
	private String message = "";
	private String imagePath = "";
	private String packageName = "";

	public ShareHelper(Context context) {
		this.context = context;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String text = message == null ? "" : message;
		if (imagePath != null && imagePath.length() > 0) {
			if (new File(imagePath).exists()) {
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			} else {
				text += "\n" + imagePath;
			}
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (packageName != null && packageName.length() > 0
				&& context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
			intent.setPackage(packageName);
		} else {
			intent = Intent.createChooser(intent, null);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
