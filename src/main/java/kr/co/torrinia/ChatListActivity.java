/*
 * Shows the chat room list under a notice header, with buttons to delete all, mark all read and
 * filter to friends. ChatListHandler refreshes the list: onResume starts it with message 0 and
 * onPause removes that message. Pressing back once shows a toast and starts ChatListExitTimer.
 * Pressing back while pendingExit is true asks the parent MainActivity to exit the app.
 */
package kr.co.torrinia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.torrinia.common.LogUtils;
import kr.co.torrinia.common.ToastUtils;

public class ChatListActivity extends Activity {
    static final String TAG = ChatListActivity.class.getSimpleName();
    /**
     * Static, so every instance of this activity shares one lock around the pendingExit check.
     */
    private static final Object LOCK = new Object();
    Button deleteAllButton;
    Button confirmAllButton;
    Button friendListButton;
    ListView chatListView;
    ArrayList<ChatListItem> items;
    ChatListAdapter listAdapter;
    LinearLayout headerView;
    TextView noticeView;
    Context context = this;
    boolean friendsOnly = false;

    private void initViews() {
        deleteAllButton = (Button) findViewById(R.id.deleteAllBtn);
        // The touch listener handles the pressed highlight, and the click listener runs the
        // action.
        deleteAllButton.setOnTouchListener(deleteTouchListener);
        deleteAllButton.setOnClickListener(new DeleteAllClickListener(this));

        confirmAllButton = (Button) findViewById(R.id.confirmAllBtn);
        confirmAllButton.setOnTouchListener(confirmTouchListener);
        confirmAllButton.setOnClickListener(new ReadAllClickListener(this));

        friendListButton = (Button) findViewById(R.id.friendListBtn);
        friendListButton.setOnClickListener(new FriendsFilterClickListener(this));

        chatListView = (ListView) findViewById(R.id.chatListLv);
        headerView = (LinearLayout) View.inflate(context, R.layout.list_notice, null);
        noticeView = (TextView) headerView.findViewById(R.id.noticeTv);
        // The header is added before setAdapter, which older ListView versions require. It also
        // shifts item positions by one.
        chatListView.addHeaderView(headerView);

        items = new ArrayList<ChatListItem>();
        listAdapter = new ChatListAdapter(this, context, R.layout.item_chat_list, items);
        chatListView.setAdapter(listAdapter);
    }

    @Override
    public void onBackPressed() {
        synchronized (LOCK) {
            // pendingExit is read under LOCK. The timer is given 2000 ms with a 1 ms tick.
            if (!pendingExit) {
                ToastUtils.showToastRes(context, R.string.message_back_pressed);
                // 종료 대기 신호
                new ChatListExitTimer(this, 2000L, 1L).start();
            } else {
                // 종료 신호
                ((MainActivity) getParent()).exitApp();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and display on non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_chat_list);
        initViews();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    boolean pendingExit = false;

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug("ChatList", "onPause");
        handler.removeMessages(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug("ChatList", "onResume");
        handler.sendEmptyMessage(0);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new ChatListHandler(this);
    /**
     * The two buttons get separate highlighter instances.
     */
    View.OnTouchListener deleteTouchListener = new ItemTouchHighlighter(this);

    View.OnTouchListener confirmTouchListener = new ItemTouchHighlighter(this);

}
