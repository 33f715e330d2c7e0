/*
 * Creates the display and the shared controller once, then passes lifecycle events to the
 * controller: each start runs the controller's start phase, and destruction saves and closes the
 * score store.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

	Display display;
	GameController controller;

	public GameMIDlet() {
		display = Display.getDisplay(this);
		controller = new GameController(display,this);			
	}

	public void startApp() {	
		controller.phase = GameController.STATE_START;
		controller.dispatchPhase();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		controller.saveScores();
		controller.closeStore();
	}
	
}
