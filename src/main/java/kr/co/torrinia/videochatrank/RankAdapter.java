/*
 * Binds RankItem rows to grid cells, loading each picture with Glide either from the server's
 * profile image URL or from the item's default avatar drawable, and wiring the picture to open the
 * send dialog.
 */
package kr.co.torrinia.videochatrank;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.torrinia.R;
import kr.co.torrinia.AppState;

/**
 * Keeps the same list the activity fills, so RankTask adding to activity.items and calling
 * notifyDataSetChanged updates this grid.
 */
class RankAdapter extends ArrayAdapter<RankItem> {

  public RankAdapter(Context context, int textViewResourceId,
      ArrayList<RankItem> objects) {
    super(context, textViewResourceId, objects);
    this.context = context;
    this.inflater = ((LayoutInflater) context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE));
    this.items = objects;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    // A recycled cell is reused as it is; every field below is set again for the new position, so
    // nothing from the previous row remains.
    if(convertView == null) {
      view = this.inflater.inflate(R.layout.videochatrank_item, null);
    }

    final ImageView pic = (ImageView)view.findViewById(R.id.rank_pic);
    final TextView nickname = (TextView)view.findViewById(R.id.rank_nickname);
    final TextView instruction = (TextView)view.findViewById(R.id.rank_instruction);
    // A new listener is set on each bind so a recycled picture opens the dialog for the row it now
    // shows.
    pic.setOnClickListener(new ItemClickListener(this, position));
    String url;

    // The user id is Base64-encoded and its newlines removed, because Base64.DEFAULT wraps its
    // output and ends it with a newline that would break the URL.
    if(this.getItem(position).photoYN.equals("Y")) {
      // load photo
      url = AppState.profileImageUrl + Base64.encodeToString(this.getItem(position).userId.getBytes(), Base64.DEFAULT).replace("\n","") + "&type=thumbNail";

      Glide.with(this.context).load(url).dontAnimate().into(pic);
    } else {
      // load default avatar
      Glide.with(this.context).load(Integer.valueOf(this.getItem(position).avatarRes)).dontAnimate().into(pic);
    }

    nickname.setText(this.getItem(position).label);
    instruction.setText(this.getItem(position).intro);
    return view;
  }

  /**
   * Kept from the constructor for Glide and for ItemClickListener, which inflates the dialog with
   * it.
   */
  Context context;

  ArrayList<RankItem> items;

  LayoutInflater inflater;
}
