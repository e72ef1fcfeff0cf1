/*
 * Empty defaults for the lifecycle events YHSDK forwards; override only the ones needed.
 */
package com.evvavio.sdk;

import android.content.Intent;

/**
 * 游戏 Activity 的生命周期回调，按需重写
 */
public class ActivityCallbackAdapter {

	public void onResume() {
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
