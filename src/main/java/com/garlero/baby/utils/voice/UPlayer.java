/*
 * Wraps one MediaPlayer that plays audio from a path. prepare2 sets the source and prepares it in
 * the background, and start, pause, reset and release then drive that same player. The constructor
 * creates the player once, and release sets it to null.
 */
package com.garlero.baby.utils.voice;

import android.media.MediaPlayer;
import android.util.Log;

public class UPlayer implements IVoiceManager{
	private final String tag = UPlayer.class.getName();
	
	private MediaPlayer player;
	
	private String path;
	
	public UPlayer(String path) {
		this.path = path;
		player = new MediaPlayer();
	}
	
	public MediaPlayer getPlayer() {
		return player;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getPath() {
		return path;
	}

	@Override
	public void prepare2() {
		try {
			Log.e(tag, "path--->" + this.path);
			player.setDataSource(path);
			// Returns before preparation finishes, and start is valid only after the prepared
			// callback, which callers can register through getPlayer. Any failure is logged here
			// and not rethrown.
			player.prepareAsync();
		} catch (Exception e) {
			Log.e(tag, "prepare() failed");
		}
	}

	@Override
	public void start() {
		player.start();
	}

	@Override
	public void pause() {
		player.pause();
	}
	@Override
	public void release() {
		// The null check makes a second release call do nothing.
		if(player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
	@Override
	public void reset() {
		player.stop();
		// After reset the player is idle again, so setPath followed by prepare2 can load a new
		// source.
		player.reset();
	}
	public boolean isPlaying() {
		return player.isPlaying();
	}
}
