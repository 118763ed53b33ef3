/*
 * Receives the DeleteConsultTask outcome and removes the consult from the adapter only when
 * isSucceeded is true; a failed delete leaves the row in place.
 */
package kr.co.torrinia.consult.adapter;

import kr.co.torrinia.consult.task.DeleteConsultTask;
import kr.co.torrinia.models.TaskCallback;

class DeleteResultCallback implements TaskCallback<DeleteConsultTask> {

    final DeleteClickListener parent;

    DeleteResultCallback(DeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFinished(DeleteConsultTask task) {
        if (task.isSucceeded()) {
            parent.adapter.removeConsult(parent.consult);
        }
    }
}
