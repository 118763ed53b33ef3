/*
 * Runs on the main thread after playContents posts it. It attaches the container to the owner,
 * then adds the contents view and the overlay to the container. Any exception dispatches a
 * contents-error force-close and is logged.
 */
package kr.co.dravibex;

import com.mocoplex.adlib.util.LogUtil;

final class AddViewsRunnable implements Runnable {
	final DravibexView owner;

	AddViewsRunnable(DravibexView view) {
		owner = view;
    }

	@Override
	public final void run() {
	    try {
	      owner.addView(owner.container);
	      owner.container.addView(owner.contentsView);
	      owner.container.addView(owner.overlayView);
	    }
	    catch (Exception e) {
	      owner.dispatchEvent(BridgeEvent.FORCE_CLOSE_CONTENTS_ERROR);
	      LogUtil.getInstance().a(getClass(), e);
	    }
	}
}
