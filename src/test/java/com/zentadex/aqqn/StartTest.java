/*
 * Waits past the first frames and checks that the logo scene shows with state 92, a white corner
 * and a coloured centre pixel, then that the main menu takes over with state 0 and Game.NowKeyCt
 * reaches 1.
 */
package com.zentadex.aqqn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends LaunchedGame {
	@Test
	public void logoThenMusicHint() {
		assertTrue(host.waitFor(() -> host.frames > 2));
		assertTrue(host.game.currentSC instanceof GameLogo);
		assertEquals(92, GameCanvas.currentState);
		// the logo placeholder, centred on white
		assertEquals(0xffffffff, host.pixel(10, 10));
		assertEquals(0xffc8285a, host.pixel(130, 350));
		assertTrue(host.waitFor(() -> host.game.currentSC instanceof mainMenu));
		assertEquals(0, GameCanvas.currentState);
		assertTrue(host.waitFor(() -> Game.NowKeyCt == 1));
	}
}
