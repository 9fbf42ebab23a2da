/*
 * Full-screen activity that hosts the Game view and sets up the GameInterface billing library. pay
 * starts a purchase, and the callback credits the bought item and saves it. Back opens an exit
 * dialog, and the volume keys change GameCanvas.Volume. Other keys go to Game. onPause shows the
 * pause screen and onDestroy stops the game loop.
 */
package com.zentadex.aqqn;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.cmgame.billing.api.DGameInterface;
import cn.cmgame.billing.api.GameInterface;

public class LLKActivity extends Activity{
    Game game;
    
    /**
     * Set in onCreate; the static pay and getCanvasBmp methods reach the activity through it.
     */
    static LLKActivity intanse=null;
    
   
	
	static Bitmap canvasBmp=null;
	static Canvas bmpCanvas=null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Must come before setContentView, which happens below.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            game = new Game(this); //创建游戏对应的View，存放在game变量中
            intanse=this;
            
            
            setContentView(game);
            GameInterface.initializeApp(this);
            
            
    }
    
    
	
    /**
     * Stores index for payCallback. For example, pay(false,3) bills code "004" and credits
     * GameItem entry 2.
     */
    public static void pay(boolean repeat,int index)
	{
		payIndex=index;
		DGameInterface.doBilling(intanse,true,repeat, getBillingIndex(index), null, intanse.payCallback);
	}
	/**
	 * The result is i+1 padded to three digits: 0 gives "001", 8 gives "009" and 9 gives "010".
	 */
	private static String getBillingIndex(int i)
	{
		String index="";
		if(i<9)
			index="00"+(i+1);
		else
			index="0"+(i+1);
		return index;
		
	}
	
	
	
    /**
     * Only resultCode 1 changes state: it adds 5 uses to the item at payIndex-1 and saves. Code 2
     * reports failure and any other code reports a cancel.
     */
    final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
        @Override
        public void onResult(int resultCode, String billingIndex, Object obj) {
        	String result = "";
            switch (resultCode) {
                case 1:	//购买成功
                    result = "购买道具成功！";
                    GameCanvas.GameItem.get(payIndex-1).ItemCount+=5;
                	SaveLoad.getInstanse().saveGameItem();
                    break;
                case 2:	//购买失败
                    result = "购买道具失败！";
                    break;
                default:
                    result = "购买道具取消！";
                    break;
            }
            	Toast.makeText(LLKActivity.this, result, Toast.LENGTH_SHORT).show();
        }
    };

    public static int payIndex=0;
    
    

    /**
     * Creates the bitmap once at the real view size, which needs surfaceCreated to have run. It
     * then draws the current frame into it on the caller's thread.
     */
    static  Bitmap getCanvasBmp()
    {
    	if(canvasBmp==null)
    	{
    		canvasBmp=Bitmap.createBitmap(Game.truew,Game.trueh, Bitmap.Config.ARGB_8888);
        	bmpCanvas=new Canvas(canvasBmp);
        	bmpCanvas.scale(Game.ScaleX, Game.ScaleY);
        	
    	}
    	intanse.game.onDraw(bmpCanvas);
    	return canvasBmp;
    }

    /**
     * Shows the library's exit confirmation; confirming ends the process.
     */
    protected void dialog() {
        GameInterface.exit(this, new GameInterface.GameExitCallback() {
                @Override
                public void onConfirmExit() {
                        System.exit(0);
                }
                
                @Override
                public void onCancelExit() {
                }
        });
    }
    
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onStart() {
            super.onStart();
    }
    @Override
    public void onStop() {
            super.onStop();
    }
    @Override
    public void onResume() {
            super.onResume();
    }
    @Override
    public void onRestart() {
            super.onRestart();
    }
    @Override
    public void onPause() {
      
    	super.onPause();
    	if(game!=null)
    		game.gotoPauseScreen();
    		
    	
    }
    
    
    
    
    void platformRequest(String url){
            GameInterface.viewMoreGames(this);
    }
    
    /**
     * Clearing threadcontrol lets run() leave its loop.
     */
    @Override
    public void onDestroy()
    {
            super.onDestroy();
            if(game!=null)
            	game.threadcontrol = false;
    }
    /**
     * Volume moves in steps of 20 within 0..100, so 90 plus 20 is clamped to 100. Back and the
     * volume keys are consumed here and never reach Game.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog();
            }else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    GameCanvas.Volume += 20;
                    if (GameCanvas.Volume > 100) {
                            GameCanvas.Volume = 100;
                    }
                    Tool.ReSetMediaPlayer();
            }else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    GameCanvas.Volume -= 20;
                    if (GameCanvas.Volume < 0) {
                            GameCanvas.Volume = 0;
                    }
                    Tool.ReSetMediaPlayer();
            }else if (game != null) {
                    return game.onKeyDown(keyCode, event);
            }
            return true;
    }
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
            return game.onKeyMultiple(keyCode, repeatCount, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
            if (game != null) {
                    return game.onKeyUp(keyCode, event);
            }
            return true;
    }
    
}
