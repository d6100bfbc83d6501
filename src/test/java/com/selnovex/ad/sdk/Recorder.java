/*
 * Records every callback it receives as a short name in the events list, keeping the last error
 * and ad descriptions as text. It serves as the reward, splash and button-click listener of the ad
 * tests. The static helpers run queued main-looper work and click on-screen text. This lets tests
 * drive an ad and then compare the ordered names.
 */
package com.selnovex.ad.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IButtonClickListener;
import com.selnovex.ad.sdk.listener.IRewardAdListener;
import com.selnovex.ad.sdk.listener.ISplashAdListener;
import com.selnovex.ad.sdk.model.SplashAd;

import java.util.ArrayList;
import java.util.List;

/** Test listener of every ad kind: records the callbacks it hears, by name. */
public class Recorder implements IRewardAdListener, ISplashAdListener, IButtonClickListener {
    public final List<String> events = new ArrayList<>();
    public String lastError;
    public String lastShown;

    /**
     * Runs every task already queued on the main looper, so posted ad callbacks are delivered
     * before assertions.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view showing this text, as a user would. */
    public static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window for views whose text matches.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match. If nothing matches, get(0) throws IndexOutOfBoundsException,
        // which fails the test.
        found.get(0).performClick();
        idle();
    }

    public void onAdLoaded() { events.add("loaded"); }
    /**
     * Keeps the printed error so tests can search it for a message, such as "placement id is
     * empty".
     */
    public void onAdLoadFailed(ErrorInfo errorInfo) { events.add("loadFailed"); lastError = errorInfo.printErrorInfo(); }
    public void onAdShow(AdInfo adInfo) { events.add("show"); lastShown = adInfo.printAdInfo(); }
    public void onAdShowFailed(AdInfo adInfo, ErrorInfo errorInfo) { events.add("showFailed"); }
    public void onAdClose(AdInfo adInfo) { events.add("close"); }
    public void onAdClicked(AdInfo adInfo) { events.add("clicked"); }
    public void onDeeplinkCallback(boolean isSuccess, AdInfo adInfo) { events.add("deeplink"); }
    public void onVideoPlayStart(AdInfo adInfo) { events.add("videoStart"); }
    public void onVideoPlayEnd(AdInfo adInfo) { events.add("videoEnd"); }
    public void onVideoPlayFailed(AdInfo adInfo, ErrorInfo errorInfo) { events.add("videoFailed"); }
    public void onAdReward(AdInfo adInfo) { events.add("reward"); }
    /**
     * The splash listener's load callback records the same name as the other load callback, so
     * both ad kinds give the same event sequence.
     */
    public void onAdLoaded(boolean isCached) { events.add("loaded"); }
    public void onAdLoadTimeout() { events.add("timeout"); }
    public void onAdDismiss(AdInfo adInfo, SplashAd.SplashEyeAd splashEyeAd) { events.add("dismiss"); }
    /**
     * The splash-eye callbacks record nothing, so they never appear in events.
     */
    public void onSplashEyeAdDismiss(boolean success, String msg) { }
    public void onSplashEyeAdAnimationStart(View view) { }
    public void gotoMainActivity() { events.add("gotoMain"); }
    public void onCloseClick(View view, AdInfo adInfo) { events.add("closeClick"); }
    public void onDownloadClick(View view, AdInfo adInfo) { events.add("downloadClick"); }
}
