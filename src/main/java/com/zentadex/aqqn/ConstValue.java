/*
 * Shared integer constants: screen and state ids, key codes, and the eight image transform codes.
 * Ani.draw picks a transform from a frame part's rotation value and swaps it when mirroring
 * horizontally. Several groups reuse the same numbers, so a value only has meaning together with
 * the field or switch that reads it.
 */
package com.zentadex.aqqn;

public class ConstValue {
	//==================================================================================
	// 动作
	//==================================================================================	
	public final static byte RUN_AWAY = 3;
	
	//==================================================================================
	// 游戏内部切换
	//==================================================================================
	public final static byte GAME_CANVAS = 0;	//游戏主界面
	public final static byte SHOP_CANVAS = 2;	//城镇界面
	
	/**
	 * Scene transition codes run from 11 to 14 and do not overlap GAME_CANVAS or SHOP_CANVAS
	 * above.
	 */
	public final static byte BATTLE_TO_SHOP = 11;
	public final static byte BATTLE_TO_DEPORT = 12;
	public final static byte SHOP_TO_BATTLE = 13;
	public final static byte DEPORT_TO_BATTLE = 14;
	
	public final static int MUSIC_HINT = 0;
	
	
	 /**
	  * Screen ids: GAME_SCREEN 26 and SAVE_SCREEN 20 share their values with monter_call and
	  * attack_sel in the canvas group below.
	  */
	 public static final int GAME_SCREEN = 26;	//游戏界面
	 public static final int GIRL_SCREEN = 24;	//魔法小精灵界面
	 public static final int SAVE_SCREEN = 20;	//存档界面
	 public static final int HELP_SCREEN = 21;	//帮助界面
	 public static final int TUI_SCREEN = 23;	//推荐界面
	 public static final int MAIN_MENU = 1;		//主界面
		
	//==================================================================================
	//切换帧
	//==================================================================================
	public final static byte GAME_MENU = 1;			// 游戏菜单
	/**
	 * Frame-switch codes: GAME_MENU 1 equals MAIN_MENU, GAME_OPTION through GAME_INTRO_CANVAS take
	 * 4 to 7, and LOAD_GAME is 10.
	 */
	public final static byte GAME_INTRO_CANVAS = 7;	// 游戏开场
	public final static byte GAME_OPTION = 4;		// 游戏选项
	public final static byte GAME_WIN = 5;			// 成功
	public final static byte GAME_LOSE = 6;			// 失败
	public final static byte LOAD_GAME = 10;		// 读取
	
	//进入遊戲
	public static final int GAME_INTRO = 2;
	
	//接婚
	public static final int GAME_JIEHUN = 3;
	
	//遊戲結束
	public static final int GAME_END = 28;
	
	//游戏道具
	public static final int GAME_ITEM = 29;
	
	public static final int ABOUT_MENU = 22;
	
	/**
	 * Key codes: the soft keys are 1 and 2, and digit n maps to 7 + n, so KEY_NUM5 is 12. Star,
	 * pound, the four arrows and the centre key then run from 17 to 23.
	 */
	public static final int KEY_SOFTKEY1 = 1;	// sofeKey1
	public static final int KEY_SOFTKEY2 = 2;	// sofeKey2
	public static final int KEY_NUM0 = 7;		// 按键0
	public static final int KEY_NUM1 = 8;		// 按键1
	public static final int KEY_NUM2 = 9;		// 按键2
	public static final int KEY_NUM3 = 10;		// 按键3
	public static final int KEY_NUM4 = 11;		// 按键4
	public static final int KEY_NUM5 = 12;		// 按键5
	public static final int KEY_NUM6 = 13;		// 按键6
	public static final int KEY_NUM7 = 14;		// 按键7
	public static final int KEY_NUM8 = 15;		// 按键8
	public static final int KEY_NUM9 = 16;		// 按键9
	public static final int KEY_STAR = 17;		// *号
	public static final int KEY_POUND = 18;		// #号
	public static final int KEY_UP_ARROW = 19;	// 上
	public static final int KEY_DOWN_ARROW = 20;	// 下
	public static final int KEY_LEFT_ARROW = 21;	// 左
	public static final int KEY_RIGHT_ARROW = 22;	// 右
	public static final int KEY_SOFTCENTER = 23;	// 确定
	//==================================================================================
	//Canvas Screen
	//==================================================================================
	public static final int logo = 0;
	/**
	 * Canvas screen ids count up from logo 0 but skip 13 and 22, and achive 24 is declared out of
	 * order after sel_count 29.
	 */
	public static final int musichint = 1;
	public static final int mainmenu = 2;
	public static final int set = 3;
	public static final int helpabout = 4;
	public static final int intro = 5;
	public static final int save = 6;
	public static final int girlsel = 7;
	public static final int manu_hint = 8;
	public static final int auto_hint = 9;
	public static final int gamescreen = 10;
	public static final int gameend = 11;
	public static final int gameitem = 12;
	public static final int stateequip = 14;
	public static final int itemview = 15;
	public static final int taskview = 16;
	public static final int selscreen = 17;
	public static final int sysmenu = 18;
	public static final int shopmenu = 19;
	public static final int attack_sel = 20;
	public static final int attack_menu = 21;
	public static final int magic_tree = 23;
	public static final int fight_win = 25;
	public static final int monter_call = 26;
	public static final int big_world_map = 27;
	public static final int sel_state = 28;
	public static final int sel_count = 29;
	public static final int achive = 24;
	public static final int baowu_tujian = 30;
	public static final int xiaoyouxi = 31;
	public static final int geiyu = 32;
	/**
	 * Transform codes for Tool.drawRegion. Ani.draw maps part rotation 0 to 7 onto these and, when
	 * mirroring, swaps each code with its partner; for example TRANS_ROT90 5 becomes
	 * TRANS_MIRROR_ROT270 4.
	 */
	public static final int TRANS_NONE = 0;
	public static final int TRANS_MIRROR_ROT180 = 1;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_MIRROR_ROT270 = 4;
	public static final int TRANS_ROT90 = 5;
	public static final int TRANS_ROT270 = 6;
	public static final int TRANS_MIRROR_ROT90 = 7;
}
