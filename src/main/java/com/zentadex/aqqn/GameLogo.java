/*
 * Singleton logo scene. init loads one bitmap per path in game.logoPath and enters state 92.
 * updateFrame advances through the images, drawLogo centers the current one on white, and a key
 * press skips to the next image. When all images are done, initGameInfo draws three frames
 * directly and sets the main menu state before the switch.
 */
package com.zentadex.aqqn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Logo scene. Shows each logo for 65 frames, then asks Game for the menu via nextCanvasID.
 */
public class GameLogo implements GameUnit{

	int updateFrame;
	Bitmap[] imgLogo;
	Game game;
	/**
	 * Created lazily; release clears the static field, so the next call builds a new instance.
	 */
	public static GameLogo getClassInstance(Game _game){
    	if(gameLogo == null){
    		gameLogo = new GameLogo(_game);
    		return gameLogo;
    	}
    	return gameLogo;
	}
	
	public GameLogo(Game _game) {
		updateFrame = 0;
		currentCount  = 0;//	初始化进门图片读取的数组列表 
		game = _game;
	}	

	/**
	 * Also clears game.logoPath, so the logos cannot be shown again.
	 */
	public void release()
	{

		imgLogo = null;
		gameLogo = null;
		game.logoPath=null;
        System.gc();
	}
	
	public void init() {
		GameCanvas.initMustFirstImg();
		if(game.logoPath!=null)
		{
			imgLogo= new Bitmap[game.logoPath.length];
			for(int i=0;i<imgLogo.length;i++)
				imgLogo[i]=Tool.CreatBitMap(game.logoPath[i]);
			GameCanvas.currentState=92;
		}
	}
	static void refresh() {
		GameCanvas.game.repaint();
		GameCanvas.game.serviceRepaints();
	}
	void refresh1()
	{
		while(true)
		{
			if(game.moveStep>=2*79)
				break;
			refresh();
			if(game.c==null)
				break;
		}
	}
	/**
	 * Each repaint draws a frame on this thread and may sleep up to Rate ms.
	 */
	void initGameInfo(){
		refresh();
		refresh();
		refresh();
		GameCanvas.currentState = ConstValue.MAIN_MENU;
	}
	int currentCount;//	当前屏显的图片序号
	static GameLogo gameLogo = null;//	当前操作的本类；
/**
 * A null imgLogo (no Logo setting) opens the menu in the MAIN_MENU state; an empty one (PingShen)
 * opens it in MUSIC_HINT. With two logos, currentCount goes 0, then 1, then 2 every 65 frames, and
 * reaching 2 triggers the switch.
 */
public void updateFrame(){		
			if(imgLogo==null||(currentCount>0&&currentCount>=imgLogo.length))//	如果所有需要显示的图片都已经动态读取
			{
				initGameInfo();
				Game.nextCanvasID=ConstValue.GAME_MENU;
				game.state=ConstValue.MAIN_MENU;
				return;
			}
			if(imgLogo.length<=0)//	若没有可供读取的图片
			{
				initGameInfo();
				Game.nextCanvasID=ConstValue.GAME_MENU;
				game.state=ConstValue.MUSIC_HINT;
				return;
			}
			updateFrame++;
			if(updateFrame<65)	return;
			updateFrame=0;
			currentCount++;
			// True only when currentCount equals the number of images.
			if(currentCount<imgLogo.length+1&&currentCount>=imgLogo.length)//	当已经显示到最后一张图片是，直接进入游戏页面
			{
				initGameInfo();
				Game.nextCanvasID=ConstValue.GAME_MENU;
				game.state=ConstValue.MUSIC_HINT;
			}
	}
	
	/**
	 * Sets NowKeyCt so touches on this screen are hit-tested against the logo layout. A
	 * 300-pixel-wide image on the 480 logical width is drawn at x=90.
	 */
	void drawLogo(Canvas c) {
		if(imgLogo!=null&&(currentCount<=0||currentCount<imgLogo.length))
		{
			Game.NowKeyCt=ConstValue.logo;
			if(GameCanvas.currentState==92)//	Logo显示状态
			{
				if(imgLogo.length<=0)
				{
		    		Game.RectPaint.setARGB(255, 255, 255, 255);
		    		Game.RectPaint.setStyle(Paint.Style.FILL);
		    		c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
				}
				else
				{
					Game.RectPaint.setARGB(255, 255, 255, 255);
		    		Game.RectPaint.setStyle(Paint.Style.FILL);
		    		c.drawRect(0, 0, Game.screenw, Game.screenh, Game.RectPaint);
			        c.drawBitmap(imgLogo[currentCount], ((Game.screenw-imgLogo[currentCount].getWidth())>>1 ),(Game.screenh-imgLogo[currentCount].getHeight())>>1, Game.FontPaint);
				}	
			}
		}
	}
	public void paint(Canvas canvas){
		switch(GameCanvas.currentState) {
			case 92:
				drawLogo(canvas);
				break;
		}
		
	}
	
	public void keypressed(int keycode)
	{
		// 999 is past the 65-frame limit, so the next updateFrame moves on at once.
		if(GameCanvas.currentState==92)//	Logo显示时按键跳过当前图片
			updateFrame=999;
	}
	public void keyreleased(int keycode)
	{
		
	}
	
	
	@Override
	public void KeyPresscontrol(int id, int value) {
		keypressed(GameCanvas.keycontrol[Game.NowKeyCt].key[id]);
		
	}
	@Override
	public void KeyReleasecontrol(int id) {
		
	}
}
