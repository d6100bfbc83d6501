/*
 * The test builds the plug-in with a config whose ad_sdk_type is up_pay_50 and reports one paid
 * order of 9 yuan. It then reads what the plug-in logged under its tag and expects a single
 * purchase action carrying half the price.
 */
package com.melderen.gdt;

import static org.junit.Assert.assertEquals;

import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** L14: GdtPlugin, handed the activation config and a paid order as the SDK hands them on. */
@RunWith(RobolectricTestRunner.class)
public class GdtPluginTest {
    @Test
    public void halfPayReportsHalfThePurchase() throws Exception {
        GdtPlugin plugin = new GdtPlugin();
        plugin.initChannel(RuntimeEnvironment.getApplication(), new JSONObject().put("ad_sdk_type", "up_pay_50"));
        PayParam pay = new PayParam();
        pay.setPrice(9f);
        // The log is cleared after init and before the payment, so the comparison covers only what
        // the payment logged.
        ShadowLog.clear();
        plugin.setGamePayment(new RoleParam(), pay, "CNY", pay.getPrice(), 0, true);
        List<String> log = new ArrayList<>();
        ShadowLog.getLogsForTag("GDTAction").forEach(item -> log.add(item.msg));
        // 4.5 yuan in fen
        assertEquals(List.of("logAction PURCHASE {\"value\":450}"), log);
    }
}
