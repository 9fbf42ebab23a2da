/*
 * Plain data record for a girl's ids, name and intro.
 */
package com.zentadex.aqqn;

public class Girl {
	int GirlId=0; 				//id
	int GirlNameId;
	int GirlImageId;
	String GirlAniId;
	String GirlIntro;
	String  GirlName;			//名称
}
