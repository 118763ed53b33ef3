/*
 * Point callback for the ringing screen: once balances arrive, it shows the label with (point +
 * cash) / 30 candies, so 100 + 35 shows 4.
 */
package kr.co.torrinia;

import android.view.View;

class RingingCoinListener implements PointCallback {

	final RingingActivity activity;
	
	RingingCoinListener (RingingActivity activity) {
		this.activity = activity;
	} // constructor
	
	@Override
	public void onPointsLoaded(int point, int cash) {
		activity.pointTv.setVisibility(View.VISIBLE);
		activity.pointTv.setText(CommonUtil.formatNumber((point + cash) / 30) + " 캔디 보유");
	}

}
