/*
 * On run, attaches the controller's ad view full-screen to the activity's window content. The
 * first attach finds the first ViewGroup child of the content view and caches that child's parent,
 * which is the content view, cast to FrameLayout, in controller.frameLayout. Later runs reuse the
 * cached layout. Any failure reports INTERNAL_ERROR to the controller.
 */
package kr.co.dravibex;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mocoplex.adlib.AdError;
import com.mocoplex.adlib.util.LogUtil;

final class AttachViewRunnable
implements Runnable
{

	final DravibexAd controller;
	
    AttachViewRunnable( DravibexAd controller){
    	this.controller = controller;
    }
    	
    public final void run(){
    	try{
    		if( this.controller.dravibexView != null ){
    			
    			if( this.controller.frameLayout == null ){
    				ViewGroup contentView = (ViewGroup)this.controller.activity.findViewById( android.R.id.content );
    				
    				ViewGroup firstGroup = null;

    				// First child of the content view that is a ViewGroup
    				for( int i = 0; i < contentView.getChildCount(); i++ ){

    					ViewGroup child = null;
						// A child that is not a ViewGroup throws ClassCastException, so the loop
						// skips it.
						try{
							child = (ViewGroup)contentView.getChildAt( i );
						}catch( Exception e ){
							continue;
						}

						firstGroup = child;

						break;
    				}
    				
    				// With no ViewGroup child, the failure is reported and the ad is closed, and
    				// frameLayout stays null.
    				if( firstGroup == null ){
    					this.controller.notifyFailed( AdError.INTERNAL_ERROR );
    					this.controller.forceClose();
    					return;
    				}
    				
    				this.controller.frameLayout = (FrameLayout) firstGroup.getParent();
    				
    			}

    			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );

    			// Removing the view first lets a repeat run re-add it without addView rejecting a
    			// child that already has this parent.
    			this.controller.frameLayout.removeView( this.controller.dravibexView );
    			this.controller.frameLayout.addView( this.controller.dravibexView, params );

    				// createViews runs only after the view is in the layout.
    				this.controller.dravibexView.createViews();
    		}
    	}catch( Exception e ){
    		this.controller.notifyFailed( AdError.INTERNAL_ERROR );
    		LogUtil.getInstance().b( this.getClass(), e );
    	}
    }
}
