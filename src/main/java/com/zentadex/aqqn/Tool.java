/*
 * Static helpers shared by the game's drawing and sound code: they load bitmaps and MIDI tracks
 * from Game.assetmanager, drive GameCanvas.MPlayer, and draw sprite-sheet frames, transformed
 * regions, polygons and colour-marked text. Text is first split into width-limited lines by
 * getStringArray, and drawCustomStr then draws each line. draw_Roll_Intro keeps scroll state in
 * static fields between frames. Several drawers set the clip with Region.Op.REPLACE and reset it
 * to the full Game.screenw by Game.screenh screen, which discards any clip the caller had set.
 */
package com.zentadex.aqqn;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.media.AudioManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class Tool {
    /**
     * Scroll offset in pixels, advanced by one per frame once the wait has run out.
     */
    private static short Roll_Intro_Frame;
    /**
     * Counts the frames of delay before scrolling starts, up to 20.
     */
    private static short Roll_Intro_Wait;
    /**
     * The line array scrolled last time; it is compared by identity to spot new text.
     */
    private static String[] ttt = null;
    private static Random rnd = new Random();

    /**
     * Returns null if the asset is missing or cannot be decoded.
     */
    public static final Bitmap CreatBitMap(String path) {
        Bitmap bim = null;
        try {
            InputStream is = Game.assetmanager.open(path);
            bim = BitmapFactory.decodeStream(is);
            is.close();
            return bim;
        } catch (Exception e) {
            e.printStackTrace();
            return bim;
        }
    }

    public static final void CreatMedia(int SoundId) {
        // The id follows a literal "0", so 0 gives "sound/00.mid" and 12 gives "sound/012.mid".
        String soundName = "sound/0" + SoundId + ".mid";
        try {
            AssetFileDescriptor afd = Game.assetmanager.openFd(soundName);
            GameCanvas.MPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void SetVolume(int volume) {
        // Maps a 0–100 percentage to 0–15 with integer division, e.g. 50 -> 7.
        int i = (volume * 15) / 100;
        AudioManager am = (AudioManager) Game.context.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, i, AudioManager.FLAG_VIBRATE);
    }

    /**
     * Call this after GameCanvas.Volume changes: a positive volume keeps the music going or starts
     * it, and 0 pauses it.
     */
    public static final void ReSetMediaPlayer() {
        if (GameCanvas.Volume > 0) {
            if (GameCanvas.MPlayer.isPlaying()) {
                SetVolume(GameCanvas.Volume);
                GameCanvas.MPlayer.start();
            } else {
                // Track 0 is loaded, looped and prepared before start, because start requires a
                // prepared player.
                CreatMedia(0);
                SetVolume(GameCanvas.Volume);
                GameCanvas.MPlayer.setLooping(true);
                try {
                    GameCanvas.MPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                // start is still called when prepare has failed, since its exceptions are only
                // printed.
                GameCanvas.MPlayer.start();
            }
        } else {
            GameCanvas.MPlayer.pause();
        }
    }

    /**
     * Frames are laid out left to right in rows. With a 100-wide sheet and oneWidth 20 there are 5
     * per row, so num 7 is in row 1, column 2, and the sheet is drawn at (x-40, y-oneHeight) so
     * that the clip shows only that frame.
     */
    public static void cutImage(Canvas c, Bitmap bitMap, int x, int y, int oneWidth, int oneHeight, int num) {
        int col = bitMap.getWidth() / oneWidth;
        int row = num / col;
        int colIndex = num % col;
        c.clipRect(x, y, x + oneWidth, y + oneHeight, Region.Op.REPLACE);
        c.drawBitmap(bitMap, x - (colIndex * oneWidth), y - (row * oneHeight), Game.FontPaint);
        c.clipRect(0.0f, 0.0f, Game.screenw, Game.screenh, Region.Op.REPLACE);
    }

    /**
     * Draws a width by height part of img, mirrored or rotated by one of the ConstValue
     * transforms, with its top-left corner at (x_dest, y_dest). A width or height of 0 or less
     * draws nothing, and any other transform value throws IllegalArgumentException.
     */
    public static final void drawRegion(Canvas c, Bitmap img, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        int dW;
        int dH;
        int x_offset;
        int y_offset;
        if (width <= 0 || height <= 0) {
            return;
        }
        // The source rectangle is clamped into the image. For a 100-wide image with x_src 80 and
        // width 50, srcWidth becomes 20.
        int srcX = x_src < 0 ? 0 : x_src;
        int srcY = y_src < 0 ? 0 : y_src;
        int clampedWidth = width > img.getWidth() ? img.getWidth() : width;
        int srcHeight = height > img.getHeight() ? img.getHeight() : height;
        int srcWidth = srcX + clampedWidth > img.getWidth() ? img.getWidth() - srcX : clampedWidth;
        if (srcY + srcHeight > img.getHeight()) {
            srcHeight = img.getHeight() - srcY;
        }
        if (img == null) {
            throw new NullPointerException();
        }
        Matrix matrix = new Matrix();
        // The matrix turns the whole bitmap about the origin. The offset then moves the chosen
        // region's new top-left corner onto the destination: with TRANS_MIRROR, column
        // srcX+srcWidth maps to -(srcX+srcWidth), and adding srcWidth+srcX brings it to 0.
        switch (transform) {
            case ConstValue.TRANS_NONE:
                dW = srcWidth;
                dH = srcHeight;
                x_offset = -srcX;
                y_offset = -srcY;
                break;
            case ConstValue.TRANS_MIRROR_ROT180:
                matrix.preScale(-1.0f, 1.0f);
                matrix.preRotate(-180.0f);
                dW = srcWidth;
                dH = srcHeight;
                x_offset = -srcX;
                y_offset = srcHeight + srcY;
                break;
            case ConstValue.TRANS_MIRROR:
                matrix.preScale(-1.0f, 1.0f);
                dW = srcWidth;
                dH = srcHeight;
                x_offset = srcWidth + srcX;
                y_offset = -srcY;
                break;
            case ConstValue.TRANS_ROT180:
                matrix.preRotate(180.0f);
                dW = srcWidth;
                dH = srcHeight;
                x_offset = srcWidth + srcX;
                y_offset = srcHeight + srcY;
                break;
            case ConstValue.TRANS_MIRROR_ROT270:
                matrix.preScale(-1.0f, 1.0f);
                matrix.preRotate(-270.0f);
                // The quarter-turn cases swap the width and height of the destination box.
                dW = srcHeight;
                dH = srcWidth;
                x_offset = -srcY;
                y_offset = -srcX;
                break;
            case ConstValue.TRANS_ROT90:
                matrix.preRotate(90.0f);
                dW = srcHeight;
                dH = srcWidth;
                x_offset = srcHeight + srcY;
                y_offset = -srcX;
                break;
            case ConstValue.TRANS_ROT270:
                matrix.preRotate(270.0f);
                dW = srcHeight;
                dH = srcWidth;
                x_offset = -srcY;
                y_offset = srcWidth + srcX;
                break;
            case ConstValue.TRANS_MIRROR_ROT90:
                matrix.preScale(-1.0f, 1.0f);
                matrix.preRotate(-90.0f);
                dW = srcHeight;
                dH = srcWidth;
                x_offset = srcHeight + srcY;
                y_offset = srcWidth + srcX;
                break;
            default:
                throw new IllegalArgumentException("Bad transform");
        }
        // save/restore keeps the clip, translation and matrix from reaching later drawing.
        c.save();
        c.clipRect(x_dest, y_dest, x_dest + dW, y_dest + dH, Region.Op.REPLACE);
        c.translate(x_dest + x_offset, y_dest + y_offset);
        c.drawBitmap(img, matrix, Game.RectPaint);
        c.restore();
    }

    /**
     * Scans backward for the last '/' and returns the text before it, so "a/b/c.png" gives "a/b"
     * and "a/b/" gives "a/b". The result is "" when there is no slash or the only slash is at
     * index 0.
     */
    static String getFatherPath(String url) {
        int index = url.length() - 1;
        int end = url.length();
        String s = url.substring(index, end);
        while (true) {
            if (!s.equals("/")) {
                index--;
                if (index >= 0) {
                    end--;
                    s = url.substring(index, end);
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        String p = "";
        if (index > 0) {
            p = url.substring(0, index);
        }
        return p;
    }

    /**
     * Returns the text between the first lableS at or after index and the next lableE, or up to
     * the end if lableE is absent, or null if lableS is absent. For example, ("<a>x</a>", "<a>",
     * "</a>", 0) gives "x".
     */
    public static final String SubString(String Source, String lableS, String lableE, int index) {
        int endIndex;
        int startIndex = Source.indexOf(lableS, index);
        if (startIndex == -1) {
            return null;
        }
        int lableEIndex = Source.indexOf(lableE, lableS.length() + startIndex);
        if (lableEIndex == -1) {
            endIndex = Source.length();
        } else {
            endIndex = lableEIndex;
        }
        return Source.substring(lableS.length() + startIndex, endIndex);
    }

    /**
     * Draws one closed polygon through every [x, y] pair in order, so it is not limited to four
     * points.
     */
    public static final void drawRect(Canvas c, Paint p, int[][] point1) {
        if (point1 == null) {
            return;
        }
        Path path = new Path();
        path.moveTo(point1[0][0], point1[0][1]);
        for (byte i = 1; i < point1.length; i++) {
            path.lineTo(point1[i][0], point1[i][1]);
        }
        path.close();
        c.drawPath(path, p);
    }

    // Splits text into lines no wider than oneWidth; '#', '$' and '*' start a color, '/' ends it, '&' forces a line break.
    public static final String[] getStringArray(String str, int oneWidth) {
        List<String> tempVec = new LinkedList<>();
        String color = null;
        // Holds the text's leading colour marker, if any, and suppresses the colour prefix until
        // the first wrap.
        String first = null;
        if (str.length() > 0) {
            first = str.substring(0, 1);
            if (!first.equals("#") && !first.equals("$") && !first.equals("*")) {
                first = null;
            }
        }
        do {
            String tempStr = "";
            int width = 0;
            // Lines after a wrap start with the active marker again, so the colour carries over
            // into them.
            if (color != null && first == null) {
                tempStr = color + tempStr;
            }
            while (str.length() > 0) {
                boolean col = false;
                String tempStrOld = tempStr;
                String tt = str.substring(0, 1);
                if (tt.equals("#")) {
                    color = tt;
                    col = true;
                } else if (tt.equals("$")) {
                    color = tt;
                    col = true;
                } else if (tt.equals("*")) {
                    color = tt;
                    col = true;
                } else if (tt.equals("/")) {
                    color = null;
                    col = true;
                } else if (tt.equals("&")) {
                    str = str.substring(1, str.length());
                    if (!tempStr.equals("")) {
                        tempVec.add(tempStr);
                        // The new line re-opens the colour still in effect, as a wrapped one does.
                        tempStr = color == null ? "" : color;
                        width = 0;
                    }
                    continue;
                }
                String t = str.substring(0, 1);
                tempStr = tempStr + t;
                if (!col) {
                    // Only visible characters add to the width; markers stay in the line but have
                    // no width.
                    width += Game.FontPaint.measureText(t);
                }
                // The character that reaches oneWidth is taken back and stays in str for the next
                // line, so each line's visible width stays below oneWidth. With oneWidth 30 and
                // 10-pixel glyphs, "#abcd" gives "#ab" and "#cd".
                if (width >= oneWidth) {
                    tempStr = tempStrOld;
                    first = null;
                    break;
                }
                str = str.substring(1, str.length());
            }
            if (!tempStr.equals("")) {
                tempVec.add(tempStr);
            }
        } while (str.length() > 0);
        // An empty input returns null, not an empty array.
        String[] lines = null;
        int tempVecSize = tempVec.size();
        if (tempVecSize > 0) {
            lines = new String[tempVecSize];
            tempVec.toArray(lines);
        }
        tempVec.clear();
        return lines;
    }

    /**
     * Returns true and sets the paint colour when str is a marker. '/' restores oldColor; any
     * other text leaves the paint unchanged.
     */
    static boolean setCustomColor(Paint p, String str, int oldColor) {
        boolean isMarker = true;
        if (str.equals("#")) {
            p.setColor(0xfff83609);
        } else if (str.equals("$")) {
            p.setColor(0xffd909f8);
        } else if (str.equals("*")) {
            p.setColor(0xffcef809);
        } else if (str.equals("/")) {
            p.setColor(oldColor);
        } else {
            isMarker = false;
        }
        return isMarker;
    }

    public static final void drawCustomStr(Canvas c, String str, int x, int y) {
        int size = str.length();
        int oldColor = Game.FontPaint.getColor();
        // Text with markers is drawn one character at a time, moving x by each glyph's measured
        // width and skipping the markers.
        if (str.indexOf("#") != -1 || str.indexOf("$") != -1 || str.indexOf("*") != -1 || str.indexOf("/") != -1) {
            int i = 0;
            int nowX = x;
            while (i < size) {
                String t = str.substring(i, i + 1);
                if (!setCustomColor(Game.FontPaint, t, oldColor)) {
                    drawText(c, t, nowX, y);
                    nowX += Game.FontPaint.measureText(t);
                }
                i++;
            }
        } else {
            drawText(c, str, x, y);
        }
        // The colour is restored so that a line ending inside a coloured run does not tint the
        // next draw.
        Game.FontPaint.setColor(oldColor);
    }

    /**
     * Call this once per frame. A different array instance, even with the same content, restarts
     * the scroll from the top.
     */
    public static final void draw_Roll_Intro(Canvas c, String[] str, int x, int y, int w, int h) {
        if (str == null) {
            return;
        }
        if (ttt == null) {
            ttt = str;
        } else if (ttt != str) {
            Reset_Roll_Intro();
            ttt = str;
        }
        int all = str.length;
        int yy = y - Roll_Intro_Frame;
        c.clipRect(x, y, x + w, y + h, Region.Op.REPLACE);
        for (int i = 0; i < all; i++) {
            drawCustomStr(c, str[i], x, yy);
            yy += Game.FontHeight;
        }
        // Scrolls only when the lines are taller than h. For 10 lines of 20 pixels in a box with h
        // 100, the text waits 20 frames and then rises a pixel per frame. Past 200 the offset
        // becomes -100, so the text comes back in from the bottom edge. The wait is not cleared,
        // so later passes begin at once.
        if (all * Game.FontHeight > h) {
            if (Roll_Intro_Wait != 20) {
                Roll_Intro_Wait++;
            } else {
                Roll_Intro_Frame++;
                if (Roll_Intro_Frame > all * Game.FontHeight) {
                    Roll_Intro_Frame = (short) -h;
                }
            }
        }
        c.clipRect(0.0f, 0.0f, Game.screenw, Game.screenh, Region.Op.REPLACE);
    }

    public static final void Reset_Roll_Intro() {
        Roll_Intro_Frame = 0;
        Roll_Intro_Wait = 0;
    }

    /**
     * Clearing the sign bit makes the dividend non-negative, so the result lies in [0, |num|). A
     * num of 0 returns 0 instead of dividing by zero.
     */
    public static int GetRndNum(int num) {
        if (num == 0) {
            return 0;
        }
        return rnd != null ? (rnd.nextInt() & Integer.MAX_VALUE) % num : -1;
    }

    /**
     * y is the top of the text: with a FontHeight of 20, the baseline lands at y+15.
     */
    public static final void drawText(Canvas c, String str, float x, float y) {
        c.drawText(str, x, Game.FontHeight - 5.0f + y, Game.FontPaint);
    }

    /**
     * Scales both sides with filtering, so 0.5 turns a 100x60 bitmap into 50x30.
     */
    public static final Bitmap ReSize(Bitmap bmp, double scale) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) scale, (float) scale);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }
}
