/*
 * Stand-in for the billing SDK's GameInterface, which is a billing service and is
 * not rebuilt here. It holds only the members this game calls. A purchase always answers unpaid
 * (result code 2) unless a test's own call to setPaysForTest has told it to pay.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class GameInterface {
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static boolean paysForTest = false;

	/** For tests only: makes the next purchases succeed (result code 1). */
	public static void setPaysForTest(boolean pays) {
		paysForTest = pays;
	}

	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Context context, boolean showDefaultUI, boolean rotateOnFail,
			String itemId, String payCode, IPayCallback callback) {
		callback.onResult(paysForTest ? 1 : 2, itemId, payCode);
	}

	/** Asks with a plain confirm/cancel dialog and calls the matching callback. */
	public static void exit(final Context context, final GameExitCallback callback) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setTitle("退出游戏").setMessage("确定退出游戏吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.onConfirmExit();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.onCancelExit();
							}
						}).show();
			}
		});
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	/** The platform's game hall is not rebuilt: this only shows that it was asked. */
	public static void viewMoreGames(final Context context) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, "更多游戏", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
