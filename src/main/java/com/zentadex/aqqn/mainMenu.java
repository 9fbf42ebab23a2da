/*
 * Drives the screens shown before play: a music prompt, an animated main menu, intro text, a sound
 * option, and help and about pages. keypressed and paint both branch on the shared
 * GameCanvas.currentState, so whichever screen a goto method last set gets both input and drawing.
 * Each draw method also sets Game.NowKeyCt, so touch ids in KeyPresscontrol map to the keys of the
 * screen painted last. The instance fields state and frame pace both the main menu and intro
 * animations. Static fields hold the wrapped text and the state to go back to. initMainMenu must
 * run before the main menu, intro or option screen is drawn, because it loads the bitmaps they
 * use.
 */
package com.zentadex.aqqn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.cmgame.billing.api.GameInterface;

public class mainMenu implements GameUnit
{
	/**
	 * Wrapped lines shown by the help, about and intro screens; set by the goto methods and
	 * cleared when help or about is closed or on release.
	 */
	static String itemIntroArray[] = null;
	static int currentItemIntroSelected;
	static mainMenu mMenu = null;
	Bitmap[] menuBitmap = null;
	/**
	 * Screen that help, about and options return to when they are closed, saved just before
	 * currentState is switched away from it.
	 */
	static int oldState;

	/**
	 * Animation phase shared by drawMainMenu and drawGameIntro, with frame counting steps inside
	 * the phase; gotoGameIntro and initMainMenu reset both, because the two screens read the same
	 * values differently.
	 */
	int state = 0;
	int frame = 0;
	int currentSelect = 0;
	/**
	 * Number of selectable entries; initMainMenu raises it to 7 when Game.url is non-empty, which
	 * also makes entry 6 reachable.
	 */
	int maxMenuCount = 6;
	/**
	 * Lazily builds one shared instance; on later calls _game is ignored until release clears
	 * mMenu.
	 */
	static public mainMenu getClassInstance(Game _game) {
		if (mMenu == null) {
			mMenu = new mainMenu(_game);
		}
		return mMenu;
	}

	Game game;
	public mainMenu(Game _game) {
		game = _game;
	}

	public void init() {
	}

	void initMainMenu() {
		// This test must run before currentState is set to MAIN_MENU at the end. Coming from the
		// music prompt keeps the 40 or 0 that musicHintKeyCode just set; otherwise volume follows
		// the billing library's music setting, 100 or 0.
		if (GameCanvas.currentState == ConstValue.MUSIC_HINT) {
			// From the music hint the player's answer stands.
		} else if (GameInterface.isMusicEnabled()){
			GameCanvas.Volume = 100;
		}else{
			GameCanvas.Volume = 0;
		}
		Tool.ReSetMediaPlayer();
		// Loads m0.png to m8.png into indexes 0 to 8, which the main menu, intro and option
		// drawing index directly.
		menuBitmap = new Bitmap[9];
		for (int i = 0; i < menuBitmap.length; i++)
			menuBitmap[i] = Tool.CreatBitMap("mainMenu/m" + i + ".png");
		state = 0;
		frame = 0;

		// an extra menu entry opens the configured url
		if(Game.url!=null && !Game.url.equals(""))
			maxMenuCount=7;
		GameCanvas.currentState = ConstValue.MAIN_MENU;
	}

	public void keypressed(int KeyCode) {
		switch (GameCanvas.currentState) {
		case ConstValue.MUSIC_HINT:
			musicHintKeyCode(KeyCode);
			break;
		case ConstValue.MAIN_MENU:
			mainMenuKeyCode(KeyCode);
			break;
		case ConstValue.GAME_INTRO:
			gameIntroKeyCode(KeyCode);
			break;
		case ConstValue.GAME_OPTION:
			gameOptionKeyCode(KeyCode);
			break;
		case ConstValue.SAVE_SCREEN:
			gamesaveKeyCode(KeyCode);
			break;
		case ConstValue.HELP_SCREEN:
		case ConstValue.ABOUT_MENU:
			helpAboutKeyCode(KeyCode);
			break;
		default:
			break;
		}
	}

	/**
	 * Static so it can serve help or about opened from any screen; every confirm or back key
	 * restores oldState.
	 */
	static void helpAboutKeyCode(int KeyCode) {
		switch (KeyCode) {
		case ConstValue.KEY_SOFTKEY1:
		case ConstValue.KEY_SOFTKEY2:
		case ConstValue.KEY_NUM5:
		case ConstValue.KEY_SOFTCENTER:
			itemIntroArray = null;
			GameCanvas.currentState = oldState;
			break;
		case ConstValue.KEY_NUM2:
		case ConstValue.KEY_UP_ARROW:
			if (itemIntroArray != null) {
				// Wraps the line index, e.g. with 4 lines, up from 0 gives 3 and down from 3 gives
				// 0; a null array leaves it unchanged.
				if (--currentItemIntroSelected < 0) {
					currentItemIntroSelected = itemIntroArray.length - 1;
				}
			}
			break;
		case ConstValue.KEY_NUM8:
		case ConstValue.KEY_DOWN_ARROW:
			if (itemIntroArray != null) {
				if (++currentItemIntroSelected > itemIntroArray.length - 1) {
					currentItemIntroSelected = 0;
				}
			}
			break;
		}
	}

	void gamesaveKeyCode(int KeyCode) {
	}

	void gameIntroKeyCode(int keyCode) {
		// Any key ends the intro by naming the next canvas.
		Game.nextCanvasID = ConstValue.GAME_CANVAS;
	}

	int currentFrame = 0;

	void mainMenuKeyCode(int KeyCode) {
		// input is only accepted once the intro animation has finished
		if (state == 4) {
			switch (KeyCode) {
			case ConstValue.KEY_NUM2:
			case ConstValue.KEY_NUM4:
			case ConstValue.KEY_UP_ARROW:
			case ConstValue.KEY_LEFT_ARROW:
				// Selection wraps at both ends, e.g. with 6 entries up from 0 gives 5 and down
				// from 5 gives 0.
				if (--currentSelect < 0) {
					currentSelect = maxMenuCount - 1;
				}
				break;
			case ConstValue.KEY_NUM6:
			case ConstValue.KEY_NUM8:
			case ConstValue.KEY_DOWN_ARROW:
			case ConstValue.KEY_RIGHT_ARROW:
				if (++currentSelect >= maxMenuCount) {
					currentSelect = 0;
				}
				break;
			case ConstValue.KEY_SOFTKEY1:
			case ConstValue.KEY_NUM5:
			case ConstValue.KEY_SOFTCENTER:
				switch (currentSelect) {
				case 0:
					gotoGameIntro();
					break;
				case 1:
					// Entry 1 does nothing when SaveLoad reports no saved record.
					if (SaveLoad.getInstanse().haveRecord())
						Game.nextCanvasID = ConstValue.LOAD_GAME;
					break;

				case 2:
					gotoGameOption(GameCanvas.currentState);
					break;
				case 3:
					gotoHelpMenu(game);
					break;
				case 4:
					gotoAboutMenu(game);
					break;
				case 5:
					LLKActivity.intanse.dialog();
					break;
				case 6:
					LLKActivity.intanse.platformRequest(Game.url);
					break;
					
				}
				break;
			}
		}
	}

	private void gotoGameIntro() {
		GameCanvas.currentState = ConstValue.GAME_INTRO;
		// Intro text is wrapped 40 pixels narrower than the screen, and state and frame restart so
		// drawGameIntro begins with its pause.
		itemIntroArray = Tool.getStringArray(
				game.getTextByUTF("intro"),
				Game.screenw - 40);
		state = 0;
		frame = 0;
	}

	public void keyreleased(int i) {
	}

	static void gotoHelpMenu(Game game) {
		// Static and saving oldState so help can be opened from other screens and return to them
		// when closed.
		oldState = GameCanvas.currentState;
		itemIntroArray = Tool.getStringArray(game.getTextByUTF("help"),
				Game.screenw - 50);
		GameCanvas.currentState = ConstValue.HELP_SCREEN;
	}

	void gotoAboutMenu(Game game) {
		oldState = GameCanvas.currentState;
		String temp;
		// With Game.isPingShen set, the about page is wrapped from an empty string instead of the
		// "about" text.
		if (Game.isPingShen) {
			temp = "";
		} else {
			temp = game.getTextByUTF("about");
		}
		itemIntroArray = Tool.getStringArray(temp, Game.screenw - 50);
		GameCanvas.currentState = ConstValue.ABOUT_MENU;
	}

	static void drawHelpAbout(Canvas c) {

		Game.NowKeyCt = ConstValue.helpabout;
		Game.RectPaint.setARGB(255, 0, 0, 0);
		Game.RectPaint.setStyle(Paint.Style.FILL);
		c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
		int w = Game.screenw - 10;
		int h = Game.screenh - 50;

		// The text box is centred with a 25 pixel top margin and a 5 pixel side margin, e.g. on
		// 480x800 a 470x750 box at (5, 25).
		int sy = (Game.screenh - h) >> 1;
		int sx = (Game.screenw - w) >> 1;

		Game.FontPaint.setColor(0xffffffff);
		Tool.draw_Roll_Intro(c, itemIntroArray, sx, sy, w, h);

		GameCanvas.drawButton(c, false, true);
	}

	public void paint(Canvas g) {
		switch (GameCanvas.currentState) {
		case ConstValue.MUSIC_HINT:
			drawMusicHint(g);
			break;
		case ConstValue.MAIN_MENU:
			drawMainMenu(g);
			break;
		case ConstValue.GAME_INTRO:
			drawGameIntro(g);
			break;
		case ConstValue.GAME_OPTION:
			drawGameOption(g);
			break;
		case ConstValue.SAVE_SCREEN:
			drawsave(g);
			break;
		case ConstValue.HELP_SCREEN:
		case ConstValue.ABOUT_MENU:
			drawHelpAbout(g);
			break;

		default:
			break;
		}
	}

	private void drawGameIntro(Canvas c) {
		Game.NowKeyCt = ConstValue.intro;
		Game.RectPaint.setARGB(255, 0, 0, 0);
		Game.RectPaint.setStyle(Paint.Style.FILL);
		c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);

		c.drawBitmap(this.menuBitmap[7], Game.screenw - menuBitmap[7].getWidth(), 0,
				Game.RectPaint);
		
		// Height of the intro panel, e.g. (800 - 100) >> 1 = 350 on an 800 pixel tall screen.
		int hh = (Game.screenh - 100) >> 1;
		if (state == 0) {
			// Phase 0 is a pause: frame must pass 25, which takes 26 paints.
			frame++;
			if (frame > 25) {
				frame = 0;
				state = 1;
			}
		} else			
		if (state == 1) {
			// The panel grows 20 pixels per paint with its bottom fixed at screenh - 51; with hh
			// 350 it goes 20, 40, ... until 360 is clamped to 350, and then the text appears.
			frame += 20;
			if (frame > hh) {
				state = 2;
				frame = hh;
			}
			GameCanvas.drawBookRect(c, 0, Game.screenh - frame - 51,
					Game.screenw, frame);
		} else if (state == 2) {
			GameCanvas.drawBookRect(c, 0, Game.screenh - hh - 51, Game.screenw,
					hh);
			Game.FontPaint.setColor(0xffffffff);
			Tool.draw_Roll_Intro(c, itemIntroArray, 20, Game.screenh - hh - 51
					+ 20, Game.screenw - 20, hh - 40);
		}

		GameCanvas.drawButton(c, true, false);
	}

	static void drawsave(Canvas g) {
	}

	void drawMainMenu(Canvas c) {

		Game.RectPaint.setARGB(255, 0, 0, 0);
		Game.RectPaint.setStyle(Paint.Style.FILL);
		c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);

		c.drawBitmap(menuBitmap[0], Game.screenw - menuBitmap[0].getWidth(), 0,
				Game.RectPaint);
		// Phase 0 closes two black triangles over 6 steps. Each third point slides toward the
		// top-left or bottom-right corner, e.g. screenw 480 and frame 1 put pointsA's third y at
		// 480 * 0.8 = 384, and frame 5 collapses both.
		if (state == 0) {
			Game.RectPaint.setARGB(255, 0, 0, 0);
			Game.RectPaint.setStyle(Paint.Style.FILL);
			int[][] pointsA = new int[][] { { Game.screenw, 0 },
					{ 0, 0 }, { 0, (int) (Game.screenw * (1 - frame / 5f)) } };
			int[][] pointsB = new int[][] { { Game.screenw, 0 },
					{ Game.screenw, Game.screenh },
					{ (int) (Game.screenw - Game.screenh * (1 - frame / 5f)),
							Game.screenh } };
			Tool.drawRect(c, Game.RectPaint, pointsA);
			Tool.drawRect(c, Game.RectPaint, pointsB);
			// Steps advance only on paints where currentFrame is a multiple of 3, which slows the
			// animation to a third of updateFrame's rate.
			if (currentFrame % 3 == 0) {
				if (frame < 5)
					frame++;
				else {
					frame = 0;
					state = 1;
				}
			}
		} else if (state == 1) {

			// Vertical offsets for the title bitmap: it drops in from -10, then bounces between
			// 120 and 100. frame indexes this table and is checked only after drawing, so the
			// index never passes 4.
			int sy[] = { -10, 120, 100, 120, 100 };
			c.drawBitmap(
					menuBitmap[8],
					(Game.screenw - menuBitmap[8].getWidth()) >> 1,
					sy[frame], Game.RectPaint);
			if (currentFrame % 3 == 0) {
				frame++;
			}
			if (frame >= sy.length) {
				state = 4;
				frame = 0;
			}
		} else if (state == 2) {
			c.drawBitmap(menuBitmap[8],
					(Game.screenw - menuBitmap[8].getWidth()) >> 1, 120,
					Game.RectPaint);

			c.drawBitmap(menuBitmap[1], 0, Game.screenh
					- menuBitmap[1].getHeight() * frame / 3, Game.RectPaint);

			if (currentFrame % 3 == 0) {
				frame++;
			}
			if (frame > 3) {
				state = 3;
				frame = 0;
			}
		} else if (state == 3) {
			c.drawBitmap(menuBitmap[8],
					(Game.screenw - menuBitmap[8].getWidth()) >> 1, 120,
					Game.RectPaint);

			c.drawBitmap(menuBitmap[1], 0, Game.screenh
					- menuBitmap[1].getHeight(), Game.RectPaint);

			int xxx = (Game.screenw - (menuBitmap[3].getWidth() >> 1)) >> 1;
			c.drawBitmap(
					menuBitmap[2],
					Game.screenw - (frame * xxx / 3),
					Game.screenh - menuBitmap[1].getHeight(),
					Game.RectPaint);

			Tool.drawRegion(c, menuBitmap[3], 0, 0, menuBitmap[3].getWidth() >> 1,
					menuBitmap[3].getHeight()-(maxMenuCount == 6 ? 47 : 0), ConstValue.TRANS_NONE, Game.screenw
							- (frame * xxx / 3), Game.screenh
							- menuBitmap[1].getHeight()
							+ menuBitmap[2].getHeight(),0);
			
			Tool.drawRegion(c, menuBitmap[5], 0, (menuBitmap[5].getHeight() >> 1)*((currentFrame / 3) % 2), 
					menuBitmap[5].getWidth(), menuBitmap[5].getHeight() >> 1,ConstValue.TRANS_NONE,
					(Game.screenw - menuBitmap[5].getWidth() >> 1),
					Game.screenh - (menuBitmap[5].getHeight() >> 1),0);		
			if (currentFrame % 3 == 0) {
				frame++;
			}
			if (frame > 3) {
				state = 4;
				frame = 0;
			}

		} else if (state == 4) {
			// Phase 4 is the idle menu and the only phase in which mainMenuKeyCode accepts keys.
			Game.NowKeyCt = ConstValue.mainmenu;
			c.drawBitmap(menuBitmap[8],
					(Game.screenw - menuBitmap[8].getWidth()) >> 1, 120,
					Game.RectPaint);
			// Left x that centres one half-width column of bitmap 3. The left half holds the plain
			// entry list, cut 50 pixels shorter when only six entries exist.
			int xxx = (Game.screenw - (menuBitmap[3].getWidth() >> 1)) >> 1;
			Tool.drawRegion(c, menuBitmap[3], 0, 0, menuBitmap[3].getWidth() >> 1,
					menuBitmap[3].getHeight()-(maxMenuCount == 6 ? 50 : 0), ConstValue.TRANS_NONE, xxx, Game.screenh
							- menuBitmap[1].getHeight()
							+ menuBitmap[2].getHeight(),0);

			// Rows are 47 pixels tall, e.g. currentSelect 2 copies the highlighted row from source
			// y 94 of the right half onto the same row of the list.
			int yyy = Game.screenh - menuBitmap[1].getHeight()
					+ menuBitmap[2].getHeight() + (currentSelect * 47);
			Tool.drawRegion(c, menuBitmap[3], menuBitmap[3].getWidth() >> 1,
					(currentSelect * 47), menuBitmap[3].getWidth() >> 1, 47, ConstValue.TRANS_NONE,
					xxx,
					yyy, 0);
			
			Tool.drawRegion(c, menuBitmap[5], 0, (currentFrame / 6 % 2)*(menuBitmap[5].getHeight() >> 1), 
					menuBitmap[5].getWidth(), menuBitmap[5].getHeight() >> 1,ConstValue.TRANS_NONE,
					(Game.screenw - menuBitmap[5].getWidth() >> 1),
					Game.screenh - (menuBitmap[5].getHeight() >> 1),0);
		
			
			// Two 66x66 cells alternate every 6 ticks, drawn 100 pixels left of the list and 10
			// above the selected row.
			Tool.drawRegion(
					c,
					menuBitmap[4],
					currentFrame / 6 % 2 * 66, 0, 66, 66,
					ConstValue.TRANS_NONE,
					xxx - 100,
					yyy - 10,
					0);
		}
	}

	public void release() {
		// Dropping mMenu makes the next getClassInstance build a fresh instance, which starts
		// again with 6 entries and selection 0.
		menuBitmap = null;
		itemIntroArray = null;
		state = 0;
		frame = 0;
		mMenu = null;
		System.gc();
	}

	public void showNotify() {
	}

	void updateMainMenu() {
		currentFrame++;
		// currentFrame counts 0 to 1000 and wraps; the divide and modulo timings in drawMainMenu
		// depend only on its low values.
		if (currentFrame > 1000) {
			currentFrame = 0;
		}
	}

	public void updateFrame() {
		currentFrame++;
		if (currentFrame > 1000) {
			currentFrame = 0;
		}
		switch (GameCanvas.currentState) {
		case ConstValue.HELP_SCREEN:
			// On the help screen the counter advances a second time in the same tick.
			updateMainMenu();
			break;
		case 93:
			updateTuiScreen();
			break;
		}
	}

	void drawMusicHint(Canvas c) {
		Game.NowKeyCt = ConstValue.musichint;
		Game.RectPaint.setARGB(255, 0, 0, 0);
		Game.RectPaint.setStyle(Paint.Style.FILL);
		c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
		String str = "是否开始音乐";

		Float w = Game.FontPaint.measureText(str);
		Game.FontPaint.setARGB(255, 255, 255, 255);
		// The question is centred using its measured width; the two answers sit in the bottom
		// corners next to the soft keys that choose them.
		Tool.drawText(c, str, (Game.screenw - w) / 2,
				(Game.screenh - Game.FontHeight) / 2);
		Tool.drawText(c, "是", 0, Game.screenh - Game.FontHeight);
		Tool.drawText(c, "否", Game.screenw
				- Game.FontPaint.measureText("否"), Game.screenh
				- Game.FontHeight);
	}

	void gotoMainMenu() {
		initMainMenu();
	}

	void gotoMainMenu2() {
		gotoMainMenu();
		state = 0;
	}

	void gotoMusicHint() {
		GameCanvas.currentState = ConstValue.MUSIC_HINT;
	}

	static void drawGameOption(Canvas c) {
		Game.NowKeyCt = ConstValue.set;
		Game.RectPaint.setARGB(255, 0, 0, 0);
		Game.RectPaint.setStyle(Paint.Style.FILL);
		c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);

		// Bitmap 6 is cut into half-width, half-height cells, centred on screen; cell index 2 is
		// passed while the volume is 0 and index 0 otherwise.
		int onew = mMenu.menuBitmap[6].getWidth() >> 1;
		int oneh = mMenu.menuBitmap[6].getHeight() >> 1;
		int sx = (Game.screenw - onew) >> 1;
		int sy = (Game.screenh - oneh) >> 1;
		if (GameCanvas.Volume == 0) {
			Tool.cutImage(c, mMenu.menuBitmap[6], sx, sy, onew, oneh,
					2);
		} else {
			Tool.cutImage(c, mMenu.menuBitmap[6], sx, sy, onew, oneh,
					0);
		}
		GameCanvas.drawButton(c, false, true);
	}

	static void gotoGameOption(int next) {
		oldState = GameCanvas.currentState;
		GameCanvas.currentState = ConstValue.GAME_OPTION;
	}

	static void gameOptionKeyCode(int KeyCode) {

		// Only the right soft key leaves. Turning music back on sets 40, not the 100 that
		// initMainMenu may have applied.
		if (KeyCode == ConstValue.KEY_SOFTKEY2) {
			GameCanvas.currentState = oldState;
		} else {
			// any other key toggles the music
			if (GameCanvas.Volume == 0) {
				GameCanvas.Volume = 40;
				Tool.ReSetMediaPlayer();
			} else {
				GameCanvas.Volume = 0;
				Tool.ReSetMediaPlayer();
			}
		}
	}

	void musicHintKeyCode(int KeyCode)

	{
		switch (KeyCode) {
		// The left soft key is the "是" label; the right one, 5 and confirm choose "否".
		case ConstValue.KEY_SOFTKEY1:
			GameCanvas.Volume = 40;
			// gotoMainMenu runs while currentState is still MUSIC_HINT, so initMainMenu keeps the
			// volume chosen here.
			gotoMainMenu();
			break;
		case ConstValue.KEY_SOFTKEY2:
		case ConstValue.KEY_NUM5:
		case ConstValue.KEY_SOFTCENTER:
			GameCanvas.Volume = 0;
			gotoMainMenu();
			break;
		}
	}

	void gotoTuiScreen() {
		GameCanvas.currentState = ConstValue.TUI_SCREEN;
	}

	void updateTuiScreen() {
	}

	@Override
	public void KeyPresscontrol(int id, int value) {
		// NowKeyCt is set by whichever draw method ran last, so keycontrol maps touch ids using
		// that screen's key table. On the main menu, ids at or above maxMenuCount are ignored.
		switch (Game.NowKeyCt) {
		case ConstValue.mainmenu:
			// touching the selected entry activates it, any other entry selects it
			if (id < maxMenuCount) {
				if (id == currentSelect) {
					keypressed(GameCanvas.keycontrol[Game.NowKeyCt].key[id]);
				} else {
					currentSelect = id;
				}
			}
			break;
		default:
			keypressed(GameCanvas.keycontrol[Game.NowKeyCt].key[id]);
			break;
		}
	}

	@Override
	public void KeyReleasecontrol(int id) {
	}
}
