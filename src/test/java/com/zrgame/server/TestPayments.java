package com.zrgame.server;

/**
 * Tests only: payments the server stand-in never makes by itself (it leaves every balance empty,
 * and every order unpaid that no balance pays), as the payment service's notice or a top-up would.
 */
public final class TestPayments {
    private TestPayments() {
    }

    /** Marks an order paid; false for an unknown order. */
    public static boolean markOrderPaid(String orderId) {
        StubServer.SdkOrder order = StubServer.PAY_ORDERS.get(orderId);
        if (order == null) {
            return false;
        }
        order.paid = true;
        return true;
    }

    /** Gives a user a platform-coin balance (yuan). */
    public static void setPlatformCoins(String userId, String coins) {
        StubServer.PLATFORM_COINS.put(userId, coins);
    }
}
