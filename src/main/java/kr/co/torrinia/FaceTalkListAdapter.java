/*
 * Binds FaceTalkItem rows to a ListView. Each row shows the precomputed profile text and content,
 * and its buttons depend on ownership: the user's own talk gets a delete button, while other talks
 * get reply and video-request buttons. The image slot shows the talk's photo thumbnail, else the
 * author's profile photo when that is allowed, else it is hidden. Click listeners are rebuilt with
 * the row position on every bind.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

class FaceTalkListAdapter extends BaseAdapter {
	
	final FaceTalkActivity talkActivity;
	
	Context context;
	int layoutResId;
	/**
	 * The delete task removes entries from this list directly and then notifies the adapter.
	 * Positions given to the listeners index into this list.
	 */
	ArrayList<FaceTalkItem> items;
	
	LayoutInflater inflater;

	public FaceTalkListAdapter(FaceTalkActivity activity, Context context, int layoutResId, ArrayList<FaceTalkItem> items) {
		this.talkActivity = activity;
		
		this.context = context;
		this.layoutResId = layoutResId;
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	public FaceTalkItem getTalkItem(int position) {
		return items.get(position);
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
		// The position serves as the id, so ids shift when earlier rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View resultView;
		
		// Reuses a recycled row when one is given. For that reason every branch below sets
		// visibility and listeners again, so nothing carries over from the item the row showed
		// before.
		if(convertView == null){
			resultView = inflater.inflate(layoutResId, parent, false);			
		}else{
			resultView = convertView;
		}
		
		TextView profileTv = (TextView) resultView.findViewById(R.id.profileTv);
		Button actionBtn = (Button) resultView.findViewById(R.id.actionBtn);
		ImageView contentIv = (ImageView) resultView.findViewById(R.id.contentIv);
		TextView contentTv = (TextView) resultView.findViewById(R.id.contentTv);
		
		Button actionBtn2 = (Button) resultView.findViewById(R.id.actionBtn2);
		
		
		
		profileTv.setText(getTalkItem(position).profileText);
		
		if(getTalkItem(position).userId.equals(AppState.userId)){
			
			// 삭제
			actionBtn2.setVisibility(View.GONE);
			actionBtn.setTextColor(Color.parseColor("#EEEE00"));
			actionBtn.setText(R.string.btn_delete_talk);
			// A new listener on each bind replaces the recycled row's old one, so a click acts on
			// this position.
			actionBtn.setOnClickListener(new FaceTalkDeleteClickListener(this, position));
			
		}else{
			// 대화신청, 영상신청
			
			actionBtn2.setVisibility(View.VISIBLE);
			actionBtn2.setOnClickListener(new ReplyClickListener(this, position));
			
			
			actionBtn.setTextColor(Color.parseColor("#FFFFFF"));
			actionBtn.setText("영상\n신청");
			actionBtn.setOnClickListener(new VideoRequestClickListener(this, position));
		}
		
		// photoYN is compared through the field and must be non-null. showProfilePhotoYN uses the
		// constant-first form and tolerates null.
		if(getTalkItem(position).photoYN.equals("Y")){
			contentIv.setVisibility(View.VISIBLE);
			Glide
		       .with(context)
		       .load(AppState.talkImageUrl + getTalkItem(position).photo + "&type=thumbNail")
		       .dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
		       .into(contentIv);
			contentIv.setOnClickListener(new FaceTalkPhotoClickListener(this, position));
					
		}else{
			if("Y".equals(getTalkItem(position).showProfilePhotoYN)){
				contentIv.setVisibility(View.VISIBLE);
				// Base64.DEFAULT inserts line breaks, so they are stripped to keep the encoded
				// user id as one piece of the URL.
				String profilePhotoUrl =  AppState.profileImageUrl + Base64.encodeToString(getTalkItem(position).userId.getBytes(), Base64.DEFAULT).replace("\n", "");
				Glide
					.with(context)
					.load(profilePhotoUrl + "&type=thumbNail")
					.dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(contentIv);			
				// This listener gets the full profile URL instead of a position, since the image
				// comes from the author's profile.
				contentIv.setOnClickListener(new FaceTalkPhotoClickListener(this, profilePhotoUrl));
				
			}else{
				contentIv.setVisibility(View.GONE);
			}
		}
		
		contentTv.setText(getTalkItem(position).content);
		
		return resultView;
	}


}
