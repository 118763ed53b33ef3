package kr.co.torrinia;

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

public class TalkWriteActivity extends SecureActivity {
    Context context = this;
    String serverUrl = AppState.baseUrl;
    EditText inputText;
    TextView attachText;
    Button attachButton;
    Button writeButton;
    CheckBox profileCheck;

    private int requestCode = 0;
    boolean sending = false;
    File attachedFile = null;
    String attachedImageName = "";

    private void loadData() {
        LoadMyTalkTask task = new LoadMyTalkTask(this);
        task.execute((Void) null, (Void) null, (Void) null);
    }

    private void initViews() {
        inputText = (EditText) findViewById(R.id.inputEt);
        attachText = (TextView) findViewById(R.id.attachTv);
        attachButton = (Button) findViewById(R.id.attachBtn);
        writeButton = (Button) findViewById(R.id.writeBtn);
        profileCheck = (CheckBox) findViewById(R.id.show_profile_photo_yn_cb);
        if (!"Y".equals(AppState.photoYN)) {
            profileCheck.setOnCheckedChangeListener(new ProfilePhotoCheckListener(this));
        }
    }

    public void attach(View view) {
        Intent photoPicker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(photoPicker, "File Chooser"), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
                PhotoAttachTask task = new PhotoAttachTask(this, data);
                task.execute((Void) null, (Void) null, (Void) null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_write);
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void submit(View view) {
        if (inputText.getText().toString().replace(" ", "").length() == 0) {
            ToastUtils.showToastRes(context, R.string.error_talk_empty);
        } else {
            UploadTalkTask task = new UploadTalkTask(this);
            task.execute((Void) null, (Void) null, (Void) null);
        }
    }

}
