/*
 * Updates PhotoListActivity's dot indicator as the pager settles on a page; scroll callbacks do
 * nothing.
 */
package kr.co.torrinia;

import android.support.v4.view.ViewPager;

/**
 * Moves the dot indicator of PhotoListActivity to the page shown.
 */
class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
	final PhotoListActivity activity;

	PhotoPageChangeListener(PhotoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// The count is read on each call, so the dots follow the adapter's current size.
		activity.showPageIndicator(position, activity.pagerAdapter.getCount());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
