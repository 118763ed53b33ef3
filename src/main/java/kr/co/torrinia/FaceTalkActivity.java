/*
 * Shows a paged list of face talk posts filtered by one of the categories "all", "5km", "10km",
 * "20km" or "my". The chosen category is kept under "TALKCATEGORY" in SharedPreferences named
 * after the package. onCreate restores it, selectCategory clears the list and highlights the
 * matching button, and loadTalks starts FaceTalkListLoadTask for a page. Categories other than
 * "all" and "my" need a known location, otherwise an error notice is shown. When a write screen
 * returns RESULT_OK with requestCode 0, the current category reloads from page 0. Back uses the
 * same two-press exit as the chat list.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.ralnorix.chat.model.ChatModel;
import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.common.LogUtils;
import kr.co.torrinia.common.ToastUtils;

import org.json.JSONObject;

public class FaceTalkActivity extends Activity {
    private static final Object LOCK = new Object();
    Button allButton;
    Button km5Button;
    Button km10Button;
    Button km20Button;
    Button myButton;
    Button writeButton;
    ListView talkList;
    ArrayList<FaceTalkItem> items;
    FaceTalkListAdapter talkAdapter;
    LinearLayout footerView;
    Button footerButton;
    LinearLayout headerView;
    TextView noticeView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Default category, replaced in onCreate when a saved category exists.
     */
    String category = "all";
    /**
     * Reset to 0 each time selectCategory runs.
     */
    int page = 0;
    int screenWidth;
    private Button selectedButton;
    int requestCode = 0;
    private ProgressDialog progressDialog;
    private JSONObject pendingJson;
    Context context = this;
    String baseUrl = AppState.baseUrl;
    boolean exitPending = false;

    private void initViews() {
        // prefs and prefsEditor are created here, so selectCategory must not run before initViews.
        prefs = context.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        allButton = (Button) findViewById(R.id.category_all);
        allButton.setOnClickListener(new AllFilterClickListener(this));

        km5Button = (Button) findViewById(R.id.category_5km);
        km5Button.setOnClickListener(new NearFilterClickListener(this));

        km10Button = (Button) findViewById(R.id.category_10km);
        // The 10km button is shown and wired only when the stored locale index is exactly 1. The
        // default of -1 hides it and leaves it without a listener.
        int locId = PreferenceManager.getDefaultSharedPreferences(this).getInt("ralnorix.locale.index", -1);
        if (locId == 1) {
            km10Button.setOnClickListener(new CityFilterClickListener(this));
            km10Button.setVisibility(View.VISIBLE);
        } else {
            km10Button.setVisibility(View.GONE);
        }

        km20Button = (Button) findViewById(R.id.category_20km);
        km20Button.setOnClickListener(new LocalFilterClickListener(this));

        myButton = (Button) findViewById(R.id.category_my);
        myButton.setText("내영톡");
        myButton.setOnClickListener(new MyFilterClickListener(this));

        writeButton = (Button) findViewById(R.id.writeBtn);
        writeButton.setText("영톡쓰기");
        writeButton.setOnClickListener(new FaceTalkWriteClickListener(this));

        talkList = (ListView) findViewById(R.id.talkLv);
        headerView = (LinearLayout) View.inflate(context, R.layout.list_notice, null);
        noticeView = (TextView) headerView.findViewById(R.id.noticeTv);
        footerView = (LinearLayout) View.inflate(context, R.layout.list_footer, null);
        footerButton = (Button) footerView.findViewById(R.id.footerBtn);
        footerButton.setOnClickListener(new RefreshClickListener(this));

        // The header and footer are added before setAdapter. With the header in place, list
        // positions are offset by one.
        talkList.addHeaderView(headerView);
        talkList.addFooterView(footerView);

        items = new ArrayList<FaceTalkItem>();
        talkAdapter = new FaceTalkListAdapter(this, context, R.layout.item_talk, items);
        talkList.setAdapter(talkAdapter);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    /**
     * 지정된 페이지의 토크 목록을 로딩
     *
     * @param category 로딩할 토크 카테고리
     * @param page     페이지 번호
     */
    final void loadTalks(String category, int page) {
        // A location counts as known only when both coordinates are strictly positive. For
        // example, a latitude of 0 sends any distance category to the notice below.
        if (category.equals("my") || category.equals("all") || (GeoPoint.latitude > 0 && GeoPoint.longitude > 0)) {
            new FaceTalkListLoadTask(this, category, page).execute(null, null, null);
        } else {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(R.string.error_location);
            // Hiding the footer removes the button for loading more, so no further pages are
            // requested.
            footerButton.setVisibility(View.GONE);
        }
    }

    public void selectCategory(String category) {
        // Writes only when the category changes. commit() saves synchronously.
        if (!this.category.equals(category)) {
            prefsEditor.putString("TALKCATEGORY", category);
            prefsEditor.commit();
        }

        // 리스트 비우기
        items.clear();
        talkAdapter.notifyDataSetChanged();

        this.category = category;
        // Every category switch, including picking the same one again, starts from page 0 with an
        // empty list.
        page = 0;

        // 이전 버튼 선택 해제
        if (null != this.selectedButton) {
            // The previous button is cleared first, so at most one button is bold.
            this.selectedButton.setSelected(false);
            this.selectedButton.setTypeface(null, Typeface.NORMAL);
        }

        // An unknown category selects no button. selectedButton then keeps pointing at the button
        // that was just deselected.
        if (category.equals("all")) {
            allButton.setSelected(true);
            allButton.setTypeface(null, Typeface.BOLD);
            selectedButton = allButton;
        } else if (category.equals("5km")) {
            km5Button.setSelected(true);
            km5Button.setTypeface(null, Typeface.BOLD);
            selectedButton = km5Button;
        } else if (category.equals("10km")) {
            km10Button.setSelected(true);
            km10Button.setTypeface(null, Typeface.BOLD);
            selectedButton = km10Button;
        } else if (category.equals("20km")) {
            km20Button.setSelected(true);
            km20Button.setTypeface(null, Typeface.BOLD);
            selectedButton = km20Button;
        } else if (category.equals("my")) {
            myButton.setSelected(true);
            myButton.setTypeface(null, Typeface.BOLD);
            selectedButton = myButton;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            // Calling selectCategory with the same category clears the list before page 0 is
            // loaded again.
            selectCategory(category);
            loadTalks(category, 0);
        }
    }

    @Override
    public void onBackPressed() {
        synchronized (LOCK) {
            if (!exitPending) {
                ToastUtils.showToastRes(context, R.string.message_back_pressed);

                // 종료 대기 신호
                new FaceTalkExitTimer(this, 2000L, 1L).start();
            } else {
                // 종료 신호
                ((MainActivity) getParent()).exitApp();
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.debug("TalkActivity", "NewConfig=" + newConfig.locale);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk);
        initViews();

        // When no key is stored, category keeps its "all" default.
        if (prefs.contains("TALKCATEGORY")) {
            category = prefs.getString("TALKCATEGORY", "all");
        }
        selectCategory(category);
        loadTalks(category, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ChatModel cm) {
        pendingJson = null;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
