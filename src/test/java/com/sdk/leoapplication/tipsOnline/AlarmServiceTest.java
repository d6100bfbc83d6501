/*
 * The first test logs in, takes the service intent the login started, and enters a role at level
 * 5. It then shortens the service's static interval by reflection, runs the service with that
 * intent, and waits for the server to record an online report carrying the user id, role id and
 * level. The second test starts the service with a null intent, then calls startService, and
 * expects a start to be recorded.
 */
package com.sdk.leoapplication.tipsOnline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sdk.leoapplication.SDK;
import com.zrgame.base.TestEnv;
import com.zrgame.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/** L13: login starts the online service, which reports the entered role to the SDK server. */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    @Before
    public void freshStart() throws Exception {
        TestEnv.freshStart();
    }

    @Test
    public void loginStartsTheServiceThatReportsTheRoleOnline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestEnv.loggedIn(new ArrayList<>());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        TestEnv.role(3, 5);

        // the five-minute interval made short for the test
        Field interval = AlarmService.class.getDeclaredField("minTime");
        interval.setAccessible(true);
        // The old value is kept so it can be restored, because a static field outlives this test.
        Object fiveMinutes = interval.get(null);
        // 50 ms replaces the interval, so the first report comes within the wait below.
        interval.set(null, 50L);
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        try {
            assertTrue(TestEnv.waitFor(() -> !StubServer.sdkReports("online").isEmpty()));
        } finally {
            // Destroying the service and restoring the field in finally happens even when the wait
            // fails, so later tests see the normal interval.
            service.destroy();
            interval.set(null, fiveMinutes);
        }
        Map<String, String> online = StubServer.sdkReports("online").get(0);
        // The report must carry the id of the user who logged in, together with the role entered
        // above.
        assertEquals(SDK.getInstance().getUserInfo().getUserId(), online.get("user_id"));
        assertEquals("auto", online.get("state_type"));
        assertEquals("r1", online.get("role_id"));
        assertEquals("5", online.get("role_level"));
    }

    @Test
    public void aRestartWithoutItsIntentLeavesTheNextStartToTheLogin() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<AlarmService> restarted = Robolectric.buildService(AlarmService.class).create();
        // the system restarts the sticky service with no intent
        restarted.get().onStartCommand(null, 0, 1);
        // This call comes after the null-intent start, and the assertion requires it to still
        // record a new start.
        AlarmService.startService(app);
        restarted.destroy();
        assertNotNull(shadowOf(app).getNextStartedService());
    }
}
