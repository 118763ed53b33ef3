package kr.co.ralnorix.chat;

import android.graphics.Bitmap;

/**
 * One row of the random chat list: its type (0 to 9, see ChatAdapter), its text and, for photo
 * rows, its bitmap. The third argument and the timestamp are not read.
 */
public class ChatMessage {
	private final int type;
	private String text;
	private final Bitmap bitmap;

	public ChatMessage(int type, String text, String extra, String timestamp, Bitmap bitmap) {
		this.type = type;
		this.text = text;
		this.bitmap = bitmap;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
