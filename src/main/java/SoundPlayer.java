/*
 * Plays short tone clips, stored as hex strings, through one reusable Sound, and holds the
 * key-code constants the canvases switch on. playSound gives each clip id a priority of id plus 4,
 * decodes the clip and passes it to playClip, which starts it only if its priority beats the clip
 * playing. When playback stops, the listener clears the priority so any clip can play next.
 * Nothing plays while the controller's soundOn is false.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

class SoundPlayer implements SoundListener {

	/**
	 * Raw codes passed to keyPressed: soft and direction keys are negative, while digits, # and *
	 * use their character codes.
	 */
	static final int KEY_FIRE = -5;
	static final int KEY_UP = -1;
	static final int KEY_DOWN = -2;
	static final int KEY_LEFT = -3;
	static final int KEY_RIGHT = -4;
	static final int KEY_LEFT_SOFT = -6;
	static final int KEY_RIGHT_SOFT = -7;
	static final int KEY_0 = 48;
	static final int KEY_1 = 49;
	static final int KEY_2 = 50;
	static final int KEY_3 = 51;
	static final int KEY_4 = 52;
	static final int KEY_5 = 53;
	static final int KEY_6 = 54;
	static final int KEY_7 = 55;
	static final int KEY_8 = 56;
	static final int KEY_9 = 57;
	static final int KEY_HASH = 35;
	static final int KEY_STAR = 42;

	private volatile boolean ready = true;
	/**
	 * Volatile because the sound listener callback updates this field and playPriority, possibly
	 * from another thread.
	 */
	private volatile int soundState = Sound.SOUND_STOPPED;
	public Sound sound = null;
	private volatile int playPriority = 0;
	private GameController controller;

    String soundClip0 = "024A3A59150CB5391550040009205605606E0A348000";
    String soundClip1 = "024A3A59150CB539155004000B24830C2502D000";
    String soundClip2 = "024A3A59150CB539155004001320A2D027029023025049580000";
    String soundClip3 = "024A3A59150CB539155004000D20838824AC0D45116800";
    String soundClip4 = "024A3A59150CB53915500400171CA2312144344B230D0000";
    String soundClip5 = "024A3A59150CB539155004000B20728A2B131000";
    String soundClip6 = "024A3A59150CB539155004000B1C5A04E0836D00";
    String soundClip7 = "024A3A59150CB539155004000D1C5A06E0A29030D000";
    String soundClip8 = "024A3A59150CB539155004000F1CA27049C81881268000";
    String soundClip9 = "024A3A59150CB539155004000F205E06E0A25049780000";
    String soundClip10 = "024A3A59150CB539155004001B1CA27423421049889AA288C0C20000";
    String soundClip11 = "024A3A804041330DB6A2702B427023049A8800";
    String soundClip12 = "024A3A804001924DB66285A856AA2B4274236214591A28E50000";
    String soundClip13 = "024A3A804001B20DB6A2B02D149681880000";
    String soundClip14 = "024A3A400400631C833133133149C420CC4CC4CC54490833133133149C4289A126D0833133133149C420CC4CC4CC54490833133133149C8A0CC4CC544DA936C34D00";

	SoundPlayer(GameController controller) {
		this.controller = controller;
	}

	/**
	 * Reads two uppercase hex digits per byte, high digit first; "4A", for example, gives 4*16+10
	 * = 74. Values over 127 wrap in the byte cast, so "FF" gives -1. An odd-length string throws
	 * at the last charAt.
	 */
	private byte[] decodeHex(String hex) {
        byte[] diff = new byte[hex.length() / 2];
        for (int x = 0; x < hex.length(); x += 2) {
            char valueB = hex.charAt(x + 1);
            int value = valueB >= '0' && valueB <= '9' ? valueB - '0' : valueB - 'A' + 10;
            char valueA = hex.charAt(x);
            value += valueA >= '0' && valueA <= '9' ? (valueA - '0') * 16 : (valueA - 'A' + 10) * 16;
            diff[x / 2] = (byte) value;
        }
        return diff;
    }

	public void soundStateChanged(Sound sound, int state) {
		if (sound == this.sound) {
			if (state == Sound.SOUND_STOPPED) {
				soundState = Sound.SOUND_STOPPED;
				playPriority = 0;
			}
		}
	}

	private void playClip(int priority, byte[] toneData) {
		if (controller.soundOn) {
			try {
				// While a clip plays, a request of equal or lower priority is dropped. A higher
				// one stops the current clip and reloads the same Sound with the new data.
				if (priority > playPriority) {
					if (sound == null) {
						sound = new Sound(toneData, 1);
						sound.setSoundListener(this);
					}
					if (soundState == Sound.SOUND_PLAYING) {
						sound.stop();
					}
					sound.init(toneData, 1);
					sound.play(1);
					soundState = Sound.SOUND_PLAYING;
					playPriority = priority;
				}
			} catch (Exception ioe) {
				soundState = Sound.SOUND_STOPPED;
				playPriority = 0;
			}
		}
	}


	/**
	 * Ids 0 to 14 map to priorities 4 to 18, so a higher id interrupts a lower one; any other id
	 * plays nothing. Each call decodes its clip again.
	 */
	void playSound(int id) {
		switch (id) {
		case 0:
			playClip(4+id, decodeHex(soundClip0));
			break;
		case 1:
			playClip(4+id, decodeHex(soundClip1));
			break;
		case 2:
			playClip(4+id, decodeHex(soundClip2));
			break;
		case 3:
			playClip(4+id, decodeHex(soundClip3));
			break;
		case 4:
			playClip(4+id, decodeHex(soundClip4));
			break;
		case 5:
			playClip(4+id, decodeHex(soundClip5));
			break;
		case 6:
			playClip(4+id, decodeHex(soundClip6));
			break;
		case 7:
			playClip(4+id, decodeHex(soundClip7));
			break;
		case 8:
			playClip(4+id, decodeHex(soundClip8));
			break;
		case 9:
			playClip(4+id, decodeHex(soundClip9));
			break;
		case 10:
			playClip(4+id, decodeHex(soundClip10));
			break;
		case 11:
			playClip(4+id, decodeHex(soundClip11));
			break;
		case 12:
			playClip(4+id, decodeHex(soundClip12));
			break;
		case 13:
			playClip(4+id, decodeHex(soundClip13));
			break;
		case 14:
			playClip(4+id, decodeHex(soundClip14));
			break;
		}
	}
}
