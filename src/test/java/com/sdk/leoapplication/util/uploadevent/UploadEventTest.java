/*
 * Checks that UploadEvent.trackEventForParam sends an event to the server's role_report reports
 * with the logged-in user's public parameters, both before and after a role is set. TestEnv logs a
 * user in, the test tracks the same event twice around setRoleParam, then polls StubServer's
 * recorded reports until both have arrived.
 */
package com.sdk.leoapplication.util.uploadevent;

import static org.junit.Assert.assertEquals;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.zrgame.base.TestEnv;
import com.zrgame.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** L13: a tracked event reaches the SDK server's role report, with the role once there is one. */
@RunWith(RobolectricTestRunner.class)
public class UploadEventTest {
    @Before
    public void freshStart() throws Exception {
        TestEnv.freshStart();
    }

    @Test
    public void eventIsReportedWithThePublicParamsAndTheRoleWhenSet() throws Exception {
        TestEnv.loggedIn(new ArrayList<>());
        String user = SDK.getInstance().getUserInfo().getUserId();
        // Clearing the role first makes the first report the roleless case, whose role_id is
        // expected to be the empty string.
        SDK.getInstance().setRoleParam(null);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("event_name", UploadEvent.VIVO_PAY);
        UploadEvent.trackEventForParam(params);
        RoleParam role = new RoleParam();
        role.setRoleId("r1");
        role.setRoleLevel("7");
        role.setServerId("s1");
        SDK.getInstance().setRoleParam(role);
        UploadEvent.trackEventForParam(params);
        List<Map<String, String>> events = new ArrayList<>();
        // Reports arrive asynchronously, so the list is rebuilt on each poll; appending instead
        // would count one report several times.
        TestEnv.waitFor(() -> {
            events.clear();
            StubServer.sdkReports("role_report").stream().filter(r -> UploadEvent.VIVO_PAY.equals(r.get("event_name"))).forEach(events::add);
            return events.size() == 2;
        });
        assertEquals(2, events.size());
        for (Map<String, String> event : events) {
            assertEquals(user, event.get("user_id"));
            assertEquals("event", event.get("type"));
            assertEquals("1001", event.get("game_id"));
        }
        // Arrival order is not relied on: sorting by role_id puts "" before "r1", so index 0 is
        // the roleless report and index 1 the one carrying level 7.
        events.sort((a, b) -> a.get("role_id").compareTo(b.get("role_id")));
        assertEquals(List.of("", "r1"), List.of(events.get(0).get("role_id"), events.get(1).get("role_id")));
        assertEquals("7", events.get(1).get("role_level"));
    }
}
