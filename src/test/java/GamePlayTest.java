/*
 * Drives whole games through Phone, which starts the MIDlet in the headless emulator and runs its
 * tick task by hand, so each frame happens only when a test asks for one. To force a case, the
 * tests set GameScreen's fields (progress, gauge, lives, timeLeft, stage) and reach its private
 * player, scroller and boss by reflection. One game is followed from the stage 1 intro through the
 * lane stage and the track stage with its boss, then pause, the menu, a time over and game over.
 * Phone.until fails after 100 frames, so every state a test waits for must arrive within that
 * many.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 3 to 10: a game from Start Game through its stages, bosses, pause, menu and its ends. */
public class GamePlayTest {

	@Test
	public void startGameScrollsTheIntroAndAKeyStartsTheStage() throws Exception {
		Phone phone = new Phone();
		GameScreen game = phone.startGame();
		// Phone has already picked Start Game and run the loading until stateTask is null, so play
		// begins on stage 1's intro.
		assertEquals(GameScreen.stateStageIntro, game.state);
		assertEquals(1, game.stage);
		// Each frame runs the tick task once, so three frames on the intro leave its counter at 3.
		phone.frames(3);
		assertEquals(3, phone.controller.tickTask.ticks);

		// A key on the intro moves to the ready state with the timer refilled to 300, and later
		// frames carry it into play.
		game.keyPressed(Canvas.KEY_NUM5);
		assertEquals(GameScreen.stateReadyA, game.state);
		assertEquals(300, game.timeLeft);
		phone.until(GameScreen.statePlayA);
	}

	@Test
	public void laneStageJumpsBetweenColumnsAFallCostsALifeAndProgressGivesLifePlusOne() throws Exception {
		Phone phone = new Phone();
		GameScreen game = phone.playLaneStage();
		Player player = (Player) Phone.part(game, "player");
		ObstacleGenerator rows = (ObstacleGenerator) Phone.part(game, "scroller");
		for (int[] row : rows.obstacles) {
			row[0] = player.y;
			row[1] = 7;
		}
		game.gauge = 0;
		game.keyPressed(Canvas.KEY_NUM4);
		phone.frames(2);
		// Two frames after the left key the player is at 56, the middle one of the columns 6, 56
		// and 106 that RulesTest lands on, still jumping or landing on the type 7 rows.
		assertEquals(56, player.x);
		assertTrue(player.pose == Player.POSE_JUMP || player.pose == Player.POSE_LAND);

		// Type 5 rows have no log in the middle column.
		for (int[] row : rows.obstacles) {
			row[1] = 5;
		}
		phone.frames(1);
		assertEquals(Player.POSE_DIE, player.pose);
		// The death runs its course and the stage restarts at ready, one life spent, with a new
		// Player object in place of the old one.
		phone.until(GameScreen.stateReadyA);
		assertEquals(1, game.lives);
		assertNotSame(player, Phone.part(game, "player"));

		phone.until(GameScreen.statePlayA);
		// Setting ticks to 1 makes the next frame tick 2, which adds no progress step of its own,
		// so progress stays at exactly 50 and the lane stage ends.
		phone.controller.tickTask.ticks = 1;
		game.progress = 50;
		phone.frames(1);
		assertEquals(GameScreen.stateLifeUpOne, game.state);
		assertEquals(2, game.stage);
		// The score taken at the end of the stage equals the progress reached, 50.
		assertEquals(50, phone.controller.newScore);
		phone.until(GameScreen.statePlayB);
		// Life +1 is paid once play on the track begins: the 1 life left after the fall becomes 2.
		assertEquals(2, game.lives);
	}

	@Test
	public void trackStageChangesRowAndCountsEachRecycledLane() throws Exception {
		Phone phone = new Phone();
		GameScreen game = phone.playTrackStage();
		Player player = (Player) Phone.part(game, "player");
		ObstacleGenerator lanes = (ObstacleGenerator) Phone.part(game, "scroller");
		// The track player starts on the upper row at y 44; the lower row is at 64, as RulesTest's
		// standOn shows.
		assertEquals(44, player.y);
		game.gauge = 0;
		game.keyPressed(Canvas.KEY_NUM8);
		// Six frames carry the row change from 44 down to 64 and end it in pose 0.
		phone.frames(6);
		assertEquals(64, player.y);
		assertEquals(0, player.pose);

		int progress = game.progress;
		// With lane 0 at -41 the next advance recycles it, which RulesTest shows is reported once,
		// and that report adds exactly one to progress.
		lanes.lanes[0][0] = -41;
		phone.frames(1);
		assertEquals(progress + 1, game.progress);
		assertEquals(GameScreen.statePlayB, game.state);
		assertEquals(0, player.pose);
	}

	@Test
	public void bossEncountersWarnFightWalkOffAndTheBeatenBossLeadsOn() throws Exception {
		Phone phone = new Phone();
		GameScreen game = phone.playTrackStage();
		// Progress 20 on the track brings the boss warning on the very next frame.
		game.progress = 20;
		phone.frames(1);
		assertEquals(GameScreen.stateBossApproach, game.state);
		phone.until(GameScreen.stateBossFight);

		// A strike near the boss, with no shot in flight and none fired on this frame.
		PlayerMotion boss = (PlayerMotion) Phone.part(game, "boss");
		Player player = (Player) Phone.part(game, "player");
		boss.slashY = boss.kickY = boss.shurikenY = 0;
		phone.controller.tickTask.ticks = 1;
		// At x 70 the player is close enough for the strike to take health off the boss.
		player.x = 70;
		game.keyPressed(Canvas.KEY_NUM5);
		phone.frames(1);
		assertEquals(102, boss.health);

		// The boss's first shot flies left to the player standing where the fight puts it.
		player.x = 20;
		player.y = 54;
		int lives = game.lives;
		boss.slashY = boss.kickY = boss.shurikenY = 0;
		// Waits up to 20 frames for the boss's shot to put the player in pose 8.
		for (int i = 0; i < 20 && player.pose != 8; i++) {
			phone.frames(1);
		}
		assertEquals(8, player.pose);
		phone.until(GameScreen.stateBossFight);
		// The fight must come back first, and the life must then be taken within ten more frames.
		for (int i = 0; i < 10 && game.lives == lives; i++) {
			phone.frames(1);
		}
		assertEquals(lives - 1, game.lives);

		// Health 72 ends the first encounter: the boss walks off and track play resumes.
		boss.health = 72;
		phone.frames(1);
		assertEquals(GameScreen.stateBossWalk, game.state);
		phone.until(GameScreen.statePlayB);
		assertEquals(60, boss.currentTable[4]);

		// Health 36 with progress 40 calls the second encounter, and health 0 then ends stage 2
		// with Life +2 and stage 3.
		boss.health = 36;
		game.progress = 40;
		phone.until(GameScreen.stateBossFight);
		boss.health = 0;
		phone.until(GameScreen.stateLifeUpTwo);
		assertEquals(3, game.stage);
		lives = game.lives;
		phone.until(GameScreen.stateStageIntro);
		// The two lives are added only once the stage 3 intro shows.
		assertEquals(lives + 2, game.lives);

		// Stage 7's intro is the ending: a key leaves for the high score table.
		game.stage = 7;
		game.keyPressed(Canvas.KEY_NUM5);
		phone.frames(1);
		phone.shows(phone.controller.highScoreCanvas);
	}

	@Test
	public void rightSoftKeyPausesAndResumes() throws Exception {
		Phone phone = new Phone();
		GameScreen game = phone.playLaneStage();
		Player player = (Player) Phone.part(game, "player");
		int ticks = phone.controller.tickTask.ticks;
		int y = player.y;
		// -7 is the right soft key. For five paused frames neither the tick counter nor the player
		// moves.
		game.keyPressed(-7);
		phone.frames(5);
		assertTrue(game.paused);
		assertEquals(ticks, phone.controller.tickTask.ticks);
		assertEquals(y, player.y);

		game.keyPressed(-7);
		phone.frames(1);
		assertFalse(game.paused);
		// One frame after the resume the player's y has grown by 3, the same step per frame that
		// RulesTest's landOn allows for.
		assertEquals(y + 3, player.y);
	}

	@Test
	public void leftSoftKeyOpensTheMenuWhoseContinueResumesTheSameGame() throws Exception {
		Phone phone = new Phone();
		GameScreen game = phone.playLaneStage();
		// -6, the left soft key, opens the main menu, whose first entry reads Continue while a
		// game is on instead of Start Game.
		game.keyPressed(-6);
		phone.shows(phone.controller.menu.mainMenu);
		assertEquals("Continue", phone.controller.menu.mainMenu.getString(0));

		phone.select(0);
		phone.shows(game);
		// Continue reuses the running GameScreen instead of building a new one, and the ticks go
		// on from where they stopped.
		assertSame(game, phone.controller.gameCanvas);
		assertFalse(game.paused);
		int ticks = phone.controller.tickTask.ticks;
		phone.frames(1);
		assertEquals(ticks + 1, phone.controller.tickTask.ticks);
	}

	@Test
	public void timeOverSpendsALifeAndRestartsTheStage() throws Exception {
		Phone phone = new Phone();
		GameScreen game = phone.playLaneStage();
		// Once timeLeft is zero the stage times out, and the restart spends a life and refills the
		// timer to 300.
		game.timeLeft = 0;
		phone.until(GameScreen.stateTimeOver);
		phone.until(GameScreen.stateReadyA);
		assertEquals(1, game.lives);
		assertEquals(300, game.timeLeft);
	}

	@Test
	public void gameOverContinuesOnTheOddStageOrQuitsToTheHighScores() throws Exception {
		Phone phone = new Phone();
		GameScreen game = phone.playTrackStage();
		// On stage 2, progress 7 adds to the 50 scored on stage 1, giving the 57 that becomes the
		// top score; lives -1 brings game over on the next frame.
		game.progress = 7;
		game.lives = -1;
		phone.frames(1);
		assertEquals(GameScreen.stateGameOver, game.state);
		// KEY_NUM1 continues. It goes back from stage 2 to stage 1, the odd stage before it,
		// resets lives to 2 and keeps the 57 already recorded.
		game.keyPressed(Canvas.KEY_NUM1);
		assertEquals(GameScreen.stateStageIntro, game.state);
		assertEquals(1, game.stage);
		assertEquals(2, game.lives);
		assertEquals(57, phone.controller.highScores[0]);

		game.keyPressed(Canvas.KEY_NUM5);
		phone.until(GameScreen.statePlayA);
		phone.controller.tickTask.ticks = 1;
		game.progress = 40;
		game.lives = -1;
		phone.frames(1);
		// KEY_NUM2 quits to the table. The second game's 40 ranks below 57, and selectedRank
		// counts from 1, so it reads 2.
		game.keyPressed(Canvas.KEY_NUM2);
		phone.frames(1);
		HighScoreCanvas table = phone.controller.highScoreCanvas;
		phone.shows(table);
		assertEquals(57, phone.controller.highScores[0]);
		assertEquals(40, phone.controller.highScores[1]);
		assertEquals(2, table.selectedRank);
	}
}
