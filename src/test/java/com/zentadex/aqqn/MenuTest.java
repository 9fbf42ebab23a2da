/*
 * Checks the main menu and what it opens, driven through Host: the music hint, wrapping selection,
 * tapped rows, start, continue with no record, options, help, about, exit, more games, pause and
 * the volume keys. The later tests read keycontrol's layouts, jx's value and key parsing and
 * Tool's text helpers directly. Menu rows are tapped at y = 420 + 47 × row + 20, so row 2 is at
 * 534.
 */
package com.zentadex.aqqn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Rect;

import org.junit.Test;

public class MenuTest extends LaunchedGame {
	@Test
	public void musicHintYesByTapPlaysMusic() {
		host.waitFor(() -> Game.NowKeyCt == 1);
		// (20, 780) answers the music hint yes, which starts music at Volume 40.
		host.tap(20, 780);
		assertTrue(host.waitFor(() -> GameCanvas.currentState == 1));
		assertEquals(40, GameCanvas.Volume);
		assertTrue(GameCanvas.MPlayer.isPlaying());
	}

	@Test
	public void musicHintNoStandsWhenTheMenuOpens() {
		// toMenu answers the hint no, so Volume stays 0.
		host.toMenu();
		assertEquals(0, GameCanvas.Volume);
		assertFalse(GameCanvas.MPlayer.isPlaying());
	}

	@Test
	public void selectionWrapsOverSixEntriesWithoutUrl() {
		// With an empty url the menu has six entries, so up from 0 wraps to 5 and down from 5
		// wraps back to 0.
		Game.url = "";
		mainMenu m = host.toMenu();
		host.key(19);
		assertEquals(5, m.currentSelect);
		host.key(20);
		assertEquals(0, m.currentSelect);
		host.key(15);
		assertEquals(1, m.currentSelect);
		// No row 6 exists, so a tap there keeps the selection.
		host.tap(240, 420 + 47 * 6 + 20);
		assertEquals(1, m.currentSelect);
	}

	@Test
	public void tapSelectsARowThenOpensIt() {
		mainMenu m = host.toMenu();
		// A first tap on a row only selects it, and a second tap opens it, here options at state
		// 4.
		host.tap(240, 420 + 47 * 2 + 20);
		assertEquals(2, m.currentSelect);
		assertEquals(1, GameCanvas.currentState);
		host.tap(240, 420 + 47 * 2 + 20);
		assertEquals(4, GameCanvas.currentState);
	}

	@Test
	public void startGameShowsTheIntroThenTheGirlSelect() {
		host.toMenu();
		host.key(23);
		// State 2 is the intro. The tap at (60, 760), once NowKeyCt is 5, goes on to the girl
		// select at 24.
		assertEquals(2, GameCanvas.currentState);
		assertNotNull(mainMenu.itemIntroArray);
		host.waitFor(() -> Game.NowKeyCt == 5);
		host.tap(60, 760);
		assertTrue(host.waitFor(() -> host.game.currentSC instanceof GameCanvas && GameCanvas.currentState == 24));
	}

	@Test
	public void continueDoesNothingWithoutARecord() {
		mainMenu m = host.toMenu();
		host.key(20);
		host.key(23);
		host.waitFrames(5);
		assertTrue(host.game.currentSC instanceof mainMenu);
		assertEquals(1, GameCanvas.currentState);
		assertEquals(1, m.currentSelect);
	}

	@Test
	public void optionsToggleTheMusicAndGoBack() {
		mainMenu m = host.toMenu();
		m.currentSelect = 2;
		host.key(23);
		assertEquals(4, GameCanvas.currentState);
		host.waitFor(() -> Game.NowKeyCt == 3);
		// (240, 400) turns music on at 40, and the center key turns it off again.
		host.tap(240, 400);
		assertEquals(40, GameCanvas.Volume);
		assertTrue(GameCanvas.MPlayer.isPlaying());
		host.key(23);
		assertEquals(0, GameCanvas.Volume);
		assertFalse(GameCanvas.MPlayer.isPlaying());
		host.tap(400, 760);
		assertEquals(1, GameCanvas.currentState);
	}

	@Test
	public void helpScrollsItsTextAndAboutIsEmptyForPingShen() {
		mainMenu m = host.toMenu();
		m.currentSelect = 3;
		host.key(23);
		// Help at state 21 splits its text over more than three lines, and key 2 returns to the
		// menu.
		assertEquals(21, GameCanvas.currentState);
		assertTrue(mainMenu.itemIntroArray.length > 3);
		host.key(2);
		assertEquals(1, GameCanvas.currentState);
		// With isPingShen on, about opens at 22 with no text.
		Game.isPingShen = true;
		m.currentSelect = 4;
		host.key(23);
		assertEquals(22, GameCanvas.currentState);
		assertNull(mainMenu.itemIntroArray);
		host.waitFor(() -> Game.NowKeyCt == 4);
		host.tap(400, 760);
		assertEquals(1, GameCanvas.currentState);
	}

	@Test
	public void exitAndBackAskAndCancelStays() {
		mainMenu m = host.toMenu();
		m.currentSelect = 5;
		host.key(23);
		assertEquals("退出游戏", host.dialogTitle());
		host.clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(host.dialog());
		// Key 4 (back) asks the same exit question, and cancelling keeps the game thread running.
		host.key(4);
		assertEquals("退出游戏", host.dialogTitle());
		host.clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(host.game.thread.isAlive());
	}

	@Test
	public void moreGamesReachesTheGameHall() {
		mainMenu m = host.toMenu();
		// With url left as loaded, the menu has 7 entries, and the last one, index 6, shows a
		// toast.
		assertEquals(7, m.maxMenuCount);
		host.key(19);
		assertEquals(6, m.currentSelect);
		host.key(23);
		assertEquals("更多游戏", host.toast());
	}

	@Test
	public void pauseShowsItsScreenUntilAKey() {
		host.toMenu();
		GameCanvas.Volume = 40;
		Tool.ReSetMediaPlayer();
		// Pausing then resuming leaves the game paused with the music stopped, and the frames
		// drawn then are opaque black at (5, 5).
		host.controller.pause().resume();
		assertTrue(Game.ispause);
		assertFalse(GameCanvas.MPlayer.isPlaying());
		host.waitFrames(3);
		assertEquals(0xff000000, host.pixel(5, 5));
		// A key unpauses and restarts the music but is not taken as a move, so the selection stays
		// 0.
		host.key(20);
		assertFalse(Game.ispause);
		assertTrue(GameCanvas.MPlayer.isPlaying());
		assertEquals(0, mainMenu.mMenu.currentSelect);
	}

	@Test
	public void volumeKeysStepByTwentyWithinBounds() {
		host.toMenu();
		// Each volume-up adds 20, so six ups would make 120 but stop at 100. Six downs floor at 0
		// and stop the music.
		host.key(24);
		assertEquals(20, GameCanvas.Volume);
		assertTrue(GameCanvas.MPlayer.isPlaying());
		for (int i = 0; i < 5; i++)
			host.key(24);
		assertEquals(100, GameCanvas.Volume);
		for (int i = 0; i < 6; i++)
			host.key(25);
		assertEquals(0, GameCanvas.Volume);
		assertFalse(GameCanvas.MPlayer.isPlaying());
	}

	@Test
	public void keyControlLayoutsAndValues() {
		assertEquals(13, GameCanvas.keycontrol.length);
		// Layout 1's second rect is the bottom-right 160 by 100 corner of the 480 by 800 screen,
		// bound to keys 1 and 2. Layout 6 has no rects.
		assertEquals(new Rect(320, 700, 480, 800), GameCanvas.keycontrol[1].rect[1]);
		assertArrayEquals(new int[] { 1, 2 }, GameCanvas.keycontrol[1].key);
		assertEquals(0, GameCanvas.keycontrol[6].rect.length);
		jx j = new jx();
		// getvalue reads w as 480 and h as 800 and applies one + or - offset, so w-160 gives 320.
		assertEquals(480, j.getvalue("w", false, 0));
		assertEquals(320, j.getvalue("w-160", false, 0));
		assertEquals(500, j.getvalue("w+20", false, 0));
		assertEquals(800, j.getvalue("h", false, 1));
		assertEquals(700, j.getvalue("h-100", false, 1));
		assertEquals(25, j.getvalue("0+25", false, 0));
		assertEquals(0, j.getvalue("0", false, 0));
		assertEquals(17, j.getvalue("17", false, 0));
		// getkey matches names by case, so "center" gives 23 and "Center" gives -1.
		assertEquals(23, j.getkey("center"));
		assertEquals(2, j.getkey("softright"));
		assertEquals(-1, j.getkey("Center"));
	}

	@Test
	public void textRules() {
		String set = "GameName=x\r\nUrl=\r\nMaxQinMi=100";
		// SubString returns the text between a start mark and an end mark. The result is empty
		// when the marks touch and null when the start mark is missing.
		assertEquals("x", Tool.SubString(set, "GameName=", "\r\n", 0));
		assertEquals("", Tool.SubString(set, "Url=", "\r\n", 0));
		assertEquals("100", Tool.SubString(set, "MaxQinMi=", "\r\n", 0));
		assertNull(Tool.SubString(set, "Logo=", "\r\n", 0));
		assertEquals("a", Tool.SubString("'a'", "'", "'", 0));
		// & splits lines, and input that yields no text gives null.
		assertArrayEquals(new String[] { "ab", "c" }, Tool.getStringArray("ab&c", 400));
		assertNull(Tool.getStringArray("&", 400));
		assertNull(Tool.getStringArray("", 400));
		// a colour still open at a wrap is opened again on the next line, and adds no width
		String[] lines = Tool.getStringArray("#一二三四/五", 100);
		// At width 100 the first line holds three characters after the colour mark.
		assertArrayEquals(new String[] { "#一二三", "#四/五" }, lines);
	}
}
