/*
 * Binds a ConsultList to rows of the item_consult layout for a list view. getView reuses rows
 * through a ViewHolder kept in the row tag and resets the photo widgets. It then picks one of
 * three photo displays from the consult's flags, loads thumbnails through the shared ImageLoader
 * and builds an HTML profile line. The action button gets a delete listener for the signed-in
 * user's own consults and a reply listener for everyone else's. Those listeners and the image-load
 * listeners keep a reference to this adapter to reach its context and removeConsult.
 */
package kr.co.torrinia.consult.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;

import kr.co.torrinia.AppState;
import kr.co.torrinia.CommonUtil;
import kr.co.torrinia.R;
import kr.co.torrinia.consult.model.Consult;
import kr.co.torrinia.consult.model.ConsultList;

public class ConsultAdapter extends BaseAdapter {

	/**
	 * Package-private so the listener classes beside this adapter can use it to open dialogs and
	 * start activities.
	 */
	Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Every image in the list shows the empty drawable while loading, for a null URI and on
	 * failure. Bitmaps are downsampled by powers of two, follow EXIF orientation, and are cached
	 * in memory and on disk.
	 */
	protected DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty)
			.showImageForEmptyUri(R.drawable.empty).showImageOnFail(R.drawable.empty)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheInMemory(true).delayBeforeLoading(0)
			.cacheOnDisk(true).considerExifParams(true).build();

	private LayoutInflater inflater;
	/**
	 * Never null after construction, since init replaces a null list with an empty one.
	 */
	private ConsultList consults;

	public ConsultAdapter(Context context, ConsultList consults) {
		this.context = context;
		this.consults = consults;
		init();
	}

	/**
	 * Runs from the constructor before any getView call and sets the inflater that getView needs.
	 * It initialises the image loader through CommonUtil only if nothing has done so yet. A null
	 * list becomes empty, so getCount returns 0.
	 */
	private void init() {
		if (consults == null) {
			consults = new ConsultList();
		}
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			CommonUtil.initImageLoader(context);
		}
	}

	public Consult getConsult(int position) {
		return consults.get(position);
	}
	public ConsultList getConsults(){
		return  this.consults;
	}

	/**
	 * Matches by idx rather than by reference, so a Consult object from a different fetch still
	 * removes the matching row. When no row matches, the list is unchanged but the view is still
	 * refreshed.
	 */
	public void removeConsult(Consult consult) {
		int index = consults.indexOfIdx(consult.idx);
		if (index != -1) {
			consults.remove(index);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return consults.size();
	}

	@Override
	public Object getItem(int position) {
		return getConsult(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts after a row above it is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The view lookups run once per inflated row; recycled rows reuse the holder stored in the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_consult, parent,
					false);

			holder = new ViewHolder(this);
			holder.photoLayout = (FrameLayout) convertView
					.findViewById(R.id.photo_fl);
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.photo_iv);
			holder.checkView = (TextView) convertView
					.findViewById(R.id.photo_check_tv);
			holder.countView = (TextView) convertView
					.findViewById(R.id.photo_cnt_tv);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.profileView = (TextView) convertView
					.findViewById(R.id.profile_tv);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.action_btn);
			holder.chocoView = (TextView) convertView
					.findViewById(R.id.choco_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Consult consult = getConsult(position);

		// Cancel a load still pending for a recycled view
		if (imageLoader.getLoadingUriForView(holder.photoView) != null) {
			imageLoader.cancelDisplayTask(holder.photoView);
		}

		// Each branch below only switches on what it needs, so this reset keeps a recycled row
		// from showing the previous consult's photo, check mark or count.
		holder.photoLayout.setVisibility(View.GONE);
		holder.photoView.setVisibility(View.GONE);
		holder.checkView.setVisibility(View.GONE);
		holder.countView.setVisibility(View.GONE);
		// A recycled row must not keep the previous item's photo click until its own image loads.
		holder.photoView.setOnClickListener(null);

		// Confirmed photos show the first photo's thumbnail plus a count badge only when there is
		// more than one photo. A consult with 3 photos shows "3"; one with a single photo shows no
		// badge.
		if(consult.photoYN.equals("Y") && consult.photoConfirmYN.equals("Y")){
			holder.photoLayout.setVisibility(View.VISIBLE);
			holder.photoView.setVisibility(View.VISIBLE);
			String url = consult.getPhotoUrl(0);
			if(url != null) {

				// The thumbnail is requested by adding a type parameter to the stored URL. Once it
				// loads, ThumbnailLoadListener makes the image open the full photo list.
				imageLoader.displayImage(url + "&type=thumbNail", holder.photoView,
						displayOptions, new ThumbnailLoadListener(this, consult));
			}
			if(consult.getPhotoCount() > 1 ) {
				holder.countView.setVisibility(View.VISIBLE);
				holder.countView.setText(Integer.toString(consult.getPhotoCount()));
			}
		}else if(consult.photoYN.equals("Y") && consult.photoConfirmYN.equals("N")){
			holder.photoLayout.setVisibility(View.VISIBLE);
			holder.checkView.setVisibility(View.VISIBLE);
		}else{
			// Without own photos, the author's profile photo is shown only when the consult allows
			// it and carries a user. Its click opens the plain URL, without the thumbnail
			// parameter.
			if(consult.showProfilePhotoYN.equals("Y") && consult.user != null) {
				holder.photoLayout.setVisibility(View.VISIBLE);
				holder.photoView.setVisibility(View.VISIBLE);
				String url = consult.user.getPhotoUrl();
				if (url != null) {
					imageLoader.displayImage(url + "&type=thumbNail", holder.photoView,
							displayOptions, new UrlLoadListener(this, url));
				}
			}
		}

		holder.titleView.setText(Html.fromHtml(consult.content));

		String sexColor;
		// Any value other than "M" takes the second colour.
		if(consult.sex.equals("M")){
			sexColor = "#1E7CC2";
		}else{
			sexColor = "#F85084";
		}

		String profileLine = null;

		try {
			// The line reads as the formatted registration date, the nickname in a font tag
			// coloured by sex, then the age from the birth year with its suffix. It is rendered as
			// HTML below.
			profileLine = CommonUtil.formatDate(CommonUtil.parseDate(consult.regDate)) + " <font color=\""+sexColor+"\">"+new String(consult.nickname.getBytes(), "UTF-8")+"</font> " + CommonUtil.getAge(consult.birthYear) + "세";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.d("ConsultAdapter", consult.nickname);

		// Distance is appended only when both coordinates are positive; a zero or negative
		// coordinate leaves it out.
		if (consult.latitude > 0 && consult.longitude > 0) {
			profileLine += " "+ CommonUtil.getDistanceText(context, consult.latitude, consult.longitude);
		}


		holder.profileView.setText(Html.fromHtml(profileLine));

		// A new listener is set on every bind, so a recycled button acts on the consult now shown
		// in the row.
		if (consult.userId.equals(AppState.userId)) {
			holder.actionButton.setText("삭제하기");
			holder.actionButton.setTextColor(Color.parseColor("#000000"));
			holder.actionButton.setBackgroundResource(R.drawable.btn_zltalk);
			holder.actionButton.setOnClickListener(new DeleteClickListener(this, consult));
		} else {
			holder.actionButton.setText("쪽지\n쓰기");
			holder.actionButton.setTextColor(Color.parseColor("#000000"));
			holder.actionButton.setBackgroundResource(R.drawable.btn_zltalk);
			holder.actionButton.setOnClickListener(new ReplyClickListener(this, consult, holder, position));
		}

		holder.chocoView.setText(consult.chocoAmount + "캔디");

		return convertView;
	}
}
