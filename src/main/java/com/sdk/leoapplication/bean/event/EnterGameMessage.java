package com.sdk.leoapplication.bean.event;

/**
 * EventBus message: the user is logged in and enters the game.
 */
public class EnterGameMessage {
    private final String msg;

    public EnterGameMessage(String msg) {
        this.msg = msg;
    }
}
