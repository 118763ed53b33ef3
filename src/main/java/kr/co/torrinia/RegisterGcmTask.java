/*
 * Registers the device with Google Cloud Messaging off the main thread. It stores the registration
 * id on the activity and through saveRegistId, then calls sendRegistId back on the main thread.
 */
package kr.co.torrinia;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class RegisterGcmTask extends AsyncTask<Void, Void, Void> {

    final MainActivity activity;

    RegisterGcmTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return registerGcm(params);
    }

    protected Void registerGcm(Void... params) {
        try {
            // The messaging instance is created once and kept on the activity for later
            // registrations.
            if (activity.gcm == null) {
                activity.gcm = GoogleCloudMessaging.getInstance(MainActivity.context);
            }
            // An IOException from register leaves registId unchanged and skips saving, yet
            // onPostExecute still calls sendRegistId.
            activity.registId = activity.gcm.register("YOUR_GCM_SENDER_ID");
            Log.d("MainActivity", "registId: " + activity.registId);
            activity.saveRegistId(MainActivity.context, activity.registId);
        } catch (IOException ex) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onRegisterComplete(result);
    }

    protected void onRegisterComplete(Void result) {
        super.onPostExecute(result);

        activity.sendRegistId();
    }

}
