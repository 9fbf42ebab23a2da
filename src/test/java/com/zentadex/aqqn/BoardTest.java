/*
 * Drives the card board through Host in a Robolectric run: the girl select, a pair by keys and a
 * miss by taps, a two-pair combo that earns an item, a win, a loss, each item type, the back
 * prompt and the debug keys. The later tests call jx's list readers, InitStage and DoGameItem
 * directly. The helpers read paiju, where cell[0] is a card's status and cell[1] its image. As
 * these tests use it, status 1 is a face-down card that can be picked, 0 is a card turned by a
 * tap, and 2 is a card out of play, either after a pair or straight after InitStage.
 */
package com.zentadex.aqqn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BoardTest extends LaunchedGame {
	/**
	 * Counts the cells with status 1. A board that has just finished its reveal has all 36, as the
	 * first board test asserts.
	 */
	int faceDown(GameCanvas g) {
		int n = 0;
		for (int[] cell : g.paiju)
			if (cell[0] == 1)
				n++;
		return n;
	}

	/** Picks a and b by taps and waits until the board takes picks again. */
	void pick(GameCanvas g, int a, int b) {
		host.tapCard(a);
		// The second tap is sent only after the first card has turned, so it meets a board that
		// has already taken the first pick.
		host.waitFor(() -> g.paiju[a][0] == 0);
		host.tapCard(b);
		// Waiting for state to leave 4 first keeps the next wait from passing at once on the 4
		// that held before the second tap.
		host.waitFor(() -> g.state != 4);
		// The pick is settled when state is back at 4 after a plain pair or miss, 9 after a combo
		// earns an item, or screen state 28 after a win or a loss.
		host.waitFor(() -> g.state == 4 || g.state == 9 || GameCanvas.currentState == 28);
	}

	/** The last face-down cell, not skip, whose image differs from cell c's. */
	static int other(GameCanvas g, int c, int skip) {
		// Scans down from the last cell, 35, with no lower bound, so if no cell qualifies d drops
		// below 0 and indexing paiju throws.
		int d = 35;
		while (d == skip || g.paiju[d][0] != 1 || g.paiju[d][1] == g.paiju[c][1])
			d--;
		return d;
	}

	@Test
	public void girlSelectCyclesAsksAndStartsStageOne() {
		GameCanvas g = host.toGirlSelect();
		// Left from the starting girl, index 0, lands on 2, the last of GirlList's three girls,
		// and the intro text changes to hers.
		host.key(21);
		assertEquals(2, g.cs);
		assertTrue(String.join("", mainMenu.itemIntroArray).startsWith("小月"));
		host.key(22);
		host.tap(380, 345);
		assertEquals(1, g.cs);
		// Confirm raises a hint asking about the pick. Key 2 closes it without choosing, and the
		// tap at (240, 250) raises it again.
		host.key(23);
		assertEquals("是否选择小雨作为心动女生？", GameCanvas.hintStrArray[0]);
		host.key(2);
		assertFalse(GameCanvas.isHint);
		host.tap(240, 250);
		assertTrue(GameCanvas.isHint);
		// The tap goes in only once NowKeyCt is 8, as every yes tap at (90, 540) in these tests
		// does.
		host.waitFor(() -> Game.NowKeyCt == 8);
		host.tap(90, 540);
		// Yes opens board state 26, the one Host.waitReady waits for, on stage 1 with 37 misses
		// allowed.
		assertEquals(26, GameCanvas.currentState);
		assertEquals(1, g.currentGirl);
		assertEquals(1, g.stage);
		assertEquals(37, g.ShengYuFanPai);
	}

	@Test
	public void girlSelectBackAsksThenOpensTheMenu() {
		host.toGirlSelect();
		host.tap(420, 765);
		assertEquals("是否返回主菜单？", GameCanvas.hintStrArray[0]);
		host.key(1);
		assertTrue(host.waitFor(() -> host.game.currentSC instanceof mainMenu && GameCanvas.currentState == 1));
	}

	@Test
	public void pairByKeysVanishesAndMissByTapsCostsOne() {
		GameCanvas g = host.toBoard();
		assertEquals(36, faceDown(g));
		int b = Host.pairOf(g, 0);
		// Right, then confirm, picks cell 0, so the cursor starts just before cell 0.
		host.key(22);
		host.key(23);
		assertEquals(0, g.lastPaiSel);
		// For the next assert to hold, this right must put the cursor on cell 0 again. From there
		// each down (20) adds a row of six and each right adds one column, so b = 14 takes two
		// downs and two rights.
		host.key(22);
		for (int i = 0; i < b / 6; i++)
			host.key(20);
		for (int i = 0; i < b % 6; i++)
			host.key(22);
		assertEquals(b, g.currentPaiSel);
		host.key(23);
		// A pair puts both cells at status 2 and costs no miss, so ShengYuFanPai stays at 37.
		assertTrue(host.waitFor(() -> g.paiju[0][0] == 2 && g.paiju[b][0] == 2 && g.state == 4));
		assertEquals(37, g.ShengYuFanPai);
		// confirm with no card under the cursor, then on a cleared card, picks nothing
		host.key(23);
		host.key(22);
		host.key(23);
		assertEquals(-1, g.lastPaiSel);
		assertEquals(2, g.paiju[0][0]);
		// c is cell 1, or cell 2 when cell 1 was the pair's mate. d is face down and has a
		// different image, so the pick is a sure miss.
		int c = 1 + (b == 1 ? 1 : 0);
		int d = other(g, c, b);
		pick(g, c, d);
		// A miss turns both cards face down again, takes ShengYuFanPai from 37 to 36 and resets
		// the combo count lianji to 0.
		assertTrue(host.waitFor(() -> g.paiju[c][0] == 1 && g.paiju[d][0] == 1));
		assertEquals(36, g.ShengYuFanPai);
		assertEquals(0, g.lianji);
	}

	@Test
	public void twoPairsInARowShowTheComboAndEarnItsItem() {
		GameCanvas g = host.toBoard();
		pick(g, 0, Host.pairOf(g, 0));
		assertEquals(1, g.lianji);
		assertEquals(4, g.state);
		int a = 1;
		while (g.paiju[a][0] != 1)
			a++;
		// GameItem 3 has GetInLian 2 (see listReaders), so this second pair in a row earns one of
		// it. It shows as state 6 with lianji 2, then state 9 with a hint naming the item.
		host.tapCard(a);
		host.tapCard(Host.pairOf(g, a));
		assertTrue(host.waitFor(() -> g.state == 6));
		assertEquals(2, g.lianji);
		assertTrue(host.waitFor(() -> g.state == 9));
		assertTrue(host.waitFor(() -> GameCanvas.isHint));
		assertEquals("获得了游戏道具：次数增加 X 1", String.join("", GameCanvas.hintStrArray));
		assertEquals(1, GameCanvas.GameItem.get(3).ItemCount);
		assertEquals(4, g.state);
	}

	@Test
	public void clearingTheLastCardsWins() {
		GameCanvas g = host.toBoard();
		int b = Host.pairOf(g, 0);
		// Every cell except 0 and b is set out of play under the Host lock that waitFor checks its
		// conditions under, so the pick below clears the last pair.
		synchronized (host) {
			for (int i = 1; i < 36; i++)
				if (i != b)
					g.paiju[i][0] = 2;
		}
		pick(g, 0, b);
		assertTrue(host.waitFor(() -> GameCanvas.currentState == 28));
		assertTrue(g.IsWin);
	}

	@Test
	public void missesBelowZeroLose() {
		GameCanvas g = host.toBoard();
		// With no misses left, one more miss takes ShengYuFanPai below 0 and ends the stage with
		// IsWin false.
		g.ShengYuFanPai = 0;
		pick(g, 0, other(g, 0, -1));
		assertTrue(host.waitFor(() -> GameCanvas.currentState == 28));
		assertFalse(g.IsWin);
	}

	@Test
	public void eachItemTypeDoesItsWork() {
		// One of each item is seeded in the "item" preferences, under keys item0 to item3, before
		// the board is opened.
		SharedPreferences.Editor e = host.activity.getSharedPreferences("item", 0).edit();
		for (int i = 0; i < 4; i++)
			e.putInt("item" + i, 1);
		e.commit();
		GameCanvas g = host.toBoard();
		// Type 0 adds Value misses, and the count left is saved
		host.tap(3 * 70 + 43, 655);
		assertEquals(42, g.ShengYuFanPai);
		assertEquals(0, host.activity.getSharedPreferences("item", 0).getInt("item3", -1));
		// Type 1 clears one pair
		host.tap(2 * 70 + 43, 655);
		// 34 face-down cards means one pair of the 36 has gone.
		assertTrue(host.waitFor(() -> faceDown(g) == 34 && g.state == 4));
		// Type 2 clears every face-down card of one image
		Map<Integer, Integer> before = images(g);
		host.tap(43, 655);
		host.waitFrames(2);
		Map<Integer, Integer> after = images(g);
		// Exactly one image leaves the face-down counts, and removing every image still present
		// leaves only that one.
		assertEquals(before.size() - 1, after.size());
		before.keySet().removeAll(after.keySet());
		assertEquals(1, before.size());
		// Type 3 plays the reveal again with a 120-frame countdown
		host.waitFor(() -> g.state == 4);
		host.tap(70 + 43, 655);
		// The reveal restarts at state 1 with a countdown of 120, against 400 at the start of
		// stage 1.
		assertEquals(1, g.state);
		assertEquals(120, g.WaitTime);
		// Each seeded item was used once, so every count ends at 0.
		for (GameItem it : GameCanvas.GameItem)
			assertEquals(0, it.ItemCount);
	}

	/**
	 * Maps each image to how many face-down cards show it.
	 */
	Map<Integer, Integer> images(GameCanvas g) {
		Map<Integer, Integer> m = new HashMap<>();
		for (int[] cell : g.paiju)
			if (cell[0] == 1)
				m.merge(cell[1], 1, Integer::sum);
		return m;
	}

	@Test
	public void backOnTheBoardAsksThenOpensTheMenu() {
		host.toBoard();
		host.tap(420, 765);
		assertEquals("是否返回主菜单？", GameCanvas.hintStrArray[0]);
		host.waitFor(() -> Game.NowKeyCt == 8);
		host.tap(90, 540);
		assertTrue(host.waitFor(() -> host.game.currentSC instanceof mainMenu && GameCanvas.currentState == 1));
	}

	@Test
	public void debugOutlinesRectsAndKeyEightLoses() {
		// isDebug is set before the board is drawn. The pixel at (470, 765) then reads red above
		// 100 and green below 50.
		Game.isDebug = true;
		GameCanvas g = host.toBoard();
		int outline = host.pixel(470, 765);
		assertTrue((outline >> 16 & 0xff) > 100 && (outline >> 8 & 0xff) < 50);
		// Key 8 ends the stage at once as a loss.
		host.key(8);
		assertEquals(28, GameCanvas.currentState);
		assertFalse(g.IsWin);
	}

	@Test
	public void aQueuedKeyPlaysOnce() {
		GameCanvas g = host.toGirlSelect();
		// keypressed is called once with no key-up. Five frames later the selection has moved only
		// once, from 0 to 1.
		g.keypressed(22);
		host.waitFrames(5);
		assertEquals(1, g.cs);
	}

	@Test
	public void listReaders() {
		jx j = new jx();
		j.initGirlList(host.game);
		j.initLoveItem(host.game);
		j.initGameItem(host.game);
		assertEquals(3, GameCanvas.GirlList.size());
		Girl girl = GameCanvas.GirlList.get(2);
		assertEquals("小月", girl.GirlName);
		assertEquals(2, girl.GirlNameId);
		assertEquals("g2", girl.GirlAniId);
		assertEquals(12, girl.GirlImageId);
		assertTrue(girl.GirlIntro.endsWith("弹琴。"));
		assertEquals(13, GameCanvas.LoveItem.size());
		LoveItem ring = GameCanvas.LoveItem.get(12);
		assertEquals(12, ring.ItemId);
		assertEquals("婚戒", ring.ItemName);
		assertEquals(100, ring.GetRate);
		assertEquals("她答应了您的求婚。", ring.UsedIntro);
		assertEquals(4, GameCanvas.GameItem.size());
		int[] types = new int[4], combos = new int[4];
		for (int i = 0; i < 4; i++) {
			types[i] = GameCanvas.GameItem.get(i).Type;
			combos[i] = GameCanvas.GameItem.get(i).GetInLian;
		}
		// GameItem is in slot order, not type order. Slot 0 is type 2 and needs a combo of 5, and
		// slot 3 is type 0 and needs a combo of 2.
		assertArrayEquals(new int[] { 2, 3, 1, 0 }, types);
		assertArrayEquals(new int[] { 5, 4, 3, 2 }, combos);
		assertEquals("次数增加", GameCanvas.GameItem.get(3).ItemName);
		assertEquals(5, GameCanvas.GameItem.get(3).Value);
	}

	@Test
	public void stagesDealPairsOfFewImagesWithFewerMissesAndShorterCountdowns() throws Exception {
		new jx().initGameItem(host.game);
		GameCanvas g = GameCanvas.getClassInstance(host.game);
		// InitStage is private, so it is reached by reflection.
		Method init = GameCanvas.class.getDeclaredMethod("InitStage", int.class, boolean.class);
		init.setAccessible(true);
		// Each row holds stage, HaoGan, the most images allowed, ShengYuFanPai and WaitTime. For
		// example, stage 10 at affection 0 gives 32 misses and 320, and stage 3 at HaoGan 100
		// gives 30 and 280.
		int[][] cases = { { 1, 0, 7, 37, 400 }, { 10, 0, 10, 32, 320 }, { 3, 100, 11, 30, 280 } };
		for (int[] c : cases) {
			g.HaoGan = c[1];
			init.invoke(g, c[0], false);
			Map<Integer, Integer> m = new HashMap<>();
			for (int[] cell : g.paiju) {
				// Straight after InitStage every card is out of play and state is 0, so the reveal
				// has not begun.
				assertEquals(2, cell[0]);
				m.merge(cell[1], 1, Integer::sum);
			}
			assertTrue(m.size() <= c[2]);
			// Every image appears an even number of times, so all the cards pair off.
			for (int n : m.values())
				assertEquals(0, n % 2);
			assertEquals(c[3], g.ShengYuFanPai);
			assertEquals(c[4], g.WaitTime);
			assertEquals(0, g.state);
		}
	}

	@Test
	public void doGameItemAddsUsesAndCounts() {
		new jx().initGameItem(host.game);
		GameCanvas g = GameCanvas.getClassInstance(host.game);
		GameItem bomb = GameCanvas.GameItem.get(0);
		// Mode 0 adds the item, giving a count of 1 here. Mode 2 returns the count for an item id,
		// and mode 1 uses one; a second use at 0 leaves the count at 0.
		g.DoGameItem(bomb, (byte) 0, 0);
		assertEquals(1, g.DoGameItem(null, (byte) 2, 0));
		g.DoGameItem(bomb, (byte) 1, 0);
		g.DoGameItem(bomb, (byte) 1, 0);
		assertEquals(0, bomb.ItemCount);
		GameItem extra = new GameItem();
		extra.ItemId = 9;
		// An item whose id is not yet listed is appended, making 5 entries. Asking for id 7, which
		// no entry has, gives 0.
		g.DoGameItem(extra, (byte) 0, 0);
		assertEquals(5, GameCanvas.GameItem.size());
		assertEquals(0, g.DoGameItem(null, (byte) 2, 7));
	}
}
