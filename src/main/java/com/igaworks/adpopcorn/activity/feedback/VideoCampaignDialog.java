/*
 * Shows a dimmed dialog that plays a campaign video, tracks playback with a countdown and a
 * progress bar, and asks a server for a reward once the video ends. onCreate calls loadSettings to
 * copy the campaign fields and choose the reward endpoint, builds the view tree with buildLayout,
 * and 500 ms later shows the spinner and calls playVideo. The prepared listener starts playback
 * and the progress timer. The completion listener either opens the redirect URL, for a free or
 * already rewarded ad, or calls requestReward, whose reply comes back through
 * onNetResponseListener to handleResponse. The flags completed, alreadyParticipated and
 * hideRewardInfo are shared by these callbacks and decide whether back, close and the action row
 * close the dialog, ask first or show a toast.
 */
package com.igaworks.adpopcorn.activity.feedback;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.CoreManager;
import com.igaworks.adpopcorn.cores.ImageLoader;
import com.igaworks.adpopcorn.cores.common.ApiUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoadListener;
import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.cores.common.MediaUtils;
import com.igaworks.adpopcorn.cores.common.DisplayScale;
import com.igaworks.adpopcorn.cores.common.LocalizedStrings;
import com.igaworks.adpopcorn.cores.model.ResponseData;
import com.igaworks.adpopcorn.cores.model.VideoCampaign;
import com.igaworks.adpopcorn.cores.request.RequestManager;
import com.igaworks.adpopcorn.interfaces.ResponseListener;
import com.igaworks.util.RecycleUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCampaignDialog extends Dialog implements ResponseListener {

	Context context; 
	/**
	 * themeId is passed on to every message dialog; screenWidth sets the width of the video and
	 * end image; duration is the video length in milliseconds, read in onPrepared and used as the
	 * progress bar maximum.
	 */
	int 				themeId, screenWidth, duration;
	/**
	 * endImage and endLayout cover the video area after completion; actionIcon and actionText are
	 * dimmed while a reward is still pending and brightened on completion.
	 */
	ImageView 		endImage, actionIcon;
	TextView		actionText, timerText;
	LinearLayout	endLayout;
	LocalizedStrings 			strings;
	/**
	 * Full-screen spinner overlay, switched by showLoading and hideLoading; it starts visible when
	 * built.
	 */
	private LinearLayout 	loadingLayout;
	ProgressBar		progressBar;
	String 			videoUrl;
	VideoCampaign 				campaign;
	CampaignVideoView 		videoView;
	/**
	 * Countdown runnable that reposts itself every 100 ms while time remains; clearing this field
	 * stops it at the next tick.
	 */
	Runnable 				progressTask;


	/**
	 * completed is set by the completion listener; alreadyParticipated skips the reward request on
	 * completion; hideRewardInfo, set when there is no auth key, hides the reward texts and allows
	 * landing and back before the video ends.
	 */
	boolean completed, alreadyParticipated, hideRewardInfo;
	
	/**
	 * Factors from DisplayScale that every design pixel size in buildLayout is multiplied by.
	 */
	private double			widthScale, heightScale;	
	
	/**
	 * The message dialog now shown, if any; each show method dismisses the old one first, so only
	 * one is held at a time.
	 */
	private CommonDialog.MessageDialog 		dialog;

	private RequestManager requester;
	/**
	 * Endpoint chosen in loadSettings and used by every requestReward call, retries included.
	 */
	private String				completeRewardUrl;
	
	private String 				authKey, signKey, description, iconUrl, title, redirectUrl, linkUrl, endImageUrl;
	private int 					rewardType;
	/**
	 * seekPosition is reset to -1 in loadSettings, and onPrepared seeks only when it lies strictly
	 * inside the video; errorRetryCount allows one streaming retry before an error message is
	 * shown.
	 */
	int 						seekPosition, errorRetryCount;
	private boolean  			videoUnavailable, hasEndImage;
	
	/**
	 * When set, a successful or already-participated reward reply opens the redirect URL and
	 * closes this dialog.
	 */
	boolean landingEnabled	= false;
	private final String logTag = "APVideoCampaignDialog";

	public VideoCampaignDialog(Context context, int themeId, int screenWidth, VideoCampaign campaign, LocalizedStrings strings) {
		// Only stores the arguments; settings and views are built in onCreate.
		super(context, themeId);   
		this.context	= context;
		this.themeId	= themeId;
		this.screenWidth= screenWidth;		
		this.campaign	= campaign;
		this.strings	= strings;
	}

	/**
	 * Parse return data 
	 * @param data
	 */ 
	private void handleResponse(ResponseData data){
		// Hides the spinner that was shown before requestReward, whatever the outcome.
		hideLoading();
		if(data != null){
			// A timeout gets the error dialog, whose retry button sends the request again.
			if(data.isTimedOut()){
				showErrorDialog();
			}else{
				if(data != null && data.getResult().length() > 0){
					try{
						Logger.log(context, logTag, "return string = " + data.getResult(),Log.DEBUG); 
	
						// The reply must hold Result, ResultCode and ResultMsg; if a key is
						// missing, a JSONException is thrown and the error dialog is shown
						// instead.
						JSONObject resObject = new JSONObject(data.getResult());
						
						boolean isSuccess = resObject.getBoolean("Result");
						int     resultCode = resObject.getInt("ResultCode");
						String  resultMsg = resObject.getString("ResultMsg");
						if(isSuccess){
							//reward successed. flag set true.
							alreadyParticipated = true;
							// Landing closes this dialog, but the reward toast below is still
							// shown through the stored context.
							if(this.campaign != null && landingEnabled)
							{
								openInBrowser(campaign.getRedirectUrl());
								this.dismiss();
							}
							
							try{
								String rewardMsg = this.campaign.getRewardMessage();
								if(rewardMsg != null && rewardMsg.length() > 0){									
									// The campaign's reward message is formatted into the
									// localized rewardMessageFormat; a failed format is swallowed
									// and no toast appears.
									rewardMsg = String.format(this.strings.rewardMessageFormat, rewardMsg);									
									Toast.makeText(this.context, rewardMsg, Toast.LENGTH_LONG).show();
								}
							}catch(Exception e){
								
							}
						
							
							
						}else{
							// Result code 2000 is handled like a success without a reward: mark
							// participated, land if enabled, then toast the already-participated
							// text.
							if(resultCode == 2000){
								//flag set true.
								alreadyParticipated = true;
								
								//landing if enabled
								if(this.campaign != null && landingEnabled) {
									this.openInBrowser(this.campaign.getRedirectUrl());
									this.dismiss();
								}
								
								try{
									Toast.makeText(context, this.strings.alreadyParticipatedMessage, Toast.LENGTH_LONG).show();
								}catch(Exception e){
									
								}
							}else if(resultCode == 999 || resultCode == 1000){
								// Codes 999 and 1000 also count as participated, and the server's
								// own message is shown in a notice that offers no retry.
								alreadyParticipated = true;
								showDialog(strings.noticeTitle, resultMsg);
							}else{
								try{
									// Any other failure code gets the error dialog with cancel and
									// retry.
									showErrorDialog();
								}catch(Exception e){}
							}
						}
					}catch(JSONException e){
						showErrorDialog();
						e.printStackTrace();
					}
				}else{
					// An empty reply body is handled like a timeout.
					showErrorDialog();
				}
			}
		}else{
			showErrorDialog();
		}
	}

	/**
	 * If any error occurs, show dialog with error message
	 * @param msg : error message body
	 */
	private void showMessageDialog(String msg){
		
		try{
			// Any message already on screen is closed first, so only one message dialog exists at
			// a time.
			dismissDialog();
			
			String title = strings.warningTitle;
			String btnTitle = strings.confirmText;
			
			dialog = new CommonDialog.MessageDialog(context, themeId, title, msg, 0.9f,
								btnTitle, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The confirm button closes both the message and this video dialog, so the
					// playback error handler ends the session through here.
					dismissDialog();
					dismiss();
				}
			}, true, null);

			dialog.setCancelable(false);
			dialog.show();
		}catch (Exception e){
			
		}
	}

	
	/**
	 * Show dialog with the given title and message
	 * @param title : dialog title
	 * @param msg : message body
	 */
	private void showDialog(String title, String msg){
		try{
			// Unlike showMessageDialog, the confirm button closes only the message and leaves the
			// video dialog open.
			dismissDialog();
			
			String btnTitle = strings.confirmText;

			dialog = new CommonDialog.MessageDialog(context, themeId, title, msg, 0.9f,
												   btnTitle, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			}, true, null);

			dialog.setCancelable(false);
			dialog.show();
		}catch(Exception e){
			
		}
	}
	
	private boolean hasPermission(Context context, String perm) {
		boolean result = false;
		try{
			// Asks PackageManager whether this app's own package holds perm; any exception leaves
			// the result false.
			result = context.getPackageManager().checkPermission(perm,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Open url in browser
	 * @param url : link url
	 */
	final void openInBrowser(String url){
		try{
			Logger.log(context, logTag, "landingByBrowser url = " + url,Log.DEBUG); 
			Uri uri = Uri.parse(url);
			
			// Opens the URL in whatever activity handles ACTION_VIEW; any exception, such as no
			// handler being found, is swallowed and nothing is shown.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP );
			context.startActivity(intent);
		}catch(Exception e){
			
		}
	}

	/**
	 * Setting each data from campaign info
	 */
	private void loadSettings(){

		// Must run before buildLayout, which reads these scale factors and the text and URL fields
		// copied below.
		widthScale = DisplayScale.getWidthScale();
		heightScale = DisplayScale.getHeightScale();
		
		signKey 		= campaign.getSignKey();
		authKey 		= campaign.getAuthKey();
		description	= campaign.getDescription();
		iconUrl 		= campaign.getIconUrl();
		title 		= campaign.getTitle();
		redirectUrl	= campaign.getRedirectUrl();
		videoUrl 	= campaign.getVideoUrl();
		linkUrl 		= campaign.getLinkUrl();
		rewardType	= campaign.getRewardType();
		endImageUrl 	= campaign.getEndImageUrl();	
		
		landingEnabled	= campaign.isLandingEnabled(); 
		// -1 means no resume point, so onPrepared does not seek.
		seekPosition 	= -1;
		errorRetryCount = 0;
		hideRewardInfo	= false;

		// A missing or empty video URL marks the video unavailable, which makes playVideo dismiss
		// the dialog.
		if(videoUrl == null || videoUrl.length() < 1) videoUnavailable = true;
		else {
			// On platforms below API 14, the video URL's https scheme is replaced with http.
			if((Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (videoUrl.contains("https://"))) {
				this.videoUrl = videoUrl.replace("https://", "http://");
			}
		}
		
		// Decides whether buildLayout loads a bitmap into the end image overlay.
		if(endImageUrl == null || endImageUrl.length() < 1) hasEndImage = false;
		else hasEndImage = true;
		
		// 인증키가 없으면 free ad 또는 이미 참여한 광고로 처리
		if(authKey == null || authKey.length() < 1){
			// With both flags set, completion sends no reward request, the reward texts are
			// hidden, and back and landing work before the video ends.
			alreadyParticipated = true;
			hideRewardInfo = true;
		}
		
		// Created once and reused for every reward request and retry.
		if(requester == null) requester = new RequestManager(context);
		// The staging or the production endpoint is chosen by CoreManager.isStagingServer;
		// requestReward posts to whichever is set here.
		if(CoreManager.isStagingServer) completeRewardUrl = "https://staging.adserver.example/ap/v3/cmm/conversion/conversionservice.svc/CompleteRewardVideo?";
		else completeRewardUrl = "https://api.adserver.example/ap/v3/cmm/conversion/conversionservice.svc/CompleteRewardVideo?";
	}

	
	/**
	 * Play video by appending url to videoview
	 */
	final void playVideo() {
		try{
			// With no video URL the dialog is dismissed.
			if(videoUnavailable) dismiss();
			
			// With storage permission, a cached copy is preferred: if MediaUtils returns a cached
			// path, the file is played from disk; otherwise caching is started and the URL is
			// streamed. Playback itself starts in onPrepared, not here.
			if(hasPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {	

				String path = MediaUtils.getCachedFilePath(videoUrl, true);
				if(path != null)
				{
					Logger.log(this.context, logTag, "isLocalFileExist path : " + path,Log.DEBUG); 
					videoView.setVideoPath(path);
				}
				else {
					Logger.log(this.context, logTag, "isLocalFileExist : FALSE",Log.DEBUG);
					
					MediaUtils.cacheFile(videoUrl);
					videoView.setVideoURI(Uri.parse(videoUrl));
					
				}	
			} else {
				// Without the permission, the URL is always streamed.
				Logger.log(this.context, logTag, "checkPermission : FALSE",Log.DEBUG);
				Uri uri = Uri.parse(this.videoUrl);
				videoView.setVideoURI(uri);
			}
		}catch(Exception e){
			
		}
	}

	/**
	 * Progress timer for video position
	 */		
	final void startProgressTimer() {
		// Replaces any earlier task reference before the new runnable is built.
		if(progressTask != null) progressTask = null;
		
		progressTask = new Runnable() {
			
			@Override
			public void run() {
				
				try{
					if(timerText != null) {
						
						// Remaining whole seconds, for example duration 95000 and position 30500
						// give 64500 / 1000 = 64, shown as 01:04.
						int current = videoView.getCurrentPosition();
						// remaining time in seconds
						int remain = (duration - current) / 1000;
										
						int minutes = remain / 60;
						int seconds = remain % 60;				
						
						String remainingText = String.format("%02d:%02d", minutes, seconds);
	
						int rTime = ( duration - current )/1000;
						// Integer division makes rTime 0 once less than a second is left, for
						// example 999 ms, so the text shows 00:00 and the timer stops reposting; a
						// position past the duration gives a negative value with the same result.
						if(rTime > 0 && remain > 0){
							timerText.setText(remainingText);
							progressBar.setProgress(videoView.getCurrentPosition());
						} else
							timerText.setText("00:00");
						
						// The progress is set again whenever the position is positive, so the bar
						// still moves on the last tick, when no repost follows.
						if(videoView.getCurrentPosition() > 0) {
							progressBar.setProgress(videoView.getCurrentPosition());
						}
						
						// Reposting through the field, not this runnable, is what lets onStop end
						// the loop by nulling progressTask.
						if(progressTask != null && rTime > 0)
							timerText.postDelayed(progressTask, 100);
						
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		};		
		
		// The first tick runs at once on the caller's thread, the prepared callback; later ticks
		// come from timerText's handler.
		progressTask.run();
	}

	/**
	 * Build main layout
	 */
	private View buildLayout(){
		
		// FrameLayout Frame
		FrameLayout rootFrame = new FrameLayout(context);
		// The root frame stacks the content column, the end image, the end overlay and the spinner
		// overlay in that order, so later children draw over earlier ones.
		rootFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// Linear Layout (Vertically)
		LinearLayout contentColumn = new LinearLayout(context);
		contentColumn.setOrientation(LinearLayout.VERTICAL);
		contentColumn.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		
			// Header row
			LinearLayout headerRow = new LinearLayout(context);
			headerRow.setOrientation(LinearLayout.HORIZONTAL);
			// The header height of 100 scaled pixels matches the icon square; its height and
			// margins add up to the top offset used for the end overlays.
			LinearLayout.LayoutParams headerRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(100.0 * widthScale));
				headerRowParams.topMargin = (int)(40.0 * heightScale);
				headerRowParams.bottomMargin = (int)(17.0 * heightScale);
				headerRowParams.leftMargin = (int)(40.0 * widthScale);
				headerRowParams.rightMargin = (int)(40.0 * widthScale);
			headerRow.setLayoutParams(headerRowParams);
			headerRow.setGravity(Gravity.CENTER);
			contentColumn.addView(headerRow);
			
				// Image (Icon Image)
				final ImageView iconImage = new ImageView(context);
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int)(100.0 * widthScale), (int)(100.0 * widthScale));
					iconParams.rightMargin = (int)(25.0 * widthScale);
				iconImage.setLayoutParams(iconParams);
				iconImage.setScaleType(ScaleType.FIT_XY);
				// MediaUtils delivers the bitmap through the listener; a null bitmap leaves the
				// icon empty.
				MediaUtils.loadImage(iconUrl, iconImage, (int)(100.0 * widthScale), (int)(100.0 * widthScale), new ImageLoadListener() {
					
					@Override
					public void onImageLoaded(Bitmap bitmap) {
						if(bitmap != null) iconImage.setImageBitmap(bitmap);
					}
				});
				headerRow.addView(iconImage);
				
			
				// Title column
				LinearLayout titleColumn = new LinearLayout(context);
				titleColumn.setOrientation(LinearLayout.VERTICAL);
				// Width 0 with weight 1 lets the title column fill the space between the icon and
				// the close button.
				LinearLayout.LayoutParams titleColumnParams = new LinearLayout.LayoutParams(0, (int)(100.0 * heightScale), 1.0f);	
					titleColumnParams.rightMargin = (int)(25.0 * widthScale);
				titleColumn.setLayoutParams(titleColumnParams);
				titleColumn.setGravity(Gravity.CENTER);
				headerRow.addView(titleColumn);
		
					// Textview (Title)
					final TextView titleText = new TextView(context);
					// Height 0 with weight 1 on both texts splits the column height evenly between
					// title and description.
					titleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
					titleText.setText(title);
					titleText.setSingleLine();
					titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(32.0 * heightScale));
					titleText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
					titleText.setGravity(Gravity.CENTER_VERTICAL);
					titleText.setTextColor(Color.parseColor("#ffffff"));
					titleColumn.addView(titleText);
					
					// Textview (Description)
					final TextView descriptionText = new TextView(context);
					descriptionText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
					descriptionText.setText(description);
					descriptionText.setSingleLine();
					descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(28.0 * heightScale));
					descriptionText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
					descriptionText.setGravity(Gravity.CENTER_VERTICAL);
					descriptionText.setTextColor(Color.parseColor("#ffffff"));
					titleColumn.addView(descriptionText);
					
				// Image (Close)
				final ImageView closeButton = new ImageView(context);
				LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams((int)(50.0 * widthScale), (int)(50.0 * widthScale));
					closeParams.gravity = Gravity.TOP;
				closeButton.setLayoutParams(closeParams);
				
				closeButton.setBackgroundDrawable(new BitmapDrawable(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/close_icon.png")));
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {		
						// Closing works like the back key: it closes the dialog directly or asks
						// first, as onBackPressed decides.
						onBackPressed();
					}
				});
				headerRow.addView(closeButton);
			
			
			// Video
			videoView = new CampaignVideoView(this, context, screenWidth, getVideoHeight());
			videoView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, getVideoHeight()));
			// Puts the video's surface above the dialog window; the completion listener hides this
			// view before showing the end overlays.
			videoView.setZOrderOnTop(true);
			videoView.setBackgroundColor(Color.BLACK);
			contentColumn.addView(videoView);
			
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				public void onPrepared(MediaPlayer mp) {
					hideLoading();
					// While a reward is still pending, the action row is drawn at half alpha, and
					// onLandingClick answers a tap with the watch-to-end toast.
					if(!completed && !hideRewardInfo){
						actionText.setTextColor(Color.parseColor("#80ffffff"));
						actionIcon.setColorFilter(0x80ffffff, PorterDuff.Mode.MULTIPLY);
					}
					// The duration is read here, after preparation, and the timer uses the same
					// milliseconds against this progress maximum.
					duration = videoView.getDuration();
					progressBar.setMax(duration);

					// The resume position is used only when it lies strictly between 0 and the
					// duration.
					if(seekPosition > 0 && seekPosition < duration) videoView.seekTo(seekPosition);
					// The end image is hidden each time playback starts.
					endImage.setVisibility(View.INVISIBLE);
					videoView.start();
					startProgressTimer();
				}
			});
			
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					try{
						Logger.log(context, logTag, "onCompletion",Log.DEBUG);
						// Closes any open message, such as the exit prompt, before the
						// end-of-video state is set.
						dismissDialog();
						completed = true;
						progressBar.setProgress(duration);
						actionText.setTextColor(Color.parseColor("#ffffff"));
						actionIcon.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
						// Free or already rewarded ads send no request and only land if enabled;
						// otherwise the spinner stays up until handleResponse hides it.
						if(alreadyParticipated){
							Logger.log(context, logTag, "Free Ad or already participated",Log.DEBUG);
							if(campaign != null && landingEnabled) openInBrowser(campaign.getRedirectUrl());
						}else{
							showLoading();
							requestReward();
						}
						
						// Swaps the video for the end image and the replay and link overlay.
						videoView.setVisibility(View.INVISIBLE);
						endImage.setVisibility(View.VISIBLE);
						endLayout.setVisibility(View.VISIBLE);
						
					}catch(Exception e){
						// If any step fails, the spinner is hidden so it is not left covering the
						// screen.
						hideLoading();
					}
				}
			});
			
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
	    		public boolean onError(MediaPlayer mp, int what, int extra) {
	    			Logger.log(context, logTag, "onError : what : " + what + ", extra : " + extra,Log.DEBUG);
	    			hideLoading();
	    			String msg = strings.videoErrorMessage;
	    			// The message is chosen from the extra code; malformed and unknown codes both
	    			// get the generic video error text.
	    			if(extra == MediaPlayer.MEDIA_ERROR_IO) msg = strings.videoIoErrorMessage;			// MEDIA_ERROR_IO : File or network related operation errors
	    			else if(extra == MediaPlayer.MEDIA_ERROR_MALFORMED) msg = strings.videoErrorMessage;		// MEDIA_ERROR_MALFORMED : Bitstream is not conforming to the related coding standard or file spec.
	    			else if(extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) msg = strings.videoUnsupportedMessage;		// MEDIA_ERROR_UNSUPPORTED : Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature
	    			else if(extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) msg = strings.videoTimeoutMessage;		// MEDIA_ERROR_TIMED_OUT : Some operation takes too long to complete
	    			else msg = strings.videoErrorMessage;
	    			try{
						// The first error resets the view to the network URL, bypassing any cached
						// file; a second error shows a message whose button closes this dialog.
						if(errorRetryCount < 1){
							errorRetryCount++;
							Uri uri = Uri.parse(videoUrl);
							videoView.setVideoURI(uri);
						}else{
							showMessageDialog(msg);
						}
					}catch(Exception e){
						showMessageDialog(msg);
					}
	    			// Returning true marks the error as handled, so VideoView shows no error
	    			// dialog of its own and does not call the completion listener.
	    			return true;
	    		}
	    	});

			// Progress Bar
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(10.0 * heightScale)));
			progressBar.setBackgroundColor(Color.WHITE);
			// Uses the custom layered drawable so the filled part is drawn green over a white
			// track.
			progressBar.setProgressDrawable(createProgressDrawable());
			progressBar.setProgress(0);
			contentColumn.addView(progressBar);
			
			// Action row
			LinearLayout actionRow = new LinearLayout(context);
			actionRow.setOrientation(LinearLayout.HORIZONTAL);
			actionRow.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams actionRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(100.0 * heightScale)); 
				actionRowParams.leftMargin 	= (int)(40.0 * widthScale);
				actionRowParams.rightMargin 	= (int)(40.0 * widthScale);
				actionRowParams.topMargin 	= (int)(17.0 * heightScale);
			actionRow.setLayoutParams(actionRowParams);
				
				// Link Icon/Text
				actionIcon = new ImageView(context);
				actionIcon.setLayoutParams(new LinearLayout.LayoutParams((int)(100.0 * widthScale), (int)(100.0 * widthScale)));					
				actionIcon.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						// Both the icon and the text lead to onLandingClick, which allows landing
						// only after completion or for ads with no reward.
						onLandingClick();
					}
				});		
				actionRow.addView(actionIcon);
				
				actionText = new TextView(context);
				actionText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
				actionText.setTextColor(Color.parseColor("#ffffff"));
				actionText.setGravity(Gravity.CENTER_VERTICAL);
				actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(32.0 * heightScale));
				actionText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
				actionText.setGravity(Gravity.CENTER_VERTICAL);
				actionText.setTextColor(Color.parseColor("#ffffff"));		
				actionText.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						onLandingClick();
					}
				});					
				actionRow.addView(actionText);						
						
				// Reward type 1 gets the download icon and text; every other type gets the link
				// icon and text.
				if(rewardType == 1){
					actionIcon.setImageBitmap(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/down_icon.png"));
					 actionText.setText(strings.downloadActionText);
				}else{
					actionIcon.setImageBitmap(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/link_icon.png"));
					actionText.setText(strings.linkActionText);
				}
				
				// A non-empty linkUrl switches the text to the link text but keeps whichever icon
				// was set above.
				if(linkUrl != null && linkUrl.length() > 0) {
					actionText.setText(strings.linkActionText);
				}
				
			
			// Image (Time)
			ImageView timeIcon = new ImageView(context);
			timeIcon.setLayoutParams(new LinearLayout.LayoutParams((int)(100.0 * widthScale), (int)(100.0 * widthScale)));
			timeIcon.setImageBitmap(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/time_icon.png"));
			timeIcon.setScaleType(ScaleType.FIT_XY);
			actionRow.addView(timeIcon);
			
			// Textview (Time)
			timerText = new TextView(context);
			// Filled by the progress task; it stays empty until the first tick.
			timerText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			timerText.setTextColor(Color.parseColor("#03e17e"));
			timerText.setGravity(Gravity.CENTER_VERTICAL);
			timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30.0 * heightScale));
			timerText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
			actionRow.addView(timerText);
			
			contentColumn.addView(actionRow);
			
			// 구분선(0-1)
			LinearLayout divider = new LinearLayout(context);
			divider.setOrientation(LinearLayout.HORIZONTAL);
			divider.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(2.0 * heightScale)); 
				dividerParams.leftMargin = (int)(40.0 * widthScale);
				dividerParams.rightMargin = (int)(40.0 * widthScale);
				dividerParams.bottomMargin = (int)(40.0 * heightScale);
			divider.setLayoutParams(dividerParams);
			divider.setBackgroundColor(Color.parseColor("#1affffff"));
			contentColumn.addView(divider);
			
			// Text
			final TextView rewardGuideText = new TextView(context);
			LinearLayout.LayoutParams rewardGuideParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				rewardGuideParams.leftMargin = (int)(40.0 * widthScale);
				rewardGuideParams.rightMargin = (int)(40.0 * widthScale);
				rewardGuideParams.bottomMargin = (int)(40.0 * heightScale);
			rewardGuideText.setLayoutParams(rewardGuideParams);
			rewardGuideText.setTextColor(Color.parseColor("#3bf0bf"));
			rewardGuideText.setGravity(Gravity.CENTER_VERTICAL);
			rewardGuideText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(32.0 * heightScale));
			rewardGuideText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
			rewardGuideText.setText(strings.rewardGuideText);
			// Hidden for ads without an auth key, which give no reward.
			if(hideRewardInfo) rewardGuideText.setVisibility(View.GONE);
			contentColumn.addView(rewardGuideText);
			
			// Text
			final TextView rewardDetailText = new TextView(context);
			LinearLayout.LayoutParams rewardDetailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				rewardDetailParams.leftMargin = (int)(40.0 * widthScale);
				rewardDetailParams.rightMargin = (int)(25.0 * widthScale);
			rewardDetailText.setLayoutParams(rewardDetailParams);
			rewardDetailText.setTextColor(Color.parseColor("#ffffff"));
			rewardDetailText.setGravity(Gravity.CENTER_VERTICAL);
			rewardDetailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(26.0 * heightScale));
			rewardDetailText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
			rewardDetailText.setText(strings.rewardDetailText);
			if(hideRewardInfo) rewardDetailText.setVisibility(View.GONE);
			contentColumn.addView(rewardDetailText);
			
			// Text
			final TextView videoNoticeText = new TextView(context);
			LinearLayout.LayoutParams videoNoticeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				videoNoticeParams.leftMargin = (int)(40.0 * widthScale);
				videoNoticeParams.rightMargin = (int)(25.0 * widthScale);
			videoNoticeText.setLayoutParams(videoNoticeParams);
			videoNoticeText.setTextColor(Color.parseColor("#ffffff"));
			videoNoticeText.setGravity(Gravity.CENTER_VERTICAL);
			videoNoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(26.0 * heightScale));
			videoNoticeText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
			videoNoticeText.setText(strings.videoNoticeText);
			// The video notice is shown for every ad, rewarded or not.
			contentColumn.addView(videoNoticeText);
			
		rootFrame.addView(contentColumn);
		
		/** end image **/
		endImage = new ImageView(context);
		// The end image is 376/720 of the width high, slightly shorter than the video area, for
		// example 1080 gives 564.
		FrameLayout.LayoutParams endimageparam = new FrameLayout.LayoutParams(screenWidth, getEndImageHeight());
			endimageparam.gravity = Gravity.TOP;
			// The offset equals the header height plus its 40 and 17 top and bottom margins, so
			// the overlay starts at the top of the video view.
			endimageparam.topMargin = (int)(100.0 * widthScale) + (int)(57.0 * heightScale);
		endImage.setLayoutParams(endimageparam);
		endImage.setScaleType(ScaleType.FIT_START);
		endImage.setBackgroundColor(Color.BLACK);
		endImage.setVisibility(View.INVISIBLE);	
		if(hasEndImage) {
			MediaUtils.loadImage(endImageUrl, endImage, screenWidth, getEndImageHeight(), new ImageLoadListener() {
				
				@Override
				public void onImageLoaded(Bitmap bitmap) {
					if (bitmap != null) endImage.setImageBitmap(bitmap);	
				}
			});
		}
		rootFrame.addView(endImage);	
		
		/** 영상 끝났을 때,  Replay 버튼 , Link Icon 버튼 **/
		endLayout = new LinearLayout(context);
		// The end overlay covers exactly the video area with a translucent black background.
		FrameLayout.LayoutParams endlayoutparam = new FrameLayout.LayoutParams(screenWidth, getVideoHeight());	
			endlayoutparam.gravity = Gravity.TOP;
			endlayoutparam.topMargin = (int)(100.0 * widthScale) + (int)(57.0 * heightScale);
		endLayout.setLayoutParams(endlayoutparam);
		endLayout.setOrientation(LinearLayout.HORIZONTAL);
		endLayout.setGravity(Gravity.CENTER);
		endLayout.setBackgroundColor(Color.parseColor("#b3000000"));
		endLayout.setVisibility(View.GONE);
		
		/*********************************************
		 * 재생 버튼
		 ********************************************* */
		LinearLayout replaylayout = new LinearLayout(context);
		LinearLayout.LayoutParams replaylayoutparam = new LinearLayout.LayoutParams((int)(98.0 * widthScale), LinearLayout.LayoutParams.WRAP_CONTENT);
			replaylayoutparam.rightMargin = (int)(52.0 * widthScale);
		replaylayout.setLayoutParams(replaylayoutparam);
		replaylayout.setOrientation(LinearLayout.VERTICAL);
		replaylayout.setGravity(Gravity.CENTER);
		
			ImageView replayBtn = new ImageView(context);
			LinearLayout.LayoutParams replaybtnparam = new LinearLayout.LayoutParams((int)(98.0 * widthScale), (int)(98.0 * widthScale));
				replaybtnparam.bottomMargin = (int)(6.0 * heightScale);
			replayBtn.setLayoutParams(replaybtnparam);
			
			replayBtn.setImageBitmap(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/mov_re_btn.png"));
			replayBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					  try{
						  // Replay only switches the video back into view and hides the overlays;
						  // no playback call is made here.
						  videoView.setVisibility(View.VISIBLE);
					      endLayout.setVisibility(View.INVISIBLE);	
					      endImage.setVisibility(View.INVISIBLE);
				      }catch(Exception e){}				
				}});
			replaylayout.addView(replayBtn);
			
			final TextView replaytext = new TextView(context);
			LinearLayout.LayoutParams replaytextparam= new LinearLayout.LayoutParams((int)(98 * widthScale), LinearLayout.LayoutParams.WRAP_CONTENT);
			replaytext.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(24 * heightScale));
			replaytext.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
			replaytext.setLayoutParams(replaytextparam);
			replaytext.setGravity(Gravity.CENTER);
			replaytext.setTextColor(Color.WHITE);
			replaytext.setText(strings.replayText);
			replaylayout.addView(replaytext);
			endLayout.addView(replaylayout);			
			
		/*********************************************
		* 링크 버튼
		********************************************* */
			LinearLayout linklayout = new LinearLayout(context);
			linklayout.setLayoutParams(new LinearLayout.LayoutParams((int)(98.0 * widthScale), LinearLayout.LayoutParams.WRAP_CONTENT));
			linklayout.setOrientation(LinearLayout.VERTICAL);
			linklayout.setGravity(Gravity.CENTER);
			
				ImageView linkBtn = new ImageView(context);
				LinearLayout.LayoutParams linkbtnparam = new LinearLayout.LayoutParams((int)(98.0 * widthScale), (int)(98.0 * widthScale));
					linkbtnparam.bottomMargin = (int)(6.0 * heightScale);
				linkBtn.setLayoutParams(linkbtnparam);
				// Unlike onLandingClick, this button opens the campaign's redirect URL without
				// checking completion and without closing the dialog.
				linkBtn.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						try{							
							Logger.log(context, logTag, "landingByBrowser url = " + campaign.getRedirectUrl(),Log.DEBUG); 
							
							Uri uri = Uri.parse(campaign.getRedirectUrl());

							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP );
							context.startActivity(intent);
						}catch(Exception e){}
					}});
					linklayout.addView(linkBtn);
					
					final TextView linktext = new TextView(context);
					LinearLayout.LayoutParams linktextparam= new LinearLayout.LayoutParams((int)(98 * widthScale), LinearLayout.LayoutParams.WRAP_CONTENT);
	
					linktext.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(24 * heightScale));
					linktext.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					linktext.setLayoutParams(linktextparam);
					linktext.setGravity(Gravity.CENTER);
					linktext.setTextColor(Color.parseColor("#fc2800"));
					linklayout.addView(linktext);
					
				// Same reward type choice as the action row: type 1 gets the download button, any
				// other type the link button.
				if(rewardType == 1){
					linkBtn.setImageBitmap(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/mov_down_btn.png"));
					linktext.setText(strings.downloadButtonText);
				}else{
					linkBtn.setImageBitmap(ImageLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/mov_link_btn.png"));
					linktext.setText(strings.linkButtonText);
				}
				
				endLayout.addView(linklayout);
		
		rootFrame.addView(endLayout);
			
		// Loading layout
		this.loadingLayout = new LinearLayout(context);
		loadingLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		loadingLayout.setGravity(Gravity.CENTER);
			// Progress Bar
			ProgressBar loadingSpinner = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
			loadingSpinner.setLayoutParams(new FrameLayout.LayoutParams((int)(100.0 * widthScale), (int)(100.0 * widthScale)));
			// The large spinner is tinted by a multiply color filter on its indeterminate
			// drawable.
			loadingSpinner.getIndeterminateDrawable().setColorFilter(0xFF03E17E, PorterDuff.Mode.MULTIPLY);
			loadingLayout.addView(loadingSpinner);	
			rootFrame.addView(loadingLayout);
				
		return rootFrame;
	}
	
	/** 영상에서 Landing 버튼 클릭 시  ***/
	final void onLandingClick() {
		try{
			// Landing is allowed only after the video ends or for ads without reward; it uses the
			// redirect URL copied in loadSettings and then closes the dialog.
			if(completed || hideRewardInfo){
				Logger.log(context, logTag, "clickLandingBtn redirectURL = " + redirectUrl,Log.DEBUG);
				Uri uri = Uri.parse(redirectUrl);

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP );
				context.startActivity(intent);
				// If anything here throws, the catch below closes the dialog.
				this.dismiss();
			}else{
				//영상시청이 완료되지 않았음
				Toast.makeText(context, strings.watchToEndMessage, Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){dismiss();}
	}
		
	private int getVideoHeight() {
		// Keeps the video area at 405/720 of the width, for example 720 gives 405 and 1080 gives
		// 607.
		return (int)((((double)screenWidth)/720)*405);
	}
	
	private int getEndImageHeight() {
		// The end image height, 376/720 of the width, for example 720 gives 376.
		return (int)((((double)screenWidth)/720)*376);
	}
	
	final void hideLoading(){
		try {
			// The catch covers a call made before buildLayout has created the overlay.
			this.loadingLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void dismissDialog(){
		// Can be called when no dialog exists; the field is cleared either way.
		if(dialog != null && dialog.isShowing()) dialog.dismiss();
		dialog = null;
	}

	private void showErrorDialog(){
		// Used for timeouts, unreadable replies and unknown codes: cancel closes only the message
		// and no reward is granted, while retry shows the spinner and calls requestReward again.
		try{
			this.dismissDialog();

			String title 		= strings.noticeTitle;
			String msg 		= strings.rewardErrorMessage;
			String leftTitle 	= strings.cancelText;
			String rightTitle 	= strings.retryText;

			dialog = new CommonDialog.MessageDialog(context, themeId, title, msg, 0.9f, leftTitle,
								new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			}, rightTitle, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissDialog();
					showLoading();
					requestReward();
				}
			}, true, null);

			dialog.setCancelable(false);
			dialog.show();
		}catch (Exception e){
			
		}
	}
	
	private void showExitDialog(){
		try{
			// Shown by onBackPressed while a reward is pending: continue closes the prompt, exit
			// closes both the prompt and this dialog.
			this.dismissDialog();

			String title 		= strings.warningTitle;
			String msg 			= strings.exitMessage;
			String leftTitle 	= strings.continueText;
			String rightTitle 	= strings.exitText;

			dialog = new CommonDialog.MessageDialog(context, themeId, title, msg, 0.9f, leftTitle,
								new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			}, rightTitle, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissDialog();
					dismiss();
				}
			}, true, null);

			dialog.setCancelable(false);
			dialog.show();
		}catch (Exception e){
			
		}
	}

	/**
	 * Sending request
	 */
	final void requestReward(){

		String sign = null;
		
		try {
			// The sign comes from ApiUtils.makeSign over the sign key and auth key, and is sent
			// with the auth key and the network type as query parameters.
			sign = ApiUtils.makeSign(signKey, authKey);
			
			String params = String.format("authkey=%s&sign=%s&network=%s", this.authKey, 
					sign, ApiUtils.getNetworkType(this.context));
			// Task id 16 tags the request; onNetResponseListener sends only that id on to
			// handleResponse.
			requester.request(16, completeRewardUrl, params, this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showLoading(){
		try{
			loadingLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Drawable createProgressDrawable(){
		// The ids are listed in the same order as the layers built below and are paired by index.
		final int layerIds[] = {android.R.id.background, android.R.id.secondaryProgress, android.R.id.progress};
		
		Drawable[] layers = new Drawable[3];
		for (int i = 0; i < 3; i++) {
     			
			if (i == 0){		
				// Background
				ShapeDrawable shape0 = new ShapeDrawable();
				shape0.getPaint().setColor(Color.WHITE);
				// Each layer is a ClipDrawable cut from the left, so only the part up to its level
				// is drawn.
				layers[i] = new ClipDrawable(shape0, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				
			}else if(i == 1){				
				// SecondaryProgress
				ShapeDrawable shape1 = new ShapeDrawable();
				shape1.getPaint().setColor(Color.WHITE);
				layers[i] = new ClipDrawable(shape1, Gravity.LEFT, ClipDrawable.HORIZONTAL) ;
							
			}else if(i == 2){		
				// Progress
				ShapeDrawable shape2 = new ShapeDrawable();
				shape2.getPaint().setColor(Color.parseColor("#03e17e"));
				layers[i] = new ClipDrawable(shape2, Gravity.LEFT, ClipDrawable.HORIZONTAL);
					
			}
										
		}	    
	   
	    LayerDrawable progressDrawable = new LayerDrawable(layers);
	    
	    for (int i = 0; i < 3; i++) {
	        // Giving each layer the id ProgressBar looks up lets the green layer be clipped in
	        // step with the current progress.
	        progressDrawable.setId(i, layerIds[i]);
	    }
	    
		return progressDrawable;
	}
	
	@Override public void onBackPressed(){
		// After completion, or for an ad without reward, back closes at once; otherwise the exit
		// prompt asks first.
		if(completed ||hideRewardInfo) this.dismiss();
		else showExitDialog();
	}	

	/** create dialog */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(); 

		// Dims the content behind the dialog to 0.9.
		windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; 
		windowParams.dimAmount = 0.9f; 

		this.getWindow().setAttributes(windowParams); 
		

		// Settings must be loaded before buildLayout, which reads the scale factors, texts and
		// flags.
		loadSettings();
		this.setContentView(buildLayout());
			
		// Posted on the video view and delayed 500 ms, so loading and playback start on the UI
		// thread after the content view is set.
		videoView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showLoading();
					playVideo();
				}
			}, 500);
	}
		
	@Override
	public void onNetResponseListener(int taskId, ResponseData responseData) {
		// Only task 16, the reward request, is handled; other ids are ignored.
		switch (taskId) {
		case 16:{
			handleResponse(responseData);
			break;
		}
		}
		
	}

	@Override
	public void onStop() {
		super.onStop();
		// Recycles the whole view tree through RecycleUtils once the dialog stops.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		
	// Clearing the task stops the countdown from reposting at its next tick.
	if(progressTask != null) progressTask = null;
	hideLoading();
	if(videoView != null) {
		
		// Playback is stopped and the view dropped, so later callbacks find no video view.
		videoView.stopPlayback();
		videoView = null;
		
		}
	}
}
