/*
 * Plain data record for a love item: ids, texts, value range, rate.
 */
package com.zentadex.aqqn;

public class LoveItem 
{
	int ItemId; 			//id
	String ItemName;		//名称
	String ItemIntro;
	String UsedIntro;
	int ImageId;
	int ImageBId;
	int AddMaxValue;

	int AddMinValue;
	int GetRate;
	int ItemCount;
	int Type;
}
