/*
 * Wraps a native recording library that is loaded when the class is first used. Callers describe
 * the output with a FileHeader and EncodeParams and open it through createFile. They then pass
 * byte buffers with a long handle to the frame writers. Every method is static, and no state is
 * kept on the Java side.
 */
package org.jalrinix.video.recoder;

import android.content.Context;

public class VideoRecoder {
	
	static {
		// If this load fails, class initialization fails, so none of the native methods below can
		// be reached.
		System.loadLibrary("EasyVideoRecorder");
	}
	
	public static native int init(Context context,String license);
	public static native int newFile(short version, int videoWidth,
			int videoHeight, int thumbnailWidth, int thumbnailHeight,
			int videoBitrate, int fps, short channel,
			int samplerate, int audiobitrate, String filenamewithpath);
	public static native int mergeVideo(String[] videos, String output);
	public static native int writeAFrame(long handler,byte[] buf, int length);
	public static native int writeVFrame(long handler,byte[] buf, int length);
	public static native int flush(int handler);
	public static native int endStream();
	
	/**
	 * Holds plain values with package-private fields; nothing is range-checked before it reaches
	 * the native code.
	 */
	public static class EncodeParams {

		int videoWidth;
		int videoHeight;
		int videoBitrate;
		int frameRate;
		short audioChannels;
		int audioBitrate;
		int audioSampleRate;
		
		public EncodeParams(int videoWidth, int videoHeight, int videoBitrate,
				int frameRate, short audioChannels, int audioBitrate,
				int audioSampleRate) {
			this.videoWidth = videoWidth;
			this.videoHeight = videoHeight;
			this.videoBitrate = videoBitrate;
			this.frameRate = frameRate;
			this.audioChannels = audioChannels;
			this.audioBitrate = audioBitrate;
			this.audioSampleRate = audioSampleRate;
		}
	}
	
	public static class FileHeader {
		short version;
		int width;
		int height;

		public FileHeader(short version, int width, int height) {
			this.version = version;
			this.width = width;
			this.height = height;
		}
	}
	
	/**
	 * Passes the fields to newFile by position: the header fills the first three slots and params
	 * fill the rest, with the audio sample rate placed before the audio bitrate to match the
	 * native order. The native result is returned unchanged.
	 */
	public static int createFile(FileHeader header, VideoRecoder.EncodeParams params, String mFileName) {
		return VideoRecoder.newFile(
				header.version,header.width, header.height,params.videoWidth, params.videoHeight, 
				params.videoBitrate, params.frameRate,
				params.audioChannels, params.audioSampleRate, params.audioBitrate,
				mFileName);
	}
	
	/**
	 * Always sends the whole array length, so a null data throws NullPointerException before the
	 * native call.
	 */
	public static int writeVideoFrame(long mHandler,byte[] data) {
		return VideoRecoder.writeVFrame(mHandler,data, data.length);
	}
	
	public static int writeAudioFrame(long mHandler,byte[] data) {
		return VideoRecoder.writeAFrame(mHandler,data, data.length);
	}
	
	
}
