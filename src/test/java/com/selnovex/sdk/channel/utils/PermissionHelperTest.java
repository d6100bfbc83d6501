/*
 * Drives PermissionHelper through a real activity: it asks for the phone and storage permissions,
 * catches the PermissionTransparentActivity that the game activity starts, builds it from that
 * intent and feeds it permission results by hand. The callbacks append text lines to answers, so
 * each test checks both what was delivered and how many times. The request code is read from
 * getLastRequestCode and must match the one the transparent activity passed to the platform.
 */
package com.selnovex.sdk.channel.utils;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.selnovex.sdk.channel.activity.PermissionTransparentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** C11: PermissionHelper asks through PermissionTransparentActivity and answers once. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * A plain activity built for each test instance, acting as the game's activity that starts the
     * permission screen.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> answers = new ArrayList<>();

    /** Asks for the permissions and returns the started transparent activity. */
    private PermissionTransparentActivity ask(String... permissions) {
        // The granted and denied callbacks record the code and the comma-joined permissions as
        // "granted <code> <permissions>", which makes a repeated or wrong delivery show up in
        // answers.
        PermissionHelper.getInstance().requestPermission(game, 0,
                (code, granted) -> answers.add("granted " + code + " " + String.join(",", granted)),
                (code, denied) -> answers.add("denied " + code + " " + String.join(",", denied)),
                permissions);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionTransparentActivity.class.getName(), started.getComponent().getClassName());
        // Only create() is run, which the test expects to be enough for the activity to issue its
        // permission request.
        return Robolectric.buildActivity(PermissionTransparentActivity.class, started).create().get();
    }

    @Test
    public void grantIsAskedThroughTheActivityAndDeliveredOnce() {
        String[] permissions = {PHONE, STORAGE};
        // This class never calls TestEnv.freshStart, so neither permission is granted at this
        // point.
        assertFalse(PermissionHelper.getInstance().checkPermission(game, permissions));
        PermissionTransparentActivity host = ask(permissions);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        int code = PermissionHelper.getInstance().getLastRequestCode();
        assertEquals(code, request.requestCode);

        // The permissions are granted in the shadow application first, because calling
        // onRequestPermissionsResult directly is a plain method call and does not change what
        // checkPermission later reports.
        shadowOf(host.getApplication()).grantPermissions(permissions);
        int[] results = {PERMISSION_GRANTED, PERMISSION_GRANTED};
        host.onRequestPermissionsResult(code, permissions, results);
        // The same result is delivered twice; the single entry expected in answers shows that the
        // second delivery is ignored.
        host.onRequestPermissionsResult(code, permissions, results);

        assertEquals(List.of("granted " + code + " " + PHONE + "," + STORAGE), answers);
        assertTrue(host.isFinishing());
        assertTrue(PermissionHelper.getInstance().checkPermission(game, permissions));
    }

    @Test
    public void oneRefusalDeniesWithTheRefusedPermissionsOnly() {
        String[] permissions = {PHONE, STORAGE};
        PermissionTransparentActivity host = ask(permissions);
        int code = PermissionHelper.getInstance().getLastRequestCode();

        // a result for another request code only closes the activity
        host.onRequestPermissionsResult(code + 1, permissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // A mismatched code delivers nothing to either callback.
        assertTrue(answers.isEmpty());

        // With one of the two permissions denied, only the denied STORAGE is reported and the
        // granted PHONE is left out.
        host.onRequestPermissionsResult(code, permissions, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals(List.of("denied " + code + " " + STORAGE), answers);
    }
}
