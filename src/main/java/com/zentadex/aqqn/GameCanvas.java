/*
 * Runs a memory card-matching game: picking a girl, dealing and flipping a 6x6 board in pairs, an
 * end-of-stage result screen that may award love items, using those items to raise an affection
 * score, and a closing wedding sequence. One shared instance holds the data, and most of it is
 * static; currentState chooses which draw and key handler runs, while the field state steps the
 * board's own animation. Key presses are queued by keypressed and replayed one per tick by
 * updateKeyPress into keyPressed2. keyPressed2 sends keys to the hint handlers while a hint is up
 * and otherwise to the handler for the current screen. The draw methods both paint and advance
 * their frame counters, so animation speed follows the paint rate. A yes/no hint records the
 * screen that raised it, and on "yes" replays the original key with isOk set so the action runs
 * instead of asking again.
 */
package com.zentadex.aqqn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.media.MediaPlayer;

import cn.cmgame.billing.api.DGameInterface;
import cn.cmgame.billing.api.GameInterface;

import java.util.LinkedList;
import java.util.List;

public class GameCanvas implements GameUnit{

	/**
	 * Created lazily by getClassInstance; the constructor is public, so any extra instance would
	 * still share every static field below.
	 */
	static GameCanvas gameCanvas = null;
	
	/**
	 * Overwritten by every constructor call; used to leave for the main menu by setting
	 * game.state.
	 */
	static Game game = null;
	
	static MediaPlayer MPlayer = null;
	static int Volume = 0;
	
	/**
	 * Per-key-context tables: KeyPresscontrol picks a table by Game.NowKeyCt and a logical key
	 * code from it by raw key index.
	 */
	static KeyControl[] keycontrol;
	
	/**
	 * The _game argument only matters on the first call; later calls return the existing instance
	 * and ignore it.
	 */
	public static GameCanvas getClassInstance(Game _game)
	{
		if ( gameCanvas == null )
		{
			gameCanvas = new GameCanvas(_game);
		}
		
		return gameCanvas;
	}
	
	/**
	 * Screen selector read by paint, updateFrame and keyPressed2; it is static so the static
	 * gotoHint can copy it into hintOldState.
	 */
	static int currentState = 0;
	
	/**
	 * Raised by AddValue each time a love item other than the named special one is used; once it
	 * reaches MaxQinMi, InitStage jumps to maxStage and a win always offers the last LoveItem.
	 */
	int  HaoGan = 0;
	
	int  StateLev = 0x05;//Default 0x05
	
	/**
	 * Mismatches still allowed this stage: InitStage sets 37 - stage/2 (stage 5 gives 35), each
	 * mismatch subtracts one, dropping below zero loses, and a type 0 game item adds its Value.
	 */
	int  ShengYuFanPai = 0;
	
	//临时物品ID
	int tempGet;
	
	/**
	 * Owned board items; a list index is also the 70-pixel toolbar slot and the icon frame in
	 * gameBitmap[17], which is why DoGameItem keeps entries whose count reaches zero.
	 */
	static List<GameItem>  GameItem = new LinkedList<GameItem>();
	
	/**
	 * Reward pool drawn from on a win; the last entry is the forced pick once affection is maxed.
	 */
	static List<LoveItem>  LoveItem = new LinkedList<LoveItem>();
	
	/**
	 * Owned love items kept by DoLoveItem; an entry leaves the list when its count drops to zero.
	 */
	static List<LoveItem>  HaveLoveItem = new LinkedList<LoveItem>();
	
	/**
	 * Filled by jx.initGirlList; indexed by cs while choosing and by currentGirl afterwards.
	 */
	static List<Girl>      GirlList = new LinkedList<Girl>();
	
	static int MaxQinMi = 100;
	
	/**
	 * Loaded by gotoGirlSel and also drawn on the game screen (bitmap[1] name strip), so
	 * gotoGirlSel must run before the board is painted, as loadInit does.
	 */
	Bitmap[] bitmap = null;
	
	/**
	 * Cursor shared between screens: the girl index while choosing, the end-screen button (0 left,
	 * 1 right), and the girl drawn on the item screen.
	 */
	int cs = 0;
	
	Ani[] Girl = null;
	
	/**
	 * Calls since the current auto hint appeared; it closes at 200, and keys can dismiss it only
	 * from 6 on.
	 */
	static int      currentAutoHintFrame;
	
	
	public GameCanvas(Game _game ) {
		game = _game;
	}

	/**
	 * Maps a raw key through the current context table and handles it at once, bypassing the
	 * queue. The game screen ignores raw code 3, the item screen accepts only raw code 0, and the
	 * end screen also stores the raw code in cs, so the raw code itself picks the highlighted
	 * button.
	 */
	public void KeyPresscontrol(int KeyCode,int Count) {
		switch(Game.NowKeyCt)
		{
			case ConstValue.girlsel: keyPressed2(keycontrol[Game.NowKeyCt].key[KeyCode]);
			break;
			case ConstValue.manu_hint:
			case ConstValue.auto_hint: keyPressed2(keycontrol[Game.NowKeyCt].key[KeyCode]);
			break;
			case ConstValue.gamescreen: if ( KeyCode != 3 )keyPressed2(keycontrol[Game.NowKeyCt].key[KeyCode]);
			break;
			case ConstValue.gameend: cs = KeyCode;
			keyPressed2(keycontrol[Game.NowKeyCt].key[KeyCode]);
			break;
			case ConstValue.gameitem: if ( KeyCode == 0 )keyPressed2(keycontrol[Game.NowKeyCt].key[KeyCode]);
			break;
			default:
				keyPressed2(keycontrol[Game.NowKeyCt].key[KeyCode]);
			break;
		}
	}

	public void KeyReleasecontrol(int KeyCode) {
		
	}

	public void release() {
		
	}

	/**
	 * Builds the three data lists and opens girl selection, leaving currentState at GIRL_SCREEN.
	 */
	public void init() {
		jx j = new jx();
		j.initLoveItem(game);//先初始化心动物品
		j.initGameItem(game);//再初始化游戏物品
		j.initGirlList(game);//最后初始化七福女
		gotoGirlSel();
	}
	
	/**
	 * Rebuilds the lists, lets SaveLoad fill this instance, then still runs gotoGirlSel so bitmap
	 * and Girl exist before jumping straight to GAME_SCREEN. fan and xing must be loaded before
	 * InitStage starts the deal, because the flip states draw them.
	 */
	public void loadInit() {
		jx j = new jx();
		j.initLoveItem(game);//先初始化心动物品
		j.initGameItem(game);//再初始化游戏物品
		j.initGirlList(game);//最后初始化七福女
		SaveLoad.getInstanse().load(this);
		gotoGirlSel();
		currentState = ConstValue.GAME_SCREEN;
		cs = 0;
		fan = new Ani("game/fan.ani");
		xing = new Ani("game/xingxing.ani");
		InitStage(stage, true);
	}
	
	/**
	 * Needs GirlList non-empty, since it reads entry 0 for the intro text wrapped to screen width
	 * minus 40.
	 */
	private void gotoGirlSel()
	{
		bitmap = new Bitmap[6];
		for ( byte i = 0 ; i < bitmap.length ; i++ )
		{
			bitmap[i] = Tool.CreatBitMap("girlSel/sel"+i+".png");
		}
		Girl = new Ani[GirlList.size()];
		for ( byte i = 0 ; i < Girl.length ; i++ )
		{
			Girl[i] = new Ani("girlSel/"+GirlList.get(i).GirlAniId+".ani");
		}
		cs = 0;
		mainMenu.itemIntroArray = Tool.getStringArray(GirlList.get(cs).GirlIntro,Game.screenw - 40);
		currentState = ConstValue.GIRL_SCREEN;
	}
	
	/**
	 * Does nothing when no love item is owned. The pointer is cleared so a stale tap is not read
	 * by the item-grid hit test in drawGirlSel.
	 */
	private void gotoGameItem()
	{
		if ( !HaveLoveItem.isEmpty() )
		{
			cs = currentGirl;
			currentState = ConstValue.GAME_ITEM;
			ItemSel = 0;
			Game.PointerX = -1;
			Game.PointerY = -1;
		}
	}
	
	/**
	 * Shared images game0 to game25; the static drawButton and drawBookRect read them, so
	 * initMustFirstImg must run before any of these is drawn.
	 */
	static Bitmap[] gameBitmap = null;
	
	//小摁钮做动画
	private static byte buttonFrame = 0;
	
	public static void initMustFirstImg()
	{
		gameBitmap = new Bitmap[26];
		for ( byte i = 0 ; i < gameBitmap.length ; i++ )
		{
			gameBitmap[i] = Tool.CreatBitMap("game/game"+i+".png");
		}
	}
	
	/**
	 * Wraps at 1000; the % 2 and % 4 pacing checks elsewhere read it.
	 */
	int updateFrame;
	
	/**
	 * One game tick: advance the counter, replay a queued key, then run the auto-hint timer if one
	 * is active.
	 */
	public void updateFrame() {
		updateFrame++;
		if ( updateFrame >= 1000 )updateFrame = 0;
		updateKeyPress();
		switch(currentState)
		{
			case ConstValue.GAME_SCREEN: updateGameScreen();
			break;
			default:
		}
		if ( isHint && isAutoHint ) updateAutoHint();	
	}
	
	private void updateGameScreen() {
		if ( state == 0 )
		{
			
		}
		else if ( state == 1 )
		{
			
		}
		else if ( state == 2 )
		{
			
		}
		else if ( state == 3 )
		{
			
		}
		else if ( state == 4 )
		{
			
		}
		else if ( state == 5 )
		{
			
		}
		else if ( state == 6 )
		{
			
		}
	}
	
	/**
	 * Wrapped lines of the hint on screen; null means drawManuHint draws no box.
	 */
	static String[] hintStrArray = null;
	
	//是否启用自动提示框，如果为否则为手动提示框（带左右选择框）
	static boolean isAutoHint = false;
	/**
	 * Queue that gotoAutoHint appends each auto hint to.
	 */
	static List<String[]> hintStrVec = new LinkedList<String[]>();
	
	/**
	 * While true, paint draws the hint on top and keyPressed2 sends every key to a hint handler.
	 */
	static boolean isHint = false;
	/**
	 * Screen that raised the yes/no hint; manuHintKeyPress uses it to replay the confirm to the
	 * right handler.
	 */
	static int      hintOldState;
	
	/**
	 * Set by a "yes" in the manual hint; the replayed handler sees it, performs the action and
	 * clears it. Without this, the replay would ask the same question again.
	 */
	static boolean  isOk  = false;
	
	/**
	 * 自动提示框更新函数
	 */
	void updateAutoHint()
	{
		// Once no array is shown and the queue is empty, isHint is cleared, which removes the
		// overlay and gives keys back to the screen handlers.
		if ( hintStrArray == null )
		{
			if ( !hintStrVec.isEmpty() )
			{
				hintStrArray = hintStrVec.get(0);
				hintStrVec.remove(0);
				hintStrArray = null;
			}
			else
			{
				hintStrArray = null;
				isHint = false;
			}
		}
		else
		{
			// A shown auto hint times out after 200 ticks unless autoHintKeyPressed clears it
			// earlier.
			currentAutoHintFrame++;
			if ( currentAutoHintFrame >= 200 )
			{
				hintStrArray = null;
				currentAutoHintFrame = 0;
			}
		}
	}

	
	/**
	 * Girl selection and the item screen share one painter; GAME_END draws the board underneath
	 * its result overlay. The hint is drawn last so it covers everything, and each painter sets
	 * Game.NowKeyCt so key mapping follows what is visible.
	 */
	public void paint(Canvas c) {
		switch(currentState)
		{
			case ConstValue.GAME_JIEHUN: drawGameJIEHUN(c);
			break;
			case ConstValue.GIRL_SCREEN:
			case ConstValue.GAME_ITEM: drawGirlSel(c);
			break;
			case ConstValue.GAME_SCREEN:
			case ConstValue.GAME_END: drawGameScreen(c);
				if ( currentState == ConstValue.GAME_END )drawGameEnd(c);
			break;
			default:
		}
		if ( isHint )
		{
			drawManuHint(c);
		}
	}
	
	int currentGirl = 0;
	
	//游戏关卡
	int stage = 1;
	
	/**
	 * Starts the result overlay at phase 0 and zeroes the remaining mismatches.
	 */
	private void gotoGameEnd(boolean isWin)
	{
		currentState = ConstValue.GAME_END;
		IsWin = isWin;
		gameEndState = 0;
		gameEndFrame = 0;
		ShengYuFanPai = 0;
	}
	
	/**
	 * Result phases: 0 fade in, 1 banner drop, 2 button menu, 3 heart animation, 4 reward zoom
	 * before returning to 2.
	 */
	int gameEndState = 0;
	int gameEndFrame = 0;
	
	private void drawGameEnd(Canvas c) 
	{
		// Set on each paint so KeyPresscontrol maps keys for the end screen while this overlay is
		// shown.
		Game.NowKeyCt = ConstValue.gameend;
		if ( gameEndState == 0 )
		{
			// Alpha steps 0, 20, ..., 100 over six paints; when it reaches 120 the banner phase
			// starts.
			Game.RectPaint.setARGB(gameEndFrame, 0, 0, 0);
			Game.RectPaint.setStyle(Paint.Style.FILL);
			c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
			Game.RectPaint.setARGB(255, 0, 0, 0);
			gameEndFrame += 20;
			if ( gameEndFrame >= 120 )
			{
				gameEndState = 1;
				gameEndFrame = 0;
			}
		}
		else if ( gameEndState == 1 )
		{
			Game.RectPaint.setARGB(100, 0, 0, 0);
			Game.RectPaint.setStyle(Paint.Style.FILL);
			c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
			Game.RectPaint.setARGB(255, 0, 0, 0);
			// gameBitmap[20] is shown on a win and gameBitmap[19] on a loss.
			int id = IsWin ? 20 : 19;
			int end = (Game.screenh - gameBitmap[id].getHeight()) >> 1;
			// Banner path: it starts above the screen, eases in to the centre, then bounces 10
			// pixels either way before settling. Frames past the table stay on the last entry, and
			// the phase lasts yy.length + 20 = 31 paints.
			int[] yy = new int[]{-10,end/8,end/4,end/2,end,end + 10,end,end - 10,end,end+ 10,end};
			c.drawBitmap(gameBitmap[id], (Game.screenw - gameBitmap[id].getWidth()) >> 1, yy[gameEndFrame >= yy.length ? yy.length - 1 : gameEndFrame], Game.FontPaint);
			gameEndFrame++;
			if ( gameEndFrame >= yy.length + 20 )
			{
				gameEndFrame = 0;
				gameEndState = 2;
				mainMenu.itemIntroArray = null;
				//游戏胜利获得心动物品
				if ( !LoveItem.isEmpty() && IsWin )
				{
					int t;
					// With maxed affection the last pool item is always chosen; otherwise a random
					// index comes from Tool.GetRndNum.
					if ( HaoGan >= MaxQinMi )
					{
						t = LoveItem.size() - 1;
					}
					else
					{
						t = Tool.GetRndNum(LoveItem.size() - 1);
					}
					// The item is granted only if its GetRate is at least a Tool.GetRndNum(100)
					// roll; otherwise phase 2 shows no reward.
					if ( LoveItem.get(t).GetRate >= Tool.GetRndNum(100) )
					{
						tempLoveItem = LoveItem.get(t);
						gameEndState = 3;
						xin = new Ani("game/xin.ani");
					}
				}
			}
		}
		else if ( gameEndState == 2 )
		{
			Game.RectPaint.setARGB(100, 0, 0, 0);
			Game.RectPaint.setStyle(Paint.Style.FILL);
			c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
			Game.RectPaint.setARGB(255, 0, 0, 0);
			// The panel is full width and 137 high, centred and then moved 30 down; with a screen
			// height of 800, sy = 331 + 30 = 361.
			int ww = Game.screenw;
			int hh = 137;
			int sx = (Game.screenw - ww) >> 1;
			int sy = (Game.screenh - hh) >> 1;
			sy += 30;
			if ( !isHint )
			{
				drawBookRect(c, sx, sy, ww, hh);
				// The text is wrapped once and cached in mainMenu.itemIntroArray until something
				// clears it. Later assignments win: holding item ID 12 overrides the
				// maxed-affection text, which overrides the win or loss text.
				if ( mainMenu.itemIntroArray == null )
				{
					String str;
					if ( IsWin )
					{
						str = "选择‘下一关’即可进入新的关卡，选择‘心动女生’即可对心动女生使用已经获得的道具，增加好感度。";
					}
					else
					{
						str = "选择‘重玩本关’即可重新挑战此关卡，选择‘心动女生’即可对心动女生使用已经获得的道具，增加好感度。";
					}
					if ( HaoGan >= MaxQinMi )
					{
						str = "心动女生对您好感度已经达到最大值，现在可以点击'下一关'挑战最后关卡,获取道具'戒指'。";
					}
					if ( DoLoveItem(null,(byte)2,12) > 0 )
					{
						str = "恭喜您获得道具'戒指'，现在点击'心动女生'，对心仪的女生使用吧。";
					}
					mainMenu.itemIntroArray = Tool.getStringArray(str, Game.screenw - 20);
				}
				Tool.draw_Roll_Intro(c, mainMenu.itemIntroArray, sx + 10, sy + 10, ww - 20, 117);
			}
			// The left button (cs 0) shows gameBitmap[15] on a win but is hidden while item 12 is
			// held; a loss shows row 0 of gameBitmap[14]. The right button (cs 1) is always row 1.
			if ( IsWin )
			{
				if ( DoLoveItem(null,(byte)2,12) <= 0 )
				{
					c.drawBitmap(gameBitmap[15], sx + 12, sy + hh + 8, Game.FontPaint);
				}
			}
			else
			{
				Tool.cutImage(c, gameBitmap[14], sx + 12, sy + hh + 8, gameBitmap[14].getWidth(), gameBitmap[14].getHeight()>>1, 0);
			}
			Tool.cutImage(c, gameBitmap[14], sx + ww - gameBitmap[14].getWidth() - 12, sy + hh + 8, gameBitmap[14].getWidth(), gameBitmap[14].getHeight()>>1, 1);
		}
		else if ( gameEndState == 3 )
		{
			Game.RectPaint.setARGB(100, 0, 0, 0);
			Game.RectPaint.setStyle(Paint.Style.FILL);
			c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
			Game.RectPaint.setARGB(255, 0, 0, 0);
			int end = (Game.screenh ) >> 1;
			int[] yy = new int[]{-10,end/8,end/4,end/2,end,end + 10,end,end - 10,end,end+ 10,end};
			// The heart falls along the same bounce path, then plays its action frames in place;
			// gameEndFrame - yy.length is the animation frame.
			if ( gameEndFrame < yy.length )
			{
				Ani.draw(xin, c, (Game.screenw) >> 1, yy[gameEndFrame], 0, 0, false);
			}
			else
			{
				Ani.draw(xin, c, (Game.screenw) >> 1, yy[yy.length - 1], 0, gameEndFrame - yy.length, false);
			}
			
			gameEndFrame++;
			if ( gameEndFrame - yy.length >= Ani.getActionFrames(xin, 0) )
			{
				gameEndFrame = 1;
				gameEndState = 4;
				// Crops a 140x140 cell from the 7-column sheet gameBitmap[0]; ImageBId 9 gives x =
				// 2*140 = 280 and y = 140.
				daojuBitmap = Bitmap.createBitmap(gameBitmap[0], tempLoveItem.ImageBId%7 * 140, tempLoveItem.ImageBId/7 * 140, 140,140); 
			}
		}
		else if ( gameEndState == 4 )
		{
			Game.RectPaint.setARGB(100, 0, 0, 0);
			Game.RectPaint.setStyle(Paint.Style.FILL);
			c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
			Game.RectPaint.setARGB(255, 0, 0, 0);
			// Scale grows 0.2 per paint up to 1.4 while the image rises 7 pixels per step. The
			// phase starts at 1, so the first scale is 0.2, and it holds until frame 50.
			int tt;
			if ( gameEndFrame > 7 )
			{
				tt = 7;
			}
			else
			{
				tt = gameEndFrame;
			}
			Bitmap temp = Tool.ReSize(daojuBitmap, 0.2 * tt);
			c.drawBitmap(temp, (Game.screenw - temp.getWidth()) >> 1, ((Game.screenh - temp.getHeight()) >> 1) - 30 - tt * 7, Game.RectPaint);
			gameEndFrame++;
			if ( gameEndFrame > 50 )
			{
				gameEndFrame = 0;
				gameEndState = 2;
				if ( tempLoveItem != null )
				{
					// DoLoveItem adds the pool object itself when the ID is new, so the owned
					// entry and the pool entry are the same object with count 1. If the ID is
					// already owned, only that entry's count rises.
					tempLoveItem.ItemCount = 1;
					DoLoveItem(tempLoveItem,(byte)0,0);
					
					if ( HaoGan >= MaxQinMi )
					{
						gotoAutoHint("恭喜您获得结婚道具: "+tempLoveItem.ItemName+"，点击心动女生后使用，可执行结婚");
					}
					else
					{
						gotoAutoHint("恭喜您获得道具: "+tempLoveItem.ItemName+"，可点击心动女生使用");
					}
					tempLoveItem = null;
				}	
			}
		}
	}
	
	/**
	 * Toolbar slot armed by a tap in state 4, or -1; it is consumed by the next confirm.
	 */
	int useingItem = -1;
	/**
	 * Consecutive matches; reset on a mismatch and by InitStage. From 2 upward every match plays
	 * the combo banner (states 6 to 8) and may award an item.
	 */
	int lianji = 0;
	/**
	 * One counter reused by every board and wedding state with a different meaning: deal step,
	 * column, countdown or animation frame. Each state change resets it.
	 */
	int frame = 0;
	
	/**
	 * 心动物品操作
	 * @param it 添加类型的物品，去操作去的物品
	 * @param Type  0 添加，1 减少,2 是否有该物品
	 * @param CheckId 检查是否有可该ID物品可用
	 * @return 类型2时返回该物品数量，否则返回0
	 */
	public int DoLoveItem(LoveItem it,byte Type,int CheckId)
	{
		// Type 0 raises an existing entry with the same ItemId and drops the passed object,
		// otherwise it appends it. Type 1 lowers the count and removes the entry at zero or below.
		// Type 2 looks up CheckId, so it may be given a null item. No match or another type
		// returns 0.
		if ( Type == 0 )
		{
			for ( byte i = 0 ; i < HaveLoveItem.size() ; i++ )
			{
				if ( it.ItemId == HaveLoveItem.get(i).ItemId )
				{
					HaveLoveItem.get(i).ItemCount++;
					return 0;
				}
			}
			HaveLoveItem.add(it);
		}
		else if ( Type == 1 )
		{
			for ( byte i = 0 ; i < HaveLoveItem.size() ; i++ )
			{
				if ( it.ItemId == HaveLoveItem.get(i).ItemId )
				{
					HaveLoveItem.get(i).ItemCount--;
					if ( HaveLoveItem.get(i).ItemCount <= 0 )
					{
						HaveLoveItem.remove(i);
					}
					return 0;
				}
			}
		}
		else if ( Type == 2 )
		{
			for ( byte i = 0 ; i < HaveLoveItem.size() ; i++ )
			{
				if ( CheckId == HaveLoveItem.get(i).ItemId )
				{
					return HaveLoveItem.get(i).ItemCount;
				}
			}
		}
		return 0;
	}
	
	/**
	 * 普通道具操作
	 * @param it 添加类型的物品，去操作去的物品
	 * @param Type  0 添加，1 减少,2 是否有该物品
	 * @param CheckId 检查是否有可该ID物品可用
	 * @return 类型2时返回该物品数量，否则返回0
	 */
	public int DoGameItem(GameItem it,byte Type,int CheckId)
	{
		// Same contract as DoLoveItem, except that a decrease stops at zero and keeps the entry,
		// so every toolbar slot keeps its list index.
		if ( Type == 0 )
		{
			for ( byte i = 0 ; i < GameItem.size() ; i++ )
			{
				if ( it.ItemId == GameItem.get(i).ItemId )
				{
					GameItem.get(i).ItemCount++;
					return 0;
				}
			}
			GameItem.add(it);
		}
		else if ( Type == 1 )
		{
			for ( byte i = 0 ; i < GameItem.size() ; i++ )
			{
				if ( it.ItemId == GameItem.get(i).ItemId )
				{
					GameItem.get(i).ItemCount--;
					if ( GameItem.get(i).ItemCount < 0 )
					{
						GameItem.get(i).ItemCount = 0;
					}
					return 0;
				}
			}
		}
		else if ( Type == 2 )
		{
			for ( byte i = 0 ; i < GameItem.size() ; i++ )
			{
				if ( CheckId == GameItem.get(i).ItemId )
				{
					return GameItem.get(i).ItemCount;
				}
			}
		}
		return 0;
	}
	
	/**
	 * 重置按键
	 */
	public static final void ResetButton(boolean isClear)
	{
		// A value of 5 draws the pressed look for the next five drawButton calls; 0 ends it at
		// once.
		if ( isClear )
		{
			buttonFrame = 0;
		}
		else
		{
			buttonFrame = 5;
		}
	}
	
	/**
	 * 绘制出入监听按钮
	 * @param c 画布
	 * @param isLeft 是否可按，默认左边
	 * @param isRgiht 是否可按，默认右边
	 */
	public static final void drawButton(Canvas c,boolean isLeft,boolean isRgiht)
	{
		// Buttons sit in the bottom corners: gameBitmap[16] row 0 while pressed and row 1
		// otherwise. The icon comes from gameBitmap[18], using frames 5/4 on the left and 7/6 on
		// the right. Each call lowers buttonFrame by one however many buttons it draws.
		if ( isLeft )
		{
			Tool.cutImage(c, gameBitmap[16], 10, Game.screenh - (gameBitmap[16].getHeight()>>1) - 12, gameBitmap[16].getWidth(), gameBitmap[16].getHeight()>>1, buttonFrame > 0 ? 0 : 1);
			Tool.cutImage(c, gameBitmap[18], 19, Game.screenh - (gameBitmap[16].getHeight()>>1) - 8, gameBitmap[18].getWidth()>>1, gameBitmap[18].getHeight()/5, buttonFrame > 0 ? 5 : 4);
		}
		if ( isRgiht )
		{
			Tool.cutImage(c, gameBitmap[16], Game.screenw - gameBitmap[16].getWidth() - 10, Game.screenh - (gameBitmap[16].getHeight()>>1) - 12, gameBitmap[16].getWidth(), gameBitmap[16].getHeight()>>1,buttonFrame > 0 ? 0 : 1);
			Tool.cutImage(c, gameBitmap[18], Game.screenw - gameBitmap[16].getWidth() - 1, Game.screenh - (gameBitmap[16].getHeight()>>1) - 8, gameBitmap[18].getWidth()>>1, gameBitmap[18].getHeight()/5, buttonFrame > 0 ? 7 : 6);
		}
		
		if ( buttonFrame > 0 )
		{
			buttonFrame--;
		}
	}
	
	/**
	 * 绘制出入监听按钮
	 * @param c 画布
	 * @param isLeft 是否可按，默认左边
	 * @param isRgiht 是否可按，默认右边
	 */
	public static final void drawButton(Canvas c,boolean isLeft,boolean isRgiht,int x1,int y1,int x2,int y2)
	{
		// Same as above at caller-given positions; each icon is offset 9 and 4 pixels from its
		// button.
		if ( isLeft )
		{
			Tool.cutImage(c, gameBitmap[16], x1, y1, gameBitmap[16].getWidth(), gameBitmap[16].getHeight()>>1, buttonFrame > 0 ? 0 : 1);
			Tool.cutImage(c, gameBitmap[18], x1 + 9, y1 + 4, gameBitmap[18].getWidth()>>1, gameBitmap[18].getHeight()/5, buttonFrame > 0 ? 5 : 4);
		}
		if ( isRgiht )
		{
			Tool.cutImage(c, gameBitmap[16], x2 ,y2, gameBitmap[16].getWidth(), gameBitmap[16].getHeight()>>1,buttonFrame > 0 ? 0 : 1);
			Tool.cutImage(c, gameBitmap[18], x2 + 9, y2 + 4, gameBitmap[18].getWidth()>>1, gameBitmap[18].getHeight()/5, buttonFrame > 0 ? 7 : 6);
		}
		
		if ( buttonFrame > 0 )
		{
			buttonFrame--;
		}
	}
	/**
	 * 是否画图框背景，默认画
	 */
	public static boolean isDrawBookBg = true;
	/**
	 * 单独设置改画框是否包括按钮
	 */
	public static boolean isWithButton = false;
	
	/**
	 * 绘制帅气对话框
	 * @param x 左边起始位置
	 * @param y 上面起始位置
	 * @param w 宽度
	 * @param h 高度
	 */
	public static final void drawBookRect(Canvas c,int x,int y,int w,int h)
	{
		// Builds a frame from gameBitmap[9]: its top oneh rows hold a corner and top edge, and the
		// rows below hold the bottom strip drawn below y + h. Left pieces are drawn plain, right
		// pieces mirrored. Corner pieces shrink to w - 5 or h - 5 when the box is smaller.
		int imgW = gameBitmap[9].getWidth();
		int imgH = gameBitmap[9].getHeight();
		int onew = imgW;
		int oneh = 137;
		if ( onew > w )
		{
			onew = w - 5;
		}
		if ( oneh > h )
		{
			oneh = h - 5;
		}
		if ( isDrawBookBg )
		{
			Game.RectPaint.setARGB(150, 0, 0, 0);
			Game.RectPaint.setStyle(Style.FILL);
			// The dark fill also covers the bottom strip, which reaches imgH - oneh below y + h.
			c.drawRect(x, y, x+w, y+h + imgH - oneh, Game.RectPaint);
			Game.RectPaint.setARGB(255, 0, 0, 0);
		}
		Tool.drawRegion(c, gameBitmap[9], 0, 0, onew, oneh, ConstValue.TRANS_NONE, x, y, 0);
		Tool.drawRegion(c, gameBitmap[9], 0, 0, onew, oneh, ConstValue.TRANS_MIRROR, x + w - onew, y, 0);
		Tool.drawRegion(c, gameBitmap[9], 0, oneh, onew, imgH - oneh, ConstValue.TRANS_NONE, x, y + h, 0);
		Tool.drawRegion(c, gameBitmap[9], 0, oneh, onew, imgH - oneh, ConstValue.TRANS_MIRROR, x + w - onew, y + h, 0);
		if ( isWithButton )
		{
			drawButton(c, true, true, x + 10, y + h + imgH - oneh - 12 - gameBitmap[16].getHeight()/2, x+w - gameBitmap[16].getWidth() - 10, y + h + imgH - oneh - 12 - gameBitmap[16].getHeight()/2);
		}
		int off = 10;
		if ( w - onew * 2 > 0 )
		{
			// Top and bottom edges repeat the piece after its first 10 columns. With w = 600 and
			// onew = 100, t = 400/90 + 1 = 5 tiles starting at x + 100.
			int t = (w - onew * 2) / ((onew - off))  + 1;
			for ( byte i = 0 ; i < t ; i++ )
			{
				Tool.drawRegion(c, gameBitmap[9], off, 0, onew - off, oneh, ConstValue.TRANS_NONE, x + onew + (onew - off) * i, y, 0);
				Tool.drawRegion(c, gameBitmap[9], off, oneh, onew - off , imgH - oneh, ConstValue.TRANS_NONE, x + onew + (onew - off) * i, y + h, 0);
			}
		}
		if ( h > oneh )
		{
			// Side edges repeat rows from y offset 10: whole tiles first, then the leftover
			// height. With h = 400 and oneh = 137 that is 2 tiles plus a 9-pixel strip.
			int t = (h - oneh) / (oneh - off);
			for ( byte i = 0 ; i < t ; i++ )
			{
				Tool.drawRegion(c, gameBitmap[9], 0, off, onew, oneh - off, ConstValue.TRANS_NONE, x, y + oneh + (oneh - off) * i, 0);
				Tool.drawRegion(c, gameBitmap[9], 0, off, onew, oneh - off, ConstValue.TRANS_MIRROR, x + w - onew, y + oneh + (oneh - off) * i, 0);
			}
			int tt;
			if ( (h - oneh) % (oneh - off) > 0 )
			{
				tt = (h - oneh) % (oneh - off);
				Tool.drawRegion(c, gameBitmap[9], 0, off, onew, tt, ConstValue.TRANS_NONE, x, y + oneh + (oneh - off) * t, 0);
				Tool.drawRegion(c, gameBitmap[9], 0, off, onew, tt, ConstValue.TRANS_MIRROR, x + w - onew, y + oneh + (oneh - off) * t, 0);
			}
		}
	}
	
	
	/**
	 * The seven gameEnd images, loaded by gotojiehun.
	 */
	Bitmap[] gameEnd = null;
	
	//状态 0发牌 ,1开始发光,2无任何处理，只是等待
	private void drawGameScreen(Canvas c) {
		// Paints the board and also moves state forward, so every board animation advances once
		// per paint.
		Game.NowKeyCt = ConstValue.gamescreen;
		Game.RectPaint.setARGB(255, 0, 0, 0);
		Game.RectPaint.setStyle(Style.FILL);
		c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
		c.drawBitmap(gameBitmap[4], (Game.screenw - gameBitmap[4].getWidth())>>1, 0, Game.FontPaint);
		
		// During the wait countdown the header shows frame/40; a WaitTime of 400 starts at 10.
		// Other states show the stage and the remaining mismatches.
		if ( state == 2 )
		{
			int daojishiY = 18;
			c.drawBitmap(gameBitmap[23], (Game.screenw - gameBitmap[23].getWidth())>>1, daojishiY, Game.RectPaint);
			drawNumber(c,frame/40, 1, (Game.screenw - getNumberLen(0, 1))>>1, gameBitmap[23].getHeight() + daojishiY + 5);
		}
		else
		{
			c.drawBitmap(gameBitmap[5], 5, 5, Game.FontPaint);
			
			int numberW = getNumberLen(stage, 2);
			drawNumber(c,stage,2,((gameBitmap[5].getWidth() - numberW)>>1) + 5,10);
			
			int xx = Game.screenw - gameBitmap[6].getWidth() - 30;
			int yy = 18;
			c.drawBitmap(gameBitmap[6], xx, yy, Game.FontPaint);
			numberW = getNumberLen(ShengYuFanPai, 1);
			drawNumber(c,ShengYuFanPai,1,xx + ((gameBitmap[6].getWidth() - numberW)>>1),gameBitmap[6].getHeight() + yy + 5);
		}
		
		// A 6x6 grid between y 113 and 188 pixels above the bottom; a 480x800 screen gives 80x83
		// cells.
		int ww = 6;
		int hh = 6;
		int sy = 113;
		int bottomh = 188;
		int allh = Game.screenh-sy - bottomh;
		int onew = Game.screenw / ww;
		int oneh = allh / hh;
		Game.RectPaint.setARGB(255,229,174,58);
		Game.RectPaint.setStyle(Style.FILL);
		c.drawRect(0, sy, Game.screenw,sy+allh, Game.RectPaint);
		int paiw = gameBitmap[8].getWidth();
		int paih = gameBitmap[8].getHeight();
		for ( byte i = 0 ; i < ww ; i++ )
		{
			for ( byte j = 0 ; j < hh ; j++ )
			{
				int xxx = onew*i + ((onew - paiw)>>1);
				int yyy = oneh*j + sy + ((oneh - paih)>>1);
				// Taps are tested only in state 4 and only on face-down cards; the pointer is
				// cleared and a confirm is sent. j*hh+i equals j*ww+i because both sizes are 6.
				if ( state == 4 && paiju[j*ww+i][0] == 1 )
				{
					Rect rr = new Rect(xxx,yyy,xxx + paiw,yyy+paih);
					if ( rr.contains(Math.round(Game.PointerX), Math.round(Game.PointerY)))
					{
						Game.PointerX = -1;
						Game.PointerY = -1;
						currentPaiSel = j*hh+i;
						keyPressed2(ConstValue.KEY_SOFTCENTER);
					}
				}
				
				// Status 1 draws the card back, 2 draws nothing, 3 plays the flip, 4 plays the
				// star, and 0 draws the face.
				if ( paiju[j*ww+i][0] == 1 )
				{
					
					c.drawBitmap(gameBitmap[8], xxx, yyy, Game.FontPaint);
				}
				else if ( paiju[j*ww+i][0] == 2 )
				{
					
				}
				else if ( paiju[j*ww+i][0] == 3 )//扇子
				{
					Ani.draw(fan, c, xxx + (paiw>>1), yyy, 0, paiju[j*ww+i][3], false);
					paiju[j*ww+i][3]++;
					if ( paiju[j*ww+i][3] >= Ani.getActionFrames(fan, 0) )
					{
						paiju[j*ww+i][3] = 0;
						// When the flip ends, the card takes the status stored in column 2 and
						// column 2 is cleared to -1.
						paiju[j*ww+i][0] = paiju[j*ww+i][2];
						paiju[j*ww+i][2] = -1;
					}
				}
				else if ( paiju[j*ww+i][0] == 4 )//星星
				{
					Ani.draw(xing, c, xxx + (paiw>>1), yyy + (paih>>1), 0, paiju[j*ww+i][3], false);
					paiju[j*ww+i][3]++;
					if ( paiju[j*ww+i][3] >= Ani.getActionFrames(xing, 0) )
					{
						paiju[j*ww+i][3] = 0;
						paiju[j*ww+i][0] = 2;
						// Only status 0 and 1 count as remaining, so the board is cleared, and the
						// stage won, once the last star finishes.
						if ( !isHavePai() )
						{
							gotoGameEnd(true);
						}
					}
				}
				else
				{
					// Face IDs 0 to 12 come from gameBitmap[1] and higher IDs from gameBitmap[13],
					// offset by 13.
					if ( paiju[j*ww+i][1] < 13 )
					{
						Tool.cutImage(c, gameBitmap[1], xxx, yyy, paiw, paih, paiju[j*ww+i][1]);
					}
					else
					{
						Tool.cutImage(c, gameBitmap[13], xxx, yyy, paiw, paih, paiju[j*ww+i][1] - 13);
					}
				}
			}
		}
		sy += allh;
		c.drawBitmap(gameBitmap[4], Game.screenw - gameBitmap[GirlList.get(currentGirl).GirlImageId].getWidth() - 287 - 34, gameBitmap[GirlList.get(currentGirl).GirlImageId].getHeight() + (sy+8) - 102, Game.FontPaint);
		c.drawBitmap(gameBitmap[GirlList.get(currentGirl).GirlImageId], Game.screenw - gameBitmap[GirlList.get(currentGirl).GirlImageId].getWidth() - 34, sy+8, Game.FontPaint);
		// GirlNameId selects one of the three rows in the name strip.
		Tool.cutImage(c, bitmap[1], Game.screenw - 88, sy+8, bitmap[1].getWidth(), bitmap[1].getHeight()/3,GirlList.get(currentGirl).GirlNameId);
		int daojuX = 8;
		int daojuY = sy+8;
		c.drawBitmap(gameBitmap[7], daojuX,daojuY + 70 + 14 ,Game.RectPaint);
		drawNumber(c,HaoGan,1,gameBitmap[7].getWidth() + daojuX + 20,sy + 78+7);
		c.drawBitmap(gameBitmap[17], daojuX,daojuY ,Game.FontPaint);
		
		// Slot i spans x 8+70i to 8+70(i+1); its count is drawn right-aligned inside the slot.
		for ( byte i = 0 ; i < GameItem.size() ; i++ )
		{
			if ( state == 4 )
			{
				Rect rr = new Rect(i*70 + daojuX,daojuY,(i+1)*70 + daojuX,daojuY+70);
				if ( rr.contains(Math.round(Game.PointerX), Math.round(Game.PointerY)))
				{
					Game.PointerX = -1;
					Game.PointerY = -1;
					useingItem = i;
					keyPressed2(ConstValue.KEY_SOFTCENTER);
				}
			}
			drawNumber(c,GameItem.get(i).ItemCount,0,daojuX + (i+1)*70 - getNumberLen(GameItem.get(i).ItemCount, 0), daojuY + 70 - 18);
		}
		
		// The flag is static and read by every drawBookRect, so it is restored right after this
		// call.
		isDrawBookBg = false;
		drawBookRect(c,0,sy,Game.screenw,Game.screenh-sy - 51);
		isDrawBookBg = true;
		
		c.drawBitmap(gameBitmap[25], Game.screenw - gameBitmap[25].getWidth() - 10, Game.screenh - gameBitmap[25].getHeight() - 10, Game.RectPaint);
		// Dealing: each card flies from the toolbar corner to its cell in 4 steps, at (frame+1)/4
		// of the offset. After the last step it turns face down and the next card starts, so 36
		// cards take 144 paints.
		if ( state == 0 )
		{
			int startx = 8;
			int starty = sy+8;
			// Rebuilds the target cell position with the same 113 and 188 margins used for sy and
			// bottomh above.
			int middlex = (((Game.screenw / 6) * (currentFaPai % 6)) + (((Game.screenw / ww) - paiw)>>1)) - startx;
			int middley = (((113 + ((Game.screenh-113 - 188) / 6 ) * (currentFaPai / 6))) + ((((Game.screenh - 113 - 188) / 6) - paih)>>1)) - starty;
			c.drawBitmap(gameBitmap[8], startx, starty, Game.FontPaint);
			c.drawBitmap(gameBitmap[8], startx + (frame + 1)*middlex/4, starty + (frame + 1)*middley/4, Game.FontPaint);
			frame++;
			if ( frame == 4 )
			{
				frame = 0;
				paiju[currentFaPai][0] = 1;
				currentFaPai++;
				if ( currentFaPai >= ww*hh )
				{
					state++;
					currentFaPai = 0;
					frame = 0;
				}
			}
		}
		else if ( state == 1 )
		{
			// Reveal: every 4th tick one more column's face-down cards start flipping face up
			// (column 2 = 0). After fan frames + 6 steps the memorise countdown starts from
			// WaitTime.
			if ( updateFrame % 4 == 0 )
			{
				if ( frame < ww)
				{
					for ( byte j = 0 ; j < hh ; j++ )
					{
						if( paiju[j*ww+frame][0] == 1 )
						{
							paiju[j*ww+frame][0] = 3;
							paiju[j*ww+frame][2] = 0;
						}
					}
				}
				frame++;
			}
			if ( frame > Ani.getActionFrames(fan, 0) + ww )
			{
				frame = WaitTime;
				state = 2;
			}
		}
		else if ( state == 2 )
		{
			// Counts down once per paint, then moves to covering.
			frame--;
			if ( frame < 0 )
			{
				frame = 0;
				state = 3;
			}
		}
		else if ( state == 3 )
		{
			// Covering: columns from right to left flip face-up cards back down (column 2 = 1),
			// except lastPaiSel, which stays open. The pointer is cleared so an earlier tap is not
			// taken once play starts.
			if ( updateFrame % 4 == 0 )
			{
				if ( frame < ww)
				{
					for ( byte j = 0 ; j < hh ; j++ )
					{
						if( (lastPaiSel == -1|| j*ww+ww - 1 - frame != lastPaiSel) && paiju[j*ww+ww - 1 - frame][0] == 0 )
						{
							paiju[j*ww+ww - 1 - frame][0] = 3;
							paiju[j*ww+ww - 1 - frame][2] = 1;
						}
					}
				}
				frame++;
			}
			if ( frame > Ani.getActionFrames(fan, 0) + ww )
			{
				frame = 0;
				state = 4;
				Game.PointerX = -1;
				Game.PointerY = -1;
			}
		}
		else if ( state == 5 )
		{
			// Waits until the second card has finished flipping face up, then 20 more paints. A
			// match turns both cards to stars and counts the combo; a mismatch flips both back and
			// spends one mismatch, losing below zero.
			if ( paiju[currentPaiSel][0] == 0 )
			{
				frame++;
				if( frame > 20 )
				{
					frame = 0;
					if ( CanXiaoChu )
					{
						lianji++;
						if ( lianji >= 2 )
						{
							state = 6;
						}
						else
						{
							state = 4;
						}
						paiju[lastPaiSel][0] = 4;
						paiju[currentPaiSel][0] = 4;
						lastPaiSel = -1;
						currentPaiSel = -1;
					}
					else
					{
						state = 4;
						lianji = 0;
						paiju[lastPaiSel][0] = 3;
						paiju[lastPaiSel][2] = 1;
						paiju[currentPaiSel][0] = 3;
						paiju[currentPaiSel][2] = 1;
						lastPaiSel = -1;
						currentPaiSel = -1;
						ShengYuFanPai--;
						if (ShengYuFanPai < 0 )
						{
							gotoGameEnd(false);
						}
					}
				}
			}
		}
		else if ( state == 6 )
		{
			// The combo banner slides in over six paints while the white overlay alpha rises by 33
			// each step (0 to 165). The combo number moves mirrored on the other side.
			int[] lianjix = new int[]{-100,(Game.screenw / 2 + 70)/4,(Game.screenw / 2 + 70)/2,(Game.screenw / 2 + 70)*3/4,Game.screenw / 2 + 70,Game.screenw/2};
			int Alfa = frame*(132/4);
			Game.RectPaint.setARGB(Alfa, 255, 255, 255);
			c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
			Game.RectPaint.setAlpha(255);
			c.drawBitmap(gameBitmap[21], lianjix[frame], (Game.screenh - gameBitmap[21].getHeight())>>1, Game.RectPaint);
			drawNumber(c,lianji,3,Game.screenw - lianjix[frame]  - getNumberLen(0, 3) - 20,(Game.screenh - gameBitmap[22].getHeight())>>1);
			frame++;
			if ( frame >= lianjix.length )
			{
				state = 7;
				frame = 0;
			}
		}
		else if ( state == 7 ) 
		{
			// Holds the banner centred for 15 paints at alpha 132.
			Game.RectPaint.setARGB(132, 255, 255, 255);
			c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
			Game.RectPaint.setAlpha(255);
			c.drawBitmap(gameBitmap[21], (Game.screenw)>>1, (Game.screenh - gameBitmap[21].getHeight())>>1, Game.RectPaint);
			drawNumber(c,lianji,3,(Game.screenw>>1)  - getNumberLen(0, 3) - 20,(Game.screenh - gameBitmap[22].getHeight())>>1);
			frame++;
			if ( frame >= 15 )
			{
				state = 8;
				frame = 0;
			}
		}
		else if ( state == 8 )
		{
			// Slides out over three paints with alpha 132, 88, 44. An item whose GetInLian equals
			// the combo is then awarded; if several match, the last one in the list wins.
			int[] lianjix = new int[]{Game.screenw*5/8,Game.screenw*6/8,Game.screenw*7/8};
			int Alfa = 132 - frame*(132/3);
			Game.RectPaint.setARGB(Alfa, 255, 255, 255);
			c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
			Game.RectPaint.setAlpha(255);
			c.drawBitmap(gameBitmap[21], lianjix[frame], (Game.screenh - gameBitmap[21].getHeight())>>1, Game.RectPaint);
			drawNumber(c,lianji,3,Game.screenw - lianjix[frame] - 20  - getNumberLen(0, 3),(Game.screenh - gameBitmap[22].getHeight())>>1);
			frame++;
			if ( frame >= lianjix.length )
			{
				state = 4;
				frame = 0;
				// A combo that reaches an item's GetInLian earns that item (state 9).
				for ( byte i = 0 ; i < GameItem.size() ; i++ )
				{
					if ( GameItem.get(i).GetInLian == lianji )
					{
						tempGet = i;
						frameTemp = 0;
						state = 9;
					}
				}
			}
		}
		else if ( state == 9 )
		{
			// The award icon bobs at screen centre for frames 0 to 13, holding 10 extra ticks at
			// frame 10 through frameTemp. Frames 14 to 24 move it in a straight line to its slot,
			// since (24 - frame)/10 falls from 1 to 0.
			int endX = tempGet * 70 + 8 + 35;
			int endY = sy + 8 + 35;
			int[][] wupinXY = new int[][]{{Game.screenw>>1,Game.screenh>>1},
					   {Game.screenw>>1,(Game.screenh>>1) - 15},
					   {Game.screenw>>1,(Game.screenh>>1) - 25},
					   {Game.screenw>>1,(Game.screenh>>1) - 35},
					   {Game.screenw>>1,(Game.screenh>>1) - 45},
					   {Game.screenw>>1,(Game.screenh>>1) - 30},
					   {Game.screenw>>1,(Game.screenh>>1) - 15},
					   {Game.screenw>>1,(Game.screenh>>1)},
					   {Game.screenw>>1,(Game.screenh>>1) + 15},
					   {Game.screenw>>1,(Game.screenh>>1) + 15},
					   {Game.screenw>>1,(Game.screenh>>1) + 15},
					   {Game.screenw>>1,(Game.screenh>>1) + 15},
					   {Game.screenw>>1,(Game.screenh>>1) + 15},
					   {Game.screenw>>1,(Game.screenh>>1) + 15},
					   {(((Game.screenw>>1) - endX) * (24 - frame) / 10) + endX ,(((Game.screenh>>1) + 15 - endY) * (24 - frame) / 10) + endY}};
			Tool.cutImage(c, gameBitmap[17], wupinXY[frame > 14 ? 14 : frame][0] - 35, wupinXY[frame > 14 ? 14 : frame][1], 70, 70, tempGet);
			if ( frame == 10 && frameTemp < 10 )
			{
				frameTemp++;
			}
			else
			{
				frame++;
			}
			if ( frame > 24 )
			{
				state = 4;
				frame = 0;
				// The count is added only after the flight ends, together with an auto hint.
				GameItem.get(tempGet).ItemCount++;
				gotoAutoHint("获得了游戏道具："+GameItem.get(tempGet).ItemName + " X 1");
			}
		}
	}
	
	/**
	 * 绘制数字
	 * @param Num 数字
	 * @param NumSize 数字类型，0/1/2/3
	 * @param x 起始X位置，左对齐
	 * @param y 起始Y位置，左对齐
	 * @return 画数字占的长度
	 */
	public final int drawNumber(Canvas c,int Num,int NumSize,int x,int y)
	{
		// Each digit is cut from a strip of 10 equal cells chosen by NumSize. With a 200-pixel
		// strip, 305 is drawn at x, x+20 and x+40 and the method returns 60. Negative numbers draw
		// nothing.
		if ( Num >= 0 )
		{
			int imgId = (new int[]{24,3,2,22})[NumSize];
			int oneW = gameBitmap[imgId].getWidth() / 10;
			String temp = ""+Num;
			int imgHeight = gameBitmap[imgId].getHeight();
			for ( byte i = 0 ; i < temp.length() ; i++ )
			{
				byte tt = Byte.parseByte(temp.substring(i, i + 1));
				Tool.drawRegion(c, gameBitmap[imgId], tt * oneW, 0, oneW, imgHeight, ConstValue.TRANS_NONE, x, y, 0);
				x += oneW;
			}
			return temp.length() * oneW;
		}
		return 0;
	}
	
	public final int getNumberLen(int Num,int NumSize)
	{
		// Width only, without drawing; callers pass 0 to get one digit's width for centring.
		int imgId = (new int[]{24,3,2,22})[NumSize];
		int oneW = gameBitmap[imgId].getWidth() / 10;
		String temp = ""+Num;
		return (temp.length()) * oneW;
	}
	
	int keyState;
	
	/**
	 * Length of the memorise countdown: InitStage sets 400 - stage/5*40 (stage 10 gives 320), and
	 * a type 3 item sets 120.
	 */
	int WaitTime = 200;
	
	private void drawManuHint(Canvas c) {
		// Draws both manual and auto hints and selects the key context for whichever is showing.
		if ( !isAutoHint )
			Game.NowKeyCt = ConstValue.manu_hint;
		else
			Game.NowKeyCt = ConstValue.auto_hint;
		if ( hintStrArray != null )
		{
			int sw = Game.screenw - 20;
			// The box grows one font height per wrapped line, plus 10.
			int sh = (int) (Game.FontHeight * hintStrArray.length + 10);
			int sx = (Game.screenw - sw) >> 1;
			int sy = (Game.screenh - sh) >> 1;
			if ( !isAutoHint )
			{
				// Only the yes/no hint gets buttons; the static flag is cleared right after so
				// other frames drawn later lack them.
				isWithButton = true;
			}
			GameCanvas.drawBookRect(c, sx, sy, sw, sh);
			isWithButton = false;
			Game.FontPaint.setColor(0xffffffff);
			Tool.draw_Roll_Intro(c, hintStrArray, sx + 5, sy + 5, sw - 10, sh - 10);
		}
	}
	
	/**
	 * Serves both girl selection and the love-item screen, choosing key context and layout by
	 * currentState.
	 */
	private void drawGirlSel(Canvas c) {
		if ( currentState == ConstValue.GIRL_SCREEN )
		{
			Game.NowKeyCt = ConstValue.girlsel;
		}
		else
		{
			Game.NowKeyCt = ConstValue.gameitem;
		}
		Game.RectPaint.setARGB(255, 0, 0, 0);
		Game.RectPaint.setStyle(Style.FILL);
		c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
		int sx = (Game.screenw - bitmap[4].getWidth()) >> 1;
		int sy = (Game.screenh - bitmap[4].getHeight())  >> 1;
		sy = sy < 0 ? 0 : sy;
		c.drawBitmap(bitmap[4], sx, sy, Game.RectPaint);
		if ( currentState == ConstValue.GIRL_SCREEN )
		{
			c.drawBitmap(bitmap[2], (Game.screenw - bitmap[2].getWidth())>>1, sy + 50, Game.RectPaint);
		}
		else
		{
			int numW = getNumberLen(HaoGan, 1);
			int xx = (Game.screenw - gameBitmap[7].getWidth() - numW - 20 ) >> 1;
			c.drawBitmap(gameBitmap[7],xx, sy + 50, Game.RectPaint);
			drawNumber(c,HaoGan,1, gameBitmap[7].getWidth()+ xx + 20, sy + 43);
		}
		// 465 pixels below the background top is the baseline for the lower layout.
		sy += 465;
		Tool.cutImage(c, bitmap[1], Game.screenw - sx - 106, sy + 57, bitmap[1].getWidth(), bitmap[1].getHeight()/3,GirlList.get(cs).GirlNameId);
		c.drawBitmap(bitmap[0], (Game.screenw - bitmap[0].getWidth()) >> 1, Game.screenh - bitmap[0].getHeight(), Game.RectPaint);
		Ani.draw(Girl[cs],c, (Game.screenw) >> 1,sy - 119, 0,0 , false);
		if ( currentState == ConstValue.GIRL_SCREEN )
		{
			Tool.drawRegion(c, bitmap[3], 0, 0, bitmap[3].getWidth(), bitmap[3].getHeight()>>1, ConstValue.TRANS_NONE, (Game.screenw>>1) - 140, sy - 150, 0);
			Tool.drawRegion(c, bitmap[3], 0, 0, bitmap[3].getWidth(), bitmap[3].getHeight()>>1, ConstValue.TRANS_MIRROR, (Game.screenw>>1) + 110, sy - 150, 0);
			Game.FontPaint.setColor(0xff000000);
			Tool.draw_Roll_Intro(c, mainMenu.itemIntroArray, 20, sy + 104, Game.screenw - 40, Game.screenh - sy - 147);
			c.drawBitmap(gameBitmap[25], Game.screenw - gameBitmap[25].getWidth() - 10, Game.screenh - gameBitmap[25].getHeight() - 10, Game.RectPaint);
		}
		else
		{
			// Owned items sit in a 4-column grid with 70x70 icons centred in cells; taps are
			// ignored while the use animation runs.
			int lenW = 4;
			int lenH = 3;
			int onew = (Game.screenw - 20)/lenW;
			int oneh = (Game.screenh - sy - 100)/lenH;
			for( byte i = 0 ; i < HaveLoveItem.size() ; i++ )
			{
				int xx = i%lenW*onew + ((onew - 70)>>1);
				int yy = sy + 50 + (i/lenW)*oneh + ((oneh - 70)>>1);
				Rect rr = new Rect(xx,yy,xx+70,yy + 70);
				if ( ! isDrawXindong )
				{
					if ( rr.contains(Math.round(Game.PointerX), Math.round(Game.PointerY)) )
					{
						Game.PointerX = -1;
						Game.PointerY = -1;
						ItemSel = i;
						keyPressed2(ConstValue.KEY_SOFTCENTER);
					}
				}
				Tool.cutImage(c, gameBitmap[1], xx, yy, 70, 70, HaveLoveItem.get(i).ImageId);
				drawNumber(c, HaveLoveItem.get(i).ItemCount, 0,xx + 70 - getNumberLen(HaveLoveItem.get(i).ItemCount, 0), yy + 70 - 18);
			}
			
			if ( isDrawXindong )
			{
				// Using an item: darken by 20 per paint up to 180, play the xindong animation on
				// even ticks, and add AddValue unless it is the named special item. Then lighten
				// back; at the end the special item opens the wedding, and one count is removed
				// only after ItemSel is no longer needed.
				if ( useItemstate == 0 )
				{
					Game.RectPaint.setARGB(useItemFrame, 0, 0, 0);
					Game.RectPaint.setStyle(Style.FILL);
					c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
					Game.RectPaint.setARGB(255, 0, 0, 0);
					useItemFrame += 20;
					if ( useItemFrame >= 180 )
					{
						useItemstate = 1;
						useItemFrame = 0;
					}
				}
				else if ( useItemstate == 1 )
				{
					Game.RectPaint.setARGB(180, 0, 0, 0);
					Game.RectPaint.setStyle(Style.FILL);
					c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
					Game.RectPaint.setARGB(255, 0, 0, 0);
					Ani.draw(xindong, c, (Game.screenw) >> 1, (Game.screenh) >> 1, 0, xindongFrame, false);
					if ( updateFrame % 2 == 0 )
					{
						xindongFrame++;
					}
					if ( xindongFrame >= Ani.getActionFrames(xindong, 0) )
					{
						xindongFrame = 0;
						if ( !(HaveLoveItem.get(ItemSel).ItemName.equals("婚戒") ))
						{
							HaoGan += AddValue;
							gotoAutoHint(GirlList.get(currentGirl).GirlName+"对您好感度提升"+AddValue);
						}
						useItemFrame = 180;
						useItemstate = 2;
					}
				}
				else if ( useItemstate == 2 )
				{
					Game.RectPaint.setARGB(useItemFrame, 0, 0, 0);
					Game.RectPaint.setStyle(Style.FILL);
					c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
					Game.RectPaint.setARGB(255, 0, 0, 0);
					useItemFrame -= 20;
					if ( useItemFrame < 0 )
					{
						useItemstate = 0;
						useItemFrame = 0;
						isDrawXindong = false;
						if ( HaveLoveItem.get(ItemSel).ItemName.equals("婚戒") )
						{
							gotojiehun();
						}
						DoLoveItem(HaveLoveItem.get(ItemSel),(byte) 1,0);
					}
				}
			}
			
			drawButton(c, false, true);
		}
	}
	
	/**
	 * Reward chosen in result phase 1 and kept through phases 3 and 4.
	 */
	LoveItem tempLoveItem = null;
	
	/**
	 * Reuses state and frame for the wedding steps; frame starts as the fade alpha of 250.
	 */
	private void gotojiehun()
	{
		state = 0;
		frame = 250;
		currentState = ConstValue.GAME_JIEHUN;
		gameEnd = new Bitmap[7];
		for ( byte i = 0 ; i < gameEnd.length ; i++ )
		{
			gameEnd[i] = Tool.CreatBitMap("game/gameEnd"+i+".png");
		}
	}
	
	/**
	 * Wedding sequence: step 0 fades from alpha 250 in steps of 20 until below 120 (seven paints).
	 * Steps 1 to 3 each hold for six paints, with the dim layer drawn at different depths in steps
	 * 1 and 2. Step 4 moves two sprites through six fixed points every 6th tick, and step 5 fades
	 * the last image in by 30 up to 250.
	 */
	private void drawGameJIEHUN(Canvas c) {
		// Keys go through the intro context while the wedding plays, and gameIntroKeyCode acts
		// only at step 5.
		Game.NowKeyCt = ConstValue.intro;
		Game.RectPaint.setARGB(255, 0, 0, 0);
		Game.RectPaint.setStyle(Style.FILL);
		c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
		c.drawBitmap(gameEnd[3], (Game.screenw - gameEnd[3].getWidth()) >> 1, 0, Game.RectPaint);
		
		int i = 0;
		int[][] dian = null;
		if ( state == 2 )
		{
			Game.RectPaint.setARGB(120, 0, 0, 0);
			c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
			Game.RectPaint.setARGB(250, 0, 0, 0);
			frame++;
			if ( frame > 5 )
			{
				frame = 0;
				state = 3;
			}
		}
		c.drawBitmap(gameEnd[5], 87, 31, Game.RectPaint);
		if ( state == 1 )
		{
			Game.RectPaint.setARGB(120, 0, 0, 0);
			c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
			Game.RectPaint.setARGB(250, 0, 0, 0);
			frame++;
			if ( frame > 5 )
			{
				frame = 0;
				state = 2;
			}
		}
		c.drawBitmap(gameEnd[4], 5, 131, Game.RectPaint);
		if ( state > 2 )
		{
			if ( i == 0 )
			{
				// Eight sparkles in the lowest 400 pixels, each using one of three sprite sizes
				// from gameEnd[2]; their positions are drawn anew on every call.
				dian = new int[8][3];
				for ( byte k = 0 ; k < dian.length ; k++ )
				{
					dian[k][0] = Tool.GetRndNum(Game.screenw);
					dian[k][1] = Game.screenh - Tool.GetRndNum(400);
					dian[k][2] = Tool.GetRndNum(3);
				}
			}
			for ( byte k = 0 ; k < dian.length ; k++ )
			{
				switch(dian[k][2])
				{
					case 0:  Tool.drawRegion(c, gameEnd[2], 0, 0, 10, 10, ConstValue.TRANS_NONE, dian[k][0], dian[k][1], 0);
					break;
					case 1:  Tool.drawRegion(c, gameEnd[2], 11, 3, 7, 7, ConstValue.TRANS_NONE, dian[k][0], dian[k][1], 0);
					break;
					case 2:  Tool.drawRegion(c, gameEnd[2], 19, 5, 4, 4, ConstValue.TRANS_NONE, dian[k][0], dian[k][1], 0);
					break;
				}
			}
			if ( updateFrame / 40 % 4 == 0 )
			{
				
			}
		}
		if ( state == 0 )
		{
			Game.RectPaint.setARGB(frame, 0, 0, 0);
			c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
			Game.RectPaint.setARGB(250, 0, 0, 0);
			frame-= 20;
			if ( frame < 120 )
			{
				frame = 0;
				state = 1;
			}
		}
		else if ( state == 3 )
		{
			frame++;
			if ( frame > 5 )
			{
				frame = 0;
				state = 4;
			}
		}
		else if ( state == 4 )
		{
			int[][] xytiao = new int[][]{{0,520},
										 {87,520},
										 {209,520},
										 {297,520},
										 {437,520},
										 {480,520}};
			
			int[][] xymifeng = new int[][]{{49,409},
										 {223,375},
										 {295,493},
										 {403,431},
										 {439,395},
										 {547,481}};
			c.drawBitmap(gameEnd[0], xytiao[frame][0] - gameEnd[0].getWidth(), xytiao[frame][1], Game.RectPaint);
			c.drawBitmap(gameEnd[6], xymifeng[frame][0] - gameEnd[6].getWidth(), xymifeng[frame][1], Game.RectPaint);
			if ( updateFrame % 6 == 0 )
				frame++;
			if ( frame >= xytiao.length - 1 )
			{
				state = 5;
				frame = 0;
			}
		}
		else if ( state == 5 )
		{
			c.drawBitmap(gameEnd[0], (Game.screenw - gameEnd[0].getWidth()) >> 1, 520, Game.RectPaint);
			Game.RectPaint.setARGB(frame, 0, 0, 0);
			c.drawBitmap(gameEnd[1], (Game.screenw - gameEnd[1].getWidth()) >> 1, 580, Game.RectPaint);
			Game.RectPaint.setARGB(250, 0, 0, 0);
			frame+=30;
			if ( frame > 250 )
				frame = 250;
		}
		
		drawButton(c, true, false);
	}
	
	@Override
	public void keypressed(int KeyCode) {
		// Queues the press as [code, 0]; the second value becomes 1 once keyreleased marks it.
		keyState = KeyCode;
		if ( true )
		{
			int[] key = {KeyCode,0};//0表示按键按下，1表示按键弹起
            keyStateVec.add(key);
		}
	}
	
	List<int[]> keyStateVec = new LinkedList<int[]>();
	
	/**
	 * Drops released entries, then handles the newest held one. keyPressed2 marks that entry
	 * released, so queued presses fire once each, newest first, one per tick: a queue [A,0],[B,0]
	 * sends B now and A on the next tick.
	 */
	void updateKeyPress ()
	{
        int size = keyStateVec.size();
        if(size > 0)
        {
            int i = 0 ;
            int[] pair = null;
            while(i < size)
            {
                pair = keyStateVec.get(i);
                if(pair[1] == 1)
                {
                	keyStateVec.remove(i);
                    i--;
                    size--;
                }
                i++;
            }
            if(size > 0)keyPressed2(keyStateVec.get(size-1)[0]);
        }
	}
	
	/**
	 * A showing hint takes every key before the screen handlers; the key is marked released
	 * afterwards in both branches.
	 */
	void keyPressed2(int KeyCode)
	{
		if ( isHint )
		{
			
			if ( isAutoHint )
			{
				autoHintKeyPressed(KeyCode);
			}
			else
			{
				manuHintKeyPress(KeyCode);
			}
			keyreleased(KeyCode);
		}
		else
		{
			switch(currentState)
			{
				case ConstValue.GAME_JIEHUN: gameIntroKeyCode(KeyCode);
				break;
				case ConstValue.GIRL_SCREEN: girlSelKeyPressed(KeyCode);
				break;
				case ConstValue.GAME_SCREEN: gameKeyPressed(KeyCode);
				break;
				case ConstValue.GAME_END: gameEndKeyPressed(KeyCode);
				break;
				case ConstValue.GAME_ITEM: gameItemKeyPressed(KeyCode);
				break;
			}
			keyreleased(KeyCode);
		}
	}
	
	/**
	 * Only the last wedding step accepts a key, which returns to the main menu.
	 */
	void gameIntroKeyCode(int keyCode) 
	{
		if ( state == 5 )
		{
			Game.nextCanvasID = ConstValue.GAME_MENU;
			game.state = ConstValue.MAIN_MENU;
		}
	}
	
	/**
	 * Navigation wraps around the owned list. With 6 items, down from 5 gives 9, which wraps to 9
	 * % 4 = 1; up from 1 gives -3 + 6 = 3.
	 */
	private void gameItemKeyPressed(int keyCode) {
		if ( !isDrawXindong )
		{
			int ww = 4;
			int hh = 3;
			switch(keyCode)
			{
				case ConstValue.KEY_NUM4:
				case ConstValue.KEY_LEFT_ARROW:ItemSel--;
						if ( ItemSel < 0 )
						{
							ItemSel = HaveLoveItem.size() - 1;
						}
				break;
				case ConstValue.KEY_NUM6:
				case ConstValue.KEY_RIGHT_ARROW:ItemSel++;
						if ( ItemSel >= HaveLoveItem.size() )
						{
							ItemSel = 0;
						}
				break;
				case ConstValue.KEY_NUM8:
				case ConstValue.KEY_DOWN_ARROW:ItemSel += ww;
						if ( ItemSel >= HaveLoveItem.size() )
						{
							ItemSel %= ww;
						}
				break;
				case ConstValue.KEY_UP_ARROW:
				case ConstValue.KEY_NUM2:ItemSel -= ww;
						if ( ItemSel < 0 )
						{
							ItemSel += HaveLoveItem.size();
						}
				break;
				case ConstValue.KEY_SOFTCENTER:
				// The first pass fixes AddValue as AddMinValue plus a Tool.GetRndNum roll over the
				// span and asks; after "yes" the replay starts the animation. The special item
				// asks without a value.
				case ConstValue.KEY_NUM5: if ( !isOk )
						{
					if ( HaveLoveItem.get(ItemSel).ItemName.equals("婚戒") )
					{
						gotoHint("是否使用 "+HaveLoveItem.get(ItemSel).ItemName+" ,将与您的意中人结成眷属？");
					}
					else
					{
						int i = HaveLoveItem.get(ItemSel).AddMinValue;
						AddValue = i + Tool.GetRndNum(HaveLoveItem.get(ItemSel).AddMaxValue - HaveLoveItem.get(ItemSel).AddMinValue );
						gotoHint("是否使用 "+HaveLoveItem.get(ItemSel).ItemName+" ,提升好感度"+AddValue);
					}
						}
						else
						{
							isOk = false;
							if ( xindong == null )
							{
								xindong = new Ani("game/xindong.ani");
							}
							isDrawXindong = true;
							useItemFrame = 0;
							useItemstate = 0;
							xindongFrame = 0;
						}
				break;
				// Returns to the result menu and clears the cached text so it is rebuilt with the
				// new ownership.
				case ConstValue.KEY_SOFTKEY2:currentState = ConstValue.GAME_END;
						mainMenu.itemIntroArray = null;
				break;
			}
		}
	}

	private void gameEndKeyPressed(int keyCode) {
		// Buttons work only once the menu phase is showing.
		if ( gameEndState == 2 )
		{
			int count = 2;
			switch (keyCode)
			{
				case ConstValue.KEY_NUM4:
				case ConstValue.KEY_LEFT_ARROW:
				case ConstValue.KEY_UP_ARROW:
				case ConstValue.KEY_NUM2: cs--;
						if ( cs < 0 )
						{
							cs = count - 1;
						}
				break;
				case ConstValue.KEY_NUM5:
				case ConstValue.KEY_SOFTCENTER: 
						if ( cs == 0 )
						{
							// While item 12 is held, the left button is hidden and the confirm
							// does nothing.
							if ( DoLoveItem(null, (byte)2, 12) > 0 )
							{
								break;
							}
							// At stage 2 the next deal happens only inside the billing callback,
							// and only on result code 1; other results leave the end screen in
							// place.
							if ( stage == 2 )
							{
								GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
									@Override
									public void onResult(int resultCode, String billingIndex, Object obj) {
										switch (resultCode) {
										case 1:
											if ( IsWin )
											{
												stage++;
											}
											InitStage(stage, true);
											currentState = ConstValue.GAME_SCREEN;
											break;
										case 2:
											if ( IsWin )
											{
												stage--;
											}
											break;
										default:
											if ( IsWin )
											{
												stage--;
											}
											break;
										}
									}
								};
								DGameInterface.doBilling(LLKActivity.intanse, true, false, "001", null, payCallback);
							}
							else
							{
								if ( IsWin )
								{
									stage++;
								}
								InitStage(stage, true);
								currentState = ConstValue.GAME_SCREEN;
							}
						}
						else if ( cs == 1 )
						{
							gotoGameItem();
						}
				break;
				case ConstValue.KEY_NUM6:
				case ConstValue.KEY_NUM8:
				case ConstValue.KEY_DOWN_ARROW:
				case ConstValue.KEY_RIGHT_ARROW:cs++;
						if ( cs >= count )
						{
							cs = 0;
						}
				break;
			}
		}
	}

	/**
	 * Board keys act only in the waiting state; the cursor moves over indices 0 to 35. Down from
	 * 33 gives 39, which wraps to 39 % 6 = 3.
	 */
	private void gameKeyPressed(int keyCode) {
		if ( state == 4 )
		{
			int ww = 6;
			int hh = 6;
			switch(keyCode)
			{
				case ConstValue.KEY_NUM4:
				case ConstValue.KEY_LEFT_ARROW:currentPaiSel--;
						if ( currentPaiSel < 0 )
						{
							currentPaiSel = paiju.length - 1;
						}
				break;
				case ConstValue.KEY_NUM6:
				case ConstValue.KEY_RIGHT_ARROW:currentPaiSel++;
						if ( currentPaiSel >= paiju.length )
						{
							currentPaiSel = 0;
						}
				break;
				case ConstValue.KEY_NUM8:
				case ConstValue.KEY_DOWN_ARROW:currentPaiSel += hh;
						if ( currentPaiSel >= paiju.length )
						{
							currentPaiSel %= ww;
						}
				break;
				case ConstValue.KEY_UP_ARROW:
				case ConstValue.KEY_NUM2:currentPaiSel -= hh;
						if ( currentPaiSel < 0 )
						{
							currentPaiSel += paiju.length;
						}
				break;
				case ConstValue.KEY_SOFTCENTER:
				case ConstValue.KEY_NUM5://判断是否有点击牌，如果没有则第一次标记
						// The first confirm just turns the selected card face up and remembers it.
						// It cannot happen while an item is armed. As with a tap, only a face-down
						// card (status 1) is picked.
						if ( lastPaiSel == -1 && useingItem == -1 )
						{
							if ( currentPaiSel == -1 || paiju[currentPaiSel][0] != 1 ) break;
							lastPaiSel = currentPaiSel;
							currentPaiSel = -1;
							paiju[lastPaiSel][0] = 3;
							paiju[lastPaiSel][2] = 0;
						}
						else if ( lastPaiSel == -1 || lastPaiSel == currentPaiSel || currentPaiSel == -1 )
						{
							if ( useingItem != -1 )
							{
								if ( GameItem.get(useingItem).ItemCount <= 0 )
								{
									LLKActivity.pay(true,useingItem + 1);
									useingItem = -1;
									break;
								}
								DoGameItem(GameItem.get(useingItem),(byte)1,0);
								SaveLoad.getInstanse().saveGameItem();
								//0 加翻一次的次数，1 自动点击1次，2所以相同同时消失,3开始刷新快
								if ( GameItem.get(useingItem).Type == 0 )
								{
									ShengYuFanPai = ShengYuFanPai + GameItem.get(useingItem).Value;
								}
								else if ( GameItem.get(useingItem).Type == 1 )
								{
									// The open card and the first face-down card with the same
									// image both turn to stars; with no open card, getOnePai picks
									// the first face-down card and its partner. The combo count is
									// not changed.
									if ( lastPaiSel != -1 )
									{
										paiju[lastPaiSel][0] = 4;
										currentPaiSel = getNextPai(paiju[lastPaiSel][1]);
										lastPaiSel = -1;
										paiju[currentPaiSel][0] = 4;
										currentPaiSel = -1;
									}
									else
									{
										lastPaiSel = getOnePai();
										paiju[lastPaiSel][0] = 4;
										currentPaiSel = getNextPai(paiju[lastPaiSel][1]);
										lastPaiSel = -1;
										paiju[currentPaiSel][0] = 4;
										currentPaiSel = -1;
									}
								}
								else if ( GameItem.get(useingItem).Type == 2 )
								{
									if ( lastPaiSel != -1 )
									{
										paiju[lastPaiSel][0] = 4;
										getSetAllPai(paiju[lastPaiSel][1]);
										lastPaiSel = -1;
									}
									else
									{
										getSetAllPai(paiju[getOnePai()][1]);
									}
								}
								else if ( GameItem.get(useingItem).Type == 3 )
								{
									// Replays the reveal and cover cycle with a 120-frame memorise
									// countdown, without redealing.
									state = 1;
									WaitTime = 120;
								}
								useingItem = -1;
							}
						}
						else
						{
							// The second card must be face down; its flip starts, and state 5
							// compares the image IDs after the flip.
							if ( paiju[currentPaiSel][0] != 1 ) break;
							paiju[currentPaiSel][0] = 3;
							paiju[currentPaiSel][2] = 0;
							frame = 0;
							if ( paiju[lastPaiSel][1] == paiju[currentPaiSel][1] )
							{
								CanXiaoChu = true;
								state = 5;
							}
							else
							{
								CanXiaoChu = false;
								state = 5;
							}
						}
				break;
				case ConstValue.KEY_NUM0: if ( Game.isDebug )
						{
							gotoGameEnd(true);
						}
				break;
				case ConstValue.KEY_NUM1: if ( Game.isDebug )
						{
							gotoGameEnd(false);
						}
				break;
				case ConstValue.KEY_SOFTKEY2: if ( !isOk )
						{
							// Marks the question as the return-to-menu one; the replay from
							// manuHintKeyPress lands back here with isOk set.
							IsHintSelGirl = false;
							gotoHint("是否返回主菜单？");
						}
						else
						{
							isOk = false;
							Game.nextCanvasID = ConstValue.GAME_MENU;
							game.state = ConstValue.MAIN_MENU;
						}
				break;
			}
		}
	}
	
	/**
	 * True while any card is face down or face up; flipping, vanishing and empty cells do not
	 * count.
	 */
	private boolean isHavePai()
	{
		boolean have = false;
		for ( byte i = 0 ; i < paiju.length ; i++ )
		{
			if ( paiju[i][0] < 2 )
			{
				have = true;
				break;
			}
		}
		return have;
	}
	
	/**
	 * Index of the first face-down card with this image, or -1.
	 */
	private int getNextPai(int ImageId)
	{
		int i = -1;
		for ( byte i1 = 0 ; i1 < paiju.length ; i1++ )
		{
			if ( paiju[i1][1] == ImageId && paiju[i1][0] == 1 )
			{
				i = i1;
				break;
			}
		}
		return i;
	}
	
	/**
	 * Turns every face-down card with this image into a star and always returns -1.
	 */
	private int getSetAllPai(int ImageId)
	{
		for ( byte i1 = 0 ; i1 < paiju.length ; i1++ )
		{
			if ( paiju[i1][1] == ImageId && paiju[i1][0] == 1 )
			{
				paiju[i1][0] = 4;
			}
		}
		return -1;
	}
	
	/**
	 * Index of the first face-down card, or -1.
	 */
	private int getOnePai()
	{
		int i = -1;
		for ( byte i1 = 0 ; i1 < paiju.length ; i1++ )
		{
			if ( paiju[i1][0] == 1)
			{
				i = i1;
				break;
			}
		}
		return i;
	}
	
	private void autoHintKeyPressed(int KeyCode)
	{
		switch(KeyCode)
		{
			case ConstValue.KEY_NUM5://确认
			case ConstValue.KEY_SOFTCENTER:
			case ConstValue.KEY_SOFTKEY2://取消
			// Keys in the first 6 frames are ignored; a later key only clears the array, and
			// updateAutoHint then ends the hint.
			case ConstValue.KEY_SOFTKEY1:if ( currentAutoHintFrame >= 6 )
					{
						Game.PointerX = -1;	
						Game.PointerY = -1;
						hintStrArray = null;
					}
			break;
		}
	}
	
	private void manuHintKeyPress(int keyCode)
	{
		// The pointer is cleared so the tap that answered the hint is not also read by the screen
		// below.
		Game.PointerX = -1;
		Game.PointerY = -1;
		switch(keyCode)
		{
			// "Yes" closes the hint, sets isOk and replays the original action's key to the
			// handler of hintOldState.
			case ConstValue.KEY_SOFTKEY1: isHint = false;
					isOk = true;
					switch(hintOldState)
					{
						case ConstValue.GAME_SCREEN:  gameKeyPressed(ConstValue.KEY_SOFTKEY2);
									keyreleased(keyCode);
								break;
						case ConstValue.GIRL_SCREEN:  if ( IsHintSelGirl )
								  {
									  girlSelKeyPressed(ConstValue.KEY_SOFTCENTER);
								  }
								  else
								  {
									  girlSelKeyPressed(ConstValue.KEY_SOFTKEY2);
								  }
								  keyreleased(keyCode);
								break;
						case ConstValue.GAME_ITEM:  gameItemKeyPressed(ConstValue.KEY_SOFTCENTER);
								  keyreleased(keyCode);
								break;
					}
			break;
			case ConstValue.KEY_SOFTKEY2://right
					isHint = false;
					hintStrArray = null;
			break;
		}
	}
	
	/**
	 * Tells which girl-screen question was asked: true replays a confirm, false replays the back
	 * key.
	 */
	boolean IsHintSelGirl;
	
	private void girlSelKeyPressed(int keyCode)
	{
		switch(keyCode)
		{
			case ConstValue.KEY_LEFT_ARROW://left
					// The cursor wraps over indices 0 to 2 whatever the size of GirlList.
					cs--;
					if ( cs < 0 )
					{
						cs = 2;
					}
					mainMenu.itemIntroArray = Tool.getStringArray(GirlList.get(cs).GirlIntro,Game.screenw - 40);
			break;
			case ConstValue.KEY_RIGHT_ARROW:
					cs++;
					if ( cs > 2 )
					{
						cs = 0;
					}
					mainMenu.itemIntroArray = Tool.getStringArray(GirlList.get(cs).GirlIntro,Game.screenw - 40);
			break;
			case ConstValue.KEY_SOFTCENTER:if ( !isOk )
					{
						IsHintSelGirl = true;
						gotoHint("是否选择"+GirlList.get(cs).GirlName+"作为心动女生？");
					}
					else
					{
						// The confirmed pick becomes currentGirl, the flip and star animations are
						// loaded, and stage 1 is dealt and saved.
						isOk = false;
						currentState = ConstValue.GAME_SCREEN;
						currentGirl = cs;
						cs = 0;
						fan = new Ani("game/fan.ani");
						xing = new Ani("game/xingxing.ani");
						stage = 1;
						InitStage(stage, true);
					}
			break;
			case ConstValue.KEY_SOFTKEY2://right
					if ( !isOk )
					{
						IsHintSelGirl = false;
						gotoHint("是否返回主菜单？");
					}
					else
					{
						isOk = false;
						Game.nextCanvasID = ConstValue.GAME_MENU;
						game.state = ConstValue.MAIN_MENU;
					}
			break;
		}
	}
	
	/**
	 * One row per cell: column 0 status (0 face up, 1 face down, 2 empty, 3 flipping, 4
	 * vanishing), column 1 image ID, column 2 status to take after a flip, column 3 animation
	 * frame.
	 */
	int[][] paiju = new int[36][4];
	
	/**
	 * Extra ticks held at the top of the award bob in state 9.
	 */
	int frameTemp = 0;
	
	/**
	 * Fixed when the question is asked and applied after the animation, so the value shown is the
	 * value added.
	 */
	int AddValue = 0;
	
	int useItemstate = 0;
	int useItemFrame = 0;
	
	Ani xindong = null;
	int xindongFrame = 0;
	/**
	 * While true, the item screen ignores keys and taps.
	 */
	boolean isDrawXindong = false;
	
	/**
	 * Cursor and second card (-1 for none); lastPaiSel is the first card left face up.
	 */
	int currentPaiSel = -1;
	int lastPaiSel = -1;
	/**
	 * Result of the pair comparison, kept for state 5.
	 */
	boolean CanXiaoChu = false;
	boolean IsWin = false;
	
	Ani fan = null;
	Ani xing = null;
	/**
	 * Cell being dealt in state 0.
	 */
	int currentFaPai = 0;
	
	int ItemSel = 0;
	
	//状态 0发牌 ,1开始发光,2无任何处理，只是等待，3翻牌,4等待手动,5判断两张是否相同并剔除,6连吉画面动画
	int state = 0;
	
	Bitmap daojuBitmap = null;
	
	Ani xin = null;
	/**
	 * Saves before anything changes, then clamps the stage to maxStage (forced there once
	 * affection is maxed). pai starts at 7 and each multiple of 5 up to the stage adds 1 if odd
	 * and 2 if even, so stage 12 gives 7 + 1 + 2 = 10 images.
	 */
	private void InitStage(int stage,boolean isSave)
	{
		if ( isSave )
			SaveLoad.getInstanse().save(this);
		if ( HaoGan >= MaxQinMi )
		{
			stage = maxStage;
		}
		if ( stage > maxStage )
		{
			stage = maxStage;
		}
		
		int pai = 7;
		for ( int i = 5 ; i <= stage ; i += 5 )
		{
			if ( i/5%2 == 1 )
			{
				pai++;
			}
			else
			{
				if ( i/5%2 == 0 )
				{
					pai+=2;
				}
			}
		}
		int i = 0;
		List<Integer> tt = new LinkedList<Integer>();
		// Draws pai different image IDs out of 0 to 24, without repeats.
		for ( i = 0 ; i < 25 ; i++ )
		{
			tt.add(new Integer(i));
		}
		List<Integer> paiId = new LinkedList<Integer>();
		for ( i = 0 ; i < pai ; i++ )
		{
			int temp = Tool.GetRndNum(tt.size());
			paiId.add(tt.get(temp));
			tt.remove(temp);
		}
		
		List<Integer> pailie_temp = new LinkedList<Integer>();
		for ( i = 0 ; i < 36 ; i++ )
		{
			pailie_temp.add(new Integer(i));
			// Every cell starts empty with no image; the deal in state 0 turns each one face down
			// in order.
			paiju[i][0] = 2;
			paiju[i][1] = -1;
			paiju[i][2] = -1;
		}
		// Each cell still without an image gets a random image from paiId, and a random other free
		// cell gets the same one. remove(new Integer(i)) removes by value and remove(idd) by
		// position. Since 36 is even, this yields 18 pairs, and one image may fill several pairs.
		for ( i = 0 ; i < 36 ; i++ )
		{
			if ( paiju[i][1] == -1 )
			{
				paiju[i][1] = paiId.get(Tool.GetRndNum(paiId.size()));
				pailie_temp.remove(new Integer(i));
				int idd = Tool.GetRndNum(pailie_temp.size());
				paiju[pailie_temp.get(idd)][1] = paiju[i][1];
				pailie_temp.remove(idd);
			}
		}
		currentPaiSel = -1;
		lastPaiSel = -1;
		state = 0;
		frame = 0;
		
		// Stage 15 gives 37 - 7 = 30 mismatches and a WaitTime of 400 - 120 = 280.
		ShengYuFanPai = 37;
		ShengYuFanPai -= stage/2;
		
		WaitTime = 400;
		WaitTime -= stage/5*40;
		
		lianji = 0;
		
		// Counts are zeroed and then reloaded by SaveLoad.loadGameItem, so saved items carry over
		// between stages.
		for ( i = 0 ; i < GameItem.size() ; i++)
		{
			GameItem.get(i).ItemCount = 0;//清空道具，重新读取
		}
		
		SaveLoad.getInstanse().loadGameItem();
	}
	
	//游戏最大关卡数
	int maxStage = 15;
	
	/**
	 * Opens a yes/no hint, remembering the current screen for the replay and clearing any earlier
	 * confirm.
	 */
	public static void gotoHint(String string) {
		hintStrArray = Tool.getStringArray(string, Game.screenw - 30);
		hintOldState = currentState;
		isHint = true;
		isOk = false;
		isAutoHint = false;
	}
	
	/**
	 * Shows the text at once and resets the timer; the text is also appended to hintStrVec.
	 */
	public static void gotoAutoHint(String _hintStr)
	{
		hintStrArray = Tool.getStringArray(_hintStr, Game.screenw - 30);
		currentAutoHintFrame = 0;
		hintStrVec.add(hintStrArray);
		isAutoHint = true;
		isHint = true;
	}
	
	/**
	 * Marks only the newest queued entry with this code as released, so updateKeyPress drops it on
	 * the next tick.
	 */
	public void keyreleased(int KeyCode) {
		int size = keyStateVec.size();
		for(int i = size-1; i >= 0; i--)
        {
        	int[] keyState = keyStateVec.get(i);
            if(keyState[0] == KeyCode)
            {
            	keyState[1] = 1;
            	break;
            }
        }
	}
}
