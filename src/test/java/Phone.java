/*
 * Each test makes its own Phone, and its helpers build on one another: openMenu, then startGame,
 * then playLaneStage, then playTrackStage. frames and until move game time forward by running the
 * tick task on the test's own thread, so no assertion races a frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in the headless emulator, as the README's start command starts it, and drives
 * it: the controller's timer is left idle, so a test runs the timer's tasks itself, one frame at a
 * time.
 */
class Phone {
	GameMIDlet midlet;
	GameController controller;

	Phone() {
		Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		controller = midlet.controller;
		// Only the repeating schedule(task, delay, period) is silenced, so the controller's
		// repeating tasks never run on their own and must be run by frames or startGame.
		controller.timer = new Timer(true) {
			public void schedule(TimerTask task, long delay, long period) {
			}
		};
	}

	/** Waits for the display to show what the game set, as setCurrent takes effect later. */
	void shows(Displayable expected) throws InterruptedException {
		// Polls every 10 ms for about two seconds at most before the assertion decides.
		for (int i = 0; i < 200 && midlet.display.getCurrent() != expected; i++) {
			Thread.sleep(10);
		}
		assertSame(expected, midlet.display.getCurrent());
	}

	/** Picks an entry of the main menu, as the List's select does. */
	void select(int index) {
		List list = controller.menu.mainMenu;
		// Passing true selects the entry before the command fires, since the menu acts on the
		// selected index.
		list.setSelectedIndex(index, true);
		controller.menu.commandAction(List.SELECT_COMMAND, list);
	}

	/** A key on the title opens the main menu. */
	List openMenu() throws InterruptedException {
		controller.menu.keyPressed(Canvas.KEY_NUM5);
		shows(controller.menu.mainMenu);
		return controller.menu.mainMenu;
	}

	/** Start Game from the title: the loading runs to its end and the stage 1 intro shows. */
	GameScreen startGame() throws InterruptedException {
		openMenu();
		select(0);
		// Runs the loading task by hand until the controller clears stateTask; if it were never
		// cleared this would loop forever.
		while (controller.stateTask != null) {
			controller.stateTask.run();
		}
		shows(controller.gameCanvas);
		return controller.gameCanvas;
	}

	/** From the stage 1 intro into play on the lane stage. */
	GameScreen playLaneStage() throws InterruptedException {
		GameScreen game = startGame();
		game.keyPressed(Canvas.KEY_NUM5);
		until(GameScreen.statePlayA);
		return game;
	}

	/** The lane stage's progress met: Life +1, then play on the stage 2 track. */
	GameScreen playTrackStage() throws InterruptedException {
		GameScreen game = playLaneStage();
		// Tick 2 adds no step of its own to the progress.
		controller.tickTask.ticks = 1;
		game.progress = 50;
		until(GameScreen.statePlayB);
		return game;
	}

	void frames(int count) {
		TickTask tick = controller.tickTask;
		for (int i = 0; i < count; i++) {
			tick.run();
		}
	}

	void until(int state) {
		// Runs at most 100 frames; if the state never comes, the assertion reports the one
		// reached.
		for (int i = 0; i < 100 && controller.gameCanvas.state != state; i++) {
			frames(1);
		}
		assertEquals(state, controller.gameCanvas.state);
	}

	/** Reads one of the game screen's own parts, which it keeps private. */
	static Object part(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField looks only at the object's own runtime class, not at its superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
