package kr.co.torrinia.billing;

public interface SetupFinishedListener {
	void onIabSetupFinished(ListSummary result);
}
