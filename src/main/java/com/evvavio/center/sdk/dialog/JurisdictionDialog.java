/*
 * Overlay-permission prompt whose buttons both dismiss it and notify the optional listener. The
 * open button also starts the overlay settings screen for this package with request code 1, so the
 * answer comes back through the host activity's onActivityResult.
 */
package com.evvavio.center.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.evvavio.center.sdk.utils.ResourceUtils;

/**
 * 悬浮窗权限提示："开启"进入权限设置（requestCode 1），"退出"结束游戏
 */
public class JurisdictionDialog extends BaseDialog {

	public interface JurisdHintListener {
		void open();

		void over();
	}

	private final Activity mActivity;
	private final JurisdHintListener mListener;

	public JurisdictionDialog(Activity activity, JurisdHintListener listener) {
		super(activity);
		mActivity = activity;
		mListener = listener;
	}

	public void initView() {
		setContentView(ResourceUtils.getLayoutId(mActivity, "yh_dialog_jurisdiction"));
		// Not cancelable, so back cannot close it; only the two buttons do.
		setCancelable(false);
		find("yh_btn_open").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.open();
				}
				// Started after the listener has run. The result arrives in the host activity, not
				// in this dialog.
				mActivity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + mActivity.getPackageName())), 1);
			}
		});
		find("yh_btn_quit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.over();
				}
			}
		});
		// initView builds and shows the dialog in one call, so each call wires the buttons and
		// shows it again.
		show();
	}
}
