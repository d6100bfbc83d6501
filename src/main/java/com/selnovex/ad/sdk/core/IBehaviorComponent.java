package com.selnovex.ad.sdk.core;

/**
 * A component told of the player's actions by typed calls (event codes 10 to 17).
 */
public interface IBehaviorComponent extends IExtendedComponent {
    void register(String userId);

    void login(String userId);

    void createRole(String serviceId, String roleId);

    void enterGame(String roleId);

    void levelup(int level, String roleId);

    void pay(String orderId, String productId, String productName, long amount);

    void logout();
}
