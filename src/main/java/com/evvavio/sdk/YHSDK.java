/*
 * Process-wide singleton holding the game's Activity, its YHSDKListener and an optional
 * ActivityCallbackAdapter. SDK code reports results through the on* methods, which forward to the
 * listener. The game forwards its Activity lifecycle events, which reach the adapter. Each forward
 * is silently dropped while its target is unset, so calls before init or setActivityCallback do
 * nothing, and a later init replaces both the Activity and the listener.
 */
package com.evvavio.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * 插件与游戏之间的桥：游戏启动时用 init 交给它自己的 Activity 和结果监听，
 * 并把 onResume、onStop、onActivityResult 转发过来。
 */
public class YHSDK {

	/**
	 * 游戏收到的结果
	 */
	public interface YHSDKListener {
		void onResult(int code, String msg);

		void onLoginResult(String token);

		void onSwitchAccount();

		void onSureQuitResult();

		void onCancelQuitResult();
	}

	private static final YHSDK INSTANCE = new YHSDK();
	/**
	 * Set only by init and null until then.
	 */
	private Activity context;
	private YHSDKListener listener;
	private ActivityCallbackAdapter activityCallback;

	public static YHSDK getInstance() {
		return INSTANCE;
	}

	public void init(Activity context, YHSDKListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * Independent of init; until it is called the lifecycle forwards below do nothing.
	 */
	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	public void onResult(int code, String msg) {
		// Logged before the null check, so results show in the log even without a listener.
		YHLogger.getInstance().i("onResult " + code + " " + msg);
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onLoginResult(String token) {
		if (listener != null) {
			listener.onLoginResult(token);
		}
	}

	public void onSwitchAccount() {
		if (listener != null) {
			listener.onSwitchAccount();
		}
	}

	public void onSureQuitResult() {
		if (listener != null) {
			listener.onSureQuitResult();
		}
	}

	public void onCancelQuitResult() {
		if (listener != null) {
			listener.onCancelQuitResult();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onStop() {
		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}
}
