/*
 * Opens PhotoViewerActivity for a sent photo row. The bitmap is looked up by list position at
 * click time and passed through viewerBitmap, so it is the stored image, not the row's resized
 * copy.
 */
package kr.co.ralnorix.chat;

import android.content.Intent;
import android.view.View;

import kr.co.torrinia.PhotoViewerActivity;

class PhotoClickListener implements View.OnClickListener{
	
	  final ChatAdapter adapter;
	  
	  final int position;
	  
	  PhotoClickListener(ChatAdapter adapter, int position){
		  this.adapter = adapter;
		  this.position = position;
	  }
	   
	  public void onClick(View v){

		 Intent intent = new Intent(adapter.context,PhotoViewerActivity.class);

		 intent.putExtra("bitmap", adapter.viewerBitmap(adapter.items.get(position).getBitmap()));
			    
		 adapter.context.startActivity(intent);
	  }
	  
}
