package kr.co.torrinia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import kr.co.torrinia.common.ToastUtils;

/**
 * First profile setup screen. type comes from the "type" extra and defaults to "profile" when the
 * extra is absent.
 */
public class ProfileActivity extends SecureActivity{
	String baseUrl = AppState.baseUrl;
	/** 프로필 설정  페이지 */
	Context context;
	/** 설정값 저장을 위함 */
	SharedPreferences prefs;
	/** 설정값 저장을 위함 */
	SharedPreferences.Editor prefsEditor;
	/** 사용자의 성별 남자, 여자 */
	RadioGroup genderGroup;
	/** 나이 선책을 위한 스피너*/
	Spinner ageSpinner;
	/** 유저 닉네임 */
	EditText nicknameEt;
	/** 유저 자기소개*/
	EditText introEt;
	/** 유저의 추천인 (추천인이 있으면 자동으로 들어가고 수정 불가)*/
	EditText recommenderEt;
	TextView titleTv;
	ImageView backBtn;
	/** 웹뷰 */
	WebView webView;
	/** 나이 선택 어레이 스피너 */
	ArrayAdapter<CharSequence> ageAdapter;
	/** 입력된 성별 */
	String gender;
	/** 선택된 나이로 계산한 생년 */
	int birthYear;
	/** 입력된 닉네임 */
	String nickname;
	/** 입력된 추천인 */
	String recommender;
	/** 팝업 */
	PopupWindow popup;
	/** 팝업이 떠있는지 여부를 표시 */
	boolean popupShowing = false;
	/** 인텐트로 받은 진입 구분값 (기본값 profile) */
	String type;

	private void initViews() {
		// 이벤트 인텐트가 있다면 받아오기
		Intent intent = getIntent();
		if(intent.hasExtra("type"))
			type = intent.getExtras().getString("type");
		else
			type = "profile";

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplication());
		prefsEditor = prefs.edit();

		// 뷰나 스트링 연걸
		genderGroup = (RadioGroup) findViewById(R.id.sexRg);
		ageSpinner = (Spinner) findViewById(R.id.ageSp);
		nicknameEt = (EditText) findViewById(R.id.nicknameEt);
		recommenderEt = (EditText) findViewById(R.id.recommenderIdET);
		introEt = (EditText) findViewById(R.id.input_intro);
		titleTv = (TextView) findViewById(R.id.titleTv);

		/** 나이 선택 어레이 리스트 출력*/
		ageAdapter = ArrayAdapter.createFromResource(context, R.array.age, android.R.layout.simple_spinner_item);
		ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ageSpinner.setAdapter(ageAdapter);

		/** 유저의 프로필 정보 읽어오기 */
		if(AppState.userSex.equals("M"))
			genderGroup.check(R.id.sexRbM);
		else if(AppState.userSex.equals("F"))
			genderGroup.check(R.id.sexRbF);

		// Age counts the birth year as 1, so age = current year - birth year + 1. The spinner
		// position is that age minus 20, as R.array.age starts at 20. A value of zero or less
		// means no birth year is known, and the spinner keeps its default.
		if(	AppState.userBirthYear > 0){
			Calendar c = Calendar.getInstance();
			int age = c.get(Calendar.YEAR)-AppState.userBirthYear+1;
			ageSpinner.setSelection(age-20);
		}
		if(!AppState.userNickname.equals(""))
			nicknameEt.setText(AppState.userNickname);

		// 유저 알람설정 모두 체크해놓음
		prefsEditor.putBoolean("pushSound", true);
		prefsEditor.putBoolean("pushVibe", true);
		prefsEditor.commit();

		/** 백버튼과 타이틀 클릭 리스너 */
		backBtn = (ImageView) findViewById(R.id.backBtn);
		ExitDialogListener exitListener = new ExitDialogListener(this);
		backBtn.setOnClickListener(exitListener);
		titleTv.setOnClickListener(exitListener);
		
		/** 추천인 아이디를 처리함 */
		String referrer = CampaignTrackingReceiver.getReferrer(this);
		// A referrer from CampaignTrackingReceiver fills the field and disables it so it cannot be
		// edited.
		if(referrer != null){
			recommenderEt.setText(referrer);
			recommenderEt.setEnabled(false);
		}
	}

	/**
	 * Back only closes an open popup. With no popup showing it does nothing, so the back key
	 * cannot leave this screen.
	 */
	@Override
	public void onBackPressed(){
		if(popupShowing){
			popup.dismiss();
			popupShowing = false;
		}else
		
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_profile);
		context = this;

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(webView != null) {
			webView.setFocusable(true);
			webView.removeAllViews();
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
	}

	/** 저장하기 */
	public void submit(View v) {
		// Checks gender first, then intro, then nickname, and stops at the first failure. The
		// values are kept in fields for ProfileSaveTask.
		if(genderGroup.getCheckedRadioButtonId() == R.id.sexRbM){
			gender = "M";
		}else if(genderGroup.getCheckedRadioButtonId() == R.id.sexRbF){
			gender = "F";
		}else{
			ToastUtils.showToastRes(context, R.string.error_select_gender);
			return;
		}
		if(TextUtils.isEmpty(introEt.getText().toString().trim())){
			ToastUtils.showToastRes(context, R.string.error_empty_intro);
			return;
		}
		
		recommender = recommenderEt.getText().toString().trim();
		
		Calendar c = Calendar.getInstance();
		// The spinner item must be a numeric age string. birthYear is computed from it, the inverse
		// of the formula in initViews.
		int selectedAge = Integer.parseInt((String)ageSpinner.getSelectedItem());
		birthYear = c.get(Calendar.YEAR)-selectedAge+1;
		// Apostrophes are stripped, and the cleaned nickname is written back so the field shows
		// what is sent. After trimming, its length must be 2 to 16.
		nickname = nicknameEt.getText().toString().trim().replace("'", "");
		nicknameEt.setText(nickname);
		if (nickname.equals("")){
			ToastUtils.showToastRes(context, R.string.error_empty_nickname);
		}else if (nicknameEt.length() < 2 || nickname.length() > 16){
			ToastUtils.showToastRes(context, R.string.error_size_nickname);
		}else{
			new ProfileSaveTask(this).execute(null, null, null);
		}
	}

	
}
