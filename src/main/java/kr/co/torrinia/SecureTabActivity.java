/*
 * Tab-activity base that sets FLAG_SECURE on its window in onCreate, keeping content out of
 * screenshots and non-secure displays.
 */
package kr.co.torrinia;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.WindowManager;

public class SecureTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
	} // onCreate

}
