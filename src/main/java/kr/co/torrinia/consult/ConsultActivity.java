/*
 * Shows a paged list of consult posts filtered by one of four category strings: "best", "F", "M"
 * or "my". The list has a header notice for the empty case and a footer button that loads more.
 * initViews builds the category map, the list, the header and the footer. It then picks a starting
 * category from AppState.userSex and selects it, which starts the first load. Each load runs
 * ConsultListTask with the adapter's consult list, the category and loadedCount.
 * ConsultListCallback then refreshes the adapter and advances loadedCount. A "write" reply from
 * the write screen resets loadedCount to 0 and reloads.
 */
package kr.co.torrinia.consult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.co.torrinia.AppState;
import kr.co.torrinia.R;
import kr.co.torrinia.consult.adapter.ConsultAdapter;
import kr.co.torrinia.consult.task.ConsultListTask;
import kr.co.torrinia.models.TaskCallback;

public class ConsultActivity extends Activity {

	Context context = this;
	/**
	 * OpenWriteListener uses this code to start ConsultWriteActivity, and onActivityResult matches
	 * replies against it, so both sides read this one field.
	 */
	static int writeRequestCode = 10;
	
	private HashMap<Button, String> categoryButtons;
	
	private Button writeButton;
	
	ListView listView;
	ConsultAdapter adapter;
	
	TextView noticeText;
	Button footerButton;
	
	/**
	 * Stays "best" when AppState.userSex is neither "M" nor "F".
	 */
	private String category = "best";
	/**
	 * Items loaded so far for the current category. It is passed to each ConsultListTask, grown by
	 * ConsultListCallback, and reset to 0 whenever the list restarts from the top.
	 */
	int loadedCount = 0;
	
	TaskCallback<ConsultListTask> listCallback = new ConsultListCallback(this);
	
	/**
	 * Linear search over the map entries that returns the first button whose string equals
	 * category, or null if none does. Each string is put once, so at most one button matches
	 * despite HashMap order.
	 */
	private Button findCategoryButton(String category) {
		Iterator<Map.Entry<Button, String>> iter = categoryButtons.entrySet().iterator();
		Map.Entry<Button, String> entry;
		Button button = null;
		while(iter.hasNext()) {
			entry = iter.next();
			button = entry.getKey();
			if(entry.getValue().equals(category)) return button;
		}
		return null;
	}
	
	/**
	 * Switches the category and reloads from the start, then colors the chosen button pink and
	 * every other mapped button gray. If button is not a key, category becomes null.
	 */
	void selectCategory(Button button) {
		category = categoryButtons.get(button);
		// Resetting before loadList makes the task start from the first item, and the callback
		// then scrolls the list to the top.
		loadedCount = 0;
		loadList();
		
		Button btn;
		Iterator<Button> iter = categoryButtons.keySet().iterator();
		while(iter.hasNext()) {
			btn = iter.next();
			// Reference comparison works because the keys are the very Button objects handed to
			// each listener.
			if(button == btn) {
				btn.setTextColor(Color.parseColor("#FF4785"));
			} else {
				btn.setTextColor(Color.parseColor("#333333"));
			}
		}
	}
	
	private void initViews() {
		
		// CATEGORY BUTTONS
		
		initCategoryButtons();
		
		// WRITE BUTTON
		
		writeButton = (Button)findViewById(R.id.write_btn);
		writeButton.setOnClickListener(new OpenWriteListener(this));
		
		// LIST
		
		listView = (ListView)findViewById(R.id.consult_lv);
		
		// LIST HEADER & NOTICE TEXT
		
		View header = View.inflate(context, R.layout.list_header, null);
		noticeText = (TextView)header.findViewById(R.id.noticeTv);
		noticeText.setText("게시물이 존재하지 않습니다.");
		
		// LIST FOOTER & FOOTER BUTTON
		
		View footer = View.inflate(context, R.layout.list_footer, null);
		footerButton = (Button)footer.findViewById(R.id.footerBtn);
		footerButton.setOnClickListener(new RefreshListener(this));
		
		// SETUP ADAPTER
		
		adapter = new ConsultAdapter(context, null);
		// Header and footer are added before setAdapter, which older platform versions require for
		// list headers and footers.
		listView.addHeaderView(header);
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
		
		// SELECT CATEGORY
		
		if(AppState.userSex.equals("M")) {
			category = "F";
		} else if(AppState.userSex.equals("F")) {
			category = "M";
		}
		Button button = findCategoryButton(category);
		// selectCategory triggers the first load; if no button maps to category, nothing loads
		// here.
		if(button != null) selectCategory(button);
	}
	
	private void initCategoryButtons() {
		categoryButtons = new HashMap<Button, String>();
		
		Button button = (Button)findViewById(R.id.category_best_btn);
		categoryButtons.put(button, "best");
		
		button = (Button)findViewById(R.id.category_F_btn);
		categoryButtons.put(button, "F");
		
		button = (Button)findViewById(R.id.category_M_btn);
		categoryButtons.put(button, "M");

		button = (Button)findViewById(R.id.category_my_btn);
		categoryButtons.put(button, "my");

		Iterator<Button> iter = categoryButtons.keySet().iterator();
		while(iter.hasNext()) {
			button = iter.next();
			// Each button gets its own listener carrying that button, so selectCategory can use it
			// as the map key.
			button.setOnClickListener(new CategoryClickListener(this, button));
		}

	}
	
	final void loadList() {
		// The task receives the adapter's own consult list, and the callback only calls
		// notifyDataSetChanged, so results reach the list through that shared object.
		new ConsultListTask(context, adapter.getConsults(), category, loadedCount, listCallback).execute((Void)null, (Void)null, (Void)null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful reply carrying type "write" reloads from the top. WriteResultCallback
		// sets that extra, and the other conditions are checked first, so a cancelled reply never
		// reads data.
		if(requestCode == writeRequestCode && resultCode == RESULT_OK && data.getStringExtra("type").equals("write")) {
			loadedCount = 0;
			loadList();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);
		
		initViews();
	}
}
