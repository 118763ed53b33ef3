/*
 * Cancel-button handler for the upload progress dialog. It interrupts the running
 * ConsultWriteTask, whose onCancelled then closes the dialog and reports back.
 */
package kr.co.torrinia.consult.task;

import android.content.DialogInterface;

class CancelUploadListener implements DialogInterface.OnClickListener{
  final ConsultWriteTask consultTask;
  
  CancelUploadListener(ConsultWriteTask consultTask){
    this.consultTask = consultTask;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.consultTask.cancel(true);
  }
  
}
