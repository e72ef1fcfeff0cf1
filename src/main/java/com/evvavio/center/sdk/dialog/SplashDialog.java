/*
 * Non-cancelable splash that stays up for the given number of milliseconds. show posts a delayed
 * task on the main looper that dismisses the dialog and then notifies the splash listener, if one
 * is set.
 */
package com.evvavio.center.sdk.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.utils.ResourceUtils;

/**
 * 闪屏：显示指定时间后关闭并通知 SplashListener
 */
public class SplashDialog extends BaseDialog {

	public SplashDialog(Activity activity) {
		super(activity);
		setContentView(ResourceUtils.getLayoutId(activity, "yh_dialog_splash"));
		setCancelable(false);
	}

	public void show(long time) {
		show();
		// Under Robolectric's paused looper this task runs only when the clock is advanced, as
		// idleFor does.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
				if (RoSDK.getSplashListener() != null) {
					RoSDK.getSplashListener().onSplashComplete();
				}
			}
		}, time);
	}
}
