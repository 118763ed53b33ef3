/*
 * Backs the talk list, turning each TalkPostItem into a row with its summary, a button, an
 * optional image and the post text. Rows whose userId equals AppState.userId get a delete button
 * through TalkDeleteClickListener; all other rows get a send button through SendClickListener. The
 * image shows the post photo's thumbnail when hasPhoto is "Y", otherwise the author's profile
 * thumbnail when profilePhotoYN is "Y", and otherwise it is hidden. DeleteTalkTask removes entries
 * from the shared items list.
 */
package kr.co.torrinia;

import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

class TalkAdapter extends BaseAdapter {
	final TalkActivity activity;
	Context context;
	int layoutRes;
	ArrayList<TalkPostItem> items;
	LayoutInflater inflater;

	public TalkAdapter(TalkActivity activity, Context context, int layoutRes, ArrayList<TalkPostItem> items) {
		this.activity = activity;
		this.context = context;
		this.layoutRes = layoutRes;
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public TalkPostItem getTalkItem(int position) {
		return this.items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getTalkItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever an earlier item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled row keeps its old state, so every branch below sets the text, visibility and
		// listeners anew.
		if (view == null) {
			view = inflater.inflate(this.layoutRes, parent, false);
		}

		TextView profileTextView = (TextView) view.findViewById(R.id.profileTv);
		Button actionButton = (Button) view.findViewById(R.id.actionBtn);
		ImageView contentImage = (ImageView) view.findViewById(R.id.contentIv);
		TextView contentTextView = (TextView) view.findViewById(R.id.contentTv);
		profileTextView.setText(getTalkItem(position).summary);
		if (getTalkItem(position).userId.equals(AppState.userId)) {
			actionButton.setTextColor(Color.parseColor("#000000"));
			actionButton.setText(R.string.btn_delete_talk);
			// The listener copies the item's idx now, so a delete still targets this post if
			// positions shift before the tap.
			actionButton.setOnClickListener(new TalkDeleteClickListener(this, position));
		} else {
			actionButton.setTextColor(Color.parseColor("#000000"));
			actionButton.setText(R.string.btn_send_talk);
			actionButton.setOnClickListener(new SendClickListener(this, position));
		}

		if (getTalkItem(position).hasPhoto.equals("Y")) {
			contentImage.setVisibility(View.VISIBLE);
			// The thumbnail adds &type=thumbNail to the photo URL, while TalkPhotoClickListener
			// opens the URL without it.
			String thumbnailUrl = AppState.talkImageUrl + getTalkItem(position).photoName + "&type=thumbNail";
			Glide.with(context).load(thumbnailUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(contentImage);
			Log.d("TalkActivity", thumbnailUrl);
			contentImage.setOnClickListener(new TalkPhotoClickListener(this, position));
		} else if ("Y".equals(getTalkItem(position).profilePhotoYN)) {
			contentImage.setVisibility(View.VISIBLE);
			// profile photo URL is keyed by the Base64-encoded user id
			String encodedUserId = Base64.encodeToString(getTalkItem(position).userId.getBytes(), Base64.DEFAULT).replace("\n", "");
			// Base64.DEFAULT breaks lines every 76 characters, which is why newlines were
			// stripped above.
			String targetPhotoUrl = AppState.profileImageUrl + encodedUserId;
			Log.d("TalkActivity", targetPhotoUrl + "&type=thumbNail");
			Glide.with(context).load(targetPhotoUrl + "&type=thumbNail").dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(contentImage);
			// The viewer gets the profile URL without the &type=thumbNail suffix used for the
			// row's thumbnail.
			contentImage.setOnClickListener(new UrlPhotoClickListener(this, targetPhotoUrl));
		} else {
			contentImage.setVisibility(View.GONE);
		}

		contentTextView.setText(getTalkItem(position).content);
		return view;
	}
}
