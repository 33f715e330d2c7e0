import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public class TickTask extends TimerTask {

	GameController controller;
	int ticks;

	public TickTask(GameController controller) {
		this.controller = controller;
		this.ticks = 0;
	}
	
	public void run() {
		// Ticks advance only while unpaused, so paused time does not count.
		if (!controller.gameCanvas.paused) {
			ticks++;
		}
		// The intro waits 300 ticks before the next stage below stage 7 starts with timeLeft 300;
		// otherwise after 715 ticks it exits to the menu.
		if(controller.gameCanvas.state == GameScreen.stateStageIntro) {
			if (controller.gameCanvas.stage<7 && ticks>300) {
				ticks = 0;
				controller.gameCanvas.state = GameScreen.stateReadyA;
				controller.gameCanvas.timeLeft = 300;
			} else if (ticks>715) {
				controller.gameCanvas.state = GameScreen.stateExitToMenu;
			}	
		} else if (controller.gameCanvas.paused) { // pause
			// no operation
		} else { // running

			// At the 300 ms period StateTask schedules, every 6th tick (1.8 s) takes one unit off
			// timeLeft.
			if (ticks%7==0) {
				if (controller.gameCanvas.state == GameScreen.statePlayA) {
					controller.gameCanvas.progress++;
				}
			}
			if (ticks%6==0) {
				if (controller.gameCanvas.state == GameScreen.statePlayA ||
						controller.gameCanvas.state == GameScreen.statePlayB ||
						controller.gameCanvas.state == GameScreen.stateBossFight) {
					controller.gameCanvas.timeLeft--;
				}
			}
		}

		// The paint may run on the display's thread before serviceRepaints and, leaving the game,
		// clear gameCanvas, so the canvas is read once.
		Canvas canvas = controller.gameCanvas;
		canvas.repaint();
		canvas.serviceRepaints();
	}

}
