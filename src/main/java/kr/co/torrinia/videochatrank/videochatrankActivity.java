/*
 * Shows a grid of ranked users in one of four categories chosen by buttons: p_f, r_f, p_m and r_m.
 * The chosen category is saved in preferences and restored on the next start; with none saved it
 * follows the user's sex. A change goes through selectCategory, which clears the list and restyles
 * the buttons, then loadRanking starts a RankTask that fills items and refreshes the adapter.
 */
package kr.co.torrinia.videochatrank;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;

import kr.co.torrinia.R;
import kr.co.torrinia.AppState;

public class videochatrankActivity extends Activity {

  /**
   * Stays in use when no category is saved and the user's sex is neither M nor F.
   */
  String category = "p_f";

  Context context = this;

  SharedPreferences prefs;

  SharedPreferences.Editor editor;

  Button popularFemaleButton;

  Button recentFemaleButton;

  Button popularMaleButton;

  Button recentMaleButton;

  ArrayList<RankItem> items;

  RankAdapter adapter;

  GridView gridView;

  RankTask rankTask;

  /**
   * Must run after setContentView, since it looks up the buttons and grid in that layout; it also
   * creates the list and adapter that selectCategory and RankTask use.
   */
  private void initViews() {
    // Preferences file named after the package.
    this.prefs = this.context
        .getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
    this.editor = this.prefs.edit();
    this.popularFemaleButton = (Button) this
        .findViewById(R.id.category_popular_female);
    this.popularFemaleButton.setOnClickListener(new PopularFemaleListener(this));
    this.recentFemaleButton = (Button) this
        .findViewById(R.id.category_recent_female);
    this.recentFemaleButton.setOnClickListener(new RecentFemaleListener(this));
    this.popularMaleButton = (Button) this
        .findViewById(R.id.category_popular_male);
    this.popularMaleButton.setOnClickListener(new PopularMaleListener(this));
    this.recentMaleButton = (Button) this
        .findViewById(R.id.category_recent_male);
    this.recentMaleButton.setOnClickListener(new RecentMaleListener(this));
    this.gridView = (GridView) this.findViewById(R.id.videochatrankview);
    this.items = new ArrayList<>();
    this.adapter = new RankAdapter(this.context,
        R.layout.videochatrank_item, this.items);
    this.gridView.setAdapter(this.adapter);
  }

  /**
   * rankTask is set before execute, so when an older task finishes, its onPostExecute finds it is
   * no longer current and drops its rows.
   */
  final void loadRanking(String selected, int limit) {
    RankTask task = new RankTask(this, selected, limit);
    this.rankTask = task;
    task.execute(null, null, null);
  }

  public void selectCategory(String newCategory) {
    // Only a change is written; in onCreate the field already holds the restored value, so the
    // first call writes nothing.
    if (!this.category.equals(newCategory)) {
      this.editor.putString("videochatrank.sub", newCategory);
      this.editor.commit();
    }

    // Cleared before the new task starts, and an earlier task still running adds nothing, so rows
    // of the previous category never mix with the new ones.
    this.items.clear();
    this.adapter.notifyDataSetChanged();
    this.category = newCategory;
    // Exactly one button is bold for each known code; an unknown code leaves every style as it
    // was.
    if("p_f".equals(newCategory)) {

      this.popularFemaleButton.setTextAppearance(this.context, R.style.boldText);
      this.recentFemaleButton.setTextAppearance(this.context, R.style.normalText);
      this.popularMaleButton.setTextAppearance(this.context, R.style.normalText);
      this.recentMaleButton.setTextAppearance(this.context, R.style.normalText);
    } else if("r_f".equals(newCategory)) {

      this.popularFemaleButton.setTextAppearance(this.context, R.style.normalText);
      this.recentFemaleButton.setTextAppearance(this.context, R.style.boldText);
      this.popularMaleButton.setTextAppearance(this.context, R.style.normalText);
      this.recentMaleButton.setTextAppearance(this.context, R.style.normalText);
    } else if ("p_m".equals(newCategory)) {

      this.popularFemaleButton.setTextAppearance(this.context, R.style.normalText);
      this.recentFemaleButton.setTextAppearance(this.context, R.style.normalText);
      this.popularMaleButton.setTextAppearance(this.context, R.style.boldText);
      this.recentMaleButton.setTextAppearance(this.context, R.style.normalText);
    } else if("r_m".equals(newCategory)) {

      this.popularFemaleButton.setTextAppearance(this.context, R.style.normalText);
      this.recentFemaleButton.setTextAppearance(this.context, R.style.normalText);
      this.recentMaleButton.setTextAppearance(this.context, R.style.boldText);
      this.popularMaleButton.setTextAppearance(this.context, R.style.normalText);
    }

  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.setContentView(R.layout.activity_videochatrank);
    this.initViews();
    // The p_m fallback in getString is never reached because contains was checked first; with
    // nothing saved, M users start on p_f and F users on p_m.
    if (this.prefs.contains("videochatrank.sub")) {
      this.category = this.prefs.getString("videochatrank.sub", "p_m");
    } else if(AppState.userSex.equals("M")) {
      this.category = "p_f";
    } else if(AppState.userSex.equals("F")) {
      this.category = "p_m";
    }

    // selectCategory runs before loadRanking so the list is empty and the buttons styled before
    // the first task is stored and started.
    this.selectCategory(this.category);
    this.loadRanking(this.category, 0);
  }

}
