/*
 * Common lifecycle for the audio wrappers: prepare, start, pause, reset, release.
 */
package com.garlero.baby.utils.voice;

public interface IVoiceManager {
	void prepare2();
	void start();
	void pause();
	void release();
	void reset();
}
