/*
 * Fragment-activity base that marks its window FLAG_SECURE in onCreate, blocking screenshots and
 * display on non-secure screens.
 */
package kr.co.torrinia;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

public class SecureFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
	} // onCreate
	
}
