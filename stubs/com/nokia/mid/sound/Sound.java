// Stand-in for the phone's Nokia UI API, which no registry serves. It plays nothing aloud: a tune
// is marked as playing for a time that follows from its data's length, and its end, or a stop, is
// told to the listener from a timer thread.
package com.nokia.mid.sound;

import java.util.Timer;
import java.util.TimerTask;

public class Sound {

	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;

	/** Milliseconds a tune lasts for each byte of its data. */
	static final int MILLIS_PER_BYTE = 40;

	private static final Timer timer = new Timer(true);

	private SoundListener listener;
	private int length;
	private boolean playing;
	/** Counts plays and stops, so an end that a later play or stop overtook is not told. */
	private int run;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		length = data.length;
	}

	public void setSoundListener(SoundListener listener) {
		this.listener = listener;
	}

	public synchronized void play(int loop) {
		playing = true;
		// A loop of 0 ends the tune at once here, while the Nokia API takes 0 to mean repeat
		// without end.
		end(++run, (long) length * MILLIS_PER_BYTE * loop);
	}

	public synchronized void stop() {
		if (playing) {
			end(++run, 0);
		}
	}

	private void end(final int endingRun, long delay) {
		timer.schedule(new TimerTask() {
			public void run() {
				synchronized (Sound.this) {
					if (endingRun != run) {
						return;
					}
					playing = false;
				}
				if (listener != null) {
					listener.soundStateChanged(Sound.this, SOUND_STOPPED);
				}
			}
		}, delay);
	}
}
