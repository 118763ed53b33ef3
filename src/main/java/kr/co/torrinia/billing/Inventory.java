package kr.co.torrinia.billing;

import java.util.HashMap;
import java.util.Map;

/** The purchases owned and not yet consumed, by sku. */
public class Inventory {
	final Map<String, ListItem> purchases = new HashMap<String, ListItem>();

	public ListItem getItem(String sku) {
		return purchases.get(sku);
	}
}
