/*
 * Shows a full-window customer inquiry form built entirely in code: a themed header with a back
 * button, the app name, a message box, an email box and a send button. The constructor only stores
 * settings. onCreate then runs initialize, which resolves colors, the button drawable and the
 * request helpers, and then buildLayout, which reads those fields to create the views. Pressing
 * send checks the inputs and then either posts an encoded request to the server, with this dialog
 * as the ResponseListener, or opens a mail app. The server reply arrives in onNetResponseListener,
 * which closes the loading dialog, reads the JSON "Result" flag on the main thread and reports
 * success or failure with a toast.
 */
package com.igaworks.adpopcorn.activity.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.CoreManager;
import com.igaworks.adpopcorn.cores.ImageLoader;
import com.igaworks.adpopcorn.cores.common.DisplayScale;
import com.igaworks.adpopcorn.cores.common.LocalizedStrings;
import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.cores.model.ResponseData;
import com.igaworks.adpopcorn.cores.request.RequestManager;
import com.igaworks.adpopcorn.interfaces.ResponseListener;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.util.IgawBase64;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own ResponseListener, so one dialog instance both issues request code 29 and handles
 * the reply to it.
 */
public class InquiryDialog extends Dialog implements ResponseListener {
    /**
     * Static, so every instance posts to the same main-looper handler. Reply handling goes through
     * it because toasts and dismiss must run on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    // ══════════════════════════════════════════════════════════════
    // 생성자 파라미터
    // ══════════════════════════════════════════════════════════════
    Context context;
    /**
     * Replaced in initialize by LocalizedStrings.getInstance(context), so the layout and the
     * toasts use that instance.
     */
    LocalizedStrings strings;

    /**
     * Holds "unknown" when the constructor rejects the given id. The send handler checks for that
     * exact value and refuses to send.
     */
    String mediaId = "";
    String appName = "";
    /**
     * Set only when sendMode is non-zero. It becomes the mailto: recipient in sendEmail.
     */
    private String supportEmail = "";

    /**
     * When true, the send-button row has a fixed height. When false, it takes the remaining
     * vertical space of the form.
     */
    private boolean fixedFooter;
    boolean useServer;        // true: 서버 전송, false: 이메일 전송
    private boolean fullscreen;
    /**
     * Switches the message hint to its etc variant and is sent to the server as the etc=true or
     * etc=false parameter.
     */
    boolean etcMode = false;
    String authKey = "";

    /**
     * Multipliers applied to design sizes in pixels. For example, with heightScale 0.5 the 96-unit
     * header becomes 48 px tall.
     */
    private double widthScale;
    private double heightScale;

    // ══════════════════════════════════════════════════════════════
    // Views
    // ══════════════════════════════════════════════════════════════
    private LinearLayout rootLayout;
    /**
     * Both inputs are created in createContent, and the send listener reads them, so the listener
     * depends on buildLayout having run.
     */
    EditText messageInput;     // 문의 내용 입력
    EditText emailInput;       // 이메일 입력

    // ══════════════════════════════════════════════════════════════
    // Style / Theme
    // ══════════════════════════════════════════════════════════════
    private String themeColorHex;
    /**
     * Both hex strings are filled in initialize and are parsed with Color.parseColor while the
     * views are built.
     */
    private String textColorHex;

    // ══════════════════════════════════════════════════════════════
    // Managers / Requesters
    // ══════════════════════════════════════════════════════════════
    CoreManager coreManager;
    /**
     * Created in initialize, and created again by the send listener if it is null at send time.
     */
    RequestManager requester;

    // ══════════════════════════════════════════════════════════════
    // Progress
    // ══════════════════════════════════════════════════════════════
    private ProgressDialogFactory.LoadingDialog progressDialog;

    /**
     * Copies and normalizes the settings only. No window flags, colors or views exist until
     * onCreate runs.
     */
    public InquiryDialog(Context context, int theme, boolean fixedFooter, LocalizedStrings strings, double widthScale, double heightScale, int sendMode, String supportEmail, String mediaId, String appName, String authKey, boolean fullscreen, boolean isEtcMode) {
        super(context, theme);
        this.context = context;
        this.fixedFooter = fixedFooter;
        this.strings = strings;

        // The scale factors are read from DisplayScale once, at construction time.
        this.widthScale = DisplayScale.getWidthScale();
        this.heightScale = DisplayScale.getHeightScale();

        // A null or empty id, or any id containing the text "null" (for example "null" or
        // "abcnull"), becomes "unknown". App names follow the same rule below.
        if (mediaId != null && mediaId.length() >= 1 && !mediaId.contains("null")) {
            this.mediaId = mediaId;
        } else {
            this.mediaId = "unknown";
        }

        if (appName != null && appName.length() >= 1 && !appName.contains("null")) {
            this.appName = appName;
        } else {
            this.appName = "unknown";
        }

        // sendMode 0 selects server delivery. Any other value, for example 1, selects email and
        // keeps supportEmail as the recipient.
        if (sendMode != 0) {
            this.useServer = false;
            this.supportEmail = supportEmail;
        } else {
            this.useServer = true;
        }

        this.fullscreen = fullscreen;
        this.authKey = authKey;
        this.etcMode = isEtcMode;
        Logger.log(context, "IGAW_QA", "isEtcMode: " + isEtcMode, Log.DEBUG);
    }

    /**
     * Must run before buildLayout: it fills themeColorHex, textColorHex and buttonBackground,
     * which the view builders read, and it creates the coreManager and requester used on send.
     */
    private void initialize() {
        this.strings = LocalizedStrings.getInstance(context);

        if (this.fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // A custom theme color becomes a "#"-prefixed hex string for Color.parseColor. For
        // example, 0xff336699 gives "ff336699" from toHexString and "#ff336699" here. Otherwise
        // the default value below is used.
        if (AdPOPcornStyler.themeStyle.themeColor != AdPOPcornStyler.themeStyle.DEFAULT_THEME) {
            themeColorHex = "#" + Integer.toHexString(AdPOPcornStyler.themeStyle.themeColor);
        } else {
            themeColorHex = "#ff59c079";
        }

        if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
            textColorHex = "#" + Integer.toHexString(AdPOPcornStyler.themeStyle.textThemeColor);
        } else {
            textColorHex = "#ff262626";
        }

        // The radius scales with width. With widthScale 1.5 it is 18 px, set on all eight
        // corner-radius entries (x and y for each of the four corners).
        int cornerRadius = (int) (12 * widthScale);

        // Both gradient stops have the same color, so the gradient draws a flat fill.
        normalBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xff4b79cd, 0xff4b79cd});
        normalBackground.setShape(GradientDrawable.RECTANGLE);
        normalBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        normalBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        normalBackground.setStroke(1, Color.parseColor("#ffffff"));

        pressedBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xff4067ae, 0xff4067ae});
        pressedBackground.setShape(GradientDrawable.RECTANGLE);
        pressedBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        pressedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        pressedBackground.setStroke(1, Color.parseColor("#ffffff"));

        // Order matters: a StateListDrawable uses the first entry that matches the current state.
        // The pressed entry must therefore come before WILD_CARD, which matches every state.
        buttonBackground = new StateListDrawable();
        buttonBackground.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        buttonBackground.addState(StateSet.WILD_CARD, normalBackground);

        this.coreManager = CoreManager.getInstance(context);
        this.requester = new RequestManager(context);
    }

    /**
     * Opens a mail app through a mailto: URI. If no app can handle ACTION_SENDTO, startActivity
     * throws, and the send listener's catch shows the failure toast.
     */
    private void sendEmail(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.setData(Uri.parse("mailto:" + supportEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
    }

    final boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Built in initialize. buttonBackground combines the two for the send button's pressed and
     * normal looks.
     */
    private GradientDrawable normalBackground;
    private GradientDrawable pressedBackground;
    private StateListDrawable buttonBackground;

    // ══════════════════════════════════════════════════════════════
    // 레이아웃 생성
    // ══════════════════════════════════════════════════════════════
    private void buildLayout() {
        // The root stacks the header above the scrolling content. setContentView at the end makes
        // this tree the dialog's view.
        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout header = createHeader();
        rootLayout.addView(header);

        ScrollView content = createContent();
        rootLayout.addView(content);

        setContentView(rootLayout);
    }

    /**
     * The header is 96 design units tall and uses the theme color. The back button dismisses the
     * dialog, and the title is centered both ways.
     */
    private RelativeLayout createHeader() {
        RelativeLayout header = new RelativeLayout(context);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (96 * heightScale));
        header.setLayoutParams(headerParams);
        header.setBackgroundColor(Color.parseColor(themeColorHex));

        // Back button
        ImageView backBtn = new ImageView(context);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams((int) (56 * widthScale), (int) (56 * widthScale));
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.leftMargin = (int) (26 * widthScale);
        backBtn.setLayoutParams(backParams);
        backBtn.setScaleType(ImageView.ScaleType.FIT_XY);

        // If the bitmap cannot be loaded, the button has no image but still dismisses the dialog
        // when clicked.
        Bitmap backBitmap = ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/ic_back.png");
        if (backBitmap != null) {
            backBtn.setImageBitmap(backBitmap);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        header.addView(backBtn);

        // Title
        TextView title = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(titleParams);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (44 * heightScale));
        title.setText(strings.inquiryTitle);
        title.setTypeface(Typeface.DEFAULT);
        title.setTextColor(Color.WHITE);
        // FAKE_BOLD_TEXT_FLAG is OR-ed into the existing flags so the other paint flags stay set.
        title.setPaintFlags(title.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        header.addView(title);

        return header;
    }

    // ══════════════════════════════════════════════════════════════
    // Content
    // ══════════════════════════════════════════════════════════════
    private ScrollView createContent() {
        // Returns a scroll view holding one vertical column: labels and inputs split by paired 1
        // px lines, then the notice text and the send button.
        ScrollView scrollView = new ScrollView(context);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(scrollParams);
        // fillViewport stretches the column to at least the visible height. This lets the weighted
        // button row below take the leftover space when the form is short.
        scrollView.setFillViewport(true);

        LinearLayout content = new LinearLayout(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        content.setLayoutParams(contentParams);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);

        // Row params shared by the labels, and the first label
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (86 * heightScale));
        // This one LayoutParams object is shared by several label and text rows, so changing it
        // changes all of them.
        labelParams.leftMargin = (int) (26 * widthScale);
        labelParams.rightMargin = (int) (26 * widthScale);

        TextView appNameLabel = new TextView(context);
        appNameLabel.setLayoutParams(labelParams);
        appNameLabel.setGravity(Gravity.CENTER_VERTICAL);
        appNameLabel.setText(strings.appNameLabel);
        appNameLabel.setTypeface(Typeface.DEFAULT);
        appNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (24 * heightScale));
        appNameLabel.setTextColor(Color.parseColor("#363f4b"));
        appNameLabel.setTextScaleX(0.9f);
        content.addView(appNameLabel);

        // Separators + App name
        ImageView sep1 = new ImageView(context);
        // Each divider is a 1 px grey line followed by a 1 px white line.
        sep1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        sep1.setBackgroundColor(Color.parseColor("#cdcdcd"));
        content.addView(sep1);

        ImageView sep2 = new ImageView(context);
        sep2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        sep2.setBackgroundColor(Color.parseColor("#ffffff"));
        content.addView(sep2);

        TextView appNameText = new TextView(context);
        appNameText.setLayoutParams(labelParams);
        appNameText.setGravity(Gravity.CENTER_VERTICAL);
        // Shows the name as checked by the constructor, so it may read "unknown".
        appNameText.setText(appName);
        appNameText.setTypeface(Typeface.DEFAULT);
        appNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (32 * heightScale));
        appNameText.setTextColor(Color.parseColor(textColorHex));
        appNameText.setPaintFlags(appNameText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        appNameText.setTextScaleX(0.9f);
        content.addView(appNameText);

        ImageView sep3 = new ImageView(context);
        sep3.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        sep3.setBackgroundColor(Color.parseColor("#cdcdcd"));
        content.addView(sep3);

        ImageView sep4 = new ImageView(context);
        sep4.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        sep4.setBackgroundColor(Color.parseColor("#ffffff"));
        content.addView(sep4);

        // Message label
        TextView messageLabel = new TextView(context);
        messageLabel.setLayoutParams(labelParams);
        messageLabel.setGravity(Gravity.CENTER_VERTICAL);
        messageLabel.setText(strings.messageLabel);
        messageLabel.setTypeface(Typeface.DEFAULT);
        messageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (32 * heightScale));
        messageLabel.setTextColor(Color.parseColor("#fe5a59"));
        messageLabel.setTextScaleX(0.9f);
        content.addView(messageLabel);

        ImageView sep5 = new ImageView(context);
        sep5.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        sep5.setBackgroundColor(Color.parseColor("#cdcdcd"));
        content.addView(sep5);

        ImageView sep6 = new ImageView(context);
        sep6.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        sep6.setBackgroundColor(Color.parseColor("#ffffff"));
        content.addView(sep6);

        messageInput = new EditText(context);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (258 * heightScale));
        messageInput.setLayoutParams(messageParams);
        messageInput.setGravity(Gravity.TOP);
        messageInput.setPadding((int) (26 * widthScale), (int) (20 * heightScale), (int) (26 * widthScale), 0);
        // etcMode only chooses between two hint strings. The typed text is read the same way in
        // both modes.
        if (etcMode) messageInput.setHint(strings.etcMessageHint);
        else messageInput.setHint(strings.messageHint);
        messageInput.setHintTextColor(Color.parseColor("#939393"));
        messageInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (26 * heightScale));
        messageInput.setTextColor(Color.parseColor("#939393"));
        messageInput.setBackgroundColor(Color.WHITE);
        messageInput.setTextScaleX(0.9f);
        messageInput.setTypeface(Typeface.DEFAULT);
        content.addView(messageInput);

        ImageView sep7 = new ImageView(context);
        sep7.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        sep7.setBackgroundColor(Color.parseColor("#cdcdcd"));
        content.addView(sep7);

        ImageView sep8 = new ImageView(context);
        sep8.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        sep8.setBackgroundColor(Color.parseColor("#ffffff"));
        content.addView(sep8);

        TextView emailLabel = new TextView(context);
        emailLabel.setLayoutParams(labelParams);
        emailLabel.setGravity(Gravity.CENTER_VERTICAL);
        emailLabel.setText(strings.emailLabel);
        emailLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (32 * heightScale));
        emailLabel.setTextColor(Color.parseColor("#fe5a59"));
        emailLabel.setTextScaleX(0.9f);
        emailLabel.setTypeface(Typeface.DEFAULT);
        content.addView(emailLabel);

        ImageView sep9 = new ImageView(context);
        sep9.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        sep9.setBackgroundColor(Color.parseColor("#cbcbcb"));
        content.addView(sep9);

        ImageView sep10 = new ImageView(context);
        sep10.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        sep10.setBackgroundColor(Color.parseColor("#ffffff"));
        content.addView(sep10);

        emailInput = new EditText(context);
        // Uses the same 86-unit height as the label rows, but with its own params object.
        LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (86 * heightScale));
        emailParams.gravity = Gravity.CENTER_VERTICAL;
        emailInput.setLayoutParams(emailParams);
        emailInput.setPadding((int) (26 * widthScale), 0, (int) (26 * widthScale), 0);
        emailInput.setGravity(Gravity.CENTER_VERTICAL);
        emailInput.setHint(strings.emailHint);
        emailInput.setHintTextColor(Color.parseColor("#939394"));
        emailInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (26 * heightScale));
        emailInput.setTextColor(Color.parseColor("#363f4b"));
        emailInput.setBackgroundColor(Color.WHITE);
        emailInput.setTextScaleX(0.9f);
        emailInput.setTypeface(Typeface.DEFAULT);
        content.addView(emailInput);

        ImageView sep11 = new ImageView(context);
        sep11.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        sep11.setBackgroundColor(Color.parseColor("#cbcbcb"));
        content.addView(sep11);

        ImageView sep12 = new ImageView(context);
        sep12.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        sep12.setBackgroundColor(Color.parseColor("#ffffff"));
        content.addView(sep12);

        TextView hintText = new TextView(context);
        hintText.setLayoutParams(labelParams);
        hintText.setGravity(Gravity.CENTER_VERTICAL);
        hintText.setText(strings.emailNotice);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (24 * heightScale));
        hintText.setTextColor(Color.parseColor("#939393"));
        hintText.setTextScaleX(0.9f);
        hintText.setTypeface(Typeface.DEFAULT);
        content.addView(hintText);

        // Send button
        LinearLayout buttonWrapper = new LinearLayout(context);
        // With fixedFooter the row is 130 design units tall. Otherwise a height of 0 with weight 1
        // gives it all the leftover height in the column, and its CENTER gravity keeps the button
        // in the middle of that space.
        if (fixedFooter) {
            LinearLayout.LayoutParams btnWrapperParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (130 * heightScale));
            buttonWrapper.setLayoutParams(btnWrapperParams);
        } else {
            LinearLayout.LayoutParams btnWrapperParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
            buttonWrapper.setLayoutParams(btnWrapperParams);
        }
        buttonWrapper.setGravity(Gravity.CENTER);

        TextView sendBtn = new TextView(context);
        sendBtn.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams sendBtnParams = new LinearLayout.LayoutParams((int) (290 * widthScale), (int) (90 * heightScale));
        sendBtnParams.bottomMargin = (int) (20 * heightScale);
        sendBtn.setLayoutParams(sendBtnParams);
        sendBtn.setText(strings.sendButtonText);
        sendBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (38 * heightScale));
        sendBtn.setTextColor(Color.parseColor("#ffffff"));
        sendBtn.setBackgroundDrawable(buttonBackground);
        sendBtn.setTypeface(Typeface.DEFAULT);
        sendBtn.setOnClickListener(sendClickListener);
        buttonWrapper.addView(sendBtn);

        content.addView(buttonWrapper);

        scrollView.addView(content);
        return scrollView;
    }

    /**
     * Setting the field to null after dismiss makes later calls do nothing until a new loading
     * dialog is shown. Exceptions from dismiss are printed and swallowed.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast: unknown
     * media id, empty message, invalid email. Only then does it branch to server or email
     * delivery. An empty email fails the pattern, so an address is required in both modes.
     */
    View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String inputMessage = messageInput.getText().toString();
            String inputEmail = emailInput.getText().toString();

            if (inputEmail != null) {
                inputEmail = inputEmail.trim();
            }

            try {
                if (mediaId != null && mediaId.equals("unknown")) {
                    Toast.makeText(context, strings.unknownMediaMessage, Toast.LENGTH_LONG).show();
                } else if (inputMessage.length() == 0) {
                    Toast.makeText(context, strings.emptyMessageWarning, Toast.LENGTH_LONG).show();
                } else if (!isValidEmail(inputEmail)) {
                    Toast.makeText(context, strings.invalidEmailWarning, Toast.LENGTH_LONG).show();
                } else if (useServer) {
                    // The non-cancelable loading dialog opens before the request is built. If any
                    // later step throws, the catch below closes it again.
                    showProgress(strings.loadingMessage, false);
                    if (requester == null) {
                        requester = new RequestManager(context);
                    }
                    String url;
                    if (CoreManager.isStagingServer) {
                        url = "https://staging.sdk-api.example/ap/v3/sdk/media/MediaService.svc/PostCSBEQ?";
                    } else {
                        url = "https://sdk-api.example/ap/v3/sdk/media/MediaService.svc/PostCSBEQ?";
                    }

                    // A literal & is replaced, so "Q&A" is sent as "QandA" and cannot appear as an
                    // extra separator in the key=value string.
                    if(inputMessage != null && inputMessage.length()>0) {
                        inputMessage = inputMessage.replace("&", "and");
                    }
                    // %b writes etcMode as true or false.
                    String parameterFormat = String.format("authkey=%s&msg=%s&email=%s&etc=%b", authKey, inputMessage, inputEmail, etcMode);
                    // The auth key is masked so that it never reaches the log
                    String loggedFormat = String.format("authkey=%s&msg=%s&email=%s&etc=%b", "****", inputMessage, inputEmail, etcMode);
                    Logger.log(context, "IGAW_QA", "SEND_CS_REQUEST: parameterFormat : " + loggedFormat, Log.DEBUG);

                    // The key=value string is URL-encoded as UTF-8 first, and that result is then
                    // Base64-encoded. The single encoded value is what sendRequest receives as its
                    // parameter.
                    String param = URLEncoder.encode(parameterFormat, "UTF-8");
                    Logger.log(context, "IGAW_QA", "SEND_CS_REQUEST: URLEncoder parameterFormat encoded", Log.DEBUG);
                    param = IgawBase64.encodeString(param);
                    Logger.log(context, "IGAW_QA", "SEND_CS_REQUEST: IgawBase64 param encoded", Log.DEBUG);
                    // Request code 29 is sent with this dialog as the listener. Its reply arrives
                    // in onNetResponseListener, which closes the loading dialog.
                    requester.sendRequest(29, url, param, InquiryDialog.this);
                    // The event is tracked only after the request or email intent was issued
                    // without throwing. An exception skips tracking; the catch below closes the
                    // progress and shows the failure toast.
                    coreManager.trackEvent("click_send_cs", mediaId);
                } else {
                    // The body puts the app name in brackets before the message. For example,
                    // appName "MyApp" and message "Hi" give "[MyApp] Hi".
                    String body = String.format("[%s] %s", appName, inputMessage);
                    sendEmail(strings.emailSubject, body);
                    coreManager.trackEvent("click_send_cs", mediaId);
                }
            } catch (Exception e) {
                dismissProgress();
                Toast.makeText(context, strings.requestFailedMessage, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Any open loading dialog is closed first, so only one is ever held in the field. The context
     * is cast to Activity. If it is not one, the cast throws, the exception is printed and no
     * loading dialog appears. Nothing is shown while the activity is finishing.
     */
    public void showProgress(String message, boolean cancelable) {
        try {
            dismissProgress();
            if (!((Activity) context).isFinishing()) {
                progressDialog = new ProgressDialogFactory.LoadingDialog(context, ProgressDialogFactory.getTheme(context));
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window's attributes with just FLAG_DIM_BEHIND and a
        // 0.9 dim amount, which darkens what lies behind the dialog.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.9f;
        getWindow().setAttributes(lp);

        initialize();
        buildLayout();
    }

    /**
     * Receives the reply to the request sent by the send listener. The loading dialog is closed at
     * once, and the rest is posted to the main thread because it shows toasts and may dismiss the
     * dialog. Exceptions outside the posted task are swallowed.
     */
    @Override
    public void onNetResponseListener(int requestCode, final ResponseData responseData) {
        try {
            dismissProgress();
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A missing, empty or non-JSON reply, or one without a boolean Result,
                        // ends in the same failure toast. Only "Result": true shows the success
                        // toast and closes the form. For example, {"Result":false} shows the
                        // failure toast and leaves the form open with its text.
                        if (responseData != null) {
                            String httpResponseString = responseData.getResponseString();

                            Logger.log(context, "IGAW_QA", "SEND_CS_REQUEST: httpResponseString : " + httpResponseString, Log.DEBUG);
                            if (httpResponseString != null && httpResponseString.length() > 0) {
                                try {
                                    JSONObject object = new JSONObject(httpResponseString);
                                    // getBoolean throws JSONException when the key is absent, and
                                    // the catch below turns that into the failure toast.
                                    boolean result = object.getBoolean("Result");
                                    if (result) {
                                        Toast.makeText(context, strings.sendSuccessMessage, Toast.LENGTH_LONG).show();
                                        dismiss();
                                    } else {
                                        Toast.makeText(context, strings.requestFailedMessage, Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, strings.requestFailedMessage, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, strings.requestFailedMessage, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, strings.requestFailedMessage, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, strings.requestFailedMessage, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
