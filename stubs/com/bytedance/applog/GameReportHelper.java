// Stand-in for the AppLog game events (ByteDance ad attribution): takes the events and logs them.
package com.bytedance.applog;

public class GameReportHelper {

    /**
     * Only logs here, unlike AppLog, which reports these game events to its attribution service.
     */
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.log("register " + method + " " + isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.log("login " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String desc, String name, String id, int num, String payType,
                                       String cpBill, boolean isSuccess, int amount) {
        AppLog.log("purchase " + desc + " " + name + " " + id + " " + num + " " + payType + " "
                + cpBill + " " + isSuccess + " " + amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.log("create_gamerole " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.log("update_level " + level);
    }
}
