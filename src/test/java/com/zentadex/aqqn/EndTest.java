/*
 * Plays stages to their end screen and checks what follows: the next stage after a win, a replay
 * after a loss, a love item won and used, paid level activation, a paid item purchase, the ring's
 * ending, and saving then continuing. The later tests call DoLoveItem, SaveLoad, the billing code
 * and title helpers, and Ani loading directly. fixRandom swaps Tool's static random source so
 * rewards can be predicted, and realRandom restores a real Random after each test, since a static
 * field would otherwise carry the fixed one into the next test.
 */
package com.zentadex.aqqn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import cn.cmgame.billing.api.DGameInterface;
import cn.cmgame.billing.api.GameInterface;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

public class EndTest extends LaunchedGame {
	@After
	public void realRandom() throws Exception {
		fixRandom(null);
	}

	/** Every roll of Tool.GetRndNum(n) gives value % n; null brings back a real Random. */
	static void fixRandom(Integer value) throws Exception {
		// rnd is private and static, so it is set by reflection on null. Only nextInt() is
		// overridden; the other Random methods still draw real values.
		Field rnd = Tool.class.getDeclaredField("rnd");
		rnd.setAccessible(true);
		rnd.set(null, value == null ? new Random() : new Random() {
			@Override
			public int nextInt() {
				return value;
			}
		});
	}

	/** A stage won at once (Debug key 7), rolled with this value, up to the end screen's choice. */
	GameCanvas win(GameCanvas g, int roll) throws Exception {
		// Key 7 wins the stage at once only with debug on.
		Game.isDebug = true;
		fixRandom(roll);
		host.key(7);
		// gameEndState 2 with no hint up and NowKeyCt 11 is the end screen waiting for a choice.
		assertTrue(host.waitFor(() -> g.gameEndState == 2 && !GameCanvas.isHint && Game.NowKeyCt == 11));
		return g;
	}

	void closeHint() {
		// The tap at (240, 60) is sent eight frames after the call, then the method waits for the
		// hint to close.
		host.waitFrames(8);
		host.tap(240, 60);
		host.waitFor(() -> !GameCanvas.isHint);
	}

	@Test
	public void winThenNextStage() throws Exception {
		// A roll of 99 wins no love item, so HaveLoveItem stays empty, while the next test's roll
		// of 0 wins a rose.
		GameCanvas g = win(host.toBoard(), 99);
		assertTrue(g.IsWin);
		assertTrue(GameCanvas.HaveLoveItem.isEmpty());
		// (92, 536) is the end screen's next button. Stage 2 allows 36 misses, one fewer than
		// stage 1's 37.
		host.tap(92, 536);
		assertEquals(26, GameCanvas.currentState);
		assertEquals(2, g.stage);
		assertEquals(36, g.ShengYuFanPai);
	}

	@Test
	public void lossThenReplayTheStage() {
		Game.isDebug = true;
		GameCanvas g = host.toBoard();
		host.key(8);
		assertTrue(host.waitFor(() -> g.gameEndState == 2 && Game.NowKeyCt == 11));
		assertFalse(g.IsWin);
		// The same button after a loss replays stage 1 from state 0.
		host.tap(92, 536);
		assertEquals(26, GameCanvas.currentState);
		assertEquals(1, g.stage);
		assertEquals(0, g.state);
	}

	@Test
	public void aWonLoveItemRaisesAffectionWhenUsed() throws Exception {
		GameCanvas g = host.toBoard();
		Game.isDebug = true;
		fixRandom(0);
		host.key(7);
		// gameEndState passes through 3 before the reward hint shows at 2.
		assertTrue(host.waitFor(() -> g.gameEndState == 3));
		assertTrue(host.waitFor(() -> GameCanvas.isHint && g.gameEndState == 2));
		assertEquals("恭喜您获得道具: 玫瑰，可点击心动女生使用", String.join("", GameCanvas.hintStrArray));
		// Held count for love item id 0 is 1.
		assertEquals(1, g.DoLoveItem(null, (byte) 2, 0));
		closeHint();
		// (388, 536) opens state 29, and the tap at (57, 554) there offers the rose for use.
		host.tap(388, 536);
		assertEquals(29, GameCanvas.currentState);
		host.waitFor(() -> Game.NowKeyCt == 12);
		host.tap(57, 554);
		assertEquals("是否使用 玫瑰 ,提升好感度3", String.join("", GameCanvas.hintStrArray));
		host.waitFor(() -> Game.NowKeyCt == 8);
		host.tap(90, 540);
		// isDrawXindong stays true while the use plays out. Once it clears, HaoGan is 3 and the
		// only rose is gone.
		assertTrue(g.isDrawXindong);
		assertTrue(host.waitFor(() -> !g.isDrawXindong));
		assertEquals(3, g.HaoGan);
		assertTrue(GameCanvas.HaveLoveItem.isEmpty());
		closeHint();
		// (400, 760) goes back to the end screen, state 28.
		host.tap(400, 760);
		assertEquals(28, GameCanvas.currentState);
	}

	@Test
	public void levelActivationAsksAndOnlyAPaidAnswerPassesStageTwo() throws Exception {
		GameCanvas g = host.toBoard();
		// Winning on stage 2 makes the next button ask for level activation first.
		g.stage = 2;
		win(g, 99);
		host.tap(92, 536);
		assertEquals("关卡激活", host.dialogTitle());
		// Unpaid, yes and no both keep the end screen up with stage set to 1, so stage is raised
		// to 2 again before each retry.
		host.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, g.stage);
		assertEquals(28, GameCanvas.currentState);
		g.stage = 2;
		host.tap(92, 536);
		host.clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, g.stage);
		assertEquals(28, GameCanvas.currentState);
		g.stage = 2;
		// Paid, yes moves on to stage 3 at board state 26.
		GameInterface.setPaysForTest(true);
		host.tap(92, 536);
		host.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, g.stage);
		assertEquals(26, GameCanvas.currentState);
	}

	@Test
	public void anEmptySlotBuysFiveMoreUsesOnlyWhenPaid() throws Exception {
		GameCanvas g = host.toBoard();
		// Slot 0 is empty on a fresh board, so a tap on it offers to buy 5 instead of using one.
		host.tap(43, 655);
		assertEquals("死亡炸药", host.dialogTitle());
		assertEquals("购买获得5个死亡炸药", String.valueOf(shadowOf(host.dialog()).getMessage()));
		host.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("购买道具失败！", host.toast());
		host.tap(43, 655);
		host.clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("购买道具取消！", host.toast());
		assertEquals(0, GameCanvas.GameItem.get(0).ItemCount);
		GameInterface.setPaysForTest(true);
		host.tap(43, 655);
		host.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("购买道具成功！", host.toast());
		// A paid purchase is saved at once under item0, and GameItem 0 holds 5 once the next stage
		// has begun.
		assertEquals(5, host.activity.getSharedPreferences("item", 0).getInt("item0", 0));
		win(g, 99);
		host.tap(92, 536);
		assertEquals(5, GameCanvas.GameItem.get(0).ItemCount);
	}

	@Test
	public void fullAffectionWinsTheRingWhichPlaysTheEnding() throws Exception {
		GameCanvas g = host.toBoard();
		// At MaxQinMi, a win with no fixed roll still leaves love item 12 held.
		g.HaoGan = GameCanvas.MaxQinMi;
		Game.isDebug = true;
		host.key(7);
		assertTrue(host.waitFor(() -> GameCanvas.isHint && g.gameEndState == 2));
		assertEquals(1, g.DoLoveItem(null, (byte) 2, 12));
		closeHint();
		// With the ring won, next keeps the end screen, state 28.
		host.tap(92, 536);
		assertEquals(28, GameCanvas.currentState);
		host.tap(388, 536);
		host.waitFor(() -> Game.NowKeyCt == 12);
		host.tap(57, 554);
		assertEquals("是否使用 婚戒 ,将与您的意中人结成眷属？", String.join("", GameCanvas.hintStrArray));
		host.waitFor(() -> Game.NowKeyCt == 8);
		// Using the ring moves to state 3 and then board state 5. The tap at (60, 760) there
		// returns to the menu.
		host.tap(90, 540);
		assertTrue(host.waitFor(() -> GameCanvas.currentState == 3));
		assertTrue(host.waitFor(() -> g.state == 5));
		host.tap(60, 760);
		assertTrue(host.waitFor(() -> host.game.currentSC instanceof mainMenu && GameCanvas.currentState == 1));
	}

	@Test
	public void eachStageStartSavesAndContinueLoadsIt() throws Exception {
		GameCanvas g = host.toBoard();
		// Affection 7 and two scarves (love item 8) are set before the win, so the save made when
		// the next stage starts holds them.
		g.HaoGan = 7;
		LoveItem scarf = GameCanvas.LoveItem.get(8);
		scarf.ItemCount = 2;
		GameCanvas.HaveLoveItem.add(scarf);
		win(g, 99);
		host.tap(92, 536);
		host.waitReady(g);
		host.tap(420, 765);
		host.waitFor(() -> Game.NowKeyCt == 8);
		host.tap(90, 540);
		host.waitFor(() -> mainMenu.mMenu != null && mainMenu.mMenu.state == 4 && Game.NowKeyCt == 2);
		mainMenu m = mainMenu.mMenu;
		// The live values are wiped before continuing, so the asserts below can pass only through
		// a load.
		g.stage = 1;
		g.HaoGan = 0;
		GameCanvas.HaveLoveItem.clear();
		// Continue is menu entry 1.
		m.currentSelect = 1;
		host.key(23);
		assertTrue(host.waitFor(() -> host.game.currentSC == g && GameCanvas.currentState == 26));
		assertEquals(2, g.stage);
		assertEquals(7, g.HaoGan);
		assertEquals(0, g.currentGirl);
		assertEquals(8, GameCanvas.HaveLoveItem.get(0).ItemId);
		assertEquals(2, GameCanvas.HaveLoveItem.get(0).ItemCount);
	}

	@Test
	public void doLoveItemAddsCountsAndUsesUp() {
		new jx().initLoveItem(host.game);
		GameCanvas g = GameCanvas.getClassInstance(host.game);
		LoveItem rose = GameCanvas.LoveItem.get(0);
		// Starting from ItemCount 1, two mode-0 adds give a held count of 2. Each mode-1 use takes
		// one, and at 0 the item leaves HaveLoveItem.
		rose.ItemCount = 1;
		g.DoLoveItem(rose, (byte) 0, 0);
		g.DoLoveItem(rose, (byte) 0, 0);
		assertEquals(2, g.DoLoveItem(null, (byte) 2, 0));
		assertEquals(0, g.DoLoveItem(null, (byte) 2, 12));
		g.DoLoveItem(rose, (byte) 1, 0);
		assertEquals(1, GameCanvas.HaveLoveItem.size());
		g.DoLoveItem(rose, (byte) 1, 0);
		assertTrue(GameCanvas.HaveLoveItem.isEmpty());
	}

	@Test
	public void recordRoundTripAndABrokenRecord() throws Exception {
		new jx().initLoveItem(host.game);
		GameCanvas g = GameCanvas.getClassInstance(host.game);
		SaveLoad s = SaveLoad.getInstanse();
		// A fresh run has no record.
		assertFalse(s.haveRecord());
		g.stage = 6;
		g.currentGirl = 2;
		g.HaoGan = 40;
		LoveItem ring = GameCanvas.LoveItem.get(12);
		ring.ItemCount = 1;
		GameCanvas.HaveLoveItem.add(ring);
		s.save(g);
		assertTrue(s.haveRecord());
		g.stage = 1;
		g.currentGirl = 0;
		g.HaoGan = 0;
		GameCanvas.HaveLoveItem.clear();
		assertTrue(s.load(g));
		assertEquals(6, g.stage);
		assertEquals(2, g.currentGirl);
		assertEquals(40, g.HaoGan);
		assertEquals(ring, GameCanvas.HaveLoveItem.get(0));
		// Writing these five bytes to AQDR.db breaks the record. load returns false, yet the stage
		// has already been read as 3 by then.
		try (FileOutputStream out = host.activity.openFileOutput("AQDR.db", 0)) {
			out.write(new byte[] { 0, 0, 0, 3, 0 });
		}
		assertFalse(s.load(g));
		assertEquals(3, g.stage);
	}

	@Test
	public void billingCodesAndThePayResults() throws Exception {
		// getBillingIndex turns a 0-based index into a three-digit code, so 0 gives 001 and 9
		// gives 010.
		Method code = LLKActivity.class.getDeclaredMethod("getBillingIndex", int.class);
		code.setAccessible(true);
		assertEquals("001", code.invoke(null, 0));
		assertEquals("005", code.invoke(null, 4));
		assertEquals("009", code.invoke(null, 8));
		assertEquals("010", code.invoke(null, 9));
		new jx().initGameItem(host.game);
		// With payIndex 2, result 1 adds 5 to GameItem 1 and saves it as item1. Result 2 fails and
		// result 3 cancels, each with its toast and no change to the count.
		LLKActivity.payIndex = 2;
		host.activity.payCallback.onResult(1, "003", null);
		assertEquals("购买道具成功！", host.toast());
		assertEquals(5, GameCanvas.GameItem.get(1).ItemCount);
		assertEquals(5, host.activity.getSharedPreferences("item", 0).getInt("item1", 0));
		host.activity.payCallback.onResult(2, "003", null);
		assertEquals("购买道具失败！", host.toast());
		host.activity.payCallback.onResult(3, "003", null);
		assertEquals("购买道具取消！", host.toast());
		assertEquals(5, GameCanvas.GameItem.get(1).ItemCount);
	}

	@Test
	public void billingTitlesFollowTheItemNumber() {
		assertEquals("关卡激活", invokeTitle("1"));
		assertEquals("次数增加", invokeTitle("5"));
		assertEquals("太空火箭", invokeTitle("4"));
		// A non-numeric id makes getTitle throw NumberFormatException.
		try {
			invokeTitle("x");
			throw new AssertionError("a non-number must throw");
		} catch (NumberFormatException expected) {
		}
	}

	static String invokeTitle(String id) {
		try {
			Method m = DGameInterface.class.getDeclaredMethod("getTitle", String.class);
			m.setAccessible(true);
			return String.valueOf(m.invoke(null, id));
		} catch (java.lang.reflect.InvocationTargetException e) {
			// The exception getTitle threw is unwrapped so that callers can catch it by its own
			// type; any other reflection failure fails the test.
			throw (RuntimeException) e.getCause();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aniLoadChecksItsHeaderAndReadsFrames() {
		// A file without the expected header leaves modules null.
		Ani bad = new Ani("set.txt");
		assertNull(bad.modules);
		Ani fan = new Ani("game/fan.ani");
		assertEquals("game/fan.png", fan.imgFile[0]);
		assertArrayEquals(new short[] { 70, 0, 40, 70, 0 }, fan.modules[1]);
		assertArrayEquals(new short[] { 1, -20, 0, 0 }, fan.frames_mod[1][0]);
		// Action 0 has 5 frames, and frame 1 is 40 wide and 70 high.
		assertEquals(5, Ani.getActionFrames(fan, 0));
		assertArrayEquals(new int[] { 40, 70 }, Ani.getFrameWidthHeight(fan, 0, 1));
		// turned 180 degrees (code 2), the module is drawn left of and above its place, whole
		fan.frames_mod[1][0][3] = 2;
		// The sizes are computed again after the change and stay 40 by 70.
		Ani.setActionFrameWidthHeight(fan);
		assertArrayEquals(new int[] { 40, 70 }, Ani.getFrameWidthHeight(fan, 0, 1));
	}
}
