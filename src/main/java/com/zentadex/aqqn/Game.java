/*
 * Runs the game as a SurfaceView that hosts one active scene (a GameUnit) at a time. The
 * constructor reads set.txt into static settings and opens the logo scene. surfaceCreated maps the
 * real view size onto a fixed 480x800 logical screen and starts a thread running run(). Each loop
 * draws a frame through onDraw, then calls gameupdate, which switches scenes when some code sets
 * nextCanvasID and advances the current scene. Key and touch handlers take the mSurfaceHolder lock
 * and forward input to the current scene. That lock is also held around drawing and updating.
 * surfaceDestroyed pauses the game and ends the loop.
 */
package com.zentadex.aqqn;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class Game extends SurfaceView implements SurfaceHolder.Callback,Runnable 
{
	/**
	 * Line height of FontPaint, rounded up in the constructor. It is used to place text
	 * vertically.
	 */
	public static Float 	FontHeight;
	public static Paint 	FontPaint;
	public static Paint 	RectPaint;
	/**
	 * Index into GameCanvas.keycontrol for the virtual key layout in use. onDraw resets it to -1
	 * on every frame, so a scene must set it again while painting for touch hit-testing and debug
	 * outlines to work.
	 */
	static short 			NowKeyCt;
	/**
	 * Last touch point, stored in logical coordinates, or raw coordinates in the MAIN_MENU state.
	 * Touch-up sets both to -1.
	 */
	static float 			PointerX,PointerY;
	static short 			startx,starty;
	static String 			gameName="";					
	static boolean 			isControl=false;			//是否显示虚拟键盘
	static boolean 			isDebug=false;				//是否 Debug	
	public static byte 		nextCanvasID=-1;			//下一个场景ID
	static int 				currentScore=0;				//当前得分
	/**
	 * screenw and screenh are the logical 480x800 size; truew and trueh are the real view size.
	 * surfaceCreated sets all four.
	 */
	static int				screenw,screenh,truew,trueh;
	static Context 			context;
	public static String 	tttext=" ";
	public static int 		ttsx=0;
	static String 			url="";
	static boolean 			needMore=false;
	/**
	 * Real size divided by logical size. For example, a 720-pixel-wide view gives 720/480 = 1.5.
	 */
	static float 			ScaleX,ScaleY;
	
	/**
	 * Set in the constructor. getTextByUTF and the static getAssetFile both need it, so they only
	 * work after a Game has been built.
	 */
	public static AssetManager assetmanager =null;
	
	public static boolean isPingShen =false;			//是否屏审
	
	public byte currentCanvasID;						//当前场景ID
	/**
	 * Target frame period in milliseconds. run and repaint sleep for whatever part of it the frame
	 * did not use.
	 */
	int Rate=20;										//刷新率
	static boolean ispause=false;						//是否游戏暂停
	String[] logoPath;									//	Logo图片路径
	public Thread 			thread;						//	线程
	public long  			scoreLoad=0;				//	当前存档的积分
	public byte				levelLoad=1;				//	当前存档的关卡
	/**
	 * Condition of the run() loop. surfaceDestroyed and the activity's onDestroy clear it to end
	 * the thread.
	 */
	public boolean 			threadcontrol = true;
	int 					state=-1;
	int 					level0=0,level1=0,level2=0,level3=0;
	/**
	 * Frame counter that gameupdate advances while the game is not paused. It cycles from 0 to
	 * 1000.
	 */
	int 					moveStep=0;
	
    /**
     * Also used as the lock shared by drawing, gameupdate and all input handlers.
     */
    SurfaceHolder mSurfaceHolder= null;
    int[] keyxy=new int[4];
    
    //场景控制
    GameUnit currentSC;
    
    
    //构造函数
    public Game(Context context){
          super(context);
          Game.context=context;
          Game.assetmanager = context.getAssets();
          mSurfaceHolder=this.getHolder(); 
          mSurfaceHolder.addCallback(this);  
          mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
          //游戏变量设置
          doset();          

          NowKeyCt=-1;
          FontPaint= new Paint();
          FontPaint.setAntiAlias(true);
          FontPaint.setTextSize(30);
          // For example, an ascent of -27.8 and a descent of 7.3 give 35.1, which rounds up to 36.
          FontHeight= (float) Math.ceil(FontPaint.descent()-FontPaint.ascent());
          
          RectPaint= new Paint();//这个是画矩形的
          RectPaint.setAntiAlias(true);
          
          GameCanvas.game=this;
          gotoLogoCanvas();
          GameCanvas.MPlayer=new MediaPlayer();

          //设置焦点
          setFocusable(true);
    }
    
    
	
	/**
	 * Reads the whole asset in 1 KB chunks and decodes it as UTF-8. Any exception is logged and
	 * leaves the result as an empty string.
	 */
	public String getTextByUTF(String filename){
	        String strReturn = "";
	        ByteArrayOutputStream  baos = new ByteArrayOutputStream();
	        DataOutputStream dos =  new DataOutputStream(baos);
	        int ic;
	        byte[] buffer = new byte[1024];

	        InputStream in;
	        try {
	            in = assetmanager.open(filename);
	            if(in != null){
	                while (true) {
	                    ic = in.read(buffer);
	                    if (ic <= 0)
	                        break;
	                    dos.write(buffer, 0, ic);
	                }

	                byte[] myData = baos.toByteArray();
	                strReturn = new String(myData,"UTF-8");
	                in.close();
	            }else{
	                strReturn = "";
	            }
	            dos.close();
	            baos.close();
	        }catch(Exception eb){
	            LogOut("getTextByUTF Error:" + eb.toString());
	        }

	        System.gc();
	        return strReturn;
	    }
    
    
    
    /**
     * Takes each setting from set.txt as the text between "Key=" and the next CRLF. Debug and
     * PingShen are checked as plain substrings. set.txt must hold an integer MaxQinMi value, or
     * parseInt throws out of the constructor.
     */
    void doset(){
   	 
         
   	 String str=getTextByUTF("set.txt");
         if(str.indexOf("Debug=true")!=-1) isDebug=true;
         gameName=Tool.SubString(str,"GameName=", "\r\n",0);
         String logo=Tool.SubString(str,"Logo=","\r\n",0);
         // Logo paths are split on "&&", so "a.png&&b.png" gives two entries. With no Logo value,
         // logoPath stays null and GameLogo skips straight to the main menu.
         if(logo!=null&&!logo.equals(""))
        	 logoPath=logo.split("&&");
         url=Tool.SubString(str, "Url=","\r\n",0);
         GameCanvas.MaxQinMi=Integer.parseInt(Tool.SubString(str, "MaxQinMi=","\r\n",0));
         // An empty array, unlike null, makes GameLogo open the menu in the MUSIC_HINT state.
         if(str.indexOf("PingShen=true")!=-1) 
         {
        	 isPingShen=true;
        	 logoPath=new String[0];
         }
    }
    
	/**
	 * The canvas is scaled so every scene draws in 480x800 logical coordinates. In debug mode,
	 * each rectangle of the active key layout is outlined in red and labelled with its index.
	 */
	@Override
	public void onDraw(Canvas c) {
		 //根据屏幕大小进行缩放
		c.scale(ScaleX, ScaleY);
		
  	  	NowKeyCt=-1;
  	  	if(ispause)
  	  	{
  	  		drawPauseScreen(c);
  	  		return;
  	  	}
		currentSC.paint(c);
		if(!isDebug)
			return;
		Paint paint =new Paint();
		paint.setColor(0xffff0000);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		if(GameCanvas.keycontrol==null)return;
		Rect[] rect;
		if(NowKeyCt==-1)return;
		//显示调试信息
		{
			rect=GameCanvas.keycontrol[NowKeyCt].rect;
			for(byte i=0;i<rect.length;i++)
			
			{
				c.drawRect(rect[i], paint);
				
				c.drawText(""+i, rect[i].left, rect[i].top+FontHeight/2f+4, paint);
			}
		}
	}
	
	public void paint(Canvas canvas,Bitmap bmp){
				canvas.drawBitmap(bmp,0,0,FontPaint);
	}
	
	//线程处理
    public void run() {
        while(threadcontrol)
        {
            try {  
                    long dff;
                    int rate=Rate;
                    
                    long st=System.currentTimeMillis();
                    try {
                    	// lockCanvas returns null while no surface is ready; in that case drawing
                    	// is skipped for the frame.
                    	c=mSurfaceHolder.lockCanvas(null);
                        if(c!=null)
                        synchronized (mSurfaceHolder) {    
                                onDraw(c);    //不断绘画            
                           }    
                    }catch(Exception e){   
                           e.printStackTrace(); 
                           LogOut("run"+e.toString());
                    }finally{
                    	if(c!=null)
                    	mSurfaceHolder.unlockCanvasAndPost(c);
                    }    
                    
                    // Input handlers hold the same lock, so no key or touch meets a scene
                    // half switched.
                    synchronized (mSurfaceHolder) {
                        gameupdate();
                    }
                    
                    // With Rate 20, a 7 ms frame sleeps 13 ms. A frame of 20 ms or more does not
                    // sleep.
                    dff=System.currentTimeMillis()-st;
                    if(dff<rate)
                        try {
                            Thread.sleep(rate-dff);
                        }catch(InterruptedException ex){
                            ex.printStackTrace();
                        }
            }catch(Exception ex){
                Log.d("","Error at 'run' method",ex);
            }
        }
        if(!ispause||isexit)
        	exit();    };
    
    /**
     * Rescales the bitmap from its own size to the real view size, but only when the real size
     * differs from 480x800. For example, a 480x800 bitmap on a 720x1200 view is scaled by 1.5 on
     * both axes.
     */
    Bitmap exchangescreen(Bitmap bm)
    {
        int width =bm.getWidth();
        int height=bm.getHeight();
        if(truew!=screenw||screenh!=trueh)
        {
        	float scaleWidth =(float) truew / width;
            float scaleHeight=(float) trueh / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);// 长和宽放大缩小的比例
            bm=Bitmap.createBitmap(bm, 0, 0, width, height,matrix, true);
        }
        return bm;
    }
    
    public void exit()
	{
		try{
			 System.exit(0);
		 }catch(Exception ex){}
	}
   
    /**
     * Does nothing; GameLogo.refresh calls it after repaint.
     */
    void serviceRepaints() {
    	
	}
    
	byte pressframe=0;
	/**
	 * Canvas shared by run and repaint. GameLogo.refresh1 checks it after repaint to find out
	 * whether a canvas was locked.
	 */
	Canvas c=null;
	
    /**
     * When true, run() calls exit() after its loop even if the game is paused.
     */
    boolean isexit=false;

    /**
     * 绘制一帧，并按刷新率等待
     */
    void repaint()
    {
        int rate=Rate;
        try {
                long dff,st=System.currentTimeMillis();
                try {
                	c = mSurfaceHolder.lockCanvas();
                    if(c!=null)
                    synchronized (mSurfaceHolder) {    
                            onDraw(c);    //不断绘画            
                       }    
                }catch(Exception e){   
                       e.printStackTrace();    
                }finally{
                	if(c!=null)
                	mSurfaceHolder.unlockCanvasAndPost(c);
                }    
                dff=System.currentTimeMillis()-st;
                if(dff<rate)
                    try {
                    	
                    		Thread.sleep(rate-dff);
						
                    }catch(InterruptedException ex){
                        ex.printStackTrace();
                    }
        }catch(Exception ex){ex.printStackTrace();}
       
    }
    
	//场景变换处理
    void gameupdate() {
    	
    	if(!ispause)
    	{
	    	if(moveStep<1000)
	    	moveStep++;
	    	else moveStep=0;
	    	if(nextCanvasID!=-1){
	    		switch (nextCanvasID) {
				case ConstValue.GAME_MENU:
					gotoGameMenu();
					break;
				case ConstValue.GAME_CANVAS:
				case ConstValue.LOAD_GAME:
					gotoGameCanvas();break;
				case ConstValue.GAME_WIN:
					gotoGameMenu();break;
					
				}
	    		// Cleared only after the switch, because gotoGameCanvas reads nextCanvasID to
	    		// choose between a new game and a loaded one. IDs not listed in the switch are
	    		// simply dropped.
	    		nextCanvasID=-1;
	    	}
	        currentSC.updateFrame();
    	}
    }

    /**
     * Sizes the buffer from available() and reads it in one call. The result is null if the asset
     * cannot be opened.
     */
    public static final byte[] getAssetFile(String filename){
    	InputStream is;
    	byte[] buffer=null;
		try {
			is = assetmanager.open(filename);
			buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
			return buffer;
    }
    
   /**
    * Releases the old scene, takes the menu singleton and picks its sub-state from state, which
    * GameLogo sets, then calls init. Any other state value just runs init.
    */
   void gotoGameMenu() {
       
 
   	   if(currentSC!=null)
    	   currentSC.release();
   	   currentCanvasID=ConstValue.GAME_MENU;
   	   currentSC=mainMenu.getClassInstance(this);
   	   switch(state)
   	   {
   	   case ConstValue.MUSIC_HINT:
   		   ((mainMenu)currentSC).gotoMusicHint();break;
   	   case ConstValue.MAIN_MENU:
   		   ((mainMenu)currentSC).gotoMainMenu2();break;
   	   }
   	   currentSC.init();
   }

   /**
    * While paused, any key only resumes the game and restarts music when Volume is above 0; the
    * scene does not see the key. Otherwise, a key code equal to lastekey is ignored until a
    * release resets it. So holding a key forwards it only once.
    */
   protected void keyPressed(int keycode) {
   	if(ispause)
   	{
   		ispause=false;
   		if(GameCanvas.Volume>0)
				GameCanvas.MPlayer.start();
   		lastekey=-100;
   	}else
    	{
    		if(lastekey==keycode)return;
    		lastekey=keycode;
   	   currentSC.keypressed(keycode);}
   }

   protected void keyReleased(int keycode) {
	lastekey=-100;
   	currentSC.keyreleased(keycode);
   }

   /**
    * Chooses init for GAME_CANVAS and loadInit for LOAD_GAME from nextCanvasID, which must still
    * hold the requested ID at this point.
    */
   void gotoGameCanvas() {
       
   	   if(currentSC!=null)
   		   currentSC.release();
   		   currentCanvasID=ConstValue.GAME_CANVAS;
   	   
   		   currentSC=GameCanvas.getClassInstance(this);
   		  
   		   switch (nextCanvasID) {
   		   case ConstValue.GAME_CANVAS:
   			   
   			   currentSC.init();break;
   		   case ConstValue.LOAD_GAME:
   			  ((GameCanvas)	   currentSC).loadInit();break;
   		   }
   }

	public static void LogOut(String str){
		Log.e("system",str);
	}
	
	/**
	 * Called from the constructor before any surface exists; init loads the logo bitmaps.
	 */
	private void gotoLogoCanvas(){
		currentSC=GameLogo.getClassInstance(this);
		currentSC.init();
	}
	/**
	 * Only sets the flag; the thread itself is created in surfaceCreated.
	 */
	public void startthread()
	{
		threadcontrol=true;
	}
	
	/**
	 * Fills the logical screen with black and centers the text horizontally. The baseline sits at
	 * (800-36)/2 = 382 when FontHeight is 36.
	 */
	void drawPauseScreen(Canvas c){
		String str="任意键继续游戏";
		Float w = FontPaint.measureText(str);
		RectPaint.setARGB(255, 0, 0, 0);
		RectPaint.setStyle(Paint.Style.FILL);
		c.drawRect(0, 0, screenw, screenh, RectPaint);
		FontPaint.setARGB(255, 255, 255, 255);
		c.drawText(str, (screenw-w)/2, (screenh-FontHeight)/2, FontPaint);
		
	}
   /**
    * ispause stops gameupdate and makes onDraw show only the pause screen. Music is paused under
    * the same Volume>0 condition used when it resumes.
    */
   void gotoPauseScreen() {
		ispause=true;
		if(GameCanvas.Volume>0)
			GameCanvas.MPlayer.pause();
	}
	
	/**
	 * -100 means no key or virtual key is held.
	 */
	int lastekey=-100;

	/**
	 * Releases the key code that touch-down recorded, or -100 if no virtual key was hit.
	 */
	public boolean onTouchUp(MotionEvent e)
	{
		currentSC.keyreleased(lastekey);
		lastekey=-100;
			PointerX=-1;
			PointerY=-1;

		return true;
}
	
	/**
	 * Maps the raw point to logical coordinates: on a 720x1200 view, (360,600) becomes (240,400).
	 * A touch while paused only resumes the game. Otherwise the rectangles of the active layout
	 * are tested in order, and the first one that contains the point wins. The scene gets that
	 * rectangle's index, unless its key equals lastekey.
	 */
	public boolean onTouchDown(MotionEvent e) {
    		float x = e.getX(),y=e.getY();
    		pressframe=5;
    		float x2 = x;
    		float y2 = y;
    			x=screenw*x/truew;y=screenh*y/trueh;
    			PointerX=x;
    			PointerY=y;

    			// In the MAIN_MENU state, PointerX and PointerY keep raw coordinates, but
    			// hit-testing below still uses the logical x and y.
    			if(GameCanvas.currentState==ConstValue.MAIN_MENU)
    			{
    				PointerX=x2;
    				PointerY=y2;  
    			}
	    		if(ispause)
	    		{
	    			ispause=false;
	    			if(GameCanvas.Volume>0)
	    				GameCanvas.MPlayer.start();
	    			lastekey=-100;
	    			return  true;
	    		}


    			  if( GameCanvas.keycontrol!=null&&NowKeyCt!=-1)
    		    	{
    		    		Rect[] rect;
    		    		
    		    		rect=GameCanvas.keycontrol[NowKeyCt].rect;
    		    		
    		    		
    		            for(byte i=0;i<rect.length;i++)
    		            {

    		                if(rect[i].contains(Math.round(x), Math.round(y)))
    		                {
    		                	if(lastekey!=GameCanvas.keycontrol[NowKeyCt].key[i])
    		                	{
    		                		lastekey=GameCanvas.keycontrol[NowKeyCt].key[i];
    		                		currentSC.KeyPresscontrol(i,0);
    		                	}
    		                	return true;
    		                }   
    		            }
    		    	}
    	return true;
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
	    synchronized(mSurfaceHolder) {
			keyPressed(keyCode);
	       return true;
	    }
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	     synchronized(mSurfaceHolder) {
		     keyReleased(keyCode);
		     return true;
	     }
	}
	 @Override
	 public boolean dispatchTouchEvent(MotionEvent event) {
		 boolean b=true;
	        synchronized(mSurfaceHolder) {
	 		// Process the touch action
	 		if (event.getAction() == MotionEvent.ACTION_DOWN) {
	 			b=onTouchDown(event);
	 		} else if (event.getAction() == MotionEvent.ACTION_UP) {
	 			b=onTouchUp(event);
	 		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	 			b=onTouchMove(event);
	 		}
	 		return b;
	        }
	}
 
    private boolean onTouchMove(MotionEvent e) {
    	return true;
	}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    /**
     * Fixes the logical screen at 480x800 and derives the scale factors; a 1080x1920 view gives
     * 2.25 and 2.4. Each surface creation starts a new thread.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	 truew=getWidth();
    	 trueh=getHeight();
    	screenw=480;
    	screenh=800;
    	 
    	ScaleX = truew/(float)screenw;
    	ScaleY = trueh/(float)screenh;
    	 threadcontrol = true;jx j=new jx();j.initKeyControl(this);
    	 thread=new Thread(this);
          thread.start();
    }

    /**
     * Pausing before clearing threadcontrol means run() ends without calling exit().
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	gotoPauseScreen();
          threadcontrol = false;
    }
	
}
