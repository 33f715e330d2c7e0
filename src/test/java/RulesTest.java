/*
 * Tests the stage rules one object at a time, without the emulator: Player against the lane rows
 * and the track lanes, ObstacleGenerator's scrolling and recycling, Shooter's aimed shots and
 * waves, and PlayerMotion's boss sequence. The helpers build a fresh ObstacleGenerator, move every
 * row or lane out of reach and place just one, so each assertion isolates a single position and
 * kind. Many cases sit in pairs at the edge of a range, such as 18 and 19, -20 and -21, or 15 and
 * 16, which fixes the exact tolerances.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the stages rest on: Player, ObstacleGenerator, Shooter and PlayerMotion. */
public class RulesTest {

	/** One lane-stage frame for a player at x with a single row rowOffset below where it lands. */
	private static int landOn(int x, int rowOffset, int type, int rowIndex) {
		ObstacleGenerator rows = new ObstacleGenerator();
		Player player = new Player(0);
		player.x = x;
		for (int[] row : rows.obstacles) {
			row[0] = -200;
		}
		// player.y + 3 is where the player stands after this frame's step, so rowOffset 0 puts the
		// row exactly under the landing point.
		rows.obstacles[rowIndex][0] = player.y + 3 + rowOffset;
		rows.obstacles[rowIndex][1] = type;
		player.updateAgainstObstacles(rows);
		return player.pose;
	}

	@Test
	public void aPlayerOnTheRowsSurvivesOnlyOnALogInItsColumn() {
		// Type 4 holds the middle column 56 but not the right column 106. Type 5 fails the middle
		// column and type 6 fails the left column 6, while type 7 holds the left column.
		assertEquals(Player.POSE_DIE, landOn(106, 0, 4, 0));
		assertEquals(Player.POSE_LAND, landOn(56, 0, 4, 0));
		assertEquals(Player.POSE_DIE, landOn(56, 0, 5, 1));
		assertEquals(Player.POSE_DIE, landOn(6, 0, 6, 2));
		// A row catches the player from 20 above to 18 below the landing height: offsets -20
		// through 18 land, while -21 and 19 die.
		assertEquals(Player.POSE_LAND, landOn(6, 18, 7, 0));
		assertEquals(Player.POSE_DIE, landOn(6, 19, 7, 0));
		assertEquals(Player.POSE_LAND, landOn(6, -20, 7, 0));
		assertEquals(Player.POSE_DIE, landOn(6, -21, 7, 0));
		// The fourth row is still above the screen and carries no one.
		assertEquals(Player.POSE_DIE, landOn(6, 0, 7, 3));
	}

	@Test
	public void aSidewaysJumpIsCheckedOnlyWhereItLands() {
		ObstacleGenerator rows = new ObstacleGenerator();
		for (int[] row : rows.obstacles) {
			row[0] = -200;
		}
		Player player = new Player(0);
		player.x = 56;
		// A sideways jump moves 25 a frame. At 81 it is still in the air and survives with no row
		// at all, then at 106 it lands with no row beneath and dies.
		player.pose = Player.POSE_JUMP_RIGHT;
		player.updateAgainstObstacles(rows);
		assertEquals(81, player.x);
		assertEquals(Player.POSE_JUMP_RIGHT, player.pose);
		player.updateAgainstObstacles(rows);
		assertEquals(106, player.x);
		assertEquals(Player.POSE_DIE, player.pose);
	}

	/** One track frame for a player on row y with a single lane laneOffset from where it stands. */
	private static int standOn(int y, int laneOffset, int kind) {
		ObstacleGenerator track = new ObstacleGenerator();
		Player player = new Player(1);
		player.y = y;
		// The frame moves the lane 3 to the left, so x - 3 + laneOffset with an offset of 0 leaves
		// the lane level with the player; the other two lanes wait out of reach at 500.
		track.lanes = new int[][] {{player.x - 3 + laneOffset, kind}, {500, 2}, {500, 2}};
		player.moveOnTrack(track);
		return player.pose;
	}

	@Test
	public void aPlayerOnTheTrackSurvivesOnlyWhereItsLaneHoldsItsRow() {
		// Kind 0 holds only the upper row 44, kind 1 only the lower row 64, and kind 2 holds both.
		assertEquals(Player.POSE_STAND, standOn(44, 0, 0));
		assertEquals(Player.POSE_DIE, standOn(64, 0, 0));
		assertEquals(Player.POSE_DIE, standOn(44, 0, 1));
		assertEquals(Player.POSE_STAND, standOn(64, 0, 1));
		// On the upper row, a lane up to 15 ahead to the right still holds the player.
		assertEquals(Player.POSE_STAND, standOn(44, 15, 2));
		assertEquals(Player.POSE_DIE, standOn(44, 16, 2));
		// The upper row needs the lane within 29 to the left, the lower one within 33.
		assertEquals(Player.POSE_DIE, standOn(44, -30, 2));
		assertEquals(Player.POSE_STAND, standOn(64, -33, 2));
		assertEquals(Player.POSE_DIE, standOn(64, -34, 2));
	}

	@Test
	public void aRowChangeFollowsItsHeightTableAndIsCheckedWhenItEnds() {
		ObstacleGenerator track = new ObstacleGenerator();
		track.lanes = new int[][] {{500, 2}, {500, 2}, {500, 2}};
		Player player = new Player(1);
		player.pose = Player.POSE_ROW_DOWN;
		player.stepIndex = 1;
		player.poseOffset = 9;
		int[] heights = new int[6];
		for (int i = 0; i < 5; i++) {
			player.moveOnTrack(track);
			heights[i] = player.y;
		}
		// Five frames into the change there is no lane under the player and still no death,
		// because the check waits for the change to end.
		assertEquals(Player.POSE_ROW_DOWN, player.pose);
		track.lanes[0][0] = player.x + 9 - 3;
		player.moveOnTrack(track);
		heights[5] = player.y;
		// Starting from 44, the table rises to 36 and then drops to the lower row at 64.
		assertArrayEquals(new int[] {40, 36, 40, 46, 54, 64}, heights);
		assertEquals(Player.POSE_STAND, player.pose);
		// x ends at 60 + 6 × 6 = 96, one step of 9 - 3 for each of the six frames.
		assertEquals(60 + 6 * (9 - 3), player.x);
	}

	@Test
	public void rowsScrollAndARecycledRowEntersAtTheTopNeverTwoType5InARow() {
		// The run is repeated 200 times because the recycled row's type may differ from one draw
		// to the next, and the positions must hold for every draw.
		for (int i = 0; i < 200; i++) {
			ObstacleGenerator rows = new ObstacleGenerator();
			// Row 0 past 128 is recycled: the rows shift down one index, the old row 3 of type 5
			// becomes row 2 at -62, and the new last row enters at -60 as type 4, 6 or 7, never 5.
			rows.obstacles[0][0] = 129;
			rows.obstacles[3][1] = 5;
			rows.advanceObstacles();
			assertArrayEquals(new int[] {34, 6}, rows.obstacles[0]);
			assertArrayEquals(new int[] {-14, 7}, rows.obstacles[1]);
			assertArrayEquals(new int[] {-62, 5}, rows.obstacles[2]);
			assertEquals(-60, rows.obstacles[3][0]);
			assertTrue(rows.obstacles[3][1] >= 4 && rows.obstacles[3][1] <= 7);
			assertNotEquals(5, rows.obstacles[3][1]);
		}
	}

	@Test
	public void lanesScrollAndEachRecycledLaneIsReportedOnce() {
		for (int i = 0; i < 200; i++) {
			ObstacleGenerator track = new ObstacleGenerator();
			// The last lane's kind cycles through 0, 1 and 2 so the rule is tried after each of
			// them; after kind 2 any kind may follow.
			track.lanes[2][1] = i % 3;
			assertFalse(track.advanceLanes(0));
			assertEquals(-3, track.lanes[0][0]);
			// At -41, lane 0 has passed the left edge. The advance shifts the lanes down one and
			// places the new last lane 60 after the lane at 114, and only this advance returns
			// true.
			track.lanes[0][0] = -41;
			assertTrue(track.advanceLanes(0));
			assertArrayEquals(new int[] {54, 2}, track.lanes[0]);
			assertArrayEquals(new int[] {114, i % 3}, track.lanes[1]);
			assertEquals(114 + 60, track.lanes[2][0]);
			if (i % 3 != 2) {
				assertNotEquals(i % 3, track.lanes[2][1]);
			}
			assertFalse(track.advanceLanes(0));
		}
	}

	/** The speed {x, y} of the first shot a wave aims from x 5, y 22 at a player at px, py. */
	private static int[] aim(int px, int py) {
		// A type 4 row in slot 3 keeps the wave on the left at x 5, and every aimed shot starts
		// from 8, 27.
		ObstacleGenerator rows = new ObstacleGenerator();
		rows.obstacles[3][0] = 24;
		rows.obstacles[3][1] = 4;
		Shooter wave = new Shooter(rows);
		assertEquals(5, wave.shotX);
		wave.shotY = 19;
		Player player = new Player(0);
		player.x = px;
		player.y = py;
		wave.update(player);
		assertArrayEquals(new int[] {8, 27}, new int[] {wave.projectiles[0][0], wave.projectiles[0][1]});
		return new int[] {wave.projectiles[0][2], wave.projectiles[0][3]};
	}

	@Test
	public void aWaveAimsItsShotsAtThePlayer() {
		// Speeds point toward the player but are bounded: x never goes past 6 either way, and
		// straight down is 8 while straight up is only -4.
		assertArrayEquals(new int[] {0, 8}, aim(5, 60));
		assertArrayEquals(new int[] {0, -4}, aim(5, 10));
		assertArrayEquals(new int[] {-6, 2}, aim(0, 22));
		assertArrayEquals(new int[] {6, 4}, aim(105, 40));
		assertArrayEquals(new int[] {6, 0}, aim(105, 10));
		assertArrayEquals(new int[] {3, 6}, aim(15, 42));
		assertArrayEquals(new int[] {-1, -2}, aim(0, 0));
		ObstacleGenerator rows = new ObstacleGenerator();
		rows.obstacles[3][1] = 6;
		// A type 6 row puts the wave on the right, at x 106.
		assertEquals(106, new Shooter(rows).shotX);
	}

	@Test
	public void anInactiveTrackWaveDropsInAndClimbs() {
		// Shooter(2) reaches x 68 after twelve updates, jumps to 50, 70 in phase 3, then moves 10
		// left and 5 up in phase 4.
		Shooter wave = new Shooter(2);
		Player player = new Player(1);
		for (int i = 0; i < 12; i++) {
			wave.update(player);
		}
		assertEquals(68, wave.shotX);
		wave.update(player);
		assertArrayEquals(new int[] {3, 50, 70}, new int[] {wave.phase, wave.shotX, wave.shotY});
		wave.update(player);
		assertArrayEquals(new int[] {4, 40, 65}, new int[] {wave.phase, wave.shotX, wave.shotY});
		// Shooter(3) is at 63 after 13 updates, where Shooter(2) was at 50.
		Shooter active = new Shooter(3);
		for (int i = 0; i < 13; i++) {
			active.update(player);
		}
		assertEquals(63, active.shotX);
	}

	@Test
	public void theBossFiresEachShotFromItsOwnPartAndMovesItLeft() {
		PlayerMotion boss = new PlayerMotion();
		// At time 0 only the slash is out, at 250, 49. By time 5 it has moved 10 to the left, and
		// the kick has started at 236, 35.
		boss.update(0);
		assertArrayEquals(new int[] {250, 49, 0, 0}, new int[] {boss.slashX, boss.slashY, boss.kickX, boss.kickY});
		boss.update(5);
		assertArrayEquals(new int[] {240, 49, 236, 35}, new int[] {boss.slashX, boss.slashY, boss.kickX, boss.kickY});

		// A shot at x 0 is cleared on the next update, and the kick still moves 10 per update
		// however much time passes.
		boss.slashX = 0;
		boss.update(6);
		assertArrayEquals(new int[] {0, 0, 226, 35}, new int[] {boss.slashX, boss.slashY, boss.kickX, boss.kickY});
	}

	@Test
	public void theBossSequenceGetsDenserAsItsHealthDrops() {
		PlayerMotion boss = new PlayerMotion();
		// At health 60 the opening step fires a kick instead of a slash, and at health 30 it
		// throws a shuriken at 240, 42.
		boss.health = 60;
		boss.update(0);
		assertEquals(35, boss.kickY);
		assertEquals(0, boss.slashY);

		boss = new PlayerMotion();
		boss.health = 30;
		boss.update(0);
		assertArrayEquals(new int[] {240, 42}, new int[] {boss.shurikenX, boss.shurikenY});
		// After 24 updates in all, five time units apart, the sequence has wrapped back to index
		// 0.
		for (int i = 1; i < 24; i++) {
			boss.update(i * 5);
		}
		assertEquals(0, boss.actionIndex);
	}
}
