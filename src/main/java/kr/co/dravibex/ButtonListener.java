package kr.co.dravibex;

/**
 * Callback carrying only the int key of a tapped button.
 */
public abstract interface ButtonListener
{
	public abstract void onButtonClick( int button );
}
