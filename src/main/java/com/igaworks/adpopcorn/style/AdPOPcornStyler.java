package com.igaworks.adpopcorn.style;

/** Colours a host app may set for the SDK's screens; the DEFAULT values keep the SDK's own. */
public class AdPOPcornStyler {

	public static ThemeStyle themeStyle = new ThemeStyle();

	public static class ThemeStyle {
		public final int DEFAULT_THEME = 0;
		public final int DEFAULT_TEXT_THEME = 0;
		public int themeColor = DEFAULT_THEME;
		public int textThemeColor = DEFAULT_TEXT_THEME;
	}
}
