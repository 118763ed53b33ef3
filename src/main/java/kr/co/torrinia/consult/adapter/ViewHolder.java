/*
 * Holds one row's child views. They are looked up once when the row is inflated and kept in the
 * row's tag, so recycled rows skip the lookups.
 */
package kr.co.torrinia.consult.adapter;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

	final ConsultAdapter adapter;

	ViewHolder(ConsultAdapter adapter) {
		this.adapter = adapter;
	}

	FrameLayout photoLayout;
	ImageView photoView;
	TextView checkView;
	TextView countView;
	TextView titleView;
	TextView profileView;
	Button actionButton;
	TextView chocoView;

}
