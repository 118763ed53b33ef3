/*
 * Draws asset-image buttons on a translucent SurfaceView and turns touches on them into clicks.
 * Callers enable buttons with the path setters, then call layoutButtons to fill buttonRects and
 * draw. clearButtons resets both the map and the enable flags. Each draw locks the holder's
 * canvas, clears it and redraws every rectangle in buttonRects, so that map alone decides what is
 * shown.
 */
package kr.co.dravibex;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Transparent surface that draws up to three asset-image buttons in one row. Keys 0, 1 and 2
 * select the close, replay and sound images. Releasing a touch on a button reports its key through
 * ButtonListener.onButtonClick.
 */
public class ButtonOverlayView extends SurfaceView{
	
	/**
	 * Alpha out of 255 for the image under a finger on ACTION_DOWN, so a pressed button looks
	 * faded.
	 */
	private final int pressAlpha = 100;
	private Context context;
	private ButtonListener listener;
	/**
	 * Filled by layoutButtons and emptied by clearButtons; drawing and hit tests iterate only this
	 * map.
	 */
	private HashMap<Integer, Rect> buttonRects = new HashMap<Integer, Rect>();
	/**
	 * Given in dp here and turned into pixels by the constructor; at density 2 the size becomes 70
	 * and the margin 10.
	 */
	private int buttonSize = 35;
	private int buttonMargin = 5;
	private boolean hasClose = false;
	private boolean hasReplay = false;
	private boolean hasSound = false;
	private SurfaceHolder holder;

	private String closePath = "";
	private String replayPath = "";
	private String soundPath = "";
	private String customClosePath = "";

	public ButtonOverlayView(Context context, ButtonListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
		buttonSize = (int) (buttonSize * displaymetrics.density);
		buttonMargin = (int) (buttonMargin * displaymetrics.density);
		holder = getHolder();
		holder.setFormat(PixelFormat.TRANSLUCENT);
	}

	/**
	 * Maps a button key to its asset path. A non-empty custom close path wins over closePath, and
	 * any other key yields an empty path.
	 */
	private String pathForButton(int i){
		String path = "";
		switch(i){
		case 0:
			if(customClosePath==null || customClosePath.equals(""))
				path = this.closePath;
			else path = this.customClosePath;
			break;
		case 1:
			path = this.replayPath;
			break;
		case 2:
			path = this.soundPath;
			break;
		}
		return path;
	}

	/**
	 * Rereads and decodes the asset on every call and recycles the scaled copy after drawing. A
	 * failed open is printed and that button is skipped.
	 */
	private void drawAsset(Canvas canvas, String name, Rect rect, Paint paint){
		InputStream is = null;
		AssetManager assetManager = this.context.getAssets();
		if(assetManager!=null){
			try {
				is = assetManager.open(name);
				Bitmap src = BitmapFactory.decodeStream(is);
				Bitmap bitmap = Bitmap.createScaledBitmap(src, buttonSize, buttonSize, true);
				canvas.drawBitmap(bitmap, null, rect, paint);	
				bitmap.recycle();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns true when (x, y) is in any rectangle, stopping at the first match; only ACTION_UP
	 * reports a click. Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
	 * view, while a miss returns false and leaves the touch unconsumed.
	 */
	private boolean handleHit(int x, int y, int action){
		boolean hit = false;
		synchronized (buttonRects) {
			if(buttonRects.size()!=0){
				Iterator<Integer> iter = buttonRects.keySet().iterator();
				while(iter.hasNext()){
					Integer key = iter.next();
					Rect rect = buttonRects.get(key);
					if(rect.contains(x, y)){
						hit = true;
						if(action == MotionEvent.ACTION_UP)	listener.onButtonClick(key);
						break;
					}
				}
			}
		}
		return hit;
	}

	public final void redraw(){
		synchronized (holder) {
			Canvas canvas = holder.lockCanvas();
			if(canvas!=null){
				try{
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					if(buttonRects.size()!=0){
						Iterator<Integer> it = buttonRects.keySet().iterator();
						while(it.hasNext()){
							Integer key = it.next();
							Rect rect = buttonRects.get(key);
							drawAsset(canvas, pathForButton(key), rect, null);
						}
					}
				}finally{
					// Posting in finally releases the canvas lock even if drawing throws, so later
					// lockCanvas calls can proceed.
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	/**
	 * Places buttons right to left at y = height*yRatio: close rightmost, then sound, then
	 * replay, with no gap between them. With width 720, size 70 and margin 10, close spans x
	 * 640..710 and sound spans 570..640. Needs a laid-out view.
	 */
	public final void layoutButtons(float yRatio){
		int width = this.getWidth();
		int height = this.getHeight();
		int x = width - buttonSize - buttonMargin;
		int y = (int) (height*yRatio);
		if(this.hasClose){
			// Entries are added without clearing the map, so rectangles from an earlier layout
			// stay until clearButtons runs.
			buttonRects.put(0, new Rect(x, y, x+buttonSize, y+buttonSize));
			x -= buttonSize;
		}
		if(this.hasSound){
			buttonRects.put(2, new Rect(x, y, x+buttonSize, y+buttonSize));
			x -= buttonSize;
		}
		if(this.hasReplay){
			buttonRects.put(1, new Rect(x, y, x+buttonSize, y+buttonSize));
		}
		redraw();
	}

	/**
	 * On ACTION_DOWN the button under the finger is drawn at pressAlpha and the rest are drawn
	 * normally. UP or CANCEL redraws all of them normally, which removes the tint. A move only
	 * clears the canvas, but onTouchEvent never passes moves here.
	 */
	public void drawButtonsAt(int targetX, int targetY, int action){
		Paint paint = new Paint();
		paint.setAlpha(pressAlpha);
		synchronized (holder) {
			Canvas canvas = holder.lockCanvas();
			if(canvas!=null){
				try{
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					if(buttonRects.size()!=0){
						Iterator<Integer> it = buttonRects.keySet().iterator();
						while(it.hasNext()){
							Integer key = it.next();
							Rect rect = buttonRects.get(key);
							if(rect.contains(targetX, targetY) && action == MotionEvent.ACTION_DOWN){
								drawAsset(canvas, pathForButton(key), rect, paint);
							}else{
								if(action != MotionEvent.ACTION_MOVE)
								drawAsset(canvas, pathForButton(key), rect, null);
							}
						}
					}
				}finally{
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	/**
	 * Also drops the enable flags, so the path setters must run again before the next
	 * layoutButtons.
	 */
	public final void clearButtons(){
		synchronized (holder) {
			buttonRects.clear();
			hasClose = false;
			hasReplay = false;
			hasSound = false;
			Canvas canvas = holder.lockCanvas();
			if(canvas!=null){
				try{
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				}finally{
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int targetX = (int) event.getX();
		int targetY = (int) event.getY();
		int action = event.getAction();
		// Moves are not redrawn, so the pressed look stays until the finger lifts.
		if(action!=MotionEvent.ACTION_MOVE){
			this.drawButtonsAt(targetX, targetY, action);
		}
		return handleHit(targetX, targetY, action);
	}
	
	public void setClosePath(String path){
		this.hasClose = true;
		this.closePath = path;
	}
	
	/**
	 * Changes only the close image. It does not set hasClose, so setClosePath is still needed for
	 * the button to appear.
	 */
	public void setCustomClosePath(String path){
		this.customClosePath = path;
	}
	
	public void setReplayPath(String path){
		this.hasReplay = true;
		this.replayPath = path;
	}
	
	public void setSoundPath(String path){
		this.hasSound = true;
		this.soundPath = path;
	}

}
