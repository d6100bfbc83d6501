package com.zrgame.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sdk.leoapplication.SdkManager;
import com.zrgame.server.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test support: the server stand-in, started once per Robolectric sandbox on free ports (the SDK's
 * RetrofitClient keeps its first base address), with fresh data for each test, and the SDK and the
 * channel pointed at it; and a bounded wait on the main looper.
 */
public final class TestEnv {
    private TestEnv() {
    }

    /** Fresh server data; the SDK config and the manifest's channel address point at it. */
    public static void servers() throws IOException {
        StubServer.start(0, 0);
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.saveSdkConfig("sdk_base_url", StubServer.sdkUrl());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("DF_CHANNEL_SERVER_URL", StubServer.channelUrl());
    }

    /** Runs the main looper until done holds, for at most about ten seconds. */
    public static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
