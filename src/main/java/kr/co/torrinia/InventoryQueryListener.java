/*
 * Handles the result of an in-app billing inventory query. On failure it shows an alert. Otherwise
 * it collects the owned items that match the activity's product ids and, if there are any, passes
 * them to a verification task. A null iabHelper ends handling with no alert.
 */
package kr.co.torrinia;

import java.util.ArrayList;
import java.util.List;

import kr.co.torrinia.billing.Inventory;
import kr.co.torrinia.billing.ListItem;
import kr.co.torrinia.billing.ListSummary;
import kr.co.torrinia.billing.QueryInventoryCallback;

class InventoryQueryListener implements QueryInventoryCallback {

	final ChargeActivity activity;
	
	InventoryQueryListener(ChargeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onQueryFinished(ListSummary listSummary, Inventory inventory) {
		if (activity.iabHelper == null) return;

		if (listSummary.isFailure()) {
			activity.showAlert("Failed to query inventory: " + listSummary);
			return;
		}else{
			// 인벤토리에 있는 리스트 가져옴 
			List<ListItem> verifyList = new ArrayList<ListItem>(); 
			
			for(String mpId : ChargeActivity.PRODUCT_IDS){
				ListItem mpListItem = inventory.getItem(mpId);
				if(mpListItem != null){
					verifyList.add(mpListItem);
				}
			}
			
			// No task starts when none of the product ids is in the inventory.
			if(verifyList.size()>0){
				ListItem [] verifyArr = new ListItem[verifyList.size()];
				verifyList.toArray(verifyArr);
				new GooglePayVerifyTask(activity).execute(verifyArr);
			}
		}
		
	}

}
