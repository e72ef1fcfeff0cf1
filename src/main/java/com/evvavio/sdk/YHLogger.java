/*
 * Singleton logger under its own tag, separate from Logger's; info and error lines always print,
 * while setTesting depends on DEBUG_MODES.
 */
package com.evvavio.sdk;

import android.util.Log;

public class YHLogger {

	/**
	 * 为 true 时输出 setTesting 的调试日志
	 */
	public static boolean DEBUG_MODES = true;
	private static final String TAG = "YHSDK";
	private static final YHLogger INSTANCE = new YHLogger();

	public static YHLogger getInstance() {
		return INSTANCE;
	}

	public void setTesting(int code, int level, String msg) {
		if (DEBUG_MODES) {
			// Format is code[level] msg, for example code 3, level 2 and "ok" give "3[2] ok".
			Log.d(TAG, code + "[" + level + "] " + msg);
		}
	}

	public void i(String msg) {
		Log.i(TAG, msg);
	}

	public void e(String msg) {
		Log.e(TAG, msg);
	}
}
