package kr.co.torrinia.billing;

public interface PurchaseListener {
	void onPurchaseFinished(ListSummary result, ListItem purchase);
}
