// Stand-in for the phone's Nokia UI API, which no registry serves: told when a Sound stops.
package com.nokia.mid.sound;

public interface SoundListener {

	void soundStateChanged(Sound sound, int event);
}
