/*
 * Splash-ad screen base that, when the ad flow moves on, opens the activity named by the subclass
 * and closes itself.
 */
package com.selnovex.sdk.channel;

import android.content.Intent;

import com.selnovex.ad.sdk.activity.DFSplashAdActivity;

public abstract class SplashActivity extends DFSplashAdActivity {

    protected abstract String getMainActivityClass();

    @Override
    public void gotoMainActivity() {
        try {
            // The subclass returns a fully qualified class name. If that class cannot be found,
            // the error is printed and the splash is not finished.
            Intent intent = new Intent(this, Class.forName(getMainActivityClass()));
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
