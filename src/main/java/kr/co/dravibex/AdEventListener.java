package kr.co.dravibex;

/**
 * A listener interface to receive bridge events.
 */
public interface AdEventListener
{
	/**
	 * Called when a bridge event is triggered.
	 *
	 * @param event the triggered event.
	 */
	public void onTrigger(BridgeEvent event);

}
