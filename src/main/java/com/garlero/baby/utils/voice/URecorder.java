/*
 * Wraps one MediaRecorder that records microphone audio as AMR narrowband into a 3GPP file at the
 * path given to the constructor. prepare2 configures and prepares the recorder. start begins
 * recording and sets the recording flag, pause stops the recorder and clears the flag, and release
 * frees the recorder and sets it to null.
 */
package com.garlero.baby.utils.voice;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class URecorder implements IVoiceManager {
	private final String tag = URecorder.class.getName();
	
	private MediaRecorder recorder;
	private boolean recording = false;
	private String outputPath;
	
	public URecorder(String outputPath) {
		this.outputPath = outputPath;
		recorder = new MediaRecorder();
	}
	
	public MediaRecorder getRecorder() {
		return recorder;
	}

	@Override
    public void prepare2() {
        // MediaRecorder needs this order: source before format, format before the file and
        // encoder, and all of them before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(this.outputPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e(tag, "prepare() failed");
        }
    }
	@Override
	public void start() {
		recorder.start();
		recording = true;
	}
	public boolean isRecording() {
		return recording;
	}

	@Override
	public void pause() {
		if(recorder != null) {
	        recorder.stop();
	        recording = false;
		}
	}
	@Override
	public void release() {
		if(recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
	@Override
	public void reset() {
	}
}
