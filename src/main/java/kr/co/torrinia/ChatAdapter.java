/*
 * ListView adapter that draws the activity's chat list, inflating for each row a layout chosen by
 * the item's type string. Text rows show the message and its time. Photo rows load thumbnails with
 * Glide from AppState URLs and open a viewer on tap. Received rows show either the partner's
 * profile photo or a sex-based avatar, depending on activity.photoYn. Call rows show accept and
 * decline buttons until that position is answered. ChatRefreshHandler rebuilds the shared list and
 * then calls notifyDataSetChanged to redraw it.
 */
package kr.co.torrinia;

import android.content.Context;
import android.text.TextUtils;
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

import kr.co.torrinia.common.LogUtils;

class ChatAdapter extends BaseAdapter {

    /**
     * Read while binding rows for photoYn, userId and answeredCallPositions.
     */
    final ChatActivity activity;

    Context context;
    /**
     * Holds the caller's list by reference, not a copy, so a rebuild by the activity shows here
     * after notifyDataSetChanged.
     */
    ArrayList<ChatMessageItem> items;
    LayoutInflater inflater;

    public ChatAdapter(ChatActivity activity, Context context, ArrayList items) {
        this.activity = activity;
        this.context 	= context;
        this.items		= items;
        this.inflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Items are cast on read, so the list must hold only ChatMessageItem.
     */
    public ChatMessageItem getChatItem(int position) {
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
        // The position serves as the id, so ids change whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Layout choice: date, send, sendPhoto, receive, receivePhoto and receiveCall each have
        // their own layout. Every other type, including sendCall, system and callCancelled, uses
        // item_chat_system.
        int resId = 0;

        if(getChatItem(position).type.equals("date"))
            resId = R.layout.item_chat_date;
        else if(getChatItem(position).type.equals("send"))
            resId = R.layout.item_chat_send;
        else if(getChatItem(position).type.equals("sendPhoto"))
            resId = R.layout.item_chat_send_photo;
        else if(getChatItem(position).type.equals("receive"))
            resId = R.layout.item_chat_receive;
        else if(getChatItem(position).type.equals("receivePhoto"))
            resId = R.layout.item_chat_receive_photo;
        else if(getChatItem(position).type.equals("receiveCall"))
            resId = R.layout.item_video_call;
        else
            resId = R.layout.item_chat_system;

        // convertView is ignored and a new row is inflated on every call. With only the default
        // single view type, a recycled view could carry another type's layout.
        view = inflater.inflate(resId, parent, false);

        // 설정
        if(getChatItem(position).type.equals("date")) {
            TextView regDateTv = (TextView)view.findViewById(R.id.regDateTv);
            regDateTv.setText(getChatItem(position).regDateView);
        } else if(getChatItem(position).type.equals("send")){
            TextView contentTv = (TextView)view.findViewById(R.id.contentTv);
            TextView regDateTv = (TextView)view.findViewById(R.id.regDateTv);

            contentTv.setText(getChatItem(position).message);
            regDateTv.setText(getChatItem(position).regDateView);
        } else if(getChatItem(position).type.equals("sendPhoto")){
            ImageView contentIv = (ImageView)view.findViewById(R.id.contentIv);
            TextView regDateTv = (TextView)view.findViewById(R.id.regDateTv);

            // The thumbnail URL is the chat image base URL, followed by this item's message text
            // as the image identifier, followed by the thumbNail type parameter.
            String imageUrl	= AppState.chatImageUrl + getChatItem(position).message + "&type=thumbNail";
            Glide.with(context)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .into(contentIv);

            // Tapping the thumbnail opens the photo for this row position.
            contentIv.setOnClickListener(new ChatPhotoClickListener(this, position));

            regDateTv.setText(getChatItem(position).regDateView);
        } else if(getChatItem(position).type.equals("receive")) {
            ImageView avatarIv = (ImageView)view.findViewById(R.id.avatarIv);
            TextView contentTv = (TextView)view.findViewById(R.id.contentTv);
            TextView regDateTv = (TextView)view.findViewById(R.id.regDateTv);

            // With photoYn "Y", the avatar is the partner's profile thumbnail, addressed by
            // activity.userId Base64-encoded with the trailing newline removed. For example,
            // userId "123" becomes "MTIz". Any other photoYn uses the drawable that
            // ChatMessageItem picked from sex.
            if(this.activity.photoYn.equals("Y")) {
                String photoUrl	= AppState.profileImageUrl + Base64.encodeToString(this.activity.userId.getBytes(), Base64.DEFAULT).replace("\n", "") + "&type=thumbNail";
                Glide.with(context)
                        .load(photoUrl)
                        .dontAnimate()
                        .into(avatarIv);

                avatarIv.setOnClickListener(new ProfilePhotoClickListener(this));
            } else {
                Glide.with(context)
                        .load(Integer.valueOf(this.getChatItem(position).avatarRes))
                        .dontAnimate()
                        .into(avatarIv);

                // Without a profile photo, the avatar has no click action.
                avatarIv.setOnClickListener(null);
            }

            contentTv.setText(getChatItem(position).message);
            regDateTv.setText(getChatItem(position).regDateView);
        } else if(getChatItem(position).type.equals("receivePhoto")){
            ImageView avatarIv = (ImageView)view.findViewById(R.id.avatarIv);
            ImageView contentIv = (ImageView)view.findViewById(R.id.contentIv);
            TextView regDateTv = (TextView)view.findViewById(R.id.regDateTv);

            if(this.activity.photoYn.equals("Y")) {
                String photoUrl	= AppState.profileImageUrl + Base64.encodeToString(this.activity.userId.getBytes(), Base64.DEFAULT).replace("\n", "") + "&type=thumbNail";
                // Received avatars and photos cache the original download on disk (SOURCE). Sent
                // photos cache the transformed result (RESULT).
                Glide.with(context)
                        .load(photoUrl)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(avatarIv);

                avatarIv.setOnClickListener(new ProfilePhotoClickListener(this));
            } else {
                Glide.with(context)
                        .load(Integer.valueOf(this.getChatItem(position).avatarRes))
                        .dontAnimate()
                        .into(avatarIv);

                avatarIv.setOnClickListener(null);
            }

            String photoUrl	= AppState.chatImageUrl + getChatItem(position).message + "&type=thumbNail";
            Glide.with(context)
                    .load(photoUrl)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(contentIv);

            // Received photos open through ImageClickListener, while sent photos use
            // ChatPhotoClickListener.
            contentIv.setOnClickListener(new ImageClickListener(this, position));

            regDateTv.setText(getChatItem(position).regDateView);
        } else if (getChatItem(position).type.equals("receiveCall")) {
            TextView message = (TextView)view.findViewById(R.id.message);
            String callId = getChatItem(position).message;
            View btnHolder = view.findViewById(R.id.call_btns_holder);

            LogUtils.debug("ChatActivity", "receiveCall message=" + callId);
            // An empty message or "decline" hides the buttons. Otherwise they show until the row's
            // position is in answeredCallPositions.
            if (!TextUtils.isEmpty(callId)) {
                if ("decline".equals(callId)) {
                    btnHolder.setVisibility(View.GONE);
                } else {
                    if (this.activity.answeredCallPositions.contains(position)) {
                        btnHolder.setVisibility(View.GONE);
                    } else {
                        btnHolder.setVisibility(View.VISIBLE);
                        // Each button listener gets the row position, the button holder and the
                        // call id, so it acts on this row's call only.
                        view.findViewById(R.id.btn_accept).setOnClickListener(new AcceptCallClickListener(this, position, btnHolder, callId));
                        view.findViewById(R.id.btn_decline).setOnClickListener(new DeclineCallClickListener(this, position, btnHolder, callId));
                    }
                }
            } else {
                btnHolder.setVisibility(View.GONE);
            }
        } else if (getChatItem(position).type.equals("sendCall")) {
            TextView message = (TextView)view.findViewById(R.id.message);
            if ("decline".equals(getChatItem(position).message)) {
            }
        } else {
            // System rows and unknown types show the message text. callCancelled rows keep the
            // layout's own text.
            TextView message = (TextView)view.findViewById(R.id.message);
            if (!getChatItem(position).type.equals("callCancelled")) {
                message.setText(getChatItem(position).message);
            }
        }

        return view;
    }

}
