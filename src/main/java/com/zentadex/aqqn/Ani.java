/*
 * Reads a binary sprite animation from the asset manager and draws it one frame at a time onto a
 * Canvas. The data has three layers: image parts, frames built from placed parts, and actions that
 * list frame ids. load fills the image paths, modules, frames_info, frames_mod and actions_frm in
 * file order, then works out each frame's bounding width and height. draw turns an action and
 * frame into a frame id and blits each part through Tool.drawRegion with a transform, decoding
 * part images only when first needed. Collision boxes are read from frames_info, and release nulls
 * the arrays so they can be garbage collected.
 */
package com.zentadex.aqqn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.DataInputStream;
import java.io.InputStream;

public class Ani {
	/**
	 * Decoded images, one slot per image file; slots start out null and draw fills each one on
	 * first use from imgFile.
	 */
	public Bitmap[] bitMap = null;
	/**
	 * Number of image files, read as the first byte after the header.
	 */
	int count = 1;
	public String[] imgFile = null;
	
	/**
	 * One row per image part: the source rectangle x, y, w, h in the image plus the image index,
	 * addressed by the MOD_ constants.
	 */
	public short [][]modules = null;
	/**
	 * Per frame: the body box CX..CH, then the attack box AX..AH. The collision getters treat the
	 * W and H slots as right and bottom edges, not sizes.
	 */
	public short [][]frames_info = null;
	/**
	 * frames_mod[f][k] places part k of frame f and holds a module id, an x and y offset, and a
	 * rotation code from 0 to 7.
	 */
	public short [][][]frames_mod = null;
	/**
	 * actions_frm[a][i] is the frame id shown at step i of action a.
	 */
	public short [][]actions_frm = null;
	private final static int MOD_X = 0;
	private final static int MOD_Y = 1;
	private final static int MOD_W = 2;
	private final static int MOD_H = 3;
	private final static int MOD_IMGID = 4;
	private final static int MOD_COUNT = 5;
	private final static int FRM_INFO_CX = 0;
	private final static int FRM_INFO_CY = 1;
	private final static int FRM_INFO_CW = 2;
	private final static int FRM_INFO_CH = 3;
	private final static int FRM_INFO_AX = 4;
	private final static int FRM_INFO_AY = 5;
	private final static int FRM_INFO_AW = 6;
	private final static int FRM_INFO_AH = 7;
	private final static int FRM_INFO_COUNT = 8;
	private final static int FRM_MOD_ID = 0;
	private final static int FRM_MOD_X = 1;
	private final static int FRM_MOD_Y = 2;
	private final static int FRM_MOD_ROT = 3;
	private final static int FRM_MOD_COUNT = 4;
	
	/**
	 * Bounding width and height of each frame, indexed by frame id; setActionFrameWidthHeight
	 * fills it at the end of load.
	 */
	public int[][] allfrm_widthheight = null;
	
	/**
	 * Parses the file at once. A failed load is only printed, so fields read before the failure
	 * keep their values and the rest stay null.
	 */
	public Ani(String url) {
		Ani.load(this, url);
	}

	/**
	 * Nulls the image and animation arrays and requests garbage collection; a null argument does
	 * nothing.
	 */
	static void release(Ani a) {
		if (a != null) {
			a.bitMap = null;
			a.imgFile = null;
			a.modules = null;
			a.frames_info = null;
			a.frames_mod = null;
			a.actions_frm = null;
			System.gc();
		}
	}

	/**
	 * A null Ani counts as zero actions, and getActionFrames likewise returns zero frames for it.
	 */
	static int getActionCounts(Ani a) {
		return a == null ? 0 : a.actions_frm.length;
	}

	static int getActionFrames(Ani a, int actionIndex) {
		return a == null ? 0 : a.actions_frm[actionIndex].length;
	}

	/**
	 * Draws one frame with its anchor at x, y; the frame's parts are drawn in stored order, so
	 * later parts cover earlier ones.
	 */
	public static void draw(Ani a, Canvas c, int x, int y, int action, int frame, boolean isHMirror) {
		if (a != null) {
			// An action or frame past the end falls back to 0, so frame 7 of a 5-frame action
			// draws frame 0.
			if (action >= a.actions_frm.length) {
				action = 0;
			}
			if (frame > a.actions_frm[action].length - 1) {
				frame = 0;
			}
			int frm_id = a.actions_frm[action][frame];
			
			for (int i=0; i<a.frames_mod[frm_id].length; i++) {
				
				int offsetx = 0;
				int offsety = 0;
				short []frm_mod = a.frames_mod[frm_id][i];
				short []mod = a.modules[frm_mod[FRM_MOD_ID]];
				
				int arch = 0;
				// Maps the stored rotation code to a transform plus an offset that moves the draw
				// origin by the rotated part's size. Code 1 gives TRANS_ROT90 and shifts x by
				// minus the height, so a 10x20 part gets offsetx -20.
				switch (frm_mod[FRM_MOD_ROT]) {
				case 0:
					arch = ConstValue.TRANS_NONE;
					break;
				case 1:
					arch = ConstValue.TRANS_ROT90;
					offsetx = -mod[MOD_H];
					break;
				case 2:
					arch = ConstValue.TRANS_ROT180;
					offsetx = -mod[MOD_W];
					offsety = -mod[MOD_H];
					break;
				case 3:
					arch = ConstValue.TRANS_ROT270;
					offsety = -mod[MOD_W];
					break;
				case 4:
					arch = ConstValue.TRANS_MIRROR;
					offsetx = -mod[MOD_W];
					break;
				case 5:
					arch = ConstValue.TRANS_MIRROR_ROT90;
					offsetx = -mod[MOD_H];
					offsety = -mod[MOD_W];
					break;
				case 6:
					arch = ConstValue.TRANS_MIRROR_ROT180;
					offsety = -mod[MOD_H];
					break;
				case 7:
					arch = ConstValue.TRANS_MIRROR_ROT270;
					break;
				}
				
				// The first part that needs image index k creates that image through
				// Tool.CreatBitMap and caches it in bitMap[k] for later frames.
				Bitmap imgTemp = a.bitMap[mod[MOD_IMGID]];
				if (imgTemp == null) {
					a.bitMap[mod[MOD_IMGID]] = Tool.CreatBitMap(a.imgFile[mod[MOD_IMGID]]);
					imgTemp = a.bitMap[mod[MOD_IMGID]];
				}
				
				// Horizontal mirroring swaps each transform with its mirrored partner and reflects
				// the part's x offset around the anchor x.
				if (isHMirror) {
					switch (arch) {
					case ConstValue.TRANS_NONE:
						arch = ConstValue.TRANS_MIRROR;
						break;
					case ConstValue.TRANS_MIRROR:
						arch = ConstValue.TRANS_NONE;
						break;
					case ConstValue.TRANS_ROT180:
						arch = ConstValue.TRANS_MIRROR_ROT180;
						break;
					case ConstValue.TRANS_MIRROR_ROT180:
						arch = ConstValue.TRANS_ROT180;
						break;
					case ConstValue.TRANS_ROT90:
						arch = ConstValue.TRANS_MIRROR_ROT270;
						break;
					case ConstValue.TRANS_MIRROR_ROT270:
						arch = ConstValue.TRANS_ROT90;
						break;
					case ConstValue.TRANS_ROT270:
						arch = ConstValue.TRANS_MIRROR_ROT90;
						break;
					case ConstValue.TRANS_MIRROR_ROT90:
						arch = ConstValue.TRANS_ROT270;
						break;
					}
					// The offsets are subtracted here rather than added: a part at offset 8 with
					// offsetx -20 lands at x - 8 + 20, that is x + 12.
					Tool.drawRegion(c, imgTemp, 
							mod[MOD_X], mod[MOD_Y], mod[MOD_W], mod[MOD_H], 
							arch, 
							-frm_mod[FRM_MOD_X] + x - offsetx, 
							frm_mod[FRM_MOD_Y] + y + offsety, 
							0);
				} else {
					Tool.drawRegion(c, imgTemp, 
							mod[MOD_X], mod[MOD_Y], mod[MOD_W], mod[MOD_H], 
							arch, 
							frm_mod[FRM_MOD_X] + x + offsetx,
							frm_mod[FRM_MOD_Y] + y + offsety,
							0);
				}
			}

			//--------------------------------------------
			// 绘制碰撞
			//--------------------------------------------
			if (Game.isDebug) {
				// In debug mode, outlines the body box in green and the attack box in red, both
				// shifted to x, y.
				Rect r = Ani.getCollision(a, action, frame);
				Game.RectPaint.setARGB(255, 0, 255, 0);
				if (r != null) {
					Game.RectPaint.setStyle(Paint.Style.STROKE);
					c.drawRect(r.left + x, r.top + y, r.right + x, r.bottom + y, Game.RectPaint);
				}
				Rect r1 = Ani.getACollision(a, action, frame);
				Game.RectPaint.setARGB(255, 255, 0, 0);
				if (r1 != null) {
					Game.RectPaint.setStyle(Paint.Style.STROKE);
					c.drawRect(r1.left + x, r1.top + y, r1.right + x, r1.bottom + y, Game.RectPaint);
				}
			}
		}
	}

	/**
	 * Reads big-endian fields in a fixed order: header check, image names, modules, frames with
	 * their parts, then actions. Any exception is printed and returns false.
	 */
	public static boolean load(Ani a, String url) {
		try (InputStream pis = Game.assetmanager.open(url);
				DataInputStream dis = new DataInputStream(pis)) {

			// Each image name in the file is prefixed with Tool.getFatherPath(url) before it is
			// stored in imgFile.
			String fatherPath = Tool.getFatherPath(url);
			// 版本与格式识别
			byte[] fileid = new byte[] { 0x4a, 0x41, 0x43, 0x4b };
			byte[] verid = new byte[] { 0x30, 0x31, 0x30 };
			// The first seven bytes must equal the four-byte file id followed by the three-byte
			// version id; any mismatch rejects the file.
			byte[] read = new byte[4 + verid.length];
			dis.read(read);
			boolean ck = true;
			int i;
			for (i = 0; i < fileid.length; i++) {
				if (fileid[i] != read[i]) {
					ck = false;
				}
			}
			for (i = 0; i < verid.length; i++) {
				if (verid[i] != read[i + fileid.length]) {
					ck = false;
				}
			}
			if (!ck) {
				System.out.println("not this ani type");
				return false;
			}
			
			// 图片文件名读取
			a.count = dis.readByte();
			a.bitMap = new Bitmap[a.count];
			a.imgFile = new String[a.count];
			for (i = 0; i < a.count; i++) {
				String imgFileStr = dis.readUTF();
				a.imgFile[i] = fatherPath + imgFileStr;
			}

			// 构部件读取
			a.modules = new short[dis.read()][MOD_COUNT];
			for (i = 0; i < a.modules.length; i++) {
				a.modules[i][MOD_IMGID] = dis.readByte();
				a.modules[i][MOD_X] = dis.readShort();
				a.modules[i][MOD_Y] = dis.readShort();
				a.modules[i][MOD_W] = dis.readShort();
				a.modules[i][MOD_H] = dis.readShort();
			}

			/* 帧信息读取 */
			a.frames_info = new short[dis.readShort()][FRM_INFO_COUNT];
			a.frames_mod = new short[a.frames_info.length][][];
			for (i = 0; i < a.frames_info.length; i++) {
				a.frames_info[i][FRM_INFO_CX] = dis.readByte();
				a.frames_info[i][FRM_INFO_CY] = dis.readByte();
				a.frames_info[i][FRM_INFO_CW] = dis.readByte();
				a.frames_info[i][FRM_INFO_CH] = dis.readByte();
				a.frames_info[i][FRM_INFO_AX] = dis.readShort();
				a.frames_info[i][FRM_INFO_AY] = dis.readShort();
				a.frames_info[i][FRM_INFO_AW] = dis.readShort();
				a.frames_info[i][FRM_INFO_AH] = dis.readShort();
				/* 帧部件读取 */
				a.frames_mod[i] = new short[dis.read()][FRM_MOD_COUNT];
				for (int j = 0; j < a.frames_mod[i].length; j++) {
					a.frames_mod[i][j][FRM_MOD_ID] = dis.readShort();
					a.frames_mod[i][j][FRM_MOD_X] = dis.readShort();
					a.frames_mod[i][j][FRM_MOD_Y] = dis.readShort();
					a.frames_mod[i][j][FRM_MOD_ROT] = dis.readByte();
				}
			}

			/* 动作帧读取 */
			a.actions_frm = new short[dis.read()][];
			for (i = 0; i < a.actions_frm.length; i++) {
				a.actions_frm[i] = new short[dis.read()];
				for (int j = 0; j < a.actions_frm[i].length; j++) {
					a.actions_frm[i][j] = dis.readShort();
				}
			}
			
			/* 设置动作帧宽高 */
			setActionFrameWidthHeight(a);
			
			System.gc();

			return true;
		} catch (Exception e) {
			System.out.println("ani load error " + url);
		}
		return false;
	}
	
	//得到所有动作帧的宽高
	static void setActionFrameWidthHeight(Ani a) {
		// For each frame, grows a box from the ±999 starting values over every part, using the
		// same rotation offsets as draw, and stores max minus min. Parts at x 0 and x 5, both 10
		// wide, give a width of 15; a frame with no parts gets -1998.
		a.allfrm_widthheight = new int[a.frames_mod.length][2];
		for (int j=0; j<a.allfrm_widthheight.length; j++) { 
			int minx = 999;
			int miny = 999;
			int maxx = -999;
			int maxy = -999;
			for (int i=0; i<a.frames_mod[j].length; i++) {
				short frm_mod[] = a.frames_mod[j][i];		
				int offsetx = 0;
				int offsety = 0;
				short []mod = a.modules[frm_mod[FRM_MOD_ID]];
				
				switch (frm_mod[FRM_MOD_ROT]) {
				case 1:
					offsetx = -mod[MOD_H];
					break;
				case 2:
					offsetx = -mod[MOD_W];
					offsety = -mod[MOD_H];
					break;
				case 3:
					offsety = -mod[MOD_W];
					break;
				case 4:
					offsetx = -mod[MOD_W];
					break;
				case 5:
					offsetx = -mod[MOD_H];
					offsety = -mod[MOD_W];
					break;
				case 6:
					offsety = -mod[MOD_H];
					break;
				}
				if (frm_mod[FRM_MOD_X] + offsetx < minx) minx = frm_mod[FRM_MOD_X] + offsetx;
				if (frm_mod[FRM_MOD_Y] + offsety < miny) miny = frm_mod[FRM_MOD_Y] + offsety;
				if (frm_mod[FRM_MOD_X] + mod[MOD_W] + offsetx > maxx) maxx = frm_mod[FRM_MOD_X] + mod[MOD_W] + offsetx;
				if (frm_mod[FRM_MOD_Y] + mod[MOD_H] + offsety > maxy) maxy = frm_mod[FRM_MOD_Y] + mod[MOD_H] + offsety;
			}
			
			a.allfrm_widthheight[j][0] = maxx-minx;
			a.allfrm_widthheight[j][1] = maxy-miny;
		}
	}
	
	//根据动作帧获取宽高
	static int[] getFrameWidthHeight(Ani a, int action, int frame) {
		// Uses the same fallback to action 0 and frame 0 as draw. The cached row itself is
		// returned, so writing to it changes the stored size, and any lookup error yields null.
		if (a == null) return null;
		if (action >= a.actions_frm.length) action = 0;
		if (frame >= a.actions_frm[action].length) frame = 0;
		try {
			int frm_id = a.actions_frm[action][frame];
			return a.allfrm_widthheight[frm_id];
		} catch (Exception e) {
			
		}
		
		return null;
	}
	
	//获取帧的A碰撞框
	static Rect getACollision(Ani a, int action, int frame) {
		// Attack box in sprite-local coordinates, which works out to Rect(AX, AY, AW, AH); for
		// example 2, 3, 12, 23 gives a 10 by 20 box.
		if (a == null) return null;
		if (action >= a.actions_frm.length) action = 0;
		if (frame >= a.actions_frm[action].length) frame = 0;
		int frm_id = a.actions_frm[action][frame];
		int x = a.frames_info[frm_id][FRM_INFO_AX];
		int y = a.frames_info[frm_id][FRM_INFO_AY];
		int w = a.frames_info[frm_id][FRM_INFO_AW] - a.frames_info[frm_id][FRM_INFO_AX];
		int h = a.frames_info[frm_id][FRM_INFO_AH] - a.frames_info[frm_id][FRM_INFO_AY];
		return new Rect(x, y, x + w, y + h);
	}
	
	//得到精灵本身的碰撞
	public static Rect getCollision(Ani a, int action, int frame) {
		// Body box built from the CX..CH bytes, the same way getACollision builds the attack box.
		if (action >= a.actions_frm.length) action = 0;
		if (frame >= a.actions_frm[action].length) frame = 0;
		int frm_id = a.actions_frm[action][frame];
		int x = a.frames_info[frm_id][FRM_INFO_CX];
		int y = a.frames_info[frm_id][FRM_INFO_CY];
		int w = a.frames_info[frm_id][FRM_INFO_CW] - a.frames_info[frm_id][FRM_INFO_CX];
		int h = a.frames_info[frm_id][FRM_INFO_CH] - a.frames_info[frm_id][FRM_INFO_CY];
		return new Rect(x, y, x + w, y + h);
	}
}
