// Stand-in for the GDT action helpers (Tencent ad attribution): takes the calls and logs them.
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {

    public static void onRegister(String method, boolean isSuccess) {
        Log.d(GDTAction.TAG, "onRegister " + method + " " + isSuccess);
    }

    public static void onCreateRole(String roleName) {
        Log.d(GDTAction.TAG, "onCreateRole " + roleName);
    }

    public static void onUpdateLevel(int level) {
        Log.d(GDTAction.TAG, "onUpdateLevel " + level);
    }
}
