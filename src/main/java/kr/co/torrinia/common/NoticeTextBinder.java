package kr.co.torrinia.common;

import android.widget.TextView;

import kr.co.torrinia.AppState;
import kr.co.torrinia.R;
import kr.co.torrinia.consult.model.Consult;

/** The cost line under the message input of the send popups. */
public class NoticeTextBinder {

	public static void setCashWarningText(TextView noticeTv) {
		noticeTv.setText(noticeTv.getContext().getString(R.string.common_cash_warning, AppState.ticketCount));
	}

	public static void setConsultCostText(TextView noticeTv, Consult consult) {
		noticeTv.setText(noticeTv.getContext().getString(R.string.common_consult_cost, consult.chocoAmount));
	}
}
