/*
 * Captures the Play install-referrer broadcast and stores one referrer value in private shared
 * preferences. getReferrer reads that value back and returns null until something is stored. The
 * extra is URL-decoded, split on "&", and each piece is stored if it is a bare value or a
 * referrer=value pair. A later matching piece overwrites an earlier one.
 */
package kr.co.torrinia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.net.URLDecoder;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    /**
     * Get referrer string from shared preferences
     *
     * @return referrer string
     */
    public static String getReferrer(Context context) {
        // Uses the same preferences file and key that onReceive writes.
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("referrer", Context.MODE_PRIVATE);
        return prefs.getString("referrer", null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A malformed % escape makes URLDecoder throw, and the catch swallows it, possibly after
        // earlier pieces were already stored.
        try {
            String referrer = intent.getStringExtra("referrer");

            if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
                // Other actions fall through and store nothing; a missing or empty extra exits
                // early.
                if (referrer == null || TextUtils.isEmpty(referrer)) {
                    return;
                }

                // Store either a bare value or the value of a "referrer=" parameter
                String[] params = URLDecoder.decode(referrer, "UTF-8").split("&");
                // Each piece is decoded a second time after splitting. For example,
                // "utm_source=x&referrer=abc" stores "abc", and a plain "abc" also stores "abc".
                for (String param : params) {
                    String[] kv = param.split("=");
                    if (kv.length == 1) {
                        context.getApplicationContext()
                                .getSharedPreferences("referrer", Context.MODE_PRIVATE)
                                .edit()
                                .putString("referrer", URLDecoder.decode(kv[0], "UTF-8"))
                                .commit();
                    } else if (kv.length == 2 && kv[0].equals("referrer")) {
                        // Pairs with any other key, or pieces with more than one "=", are ignored.
                        context.getApplicationContext()
                                .getSharedPreferences("referrer", Context.MODE_PRIVATE)
                                .edit()
                                .putString("referrer", URLDecoder.decode(kv[1], "UTF-8"))
                                .commit();
                    }
                }

            }
        } catch (Exception e) {

        }
    }
}
