package com.example.newlancensapp;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.renvovio.Lancensapp.JNIInterface;

/**
 * Plays the camera's sound, 16-bit mono PCM at 8 kHz queued by JNIInterface.decodeAudio, until
 * free() is called.
 */
public class PlayAudio extends Thread {
	public video parent;
	private AudioTrack track;
	private volatile boolean running;

	public void init() {
		int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096), AudioTrack.MODE_STREAM);
		track.play();
		running = true;
	}

	@Override
	public void run() {
		byte[] buf = new byte[4096];
		while (running) {
			int n = JNIInterface.GetAudioBuf(buf);
			if (n > 0) {
				track.write(buf, 0, n);
				continue;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/** Ends the loop first, so nothing is written after the track is released. */
	public void free() {
		running = false;
		try {
			join(1000);
		} catch (InterruptedException e) {
		}
		track.stop();
		track.release();
	}
}
