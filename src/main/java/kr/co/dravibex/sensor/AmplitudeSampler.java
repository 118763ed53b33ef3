/*
 * Timer task that converts VoiceRecorder's peak amplitude into a 0..100 MIC reading; a missing
 * recorder counts as zero.
 */
package kr.co.dravibex.sensor;

import java.util.TimerTask;

final class AmplitudeSampler extends TimerTask {
	final VoiceRecorder owner;
	
	AmplitudeSampler(VoiceRecorder recorder) {
		this.owner = recorder;
	}

	@Override
    public final void run() {
		double amp = owner.recorder!=null
				? owner.recorder.getMaxAmplitude() : 0;
		// amplitude to decibels, clamped to 40..75 and scaled to 0..100
		double result = Math.log10((amp/51805.5336)/0.0002) * 20;
		// Zero amplitude gives negative infinity, which clamps to 40 and reports 0; a value of
		// 57.5 reports 50.
		result = result<=40 ? 40 : result>=75?75:result;
		owner.listener.onValue("MIC", String.valueOf(((result-40)/35)*100));
	}
}
