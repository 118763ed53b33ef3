/*
 * Holds one azimuth, pitch and roll triple, all zero at first, and formats it as comma-separated
 * text for ValueListener.
 */
package kr.co.dravibex.sensor;

final class OrientationReading {
	final OrientationSensor owner;

	public float azimuth;
	public float pitch;
	public float roll;

	public OrientationReading(OrientationSensor owner){
		this.owner = owner;
		azimuth = 0f;
		pitch = 0f;
		roll = 0f;
	}

	@Override
    public final String toString() {
		return new StringBuilder(String.valueOf(azimuth)).append(",").append(pitch).append(",").append(roll).toString();
	}
}
