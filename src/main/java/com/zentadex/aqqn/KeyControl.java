package com.zentadex.aqqn;

import android.graphics.Rect;

/**
 * Virtual key layout. rect[i] is hit-tested in logical units and sends key[i], so both arrays need
 * equal length.
 */
public class KeyControl 
{
	short id;					//id
	Rect[] rect;				//键盘矩形
	int[] 	key;				//对应映射的键值
}
