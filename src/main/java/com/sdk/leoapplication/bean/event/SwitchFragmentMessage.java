package com.sdk.leoapplication.bean.event;

/**
 * EventBus message: show the SDK page named dist ("login", "register", "phone", ...).
 */
public class SwitchFragmentMessage {
    private final String dist;

    public SwitchFragmentMessage(String dist) {
        this.dist = dist;
    }

    public String getDist() {
        return dist;
    }
}
