package kr.co.torrinia.billing;

import java.util.List;

public interface ListCallback {
	void onFinished(List<ListItem> items, List<ListSummary> results);
}
