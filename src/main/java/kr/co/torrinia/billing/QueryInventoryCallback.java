package kr.co.torrinia.billing;

public interface QueryInventoryCallback {
	void onQueryFinished(ListSummary result, Inventory inventory);
}
