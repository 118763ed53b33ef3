/*
 * Sends the adapter's myChoice as read when the delay ends, and only if the chat is still
 * connected.
 */
package kr.co.ralnorix.chat;

class RpsResultRunnable implements Runnable{

	final RpsClickListener listener;

	RpsResultRunnable(RpsClickListener listener){
		this.listener = listener;
	}

	public void run(){
		if(((ChatActivity)listener.adapter.context).isChatting()){
				((ChatActivity)listener.adapter.context).sendFist(listener.adapter.myChoice);
		}
	}
}
