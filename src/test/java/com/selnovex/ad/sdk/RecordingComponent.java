/*
 * Implements the behaviour component together with its application and activity listeners, and
 * appends one string per call to a static CALLS list. Tests clear that list and compare it with
 * the calls DFAdApi and DFPlatformAPI should forward. Both listener getters return this, so
 * lifecycle calls and behaviour events end up in the same list, in call order.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selnovex.ad.sdk.core.IAdActivityListener;
import com.selnovex.ad.sdk.core.IAdApplicationListener;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.core.IBehaviorComponent;

import java.util.ArrayList;
import java.util.List;

/** Test component listed by src/test/assets/dfadsdk_extended_components.xml; records each call. */
public class RecordingComponent implements IBehaviorComponent, IAdApplicationListener, IAdActivityListener {
    /**
     * Static, so it collects calls from whichever instance the SDK creates and outlives each test.
     * Tests clear it before they check it.
     */
    public static final List<String> CALLS = new ArrayList<>();

    /**
     * Takes a Context, though the constructor keeps nothing.
     */
    public RecordingComponent(Context context) {
    }

    /**
     * Reports component type 7.
     */
    public int getType() { return 7; }
    /**
     * Reads agent_id from the extra Bundle, which is where the init option's extension data
     * arrives.
     */
    public void init(IAdSDK adSDK, Bundle extra) { CALLS.add("init:" + extra.getString("agent_id")); }
    /**
     * Returning this routes application callbacks into the same CALLS list.
     */
    public IAdApplicationListener getApplicationListener() { return this; }
    public IAdActivityListener getActivityListener() { return this; }
    /**
     * Records only the event code and the role id, for example "event:14,r2".
     */
    public void dispatchEvent(int event, AdEventOptions options) { CALLS.add("event:" + event + "," + options.getRoleId()); }
    public void register(String userId) { CALLS.add("register:" + userId); }
    public void login(String userId) { CALLS.add("login:" + userId); }
    public void createRole(String serviceId, String roleId) { CALLS.add("createRole:" + serviceId + "," + roleId); }
    public void enterGame(String roleId) { CALLS.add("enterGame:" + roleId); }
    public void levelup(int level, String roleId) { CALLS.add("levelup:" + level + "," + roleId); }
    public void pay(String orderId, String productId, String productName, long amount) {
        CALLS.add("pay:" + orderId + "," + productId + "," + productName + "," + amount);
    }
    public void logout() { CALLS.add("logout"); }
    public void onAppCreate(Context context) { CALLS.add("appCreate"); }
    public void onAppAttachBaseContext(Context base) { CALLS.add("appAttach"); }
    public void onAppConfigurationChanged(Context context, Configuration newConfig) { CALLS.add("appConfig"); }
    public void onCreate(Activity activity) { CALLS.add("create"); }
    public void onStart(Activity activity) { CALLS.add("start"); }
    public void onNewIntent(Activity activity, Intent intent) { CALLS.add("newIntent"); }
    public void onResume(Activity activity) { CALLS.add("resume"); }
    public void onPause(Activity activity) { CALLS.add("pause"); }
    public void onStop(Activity activity) { CALLS.add("stop"); }
    public void onDestroy(Activity activity) { CALLS.add("destroy"); }
}
