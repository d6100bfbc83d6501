/*
 * Each test starts from a logged-in game and then sends role events. The first sends types 2 and
 * 3, advances the main looper eleven seconds, and expects a red packet dialog naming role r1; its
 * open button closes it and shows a FloatBallDialog whose web view, once its page has finished, is
 * told to open the red bag page. The second sends types 3 and 4 and, after five minutes, expects
 * the float ball to be flagged with a red packet, drawn as a layered drawable at half alpha. The
 * third logs out between a level-up and its check, logs in again, and expects the next level-up to
 * be flagged.
 */
package com.sdk.leoapplication.proxy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.view.floatball.FloatBallDialog;
import com.sdk.leoapplication.view.floatball.FloatBallView;
import com.selnovex.sdk.channel.DFPlatformAPI;
import com.zrgame.base.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** L12: red packets after role events, from the stand-in's create-role and show-red-packet answers. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    private final List<String> heard = new ArrayList<>();
    private Activity game;

    @Before
    public void loggedIn() throws Exception {
        TestEnv.freshStart();
        game = TestEnv.loggedIn(heard);
    }

    @Test
    public void createdRoleGetsRedPacketDialogWhoseOpenShowsTheRedBagPage() {
        TestEnv.role(2, 2);
        TestEnv.role(3, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Waiting for an iv_open view makes sure the latest dialog is the packet dialog rather
        // than an earlier one.
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getViewId(game, "iv_open")) != null);
        Dialog packet = ShadowDialog.getLatestDialog();
        assertEquals("创角红包", ((TextView) packet.findViewById(ResourcesUtil.getViewId(game, "iv_avatar"))).getText().toString());
        assertTrue(((TextView) packet.findViewById(ResourcesUtil.getViewId(game, "tv_name"))).getText().toString().contains("r1"));
        packet.findViewById(ResourcesUtil.getViewId(game, "iv_open")).performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(!packet.isShowing() && page instanceof FloatBallDialog && page.isShowing());
        ViewGroup x5 = page.findViewById(ResourcesUtil.getViewId(game, "float_ball_root"));
        android.webkit.WebView view = (android.webkit.WebView) x5.getChildAt(0);
        ShadowWebView web = shadowOf(view);
        TestEnv.waitFor(() -> web.getLastLoadedUrl() != null);
        // The shadow web view loads nothing, so progress 100 and page finished are fired by hand
        // before the evaluated script is read.
        web.getWebChromeClient().onProgressChanged(view, 100);
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        assertEquals("javascript:window.H5_7CWAN_WEBVIEW.openRedBagPage()", web.getLastEvaluatedJavascript());
    }

    @Test
    public void levelUpPutsTheRedPacketOnTheBall() {
        TestEnv.role(3, 2);
        TestEnv.role(4, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(TestEnv.waitFor(FloatBallView::getShowRedPacket));
        // Three more seconds run the posts queued after the flag is set, before the ball's
        // drawable and alpha are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ImageView ball = null;
        // The loop keeps the last ImageView among the window manager's views and takes it as the
        // ball.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof ImageView) {
                ball = (ImageView) v;
            }
        }
        assertTrue(ball.getDrawable() instanceof LayerDrawable);
        assertEquals(0.5f, ball.getAlpha(), 0.01f);
    }

    @Test
    public void aLogoutBeforeTheCheckLeavesTheNextLevelUpItsOwnCheck() throws Exception {
        TestEnv.role(3, 2);
        TestEnv.role(4, 3);
        DFPlatformAPI.getInstance().logout();
        // The test waits for the logout to finish before idling, so the level-up's delayed check
        // runs after the logout.
        assertTrue(TestEnv.waitFor(() -> heard.contains("logout true")));
        // the level-up's check comes with no role entered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // the login button's double-click guard reads the real clock
        Thread.sleep(1000);
        DFPlatformAPI.getInstance().login();
        // The login UI is driven again, and this second login must finish before new role events
        // are sent.
        TestEnv.logIn(game, null, null);
        // lastIndexOf above 1 requires a login true entry later than the first two entries, which
        // rules out the first login's own entry.
        assertTrue(TestEnv.waitFor(() -> heard.lastIndexOf("login true") > 1));
        TestEnv.role(3, 3);
        TestEnv.role(4, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(TestEnv.waitFor(FloatBallView::getShowRedPacket));
    }
}
