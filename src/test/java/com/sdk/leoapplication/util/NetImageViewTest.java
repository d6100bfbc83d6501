package com.sdk.leoapplication.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.zrgame.base.TestEnv;
import com.zrgame.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** L15: a NetImageView of the pay channel list swaps its placeholder for the image it fetches. */
@RunWith(RobolectricTestRunner.class)
public class NetImageViewTest {

    @Test
    public void showsTheFetchedImageInsteadOfThePlaceholder() throws Exception {
        TestEnv.servers();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View item = LayoutInflater.from(activity).inflate(ResourcesUtil.getLayoutId(activity, "pay_channel_list_item"), null);
        NetImageView icon = item.findViewById(ResourcesUtil.getViewId(activity, "imageView"));
        assertFalse(icon.getDrawable() instanceof BitmapDrawable);
        icon.setImageUrl(StubServer.sdkUrl() + "icons/alipay.png");
        assertTrue(TestEnv.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable));
    }
}
