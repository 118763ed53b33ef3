/*
 * Handles incoming push intents from Google Cloud Messaging. onHandleIntent sends pushes that
 * carry an "otp" extra to confirmDevice, which posts the user id and code to AppState.baseUrl in
 * one blocking request. Other non-empty message pushes go to showNotification. That method drops
 * pushes for the chat currently open or for blocked senders, builds the text from pushType, has
 * ChatManager fetch messages and then posts notification id 1. It reads the static
 * AppState.openChatId and may fill in AppState.apiKey.
 */
package kr.co.torrinia;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.http.client.HttpRequest;

public class GcmIntentService extends IntentService {
	
	private NotificationManager notificationManager;
	/**
	 * Static, but reassigned from the default shared preferences on every showNotification call
	 * before it is read.
	 */
	private static SharedPreferences preferences = null;
	
    public GcmIntentService() {
        super("GcmIntentService");
    }
    
    /**
     * Any exception is swallowed by the empty catch and the push is dropped with no notification,
     * for example a missing pushType or userid, or a "cnt" value that is not a number.
     */
    private void showNotification(android.os.Bundle extras) {
        try {

			preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
			boolean pushSound = preferences.getBoolean("pushSound", true);
	    	boolean vibrate = preferences.getBoolean("pushVibe", true);
	    	
            Log.d("GCM", "Extras=" + extras.toString());
            
            String userid = extras.getString("userid");
            String nickname = extras.getString("nickname");
            String msg = extras.getString("msg");
            String pushType = extras.getString("pushType");
            
            // Type "4" pushes compare the open chat (AppState.openChatId, set by ChatActivity)
            // with the sender id plus "|consultMessage". All other types compare it with the bare
            // sender id. A match drops the push.
            if (pushType.equals("4")) {
            	if (AppState.openChatId.equals(userid+"|consultMessage")) {
            		return;
            	}
            } else if (userid.equals(AppState.openChatId)) {
            	return;
            }

            FriendBlockList.init(getApplication());
            if (FriendBlockList.isBlocked(userid)) {
            	return;
            }
            
            // "cnt" arrives as a string and becomes the notification's number, so "3" gives 3 and
            // an absent key gives 0.
            int cnt = extras.containsKey("cnt") ? Integer.parseInt(extras.getString("cnt")) : 0;

            // Restores the API key from the stored "TOKEN" preference when AppState holds none,
            // before ChatManager runs below.
            if (AppState.apiKey == null || AppState.apiKey.equals("")) {
				AppState.apiKey = PreferenceManager.getDefaultSharedPreferences(getApplication()).getString("TOKEN", "");
			}
            
            // The default text stays for types 3 and 4 and for any unknown type; type 2 keeps it
            // only when msg is non-empty.
            String text = getString(R.string.notification_new_message);
            if (pushType.equals("0")) {
                text = nickname + ": " + msg;
            } else if (pushType.equals("1")) {
                text = getString(R.string.notification_new_message_by_other, nickname);
            } else if (pushType.equals("2")) {
            	
            	if (TextUtils.isEmpty(msg)) {
            		// A type 2 push with an empty msg only fetches messages and shows nothing.
            		new ChatManager(getApplication()).receiveMessages();
            		return;
            	}
            } else if (pushType.equals("3")) {
            	
            }

            /**
             * Notification bar
             */
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            
            Intent redirect = new Intent(this, GCMRedirector.class);
            redirect.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 with FLAG_ONE_SHOT, so the tap intent can be used only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, redirect,
                    PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder mNotify = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(text)
                    .setNumber(cnt)
                    .setTicker(getString(R.string.notification_new_message))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true);

            if (vibrate) {
				mNotify.setVibrate(new long[] { 1000, 1000 });
			}
            
            if (pushSound) {
            	mNotify.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));	
			}
            
            mNotify.setContentIntent(pendingIntent);
           
    		// Runs before the "push" check, so messages are still fetched when notifications are
    		// turned off.
    		new ChatManager(getApplication()).receiveMessages();
            
    		// A stored "push" value of true suppresses the notification; absent, it defaults to
    		// false and the notification is shown.
    		if (preferences.getBoolean("push", false)) {
				return;
			}
           
    		if (!extras.containsKey("silent")) {
				// The fixed id 1 makes each new push replace the previous notification instead of
				// stacking.
				notificationManager.notify(1, mNotify.build());
			}
    		
        } catch (Exception ex) {

        }
    }

    private void confirmDevice (android.os.Bundle extra) {
        String userid = extra.getString("userid");
        String otp = extra.getString("otp");

        HttpRequest request = new HttpRequest(getApplication());
        request.setUrl(AppState.baseUrl);
        request.setSynchronous(true);
        request.addParam("action", "appDeviceConfirm");
        request.addParam("userid", userid);
        request.addParam("otp", otp);

        request.execute();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("GcmIntentService", "onHandleIntent");

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // The otp test comes first, so a push carrying "otp" is never shown as a notification,
        // whatever its message type.
        if (extras.containsKey("otp")) {
            confirmDevice(extras);
        } else if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            showNotification(extras);
        }
        // Runs after either branch and releases the wake lock taken when the intent was started
        // wakefully.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
