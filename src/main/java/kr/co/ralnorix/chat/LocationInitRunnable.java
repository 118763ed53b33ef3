/*
 * Copies the shared GeoPoint coordinates into ChatActivity's static fields, using 0.0 for a
 * missing value, and resets photoCount, which numbers SendPhotoTask uploads. ChatConnectThread
 * posts it before connecting.
 */
package kr.co.ralnorix.chat;

import kr.co.torrinia.common.GeoPoint;

class LocationInitRunnable implements Runnable {

	final ChatConnectThread connectThread;

	LocationInitRunnable(ChatConnectThread connectThread){
		this.connectThread = connectThread;
	}

	public void run(){
		
		ChatActivity.latitude = GeoPoint.latitude;
		ChatActivity.longitude = GeoPoint.longitude;
		
		if(ChatActivity.latitude == null) ChatActivity.latitude = 0.0;
		if(ChatActivity.longitude== null) ChatActivity.longitude = 0.0;
		
		connectThread.chat.photoCount = 0;
	}
}
