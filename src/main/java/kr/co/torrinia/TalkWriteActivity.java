/*
 * Lets the user write a talk post. onCreate binds the input, attach and write views and starts
 * LoadMyTalkTask. attach opens the gallery picker, and onActivityResult hands the picked image to
 * PhotoAttachTask. submit starts UploadTalkTask once the text is not blank. The photo fields hold
 * the attachment state, starting with no photo, a null file and an empty name. The nested
 * WebAppInterface exposes methods to WebView JavaScript: it checks and launches installed apps,
 * opens their store page, closes the activity, computes distance from the stored location, reports
 * that location and shows toasts.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.common.ToastUtils;

public class TalkWriteActivity extends SecureActivity {
    Context context = this;
    String serverUrl = AppState.baseUrl;
    EditText inputText;
    TextView attachText;
    Button attachButton;
    Button writeButton;
    CheckBox profileCheck;

    /**
     * Request code for the picker; onActivityResult ignores results with any other code.
     */
    private int requestCode = 0;
    boolean photoAttached = false;
    File attachedFile = null;
    String attachedImageName = "";

    private void loadData() {
        new LoadMyTalkTask(this).execute(null, null, null);
    }

    private void initViews() {
        inputText = (EditText) findViewById(R.id.inputEt);
        attachText = (TextView) findViewById(R.id.attachTv);
        attachButton = (Button) findViewById(R.id.attachBtn);
        writeButton = (Button) findViewById(R.id.writeBtn);
        profileCheck = (CheckBox) findViewById(R.id.show_profile_photo_yn_cb);
        // The profile photo checkbox gets a change listener only when AppState.photoYN is not Y. A
        // null photoYN also counts as not Y, because equals is called on the literal.
        if (!"Y".equals(AppState.photoYN)) {
            profileCheck.setOnCheckedChangeListener(new ProfilePhotoCheckListener(this));
        }
    }

    public void attach(View view) {
        Intent photoPicker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The pick intent is wrapped in a chooser, so the user can choose among apps that handle
        // ACTION_PICK on external images.
        startActivityForResult(Intent.createChooser(photoPicker, "File Chooser"), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
                new PhotoAttachTask(this, data).execute(null, null, null);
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
        // All spaces are removed before the length check, so text made only of spaces is refused
        // with a toast. Other whitespace, such as newlines, is not removed and counts as content.
        if (inputText.getText().toString().replace(" ", "").length() == 0) {
            ToastUtils.showToastRes(context, R.string.error_talk_empty);
        } else {
            new UploadTalkTask(this).execute(null, null, null);
        }
    }


	/**
	 * Bridge object for a WebView's JavaScript interface; on API 17 and above, only methods marked
	 * JavascriptInterface can be called from page scripts. It keeps the activity and a separate
	 * context: some methods use the activity and others the context.
	 */
	static class WebAppInterface {
	        final TalkWriteActivity activity;
	        private Context context;

	        public WebAppInterface(TalkWriteActivity activity, Context context){
	            this.activity = activity;
	            this.context = context;
	        }
	        /**
	         * 해당 패키지가 설치되어 있는지 확인합니다.
	         * javascript function appCheck()를 호출하면 됩니다.
	         *
	         */
	        @JavascriptInterface
	        public boolean appCheck(String pkgName){
	            boolean isInstalled = false;
	            // Walks the installed package list in order and stops at the first packageName
	            // equal to pkgName. A null pkgName never matches, because equals is called on the
	            // installed name.
	            final PackageManager pm = activity.getPackageManager();
	            List<PackageInfo> list = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
	            for(int i=0;i<list.size();i++) {
	                PackageInfo packageInfo = list.get(i);
	                String proc = packageInfo.packageName;
	                if(proc.equals(pkgName)) {
	                    isInstalled = true;
	                    break;
	                }
	            }
	            return isInstalled;
	        }
	        /**
	         * 설치된 프로그램을 실행합니다.
	         * javascript function appRun()을 호출하면 됩니다.
	         *
	         */
	        @JavascriptInterface
	        public void appRun(String packageName){
	            final PackageManager pm = context.getPackageManager();
	            // getLaunchIntentForPackage returns null when the package has no launchable entry.
	            // In that case a market details URI for the package is opened instead.
	            Intent localIntent = pm.getLaunchIntentForPackage(packageName);
	            if (localIntent == null) {
	                localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	            }
	            activity.startActivity(localIntent);
	        }
	        /**
	         * 패키지 이름에 따라 프로그램 설치 상태를 check 하고 자동으로 실행시킵니다.
	         *  만일 설치가 안되어 있다면 마켓의 설치 화면을 엽니다.
	         * Javascript function application()을 호출해주면 됩니다.
	         *
	         */
	        @JavascriptInterface
	        public void application(String packageName){
	            // An installed package goes through appRun; a package that is not found goes
	            // straight to its market details page, started from the stored context rather than
	            // the activity.
	            if ( appCheck(packageName) ){
	                appRun(packageName);
	            }else {
	                Uri uri = Uri.parse( "market://details?id=" +packageName );
	                Intent it = new Intent(Intent.ACTION_VIEW, uri );
	                context.startActivity( it );
	            }
	        }
	        /**
	         * 해당 액티비티를 종료합니다.
	         * Javascript function close()를 호출해주면 됩니다.
	         *
	         */
	        @JavascriptInterface
	        public void close(){
	            ((Activity)context).finish();
	        }
	        /**
	         * 거리(km)를 반환합니다.
	         * Javascript function distance()를 호출해주면 됩니다.
	         *
	         */
	        @JavascriptInterface
	        public String distance(String latitude, String longitude){
	        // Distance is computed only when both stored coordinates are above zero; otherwise an
	        // empty string is returned. distanceTo gives metres, so 2750.4 m becomes 2 after
	        // dividing by 1000 and flooring. A non-numeric argument makes parseDouble throw
	        // NumberFormatException.
	        if ((GeoPoint.latitude>0)&&(GeoPoint.longitude>0)) {
	            Location l1 = new Location("network");
	            Location l2 = new Location("network");
	            l1.setLatitude(GeoPoint.latitude);
	            l1.setLongitude(GeoPoint.longitude);
	            l2.setLatitude(Double.parseDouble(latitude));
	            l2.setLongitude(Double.parseDouble(longitude));
	            float d = l1.distanceTo(l2);
	            int distance = (int) Math.floor(d / 1000);
	            return Integer.toString(distance);
	        }else{
	            return "";
	        }
	        }
	        /**
	         * 현재 위치를 "위도|경도" 형식으로 반환합니다.
	         * Javascript function getLocation()를 호출해주면 됩니다.
	         *
	         */
	        @JavascriptInterface
	        public String getLocation(){
	            // Joins the two stored coordinates with a pipe, for example 37.5|127.0, even when
	            // they are zero.
	            return GeoPoint.latitude +"|"+ GeoPoint.longitude;
	        }
	        /**
	         * 토스트 메세지를 출력 합니다.
	         * Javascript function toast(메세지);를 호출해주면 됩니다.
	         *
	         */
	        @JavascriptInterface
	        public void toast(String message){
	            // Shows the given text as a short toast on the stored context.
	            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	        }
	    }
}
