/*
 * Runs the chat screen for one peer, whose profile arrives as a JSON string in the "targetInfo"
 * intent extra. initViews parses that profile, builds the profile line, starts ConsultInfoTask for
 * consult chats and attaches listeners to the send, delete and menu buttons. If any part of the
 * parse fails, it shows an error toast and finishes. onResume starts ChatRefreshHandler with
 * message 0 and records this chat in AppState.openChatId; onPause removes the message and clears
 * the id. The popup menu, the friend label and the video-call accept and decline paths read
 * FriendBlockList, the chat table and targetInfo.
 */
package kr.co.torrinia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import kr.co.torrinia.common.LogUtils;
import kr.co.torrinia.common.ToastUtils;
import kr.co.torrinia.consult.task.ConsultInfoTask;

public class ChatActivity extends SecureActivity {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Defaults to "N" until initViews reads "photoYN" from targetInfo.
     */
    String photoYn = "N";
    EditText inputText;
    Button sendButton;
    ListView chatList;
    ArrayList<ChatMessageItem> messages;
    ChatAdapter adapter;
    private String nickname;
    TextView profileView;
    Button actionButton;
    Button menuButton;
    JSONObject targetInfo;
    TextView friendLabel;
    String userId;
    Context context = this;
    Activity activity = this;
    String consultYn;
    int consultIdx;
    int lastIdx = 0;
    String lastDate = "";
    int dateCount = 0;
    int sendingCount = 0;
    int scrollPos = 0;
    int loadState = 0;
    Set<Integer> answeredCallPositions = new HashSet<>();
    private boolean active = true;
    /**
     * onActivityResult passes a result on to ImagePrepareTask only when it carries this code, 0.
     */
    int requestCode = 0;
    TextView priceView;

    /**
     * Builds the popup again on every call, so the block and friend rows always match the current
     * FriendBlockList state.
     */
    final void showPopupMenu() {
        final View view = View.inflate(context, R.layout.popup_chat, null);
        AlertDialog alert = new AlertDialog.Builder(context).setView(view).create();
        // The dialog has to be shown first, because the inflated view gets its parent container
        // only once the dialog is on screen.
        alert.show();
        ((View) view.getParent()).setPadding(0, 0, 0, 0);

        LinearLayout gallery = (LinearLayout) view.findViewById(R.id.pop_gallery);
        gallery.setOnClickListener(new SendPhotoListener(this, alert));

        LinearLayout blk = (LinearLayout) view.findViewById(R.id.pop_block);
        // Each row is set up by child index: child 0 is the icon, child 1 the title and child 2
        // the description, so the popup_chat layout must keep that order.
        if (FriendBlockList.isBlocked(userId)) {
            ((ImageView) blk.getChildAt(0)).setImageResource(R.drawable.icon_block_gray);
            ((TextView) blk.getChildAt(1)).setText(R.string.btn_unblock);
            ((TextView) blk.getChildAt(2)).setText(R.string.unblock_description);
            blk.setOnClickListener(new UnblockUserListener(this, alert));
        } else {
            ((ImageView) blk.getChildAt(0)).setImageResource(R.drawable.icon_block_blue);
            ((TextView) blk.getChildAt(1)).setText(R.string.btn_block);
            ((TextView) blk.getChildAt(2)).setText(R.string.block_description);
            blk.setOnClickListener(new BlockUserListener(this, alert));
        }

        LinearLayout rep = (LinearLayout) view.findViewById(R.id.pop_report);
        rep.setOnClickListener(new ReportUserListener(this, alert));

        LinearLayout frn = (LinearLayout) view.findViewById(R.id.pop_friend);
        if (FriendBlockList.isFriend(userId)) {
            ((ImageView) frn.getChildAt(0)).setImageResource(R.drawable.icon_star_gray);
            ((TextView) frn.getChildAt(1)).setText(R.string.btn_remove_friend);
            ((TextView) frn.getChildAt(2)).setText(R.string.remove_friend_description);
            frn.setOnClickListener(new RemoveFriendListener(this, alert));
        } else {
            ((ImageView) frn.getChildAt(0)).setImageResource(R.drawable.icon_star_blue);
            ((TextView) frn.getChildAt(1)).setText(R.string.btn_add_friend);
            ((TextView) frn.getChildAt(2)).setText(R.string.add_friend_description);
            frn.setOnClickListener(new AddFriendListener(this, alert));
        }
    }

    /**
     * callId is only logged. The decline goes to the peer described by targetInfo.
     */
    final void cancelVideoCall(String callId) {
        LogUtils.debug("ChatActivity", "cancelVideoCall=" + callId);
        ChatManager cm = new ChatManager(this);
        cm.setFromJson(targetInfo);
        cm.setMessage("call", "decline", null);
        cm.send();
    }

    /**
     * The profile must load before the friend label is updated, because updateFriendLabel reads
     * userId.
     */
    private void initViews() {
        profileView = (TextView) findViewById(R.id.profileTv);
        priceView = (TextView) findViewById(R.id.message_price_tv);
        priceView.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Null extras, a missing key, a key of the wrong type or bad JSON all fall through to the
        // catch below.
        try {
            Bundle params = intent.getExtras();
            String strTargetInfo = params.getString("targetInfo");
            targetInfo = new JSONObject(strTargetInfo);
            userId = targetInfo.getString("userid");

            LogUtils.info("chat", "Check videoChat");

            nickname = targetInfo.getString("nickname");

            int birthYear = targetInfo.getInt("birthYear");
            String distance = targetInfo.getString("distance");
            photoYn = targetInfo.getString("photoYN");
            consultYn = targetInfo.getString("consultYN");
            consultIdx = targetInfo.getInt("consultIdx");

            // Only the exact value "Y" is treated as a consult chat. Any other value makes the
            // price view INVISIBLE, so it keeps its layout space, where it started as GONE.
            if (consultYn.compareTo("Y") == 0) {
                HashMap<String, Integer> map = new HashMap<>();
                // Integer.parseInt throws if userid is not numeric, and that exception is also
                // handled by the catch below.
                new ConsultInfoTask(context, Integer.parseInt(userId), consultYn, consultIdx, map, new ConsultNoticeListener(this, map)).execute(null, null, null);
            } else {
                priceView.setVisibility(View.INVISIBLE);
            }

            // 프로필 문자열 생성 및 표시
            String profStr = nickname + " ";
            // Counts the birth year as age 1. If the current year is 30 more than birthYear, the
            // age shown is 31.
            int age = Calendar.getInstance().get(Calendar.YEAR) - birthYear + 1;
            profStr += getString(R.string.age_postfix, age) + " ";
            // Any value other than "F" is shown as male.
            profStr += targetInfo.getString("sex").equals("F") ? getString(R.string.female) : getString(R.string.male);
            profStr += " " + distance;

            profileView.setText(profStr);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastRes(context, R.string.error_load_peer_profile);
            // finish() does not return from this method, so the view setup after the try still
            // runs.
            finish();
        }

        // 채팅 상대 친구, 차단 라벨 표시
        friendLabel = (TextView) findViewById(R.id.friendTv);
        updateFriendLabel();

        actionButton = (Button) findViewById(R.id.actionBtn);
        actionButton.setOnClickListener(new ChatDeleteListener(this));

        // 채팅창 설정
        chatList = (ListView) findViewById(R.id.chatLv);
        messages = new ArrayList<>();
        adapter = new ChatAdapter(this, context, messages);
        chatList.setAdapter(adapter);

        // 팝업 메뉴 설정
        menuButton = (Button) findViewById(R.id.menuBtn);
        menuButton.setOnClickListener(new ChatMenuListener(this));

        inputText = (EditText) findViewById(R.id.inputEt);
        sendButton = (Button) findViewById(R.id.sendBtn);
        sendButton.setOnClickListener(new SendMessageListener(this));
    }

    /**
     * 수신한 영상통화 수락처리
     *
     * @param callId 영상통화 요청 메시지
     */
    final void acceptVideoCall(String callId) {
        LogUtils.debug("ChatActivity", "acceptVideoCall=" + callId);
        ContentValues values = new ContentValues();
        values.put("msg", "");
        // Blanks the msg column of every chat row whose msg equals callId exactly.
        AppState.database.update("chat", values, "msg=?", new String[]{callId});
    }

    /**
     * Friend is checked before blocked, so a user in both lists shows as a friend. The empty case
     * clears the text but leaves the previous colour.
     */
    final void updateFriendLabel() {
        if (FriendBlockList.isFriend(userId)) {
            friendLabel.setText(R.string.title_friend);
            friendLabel.setTextColor(Color.parseColor("#FFFF00"));
        } else if (FriendBlockList.isBlocked(userId)) {
            friendLabel.setText(R.string.title_blocked);
            friendLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            friendLabel.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            new ImagePrepareTask(this, data).execute(null, null, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns false so the system shows no options menu. The custom popup opens instead each
        // time the options menu is requested.
        showPopupMenu();
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing message 0 stops the refresh loop while the screen is hidden.
        handler.removeMessages(0);
        AppState.openChatId = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessage(0);

        // A consult chat gets the "|consultMessage" suffix, so it is told apart from a normal chat
        // with the same user.
        if (consultYn.equals("Y")) {
            AppState.openChatId = userId + "|consultMessage";
        } else {
            AppState.openChatId = userId;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new ChatRefreshHandler(this);

}
