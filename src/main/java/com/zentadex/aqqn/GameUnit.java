/*
 * Contract for every scene: Game calls init after a switch, paint and updateFrame each tick,
 * release before replacement, and forwards key and touch input.
 */
package com.zentadex.aqqn;

import android.graphics.Canvas;

public interface GameUnit 
{
	//参数初始化、资源读入；
	void init();
	//参数状态的变更，不包含图像绘制
	void updateFrame();
	//绘画函数
	void paint(Canvas canvas);
	//销毁函数
	void release();
	
	//按键触发函数，包括触屏、键盘
	void keypressed(int keycode);
	//按键触发函数，包括触屏、键盘
	void keyreleased(int keycode);
	
	//按键触发函数，包括触屏、键盘，一般是虚拟键盘调用
	void KeyPresscontrol(int id,int value);
	//按键触发函数，包括触屏、键盘，一般是虚拟键盘调用
	void KeyReleasecontrol(int id);
}
