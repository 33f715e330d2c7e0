/*
 * Holds the state shared by the screens, timer tasks and sound player, and runs the two lifecycle
 * phases the MIDlet asks for. Starting opens the record store, reads five high scores and the
 * sound flag from its first record, and shows the main menu. Exiting writes that record back,
 * closes the store and ends the MIDlet. recordScore ranks newScore into the descending highScores
 * table and leaves its 1-based rank in insertIndex.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameController {
	
	public static final short STATE_IDLE = 0x0;
	public static final short STATE_EXIT = 0x1;
	public static final short STATE_PAUSED = 0x2;
	public static final short STATE_START = 0x3;
	public static final short STATE_OVER = 0x4;
	public static final short STATE_PLAY = 0x5;

	public GameController(Display display,GameMIDlet midlet) {
		this.display = display;
		this.midlet = midlet;
		soundOn=true;
		timer = new Timer();
	}
		
	Display display;
	RecordStore recordStore;
	GameMIDlet midlet;
	MainMenuCanvas menu;
	SoundPlayer soundPlayer = new SoundPlayer(this);
	TickTask tickTask;
	GameScreen gameCanvas;
	HighScoreCanvas highScoreCanvas;
	StateTask stateTask;
	StageImages splash;
	Timer timer;

	int[] buffer;
	int phase;
	int newScore;
	int[] highScores = new int[5];
	int screenState;
	int spare;

	boolean soundOn;
	boolean dirty;
	int insertIndex;

	/**
	 * Ties count as a place: a score equal to the fifth entry replaces it, then moves up past
	 * every entry it is not below. Example: with the table 50,40,30,20,10, a newScore of 35 swaps
	 * past 20 and 30, stops under 40, and leaves insertIndex 3. A score below the fifth entry
	 * leaves the table unchanged and sets insertIndex to 0.
	 */
	public void recordScore() {
		if (newScore>=highScores[4]) {
			highScores[4]=newScore;
			insertIndex=4;
			while (highScores[insertIndex-1]<=highScores[insertIndex]) {
				int h = highScores[insertIndex-1];
				highScores[insertIndex-1] = highScores[insertIndex];
				highScores[insertIndex]=h;
				insertIndex-=1;
				// Stopping at index 0 keeps highScores[insertIndex-1] from reading index -1; a new
				// best score ends here and becomes rank 1.
				if (insertIndex<=0) {
					break;
				}
			}
			insertIndex++;
		} else {
			insertIndex=0;
		}
	}
	
	private void openStore() {
		try {
			if (recordStore == null) {
				recordStore = RecordStore.openRecordStore("BasketDB",true);
			}
		} catch (RecordStoreException ex) {
		}
	}
	
	private void loadScores() {
		try {
			// An empty store, or none opened, means first run: all scores zero and sound on.
			if (recordStore == null || recordStore.getNumRecords() == 0) {
				for (int i=0; i<5; i++) {
					highScores[i]=0;
				}
				soundOn=true;
				return;
			} else {
				byte[] storedObjects = recordStore.getRecord(1);
				ByteArrayInputStream recordStream = 
						new ByteArrayInputStream(storedObjects);
				DataInputStream recordData = new DataInputStream(recordStream);
				try {
					for (int i=0; i<5; i++) {
						highScores[i] = recordData.readInt();
					}	
					soundOn = recordData.readBoolean();
				} catch(IOException e) {
				}
			}
		} catch (RecordStoreException ex) {
		}

	}
		
	void saveScores() {
		if (recordStore == null) {
			return;
		}
		ByteArrayOutputStream recordStream = new ByteArrayOutputStream();
		DataOutputStream recordData = new DataOutputStream(recordStream);
		try {
			for (int i=0;i<5; i++) {
				recordData.writeInt(highScores[i]);
			}
			recordData.writeBoolean(soundOn);
		} catch (IOException e) {
		}
		byte[] recordArray = recordStream.toByteArray();
		try {
			// An empty store gets its first record added, which receives ID 1; later saves
			// overwrite record 1 in place, so the store keeps a single record.
			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(recordArray, 0, recordArray.length);
			} else {
				recordStore.setRecord(1, recordArray, 0, recordArray.length);
			}
        } catch (RecordStoreException ex) {
        }		
	}
    
	public void closeStore() {
		try {
			if (recordStore != null) {
				recordStore.closeRecordStore();
			}
		} catch(RecordStoreException ex) {
		}		
	}
		
	public void dispatchPhase() {
		switch (phase) {
		case STATE_START:
			openStore();
			loadScores();
			if (menu==null) {
				menu = new MainMenuCanvas(this);
			}
			display.setCurrent(menu);
			soundPlayer.playSound(14);
			break;
		case STATE_EXIT:
			if (gameCanvas!=null) {
				gameCanvas = null;
			}
			saveScores();
			closeStore();
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
			break;
		}
	}	
}
