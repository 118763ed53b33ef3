/*
 * Shows a list of people under four filter buttons, with a notice header and a load-more footer.
 * The chosen filter is saved in shared preferences under "people.sub" and restored in onCreate.
 * With no saved value, the default comes from AppState.userSex. selectCategory resets the list and
 * button styles, then loadPeople starts PeopleLoadTask for a filter and page, but only when a
 * location is known. Back needs two presses to exit, guarded by a static lock.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.common.ToastUtils;

public class PeopleActivity extends Activity {

	Context context = this;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Button nearFemaleButton;
	Button nearMaleButton;
	Button recFemaleButton;
	Button recMaleButton;
	ListView peopleListView;
	ArrayList<PersonInfo> items;
	PeopleListAdapter adapter;
	String baseUrl = AppState.baseUrl;
	LinearLayout footerLayout;
	Button footerButton;
	LinearLayout noticeLayout;
	TextView noticeView;
	/**
	 * Current filter id; stays "all" when nothing is saved and the user's sex is neither "M" nor
	 * "F".
	 */
	String subFilter = "all";
	/**
	 * List page index; selectCategory resets it to 0.
	 */
	int page = 0;
	private static final Object backPressLock = new Object();		// 백버튼 처리를 위한 lock object
	boolean exitPending = false;

	private void initViews() {
		// Private preferences file named after the package; the editor is kept so selectCategory
		// can save through it.
		prefs = context.getSharedPreferences(getPackageName(), Activity.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		nearFemaleButton = (Button) findViewById(R.id.category_near_female);
		nearFemaleButton.setOnClickListener(new NearFemaleFilterClickListener(this));
		nearMaleButton = (Button) findViewById(R.id.category_near_male);
		nearMaleButton.setOnClickListener(new NearMaleFilterClickListener(this));
		recFemaleButton = (Button) findViewById(R.id.category_rec_female);
		recFemaleButton.setOnClickListener(new RecentFemaleFilterClickListener(this));
		recMaleButton = (Button) findViewById(R.id.category_rec_male);
		recMaleButton.setOnClickListener(new RecentMaleFilterClickListener(this));
		peopleListView = (ListView) findViewById(R.id.peopleLv);
		noticeLayout = (LinearLayout) View.inflate(context, R.layout.list_notice, null);
		noticeView = (TextView) noticeLayout.findViewById(R.id.noticeTv);
		footerLayout = (LinearLayout) View.inflate(context, R.layout.list_footer, null);
		footerButton = (Button) footerLayout.findViewById(R.id.footerBtn);
		footerButton.setOnClickListener(new LoadMoreClickListener(this));
		// Header and footer are added before setAdapter, which older ListView versions require.
		peopleListView.addHeaderView(noticeLayout);
		peopleListView.addFooterView(footerLayout);
		items = new ArrayList<PersonInfo>();
		adapter = new PeopleListAdapter(this, context, R.layout.item_people, items);
		peopleListView.setAdapter(adapter);
	}

	/**
	 * The page parameter hides the field of the same name, and the field is not changed here.
	 * Without positive latitude and longitude it shows the no-GPS notice and hides the load-more
	 * button instead of loading.
	 */
	final void loadPeople(String filter, int page) {
		if (GeoPoint.latitude > 0 && GeoPoint.longitude > 0) {
			new PeopleLoadTask(this, filter, page).execute(null, null, null);
		} else {
			noticeView.setVisibility(View.VISIBLE);
			noticeView.setText(R.string.message_people_no_gps);
			footerButton.setVisibility(View.GONE);
		}
	}

	public void selectCategory(String categoryId) {
		// Saves the filter only when it differs from the current one; the list is cleared and the
		// page reset either way.
		if (!subFilter.equals(categoryId)) {
			prefsEditor.putString("people.sub", categoryId);
			prefsEditor.commit();
		}
		items.clear();
		adapter.notifyDataSetChanged();
		subFilter = categoryId;
		page = 0;
		// Bolds the button for the chosen filter; "p_m" and any unknown id leave all four buttons
		// in normal text.
		if ("n_f".equals(categoryId)) {
			nearFemaleButton.setTextAppearance(context, R.style.boldText);
			nearMaleButton.setTextAppearance(context, R.style.normalText);
			recFemaleButton.setTextAppearance(context, R.style.normalText);
			recMaleButton.setTextAppearance(context, R.style.normalText);
		} else if ("n_m".equals(categoryId)) {
			nearFemaleButton.setTextAppearance(context, R.style.normalText);
			nearMaleButton.setTextAppearance(context, R.style.boldText);
			recFemaleButton.setTextAppearance(context, R.style.normalText);
			recMaleButton.setTextAppearance(context, R.style.normalText);
		} else if ("p_m".equals(categoryId)) {
			nearFemaleButton.setTextAppearance(context, R.style.normalText);
			nearMaleButton.setTextAppearance(context, R.style.normalText);
			recFemaleButton.setTextAppearance(context, R.style.normalText);
			recMaleButton.setTextAppearance(context, R.style.normalText);
		} else if ("r_f".equals(categoryId)) {
			nearFemaleButton.setTextAppearance(context, R.style.normalText);
			nearMaleButton.setTextAppearance(context, R.style.normalText);
			recFemaleButton.setTextAppearance(context, R.style.boldText);
			recMaleButton.setTextAppearance(context, R.style.normalText);
		} else if ("r_m".equals(categoryId)) {
			nearFemaleButton.setTextAppearance(context, R.style.normalText);
			nearMaleButton.setTextAppearance(context, R.style.normalText);
			recFemaleButton.setTextAppearance(context, R.style.normalText);
			recMaleButton.setTextAppearance(context, R.style.boldText);
		}
	}

	@Override
	public void onBackPressed() {
		// The lock is static, so back handling is serialized across instances; when exitPending is
		// true, the parent is cast to MainActivity and asked to exit the app.
		synchronized (backPressLock) {
			if (!exitPending) {								// 조건에 따라 동작 선택
				ToastUtils.showToastRes(context, R.string.message_back_pressed);				// 첫번째 백버튼일 때: 백버튼을 더 누르라는 내용을 토스트 표시

				new PeopleLockTimer(this, 2000, 1).start();	// 2초의 카운트다운 타이머가 돌아감
			} else {											// 두번째 누른 백버튼일 때
				((MainActivity) getParent()).exitApp();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people);

		initViews();
		// A previously saved filter takes precedence over the sex-based default below.
		if (prefs.contains("people.sub")) {
			subFilter = prefs.getString("people.sub", "p_m");
		}
		else {
			if (AppState.userSex.equals("M")) {
				//남자는 여성들이 기본 화면
				subFilter = "n_f";
			}
			else if (AppState.userSex.equals("F")) {
				//여자는 남성이 기본 화면
				subFilter = "n_m";
			}
		}
		// subFilter already equals the argument here, so this first call styles the buttons and
		// clears the list without writing preferences.
		selectCategory(subFilter);
		// The first load always starts at page 0.
		loadPeople(subFilter, 0);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
    }

}
