/*
 * Dismisses the dialog and then reports result code 3 to the payment callback, passing along the
 * item id and pay code it was built with.
 */
package cn.cmgame.billing.api;

import android.content.DialogInterface;

class CancelPayListener implements DialogInterface.OnClickListener {
	private final GameInterface.IPayCallback callback;
	private final String itemId;
	private final String payCode;

	CancelPayListener(GameInterface.IPayCallback callback,
			String itemId, String payCode) {
		this.callback = callback;
		this.itemId = itemId;
		this.payCode = payCode;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.callback.onResult(3, this.itemId, this.payCode);
	}
}
