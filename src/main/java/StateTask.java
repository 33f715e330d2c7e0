/*
 * Timer task that builds the game screen in steps while the menu shows a loading animation.
 * Depending on screenState, a run loads stage images, creates the game canvas or creates the tick
 * task. Once screenState passes 10, it starts the tick task every 300 ms, shows the game canvas,
 * cancels itself and releases the menu.
 */
import java.util.TimerTask;

public class StateTask extends TimerTask {
	GameController controller;

	public StateTask(GameController controller) {
		this.controller = controller;
		controller.newScore=0;
	}

	public void run() {
		if (controller.screenState==1) { // loading images
			if (controller.splash==null) {
				controller.splash = new StageImages();
			}
			controller.splash.loadStageImages(1);
		} else if (controller.screenState==5) { // instantiating gameCanvas
			if (controller.gameCanvas==null) {
				controller.gameCanvas = new GameScreen(controller);
			}
		} else if (controller.screenState==7) { // creating tick task
			if (controller.tickTask==null) {
				controller.tickTask = new TickTask(controller);
			}
		}
		
		controller.menu.drawLoadingAnimation();

		if (controller.screenState>10) {
			controller.timer.schedule(controller.tickTask, 0, 300);
			controller.display.setCurrent(controller.gameCanvas);
			controller.screenState=0;
			controller.stateTask.cancel();
			controller.stateTask = null;
			controller.menu=null;
		}		
	}
}
