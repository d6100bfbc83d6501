/*
 * Checks PayDialog as the game's pay call opens it for a logged-in user: the channel list, the
 * price line, the WebView pay page, the order check after the player returns to the game, platform
 * coins and the card purchase. openPay waits for a new PayDialog with its channels loaded and
 * keeps it in pay; the helpers pick a channel by position and press ll_pay. TestPayments sets what
 * StubServer reports about orders and coin balances. Outcomes are read from heard ("pay true" or
 * "pay false") and from toasts.
 */
package com.sdk.leoapplication.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.selnovex.sdk.channel.DFPlatformAPI;
import com.zrgame.base.TestEnv;
import com.zrgame.server.StubServer;
import com.zrgame.server.TestPayments;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** L11: the pay dialog that DFPlatformAPI.pay opens, against the stand-in's orders and channels. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {
    private final List<String> heard = new ArrayList<>();
    private Activity game;
    private Dialog pay;

    @Before
    public void loggedIn() throws Exception {
        TestEnv.freshStart();
        game = TestEnv.loggedIn(heard);
    }

    /** The game's pay call for 6 yuan: the pay dialog once it lists the stand-in's channels. */
    private Dialog openPay() {
        // System.nanoTime makes every order id distinct; the amount 600 shows as 6.0 in the price
        // line, so it is given in hundredths.
        TestEnv.pay("cp" + System.nanoTime(), 600);
        // The dialog must differ from the one kept in pay, so a second openPay cannot pick up the
        // previous dialog.
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog() != pay && channels().getCount() > 0);
        pay = ShadowDialog.getLatestDialog();
        return pay;
    }

    private ListView channels() {
        ListView list = ShadowDialog.getLatestDialog().findViewById(id("listView"));
        // Until the adapter is set, an empty ListView is returned so that getCount reads 0 and the
        // wait keeps polling.
        return list.getAdapter() == null ? new ListView(game) : list;
    }

    private int id(String name) {
        return ResourcesUtil.getViewId(game, name);
    }

    /** Picks the second channel, pays, and goes back to the game from the pay page; its address. */
    private String payWithSecondChannelAndGoBack() throws Exception {
        ListView list = channels();
        // The list is measured and laid out by hand so that getChildAt returns row views; without
        // a layout pass it has no children.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        assertEquals("支付宝", ((TextView) list.getChildAt(0).findViewById(id("tv_desc"))).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(id("radio"))).isChecked());
        assertEquals("立即充值6.0元", ((TextView) pay.findViewById(id("tv_price"))).getText().toString());
        pay.findViewById(id("ll_pay")).performClick();
        // The pay page is the WebView inside tbs_container. Its URL is fetched from StubServer and
        // must name the WeChat pay method of the second channel.
        ShadowWebView page = shadowOf((android.webkit.WebView) ((ViewGroup) pay.findViewById(id("tbs_container"))).getChildAt(0));
        String url = page.getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(url, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("支付方式：微信支付"));
        }
        // Calls backGame on the page's JavaScript bridge through reflection, as the page's script
        // would, then idles one second.
        page.getJavascriptInterface("androidPayJSPlug").getClass().getMethod("backGame").invoke(page.getJavascriptInterface("androidPayJSPlug"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return url;
    }

    @Test
    public void unpaidOrderEndsTheBackToGameCheckWithFailure() throws Exception {
        openPay();
        // the player is in the pay app: no check runs until the game is back
        DFPlatformAPI.getInstance().onActivityPause(game);
        String url = payWithSecondChannelAndGoBack();
        assertTrue(url, url.startsWith(StubServer.sdkUrl() + "?method=pay.pay&order_id=" + SDK.getInstance().getPayParam().getOrderID() + "&pay_channel=wxpay"));
        // While the game is paused, five seconds of looper time with real pauses pass and heard
        // must stay unchanged.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("init true", "login true"), heard);
        DFPlatformAPI.getInstance().onActivityResume(game);
        // one check a second, three in all: the first unpaid answer does not end it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // About a second of real waiting lets the first check answer unpaid while heard stays
        // unchanged. The loop below then advances at most five more seconds until "pay false"
        // arrives.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("init true", "login true"), heard);
        for (int i = 0; i < 5 && !heard.contains("pay false"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(300);
        }
        assertTrue(heard.toString(), TestEnv.waitFor(() -> heard.contains("pay false")));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(!heard.contains("pay true"));
    }

    @Test
    public void paidOrderEndsTheCheckWithSuccess() throws Exception {
        openPay();
        // Marking the order paid before paying makes the check after backGame succeed and close
        // the dialog.
        TestPayments.markOrderPaid(SDK.getInstance().getPayParam().getOrderID());
        payWithSecondChannelAndGoBack();
        assertTrue(heard.toString(), TestEnv.waitFor(() -> heard.contains("pay true")));
        assertTrue(!heard.contains("pay false") && !pay.isShowing());
    }

    @Test
    public void closingReportsFailure() {
        openPay();
        // The exit icon closes the dialog and reports failure to the game.
        pay.findViewById(id("iv_exit")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.contains("pay false") && !pay.isShowing());
    }

    @Test
    public void platformCoinsPayTheOrderWhenTheyCoverIt() {
        String user = SDK.getInstance().getUserInfo().getUserId();
        TestPayments.setPlatformCoins(user, "50");
        openPay();
        payWithCoins();
        assertTrue(heard.toString(), TestEnv.waitFor(() -> heard.contains("pay true")));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        openPay();
        // 50 minus the 6 just paid leaves the 44 that the next dialog shows as the balance.
        assertEquals("44元", ((TextView) pay.findViewById(id("tv_balance"))).getText().toString());
        // spent elsewhere after the order listed the channel: refused with the server's reason
        TestPayments.setPlatformCoins(user, "1");
        payWithCoins();
        assertTrue(heard.toString(), TestEnv.waitFor(() -> heard.contains("pay false")));
        assertEquals("平台币余额不足", ShadowToast.getTextOfLatestToast());
    }

    /** Picks the platform-coin channel, listed third, and pays. */
    private void payWithCoins() {
        ListView list = channels();
        // With coins available the list holds three channels, and coin pay is at index 2, checked
        // through the name in the adapter's JSONObject.
        assertEquals(3, list.getCount());
        assertEquals("平台币支付", ((JSONObject) list.getAdapter().getItem(2)).optString("name"));
        list.performItemClick(null, 2, 2);
        pay.findViewById(id("ll_pay")).performClick();
        // paid once, by the request alone: the pay page does not open the same address
        assertNull(shadowOf((android.webkit.WebView) ((ViewGroup) pay.findViewById(id("tbs_container"))).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void cardFromUserCentreHidesThePlatformCoinPayThatOtherProductsOffer() {
        TestPayments.setPlatformCoins(SDK.getInstance().getUserInfo().getUserId(), "50");
        openPay();
        assertEquals(View.VISIBLE, pay.findViewById(id("platcoin")).getVisibility());
        assertEquals("50元", ((TextView) pay.findViewById(id("tv_balance"))).getText().toString());
        TestEnv.role(3, 1);
        // Buying the card from ShowBuyCardDialog opens a PayDialog for CARD_PRODUCT_ID with the
        // coin row hidden, although the ordinary order showed it with a balance of 50.
        new ShowBuyCardDialog().showDialog(game, null);
        ShadowDialog.getLatestDialog().findViewById(id("tv_buy")).performClick();
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && channels().getCount() > 0);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals(ShowBuyCardDialog.CARD_PRODUCT_ID, SDK.getInstance().getPayParam().getProductId());
        assertEquals(View.GONE, card.findViewById(id("platcoin")).getVisibility());
    }

    @Test
    public void sdkPayChargesTheOrderItIsHanded() {
        openPay();
        // After the first dialog is closed, SDK.pay with a price of 12 must open a dialog charging
        // 12.0, not the previous order's 6.0.
        pay.findViewById(id("iv_exit")).performClick();
        PayParam card = new PayParam();
        card.setProductId("p12");
        card.setProductName("120 gems");
        card.setPrice(12);
        SDK.getInstance().pay(card);
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != pay && channels().getCount() > 0));
        assertEquals("立即充值12.0元", ((TextView) ShadowDialog.getLatestDialog().findViewById(id("tv_price"))).getText().toString());
    }
}
