/*
 * Opens MainActivity on its "chatting" tab and then finishes, with FLAG_ACTIVITY_CLEAR_TOP
 * clearing activities stacked above an existing MainActivity.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class GCMRedirector extends Activity {

	Context context = this;
	public static boolean redirected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No content view is ever set, because the activity finishes right away.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent mainIntent = new Intent(context, MainActivity.class);

		// 기존 메인 화면 위의 액티비티 정리
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainIntent.putExtra("tab", "chatting");

		startActivity(mainIntent);
		finish();
	}

}
