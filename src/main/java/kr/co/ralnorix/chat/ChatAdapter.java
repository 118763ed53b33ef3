/*
 * Builds chat list rows from the shared ChatMessage list, choosing and filling a layout by each
 * message's type: 0 a link to a private chat, 3 and 7 notices, 4 and 5 sent and received photos, 6
 * an empty spacer, 8 a rock-paper-scissors pick row and 9 its result. Photo rows open
 * PhotoViewerActivity through viewerBitmap, and pick rows share rpsLocked and myChoice with
 * RpsClickListener.
 */
package kr.co.ralnorix.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.torrinia.R;
import kr.co.torrinia.AppState;

public class ChatAdapter extends BaseAdapter{

	LayoutInflater inflater;
	String separator = "///";
	ArrayList<ChatMessage> items;
	Context context;
	/**
	 * Set by RpsClickListener on the first tap so later taps are ignored; getView clears it and
	 * myChoice when binding a pick row whose text is still 0.
	 */
	boolean rpsLocked = false;
	int myChoice = 0;
	String imageCheckUrl = AppState.baseUrl+"/rImgChk.php";

	public ChatAdapter(Context context, ArrayList<ChatMessage> list){
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = list;
	}

	/**
	 * Only bitmaps at least 250 pixels wide are shrunk, to exactly 250 wide with the height scaled
	 * by integer math: 1000x800 becomes 250x200, while a 200-pixel-wide bitmap is returned
	 * unchanged.
	 */
	public Bitmap resizeBitmap(Bitmap bitmap) {

	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();
	    
	    if(width >= 250){
		    return Bitmap.createScaledBitmap(bitmap, 250, 250*height/width, true);
	    }else{
	    	return bitmap;
	    }
	}

	/**
	 * The photo for the viewer's "bitmap" extra. The extras travel in one binder transaction (1 MB
	 * at most), so a bitmap of more than 500 KB goes as a copy scaled down to about that size.
	 */
	Bitmap viewerBitmap(Bitmap bitmap) {
		// The scale is a square root because the byte count grows with width times height: a
		// 1000x1000 ARGB_8888 bitmap (4,000,000 bytes) gives about 0.358, so a 357x357 copy of
		// near 498 KB. A zero byte count gives an infinite scale and returns the original.
		double scale = Math.sqrt(500 * 1024.0 / bitmap.getByteCount());
		if (scale >= 1) return bitmap;
		return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
	}

	/**
	 * Index 0 maps to no image, and 1 to 3 are scissors, rock and paper, the same values
	 * RpsClickListener stores. Any other index throws ArrayIndexOutOfBoundsException, which the
	 * type-9 branch of getView catches.
	 */
	public Drawable getRpsDrawable(int choice){
		Drawable[] rpsDrawables = {
			null,
			context.getResources().getDrawable(R.drawable.icon_scissors),
			context.getResources().getDrawable(R.drawable.icon_rock),
			context.getResources().getDrawable(R.drawable.icon_paper)
		};
		return rpsDrawables[choice];
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getViewTypeCount() {
        return 6;
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
        // Types 0, 3, 6 and 7 share the notice layout and differ only in the branches below; types
        // 1, 2 and 3 end in the plain-text branch.
        int type = items.get(position).getType();
        int resource = -1;
            
        switch(type){
        	case 0:
        		resource = R.layout.chat_item_notice;
        		break;
        		
        	case 1:
        		resource = R.layout.chat_item_send;
        		break;
        		
        	case 2:
        		resource = R.layout.chat_item_receive;
        		break;
        		
        	case 3:
        		resource = R.layout.chat_item_notice;
        		break;
        		
        	case 4:
        		resource = R.layout.chat_item_send_photo;
        		break;
        		
        	case 5:
        		resource = R.layout.chat_item_receive_photo;
        		break;
        		
        	case 6:
        		resource = R.layout.chat_item_notice;
        		break;
        		
        	case 7:
        		resource = R.layout.chat_item_notice;
        	    break;
        	    
        	case 8:
        		resource = R.layout.chat_rscp_option;
        	    break;
        	    
        	case 9:
        		resource = R.layout.chat_rscp_result;
        	    break;
        		
        	default:
        		resource = 6;
        }

        if(resource != -1){
        	convertView = inflater.inflate(resource, parent, false);
        }
         
        if(type == 4){
        	ImageView iv = (ImageView)convertView.findViewById(R.id.item_msg);
        	@SuppressWarnings("unused")
			String path = items.get(position).getText();
        	// Sent photos are shrunk to at most 250 pixels wide for the row, while the click
        	// listener fetches the stored bitmap by position.
        	Bitmap resizedBitmap = resizeBitmap(items.get(position).getBitmap());
        	iv.setImageBitmap(resizedBitmap);
        	iv.setOnClickListener(new PhotoClickListener(this,position));
        }else if(type == 5){
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        	@SuppressWarnings("unused")
        	String filename = sdf.format(Calendar.getInstance().getTime());
        	@SuppressWarnings("unused")
			String path = items.get(position).getText();  
        	ImageView iv = (ImageView)convertView.findViewById(R.id.item_msg);
        	Bitmap bitmap = items.get(position).getBitmap();
        	iv.setImageBitmap(bitmap);
        	// Received photos are shown at their stored size, and the listener keeps this bitmap
        	// itself rather than a position.
        	iv.setOnClickListener(new BitmapClickListener(this,bitmap));
		
        }else if(type == 0){
        	
        	TextView tv = (TextView)convertView.findViewById(R.id.item_msg);
        	
        	// The label is HTML so that it renders colored and underlined; tapping it goes through
        	// SendMsgClickListener to openPrivateChat.
        	tv.setText(Html.fromHtml("<font color='#C8445B'><u>["+context.getString(R.string.msg_send_msg)+"]</u></font>"));
        	
        	tv.setOnClickListener(new SendMsgClickListener(this));
        
        }else if(type == 6){
        	TextView tv = (TextView)convertView.findViewById(R.id.item_msg);
        	tv.setLineSpacing(-40, 1.0f);
        	tv.setText("");
        
        }else if(type == 7){
        	
        	TextView tv = (TextView)convertView.findViewById(R.id.item_msg);
        	tv.setText(Html.fromHtml(items.get(position).getText()));
        	tv.setTextColor(Color.parseColor("#1E7BC2"));
        	
        }else if(type == 8){

        	// The row's text holds the pick, with 0 meaning none yet. Binding such a row unlocks
        	// picking and forgets any earlier choice, while a row already rewritten by
        	// RpsClickListener keeps the lock.
        	int choice = Integer.parseInt(items.get(position).getText());
        	ImageView rockButton = (ImageView)convertView.findViewById(R.id.rock);
        	ImageView scissorsButton = (ImageView)convertView.findViewById(R.id.scissors);
        	ImageView paperButton = (ImageView)convertView.findViewById(R.id.paper);
        	if(choice == 0){
        		rpsLocked = false;
        		myChoice = 0;
        	}
        	RpsClickListener clickListener = new RpsClickListener(this,position);
        	rockButton.setOnClickListener(clickListener);
            scissorsButton.setOnClickListener(clickListener);
            paperButton.setOnClickListener(clickListener);
        }else if(type == 9){
        	ImageView mySelection = (ImageView)convertView.findViewById(R.id.mine);
        	ImageView otherSelection = (ImageView)convertView.findViewById(R.id.other);
        	TextView resultText = (TextView)convertView.findViewById(R.id.result);
        	String rMsg = items.get(position).getText();
        	Log.e("rMsg",rMsg);
 
        	// The text splits as the other's hand, my hand and the result message, so 2///1///text
        	// shows scissors as mine and rock as the other's. Missing parts or a non-number throw
        	// and are caught below.
        	String[] rMsgArr = rMsg.split(separator);
            
            try{
            	// set my fist selection
                mySelection.setImageDrawable(getRpsDrawable(Integer.parseInt(rMsgArr[1])));
            	// set other fist selection
                otherSelection.setImageDrawable(getRpsDrawable(Integer.parseInt(rMsgArr[0])));
            	// set result text
                resultText.setText(rMsgArr[2]);
                resultText.setTextColor(Color.parseColor("#EE5B78"));
            }catch(Exception e){
            	// Logs each part so that a malformed result can be inspected; the row keeps
            	// whatever was set before the failure.
            	for(int i=0,j=rMsgArr.length;i<j;i++){
            		Log.e("rMsg["+i+"]",rMsgArr[i]);
            	}
            	e.printStackTrace();
            }
        }else{
        	TextView tv = (TextView)convertView.findViewById(R.id.item_msg);
        	tv.setText(items.get(position).getText());
        }
        return convertView;
	}
}
