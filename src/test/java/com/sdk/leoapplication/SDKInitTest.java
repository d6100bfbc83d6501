package com.sdk.leoapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.sdk.leoapplication.callback.SdkCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Smoke check: the SDK facade attaches to the application, reads the shipped config and accepts
 * init from an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKInitTest {

    @Test
    public void initRunsWithTheShippedConfig() {
        Application app = RuntimeEnvironment.getApplication();
        SDK.getInstance().attachBaseContext(app);
        assertEquals("1001", SdkManager.readSdkConfig("game_id"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] accepted = {false};
        SDK.getInstance().init(null, activity, activity, new SdkCallback() {
            @Override public void onSuccess() { accepted[0] = true; }
            @Override public void onSuccess(JSONObject json) { }
            @Override public void onFail() { }
            @Override public void onFail(JSONObject json) { }
        });
        assertTrue(accepted[0]);
        assertEquals(activity, SDK.getInstance().getActivity());
    }
}
