/*
 * Handles taps on the three hand images of a rock-paper-scissors row. The first tap while the chat
 * is connected records the hand in the adapter and in the row's text, locks further picks and,
 * after the tap animation, lets RpsResultRunnable send it.
 */
package kr.co.ralnorix.chat;

import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;

import kr.co.torrinia.R;

class RpsClickListener implements View.OnClickListener{
	  
	  final ChatAdapter adapter;
	  
	  final int position;
	  
	  RpsClickListener(ChatAdapter adapter, int position){
		  this.adapter = adapter;
		  this.position = position;
	  }
	  
	  public void onClick(View v){

		 if(!adapter.rpsLocked && ((ChatActivity)adapter.context).isChatting()){

			 // Scissors is 1, rock 2 and paper 3, the indexes that getRpsDrawable uses.
			 switch(v.getId()){
			    
			    case R.id.rock:
			    	
			    	  adapter.myChoice = 2;
	                  v.startAnimation(AnimationUtils.loadAnimation(adapter.context, R.anim.scale_image));
				      
			    	  break;
			    		
			      case R.id.scissors:
			    	
			    	  adapter.myChoice = 1;
	                  v.startAnimation(AnimationUtils.loadAnimation(adapter.context, R.anim.scale_image));

			    	  break;
			    		
			      case R.id.paper:
			    	
			    	  adapter.myChoice = 3;
				      v.startAnimation(AnimationUtils.loadAnimation(adapter.context, R.anim.scale_image));
				      
			    	  break;
			    		    	
	          }
	          // Writing the choice into the row's text stops getView from unlocking picks when the
	          // row is rebuilt.
	          adapter.items.get(position).setText(adapter.myChoice+"");
	          adapter.rpsLocked = true; // set flag
	              
	          // The delay equals the scale_image duration, so the send waits for the animation to
	          // finish.
	          new Handler().postDelayed(new RpsResultRunnable(this), AnimationUtils.loadAnimation(adapter.context, R.anim.scale_image).getDuration());
		}
	
	  }
}
