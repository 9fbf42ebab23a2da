/*
 * Loads text configuration files into static game tables: touch key regions, the girl list, love
 * items and game items. Each init method reads one whole file through game.getTextByUTF and walks
 * it with one cursor, pairing an indexOf for a tag with an indexOf for its terminator ("|", "," or
 * CRLF). Each search starts after the previous match, so fields must appear in exactly the order
 * the code asks for them. Results replace earlier contents of fields on Game and GameCanvas, so a
 * method can be called again to reload. getvalue reads Game.screenw and Game.screenh, so those
 * must be set before initKeyControl runs.
 */
package com.zentadex.aqqn;

import android.graphics.Rect;

public class jx {

	void initKeyControl(Game game){
		int endindex = -1;
		String mess = game.getTextByUTF("KeyControl.txt");
		endindex = mess.indexOf("@count=", endindex+1);
		endindex = mess.indexOf("=", endindex+1);
		int nextindex = mess.indexOf("|", endindex+1);
		String countstr = mess.substring(endindex+1, nextindex);
		int count = Integer.parseInt(countstr);
		//开始位置
		endindex = mess.indexOf("@startx=", endindex+1);
		endindex = mess.indexOf("=", endindex+1);
		nextindex = mess.indexOf("|", endindex+1);
		Game.startx = (short) Integer.parseInt(mess.substring(endindex+1, nextindex));

		endindex = mess.indexOf("@starty=", endindex+1);
		endindex = mess.indexOf("=", endindex+1);
		// starty ends at CRLF rather than a pipe, so the file needs Windows line endings; with a
		// bare LF, nextindex is -1 and substring throws.
		nextindex = mess.indexOf("\r\n", endindex+1);
		Game.starty = (short) Integer.parseInt(mess.substring(endindex+1, nextindex));
		
		GameCanvas.keycontrol = new KeyControl[count];
		for (int i = 0; i < count; i++) {
			KeyControl key = new KeyControl();
			// The id is the key's position in the keycontrol array.
			key.id = (short) i;
			
			endindex = mess.indexOf("@refer=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			boolean refer;
			// The substring starts at the '=' itself, and any value containing "true" counts:
			// "@refer=true|" gives true, and anything else gives false.
			if(mess.substring(endindex, nextindex).indexOf("true") != -1){
				refer = true;
			}else{
				refer = false;
			}
			
			endindex = mess.indexOf("@rectcount=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			int rectcount = Integer.parseInt(mess.substring(endindex+1, nextindex));
			// rect[j] and key[j] share an index, so each pair describes one touch area and the key
			// code it produces.
			key.rect = new Rect[rectcount];
			key.key = new int[rectcount];
			for (int j = 0; j < rectcount; j++) {
				key.rect[j] = new Rect();
				endindex = mess.indexOf("@rect=", endindex+1);
				endindex = mess.indexOf("=", endindex+1);
				nextindex = mess.indexOf(",", endindex+1);
				key.rect[j].left = getvalue(mess.substring(endindex+1, nextindex), refer, 0);
				endindex = nextindex+1;
				nextindex = mess.indexOf(",", endindex);
				key.rect[j].top = getvalue(mess.substring(endindex, nextindex), refer, 1);
				
				endindex = nextindex+1;
				nextindex = mess.indexOf(",", endindex);
				// The third and fourth fields are width and height, which are added to left and
				// top. For example, "w-100,h-80,60,40" on a 480x800 screen gives left 380, top
				// 720, right 440, bottom 760.
				key.rect[j].right = key.rect[j].left + getvalue(mess.substring(endindex, nextindex), refer, 2);
				
				endindex = nextindex+1;
				nextindex = mess.indexOf(",", endindex);
				key.rect[j].bottom = key.rect[j].top + getvalue(mess.substring(endindex, nextindex), refer, 3);
				
				//keycode
				endindex = nextindex+1;
				nextindex = mess.indexOf(",", endindex);
				// The key name needs a trailing comma too; an unrecognised name is stored as -1.
				key.key[j] = getkey(mess.substring(endindex, nextindex));
				// The cursor stays on that comma, so the next "@rect=" search begins just after
				// it.
				endindex = nextindex;
			}
			GameCanvas.keycontrol[i] = key;	
		}
		
	}
	/**
	 * Converts one coordinate expression to pixels. "w" alone is the screen width, "w-N" and "w+N"
	 * are offsets from it, and "h" forms work the same way with the height. "0+N" is N, and
	 * anything else is parsed as a plain integer. 'w' is checked before 'h', so a string
	 * containing both uses the width.
	 */
	int getvalue(String str, boolean refer, int way){
		int endindex = -1;
		int nextindex = -1;
		int value = Game.screenw;//最惨情况
		endindex = str.indexOf("w");
		if(endindex != -1){
			nextindex = endindex+1;
			if(nextindex == str.length()){
				value = Game.screenw;
			}else{
				// Only the single character after the letter is treated as the operator. Anything
				// other than '-' is skipped as if it were '+', so "w+20" gives screenw + 20.
				String temp = str.substring(nextindex, nextindex+1);
				if(temp.equals("-")){
					nextindex++;
					value = Game.screenw - Integer.parseInt(str.substring(nextindex, str.length()));
				}else{
					nextindex++;
					value = Game.screenw + Integer.parseInt(str.substring(nextindex, str.length()));
				}
			}
		}else{
			value = Game.screenh;
			endindex = str.indexOf("h");
			if(endindex != -1){
				nextindex = endindex+1;
				if(nextindex == str.length()){
					value = Game.screenh;
				}else{
					String temp = str.substring(nextindex, nextindex+1);
					if(temp.equals("-")){
						nextindex++;
						value = Game.screenh - Integer.parseInt(str.substring(nextindex, str.length()));
					}else{
						nextindex++;
						value = Game.screenh + Integer.parseInt(str.substring(nextindex, str.length()));
					}
				}
			}else{
				// "0+25" yields 25 and does not depend on the screen size.
				endindex = str.indexOf("0+");
				if(endindex != -1){
					endindex +=2;
					value = Integer.parseInt(str.substring(endindex, str.length()));
				}else{
					if(str.equals("0")){
						value = 0;
					}else{
						// Text that is not a number throws NumberFormatException here, and nothing
						// in this method catches it.
						value = Integer.parseInt(str);
					}
				}
			}
		}
		return value;
	}
	
	/**
	 * Maps a key name to its ConstValue code by exact, case-sensitive match. An unknown name is
	 * logged and gives -1.
	 */
	int getkey(String key){
		int value = -1;
		if(key.equals("left")){
			value = ConstValue.KEY_LEFT_ARROW;
		}else if(key.equals("right")){
			value = ConstValue.KEY_RIGHT_ARROW;
		}else if(key.equals("up")){
			value = ConstValue.KEY_UP_ARROW;
		}else if(key.equals("down")){
			value = ConstValue.KEY_DOWN_ARROW;
		}else if(key.equals("softleft")){
			value = ConstValue.KEY_SOFTKEY1;
		}else if(key.equals("softright")){
			value = ConstValue.KEY_SOFTKEY2;
		}else if(key.equals("center")){
			value = ConstValue.KEY_SOFTCENTER;
		}else if(key.equals("star")){
			value = ConstValue.KEY_STAR;
		}else if(key.equals("num0")){
			value = ConstValue.KEY_NUM0;
		}else if(key.equals("num1")){
			value = ConstValue.KEY_NUM1;
		}else if(key.equals("num3")){
			value = ConstValue.KEY_NUM3;
		}else{
			Game.LogOut("读取键值出错啦  :"+key);
		}
		return value;
	}
	
	/**
	 * Fills GameCanvas.GirlList from girlintro.txt. A "count=N" line comes first, then one
	 * CRLF-terminated line per girl:
	 * GirlId=..|GirlName=..|GirlNameId=..|GirlAniId=..|GirlImageId=..|GirlIntro=..
	 */
	void initGirlList(Game game)
	{
		
		int endindex = -1;
		int nextindex = -1;
		String mess = game.getTextByUTF("girlintro.txt");
		// The first "count" anywhere in the file is taken as the header, so nothing before it may
		// contain that word.
		endindex = mess.indexOf("count", endindex+1);
		endindex = mess.indexOf("=", endindex+1);
		nextindex = mess.indexOf("\r\n", endindex+1);
		String countstr = mess.substring(endindex+1, nextindex);
		int count = Integer.parseInt(countstr);
		// Clearing first makes a reload replace the list instead of appending to it.
		GameCanvas.GirlList.clear();
		for (int i = 0; i < count; i++) 
		{
			Girl girl = new Girl();
			endindex = mess.indexOf("GirlId=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			String tempstr = mess.substring(endindex+1, nextindex);
			// Byte.parseByte accepts only -128..127; larger ids throw NumberFormatException.
			girl.GirlId=Byte.parseByte(tempstr);
				
			// The leading pipe ties this search to a field boundary right after the id value.
			endindex = mess.indexOf("|GirlName=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			girl.GirlName=mess.substring(endindex+1, nextindex);
			
			endindex = mess.indexOf("GirlNameId=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			tempstr = mess.substring(endindex+1, nextindex);
			girl.GirlNameId=Byte.parseByte(tempstr);
			
			endindex = mess.indexOf("GirlAniId=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			// GirlAniId is kept as text, not parsed.
			girl.GirlAniId=mess.substring(endindex+1, nextindex);
			
			endindex = mess.indexOf("GirlImageId=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			tempstr = mess.substring(endindex+1, nextindex);
			girl.GirlImageId=Byte.parseByte(tempstr);
			
			endindex = mess.indexOf("|GirlIntro=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			// The intro is the last field and runs to CRLF, so it may contain '|'.
			nextindex = mess.indexOf("\r\n", endindex+1);
			girl.GirlIntro=mess.substring(endindex+1, nextindex);
			
			GameCanvas.GirlList.add(girl);
			}
	}
	/**
	 * Loads loveitem.txt into GameCanvas.LoveItem in the same way. The fields come in this order:
	 * ItemId, ItemName, ImageId, ImageBId, ItemIntro, GetRate, AddMinValue, AddMaxValue, and
	 * UsedIntro, which ends at CRLF.
	 */
	void initLoveItem(Game game)
	{
		
		int endindex = -1;
		int nextindex = -1;
		String mess = game.getTextByUTF("loveitem.txt");
		endindex = mess.indexOf("count", endindex+1);
		endindex = mess.indexOf("=", endindex+1);
		nextindex = mess.indexOf("\r\n", endindex+1);
		String countstr = mess.substring(endindex+1, nextindex);
		int count = Integer.parseInt(countstr);
		GameCanvas.LoveItem.clear();
		for (int i = 0; i < count; i++) 
		{
			LoveItem loveitem = new LoveItem();
			endindex = mess.indexOf("ItemId=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			String ItemId = mess.substring(endindex+1, nextindex);
			loveitem.ItemId=Byte.parseByte(ItemId);
				
			endindex = mess.indexOf("|ItemName=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			loveitem.ItemName=mess.substring(endindex+1, nextindex);
			
			// "ImageId=" does not match inside "ImageBId=", but ImageId must still come first,
			// because the ImageBId search starts after it.
			endindex = mess.indexOf("ImageId=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			String imageid = mess.substring(endindex+1, nextindex);
			loveitem.ImageId=Byte.parseByte(imageid);
			
			endindex = mess.indexOf("ImageBId=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			String Imagebid = mess.substring(endindex+1, nextindex);
			loveitem.ImageBId=Byte.parseByte(Imagebid);
			
			endindex = mess.indexOf("|ItemIntro=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			loveitem.ItemIntro=mess.substring(endindex+1, nextindex);
			
			endindex = mess.indexOf("GetRate=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			String getrate = mess.substring(endindex+1, nextindex);
			// GetRate and the two Add values are bytes, so each must stay within -128..127.
			loveitem.GetRate=Byte.parseByte(getrate);
			
			endindex = mess.indexOf("AddMinValue=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			String addminvalue = mess.substring(endindex+1, nextindex);
			loveitem.AddMinValue=Byte.parseByte(addminvalue);
			
			endindex = mess.indexOf("AddMaxValue=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			String addmaxvalue = mess.substring(endindex+1, nextindex);
			loveitem.AddMaxValue=Byte.parseByte(addmaxvalue);
			
			endindex = mess.indexOf("|UsedIntro=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("\r\n", endindex+1);
			loveitem.UsedIntro=mess.substring(endindex+1, nextindex);
			
			GameCanvas.LoveItem.add(loveitem);
			}
	}	
	/**
	 * Loads gameitem.txt into GameCanvas.GameItem after clearing it. The fields are ItemId,
	 * ItemName, ImageId, ItemIntro, GetInLian, Type and Value, in that order.
	 */
	void initGameItem(Game game)
	{
		
		int endindex = -1;
		int nextindex = -1;
		String mess = game.getTextByUTF("gameitem.txt");
		endindex = mess.indexOf("count", endindex+1);
		endindex = mess.indexOf("=", endindex+1);
		nextindex = mess.indexOf("\r\n", endindex+1);
		String countstr = mess.substring(endindex+1, nextindex);
		int count = Integer.parseInt(countstr);
		GameCanvas.GameItem.clear();
		for (int i = 0; i < count; i++) 
		{
			GameItem gameitem = new GameItem();
			endindex = mess.indexOf("ItemId=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			String ItemId = mess.substring(endindex+1, nextindex);
			gameitem.ItemId=Byte.parseByte(ItemId);
				
			endindex = mess.indexOf("|ItemName=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			gameitem.ItemName=mess.substring(endindex+1, nextindex);
			
			endindex = mess.indexOf("ImageId=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			String imageid = mess.substring(endindex+1, nextindex);
			gameitem.ImageId=Byte.parseByte(imageid);
			
			endindex = mess.indexOf("|ItemIntro=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			gameitem.ItemIntro=mess.substring(endindex+1, nextindex);
			
			endindex = mess.indexOf("GetInLian=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			String getinlian = mess.substring(endindex+1, nextindex);
			gameitem.GetInLian=Byte.parseByte(getinlian);
			
			endindex = mess.indexOf("Type=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			nextindex = mess.indexOf("|", endindex+1);
			String type = mess.substring(endindex+1, nextindex);
			gameitem.Type=Byte.parseByte(type);
			
			endindex = mess.indexOf("Value=", endindex+1);
			endindex = mess.indexOf("=", endindex+1);
			// Value is the last field on the line, so it ends at CRLF instead of a pipe.
			nextindex = mess.indexOf("\r\n", endindex+1);
			String value = mess.substring(endindex+1, nextindex);
			gameitem.Value=Byte.parseByte(value);
			
			GameCanvas.GameItem.add(gameitem);
			}
	}	

}
