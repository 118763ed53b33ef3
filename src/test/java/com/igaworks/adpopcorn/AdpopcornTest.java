/*
 * Robolectric tests that drive an ad SDK's inquiry dialog, rewarded video, campaign page load and
 * request threads against a loopback application server. Each test then checks both the UI (toasts
 * and dialogs) and the records the server kept. setUp starts the server and a fresh host activity
 * before every test. Because the looper runs paused, the statically imported helpers such as
 * waitFor poll until background threads and posted work finish. Campaigns are first added to the
 * server and then read back through a page-1 load into the CoreManager singleton.
 */
package com.igaworks.adpopcorn;

import static com.igaworks.adpopcorn.AdpopcornExample.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.igaworks.adpopcorn.activity.feedback.CommonDialog;
import com.igaworks.adpopcorn.activity.feedback.InquiryDialog;
import com.igaworks.adpopcorn.activity.feedback.VideoCampaignDialog;
import com.igaworks.adpopcorn.cores.CoreManager;
import com.igaworks.adpopcorn.cores.common.LocalizedStrings;
import com.igaworks.adpopcorn.cores.model.VideoCampaign;
import com.igaworks.adpopcorn.cores.request.CampaignListThread;
import com.igaworks.adpopcorn.cores.request.CarrierAppCheckThread;
import com.igaworks.adpopcorn.cores.request.PackageCheckThread;
import com.igaworks.adpopcorn.cores.request.RequestManager;
import com.igaworks.adpopcorn.interfaces.ResponseListener;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import loopback.AppServer;
import loopback.Loopback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdpopcornTest {

	/**
	 * Holds the server whose store lists, keyed by names such as "adpopcorn.inquiries", the
	 * assertions read after each request.
	 */
	AppServer server;
	Activity activity;
	LocalizedStrings strings;

	@Before
	public void setUp() {
		// The same start call runs again in the finally block of
		// failedRequestsStillAnswerTheirCallers, after that test points Loopback.SERVER at a
		// silent socket.
		server = AppServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Toasts are compared against these resolved fields rather than literal text, so the
		// assertions follow whatever strings the activity resolves.
		strings = LocalizedStrings.getInstance(activity);
	}

	@Test
	public void inquiryRefusesEmptyMessageThenIsSentAndRecorded() throws Exception {
		// The arguments are passed as they stand; of them, only "ak1" is checked later, as the
		// stored record's authkey.
		InquiryDialog dialog = new InquiryDialog(activity, THEME, false, strings, 1, 1, 0, "", "media-1", "앱", "ak1", false, false);
		dialog.show();
		// An empty message must be refused with the warning toast before anything is sent.
		sendInquiry(dialog, "", "me@example.com");
		assertEquals(strings.emptyMessageWarning, ShadowToast.getTextOfLatestToast());
		// The ampersand in this message is what the record check below is about.
		sendInquiry(dialog, "A&B 적립 문의", "me@example.com");
		// The send completes asynchronously, so the success toast is read only after the dialog
		// has dismissed itself.
		waitFor(() -> !dialog.isShowing());
		assertEquals(strings.sendSuccessMessage, ShadowToast.getTextOfLatestToast());
		List<JSONObject> inquiries = server.store.list("adpopcorn.inquiries");
		// The store may already hold records from earlier tests, so only the newest one is taken.
		JSONObject last = inquiries.get(inquiries.size() - 1);
		// The expected record has the ampersand spelled as "and", the email as typed, the dialog's
		// authkey and "false" in etc.
		assertEquals("AandB 적립 문의|me@example.com|ak1|false",
				last.get("msg") + "|" + last.get("email") + "|" + last.get("authkey") + "|" + last.get("etc"));
	}

	@Test
	public void rewardVideoLocksBackThenRewardsOnceAndSecondTimeAlreadyParticipated() throws Exception {
		addCampaign(server, "보상 동영상");
		// Added under a unique title so that loaded picks this campaign out of page 1.
		VideoCampaign campaign = loaded("보상 동영상");
		// Counted before playing so the final check measures only this test's participations.
		int participations = server.store.list("adpopcorn.participations").size();
		VideoCampaignDialog dialog = openVideo(activity, campaign);
		// Back during playback must not close the video; instead a message dialog appears over it,
		// which the assertion checks.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing() && ShadowDialog.getLatestDialog() instanceof CommonDialog.MessageDialog);
		playToEnd(dialog);
		// The reward toast is matched through the localized format filled with the reward text.
		waitFor(() -> ShadowToast.showedToast(String.format(strings.rewardMessageFormat, "100 포인트")));
		// Playing the same campaign to the end a second time must give the already-participated
		// toast and no new participation record.
		playToEnd(openVideo(activity, campaign));
		waitFor(() -> strings.alreadyParticipatedMessage.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(participations + 1, server.store.list("adpopcorn.participations").size());
	}

	@Test
	public void campaignPageLoadedAfterTheAdIdWithKeysIssuedToIt() throws Exception {
		addCampaign(server, "첫 페이지");
		VideoCampaign campaign = loaded("첫 페이지");
		String adId = CoreManager.getInstance(activity).getParameterStore().getAdId();
		// An empty ad id would make the key match below meaningless.
		assertFalse(adId.isEmpty());
		boolean issued = false;
		for (JSONObject k : server.store.<JSONObject>list("adpopcorn.authkeys")) {
			// Uses |= so that any one key record matching both the campaign's auth key and this ad
			// id is enough.
			issued |= k.getString("AuthKey").equals(campaign.getAuthKey()) && k.getString("AdId").equals(adId);
		}
		assertTrue(issued);
	}

	@Test
	public void packageChecksAnswerInstalledAndPreMode() throws Exception {
		RequestManager manager = new RequestManager(activity);
		List<String> answers = new ArrayList<String>();
		ResponseListener listener = (type, data) -> answers.add(type + ":" + data.isInstalled() + "," + data.isPreMode());
		// The listener is added anew before each check under that check's request type (40 or 41),
		// and each answer is appended in order.
		manager.addResponseListener(40, listener);
		// At this point the package is not installed, and the mode argument is "PRE".
		new PackageCheckThread(manager, activity, 40, "com.example.game", "PRE").start();
		waitFor(() -> answers.size() == 1);
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.game";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// Registering the package with the shadow package manager makes the second check see it as
		// installed.
		Shadows.shadowOf(activity.getPackageManager()).installPackage(info);
		manager.addResponseListener(40, listener);
		new PackageCheckThread(manager, activity, 40, "com.example.game", "").start();
		waitFor(() -> answers.size() == 2);
		manager.addResponseListener(41, listener);
		new CarrierAppCheckThread(manager, activity, 41).start();
		waitFor(() -> answers.size() == 3);
		// Expected results: not installed with pre mode on, then installed with pre mode off for
		// an empty mode, then false, false for the carrier check of type 41.
		assertEquals("[40:false,true, 40:true,false, 41:false,false]", answers.toString());
	}

	@Test
	public void failedRequestsStillAnswerTheirCallers() throws Exception {
		// a server that takes the connection but never answers: the page load reports the timeout
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty(Loopback.SERVER, "http://127.0.0.1:" + silent.getLocalPort());
			int[] status = {-1};
			// Only the first callback argument is kept; -1 marks "not yet answered".
			new CampaignListThread(true, activity, 2, "", (s, code) -> status[0] = s).start();
			waitFor(() -> status[0] >= 0);
			// Status 2 is what a timed-out page load reports, as opposed to 0 on the success path
			// used by loaded.
			assertEquals(2, status[0]);
		} finally {
			AppServer.start();
		}
		// an address without its scheme: the request answers with an empty response
		List<String> answers = new ArrayList<String>();
		// The URL has no scheme, so the request cannot be made; the caller must still be answered.
		new RequestManager(activity).sendRequest(29, "sdk-api.example/ap/v3/sdk/media/MediaService.svc/PostCSBEQ?", "q",
				(type, data) -> answers.add(type + ":" + data.getResponseString()));
		waitFor(() -> answers.size() == 1);
		// The answer carries type 29 with an empty response string.
		assertEquals("[29:]", answers.toString());
	}

	/** The campaign of that title on page 1, loaded through CampaignListThread. */
	private VideoCampaign loaded(String title) throws Exception {
		// The first element of loadPage's result is the load status, and 0 is required before the
		// campaigns are searched.
		assertEquals(0, loadPage(activity, 1)[0]);
		for (VideoCampaign c : CoreManager.getInstance(activity).getCampaigns()) {
			if (c.getTitle().equals(title)) return c;
		}
		// The missing title is used as the failure message.
		throw new AssertionError(title);
	}
}
