package com.zentadex.aqqn;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import cn.cmgame.billing.api.GameInterface;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part that Robolectric lacks: a surface that hands the game's own thread a canvas over
 * a bitmap, the surfaceCreated call, media info for the MediaPlayer, and the main looper idled so
 * that dialogs and toasts show. Input goes through the activity's own entry points.
 */
class Host implements SurfaceHolder {
	final ActivityController<LLKActivity> controller;
	final LLKActivity activity;
	final Game game;
	final Bitmap screen;
	volatile int frames;

	Host() {
		resetStatics();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		controller = Robolectric.buildActivity(LLKActivity.class).setup();
		activity = controller.get();
		game = activity.game;
		screen = Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888);
		game.mSurfaceHolder = this;
		game.surfaceCreated(this);
	}

	/** One process per run on a device; here the JVM is shared, so the game's statics start anew. */
	static void resetStatics() {
		GameCanvas.gameCanvas = null;
		GameCanvas.HaveLoveItem.clear();
		GameCanvas.isHint = false;
		GameCanvas.hintStrArray = null;
		GameCanvas.hintStrVec.clear();
		GameCanvas.isOk = false;
		GameCanvas.currentState = 0;
		GameCanvas.Volume = 0;
		mainMenu.mMenu = null;
		GameLogo.gameLogo = null;
		Game.ispause = false;
		Game.nextCanvasID = -1;
		Game.isDebug = false;
		Game.isPingShen = false;
		LLKActivity.canvasBmp = null;
		GameInterface.setPaysForTest(false);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Real time: Robolectric's clock stands still here, the game's thread runs in real time. */
	void sleep(long ms) {
		for (long i = 0; i < ms; i += 10) {
			idle();
			pause(10);
		}
		idle();
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits up to about 20 s for the condition. */
	boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 2000; i++) {
			idle();
			synchronized (this) {
				if (condition.getAsBoolean())
					return true;
			}
			pause(10);
		}
		return false;
	}

	void waitFrames(int n) {
		int target = frames + n;
		waitFor(() -> frames >= target);
	}

	/** A key held for a few frames, as a finger holds it. */
	void key(int code) {
		activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		waitFrames(3);
		activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		waitFrames(3);
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Past the logo; answers the music hint with 否 (key 2) and waits for the settled menu. */
	mainMenu toMenu() {
		waitFor(() -> game.currentSC instanceof mainMenu && Game.NowKeyCt == 1);
		key(2);
		waitFor(() -> mainMenu.mMenu != null && mainMenu.mMenu.state == 4 && Game.NowKeyCt == 2);
		return mainMenu.mMenu;
	}

	/** 开始游戏 and the intro, up to the girl select. */
	GameCanvas toGirlSelect() {
		toMenu().currentSelect = 0;
		key(23);
		key(23);
		waitFor(() -> GameCanvas.currentState == 24 && Game.NowKeyCt == 7);
		return GameCanvas.gameCanvas;
	}

	/** The first girl, then the board once its cards can be picked. */
	GameCanvas toBoard() {
		GameCanvas g = toGirlSelect();
		key(23);
		key(1);
		return waitReady(g);
	}

	/** Waits for the board to take picks; the countdown is cut short to spare the test's time. */
	GameCanvas waitReady(GameCanvas g) {
		waitFor(() -> g.state >= 2);
		synchronized (this) {
			if (g.state == 2)
				g.frame = 0;
		}
		waitFor(() -> g.state == 4 && GameCanvas.currentState == 26);
		return g;
	}

	/** A tap on the card in this cell of the 6x6 board. */
	void tapCard(int cell) {
		tap(cell % 6 * 80 + 40, cell / 6 * 83 + 154);
	}

	/** Another face-down cell with the same image, or -1. */
	static int pairOf(GameCanvas g, int cell) {
		for (int i = 0; i < 36; i++)
			if (i != cell && g.paiju[i][0] == 1 && g.paiju[i][1] == g.paiju[cell][1])
				return i;
		return -1;
	}

	AlertDialog dialog() {
		idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	String dialogTitle() {
		AlertDialog d = dialog();
		return d == null ? null : String.valueOf(shadowOf(d).getTitle());
	}

	void clickDialog(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	synchronized int pixel(int x, int y) {
		return screen.getPixel(x, y);
	}

	/** Ends as Android ends the activity: paused, surface destroyed, the game's thread joined. */
	void stop() throws InterruptedException {
		try {
			controller.pause();
			game.surfaceDestroyed(this);
		} finally {
			game.threadcontrol = false;
			game.thread.join(10000);
		}
		controller.stop().destroy();
	}

	@Override
	public Canvas lockCanvas() {
		return new Canvas(screen);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		frames++;
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, screen.getWidth(), screen.getHeight());
	}

	@Override
	public Surface getSurface() {
		return null;
	}
}
