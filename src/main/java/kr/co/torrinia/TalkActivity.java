/*
 * Shows a list of talk posts filtered by one category at a time: all, 5km, 10km, 20km or the
 * user's own posts. initViews wires each button to a filter listener and builds the list with a
 * notice header and a reload footer. onCreate restores the category last saved in private
 * preferences, calls selectCategory to empty the list and highlight the button, then calls
 * loadTalks to fetch page 0 through TalkListTask. A back press shows a toast and starts
 * TalkExitTimer; a press while exitPending is true asks the parent MainActivity to exit.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.common.LogUtils;
import kr.co.torrinia.common.ToastUtils;

public class TalkActivity extends Activity {
    /**
     * A static lock shared by every instance. It guards the read of exitPending in onBackPressed.
     */
    private static final Object lock = new Object();
    Context context = this;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Button allButton;
    Button km5Button;
    Button km10Button;
    Button km20Button;
    Button myButton;
    Button writeButton;
    private Button selectedButton;
    ListView talkList;
    ArrayList<TalkPostItem> talkItems;
    TalkAdapter talkAdapter;
    String serverUrl = AppState.baseUrl;
    /**
     * Current filter key, saved under TALKCATEGORY. selectCategory recognises all, 5km, 10km, 20km
     * and my.
     */
    String category = "all";
    /**
     * Page index for the current category; selectCategory resets it to 0.
     */
    int page = 0;
    int screenWidth;
    LinearLayout headerLayout;
    LinearLayout footerLayout;
    TextView noticeText;
    Button footerButton;
    /**
     * Request code checked in onActivityResult. A RESULT_OK result with this code reloads the
     * current category from page 0.
     */
    int requestCode = 0;
    /**
     * While true, a back press exits through MainActivity instead of showing the toast again.
     */
    boolean exitPending = false;

    private void initViews() {
        // Two preference stores are used: a private file named after the package holds the
        // selected category, and the default preferences hold the locale index read below.
        prefs = context.getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        allButton = (Button) findViewById(R.id.category_all);
        allButton.setOnClickListener(new TalkAllFilterListener(this));
        km5Button = (Button) findViewById(R.id.category_5km);
        km5Button.setOnClickListener(new TalkNearFilterListener(this));
        km10Button = (Button) findViewById(R.id.category_10km);
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(TalkActivity.this);
        // The 10km button gets a listener and is shown only when the stored locale index is 1. Any
        // other value, including the default -1 when the key is unset, hides it.
        int localeIndex = defaultPrefs.getInt("ralnorix.locale.index", -1);
        if (localeIndex == 1) {
            km10Button.setOnClickListener(new TalkCityFilterListener(this));
            km10Button.setVisibility(View.VISIBLE);
        } else {
            km10Button.setVisibility(View.GONE);
        }
        km20Button = (Button) findViewById(R.id.category_20km);
        km20Button.setOnClickListener(new TalkLocalFilterListener(this));
        myButton = (Button) findViewById(R.id.category_my);
        myButton.setOnClickListener(new TalkMyFilterListener(this));
        writeButton = (Button) findViewById(R.id.writeBtn);
        writeButton.setOnClickListener(new TalkWriteButtonListener(this));
        talkList = (ListView) findViewById(R.id.talkLv);

        // The header and footer are inflated without a parent and added to the ListView before
        // setAdapter, which older Android versions require for header views.
        headerLayout = (LinearLayout) View.inflate(this.context, R.layout.list_notice, null);
        noticeText = (TextView) headerLayout.findViewById(R.id.noticeTv);
        footerLayout = (LinearLayout) View.inflate(this.context, R.layout.list_footer, null);
        footerButton = (Button) footerLayout.findViewById(R.id.footerBtn);
        footerButton.setOnClickListener(new TalkReloadListener(this));

        talkList.addHeaderView(headerLayout);
        talkList.addFooterView(footerLayout);

        talkItems = new ArrayList<TalkPostItem>();
        talkAdapter = new TalkAdapter(this, context, R.layout.item_talk, talkItems);
        talkList.setAdapter(talkAdapter);

        // The display width in pixels is stored in screenWidth.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;


    }

    final void loadTalks(String category, int page) {
        // Only my and all load without a location. Any other category needs both GeoPoint
        // coordinates above zero, so a zero or negative value on either axis counts as no
        // location. In that case the header shows a location error and the footer reload button is
        // hidden.
        if (!category.equals("my") && !category.equals("all") && !((GeoPoint.latitude > 0) && (GeoPoint.longitude > 0))) {
            noticeText.setVisibility(View.VISIBLE);
            noticeText.setText(R.string.error_location);
            footerButton.setVisibility(View.GONE);
        } else {
            // TalkListTask receives this activity, the category and the page and runs
            // asynchronously; the three null arguments only fill execute's parameter list.
            new TalkListTask(this, category, page).execute(null, null, null);
        }
    }

    public void selectCategory(String category) {
        // The category is written only when it differs from the current one, and commit writes it
        // synchronously.
        if (!this.category.equals(category)) {
            prefsEditor.putString("TALKCATEGORY", category);
            prefsEditor.commit();
        }
        // The list is emptied and page reset here, but nothing is fetched, so callers must follow
        // with loadTalks, as onCreate and onActivityResult do.
        talkItems.clear();
        talkAdapter.notifyDataSetChanged();
        this.category = category;
        page = 0;
        // The previous button is deselected and set back to normal weight first. The branch below
        // then sets the text appearance of all five buttons, bold for the chosen one.
        if (selectedButton != null) {
            selectedButton.setSelected(false);
            selectedButton.setTypeface(null, Typeface.NORMAL);
        }
        // An unrecognised category leaves no button selected, though the list is still cleared and
        // the category is stored.
        if (category.equals("all")) {
            allButton.setSelected(true);
            allButton.setTypeface(null, Typeface.BOLD);
            allButton.setTextAppearance(context, R.style.boldText);
            km5Button.setTextAppearance(context, R.style.normalText);
            km10Button.setTextAppearance(context, R.style.normalText);
            km20Button.setTextAppearance(context, R.style.normalText);
            myButton.setTextAppearance(context, R.style.normalText);
            selectedButton = allButton;
        } else if (category.equals("5km")) {
            km5Button.setSelected(true);
            km5Button.setTypeface(null, Typeface.BOLD);
            allButton.setTextAppearance(context, R.style.normalText);
            km5Button.setTextAppearance(context, R.style.boldText);
            km10Button.setTextAppearance(context, R.style.normalText);
            km20Button.setTextAppearance(context, R.style.normalText);
            myButton.setTextAppearance(context, R.style.normalText);
            selectedButton = km5Button;
        } else if (category.equals("10km")) {
            km10Button.setSelected(true);
            km10Button.setTypeface(null, Typeface.BOLD);
            allButton.setTextAppearance(context, R.style.normalText);
            km5Button.setTextAppearance(context, R.style.normalText);
            km10Button.setTextAppearance(context, R.style.boldText);
            km20Button.setTextAppearance(context, R.style.normalText);
            myButton.setTextAppearance(context, R.style.normalText);
            selectedButton = km10Button;
        } else if (category.equals("20km")) {
            km20Button.setSelected(true);
            km20Button.setTypeface(null, Typeface.BOLD);
            allButton.setTextAppearance(context, R.style.normalText);
            km5Button.setTextAppearance(context, R.style.normalText);
            km10Button.setTextAppearance(context, R.style.normalText);
            km20Button.setTextAppearance(context, R.style.boldText);
            myButton.setTextAppearance(context, R.style.normalText);
            selectedButton = km20Button;
        } else if (category.equals("my")) {
            myButton.setSelected(true);
            myButton.setTypeface(null, Typeface.BOLD);
            allButton.setTextAppearance(context, R.style.normalText);
            km5Button.setTextAppearance(context, R.style.normalText);
            km10Button.setTextAppearance(context, R.style.normalText);
            km20Button.setTextAppearance(context, R.style.normalText);
            myButton.setTextAppearance(context, R.style.boldText);
            selectedButton = myButton;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful return with the matching request code reselects the same category, which
        // empties the list, then reloads page 0.
        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
                selectCategory(category);
                loadTalks(category, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first press shows the back-press toast and starts a TalkExitTimer with arguments
        // 2000 and 1. Once exitPending is true, a press calls exitApp on the parent activity,
        // which must be a MainActivity.
        synchronized (lock) {
            if (!exitPending) {
                ToastUtils.showToastRes(context, R.string.message_back_pressed);
                new TalkExitTimer(this, 2000, 1).start();
            } else {
                ((MainActivity) getParent()).exitApp();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.debug("TalkActivity", "NewConfig=" + newConfig.locale);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk);
        initViews();
        Log.d("TalkActivity", "onCreate");
        // The stored category is used only if the key exists; otherwise the field's default, all,
        // remains.
        if (prefs.contains("TALKCATEGORY")) {
            category = prefs.getString("TALKCATEGORY", "all");
        }
        selectCategory(category);
        loadTalks(category, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("TalkActivity", "onResume");
    }

}
