/*
 * Reads the orientation or rotation-vector sensor and reports each event to a ValueListener as
 * comma-separated text tagged with the mode. start registers at the fastest rate only if the
 * sensor exists, and stop unregisters.
 */
package kr.co.dravibex.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class OrientationSensor implements  SensorEventListener {
	private SensorManager sensorManager;
	private Sensor sensor;
	private ValueListener listener;
	private String mode = "ORIENTATION";
	private float[] angles = new float[3];
	private float[] rotationMatrix = new float[16];

	public OrientationSensor(Context ctx, String mode, ValueListener listener){
		this.listener = listener;
		this.mode = mode;
		// Any mode other than ORIENTATION picks the rotation vector, but onSensorChanged fills in
		// values only for the two exact names; other modes report zeros.
		int sensorType = mode.equals("ORIENTATION") ? Sensor.TYPE_ORIENTATION : Sensor.TYPE_ROTATION_VECTOR; 
		sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		if(sensorManager.getDefaultSensor(sensorType) != null)
			sensor = sensorManager.getDefaultSensor(sensorType);
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		OrientationReading reading = new OrientationReading(this);
		if(mode.equals("ORIENTATION")){
			// Values are truncated to whole degrees, scaled, and cut to two decimals: values[2] =
			// 45.7 gives 45/180 = 0.25.
			reading.azimuth = (int)((int)event.values[2]/180f*100)/100f;
			reading.pitch = (int)((int)event.values[1]/90f*100)/100f * -1;
			reading.roll = (int)((int)event.values[0]/360f*100)/100f;
		}else if(mode.equals("ROTATION_VECTOR")){
			SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
			// getOrientation returns signed radians. After conversion to degrees, adding 360 and
			// taking % 360 maps -90 to 270, which keeps all three results in 0..360.
			reading.azimuth = (float) (Math.toDegrees(SensorManager.getOrientation(rotationMatrix, angles)[0])+360)%360;
			reading.pitch = (float) (Math.toDegrees(SensorManager.getOrientation(rotationMatrix,angles)[1])+360)%360;
			reading.roll = (float) (Math.toDegrees(SensorManager.getOrientation(rotationMatrix, angles)[2])+360)%360;
		}
		if(this.listener!=null)	listener.onValue(mode, reading.toString());
	}

	public final void start(){
		if(sensorManager!=null && sensor!=null)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
	}

	public final void stop(){
		sensorManager.unregisterListener(this);
	}
}
