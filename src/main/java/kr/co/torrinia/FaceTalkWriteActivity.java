/*
 * Lets the user write a face talk post and optionally attach a picked image. onCreate sets up the
 * views and then starts LoadMyFaceTalkTask. attach opens a chooser over external images, and a
 * RESULT_OK result with requestCode 0 goes to AttachFileTask. submit rejects blank text and
 * otherwise starts SubmitTalkTask.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import kr.co.torrinia.common.ToastUtils;

public class FaceTalkWriteActivity extends Activity {
    TextView titleView;
    EditText contentEdit;
    TextView attachView;
    Button attachButton;
    Button writeButton;
    CheckBox showProfileCheck;
    Context context = this;
    String baseUrl = AppState.baseUrl;
    private int requestCode = 0;
    /**
     * photoAttached, attachedFile and attachPath hold the state of the attached image.
     */
    boolean photoAttached = false;
    File attachedFile = null;
    String attachPath = "";

    private void initData() {
        new LoadMyFaceTalkTask(this).execute(null, null, null);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.titleTv);
        titleView.setText("영톡 쓰기");
        contentEdit = (EditText) findViewById(R.id.inputEt);
        attachView = (TextView) findViewById(R.id.attachTv);
        attachButton = (Button) findViewById(R.id.attachBtn);
        writeButton = (Button) findViewById(R.id.writeBtn);
        writeButton.setText("영톡 등록하기");
        showProfileCheck = (CheckBox) findViewById(R.id.show_profile_photo_yn_cb);
        showProfileCheck.setText("프로필 사진을 영톡사진으로 표시합니다.");

        // The check listener is registered only when the user's photoYN is not "Y".
        if (!"Y".equals(AppState.photoYN)) {
            showProfileCheck.setOnCheckedChangeListener(new ProfileCheckListener(this));
        }
    }

    /**
     * 첨부할 이미지를 고르는 선택 창 실행
     */
    public void attach(View view) {
        Intent getContentIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent intent = Intent.createChooser(getContentIntent, "File Chooser");
        // requestCode stays 0, and onActivityResult matches results against it.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            new AttachFileTask(this, data).execute(null, null, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_write);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void submit(View view) {
        // Only plain spaces are removed, so text such as a single newline is not treated as empty.
        if (contentEdit.getText().toString().replace(" ", "").length() == 0) {
            ToastUtils.showToastRes(context, R.string.error_talk_empty);
        } else {
            new SubmitTalkTask(this).execute(null, null, null);
        }
    }

}
