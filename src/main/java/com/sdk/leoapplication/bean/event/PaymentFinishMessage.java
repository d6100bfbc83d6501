package com.sdk.leoapplication.bean.event;

/**
 * EventBus message: a payment has finished; status true closes the pay dialog.
 */
public class PaymentFinishMessage {
    private final boolean status;

    public PaymentFinishMessage(boolean status) {
        this.status = status;
    }

    public boolean isStatus() {
        return status;
    }
}
