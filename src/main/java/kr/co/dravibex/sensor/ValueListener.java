/*
 * Receives a reading as a type tag, such as MIC, plus its value text.
 */
package kr.co.dravibex.sensor;

public interface ValueListener {
	void onValue(String type, String value);
}
