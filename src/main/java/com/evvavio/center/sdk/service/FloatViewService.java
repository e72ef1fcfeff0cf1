/*
 * Runs a floating ball over the game: onCreate builds an ImageView, adds it hidden as an overlay
 * window, and wires its click to RoSDK.doUCenter. Clients bind to the service, take the service
 * object from FloatViewServiceBinder, and toggle the ball with showFloat and hideFloat. The view
 * lives from onCreate until onDestroy removes it, so show and hide only change visibility and
 * never add the window again.
 */
package com.evvavio.center.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.utils.ResourceUtils;

/**
 * 悬浮球：浮在游戏上，点击打开用户中心
 */
public class FloatViewService extends Service {
    /**
     * One binder for all clients; it hands back this service instance so callers can call
     * showFloat and hideFloat directly.
     */
    private final IBinder mBinder = new FloatViewServiceBinder();
    private WindowManager mWindowManager;
    private ImageView mFloatView;

    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mFloatView = new ImageView(this);
        mFloatView.setImageResource(ResourceUtils.getDrawableId(this, "yh_float_ball"));
        // Starts hidden; FloatBallTest expects it visible only after login and while the game is
        // resumed.
        mFloatView.setVisibility(View.GONE);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoSDK.doUCenter();
            }
        });
        // Overlay window type is TYPE_APPLICATION_OVERLAY from API 26, where TYPE_PHONE is no
        // longer accepted for app overlays; FLAG_NOT_FOCUSABLE leaves key input with the game and
        // TRANSLUCENT lets the ball image keep its transparency.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Anchored to the top-left corner, with no x or y offset set.
        params.gravity = Gravity.START | Gravity.TOP;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Adding an overlay needs the draw-over-apps permission on API 23 and above; FloatingUtils
        // answers whether it is held.
        mWindowManager.addView(mFloatView, params);
    }

    public void showFloat() {
        mFloatView.setVisibility(View.VISIBLE);
    }

    public void hideFloat() {
        mFloatView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Removes the window added in onCreate so the ball does not outlive the service.
        mWindowManager.removeView(mFloatView);
        super.onDestroy();
    }
}
