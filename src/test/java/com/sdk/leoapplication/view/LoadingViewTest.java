/*
 * Checks that LoadingView calls its close callback once 40 seconds of main-looper time have
 * passed, and that hideLoadingView before then stops the callback. Robolectric's main looper lets
 * the test advance that time exactly.
 */
package com.sdk.leoapplication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** L15: the loading view asks to be closed after 40 s, unless it was hidden before. */
@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    public void timesOutAfterFortySecondsUnlessHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        List<String> dismissed = new ArrayList<>();
        LoadingView waiting = new LoadingView(activity, () -> dismissed.add("timeout"));
        frame.addView(waiting);
        // At 39 s the callback has not run; two more seconds (41 s in all) cross the limit, so
        // exactly one "timeout" entry appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(39));
        assertEquals(List.of(), dismissed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("timeout"), dismissed);
        frame.removeAllViews();

        LoadingView loading = new LoadingView(activity, () -> dismissed.add("late"));
        frame.addView(loading);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(frame, loading.getParent());
        // After hiding, 41 s of idling must add no "late" entry, so the list still holds only the
        // first view's entry.
        loading.hideLoadingView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals(List.of("timeout"), dismissed);
    }
}
