/*
 * Persists game progress to an app-private file and item counts to shared preferences, through one
 * lazily created shared instance. save and load both use the file named by RecordName, which the
 * constructor sets to "AQDR.db". Fields are taken from the GameCanvas passed in and from
 * GameCanvas's static item lists. saveGameItem and loadGameItem work on a separate "item"
 * preferences store, not on the record file.
 */
package com.zentadex.aqqn;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SaveLoad {
    /**
     * Created on the first getInstanse call and reused after that.
     */
    private static SaveLoad instanse = null;
    private String RecordName = null;

    public SaveLoad() {
        SetRecordName("AQDR");
    }

    public static SaveLoad getInstanse() {
        if (instanse == null) {
            instanse = new SaveLoad();
        }
        return instanse;
    }

    /**
     * The ".db" suffix is always appended, so SetRecordName("X") makes later save, load and
     * haveRecord calls use "X.db".
     */
    public void SetRecordName(String RecordName) {
        this.RecordName = RecordName + ".db";
    }

    public void save(GameCanvas gamecanvas) {
        FileOutputStream outStream;
        try {
            // MODE_PRIVATE overwrites any earlier record rather than appending to it.
            outStream = LLKActivity.intanse.openFileOutput(this.RecordName, Context.MODE_PRIVATE);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // The record is stage, currentGirl and HaoGan, then the item count, then one
            // ItemId/ItemCount pair per item, all as four-byte big-endian ints. Two items give
            // 4*(4+4)=32 bytes, and load must read in this same order.
            dos.writeInt(gamecanvas.stage);
            dos.writeInt(gamecanvas.currentGirl);
            dos.writeInt(gamecanvas.HaoGan);
            dos.writeInt(GameCanvas.HaveLoveItem.size());
            for (byte i = 0; i < GameCanvas.HaveLoveItem.size(); i++) {
                dos.writeInt(GameCanvas.HaveLoveItem.get(i).ItemId);
                dos.writeInt(GameCanvas.HaveLoveItem.get(i).ItemCount);
            }
            // The whole record is built in memory first, so the file gets a single write.
            byte[] data = bos.toByteArray();
            dos.close();
            bos.close();
            outStream.write(data);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            // Errors are only printed, so the caller cannot tell whether the save worked.
            e.printStackTrace();
        }
    }

    public boolean haveRecord() {
        try {
            // Succeeding in opening the file is the whole test; its content is not checked.
            FileInputStream inStream = LLKActivity.intanse.openFileInput(this.RecordName);
            inStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void saveGameItem() {
        SharedPreferences sp = LLKActivity.intanse.getSharedPreferences("item", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (byte i = 0; i < GameCanvas.GameItem.size(); i++) {
            // Keys are "item0", "item1" and so on, by list position, so reordering GameItem gives
            // the stored counts to different items.
            editor.putInt("item" + i, GameCanvas.GameItem.get(i).ItemCount);
        }
        editor.commit();
    }

    public void loadGameItem() {
        SharedPreferences sp = LLKActivity.intanse.getSharedPreferences("item", Context.MODE_PRIVATE);
        for (byte i = 0; i < GameCanvas.GameItem.size(); i++) {
            // A key that was never saved reads as 0.
            GameCanvas.GameItem.get(i).ItemCount = sp.getInt("item" + i, 0);
        }
    }

    public boolean load(GameCanvas gamecanvas) {
        try {
            FileInputStream inStream = LLKActivity.intanse.openFileInput(this.RecordName);
            // For a local file stream, available() gives the remaining length, so the whole record
            // is read in one call.
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            inStream.close();
            ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
            DataInputStream dis = new DataInputStream(bis);
            gamecanvas.stage = dis.readInt();
            gamecanvas.currentGirl = dis.readInt();
            gamecanvas.HaoGan = dis.readInt();
            int size = dis.readInt();
            // On a failure partway through, the fields and items already read stay changed and the
            // method returns false.
            GameCanvas.HaveLoveItem.clear();
            for (byte i = 0; i < size; i++) {
                int ItemId = dis.readInt();
                // The stored ItemId is used as the index into LoveItem.
                GameCanvas.HaveLoveItem.add(GameCanvas.LoveItem.get(ItemId));
                GameCanvas.HaveLoveItem.get(i).ItemCount = dis.readInt();
            }
            dis.close();
            bis.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
