package com.selnovex.sdk.channel;

import android.content.Intent;

import com.selnovex.ad.sdk.activity.DFSplashAdActivity;

public abstract class SplashActivity extends DFSplashAdActivity {

    protected abstract String getMainActivityClass();

    @Override
    protected void onResume() {
        super.onResume();
        // ad may be null, so lifecycle is forwarded only when it is set.
        if (ad != null) {
            ad.onActivityResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ad != null) {
            ad.onActivityPause(this);
        }
    }

    @Override
    public void gotoMainActivity() {
        try {
            // Needs a fully qualified class name. If the class is not found, the splash stays
            // open.
            Intent intent = new Intent(this, Class.forName(getMainActivityClass()));
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
