/*
 * Downloads and decodes a bitmap, giving null on any failure.
 */
package com.evvavio.center.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvavio.center.sdk.http.HttpUtils;

import java.io.InputStream;
import java.net.URL;

public class ImageUtils {
    /**
     * 下载图片，失败返回 null（不可在主线程调用）
     */
    public static Bitmap getHttpBitmap(String url) {
        // The URL first goes through HttpUtils.url; try-with-resources closes the stream on every
        // path.
        try (InputStream in = new URL(HttpUtils.url(url)).openStream()) {
            // decodeStream also yields null when the bytes are not an image.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.e("图片下载失败：" + e.getMessage());
            return null;
        }
    }
}
