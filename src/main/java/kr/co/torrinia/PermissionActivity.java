/*
 * Shows four required-consent checkboxes, each with a label that opens its terms, and a confirm
 * button. submitAgreement accepts only when all four are checked. It then saves the agreement
 * through CommonUtil and opens MainActivity. If an agreement is already saved, onCreate goes
 * straight to MainActivity.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

public class PermissionActivity extends Activity {

	Context context = this;
	private CheckBox usageCheck;
	private TextView usageText;
	private CheckBox locationCheck;
	private TextView locationText;
	private CheckBox privacyCheck;
	private TextView privacyText;
	private CheckBox collectionCheck;
	private TextView collectionText;
	private TextView noticeView;
	private Button confirmButton;

	private void initViews() {
		noticeView = (TextView) findViewById(R.id.notice_tv);
		usageCheck = (CheckBox) findViewById(R.id.usage_agree_cb);
		usageText = (TextView) findViewById(R.id.usage_agree_tv);
		locationCheck = (CheckBox) findViewById(R.id.location_agree_cb);
		locationText = (TextView) findViewById(R.id.location_agree_tv);
		privacyCheck = (CheckBox) findViewById(R.id.privacy_agree_cb);
		privacyText = (TextView) findViewById(R.id.privacy_agree_tv);
		collectionCheck = (CheckBox) findViewById(R.id.collection_agree_cb);
		collectionText = (TextView) findViewById(R.id.collection_agree_tv);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		// Renders the notice through Html.fromHtml so the marked spans appear in red.
		noticeView.setText(Html.fromHtml("앱 서비스 이용에 꼭 필요한 항목만 <font color=\"red\">필수적 접근권한</font>을 받고 있습니다. <font color=\"red\">* 앱 실행을 위해 반드시 필요합니다.</font>"));
		usageText.setOnClickListener(new AgreementClickListener(this));
		locationText.setOnClickListener(new LocationTermsClickListener(this));
		privacyText.setOnClickListener(new PrivacyTermsClickListener(this));
		collectionText.setOnClickListener(new CollectionTermsClickListener(this));
		confirmButton.setOnClickListener(new NextClickListener(this));
	}

	final void submitAgreement() {
		// Checks the boxes in a fixed order and toasts only the first unchecked one; with location
		// and privacy both unchecked, only the location message appears.
		boolean isUsageAgree = usageCheck.isChecked();
		boolean isLocationAgree = locationCheck.isChecked();
		boolean isPrivacyAgree = privacyCheck.isChecked();
		boolean isCollectionAgree = collectionCheck.isChecked();
		if (!isUsageAgree) {
			Toast.makeText(context, "서비스 이용약관에 동의하셔야 이용이 가능합니다.", Toast.LENGTH_SHORT).show();
		} else if (!isLocationAgree) {
			Toast.makeText(context, "위치정보 이용약관에 동의하셔야 이용이 가능합니다.", Toast.LENGTH_SHORT).show();
		} else if (!isPrivacyAgree) {
			Toast.makeText(context, "개인정보 처리방침에 동의하셔야 이용이 가능합니다.", Toast.LENGTH_SHORT).show();
		} else if (!isCollectionAgree) {
			Toast.makeText(context, "개인정보 수집이용에 동의하셔야 이용이 가능합니다.", Toast.LENGTH_SHORT).show();
		} else {
			// Saved before leaving so that isAgreed in onCreate skips this screen on later
			// launches.
			CommonUtil.saveAgreement(context, true);
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);					// 타이틀바 없음
		setContentView(R.layout.activity_permission);
		if (CommonUtil.isAgreed(context)) {
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			// finish() does not return from onCreate, so initViews below still runs before this
			// activity closes.
			finish();
		}
		
		initViews();
	}
	
}
