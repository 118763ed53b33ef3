/*
 * OK-button handler for the JavaScript alert dialog. Confirming the held JsResult lets the page's
 * blocked alert() call return.
 */
package kr.co.torrinia;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertOkListener implements DialogInterface.OnClickListener {
    final AppWebChromeClient owner;
    final JsResult result;

    AlertOkListener(AppWebChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
