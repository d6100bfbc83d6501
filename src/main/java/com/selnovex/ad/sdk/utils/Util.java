/*
 * Static helpers for the ad SDK: reading an asset file into a UTF-8 string, reading the device's
 * ANDROID_ID setting, and loading a URL's image into an ImageView. Image loading starts a new
 * thread for each call and hands the decoded bitmap to the main thread through a Handler, since
 * views may only be changed there.
 */
package com.selnovex.ad.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class Util {

    private Util() {
    }

    /**
     * Returns the asset's text, or null when the asset is missing or unreadable.
     */
    public static String getAssetConfigs(Context context, String fileName) {
        // try-with-resources closes the asset stream on both the success path and the IOException
        // path.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Bytes are collected first and decoded only at the end, so a multi-byte character
            // split across two 4096-byte reads stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Loads the image off the main thread and sets it on the view on the main thread. A failed
     * load leaves the view as it is.
     */
    public static void displayImage(Context context, final String url, final ImageView imageView) {
        // The handler is created on the caller's thread but bound to the main looper, so posting
        // to it works from the worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream gives null for data it cannot decode; then nothing is posted
                    // and the view is left unchanged, the same as after an IOException.
                    if (bitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    Log.w("displayImage failed: " + url);
                }
            }
        }).start();
    }
}
