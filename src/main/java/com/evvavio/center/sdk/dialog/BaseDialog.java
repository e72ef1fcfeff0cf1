/*
 * Common base for the SDK dialogs. The title bar is removed in the constructor, before any
 * subclass sets content, and find resolves a view id from its resource name at runtime.
 */
package com.evvavio.center.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.evvavio.center.sdk.utils.ResourceUtils;

/**
 * SDK 对话框的基类：无标题
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 按名字查找布局里的控件
	 */
	public View find(String name) {
		return findViewById(ResourceUtils.getId(getContext(), name));
	}
}
