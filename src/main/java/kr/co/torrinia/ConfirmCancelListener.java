/*
 * Cancel-button handler for a JavaScript confirm dialog. Cancelling the held JsResult makes the
 * page's confirm() return false.
 */
package kr.co.torrinia;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmCancelListener implements DialogInterface.OnClickListener {

    final AppWebChromeClient owner;
    final JsResult result;

    ConfirmCancelListener(AppWebChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
