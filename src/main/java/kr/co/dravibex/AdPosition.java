/*
 * Screen positions, each carrying a two-letter code; DEFAULT shares the code "BR" with
 * BOTTOM_RIGHT.
 */
package kr.co.dravibex;

public enum AdPosition
{
	DEFAULT("BR"), 
	TOP_LEFT("TL"), TOP_CENTER("TC"), TOP_RIGHT("TR"), 
	MIDDLE_LEFT("ML"), MIDDLE_CENTER("MC"), MIDDLE_RIGHT("MR"),
	BOTTOM_LEFT("BL"), BOTTOM_CENTER("BC"), BOTTOM_RIGHT("BR");
	
	private String code;
	
	private AdPosition( String code ){
		this.code = code;
	}
	
	public final String getCode(){
		return this.code;
	}
}
