/*
 * Drives the float ball that appears after login and the menu dialog that opens beside it, using
 * Robolectric shadows and the stub SDK server. The first test drags and taps the ball, then works
 * through the user-centre page in its dialog: the address and injected script, the WebView
 * settings, URL overriding and the page's JavaScript interface. It finishes by calling the
 * interface's methods directly, which opens a card dialog and then logs out. The second test
 * builds a FloatMenuDialog at each screen edge and checks its gravity, which icon it shows and
 * which callback a click reaches.
 */
package com.sdk.leoapplication.view.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.widget.ImageView;

import com.sdk.leoapplication.callback.FloatMenuCallback;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.zrgame.base.TestEnv;
import com.zrgame.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** L10: the float ball after login (drag, tap), its user-centre page with the JS bridge, and the menu beside it. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    /**
     * Filled by the TestEnv listener with entries such as "logout true". The first test reads it
     * to see the logout that changeUser causes.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void freshStart() throws Exception {
        TestEnv.freshStart();
    }

    @Test
    public void ballSnapsAndOpensUserCentrePageWhoseBridgeBuysCardAndChangesUser() throws Exception {
        // Returns a game activity that has already logged in through TestEnv. The ball is added to
        // that activity's window manager.
        Activity game = TestEnv.loggedIn(heard);
        View ball = null;
        // Keeps the last ImageView among the window manager's views. The test treats that view as
        // the ball.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof ImageView) {
                ball = view;
            }
        }
        assertTrue("ball shown", ball != null && ball.isShown());
        TestEnv.role(3, 3);

        // dragged past the middle it snaps to the right edge; a tap where it lies opens the user centre
        touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        // The ball moves from x 10 to x 250 before it is released. The release then sets its final
        // side.
        touch(ball, MotionEvent.ACTION_MOVE, 250, 300);
        touch(ball, MotionEvent.ACTION_UP, 250, 300);
        // Lets the snap run on the main looper before its final position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
        // The snapped x equals the screen width minus the ball's width. For a 480-pixel screen and
        // a 100-pixel ball, at.x is 380, so the ball's right edge sits on the screen edge.
        assertEquals(game.getResources().getDisplayMetrics().widthPixels - at.width, at.x);
        touch(ball, MotionEvent.ACTION_DOWN, 300, 300);
        // The one-pixel shift between down and up still counts as a tap, not a drag.
        touch(ball, MotionEvent.ACTION_UP, 301, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog centre = ShadowDialog.getLatestDialog();
        assertTrue(centre instanceof FloatBallDialog);
        // The ball is hidden (GONE) while the user-centre dialog is open.
        assertEquals(View.GONE, ball.getVisibility());
        // The dialog's float_ball_root group holds the WebView as its first child. Both the shadow
        // and the real view are taken from that child.
        ViewGroup x5 = centre.findViewById(ResourcesUtil.getViewId(game, "float_ball_root"));
        ShadowWebView page = shadowOf((android.webkit.WebView) x5.getChildAt(0));
        android.webkit.WebView view = (android.webkit.WebView) x5.getChildAt(0);
        // The URL is loaded after the dialog opens, so the test polls until one has been recorded.
        TestEnv.waitFor(() -> page.getLastLoadedUrl() != null);
        String url = page.getLastLoadedUrl();
        // the renderer's callbacks for the loaded page
        page.getWebViewClient().onPageStarted(view, url, null);
        page.getWebChromeClient().onProgressChanged(view, 100);
        page.getWebViewClient().onPageFinished(view, url);
        // The page comes from the SDK server's sdknew/v3 android.html, with a user_id query
        // parameter.
        assertTrue(url, url.startsWith(StubServer.sdkUrl() + "h5/sdknew/v3/android.html?user_id="));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("window.H5_7CWAN_WEBVIEW"));
        }
        // Once the page finishes, the dialog runs an initData call. Its payload includes a numeric
        // uid and the saved service_qq config value.
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript()
                .matches("javascript:window\\.H5_7CWAN_WEBVIEW\\.initData\\(\\{\"uid\":\"\\d+\".*\"service_qq\":\"800012345\".*"));
        // the page with the bridge reads no local files and stays at the user centre's address
        assertTrue(!view.getSettings().getAllowFileAccess() && !view.getSettings().getAllowContentAccess()
                && !view.getSettings().getAllowFileAccessFromFileURLs());
        // Returning false lets the WebView itself load another page on the SDK server. Returning
        // true takes over a URL on any other host, so the WebView does not load it.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(view, request(StubServer.sdkUrl() + "h5/sdknew/v3/gift.html")));
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, request("http://other.example/page.html")));

        // The object registered as the page's H5SdkBox interface is the FloatBallDialog itself.
        FloatBallDialog bridge = (FloatBallDialog) page.getJavascriptInterface("H5SdkBox");
        bridge.bugCard();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog card = ShadowDialog.getLatestDialog();
        // Closing the card dismisses only the card; the user-centre dialog stays open beneath it.
        card.findViewById(ResourcesUtil.getViewId(game, "tv_close")).performClick();
        assertTrue(!card.isShowing() && centre.isShowing());
        // changeUser reports a successful logout to the game. It also dismisses the centre and
        // detaches the ball from the window.
        bridge.changeUser();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.toString(), heard.contains("logout true"));
        assertTrue(!centre.isShowing() && !ball.isAttachedToWindow());
    }

    /**
     * The dynamic proxy answers every method call with the parsed Uri. That is enough for
     * shouldOverrideUrlLoading, which reads the request's URL.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    private static void touch(View ball, int action, float x, float y) {
        // Both the down time and the event time are 0. The event is recycled after dispatch, so it
        // must not be kept.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        ball.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void menuOpensBesideTheBallAndReportsTheEntry() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        FloatMenuCallback callback = new FloatMenuCallback() {
            public void clickImg() { clicks.add("ball"); }
            public void clickUser() { clicks.add("user"); }
            public void clickAccount() { clicks.add("account"); }
        };
        // x 0 stands for the left edge and x 600 for the right. Each value builds a fresh menu
        // with y 300.
        for (int x : new int[]{0, 600}) {
            FloatMenuDialog menu = new FloatMenuDialog(game, x, 300);
            menu.setFloatMenuCallback(callback);
            menu.show();
            assertEquals(300, menu.getWindow().getAttributes().y);
            assertEquals(x == 0 ? Gravity.LEFT : Gravity.RIGHT, menu.getWindow().getAttributes().gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
            View left = menu.findViewById(ResourcesUtil.getViewId(game, "floatIconLeft"));
            View right = menu.findViewById(ResourcesUtil.getViewId(game, "floatIconRight"));
            assertEquals(x == 0, left.isShown());
            assertEquals(x != 0, right.isShown());
            // The left menu's userfloat entry goes to clickUser, and the right menu's account
            // entry goes to clickAccount. Either click dismisses the menu.
            menu.findViewById(ResourcesUtil.getViewId(game, x == 0 ? "userfloat" : "account")).performClick();
            assertTrue(!menu.isShowing());
        }
        // Only these two entries are clicked, so clickImg is never heard.
        assertEquals(List.of("user", "account"), clicks);
    }
}
