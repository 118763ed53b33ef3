/*
 * OK-button handler for a JavaScript confirm dialog. Confirming the held JsResult makes the page's
 * confirm() return true.
 */
package kr.co.torrinia;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmOkListener implements DialogInterface.OnClickListener {

    final AppWebChromeClient owner;
    final JsResult result;

    ConfirmOkListener(AppWebChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
