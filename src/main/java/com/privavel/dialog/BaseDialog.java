/*
 * Common base for the app's dialogs: it keeps the Context and a caller-chosen requestId, -1 unless
 * given, which getRequestId() hands back.
 */
package com.privavel.dialog;

import android.app.Dialog;
import android.content.Context;

import com.vontronix.R;

public class BaseDialog extends Dialog {
	public int requestId = -1;
	public String showMsg = "";
	public Context context;

	public int getRequestId() {
		return requestId;
	}

	/**
	 * Uses the default R.style.Dialog theme through the three-argument constructor.
	 */
	public BaseDialog(Context context, int requestId) {
		this(context, R.style.Dialog , requestId);
		this.context=context;
		this.requestId = requestId;
	}

	public BaseDialog(Context context, int style, int requestId) {
		super(context, style);
		this.context=context;
		this.requestId = requestId;
	}
}
