package com.igaworks.adpopcorn;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.igaworks.adpopcorn.activity.feedback.InquiryDialog;
import com.igaworks.adpopcorn.activity.feedback.VideoCampaignDialog;
import com.igaworks.adpopcorn.cores.CoreManager;
import com.igaworks.adpopcorn.cores.common.LocalizedStrings;
import com.igaworks.adpopcorn.cores.model.VideoCampaign;
import com.igaworks.adpopcorn.cores.request.CampaignListThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import loopback.AdpopcornServer;
import loopback.AppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The adpopcorn dialogs a host app opens, against the server replacement: sends an inquiry, loads
 * a campaign page and watches a reward video to the end. Run: mvn -B -q test -Dtest=AdpopcornExample
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdpopcornExample {

	static final int THEME = android.R.style.Theme_Black_NoTitleBar;

	@Test
	public void example() throws Exception {
		AppServer server = AppServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		InquiryDialog inquiry = new InquiryDialog(activity, THEME, false, LocalizedStrings.getInstance(activity), 1, 1, 0, "", "media-1", "토리니아", "", false, true);
		inquiry.show();
		sendInquiry(inquiry, "포인트가 적립되지 않았어요.", "user@example.com");
		waitFor(() -> !inquiry.isShowing());
		System.out.println("inquiry: " + ShadowToast.getTextOfLatestToast() + " | stored: " + server.store.list("adpopcorn.inquiries"));

		InquiryDialog mail = new InquiryDialog(activity, THEME, false, LocalizedStrings.getInstance(activity), 1, 1, 1, "cs@example.com", "media-1", "토리니아", "", false, true);
		mail.show();
		sendInquiry(mail, "메일로 문의합니다.", "user@example.com");
		android.content.Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		System.out.println("inquiry by e-mail: " + intent.getData() + " | " + intent.getStringExtra(android.content.Intent.EXTRA_TEXT));
		mail.dismiss();

		addCampaign(server, "예제 게임 설치");
		int[] result = loadPage(activity, 1);
		List<VideoCampaign> campaigns = CoreManager.getInstance(activity).getCampaigns();
		System.out.println("campaign page: status " + result[0] + ", code " + result[1] + ", " + campaigns.size() + " campaign(s)");
		for (VideoCampaign c : campaigns) System.out.println("  " + c.getTitle() + " (" + c.getRewardMessage() + ")");

		VideoCampaign campaign = campaigns.get(campaigns.size() - 1);
		playToEnd(openVideo(activity, campaign));
		waitFor(() -> ShadowToast.shownToastCount() > 1);
		System.out.println("reward video: " + ShadowToast.getTextOfLatestToast() + " | participations: " + server.store.list("adpopcorn.participations"));
	}

	static JSONObject addCampaign(AppServer server, String title) throws Exception {
		String media = server.baseUrl() + "/adpopcorn/media/";
		return AdpopcornServer.addCampaign(server, new JSONObject().put("Title", title).put("Description", "설치 후 실행하면 적립")
				.put("RewardMessage", "100 포인트").put("IconUrl", media + "down_icon.png").put("VideoUrl", media + "ad.mp4")
				.put("EndImageUrl", media + "mov_re_btn.png").put("RedirectUrl", "market://details?id=com.example.game").put("RewardType", 1));
	}

	static void sendInquiry(InquiryDialog dialog, String message, String email) {
		List<EditText> inputs = views(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
		inputs.get(0).setText(message);
		inputs.get(1).setText(email);
		for (TextView t : views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
			if (LocalizedStrings.getInstance(dialog.getContext()).sendButtonText.equals(t.getText().toString())) t.performClick();
		}
	}

	/** Loads a campaign page through CampaignListThread; returns {status, resultCode} of its callback. */
	static int[] loadPage(Context context, int page) throws Exception {
		int[] result = {-1, -1};
		new CampaignListThread(false, context, page, "", (status, code) -> {
			result[0] = status;
			result[1] = code;
		}).start();
		waitFor(() -> result[0] >= 0);
		return result;
	}

	/** Opens the video dialog and lets it start the video. */
	static VideoCampaignDialog openVideo(Activity activity, VideoCampaign campaign) {
		VideoCampaignDialog dialog = new VideoCampaignDialog(activity, THEME, 720, campaign, LocalizedStrings.getInstance(activity));
		dialog.show();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		return dialog;
	}

	/** Plays the started video to its end. */
	static void playToEnd(VideoCampaignDialog dialog) {
		ShadowVideoView video = Shadows.shadowOf(views(dialog.getWindow().getDecorView(), VideoView.class, new ArrayList<VideoView>()).get(0));
		video.getOnPreparedListener().onPrepared(null);
		video.getOnCompletionListener().onCompletion(null);
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		if (!done.getAsBoolean()) throw new AssertionError("timed out");
	}

	@SuppressWarnings("unchecked")
	static <T extends View> List<T> views(View view, Class<T> type, List<T> into) {
		if (type.isInstance(view)) into.add((T) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, into);
		}
		return into;
	}
}
