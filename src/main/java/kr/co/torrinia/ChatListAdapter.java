/*
 * Binds the items list to list rows, reusing a recycled view when one is given, and fills each row
 * from the precomputed ChatListItem fields. Each row's click listener captures only the row
 * position. When tapped, ChatOpenClickListener looks up the item at that position through
 * getChatItem, so it gets whatever item sits there at tap time.
 */
package kr.co.torrinia;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * One row per conversation: avatar, peer profile, last message, time and unread count. A tap opens
 * the conversation.
 */
class ChatListAdapter extends BaseAdapter {

	final ChatListActivity activity;

	Context context;
	int layoutResId;
	ArrayList<ChatListItem> items;

	LayoutInflater inflater;

	/**
	 * Keeps a reference to the caller's list rather than a copy, so the caller's later changes
	 * show once the list is redrawn.
	 */
	public ChatListAdapter(ChatListActivity activity, Context context, int layoutResId, ArrayList<ChatListItem> items) {
		this.activity = activity;
		this.context = context;
		this.layoutResId = layoutResId;
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ChatListItem getChatItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getChatItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and shift when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultView = convertView == null ? inflater.inflate(layoutResId, parent, false) : convertView;
		ChatListItem item = getChatItem(position);

		ImageView avatarIv = (ImageView) resultView.findViewById(R.id.avatarIv);
		TextView profileTv = (TextView) resultView.findViewById(R.id.profileTv);
		TextView contentTv = (TextView) resultView.findViewById(R.id.contentTv);
		TextView regDateTv = (TextView) resultView.findViewById(R.id.regDateTv);
		TextView unreadTv = (TextView) resultView.findViewById(R.id.unreadTv);

		if ("Y".equals(item.photoYN)) {
			// Base64.DEFAULT wraps its output with newlines, which are stripped so the encoded
			// target id stays on one line in the URL.
			String photoUrl = AppState.profileImageUrl + Base64.encodeToString(item.targetId.getBytes(), Base64.DEFAULT).replace("\n", "") + "&type=thumbNail";
			Glide.with(context).load(photoUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(avatarIv);
		} else {
			// avatarResId is already chosen per sex by ChatListItem, so no sex check is needed
			// here.
			Glide.with(context).load(Integer.valueOf(item.avatarResId)).dontAnimate().into(avatarIv);
		}

		profileTv.setText(item.profileText);
		// An "image" message shows a localized photo label instead of its msg text.
		contentTv.setText("image".equals(item.msgType) ? context.getString(R.string.chat_photo_message) : item.msg);
		regDateTv.setText(item.elapsedTime);
		// Both branches set visibility because a recycled row would otherwise keep the previous
		// row's unread badge.
		if (item.unConfirmCnt > 0) {
			unreadTv.setVisibility(View.VISIBLE);
			unreadTv.setText(Integer.toString(item.unConfirmCnt));
		} else {
			unreadTv.setVisibility(View.GONE);
		}

		// A new listener is set on every bind, replacing the one a recycled view carried for its
		// old position.
		resultView.setOnClickListener(new ChatOpenClickListener(this, position));
		return resultView;
	}
}
