/*
 * The activity drives the platform SDK through its start-up path. It sets a configuration built
 * from the ad app id and key, calls init with one listener that receives every result callback,
 * and asks for login only from inside that listener, once init reports success. The other
 * callbacks only log their outcome. Each lifecycle, result, permission, configuration and
 * state-saving override first runs the Activity's own implementation and then forwards the same
 * arguments to the singleton api, so the SDK sees the activity's events in the order the system
 * delivers them.
 */
package com.zrgame.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.DFPlatformConfiguration;
import com.selnovex.sdk.channel.entity.LoginCallbackData;

/**
 * The example game's main activity: what a game does with the SDK at start and no more. It hands
 * the SDK the ad app id and key, inits it, logs in once init succeeds, and forwards its lifecycle.
 */
public class MainActivity extends Activity {
    /** The game's ad app id and key (example values). */
    static final String AD_APP_ID = "a1001";
    static final String AD_APP_KEY = "k1001";
    private static final String TAG = "Game";

    /**
     * The singleton is fetched once per activity instance, and every call below goes to this same
     * object.
     */
    private final DFPlatformAPI api = DFPlatformAPI.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration is set before init is called, so it is already in place when init
        // runs.
        api.setConfiguration(new DFPlatformConfiguration(this, AD_APP_ID, AD_APP_KEY));
        api.init(this, new DFPlatformAPI.ISDKResultListener() {
            @Override
            public void onInitResult(boolean success) {
                Log.i(TAG, "init: " + success);
                if (success) {
                    // Login is requested only here, so a failed init leaves the player logged out,
                    // with the log line as the only sign of it.
                    api.login();
                }
            }

            @Override
            public void onLoginResult(boolean success, LoginCallbackData loginData) {
                // loginData may be null; in that case only the success flag is logged, and uid is
                // read only when data came back.
                Log.i(TAG, "login: " + success + (loginData == null ? "" : ", uid " + loginData.uid));
            }

            @Override
            public void onLogoutResult(boolean success) {
                Log.i(TAG, "logout: " + success);
            }

            @Override
            public void onPayResult(boolean success) {
                Log.i(TAG, "pay: " + success);
            }

            @Override
            public void onExitResult(boolean success) {
                Log.i(TAG, "exit: " + success);
            }

            @Override
            public void onUploadPlayerInfoResult(boolean success) {
                Log.i(TAG, "player info: " + success);
            }
        });
        // The create event is forwarded after setConfiguration and init have both been called, not
        // before them.
        api.onActivityCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        api.onActivityStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        api.onActivityRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        api.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        api.onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        api.onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        api.onActivityDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.onActivityNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        api.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        api.onActivityRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        api.onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        api.onActivitySaveInstanceState(this, outState);
    }
}
