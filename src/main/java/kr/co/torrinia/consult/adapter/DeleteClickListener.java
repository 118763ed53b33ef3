/*
 * Opens ConsultDeleteDialog's confirmation for the row's consult. It passes a DeleteResultCallback
 * that holds this listener, so the callback can reach both the adapter and the consult to remove.
 */
package kr.co.torrinia.consult.adapter;

import android.view.View;

import kr.co.torrinia.consult.delete.ConsultDeleteDialog;
import kr.co.torrinia.consult.model.Consult;

class DeleteClickListener implements View.OnClickListener {

    final ConsultAdapter adapter;
    final Consult consult;

    DeleteClickListener(ConsultAdapter adapter, Consult consult) {
        this.adapter = adapter;
        this.consult = consult;
    }

    @Override
    public void onClick(View v) {
        ConsultDeleteDialog.showDeleteConfirm(adapter.context, consult, new DeleteResultCallback(this));
    }
}
