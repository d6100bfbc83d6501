/*
 * The test names the statistics plug-in class in the saved SDK config and has the SDK attach to
 * the application. It then runs a whole session: login, three role events, and an order of 600
 * paid through the pay dialog's web page. It reads what the plug-in logged under its tag. It
 * expects an init line first, then one line per reported event in order, and nothing at all under
 * the other plug-in's tag.
 */
package com.melderen.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.view.dialog.PayDialog;
import com.zrgame.base.TestEnv;
import com.zrgame.server.StubServer;
import com.zrgame.server.TestPayments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** L14: the statistics plug-in that the SDK config names, here TouTiao over AppLog, hears the SDK's events. */
@RunWith(RobolectricTestRunner.class)
public class TouTiaoPluginTest {
    @Before
    public void freshStart() throws Exception {
        TestEnv.freshStart();
    }

    @Test
    public void pluginNamedInTheConfigHearsInitRegisterLoginRoleAndPay() throws Exception {
        // The entry must already be in the config when attach runs below.
        SdkManager.saveSdkConfig("SDK_STATISTICS_PLUGIN", TouTiaoPlugin.class.getName());
        // the proxy application's attach, where the SDK loads the plug-in the config names
        SDK.getInstance().attachBaseContext(RuntimeEnvironment.getApplication());
        // Anything logged during attach is dropped, so the first line checked below comes from the
        // steps that follow.
        ShadowLog.clear();
        List<String> heard = new ArrayList<>();
        TestEnv.loggedIn(heard);
        // Of these three role events, only the first and third appear in the expected log, as
        // create_gamerole r1 and update_level 5; the middle one logs nothing.
        TestEnv.role(2, 1);
        TestEnv.role(3, 1);
        TestEnv.role(4, 5);

        // The 600 passed here appears as the final 6 of the expected purchase line: 600 divided by
        // 100 gives 6 yuan.
        TestEnv.pay("cp1", 600);
        // The wait covers both the pay dialog being on top and its channel list having an adapter,
        // which means the server's list has arrived.
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && channels() != null));
        Dialog pay = ShadowDialog.getLatestDialog();
        // The order is marked paid on the server before a channel is chosen, so the later result
        // check finds it paid.
        TestPayments.markOrderPaid(SDK.getInstance().getPayParam().getOrderID());
        pay.<ListView>findViewById(ResourcesUtil.getViewId(pay.getContext(), "listView")).performItemClick(null, 0, 0);
        pay.findViewById(ResourcesUtil.getViewId(pay.getContext(), "ll_pay")).performClick();
        WebView page = (WebView) ((ViewGroup) pay.findViewById(ResourcesUtil.getViewId(pay.getContext(), "tbs_container"))).getChildAt(0);
        Object bridge = shadowOf(page).getJavascriptInterface("androidPayJSPlug");
        // backGame is called by reflection, in the way the page's script would call it;
        // setAccessible lets the call through even if the bridge's class is not public.
        java.lang.reflect.Method backGame = bridge.getClass().getMethod("backGame");
        backGame.setAccessible(true);
        backGame.invoke(bridge);
        // One second of main-looper time lets the delayed posts that follow the return run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(heard.toString(), TestEnv.waitFor(() -> heard.contains("pay true")));

        List<String> log = new ArrayList<>();
        ShadowLog.getLogsForTag("appvendor").forEach(item -> log.add(item.msg));
        assertTrue(log.toString(), !log.isEmpty() && log.get(0).startsWith("init appId=100001 channel=official"));
        // the server's config says up_pay_100: the whole amount, in yuan
        assertEquals(log.toString(), List.of("register 官方sdk true", "login 官方sdk true", "create_gamerole r1", "update_level 5",
                "purchase 60 gems 60 gems p6 1 alipay cp1 true 6"),
                log.subList(1, log.size()));
        // The empty other tag shows that only the plug-in named in the config heard the events.
        assertTrue(ShadowLog.getLogsForTag("GDTAction").isEmpty());
    }

    /** The pay dialog's channels, once the server's list is in. */
    private static ListAdapter channels() {
        Dialog pay = ShadowDialog.getLatestDialog();
        return pay.<ListView>findViewById(ResourcesUtil.getViewId(pay.getContext(), "listView")).getAdapter();
    }
}
