package com.zentadex.aqqn;

/**
 * Item record. ItemCount is remaining uses, and a successful purchase adds 5.
 */
public class GameItem 
{
	int ItemId;					//id
	String ItemName;			//名称
	int Type;					//类型
	String ItemIntro;
	int ImageId;
	int Value;
	int GetInLian;
	int ItemCount;				//剩余使用次数
}
