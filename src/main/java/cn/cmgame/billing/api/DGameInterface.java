/*
 * Shows a confirmation dialog on the Activity's UI thread before handing a purchase to
 * GameInterface.doBilling. Confirming forwards every argument unchanged, and cancelling reports
 * code 3 through CancelPayListener. The dialog title and message come from two parallel tables
 * indexed by the numeric item id.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DGameInterface	{
	public static String[] titles = new String[] { "关卡激活", "死亡炸药", "魔力药水", "太空火箭", "次数增加"};
	public static String[] descriptions = new String[] { "激活关卡，继续游戏", "购买获得5个死亡炸药", "购买获得5个魔力药水", "购买获得5个太空火箭", "购买获得5个次数增加" };
	
	/**
	 * Convenience overload that passes true for both showDefaultUI and rotateOnFail.
	 */
	public static void doBilling(Context context, String itemId, String payCode, GameInterface.IPayCallback callback) {
		doBilling(context, true, true, itemId, payCode, callback);
	}	
	/**
	 * The context must be an Activity, because the cast is what lets the dialog be posted to its
	 * UI thread.
	 */
	public static void doBilling(final Context context, final boolean showDefaultUI, final boolean rotateOnFail,
			final String itemId, final String payCode, final GameInterface.IPayCallback callback) {
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(getMessage(itemId));
				builder.setTitle(getTitle(itemId));
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						GameInterface.doBilling(context, showDefaultUI, rotateOnFail, itemId, payCode, callback);
					}
				});
				builder.setNegativeButton("取消", new CancelPayListener(callback, itemId, payCode));
				builder.create().show();
			}
		});
	}
	/**
	 * Item ids are 1-based, so id "2" selects titles[1]; getMessage maps to descriptions the same
	 * way.
	 */
	static CharSequence getTitle(String itemId) {
		int id = Integer.parseInt(itemId);
		return	titles[id -1];
	}
	static CharSequence getMessage(String itemId) {
		int id = Integer.parseInt(itemId);
		return	descriptions[id -1];
	}
}
