/*
 * Two tests. The first shows the consent dialog and clicks each of the two links in its title
 * text. For each link it checks that an AuthDialog opens, that its web view loaded the privacy or
 * agreement page from the test server, and that the served page holds the expected title; it then
 * checks that cancel reports a failure but leaves the dialog up, while confirm reports success and
 * closes it. The second drives the permission builder twice: once with an already granted
 * permission, where the callback fires at once with empty lists, and once with three permissions,
 * where only the two ungranted ones are asked for and the result comes back split into granted and
 * denied.
 */
package com.sdk.leoapplication.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.zrgame.base.TestEnv;
import com.zrgame.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** L15: the consent dialog with its privacy / agreement links, and the permission request flow. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * heard collects the callback messages in the order they arrive, so the assertions check the
     * sequence as well as the content.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void start() throws Exception {
        TestEnv.freshStart();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void consentDialogLinksOpenThePagesCancelKeepsItAndConfirmCloses() throws Exception {
        // Each callback overload records a different string, so the final assertion also shows
        // which overload ran and with which msg.
        PermissionDialog consent = new PermissionDialog(activity, new SdkCallback() {
            public void onSuccess() { heard.add("success"); }
            public void onSuccess(JSONObject json) { heard.add("success " + json.optString("msg")); }
            public void onFail() { heard.add("fail"); }
            public void onFail(JSONObject json) { heard.add("fail " + json.optString("msg")); }
        });
        consent.show();
        TextView text = consent.findViewById(ResourcesUtil.getViewId(activity, "title_tv"));
        // The spans are taken over the full text length; the loop expects the first to open the
        // privacy page and the second the agreement.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            Dialog page = ShadowDialog.getLatestDialog();
            assertTrue(page instanceof AuthDialog);
            ViewGroup x5 = page.findViewById(ResourcesUtil.getViewId(activity, "privay_content"));
            String url = shadowOf((android.webkit.WebView) x5.getChildAt(0)).getLastLoadedUrl();
            assertEquals(StubServer.sdkUrl() + (i == 0 ? "pages/privacy.html" : "pages/agreement.html"), url);
            // Fetching the URL directly checks that the server really serves the page, beyond the
            // web view having recorded the address.
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(i == 0 ? "隐私政策" : "用户协议"));
            }
            // Dismissing the page lets the next link's dialog become the latest dialog.
            page.dismiss();
        }
        consent.findViewById(ResourcesUtil.getViewId(activity, "cancel")).performClick();
        // Cancel has already reported its failure to the callback, but the dialog must stay open.
        assertTrue(consent.isShowing());
        consent.findViewById(ResourcesUtil.getViewId(activity, "confirm")).performClick();
        assertTrue(!consent.isShowing());
        assertEquals(List.of("fail 取消授权", "success 授权成功"), heard);
    }

    @Test
    public void requestReportsGrantedAndDeniedLists() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SdkPermission.PermissionCallback callback = (all, granted, denied) -> heard.add(all + " " + granted + " " + denied);
        SdkPermission.with(activity).permissions(Manifest.permission.READ_PHONE_STATE).callback(callback).request();
        // Because the only permission asked for is already granted, the callback runs
        // synchronously with all true and both lists empty.
        assertEquals(List.of("true [] []"), heard);

        SdkPermission.with(activity).permissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO).callback(callback).request();
        // The shadow records the permission request as an activity started for a result, so its
        // intent names what was actually asked.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // READ_PHONE_STATE is left out of the request because it was granted before.
        assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), List.of(asked));
        // the player allows the camera and refuses the microphone
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        // all is false because one permission was denied; this is the second callback, after the
        // synchronous one above.
        assertEquals("false [android.permission.CAMERA] [android.permission.RECORD_AUDIO]", heard.get(1));
    }
}
