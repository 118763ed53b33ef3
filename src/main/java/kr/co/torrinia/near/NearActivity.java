/*
 * Shows a three-column grid of nearby users, filtered by one category at a time chosen with six
 * buttons (F, M, 10, 20, 30, 40). Each button's listener calls selectCategory, which saves the
 * choice, resets page and highlights the button, then loadPeople, which starts a LoadNearTask that
 * fills the adapter. Tapping a user opens a send-message dialog, or the profile editor for the
 * signed-in user. A first back press starts a two-second window in which a second press asks the
 * parent MainActivity to exit.
 */
package kr.co.torrinia.near;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.torrinia.AppState;
import kr.co.torrinia.MainActivity;
import kr.co.torrinia.ProfileModifyActivity;
import kr.co.torrinia.R;
import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.common.NoticeTextBinder;
import kr.co.torrinia.common.ToastUtils;
import kr.co.torrinia.models.UserSummary;

public class NearActivity extends Activity implements NearItemListener {
    /**
     * This activity as a Context, used here and by LoadNearTask and SendMessageListener.
     */
    Context context = this;
    TextView emptyView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    RecyclerView nearList;
    Button femaleButton;
    Button maleButton;
    Button button10;
    Button button20;
    Button button30;
    Button button40;
    NearAdapter adapter;
    /**
     * Button currently drawn as selected; null until selectCategory first matches a code.
     */
    private Button selectedButton;
    String baseUrl = AppState.baseUrl;

    /**
     * Must equal one of the six codes in selectCategory for a button to be highlighted.
     */
    String category = "F";   //디폴트 여성;
    /**
     * LoadNearTask reads this to choose between replacing and appending; every assignment in this
     * class sets it to 0.
     */
    int page = 0;
    private int requestCode = 0;

    int screenWidth;
    /**
     * Static, so one lock is shared by every instance; it guards the check of backPressed and the
     * timer start in onBackPressed.
     */
    private static final Object lock = new Object();
    /**
     * Set by the BackPressTimer constructor and cleared in its onFinish.
     */
    boolean backPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near);

        // Must run first: it creates prefs and the buttons used by the lines below.
        initViews();

        if (prefs.contains("NEARCATEGORY")) {
            // The key is known to exist, so the stored code is returned and the fallback is not
            // used.
            category = prefs.getString("NEARCATEGORY", "female");
        }

        // Called with the current value, so nothing is written to prefs; it only highlights the
        // button and resets page.
        selectCategory(category);
        loadPeople(category, 0);
    }

    private void initViews() {
        emptyView = (TextView) findViewById(R.id.empty_text);

        // Preferences file named after the package, private to the app.
        prefs = context.getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        femaleButton = (Button) findViewById(R.id.category_female);
        femaleButton.setOnClickListener(new FemaleCategoryListener(this));

        maleButton = (Button) findViewById(R.id.category_male);
        maleButton.setOnClickListener(new MaleCategoryListener(this));

        button10 = (Button) findViewById(R.id.category_10);
        button10.setOnClickListener(new Category10Listener(this));

        button20 = (Button) findViewById(R.id.category_20);
        button20.setOnClickListener(new Category20Listener(this));

        button30 = (Button) findViewById(R.id.category_30);
        button30.setOnClickListener(new Category30Listener(this));

        button40 = (Button) findViewById(R.id.category_40);
        button40.setOnClickListener(new Category40Listener(this));

        adapter = new NearAdapter(this);
        nearList = (RecyclerView) findViewById(R.id.near_list);
        nearList.setLayoutManager(new GridLayoutManager(this, 3));
        nearList.setHasFixedSize(true);
        nearList.addItemDecoration(new NearItemSpacing(context));
        nearList.setAdapter(adapter);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    /**
     * Starts a LoadNearTask only when both coordinates are above zero; a latitude of 0 or any
     * negative value skips the load and leaves the list as it was. page travels as the task's
     * limit.
     */
    final void loadPeople(String category, int page) {
        if (GeoPoint.latitude > 0 && GeoPoint.longitude > 0) {
            new LoadNearTask(this, category, page).execute(null, null, null);
        }
    }

    /**
     * Writes category to prefs only when it differs from the current one, then makes it current,
     * resets page to 0 and moves the bold, selected look to the matching button. An unknown code
     * still becomes the category but leaves no button highlighted.
     */
    public void selectCategory(String category) {

        if (!this.category.equals(category)) {
            prefsEditor.putString("NEARCATEGORY", category);
            // commit() writes synchronously before returning.
            prefsEditor.commit();
        }

        this.category = category;
        page = 0;
        if (selectedButton != null) {
            selectedButton.setSelected(false);
            selectedButton.setTypeface(null, Typeface.NORMAL);
        }

        if (category.equals("F")) {
            femaleButton.setSelected(true);
            femaleButton.setTypeface(null, Typeface.BOLD);
            selectedButton = femaleButton;

        } else if (category.equals("M")) {
            maleButton.setSelected(true);
            maleButton.setTypeface(null, Typeface.BOLD);
            selectedButton = maleButton;

        } else if (category.equals("10")) {
            button10.setSelected(true);
            button10.setTypeface(null, Typeface.BOLD);
            selectedButton = button10;

        } else if (category.equals("20")) {
            button20.setSelected(true);
            button20.setTypeface(null, Typeface.BOLD);
            selectedButton = button20;

        } else if (category.equals("30")) {
            button30.setSelected(true);
            button30.setTypeface(null, Typeface.BOLD);
            selectedButton = button30;

        } else if (category.equals("40")) {
            button40.setSelected(true);
            button40.setTypeface(null, Typeface.BOLD);
            selectedButton = button40;
        }
    }

    @Override
    public void onNearItemClick(UserSummary user) {
        // Tapping your own cell opens the profile editor instead of the message dialog.
        if (user.userId.equals(AppState.userId)) {
            startActivity(new Intent(NearActivity.this, ProfileModifyActivity.class));
            return;
        }

        Dialog dialog;

        LinearLayout sendLayout = (LinearLayout) View.inflate(context, R.layout.popup_send, null);

        final EditText input = (EditText) sendLayout.findViewById(R.id.inputEt);
        // Prefills the input with the last text sent from any dialog, which SendMessageListener
        // stores in AppState.
        if (AppState.lastSentMessage != null && !AppState.lastSentMessage.equals("")) {
            input.setText(AppState.lastSentMessage);
        }

        TextView profile = (TextView) sendLayout.findViewById(R.id.peerProfileTextView);

        // Same colours as the grid cell: blue for "M", pink otherwise.
        String nicknameColor = (user.sex.equals("M")) ? "<font color=\"#1e7bc2\">" : "<font color=\"#fa5085\">";
        String peerProfileString = nicknameColor + user.nickname + "</font> ";

        peerProfileString += " " + getString(R.string.age_postfix, user.age);
        peerProfileString += " " + user.getGenderLabel();
        peerProfileString += " " + user.areaName;

        profile.setText(Html.fromHtml(peerProfileString));

        TextView noticeTv = (TextView) sendLayout.findViewById(R.id.noticeTv);
        NoticeTextBinder.setCashWarningText(noticeTv);

        // The send button's listener keeps this EditText, so it reads the text at tap time.
        dialog = new AlertDialog.Builder(context).setView(sendLayout)
                .setPositiveButton(R.string.btn_send_short, new SendMessageListener(this, user, input))
                .setNegativeButton(R.string.btn_cancel, null)
                .create();

        dialog.show();
        // After show() the custom view is attached, so its parent can be fetched and its padding
        // removed.
        View parent = (View) sendLayout.getParent();
        parent.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a matching successful result, reselects the current category (page back to 0) and
        // reloads from the start.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == this.requestCode)) {
            selectCategory(category);
            loadPeople(category, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        synchronized (lock) {
            // The first press shows a hint and starts a 2000 ms timer whose constructor sets
            // backPressed; a press before it finishes casts the parent to MainActivity to exit, so
            // this activity must be hosted by one.
            if (!backPressed) {
                ToastUtils.showToastRes(context, R.string.message_back_pressed);
                new BackPressTimer(this, 2000, 1).start();
            } else {
                ((MainActivity) getParent()).exitApp();
            }
        }
    }

}
