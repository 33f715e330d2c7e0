/*
 * Checks the title, the main menu's seven entries, the high score canvas, the sound toggle, the
 * About, Key Map and Contact forms, exit and the record store. Menu entries are chosen with
 * Phone.select, which fires the List's SELECT_COMMAND at the menu canvas, and each screen change
 * is awaited with Phone.shows. Two tests work below the screens: recordScore runs on a controller
 * made with no MIDlet, and the stored record is written and read byte by byte to fix its layout.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** Jobs 1, 2 and 11 to 14: start, the main menu, high scores, sound, the forms and exit. */
public class MenuTest {

	@Test
	public void startShowsTheTitleAndAKeyOpensTheMainMenu() throws Exception {
		Phone phone = new Phone();
		phone.shows(phone.controller.menu);
		// Startup has already opened the store named BasketDB and loaded a sound.
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("BasketDB"));
		assertNotNull(phone.controller.soundPlayer.sound);

		List menu = phone.openMenu();
		String[] entries = new String[menu.size()];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = menu.getString(i);
		}
		assertArrayEquals(new String[] {"Start Game", "Sound : ON", "High Scores", "About", "Key Map",
				"Contact Us", "Exit"}, entries);
	}

	@Test
	public void highScoresShowTheTableAndTheRightSoftKeyReturns() throws Exception {
		Phone phone = new Phone();
		phone.openMenu();
		phone.select(2);
		HighScoreCanvas table = phone.controller.highScoreCanvas;
		phone.shows(table);
		assertEquals(0, table.selectedRank);
		// The table clears the whole screen, which is wider than its 128 pixel layout.
		Image screen = Image.createImage(table.getWidth(), table.getHeight());
		table.paint(screen.getGraphics());
		int[] corner = new int[1];
		// Reads the top right pixel, which lies outside the 128 pixel layout on this wider screen;
		// with alpha masked off, its RGB must be 0 (black).
		screen.getRGB(corner, 0, 1, table.getWidth() - 1, 0, 1, 1);
		assertEquals(0, corner[0] & 0xffffff);
		// The right soft key leaves the table, and the controller drops it, so each visit builds a
		// new one.
		table.keyPressed(-7);
		phone.shows(phone.controller.menu.mainMenu);
		assertNull(phone.controller.highScoreCanvas);
	}

	@Test
	public void soundEntryFlipsAndNothingPlaysWhileOff() throws Exception {
		Phone phone = new Phone();
		phone.openMenu();
		phone.select(1);
		List menu = phone.controller.menu.mainMenu;
		phone.shows(menu);
		assertEquals("Sound : OFF", menu.getString(1));
		assertEquals(1, menu.getSelectedIndex());
		assertFalse(phone.controller.soundOn);
		// With sound off, a new SoundPlayer's playSound leaves its sound null, so nothing is
		// loaded or played.
		SoundPlayer player = new SoundPlayer(phone.controller);
		player.playSound(14);
		assertNull(player.sound);

		phone.select(1);
		assertEquals("Sound : ON", phone.controller.menu.mainMenu.getString(1));
		assertTrue(phone.controller.soundOn);
	}

	@Test
	public void eachFormOpensAndBackReturnsToTheMenu() throws Exception {
		Phone phone = new Phone();
		MainMenuCanvas menu = phone.controller.menu;
		phone.openMenu();
		String[] titles = {"About", "Key Map", "Contact"};
		// Entries 3, 4 and 5 open the three forms in menu order, and backCommand on each returns
		// to the main menu.
		for (int i = 0; i < titles.length; i++) {
			phone.select(3 + i);
			Form form = i == 0 ? menu.aboutForm : i == 1 ? menu.keyMapForm : menu.contactForm;
			phone.shows(form);
			assertEquals(titles[i], form.getTitle());
			menu.commandAction(menu.backCommand, form);
			phone.shows(menu.mainMenu);
		}
	}

	@Test
	public void exitWritesTheStoreAndTheNextStartReadsItBack() throws Exception {
		Phone phone = new Phone();
		phone.openMenu();
		// Sound is switched off first so that the restart below can show the setting was stored.
		phone.select(1);
		int[] scores = {90, 70, 50, 30, 10};
		System.arraycopy(scores, 0, phone.controller.highScores, 0, 5);
		// Entry 6, Exit, saves and closes the store. getNumRecords on a closed store throws
		// RecordStoreNotOpenException, and catching it is the pass.
		phone.select(6);
		try {
			phone.controller.recordStore.getNumRecords();
			throw new AssertionError("the store is still open");
		} catch (RecordStoreNotOpenException closed) {
		}

		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		GameMIDlet second = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		assertTrue(second != phone.midlet);
		assertArrayEquals(scores, second.controller.highScores);
		assertFalse(second.controller.soundOn);
		assertEquals("Sound : OFF", second.controller.menu.mainMenu.getString(1));
		assertNull(second.controller.soundPlayer.sound);
	}

	@Test
	public void recordScoreKeepsTheOrderAndGivesTheRank() {
		// The controller is built with null arguments, and recordScore runs without them.
		GameController controller = new GameController(null, null);
		int[] scores = {50, 40, 30, 20, 10};
		System.arraycopy(scores, 0, controller.highScores, 0, 5);
		// 5 is below the lowest score of 10, so the table is unchanged and insertIndex 0 means no
		// rank.
		controller.newScore = 5;
		controller.recordScore();
		assertArrayEquals(scores, controller.highScores);
		assertEquals(0, controller.insertIndex);

		// 35 goes after 40, at index 2, and the 10 drops off the end; insertIndex is that index
		// plus one, 3.
		controller.newScore = 35;
		controller.recordScore();
		assertArrayEquals(new int[] {50, 40, 35, 30, 20}, controller.highScores);
		assertEquals(3, controller.insertIndex);

		// A tie places above the equal score.
		controller.newScore = 40;
		controller.recordScore();
		assertArrayEquals(new int[] {50, 40, 40, 35, 30}, controller.highScores);
		assertEquals(2, controller.insertIndex);

		// 60 goes above everything, so it gets rank 1 and the last score, 30, drops off.
		controller.newScore = 60;
		controller.recordScore();
		assertArrayEquals(new int[] {60, 50, 40, 40, 35}, controller.highScores);
		assertEquals(1, controller.insertIndex);
	}

	@Test
	public void theRecordHoldsFiveScoresThenTheSoundSetting() throws Exception {
		Phone phone = new Phone();
		GameController controller = phone.controller;
		// A first start finds the store empty and uses the defaults: five zeros and sound on.
		assertEquals(0, controller.recordStore.getNumRecords());
		assertArrayEquals(new int[5], controller.highScores);
		assertTrue(controller.soundOn);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Builds a record in the stored layout: five ints from the top score down, then one
		// boolean for sound.
		for (int score = 5; score > 0; score--) {
			out.writeInt(score * 100);
		}
		out.writeBoolean(false);
		controller.recordStore.addRecord(bytes.toByteArray(), 0, bytes.size());
		// Calling startApp again reads record 1 back into the same controller.
		phone.midlet.startApp();
		assertArrayEquals(new int[] {500, 400, 300, 200, 100}, controller.highScores);
		assertFalse(controller.soundOn);

		controller.highScores[0] = 900;
		controller.soundOn = true;
		// saveScores rewrites the single record instead of adding a second one.
		controller.saveScores();
		assertEquals(1, controller.recordStore.getNumRecords());
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(controller.recordStore.getRecord(1)));
		int[] stored = new int[5];
		for (int i = 0; i < 5; i++) {
			stored[i] = in.readInt();
		}
		assertArrayEquals(new int[] {900, 400, 300, 200, 100}, stored);
		assertTrue(in.readBoolean());
		// Nothing follows the boolean, so the record is 5 × 4 + 1 = 21 bytes.
		assertEquals(-1, in.read());
	}
}
