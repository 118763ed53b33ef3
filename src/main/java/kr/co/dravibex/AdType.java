package kr.co.dravibex;

public enum AdType
{
	/**
	 * Several types share the label "FULL", so only the type check in DravibexLoadController.request tells them apart.
	 */
	FLOATING( "ICON" ), BANNER( "BANNER" ), INTERSTITIAL( "FULL" ), INTRO( "FULL" ), HOME_SECTION( "FULL" ), VIRTUAL( "VIRTUAL" ), LOADING( "FULL" ), INTERSTITIAL_OLD("FULL");
	
	private String label;

	private AdType( String label )
	{
		this.label = label;
	}

	public final String getLabel()
	{
		return this.label;
	}
}
