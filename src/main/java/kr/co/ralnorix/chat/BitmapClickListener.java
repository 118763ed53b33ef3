/*
 * Opens PhotoViewerActivity for a received photo row, passing the bitmap captured when the row was
 * bound, after viewerBitmap shrinks it to fit the intent extras.
 */
package kr.co.ralnorix.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import kr.co.torrinia.PhotoViewerActivity;

class BitmapClickListener implements View.OnClickListener{
	
	final ChatAdapter adapter;
	
	final Bitmap bitmap;
	  
	BitmapClickListener(ChatAdapter adapter, Bitmap bitmap){
		  this.adapter = adapter;
		  this.bitmap = bitmap;
	}
	
	public void onClick(View v){

	  Intent intent = new Intent(adapter.context,PhotoViewerActivity.class);
		    
	  intent.putExtra("bitmap", adapter.viewerBitmap(bitmap));
	  adapter.context.startActivity(intent);
	}
	  
	
}
