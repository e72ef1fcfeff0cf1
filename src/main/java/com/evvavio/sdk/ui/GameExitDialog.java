/*
 * Exit confirmation dialog whose confirm and cancel buttons get their actions from the caller.
 */
package com.evvavio.sdk.ui;

import android.app.Activity;
import android.view.View;

import com.evvavio.center.sdk.dialog.BaseDialog;
import com.evvavio.center.sdk.utils.ResourceUtils;

/**
 * 退出确认框
 */
public class GameExitDialog extends BaseDialog {

	public GameExitDialog(Activity activity) {
		super(activity);
		setContentView(ResourceUtils.getLayoutId(activity, "yh_dialog_exit"));
		// The back key and outside taps cannot close it, so only the buttons end the dialog.
		setCancelable(false);
	}

	public void setPositiveOnClickListener(View.OnClickListener listener) {
		// The button is looked up by id name in the layout set in the constructor.
		find("yh_btn_confirm").setOnClickListener(listener);
	}

	public void setNegativeOnClickListener(View.OnClickListener listener) {
		find("yh_btn_cancel").setOnClickListener(listener);
	}
}
