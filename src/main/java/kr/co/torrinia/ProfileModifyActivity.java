/*
 * Edits an existing profile. initViews fills gender, the age spinner, nickname and intro from
 * AppState, fills the three push checkboxes from default SharedPreferences, and loads the current
 * profile photo from the server. Tapping the photo or its label hands off to
 * ProfilePhotoPickListener. A returned result with request code 0 starts ImageLoadTask. submit
 * checks the form, stores the values it derives in this activity's fields, and starts
 * ProfileUpdateTask with this activity.
 */
package kr.co.torrinia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.Calendar;

import kr.co.torrinia.common.ToastUtils;

public class ProfileModifyActivity extends SecureActivity {
	String baseUrl = AppState.baseUrl;
	/**
	 * Assigned at construction, before onCreate; it is only used as a reference to this activity
	 * for adapters and toasts.
	 */
	Context context = this;
	/** 설정값 저장을 위함 */
	SharedPreferences prefs;
	/** 설정값 저장을 위함 */
	SharedPreferences.Editor prefsEditor;
	/**
	 * Created in initViews on the UI thread, so it is bound to the main looper.
	 */
	Handler handler;
	/** 사용자의 성별 남자, 여자 */
	RadioGroup genderGroup;
	/** 나이 선책을 위한 스피너*/
	Spinner ageSpinner;
	/** 유저 닉네임 */
	EditText nicknameEt;
	/** 유저 자기소개*/
	EditText introEt;
	/** 유저 푸시알람 소리 설정 체크박스 */
	CheckBox pushSoundCb;
	/** 유저 푸시알람 진동 설정 체크박스 */
	CheckBox pushVibeCb;
	/**
	 * Bound to the "push" preference, which defaults to false, unlike sound and vibration, which
	 * default to true.
	 */
	CheckBox pushAcceptCb;
	/** 유저 프로필 사진 */
	ImageView profileImageView;
	/** 백버튼 */
	ImageView backBtn;
	/** 프로필 사진 텍스트 */
	TextView profileText;
	/** 타이틀 */
	TextView titleTv;
	TextView idTv;
	/** 나이 선택 어레이 스피너 */
	ArrayAdapter<CharSequence> ageAdapter;
	/** 선택된 생년 */
	int birthYear;
	/**
	 * Age counts the birth year as 1; it is set only when AppState holds a birth year above zero.
	 */
	int age;
	/** 입력된 성별 */
	String gender;
	/** 입력된 닉네임 */
	String nickname;
	/** 자기 소개 */
	String intro;
	/** 선택된 프로필 사진 */
	Bitmap photo = null;
	/** 프로필 사진 파일 */
	File photoFile = null;
	String photoPath = "";

	boolean photoChanged = false;

	private void initViews() {
		// 유저 설정을 위해 쉐어드 작업
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplication());
		prefsEditor = prefs.edit();
		handler = new Handler();

		// 뷰나 스트링 연결
		genderGroup = (RadioGroup) findViewById(R.id.sexRg);
		ageSpinner = (Spinner) findViewById(R.id.ageSp);
		nicknameEt = (EditText) findViewById(R.id.nicknameEt);
		introEt = (EditText) findViewById(R.id.introEt);
		pushSoundCb = (CheckBox) findViewById(R.id.pushSoundCb);
		pushVibeCb = (CheckBox) findViewById(R.id.pushVibeCb);
		pushAcceptCb = (CheckBox) findViewById(R.id.push_accept);
		profileImageView = (ImageView) findViewById(R.id.profileOrgIV);
		profileText = (TextView) findViewById(R.id.profileText);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		titleTv = (TextView) findViewById(R.id.titleTv);

		// 나이 선택 어레이 리스트 출력
		ageAdapter = ArrayAdapter.createFromResource(context, R.array.age, android.R.layout.simple_spinner_item);
		ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ageSpinner.setAdapter(ageAdapter);

		// 유저 설정값들 불러오기
		if(AppState.userSex.equals("M"))
			genderGroup.check(R.id.sexRbM);
		else if(AppState.userSex.equals("F"))
			genderGroup.check(R.id.sexRbF);
		if(AppState.userBirthYear > 0) {
			Calendar c = Calendar.getInstance();
			age = c.get(Calendar.YEAR)-AppState.userBirthYear+1;
			// If the current year is 24 past the birth year, age is 25 and the spinner moves to
			// position 5.
			ageSpinner.setSelection(age-20);
		}
		if(!AppState.userNickname.equals(""))
			nicknameEt.setText(AppState.userNickname);
		if(!AppState.intro.equals(""))
			introEt.setText(AppState.intro);
		pushSoundCb.setChecked(prefs.getBoolean("pushSound", true));
		pushVibeCb.setChecked(prefs.getBoolean("pushVibe", true));
		// Only the initial states are read here; changes are handled by the check listeners
		// attached below.
		pushAcceptCb.setChecked(prefs.getBoolean("push", false));

		if(AppState.photoYN.equals("Y")){
			// Base64.DEFAULT can insert line breaks, so those are removed before
			// the id goes into the URL. DiskCacheStrategy.NONE keeps a changed photo from being
			// served out of the disk cache.
			String url = AppState.profileImageUrl+Base64.encodeToString(AppState.userId.getBytes(), Base64.DEFAULT).replace("\n", "")+"&type=thumbNail";
			// The memory cache is cleared as well, so a thumbnail held from an earlier visit to
			// the same URL is not reused.
			Glide.get(this).clearMemory();
			Glide.with(this).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(profileImageView);
			Log.e("PHOTO_YN", "Y");
		}

		// 체크 리스너 생성
		pushSoundCb.setOnCheckedChangeListener(new PushSoundCheckListener(this));
		pushVibeCb.setOnCheckedChangeListener(new PushVibeCheckListener(this));
		pushAcceptCb.setOnCheckedChangeListener(new PushCheckListener(this));
		/** 백버튼과 타이틀 클릭 리스너 */
		backBtn.setOnClickListener(new ProfileModifyFinishListener(this));
		titleTv.setOnClickListener(new ProfileModifyCloseListener(this));

		// 사진 선택 리스너 생성
		ProfilePhotoPickListener photoChangeListener = new ProfilePhotoPickListener(this);
		// The photo and its text label share one picker listener.
		profileImageView.setOnClickListener(photoChangeListener);
		profileText.setOnClickListener(photoChangeListener);
		
		idTv = (TextView) findViewById(R.id.idTV);
		idTv.setText("회원번호 : "+AppState.userId);
	}

	/**
	 * Only the width is limited. A 1000x800 image becomes 250x200, with the multiplication done
	 * first (800*250/1000) so integer division keeps precision. An image narrower than 250 is
	 * returned as it is, whatever its height, and one exactly 250 wide is rescaled to its own
	 * size.
	 */
	public Bitmap scaleBitmap(Bitmap photo) { //사이즈를 적정규격으로 줄여야한다.
		int width = photo.getWidth();
		int height = photo.getHeight();
		int maxpixel = 250;
		if(width>=maxpixel) {
			int modifiedHeight = height * maxpixel / width;
			photo = Bitmap.createScaledBitmap(photo, maxpixel, modifiedHeight, true);
		}
		return photo;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requires request code 0, RESULT_OK and non-null data.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			// A NullPointerException while creating or starting the task is swallowed, which
			// leaves the current photo shown.
			try {
				// ImageLoadTask 태스트를 실행시켜서 화면에 보이기
				new ImageLoadTask(this, data).execute(null, null, null);
			} catch (NullPointerException e) {

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_profile_modify);

		// 초기화
		initViews();

	}

	/** 저장하기 */
	public void submit(View v) {
		Log.e("submit", "is called");
		if (genderGroup.getCheckedRadioButtonId() == R.id.sexRbM) {
			gender = "M";
		} else if (genderGroup.getCheckedRadioButtonId() == R.id.sexRbF) {
			gender = "F";
		} else {
			ToastUtils.showToastRes(context, R.string.error_select_gender);
			return;
		}
		Calendar c = Calendar.getInstance();
		String selectedAge = (String)ageSpinner.getSelectedItem();
		// The spinner item must be a numeric string; picking "25" gives the current year minus 24.
		birthYear = c.get(Calendar.YEAR)-Integer.parseInt(selectedAge)+1;

		// Apostrophes are removed, and the cleaned text is written back so the field shows what
		// will be saved.
		nickname = nicknameEt.getText().toString().trim().replace("'", "");
		nicknameEt.setText(nickname);
		intro = introEt.getText().toString().trim();
		introEt.setText(intro);
		// The checks run intro, then nickname, then length, and only the first failing message is
		// shown.
		if (intro.equals("")) {

			ToastUtils.showToastRes(context, R.string.error_empty_intro);
		} else if (nickname.equals("")) {

			ToastUtils.showToastRes(context, R.string.error_empty_nickname);
		} else if (nicknameEt.length() < 2 || nickname.length() > 16) {

			// The nickname must be 2 to 16 characters after cleaning; nicknameEt.length() matches
			// nickname's length because the cleaned text was just set.
			ToastUtils.showToastRes(context, R.string.error_size_nickname);
		} else {
			// The task receives this activity, whose gender, birthYear, nickname and intro fields
			// were set above.
			new ProfileUpdateTask(this).execute(null, null, null);
		}
	}
}
