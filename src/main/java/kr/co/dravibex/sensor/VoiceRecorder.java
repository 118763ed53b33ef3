/*
 * Records the microphone into a file in the app's files directory so that AmplitudeSampler can
 * poll its peak level, starting one second after start and then every 200 ms. stop releases the
 * recorder, deletes the file and cancels the timer.
 */
package kr.co.dravibex.sensor;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public final class VoiceRecorder {
	private final String FILE_SUFFIX = "/dravibex.data";
	private final long MAX_DURATION = 60*1000;
	private String dirPath;
	ValueListener listener;
	MediaRecorder recorder;
	private Timer timer;
	private TimerTask timerTask;

	public VoiceRecorder(Context ctx, ValueListener listener){
		this.listener = listener;
		dirPath = ctx.getFilesDir().getAbsolutePath();
	}

	public final void start(){
		File dir = new File(dirPath);
		if(!dir.exists()) dir.mkdirs();
		if(recorder==null){
			try{
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				recorder.setMaxDuration((int) MAX_DURATION);
				recorder.setOutputFile(dirPath + FILE_SUFFIX);
				recorder.prepare();
				recorder.start();
			}catch(Exception e){
				// On any setup failure the recorder is released and set to null; sampling still
				// starts and reports zero.
				if (recorder != null) recorder.release();
				recorder = null;
			}
		}
		timer = new Timer();
		timerTask = new AmplitudeSampler(this);
		timer.schedule(timerTask, 1000, 200);
	}

	public final void stop(){
		if (recorder != null) {
			try {
				// stop can throw, for example when no valid audio was captured yet. The error is
				// ignored so that release and cleanup still run.
				recorder.stop();
			} catch(IllegalStateException e){
			} catch(RuntimeException e){
			} catch(Exception e){
			}
			recorder.release();
			recorder = null;
		}
		File f = new File(dirPath + FILE_SUFFIX);
		if(f.exists()) f.delete();
		if(timer!=null) timer.cancel();
	}
}
