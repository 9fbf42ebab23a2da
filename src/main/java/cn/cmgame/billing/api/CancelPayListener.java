package cn.cmgame.billing.api;

import android.content.DialogInterface;

/**
 * Dismisses the dialog, then reports result code 3 for the item and pay code it was built with.
 */
class CancelPayListener implements DialogInterface.OnClickListener {
	private final GameInterface.IPayCallback callback;
	private final String itemId;
	private final String payCode;

	CancelPayListener(GameInterface.IPayCallback paramIPayCallback,
			String paramString1, String paramString2) {
		this.callback = paramIPayCallback;
		this.itemId = paramString1;
		this.payCode = paramString2;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		this.callback.onResult(3, this.itemId, this.payCode);
	}
}
