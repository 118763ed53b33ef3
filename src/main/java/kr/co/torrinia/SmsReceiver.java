package kr.co.torrinia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hands the authentication code of a payment SMS to the payment page (its script function
 * setAuthCode), while the page has the receiver registered.
 */
class SmsReceiver extends BroadcastReceiver {

	final ChargeActivity activity;

	SmsReceiver(ChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			body.append(message.getMessageBody());
		}
		Matcher code = Pattern.compile("\\d{4,8}").matcher(body);
		if (code.find() && activity.webView != null) {
			activity.webView.loadUrl("javascript:setAuthCode('" + code.group() + "')");
		}
	}
}
