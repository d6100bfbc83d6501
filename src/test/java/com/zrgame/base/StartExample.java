package com.zrgame.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zrgame.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start (not a test): launches the example game's launcher activity on Robolectric
 * against the server stand-in on its shipped ports, opens each activity the app starts, as a device
 * would, and prints the log and what the screen shows (the visible texts of each activity and
 * dialog, and which activity is on top) until the login screen has opened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private int step;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // the shipped ports, as the app's config names them
        StubServer.start();
        TestEnv.freshStart();
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String shown = "";
        // 100 ms of the app's clock a step (the splash ad runs 5 s), at most 30 s
        for (int loginSince = -1; step < 300 && (loginSince < 0 || step - loginSince < 30); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            step++;
            Thread.sleep(20);
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                open(next);
            }
            String screen = screen();
            if (!screen.equals(shown)) {
                System.out.println("=== at " + step * 100 + " ms the screen shows:\n" + screen);
                shown = screen;
            }
            if (loginSince < 0 && top().getClass().getSimpleName().equals("BaseActivity")) {
                loginSince = step;
            }
        }
        System.out.println("=== on top at " + step * 100 + " ms: " + top().getClass().getName());
        StubServer.stop();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        System.out.println("=== at " + step * 100 + " ms: start " + intent);
        if (!opened.isEmpty()) {
            opened.get(opened.size() - 1).pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        opened.add(Robolectric.buildActivity(type, intent).setup());
    }

    private Activity top() {
        for (int i = opened.size() - 1; i > 0; i--) {
            if (!opened.get(i).get().isFinishing()) {
                return opened.get(i).get();
            }
        }
        return opened.get(0).get();
    }

    private String screen() {
        StringBuilder out = new StringBuilder();
        for (ActivityController<? extends Activity> controller : opened) {
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                out.append(activity.getClass().getSimpleName()).append(activity == top() ? " (on top):" : ":");
                texts(activity.getWindow().getDecorView(), out.append('\n'));
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts(dialog.getWindow().getDecorView(), out.append("dialog ").append(dialog.getClass().getSimpleName()).append(":\n"));
            }
        }
        return out.toString();
    }

    /** The texts (or hints of empty fields) of the shown views, one line for each window. */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("  [").append(shown).append(']');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        if (view.getParent() == null || !(view.getParent() instanceof View)) {
            out.append('\n');
        }
    }
}
