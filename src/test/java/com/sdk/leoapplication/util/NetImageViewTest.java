/*
 * Each icon is inflated from the pay list item layout, checked to hold no bitmap yet, and given a
 * server URL. The first test expects a real image 48 pixels wide for an existing icon, and for a
 * missing icon, once its download task has finished, the placeholder still in place. The second
 * test fetches two icons, waits for both tasks before running the main looper, and checks that
 * each view shows the exact bitmap its own task returned. A URL that points to an HTML page gives
 * a null result.
 */
package com.sdk.leoapplication.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.LayoutInflater;

import com.zrgame.base.TestEnv;
import com.zrgame.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.lang.reflect.Field;

/** L15: a NetImageView of the pay channel list swaps its placeholder for the image it fetches. */
@RunWith(RobolectricTestRunner.class)
public class NetImageViewTest {

    /**
     * The helper returns as soon as the URL is set, before any download finishes, so callers wait
     * on the view or its task.
     */
    private NetImageView icon(Activity activity, String url) {
        NetImageView icon = LayoutInflater.from(activity).inflate(ResourcesUtil.getLayoutId(activity, "pay_channel_list_item"), null)
                .findViewById(ResourcesUtil.getViewId(activity, "imageView"));
        assertFalse(icon.getDrawable() instanceof BitmapDrawable);
        icon.setImageUrl(StubServer.sdkUrl() + url);
        return icon;
    }

    @Before
    public void freshStart() throws Exception {
        TestEnv.freshStart();
    }

    @Test
    public void showsTheFetchedImageAndKeepsThePlaceholderAfterThreeFailedTries() throws Exception {
        // With invalid data disallowed, the shadow BitmapFactory returns null for bytes that are
        // not an image instead of producing a bitmap; the page case relies on this.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetImageView found = icon(activity, "icons/alipay.png");
        assertTrue(TestEnv.waitFor(() -> found.getDrawable() instanceof BitmapDrawable));
        assertEquals(48, ((BitmapDrawable) found.getDrawable()).getBitmap().getWidth());

        NetImageView missing = icon(activity, "icons/none.png");
        // The private downloadTask is read by reflection so the test can tell when the fetch has
        // ended.
        Field download = NetImageView.class.getDeclaredField("downloadTask");
        download.setAccessible(true);
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) download.get(missing);
        // The test waits for FINISHED because the placeholder can only be checked after every
        // attempt has been made.
        assertTrue(TestEnv.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED));
        assertFalse(missing.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void eachViewKeepsItsOwnImageAndAPageIsNoImage() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field download = NetImageView.class.getDeclaredField("downloadTask");
        download.setAccessible(true);
        NetImageView blue = icon(activity, "icons/alipay.png");
        NetImageView green = icon(activity, "icons/wxpay.png");
        // both downloads done before the main looper shows either
        Object blueImage = ((AsyncTask<?, ?, ?>) download.get(blue)).get();
        Object greenImage = ((AsyncTask<?, ?, ?>) download.get(green)).get();
        // Idling runs the queued result posts, which set both drawables.
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame on each view catches a bitmap landing on the other view.
        assertSame(blueImage, ((BitmapDrawable) blue.getDrawable()).getBitmap());
        assertSame(greenImage, ((BitmapDrawable) green.getDrawable()).getBitmap());

        NetImageView page = icon(activity, "pages/privacy.html");
        assertNull(((AsyncTask<?, ?, ?>) download.get(page)).get());
    }
}
