package com.sdk.leoapplication.controller;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.uploadevent.UploadEvent;

import java.util.Map;
import java.util.TreeMap;

/**
 * Reports the SDK's events (role create / enter / level-up, the statistics plug-ins' init,
 * register, login and pay) to the SDK server through UploadEvent, with the event name and its
 * extra values; the report carries the current user and role. Events before login are only
 * logged, since the report needs the user.
 */
public class EventController {

    public static void postSdkEvent(String event, RoleParam roleParam) {
        postSdkEvent(event, roleParam, null);
    }

    public static void postSdkEvent(String event, RoleParam roleParam, Map<String, String> extra) {
        if (SDK.getInstance().getUserInfo() == null) {
            LogUtil.d("EventController: " + event + " before login, not reported");
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                if (entry.getValue() != null) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        params.put("event_name", event);
        LogUtil.d("EventController: " + event + " " + params);
        UploadEvent.trackEventForParam(params);
    }
}
