package com.zentadex.aqqn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test launches the game as Android does and ends it the same way. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedGame {
	Host host;

	@Before
	public void launch() {
		host = new Host();
	}

	@After
	public void end() throws Exception {
		host.stop();
	}
}
