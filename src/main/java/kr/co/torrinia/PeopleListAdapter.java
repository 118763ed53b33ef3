/*
 * Binds PersonInfo rows to list item views for the people screen, reusing recycled views. Each row
 * shows an avatar, the person's description and a distance from CommonUtil. It also shows an
 * action button whose label and handler depend on whether the row belongs to the signed-in user.
 * Click listeners are created on every bind and carry the row position, so they refer to the row
 * the recycled view currently shows.
 */
package kr.co.torrinia;

import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

class PeopleListAdapter extends BaseAdapter {

	final PeopleActivity activity;
	Context context;
	int layoutResId;
	ArrayList<PersonInfo> items;
	LayoutInflater inflater;

	public PeopleListAdapter(PeopleActivity activity, Context context, int layoutRes, ArrayList<PersonInfo> items) {
		this.activity = activity;
		this.context = context;
		this.layoutResId = layoutRes;
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public PersonInfo getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; no per-person id is exposed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when no recycled view is supplied. Otherwise every field and
		// listener below is overwritten, so nothing from the previous row remains.
		if(convertView == null) {
			convertView = inflater.inflate(layoutResId, parent, false);
		}

		ImageView avatarView = (ImageView) convertView.findViewById(R.id.avatarIv);
		TextView profileView = (TextView) convertView.findViewById(R.id.profileTv);
		TextView distanceView = (TextView) convertView.findViewById(R.id.distanceTv);
		Button actionButton = (Button) convertView.findViewById(R.id.actionBtn);

		// With a photo, the avatar URL ends in the user id, Base64-encoded with its trailing
		// newlines stripped, plus the thumbnail type. Without one, the row's avatarRes is loaded
		// and the avatar click handler is cleared.
		if(getItemAt(position).photoYN.equals("Y")) {
			Glide.with(context)
					.load(AppState.profileImageUrl + Base64.encodeToString(getItemAt(position).userId.getBytes(), Base64.DEFAULT).replace("\n", "")
							+ "&type=thumbNail").dontAnimate().into(avatarView);
			avatarView.setOnClickListener(new PeoplePhotoClickListener(this, position));
		} else {
			Glide.with(context).load(getItemAt(position).avatarRes).dontAnimate().into(avatarView);
			avatarView.setOnClickListener(null);
		}

		profileView.setText(getItemAt(position).description);
		distanceView.setText(CommonUtil.formatDistance(context, getItemAt(position).lat, getItemAt(position).lng));

		// The signed-in user's own row offers a profile edit instead of a talk request.
		if(getItemAt(position).userId.equals(AppState.userId)) {
			actionButton.setTextColor(Color.parseColor("#000000"));
			actionButton.setText(R.string.btn_update_profile);
			actionButton.setOnClickListener(new ProfileUpdateClickListener(this));
		} else {
			actionButton.setTextColor(Color.parseColor("#000000"));
			actionButton.setText(R.string.btn_send_talk);
			actionButton.setOnClickListener(new SendTalkClickListener(this, position));
		}

		return convertView;
	}

}
